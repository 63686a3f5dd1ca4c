/*
 * Holds three int ids, giftId, timeId and relationId, each with a plain getter and setter. All of
 * them read as 0 until they are set.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AuctionInfoBean {

    private int giftId;
    private int timeId;
    private int relationId;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getTimeId() {
        return timeId;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public int getRelationId() {
        return relationId;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }
}
