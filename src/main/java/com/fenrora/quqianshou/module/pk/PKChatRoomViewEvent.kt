/*
 * Lists the one-shot events a PK chat room can raise, each a subclass of one sealed type, so a
 * when over them can be exhaustive. Most carry only the data the screen needs, such as a rank, a
 * dialog payload, a message or a room id.
 */
package com.fenrora.quqianshou.module.pk

import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean

sealed class PKChatRoomViewEvent {
    //显示有新的等级更新
    class ShowLevelUpdate(var vipRank: Int) : PKChatRoomViewEvent()
    //显示添加朋友确认框;
    class ShowApplyFriendDialog(var actionApplyFriend: ActionApplyFriend?) : PKChatRoomViewEvent()
    //弹出Toast
    class ShowToast(var msg: String?) : PKChatRoomViewEvent()
    /**
     * Carries no data; the event type alone is the signal.
     */
    class ForbidEvent : PKChatRoomViewEvent()
    //退房间
    data class QuitRoom(var type: Int) : PKChatRoomViewEvent(){
        /**
         * QuitRoom.type holds one of these codes, and because QuitRoom is a data class, two events
         * with the same code are equal.
         */
        companion object{
            //类型 被踢
            const val typeKick = 1
            //类型 主动退出
            const val typeBackPressed = 2
        }
    }
    //重启activity
    class RestartActivity(var rid: String, var roomType: String) : PKChatRoomViewEvent()
    //重新连接上服务器
    class ReconnectSocket : PKChatRoomViewEvent()
    //显示总排行榜
    class ShowTotalRankDialog(var receiveRankAngelBean: ReceiveRankAngelBean) : PKChatRoomViewEvent()
    //收到进入房间
    class EnterRoomEvent(var enterRoom: EnterRoom?):PKChatRoomViewEvent()
    //发送礼物
    class SendGift(var uid: String) : PKChatRoomViewEvent()
}
