/*
 * Shows the room owner's avatar with its frame next to a horizontal list of speakers. initView
 * builds the RecyclerView with a horizontal LinearLayoutManager and a SingleSongPersonAdapter.
 * bindSpeakerList filters the incoming speakers into mList, one list that is kept for the widget's
 * lifetime and handed to the adapter on every call.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SingleSongPersonAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import kotlinx.android.synthetic.main.layout_single_song_person_view.view.*

class SingleSongPersonLayout : ConstraintLayout {

    // Assigned only in initView outside edit mode; bindSpeakerList relies on both fields being
    // set.
    private lateinit var mAdapter: SingleSongPersonAdapter
    private lateinit var mList: ArrayList<ChatSpeaker>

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

    private fun initView() {
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_single_song_person_view, this)

        mList = ArrayList()
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_singlePerson_data.layoutManager = manager
        mAdapter = SingleSongPersonAdapter()
        rv_singlePerson_data.adapter = mAdapter
    }

    // A null owner leaves the avatar as it was.
    fun bindInitData(ownerInfo: EnterRoom.OwnerInfo?) {
        if (ownerInfo != null) {
            fl_headAndFrame_container.bindAvatarAndFrame(
                ownerInfo.avatar,
                ownerInfo.gender,
                ownerInfo.headId,
                ownerInfo.headType
            )
        }
    }

    fun bindSpeakerList(list: ArrayList<ChatSpeaker>) {
        // The list is cleared and refilled rather than replaced, so the adapter receives the same
        // instance on each call.
        mList.clear()
        // The loop starts at index 1, so the first speaker is never shown, and entries whose uid
        // FormatUtil.isEmpty rejects are skipped: [a, b, c with empty uid] yields [b]. Inputs of
        // size 0 or 1 yield an empty list.
        for (index in 1 until list.size) {
            if (!FormatUtil.isEmpty(list[index].uid)) {
                mList.add(list[index])
            }
        }
        mAdapter.setNewData(mList)
    }
}
