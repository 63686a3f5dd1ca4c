/*
 * Shows room system tips and, for the owner of a type "2" room, runs a timed confirm dialog plus a
 * repeating "chat.chatHandler.updateActive" request. A main-looper Handler carries two delayed
 * messages. COUNT_FINISH_CODE finishes the hosting Activity. UPDATE_CODE only sets
 * isSendUpdateInfo, so the next checkOwnerExist call may send again. Confirming or cancelling the
 * dialog sends one update at once and arms UPDATE_CODE for 60 s. After that, checkOwnerExist
 * resends at the interval taken from the EnterRoom passed to enterRoom, so enterRoom must be
 * called first. onDestroy drops every pending message.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.fenrora.commonlibrary.bean.XQRoomActive
import com.fenrora.commonlibrary.pomelo.exception.PomeloException
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler
import com.fenrora.commonlibrary.utils.AlertDialogUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 系统提示弹窗
 */
class RoomSystemTipHelper(
    var context: Context,
    var isOwner: Boolean
) {
    private var enterRoom: EnterRoom? = null
    /**
     * Gate for checkOwnerExist: it is set to false at each update request and back to true only
     * when the delayed UPDATE_CODE message fires.
     */
    private var isSendUpdateInfo = false
    var acList = context.checkActive(isOwner)

    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == COUNT_FINISH_CODE) {
                (context as Activity?)?.finish()
            } else if (msg.what == UPDATE_CODE) {
                isSendUpdateInfo = true
            }
        }
    }

    /**
     * Reads the cached activity list from Preference and returns the url of the last "eggNewYear"
     * entry in the array. It returns null when that last entry is outside its time window, and
     * "redPacketRain" entries are skipped. Any parse or conversion exception ends the scan and
     * returns the url found so far, which is null if the stored string itself fails to parse.
     */
    fun getZaDanUrlActive(): String? {
        var url: String? = null
        try {
            val acs = JSONArray(Preference.getString(context, "key_active_content"))
            val encounter = Gson()
            for (i in 0 until acs.length()) {
                val encounterO = acs.optJSONObject(i) ?: continue
                val xqRoomActive =
                    encounter.fromJson(encounterO.toString(), XQRoomActive::class.java) ?: continue
                if (TextUtils.equals("redPacketRain", xqRoomActive.type)) continue
                // An entry counts as running only when startTime < now < endTime; for example,
                // with endTime 2000 and now 2000 it is treated as ended.
                if (xqRoomActive.endTime <= System.currentTimeMillis() || System.currentTimeMillis() <= xqRoomActive.startTime) {
                    if (TextUtils.equals("eggNewYear", xqRoomActive.type)) {//活动过期了
                        url = null
                    }
                    continue
                }
                if (TextUtils.equals("eggNewYear", xqRoomActive.type)) {
                    url = xqRoomActive.url
                }
            }
        } catch (e: Exception) {
        }
        return url
    }

    internal fun checkActList(): ArrayList<XQRoomActive> {
        acList = context.checkActive(isOwner)
        return acList
    }


    fun showTimeOutConfirm(
        isOwner: Boolean,
        roomType: String?,
        roomMessage: ChatMessage?
    ) {
        val hintContent = roomMessage?.content
        if (!FormatUtil.isEmpty(hintContent) && "2" == roomType) {
            // The timeout is in seconds, so 30 schedules the finish 30000 ms later. A null
            // roomMessage gives 1 s. A timeout of 0, or a non-owner, gets the plain dialog with no
            // countdown.
            val timeout = roomMessage?.timeout ?: 1
            if (timeout != 0 && isOwner) {
                mHandler.sendEmptyMessageDelayed(COUNT_FINISH_CODE, timeout * 1000L)
                AlertDialogUtils.getInstance()
                    .showTimeOut(context, hintContent,
                        DialogInterface.OnClickListener { dialog, _ ->
                            mHandler.removeMessages(COUNT_FINISH_CODE)
                            isSendUpdateInfo = false
                            activeUpdateMethod()
                            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, UPDATE_TIME_OUT);
                            dialog.dismiss()
                        }, DialogInterface.OnCancelListener {
                            mHandler.removeMessages(COUNT_FINISH_CODE)
                            isSendUpdateInfo = false
                            activeUpdateMethod()
                            mHandler.sendEmptyMessageDelayed(UPDATE_CODE, UPDATE_TIME_OUT);
                            it.dismiss()
                        })
            } else {
                AlertDialogUtils.getInstance().show(context, hintContent)
            }
        }
    }

    fun enterRoom(enterRoom: EnterRoom?) {
        this.enterRoom = enterRoom
    }

    fun checkOwnerExist(roomType: String?, isOwner: Boolean) {
        val enterRoom = enterRoom
        if (enterRoom != null && "2" == roomType && enterRoom.activeCheckTime != 0 && isSendUpdateInfo && isOwner) {
            // Clears all pending messages, including any COUNT_FINISH_CODE countdown, before
            // rescheduling.
            onDestroy()
            isSendUpdateInfo = false
            activeUpdateMethod()
            mHandler.removeMessages(UPDATE_CODE)
            // activeCheckTime is in seconds; for example, 30 gives a 30000 ms wait until the next
            // update is allowed.
            mHandler.sendEmptyMessageDelayed(
                UPDATE_CODE,
                (enterRoom.activeCheckTime * 1000).toLong()
            )
        }
    }

    // 响应无需处理
    private var dataCallBack =
        OnDataHandler {
        }

    /**
     * Sends an empty JSON object only when the client connection is open. The response goes to
     * dataCallBack, which ignores it, and request errors are only printed.
     */
    private fun activeUpdateMethod() {
        try {
            if (!QQSApplication.getClient().isOpen) return
            val params = JSONObject()
            Log.d(TAG, "触发UPDATE_ACTIVE接口")
            QQSApplication.getClient().request(
               "chat.chatHandler.updateActive",
                params.toString(),
                dataCallBack
            )
        } catch (e: PomeloException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun onEvent(event: CustomEvent?) {
        if (event?.type == CustomEvent.EVENT_ACTIVE_AC) {
            acList = context.checkActive(isOwner)
        }
    }


    fun onDestroy() {
        mHandler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val TAG = "RoomSystemTipHelper"
        const val COUNT_FINISH_CODE = 1
        const val UPDATE_CODE = 2
        const val UPDATE_TIME_OUT = 60000L
    }
}
