/*
 * Holder for an error code and a list of income records, each record holding a type, amount,
 * relateUid, leftAmount and time behind getters and setters.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class IncomeDetailResponse {

    private int error;
    /**
     * Stays null until it is set. setRecords stores the given list itself, so later changes to
     * that list show up through getRecords.
     */
    private ArrayList<IncomeDetailRecord> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<IncomeDetailRecord> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<IncomeDetailRecord> records) {
        this.records = records;
    }

    /**
     * Inner (non-static) class, so creating one with new needs an enclosing instance, as in
     * response.new IncomeDetailRecord().
     */
    public class IncomeDetailRecord {

        private int type;
        private int amount;
        private String relateUid;
        private int leftAmount;
        /**
         * time is a long, while the amounts are ints.
         */
        private long time;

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

        public int getLeftAmount() {
            return leftAmount;
        }

        public void setLeftAmount(int leftAmount) {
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
