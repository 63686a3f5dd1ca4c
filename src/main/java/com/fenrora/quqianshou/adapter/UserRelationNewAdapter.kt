/*
 * Binds auction relation entries into rows showing a level-based background, an effect tag image,
 * a circular avatar, the diamond cost, the nickname and the remaining time. convert passes each
 * nullable item to the inner VH. All view fields in VH are nullable, so a layout that lacks any of
 * these ids still binds the other views.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.basicResponse.RelationListBean
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.loadNormalDrawable
import com.fenrora.quqianshou.util.loadNormalImage
import com.fenrora.quqianshou.util.MemoryModel

class UserRelationNewAdapter : BaseQuickAdapter<RelationListBean.AuctionList?, UserRelationNewAdapter.VH>(R.layout.list_item_user_relation_layout) {

    override fun convert(helper: VH, item: RelationListBean.AuctionList?) {
        helper.setViewData(item)
    }

    inner class VH(v: View) : BaseViewHolder(v) {
        private val headIv: ImageView? = v.findViewById(R.id.icon_iv)
        private val nameTv: TextView? = v.findViewById(R.id.title_tv)
        private val tagTv: ImageView? = v.findViewById(R.id.tag_tv)
        private val costTv: TextView? = v.findViewById(R.id.tv_adapterUserRelation_diamond)
        private val timeLeftTv: TextView? = v.findViewById(R.id.tv_adapterUserRelation_time)
        private val bgView: View? = v.findViewById(R.id.auction_bg_view)

        fun setViewData(item:RelationListBean.AuctionList?){
            // level 0 falls back to the level-1 background
            val level = if (item?.auctionLevel == 0) "1" else item?.auctionLevel
            // For auctionLevel 3 the file name becomes qqs_bg_auctionName_level3_v1.png, appended
            // to Config.CND_BG.
            val url = "${Config.CND_BG}qqs_bg_auctionName_level${level}_v1.png"
            bgView?.let {
                bgView.loadNormalDrawable(url)
            }
            // The tag path is the pic of the config entry that MemoryModel returns for the item's
            // auctionEffectId, prefixed with Config.CND_SHOP.
            tagTv?.let { it.loadNormalImage(Config.CND_SHOP +
                    MemoryModel.getInstance().getMedialConfigByEffectId(it.context, item?.auctionEffectId)?.pic) }
            headIv?.let { headIv.loadCircleImage(item?.avatar, item?.gender) }
            costTv?.text = item?.diamond?.toString()
            nameTv?.text = item?.nickName?: null
            // A missing endTime is formatted as 0L, and the formatted text follows the "剩余："
            // prefix.
            timeLeftTv?.text = String.format("剩余：%s", FormatUtil.formatLeftTime2(item?.endTime ?: 0L))
        }
    }
}
