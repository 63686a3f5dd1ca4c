/*
 * Lists Gift options where lastPos marks the chosen one; notifyItemPos redraws the previous and
 * new rows, and VH sets the activated state on the root and name views only for the chosen row.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.loadImage

class SongJoinSettingAdapter : BaseQuickAdapter<Gift, SongJoinSettingAdapter.VH>(
    R.layout.list_item_song_join_setting_list
) {

    var lastPos = 0

    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) {
            return
        }
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: Gift?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val rootItemView = view.findViewById<View>(R.id.root_item_view)

        fun setViewData(item: Gift?) {
            rootItemView.isActivated = bindingAdapterPosition == lastPos
            nameTv.isActivated = bindingAdapterPosition == lastPos
            headIv.loadImage(item?.img)
            // The label puts the gift's diamond value before 玫瑰, so 52 becomes "52玫瑰"; a null item
            // leaves the text the recycled view already had.
            item?.run { nameTv?.text = String.format("%s玫瑰", diamond.toString()) }

        }
    }
}
