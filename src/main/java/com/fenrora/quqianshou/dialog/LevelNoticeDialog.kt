/*
 * Centered notice that shows a remote image and, on tap, opens the vipRank page through
 * CommonHelper and then closes.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.MemoryModel

/***
 * 等级功能提醒弹窗
 */
class LevelNoticeDialog : BaseDialogFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_old_user_level_notice
    }

    override fun getDimAmount(): Float {
        return 0.5F
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }


    override fun initView(view: View) {
        val imgView = view.findViewById<ImageView>(R.id.img)
        // The image path is Config.CND_BG followed by a fixed file name.
        imgView!!.loadNormalImage(Config.CND_BG + "qqs_bg_leavel_oldUserToast_v2.png")
        imgView.setOnClickListener {
            CommonHelper.toHtmlUrl(context,"vipRank")
            dismissAllowingStateLoss()
        }

        //等级功能提醒弹窗
        MemoryModel.getInstance().saveBooleanValue(UserManager.getUid() + "_level_notice", true)
    }

    companion object {
        @JvmStatic
        fun newInstance(): LevelNoticeDialog {
            val levelNoticeDialog = LevelNoticeDialog()
            return levelNoticeDialog
        }
    }
}
