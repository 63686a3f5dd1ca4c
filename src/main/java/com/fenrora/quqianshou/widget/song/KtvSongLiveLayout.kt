/*
 * Hosts six singer slots inflated from one layout. The constructors only inflate, so bindData must
 * be called afterwards to put speaker data in the first slot and mark slots two to six empty.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenrora.quqianshou.R
import kotlinx.android.synthetic.main.layout_ktv_song_live_view.view.*

class KtvSongLiveLayout : ConstraintLayout {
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
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_song_live_view, this)
    }

    // Each container after the first is passed its own slot number, from 2 to 6, when it is bound
    // empty.
    fun bindData() {
        cl_singleLive_oneContainer.bindSpeakerData()
        cl_singleLive_twoContainer.bindEmptyLayout(2)
        cl_singleLive_threeContainer.bindEmptyLayout(3)
        cl_singleLive_fourContainer.bindEmptyLayout(4)
        cl_singleLive_fiveContainer.bindEmptyLayout(5)
        cl_singleLive_sixContainer.bindEmptyLayout(6)
    }
}
