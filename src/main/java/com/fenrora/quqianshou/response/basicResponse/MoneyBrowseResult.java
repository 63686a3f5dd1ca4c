/*
 * Holds just an int error code, with no setter.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class MoneyBrowseResult {
    private int error;

    public int getError() { return error; }
}
