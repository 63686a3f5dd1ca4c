/*
 * Shows a centered, dimmed popup for a finished auction: two circular avatars, the gift image and
 * count, a congratulation line with the guard's name highlighted, and the auctioned relation with
 * its duration. newInstance passes the four inputs to setViewData, but no view is bound at that
 * point, so that first call only stores them. initView then binds the views, loads the container
 * background, calls setViewData again to fill the views, and starts an animation on the container.
 * Touching outside the dialog does not close it.
 */
package com.fenrora.quqianshou.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AnimUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadNormalDrawable
import com.fenrora.quqianshou.util.loadNormalImage

class AucSuccessStatusDialog : BaseDialogFragment() {

    /**
     * These view references stay null until initView runs; setViewData null-checks each one, so it
     * is safe to call both before and after binding.
     */
    var headIv: ImageView? = null
    var headRightIv: ImageView? = null
    var contriNameTv: TextView? = null
    var contentTv: TextView? = null
    var contentRightTv: TextView? = null
    var successContainerView: View? = null
    var giftIv: ImageView? = null
    var giftCntTv: TextView? = null

    /**
     * These inputs bridge the gap between newInstance and initView: setViewData writes them on the
     * first call and reads them back on the second.
     */
    private var guestSpeaker: ChatSpeaker? = null
    private var guardSpeaker: ChatSpeaker? = null
    private var auctionRelationBean: AuctionConfigBean.AuctionRelationBean? = null
    private var auctionGift: Gift? = null


    companion object {
        @JvmStatic
        fun newInstance(
            guestSpeaker: ChatSpeaker?,
            guardSpeaker: ChatSpeaker?,
            auctionRelationBean: AuctionConfigBean.AuctionRelationBean?,
            auctionGift: Gift?
        ): AucSuccessStatusDialog {
            val fragment = AucSuccessStatusDialog()
            // No view has been found yet, so this call only records the data; nothing is drawn
            // until initView repeats it.
            fragment.setViewData(guestSpeaker, guardSpeaker, auctionRelationBean, auctionGift)
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_layout_auction_success_view
    }

    override fun initView(view: View) {
        successContainerView = view.findViewById<View>(R.id.cl_auctionSuccess_container)
        successContainerView?.let {
            // The container background comes from a remote path built on Config.CND_BG rather than
            // from the layout.
            it.loadNormalDrawable(Config.CND_BG + "qqs_bg_auctionResult_success_v1.png")
        }
        headIv = view.findViewById(R.id.iv_auctionSuccess_headBig)
        headRightIv = view.findViewById(R.id.iv_auctionSuccess_headSmall)
        contriNameTv = view.findViewById(R.id.contri_tv)
        contentTv = view.findViewById(R.id.content_tv)
        contentRightTv = view.findViewById(R.id.content_right_tv)
        giftIv = view.findViewById(R.id.iv_auctionSuccess_giftImg)
        giftCntTv = view.findViewById(R.id.tv_auctionSuccess_count)
        // Second pass of setViewData, now with views bound, so the stored inputs finally reach the
        // screen.
        setViewData(guestSpeaker, guardSpeaker, auctionRelationBean, auctionGift)
        // The animation is built after the data is set, so the container animates in already
        // filled; the container is the view passed to AnimUtil.
        val anim = AnimUtil.generateAlphaAndScaleAnim(successContainerView, 400, 0f, 1f, 0f, 1f)
        anim.start()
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

    private fun setViewData(
        guest: ChatSpeaker?,
        guard: ChatSpeaker?,
        auctionRelation: AuctionConfigBean.AuctionRelationBean?,
        auctionGift: Gift?
    ) {
        this.guestSpeaker = guest
        this.guardSpeaker = guard
        this.auctionRelationBean = auctionRelation
        this.auctionGift = auctionGift
        headIv?.let {
            it.loadCircleImage(guest?.streamAvatar, guest?.gender)
        }
        headRightIv?.let {
            it.loadCircleImage(guard?.streamAvatar, guard?.gender)
        }
        // The gift image is loaded only when a gift was passed; its path is Config.CND_GIFT
        // followed by the gift's img field.
        auctionGift?.let {
            giftIv?.let {
                it.loadNormalImage(Config.CND_GIFT + auctionGift.img)
            }
        }
        giftCntTv?.run {
            text = "x${guard?.totalAmount}"
        }
        // Builds one span: a white prefix, then guard's streamName in the highlight color, then a
        // white suffix; a missing name becomes a single space so the middle segment still exists.
        contriNameTv?.run {
            val contentString = SpanUtils()
                .append("恭喜")
                .setForegroundColor(Color.WHITE)
                .append(guard?.streamName ?: " ")
                .setForegroundColor(Color.parseColor("#FFEE53"))
                .append("成功完成竞价")
                .setForegroundColor(Color.WHITE)
                .create()
            setText(contentString)
        }
        // Label and relation value are joined in one span, with setBold applied after the value; a
        // null relation is replaced by a space.
        contentTv?.run {
            val s = SpanUtils()
                .append("竞拍内容：")
                .append(auctionRelation?.relation ?: " ")
                .setBold()
                .create()
            setText(s)
        }
        // Same pattern for the duration line, using relationTime, or a space when it is missing.
        contentRightTv?.run {
            val s = SpanUtils()
                .append("竞拍时长：")
                .append(auctionRelation?.relationTime ?: " ")
                .setBold()
                .create()
            setText(s)
        }
    }
}
