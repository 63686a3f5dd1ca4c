/*
 * Shows a centered prompt dialog from a CommonDialogBean, with a confirm button and an optional
 * cancel button. Each button runs its listener and then closes the dialog with
 * dismissAllowingStateLoss. Two newInstance overloads differ only in whether a cancel listener is
 * given. Both store the data and call setViewData, which takes effect only once initView has bound
 * the views and calls it again. Touching outside the dialog does not close it.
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
 * @Description 通用的提示弹窗
 */
class CommonCheckDialog : BaseDialogFragment() {
    private var dialogBean: CommonDialogBean? = null
    private var titleTv: TextView? = null
    private var contentTv: TextView? = null
    private var confirmTv: TextView? = null
    private var cancelTv: TextView? = null

    private var confirmListener: ConfirmListener? = null
    private var cancelListener: ConfirmListener? = null


    companion object {
        @JvmStatic
        fun newInstance(dialogBean: CommonDialogBean?, confirmListener: ConfirmListener?): CommonCheckDialog {
            val dialog = CommonCheckDialog()
            dialog.dialogBean = dialogBean
            dialog.confirmListener = confirmListener
            dialog.setViewData()
            return dialog
        }

        @JvmStatic
        fun newInstance(
            dialogBean: CommonDialogBean?,
            cancelListener: ConfirmListener?,
            confirmListener: ConfirmListener?
        ): CommonCheckDialog {
            val dialog = CommonCheckDialog()
            dialog.dialogBean = dialogBean
            dialog.confirmListener = confirmListener
            dialog.cancelListener = cancelListener
            // Views are still null here, so this only stores the data until initView runs.
            dialog.setViewData()
            return dialog
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_common_check_layout
    }

    override fun initView(view: View) {
        titleTv = view.findViewById<TextView>(com.push.R.id.tv_title)
        contentTv = view.findViewById<TextView>(R.id.tv_content)
        confirmTv = view.findViewById<TextView>(R.id.tv_sure)
        cancelTv = view.findViewById<TextView>(R.id.tv_cancel)
        // The when inside the listener matches the clicked view against the bound fields to choose
        // confirm or cancel.
        arrayOf(confirmTv, cancelTv).forEach {
            it?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Repeated taps are dropped when EventUtil.isFastClick reports true for this
                    // view id, with 500 as the interval argument.
                    if (EventUtil.isFastClick(v?.id.toString(), 500)) return
                    when (v) {
                        confirmTv -> {
                            confirmListener?.confirm()
                            // The listener runs before the dismiss, so it still sees the dialog
                            // attached; dismissAllowingStateLoss avoids an exception when
                            // dismissing after the host has saved its state.
                            this@CommonCheckDialog.dismissAllowingStateLoss()
                        }
                        cancelTv ->{ cancelListener?.confirm()
                            this@CommonCheckDialog.dismissAllowingStateLoss()
                        }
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
        // Width is the display width minus 64dp; for example, with 64dp at 192px, a 1080px display
        // gives an 888px dialog.
        return AbScreenUtils.getDisplayWidth() - FormatUtil.Dp2Px(context, 64F)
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
        // Cancel text is set only when showCancelTv is true; otherwise the button is hidden below,
        // so its text does not matter.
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
