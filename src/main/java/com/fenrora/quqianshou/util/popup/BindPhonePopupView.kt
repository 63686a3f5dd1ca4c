/*
 * A centered popup asking the user to bind a phone number. onCreate wires four text views to the
 * popup itself. onLazyClick opens the service or privacy page in WebActivity, preferring a URL
 * stored in Preference and falling back to agreement or privacy. Cancel dismisses, and confirm
 * hands the optional UserPresenter to BindHelper before dismissing.
 */
package com.fenrora.quqianshou.util.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.OnLazyClickListener
import com.lxj.xpopup.core.CenterPopupView
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.helper.BindHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.agreement
import com.fenrora.quqianshou.util.privacy
/** 绑定手机号弹框 */
class BindPhonePopupView(context: Context,private val mUserPresenter: UserPresenter?= null) : CenterPopupView(context), OnLazyClickListener {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_bind_phone_view
    }

    override fun getMaxWidth(): Int {
        // Keeps the popup 100 narrower than the window, e.g. 980 on a 1080-wide window, so a
        // margin remains.
        return DeviceUtil.getWindowWidth(context) - 100
    }


    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.item_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.item_confirm).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_rule_service).setOnClickListener(this) //服务协议
        findViewById<TextView>(R.id.btn_rule_private).setOnClickListener(this) //隐私政策
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.btn_rule_service -> { //服务协议
                // When FormatUtil.isNotEmpty rejects the stored value, the agreement fallback is
                // opened instead; the privacy branch below does the same with key_privacy.
                val url = Preference.getString(context, "key_service")
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(context, url)
                } else {
                    WebActivity.startActivity(context, agreement)
                }
            }

            R.id.btn_rule_private -> { //隐私协议
                val url = Preference.getString(context, "key_privacy")
                if (FormatUtil.isNotEmpty(url)) {
                    WebActivity.startActivity(context, url)
                } else {
                    WebActivity.startActivity(context, privacy)
                }
            }

            R.id.item_cancel -> {
                dismiss()
            }

            R.id.item_confirm -> { //绑定手机号
                // The presenter can be null here because the constructor defaults it to null;
                // dismiss runs as soon as bindPhone returns.
                BindHelper.bindPhone(context, mUserPresenter)
                dismiss()
            }
        }
    }


}
