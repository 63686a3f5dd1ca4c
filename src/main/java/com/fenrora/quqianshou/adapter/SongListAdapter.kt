/*
 * Displays songs in one of three modes fixed by the constructor type: recommend rows show an add
 * toggle, personal rows show delete and pin controls, and seat rows show a one-based number with
 * an order control. convert registers all four action views for child clicks, then VH.setViewData
 * fills the poster, title and subtitle.
 */
package com.fenrora.quqianshou.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.loadRoundImage
import kotlin.annotation.AnnotationRetention

/**
 * type defaults to the recommend mode; any value other than 1 or 3 takes the seat branch.
 */
class SongListAdapter(val type: Int = RECOMMEND_SONG_TYPE) : BaseQuickAdapter<SongAddBean, SongListAdapter.VH>(
    R.layout.list_item_song_list
) {
    companion object {
        const val RECOMMEND_SONG_TYPE = 1 // 推荐歌曲列表

        const val SEAT_SONG_TYPE = 2 // 麦位歌曲

        const val PERSON_SONG_TYPE = 3 // 个人点歌


        @IntDef(RECOMMEND_SONG_TYPE, SEAT_SONG_TYPE, PERSON_SONG_TYPE)
        @Retention(AnnotationRetention.SOURCE)
        internal annotation class AdapterType
    }

    override fun convert(helper: VH, item: SongAddBean?) {
        helper.addOnClickListener(R.id.order_song_tv, R.id.add_song_tv, R.id.delete_song_tv, R.id.stick_top_tv)
        helper.setViewData(item, type)
    }

    class VH(view: View) : BaseViewHolder(view) {
        private val headIv = view.findViewById<ImageView>(R.id.head_iv)
        private val nameTv = view.findViewById<TextView>(R.id.name_tv)
        private val subTitleTv = view.findViewById<TextView>(R.id.sub_title_tv)
        private val orderTv = view.findViewById<TextView>(R.id.order_song_tv)
        private val addSongTv = view.findViewById<TextView>(R.id.add_song_tv)
        private val deleteSongTv = view.findViewById<TextView>(R.id.delete_song_tv)
        private val stickTopSongTv = view.findViewById<TextView>(R.id.stick_top_tv)
        private val numTv = view.findViewById<TextView>(R.id.num_tv)

        fun setViewData(item: SongAddBean?, type: Int) {
            // The number is hidden first and shown only in seat mode, while other controls are
            // only ever made visible; this works because every row of one adapter shares a mode
            // and takes the same branch.
            numTv?.visibility = View.GONE
            if (RECOMMEND_SONG_TYPE == type) {
                addSongTv.visibility = View.VISIBLE
                // isAdded equal to 1 gives the grey 已添加 label on the delete background; any other
                // value, or a null item, gives a white 添加.
                addSongTv?.text = if (item?.isAdded == 1) "已添加" else "添加"
                addSongTv?.setTextColor(Color.parseColor(if (item?.isAdded == 1) "#C9CDD4" else "#FFFFFF"))
                addSongTv?.setBackgroundResource(if (item?.isAdded == 1) R.drawable.bg_ktv_delete else R.drawable.bg_ktv_add_song)
            } else if (PERSON_SONG_TYPE == type) {
                deleteSongTv.visibility = View.VISIBLE
                // The first row is already at the top, so its pin control is hidden.
                stickTopSongTv.visibility = if (adapterPosition == 0) View.GONE else View.VISIBLE
            } else {
                numTv?.visibility = View.VISIBLE
                numTv?.text = (adapterPosition+1).toString()
                orderTv.visibility = View.VISIBLE
            }

            headIv.loadRoundImage(item?.poster)
            nameTv?.text = item?.musicName
            if (subTitleTv != null) {
                // A singer that is not empty goes first in dark grey followed by a 4 dp gap; the
                // duration follows in light grey, read as an Int with null becoming 0 and
                // formatted by FormatUtil.getTime.
                val utils = SpanUtils()
                if (FormatUtil.isNotEmpty(item?.singer)) {
                    utils.append("" + item?.singer).setForegroundColor(Color.parseColor("#4E5969"))
                        .appendSpace(FormatUtil.Dp2Px(subTitleTv.context, 4f))
                }
                subTitleTv.text = utils.append(FormatUtil.getTime(item?.duration?.toInt() ?: 0))
                    .setForegroundColor(Color.parseColor("#C9CDD4")).create()
            }
        }

    }
}
