/*
 * A serializable record of a user's rank data: ids for the record, rank tag and medal, a vip rank
 * and vip show text, and a treasure string.
 */
package com.fenrora.commonlibrary.bean;

import java.io.Serializable;

/**
 * Description:
 *
 * vipRank:1
 * treasure:"{3:10,2:4,1:12}"
 * id:1
 * rankMedalId:1005
 * rankTagId：1
 */
public class UserRank implements Serializable {

    private int id;
    private int rankTagId ;
    /**
     * Kept as raw text in the form shown above, such as "{3:10,2:4,1:12}"; nothing here parses it
     * into separate values.
     */
    private String treasure;
    private int rankMedalId;
    private int vipRank;
    /**
     * vipShow is a String while vipRank is an int; they are set separately and neither is derived
     * from the other.
     */
    private String vipShow;

    public String getVipShow() {
        return vipShow;
    }

    public void setVipShow(String vipShow) {
        this.vipShow = vipShow;
    }

    public int getVipRank() {
        return vipRank;
    }

    public void setVipRank(int vipRank) {
        this.vipRank = vipRank;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTreasure() {
        return treasure;
    }

    public void setTreasure(String treasure) {
        this.treasure = treasure;
    }

    public int getRankTagId() {
        return rankTagId;
    }

    public void setRankTagId(int rankTagId) {
        this.rankTagId = rankTagId;
    }

    public int getRankMedalId() {
        return rankMedalId;
    }

    public void setRankMedalId(int rankMedalId) {
        this.rankMedalId = rankMedalId;
    }

}
