/*
 * Tells whether the app currently holds a runtime permission; the result is true only when the
 * check reports it granted.
 */
package com.fenrora.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class OSUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
