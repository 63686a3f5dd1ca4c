package com.dorrato.library.util.permissions;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class FloatPermissionUtils {

    /**
     * Whether the app may draw over other apps (always so before Android 6.0).
     */
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
