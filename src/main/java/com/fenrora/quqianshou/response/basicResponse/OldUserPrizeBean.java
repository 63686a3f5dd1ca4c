/*
 * Adds two boolean flags to BaseStatusResponse; both are false when never set.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.fenrora.commonlibrary.bean.BaseStatusResponse;

public class OldUserPrizeBean extends BaseStatusResponse {

    /**
     * The fields carry an is prefix that the setters drop, so setHomeReward writes isHomeReward.
     */
    private boolean isHomeReward;
    private boolean isEggReward;

    public boolean isHomeReward() {
        return isHomeReward;
    }

    public void setHomeReward(boolean homeReward) {
        isHomeReward = homeReward;
    }

    public boolean isEggReward() {
        return isEggReward;
    }

    public void setEggReward(boolean eggReward) {
        isEggReward = eggReward;
    }
}
