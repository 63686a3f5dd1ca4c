/*
 * True when Build.MANUFACTURER matches one fixed name, ignoring case.
 */
package com.dorrato.library.util;

import android.os.Build;

public class DeviceUtil {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
