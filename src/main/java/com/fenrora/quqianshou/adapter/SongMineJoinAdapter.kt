/*
 * Shows gifts as a single-selection list, with each row giving the gift image, name and a rose
 * price. The selected row is tracked only by `lastPos`, and `notifyItemPos` moves it by redrawing
 * the old and new rows. `convert` passes each `Gift` to the inner `VH`, which reads `lastPos` to
 * set the activated state and works out the price text from the gift's discount window.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class SongMineJoinAdapter : BaseQuickAdapter<Gift, SongMineJoinAdapter.VH>(R.layout.list_item_mine_join_list) {

    /**
     * Index of the selected row. It starts at 0, so the first row is activated before any call to
     * `notifyItemPos`.
     */
    var lastPos: Int = 0

    /**
     * Rebinds the old and new rows so that only one is ever activated. For example, with `lastPos`
     * 2 and `pos` 5, row 2 redraws as inactive and row 5 as active. Passing the current position
     * does nothing.
     */
    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) return

        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: Gift?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {

        private val headIv: ImageView = view.findViewById(R.id.head_iv)
        private val nameTv: TextView = view.findViewById(R.id.name_tv)
        private val subTitleTv: TextView = view.findViewById(R.id.sub_title_tv)
        private val rootItemView: View = view.findViewById(R.id.root_item_view)

        fun setViewData(item: Gift?) {
            // Compares against the adapter's live `lastPos` at bind time, which is why
            // `notifyItemPos` must rebind both rows.
            rootItemView.isActivated = bindingAdapterPosition == lastPos
            nameTv.isActivated = bindingAdapterPosition == lastPos
            subTitleTv.isActivated = bindingAdapterPosition == lastPos

            item?.run {
                setGiftPrice(this)
            }
            nameTv?.text = item?.name
            ImageUtil.showGiftImg(mContext, item?.img, headIv, false)
        }

        private fun setGiftPrice(gift: Gift) {
            // The gift with id 26 always gets the same fixed label, inside or outside a discount.
            // Any other gift shows `discountDiamond` only when both discount strings are present
            // and now lies inside the inclusive window, and `diamond` otherwise. For example,
            // start 1000, end 2000 and now 1500 gives the discounted price. The strings are parsed
            // with `toLong` and compared with `System.currentTimeMillis`, so they must hold epoch
            // milliseconds.
            when {
                FormatUtil.isNotEmpty(gift.discountEnd)
                        && FormatUtil.isNotEmpty(gift.discountStart) -> {

                    val endTime = gift.discountEnd.toLong()
                    val startTime = gift.discountStart.toLong()
                    val currentTime = System.currentTimeMillis()

                    if (startTime <= currentTime && currentTime <= endTime) {
                        if (gift.id == 26) {
                            subTitleTv?.text = String.format("6颗x8玫瑰")
                        } else {
                            subTitleTv?.text = String.format("%s玫瑰", gift.discountDiamond)
                        }
                    } else {
                        if (gift.id == 26) {
                            subTitleTv?.text = String.format("6颗x8玫瑰")
                        } else {
                            subTitleTv?.text = String.format("%s玫瑰", gift.diamond)
                        }
                    }
                }

                else -> {
                    if (gift.id == 26) {
                        subTitleTv?.text = String.format("6颗x8玫瑰")
                    } else {
                        subTitleTv?.text = String.format("%s玫瑰", gift.diamond)
                    }
                }
            }
        }
    }

}
