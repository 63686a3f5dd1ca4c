/*
 * Holds one speaker's profile and a total amount. All six fields have setters, so the object can
 * be put together in code, but only uid and totalAmount can be read back through getters.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class SpeakerHeartResponse {
    private String uid;
    private String topUid;
    private String nickName;
    private String avatar;
    private int gender;
    private int totalAmount;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public void setTopUid(String topUid) { this.topUid = topUid; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setGender(int gender) { this.gender = gender; }
    public int getTotalAmount() { return totalAmount; }
    public void setTotalAmount(int totalAmount) { this.totalAmount = totalAmount; }
}
