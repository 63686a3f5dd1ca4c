/*
 * Wraps a single error code that can be read but not written here.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class MoneyInfoResponse {
    private int error;

    public int getError() { return error; }
}
