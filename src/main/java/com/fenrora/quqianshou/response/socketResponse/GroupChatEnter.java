/*
 * Reply on entering a group chat: error and code, a name, a long forbidTime, a list of admin
 * strings, the owner's profile and a list of chat records. Top-level fields are read-only; each
 * record carries the sender's profile, a message type and content, gift details and display fields
 * that code can change through setters.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;
import java.util.List;

public class GroupChatEnter {
    private int error;
    private int code;
    private String name;
    private long forbidTime;
    /**
     * Admin entries are plain strings; contains compares them with String.equals, so a lookup must
     * match the exact text.
     */
    private List<String> admin;
    private OwnerInfo ownerInfo;
    /**
     * ArrayList of Records returned as the stored instance, so edits by a caller show up in this
     * reply; null when absent.
     */
    private ArrayList<Records> records;

    public int getError() { return error; }
    public int getCode() { return code; }
    public String getName() { return name; }
    public long getForbidTime() { return forbidTime; }
    public List<String> getAdmin() { return admin; }
    public OwnerInfo getOwnerInfo() { return ownerInfo; }
    public ArrayList<Records> getRecords() { return records; }

    /**
     * A class of its own with four fields, separate from EnterRoom.OwnerInfo.
     */
    public static class OwnerInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
    }

    /**
     * One chat record; giftName, giftPath, gravity, admin, owner and showTime have setters, so
     * code can fill or change them after the record exists, while the other fields keep the values
     * they were built with.
     */
    public static class Records {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String type;
        private String content;
        private long time;
        private String headId;
        private String headType;
        private String vipType;
        /**
         * GiftId is an int that reads 0 when absent, while giftName and giftPath are strings that
         * their setters may fill later.
         */
        private int giftId;
        private String giftName;
        private String giftPath;
        private String receiverName;
        private int gravity;
        private boolean admin;
        private boolean owner;
        /**
         * Admin, owner and showTime read false until set.
         */
        private boolean showTime;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getType() { return type; }
        public String getContent() { return content; }
        public long getTime() { return time; }
        public String getHeadId() { return headId; }
        public String getHeadType() { return headType; }
        public String getVipType() { return vipType; }
        public int getGiftId() { return giftId; }
        public String getGiftName() { return giftName; }
        public void setGiftName(String giftName) { this.giftName = giftName; }
        public String getGiftPath() { return giftPath; }
        public void setGiftPath(String giftPath) { this.giftPath = giftPath; }
        public String getReceiverName() { return receiverName; }
        public int getGravity() { return gravity; }
        public void setGravity(int gravity) { this.gravity = gravity; }
        public boolean isAdmin() { return admin; }
        public void setAdmin(boolean admin) { this.admin = admin; }
        public boolean isOwner() { return owner; }
        public void setOwner(boolean owner) { this.owner = owner; }
        public boolean isShowTime() { return showTime; }
        public void setShowTime(boolean showTime) { this.showTime = showTime; }
    }
}
