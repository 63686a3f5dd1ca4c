/*
 * Drives a room overlay that plays queued gift effects, combo effects and red-packet rain, one at
 * a time. Incoming gifts and combo beans go into two first-in-first-out lists, and a main-looper
 * Handler keyed by four message codes pops the next entry and plays it through mEffectAnimHelper.
 * The queue advances only when a caller or a timer posts that code again. The showed flags record
 * whether a queue is being drained: adding to an empty, idle queue starts it, while adding to a
 * busy one only appends. When the gift queue runs dry, a held red-packet slot in redRainCount is
 * turned into a rain on redPacketView.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.OnGiftContinueBean
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.getRoomAnimation
import com.fenrora.quqianshou.util.helper.getRoomMusic

class RoomRedGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var redPacketView: RedPacketView? = null
    private var giftAfterView: GiftAfterView? = null
    var giftList: ArrayList<Gift>? = null
    private val sendGiftList = ArrayList<ChatMessage>()
    private val mGiftContinueList = ArrayList<OnGiftContinueBean>()
    private var sendGiftShowed = false
    private var mGiftContinueShowed = false
    var cardMsg: ChatMessage? = null
    /**
     * Number of held red-packet rains; setRedPacket only raises it from 0 to 1, and startRedRain
     * acts only while it is above 0.
     */
    private var redRainCount = 0
    var mEffectAnimHelper: EffectAnimHelper? = null
    /**
     * True while gift 63's timed sequence runs; showGiftDelay ignores requests then, so the queue
     * waits for the 15000 ms GIFT_DELAY that showGift posts.
     */
    private var showAfterView = false
    var isOwner = false
    private var layout_tip : View ?= null
    private var tv_tip : TextView ?= null
    private var iv_tip_close : View ?= null
    companion object {
        const val TAG = "RoomRedGiftView"
        /**
         * Message codes for angelHandler; each one maps to a single branch in handleMessage.
         */
        const val GIFT_DELAY = 1001
        const val STAR_GIFT_TYPE = 1002
        const val FAST_GIFT_SEND_TYPE = 1003
        const val RED_PACKET_TYPE = 1004
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.room_red_gift_layout, this, true)
        redPacketView = findViewById(R.id.redPacketView)
        giftAfterView = findViewById(R.id.giftAfterView)
        layout_tip = findViewById(R.id.layout_tip)
        tv_tip = findViewById(R.id.tv_tip)
        iv_tip_close = findViewById(R.id.iv_tip_close)
        (context as AppCompatActivity?)?.let {
            // The packet view is bound with a new EffectAnimHelper of its own, not the
            // mEffectAnimHelper field, which is assigned from outside.
            redPacketView?.bindPagData(it, EffectAnimHelper(it), null)

        }
    }

    /**
     * Runs on the main looper, so every queue step happens on the UI thread, whichever thread
     * posted the message.
     */
    private val angelHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                GIFT_DELAY -> checkSendGiftList()
                STAR_GIFT_TYPE -> giftAfterView?.updateView(90,giftList)
                FAST_GIFT_SEND_TYPE -> checkGiftContinueList()
                // Fires 15000 ms after startRedPacketRain: it hides the packet view, gives back
                // one rain slot and starts the view's redRain.
                RED_PACKET_TYPE -> {
                    redPacketView?.visibility = GONE
                    redPacketView?.clearAnimator()
                    redRainCount--
                    redPacketView?.redRain()

                }
                else -> {}
            }
        }
    }

    fun setRedPacket(redPacketType : String) {
        // Only one red packet is held at a time. With redRainCount at 0 it becomes 1 and the type
        // is passed on; later calls are dropped until the count returns to 0.
        if (redRainCount == 0) redRainCount++ else return
        redPacketView?.setRedPacketType(redPacketType)
    }

    /**
     * Steps the gift queue unless gift 63's sequence holds it; any pending GIFT_DELAY is removed
     * first, so only one step runs.
     */
    fun showGiftDelay() {
        if (!showAfterView) {
            angelHandler.removeMessages(GIFT_DELAY)
            angelHandler.sendEmptyMessage(GIFT_DELAY)
        }
    }

    /**
     * Marks the combo queue idle and steps it at once.
     */
    fun fastGiftSend() {
        mGiftContinueShowed = false
        angelHandler.removeMessages(FAST_GIFT_SEND_TYPE)
        angelHandler.sendEmptyMessage(FAST_GIFT_SEND_TYPE)
    }

    fun startRedPacketRain() {
        angelHandler.removeMessages(RED_PACKET_TYPE)
        angelHandler.sendEmptyMessageDelayed(RED_PACKET_TYPE,15000)
    }

    /**
     * Shows the reward on the packet view, then advances the gift queue right away.
     */
    fun showReward(message: PomeloMessage.Message) {
        redPacketView?.clearAnimator()
        redPacketView?.showReward(message)
        angelHandler.removeMessages(GIFT_DELAY)
        angelHandler.sendEmptyMessage(GIFT_DELAY)
    }

    /**
     * Plays and removes the head combo; when none is left, the queue is marked idle so the next
     * addGiftContinueToList restarts it.
     */
    private fun checkGiftContinueList() {
        if (mGiftContinueList.isNotEmpty()) {
            showGiftContinue(mGiftContinueList[0])
            mGiftContinueList.removeAt(0)
        } else {
            mGiftContinueShowed = false
        }
    }

    fun addGiftToList(gift: ChatMessage) {
        // Gifts that MemoryModel says to skip are dropped. Example: with the list empty and
        // nothing showing, the first gift is added and GIFT_DELAY is posted. A second gift
        // arriving before that step is only appended and is played by a later GIFT_DELAY.
        if (MemoryModel.getInstance().isSkipGiftEffect(gift)) return
        if (sendGiftList.isNotEmpty()) {
            sendGiftList.add(gift)
        } else {
            sendGiftList.add(gift)
            if (!sendGiftShowed) {
                angelHandler.removeMessages(GIFT_DELAY)
                angelHandler.sendEmptyMessage(GIFT_DELAY)
            }
        }
    }

    /**
     * Same pattern as addGiftToList, for combo beans driven by FAST_GIFT_SEND_TYPE.
     */
    fun addGiftContinueToList(onGiftContinueBean: OnGiftContinueBean) {
        if (mGiftContinueList.isNotEmpty()) {
            mGiftContinueList.add(onGiftContinueBean)
        } else {
            mGiftContinueList.add(onGiftContinueBean)
            if (!mGiftContinueShowed) {
                angelHandler.removeMessages(FAST_GIFT_SEND_TYPE)
                angelHandler.sendEmptyMessage(FAST_GIFT_SEND_TYPE)
            }
        }
    }

    private fun showGiftContinue(onGiftContinueBean: OnGiftContinueBean?) {
        onGiftContinueBean?.let {
            mGiftContinueShowed = true
            // The builder takes a list of text indexes; here it holds only the bean's single
            // textIndex.
            val ai = ArrayList<Int>()
            ai.add(it.textIndex)
            val build = EffectAnimBuild.Builder()
            .setIsAssets(false)
            .setAnimAni(Config.CND_PAG + it.pag)
            .setCommonContent(it.content)
            .setReplaceTextIndex(ai)
            .build()
            // Played with 4 as the second argument, where gift effects pass 0.
            mEffectAnimHelper?.play(build , 4)
        }
    }

    /**
     * Hides the after-view left from gift 63, then plays the head gift and records it in cardMsg.
     * When the list is empty, it clears cardMsg, marks the queue idle and tries a held red rain.
     */
    private fun checkSendGiftList() {
        giftAfterView?.visibility = GONE
        if (sendGiftList.isNotEmpty()) {
            cardMsg = sendGiftList[0]
            showGift(sendGiftList[0])
            sendGiftList.removeAt(0)
        } else {
            cardMsg = null
            sendGiftShowed = false
            startRedRain()
        }
    }

    /**
     * Starts rain only while a slot is held and the packet view is not already showing a packet.
     */
    fun startRedRain() {
        if (redRainCount > 0) {
            if (redPacketView?.isShowingRedPacket == false) {
                redPacketView?.visibility = GONE
                redPacketView?.startRedRain()
            }
        }
    }

    private fun showGift(mGift: ChatMessage) {

        // A giftId of -1 builds an effect from sender and receiver data, with names cut to 5 by
        // FormatUtil.subString. It returns without setting sendGiftShowed or posting GIFT_DELAY.
        if (mGift.giftId == -1) {
            showAfterView = false
            val build = EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAvatar(RoomHelper.getAllAvatar(mGift.avatar))
                .setReceiveAvatar(RoomHelper.getAllAvatar(mGift.receiverAvatar))
                .setReplaceAvatarIndex(mGift.replaceAvatarIndex)
                .setReplaceTextIndex(mGift.replaceTextIndex)
                .setName(FormatUtil.subString(mGift.nickName, 5))
                .setReceiveName(FormatUtil.subString(mGift.receiverName, 5))
                .setGender(mGift.gender)
                .setReceiveGender(mGift.receiverGender)
                .setCommonContent(RoomHelper.getEffectLuxuryContent(mGift))
                .setAnimAni(Config.CND_PAG + mGift.luxuryAndrPag)
                .setPagShowType(0)
                .build()
            mEffectAnimHelper?.play(build, 0)
            return
        }
        Log.d(TAG, "showGift: GiftId=${mGift.giftId}")
        // From here the queue counts as busy until checkSendGiftList finds it empty.
        sendGiftShowed = true
        val roomAnimation = context?.getRoomAnimation(mGift)
        val roomMusic = context?.getRoomMusic(mGift)
        // Only a non-empty animation path containing .pag is played. Otherwise, or if playing
        // throws, GIFT_DELAY is posted so the queue moves on instead of stalling.
        if (FormatUtil.isNotEmpty(roomAnimation) && roomAnimation != null && roomAnimation.contains(".pag")) {
            try {
                // For gift id 63, updateView(90, giftList) is posted at 7000 ms and the next queue
                // step at 15000 ms, while showAfterView blocks earlier showGiftDelay calls.
                if (mGift.giftId == 63){
                    showAfterView = true
                    angelHandler.removeMessages(STAR_GIFT_TYPE)
                    angelHandler.sendEmptyMessageDelayed(STAR_GIFT_TYPE,7000)
                    angelHandler.removeMessages(GIFT_DELAY)
                    angelHandler.sendEmptyMessageDelayed(GIFT_DELAY,15000)
                } else {
                    showAfterView = false
                }
                if (mGift.giftId == 69) { //库子
                    showKuZi(mGift)
                }
                mEffectAnimHelper?.play(EffectAnimBuild.Builder().setAnimAni(roomAnimation).setIsAssets(false).setAnimVoice(roomMusic).build(), 0)
            } catch (e: Exception) {
                angelHandler.sendEmptyMessage(GIFT_DELAY)
            }

        } else {
            angelHandler.sendEmptyMessage(GIFT_DELAY)
        }
    }

    /**
     * Shows the tip only for gift 69 and, unless isOwner, only when receiverId matches the userId
     * stored in Preference. Tapping the tip hides it and opens the address page through
     * CommonHelper.toHtmlUrl; the close icon only hides it.
     */
    private fun showKuZi(chatMessage: ChatMessage?) {
        chatMessage?.let { it ->
            if (it.giftId != 69) return
            if (!isOwner) {
                val receiverId = Preference.getString(context,"userId")
                if (it.receiverId != receiverId) return
            }
            layout_tip?.visibility = VISIBLE
            tv_tip?.text = "恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~"
            layout_tip?.setOnClickListener {
                layout_tip!!.visibility = GONE
                CommonHelper.toHtmlUrl(context, "address")
            }
            iv_tip_close?.setOnClickListener {
                layout_tip?.visibility = GONE
            }
        }
    }

    /**
     * Drops every pending message, so no timed step touches the view after it is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        angelHandler.removeCallbacksAndMessages(null)
    }

    fun clear() {
        redRainCount = 0
        // The count is reset and a pending RED_PACKET_TYPE is cancelled with it, so that message
        // cannot release a slot no longer taken. The packet view is hidden only when visible.
        angelHandler.removeMessages(RED_PACKET_TYPE)
        if (redPacketView?.visibility == VISIBLE) {
            redPacketView?.visibility = GONE
            redPacketView?.clearAnimator()
        }
    }
}
