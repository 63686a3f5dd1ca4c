/*
 * Gathers stateless helpers for a live audio room: mute checks that compare stored or
 * room-supplied end times with the clock, URL completion for avatar and PAG paths, gift text
 * substitution, image-upload permission by room type, KTV background loading, a mic invitation
 * over the long connection, and Agora audio tuning. The only shared inputs are local Preference
 * values, UserManager settings and Config URL prefixes, and the object holds no mutable state of
 * its own. For audio, setAdjustAllConfig reads three stored settings and routes each one through
 * setAgoraConfigInfo, which dispatches to private setters that call RtcEngine. The sound effect
 * constants key both getEffectImageRes and getEffectName.
 */
package com.fenrora.quqianshou.module.part2

import android.app.Activity
import android.content.Context

import com.bumptech.glide.Glide
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.ConfigResponse
import com.fenrora.commonlibrary.bean.OnAgoraConfigBean
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.handler.OnLongConnectResultListener
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterHall
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.Config

import io.agora.rtc2.RtcEngine

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONObject

/**
 * Function: 房间的处理类
 */
object RoomHelper {

    /**
     * 音效 0原声 1KTV 2流行 3低沉 4演唱会 5洪亮
     */
    const val SOUND_EFFECT_TYPE_TRACK = 0
    const val SOUND_EFFECT_TYPE_KTV = 1
    const val SOUND_EFFECT_TYPE_POPULAR = 2
    const val SOUND_EFFECT_TYPE_LOW = 3
    const val SOUND_EFFECT_TYPE_VOCAL_CONCERT = 4
    const val SOUND_EFFECT_TYPE_RESONANT = 5


    /**
     * @param enterRoom 进房间的数据
     * Function  房间是否被禁言
     */
    @JvmStatic
    fun isForbidSpeaker(context: Context?, enterRoom: EnterRoom?): Boolean {
        // The user is muted while the later of the locally stored end time and the room's
        // forbidTime is still ahead of the current time in milliseconds. A null room or field
        // counts as 0, so with a stored value of now+60000 and a room value of 0 the result is
        // true for the next minute.
        val forbidTime: Long = Preference.getLong(context, "key_forbid_time")
        val maxforbibTime = Math.max(enterRoom?.forbidTime ?: 0, forbidTime)
        return maxforbibTime > System.currentTimeMillis()
    }

    /**
     * @param enterRoom 进房间的数据
     * Function  pk禁言
     */
    @JvmStatic
    fun isForbidPkUser(enterRoom: EnterRoom?): Boolean {
        // A null room or a null end time becomes 0, which is never in the future, so the result is
        // false.
        return (enterRoom?.skillForbidTalkEndTime
            ?: 0) >  System.currentTimeMillis()
    }

    /**
     * @param avatar 头像地址
     * Function  获取头像的完整地址
     */
    fun getAllAvatar(avatar: String?): String {
        var headImg: String? = ""
        // Empty input yields an empty string. A value starting with http, which also covers https,
        // is kept as it is. Anything else is treated as a relative path, so "a/1.png" becomes
        // Config.CND_AVATAR followed by "a/1.png".
        headImg = if (FormatUtil.isEmpty(avatar)) {
            ""
        } else {
            val boolean = avatar?.startsWith("http") ?: false
            if (boolean) {
                avatar
            } else {
                Config.CND_AVATAR + avatar
            }
        }
        return headImg!!
    }

    /**
     *  获取pag文件的完整路径
     */
    fun getPagPath(path: String?): String {
        var headImg: String? = ""
        // Uses the same rule as getAllAvatar, but relative paths get the Config.CND_PAG prefix.
        headImg = if (FormatUtil.isEmpty(path)) {
            ""
        } else {
            val boolean = path?.startsWith("http") ?: false
            if (boolean) {
                path
            } else {
                Config.CND_PAG + path
            }
        }
        return headImg!!
    }

    /**
     * getEffectLuxuryTextType:(特效文案的类型)
     * 按替换索引的数量: 0没有 1一个 2两个 3两个以上
     */
    fun getEffectLuxuryTextType(textArray: List<Int>?): Int {
        // The type is chosen by list size: one index gives 1, exactly two fall through to 2, and
        // three or more give 3. For example, [4, 7] returns 2.
        if (CommonHelper.isEmpty(textArray)) {
            return 0
        } else if (textArray != null && textArray.size == 1) {
            return 1
        } else if ((textArray?.size ?: 0) > 2) {
            return 3
        } else {
            return 2
        }
    }

