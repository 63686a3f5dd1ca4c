/*
 * Fills the rows of a KTV sung-song list. The String items are ignored, so every row gets the same
 * fixed avatar calls and the same Chinese text.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class KtvHaveSongListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_ktv_have_song_item) {

    /**
     * The item is never read, so row contents depend only on the layout and not on the list data.
     */
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.getView<ImageView>(R.id.iv_adapterKtvHaveSong_avatar).let {
            ImageUtil.showCircleImage(mContext, it, "", 1)
        }
        helper.getView<ImageView>(R.id.iv_adapterKtvHaveSong_firstBottomAvatar).let {
            // The border colour comes from resources, and its width is 1 dp converted to pixels
            // for the current screen density.
            ImageUtil.showCircleBorderImage(mContext, it, "", 1,
                mContext.resources.getColor(R.color.color_1eadfc), FormatUtil.Dp2Px(mContext, 1f))
        }

        helper.setText(R.id.tv_adapterKtvHaveSong_firstBottomBossName, "淡定的小鱼")
            .setText(R.id.tv_adapterKtvHaveSong_author, "演唱者 : 土豆呀")
            .setText(R.id.tv_adapterKtvHaveSong_name, "歌曲：随机唱")


    }
}
