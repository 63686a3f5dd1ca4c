/*
 * Screen shown while teenage mode is on, offering to close the mode or go to settings. Closing
 * opens TeenagePwdSettingActivity with mode 4, the same value TeenageForgetPwdActivity acts on,
 * and that flow finishes this screen on success. Back presses are replaced by a confirm dialog
 * whose confirm exits the whole app and whose cancel does nothing.
 */
package com.fenrora.quqianshou.module.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.dialog.CommonCheckDialog
import com.fenrora.quqianshou.module.part3.activity.SettingActivity
import com.fenrora.quqianshou.response.basicResponse.CommonDialogBean
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.showDialogFrag

class TeenageOpenResultActivity : BaseActivity() {

    /**
     * Checked by showExitDialog before a new exit dialog is built.
     */
    private var applyDialog: CommonCheckDialog? = null

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        findViewById<TextView>(R.id.tv_close_teenage).setOnClickListener {
            // 关闭防沉迷
            TeenagePwdSettingActivity.start(4, this@TeenageOpenResultActivity)
        }

        findViewById<TextView>(R.id.tv_setting).setOnClickListener { 
            // Marks teenage mode as on in the shared cached config before settings opens.
            MemoryModel.getInstance().msgConfig?.nonageStatus = 1
            SettingActivity.startActivity(this@TeenageOpenResultActivity)
        }
    }

    override fun parseIntent() {

    }

    override fun layoutResId(): Int {
        return R.layout.activity_teenage_open_result_layout
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            val intent = Intent(context, TeenageOpenResultActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * Back never finishes this screen directly; it only shows the exit dialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    private fun showExitDialog() {
        if (applyDialog != null && applyDialog!!.isShow) return
        val dialog = CommonDialogBean("温馨提示", "确定要走了嘛？", "狠心离开", "我再看看", true)
        val applyDialog = CommonCheckDialog.newInstance(dialog,
            object : CommonCheckDialog.ConfirmListener{
                override fun confirm() {
                    // Confirm ends the whole app rather than only this screen.
                    QQSApplication.exitApp()
                }

            },
            object : CommonCheckDialog.ConfirmListener{
                override fun confirm() {
                }

            })
        // The dialog is attached to whichever activity is on top; if none is known, nothing is
        // shown.
        val topActivity = QQSApplication.getTopActivity()
        if (topActivity != null) {
            topActivity.showDialogFrag(applyDialog)
        }
    }
}
