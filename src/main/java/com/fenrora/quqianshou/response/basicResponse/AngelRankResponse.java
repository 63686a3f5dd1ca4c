/*
 * Entry of a rank or gift record. It holds one user's uid, name, avatar and gender with a count,
 * plus a gift id and name, and the sender, receiver and previous top sponsor names, along with a
 * whole flag. Only giftName and senderName have setters, so app code can replace those two after
 * the data arrives and nothing else.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AngelRankResponse {
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private int count;
    private int giftId;
    private String giftName;
    private String senderName;
    private String receiverName;
    private String oldTopSponsorName;
    private boolean isWhole;

    public boolean isWhole() { return isWhole; }
    public String getUid() { return uid; }
    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public int getCount() { return count; }
    public int getGiftId() { return giftId; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getReceiverName() { return receiverName; }
    public String getOldTopSponsorName() { return oldTopSponsorName; }
}
