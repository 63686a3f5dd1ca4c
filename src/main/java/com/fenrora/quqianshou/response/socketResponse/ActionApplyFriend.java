/*
 * A socket payload with an applyId string, the sender's profile fields and an int giftId, all
 * read-only. age and height are Strings, while gender and giftId are ints.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionApplyFriend {
    private String applyId;
    private String nickName;
    private String avatar;
    private String age;
    private int gender;
    private String height;
    private String location;
    private int giftId;

    public String getApplyId() { return applyId; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public String getAge() { return age; }
    public int getGender() { return gender; }
    public String getHeight() { return height; }
    public String getLocation() { return location; }
    public int getGiftId() { return giftId; }
}
