/*
 * Holds a leave-request message: a route, a remaining time as a long and a total time as an int,
 * each with a plain getter and setter.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

public class AskForLeave extends BaseStatusResponse {
    private String route;

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    /**
     * Declared after the route accessors, which has no effect since field order does not matter;
     * both read 0 when not set.
     */
    private long askForLeaveSurplusTime;
    private int askForLeaveTime;

    public long getAskForLeaveSurplusTime() {
        return askForLeaveSurplusTime;
    }

    public void setAskForLeaveSurplusTime(long askForLeaveSurplusTime) {
        this.askForLeaveSurplusTime = askForLeaveSurplusTime;
    }

    public int getAskForLeaveTime() {
        return askForLeaveTime;
    }

    public void setAskForLeaveTime(int askForLeaveTime) {
        this.askForLeaveTime = askForLeaveTime;
    }
}
