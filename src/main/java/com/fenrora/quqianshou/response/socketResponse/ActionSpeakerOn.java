/*
 * Seat payload with an int index, an on flag and the user in EnterRoom.Speaker form.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionSpeakerOn {
    private int index;
    /**
     * Same type as the entries of EnterRoom's speaker lists, so it fits into those lists with no
     * conversion.
     */
    private EnterRoom.Speaker user;
    private boolean on;

    public int getIndex() { return index; }
    public EnterRoom.Speaker getUser() { return user; }
    public boolean isOn() { return on; }
}
