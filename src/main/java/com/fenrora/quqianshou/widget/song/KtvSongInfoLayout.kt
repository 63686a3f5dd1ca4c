/*
 * Two-tab sheet whose tabs are each backed by a fragment in a ViewPager through FragPagerAdapter.
 * The first is a ClickSongFragment and the second a MySongListFragment. Tab titles live in
 * mChooseSongTitles, which setTitleData either rebuilds or patches at index 1. Tab selection
 * drives the pager; nothing in this class updates the tab from the pager.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.FragPagerAdapter
import com.fenrora.quqianshou.module.part2.fragment.ClickSongFragment
import com.fenrora.quqianshou.module.part2.fragment.MySongListFragment
import com.fenrora.quqianshou.response.basicResponse.TabEntity
import kotlinx.android.synthetic.main.layout_ktv_song_song_view.view.*

/**
 * @Description KTV主播间 - 我的歌单
 */
class KtvSongInfoLayout : LinearLayout {

    // Holds exactly two entries after the first setTitleData call; index 1 is the count title that
    // updates replace.
    private val mChooseSongTitles = ArrayList<CustomTabEntity>()
    private lateinit var mChooseFragment: ArrayList<Fragment> // 页面管理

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
        orientation = VERTICAL
        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)

        LayoutInflater.from(context).inflate(R.layout.layout_ktv_song_song_view, this)
        setTitleData("我的歌单（0）")

        mChooseFragment = ArrayList()
        mChooseFragment.add(ClickSongFragment.newInstance(1)) //创建第一个Frag
        mChooseFragment.add(MySongListFragment.newInstance())  //创建第二个Frag

        // Requires the view to be created with a FragmentActivity as its context; any other
        // context throws ClassCastException here.
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        val adapter = FragPagerAdapter(fragmentManager, mChooseFragment)
        viewPager_ktvSong.adapter = adapter

        tab_ktvSong.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager_ktvSong.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        viewPager_ktvSong.currentItem = 0
    }

    //修改页面Tab的值
    private fun setTitleData(otherData: String, isUpdate: Boolean = false) {
        if (isUpdate) {
            mChooseSongTitles[1] = TabEntity(otherData, 0, 0)
            tab_ktvSong.notifyDataSetChanged()

        } else {
            mChooseSongTitles.clear()
            mChooseSongTitles.add(TabEntity("添加歌单", 0, 0))
            mChooseSongTitles.add(TabEntity(otherData, 0, 0))
            tab_ktvSong.setTabData(mChooseSongTitles)
        }
    }
}
