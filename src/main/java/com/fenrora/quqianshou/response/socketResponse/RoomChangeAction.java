/*
 * Carries a single getter-only roomType string, which is null when unset.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class RoomChangeAction {
    private String roomType;

    public String getRoomType() { return roomType; }
}
