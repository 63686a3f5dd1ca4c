/*
 * Closed set of view events: a toast with a nullable, mutable message, or quitting the room.
 */
package com.fenrora.quqianshou.module.world

sealed class WorldChatRoomViewEvent {
    class ShowToast(var msg: String?) : WorldChatRoomViewEvent()
    class QuitRoom : WorldChatRoomViewEvent()
}
