/*
 * Shows a user's lover-relation gifts. Each Gift row binds a name, a gift image, a price label and
 * a medal image. The medal comes from the lover bean found by the gift's id, and its URL is built
 * by prefixing Config.CND_BG.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.getLoverBeanByGiftId

class LoversAdapter : BaseQuickAdapter<Gift?, LoversAdapter.VH>(R.layout.list_item_user_lover_layout) {
    override fun convert(helper: VH, item: Gift?) {
        helper.setViewData(item)
    }

    inner class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.icon_iv)
        private val nameTv: TextView? = view.findViewById(com.push.R.id.title_tv)
        /**
         * Despite its name, tag_tv is looked up as an ImageView, and it holds the medal image.
         */
        private val tagTv: ImageView? = view.findViewById(R.id.tag_tv)
        private val costTv: TextView? = view.findViewById(R.id.tv_adapterUserRelation_diamond)
        fun setViewData(item : Gift?){
            // The medal URL is Config.CND_BG followed by the medal of the lover bean matched to
            // this gift's id, and it is loaded only when the layout has the view.
            tagTv?.let {
                it.loadNormalImage(
                        Config.CND_BG + getLoverBeanByGiftId(item?.id)?.medal)
            }
            // A null item sets the name text to null, so the row's name view is cleared.
            nameTv?.text = item?.name
            ImageUtil.showGiftImg(mContext, item?.img, headIv, false)

            // A null in a string template prints as "null", so a null item or diamond makes this
            // read "null玫瑰", while diamond 520 reads "520玫瑰".
            costTv?.text = "${item?.diamond?.toString()}玫瑰"
        }
    }

}
