/*
 * A read-only payment record with an int total, a status string, a failure message and createTime
 * as a long.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AlipayRecordBean {
    private int total;
    private String payStatus;
    private String failMsg;
    private long createTime;

    public int getTotal() { return total; }
    public String getPayStatus() { return payStatus; }
    public String getFailMsg() { return failMsg; }
    public long getCreateTime() { return createTime; }
}
