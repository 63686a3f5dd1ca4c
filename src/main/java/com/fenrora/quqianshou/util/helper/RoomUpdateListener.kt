/*
 * Receives updated room data of type T; the in modifier lets supertype listeners be used.
 */
package com.fenrora.quqianshou.util.helper

interface RoomUpdateListener<in T> {

    fun updateRoomData(mRespRoomInfo: T)

}
