/*
 * Fills the rows of a KTV support ranking with a one-based rank, an avatar, and a fixed amount and
 * name, ignoring the String item.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class KtvSupportAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_ktv_support_item) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.getView<ImageView>(R.id.iv_adapterKtvSupport_avatar).let {
            ImageUtil.showCircleImage(mContext, it, "", 1)
        }

        // setText returns the holder, so the three text updates chain on the same row; for
        // example, position 2 shows rank "3".
        helper.setText(R.id.tv_adapterKtvSupport_sort, (helper.absoluteAdapterPosition + 1).toString())
            .setText(R.id.tv_adapterKtvSupport_diamond, "100001")
            .setText(R.id.tv_adapterKtvSupport_name, "我看大口大口")

    }
}
