/*
 * Holder for a code, an error and two host counters, each counter with a matching Tg field. All
 * are ints with plain getters and setters, and any unset field reads as 0. The class never
 * compares hostCount with hostCountTg or hostTime with hostTimeTg, so any such check belongs to
 * the caller.
 */
package com.fenrora.quqianshou.response.basicResponse;

public class FreeOpenResponse {

    private int code;
    private int error;
    private int hostCount;
    private int hostTime;
    private int hostCountTg;
    private int hostTimeTg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getHostCount() {
        return hostCount;
    }

    public void setHostCount(int hostCount) {
        this.hostCount = hostCount;
    }

    public int getHostTime() {
        return hostTime;
    }

    public void setHostTime(int hostTime) {
        this.hostTime = hostTime;
    }

    public int getHostCountTg() {
        return hostCountTg;
    }

    public void setHostCountTg(int hostCountTg) {
        this.hostCountTg = hostCountTg;
    }

    public int getHostTimeTg() {
        return hostTimeTg;
    }

    public void setHostTimeTg(int hostTimeTg) {
        this.hostTimeTg = hostTimeTg;
    }
}
