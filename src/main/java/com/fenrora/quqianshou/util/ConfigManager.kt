/*
 * Top-level helpers that read flags and field names from the MemoryModel config, using a fixed
 * default when the config or a value is missing. fishRoomApply instead sends a room id over the
 * shared socket client and reports success through the callback.
 */
@file:JvmName("ConfigManager")

package com.fenrora.quqianshou.util

import com.socks.library.KLog
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import org.json.JSONObject

/**
 * 获取字段名称
 */
fun getAppFieldNameByKey(key: String, defaultValue: String): String {
    var string = defaultValue
    MemoryModel.getInstance().msgConfig?.let {
        // A key that maps to a null value keeps the default, as does a missing key.
        if (it.appField?.containsKey(key) == true) {
            it.appField[key]?.let { value ->
                string = value
            }
        }
    }

    return string
}

//判断是否开启专属房间
fun isOpenEnableExclusive(): Boolean {
    var bool = false
    MemoryModel.getInstance().msgConfig?.let {
        bool = it.isEnableExclusive
    }

    return bool
}

//根据类型判断房间是否隐藏
fun isHideRoomByType(roomType: Int): Boolean {
    var isHide = false
    MemoryModel.getInstance().msgConfig?.let {
        // A null hiddenRoomType list counts as not hidden.
        if (it.hiddenRoomType?.contains(roomType) == true) {
            isHide = true
        }
    }

    return isHide
}

//判断是否展示邀请直播入口
fun isFishRoomInvite(): Boolean {
    var isInvite = false
    MemoryModel.getInstance().msgConfig?.let {
        isInvite = it.isFishRoomInvite
    }

    return isInvite
}

fun fishRoomApply(rid: String?, callBack: CallBack<Boolean?>?) {
    try {
        val params = JSONObject()
        // A null rid is passed to JSONObject.put as given.
        params.put("rid", rid)
        KLog.e("SocketHelper", "params:$params")
        QQSApplication.getClient().request(
            "hall.hallHandler.fishRoomApply", params.toString(), object : OnDataHandler {
                override fun onData(message: PomeloMessage.Message) {
                    // The handler runs off the main thread, so the toast and the callback are
                    // posted there. Only a reply with code 200 and error 0 counts as success.
                    val body = message.bodyJson
                    // A reply with no body, or without these fields, uses the defaults 200 and 0
                    // and so also counts as success. Any other reply gives no toast and never
                    // calls the callback.
                    if ((body?.optInt("code", 200) ?: 200) == 200 && (body?.optInt("error", 0) ?: 0) == 0) {
                        MainThreadExecutor.post {
                            ToastUtil.show("申请成功")
                            callBack?.onCall(true)
                        }
                    }
                }
            }
        )
    } catch (e: Exception) {
        // A failure while building or sending the request is only printed, and the callback is not
        // called.
        e.printStackTrace()
    }
}
