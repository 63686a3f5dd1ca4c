/*
 * Carries an invite ranking result. It holds totals for the current user (income, invite count and
 * reward status), a start and end time as longs, notice strings and a list of ranked Record
 * entries. Of all these fields, only a Record's curSort can be changed after filling.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;
import java.util.List;

public class InviteRankBean {
    private int income;
    private int inviteCount;
    private int rewardStatus;
    private long startTime;
    private long endTime;
    private List<String> notice;
    private ArrayList<Record> records;

    public int getIncome() { return income; }
    public int getInviteCount() { return inviteCount; }
    public int getRewardStatus() { return rewardStatus; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public List<String> getNotice() { return notice; }
    public ArrayList<Record> getRecords() { return records; }

    public static class Record {
        private int uid;
        private String nickName;
        private String avatar;
        private int gender;
        private int income;
        private int inviteReal;
        private long createTime;
        private int curSort;
        private int real;

        /**
         * Despite the is prefix, this returns the raw int field rather than a boolean, so callers
         * compare the value themselves.
         */
        public int isReal() { return real; }
        public int getUid() { return uid; }
        public String getNickName() { return nickName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public int getIncome() { return income; }
        public int getInviteReal() { return inviteReal; }
        public long getCreateTime() { return createTime; }
        public int getCurSort() { return curSort; }
        /**
         * The only setter in the file, so a caller can overwrite the position a record was
         * delivered with.
         */
        public void setCurSort(int curSort) { this.curSort = curSort; }
    }
}
