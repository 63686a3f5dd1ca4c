/*
 * Binds a ranked list of User entries into list rows, each showing a rank number, a round avatar,
 * the nickname and the amount. convert passes every item to VH.setViewData, which reads the
 * holder's current adapter position to work out the rank.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.User
import com.fenrora.quqianshou.util.loadCircleImage

class SongSupportListAdapter : BaseQuickAdapter<User, SongSupportListAdapter.VH>(R.layout.list_item_support_song_list) {

    override fun convert(helper: VH, item: User?) {
        helper.setViewData(item)
    }

    class VH(v: View) : BaseViewHolder(v) {
        private val headIv = v.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = v.findViewById<TextView>(R.id.name_tv)
        private val contributeTv = v.findViewById<TextView>(R.id.sub_title_tv)
        private val numTv = v.findViewById<TextView>(R.id.num_tv)

        fun setViewData(item: User?) {
            // The rank is one-based: the row at adapter position 0 shows "1" and position 4 shows
            // "5".
            numTv.text = (bindingAdapterPosition + 1).toString()
            headIv.loadCircleImage(item?.avatar, item?.gender)
            nameTv.text = item?.nickName
            contributeTv.text = item?.amount?.toString()
        }
    }
}
