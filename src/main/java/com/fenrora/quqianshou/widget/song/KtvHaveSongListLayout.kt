/*
 * Builds the panel that lists ordered songs. A header shows the singer's avatar, name and song
 * title, plus an avatar and name for another user, above a vertical list. initView inflates the
 * layout, fills the header text and images, attaches the adapter with an empty view and loads the
 * list. The view with id tv_ktvHaveSongList_click posts event code 10001 on the default EventBus.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.KtvHaveSongListAdapter
import com.fenrora.quqianshou.util.ImageUtil
import org.greenrobot.eventbus.EventBus

/**
 * @desc 已点
 */
class KtvHaveSongListLayout : ConstraintLayout, OnLazyClickListener {

    /**
     * Set in initView; it stays unset in the layout editor because initView returns early there.
     */
    private lateinit var mAdapter: KtvHaveSongListAdapter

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

        LayoutInflater.from(context).inflate(R.layout.layout_ktv_have_song_list_view, this)

        findViewById<TextView>(R.id.tv_ktvHaveSongList_click).setOnClickListener(this)

        //底部信息
        ImageUtil.showCircleImage(context, findViewById<ImageView>(R.id.iv_ktvHaveSongList_avatar), "", 1)
        findViewById<TextView>(R.id.tv_ktvHaveSongList_author).text = "演唱者 : 小明"
        findViewById<TextView>(R.id.tv_ktvHaveSongList_songName).text = "歌曲：随机唱"

        findViewById<TextView>(R.id.tv_ktvHaveSongList_firstBottomBossName).text = "星星"
        // Draws the second avatar as a circle with a border in color_1eadfc; the border width of
        // 1dp is converted to pixels for the current density.
        ImageUtil.showCircleBorderImage(context, findViewById<ImageView>(R.id.iv_ktvHaveSongList_firstBottomAvatar), "", 1, context.resources.getColor(R.color.color_1eadfc), FormatUtil.Dp2Px(context, 1f))

        findViewById<RecyclerView>(R.id.rv_ktvHaveSongList).layoutManager = LinearLayoutManager(context)
        mAdapter = KtvHaveSongListAdapter()
        findViewById<RecyclerView>(R.id.rv_ktvHaveSongList).adapter = mAdapter

        // Inflated without a parent and handed to the adapter, which shows it while its data is
        // empty.
        val empty = LayoutInflater.from(context).inflate(R.layout.layout_have_song_list_empty_view, null)
        mAdapter.setEmptyView(empty)

        loadData()
    }


    /**
     * Replaces the adapter data with six entries, so the empty view stays hidden after initView.
     */
    private fun loadData(){
        val data = ArrayList<String>()
        data.add("1")
        data.add("1")
        data.add("1")
        data.add("1")
        data.add("1")
        data.add("1")
        mAdapter.setNewData(data)
    }

    /**
     * Only tv_ktvHaveSongList_click registers this listener; its click posts a single event and
     * nothing else changes here.
     */
    override fun onLazyClick(v: View) {
        when(v.id){
            R.id.tv_ktvHaveSongList_click->{
                EventBus.getDefault().post(KtvEventBean(10001))
            }
        }
    }
}
