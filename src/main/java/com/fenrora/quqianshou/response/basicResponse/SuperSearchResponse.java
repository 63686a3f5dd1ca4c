package com.fenrora.quqianshou.response.basicResponse;

/**
 * A read-only int error code; no other fields are declared.
 */
public class SuperSearchResponse {
    private int error;

    public int getError() { return error; }
}
