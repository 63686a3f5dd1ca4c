/*
 * Carries only an int error code, read through getError.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class MonthIncomeResponse {
    private int error;

    public int getError() { return error; }
}
