/*
 * Queues room-entry chat messages and plays their entrance effects one at a time. addAngelToList
 * appends a message and, when nothing is running, sends a message to angelHandler. The handler
 * calls checkAngelList, which hides every child view, takes the head of the queue and passes it to
 * showAngel. showAngel picks a child view or a PAG effect from the enterId and the shop sub_type,
 * then schedules the next check after the time the effect reports. The chain ends when the queue
 * is empty. onDetachedFromWindow clears the queue and pending messages and releases sound channel
 * 8.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.EnterRoomHelper
import com.fenrora.quqianshou.util.MemoryModel

class RoomEnterEffectView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var angel1View: Angel1EnterView? = null
    private var shopEnterView: ShopEnterView? = null
    private var angel2View: Angel2EnterView? = null
    private var angel3View: Angel3EnterView? = null
    private var angel4View: Angel4EnterView? = null
    /**
     * Messages in arrival order; checkAngelList removes the head right after passing it to
     * showAngel.
     */
    private var angelList: ArrayList<ChatMessage>
    /**
     * True while a chain of handler checks is running; it becomes false only when checkAngelList
     * finds the queue empty. addAngelToList reads it so that a second chain is not started.
     */
    private var angelShowed = false
    /**
     * Runs on the main looper. Every message, whatever its what, leads to one checkAngelList call.
     */
    private val angelHandler: Handler
    /**
     * Read once from Preference in initView and passed to the angel2 to angel7 views.
     */
    private var mAngelCrownBean: ConfigResponse.AngelCrownBean? = null
    /**
     * Set from outside and only passed on to the child views and EnterRoomHelper; it may be null.
     */
    var mEnterBannerAnimHelper: EffectAnimHelper? = null
    var mEffectAnimHelper: EffectAnimHelper? = null

    init {
        angelList = ArrayList()
        initView(context)
        angelHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                checkAngelList()
            }
        }
    }

    private fun initView(context: Context) {
        // The view starts GONE and becomes VISIBLE on the first addAngelToList; it is never set
        // back to GONE here.
        visibility = GONE

        LayoutInflater.from(context).inflate(
            R.layout.room_enter_effect_layout, this, true
        )

        angel1View = findViewById(R.id.angel1View)
        shopEnterView = findViewById(R.id.shopEnterView)
        angel2View = findViewById(R.id.angel2View)
        angel3View = findViewById(R.id.angel3View)
        angel4View = findViewById(R.id.angel4View)

        mAngelCrownBean = Preference.getObject(context, "key_angel_angelcrown") as ConfigResponse.AngelCrownBean?
    }

    private fun checkAngelList() {
        // Every child view is hidden before the next effect, so at most one shows. With an empty
        // queue the container stays VISIBLE but shows nothing.
        visibility = VISIBLE
        angel1View?.visibility = GONE
        angel2View?.visibility = GONE
        angel3View?.visibility = GONE
        angel4View?.visibility = GONE
        shopEnterView?.visibility = GONE
        if (angelList.isNotEmpty()) {
            angelShowed = true
            // showAngel only posts the next check, so removeAt(0) always runs before that check
            // reads the queue.
            val msg: ChatMessage = angelList[0]
            showAngel(msg)
            angelList.removeAt(0)
        } else {
            angelShowed = false
        }
    }

    private fun showAngel(msg: ChatMessage) {
        // A skipped message schedules the next check at once, with no delay.
        if (MemoryModel.getInstance().isSkipGiftEffect(msg)) {
            angelHandler.sendEmptyMessage(0)
            return
        }
        LogUtils.log(TAG, "showAngel: " + msg.nickName + " and " + msg.enterId)
        // The 1000 ms default is used whenever a child view is null.
        var delayTime: Long = 1000
        if (FormatUtil.isNotEmpty(msg.enterId)) {

            // The shop config for this enterId decides the route. sub_type "0" or empty uses the
            // native child views, "1" to "3" use EnterRoomHelper PAG effects, and any other value
            // skips the message.
            val jsonObject = DataUtil.getShopBean(context, msg.enterId)

            val subType = jsonObject.optString("sub_type")

            if (subType == "0" || TextUtils.isEmpty(subType)) {
                // The duration returned by updateView is the wait before the next message; for
                // example, a return of 3000 means the next check runs 3 s later. angel5, angel6
                // and angel7 all use angel4View.
                when (msg.enterId) {
                    "angel1" -> {
                        delayTime = (angel1View?.updateView(msg) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    "angel2" -> {
                        delayTime = (angel2View?.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    "angel3" -> {
                        delayTime = (angel3View?.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    "angel4" -> {
                        delayTime = (angel4View?.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    "angel5" -> {
                        delayTime = (angel4View?.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    "angel6" -> {
                        delayTime = (angel4View?.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    "angel7" -> {
                        delayTime = (angel4View?.updateView(msg, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                    }
                    else -> {
                        delayTime = (shopEnterView?.updateView(msg, mEffectAnimHelper) ?: 1000).toLong()
                        angelHandler.sendEmptyMessageDelayed(0, delayTime)
                        // Any other enterId uses shopEnterView. Its music plays only while
                        // QQSApplication.ACTIVE_ACTIVITY_COUNT is above zero.
                        if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                            val jsonObject = DataUtil.getShopBean(context, msg.enterId)
                            if (FormatUtil.isNotEmpty(jsonObject?.optString("music"))) {
                                playSounds(jsonObject!!.optString("music"))
                            }
                        }
                    }
                }
            } else if (subType == "1" || subType == "2" || subType == "3") {
                delayTime = EnterRoomHelper.enterRoomPlayPag(msg, jsonObject, subType, mEffectAnimHelper, mEnterBannerAnimHelper)  .toLong()
                angelHandler.sendEmptyMessageDelayed(0, delayTime)
            } else {
                angelHandler.sendEmptyMessage(0)
            }
        } else {
            // A message without an enterId is skipped and the next check is scheduled at once.
            angelHandler.sendEmptyMessage(0)
        }
    }

    fun addAngelToList(angelType: ChatMessage) {
        visibility = VISIBLE
        // A non-empty queue means a check is already pending, so the message is only appended.
        // With an empty queue, a new chain starts only if nothing is showing; otherwise the
        // pending delayed check picks the message up.
        if (angelList.size > 0) {
            angelList.add(angelType)
        } else {
            angelList.add(angelType)
            if (!angelShowed) {
                angelHandler.sendEmptyMessage(0)
            }
        }
    }

    /**
     * The URL is Config.CND_MUSIC plus the name. Channel 8 is the one onDetachedFromWindow
     * releases.
     */
    private fun playSounds(animVoice: String) {
        if (FormatUtil.isNotEmpty(animVoice)) {
            // 入场动画声音，传8
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, animVoice), 8)
        }
    }

    companion object {
        const val TAG = "RoomEnterEffectView"
    }

    /**
     * Stops the entry sound, drops queued messages and removes pending handler checks so nothing
     * runs on a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LMediaPlayerManger.getInstance().releaseMediaPlayer(8)
        angelList.clear()
        angelHandler.removeCallbacksAndMessages(null)
    }
}
