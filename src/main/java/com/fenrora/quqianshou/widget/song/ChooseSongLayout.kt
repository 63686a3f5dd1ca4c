/*
 * Builds a vertical song-picking panel with two tabs. The tab strip drives a pager of two
 * fragments: a song-ordering page and a page listing songs already ordered. Every constructor runs
 * initView, which inflates the layout, sets the two titles, creates both fragments and links tab
 * selection to the pager. initView is skipped in the layout editor. loadHasSongData later rebuilds
 * the second title with the list size and passes the list to the kept fragment, so it needs
 * initView to have run first.
 */
package com.fenrora.quqianshou.widget.song

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.FragPagerAdapter
import com.fenrora.quqianshou.module.part2.fragment.ClickSongFragment
import com.fenrora.quqianshou.module.part2.fragment.HasSongFragment
import com.fenrora.quqianshou.response.basicResponse.TabEntity
import com.fenrora.quqianshou.widget.StaticViewPager
import org.greenrobot.eventbus.EventBus

/**
 * @desc 选歌面板
 */
class ChooseSongLayout : LinearLayout {
    /**
     * Tab titles in display order; index 1 holds the count title that setTitleData rewrites.
     */
    private val mChooseSongTitles = ArrayList<CustomTabEntity>()
    private lateinit var mHasSongFragment: HasSongFragment
    /**
     * Pager pages in tab order: index 0 is the ordering page and index 1 the ordered-list page,
     * matching the two titles.
     */
    private lateinit var mChooseFragment: ArrayList<Fragment>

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

        orientation = VERTICAL
        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)

        LayoutInflater.from(context).inflate(R.layout.layout_choose_song_view, this)

        setTitleData("已点（0）")

        mChooseFragment = ArrayList()
        mChooseFragment.add(ClickSongFragment.newInstance(0))

        mHasSongFragment = HasSongFragment.newInstance()
        mChooseFragment.add(mHasSongFragment)

        // The cast needs the view to be created with a FragmentActivity context; any other context
        // throws ClassCastException here.
        val fragPagerAdapter = FragPagerAdapter((context as FragmentActivity).supportFragmentManager, mChooseFragment)
        findViewById<StaticViewPager>(R.id.viewPager_chooseSong).adapter = fragPagerAdapter
        findViewById<CommonTabLayout>(R.id.tab_chooseSong).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<StaticViewPager>(R.id.viewPager_chooseSong).currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // Selects the first page so the pager starts on the ordering tab.
        findViewById<StaticViewPager>(R.id.viewPager_chooseSong).currentItem = 0
    }

    /**
     * With isUpdate false it clears and re-adds both titles, so it also works on an empty list.
     * With isUpdate true it replaces only index 1, so both titles must already exist.
     */
    private fun setTitleData(otherData: String, isUpdate: Boolean = false) {
        if (isUpdate) {
            mChooseSongTitles[1] = TabEntity(otherData, 0, 0)
            findViewById<CommonTabLayout>(R.id.tab_chooseSong).notifyDataSetChanged()
        } else {
            mChooseSongTitles.clear()
            mChooseSongTitles.add(TabEntity("点歌台", 0, 0))
            mChooseSongTitles.add(TabEntity(otherData, 0, 0))
            findViewById<CommonTabLayout>(R.id.tab_chooseSong).setTabData(mChooseSongTitles)
        }
    }

    fun loadHasSongData(musicBeanList: ArrayList<MusicBean> = ArrayList()) {
        // For three songs the second tab reads 已点（3）; the empty default list gives 已点（0）, the same
        // as the first title.
        setTitleData("已点（${musicBeanList.size}）", false)

        // mHasSongFragment is set only in initView, so calling this on a view built in the layout
        // editor throws for the uninitialized field.
        mHasSongFragment.loadData(musicBeanList)
    }

    fun getMusicInfo() {
        // Only posts a KtvEventBean with code 20000 on the default bus; any work is done by its
        // subscribers.
        EventBus.getDefault().post(KtvEventBean(20000))
    }


}
