package com.fenrora.quqianshou.response.socketResponse;

public class ActionRedRain {
    private String type;
    private int diamond;

    public String getType() { return type; }
    public int getDiamond() { return diamond; }
}
