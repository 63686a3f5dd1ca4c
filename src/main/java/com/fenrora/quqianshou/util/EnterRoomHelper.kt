/*
 * Holds a shared, mutable room cache for random picks and removal, and plays enter-room animations
 * from a socket message. It also finds the room id of an open activity that implements the room
 * check. enterRoomPlayPag takes each asset from vipEnter or the JSON payload and builds the image
 * and text replacement lists. It plays them according to subType and returns how long the caller
 * should wait.
 */
package com.fenrora.quqianshou.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.builder.EffectAnimBuild
import com.fenrora.commonlibrary.builder.ReplaceBean
import com.fenrora.commonlibrary.helper.ConfigHelper
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.XQList
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom
import org.json.JSONObject

object EnterRoomHelper {

    // 房间缓存
    var cacheRoomList: ArrayList<XQList.RoomList>? = null

    /**
     * Shuffles a copy on each call so the pick varies. Returns the first room whose roomType is
     * not "2", or null when the cache is unset or holds only such rooms.
     */
    fun findRoomRandom(): XQList.RoomList? {
        if (cacheRoomList == null) return null
        return cacheRoomList!!.shuffled().find { it.roomType != "2" }
    }

    fun removeCacheRoomByRid(rid: String?, roomType: String?) {
        // Both fields must match, so a null rid removes only rooms whose rid is also null. Does
        // nothing while the cache is null.
        cacheRoomList?.removeAll { it.rid == rid && it.roomType == roomType }
    }

