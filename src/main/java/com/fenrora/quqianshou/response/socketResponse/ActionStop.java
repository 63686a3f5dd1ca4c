/*
 * Payload with a type string, a message text and an int time; all read-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionStop {
    private String type;
    private String msg;
    private int time;

    public String getType() { return type; }
    public String getMsg() { return msg; }
    public int getTime() { return time; }
}
