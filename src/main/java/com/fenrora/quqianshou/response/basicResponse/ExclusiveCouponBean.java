package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

/**
 * 专属福利
 */
public class ExclusiveCouponBean extends BaseStatusResponse {
}
