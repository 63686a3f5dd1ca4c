/*
 * Lets helpers query seat occupancy and speakers; the two gift lookups return null unless an
 * implementer overrides them.
 */
package com.fenrora.quqianshou.util.helper

import com.fenrora.quqianshou.base.ChatSpeaker

/**
 * 麦位状态监听
 */
interface SeatStatusListener {
    fun isOnSeat(uid: String?): Boolean

    fun getSeatList(): List<ChatSpeaker>?

    fun getChooseUid(index: Int): String? = null

    fun getGiftSendUid(): ChatSpeaker? = null
}
