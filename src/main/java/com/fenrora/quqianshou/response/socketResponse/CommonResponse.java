/*
 * Socket reply carrying only a numeric code, exposed through one getter.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class CommonResponse {
    private int code;

    public int getCode() { return code; }
}
