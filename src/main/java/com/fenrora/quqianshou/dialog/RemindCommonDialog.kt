/*
 * Shows a centred, dimmed reminder dialog whose content is one image, loaded from the
 * Config.CND_BG base path joined with the bean's toastImg. Tapping the image may open the bean's
 * toastUrl in WebActivity, and then always dismisses the dialog. newInstance stores the bean
 * before the view is built, and initView and isEnableJump read it later. If no bean was set,
 * initView dismisses at once. The close button is hidden when isForce is true, and touches outside
 * never cancel the dialog.
 */
package com.fenrora.quqianshou.dialog

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.RemindMsgBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.HalfWebActivity
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.isActivityDestroy
import com.fenrora.quqianshou.util.IWebActivityTop

class RemindCommonDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(remindMsgBean: RemindMsgBean?): RemindCommonDialog {
            return RemindCommonDialog().apply {
                this.remindMsgBean = remindMsgBean
            }
        }
    }

    private var remindMsgBean: RemindMsgBean? = null

    private fun getTargetHeight(originW: Int, originHei: Int, targetW: Int): Int {
        val height = if (originHei <= 0) 1 else originHei
        var scale = (originW * 1.0 / height).toFloat()
        if (scale == 0F) scale = 1.toFloat()
        return (targetW / scale).toInt()
    }

    private fun loadNormalDrawable(imageView: ImageView, url: String?) {
        val context = context
        // The load is skipped only when a context exists and isActivityDestroy flags it. A
        // detached fragment with a null context still starts the load.
        if (context != null && isActivityDestroy(context)) {
            return
        }
        Glide.with(imageView)
            .asDrawable()
            .load(Config.CND_BG + url)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    imageView.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })

    }

    /**
     * Together with a hidden close button (isForce true), this leaves tapping the image as the
     * only dismiss path shown here.
     */
    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_remind_common_notice
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }
        val imageView = view.findViewById<ImageView>(R.id.img)
        loadNormalDrawable(imageView, remindMsgBean?.toastImg)
        imageView.setOnClickListener { v ->
            if (!(remindMsgBean != null && remindMsgBean?.jumpType == 1)) {
                if (FormatUtil.isNotEmpty(remindMsgBean?.toastUrl)) {
                    val activityTop =
                        BaseApplication.getStackActivity(HalfWebActivity::class.java)
                    val activityTop1 =
                        BaseApplication.getStackActivity(WebActivity::class.java)
                    // Both stacked web screens must allow the jump; a screen that is absent from
                    // the stack never blocks it.
                    if (isEnableJump(activityTop) && isEnableJump(activityTop1)) {
                        WebActivity.startActivity(context, remindMsgBean?.toastUrl)
                    }
                }
            }
            // Runs for every tap, whether or not a web screen was opened.
            dismissAllowingStateLoss()
        }
        val btnCloseIv = view.findViewById<ImageView>(R.id.btn_close_iv)
        // A null isForce counts as false, so the button stays visible.
        btnCloseIv.visibility = if (remindMsgBean != null && remindMsgBean?.isForce == true) View.GONE else View.VISIBLE
        btnCloseIv.setOnClickListener { v -> dismissAllowingStateLoss() }
    }

    /**
     * Returns true when no activity was found and false for an activity that is not an
     * IWebActivityTop. Otherwise that activity's isSupportMultiOpen decides for the current
     * toastUrl.
     */
    private fun isEnableJump(activityTop: Activity?): Boolean {
        if (activityTop == null) {
            return true
        }
        if (activityTop !is IWebActivityTop) {
            return false
        }
        return activityTop.isSupportMultiOpen(remindMsgBean?.toastUrl)
    }
}
