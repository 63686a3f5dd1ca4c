/*
 * Holds an error code, the ints onlineTime, target1, target2 and income, the flag reward, and a
 * list of FreezeBean entries; every field is getter-only except roomType, which has only a setter.
 * Each FreezeBean carries a date string, two int conditions, a long createTime and a selected flag
 * that is false by default and can be changed through its setter.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

public class OnlineInfoResponse {
    private int error;
    private String roomType;
    private int onlineTime;
    private int target1;
    private int target2;
    private int income;
    private boolean reward;
    /**
     * freezes is null when nothing filled it.
     */
    private List<FreezeBean> freezes;

    public int getError() { return error; }
    public void setRoomType(String roomType) { this.roomType = roomType; }
    public int getOnlineTime() { return onlineTime; }
    public int getTarget1() { return target1; }
    public int getTarget2() { return target2; }
    public int getIncome() { return income; }
    public boolean isReward() { return reward; }
    public List<FreezeBean> getFreezes() { return freezes; }

    public static class FreezeBean {
        private String date;
        private int condition1;
        private int condition2;
        private long createTime;
        private boolean selected;

        public String getDate() { return date; }
        public int getCondition1() { return condition1; }
        public int getCondition2() { return condition2; }
        public long getCreateTime() { return createTime; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
