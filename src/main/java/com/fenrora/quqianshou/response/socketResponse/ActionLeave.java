/*
 * Payload with a user's uid and a text reason; both read-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionLeave {
    private String uid;
    private String reason;

    public String getUid() { return uid; }
    public String getReason() { return reason; }
}
