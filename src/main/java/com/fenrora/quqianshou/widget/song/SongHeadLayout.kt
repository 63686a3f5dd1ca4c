/*
 * A header row with the room owner's round avatar, nickname and ID beside a horizontal ranking
 * list. initView forces horizontal orientation, inflates the layout and creates mRankList, which
 * the AngelRankAdapter receives at construction along with this layout as its click handler.
 * bindRankAvatars refills that same list in place and passes it to the adapter again, and item
 * clicks come back through onItemClick as positions in it.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.AngelRankAdapter
import com.fenrora.quqianshou.handler.OnItemClickHandler
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.ImageUtil
import kotlinx.android.synthetic.main.layout_song_head_view.view.*

class SongHeadLayout : LinearLayout, OnItemClickHandler {
    // This one instance is shared with the adapter from construction on and is only ever changed
    // in place.
    private lateinit var mRankList: ArrayList<AngelRankResponse>
    private lateinit var mRankAdapter: AngelRankAdapter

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
        this.orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.layout_song_head_view, this)
        mRankList = ArrayList()
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_songHead_sort.layoutManager = manager
        mRankAdapter = AngelRankAdapter(context, mRankList, this)
        rv_songHead_sort.adapter = mRankAdapter
    }

    // A null owner leaves the avatar, name and ID as they were.
    fun bindData(ownerInfo: EnterRoom.OwnerInfo?) {
        ownerInfo?.run {
            ImageUtil.showCircleImage(context, iv_songHead_avatar, avatar, gender)
            tv_songHead_name.text = nickName
            // The ID line is the literal "ID:" prefix followed by the uid.
            tv_songHead_id.text = "ID:$uid"
        }
    }

    // The list is cleared first, so an argument that CommonHelper.isEmpty rejects (the default
    // empty list included) leaves the ranking empty rather than keeping old entries.
    fun bindRankAvatars(rankList: ArrayList<AngelRankResponse>? = ArrayList()) {
        mRankList.clear()
        if (!CommonHelper.isEmpty(rankList)) {
            mRankList.addAll(rankList!!)
        }
        mRankAdapter.setData(mRankList)
    }

    // The position indexes mRankList, the same list the adapter displays.
    override fun onItemClick(position: Int) {
        val rankBean = mRankList[position]
    }
}
