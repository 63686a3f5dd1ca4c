package com.fenrora.quqianshou.response.basicResponse;

public class MessageResponse {
    private int error;

    public int getError() { return error; }

    public static class Lookers {
    }
}
