/*
 * Acts as a bottom popup with three panels (choose song, online manager and sound effect), of
 * which at most one is visible at a time. The view starts hidden. showBottomPopupByType reveals it
 * with one panel. The dismiss area or the sound-effect close id routes through onLazyClick to hide
 * it again.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import kotlinx.android.synthetic.main.layout_single_song_bottom_view.view.*

class SingleSongBottomPopupLayout : ConstraintLayout, OnLazyClickListener {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) return
        LayoutInflater.from(context).inflate(R.layout.layout_single_song_bottom_view, this)
        view_singleSongBottom_dismiss.setOnClickListener(this)
        // The sound effect panel is given this view as its click listener, so its clicks end up in
        // onLazyClick.
        ll_bottomView_soundEffectContainer.bindClickListener(this)

        hideBottomPopupLayout()
    }

    // 1000: choose song, 1001: online manager, 1002: sound effect
    fun showBottomPopupByType(type: Int = 1000) {
        visibility = View.VISIBLE
        // Every panel is hidden first, so switching type never leaves two panels showing. A type
        // other than 1000 to 1002 leaves the popup visible with no panel.
        hideLayout()
        when (type) {
            1000 -> {
                ll_bottomView_chooseSongContainer.visibility = View.VISIBLE
                // Music info is requested on every show of the song panel, not only the first.
                ll_bottomView_chooseSongContainer.getMusicInfo()
            }
            1001 -> {
                ll_bottomView_onLineContainer.visibility = View.VISIBLE
            }
            1002 -> {
                ll_bottomView_soundEffectContainer.visibility = VISIBLE
            }
        }
    }

    fun showHasSongData(musicBeanList: ArrayList<MusicBean> = ArrayList()) {
        ll_bottomView_chooseSongContainer.loadHasSongData(musicBeanList)
    }

    fun bindPushHelper(pushHelper: PushRoomHelper) {
        ll_bottomView_onLineContainer.bindData(pushHelper)
    }

    fun hideBottomPopupLayout() {
        visibility = View.GONE
        hideLayout()
    }

    // Hides the panels only and leaves the popup's own visibility alone; to close the popup,
    // callers use hideBottomPopupLayout.
    private fun hideLayout() {
        ll_bottomView_chooseSongContainer.visibility = View.GONE
        ll_bottomView_onLineContainer.visibility = View.GONE
        ll_bottomView_soundEffectContainer.visibility = GONE
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.view_singleSongBottom_dismiss, R.id.tv_soundEffect_close -> {
                hideBottomPopupLayout()
            }
        }
    }
}
