package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.CountDownHelper
import com.fenrora.quqianshou.module.activity.RedPacketActivity
import com.fenrora.quqianshou.module.helper.RedPacketHelper
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.GetRedPacketResponse
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.LevelConfigManager
import com.fenrora.quqianshou.widget.RoomRedPacketView

class RoomRedPacketHelper(context: Context?, rid: String?) : BaseRoomHelper(context, rid),
    RoomRedPacketView.OnRedPacketAction, CountDownHelper.OnCountDownListener {

    /**
     * Pending packets. Index 0 is the one shown and counted down. Entering a room sorts the list
     * by time, but packets that arrive later are appended unsorted.
     */
    private val mRedPackets = mutableListOf<OnRedPacketEvent>()
    private var mRedPacketHelper: RedPacketHelper? = null
    private var mCountDownHelper: CountDownHelper? = null
    private var mLongTime = 0L
    private var redPacketView: RoomRedPacketView? = null

    init {
        // Without a LifecycleOwner context both helpers stay null, so popups and countdowns do
        // nothing.
        if (context is LifecycleOwner) {
            mRedPacketHelper = RedPacketHelper(context, context as LifecycleOwner)
            mCountDownHelper = CountDownHelper(context, context, this)
        }
        // The context must be an Activity or null. If the layout lacks these views, the red packet
        // UI calls have no effect.
        redPacketView = (context as Activity?)?.findViewById(R.id.redpacket_view)
        val ivRedPacketAnim: ImageView? = (context as Activity?)?.findViewById(R.id.iv_redPacket_anim)
        redPacketView?.mIvRedPacketAnim = ivRedPacketAnim
        redPacketView?.redPacketAction = this

    }

    override fun updateViewStateByRoomType() {
        super.updateViewStateByRoomType()
        when (roomType) {
            "2" -> {
                if (isOwner) {
                    redPacketView?.setMultiViewVisible(false)
                }
            }
        }
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        parseRedPacketData(enterRoom)
    }

    private fun parseRedPacketData(enterRoom: EnterRoom?) {
        // Cleared first so that a repeated room snapshot (event 16094) replaces the queue instead
        // of adding duplicates.
        mRedPackets.clear()
        enterRoom?.let {
            mRedPackets.addAll(
                it.buildItemRedPacketData(rid
                )
            )
        }
        if (mRedPackets.size > 0) {
            // Earliest time first.
            mRedPackets.sortWith { first, second -> (first.time - second.time).toInt() }
            mRedPackets[0].apply {
                redPacketView?.setMultiViewVisible(true)
                redPacketView?.setViewData(this, mRedPackets.size > 1)
                // The total counted is surplusTime plus snatchTime, e.g. 30 + 10 gives 40.
                // snatchTime is also passed on its own.
                mCountDownHelper?.countDownTimer(
                    (surplusTime + snatchTime).toLong(), snatchTime, true
                )
            }
            redPacketView?.updateSmallPacketViewState(mRedPackets.size > 1)
        } else {
            redPacketView?.setViewState(false)
        }

    }

    fun onShowSendRedPackage() {
        // The stored flag decides whether sending opens RedPacketActivity or only shows the tag.
        if (Preference.getBoolean(context, "KEY_RED_PACKET_DIALOG")) {
            RedPacketActivity.start(context)
        } else {
            mRedPacketHelper?.showGetRedPacketTag()
        }
    }

    fun attachRedCountView(redImageView: ImageView?) {
        mCountDownHelper?.setImageViewData(redImageView)
    }

    override fun onShowRedPacket() {
        // Index 0 is read below, so an empty queue would throw.
        if (mRedPackets.isEmpty()) {
            return
        }
        mRedPacketHelper?.showRedPacket(
            mLongTime,
            mRedPackets[0].snatchTime,
            mRedPackets[0],
            callBack
        )
    }

    override fun onEvent(event: CustomEvent?) {
        super.onEvent(event)
        when (event?.type) {
            CustomEvent.EVENT_RED_PACKET_COMPLETE -> {
                handleRedPacket(event)
            }
            CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT -> {
                redPacketView?.setMultiViewVisible(false)
            }
            // Rebuilds the room state from the message body and reruns the enter flow, which
            // resets the packet queue.
            CustomEvent.EVENT_ROOM_ENTER -> {
                enterRoom = JsonUtil.fromJson(
                    event!!.message.bodyJson.toString(),
                    EnterRoom::class.java
                )
                enterRoom(enterRoom)
            }
        }
    }


    override fun dispatchData(route: String, content: String?) {
        super.dispatchData(route, content)
        if (route == "onRoomDestroy"){
            mRedPacketHelper?.dismissPop()
        }
    }
    override fun onRedPacketAction(onRedPacketEvent: OnRedPacketEvent) {
        super.onRedPacketAction(onRedPacketEvent)
        redPacketView?.onReceiveRedPacket(onRedPacketEvent)
        mRedPackets.add(onRedPacketEvent)
        // Only a packet that arrives into an empty queue starts the countdown. Later ones wait
        // behind it and only update the multi-packet badge.
        if (mRedPackets.size == 1){
            redPacketView?.setViewData(mRedPackets[0],false)
            mCountDownHelper?.countDownTimer((mRedPackets[0].surplusTime + mRedPackets[0].snatchTime).toLong(),
                mRedPackets[0].snatchTime,true)
        }
        redPacketView?.updateSmallPacketViewState(mRedPackets.size > 1)
    }

    /**
     * Runs on event 70000. The head packet is dropped and the next one's countdown starts from
     * curTime.
     */
    private fun handleRedPacket(event: CustomEvent?) {
        val getRedPacketResponse = event?.`object` as GetRedPacketResponse?
        val curTime = getRedPacketResponse?.curTime ?: 0L
        //清除倒计时
        mCountDownHelper?.cancelCountDownCd()
        //多包时的逻辑
        if (mRedPackets.size > 1) {
            var firstSnatch = mRedPackets[1].snatchTime
            val redPacketEvent = mRedPackets[1]
            val safeRange = redPacketEvent.surplusTime
            //判断第一个包和第二个包的时间间隔，最多取第二个包的剩余时间
            var diff = ((mRedPackets[1].time - mRedPackets[0].time) / 1000).toInt()
            if (diff > safeRange) {
                diff = safeRange
            }
            // With a curTime of 20 and a diff of 5, the new countdown runs from 25.
            val countDownTime = curTime.toInt() + diff
            if (curTime <= firstSnatch) {
                mCountDownHelper?.countDownTimer(countDownTime.toLong(), firstSnatch, true)
            } else {
                mCountDownHelper?.countDownTimer(countDownTime.toLong(), firstSnatch, true)
            }
            // 删除掉第一个元素
            mRedPackets.removeAt(0)
            redPacketView?.setViewData(mRedPackets[0], mRedPackets.size > 1)
        } else {
            // 如果红包列表只有一个红包就隐藏小图标
            redPacketView?.setMultiViewVisible(false)
            if (mRedPackets.isNotEmpty()) mRedPackets.removeAt(0)
        }
    }


    override fun onResult(type: Int, time: String?, timeDuration: Long) {
        when (type) {
            0 -> {
                // Kept so that onShowRedPacket can pass the remaining time to the popup.
                mLongTime = timeDuration
                redPacketView?.setTimeText(time)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRedPacketHelper?.dismissPop()
        LevelConfigManager.getInstance().saveToLocal()
    }

    /**
     * Assigned from outside and passed to showRedPacket; it may be null.
     */
    var callBack: CallBack<Boolean>? = null

}
