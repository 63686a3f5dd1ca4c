/*
 * Fills the rows of a user's song list with a one-based rank, an avatar and fixed song text, and
 * exposes one child view as a clickable target for the adapter's child-click listener.
 */
package com.fenrora.quqianshou.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class KtvUserSongListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_click_song_user_list_item) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        // The child id is registered on every bind, so a child-click listener set on the adapter
        // receives taps on this view for any row.
        helper.addOnClickListener(R.id.tv_adapterSongUserList_click)
        // setText returns the holder, so getView runs on the same row; for example, position 0
        // shows rank "1".
        helper.setText(R.id.tv_adapterSongUserList_sort, (helper.absoluteAdapterPosition + 1).toString())
            .getView<ImageView>(R.id.iv_adapterSongUserList_avatar).let {
                ImageUtil.showCircleImage(mContext, it, "", 1)
            }
        helper.setText(R.id.tv_adapterSongUserList_name, "曾经的你")
            .setText(R.id.tv_adapterSongUserList_author, "许巍")
            .setText(R.id.tv_adapterSongUserList_time, "04:20")
    }
}
