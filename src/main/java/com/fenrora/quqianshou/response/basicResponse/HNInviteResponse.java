/*
 * Holds only an int error code; nothing here assigns it.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class HNInviteResponse {
    private int error;

    public int getError() { return error; }
}
