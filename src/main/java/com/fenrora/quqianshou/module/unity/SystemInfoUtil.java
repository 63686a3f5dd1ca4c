/*
 * Static helpers that check the current process, read string values from command parameter maps,
 * and look up a process name by pid.
 */
package com.fenrora.quqianshou.module.unity;

import android.app.ActivityManager;
import android.content.Context;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ProcessUtils;

import java.util.List;
import java.util.Map;

public class SystemInfoUtil {


    /**
     * The answer comes from ProcessUtils.isMainProcessPure on the context alone; pid is not
     * consulted.
     */
    public static boolean inMainProcess(Context context, int pid) {
        return ProcessUtils.isMainProcessPure(context);
    }

    /**
     * Returns 0 when the map is null, the key is absent, the value fails FormatUtil.isNotEmpty,
     * the value is not a String (the ClassCastException is caught), or the value is not a whole
     * number. For example, "42" gives 42 and "4.2" gives 0.
     */
    public static int getMoney(Map<String, Object> params, String para) {
        try {
            if (params != null && params.containsKey(para)) {
                String money = (String) params.get(para);
                if (FormatUtil.isNotEmpty(money)) {
                    return Integer.parseInt(money);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same lookup as getMoney without the number parsing; every failure case yields an empty
     * string.
     */
    public static String getMapValue(Map<String, Object> params, String para) {
        try {
            if (params != null && params.containsKey(para)) {
                String money = (String) params.get(para);
                if (FormatUtil.isNotEmpty(money)) {
                    return money;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Scans the running app processes that ActivityManager reports for a matching pid; returns
     * null when that list is null or no entry matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
