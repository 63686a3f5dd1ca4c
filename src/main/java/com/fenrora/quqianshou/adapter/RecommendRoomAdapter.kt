/*
 * Binds each ActionInvite to a recommended-room row: convert passes the item to VH.setViewData,
 * which fills the nickname, an age-and-location line and a rounded avatar loaded with the gender.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ActionInvite
import com.fenrora.quqianshou.util.loadRoundGenderImage

class RecommendRoomAdapter : BaseQuickAdapter<ActionInvite, RecommendRoomAdapter.VH>(
    R.layout.list_item_recommend_room_layout
) {

    override fun convert(helper: VH, item: ActionInvite?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.tag_tv)
        private val nameTv = view.findViewById<TextView>(R.id.title_tv)
        private val subTitleTv = view.findViewById<TextView>(R.id.tv_info)

        /**
         * A null item or null field shows the fallback 未知, so age 24 with no location renders
         * "24·未知"; views not found in the layout are skipped by the safe calls.
         */
        fun setViewData(item: ActionInvite?) {
            nameTv?.text = item?.nickName
            subTitleTv?.text = String.format(
                "%s·%s",
                item?.age ?: "未知",
                item?.location ?: "未知"
            )
            headIv?.let { it.loadRoundGenderImage(item?.avatar, item?.gender) }
        }
    }
}
