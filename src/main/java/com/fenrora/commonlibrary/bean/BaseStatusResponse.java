/*
 * Response with only an int error and a status string.
 */
package com.fenrora.commonlibrary.bean;

public class BaseStatusResponse {
    private int error;
    private String status;

    public int getError() { return error; }
    public String getStatus() { return status; }
}
