/*
 * Shows server-wide messages in the PK chat room's world-message view, with a roomType of "10"
 * choosing different behaviour. Tapping the view's head opens a world message screen, chosen by
 * roomType. Incoming world messages of msgType 3 or 4 are shown, and on entry the user's stored
 * world message is shown when roomType is "10".
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.world.WordMsgActivity
import com.fenrora.quqianshou.module.world.WorldHalfMsgAct
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.widget.PkChatRoomWorldMessageView

class PKChatRoomWorldMessageHelper(context: Context?, rid: String?) : BaseRoomHelper(context, rid) {

    private var pkChatRoomWorldMessageView: PkChatRoomWorldMessageView? = null

    init {
        pkChatRoomWorldMessageView =
            (context as Activity?)?.findViewById(R.id.room_world_message_view)
        // A head tap opens WordMsgActivity when roomType is "10", and WorldHalfMsgAct for any
        // other value.
        pkChatRoomWorldMessageView?.setOnHeadClickHandler(object :
            PkChatRoomWorldMessageView.OnHeadClickHandler {
            override fun onJumpWordMsgAct(uid: String) {
                super.onJumpWordMsgAct(uid)
                context?.run {
                    if (roomType == "10")
                        WordMsgActivity.startWordActivity(this, rid, roomType)
                    else
                        WorldHalfMsgAct.startWordHalfActivity(this, rid, roomType)
                }
            }

        })
    }

    override fun onPkWorldMsg(roomMessage: ChatMessage?, type: String) {
        super.onPkWorldMsg(roomMessage, type)
        // Only the "onMessage" type is handled, and any other msgType is ignored. With roomType
        // "10" the message is set without animation; otherwise it is set with animation.
        if ("onMessage" == type) {
            //全服消息
            roomMessage?.also {
                if (roomMessage?.msgType == 3 || roomMessage?.msgType == 4) {
                    if (roomType == "10") {
                        pkChatRoomWorldMessageView?.setData(roomMessage)
                    } else {
                        pkChatRoomWorldMessageView?.setDataWithAnim(roomMessage)
                    }
                }
            }
        }
    }

    override fun enterRoom(enterRoom: EnterRoom?) {
        super.enterRoom(enterRoom)
        // Only roomType "10" is seeded from userWorldMsg. A null message leaves the view
        // unchanged.
        if (roomType == "10") {
            pkChatRoomWorldMessageView?.apply {
                enterRoom?.userWorldMsg?.let {
                    setData(it)
                }
            }
        }
    }


}
