/*
 * Status bar height in pixels, from the framework's status_bar_height dimen looked up by name; 0
 * when that resource isn't found.
 */
package com.dorrato.library.util;

import android.content.Context;

public class PerUiUtils {

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
