/*
 * Reply holding an error int, a code, a message text and a gender; it has no setters, so it is
 * read-only once built.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class AuthResponse {
    private int error;
    private int code;
    private String msg;
    private int gender;

    public int getError() { return error; }
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public int getGender() { return gender; }
}
