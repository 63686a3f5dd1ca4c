/*
 * Merges a socket ActionUpdate into the user cached in MemoryModel. Rank-style numbers overwrite
 * the cached value only when they are above zero, and niceUid only when non-empty. The remaining
 * fields overwrite whenever the raw JSON contains their key. Changes that set isNeedSet store the
 * user back and post EVENT_USER_INFO_MODIFY_AND_UPDATE, while a money change posts its own
 * EVENT_MONEY_REFRESH. Any exception is reported through CrashReport instead of being thrown.
 */
package com.fenrora.quqianshou.util;

import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class UserUpdateUtils {

    public static void updateUser(ActionUpdate result, JSONObject json) {
        if (result == null) return;
        try {
            EnterHall.User user = MemoryModel.getInstance().getUser();
            if (user == null) return;
            boolean isNeedSet = false;
            // With the > 0 checks, a zero in the update can never clear these four values.
            if (result.getVipRank() > 0) {//尊享等级
                user.setVipRank(result.getVipRank());
                isNeedSet = true;
            }
            if (result.getRankTagId() > 0) {//头像框
                user.setRankTagId(result.getRankTagId());
                isNeedSet = true;
            }
            if (result.getRankMedalId() > 0) {//聊天标签
                user.setRankMedalId(result.getRankMedalId());
                isNeedSet = true;
            }
            if (result.getRankDanmuId() > 0) {//弹幕
                user.setRankDanmuId(result.getRankDanmuId());
                isNeedSet = true;
            }
            if (FormatUtil.isNotEmpty(result.getNiceUid())) {
                user.setNiceUid(result.getNiceUid());
                isNeedSet = true;
            }
            // These fields are keyed on the JSON's keys, so a zero or empty value sent by the
            // server is still applied. Setting loverConfigId does not set isNeedSet, so on its own
            // it triggers no save or event.
            if (isFilterUpdate(json, "loverConfigId")) {
                user.setLoverConfigId(result.getLoverConfigId());
            }
            // A money change posts the refresh event at once and does not mark the user for the
            // info-update event.
            if (isFilterUpdate(json, "moneyOld")) {
                user.setMoneyOld(result.getMoneyOld());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MONEY_REFRESH));
            }
            if (isFilterUpdate(json, "vipAlias")) {
                user.setVipAlias(result.getVipAlias());
                isNeedSet = true;
            }
            if (isFilterUpdate(json, "vipEnter")) {
                user.setVipEnter(result.getVipEnter());
                isNeedSet = true;
            }
            if (isNeedSet) {
                MemoryModel.getInstance().setUser(user);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_USER_INFO_MODIFY_AND_UPDATE));
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * True whenever the key is present, even with a JSON null value, and false when json is null.
     */
    public static boolean isFilterUpdate(JSONObject json, String key) {
        return json != null && json.has(key);
    }
}
