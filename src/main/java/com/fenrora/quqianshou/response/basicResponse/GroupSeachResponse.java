/*
 * Search result holding one UserInfo rather than a list, plus an int error code. UserInfo has a
 * uid, nickname, avatar, numeric gender, age as a string and location.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class GroupSeachResponse {
    private int error;
    /**
     * userInfo is a single object, so one response carries at most one user.
     */
    private UserInfo userInfo;

    public int getError() { return error; }
    public UserInfo getUserInfo() { return userInfo; }

    public static class UserInfo {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private String location;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getAge() { return age; }
        public String getLocation() { return location; }
    }
}
