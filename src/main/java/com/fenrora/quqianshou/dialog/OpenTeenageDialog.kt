/*
 * Centered prompt about teenage mode with two buttons. The open button starts
 * TeenageSwitchActivity and then closes the dialog; the other button only closes it. It keeps no
 * state, so newInstance just constructs it.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.activity.TeenageSwitchActivity

/**
 * 家长引导弹窗
 */
class OpenTeenageDialog : BaseDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): OpenTeenageDialog {
            return OpenTeenageDialog()
        }
    }

    override fun getLayoutRes(): Int {

        return R.layout.dialog_open_teenagers_mode
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView(view: View) {

        view.findViewById<View>(R.id.teenagers_open_tv).setOnClickListener { //关闭了直接跳转到开通页面
            // The false argument is passed through as is; its meaning lies in
            // TeenageSwitchActivity.
            TeenageSwitchActivity.start(false, context)
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.teenagers_close_tv).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}
