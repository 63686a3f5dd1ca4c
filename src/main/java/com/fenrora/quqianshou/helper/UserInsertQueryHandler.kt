/*
 * Inserts the user for a Message when no row exists, or when the stored row holds older message
 * data.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.message.entity.DatabaseUser
import com.fenrora.quqianshou.response.socketResponse.Message

class UserInsertQueryHandler(private val message: Message) : (List<DatabaseUser>) ->Unit {
    override fun invoke(it: List<DatabaseUser>) {

        if (it.isEmpty())
            MessageDatabaseManager.insertNewUser(message)
        else {
            val lastTime = it[0].lastMessageTime
            // A null lastMessageTime counts as 0. A stored 1000 against a message time of 900, or
            // an equal time, skips the insert.
            if ((lastTime ?: 0L) < message.time) {
                MessageDatabaseManager.insertNewUser(message)
            }
        }


    }
}
