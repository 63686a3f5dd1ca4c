/*
 * Status response wrapping one nested TaskInfosBean. Its money, total and discount values are
 * strings, so callers must parse them before doing any arithmetic.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

/**
 * 抽卡bean
 */
public class DrawCardBean extends BaseStatusResponse {

    public TaskInfosBean taskInfos;

    public static class TaskInfosBean {

        public String shareId;
        public int disType;
        public String withdrawMoney;
        public String discountMoney;
        public String total;
        public  String discount;
    }
}
