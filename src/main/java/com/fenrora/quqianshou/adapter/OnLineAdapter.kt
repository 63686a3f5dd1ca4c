/*
 * Binds each ChatMessage into an adapter_online_item row: a circular avatar loaded through
 * ImageUtil, the name, location and age texts, and a badge whose background and icon are picked
 * from the gender code.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.ImageUtil

class OnLineAdapter : BaseQuickAdapter<ChatMessage, BaseViewHolder>(R.layout.adapter_online_item) {
    override fun convert(helper: BaseViewHolder, item: ChatMessage?) {
        val iv_adapterOnLine_avatar = helper.getView<ImageView>(R.id.iv_adapterOnLine_avatar)
        // All binding happens inside apply, so a null item leaves the row's views as they were.
        item?.apply {
            ImageUtil.showCircleImage(mContext, iv_adapterOnLine_avatar, this.avatar, this.gender)

            helper.setText(R.id.tv_adapterOnLine_name, this.nickName)
                    .setText(R.id.tv_adapterOnLine_address, this.location)
                    .setText(R.id.tv_adapterOnLine_age, this.age.toString())

            val iv_adapterOnLine_sex = helper.getView<ImageView>(R.id.iv_adapterOnLine_sex)
            // Gender 2 gets the xb2 background with the ic_tc_nv icon; every other value,
            // including 0, falls through to xb1 with ic_tc_nan.
            if (this.gender == 2) {
                helper.setBackgroundRes(R.id.ll_adapterOnLine_sexContainer, R.drawable.bg_tc_xb2)
                    .setImageResource(R.id.iv_adapterOnLine_sex, R.mipmap.ic_tc_nv)
            } else {
                helper.setBackgroundRes(R.id.ll_adapterOnLine_sexContainer, R.drawable.bg_tc_xb1)
                    .setImageResource(R.id.iv_adapterOnLine_sex, R.mipmap.ic_tc_nan)
            }
        }
    }
}
