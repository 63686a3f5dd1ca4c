/*
 * Sends the enter-room request over the shared long-connection client and hands the reply to a
 * listener.
 */
package com.fenrora.quqianshou.net

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.handler.OnLongConnectResultListener
import org.json.JSONObject

object LongConnectHelper {
    /**
     * 进入房间连接
     * @param rid 房间id
     * @param roomType 房间类型
     */
    fun enterRoom(
        rid: String? = "",
        roomType: Int = 0,
        onLongConnectResultListener: OnLongConnectResultListener?) {
        try {
            val jsobj = JSONObject()
            // A null rid is sent as an empty string, so the key is always present.
            jsobj.put("rid", rid ?: "")
            jsobj.put("roomType", roomType)
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", jsobj.toString()) { message: PomeloMessage.Message? ->
                if (message != null && onLongConnectResultListener != null) {
                    onLongConnectResultListener.onResult(message)
                }
            }
        } catch (e: Exception) {
            // Errors while building or sending the request are only printed, so the listener then
            // never hears back.
            e.printStackTrace()
        }
    }
}
