/*
 * Inserts a bubble for the Message only when the seen lookup found no existing DatabaseSeen row.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.message.entity.DatabaseSeen
import com.fenrora.quqianshou.response.socketResponse.Message

class SeenInsertQueryHandler(private val look: Message):(List<DatabaseSeen>) -> Unit {
    override fun invoke(it: List<DatabaseSeen>) {

        // A non-empty result does nothing, so an existing record never gets a second bubble.
        if (it.isEmpty())
            MessageDatabaseManager.insertBubble(look)
    }
}
