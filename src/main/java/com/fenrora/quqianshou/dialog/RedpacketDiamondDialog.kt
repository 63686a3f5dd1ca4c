/*
 * Shows the diamond count from an ActionRedRain result in a centered dialog that only its two
 * buttons can close. newInstance stores the result, and initView dismisses at once if none was
 * given. The invite button posts an EVENT_RED_RAIN_INVITE CustomEvent on the default EventBus
 * before closing, so any subscriber registered there hears of it. The close button just dismisses.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ActionRedRain
import com.fenrora.quqianshou.util.CustomEvent
import org.greenrobot.eventbus.EventBus

class RedpacketDiamondDialog : BaseDialogFragment() {
    /**
     * Only newInstance sets this; initView treats null as nothing to show.
     */
    private var remindMsgBean: ActionRedRain? = null


    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }

        val llInvite = view.findViewById<View>(R.id.iv_rp_invite)
        val llClose = view.findViewById<View>(R.id.iv_rp_close)
        val tvMoney = view.findViewById<TextView>(R.id.tv_money)

        // The count is rendered with toString, so a diamond of 120 shows as 120. A null diamond
        // sets null text, which a TextView shows as empty.
        tvMoney.text = remindMsgBean?.diamond?.toString()

        llInvite.setOnClickListener {
            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_RED_RAIN_INVITE))
            dismissAllowingStateLoss()
        }

        llClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_room_red_packet_result_layout
    }

    override fun getDimAmount(): Float {
        return 0.6f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun newInstance(remindMsgBean: ActionRedRain?): RedpacketDiamondDialog {
            val fragment =
                RedpacketDiamondDialog()
            fragment.remindMsgBean = remindMsgBean
            return fragment
        }
    }
}
