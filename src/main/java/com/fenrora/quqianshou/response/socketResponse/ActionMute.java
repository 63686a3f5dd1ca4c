/*
 * Payload with a user's uid, an int index and a mute flag; the flag reads false unless set.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionMute {
    private String uid;
    private int index;
    private boolean mute;

    public String getUid() { return uid; }
    public int getIndex() { return index; }
    public boolean isMute() { return mute; }
}
