/*
 * Just an error code, exposed only through getError.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class TreeInfoResponse {
    private int error;

    public int getError() { return error; }
}
