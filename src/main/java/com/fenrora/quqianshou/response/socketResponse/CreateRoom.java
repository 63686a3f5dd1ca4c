/*
 * Room-creation socket reply holding error and code numbers and the rid string, read-only.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class CreateRoom {
    private int error;
    private int code;
    private String rid;

    public int getError() { return error; }
    public int getCode() { return code; }
    public String getRid() { return rid; }
}
