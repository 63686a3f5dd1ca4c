/*
 * A lone error code with a getter and no setter.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class PunishResponse {
    private int error;

    public int getError() { return error; }
}