    /**
     * getEffectLuxuryContent:(获取豪华礼物文案)
     */
    fun getEffectLuxuryContent(message: ChatMessage?): String {
        if (message == null) {
            return ""
        }

        // Only the single-index type produces text; types 0, 2 and 3 all end in an empty string.
        when (getEffectLuxuryTextType(message.replaceTextIndex)) {
            1 -> {
                var luxuryContent = message.luxuryContent
                if (FormatUtil.isEmpty(luxuryContent)) {
                    return ""
                }

                // Substitution happens only when both literal tokens are present. For example,
                // "nickName送给receiverName" with sender A and receiver B becomes "A送给B". Text that
                // contains only one of the tokens is returned unchanged, with the placeholder left
                // in.
                if (luxuryContent.contains("nickName")) {
                    if (luxuryContent.contains("receiverName")) {
                        var nickName = message.nickName
                        luxuryContent = luxuryContent.replace("nickName", nickName)
                        nickName = message.receiverName
                        luxuryContent = luxuryContent.replace("receiverName", nickName)
                    }
                }

                return luxuryContent
            }

            else -> {}
        }
        return ""
    }


    /**
     *  根据房间类型判断是否可以发图片
     */
    fun isCanUploadImageByRoomType(pornInfo: ConfigResponse.PornInfo, curRoomType: String): Boolean {
        // Matching uses the string form of each configured entry, so curRoomType "3" matches an
        // entry 3. An empty list always returns false.
        val roomType = pornInfo.roomType
        for (integer in roomType) {
            if (curRoomType == integer.toString()) {
                return true
            }
        }
        return false
    }

    /**
     * Uses the same lookup as isCanUploadImageByRoomType, but against the dayRoomType list.
     */
    fun isCanUploadImageDay(pornInfo: ConfigResponse.PornInfo, curRoomType: String): Boolean {
        val dayRoomType = pornInfo.dayRoomType
        for (integer in dayRoomType) {
            if (curRoomType == integer.toString()) {
                return true
            }
        }
        return false
    }

