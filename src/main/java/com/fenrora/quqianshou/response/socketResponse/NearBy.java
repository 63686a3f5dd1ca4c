/*
 * Wraps one list of User entries behind a getter only, so userList is null when nothing filled it,
 * and iterating it then throws NullPointerException. Each User carries profile fields that are
 * read through getters, plus two flags, showGood and selected, that have setters and default to
 * false.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class NearBy {
    private List<User> userList;

    public List<User> getUserList() { return userList; }

    public static class User {
        private String uid;
        private String rid;
        private String roomType;
        private String nickName;
        private String avatar;
        private List<String> avatarAll;
        /**
         * age, diamond and speakerCount are Strings, while gender, offline and superAdmin are
         * ints, so any numeric use of the first three needs parsing, and each may be null.
         */
        private String age;
        private int gender;
        private String location;
        private String declaration;
        private String diamond;
        private String speakerCount;
        private int offline;
        private int superAdmin;
        /**
         * createTime is an int, so it holds at most 2147483647, and this class does no widening.
         */
        private int createTime;
        private boolean friend;
        private boolean trendPic;
        private boolean showGood;
        private boolean selected;

        public String getUid() { return uid; }
        public String getRid() { return rid; }
        public String getRoomType() { return roomType; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public List<String> getAvatarAll() { return avatarAll; }
        public String getAge() { return age; }
        public int getGender() { return gender; }
        public String getLocation() { return location; }
        public String getDeclaration() { return declaration; }
        public String getDiamond() { return diamond; }
        public String getSpeakerCount() { return speakerCount; }
        public int getOffline() { return offline; }
        public int getSuperAdmin() { return superAdmin; }
        public int getCreateTime() { return createTime; }
        public boolean isFriend() { return friend; }
        public boolean isTrendPic() { return trendPic; }
        public void setShowGood(boolean showGood) { this.showGood = showGood; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
