/*
 * Holds monthly figures, two link strings, a punish text, a satisfy value and a list of AgentExtra
 * entries, each with an id, a point value and an extra rate. All fields are read and written
 * through plain getters and setters. The class performs no calculation between them, so no rate is
 * applied to any point here.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class MonthPointResponse {

    private int error;
    private int monthIncome;
    /**
     * monthCount, monthTime and roomConsume are Strings while monthIncome, pointAmount and days
     * are ints, so comparing or adding them needs parsing by the caller.
     */
    private String monthCount;
    private String monthTime;
    private String roomConsume;
    private int pointAmount;
    private int days;
    private int fifthScore;

    //两个地址
    private String punishUrl;
    private String maintainRightUrl;

    /**
     * punish is free text kept apart from punishUrl; the class does not link the two.
     */
    private String punish;
    /**
     * satisfy is an int, not a boolean, and the class gives no meaning to its values.
     */
    private int satisfy;

    /**
     * Null until set. The getter hands back this same list, so edits through it change this
     * object's own entries.
     */
    private ArrayList<AgentExtra> agentExtra;

    public ArrayList<AgentExtra> getAgentExtra() {
        return agentExtra;
    }

    public void setAgentExtra(ArrayList<AgentExtra> agentExtra) {
        this.agentExtra = agentExtra;
    }

    /**
     * Static nested class, so an entry can be created on its own with new
     * MonthPointResponse.AgentExtra(), without an enclosing object.
     */
    public static class AgentExtra{
        private int id;
        private int point;
        private int extraRate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getExtraRate() {
            return extraRate;
        }

        public void setExtraRate(int extraRate) {
            this.extraRate = extraRate;
        }
    }

    public int getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(int satisfy) {
        this.satisfy = satisfy;
    }

    public String getMaintainRightUrl() {
        return maintainRightUrl;
    }

    public void setMaintainRightUrl(String maintainRightUrl) {
        this.maintainRightUrl = maintainRightUrl;
    }

    public String getPunishUrl() {
        return punishUrl;
    }

    public void setPunishUrl(String punishUrl) {
        this.punishUrl = punishUrl;
    }

    public String getPunish() {
        return punish;
    }

    public void setPunish(String punish) {
        this.punish = punish;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getPointAmount() {
        return pointAmount;
    }

    public void setPointAmount(int pointAmount) {
        this.pointAmount = pointAmount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getRoomConsume() {
        return roomConsume;
    }

    public void setRoomConsume(String roomConsume) {
        this.roomConsume = roomConsume;
    }
}
