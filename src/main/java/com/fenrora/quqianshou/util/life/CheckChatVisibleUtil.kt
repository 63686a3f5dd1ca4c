/*
 * Answers whether a message may be inserted: true only when the top activity is not a
 * ChatRoomActivity and the shared isChatVisible flag is false.
 */
package com.fenrora.quqianshou.util.life

import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity

/*** 检测群聊是否处于可视界面 */
object CheckChatVisibleUtil {

    // 群聊是否可视
    var isChatVisible: Boolean = false

    fun enableInsertMsg(): Boolean {

        val topActivity = QQSApplication.getTopActivity()

        return !(topActivity is ChatRoomActivity) && !isChatVisible
    }
}
