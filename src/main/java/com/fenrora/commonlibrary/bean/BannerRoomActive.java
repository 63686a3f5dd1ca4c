package com.fenrora.commonlibrary.bean;

public class BannerRoomActive {
    private String type;
    private String icon;
    private int jumpType;
    private String jumpUrl;

    public String getType() { return type; }
    public String getIcon() { return icon; }
    public int getJumpType() { return jumpType; }
    public String getJumpUrl() { return jumpUrl; }
}
