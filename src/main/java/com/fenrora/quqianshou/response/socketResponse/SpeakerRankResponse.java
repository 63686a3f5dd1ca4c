/*
 * Holds error and code ints, a rankName, a totals count and an ArrayList of SpeakerRanks rows,
 * each with nickName, avatar, age, gender, location and amount. rankName alone has a setter, so a
 * caller can relabel a response after it is filled.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.ArrayList;

public class SpeakerRankResponse {
    private int error;
    private int code;
    private String rankName;
    private int totals;
    private ArrayList<SpeakerRanks> speakerRanks;

    public int getError() { return error; }
    public int getCode() { return code; }
    public String getRankName() { return rankName; }
    public void setRankName(String rankName) { this.rankName = rankName; }
    public int getTotals() { return totals; }
    public ArrayList<SpeakerRanks> getSpeakerRanks() { return speakerRanks; }

    public static class SpeakerRanks {
        private String nickName;
        private String avatar;
        private String age;
        private int gender;
        private String location;
        /**
         * amount and age are Strings here, so sorting or adding them needs parsing, and either may
         * be null.
         */
        private String amount;

        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public String getAge() { return age; }
        public int getGender() { return gender; }
        public String getLocation() { return location; }
        public String getAmount() { return amount; }
    }
}
