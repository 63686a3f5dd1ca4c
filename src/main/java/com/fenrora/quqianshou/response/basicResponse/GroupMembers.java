/*
 * Member list of a group: an error code plus Members entries, each with a uid, name, avatar,
 * gender, age as a string, location and an admin flag.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class GroupMembers {
    private int error;
    private List<Members> members;

    public int getError() { return error; }
    public List<Members> getMembers() { return members; }

    public static class Members {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private String location;
        /**
         * admin is the only writable field. setAdmin lets a role change update the entry in place
         * without replacing the list.
         */
        private boolean admin;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getAge() { return age; }
        public String getLocation() { return location; }
        public boolean isAdmin() { return admin; }
        public void setAdmin(boolean admin) { this.admin = admin; }
    }
}
