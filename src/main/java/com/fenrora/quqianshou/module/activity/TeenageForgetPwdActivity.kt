/*
 * Confirms a phone verification code so a user who forgot the teenage-mode password can still
 * switch the mode off. On start it requests a code through userViewModel.nonageCode and runs
 * countHandler, which counts COUNT_TIME down once a second on the main looper. While the count
 * runs, btn_next stays activated, so taps on it send no new request. Once at least four characters
 * are entered, the code is sent through userNonage with op 4. On success the cached nonage status
 * is cleared, the related teenage screens are finished and TeenageSwitchActivity is reopened in
 * its off state.
 */
package com.fenrora.quqianshou.module.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.VerificationCodeView

class TeenageForgetPwdActivity : BaseActivity() {
    private val userViewModel: UserViewModel by viewModels()

    /**
     * Launch mode read from the "modePwd" extra; any value other than 4 or 2 makes the code input
     * do nothing.
     */
    private var modePwd = 0

    /**
     * Always passes false whatever is requested, since initView pads top_cl_root by the status bar
     * height itself.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()

        findViewById<ConstraintLayout>(R.id.top_cl_root).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val phone = Preference.getString(this, "key_user_phone")
        // Masks the stored phone, keeping the first three and last two digits, e.g. 13812345678
        // becomes 138******78; an empty or shorter value leaves the layout's tip text.
        if (FormatUtil.isNotEmpty(phone) && phone.length >= 3) {
            findViewById<TextView>(R.id.tip_tv).text = String.format("已发送到手机号 %s******%s", phone.substring(0, 3), phone.substring(phone.length - 2))
        }

        findViewById<VerificationCodeView>(R.id.verify_code_view).onInputComplete = { text -> // 校验验证码并关闭青少年模式
            if(text.length >= 4) {
                when (modePwd) {
                    4 -> {
                        userViewModel.userNonage(mutableMapOf("op" to 4, "phoneCode" to findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt().text.toString()),
                            {
                                MemoryModel.getInstance().msgConfig?.nonageStatus = 0
                                BaseApplication.finishActivitys(TeenageOpenResultActivity::class.java)
                                BaseApplication.finishActivitys(TeenageSwitchActivity::class.java)
                                "关闭成功".showToastMsg()
                                TeenageSwitchActivity.start(false, this@TeenageForgetPwdActivity)
                                BaseApplication.finishActivitys(TeenagePwdSettingActivity::class.java)
                                this@TeenageForgetPwdActivity.finish()
                            }
                        )
                    }

                    // Same request and success handling as mode 4, including op 4.
                    2 -> {
                        userViewModel.userNonage(mutableMapOf("op" to 4, "phoneCode" to findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt().text.toString()),
                            {
                                MemoryModel.getInstance().msgConfig?.nonageStatus = 0
                                BaseApplication.finishActivitys(TeenageOpenResultActivity::class.java)
                                BaseApplication.finishActivitys(TeenageSwitchActivity::class.java)
                                "关闭成功".showToastMsg()
                                TeenageSwitchActivity.start(false, this@TeenageForgetPwdActivity)
                                BaseApplication.finishActivitys(TeenagePwdSettingActivity::class.java)
                                this@TeenageForgetPwdActivity.finish()
                            }
                        )
                    }
                }
            }
        }

        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            // Activated means a countdown is running, so taps during it are ignored.
            if (findViewById<TextView>(R.id.btn_next).isActivated) {
                return@setOnClickListener
            }
            userViewModel.nonageCode{
                // Resets the countdown before scheduling the first tick one second later.
                COUNT_TIME = 60
                countHandler.sendEmptyMessageDelayed(0, 1000)
            }
        }

        // 延迟弹起键盘
        MainThreadExecutor.postDelayed({
            // Runs 300 ms after initView; focus goes to the inner edit text before the keyboard is
            // shown for it.
            findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt().requestFocus()
            SoftInputManager.showSoftInput(this@TeenageForgetPwdActivity, findViewById<VerificationCodeView>(R.id.verify_code_view).getTextEdt())
        }, 300)

        // Requests a code as soon as the screen opens; the first tick comes after 500 ms and takes
        // COUNT_TIME from 60 to 59.
        userViewModel.nonageCode {
            countHandler.sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun finish() {
        // Hides the keyboard on every finish path, including iv_back and the success callback.
        SoftInputManager.hideSoftInputView(this)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so the handler stops updating views after destruction.
        countHandler.removeCallbacksAndMessages(null)
    }

    override fun parseIntent() {
        modePwd = intent?.getIntExtra("modePwd", 0) ?: 0
    }

    override fun layoutResId(): Int {
        return R.layout.activity_teenage_forget_pwd_layout
    }

    /**
     * Seconds left in the resend countdown; 60 is the idle value, which the handler restores when
     * the count reaches zero.
     */
    internal var COUNT_TIME = 60
    private val countHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Decrement comes first: from 60 the first tick shows 59, and the tick that reaches 0
            // resets the button instead of showing 0.
            COUNT_TIME--
            if (COUNT_TIME > 0) {
                findViewById<TextView>(R.id.btn_next).isActivated = true
                findViewById<TextView>(R.id.btn_next).text = String.format("重新获取(%ss)", COUNT_TIME)
                sendEmptyMessageDelayed(0, 1000)
            } else {
                COUNT_TIME = 60
                findViewById<TextView>(R.id.btn_next).isActivated = false
                findViewById<TextView>(R.id.btn_next).text = "获取验证码"
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(modePwd : Int, context: Context?) {
            val intent = Intent(context, TeenageForgetPwdActivity::class.java)
            intent.putExtra("modePwd", modePwd)
            context?.startActivity(intent)
        }
    }
}
