/*
 * Reads PK skill settings and bag totals from the MemoryModel config and user data, and merges
 * newly received bag records into the cached package list. The lookups search the msgConfig lists
 * by id, level or stage and return null or a default when no config is loaded. updatePropBagData
 * saves the merged list through GiftBoxHelper, stores it in MemoryModel, and posts a refresh event
 * when star or skill-prop records were added. getOwnStar and getOwnPropSkillBagBySkillId sum that
 * same cached list, so they show the result of the last merge.
 */
@file:JvmName("PkSkillHelper")

package com.fenrora.quqianshou.module.pk

import android.content.Context

import com.fenrora.commonlibrary.bean.SkillConfigBean
import com.fenrora.commonlibrary.bean.SkillItemBean
import com.fenrora.commonlibrary.bean.SkillLevelBean
import com.fenrora.commonlibrary.bean.SkillLevelIconBean
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.helper.GiftBoxHelper
import com.fenrora.quqianshou.response.basicResponse.PackageGiftBean
import com.fenrora.quqianshou.response.basicResponse.PackageListBean
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MemoryModel

import org.greenrobot.eventbus.EventBus

import kotlin.math.ceil

/**
 * Codes compared with PackageGiftBean.type; records of SKILL_UPGRADE_TYPE are counted as stars.
 */
const val PROP_GIFT_TYPE = 1
const val SKILL_UPGRADE_TYPE = 2
const val SKILL_RELEASE_TYPE = 3

fun getSendWorldCost(): Int {
    return MemoryModel.getInstance().msgConfig?.let {
        it.worldMsgDiamond.toInt()
    } ?: 0
}

fun getSkillConfig(): List<SkillConfigBean>? {
    return MemoryModel.getInstance().msgConfig?.skillConfig
}

/**
 * Falls back to 1 when no config is loaded.
 */
fun skillStageEach(): Int {
    return MemoryModel.getInstance().msgConfig?.skillStageEach ?: 1
}

fun skillStageEachLeft(level: Int): Int {
    val skillStageEach = skillStageEach()
    // Gives the position within a stage, from 1 to skillStageEach: with 5 per stage, level 7 gives
    // 2 and level 10 gives 0, which becomes 5.
    return (level % skillStageEach()).run { if (this != 0) this else skillStageEach }
}

fun getSkillLevelIconBeanByLevel(level: Int): SkillLevelIconBean? {
    // Ceiling division gives a 1-based stage: with 5 per stage, levels 1 to 5 map to stage 1 and
    // level 6 to stage 2; level 0 maps to stage 0.
    val stage = ceil(level / skillStageEach().toDouble()).toInt()
    return MemoryModel.getInstance().msgConfig?.skillLevelIconConfig?.firstOrNull {
        it.stage == stage
    }
}

/**
 * A null id matches no entry, so the result is null.
 */
fun getSkillConfigBeanById(id: Int?): SkillConfigBean? {
    return MemoryModel.getInstance().msgConfig?.skillConfig?.firstOrNull { id != null && it.id == id }
}

fun getSkillLevelBeanById(id: Int, level: Int?): SkillLevelBean? {
    return MemoryModel.getInstance().msgConfig?.skillLevelConfig?.firstOrNull { it.id == id && it.level == level }
}

/**
 * At or above the skill's maxLevel, this returns the entry for the current level itself; below it,
 * the fall-through lookup returns the next level.
 */
fun getNextSkillLevelBeanByLevel(id: Int, level: Int): SkillLevelBean? {
    val config: MutableList<SkillConfigBean>? = MemoryModel.getInstance().msgConfig?.skillConfig
    config?.let {
        it.firstOrNull { it.id == id }?.takeIf { skillConfig ->
            skillConfig.id == id && level >= skillConfig.maxLevel
        }?.also {
            return MemoryModel.getInstance().msgConfig?.skillLevelConfig?.firstOrNull { it.id == id && it.level == level }
        }
    }

    // Takes the first higher level in list order, so the result is level+1 only if
    // skillLevelConfig is ordered by level.
    return MemoryModel.getInstance().msgConfig?.skillLevelConfig?.firstOrNull { it.id == id && it.level > level }
}

/**
 * Returns 0 when the skill is not configured and -1 if the lookup throws.
 */
