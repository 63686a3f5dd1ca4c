/*
 * Holds the province and city list parsed from a bundled JSON asset. Parsing runs through
 * MainThreadExecutor.postAsync, so the data appears only some time after parseData is called.
 */
package com.fenrora.quqianshou.util

import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.CityChildBean
import com.fenrora.quqianshou.response.ProviceBean

object CityDataManager {
    private var proviceBeans: List<ProviceBean>? = null
    fun parseData() {
        // The list is assigned inside the async task; a parse failure is only logged and leaves it
        // null.
        MainThreadExecutor.postAsync {
            try {
                proviceBeans = JsonUtil.fromJson<List<ProviceBean>>(CommonHelper.getJson("second_level_address.json", BaseApplication.getInstance()),
                    object : TypeToken<List<ProviceBean?>?>() {}.type
                ) as List<ProviceBean>
            } catch (e: Exception) {
                KLog.e(e.message)
            }
        }
    }

    fun getProviceBeans(): List<ProviceBean>? {
        // The first call starts a parse but still returns the current value, which is normally
        // null.
        if (proviceBeans == null) {
            parseData()
        }
        return proviceBeans
    }

    fun getCityListByCode(name: String?): List<CityChildBean>? {
        if (FormatUtil.isEmpty(name)) return null
        if (proviceBeans == null) return null
        // The match is by province name; it returns null until parsing has finished.
        val selectPro = proviceBeans!!.firstOrNull { it.name == name }
        return selectPro?.children
    }
}
