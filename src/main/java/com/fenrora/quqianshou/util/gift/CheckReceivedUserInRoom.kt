package com.fenrora.quqianshou.util.gift

import com.fenrora.quqianshou.base.ChatSpeaker

/**
 * 检查用户是否在房间
 */
interface CheckReceivedUserInRoom {
    /**
     * 检查成员是否在房间中
     */
    fun isInRoomByUid(chatSpeaker: ChatSpeaker):Boolean

    /**
     * 获取当前房间id
     */
    val roomId:String?
}
