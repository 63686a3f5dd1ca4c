/*
 * Builds a bottom panel with a tab strip above a view pager that holds two fragments, an online
 * one and a speaker management one. initView inflates the layout, fills the tab titles, creates
 * both fragments and wires tab selection to the pager page. bindData later hands the same
 * PushRoomHelper to both fragments. The context must be a FragmentActivity, because its fragment
 * manager backs the pager adapter.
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
import com.fenrora.quqianshou.module.part2.fragment.OnLineFragment
import com.fenrora.quqianshou.module.part2.fragment.SpeakerManagerFragment
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import com.fenrora.quqianshou.response.basicResponse.TabEntity
import kotlinx.android.synthetic.main.layout_online_manager_view.view.*

class OnLineManagerLayout : LinearLayout {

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

    // Created before any constructor body runs initView, so setTitleData can already fill it.
    private val mOnLineTitles = ArrayList<CustomTabEntity>()
    private lateinit var mSpeakerManagerFragment: SpeakerManagerFragment
    private lateinit var mOnLineFragment: OnLineFragment
    // A fragment's index in this list is the page that the tab with the same index selects.
    private lateinit var mFragments: ArrayList<Fragment>

    private fun initView() {
        if (isInEditMode) return
        orientation = VERTICAL
        setBackgroundResource(R.drawable.shape_ffffff_top_10dp)
        LayoutInflater.from(context).inflate(R.layout.layout_online_manager_view, this)

        setTitleData()

        mFragments = ArrayList()
        mOnLineFragment = OnLineFragment.newInstance()
        mFragments.add(mOnLineFragment)
        mSpeakerManagerFragment = SpeakerManagerFragment.newInstance()
        mFragments.add(mSpeakerManagerFragment)
        // Throws ClassCastException if the view is built with a context that is not a
        // FragmentActivity.
        val supportFragmentManager = (context as FragmentActivity).supportFragmentManager
        val adapter = FragPagerAdapter(supportFragmentManager, mFragments)
        viewPager_onLineManager.adapter = adapter
        tab_onLineManager.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager_onLineManager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        viewPager_onLineManager.currentItem = 0
    }

    private fun setTitleData() {
        mOnLineTitles.clear()
        // Title order matches mFragments: tab 0 opens the online fragment and tab 1 the speaker
        // fragment.
        mOnLineTitles.add(TabEntity("在线列表", 0, 0))
        mOnLineTitles.add(TabEntity("上麦管理", 0, 0))
        tab_onLineManager.setTabData(mOnLineTitles)
    }

    // Relies on initView having assigned both fragments, which does not happen in edit mode.
    fun bindData(pushHelper: PushRoomHelper) {
        mOnLineFragment.pushHelperData(pushHelper)
        mSpeakerManagerFragment.pushHelperData(pushHelper)
    }
}
