/*
 * Holds a room's id and type, which default to an empty string and 0.
 */
package com.fenrora.commonlibrary.bean

data class RoomBean(
    /**
     * 房间id
     */
    val rid: String = "",
    /**
     * room type
     */
    val roomType: Int = 0
)
