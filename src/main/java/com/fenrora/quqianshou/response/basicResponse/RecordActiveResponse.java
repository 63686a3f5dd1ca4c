/*
 * An activity history: an error code, two int totals named activeAdd and activeBase, and a list of
 * ActiveBean entries, each with a type, an amount and a long time.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class RecordActiveResponse {
    private int error;
    private int activeAdd;
    private int activeBase;
    private ArrayList<ActiveBean> records;

    public int getError() { return error; }
    public int getActiveAdd() { return activeAdd; }
    public int getActiveBase() { return activeBase; }
    public ArrayList<ActiveBean> getRecords() { return records; }

    /**
     * Has the same shape as RecordBeansResponse.RecordBean but is a separate type.
     */
    public static class ActiveBean {
        private int type;
        private int amount;
        private long time;

        public int getType() { return type; }
        public int getAmount() { return amount; }
        public long getTime() { return time; }
    }
}