private fun getSkillHigherSkillLevel(id: Int): Int {
    return try {
        val config: MutableList<SkillConfigBean>? = MemoryModel.getInstance().msgConfig?.skillConfig
        config?.firstOrNull { it.id == id }?.maxLevel ?: 0
    } catch (e: Exception) {
        -1
    }
}

fun getOwnSkillConfigById(id: Int): SkillItemBean? {
    // The filter leaves a map with at most the key id; null comes back only when the user or its
    // skills are absent.
    val skillMap = MemoryModel.getInstance().user?.skills?.filter { it.key == id }
        ?: return null
    return skillMap[id]
}

fun getOwnPropSkillBagBySkillId(id: Int): Int {
    var amount = 0
    // Adds up every skill-release record for this skillId; the result is 0 when no bag is cached.
    MemoryModel.getInstance().packageListBean?.list?.filter { it.type == SKILL_RELEASE_TYPE && id == it.skillId }?.forEach {
        amount += it.amount
    }
    return amount
}

fun updateOwnSkillData(id: Int, data: SkillItemBean?) {
    if (data != null) {
        MemoryModel.getInstance().user?.skills?.put(id, data)

        MemoryModel.getInstance().setUser(MemoryModel.getInstance().user)
    }
}

fun Context.updatePropBagData(records: List<PackageGiftBean>) {
    var changeLocalStar = false

    var packageListBean = MemoryModel.getInstance().packageListBean
    if (packageListBean == null) {
        packageListBean = PackageListBean()
    }

    // With no local list, the records are taken as they are, without merging, and the refresh
    // event is flagged even if none are star records.
    if (packageListBean.list.isNullOrEmpty()) {
        packageListBean.list = mutableListOf()
        packageListBean.list.addAll(records)
        changeLocalStar = true
    } else {
        val notStarRecords = mutableListOf<PackageGiftBean>()
        val starRecords = mutableListOf<PackageGiftBean>()
        records.forEach {
            if (it.type == SKILL_UPGRADE_TYPE || it.type == SKILL_RELEASE_TYPE) {
                starRecords.add(it)
            } else {
                notStarRecords.add(it)
            }
        }

        // Ordinary gifts are appended without merging, so repeats stay as separate entries.
        packageListBean.list?.addAll(notStarRecords)

        // Star and skill-prop records are merged into an existing entry of the same kind
        if (starRecords.isNotEmpty()) {
            changeLocalStar = true
            val toAddStarRecords = mutableListOf<PackageGiftBean>()
            // Sorting by endTime ascending (null as 0) makes the firstOrNull lookups below add to
            // the matching entry that ends earliest.
            packageListBean.list?.sortBy { it?.endTime ?: 0L }
            starRecords.forEach { newStarRecord ->
                val localStar = when (newStarRecord.type) {
                    SKILL_UPGRADE_TYPE -> {
                        packageListBean?.list?.firstOrNull { it.type == SKILL_UPGRADE_TYPE }
                    }
                    SKILL_RELEASE_TYPE -> {
                        packageListBean?.list?.firstOrNull { it.type == SKILL_RELEASE_TYPE && it.skillId == newStarRecord.skillId }
                    }
                    else -> null
                }

                if (localStar != null) {
                    localStar.amount += newStarRecord.amount
                } else {
                    // Unmatched records are added after the loop, so two new records of the same
                    // kind both stay separate.
                    toAddStarRecords.add(newStarRecord)
                }
            }
            if (toAddStarRecords.isNotEmpty()) {
                packageListBean.list?.addAll(toAddStarRecords)
            }
        }
    }

    // Written to storage before the in-memory copy is replaced.
    GiftBoxHelper.savePackageInfo(this, JsonUtil.toJson(packageListBean))
    MemoryModel.getInstance().packageListBean = packageListBean

    if (changeLocalStar) {
        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_REFRESH_OWN_DIAMOND))
    }
}


fun Context.getOwnDiamond(): Int {
    return Preference.getInt(this, "diamond")
}

fun getOwnStar(): Int {
    var amount = 0
    // Stars are the total amount across all skill-upgrade records.
    MemoryModel.getInstance().packageListBean?.list?.filter { it.type == SKILL_UPGRADE_TYPE }?.forEach {
        amount += it.amount
    }
    return amount
}
