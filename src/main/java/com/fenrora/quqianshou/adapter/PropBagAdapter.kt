/*
 * Renders a list of prop quantities in which lastPos marks the single selected row, shown with red
 * text and a tinted background. notifyItemPos moves the selection by redrawing only the old and
 * new rows. The holder styles each row by where it sits: the first row gets a top-rounded
 * highlight, middle rows a flat one, and the last row is a fixed "custom quantity" entry with an
 * arrow and no count.
 */
package com.fenrora.quqianshou.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.PropBagMultiBean
import com.fenrora.quqianshou.R

class PropBagAdapter : BaseQuickAdapter<PropBagMultiBean, PropBagAdapter.VH>(R.layout.list_item_prop_bag_layout) {

    /**
     * Read while binding, so it must change only together with the matching notifyItemChanged
     * calls.
     */
    var lastPos = 0

    fun notifyItemPos(pos: Int){
        // Going from 0 to 2 rebinds rows 0 and 2 only; choosing the current row again does
        // nothing.
        if (pos == lastPos) return
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }

    override fun convert(helper: VH, item: PropBagMultiBean?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {

        private val rootItemView: View = view.findViewById(R.id.root_item_view)
        private val countTv: TextView = view.findViewById(R.id.item_count_tv)
        private val descTv: TextView = view.findViewById(R.id.item_desc_tv)

        @SuppressLint("SetTextI18n")
        fun setViewData(item: PropBagMultiBean?) {
            val textColor = if (bindingAdapterPosition == lastPos) Color.parseColor("#F83E46") else Color.parseColor("#4E5969")
            // Both are reset because a recycled holder may come from the last row, which hides the
            // count and adds an arrow.
            countTv.visibility = View.VISIBLE
            descTv.setCompoundDrawables(null, null, null, null)
            when (bindingAdapterPosition) {
                0 -> {
                    if (bindingAdapterPosition == lastPos) rootItemView.setBackgroundResource(R.drawable.bg_feecec_top_round_8) else rootItemView.setBackgroundColor(Color.TRANSPARENT)
                    countTv.setTextColor(textColor)
                    descTv.setTextColor(textColor)
                    countTv.text = item?.amount?.toString()
                    descTv.text = item?.content
                }
                // Ignores the item and lastPos, so this row never shows the highlight; when the
                // list has a single item, the first branch matches it instead.
                itemCount - 1 -> {
                    rootItemView.setBackgroundColor(Color.TRANSPARENT)
                    val textColor = Color.parseColor("#86909C")
                    countTv.visibility = View.GONE
                    descTv.setTextColor(textColor)
                    descTv.text = "自定义数量 "
                    ContextCompat.getDrawable(mContext, R.drawable.ic_song_right_arrow)?.let {
                        it.setBounds(0,0,it.intrinsicWidth, it.intrinsicHeight)
                        descTv.setCompoundDrawables(null, null, it, null)
                    }
                }
                else -> {
                    if (bindingAdapterPosition == lastPos) rootItemView.setBackgroundColor(Color.parseColor("#FEECEC")) else rootItemView.setBackgroundColor(Color.TRANSPARENT)
                    countTv.setTextColor(textColor)
                    descTv.setTextColor(textColor)
                    countTv.text = item?.amount?.toString()
                    descTv.text = item?.content
                }
            }
        }
    }

}
