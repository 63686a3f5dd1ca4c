/*
 * One int error code, read through getError and never assigned here.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class WithdrawGeneralResponse {
    private int error;

    public int getError() { return error; }
}
