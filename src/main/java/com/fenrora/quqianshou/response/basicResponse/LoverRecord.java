/*
 * Wraps a list of LoverRecordBean entries on top of BaseStatusResponse; the field is named record
 * but its accessors are getLoverRecords and setLoverRecords.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class LoverRecord extends BaseStatusResponse {
    private List<LoverRecordBean> record;

    public List<LoverRecordBean> getLoverRecords() {
        return record;
    }

    public void setLoverRecords(List<LoverRecordBean> record) {
        this.record = record;
    }
}
