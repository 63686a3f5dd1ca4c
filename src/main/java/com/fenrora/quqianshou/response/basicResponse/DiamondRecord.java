/*
 * Holds a list of records, each with a long time, an int amount, an int type and an int
 * leftAmount.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

/**
 * 钻石记录
 */
public class DiamondRecord {

    public List<RecordBean> records;

    public static class RecordBean {

        public long time;
        public int amount;
        public int type;
        public int leftAmount;
    }
}
