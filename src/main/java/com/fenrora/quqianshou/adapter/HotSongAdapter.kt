/*
 * Binds song rows with a circular poster, duration, name and singer. It registers the start label
 * as a child click target, so the hosting screen receives taps on that label and can tell which
 * row was tapped.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class HotSongAdapter : BaseQuickAdapter<MusicBean, BaseViewHolder>(R.layout.adapter_hot_song_item) {
    override fun convert(helper: BaseViewHolder, item: MusicBean?) {

        // Registered before the null check, so even a row with a null item reports taps on the
        // start label.
        helper.addOnClickListener(R.id.tv_adapterHotSong_start)

        // A null item leaves the poster and texts from the previous binding of the recycled view.
        item?.let {
            val view = helper.getView<ImageView>(R.id.iv_adapterHotSong_avatar)
            ImageUtil.showCircleDefaultImage(
                mContext,
                view,
                it.poster
            )
            helper.setText(
                R.id.tv_adapterHotSong_timeDuration,
                FormatUtil.getTime(it.duration.toInt())
            )
                .setText(R.id.tv_adapterHotSong_title, it.name)
                .setText(R.id.tv_adapterHotSong_name, it.singer)

        }
    }

}
