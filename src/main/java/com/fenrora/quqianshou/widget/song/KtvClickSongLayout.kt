/*
 * Builds a vertical panel for ordering songs. A horizontal row of users sits above a vertical song
 * list, and each is backed by its own adapter. initView inflates the layout, sets up both lists,
 * fills them through loadData and then attaches the item-child click listener. The list's order
 * button and the casual button both post event code 10002 on the default EventBus and leave the
 * response to its subscribers.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.KtvUserClickSongAdapter
import com.fenrora.quqianshou.adapter.KtvUserSongListAdapter
import org.greenrobot.eventbus.EventBus

/**
 * @desc 点歌
 */
class KtvClickSongLayout : LinearLayout, OnLazyClickListener {

    private lateinit var mKtvUserClickSongAdapter: KtvUserClickSongAdapter
    private lateinit var mKtvUserSongListAdapter: KtvUserSongListAdapter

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
        if (isInEditMode) {
            return
        }

        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)
        orientation = VERTICAL

        LayoutInflater.from(context).inflate(R.layout.layout_ktv_click_song_view, this)

        findViewById<TextView>(R.id.tv_ktvClickSong_casual).setOnClickListener(this)

        // A horizontal, non-reversed layout, so the users scroll sideways in a single row.
        findViewById<RecyclerView>(R.id.rv_ktvClickSong_user).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mKtvUserClickSongAdapter = KtvUserClickSongAdapter()
        findViewById<RecyclerView>(R.id.rv_ktvClickSong_user).adapter = mKtvUserClickSongAdapter

        findViewById<RecyclerView>(R.id.rv_ktvClickSong_song).layoutManager = LinearLayoutManager(context)
        mKtvUserSongListAdapter = KtvUserSongListAdapter()
        findViewById<RecyclerView>(R.id.rv_ktvClickSong_song).adapter = mKtvUserSongListAdapter

        findViewById<TextView>(R.id.tv_ktvClickSong_numTitle).text = "1号麦的歌单"

        // Both adapters are created above, so loading must come after them; reading the lateinit
        // fields earlier would throw.
        loadData()

        clickAdapterListener()
    }

    /**
     * Replaces each adapter's data with the same six-entry list, so both lists show six rows.
     */
    private fun loadData(){
        val data = ArrayList<String>()
        data.add("1")
        data.add("1")
        data.add("1")
        data.add("1")
        data.add("1")
        data.add("1")

        mKtvUserClickSongAdapter.setNewData(data)
        mKtvUserSongListAdapter.setNewData(data)


    }

    private fun clickAdapterListener(){
        // Reacts only to taps on the child with id tv_adapterSongUserList_click; other child
        // clicks in a row are ignored.
        mKtvUserSongListAdapter.setOnItemChildClickListener { _, view, _ ->
            if(view?.id == R.id.tv_adapterSongUserList_click){
                EventBus.getDefault().post(KtvEventBean(10002))
            }
        }
    }

    override fun onLazyClick(v: View) {
        // Only the casual button registers this listener, so its id is the only one handled.
        when(v.id){
            R.id.tv_ktvClickSong_casual->{
                EventBus.getDefault().post(KtvEventBean(10002))
            }
        }
    }


}
