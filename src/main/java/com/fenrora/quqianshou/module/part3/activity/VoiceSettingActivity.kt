/*
 * Sound-settings screen with a 3A switch and a five-choice signal volume group. Each change is
 * saved to UserManager at once and sets mIsUpdate. When the screen is destroyed after any change,
 * the current settings are sent as one device update keyed by the IMEI.
 */
package com.fenrora.quqianshou.module.part3.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView
import com.OnLazyClickListener
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.util.DeviceUtil

/**
 * describe:声音设置界面
 */
class VoiceSettingActivity : BaseActivity(), OnLazyClickListener {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, VoiceSettingActivity::class.java))
        }
    }

    override fun layoutResId(): Int = R.layout.activity_voice_setting

    override fun parseIntent() {
    }

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // Always passes false, whatever the caller asks for.
        super.setFitsSystemWindows(false)
    }

    /**
     * Set by either listener; onDestroy sends the device update only when this is true.
     */
    private var mIsUpdate: Boolean = false

    override fun initView() {
        findViewById<TextView>(R.id.header_title).text = "声音设置"
        findViewById<ImageView>(R.id.header_back).setOnClickListener(this)

        val is3a = UserManager.getIsOpen3A()
        // The checked state is set before the listener is attached, so loading the stored value
        // does not mark the screen as changed.
        findViewById<Switch>(R.id.switch_voiceSet_3a).isChecked = is3a
        findViewById<Switch>(R.id.switch_voiceSet_3a).setOnCheckedChangeListener { _, isChecked ->
            mIsUpdate = true
            UserManager.setIsOpen3A(isChecked)
        }

        val volume = UserManager.getSignalVolume()
        // This runs before the RadioGroup listener exists, so the initial selection leaves
        // mIsUpdate false. It also writes the normalized volume back to UserManager.
        checkVolume(volume)
        findViewById<RadioGroup>(R.id.rg_voiceSet_container).setOnCheckedChangeListener { _, checkedId ->
            mIsUpdate = true
            when (checkedId) {
                R.id.rb_voiceSet_200 -> checkVolume(200)
                R.id.rb_voiceSet_250 -> checkVolume(250)
                R.id.rb_voiceSet_300 -> checkVolume(300)
                R.id.rb_voiceSet_350 -> checkVolume(350)
                R.id.rb_voiceSet_400 -> checkVolume(400)
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.header_back -> finish()
        }
    }

    /**
     * Checks the matching button and saves that volume. Any value other than 250, 300, 350 or 400
     * falls to 200, so a stored 220 is shown and saved as 200.
     */
    private fun checkVolume(size: Int = 200) {
        when (size) {
            250 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_250).isChecked = true
                UserManager.setSignalVolume(250)
            }
            300 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_300).isChecked = true
                UserManager.setSignalVolume(300)
            }
            350 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_350).isChecked = true
                UserManager.setSignalVolume(350)
            }
            400 -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_400).isChecked = true
                UserManager.setSignalVolume(400)
            }
            else -> {
                findViewById<RadioButton>(R.id.rb_voiceSet_200).isChecked = true
                UserManager.setSignalVolume(200)
            }
        }
    }

    override fun onDestroy() {
        // No request is built when nothing changed or the IMEI is empty, and the update is issued
        // before super.onDestroy.
        if (mIsUpdate) {
            val imei = DeviceUtil.getIMEI(BaseApplication.getInstance())
            if (FormatUtil.isNotEmpty(imei)) {
                val hashMap: HashMap<String, Any> = HashMap()
                hashMap["imei"] = imei
                // 3A is sent as 1 when it is on and 2 when it is off, not as a boolean.
                hashMap["threea"] = if (UserManager.getIsOpen3A()) 1 else 2
                hashMap["volume"] = UserManager.getSignalVolume()
                hashMap["uid"] = UserManager.getUid()
                mBaseUserPresenter.deviceUpdate(hashMap)
            }
        }
        super.onDestroy()
    }
}
