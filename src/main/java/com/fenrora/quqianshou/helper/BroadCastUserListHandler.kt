/*
 * Marks a looked-up user as no longer a friend and saves that change, reporting the outcome
 * through the broadcast update handlers.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.message.db.DataBase
import com.fenrora.quqianshou.message.entity.DatabaseUser
import com.fenrora.quqianshou.message.subscribeDbResult

val BroadCastUserListHandler = { it: List<DatabaseUser> ->
    if (it.isNotEmpty()) {
        // Only the first row is changed, and an empty list leaves the database untouched.
        val user = it[0]
        user.isFriend = false
        subscribeDbResult(
            DataBase.getInstance().userDao().updateUserBean(user), BroadCastUpdateSuccessHandler,
            BroadCastUpdateErrorHandler
        )
    }
}
