/*
 * A song room widget that shows the first song of a play queue (its name, formatted duration and
 * the queue size) and hides its two action views until a non-empty queue is bound. Every
 * constructor inflates the layout and sets a placeholder state, so bindMusicData can be called at
 * any time afterwards. Clicks on the count, music and change views arrive at this layout's
 * onLazyClick and are passed on to whatever listener bindClickListener last stored.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.helper.CommonHelper
import kotlinx.android.synthetic.main.layout_single_song_control_layout.view.*

class SingleSongControlLayout : ConstraintLayout, OnLazyClickListener {

    private var mIsOwner = false
    // Gets every click forwarded from the count, music and change views; while it is null those
    // clicks are dropped.
    private var mOnLazyClickListener: OnLazyClickListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    // Runs from every constructor; in the layout editor it returns before inflating, so the
    // synthetic view fields used here and in bindMusicData are only backed by views outside edit
    // mode.
    private fun initView() {
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_single_song_control_layout, this)

        tv_singleSongControl_name.text = "暂无播放歌曲"
        // The name label gets focus here and again whenever bindMusicData restores the
        // placeholder.
        tv_singleSongControl_name.requestFocus()
        tv_singleSongControl_time.visibility = View.GONE
        tv_singleSongControl_music.visibility = View.GONE
        tv_singleSongControl_change.visibility = View.GONE
        // The views register this layout rather than the outside listener, so a listener bound
        // later through bindClickListener receives clicks without any re-registration.
        tv_singleSongControl_count.setOnClickListener(this)
        tv_singleSongControl_music.setOnClickListener(this)
        tv_singleSongControl_change.setOnClickListener(this)
    }

    fun bindClickListener(isHomeOwner: Boolean, onLazyClickListener: OnLazyClickListener?) {
        this.mIsOwner = isHomeOwner
        this.mOnLazyClickListener = onLazyClickListener
    }

    // The view is passed through unchanged, so the receiver tells the count, music and change
    // views apart by id.
    override fun onLazyClick(v: View) {
        mOnLazyClickListener?.onLazyClick(v)
    }

    // Only index 0 is displayed, while the count shows the whole size: a queue of 3 songs shows
    // the count prefix with 3 plus the first song's name and duration. An empty queue, which is
    // also the default, gives the same look as initView but with the count set to 0.
    fun bindMusicData(musicQueueList: ArrayList<MusicBean> = ArrayList()) {
        if (CommonHelper.isEmpty(musicQueueList)) {
            tv_singleSongControl_music.visibility = View.GONE
            tv_singleSongControl_change.visibility = View.GONE
            tv_singleSongControl_count.text = "已点0"
            tv_singleSongControl_name.text = "暂无播放歌曲"
            tv_singleSongControl_name.requestFocus()
            tv_singleSongControl_time.visibility = View.GONE
            return
        }
        tv_singleSongControl_music.visibility = View.VISIBLE
        tv_singleSongControl_change.visibility = View.VISIBLE
        tv_singleSongControl_time.visibility = View.VISIBLE
        tv_singleSongControl_count.text = "已点${musicQueueList.size}"
        val topMusic = musicQueueList[0]
        tv_singleSongControl_name.text = topMusic.musicName
        tv_singleSongControl_time.text = FormatUtil.getTime(topMusic.duration.toInt())
    }
}
