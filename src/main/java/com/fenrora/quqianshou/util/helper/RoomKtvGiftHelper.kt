/*
 * Extends the room gift helper for KTV rooms by working out who receives a gift and passing sends
 * to the gift box layout. The receiver comes from the seat listener, with the profile dialog
 * helper's receiverId as the fallback. If that helper reports the uid as a speaker, a hint dialog
 * is shown instead, and its callback sends the diamond gift. A musicId stored by showGiftBoxDialog
 * is added to the next request's JSON and then cleared, and it is cleared again on result or
 * error, so it applies to one send only.
 */
package com.fenrora.quqianshou.util.helper

import android.content.Context
import android.util.Log

import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog

import org.json.JSONObject

class RoomKtvGiftHelper(
    context: Context?,
    mEffectAnimHelper: EffectAnimHelper?,
    rid: String?,
    profileDialogHelper: UserProfileDialogHelper? = null
) :
    RoomGiftHelper(context, mEffectAnimHelper, rid,profileDialogHelper) {
    private var giftLeaveHintDialog: GiftLeaveHintDialog? = null
    private var musicId:String? = null
    init {
        // Runs once during construction, after the superclass initializer.
        setGiftBoxSetting()
    }
    override fun showGiftChoose(index: Int) {
        super.showGiftChoose(index)

        var uid = seatStatusListener?.getChooseUid(index)
        // An empty seat uid falls back to the profile helper's receiverId, which may itself be
        // null.
        if (FormatUtil.isEmpty(uid)) {
            //如果为空的话拿送礼memId判断有没有在人员在麦上
            uid = profileDialogHelper?.receiverId
        }
        profileDialogHelper?.showGiftChoose(uid)
    }
    /**
     * 任意位置发送礼物
     */
    fun sendGift(uid: String?) {
        diamondGift?.let { gift ->
            if (profileDialogHelper?.containSpeaker(uid) == true) {
                //发送礼物者在麦位上
                showGiftLeaveDialog()
            } else {
                sendGift(gift)
            }
        }
    }

    fun hideGiftBox() {
        mGiftBoxLayout?.giftBoxUiShow(false)
    }

    private fun sendGift(gift: Gift?) {
        try {
            var giftSendUid = seatStatusListener?.getGiftSendUid()
            // The uid is patched only when the listener returned an object; a null object falls
            // through to the empty check and shows the toast.
            if (FormatUtil.isEmpty(giftSendUid?.uid) && giftSendUid != null) {
                giftSendUid?.uid = profileDialogHelper?.receiverId
            }
            if (FormatUtil.isEmpty(giftSendUid?.uid)) {
                ToastUtil.show("该用户信息异常，请稍后重试")
                return
            }
            mGiftBoxLayout?.sendGift(gift, giftSendUid)
        } catch (e: Exception) {
            Log.d("RoomGiftHelper", "sendGift: " + e.message + e.cause)
        }
    }
    /**
     * 如果发送者在麦上弹框提醒
     */
    private fun showGiftLeaveDialog() {
        if (context == null) return
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = GiftLeaveHintDialog(context)
        }
        // The dialog is created once and reused; the callback reads diamondGift when it fires, not
        // when it is registered.
        giftLeaveHintDialog?.setDataAndEvent { sendGift(diamondGift) }
    }
    fun showGiftBoxDialog(musicId: String?,uid:String?,cutLineDiamond : Long) {
        this.musicId = musicId
        profileDialogHelper?.run {
            getUserInfoData(uid){ userInfo ->
                parseGiftUserInfo(userInfo)
                mGiftBoxLayout?.setSwitchSpecialPos(cutLineDiamond)
            }
        }
    }
    override fun setGiftParams(obj: JSONObject?){
        super.setGiftParams(obj)
        // For example, after showGiftBoxDialog("m1", …), the request gets ktvGiftType 2 and
        // musicId "m1", but a later send without a new call gets neither.
        if(musicId!=null&&obj!=null){
            obj.put("ktvGiftType",2)?.put("musicId",musicId)
        }
        musicId = null
    }
    override fun onResult(response: BaseResponse?, gift: Gift?, chatSpeaker: ChatSpeaker?, isMult: Boolean){
        super.onResult(response, gift, chatSpeaker, isMult)
        musicId = null
    }

    override fun onError(errorCode: Int) {
        super.onError(errorCode)
        musicId = null
    }
}
