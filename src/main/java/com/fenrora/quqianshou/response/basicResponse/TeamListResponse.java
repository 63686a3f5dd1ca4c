/*
 * A single error code field, zero until it is set from outside.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class TeamListResponse {
    private int error;

    public int getError() { return error; }
}
