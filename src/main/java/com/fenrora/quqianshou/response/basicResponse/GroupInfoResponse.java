/*
 * Group details. A GroupInfo holds the id, name, avatar, introduction, a count of female members
 * and a list of admin strings, and a separate list holds the members. Admin state appears twice,
 * as strings in GroupInfo.admin and as a boolean on each Member, and nothing here keeps the two in
 * step.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class GroupInfoResponse {
    private int error;
    private GroupInfo groupInfo;
    private ArrayList<Member> members;

    public int getError() { return error; }
    public GroupInfo getGroupInfo() { return groupInfo; }
    public ArrayList<Member> getMembers() { return members; }

    public static class GroupInfo {
        private String gid;
        private String name;
        private String avatar;
        private String introduction;
        private int femaleCount;
        private ArrayList<String> admin;

        public String getGid() { return gid; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public String getIntroduction() { return introduction; }
        public int getFemaleCount() { return femaleCount; }
        public ArrayList<String> getAdmin() { return admin; }
    }

    public static class Member {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        /**
         * admin can be changed through setAdmin, so callers can update a member locally.
         * GroupInfo.admin is left as it was.
         */
        private boolean admin;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public boolean isAdmin() { return admin; }
        public void setAdmin(boolean admin) { this.admin = admin; }
    }
}
