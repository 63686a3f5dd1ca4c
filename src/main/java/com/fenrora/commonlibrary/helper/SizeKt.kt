/*
 * Converts between dp and pixels using the system display density, and reads the status bar and
 * navigation bar heights in pixels from framework dimension resources.
 */
package com.fenrora.commonlibrary.helper

import android.content.Context
import android.content.res.Resources

fun dp2px(dpValue: Float): Int {
    val scale: Float = Resources.getSystem().displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel, so 10dp at density 2.75 gives 27.5
    // + 0.5, which is 28.
    return (dpValue * scale + 0.5f).toInt()
}

fun px2dp(pxValue: Float): Float {
    val scale = Resources.getSystem().displayMetrics.density
    // This value is not rounded, so px2dp(dp2px(x)) may differ slightly from x.
    return pxValue / scale
}



fun Context.statusBarHeight(): Int {
    var statusBarHeight = 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when no such resource exists, which leaves the height at 0.
    if (resourceId > 0) {
        statusBarHeight = resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}

fun Context.navigationBarHeight(): Int {
    var result = 0
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    // As above, a missing resource makes the result 0.
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    return result

}
