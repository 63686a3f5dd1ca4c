/*
 * Gift-song panel showing the current singer, song and chosen gift. It also holds a four-column
 * grid of sendable gifts through a KtvSongListSendGiftAdapter, and a note whose leading asterisk
 * Html.fromHtml colours red. initView sets up the views and the adapter before calling loadData,
 * which depends on both. A tap on the song list container is posted as a KtvEventBean with code
 * 10003 on the default EventBus instead of being handled here.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.OnLazyClickListener
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.KtvSongListSendGiftAdapter
import com.fenrora.quqianshou.util.ImageUtil
import kotlinx.android.synthetic.main.layout_ktv_song_choose_gift_view.view.*
import org.greenrobot.eventbus.EventBus

/**
 *@Description 赠送歌曲--当前(布局)
 */
class KtvSongChooseGiftLayout : LinearLayout, OnLazyClickListener {

    private lateinit var mAdapter: KtvSongListSendGiftAdapter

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

        LayoutInflater.from(context).inflate(R.layout.layout_ktv_song_choose_gift_view, this)
        // The layout itself is the click listener, so taps reach onLazyClick below.
        ll_ktvChooseGiftSong_songListContainer.setOnClickListener(this)
        tv_ktvChooseGiftSong_sendGiftTag.text = Html.fromHtml("<font color='#FE6058'>*</font>赠送价值高于点歌礼物价值即可点歌成功")

        // Four columns: the eight entries from loadData fill exactly two rows.
        rv_ktvChooseGiftSong_gift.layoutManager = GridLayoutManager(context, 4)
        mAdapter = KtvSongListSendGiftAdapter()
        rv_ktvChooseGiftSong_gift.adapter = mAdapter

        // Must follow the adapter assignment above, because loadData calls mAdapter.setNewData.
        loadData()
    }

    // 加载数据（测试）
    private fun loadData() {
        ImageUtil.showCircleImage(context, iv_ktvChooseGiftSong_avatar, "", 1)
        tv_ktvChooseGiftSong_singName.text = "演唱者:突突突突"
        tv_ktvChooseGiftSong_sing.text = "歌曲:随机场"
        tv_ktvChooseGiftSong_giftName.text = "乌东德"
        tv_ktvChooseGiftSong_giftChooseDiamond.text = "1999 玫瑰"

        // 测试礼物列表数据
        val test = ArrayList<String>()
        test.add("1")
        test.add("1")
        test.add("1")
        test.add("1")
        test.add("1")
        test.add("1")
        test.add("1")
        test.add("1")
        mAdapter.setNewData(test)

    }

    // 点击事件
    override fun onLazyClick(v: View) {
        // Only the container is registered in this class, so any other id falls through with no
        // action.
        when (v.id) {
            R.id.ll_ktvChooseGiftSong_songListContainer -> {
                EventBus.getDefault().post(KtvEventBean(10003))

            }
        }

    }

}
