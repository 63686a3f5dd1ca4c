/*
 * Holds one int error code and nothing else.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class RegionBean {
    private int error;

    public int getError() { return error; }
}
