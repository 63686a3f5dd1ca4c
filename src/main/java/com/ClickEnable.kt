package com

import android.view.View
import java.util.WeakHashMap

private val lastClickTimes = WeakHashMap<View, Long>()

/**
 * Lazy-click gate of OnLazyClickListener: a click passes unless the same view passed one less than
 * 500 ms ago.
 */
fun clickEnable(v: View): Boolean {
    val now = System.currentTimeMillis()
    val last = lastClickTimes[v]
    if (last != null && now - last < 500L) return false
    lastClickTimes[v] = now
    return true
}
