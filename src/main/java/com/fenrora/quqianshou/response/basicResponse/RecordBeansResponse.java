/*
 * A beans ledger: an error code, the overall and today's bean counts as longs, and a list of
 * RecordBean entries.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class RecordBeansResponse {
    private int error;
    private long beans;
    private long todayBeans;
    private ArrayList<RecordBean> records;

    public int getError() { return error; }
    public long getBeans() { return beans; }
    public long getTodayBeans() { return todayBeans; }
    public ArrayList<RecordBean> getRecords() { return records; }

    /**
     * Each entry's amount is an int, while the totals above are longs.
     */
    public static class RecordBean {
        private int type;
        private int amount;
        private long time;

        public int getType() { return type; }
        public int getAmount() { return amount; }
        public long getTime() { return time; }
    }
}
