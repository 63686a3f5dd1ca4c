/*
 * Renders one requested song row in either the singing style or the normal style. The normal style
 * adds a queue position and a cut-in price. `setViewData` sets the style first and then fills the
 * speaker, song and requester fields common to both. It also stores the bound item in
 * `currentItem`. Because the click listeners set in `setItemClick` read `currentItem` when
 * clicked, they can be attached once and still act on whichever song is bound at that moment.
 */
package com.fenrora.quqianshou.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.loadCircleImage
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.indicatorview.AVLoadingIndicatorView

class SongOrderedViewHolder(view: View) : BaseViewHolder(view) {

    private val rootBgView: View? = view.findViewById(R.id.root_view_fl)
    private val leftFl: View? = view.findViewById(R.id.left_fl)
    val playView: AVLoadingIndicatorView = view.findViewById(R.id.play_view)
    private val posTv: TextView = view.findViewById(R.id.position_tv)
    private val headIv = view.findViewById<ImageView>(R.id.head_iv)
    private val nameTv: TextView? = view.findViewById(R.id.nick_name_tv)
    private val songNameTv = view.findViewById<TextView>(R.id.song_name_tv)
    private val statusIv: ImageView? = view.findViewById(R.id.reward_iv)

    private var bossTitleTv = view.findViewById<TextView>(R.id.boss_tv)
    private val bossHeadIv: ImageView? = view.findViewById(R.id.boss_head_iv)
    private val bossNameTv = view.findViewById<TextView>(R.id.boss_name_tv)
    private val actionTv = view.findViewById<TextView>(R.id.right_action_tv)

    /**
     * Last item passed to `setViewData`. It is null until the first bind, and the callbacks then
     * receive null or a null id.
     */
    private var currentItem: SongBean? = null

    /**
     * 点击事件
     */
    fun setItemClick(rewardAction: (SongBean?) -> Unit,
                     supportListAction: (SongBean?) -> Unit,
                     showProfileDialog: (String?) -> Unit) {
        // All five views share one listener, which tells them apart by identity. Views that are
        // null in the layout are skipped.
        ArrayList<View?>().apply {
            add(statusIv); add(actionTv); add(headIv)
            add(bossHeadIv); add(bossNameTv)
        }.forEach {
            // Calls `EventUtil.isFastClick` with the view id as key and 500 ms, and returns early
            // when it reports true. Repeated clicks on the same view within that window therefore
            // do nothing.
            it?.setOnClickListener(View.OnClickListener{ iv ->
                if (EventUtil.isFastClick(iv.id.toString(), 500L)) return@OnClickListener

                when (iv) {
                    statusIv -> {
                        rewardAction.invoke(currentItem)
                    }
                    actionTv -> {
                        // 点击去插队
                        supportListAction.invoke(currentItem)
                    }
                    headIv -> {
                        showProfileDialog.invoke(currentItem?.speakerId)
                    }
                    bossHeadIv, bossNameTv -> {
                        showProfileDialog.invoke(currentItem?.orderUid)
                    }
                }
            })
        }
    }

    /**
     * 设置数据
     */
    fun setViewData(item: SongBean?, @SongOrderedAdapter.Companion.AdapterType type: Int) {
        currentItem = item
        // This reversed `when` matches only when `type` equals `SONG_SINGING_TYPE`. Every other
        // value falls into the normal style.
        when (SongOrderedAdapter.SONG_SINGING_TYPE) {
            type -> {
                playView.setIndicatorColor(Color.parseColor("#FF2244"))
                playView.visibility = View.VISIBLE
                posTv.visibility = View.GONE

                actionTv.visibility = View.GONE
                actionTv.text = SpanUtils().append("支持榜")
                    .apply {
                        ContextCompat.getDrawable(playView.context, R.drawable.ic_song_right_arrow)?.let {
                            appendImage(it)
                        }
                    }.create()

                bossTitleTv.setTextColor(Color.parseColor("#4E5969"))
                songNameTv.setTextColor(Color.parseColor("#99000000"))
                bossNameTv.setTextColor(Color.parseColor("#1A1B1C"))
                statusIv?.setImageResource(R.drawable.ic_singing_reward)

                // Resource 0 clears the rounded background that the normal branch sets. Without
                // this, a recycled row would keep it.
                rootBgView?.setBackgroundResource(0)
            }

            else -> {
                rootBgView?.setBackgroundResource(R.drawable.shape_f7f8fa_round_8)

                playView.visibility = View.GONE
                posTv.visibility = View.VISIBLE

                bossTitleTv.setTextColor(Color.parseColor("#86909C"))
                songNameTv.setTextColor(Color.parseColor("#86909C"))

                bossNameTv.setTextColor(Color.parseColor("#4E5969"))

                // The label is the raw binding position, and position 1 alone takes the reward
                // icon with no cut-in action. Every other position shows the jump icon and the
                // price text.
                posTv.text = bindingAdapterPosition.toString()
                if (bindingAdapterPosition == 1) {
                    actionTv.visibility = View.GONE
                    statusIv?.setImageResource(R.drawable.ic_song_normal_reward)
                } else {
                    actionTv.visibility = View.VISIBLE
                    statusIv?.setImageResource(R.drawable.ic_song_normal_jump)

                    // 不是第一显示差额文案
                    val price = Math.abs(item?.showCutLineDiamond ?: 0L) + 1
                    actionTv.text = SpanUtils().append("插队差").setForegroundColor(Color.parseColor("#4E5969"))
                        .append(price.toString()).setForegroundColor(Color.parseColor("#FF7D00"))
                        .append("玫瑰").setForegroundColor(Color.parseColor("#4E5969"))
                        .create()



                }
            }
        }

        /**
         * 通用赋值
         */
        headIv.loadCircleImage(
            item?.speakerAvatar,
            item?.speakerGender)
        // These fields are set in both styles, so a recycled row never keeps text or avatars from
        // an earlier song.
        nameTv?.text = item?.speakerNickName

        songNameTv?.text = String.format("歌曲：%s", item?.musicName)
        bossHeadIv?.let {
            it.loadCircleImage(
                item?.orderAvatar,
                item?.orderGender)
        }
        bossNameTv?.text = item?.orderNickName
    }
}
