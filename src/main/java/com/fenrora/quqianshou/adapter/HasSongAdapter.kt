/*
 * Binds queued songs into numbered rows. Each row shows a "singing" animation, the avatar of the
 * user who ordered the song, the duration, the title and the singer line. Visibility of the
 * manager area and the start label is set for every row before the item is read.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class HasSongAdapter :
    BaseQuickAdapter<MusicBean, BaseViewHolder>(R.layout.adapter_has_song_item) {
    override fun convert(helper: BaseViewHolder, item: MusicBean?) {
        // The number shown is the holder's absolute adapter position plus one, so the first row
        // reads 1.
        helper.setText(R.id.tv_adapterHasSong_sort, (helper.absoluteAdapterPosition + 1).toString())


        //头像
        val ivAvatar = helper.getView<ImageView>(R.id.iv_adapterHasSong_avatar)
        //正在点唱
        val ivIng = helper.getView<ImageView>(R.id.iv_adapterHasSong_ing)

        // Both visibilities are set on every bind, including for a null item, so a recycled row
        // never keeps another row's state.
        helper.setGone(R.id.ll_adapterHasSong_managerContainer, false)
            .setGone(R.id.tv_adapterHasSong_start, true)

        // For a null item, the avatar, animation and texts keep whatever was last bound to the
        // recycled view.
        item?.let {
            ImageUtil.showWebPAnim(mContext, R.mipmap.icon_sing_song_ing, ivIng, -1, null)
            ImageUtil.showCircleImage(mContext, ivAvatar, it.orderAvatar, it.orderGender)
            helper.setText(
                R.id.tv_adapterHasSong_timeDuration,
                FormatUtil.getTime(it.duration.toInt())
            )
                .setText(R.id.tv_adapterHasSong_title, it.musicName)
                .setText(R.id.tv_adapterHasSong_name, "演唱者：${it.orderNickName}")
        }
    }
}
