/*
 * Recovers from a failed seen lookup by inserting a bubble for the held Message anyway.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.response.socketResponse.Message

class SeenInsertErrorHandler(private val look: Message) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        MessageDatabaseManager.insertBubble(look)
    }
}
