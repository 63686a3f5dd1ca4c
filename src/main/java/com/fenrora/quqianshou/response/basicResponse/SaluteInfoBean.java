/*
 * Carries the salute feature's state: an error code, two image strings, a list of past reward
 * records, a map of debris counts and three configuration lists. The outer class and all four
 * nested classes implement Serializable, so the whole object, lists included, can go through Java
 * serialization. Only errorQuery and debris can be replaced after filling.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields makes earlier serialized copies unreadable.
 */
public class SaluteInfoBean implements Serializable {
    private int error;
    private boolean errorQuery;
    private String rocketTitleImg;
    private String saluteRuleImg;
    /**
     * Serialization also needs the runtime List and Map instances to be serializable, as ArrayList
     * and HashMap are.
     */
    private List<RecordInfoBean> recordInfos;
    /**
     * The map values are boxed Integers. A get on an absent key returns null, and unboxing that
     * into an int throws NullPointerException.
     */
    private Map<String, Integer> debris;
    private List<SaluteConfigBean> saluteConfig;
    private List<SaluteLitConfigBean> saluteLitConfig;
    private List<SaluteRewardConfigBean> saluteRewardConfig;

    public int getError() { return error; }
    public boolean isErrorQuery() { return errorQuery; }
    /**
     * Unlike error, errorQuery can be set from code.
     */
    public void setErrorQuery(boolean errorQuery) { this.errorQuery = errorQuery; }
    public String getRocketTitleImg() { return rocketTitleImg; }
    public String getSaluteRuleImg() { return saluteRuleImg; }
    public List<RecordInfoBean> getRecordInfos() { return recordInfos; }
    public Map<String, Integer> getDebris() { return debris; }
    public void setDebris(Map<String, Integer> debris) { this.debris = debris; }
    public List<SaluteConfigBean> getSaluteConfig() { return saluteConfig; }
    public List<SaluteLitConfigBean> getSaluteLitConfig() { return saluteLitConfig; }
    public List<SaluteRewardConfigBean> getSaluteRewardConfig() { return saluteRewardConfig; }

    public static class SaluteConfigBean implements Serializable {
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }

    /**
     * Links a saluteId string to three int values: amount, debris and diamond.
     */
    public static class SaluteLitConfigBean implements Serializable {
        private String saluteId;
        private int amount;
        private int debris;
        private int diamond;

        public String getSaluteId() { return saluteId; }
        public int getAmount() { return amount; }
        public int getDebris() { return debris; }
        public int getDiamond() { return diamond; }
    }

    public static class SaluteRewardConfigBean implements Serializable {
        private int id;
        private String name;

        public int getId() { return id; }
        public String getName() { return name; }
    }

    public static class RecordInfoBean implements Serializable {
        private String nickName;
        private long createTime;
        private int day;
        private int rewardType;
        private int rewardAmount;
        private int giftId;
        private String effectId;
        private String roomCard;

        public String getNickName() { return nickName; }
        public long getCreateTime() { return createTime; }
        public int getDay() { return day; }
        public int getRewardType() { return rewardType; }
        public int getRewardAmount() { return rewardAmount; }
        public int getGiftId() { return giftId; }
        public String getEffectId() { return effectId; }
        public String getRoomCard() { return roomCard; }
    }
}
