/*
 * Holds one activity configuration and a list of records.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class HitPumpkinBean {

    public ActivityConfigDTO activityConfig;
    public List<RecordsDTO> records;

    public static class ActivityConfigDTO {
        /**
         * These boxed Integer and Long fields stay null when absent rather than becoming 0.
         * Unboxing one without a null check throws NullPointerException.
         */
        public Integer id;
        public String type;
        public String startTime;
        public String endTime;
        public String icon;
    }

    public static class RecordsDTO {
        public Integer uid;
        public String nickName;
        public Long time;
        public Integer rewardId;
        public Integer rewardAmount;
    }
}
