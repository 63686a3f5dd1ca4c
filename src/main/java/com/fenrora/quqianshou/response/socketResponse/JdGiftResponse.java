/*
 * Holds one gift reward entry: a gift id, a reward id, an amount and a display description. Each
 * is read and written through a plain getter and setter, with no validation or defaults.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class JdGiftResponse {

    /**
     * giftId : 0
     * rewardId : 59
     * rewardAmount : 5
     * desc : 新人银牌礼包
     */

    private int giftId;

    private int rewardId;

    /**
     * A count as sent, such as 5 in the sample above; no range is enforced, and it is 0 when
     * absent.
     */
    private int rewardAmount;

    private String desc;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
