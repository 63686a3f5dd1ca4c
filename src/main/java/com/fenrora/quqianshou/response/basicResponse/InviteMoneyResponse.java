/*
 * Exposes a single int error code, zero unless filled from outside.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class InviteMoneyResponse {
    private int error;

    public int getError() { return error; }
}
