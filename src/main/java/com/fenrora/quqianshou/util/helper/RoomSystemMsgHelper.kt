package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.worldMsg.MsgAdapter
import com.fenrora.quqianshou.module.unity.UnitySharedClass
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager
import com.fenrora.quqianshou.mvp.view.UserView

import org.greenrobot.eventbus.EventBus

class RoomSystemMsgHelper(context: Context?, rid: String?) : RoomMsgHelper(context, rid) {
    private lateinit var worldAdapter: MsgAdapter
    private var tipMsgTv: TextView? = null
    /**
     * Counts messages that arrived while the list was not at the bottom. It resets when the bottom
     * is reached, the tip is tapped, or an own message is sent.
     */
    private var msgCount = 0

    override fun initRlv() {
        recyclerView = (context as Activity?)?.findViewById(com.push.R.id.recyclerView)
        recyclerView?.layoutManager =
            WrapContentLinearLayoutManager(context)
        // Created only here, so the methods below that use worldAdapter throw if they are called
        // before initRlv.
        worldAdapter = MsgAdapter()
        worldAdapter.setOwner(isOwner)
        worldAdapter.setCallback(object : MsgAdapter.OnMsgCallback {
            override fun onHideKeyboard() {

            }

            override fun onHeadClick(chatMessage: ChatMessage?) {
                itemClickListener?.getMainPage(
                    chatMessage?.uid,
                    UserView.GET_MAIN_PAGE_DIALOG
                )
            }

            override fun share(shareId: Int?, time: Long) {
                super.share(shareId, time)
                itemClickListener?.share(shareId, time)
            }

            override fun showUserDialog(uid: String?) {
                super.showUserDialog(uid)
                itemClickListener?.getMainPage(
                    uid,
                    UserView.GET_MAIN_PAGE_DIALOG
                )
            }
        })

        worldAdapter.bindToRecyclerView(recyclerView)
        tipMsgTv = (context as Activity?)?.findViewById(R.id.tip_msg_tv)
        tipMsgTv?.setOnClickListener {
            worldAdapter.scrollToBottom()
            tipMsgTv?.visibility = View.GONE
            msgCount = 0
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Being idle and unable to scroll further down means the newest message is in
                // view.
                if (RecyclerView.SCROLL_STATE_IDLE == newState
                    && !recyclerView.canScrollVertically(1)
                ) {
                    tipMsgTv?.visibility = View.GONE
                    msgCount = 0
                }
            }
        })

    }

    fun getChatMessageList(): ArrayList<ChatMessage>? {
        // Returns null when the adapter data is not an ArrayList.
        return worldAdapter.data as? ArrayList<ChatMessage>
    }

    override fun enterRoom(room: EnterRoom?) {
        // Sets the room fields itself rather than calling the base enterRoom, then replaces the
        // whole list with the history.
        enterRoom = room
        worldAdapter.setOwner(isOwner)
        worldAdapter.setRoomType(roomType ?: "")
        systemHelper?.isOwner = isOwner
        systemHelper?.enterRoom(room)
        room?.let {
            context?.let { context ->
                val msgHistory = context.getMsgHistory(it,
                    systemHelper?.acList
                ) { data -> sendRoomMsgEvent(data, "enter_angle_effect_type") }
                worldAdapter.setNewData(msgHistory)
                worldAdapter.scrollToBottom()
            }
        }
    }



    override fun updateData(chatMessage: ChatMessage) {
        // Message types 3 and 4 are displayed with messageType 2.
        if (chatMessage.msgType == 3 || chatMessage.msgType == 4) {
            chatMessage.messageType = 2
        }
        worldAdapter.appendData(chatMessage)
        // Item types 7 and 8 are not broadcast as event 1000003.
        if (chatMessage.itemType != 7 && chatMessage.itemType != 8) {
            EventBus.getDefault().post(
                CustomEvent(
                    1000003, chatMessage
                )
            )
        }
        // The hat message is added as an extra row only when both hat fields are non-empty.
        if (FormatUtil.isNotEmpty(chatMessage.hatType) && FormatUtil.isNotEmpty(chatMessage.hatHeadId)) {
            val headGetMessage = createChatMsgBean(chatMessage)
            worldAdapter.appendData(headGetMessage)
        }
        // 判断是否为自己发出的消息
        if (worldAdapter.isMyMsg(chatMessage)) {
            // Own messages always jump to the bottom and clear the unread tip.
            msgCount = 0
            tipMsgTv?.visibility = View.GONE
            worldAdapter.scrollToBottom()
        } else {
            // 判断列表最后一条消息是否可见，不可见时显示新消息提示
            if (!worldAdapter.isLastMessageVisible()) {
                // Three unseen messages show "3条新消息".
                msgCount++
                tipMsgTv?.visibility = View.VISIBLE
                tipMsgTv?.text = "$msgCount" + "条新消息"
            } else {
                msgCount = 0
                tipMsgTv?.visibility = View.GONE
                worldAdapter.scrollToBottom()
            }
        }

    }

    override fun jumpUnityAct() {
        UnitySharedClass.showUnityActivity(context, getChatMessageList())
    }

}
