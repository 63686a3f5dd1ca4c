/*
 * Holds a list of AuctionList entries. Each entry describes one relation: the sender's uid,
 * profile fields, a diamond amount, a relation name and icon, an end time, an auction level and an
 * effect id. No field has a setter.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class RelationListBean {
    private List<AuctionList> auctionList;

    public List<AuctionList> getAuctionList() { return auctionList; }

    /**
     * sendUid is an int and age a String here, unlike some beans in this package that use a String
     * uid and an int age.
     */
    public static class AuctionList {
        private int sendUid;
        private String nickName;
        private String avatar;
        private int gender;
        private String age;
        private int diamond;
        private String relationName;
        private String relationIcon;
        private long endTime;
        private int auctionLevel;
        private String auctionEffectId;

        public int getSendUid() { return sendUid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public String getAge() { return age; }
        public int getDiamond() { return diamond; }
        public String getRelationName() { return relationName; }
        public String getRelationIcon() { return relationIcon; }
        public long getEndTime() { return endTime; }
        public int getAuctionLevel() { return auctionLevel; }
        public String getAuctionEffectId() { return auctionEffectId; }
    }
}
