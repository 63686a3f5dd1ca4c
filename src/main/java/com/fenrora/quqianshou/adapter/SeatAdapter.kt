/*
 * Lists room seats as selectable avatars, with the selected index held in lastPos. notifyItemPos
 * moves the selection and redraws only the old and new rows; VH compares its position with lastPos
 * while binding to draw the highlight, and getChooseSpeaker returns the speaker at that index.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.util.loadCircleImage

class SeatAdapter : BaseQuickAdapter<ChatSpeaker, SeatAdapter.VH>(
    R.layout.list_item_seat_top_layout
) {
    var lastPos = 0
        
    /**
     * Rebinding lastPos before the update and pos after it clears the old highlight and draws the
     * new one; passing the current index does nothing.
     */
    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) {
            return
        }
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }
    
    /**
     * Returns null when lastPos lies outside the data.
     */
    fun getChooseSpeaker(): ChatSpeaker? = getItem(lastPos)

    override fun convert(helper: VH, item: ChatSpeaker?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)

        fun setViewData(item: ChatSpeaker?) {
            // A seat with an empty uid counts as vacant and gets the empty-seat image with no
            // highlight. Either way row 0 is labelled 房主 and any other row its index, so row 3
            // reads 3麦.
            val notEmpty = FormatUtil.isNotEmpty(item?.uid)
            if (notEmpty){
                headIv.loadCircleImage(item?.streamAvatar, item?.gender)
                nameTv.text = if (bindingAdapterPosition == 0) {
                    String.format("房主")
                } else {
                    String.format("%d麦", bindingAdapterPosition)
                }
                if (adapterPosition == lastPos) {
                    headIv.setBackgroundResource(R.drawable.bg_seat_head_selected)
                } else {
                    headIv.setBackgroundResource(0)
                }
                nameTv.isActivated = adapterPosition == lastPos
            }else{
                headIv.setImageResource(R.drawable.ic_seat_empty)
                headIv.setBackgroundResource(0)
                nameTv.isActivated = false
                nameTv.text = if (bindingAdapterPosition == 0) {
                    String.format("房主")
                } else {
                    String.format("%d麦", bindingAdapterPosition)
                }
            }
        }
    }
}
