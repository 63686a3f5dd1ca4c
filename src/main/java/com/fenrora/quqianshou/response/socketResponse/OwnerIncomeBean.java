package com.fenrora.quqianshou.response.socketResponse;

/**
 * 主播的收益 观众数
 */
public class OwnerIncomeBean {

    /**
     * ownerIncome is a long but income is an int. Values above 2147483647 fit only in the former.
     */
    public long liveTime;      //开播时间
    public long ownerIncome;  //主播收益
    public int spectatorNum; //观众数
    public int income; //我的收益  送礼的时候 需要改

}
