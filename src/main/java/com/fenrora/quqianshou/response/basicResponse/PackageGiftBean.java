/*
 * One gift item with an id, type, amount, end time and skill id. Only amount can be changed after
 * filling.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class PackageGiftBean {
    private int giftId;
    private int type;
    private int amount;
    private long endTime;
    private int skillId;

    public int getGiftId() { return giftId; }
    public int getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public long getEndTime() { return endTime; }
    public int getSkillId() { return skillId; }
}
