/*
 * Shows level, teenage-mode and reminder popups on a given activity through DialogHelper, using
 * server config flags and per-user keys from MemoryModel and Preference to decide whether each one
 * appears. Each method returns quietly on null input and logs any exception via KLog instead of
 * throwing, so a failed popup never interrupts its caller.
 */
package com.fenrora.quqianshou.util;

import android.app.Activity;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.NiceAccountBean;
import com.fenrora.commonlibrary.bean.RemindMsgBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.dialog.DragCardCombineDialog;
import com.fenrora.quqianshou.dialog.LevelNoticeDialog;
import com.fenrora.quqianshou.dialog.LevelUpgradeDialog;
import com.fenrora.quqianshou.dialog.MaxLevelPrizeDialog;
import com.fenrora.quqianshou.dialog.OpenTeenageDialog;
import com.fenrora.quqianshou.dialog.RemindCommonDialog;
import com.fenrora.quqianshou.module.activity.TeenageOpenResultActivity;
import com.fenrora.quqianshou.util.helper.DialogHelper;

public class NiceAccountDialogUtils {

    /**
     * 显示xq养成系弹框
     */
    public static void showNiceAccountDialog(Activity topActivity, NiceAccountBean data) {
        // Both arguments are required; nothing is shown or stored otherwise.
        if (data == null || topActivity == null) {
            return;
        }
        try {
            DialogHelper.showDialogFrag(topActivity, LevelUpgradeDialog.newInstance(data));
            // Stored only after showing succeeds, since an exception from the dialog skips this
            // line.
            MemoryModel.getInstance().setNiceAccountBean(data);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }


    /**
     * 降级提示
     *
     * @param topActivity
     * @param config
     */
    public static void showLevDialog(Activity topActivity, ConfigResponse config) {
        try {
            if (config != null) {
                // A non-positive countdown triggers the notice, unless the per-user
                // "_level_notice" flag is already true; this method only reads that flag and never
                // sets it.
                if (config.getRankCountDown() <= 0) {
                    //已经弹窗了 不再弹出  降级
                    String key = UserManager.getUid() + "_level_notice";
                    boolean isNoticeState = MemoryModel.getInstance().getBooleanValue(key);
                    if (!isNoticeState) {
                        //显示升级的降级信息
                        if (topActivity != null) {
                            DialogHelper.showDialogFrag(topActivity, LevelNoticeDialog.newInstance());
                        }
                    }
                }
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }


    /**
     * 开启青少年模式
     *
     * @param topActivity
     * @param config
     */
    public static void showOpenTeenageDialog(Activity topActivity, ConfigResponse config) {
        if (topActivity == null || config == null) return;
        try {
            // Status 1 sends the user straight to the result screen and skips the daily dialog.
            if (config.getNonageStatus() == 1) {
                TeenageOpenResultActivity.start(topActivity);
                return;
            }
            //用于控制开启青少年模式的开关
            if (!config.isTeenageSwitch()) {
                return;
            }
            // Per-user key holding the time the dialog was last shown.
            String key = "key_teenage_mode_time" + UserManager.getUid();
            //每天显示一次
            long timeMillis = Preference.getLong(topActivity, key);
            //是否同一天
            boolean isSameDay = FormatUtil.isSameDay(System.currentTimeMillis(), timeMillis);
            if (isSameDay) return;
            // The time is saved before showing, so the dialog counts as shown for the day even if
            // showing then fails.
            Preference.saveLong(topActivity, key, System.currentTimeMillis());
            DialogHelper.showDialogFrag(topActivity, OpenTeenageDialog.newInstance());
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }


    /**
     * 显示公共样式的xq养成系弹框
     */
    public static void showCommonActiveDialog(Activity topActivity, RemindMsgBean data) {
        if (data == null) return;
        try {
            // Branches are checked in order and only the first matching type is shown; the toast
            // needs no activity, while every dialog type requires one.
            if (data.isToastType()) {
                ToastUtil.show(data.getContent(), data.getSustainTime());
            } else if (data.isDialogType()) {
                if (topActivity == null) return;
                DialogHelper.showDialogFrag(topActivity, RemindCommonDialog.newInstance(data));

            } else if (data.isCnYearDialogType()) {
                if (topActivity == null) return;
                DialogHelper.showDialogFrag(topActivity, DragCardCombineDialog.newInstance(data));
            } else if (data.isLevelPrizeType()) {
                if (topActivity == null) return;
                DialogHelper.showDialogFrag(topActivity, MaxLevelPrizeDialog.newInstance(data));
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }
}
