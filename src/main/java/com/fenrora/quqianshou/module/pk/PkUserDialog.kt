/*
 * Shows a small popup with a PK user's avatar and nickname and three actions, each of which
 * forwards to the ClickEvent host and then closes the popup. newInstance sets the data and the
 * handler on the instance before it is shown, and initView reads them when the view is built.
 */
package com.fenrora.quqianshou.module.pk

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.util.ImageUtil

class PkUserDialog : BaseDialogFragment() {
    companion object {
        @JvmStatic
        fun newInstance(response: MainPageResponse?, clickEvent: ClickEvent?): PkUserDialog {
            val userDialog = PkUserDialog()
            userDialog.response = response
            userDialog.clickEvent = clickEvent
            return userDialog
        }
    }

    var response: MainPageResponse? = null
    var clickEvent: ClickEvent? = null

    override fun initView(view: View) {
        val p = response
        // Without a response there is nothing to show, so the dialog closes itself right away.
        if (null == p) {
            dismissAllowingStateLoss()
            return
        }
        val headIv = view.findViewById<ImageView>(R.id.head_iv)
        val nameTv = view.findViewById<TextView>(R.id.name_tv)
        // An empty avatar list loads with an empty URL, leaving the gender to choose the image;
        // otherwise the first avatar is used.
        if (CommonHelper.isEmpty(p.avatar)) {
            ImageUtil.showCircleImage(context, headIv, "", p.gender)
        } else {
            ImageUtil.showCircleImage(context, headIv, p.avatar?.get(0), p.gender)
        }
        nameTv?.text = p.nickName
        // Each action calls the host before dismissing. With no clickEvent the tap only closes the
        // dialog.
        view.findViewById<View>(R.id.card_info_tv).setOnClickListener {
            clickEvent?.showUserInfoDialog()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.gift_view).setOnClickListener {
            clickEvent?.showGiftDialog()
            dismissAllowingStateLoss()
        }
        view.findViewById<View>(R.id.skill_view).setOnClickListener {
            clickEvent?.showSkillDialog()
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutRes(): Int = R.layout.dialog_pk_user_dialog_layout

    interface ClickEvent {
        /**
         * 显示个人信息对话框
         */
        fun showUserInfoDialog()

        /**
         * 显示礼物对话框
         */
        fun showGiftDialog()

        /**
         * 显示技能对话框
         */
        fun showSkillDialog()
    }
}
