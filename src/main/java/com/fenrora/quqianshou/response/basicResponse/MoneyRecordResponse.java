/*
 * Holds a money record reply: an error code, a list of Records entries, income totals, withdrawal
 * figures, an exchange flag, and VIP reward amounts with an end time. Each Records entry carries a
 * type, amount, related uid, remaining amount, time, fee, bill status, names, an icon, gift
 * details and withRange. Values are only stored and returned. The one behaviour is the pair of
 * toString methods, where the outer one prints records through each entry's own toString.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class MoneyRecordResponse {

    /**
     * error : 0
     * records : [{"type":"5","amount":"1000000","relateUid":"123456","leftAmount":"103442","time":"24513453000"},{"type":"10","amount":"2000000","leftAmount":"100442","time":"24513453131"},{"type":"7","amount":"2151","relateUid":"123456","leftAmount":"1000","time":"24512153000"},{"type":"9","amount":"3414","relateUid":"123456","leftAmount":"1414","time":"24413453000"}]
     * totalIncome : 5671921
     * monthIncome : 34822
     */

    private int error;
    /**
     * Stays null until setRecords runs; toString then prints records=null rather than failing,
     * because string concatenation turns null into that text.
     */
    private ArrayList<Records> records;
    /**
     * totalIncome is a long, while monthIncome and the withdrawal and VIP reward amounts are ints,
     * whose largest value is 2147483647.
     */
    private long totalIncome;
    private int monthIncome;
    private boolean forbidWithdraw;
    private int withdrawMonth;
    private int withdrawAll;
    private boolean exchange;
    private int vipRewardTotal;
    private int vipReward;
    /**
     * vipRewardEndTime is a long, as is Records.time. The sample time 24513453000 is above the int
     * maximum of 2147483647, so these times cannot be narrowed to int.
     */
    private long vipRewardEndTime;

    public boolean isForbidWithdraw() {
        return forbidWithdraw;
    }

    public void setForbidWithdraw(boolean forbidWithdraw) {
        this.forbidWithdraw = forbidWithdraw;
    }

    public int getWithdrawMonth() {
        return withdrawMonth;
    }

    public void setWithdrawMonth(int withdrawMonth) {
        this.withdrawMonth = withdrawMonth;
    }

    public int getWithdrawAll() {
        return withdrawAll;
    }

    public void setWithdrawAll(int withdrawAll) {
        this.withdrawAll = withdrawAll;
    }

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

    /**
     * Covers only error, records, totalIncome and monthIncome, and wraps the last two in quotes
     * even though they are numbers. With the sample values it yields totalIncome='5671921',
     * monthIncome='34822'.
     */
    @Override
    public String toString() {
        return "MoneyRecordResponse{" +
               "error=" + error +
               ", records=" + records +
               ", totalIncome='" + totalIncome + '\'' +
               ", monthIncome='" + monthIncome + '\'' +
               '}';
    }

    /**
     * An inner class, not a static one, so each Records entry belongs to an enclosing
     * MoneyRecordResponse; outside code creates one as response.new Records().
     */
    public class Records {

        /**
         * type : 5
         * amount : 1000000
         * relateUid : 123456
         * leftAmount : 103442
         * time : 24513453000
         */

        private int type;
        private int amount;
        private String relateUid;
        private String leftAmount;
        private long time;
        /**
         * fee, billStatus and the fields after them are missing from the sample above, and they
         * default to 0 or null when unset.
         */
        private int fee;
        private int billStatus;
        private String nickName;
        private String name;
        private String icon;
        private int giftId;
        private int giftAmount;
        private int withRange;

        public int getWithRange() {
            return withRange;
        }

        public void setWithRange(int withRange) {
            this.withRange = withRange;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getBillStatus() {
            return billStatus;
        }

        public void setBillStatus(int billStatus) {
            this.billStatus = billStatus;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public int getGiftAmount() {
            return giftAmount;
        }

        public void setGiftAmount(int giftAmount) {
            this.giftAmount = giftAmount;
        }

        /**
         * Prints five fields, type, amount, relateUid, leftAmount and time, each in quotes. It
         * leaves out fee, billStatus, the names, icon, gift fields and withRange, so the outer
         * toString shows only those five per entry.
         */
        @Override
        public String toString() {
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

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<Records> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<Records> records) {
        this.records = records;
    }

    public long getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(long totalIncome) {

        this.totalIncome = totalIncome;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }
}
