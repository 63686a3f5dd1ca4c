/*
 * Handles gift sending for the three-person room on top of RoomGiftHelper. The receiver comes from
 * seatStatusListener, by seat index or as the current gift target, and falls back to
 * profileDialogHelper.receiverId when empty. When containSpeaker is true for the uid, the gift
 * goes through the leave-hint dialog, and sending happens only from its callback.
 */
package com.fenrora.quqianshou.util.helper

import android.content.Context
import android.util.Log
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog

/**
 * 三人房 送礼场景
 */
class RoomThreeGiftHelper(
    context: Context,
    mEffectAnimHelper: EffectAnimHelper,
    rid: String,
    profileDialogHelper: UserProfileDialogHelper? = null
) : RoomGiftHelper(context, mEffectAnimHelper, rid, profileDialogHelper) {
    private var giftLeaveHintDialog: GiftLeaveHintDialog? = null

    override fun showGiftChoose(index: Int) {
        super.showGiftChoose(index)
        var chooseUid = seatStatusListener?.getChooseUid(index)
        if (FormatUtil.isEmpty(chooseUid))
            chooseUid = profileDialogHelper?.receiverId
        if (chooseUid != null)
            profileDialogHelper?.showGiftChoose(chooseUid)
    }

    /**
     * Does nothing when diamondGift is null. Otherwise it either sends the gift directly or, when
     * containSpeaker reports the uid, routes the send through the hint dialog.
     */
    fun sendGift(uid: String?) {
        diamondGift?.let { it ->
            if (profileDialogHelper?.containSpeaker(uid) == true) {
                showGiftLeaveDialog()
            } else {
                //如果可以赠送
                sendGift(it)
            }
        }
    }

    private fun sendGift(gift: Gift?) {
        try {
            val sendUid = seatStatusListener?.getGiftSendUid()
            // A ChatSpeaker with an empty uid is patched in place with receiverId. A null
            // ChatSpeaker stays null, fails the check below and shows the toast.
            if (FormatUtil.isEmpty(sendUid?.uid) && sendUid != null) {
                sendUid.uid = profileDialogHelper?.receiverId
            }
            if (FormatUtil.isEmpty(sendUid?.uid)) {
                ToastUtil.show("该用户信息异常，请稍后重试")
                return
            }
            mGiftBoxLayout?.sendGift(gift, sendUid)
        } catch (e: Exception) {
            Log.d("RoomGiftHelper", "sendGift: " + e.message + e.cause)
        }
    }

    private fun showGiftLeaveDialog() {
        context ?: return
        // The dialog is created once and reused, and each call re-registers the callback that
        // sends diamondGift.
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = GiftLeaveHintDialog(context)
        }
        giftLeaveHintDialog?.setDataAndEvent {
            sendGift(diamondGift)
        }
    }
}
