/*
 * Wraps one EnterRoom.Speaker under emceeInfo, with a plain getter and setter and no null
 * handling.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class EmceeInfoBean {

    private EnterRoom.Speaker emceeInfo;

    public EnterRoom.Speaker getEmceeInfo() {
        return emceeInfo;
    }

    public void setEmceeInfo(EnterRoom.Speaker emceeInfo) {
        this.emceeInfo = emceeInfo;
    }
}
