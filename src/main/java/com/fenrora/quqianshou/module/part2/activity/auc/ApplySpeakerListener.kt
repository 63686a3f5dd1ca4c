/*
 * Callbacks a host implements to show seat-invite conditions and a VIP-seat gift box.
 */
package com.fenrora.quqianshou.module.part2.activity.auc

import com.fenrora.quqianshou.base.ChatSpeaker

interface ApplySpeakerListener {
    fun showInviteApplyCondition(isAucGuest: Boolean, index: Int)
    fun showVipSeatGiftBox(chatSpeaker: ChatSpeaker?)
}
