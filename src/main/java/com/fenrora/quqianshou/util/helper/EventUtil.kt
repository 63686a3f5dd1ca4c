/*
 * Throttles repeated actions for each event id by remembering the last accepted time.
 */
package com.fenrora.quqianshou.util.helper

import java.util.HashMap

object EventUtil {
    private var timeMap: HashMap<String, Long>? = null
    fun isFastClick(eventId: String?, time: Long): Boolean {
        if (timeMap == null) {
            timeMap = HashMap<String, Long>()
        }
        val t = System.currentTimeMillis()
        // With time 500, calls at 0 and 300 ms give false then true; only accepted calls update
        // the stamp, and a null id never throttles.
        if (t - (if (timeMap?.get(eventId) != null) timeMap?.get(eventId) ?: 0L else 0L) <= time) {
            return true
        }
        if (eventId != null) {
            timeMap?.put(eventId, t)
        }
        return false
    }
}
