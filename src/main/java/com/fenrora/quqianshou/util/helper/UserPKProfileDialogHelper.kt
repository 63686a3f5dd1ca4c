/*
 * Extends the profile-dialog helper with PK-room dialogs. getPKUserDetail loads a user and stores
 * them as the receiver, then either opens the PK user dialog or sends a room action. The dialog's
 * callbacks open the full profile, the gift chooser or the skill dialog for that receiver. A
 * separate upgrade dialog either sends users short of diamonds to recharge or upgrades the skill
 * over the socket.
 */
package com.fenrora.quqianshou.util.helper

import android.app.Activity
import android.content.Context

import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.module.pk.PkSkillEffectHelper
import com.fenrora.quqianshou.module.pk.PkSkillSocketHelper
import com.fenrora.quqianshou.module.pk.PkUpgradeSkillDialog
import com.fenrora.quqianshou.module.pk.PkUserDialog
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.widget.IRoomInputViewInterf

class UserPKProfileDialogHelper(
    context: Context?,
    rid: String?,
    roomMsgHelper: RoomMsgHelper?,
    roomInputView: IRoomInputViewInterf?,
    val mEffectAnimHelper: EffectAnimHelper?
) : UserProfileDialogHelper(context, rid, roomMsgHelper, roomInputView) {

    private var plEffectHelper: PkSkillEffectHelper? = PkSkillEffectHelper(context)

    private var pkUpgradeSkillDialog: PkUpgradeSkillDialog? = null

    /**
     * isUserInfo picks the dialog path, and the default sends the loaded user as a room action
     * instead.
     */
    fun getPKUserDetail(uid: String?, isUserInfo: Boolean = false) {
        getUserInfoData(uid) {
            // Stores the receiver first, so the dialog callbacks read this user.
            mReceiverResponse = it
            receiverId = it.uid
            if (isUserInfo) showUserPkDialog() else sendRoomActionEvent(it)
        }
    }

    private fun showUserPkDialog() {
        // Each callback reads mReceiverResponse when it is clicked, not when the dialog is built.
        val userDialog = PkUserDialog.newInstance(mReceiverResponse, object : PkUserDialog.ClickEvent {
            override fun showUserInfoDialog() {
                mReceiverResponse?.let { response ->
                    showDialogUserInfo(enterRoom, response, isOwner, roomType, false, false,
                        { roomInputView?.onEvent(it) }) {
                        showGiftChoose(it.content)
                    }
                }
            }

            override fun showGiftDialog() {
                mReceiverResponse?.apply { showGiftChoose(this.uid) }
            }

            override fun showSkillDialog() {
                showSkillDialogFragment()
            }
        })

        (context as Activity?)?.apply {
            this.showDialogFrag(userDialog)
        }
    }

    private fun showSkillDialogFragment() {
        // Skills cannot target the current user's own uid, and a toast explains this instead.
        if (mReceiverResponse?.uid == UserManager.getUid()) {
            "不能对自己施展技能".showToastMsg()
            return
        }
        plEffectHelper?.showSkillDialogFragment(mReceiverResponse)
    }

    fun showUpgradeSkillDialogFragment() {
        // Prevents a second copy while one is showing. A new instance replaces the field each
        // time.
        if (pkUpgradeSkillDialog?.isShow == true) {
            return
        }
        pkUpgradeSkillDialog = PkUpgradeSkillDialog.newInstance()
        pkUpgradeSkillDialog?.clickEvent = object : PkUpgradeSkillDialog.ClickEvent {
            override fun onSendSkill(skillId: Int, currency: Int, diamond: Int) {
                // Only currency 1 is checked against the balance. Other currencies go straight to
                // the socket call.
                if (currency == 1 && !checkDiamondEnough(diamond)) {
                    pkUpgradeSkillDialog?.dismissAllowingStateLoss()
                    // Closes the dialog before opening recharge.
                    reChargeAction(36)
                } else {
                    // The dialog data is refreshed only in the skillUp callback.
                    PkSkillSocketHelper.skillUp(skillId, currency) {
                        pkUpgradeSkillDialog?.refreshData()
                    }
                }
            }
        }

        (context as Activity?)?.apply {
            this.showDialogFrag(pkUpgradeSkillDialog)
        }
    }
}
