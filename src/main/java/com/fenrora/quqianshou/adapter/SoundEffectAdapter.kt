/*
 * Shows sound-effect items in list rows. Each item's soundEffectType is turned into a display name
 * and an image resource through RoomHelper, and a border view marks whether the item is selected.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.SoundEffectBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.util.ImageUtil

/**
 * @Description: 音效适配器
 */
class SoundEffectAdapter : BaseQuickAdapter<SoundEffectBean, BaseViewHolder>(R.layout.adapter_sound_effect_item) {
    override fun convert(holder: BaseViewHolder, item: SoundEffectBean?) {
        var imageView = holder.getView<ImageView>(R.id.iv_adapterSoundEffect_image)
        // A null item sets nothing, so a recycled row keeps whatever the previous binding left in
        // it.
        item?.apply {
            holder.setText(R.id.tv_adapterSoundEffect_name, RoomHelper.getEffectName(item?.soundEffectType!!) )
            ImageUtil.showImg(mContext, RoomHelper.getEffectImageRes(item?.soundEffectType!!),imageView, false, FormatUtil.Dp2Px(mContext,10f));
            // The border follows isSelect only when the row is bound, so a change in selection
            // shows only after the item is rebound.
            holder.setVisible(R.id.view_adapterSoundEffect_border, isSelect)
        }

    }
}
