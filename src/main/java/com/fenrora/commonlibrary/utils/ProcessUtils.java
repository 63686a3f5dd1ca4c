/*
 * Decides whether the calling process is the app's main one by finding its process name and
 * comparing it with the package name.
 */
package com.fenrora.commonlibrary.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {

    /**
     * Whether this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcessPure(Context context) {
        // From API 28 the name comes straight from the platform; on older versions, or when that
        // name is empty, the running-process list is searched for this process id.
        String name = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        if (TextUtils.isEmpty(name)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        return context.getPackageName().equals(name);
    }
}
