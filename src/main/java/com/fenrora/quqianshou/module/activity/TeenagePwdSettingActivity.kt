/*
 * One activity serves every step of the teen-mode guardian password flow, and the integer mode
 * from the intent picks the title, tip, button label and the action of the next button. Setting a
 * password takes two instances: mode 0 forwards the first entry as oldPwd to mode 1, which checks
 * the repeat and sends op 1. Changing it chains mode 2, which passes the original password on, to
 * mode 3, which sends op 2. Mode 4 sends op 3 to switch the mode off. initView reads modePwd and
 * oldPwd, so both must be parsed from the intent first.
 */
package com.fenrora.quqianshou.module.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.VerificationCodeView

/**
 * 青少年密码设置
 */
class TeenagePwdSettingActivity : BaseActivity() {

    //mode 0 设置密码  1 确认密码  2 输入原密码  3 输入新密码  4 关闭青少年模式
    private var modePwd = 0
    /**
     * In mode 1 this holds the first entry, which the repeat must match; in mode 3 it holds the
     * original password that is sent as oldPassword; it is null when the extra is absent.
     */
    private var oldPwd: String? = null

    private val userViewModel by viewModels<UserViewModel>()

    /**
     * Always passes false, so the layout draws under the status bar; the top padding set in
     * initView makes up for this.
     */
    protected override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        val topRootCl = findViewById<ConstraintLayout>(R.id.top_cl_root)
        val barHeight: Int = ImmersionBar.getStatusBarHeight(this)
        // Pads the header by the status bar height so its content starts below the bar.
        topRootCl.setPadding(0, barHeight, 0, 0)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = when (modePwd) {
            1 -> "确认密码"
            2 -> "修改密码"
            3 -> "请输入新密码"
            4 -> "关闭青少年模式"
            else -> "设置密码"
        }
        val tipTv = findViewById<TextView>(R.id.tip_tv)
        tipTv.text = when (modePwd) {
            1 -> "请再次输入密码"
            2 -> "输入原密码"
            4 -> "关闭青少年模式需要输入监护密码"
            else -> "启动青少年模式需要先设置监护密码"
        }
        // The tip text falls to the setup wording for modes 0 and 3, but mode 3 hides it.
        tipTv.visibility = if (modePwd != 3) View.VISIBLE else View.GONE

        val forgetPwdTv = findViewById<TextView>(R.id.forget_pwd_tv)
        // The forgot-password link only appears in the modes that ask for an existing password (2
        // and 4).
        forgetPwdTv.visibility =
            if (modePwd == 2 || modePwd == 4) View.VISIBLE else View.GONE

        val nextBtn = findViewById<TextView>(R.id.btn_next)
        nextBtn.text = if (modePwd == 4) "立即验证" else "下一步"
        val verifyCodeView = findViewById<VerificationCodeView>(R.id.verify_code_view)
        // This only dims the button as a hint (alpha 0.4 below 4 characters); the click handler
        // does its own length check.
        verifyCodeView.onInputComplete = {
            if (it.length < 4) {
                nextBtn.alpha = 0.4f
            } else {
                nextBtn.alpha = 1f
            }
        }
        forgetPwdTv.setOnClickListener {
            TeenageForgetPwdActivity.start(modePwd, this)
        }
        nextBtn.setOnClickListener {
            // Fewer than 4 characters shows a toast and does nothing else, whatever the mode.
            if (verifyCodeView.getTextEdt().text.length < 4) {
                "请输入密码".showToastMsg()
                return@setOnClickListener
            }
            when (modePwd) {
                1 -> {
                    // The entered text is never null, so a missing oldPwd always fails the match.
                    if (!TextUtils.equals(oldPwd, verifyCodeView.getTextEdt().text.toString())) {
                        "两次输入的密码不一致".showToastMsg()
                        return@setOnClickListener
                    }
                    // On success, the cached config, if present, gets nonageStatus 1. The switch
                    // screen opens in the on state, and every open instance of this activity is
                    // closed, both the mode 0 and mode 1 steps.
                    userViewModel.userNonage(
                        mutableMapOf(
                            "op" to 1,
                            "newPassword" to verifyCodeView.getTextEdt().text.toString()
                        ),
                        {
                            MemoryModel.getInstance().msgConfig?.let {
                                it.nonageStatus = 1
                            }
                            "开启成功".showToastMsg()
                            TeenageSwitchActivity.start(true, this)
                            BaseApplication.finishActivitys(TeenagePwdSettingActivity::class.java)
                        })
                }

                2 -> {
                    // There is no server check here; the original password is only carried forward
                    // as oldPwd into a new mode 3 screen.
                    start(3, verifyCodeView.getTextEdt().text.toString(), this)
                }

                3 -> {
                    // Sends the original password from step 2 together with the new entry.
                    userViewModel.userNonage(mutableMapOf(
                        "op" to 2,
                        "oldPassword" to oldPwd,
                        "newPassword" to verifyCodeView.getTextEdt().text.toString()
                    ), {
                        "修改密码成功".showToastMsg()
                        TeenageSwitchActivity.start(true, this)
                        BaseApplication.finishActivitys(TeenagePwdSettingActivity::class.java)
                    })
                }

                4 -> {
                    userViewModel.userNonage(mutableMapOf(
                        "op" to 3,
                        "oldPassword" to verifyCodeView.getTextEdt().text.toString(),
                    ), {
                        MemoryModel.getInstance().msgConfig?.let {
                            it.nonageStatus = 0
                        }
                        // The old switch and result screens are closed before the switch screen
                        // reopens in the off state, so no on-state screens are left behind it.
                        BaseApplication.finishActivitys(TeenageSwitchActivity::class.java)
                        BaseApplication.finishActivitys(TeenageOpenResultActivity::class.java)

                        "关闭成功".showToastMsg()
                        TeenageSwitchActivity.start(false, this)
                        BaseApplication.finishActivitys(TeenagePwdSettingActivity::class.java)
                    })
                }

                else -> {
                    // Mode 0 opens a mode 1 screen with the first entry as oldPwd, which gives the
                    // two-entry confirmation.
                    start(1, verifyCodeView.getTextEdt().text.toString(), this)
                }
            }
        }
        // Focus and the soft keyboard are requested 300 ms after setup rather than straight away.
        MainThreadExecutor.postDelayed({
            verifyCodeView.getTextEdt().requestFocus()
            SoftInputManager.showSoftInput(this, verifyCodeView.getTextEdt())
        }, 300L)
    }

    override fun parseIntent() {
        // A missing intent or extra falls back to mode 0, the initial setup.
        modePwd = intent?.getIntExtra("modePwd", 0) ?: 0
        oldPwd = intent?.getStringExtra("oldPwd")
    }

    override fun finish() {
        // Hides the keyboard before the screen closes so it doesn't stay up over the previous one.
        SoftInputManager.hideSoftInputView(this)
        super.finish()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_teenage_code_layout
    }

    companion object {
        @JvmStatic
        fun start(modePwd: Int, context: Context?) {
            // If context is null, the intent is built but never started.
            val starter = Intent(context, TeenagePwdSettingActivity::class.java)
            starter.putExtra("modePwd", modePwd)
            context?.startActivity(starter)
        }

        /**
         * This overload fills oldPwd, which only modes 1 and 3 read; the other overload leaves it
         * null.
         */
        @JvmStatic
        fun start(modePwd: Int, oldPwd: String?, context: Context?) {
            val starter = Intent(context, TeenagePwdSettingActivity::class.java)
            starter.putExtra("modePwd", modePwd)
            starter.putExtra("oldPwd", oldPwd)
            context?.startActivity(starter)
        }
    }

}
