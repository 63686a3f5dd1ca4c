/*
 * Banner entry with no setters and no constructor arguments: its icon, jump target and display
 * role, and its start and end times kept as strings, are read only.
 */
package com.fenrora.commonlibrary.bean;

public class BannerRoomActive {
    private String type;
    private String icon;
    private int jumpType;
    private String jumpUrl;
    private String startTime;
    private String endTime;
    private String displayRole;

    public String getType() { return type; }
    public String getIcon() { return icon; }
    public int getJumpType() { return jumpType; }
    public String getJumpUrl() { return jumpUrl; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getDisplayRole() { return displayRole; }
}
