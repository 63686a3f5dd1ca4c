/*
 * Shows a centered popup built from a RemindMsgBean: a remote image plus title, content and footer
 * text. The bean is stored only by newInstance, and initView reads it when the base dialog
 * inflates the layout. If no bean was given, initView dismisses the dialog at once. Outside taps
 * do not close it. Only the close button, or the address button after it calls
 * CommonHelper.toHtmlUrl with "address", dismisses it.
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
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.isActivityDestroy

class MaxLevelPrizeDialog : BaseDialogFragment() {
    /**
     * Only newInstance sets this; initView treats null as nothing to show.
     */
    private var remindMsgBean: RemindMsgBean? = null


    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }

        val ivImage = view.findViewById<ImageView>(R.id.image_active)
        val tvContent = view.findViewById<TextView>(R.id.desc_tv)
        val tv_desc = view.findViewById<TextView>(R.id.bottom_content_tv)
        // The title id comes from the com.push R class, not this module's R. The safe calls below
        // skip any text view the layout lacks.
        val title = view.findViewById<TextView>(com.push.R.id.title_tv)

        remindMsgBean?.let {
            loadNormalDrawable(ivImage, it.toastImg)
            title?.text = it.title
            tvContent?.text = it.content
            tv_desc?.text = it.foot
        }

        view.findViewById<View>(R.id.address_tv).setOnClickListener {
            //跳地址页面
            CommonHelper.toHtmlUrl(context, "address")
            dismissAllowingStateLoss()
        }

        view.findViewById<View>(R.id.btn_close_active).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * 使用CustomTarget方式加载Drawable
     */
    private fun loadNormalDrawable(iv: ImageView, imgUrl: String?) {
        // Skips loading when isActivityDestroy reports the host as destroyed. If context is
        // already null, the check is bypassed and Glide is still asked to load.
        if (context != null && isActivityDestroy(context!!))
            return

        // The URL is Config.CND_BG followed by imgUrl. Glide.with(iv) binds the request to the
        // lifecycle of the screen holding iv. The CustomTarget sets the drawable only after the
        // load finishes.
        Glide.with(iv)
            .asDrawable()
            .load(Config.CND_BG + imgUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    //TODO  do nothing
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    iv.setImageDrawable(resource)
                }
            })
    }


    override fun getLayoutRes(): Int {
        return R.layout.dialog_level_special_gift_layout
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun newInstance(msgBean: RemindMsgBean?): MaxLevelPrizeDialog {
            val fragment = MaxLevelPrizeDialog()
            fragment.remindMsgBean = msgBean
            return fragment
        }
    }

}
