/*
 * Flat holder for one coupon: ids, a status, limit and breaks amounts kept as strings, a total, a
 * long deadTime and a list of avatar strings.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

/**
 * 优惠卡bean
 */
public class DiscountCardBean {

    public String couponId;
    public int status;
    public String limitAmount;
    public String breaksAmount;
    public int total;
    public long deadTime;
    public String shareId;
    public List<String> avatarInfo;
}
