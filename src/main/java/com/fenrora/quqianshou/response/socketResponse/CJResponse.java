/*
 * Holds one reward result: reward id, amount and gift id as ints, a slotDouble flag and a
 * description, with plain getters and setters.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class CJResponse {

    /**
     * All ints read 0 and slotDouble reads false when not set, so a zero amount and a missing
     * amount look the same.
     */
    private int rewardId;
    private int rewardAmount;
    private int giftId;
    private boolean slotDouble;
    private String desc;

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public boolean isSlotDouble() {
        return slotDouble;
    }

    public void setSlotDouble(boolean slotDouble) {
        this.slotDouble = slotDouble;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
