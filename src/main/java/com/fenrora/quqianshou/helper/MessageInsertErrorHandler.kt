/*
 * Recovers from a failed message lookup by inserting the held Message into a fresh
 * DatabaseMessage.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.message.entity.DatabaseMessage
import com.fenrora.quqianshou.response.socketResponse.Message

class MessageInsertErrorHandler(private val message: Message) :(Throwable) -> Unit{
    override fun invoke(it: Throwable) {
        // The Throwable is not inspected, so every failure falls back to the same insert.
        MessageDatabaseManager.insertNewMessage(DatabaseMessage(), message)
    }
}
