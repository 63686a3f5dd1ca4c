/*
 * Binds topic entries into list rows showing a cover image, a "#title" heading, a participant
 * count and an optional badge. convert hands each item to the inner VH. VH.setViewData hides the
 * badge first and then decides whether to show it, so a recycled row never keeps a badge from an
 * earlier item.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean
import com.fenrora.quqianshou.util.loadPicRoundImage

class TopicListAdapter : BaseQuickAdapter<TopicItemBean, TopicListAdapter.VH>(R.layout.list_item_dy_topic) {

    override fun convert(helper: VH, item: TopicItemBean?) {
        helper.setViewData(item)
    }

    inner class VH(v: View) : BaseViewHolder(v) {
        private val headIv = v.findViewById<ImageView>(R.id.cover_iv)
        private val tagIv = v.findViewById<ImageView>(R.id.tag_iv)
        private val titleTv: TextView? = v.findViewById(R.id.title_tv)
        private val subTitleTv: TextView? = v.findViewById(R.id.sub_title_tv)

        fun setViewData(item: TopicItemBean?) {
            headIv?.let { it.loadPicRoundImage(item?.img) }
            titleTv?.text = String.format("#%s", item?.title ?: "")
            // A null userNum reads as 0 and gives "0人参与". A value of 12 gives "12人参与".
            subTitleTv?.text = String.format("%d人参与", item?.userNum ?: 0)
            tagIv?.visibility = View.GONE
            if (item?.isHot == true || item?.isNew == true) {
                tagIv?.visibility = View.VISIBLE
                // The new flag takes priority over hot, so an item flagged as both shows the new
                // badge.
                tagIv?.setImageResource(if (item.isNew == true) R.drawable.ic_dy_tag_new else R.drawable.ic_dy_tag_hot)
            }
        }
    }
}
