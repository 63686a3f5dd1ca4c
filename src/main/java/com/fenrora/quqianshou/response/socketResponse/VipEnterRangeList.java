/*
 * Status response exposing its VipEnterBean list as the public field vipEnterRange, without
 * accessors.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

import java.util.List;

public class VipEnterRangeList extends BaseStatusResponse {
    public List<VipEnterBean> vipEnterRange;
}
