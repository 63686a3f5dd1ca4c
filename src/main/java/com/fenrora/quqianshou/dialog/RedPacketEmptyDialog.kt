/*
 * Stateless centered notice that a red packet is empty, with the background dimmed by 0.6. It
 * closes from its close icon or, because isCanceledOnTouchOutside returns true, from a tap outside
 * it.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R

class RedPacketEmptyDialog : BaseDialogFragment() {

    override fun getLayoutRes(): Int {
        return R.layout.dialog_red_packet_empty_notice
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun initView(view: View) {
        view.findViewById<View>(R.id.btn_close_iv).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return true
    }

    companion object {

        @JvmStatic
        fun newInstance(): RedPacketEmptyDialog {
            return RedPacketEmptyDialog()
        }
    }
}
