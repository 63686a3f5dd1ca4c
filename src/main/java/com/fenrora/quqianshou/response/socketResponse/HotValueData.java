/*
 * Holds a heat score as text, with a getter that never hands back an empty value.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.utils.FormatUtil;

public class HotValueData {

    /**
     * hotScore : 2188
     */

    private String hotScore;

    public String getHotScore() {
        // A score that FormatUtil.isEmpty reports as empty reads as "0". For example, "" gives "0"
        // and "2188" gives "2188".
        if (FormatUtil.isEmpty(hotScore)) {
            return "0";
        }
        return hotScore;
    }

    public void setHotScore(String hotScore) {
        this.hotScore = hotScore;
    }

}
