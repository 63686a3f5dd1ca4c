/*
 * Binds `SongBean` rows to `SongOrderedViewHolder` and renders them in one of two styles, chosen
 * once by the constructor's `type`.
 */
package com.fenrora.quqianshou.adapter

import androidx.annotation.IntDef
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.quqianshou.R

class SongOrderedAdapter(@AdapterType val type: Int = SONG_NORMAL_TYPE)
    : BaseQuickAdapter<SongBean, SongOrderedViewHolder>(R.layout.list_item_ordered_song_layout) {

    override fun convert(helper: SongOrderedViewHolder, item: SongBean?) {
        // Registers these child views with the base adapter's child-click mechanism on every bind,
        // then hands the item and list type to the holder.
        helper.addOnClickListener(R.id.reward_iv,
            R.id.right_action_tv,
            R.id.head_iv,
            R.id.boss_head_iv,
            R.id.boss_name_tv)
        helper.setViewData(item, type)
    }

    companion object {
        /**
         * 点歌类型
         */
        const val SONG_SINGING_TYPE = 1 // 演唱点歌列表

        const val SONG_NORMAL_TYPE = 2 // 普通点歌列表

        @IntDef(value = [SONG_SINGING_TYPE, SONG_NORMAL_TYPE])
        @Retention(AnnotationRetention.SOURCE)
        annotation class AdapterType
    }
}