    // 入场Pag 播放
    fun enterRoomPlayPag(
        chatMessage: ChatMessage,
        jsonObject: JSONObject,
        subType: String,
        effectAnimHelper: EffectAnimHelper?,
        enterBannerAnimHelper: EffectAnimHelper?
    ): Int {
        // Fallback duration in milliseconds, returned as 6000 if anything below throws.
        var playTime = 6000
        try {
            // 可能为null
            val vipEnter = chatMessage.vipEnter
            val isCustom = jsonObject.optInt("isCustom")

            // Custom assets win only when isCustom is 1, vipEnter exists and the field is
            // non-empty. Otherwise the JSON value is used, and optString gives "" when it is
            // absent.
            val appAniPag = if (isCustom == 1 && vipEnter != null && FormatUtil.isNotEmpty(vipEnter.appAniPag)) { vipEnter.appAniPag } else { jsonObject.optString("appAniPag") }
            val appBannerPag = if (isCustom == 1 && vipEnter != null && FormatUtil.isNotEmpty(vipEnter.appBannerPag)) { vipEnter.appBannerPag } else { jsonObject.optString("appBannerPag") }
            val music = if (isCustom == 1 && vipEnter != null && FormatUtil.isNotEmpty(vipEnter.music)) { vipEnter.music } else { jsonObject.optString("music") }
            // A zero vipEnter duration falls back to the JSON pagDuration. optInt reads a missing
            // value as 0, which makes the final return 1000.
            playTime = if (isCustom == 1 && vipEnter != null && vipEnter.pagDuration != 0) { vipEnter.pagDuration } else { jsonObject.optInt("pagDuration") }
            // pag 头像 替换 参数 map
            val imgMap: String = if (isCustom == 1 && vipEnter != null && FormatUtil.isNotEmpty(vipEnter.imgMap)) { vipEnter.imgMap } else { jsonObject.optString("imgMap") }
            // pag 文本 替换 参数 map
            val textMap: String = if (isCustom == 1 && vipEnter != null && FormatUtil.isNotEmpty(vipEnter.textMap)) { vipEnter.textMap } else { jsonObject.optString("textMap") }

            //  默认 vipRank  头像信息
            val replaceBeanVipList: MutableList<ReplaceBean> = mutableListOf()
            val replaceBeanNameList: MutableList<ReplaceBean> = mutableListOf()

            // PAG 替换图片
            if (!TextUtils.isEmpty(imgMap)) {
                // imgMap maps a layer index string to "vipRank" or "avatar". For example,
                // {"2":"avatar"} puts the sender's circular avatar at index 2.
                val imgMaps = Gson().fromJson<HashMap<String, String>>(
                    imgMap,
                    object : TypeToken<HashMap<String, String>>() {}.type
                )
                for ((key, image) in imgMaps) {
                    val replaceBean = ReplaceBean()
                    when (image) {
                        "vipRank" -> {
                            val vipRankImgRes = MemoryModel.getInstance().getRankImgById(chatMessage.vipRank, true)
                            replaceBean.avatar = vipRankImgRes
                            // A non-numeric key throws here, so the call plays nothing and returns
                            // 6000 from the catch.
                            replaceBean.index = key.toInt()
                            replaceBean.circle = false
                        }
                        "avatar" -> {
                            replaceBean.avatar = chatMessage.avatar
                            replaceBean.index = key.toInt()
                            replaceBean.circle = true
                            replaceBean.gender = chatMessage.gender
                        }
                    }
                    // A bean is added even when the value matches neither case, so such entries
                    // keep their default fields.
                    replaceBeanVipList.add(replaceBean)
                }
            }

            // PAG 替换文本
            if (!TextUtils.isEmpty(textMap)) {
                val textMaps = Gson().fromJson<HashMap<String, String>>(
                    textMap,
                    object : TypeToken<HashMap<String, String>>() {}.type
                )
                // contentMap is the text template. Its nickName placeholder is filled with the
                // sender's name as cut by subPagString.
                val contentMap = if (isCustom == 1 && vipEnter != null && FormatUtil.isNotEmpty(vipEnter.contentMap)) {
                    vipEnter.contentMap
                } else { jsonObject.optString("contentMap") }
                for ((key, content) in textMaps) {
                    val replaceBean = ReplaceBean()
                    when (content) {
                        "nickName" -> {
                            val contentStr = ConfigHelper.getReplaceContent(
                                contentMap, mutableMapOf("nickName" to FormatUtil.subPagString(chatMessage.nickName))
                            )
                            replaceBean.content = contentStr
                            replaceBean.index = key.toInt()
                        }
                    }
                    replaceBeanNameList.add(replaceBean)
                }
            }

            // "1" plays the full-screen animation, "3" the banner, and "2" both. Any other value
            // plays nothing but still returns the computed duration.
            when (subType) {
                //全局
                "1" -> {
                    if (FormatUtil.isNotEmpty(appAniPag) && effectAnimHelper != null) {
                        val build = EffectAnimBuild.Builder()
                            .setIsAssets(false).setAnimAni(appAniPag)
                            .setAnimVoice(music)
                            .setReplaceAvatarsList( replaceBeanVipList, )
                            .setReplaceContentList( replaceBeanNameList)
                            .build()
                        effectAnimHelper.play(build, 9)
                    }
                }
                // banner
                "3" -> {
                    if (FormatUtil.isNotEmpty(appBannerPag) && enterBannerAnimHelper != null) {
                        val build = EffectAnimBuild.Builder()
                            .setIsAssets(false).setAnimAni(appBannerPag)
                            .setAnimVoice(music)
                            .setReplaceAvatarsList(replaceBeanVipList)
                            .setReplaceContentList(replaceBeanNameList)
                            .build()
                        enterBannerAnimHelper.play(build, 9)
                    }
                }
                //全局+banner
                "2" -> {
                    if (FormatUtil.isNotEmpty(appAniPag) && effectAnimHelper != null) {
                        val build = EffectAnimBuild.Builder()
                            .setIsAssets(false).setAnimAni(appAniPag)
                            .setAnimVoice(music)
                            .build()
                        // In the combined case the full-screen animation gets no replacement lists
                        // and is played with 1 instead of 9. Only the banner shows the avatar and
                        // name.
                        effectAnimHelper.play(build, 1)
                    }
                    if (FormatUtil.isNotEmpty(appBannerPag) && enterBannerAnimHelper != null) {
                        val build = EffectAnimBuild.Builder()
                            .setIsAssets(false).setAnimAni(appBannerPag)
                            .setAnimVoice(music)
                            .setReplaceAvatarsList(replaceBeanVipList)
                            .setReplaceContentList(replaceBeanNameList)
                            .build()
                        enterBannerAnimHelper.play(build, 9)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return 6000
        }
        // Adds one second to the animation length, so a pagDuration of 5000 returns 6000.
        return playTime + 1000
    }

    /**
     * 获取当前活动房间id
     */
    fun getRoomActRoomId(): String? {
        if (BaseApplication.activities.isNullOrEmpty()) return null
        // Takes the first entry that is null or implements CheckReceivedUserInRoom. If a null
        // entry comes first, the cast below fails and null is returned.
        val find = BaseApplication.activities.find {
            it == null || it is CheckReceivedUserInRoom
        }
        val checkView = (find as? CheckReceivedUserInRoom) ?: return null
        return checkView.roomId
    }
}
