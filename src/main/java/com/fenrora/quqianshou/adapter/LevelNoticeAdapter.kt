/*
 * Shows a list of Gift entries for a level explanation through a custom holder that binds the gift
 * image and a price label.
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

/**
 * Items are nullable Gift values, and a null item still reaches the holder so the image call runs
 * for it.
 */
class LevelNoticeAdapter : BaseQuickAdapter<Gift?, LevelNoticeAdapter.VH>(R.layout.list_item_level_explain_p) {
    override fun convert(helper: VH, item: Gift?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.icon_iv)
        /**
         * The title id comes from the com.push R class, and the nullable field lets rows whose
         * layout lacks that view skip the text update.
         */
        private val nameTv: TextView? = view.findViewById(com.push.R.id.title_tv)
        fun setViewData(item : Gift?){
            headIv.loadImage(item?.img)
            // For a null item only the text update is skipped, so a recycled row keeps whatever
            // text it last showed.
            if ( item != null) {
                // The price is the diamond value followed by 玫瑰; for example, diamond 10 gives
                // "10玫瑰".
                nameTv?.text = String.format("%s玫瑰", item.diamond.toString())
            }
        }
    }

}
