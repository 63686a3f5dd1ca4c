/*
 * Carries an error code and a list of PointRecord entries, each with a type, a signed amount
 * string, a buyer uid string and a long time, all plain stored values.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class PointRecordResponse {

    /**
     * error : 0
     * records : [{"type":0,"amount":"-100","buyUid":"","time":"24513453000"},{"type":1,"amount":"+999","buyUid":"","time":"24513453000"}]
     */

    private int error;
    private ArrayList<PointRecord> records;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public ArrayList<PointRecord>getRecords() {
        return records;
    }

    public void setRecords(ArrayList<PointRecord>records) {
        this.records = records;
    }

    /**
     * An inner class, not a static one, so each PointRecord needs an enclosing PointRecordResponse
     * and is created as response.new PointRecord().
     */
    public class PointRecord {
        /**
         * type : 0
         * amount : -100
         * buyUid :
         * time : 24513453000
         */

        private int type;
        /**
         * amount keeps its sign as text, as in the samples -100 and +999; Integer.parseInt accepts
         * both forms and gives -100 and 999.
         */
        private String amount;
        private String buyUid;
        private long time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBuyUid() {
            return buyUid;
        }

        public void setBuyUid(String buyUid) {
            this.buyUid = buyUid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
