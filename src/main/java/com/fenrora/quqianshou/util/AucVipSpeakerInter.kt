package com.fenrora.quqianshou.util

import com.fenrora.quqianshou.base.ChatSpeaker

/**
 * Contract for a speaker seat view: it exposes its uid and speaker, resets to a new speaker,
 * animates the mic by volume, and shows or hides leave status from a list of online uids.
 */
interface AucVipSpeakerInter {

    fun getUid(): String?

    fun getSpeaker(): ChatSpeaker?

    fun reset(isReset: Boolean, chatSpeaker: ChatSpeaker?)

    fun updateSpeakerMicAnim(volume: Int)

    fun leaveStatusData(onLineList: MutableList<String>?)//离开状态数据

    fun leaveStatusGone()


}
