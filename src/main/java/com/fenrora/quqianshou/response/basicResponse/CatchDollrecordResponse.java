/*
 * Status response holding a list of records, each with a creation time, nickname, reward id,
 * reward amount and name.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class CatchDollrecordResponse extends BaseStatusResponse {

    public List<RecordListBean> recordList;

    /**
     * Static nested class, so entries can be created without an outer instance.
     */
    public static class RecordListBean {

        public long createTime;
        public String nickName;

        public int rewardAmount;

        public int rewardId;

        public String name;
    }
}
