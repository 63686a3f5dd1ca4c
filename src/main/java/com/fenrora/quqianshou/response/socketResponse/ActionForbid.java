/*
 * Payload with a user's uid and an int time; both read-only, and time reads 0 when unset.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionForbid {
    private String uid;
    private int time;

    public String getUid() { return uid; }
    public int getTime() { return time; }
}
