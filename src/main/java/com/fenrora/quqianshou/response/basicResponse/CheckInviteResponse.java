/*
 * Holds an error code plus one user's uid, a second id called niceUid, a nickname, an avatar and a
 * numeric gender, all read-only.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class CheckInviteResponse {
    private int error;
    private String uid;
    private String niceUid;
    private String nickName;
    private String avatar;
    private int gender;

    public int getError() { return error; }
    public String getUid() { return uid; }
    public String getNiceUid() { return niceUid; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
}
