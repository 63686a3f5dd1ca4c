/*
 * Read-only payload with a sender's nickname and avatar, an int gift id, and a reward id with its
 * amount.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class ActionSlop {
    private String nickName;
    private String avatar;
    private int giftId;
    private int rewardId;
    /**
     * The amount is a string here, while BaseResponse holds rewardAmount as an int.
     */
    private String rewardAmount;

    public String getNickName() { return nickName; }
    public String getAvatar() { return avatar; }
    public int getGiftId() { return giftId; }
    public int getRewardId() { return rewardId; }
    public String getRewardAmount() { return rewardAmount; }
}
