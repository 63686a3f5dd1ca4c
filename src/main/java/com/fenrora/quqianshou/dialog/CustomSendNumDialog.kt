/*
 * Centered dialog for entering a custom send count: the confirm button checks the typed number
 * against a limit read from MemoryModel's message config and hands a valid value to customPropNum
 * before closing. Two watchers share the input, one toggling the clear icon and one stripping
 * leading zeros. The keyboard opens after a 300 ms delay and closes on any press on the window.
 */
package com.fenrora.quqianshou.dialog

import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.SimpleTextWatcher

class CustomSendNumDialog : BaseDialogFragment() {

    private var edt: EditText? = null

    var customPropNum: CustomPropNum? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_add_custom_prop_num_layout
    }

    override fun getDialogWidth(): Int {
       // Full display width less 64 dp, which leaves 32 dp at each side once the dialog is
       // centered.
       return AbScreenUtils.getDisplayWidth()-FormatUtil.Dp2Px(context,64F)
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
       return 0.5F
    }

    override fun initView(view: View) {
        edt = view.findViewById(R.id.et_input)
        val clearView: View? = view.findViewById(R.id.iv_clear_input)
        clearView?.setOnClickListener {
            edt?.setText("")
        }
        edt?.hint = "最大数量不超 ${getMaxLimit()}"
        edt?.setText("")
        edt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isEmpty()) {
                    if (clearView == null || clearView.visibility != View.GONE) {
                        clearView?.visibility = View.GONE
                    }
                } else {
                    if (clearView == null || clearView.visibility != View.VISIBLE) {
                        clearView?.visibility = View.VISIBLE
                    }
                }
            }
        })
        val tvCancel: View? = view.findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val tvSure: View? = view.findViewById(R.id.tv_sure)
        tvSure?.setOnClickListener {
            val text = edt?.text?.toString()?.trim()
            if (FormatUtil.isEmpty(text)){
                ToastUtil.show("请输入赠送的数量")
                return@setOnClickListener
            }
            // Input that is not a number, or is too large for Int, gives null, and null != false
            // is true, so it is rejected the same way as a value above the limit; with a limit of
            // 99, "100" is rejected and "99" passes.
            if (text?.toIntOrNull()?.let { it > getMaxLimit() } != false){
                ToastUtil.show("最大数量不超 ${getMaxLimit()}")
                return@setOnClickListener
            }
            edt?.setText("")
            SoftInputManager.hideSoftInput(context,it)
            // text was captured before the field was cleared, and the check above already accepted
            // its parse, so toInt succeeds here.
            customPropNum?.addNum(text?.toInt()?:0)
            dismissAllowingStateLoss()
        }
        MainThreadExecutor.postDelayed(Runnable {
            edt?.requestFocus()
            SoftInputManager.showSoftInput(context,edt)
        },300)
        // Any press on the window hides the keyboard for the focused view; returning false leaves
        // the touch to normal dispatch.
        dialog?.window?.decorView?.setOnTouchListener{ _, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                var currentFocus = dialog?.currentFocus
                currentFocus?.let {
                    SoftInputManager.hideSoftInput(context, it)
                }
            }
            false
        }
        edt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val text = s?.toString()?:""
                if (text.isNotEmpty()){
                    // setText re-enters this watcher, so leading zeros are stripped one per pass
                    // until none remain, e.g. "007" becomes "07" and then "7".
                    if ("0" == text.substring(0,1)){
                        edt?.setText(text.substring(1))
                    }
                }

            }
        })
    }

    private fun getMaxLimit(): Int{
        // The limit is the amount of the last entry in sendBagGiftMultAmount, e.g. 99 for entries
        // with amounts 1, 10 and 99; a missing or empty list, or a null last entry, gives 1024.
        var sendBagGiftMultAmount = MemoryModel.getInstance().msgConfig?.sendBagGiftMultAmount
        val size = sendBagGiftMultAmount?.size?:0
        if (size > 0) {
            val bean = sendBagGiftMultAmount?.get(size-1)
            bean?.let {
                return it.amount
            }
        }
        return 1024
    }




    interface CustomPropNum{
        fun addNum(num: Int)
    }
}
