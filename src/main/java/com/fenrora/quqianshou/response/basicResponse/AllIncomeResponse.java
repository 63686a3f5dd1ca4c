/*
 * Response wrapper that exposes only an int error code.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AllIncomeResponse {
    private int error;

    public int getError() { return error; }
}
