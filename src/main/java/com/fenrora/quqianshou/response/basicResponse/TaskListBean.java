/*
 * Status response with two public lists, daily task entries and share entries, whose fields are
 * read directly since neither nested class has accessors.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class TaskListBean extends BaseStatusResponse {
    public List<DailyTasksBean> dailyTaskInfos;
    public List<ShareInfosBeans> shareInfos;

    public static class DailyTasksBean {
        public int type;
        public String icon;
        public String title;
        /**
         * count and total are strings, not numbers, so any progress arithmetic has to parse them
         * first.
         */
        public String count;
        public String total;
        public int status;
        public int reward;
        public int disType;
        /**
         * Both string lists stay null until filled.
         */
        public List<String> avatarInfos;
        public String discount;
        public String discountMoney;
        public List<String> effectReward;

        // 提现
        public String withdrawMoney;
        public String shareId;
        public int taskId;
        public String desc;

    }

    public static class ShareInfosBeans {
        public int id;
        public String img;
        public String content;
    }
}
