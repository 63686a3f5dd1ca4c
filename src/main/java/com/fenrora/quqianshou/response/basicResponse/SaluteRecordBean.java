/*
 * Status response carrying a list of records whose element type is nested in SaluteInfoBean; the
 * list stays null until set.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class SaluteRecordBean extends BaseStatusResponse {
    private List<SaluteInfoBean.RecordInfoBean> records;

    public List<SaluteInfoBean.RecordInfoBean> getRecords() {
        return records;
    }

    public void setRecords(List<SaluteInfoBean.RecordInfoBean> records) {
        this.records = records;
    }
}
