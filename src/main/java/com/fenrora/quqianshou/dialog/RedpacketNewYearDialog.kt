/*
 * Shows what a new-year red packet rain awarded, chosen from one ActionRedRain passed to
 * newInstance. The reward is a gift, a dress-up effect or platform roses, each with its own image,
 * description and amount line. Gifts are looked up in the gift list from MemoryModel, and single
 * effects in shop data from DataUtil. Both buttons only close the dialog, outside taps do not, and
 * a missing result dismisses it at once.
 */
package com.fenrora.quqianshou.dialog

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ActionRedRain
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.loadImage
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.MemoryModel

class RedpacketNewYearDialog : BaseDialogFragment() {
    private var remindMsgBean: ActionRedRain? = null


    override fun initView(view: View) {
        if (remindMsgBean == null) {
            dismissAllowingStateLoss()
            return
        }

        val llInvite = view.findViewById<View>(R.id.iv_rp_invite)
        val llClose = view.findViewById<View>(R.id.iv_rp_close)
        val tvMoney = view.findViewById<TextView>(R.id.tv_money)
        val tvDesc = view.findViewById<TextView>(R.id.tv_desc)
        val coverIv = view.findViewById<ImageView>(R.id.iv_gift)

        remindMsgBean?.let {
            // isGift is checked before isEffect, so a result flagged as both is shown as a gift.
            if (it.isGift) {
                val elfGift = DataUtil.getGiftById(
                    it.giftId,
                    MemoryModel.getInstance().getGifts(context)
                )
                coverIv.loadImage(elfGift?.img)
                tvDesc.text = "奖励已放置礼物背包"
                // No separator is added, so a gift named Lantern with amount 3 reads Lanternx3.
                tvMoney.text = "${elfGift?.name}x${it.amount}"
            } else if (it.isEffect) {
                // An effectId containing an underscore is treated as a suit. No shop lookup is
                // done: the placeholder image is shown, and the name comes from the new-year
                // config's effectSuitName, followed by effectDay and 天.
                if (it.effectId?.contains("_") == true) {
                    coverIv.setImageResource(R.drawable.ic_shop_holder)
                    tvMoney.text = "${MemoryModel.getInstance().msgConfig?.newYearRedPacketRain?.effectSuitName} ${it.effectDay} 天"
                } else {
                    val elfShopBean =
                        DataUtil.getShopBeanById(context, it.effectId)
                    ImageUtil.showEffectImg(context, elfShopBean?.popupPic, coverIv, false)
                    // Maps the shop item's type to a label, comparing the strings exactly as
                    // written. Any other or missing type falls back to the generic dress-up label.
                    val shopName = when {
                        TextUtils.equals(elfShopBean?.type, "head") -> "头像框"
                        TextUtils.equals(elfShopBean?.type, "enter") -> "进场特效"
                        TextUtils.equals(elfShopBean?.type, "bubbel") -> "气泡"
                        TextUtils.equals(elfShopBean?.type, "medal") -> "荣誉标签"
                        else -> "装扮"
                    }
                    // Parts are joined with no spaces, so name A, type head and effectDay 30 give
                    // A头像框30天.
                    tvMoney.text = "${elfShopBean?.name}${shopName}${it.effectDay}天"
                }

                tvDesc.text = "奖励已放置我的装扮"
            } else {
                // Any result that is neither gift nor effect is shown as roses, so amount 5 gives
                // 平台玫瑰x5朵.
                coverIv.setImageResource(R.drawable.ic_newyear_meigui)
                tvDesc.text = "奖励已放置-我的玫瑰"
                tvMoney.text = "平台玫瑰x${it.amount}朵"
            }
        }

        llInvite.setOnClickListener {
            dismissAllowingStateLoss()
        }

        llClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_newyear_red_packet_result_layout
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
        fun newInstance(remindMsgBean: ActionRedRain?): RedpacketNewYearDialog {
            val fragment =
                RedpacketNewYearDialog()
            fragment.remindMsgBean = remindMsgBean
            return fragment
        }
    }
}
