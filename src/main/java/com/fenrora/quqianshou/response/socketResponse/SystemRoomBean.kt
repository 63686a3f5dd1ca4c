/*
 * Immutable value holder with a single string field, rid, and no behavior.
 */
package com.fenrora.quqianshou.response.socketResponse

class SystemRoomBean(
    val rid: String
)
