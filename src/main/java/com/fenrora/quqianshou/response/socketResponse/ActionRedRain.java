package com.fenrora.quqianshou.response.socketResponse;

public class ActionRedRain {
    private String type;
    private int diamond;
    private int giftId;
    private int amount;
    private String effectId;
    private int effectDay;

    public String getType() { return type; }
    public int getDiamond() { return diamond; }
    /** A gift reward names its gift; a dress-up reward its effect; otherwise the reward is roses. */
    public boolean isGift() { return giftId > 0; }
    public boolean isEffect() { return effectId != null && !effectId.isEmpty(); }
    public int getGiftId() { return giftId; }
    public int getAmount() { return amount; }
    public String getEffectId() { return effectId; }
    public int getEffectDay() { return effectDay; }
}
