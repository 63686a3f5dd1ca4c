/*
 * Maps activity tails between numeric uids, activity names, worn-tail names and levels, and reads
 * the nested activityTailInfos map on a GuardBean. That map is keyed by activity name. Each
 * non-string value is an inner map keyed by an info key, whose entries are plain strings or
 * objects that are passed through the shared gson into GuardBean.InfosBean. The uid lookups are
 * fixed tables. getWearNameByUid and getUidNameByWear invert each other for uids 1 to 6 only.
 */
package com.fenrora.quqianshou.module.part3

import com.google.gson.GsonBuilder
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.internal.LinkedTreeMap
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.basicResponse.GuardBean

/**
 * describe:尾巴管理
 */
object TailHelper {

    /**
     * These are the activity names the uid tables return; a worn-tail name is one of them plus
     * "_1" or "_2".
     */
    const val ACTIVITY_TAIL_NEW_YEAR: String = "2023goddess"
    const val ACTIVITY_TAIL_FOOL_SPRING: String = "2023foolSpring"
    const val ACTIVITY_TAIL_JANUARY: String = "2023january"
    const val ACTIVITY_TAIL_LOVE: String = "2023newYear4"
    const val ACTIVITY_TAIL_2024_NEWYEAR: String = "2024newyear"
    const val ACTIVITY_TAIL_2024_QIXI: String = "2024qixi"
    const val ACTIVITY_TAIL_2024_QIXI_2= "2024qixi-2"

    /**
     * Reads the inner entries of activityTailInfos. That untyped map holds JSON numbers as
     * doubles; whole ones are written back as longs, so an endTime of 1735689600000 is read as
     * "1735689600000", not "1.7356896E12".
     */
    private val gson = GsonBuilder().registerTypeAdapter(Double::class.javaObjectType,
        JsonSerializer<Double> { d, _, _ -> JsonPrimitive(if (d % 1 == 0.0) d.toLong() else d) }).create()

    /**
     * 根据等级获取活动尾巴名称
     */
    fun getActiveYearNameByLevel(level: Int): String {
        // Levels 9 and 10 get the two qixi tails; every other level, including 0 and negatives,
        // falls back to ACTIVITY_TAIL_2024_NEWYEAR.
        return when (level) {
            9 -> ACTIVITY_TAIL_2024_QIXI
            10 -> ACTIVITY_TAIL_2024_QIXI_2
            else -> {
                ACTIVITY_TAIL_2024_NEWYEAR
            }
        }
    }

    //提取所有活动尾巴
    fun loadActivityActiveTail(guardBean: GuardBean): HashMap<String, String> {
        val map = HashMap<String, String>()
        val activityTailInfos = guardBean.activityTailInfos
        if (!CommonHelper.isEmpty(activityTailInfos)) {
            for (key in activityTailInfos.keys) {
                val value = activityTailInfos[key]
                if (value != null) {
                    // A string at the activity level has no inner entries, so it adds nothing to
                    // the result.
                    if (value is String) continue
                    // Any non-string value must be a LinkedTreeMap, which is what Gson builds for
                    // a JSON object in an untyped map; any other type makes this cast throw.
                    val list = value as LinkedTreeMap<*, *>
                    for (infoKey in list.keys as Set<String>) {
                        val infoObj = list[infoKey]
                        if (infoObj != null) {
                            if (infoObj is String) {
                                // Keys join the activity name and the inner key with "_", so
                                // activity "2024qixi" with inner key "8" gives "2024qixi_8". A
                                // string entry is stored as it is, and an object entry contributes
                                // its endTime.
                                map["${key}_${infoKey}"] = infoObj
                            } else {
                                // Turning the untyped inner object into a tree and reading it back
                                // maps its fields onto InfosBean.
                                val bean = gson.fromJson(gson.toJsonTree(infoObj), GuardBean.InfosBean::class.java)
                                map["${key}_${infoKey}"] = bean.endTime
                            }
                        }
                    }
                }
            }
        }
        return map
    }

    /**
     * 根据uid获取对应的昵称
     */
    fun getLoveNickNameByUid(guardBean: GuardBean, uid: String?): String {
        if (FormatUtil.isEmpty(uid)) {
            return ""
        }
        val activityTailInfos = guardBean.activityTailInfos
        if (!CommonHelper.isEmpty(activityTailInfos)) {
            // Activities are searched in the map's iteration order, and the first object entry
            // whose inner key equals uid supplies the nickName. String entries are never matched,
            // and no match returns an empty string.
            for (key in activityTailInfos.keys) {
                val value = activityTailInfos[key]
                if (value != null) {
                    if (value is String) continue
                    val list = value as LinkedTreeMap<*, *>
                    for (infoKey in list.keys as Set<String>) {
                        val infoObj = list[infoKey]
                        if (infoObj != null && infoObj !is String) {
                            val bean = gson.fromJson(gson.toJsonTree(infoObj), GuardBean.InfosBean::class.java)
                            if (uid!! == infoKey) {
                                return bean.nickName
                            }
                        }
                    }
                }
            }
        }
        return ""
    }

