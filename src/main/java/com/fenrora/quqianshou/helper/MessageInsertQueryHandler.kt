/*
 * Handles a message lookup result by reusing the first row found, or a new DatabaseMessage when
 * none exists, for insertNewMessage.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.message.entity.DatabaseMessage
import com.fenrora.quqianshou.response.socketResponse.Message

class MessageInsertQueryHandler(private val message: Message): (List<DatabaseMessage>) -> Unit {
    override fun invoke(it: List<DatabaseMessage>) {
        if (it.isEmpty())
            MessageDatabaseManager.insertNewMessage(DatabaseMessage(), message)
        else MessageDatabaseManager.insertNewMessage(it[0], message)
    }
}
