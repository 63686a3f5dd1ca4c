/*
 * Finds an activity by type in a supplied list and reports whether it is outside its time window,
 * and compares a stored single-love bind time with a clock-dependent limit. Both checks read the
 * current time on each call, so their results change over time.
 */
package com.fenrora.commonlibrary.manage

import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.XQRoomActive
import com.fenrora.commonlibrary.utils.CommonUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import java.util.ArrayList
import java.util.Calendar

object CommonActiveManager {
    const val ACTIVE_SINGLE_LOVE_TYPE = "2022single"
    const val ACTIVE_JANUARY = "2023january"

    fun isActiveEndByType(type: String = "", acList: ArrayList<XQRoomActive>? = ArrayList()): Boolean {
        // A blank type, an empty list or no matching type all count as ended.
        val activeBean = getActiveByType(type, acList) ?: return true
        val currentTime = System.currentTimeMillis()
        // The single-love activity ends one day early: 24 * 3600 * 1000 = 86,400,000 ms is
        // subtracted from its endTime.
        val endTime = if (activeBean.type == ACTIVE_SINGLE_LOVE_TYPE) activeBean.endTime - 24 * 3600 * 1000 else activeBean.endTime
        if (currentTime >= endTime) {
            return true
        }
        // Not yet started also returns true, so false means only that the activity is running
        // right now.
        if (currentTime <= activeBean.startTime) {
            return true
        }
        return false
    }

    fun getActiveByType(type: String = "", acList: ArrayList<XQRoomActive>? = ArrayList()): XQRoomActive? {
        if (FormatUtil.isEmpty(type)) {
            return null
        }
        if (CommonUtils.isEmpty(acList)) {
            return null
        }
        // If several entries share a type, the first one in list order wins.
        for (it in acList!!) {
            if (type == it.type) {
                return it
            }
        }
        return null
    }

    fun isHaveTimeBySingleLove(): Boolean {
        val singleName = Preference.getString(BaseApplication.getInstance(), "KEY_SINGLE_LOVE_NAME")
        if (FormatUtil.isEmpty(singleName)) {
            return false
        }
        val bindTime = Preference.getString(BaseApplication.getInstance(), "KEY_SINGLE_LOVE_BIND_TIME")
        if (FormatUtil.isEmpty(bindTime)) {
            return false
        }
        val cal = Calendar.getInstance()
        val time = System.currentTimeMillis()
        var limit = ""
        // Before 10:00 the bind time must match the formatted time of one day earlier. From 11:11
        // on it must match the formatted current time. Between 10:00 and 11:10 no limit is chosen.
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            // 当天10点之前，有前一天的记录
            limit = FormatUtil.formatTime9(time - 24 * 3600 * 1000)
        } else {
            if (cal.get(Calendar.HOUR_OF_DAY) == 11 && cal.get(Calendar.MINUTE) > 10) {
                // 当天11点10分
                limit = FormatUtil.formatTime9(time)
            }
            if (cal.get(Calendar.HOUR_OF_DAY) > 11) {
                // 当天11点后
                limit = FormatUtil.formatTime9(time)
            }
        }
        return limit == bindTime
    }
}
