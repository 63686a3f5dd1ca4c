/*
 * A fan ranking: an error code, the caller's own guard flag and score, and a list of Fans entries.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class RankFansResponse {
    private int error;
    /**
     * isGuard and scoreMe are public fields with no getters, so they are read and written
     * directly. scoreMe is a String, not a number.
     */
    public boolean isGuard;
    public String scoreMe;
    private ArrayList<Fans> fansList;

    public int getError() { return error; }
    public ArrayList<Fans> getFansList() { return fansList; }

    public static class Fans {
        private String uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int age;
        private String location;
        private int score;
        private boolean hasGuard;

        public String getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public int getAge() { return age; }
        public String getLocation() { return location; }
        public int getScore() { return score; }
        public boolean isHasGuard() { return hasGuard; }
        /**
         * hasGuard can be changed in place, so a list item can be updated without replacing the
         * list.
         */
        public void setHasGuard(boolean hasGuard) { this.hasGuard = hasGuard; }
    }
}
