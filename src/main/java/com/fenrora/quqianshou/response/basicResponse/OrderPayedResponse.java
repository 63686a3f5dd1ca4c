/*
 * Order-paid reply holding an error number and status text, exposed read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class OrderPayedResponse {
    private int error;
    private String status;

    public int getError() { return error; }
    public String getStatus() { return status; }
}
