/*
 * Shows skill choices as a selectable list where lastPos holds the chosen index; notifyItemPos
 * redraws the old and new rows, and VH compares its position with lastPos while binding to size
 * and style each row.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.SkillConfigBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.loadNormalImage

class SkillAdapter : BaseQuickAdapter<SkillConfigBean, SkillAdapter.VH>(
    R.layout.list_item_skill_list
) {
    var lastPos = 0
        
    /**
     * Passing the current index returns early, so no row is redrawn.
     */
    fun notifyItemPos(pos: Int) {
        if (pos == lastPos) {
            return
        }
        notifyItemChanged(lastPos)
        lastPos = pos
        notifyItemChanged(pos)
    }
    

    override fun convert(helper: VH, item: SkillConfigBean?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val rootItemView = view.findViewById<View>(R.id.root_item_view)

        fun setViewData(item: SkillConfigBean?) {
            // The chosen row is 98 dp tall and the others 90 dp, converted with getDp; the chosen
            // row also gets the select background, activated text and full opacity, while the
            // others drop to 0.7 alpha.
            val layoutParams = rootItemView.layoutParams
            layoutParams.height = (if (bindingAdapterPosition==lastPos) 98 else 90).getDp()
            rootItemView.layoutParams = layoutParams
            rootItemView.setBackgroundResource(if (bindingAdapterPosition==lastPos) R.drawable.ic_skill_item_select else R.drawable.bg_skill_choose_normal)
            nameTv.isActivated = bindingAdapterPosition==lastPos
            headIv.alpha = if (bindingAdapterPosition==lastPos) 1f else 0.7f
            nameTv?.text =  item?.name
            // The icon address is Config.CND_BG followed by the item's iconSelect value.
            headIv.loadNormalImage(Config.CND_BG+item?.iconSelect)
        }
    }
}
