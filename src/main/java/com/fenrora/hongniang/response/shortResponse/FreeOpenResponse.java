/*
 * Holds six int values with direct getters and setters and no logic: code, error, and two host
 * counters, each paired with a Tg-suffixed counterpart.
 */
package com.fenrora.hongniang.response.shortResponse;

public class FreeOpenResponse {

    /**
     * code and error are separate fields that both start at 0. This class sets neither, so which
     * one signals a result is decided by whoever fills the object.
     */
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
