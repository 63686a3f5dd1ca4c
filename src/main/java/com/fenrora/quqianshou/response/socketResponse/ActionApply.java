/*
 * A socket payload for an application: a uid, profile fields, a diamond value and a speakerApply
 * flag, all read-only. age and diamond are Strings here, so numeric comparisons need parsing
 * first.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionApply {
    private String uid;
    private String nickName;
    private String avatar;
    private String age;
    private int gender;
    private String location;
    private String diamond;
    private boolean speakerApply;

    public String getUid() { return uid; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getAge() { return age; }
    public int getGender() { return gender; }
    public String getLocation() { return location; }
    public String getDiamond() { return diamond; }
    public boolean isSpeakerApply() { return speakerApply; }
}
