/*
 * Signing status for three parties named yzh, hyg and mst. Each party has a signed flag with a
 * setter, so the client can mark it locally, and a read-only long sign time.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class AlipaySignBean {
    /**
     * error is an int code that defaults to 0 when nothing fills it.
     */
    private int error;
    private boolean yzhSign;
    private boolean hygSign;
    private boolean mstSign;
    /**
     * signTime sits apart from the three per-party times and has only a getter.
     */
    private long signTime;
    private long yzhSignTime;
    private long hygSignTime;
    private long mstSignTime;

    public int getError() { return error; }
    public boolean isYzhSign() { return yzhSign; }
    public void setYzhSign(boolean yzhSign) { this.yzhSign = yzhSign; }
    public boolean isHygSign() { return hygSign; }
    public void setHygSign(boolean hygSign) { this.hygSign = hygSign; }
    public boolean isMstSign() { return mstSign; }
    public void setMstSign(boolean mstSign) { this.mstSign = mstSign; }
    public long getSignTime() { return signTime; }
    public long getYzhSignTime() { return yzhSignTime; }
    public long getHygSignTime() { return hygSignTime; }
    public long getMstSignTime() { return mstSignTime; }
}
