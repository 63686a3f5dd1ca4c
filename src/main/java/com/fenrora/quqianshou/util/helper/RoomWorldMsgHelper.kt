/*
 * Drives the public message list of a room: it binds a MsgAdapter to the Activity's recyclerView,
 * feeds it history pages and live world messages, and keeps a new-message counter in tip_msg_tv.
 * The counter grows only while the latest message is off screen. It is cleared when the user taps
 * the tip, scrolls to the bottom or sends a message, or when a message arrives while the list is
 * already at the bottom. Views are looked up in init, so context must be an Activity whose layout
 * already holds both views; otherwise they stay null and the view updates through them are
 * skipped.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.push.R
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.adapter.worldMsg.MsgAdapter
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager

/**
 * 相亲房公屏消息处理
 */
class RoomWorldMsgHelper(
    context: Context,
    rid: String,
    val isHalf: Boolean
) : BaseRoomHelper(
    context,
    rid
) {

    private var recyclerView: RecyclerView? = null
    private var tipMsgTv: TextView? = null
    /**
     * Number of unseen incoming messages shown in tipMsgTv; reset to 0 whenever the list reaches
     * its end.
     */
    private var msgCount = 0

    var itemClickListener: OnItemClickListener? = null

    private lateinit var adapter: MsgAdapter

    init {
        initRlv()
    }

    private fun initRlv() {
        // The recyclerView id comes from com.push.R, while tip_msg_tv comes from the app's own R
        // class.
        recyclerView = (context as Activity?)?.findViewById(R.id.recyclerView)
        tipMsgTv = (context as Activity?)?.findViewById(com.fenrora.quqianshou.R.id.tip_msg_tv)

        recyclerView?.layoutManager = WrapContentLinearLayoutManager(context)
        adapter = MsgAdapter()
        adapter.setCallback(object : MsgAdapter.OnMsgCallback {
            override fun onHeadClick(chatMessage: ChatMessage?) {
                // Tapping one's own avatar opens the user detail page. Anyone else's opens a chat
                // screen, and the KEY_IS_MESSAGE_NEW preference chooses between the new and old
                // chat activities.
                if (chatMessage?.uid == UserManager.getUid()) {
                    UserDetailPageActivity.startActivity(context, chatMessage?.uid)
                } else {
                    val isOpenNewMsg = Preference.getBoolean(
                        context,
                        "KEY_IS_MESSAGE_NEW"
                    )
                    if (isOpenNewMsg) {
                        ChatRoomNewActivity.startActivity(
                            context,
                            chatMessage?.uid,
                            chatMessage?.nickName,
                            chatMessage?.avatar,
                            chatMessage?.gender ?: 0
                        )
                    } else {
                        ChatRoomActivity.startActivity(
                            context,
                            chatMessage?.uid,
                            chatMessage?.nickName,
                            chatMessage?.avatar,
                            chatMessage?.gender ?: 0
                        )
                    }
                }
            }
        })

        adapter.setHalf(isHalf)

        adapter.bindToRecyclerView(recyclerView)
        tipMsgTv?.setOnClickListener {
            adapter.scrollToBottom()
            tipMsgTv?.visibility = View.GONE
            msgCount = 0
        }
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops and the list cannot move further down, the latest
                    // message is on screen, so the counter is cleared.
                    if (!recyclerView.canScrollVertically(1)) {
                        tipMsgTv?.visibility = View.GONE
                        msgCount = 0
                    }
                }
            }
        })
    }

    override fun onPkWorldMsg(roomMessage: ChatMessage?, type: String) {
        super.onPkWorldMsg(roomMessage, type)
        if ("onMessage" == type) {
            // Only "onMessage" events with msgType 3 or 4 are appended, with messageType set to 2
            // just as addData does for history items.
            if (roomMessage != null && (roomMessage.msgType == 3 || roomMessage.msgType == 4)) {
                roomMessage.messageType = 2
                updateData(roomMessage)
            }
        }
    }

    override fun updateViewStateByRoomType() {
        adapter.setRoomType(roomType ?: "")
    }

    /**
     * When isNew is true, the whole list is replaced and scrolled to the end; otherwise the page
     * is prepended at position 0 without scrolling.
     */
    fun addData(isNew: Boolean, datas: java.util.ArrayList<ChatMessage>) {
        for (da in datas) {
            da.messageType = 2
        }
        if (isNew) {
            adapter.setNewData(datas)
            adapter.scrollToBottom()
        } else {
            adapter.addData(0, datas)
        }
    }

    private fun updateData(chatMessage: ChatMessage) {
        adapter.appendData(chatMessage)
        // Own messages always scroll to the end. For other messages, the counter rises while the
        // last item is off screen, so three arrivals show "3条新消息". If the last item is visible,
        // the list follows the new message instead.
        if (adapter.isMyMsg(chatMessage)) {
            msgCount = 0
            tipMsgTv?.visibility = View.GONE
            adapter.scrollToBottom()
        } else {
            if (!adapter.isLastMessageVisible) {
                msgCount++
                tipMsgTv?.visibility = View.VISIBLE
                tipMsgTv?.text = msgCount.toString() + "条新消息"
            } else {
                msgCount = 0
                tipMsgTv?.visibility = View.GONE
                adapter.scrollToBottom()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
