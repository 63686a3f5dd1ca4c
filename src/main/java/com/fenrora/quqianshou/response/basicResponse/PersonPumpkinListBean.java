/*
 * Public record list whose entries use boxed Long and Integer, so each value may be null.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class PersonPumpkinListBean {

    public List<RecordsDTO> records;

    public static class RecordsDTO {
        public Long time;
        public Integer rewardId;
        public Integer rewardAmount;
    }
}
