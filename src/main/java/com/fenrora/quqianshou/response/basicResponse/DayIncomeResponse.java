/*
 * Exposes only an int error code from the response body, read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class DayIncomeResponse {
    private int error;

    public int getError() { return error; }
}
