/*
 * Binds each String item into a gift-price row. convert does not read the item, so every row shows
 * R.mipmap.default_girl, the name "舞动旋律" and the count "10000", whatever the list holds.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class KtvGiftSongPriceAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_gift_song_price_item) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val image = helper.getView<ImageView>(R.id.iv_adapterGiftPriceKtv_image)
        // The image is drawn with a corner value of 5 dp, which FormatUtil.Dp2Px converts for
        // mContext.
        ImageUtil.showImg(
            mContext,
            R.mipmap.default_girl,
            image,
            false,
            FormatUtil.Dp2Px(
                mContext,
                5f
            )
        )
        helper.setText(R.id.tv_adapterGiftPriceKtv_name, "舞动旋律")
        helper.setText(R.id.tv_adapterGiftPriceKtv_diamond, "10000")
    }
}
