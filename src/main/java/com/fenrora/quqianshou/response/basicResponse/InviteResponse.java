/*
 * Models an invite listing: an error code, a total count, one InviteInfo profile and a list of
 * Invite entries. Nothing in these classes writes a field, so every getter returns the Java
 * default (0, false, null) unless the field is filled from outside. getInvites hands back the
 * stored list itself, not a copy.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class InviteResponse {
    private int error;
    private int totalNum;
    private InviteInfo inviteInfo;
    private ArrayList<Invite> invites;

    public int getError() { return error; }
    public int getTotalNum() { return totalNum; }
    public InviteInfo getInviteInfo() { return inviteInfo; }
    public ArrayList<Invite> getInvites() { return invites; }

    /**
     * One invited user. Its uid is a String, unlike the int uid in InviteRankBean.Record, so an
     * equals check across the two types is always false.
     */
    public static class Invite {
        private String uid;
        private String nickName;
        private String avatar;
        private String phone;
        private int level;
        private long createTime;
        private int activeTeam;
        private int inviteCount;
        private int realCount;
        private boolean real;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public String getPhone() { return phone; }
        public int getLevel() { return level; }
        public long getCreateTime() { return createTime; }
        public int getActiveTeam() { return activeTeam; }
        public int getInviteCount() { return inviteCount; }
        public int getRealCount() { return realCount; }
        public boolean isReal() { return real; }
    }

    /**
     * A single profile with a String uid, a name, an avatar and a numeric gender code.
     */
    public static class InviteInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
    }
}
