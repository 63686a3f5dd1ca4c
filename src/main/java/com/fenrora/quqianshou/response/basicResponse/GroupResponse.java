/*
 * List of groups with an error code. Each GroupList has an id, name, avatar, introduction and
 * location, a count kept as a string, and an int msgType.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class GroupResponse {
    private int error;
    private java.util.ArrayList<GroupList> groupList;

    public int getError() { return error; }
    public java.util.ArrayList<GroupList> getGroupList() { return groupList; }

    public static class GroupList {
        private String gid;
        private String name;
        private String avatar;
        private String introduction;
        private String location;
        /**
         * count is a String, not a number, so any arithmetic on it needs parsing first.
         */
        private String count;
        /**
         * msgType is an int code whose values are not listed in this class.
         */
        private int msgType;

        public String getGid() { return gid; }
        public String getName() { return name; }
        public String getAvatar() { return avatar; }
        public String getIntroduction() { return introduction; }
        public String getLocation() { return location; }
        public String getCount() { return count; }
        public int getMsgType() { return msgType; }
    }
}
