/*
 * Styles each user slot of the song-ordering panel by its adapter position alone, since the String
 * item is never read. The owner tag and the numbered circle are two overlapping badges, and each
 * branch sets the visibility of both so a recycled holder drops the previous slot's state. Slot 0
 * is the owner, slots 1–3 are numbered blue slots, slot 4 is an empty slot, slot 5 has its own
 * pink style, and any later position hides both badges.
 */
package com.fenrora.quqianshou.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.ImageUtil

class KtvUserClickSongAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_click_song_user_item) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val avatar = helper.getView<ImageView>(R.id.iv_adapterClickSongUser_avatar)
        val owner = helper.getView<TextView>(R.id.tv_adapterClickSongUser_owner)
        val circle = helper.getView<TextView>(R.id.tv_adapterClickSongUser_circle)
        // The branch depends only on where the row sits in the adapter, so reordering or inserting
        // data moves the styling with the position, not with the user.
        when (helper.absoluteAdapterPosition) {
            // Only the first slot shows the owner tag, and its avatar gets the color_ffdb4f
            // border.
            0 -> {
                owner.visibility = View.VISIBLE
                circle.visibility = View.INVISIBLE

                ImageUtil.showCircleBorderImage(mContext, avatar,
                    "", 1, mContext.resources.getColor(R.color.color_ffdb4f),
                    FormatUtil.Dp2Px(mContext, 1f))
            }

            // Unlike the sort labels in the other adapters, the circle shows the raw zero-based
            // position, so this slot reads "1", not "2".
            1 -> {
                owner.visibility = View.INVISIBLE
                circle.visibility = View.VISIBLE
                // Slots 1, 2 and 3 run identical code apart from this number, so a style change
                // for them must be made in all three branches.
                circle.text = helper.absoluteAdapterPosition.toString()
                circle.setBackgroundResource(R.drawable.shape_54c6fb_oval)

                ImageUtil.showCircleBorderImage(mContext, avatar, "", 1,
                    mContext.resources.getColor(R.color.color_54c6fb),
                    FormatUtil.Dp2Px(mContext, 1f))
            }

            2 -> {
                owner.visibility = View.INVISIBLE
                circle.visibility = View.VISIBLE
                circle.text = helper.absoluteAdapterPosition.toString()
                circle.setBackgroundResource(R.drawable.shape_54c6fb_oval)

                ImageUtil.showCircleBorderImage(mContext, avatar, "", 1,
                    mContext.resources.getColor(R.color.color_54c6fb),
                    FormatUtil.Dp2Px(mContext, 1f))
            }

            3 -> {
                owner.visibility = View.INVISIBLE
                circle.visibility = View.VISIBLE
                circle.text = helper.absoluteAdapterPosition.toString()
                circle.setBackgroundResource(R.drawable.shape_54c6fb_oval)

                ImageUtil.showCircleBorderImage(mContext, avatar, "", 1,
                    mContext.resources.getColor(R.color.color_54c6fb),
                    FormatUtil.Dp2Px(mContext, 1f))
            }

            // Slot 4 shows the fixed text "空" on a grey oval and a bundled resource image instead
            // of a bordered avatar, so it never shows a number.
            4 -> {
                owner.visibility = View.INVISIBLE
                circle.visibility = View.VISIBLE
                circle.text = "空"
                circle.setBackgroundResource(R.drawable.shape_bebebe_oval)

                ImageUtil.showImg(mContext, R.mipmap.icon_single_song_empty, avatar, true)
            }

            // Slot 5 uses the ffa7e9 oval and border colour and passes 2 instead of 1 as the
            // fourth argument to showCircleBorderImage.
            5 -> {
                owner.visibility = View.INVISIBLE
                circle.visibility = View.VISIBLE
                circle.text = helper.absoluteAdapterPosition.toString()
                circle.setBackgroundResource(R.drawable.shape_ffa7e9_oval)

                ImageUtil.showCircleBorderImage(mContext, avatar,
                    "", 2, mContext.resources.getColor(R.color.color_ffa7e9),
                    FormatUtil.Dp2Px(mContext, 1f))
            }

            else -> {
                // From position 6 on, both badges are hidden and the avatar is not touched in this
                // branch.
                owner.visibility = View.INVISIBLE
                circle.visibility = View.INVISIBLE
            }
        }
    }
}
