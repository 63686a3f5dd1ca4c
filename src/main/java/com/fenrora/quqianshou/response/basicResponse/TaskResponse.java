/*
 * Holds a task listing: a code and an error value, a list of task configurations and a list of
 * per-task entries. TaskConfigs describes a task's terms (cost, reward, score, amount, days,
 * receive count), while TaskInfo repeats those terms and adds one entry's state such as status,
 * progress, creation time and end times. Nothing here links the two lists or checks them; every
 * member is a plain field with a getter and setter.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class TaskResponse {

    /**
     * code and error are separate ints and both read 0 when never set, so a default object cannot
     * be told apart from one that explicitly reports 0.
     */
    private int code;
    private int error;
    private ArrayList<TaskInfo> taskInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    /**
     * Returns the stored list itself, so adding to or clearing it changes this response; it is
     * null until set.
     */
    public ArrayList<TaskConfigs> getTaskConfigs() {
        return taskConfigs;
    }

    public void setTaskConfigs(ArrayList<TaskConfigs> taskConfigs) {
        this.taskConfigs = taskConfigs;
    }

    public ArrayList<TaskInfo> getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(ArrayList<TaskInfo> taskInfo) {
        this.taskInfo = taskInfo;
    }

    /**
     * Declared after its accessors; field order in Java has no effect on them.
     */
    private ArrayList<TaskConfigs> taskConfigs;

    public static class TaskConfigs {

        private int id;
        private String name;
        /**
         * costBeans and rewardBeans are long, so values past the int limit of 2147483647 still
         * fit.
         */
        private long costBeans;
        private long rewardBeans;
        private int activeScore;
        private int amount;
        /**
         * activeDay and taskDay are kept as strings; nothing here parses or compares them.
         */
        private String activeDay;
        private String taskDay;
        /**
         * Any int passed in is kept as given, negative included.
         */
        private int receiveCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCostBeans() {
            return costBeans;
        }

        public void setCostBeans(long costBeans) {
            this.costBeans = costBeans;
        }

        public long getRewardBeans() {
            return rewardBeans;
        }

        public void setRewardBeans(long rewardBeans) {
            this.rewardBeans = rewardBeans;
        }

        public int getActiveScore() {
            return activeScore;
        }

        public void setActiveScore(int activeScore) {
            this.activeScore = activeScore;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getActiveDay() {
            return activeDay;
        }

        public void setActiveDay(String activeDay) {
            this.activeDay = activeDay;
        }

        public String getTaskDay() {
            return taskDay;
        }

        public void setTaskDay(String taskDay) {
            this.taskDay = taskDay;
        }

        public int getReceiveCount() {
            return receiveCount;
        }

        public void setReceiveCount(int receiveCount) {
            this.receiveCount = receiveCount;
        }
    }

    /**
     * One task entry; its name, bean, score, amount and day fields mirror TaskConfigs but are
     * separate fields on a separate object, so changing one object never updates the other.
     */
    public static class TaskInfo {

        /**
         * The underscore name carries into the accessors get_id and set_id.
         */
        private String _id;
        /**
         * taskId is an int while _id is a String; the two are separate values.
         */
        private int taskId;
        /**
         * status and progress are unchecked ints: any value is stored as given.
         */
        private int status;
        private int progress;
        private long createTime;
        private String activeDay;
        private String taskDay;
        private String name;
        private long costBeans;
        private long rewardBeans;
        private int activeScore;
        private int amount;
        /**
         * reward is a long alongside rewardBeans; this class never relates the two.
         */
        private long reward;
        /**
         * activeEnd, taskEnd and createTime are longs with no unit fixed here; each reads 0 when
         * never set.
         */
        private long activeEnd;
        private long taskEnd;

        public long getReward() {
            return reward;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public long getActiveEnd() {
            return activeEnd;
        }

        public void setActiveEnd(long activeEnd) {
            this.activeEnd = activeEnd;
        }

        public long getTaskEnd() {
            return taskEnd;
        }

        public void setTaskEnd(long taskEnd) {
            this.taskEnd = taskEnd;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getCostBeans() {
            return costBeans;
        }

        public void setCostBeans(long costBeans) {
            this.costBeans = costBeans;
        }

        public long getRewardBeans() {
            return rewardBeans;
        }

        public void setRewardBeans(long rewardBeans) {
            this.rewardBeans = rewardBeans;
        }

        public int getActiveScore() {
            return activeScore;
        }

        public void setActiveScore(int activeScore) {
            this.activeScore = activeScore;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getActiveDay() {
            return activeDay;
        }

        public void setActiveDay(String activeDay) {
            this.activeDay = activeDay;
        }

        public String getTaskDay() {
            return taskDay;
        }

        public void setTaskDay(String taskDay) {
            this.taskDay = taskDay;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

    }
}
