/*
 * Shows incoming chat messages as animated danmu rows, with at most three rows at once and the
 * rest queued. While attached, the view is subscribed to EventBus. onBroadCast decodes "onMessage"
 * socket messages into ChatMessage objects and drops filtered ones, then addData either adds each
 * message to the adapter or queues it. When the adapter reports a removal through its callback,
 * the oldest queued message fills the freed row. Detaching unsubscribes the view and calls the
 * adapter's destory.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.adapter.msg.DanmuAnimAdapter
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.widget.chat.DanmuLeftAnimation

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DanmuLayout : RecyclerView{

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The item animator is turned off so only the adapter's load animation runs.
        // isFirstOnly(false) replays that animation for every item added.
        layoutManager = WrapContentLinearLayoutManager(context)
        itemAnimator = null
        // Property initializers run before this body, so list already exists when the callback
        // below captures it. mAdapter is created lazily on this first access.
        mAdapter.bindToRecyclerView(this)
        mAdapter.isFirstOnly(false)
        mAdapter.openLoadAnimation(
            DanmuLeftAnimation()
        )
        mAdapter.onCallback = object : DanmuAnimAdapter.OnCallback {
            override fun onGiftRemove() {
                // The oldest queued message is promoted only when fewer than three rows are
                // showing. For example, with 2 rows and a queue of [a, b], a is added and b keeps
                // waiting.
                if (mAdapter.listCount <3) {
                    list.removeFirstOrNull()?.let { mAdapter.addItemData(it) }
                }
            }
        }
    }

    private val mAdapter by lazy { DanmuAnimAdapter() }
    /**
     * Never intercepts, so touches go to the rows rather than starting a list scroll.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }
    /**
     * FIFO queue of messages waiting for a free row. addData fills it and the adapter's removal
     * callback drains it.
     */
    private val list = ArrayList<ChatMessage>()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadCast(message: PomeloMessage.Message?) {
        // Only the "onMessage" route is handled. If the body is missing or fails to parse,
        // chatMessage is null and passes both filters, then addData rejects it.
        if (message?.route == "onMessage") {
            val chatMessage = message.bodyJson?.toString()?.let {
                JsonUtil.fromJson(
                    it,
                    ChatMessage::class.java
                )
            }
            if (chatMessage?.showRange == 1) {
                return
            }
            //遮罩的通知类型
            when (chatMessage?.type) {
                "system",
                "tomb",
                "fellingAllRoom",
                "goddess",
                "activityNewEgg",
                "2021NewYear",
                "felling",
                "activityUnify" -> return
            }
            addData(chatMessage)
        }
    }

    private fun addData(item: ChatMessage?) {
        // A message needs rankDanmuId > 0 and a non-empty uid. A null item falls back to 0 and
        // returns here, which is why the !! below cannot see null.
        if ((item?.rankDanmuId ?: 0) <= 0) {
            return
        }
        if (FormatUtil.isEmpty(item?.uid)) return
        // The condition > 2 matches the < 3 check in the callback, capping the visible rows at
        // three.
        if (mAdapter.listCount > 2) {
            list.add(item!!)
        } else mAdapter.addItemData(item!!)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The isRegistered guard stops a reattach from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mAdapter.destory()
    }

}
