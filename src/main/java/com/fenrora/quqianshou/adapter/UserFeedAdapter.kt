/*
 * Shows user images, given as URL strings, in rounded covers and highlights one of them with a
 * background. lastPos holds the highlighted position. notifyItemPos moves it and asks the adapter
 * to rebind both the old row and the new row. While binding, each holder compares its own position
 * with lastPos.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.loadRoundGenderImage

class UserFeedAdapter : BaseQuickAdapter<String, UserFeedAdapter.ImageViewHolder>(R.layout.list_item_user_image_layout) {

    inner class ImageViewHolder(v: View) : BaseViewHolder(v) {
        private val coverIv: AppCompatImageView = v.findViewById(R.id.cover_iv)

        fun setViewData(item: String?) {
            coverIv.loadRoundGenderImage(item, radius = 6.getDp())
            if(lastPos == bindingAdapterPosition){
                coverIv.setBackgroundResource(R.drawable.bg_ffff_round_6)
            }else{
                coverIv.background = null
            }
        }
    }

    var lastPos = 0

    fun notifyItemPos(pos: Int) {
        // An unchanged position causes no rebind. Moving from 0 to 3 redraws rows 0 and 3, which
        // clears the old highlight and draws the new one.
        if (lastPos == pos) return
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: ImageViewHolder, item: String?) {
        helper.setViewData(item)
    }
}