    /**
     * 判断是否拥有该活动尾巴
     */
    fun isHaveActive(guardBean: GuardBean, activeName: String?): Boolean {
        if (FormatUtil.isEmpty(activeName)) {
            return false
        }
        val map = guardBean.activityTailInfos
        // The check only asks whether activeName is a top-level key; the value under that key is
        // not inspected.
        for (key in map.keys) {
            if (key == activeName) {
                return true
            }
        }
        return false
    }

    /**
     * 根据uid获取佩戴的tail名称
     */
    fun getWearNameByUid(uid: String?): String {
        if (FormatUtil.isEmpty(uid)) {
            return ""
        }
        var wear = ""
        // Uids 1 to 6 map to an activity name plus "_1" or "_2"; any other uid, including 7 to 9,
        // yields an empty string.
        when (uid) {
            "1" -> wear = ACTIVITY_TAIL_JANUARY + "_1"
            "2" -> wear = ACTIVITY_TAIL_JANUARY + "_2"
            "3" -> wear = ACTIVITY_TAIL_NEW_YEAR + "_1"
            "4" -> wear = ACTIVITY_TAIL_NEW_YEAR + "_2"
            "5" -> wear = ACTIVITY_TAIL_FOOL_SPRING + "_1"
            "6" -> wear = ACTIVITY_TAIL_FOOL_SPRING + "_2"
        }
        return wear
    }

    /**
     * 根据uid获取尾巴等级
     */
    fun getTailLevelByUid(uid: String?): String {
        if (FormatUtil.isEmpty(uid)) {
            return ""
        }
        // Uids 1, 3 and 5 are level "1", and 2, 4 and 6 to 9 are level "2". Any other uid is
        // returned as its own level, so "12" gives "12".
        return when (uid) {
            "1" -> "1"
            "2" -> "2"
            "3" -> "1"
            "4" -> "2"
            "5" -> "1"
            "6" -> "2"
            "7" -> "2"
            "8"->"2"
            "9"->"2"
            else -> uid!!
        }
    }

    /**
     * 根据uid获取活动名称
     */
    fun getActiveNameByUid(uid: String?): String {
        if (FormatUtil.isEmpty(uid)) {
            return ""
        }
        // Uids 1 to 6 pair up on one activity each, for example 1 and 2 give
        // ACTIVITY_TAIL_JANUARY. Uids 7 to 9 each have their own, and any unlisted uid falls back
        // to ACTIVITY_TAIL_LOVE.
        return when (uid) {
            "1" -> ACTIVITY_TAIL_JANUARY
            "2" -> ACTIVITY_TAIL_JANUARY
            "3" -> ACTIVITY_TAIL_NEW_YEAR
            "4" -> ACTIVITY_TAIL_NEW_YEAR
            "5" -> ACTIVITY_TAIL_FOOL_SPRING
            "6" -> ACTIVITY_TAIL_FOOL_SPRING
            "7" -> ACTIVITY_TAIL_2024_NEWYEAR
            "8" -> ACTIVITY_TAIL_2024_QIXI
            "9" -> ACTIVITY_TAIL_2024_QIXI_2
            else -> ACTIVITY_TAIL_LOVE
        }
    }

    /**
     * 根据佩戴的tail名称获取uid
     */
    fun getUidNameByWear(wear: String?): String {
        if (FormatUtil.isEmpty(wear)) {
            return ""
        }
        var uid = ""
        // A wear value of ACTIVITY_TAIL_NEW_YEAR + "_2" gives "4"; names outside the six listed
        // give an empty string.
        when (wear) {
            ACTIVITY_TAIL_NEW_YEAR + "_1" -> uid = "3"
            ACTIVITY_TAIL_NEW_YEAR + "_2" -> uid = "4"
            ACTIVITY_TAIL_JANUARY + "_1" -> uid = "1"
            ACTIVITY_TAIL_JANUARY + "_2" -> uid = "2"
            ACTIVITY_TAIL_FOOL_SPRING + "_1"-> uid = "5"
            ACTIVITY_TAIL_FOOL_SPRING + "_2"-> uid = "6"
        }
        return uid
    }
}
