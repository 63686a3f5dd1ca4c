/*
 * Shows packaged gifts as a single-selection list, with each row giving the gift image and name
 * and the owned amount. It uses the same `lastPos` and `notifyItemPos` mechanism as the gift
 * selection list. The name and image come from the package's nested `gift`, and the subtitle comes
 * from `totalAmount`.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.basicResponse.PackageBean
import com.fenrora.quqianshou.util.ImageUtil

class SongPackageJoinAdapter : BaseQuickAdapter<PackageBean, SongPackageJoinAdapter.VH>(R.layout.list_item_mine_join_list) {

    /**
     * Selected row index. It starts at 0, and `notifyItemPos` rebinds the old and new rows when it
     * changes.
     */
    var lastPos: Int = 0

    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) return

        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: PackageBean?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {

        private val headIv: ImageView = view.findViewById(R.id.head_iv)
        private val nameTv: TextView = view.findViewById(R.id.name_tv)
        private val subTitleTv: TextView = view.findViewById(R.id.sub_title_tv)
        private val rootItemView: View = view.findViewById(R.id.root_item_view)

        fun setViewData(item: PackageBean?) {
            // Activates the root, name and subtitle only on the row whose position equals
            // `lastPos`.
            rootItemView.isActivated = adapterPosition == lastPos
            nameTv.isActivated = adapterPosition == lastPos
            subTitleTv.isActivated = adapterPosition == lastPos

            val gift = item?.gift
            subTitleTv?.text = String.format("拥有x%s", item?.totalAmount?.toString())

            nameTv?.text = gift?.name
            ImageUtil.showGiftImg(mContext, gift?.img, headIv, false)
        }
    }

}
