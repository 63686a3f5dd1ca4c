/*
 * Only an error code; its getter returns whatever value was filled.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class InviteNumResponse {
    private int error;

    public int getError() { return error; }
}
