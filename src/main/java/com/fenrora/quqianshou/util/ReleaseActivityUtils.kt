/*
 * Uses reflection to find the running ActivityThread, walk its mActivities records and null the
 * state field of the record whose activity is the given object. It relies on the ArrayMap type and
 * on the field names in the constants, and it compares activities by reference. Any reflection
 * failure is logged and swallowed, so callers never see an exception.
 */
package com.fenrora.quqianshou.util

import android.util.ArrayMap
import com.fenrora.commonlibrary.log.LogUtils

object ReleaseActivityUtils {

    private const val TAG = "ReleaseActivityUtils"
    private const val CURRENT_ACTIVITY_THREAD = "sCurrentActivityThread"
    private const val ACTIVITY_THREAD = "android.app.ActivityThread"
    private const val ACTIVITIES = "mActivities"
    private const val ACTIVITY = "activity"
    private const val STATE = "state"

    // Clears the saved state of the given activity's record in the ActivityThread via reflection
    fun callOnActivitySaveInstance(activity: Any) {
        try {
            val actThreadCls = Class.forName(ACTIVITY_THREAD)
            val currentActThreadFiled = actThreadCls.getDeclaredField(CURRENT_ACTIVITY_THREAD)
            currentActThreadFiled.isAccessible = true
            // A static field, so it is read with a null receiver.
            val actThread = currentActThreadFiled[null]
            val activities = JavaCalls.getField(actThread, ACTIVITIES)
            // If the map is not an ArrayMap, nothing is changed and nothing is logged.
            if (activities is ArrayMap<*, *>) {
                val data = activities.values
                for (r in data) {
                    val activityField = JavaCalls.getField(r, ACTIVITY)
                    if (activityField === activity) {
                        JavaCalls.setField(r, STATE, null)
                        LogUtils.log(TAG, "do MainActivity lmm protect success")
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.log(TAG, "do MainActivity lmm protect exception")
        }
    }

}
