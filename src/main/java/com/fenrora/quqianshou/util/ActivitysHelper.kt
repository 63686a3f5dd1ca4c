/*
 * Maps a numeric activity id to one of eight fixed task texts, and reads card images, gift ids and
 * VIP entry effects from the shared MemoryModel config. Gift lookups fall back to fixed ids when
 * the config is missing or not positive.
 */
package com.fenrora.quqianshou.util

import com.fenrora.quqianshou.response.socketResponse.VipEnterBean

/**
 *活动配置助手
 */
object ActivitysHelper {
    private val strs = arrayOf("摇花手", "性感热舞", "唱一首歌", "么么哒", "深蹲20个", "大摆锤", "口红画脸", "动感光波")

    /**
     * Parallel to strs: index i here pairs with strs[i], so both arrays must keep the same length
     * and order.
     */
    private val ids = arrayOf(1, 2, 3, 4, 5, 6, 7, 8)

    /**
     * 获取幸运结果下标，找不到返回-1
     */
    fun getLuckResultIndex(id: Int?): Int {
        var position = -1

        // A null id or an unknown id such as 9 leaves -1; id 3 is found and indexOf gives index 2.
        ids.firstOrNull { null != id && it == id }?.let { id1 ->
            position = ids.indexOf(id1)
        }

        return position
    }

    fun getLuckResultStr(id: Int?): String? {
        val idx = getLuckResultIndex(id)

        return if (idx != -1) {
            strs[idx]
        } else null
    }

    /**
     * 根据id获取配置的卡片消息图片
     */
    fun getMessageImgById(id: String?): String? {
        var imgStr: String? = null
        MemoryModel.getInstance().msgConfig?.cnyearCards?.firstOrNull {
            id == it.id.toString()
        }?.let {
            imgStr = it.messageImg
        }
        return imgStr
    }

    /**
     * 获取房间直播推荐礼物
     */
    fun getRoomPreferGiftId(): Int {
        MemoryModel.getInstance().msgConfig?.let {
            // A configured value of 0 or less also falls back to 397, the same as a missing
            // config.
            return if (it.roomPreferGiftId > 0) it.roomPreferGiftId else 397
        }
        return 397
    }

    /**
     * 获取配置的房间感兴趣礼物，未配置时默认389
     */
    fun getRoomInterestGiftId(): Int {
        MemoryModel.getInstance().msgConfig?.let {
            return if (it.roomInterestGiftId > 0) it.roomInterestGiftId else 389
        }
        return 389
    }

    //获取专属坐骑配置
    fun getVipEnterById(effectId: String?): VipEnterBean? {
        var vipEnterBean: VipEnterBean? = null
        // Only the first match is returned; a null list or no match gives null.
        MemoryModel.getInstance().ownVipEnters?.filter {
            effectId == it.effectId
        }?.let {
            if (it.isNotEmpty()) {
                vipEnterBean = it[0]
            }
        }
        return vipEnterBean
    }
}
