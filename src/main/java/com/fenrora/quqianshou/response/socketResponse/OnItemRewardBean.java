/*
 * Holds rewardTitle, bgImg, nameColor and a list of ItemsBean entries, each with a name, an icon
 * and an int count. Both classes are Serializable, but serializing fails with
 * NotSerializableException if the list object held in items is not itself serializable.
 */
package com.fenrora.quqianshou.response.socketResponse;

import java.io.Serializable;
import java.util.List;

public class OnItemRewardBean implements Serializable {
    private String rewardTitle;
    private String bgImg;
    private String nameColor;
    private List<ItemsBean> items;

    public String getRewardTitle() { return rewardTitle; }
    public String getBgImg() { return bgImg; }
    public String getNameColor() { return nameColor; }
    public List<ItemsBean> getItems() { return items; }

    public static class ItemsBean implements Serializable {
        private String name;
        private String icon;
        private int count;

        public String getName() { return name; }
        public String getIcon() { return icon; }
        public int getCount() { return count; }
    }
}