    /**
     * 获取KTV背景列表(同时预加载背景图片)
     */
    fun getPlayLiveData(): ArrayList<ConfigResponse.KTVBackgroundBean> {
        var dataList = arrayListOf<ConfigResponse.KTVBackgroundBean>()
        // Reads the JSON array cached under key_ktv_background. Elements that are not objects are
        // skipped. A parse failure ends the loop quietly and returns whatever entries were added
        // before it.
        val backgroundData =
            Preference.getString(BaseApplication.getInstance(), "key_ktv_background")
        if (FormatUtil.isNotEmpty(backgroundData)) {
            try {
                val array = JSONArray(backgroundData)
                for (i in 0 until array.length()) {
                    val `object` = array.optJSONObject(i)
                    if (`object` != null) {
                        val ktvBackgroundBean = ConfigResponse.KTVBackgroundBean()
                        // A missing id defaults to 0, while the url is read with optString.
                        ktvBackgroundBean.id = `object`.optInt("id", 0)
                        ktvBackgroundBean.url = `object`.optString("url")
                        //预加载当前 图片
                        Glide.with(BaseApplication.getInstance())
                            .load(Config.CND_BG + ktvBackgroundBean.url).preload()
                        // Each entry is queued for a Glide preload with the Config.CND_BG prefix
                        // before it is added, so loading of its image starts as soon as the list
                        // is built.
                        dataList.add(ktvBackgroundBean)
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
        return dataList
    }

    /**
     * 预加载KTV背景图片
     */
    fun preloadKtvBackgroundData() {
        // Repeats the parse and preload of getPlayLiveData without building a list, for callers
        // that only need the images requested ahead of use.
        val backgroundData =
            Preference.getString(BaseApplication.getInstance(), "key_ktv_background")
        if (FormatUtil.isNotEmpty(backgroundData)) {
            try {
                val array = JSONArray(backgroundData)
                for (i in 0 until array.length()) {
                    val `object` = array.optJSONObject(i)
                    if (`object` != null) {
                        val ktvBackgroundBean = ConfigResponse.KTVBackgroundBean()
                        ktvBackgroundBean.url = `object`.optString("url")
                        //预加载当前 图片
                        Glide.with(BaseApplication.getInstance())
                            .load(Config.CND_BG + ktvBackgroundBean.url).preload()
                    }
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * 主播邀请某个用户上麦
     */
    fun inviteUserUpSpeaker(
        index: Int = 2,
        chatMessage: ChatMessage,
        longConnectListener: OnLongConnectResultListener?
    ) {
        try {
            // The request body carries the seat index, 2 by default, and the invited user's uid as
            // speakerId. The server's response data is forwarded to the listener only if one was
            // given.
            val obj = JSONObject()
            obj.put("index", index)
            obj.put("speakerId", chatMessage.uid)
            QQSApplication.getClient()
                .request("chat.chatHandler.speakerOne", obj.toString()) { data ->
                    longConnectListener?.onResult(data)
                }
        } catch (e: Exception) {
            // If building the JSON fails, the error is only printed and no request is sent.
            e.printStackTrace()
        }
    }

    //仅 role 为 1 时展示退出房间弹窗
    fun showExitRoomView(
        activity: Activity,
        exitRoomBean: EnterHall.ExitRoomBean
    ) {
        if (exitRoomBean.role != 1) {
            return
        }
        PopupHelper.showExitRoomPopupView(
            activity, exitRoomBean
        )
    }

    fun updateAudioRouteData(
        activity: Activity, routing: Int = 3,
        rtcEngine: RtcEngine?, userPresenter: UserPresenter?
    ) {
    }

    /*---------------------------------------- RTC相关 --------------------------------------------------*/

    /**
     * 更改声网配置参数
     */
    fun setAgoraConfigInfo(
        rtcEngine: RtcEngine?,
        onAgoraConfigBean: OnAgoraConfigBean?
    ) {
        if (rtcEngine == null || onAgoraConfigBean == null) {
            return
        }
        // Each known type applies exactly one setting. Any other type, including null, applies all
        // three in the order volume, OpenSL, 3A. A null engine or a null bean does nothing.
        when (onAgoraConfigBean.type) {
            "3a" -> {
                set3A(rtcEngine, onAgoraConfigBean.isOpen3A)
            }

            "opensl" -> {
                setOpenSl(rtcEngine, isOpenSl = onAgoraConfigBean.isOpenSl)
            }
            "signal_volume" -> {
                setSignalVolume(rtcEngine, volume = onAgoraConfigBean.signalVolume)
            }
            else -> {
                setSignalVolume(rtcEngine, volume = onAgoraConfigBean.signalVolume)
                setOpenSl(rtcEngine, isOpenSl = onAgoraConfigBean.isOpenSl)
                set3A(rtcEngine, onAgoraConfigBean.isOpen3A)
            }
        }

    }

    /**
     * 声网音频param
     */
    private fun setSignalVolume(rtcEngine: RtcEngine, volume: Int = 200) {
        // Passes the value straight to the Agora adjustRecordingSignalVolume call; the default of
        // 200 applies only when a caller omits it.
        rtcEngine?.adjustRecordingSignalVolume(volume);
    }

    private fun setOpenSl(
        mRtcEngine: RtcEngine,
        isOpenSl: Boolean = true
    ) {
        // Toggles OpenSL ES audio in the engine through a JSON parameter string passed to
        // setParameters.
        if (isOpenSl) {
            mRtcEngine.setParameters("{\"che.audio.opensl\": true}")
        } else {
            mRtcEngine.setParameters("{\"che.audio.opensl\": false}")
        }
    }

    /**
     * 声网音频算法3A
     */
    private fun set3A(rtcEngine: RtcEngine, isOpen3A: Boolean = true) {
        // Echo cancellation, noise suppression and automatic gain control are always switched
        // together. Each one is set by its own setParameters call with a separate JSON string.
        if (isOpen3A) {
            rtcEngine?.setParameters("{\"che.audio.enable.aec\": true}")// 回音消除
            rtcEngine?.setParameters("{\"che.audio.enable.ns\": true}")
            rtcEngine?.setParameters("{\"che.audio.enable.agc\": true}")
        } else {
            rtcEngine?.setParameters("{\"che.audio.enable.aec\": false}")// 回音消除
            rtcEngine?.setParameters("{\"che.audio.enable.ns\": false}")
            rtcEngine?.setParameters("{\"che.audio.enable.agc\": false}")
        }
    }

    /**
     * 声网音频算法3A && 音量
     */
    fun setAdjustAllConfig(rtcEngine: RtcEngine?) {
        // Without an engine, only a log line is written and no setting is applied.
        if (rtcEngine == null) {
            LogUtils.log("RoomHelper", "setAdjustAllConfig-->mRtcEngine is null!")
            return
        }
        //3a
        val isOpen3A = UserManager.getIsOpen3A()
        LogUtils.log("RoomHelper", "setAdjustAllConfig-->isOpen3A=$isOpen3A")
        // A fresh bean with a specific type is built for each setting, so setAgoraConfigInfo takes
        // one branch per call and reads only the field set here. The settings are applied in the
        // order 3A, then volume, then OpenSL.
        val onAgoraConfig3A = OnAgoraConfigBean()
        onAgoraConfig3A.type = "3a"
        onAgoraConfig3A.isOpen3A = isOpen3A
        setAgoraConfigInfo(rtcEngine, onAgoraConfig3A)

        // 音量
        val volumeSize = UserManager.getSignalVolume()
        LogUtils.log("RoomHelper", "setAdjustAllConfig-->volumeSize=$volumeSize")
        val onAgoraConfigVolume = OnAgoraConfigBean()
        onAgoraConfigVolume.type = "signal_volume"
        onAgoraConfigVolume.signalVolume = volumeSize
        setAgoraConfigInfo(rtcEngine, onAgoraConfigVolume)

        // openSl
        val isOpenSl = UserManager.getIsOpenSl()
        LogUtils.log("RoomHelper", "setAdjustAllConfig-->isOpenSl=$isOpenSl")
        val onAgoraConfigOpenSl = OnAgoraConfigBean()
        onAgoraConfigOpenSl.type = "opensl"
        onAgoraConfigOpenSl.isOpenSl = isOpenSl
        setAgoraConfigInfo(rtcEngine, onAgoraConfigOpenSl)
    }

    /**
     * getEffectImageRes:(音效的图标)
     */
    public fun getEffectImageRes(type: Int = 0): Int {
        // Maps the sound effect constants to icons. Type 0 and any unknown value fall back to the
        // original-sound icon.
        return when (type) {
            RoomHelper.SOUND_EFFECT_TYPE_POPULAR.toInt() -> {
                R.mipmap.icon_song_popular
            }
            RoomHelper.SOUND_EFFECT_TYPE_LOW.toInt() -> {
                R.mipmap.icon_song_low
            }
            RoomHelper.SOUND_EFFECT_TYPE_VOCAL_CONCERT.toInt() -> {
                R.mipmap.icon_song_vocal_concert
            }
            RoomHelper.SOUND_EFFECT_TYPE_RESONANT.toInt() -> {
                R.mipmap.icon_song_resonant
            }
            RoomHelper.SOUND_EFFECT_TYPE_KTV.toInt() -> {
                R.mipmap.icon_song_ktv
            }
            else -> {
                R.mipmap.icon_song_soundtrack
            }
        }
    }

    /**
     * getEffectName:(音效的名字)
     */
    fun getEffectName(type: Int = 0): String {
        // Uses the same mapping as getEffectImageRes, but returns display names, with the same
        // fallback to 原声.
        return when (type) {
            RoomHelper.SOUND_EFFECT_TYPE_LOW.toInt() -> {
                "低沉"
            }

            RoomHelper.SOUND_EFFECT_TYPE_POPULAR.toInt() -> {
                "流行"
            }
            RoomHelper.SOUND_EFFECT_TYPE_VOCAL_CONCERT.toInt() -> {
                "演唱会"
            }
            RoomHelper.SOUND_EFFECT_TYPE_RESONANT.toInt() -> {
                "洪亮"
            }
            RoomHelper.SOUND_EFFECT_TYPE_KTV.toInt() -> {
                "KTV"
            }
            else -> {
                "原声"
            }
        }
    }
}
