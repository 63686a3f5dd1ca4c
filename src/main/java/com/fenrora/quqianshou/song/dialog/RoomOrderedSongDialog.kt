/*
 * A bottom dialog that shows a room's song queue: the song being sung in a header row, the songs
 * waiting below it in a list, and the rose price needed to jump the queue. setData stores the
 * queue, current song and room cut-line price, then setViewData redraws the title, header and
 * list. initView builds the header, the click handlers and the list before its own setViewData
 * call, so data set earlier is shown once the views exist. Rewards, queue jumps and profile
 * requests go to orderedSongListener; an order-success event closes the dialog.
 */
package com.fenrora.quqianshou.song.dialog

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.bean.KtvH5Bean
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongOrderedAdapter
import com.fenrora.quqianshou.adapter.SongOrderedViewHolder
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.refresh.KtvEmptyViewModel
import com.fenrora.quqianshou.widget.indicatorview.LineScalePulseOutRapidIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 点歌弹窗
 */


class RoomOrderedSongDialog : BaseDialogFragment() {


    private var jumpPriceTv: TextView? = null
    private var emptyTv: TextView? = null
    private var waitSongNum: TextView? = null
    private var titleTv: TextView? = null
    private var orderedViewHolder: SongOrderedViewHolder? = null
    /**
     * Waiting songs only; the song being sung is kept in currentSongBean and not counted here.
     */
    private val musicQueue: MutableList<SongBean> = mutableListOf()
    /**
     * Recomputed from zero on each setViewData call, so old queue values never carry over.
     */
    private var firstCutLineDiamond: Long = 0
    private var roomCutLineDiamond: Long = 0
    private var cutLineGiftId: Int? = 0
    private var currentSongBean: SongBean? = null
    var orderedSongListener: OrderedSongListener? = null
    var isOwner: Boolean? = false //主持人权限

    private var emptyViewModel: KtvEmptyViewModel? = null

    var ktvH5Bean: KtvH5Bean? = null
    private var mAdapter: SongOrderedAdapter? = null

    /**
     * Safe to call before initView: the view fields are still null, so the safe calls skip the
     * redraw, and initView draws the stored data later.
     */
    fun setData(isOwner: Boolean?, queue: MutableList<SongBean>, songBean: SongBean?, cutLineGiftId: Int?, roomCutLineDiamond: Long) {
        musicQueue.clear()
        musicQueue.addAll(queue)
        currentSongBean = songBean
        this.cutLineGiftId = cutLineGiftId
        this.isOwner = isOwner
        this.roomCutLineDiamond = roomCutLineDiamond
        setViewData()
    }

