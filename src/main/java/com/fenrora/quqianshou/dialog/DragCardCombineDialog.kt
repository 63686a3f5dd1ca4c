/*
 * Popup that shows a remote image built from Config.CND_BG plus the bean's toastImg, an optional
 * text line and a close control, all driven by the RemindMsgBean passed to newInstance. Tapping
 * the image opens toastUrl in WebActivity when jumpType is not 1 and the URL is not empty, and
 * every tap on the image closes the dialog. Touches outside the dialog do not cancel it.
 */
package com.fenrora.quqianshou.dialog

import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fenrora.commonlibrary.bean.RemindMsgBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.WebActivity
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.isActivityDestroy

/***
 * 合成拖拽卡
 */
class DragCardCombineDialog : BaseDialogFragment() {
    /**
     * Set only by newInstance and not stored in the fragment arguments, so a dialog recreated by
     * the system has null here and closes itself in initView.
     */
    private var remindMsgBean: RemindMsgBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_remind_cnyear_notice
    }

    override fun getDimAmount(): Float {
        return 0.6F
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }


    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }
        val imgView = view.findViewById<ImageView>(R.id.img)
        loadNormalDrawable(imgView!!, remindMsgBean?.toastImg)
        imgView.setOnClickListener {
            if (remindMsgBean?.jumpType == 1) {

            } else if (FormatUtil.isNotEmpty(remindMsgBean?.toastUrl)) {
                WebActivity.startActivity(context, remindMsgBean?.toastUrl)
            }
            dismissAllowingStateLoss()
        }

        val contentTv = view.findViewById<TextView>(R.id.content_tv)
        // The text view is hidden when content is null or empty, so no blank line takes up space.
        contentTv.visibility = if (FormatUtil.isNotEmpty(remindMsgBean?.content)) View.VISIBLE else View.GONE
        contentTv.text = remindMsgBean?.content

        view.findViewById<View>(R.id.close_view)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    private fun loadNormalDrawable(imgView: ImageView, img: String?) {
        val context = context
        // Skips the load when the hosting activity is already destroyed; Glide.with(imgView) ties
        // the request to the view's lifecycle.
        if (context != null && isActivityDestroy(context)) return
        Glide.with(imgView).asDrawable().load(Config.CND_BG + img)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imgView.setImageDrawable(resource)
                    }

                    // The drawable already set on the view is not removed when the request is
                    // cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })

    }


    companion object {
        @JvmStatic
        fun newInstance(remindMsgBean: RemindMsgBean?): DragCardCombineDialog {
            val dragCardCombineDialog = DragCardCombineDialog()
            dragCardCombineDialog.remindMsgBean = remindMsgBean
            return dragCardCombineDialog
        }
    }
}
