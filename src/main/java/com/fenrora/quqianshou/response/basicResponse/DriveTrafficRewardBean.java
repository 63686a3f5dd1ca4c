/*
 * Holds a content string and a list of rewards, each reward an icon and a name. Nothing here can
 * be changed by app code.
 */
package com.fenrora.quqianshou.response.basicResponse;

import java.util.List;

public class DriveTrafficRewardBean {
    private String content;
    private List<DriveTrafficBean> rewards;

    public String getContent() { return content; }
    public List<DriveTrafficBean> getRewards() { return rewards; }

    public static class DriveTrafficBean {
        private String icon;
        private String name;

        public String getIcon() { return icon; }
        public String getName() { return name; }
    }
}
