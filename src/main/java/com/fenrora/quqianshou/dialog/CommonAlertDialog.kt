/*
 * Shows a centered confirm dialog whose title, content and button texts come from a
 * CommonDialogBean, with a cancel button shown only when the bean asks for it. newInstance stores
 * the bean and both listeners and calls setViewData, which changes nothing until initView binds
 * the views and calls it again. The click handler never dismisses the dialog, cancelable() returns
 * false, and touches outside do not close it, so closing it is left to the listeners or the
 * caller.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.basicResponse.CommonDialogBean
import com.fenrora.quqianshou.util.helper.EventUtil

/**
 * @Description 必须选择的提示弹窗
 */
class CommonAlertDialog : BaseDialogFragment() {
    private var dialogBean: CommonDialogBean? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var confirmTv: TextView? = null
    private var cancelTv: TextView? = null

    /**
     * Both listeners share the ConfirmListener type; the cancel button runs cancelListener's
     * confirm().
     */
    private var confirmListener: ConfirmListener? = null
    private var cancelListener: ConfirmListener? = null


    companion object {
        @JvmStatic
        fun newInstance(dialogBean: CommonDialogBean?, confirmListener: ConfirmListener?, cancelListener: ConfirmListener?): CommonAlertDialog {
            val dialog = CommonAlertDialog()
            dialog.dialogBean = dialogBean
            dialog.confirmListener = confirmListener
            dialog.cancelListener = cancelListener
            // Views are still null here, so this call has no visible effect; initView repeats it
            // after binding.
            dialog.setViewData()
            return dialog
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_common_check_layout
    }

    override fun initView(view: View) {
        // The title id comes from the com.push R class, unlike the other ids, which come from this
        // app's R.
        titleTv = view.findViewById<TextView>(com.push.R.id.tv_title)
        contentTv = view.findViewById<TextView>(R.id.tv_content)
        confirmTv = view.findViewById<TextView>(R.id.tv_sure)
        cancelTv = view.findViewById<TextView>(R.id.tv_cancel)
        // Both buttons get the same kind of listener; the when compares the clicked view with the
        // bound fields to pick which callback runs.
        arrayOf(confirmTv, cancelTv).forEach {
            it?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The click is dropped when EventUtil.isFastClick reports true for this view's
                    // id, with 500 passed as the interval.
                    if (EventUtil.isFastClick(v?.id.toString(), 500)) return
                    when (v) {
                        confirmTv -> {
                            confirmListener?.confirm()
                        }
                        cancelTv -> cancelListener?.confirm()
                    }
                }
            })
        }
        setViewData()
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDialogWidth(): Int {
        // Width is the display width minus 64dp on the sides; for example, if Dp2Px turns 64dp
        // into 192px, a 1080px display gives an 888px dialog.
        return AbScreenUtils.getDisplayWidth() - FormatUtil.Dp2Px(context, 64F)
    }

    override fun cancelable(): Boolean {
        return false
    }


    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }


    private fun setViewData() {
        titleTv?.text = dialogBean?.title
        contentTv?.text = dialogBean?.content
        // Cancel text is copied only when showCancelTv is true; a null bean or a null flag hides
        // the cancel button.
        if (dialogBean?.showCancelTv == true) {
            cancelTv?.text = dialogBean?.cancelTxt
        }
        confirmTv?.text = dialogBean?.confirmTxt
        cancelTv?.visibility = if (dialogBean?.showCancelTv == true) View.VISIBLE else View.GONE
    }

    interface ConfirmListener {
        fun confirm()
    }


}
