/*
 * Payload naming one user by uid, its only field, which is read-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionKick {
    private String uid;

    public String getUid() { return uid; }
}
