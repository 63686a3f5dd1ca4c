/*
 * Log of group operations. Each entry has an int type, the names of the one who acted and the one
 * acted on, an avatar, a gender and a createTime.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.ArrayList;

public class GroupLogResponse {
    private int error;
    private ArrayList<OperateList> operateList;

    public int getError() { return error; }
    public ArrayList<OperateList> getOperateList() { return operateList; }

    public static class OperateList {
        private int type;
        private String operateName;
        private String operatedName;
        private String avatar;
        private int gender;
        private long createTime;
        /**
         * showTime starts false and is the only writable field. setShowTime lets list code mark
         * which rows display their time.
         */
        private boolean showTime;

        public int getType() { return type; }
        public String getOperateName() { return operateName; }
        public String getOperatedName() { return operatedName; }
        public String getAvatar() { return avatar; }
        public int getGender() { return gender; }
        public long getCreateTime() { return createTime; }
        public boolean isShowTime() { return showTime; }
        public void setShowTime(boolean showTime) { this.showTime = showTime; }
    }
}
