/*
 * Holds a room's name and integer room type, which default to an empty string and zero.
 */
package com.fenrora.commonlibrary.bean

data class CreateRoomBean (
    var name: String = "",
    var roomType: Int = 0
)
