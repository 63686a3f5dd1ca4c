/*
 * Shows a rule image for a salute record on its own screen. start() puts a type and an optional
 * SaluteInfoBean into the Intent and plays the open animation. parseIntent reads both values back.
 * initView then loads the image from Config.CND_BG plus the bean's image name, or a fixed default
 * name when there is no bean. initView uses mSaluteInfoBean, which only parseIntent sets, so
 * parseIntent has to run first or the default image is always shown. Tapping the close icon or the
 * dismiss area finishes the screen with a matching close animation.
 */
package com.fenrora.quqianshou.active

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.OnLazyClickListener
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil

class SaluteRuleActivity : BaseActivity(), OnLazyClickListener {

    private var mSaluteInfoBean: SaluteInfoBean? = null

    private var mType: Int = 0

    companion object {
        const val RECORD_TYPE_SALUTE = 0

        /**
         * The Long literal keeps the product out of Int range, which would overflow: 1000 × 60 ×
         * 60 × 24 × 365 = 31,536,000,000 ms.
         */
        const val ONE_YEAR_TIME = (1000L * 60 * 60 * 24 * 365)

        private const val PARAMS_RECORD_TYPE = "PARAMS_RECORD_TYPE"
        private const val PARAMS_SALUTE_INFO_BEAN = "PARAMS_SALUTE_INFO_BEAN"

        @JvmStatic
        fun start(
            activity: Activity,
            type: Int = 0,
            saluteBean: SaluteInfoBean?
        ) {
            activity.startActivity(
                Intent(activity, SaluteRuleActivity::class.java)
                    .putExtra(PARAMS_RECORD_TYPE, type)
                    .putExtra(PARAMS_SALUTE_INFO_BEAN, saluteBean)
            )
            // This open animation pairs with the stay/close pair that finish() plays.
            activity.overridePendingTransition(R.anim.activity_open, 0)
        }
    }

    override fun parseIntent() {
        mType = intent.getIntExtra(PARAMS_RECORD_TYPE, 0)
        // getSerializableExtra gives null when the extra is missing, and the cast is to a nullable
        // type, so a missing bean leaves the field null.
        mSaluteInfoBean = intent.getSerializableExtra(PARAMS_SALUTE_INFO_BEAN) as SaluteInfoBean?
    }

    override fun initView() {
        findViewById<View>(R.id.view_rule_dismissView).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_rule_close).setOnClickListener(this)

        // Fall back to the default rule image when no bean was passed
        val saluteRuleImg: String = mSaluteInfoBean.let {
            if (it != null) it.saluteRuleImg else "qqs_bg_rocket_darkBg_v1.png"
        }
        // The image is loaded only when FormatUtil.isNotEmpty accepts the name, so a bean with an
        // empty name shows no image rather than the default.
        if (FormatUtil.isNotEmpty(saluteRuleImg)) {
            ImageUtil.showImg(
                this,
                Config.CND_BG + saluteRuleImg,
                findViewById<ImageView>(R.id.iv_saluteRule_img)
            )
        }

    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_salute_rule
    }

    /**
     * Both the close icon and the dismiss view finish the screen, and other ids are ignored.
     */
    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_rule_close -> {
                finish()
            }
            R.id.view_rule_dismissView -> {
                finish()
            }
            else -> {
            }
        }
    }
}