    override fun initView(view: View) {
        titleTv = view.findViewById(com.push.R.id.title_tv)


        // Inflated with no parent; initRlv adds this view as the list header, so it scrolls with
        // the waiting songs.
        val headView = LayoutInflater.from(context).inflate(R.layout.ordered_song_head_layout, null)
        emptyTv = headView?.findViewById(R.id.empty_tv)
        waitSongNum = headView?.findViewById(R.id.wait_song_num_tv)
        jumpPriceTv = headView?.findViewById(R.id.jump_price_tv)
        val submitTv = view.findViewById<View>(R.id.tv_submit)
        val questionIv = view.findViewById<View>(R.id.question_iv)


        if (headView != null) {
            orderedViewHolder = SongOrderedViewHolder(headView.findViewById(R.id.singing_layout))
        }
        // The three lambdas handle, in order, a reward on the current song (which also closes this
        // dialog), its support list, and a profile request.
        orderedViewHolder?.setItemClick({
            orderedSongListener?.onReward(it?.speakerId)
            dismissAllowingStateLoss()
        }, {
            showSupportListDialog(it?.id)
        }, {
            orderedSongListener?.showProfileDialog(it)
        })

        ktvH5Bean = MemoryModel.getInstance().ktvH5Bean
        arrayOf(submitTv, questionIv).forEach {
            it?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clicks on the same view id within 500 ms are ignored, so a double tap cannot
                    // open two dialogs or pages.
                    if (EventUtil.isFastClick(v?.id.toString(), 500)) {
                        return
                    }
                    if (v == submitTv) {
                        showOrderDialog()
                    } else if (v == questionIv) {
                        // Owners see the owner rules page and everyone else the common one;
                        // nothing opens when the chosen URL is null or getNotEmpty rejects it.
                        val h5Bean: String? = if (isOwner == true) {
                            ktvH5Bean?.ruleOwner
                        } else {
                            ktvH5Bean?.ruleCommon
                        }
                        h5Bean?.let {
                            if (h5Bean.getNotEmpty()) {
                                CommonHelper.toNormaFullHtmlUrl(v?.context, h5Bean)
                            }
                        }

                    }

                }

            })
        }


        // The adapter must exist before setViewData, because updateWaitListData feeds data to
        // mAdapter.
        initRlv(view, headView)
        emptyViewModel = KtvEmptyViewModel(view.findViewById(R.id.id_empty_layout))
        emptyViewModel?.setEmptyContent("暂无歌单")
        emptyViewModel?.hide()
        setViewData()
        registerEvent()

    }


    /**
     * Runs on the main thread, so the dialog can be dismissed straight from the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        when (event?.type) {
            CustomEvent.EVENT_ORDER_MUSIC_SUCCESS -> {
                dismissAllowingStateLoss()

            }

        }
    }

    private fun updateCurrentSingViewData(value: SongBean?) {
        if (value != null) {
            emptyTv?.visibility = View.GONE
            orderedViewHolder?.itemView?.visibility = View.VISIBLE
            // A new indicator is set on each refresh before show() starts the playing animation.
            orderedViewHolder?.playView?.indicator = LineScalePulseOutRapidIndicator()
            orderedViewHolder?.playView?.show()
            orderedViewHolder?.setViewData(value, 1)

        } else {
            orderedViewHolder?.itemView?.visibility = View.GONE
            emptyTv?.visibility = View.VISIBLE
            orderedViewHolder?.playView?.hide()
        }

    }

    private fun updateWaitListData() {
        if (musicQueue.isEmpty()) {
            emptyViewModel?.show()
        } else {
            emptyViewModel?.hide()
        }

        // Hands the musicQueue field itself to the adapter; the empty layout is toggled first,
        // based on the same list.
        mAdapter?.setNewData(musicQueue)
    }

    private fun setViewData() {
        firstCutLineDiamond = 0

        // The title count includes the song being sung, e.g. 3 waiting plus 1 singing gives
        // 已点歌单(4).
        val totalNum = if (currentSongBean != null) musicQueue.size + 1 else musicQueue.size

        titleTv?.text = String.format("已点歌单(%d)", totalNum)

        // With exactly one waiting song the price is that song's cutLineDiamond or the room's
        // floor, whichever is larger; this value is computed but the price text is hidden for one
        // song below.
        if (musicQueue.size == 1) {
            firstCutLineDiamond = Math.max(musicQueue[0].cutLineDiamond, roomCutLineDiamond)
        } else {
            // Otherwise the price is the highest showCutLineDiamond in the queue, e.g. 5, 12 and 8
            // give 12; an empty queue leaves 0.
            musicQueue.forEach {
                firstCutLineDiamond = firstCutLineDiamond.coerceAtLeast(it.showCutLineDiamond)
            }
        }


        // Jumping needs one rose more than the current highest bid, so 12 becomes 13.
        firstCutLineDiamond += 1

        // The jump price line is shown only when two or more songs wait.
        if (musicQueue.size == 1 || musicQueue.isEmpty()) {
            jumpPriceTv?.visibility = View.GONE
        } else {
            jumpPriceTv?.visibility = View.VISIBLE
            jumpPriceTv?.text = SpanUtils()
                .append("插队还需")
                .setForegroundColor(Color.parseColor("#4E5969"))
                .append(firstCutLineDiamond.toString())
                .setForegroundColor(Color.parseColor("#FF7D00"))
                .append("玫瑰")
                .setForegroundColor(Color.parseColor("#4E5969"))
                .create()
        }

        waitSongNum?.text = String.format("待唱歌单（%d）", musicQueue.size)
        updateCurrentSingViewData(currentSongBean)
        updateWaitListData()
    }

    private fun initRlv(view: View?, headView: View?) {
        val mRlv = view?.findViewById<RecyclerView>(R.id.gift_rlv)




        mRlv?.layoutManager = LinearLayoutManager(context)
        mAdapter = SongOrderedAdapter()


        mAdapter?.bindToRecyclerView(mRlv)
        // Guards against adding the same header twice, which would show the current-song row
        // twice.
        if (mAdapter?.headerLayoutCount != 1) {
            mAdapter?.addHeaderView(headView)
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter?.getItem(position)

            when (view?.id) {
                R.id.reward_iv -> {
                    // The item at position 0 is rewarded, while any later item opens a queue jump
                    // priced at its own showCutLineDiamond plus one, e.g. 7 gives 8.
                    if (position == 0) {
                        orderedSongListener?.onReward(item?.speakerId)
                        dismissAllowingStateLoss()
                    } else {
                        // A null item sends a price of 0 instead of failing.
                        orderedSongListener?.onJumpPrice(item, if (item != null) item.showCutLineDiamond + 1 else 0)
                        dismissAllowingStateLoss()
                    }
                }
                // The singer's avatar opens the singer's profile, while the boss avatar and name
                // below open the profile of the user who ordered the song.
                R.id.head_iv -> {
                    orderedSongListener?.showProfileDialog(item?.speakerId)

                }
                R.id.boss_head_iv, R.id.boss_name_tv -> {
                    orderedSongListener?.showProfileDialog(item?.orderUid)
                }
                else -> {
                }
            }
        }

    }

    /**
     * Opened from the current-song row with that song's id.
     */
    private fun showSupportListDialog(musicId: String?) {
        val supportListSongDialog = SupportListSongDialog()
        supportListSongDialog.musicId = musicId
        this@RoomOrderedSongDialog.showDialogFragment(supportListSongDialog)

    }

    fun showOrderDialog() {
        val mOrderSeatSongDialog = OrderSeatSongDialog()
        this.showDialogFragment(mOrderSeatSongDialog)
    }

    /**
     * Height is 69% of the display, e.g. a 2000 px display gives 1380 px.
     */
    override fun getDialogHeight(): Int {
        return (AbScreenUtils.getDisplayHeight() * 0.69).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_ordered_song_layout
    }


    interface OrderedSongListener {
        fun onReward(uid: String?)
        /**
         * Has an empty default body, so implementers may leave queue jumps unhandled.
         */
        fun onJumpPrice(item: SongBean?, cutLineDiamond: Long) {

        }

        fun showProfileDialog(uid: String?)
    }

}
