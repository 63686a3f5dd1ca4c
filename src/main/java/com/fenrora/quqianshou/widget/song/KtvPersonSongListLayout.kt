/*
 * Vertical panel listing one user's song entries through a KtvUserSongListAdapter in a linear
 * RecyclerView. initView inflates the layout, sets the title, fills the adapter and then wires
 * child clicks. A click on a row's tv_adapterSongUserList_click view is not handled here. It is
 * posted on the default EventBus as a KtvEventBean, and whichever subscriber listens for that code
 * reacts.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.KtvUserSongListAdapter
import kotlinx.android.synthetic.main.layout_ktv_person_song_list_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 * @Description 个人点歌单列表
 */
class KtvPersonSongListLayout : LinearLayout {

    private lateinit var mAdapter: KtvUserSongListAdapter

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) return
        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_ktv_person_song_list_view, this)

        rv_ktvPersonSongList.layoutManager = LinearLayoutManager(context)
        mAdapter = KtvUserSongListAdapter()
        rv_ktvPersonSongList.adapter = mAdapter
        tv_ktvPersonSongList_title.text = "测试用户的歌单"

        val survivalTestList = ArrayList<String>()
        survivalTestList.add("1")
        survivalTestList.add("1")
        survivalTestList.add("1")
        mAdapter.setNewData(survivalTestList)

        // Runs after mAdapter is assigned; registering the listener earlier would read the
        // uninitialized lateinit field.
        adapterListener()

    }

    private fun adapterListener() {
        // 点击事件
        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view?.id) {
                // The item position is ignored, so every row posts the same event with code 10002
                // and subscribers cannot tell which entry was clicked.
                R.id.tv_adapterSongUserList_click -> {
                    EventBus.getDefault().post(KtvEventBean(10002))

                }
                else -> {
                }
            }
        }
    }

}
