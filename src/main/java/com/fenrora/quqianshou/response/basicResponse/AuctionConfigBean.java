/*
 * Auction settings, made of two page strings, a list of relation entries and a list of time
 * entries. Everything is read-only except each relation's relationTime.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class AuctionConfigBean {
    private String auctionIntroducePage;
    private String auctionRankPage;
    private List<AuctionRelationBean> auctionRelation;
    private List<AuctionTimeBean> auctionTime;

    public String getAuctionIntroducePage() { return auctionIntroducePage; }
    public String getAuctionRankPage() { return auctionRankPage; }
    public List<AuctionRelationBean> getAuctionRelation() { return auctionRelation; }
    public List<AuctionTimeBean> getAuctionTime() { return auctionTime; }

    /**
     * A relation option with an id, a label, an icon, a list of integers in time, and a separate
     * relationTime string.
     */
    public static class AuctionRelationBean {
        private int id;
        private String relation;
        private String icon;
        private List<Integer> time;
        private String relationTime;

        public int getId() { return id; }
        public String getRelation() { return relation; }
        public String getIcon() { return icon; }
        public List<Integer> getTime() { return time; }
        public String getRelationTime() { return relationTime; }
        /**
         * relationTime is the only writable field, so callers can store a derived string here
         * while the raw time list stays as received.
         */
        public void setRelationTime(String relationTime) { this.relationTime = relationTime; }
    }

    /**
     * A time option that pairs an id with an int duration. This class does not state the unit.
     */
    public static class AuctionTimeBean {
        private int id;
        private int duration;

        public int getId() { return id; }
        public int getDuration() { return duration; }
    }
}
