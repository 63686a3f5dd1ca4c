package com.fenrora.quqianshou.module.unity.command

import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.request.RequestRoute
import com.fenrora.quqianshou.util.CallBack
import org.json.JSONObject

/** Socket requests made for the Unity game. */
object UnitySocketUtils {
    /** Exchanges earnings for roses by option id; the callback gets null on success, else the error code. */
    fun exchange(exchangeId: String?, callBack: CallBack<Int?>) {
        try {
            val params = JSONObject().put("exchangeId", exchangeId)
            QQSApplication.getClient().request(RequestRoute.HEART_EXCHANGE, params.toString()) { message ->
                val body = message.bodyJson
                if (body?.optInt("code") == 200) callBack.onCall(null) else callBack.onCall(body?.optInt("error", -1) ?: -1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callBack.onCall(-1)
        }
    }
}
