/*
 * Holds income totals, an exchange flag, VIP reward values and a list of Records entries. Each
 * entry carries a type, an amount, a related uid, a left amount and a time. Every field is reached
 * only through its own getter and setter. Records is an inner class, so constructing one outside
 * needs an existing MoneyRecordResponse, written as response.new Records().
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class MoneyRecordResponse {

    private int error;
    private int totalIncome;
    private int monthIncome;
    /**
     * Null until set. getRecords returns this same list object, so adding to or removing from it
     * changes this object's own records.
     */
    private ArrayList<Records> records;
    private boolean exchange;

    //会员礼包，奖励
    private int vipRewardTotal;
    private int vipReward;
    private long vipRewardEndTime;

    public boolean isExchange() {
        return exchange;
    }

    public void setExchange(boolean exchange) {
        this.exchange = exchange;
    }

    public int getVipRewardTotal() {
        return vipRewardTotal;
    }

    public void setVipRewardTotal(int vipRewardTotal) {
        this.vipRewardTotal = vipRewardTotal;
    }

    public int getVipReward() {
        return vipReward;
    }

    public void setVipReward(int vipReward) {
        this.vipReward = vipReward;
    }

    public long getVipRewardEndTime() {
        return vipRewardEndTime;
    }

    public void setVipRewardEndTime(long vipRewardEndTime) {
        this.vipRewardEndTime = vipRewardEndTime;
    }

    @Override
    public String toString() {
        // Prints only error, records, totalIncome and monthIncome, with the two incomes wrapped in
        // single quotes. With error 0, totalIncome 120, monthIncome 30 and records null, the text
        // is MoneyRecordResponse{error=0, records=null, totalIncome='120', monthIncome='30'}.
        return "MoneyRecordResponse{" +
                "error=" + error +
                ", records=" + records +
                ", totalIncome='" + totalIncome + '\'' +
                ", monthIncome='" + monthIncome + '\'' +
                '}';
    }

    public ArrayList<Records> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Records> records) {
        this.records = records;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public class Records {

        private int type;
        private int amount;
        private String relateUid;
        /**
         * leftAmount is a String while amount is an int, so arithmetic between them needs parsing
         * by the caller.
         */
        private String leftAmount;
        private long time;

        @Override
        public String toString() {
            // Every field is printed inside single quotes. A record with type 1, amount 50,
            // relateUid null, leftAmount "200" and time 0 prints Records{type='1', amount='50',
            // relateUid='null', leftAmount='200', time='0'}.
            return "Records{" +
                    "type='" + type + '\'' +
                    ", amount='" + amount + '\'' +
                    ", relateUid='" + relateUid + '\'' +
                    ", leftAmount='" + leftAmount + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getRelateUid() {
            return relateUid;
        }

        public void setRelateUid(String relateUid) {
            this.relateUid = relateUid;
        }

        public String getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(String leftAmount) {
            this.leftAmount = leftAmount;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
