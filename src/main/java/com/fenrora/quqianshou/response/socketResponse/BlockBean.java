/*
 * Pairs a uid with an int type; both read-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class BlockBean {
    private String uid;
    private int type;

    public String getUid() { return uid; }
    public int getType() { return type; }
}
