/*
 * Payload naming a user's uid, an rid and an int index; all three read-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionSpeakerOff {
    private String uid;
    private String rid;
    private int index;

    public String getUid() { return uid; }
    public String getRid() { return rid; }
    public int getIndex() { return index; }
}
