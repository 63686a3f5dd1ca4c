/*
 * Read-only room activity record: string id, type, url, icon, displayRole and jumpUrl, int
 * jumpType, and long startTime and endTime. Nothing here checks the time order or the units.
 */
package com.fenrora.commonlibrary.bean;

public class XQRoomActive {
    private String id;
    private String type;
    private String url;
    private String icon;
    private String displayRole;
    private int jumpType;
    private String jumpUrl;
    private long startTime;
    private long endTime;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getUrl() { return url; }
    public String getIcon() { return icon; }
    public String getDisplayRole() { return displayRole; }
    public int getJumpType() { return jumpType; }
    public String getJumpUrl() { return jumpUrl; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
}
