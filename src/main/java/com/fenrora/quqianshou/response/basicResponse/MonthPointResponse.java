/*
 * Holds a monthly figures reply. It carries an error code, month count and time as strings, days,
 * a point amount, month income, and a list of AgentExtra entries, each with an id, point and
 * extraRate. It also holds a satisfy flag, strings for links, penalty notices and charge pages,
 * live-time strings, six boxed income figures and a fifth score. Each member stores and returns a
 * value, with no checks or derived results. AgentExtra is a static nested class, so entries can be
 * created without an outer instance.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class MonthPointResponse {


    /**
     * error : 0
     * monthCount : 1920
     * monthTime : 724625
     * days : 5
     * pointAmount : 2000
     *
     * monthIncome : 15000
     * monthCount : 1923
     * monthTime : 724625
     *
     * monthIncome : 15000
     * satisfy : 0--非情侣礼物没有满足,1--非情侣礼物满足
     * maintainRightUrl : 保级规则url
     * agentExtra : [{"id":1121,"point":10,"extraRate":5},{"id":1121,"point":30,"extraRate":5},{"id":1121,"point":60,"extraRate":5}]
     * punishUrl : 惩罚url
     * punish : 惩罚信息
     * punishTask : 违规提醒，如果为空或者null，则不显示
     * punishRed : 今日违规提醒
     * chargePointPage : 充值钻石界面引导
     * chargeHeartPage : 充值U币界面引导
     * todayLiveBroadcastTime : 今日直播/陪聊时长
     * yesterdayLiveBroadcastTime : 昨日直播/陪聊时长
     * roomConsume : 今日直播/陪聊时长
     * incomeToday : 今日收益
     * incomeYesterday : 昨日收益
     * incomeWeek : 本周收益
     * incomeLastWeek : 上周收益
     * incomeMonth : 本月收益
     * incomeLastMonth : 上月收益
     *
     */

    private int error;
    /**
     * monthCount and monthTime are Strings although the sample shows numbers such as 1920 and
     * 724625, so callers must parse them before doing arithmetic.
     */
    private String monthCount;
    private String monthTime;
    /**
     * days and pointAmount default to 0 when unset, which cannot be told apart from a real 0.
     */
    private int days;
    private int pointAmount;
    private int monthIncome;
    /**
     * Stays null until setAgentExtra runs; readers should check for null as well as for an empty
     * list.
     */
    private ArrayList<AgentExtra> agentExtra;
    /**
     * satisfy is an int that defaults to 0, so an unset value reads the same as the 0 case
     * described in the class comment.
     */
    private int satisfy;
    /**
     * maintainRightUrl, punishUrl and the charge page strings are stored as given; nothing here
     * checks that they are well-formed links or non-empty.
     */
    private String maintainRightUrl;
    private String punishUrl;
    private String punish;
    private String punishTask;
    private String punishRed;
    private String chargePointPage;
    private String chargeHeartPage;
    /**
     * The live-time strings and roomConsume are kept as text, so any duration parsing happens in
     * the caller.
     */
    private String todayLiveBroadcastTime;
    private String yesterdayLiveBroadcastTime;
    private String roomConsume;
    /**
     * The six income fields are Integer rather than int, so each is null when never set. Assigning
     * a null one to an int, or doing arithmetic on it, throws NullPointerException; the other
     * numeric fields here fall back to 0 instead.
     */
    private Integer incomeToday;
    private Integer incomeYesterday;
    private Integer incomeWeek;
    private Integer incomeLastWeek;
    private Integer incomeMonth;
    private Integer incomeLastMonth;
    /**
     * fifthScore is not in the sample above and stays 0 unless it is set.
     */
    private int fifthScore;

    public Integer getIncomeToday() {
        return incomeToday;
    }

    public void setIncomeToday(Integer incomeToday) {
        this.incomeToday = incomeToday;
    }

    public Integer getIncomeYesterday() {
        return incomeYesterday;
    }

    public void setIncomeYesterday(Integer incomeYesterday) {
        this.incomeYesterday = incomeYesterday;
    }

    public Integer getIncomeWeek() {
        return incomeWeek;
    }

    public void setIncomeWeek(Integer incomeWeek) {
        this.incomeWeek = incomeWeek;
    }

    public Integer getIncomeLastWeek() {
        return incomeLastWeek;
    }

    public void setIncomeLastWeek(Integer incomeLastWeek) {
        this.incomeLastWeek = incomeLastWeek;
    }

    public Integer getIncomeMonth() {
        return incomeMonth;
    }

    public void setIncomeMonth(Integer incomeMonth) {
        this.incomeMonth = incomeMonth;
    }

    public Integer getIncomeLastMonth() {
        return incomeLastMonth;
    }

    public void setIncomeLastMonth(Integer incomeLastMonth) {
        this.incomeLastMonth = incomeLastMonth;
    }

    public String getYesterdayLiveBroadcastTime() {
        return yesterdayLiveBroadcastTime;
    }

    public void setYesterdayLiveBroadcastTime(String yesterdayLiveBroadcastTime) {
        this.yesterdayLiveBroadcastTime = yesterdayLiveBroadcastTime;
    }

    public String getTodayLiveBroadcastTime() {
        return todayLiveBroadcastTime;
    }

    public void setTodayLiveBroadcastTime(String todayLiveBroadcastTime) {
        this.todayLiveBroadcastTime = todayLiveBroadcastTime;
    }

    public String getChargeHeartPage() {
        return chargeHeartPage;
    }

    public void setChargeHeartPage(String chargeHeartPage) {
        this.chargeHeartPage = chargeHeartPage;
    }

    public String getChargePointPage() {
        return chargePointPage;
    }

    public void setChargePointPage(String chargePointPage) {
        this.chargePointPage = chargePointPage;
    }

    public String getPunishTask() {
        return punishTask;
    }

    public void setPunishTask(String punishTask) {
        this.punishTask = punishTask;
    }

    public String getPunishRed() {
        return punishRed;
    }

    public void setPunishRed(String punishRed) {
        this.punishRed = punishRed;
    }

    /**
     * Each entry holds three ints that default to 0; nothing here links an entry's id to the outer
     * reply or orders the list by point.
     */
    public static class AgentExtra {
        /**
         * id : 1121
         * point : 10
         * extraRate : 5
         */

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

    /**
     * Returns the stored list itself, so any change a caller makes to it is seen by every later
     * getAgentExtra call.
     */
    public ArrayList<AgentExtra> getAgentExtra() {
        return agentExtra;
    }

    public void setAgentExtra(ArrayList<AgentExtra> agentExtra) {
        this.agentExtra = agentExtra;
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
