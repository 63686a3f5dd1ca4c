/*
 * Describes a configuration change push: type names the kind of change, and the gift lists and new
 * activity configs carry the changed data. This class never picks a list by type. Every field is
 * read and written on its own, and unset lists stay null.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;

import java.util.List;

public class OnConfigChangeBean {

    /**
     * The two constants hold the type strings to compare against with equals, since type is a
     * String.
     */
    public static final String CONFIG_CHANGE_TYPE_GIFT = "gift";

    public static final String CONFIG_CHANGE_TYPE_GIFT_NEW = "giftNew";

    //配置改变类型 目前 只有gift  giftNew
    private String type;
    //礼物配置更新
    private List<Gift> changeInfos;
    //活动新的配置
    private List<ConfigResponse.Active> activity;

    //全局礼物配置更新
    private List<Gift> changeGiftInfos;

    /**
     * This list is kept apart from changeInfos; nothing here merges the two or checks their
     * contents against each other.
     */
    public List<Gift> getChangeGiftInfos() {
        return changeGiftInfos;
    }

    public void setChangeGiftInfos(List<Gift> changeGiftInfos) {
        this.changeGiftInfos = changeGiftInfos;
    }

    public List<ConfigResponse.Active> getActivity() {
        return activity;
    }

    public void setActivity(List<ConfigResponse.Active> activity) {
        this.activity = activity;
    }

    public List<Gift> getChangeInfos() {
        return changeInfos;
    }

    public void setChangeInfos(List<Gift> changeInfos) {
        this.changeInfos = changeInfos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
