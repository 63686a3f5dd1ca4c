/*
 * Read-only payload with a user's uid, nickname, avatar and gender, plus a long time and an int
 * loverConfigId.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionQLBindMsg {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * Held as a long, unlike the int time of ActionForbid and ActionStop, so values past the int
     * range fit.
     */
    private long time;
    private int loverConfigId;

    public String getUid() { return uid; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public long getTime() { return time; }
    public int getLoverConfigId() { return loverConfigId; }
}
