/*
 * Reads the lover-upgrade entries from the shared MemoryModel message config and answers lookups
 * against them: whether the feature is on, which gifts it uses, and each entry's head id, color,
 * title, animation path and level. Most lookups match entries by their id field with a linear
 * find, and they return null or a fallback when the config or entry is absent. isMaxLoverLevel
 * sorts that shared list in place, so later lookups and getLoverGifts see the level order. A
 * process-wide map holds one-shot values: saveTempCacheData stores them and getTempCacheData
 * returns each one once.
 */
@file:JvmName("LoverConfigManager")

package com.fenrora.quqianshou.util

import android.content.Context
import android.graphics.Color
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.LoverConfigBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R

const val TEMP_GIFT_UID_TAG = "TEMP_GIFT_UID_TAG"

private val tempCacheData: MutableMap<String, Any?> = HashMap()

/**
 * True only when the config is loaded and its loverConfig list has at least one entry.
 */
fun isLoverUpGradeOpen(): Boolean {
    val configResponse = MemoryModel.getInstance().msgConfig ?: return false
    return configResponse.loverConfig != null && configResponse.loverConfig.isNotEmpty()
}

/**
 * Keeps loverConfig order and skips entries whose giftId DataUtil cannot resolve, so the result
 * can be shorter than the config or empty, but never null.
 */
fun Context.getLoverGifts(): ArrayList<Gift> {
    val configResponse = MemoryModel.getInstance().msgConfig
    val gifts = arrayListOf<Gift>()
    configResponse?.loverConfig?.forEach {
        DataUtil.getGiftById(this, it.giftId)?.let {
            gifts.add(it)
        }
    }
    return gifts

}

/**
 * Matches on the entry's id field, not giftId; gender 1 selects headId and any other value selects
 * femaleHeadId.
 */
fun getLoverHeadIdByGiftId(id: Int?, gender: Int): String? {
    val configResponse = MemoryModel.getInstance().msgConfig
    val loverConfigBean = configResponse?.loverConfig?.find { id == it?.id }
    return if (gender == 1) {
        loverConfigBean?.headId
    } else {
        loverConfigBean?.femaleHeadId
    }
}

fun getLoverBeanByGiftId(giftId: Int?): LoverConfigBean? {
    val configResponse = MemoryModel.getInstance().msgConfig
    return configResponse?.loverConfig?.find { giftId == it?.giftId }
}

fun getLoverBeanById(id: Int?): LoverConfigBean? {
    val configResponse = MemoryModel.getInstance().msgConfig
    return configResponse?.loverConfig?.find { id == it?.id }
}

fun getLoverColorById(id: Int?, defaultColor: Int): Int {
    val configResponse = MemoryModel.getInstance().msgConfig
    val loverConfigBean = configResponse?.loverConfig?.find { id == it?.id }
        ?: return defaultColor
    // parseColor throws on a missing or malformed inviteColor, for example an empty string, and
    // the catch turns that into defaultColor; a value such as "#FF6699" is parsed normally.
    return try {
        val color = Color.parseColor(loverConfigBean.inviteColor)
        color
    } catch (e: Exception) {
        defaultColor
    }
}

fun getLoverTitleById(id: Int?): String? {
    val configResponse = MemoryModel.getInstance().msgConfig
    val loverConfigBean = configResponse?.loverConfig?.find { id == it?.id }
    // Falls back to the fixed default title when no entry matches or its name is empty.
    return if (FormatUtil.isNotEmpty(loverConfigBean?.name)) {
        loverConfigBean?.name
    } else {
        "情侣"
    }
}

fun getLoverPagById(id: Int?): String? {
    val configResponse = MemoryModel.getInstance().msgConfig
    val loverConfigBean = configResponse?.loverConfig?.find { id == it?.id }
    // Plain concatenation, so the result is never null; with no matching entry the text "null" is
    // appended.
    return Config.CND_PAG + loverConfigBean?.pag
}

fun isMaxLoverLevel(id: Int?): Boolean {
    val configResponse = MemoryModel.getInstance().msgConfig
    // Orders entries by ascending level, treating a null entry or level as 0, so the last element
    // has the highest level.
    configResponse?.loverConfig?.sortWith { o1, o2 ->
        val level1 = o1?.level ?: 0
        val level2 = o2?.level ?: 0
        when {
            level2 > level1 -> {
                -1
            }
            level2 < level1 -> {
                1
            }
            else -> {
                0
            }
        }
    }
    return try {
        // With levels [1, 3, 2] the sorted list is [1, 2, 3], so i is 2. For an empty list i
        // becomes 0, get(0) throws, and the catch returns false.
        val i =
            Math.max(configResponse?.loverConfig?.let { configResponse.loverConfig.size - 1 } ?: 0, 0)
        configResponse?.loverConfig?.get(i)?.id == id
    } catch (e: Exception) {
        false
    }
}

private fun hasCacheKey(key: String?): Boolean {
    return tempCacheData.containsKey(key)
}

// Returns the cached value once and removes it from the cache
fun getTempCacheData(key: String?): Any? {
    var data: Any? = null
    if (hasCacheKey(key)) {
        data = tempCacheData[key]
        tempCacheData.remove(key)
    }
    return data
}

fun saveTempCacheData(key: String, obj: Any?) {
    tempCacheData[key] = obj
}

fun getLoveBgById(loverId: Int): Int {
    // Ids 0 or below fall to bg_1, and every id from 4 up, for example 7, uses bg_4.
    return when {
        loverId >= 4 -> {
            R.drawable.ic_msg_love_bg_4
        }
        loverId == 3 -> {
            R.drawable.ic_msg_love_bg_3
        }
        loverId == 2 -> {
            R.drawable.ic_msg_love_bg_2
        }
        else -> {
            R.drawable.ic_msg_love_bg_1
        }
    }
}
