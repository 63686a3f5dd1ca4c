/*
 * Reward record with a name, a reward id and amount, a gift id and a long time. Every field except
 * giftId has a setter, so app code can build or adjust one locally.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class DTResponse {
    private String name;
    private int rewardId;
    private int rewardAmount;
    private int giftId;
    private long time;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getRewardId() { return rewardId; }
    public void setRewardId(int rewardId) { this.rewardId = rewardId; }
    public int getRewardAmount() { return rewardAmount; }
    public void setRewardAmount(int rewardAmount) { this.rewardAmount = rewardAmount; }
    public int getGiftId() { return giftId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
