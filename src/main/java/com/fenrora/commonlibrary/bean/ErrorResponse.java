/*
 * Response holding only an int error, 0 when never set.
 */
package com.fenrora.commonlibrary.bean;

public class ErrorResponse {
    private int error;

    public int getError() { return error; }
}
