/*
 * Reply with an error int and a list of users; each user has profile values, mostly strings, and a
 * selected flag.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class Familiar {
    private int error;
    private List<User> userList;

    public int getError() { return error; }
    public List<User> getUserList() { return userList; }

    public static class User {
        private String uid;
        private String nickName;
        /**
         * Avatar is a list of strings here, not the single string the other payloads use; it is
         * null when absent.
         */
        private List<String> avatar;
        private String age;
        private int gender;
        private String location;
        /**
         * Diamond and speakerCount are strings, so any arithmetic on them needs parsing first.
         */
        private String diamond;
        private String speakerCount;
        /**
         * Selected is the only field with a setter, so code can toggle it for each entry while the
         * other fields stay fixed.
         */
        private boolean selected;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public List<String> getAvatar() { return avatar; }
        public String getAge() { return age; }
        public int getGender() { return gender; }
        public String getLocation() { return location; }
        public String getDiamond() { return diamond; }
        public String getSpeakerCount() { return speakerCount; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
