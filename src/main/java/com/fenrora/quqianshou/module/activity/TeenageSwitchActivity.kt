/*
 * Shows the teenage-mode screen in one of two states, chosen by the boolean "isOpen" extra that
 * parseIntent copies into isOpen. initView reads that flag to set the title and button texts and
 * to wire the buttons, each of which opens TeenagePwdSettingActivity with its own mode code.
 * isOpen is only correct in initView if parseIntent has already run. While the mode is open,
 * leaving by the back arrow or the system back key goes through TeenageOpenResultActivity rather
 * than straight back.
 */
package com.fenrora.quqianshou.module.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity

/**
 * 青少年模式设置
 */
class TeenageSwitchActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(isOpen: Boolean, context: Context?) {
            val intent = Intent(context, TeenageSwitchActivity::class.java)
            intent.putExtra("isOpen", isOpen)
            context?.startActivity(intent)
        }
    }

    /**
     * The argument is ignored and false is always passed, so content draws under the status bar;
     * initView then pads the root by the status bar height to make up for it.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_teenage_switch_layout
    }

    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        findViewById<ConstraintLayout>(R.id.top_cl_root).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        // The back arrow mirrors onBackPressed: when open, it starts the result screen before
        // finishing.
        findViewById<ImageView>(R.id.iv_back).let {
            it.setOnClickListener {
                if (isOpen) {
                    TeenageOpenResultActivity.start(this)
                }
                finish()
            }
        }
        // Open state: the first button opens the password screen with code 2, and a visible second
        // button opens it with code 4.
        if (isOpen) {
            findViewById<TextView>(R.id.title_tv).setText("青少年模式已开启")
            findViewById<TextView>(R.id.tv_open).setText("修改密码")
            findViewById<TextView>(R.id.tv_close).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tv_open).setOnClickListener {
                TeenagePwdSettingActivity.start(2, this)
            }
            findViewById<TextView>(R.id.tv_close).setOnClickListener{
                TeenagePwdSettingActivity.start(4, this)
            }
        } else {
            findViewById<TextView>(R.id.title_tv).setText("青少年模式")
            findViewById<TextView>(R.id.tv_open).setText("开启青少年模式")
            findViewById<TextView>(R.id.tv_close).setVisibility(View.GONE)
            findViewById<TextView>(R.id.tv_open).setOnClickListener {
                TeenagePwdSettingActivity.start(0, this)
            }
        }
    }

    private var isOpen: Boolean = false

    override fun parseIntent() {
        // A missing intent or a missing extra both give false, the closed state.
        isOpen = intent?.getBooleanExtra("isOpen", false) ?: false
    }

    override fun onBackPressed() {
        if (isOpen) {
            TeenageOpenResultActivity.start(this)
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
