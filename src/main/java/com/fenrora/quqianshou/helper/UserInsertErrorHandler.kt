/*
 * Recovers from a failed user lookup by inserting the user derived from the held Message.
 */
package com.fenrora.quqianshou.helper

import com.fenrora.quqianshou.response.socketResponse.Message

class UserInsertErrorHandler(private val message: Message) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        MessageDatabaseManager.insertNewUser(message)
    }
}
