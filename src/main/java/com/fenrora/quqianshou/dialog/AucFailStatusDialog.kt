/*
 * Shows a centred dialog that reports a failed auction round, with the guest's round avatar and a
 * message chosen by status. newInstance stores the status and guest before any view exists.
 * initView then finds the views and calls setViewData again so the stored values reach them. It
 * then fades and scales the container in over 400 ms. Tapping outside does not close it.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadNormalDrawable

class AucFailStatusDialog : BaseDialogFragment() {

    var successContainerView: View? = null

    var headIv: ImageView? = null

    var contriNameTv: TextView? = null

    var contentTv: TextView? = null

    /**
     * -2 selects the "guest has fled the order" text, and any other value selects "this round will
     * go unsold".
     */
    private var status = 0

    private var guestSpeaker: ChatSpeaker? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_layout_auction_fail_view
    }

    override fun initView(view: View) {
        successContainerView = view.findViewById(R.id.cl_auctionSuccess_container)
        successContainerView?.let {
            it.loadNormalDrawable("${Config.CND_BG}qqs_bg_auctionResult_fail_v1.png")
        }
        headIv = view.findViewById(R.id.iv_auctionSuccess_headBig)
        contriNameTv = view.findViewById(R.id.contri_tv)
        contentTv = view.findViewById(R.id.content_tv)
        // The views were still null when newInstance called setViewData, so this second call is
        // the one that fills them.
        setViewData(status, guestSpeaker)

        // Alpha and scale both run from 0 to 1, so the card grows from nothing to full size while
        // becoming opaque.
        AnimUtil.generateAlphaAndScaleAnim(successContainerView, 400, 0.0f, 1.0f, 0.0f, 1.0f).start()
    }

    companion object {
        @JvmStatic
        fun newInstance(status: Int, guestSpeaker: ChatSpeaker?): AucFailStatusDialog {
            val dialog = AucFailStatusDialog()
            dialog.setViewData(status, guestSpeaker)
            return dialog
        }
    }


    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }


    /**
     * Before initView, the null-checked view updates are skipped and only the two fields are
     * saved. A null guest passes null avatar and gender on to loadCircleImage.
     */
    private fun setViewData(status: Int, guestSpeaker: ChatSpeaker?) {
        this.status = status
        this.guestSpeaker = guestSpeaker

        headIv?.let {
            it.loadCircleImage(guestSpeaker?.streamAvatar, guestSpeaker?.gender)
        }
        contentTv?.let {
            // Only exactly -2 picks the escape text. For example, 0, -1 and 5 all show the unsold
            // text.
            if (status == -2) {
                it.text = "嘉宾已逃单"
            } else {
                it.text = "本轮将流拍"
            }
        }

    }


}
