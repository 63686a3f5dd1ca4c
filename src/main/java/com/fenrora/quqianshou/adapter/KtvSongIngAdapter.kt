/*
 * Fills the rows of the song-in-progress list. Each row shows a one-based position number, an
 * avatar, an animated playing indicator and fixed song text, and the String item itself is never
 * used.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class KtvSongIngAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_gift_song_ing_item){
    override fun convert(helper: BaseViewHolder, item: String?) {
        // Ranks are one-based, so the row at adapter position 0 shows "1" and position 4 shows
        // "5".
        helper.setText(R.id.tv_adapterGiftSongIng_sort, (helper.absoluteAdapterPosition+1).toString())
        helper.getView<ImageView>(R.id.iv_adapterGiftSongIng_avatar).let {
            ImageUtil.showCircleImage(mContext, it, "", 1)
        }

        helper.getView<ImageView>(R.id.iv_adapterGiftSongIng_playing).let {
            // The playing indicator is an animated WebP taken from app resources, not from a URL.
            ImageUtil.showWebPAnim(mContext, R.mipmap.icon_sing_song_ing, it, -1, null)
        }

        helper.setText(R.id.tv_adapterGiftSongIng_name, "你到底")
            .setText(R.id.tv_adapterGiftSongIng_author, "演唱者：土豆土豆土豆")
            .setText(R.id.tv_adapterGiftSongIng_time, "04:15")

    }
}
