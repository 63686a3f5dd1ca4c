/*
 * Hosts four tabbed child fragments in a StaticViewPager that is driven by a CommonTabLayout.
 * onViewCreated builds the tab labels and the fragment list in matching order, because a selected
 * tab position is used directly as the pager item index. It also restyles the pager background for
 * each tab. pushHelperData forwards one PushRoomHelper to all four children so that each can load
 * its list.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.FragPagerAdapter
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import com.fenrora.quqianshou.response.basicResponse.TabEntity
import com.fenrora.quqianshou.widget.StaticViewPager

/**
 * @描述 上麦管理
 */
class SpeakerManagerFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() =
            SpeakerManagerFragment()
                .apply {
                    arguments = Bundle()
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_speaker_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab order must match fragmentList below, because position n in the tab bar shows
        // fragmentList[n].
        val tabData = ArrayList<CustomTabEntity>()
        tabData.add(TabEntity("房间内", 0, 0))
        tabData.add(TabEntity("最近活跃", 0, 0))
        tabData.add(TabEntity("熟人", 0, 0))
        tabData.add(TabEntity("群成员", 0, 0))

        requireView().findViewById<CommonTabLayout>(R.id.tabLayout_speakerManager).setTabData(tabData)

        var fragmentList: MutableList<Fragment> = arrayListOf()
        mRoomMangerFragment = RoomManagerFragment.newInstance()
        fragmentList.add(mRoomMangerFragment)

        mNearActiveFragment = NearActiveFragment.newInstance()
        fragmentList.add(mNearActiveFragment)

        mContactFragment = ContactFragment.newInstance()
        fragmentList.add(mContactFragment)

        mGroupManagerFragment = GroupManagerFragment.newInstance()
        fragmentList.add(mGroupManagerFragment)

        // The children are managed by childFragmentManager, so their lifecycles follow this
        // fragment's.
        var adapter = FragPagerAdapter(
            childFragmentManager, fragmentList
        )
        requireView().findViewById<StaticViewPager>(R.id.viewPager_speakerManager).adapter = adapter

        // The tab, the pager and the background are all set to position 0, so the three agree on
        // first display. After that, only onTabSelect keeps them in step.
        requireView().findViewById<CommonTabLayout>(R.id.tabLayout_speakerManager).currentTab = 0
        requireView().findViewById<StaticViewPager>(R.id.viewPager_speakerManager).currentItem = 0

        setViewPagerBackgroundByPosition(0)
        requireView().findViewById<CommonTabLayout>(R.id.tabLayout_speakerManager)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    requireView().findViewById<StaticViewPager>(R.id.viewPager_speakerManager).currentItem = position
                    setViewPagerBackgroundByPosition(position)
                }

                override fun onTabReselect(position: Int) {}
            })
    }

    /**
     * Positions 0 and 3, the first and last tabs, get their own drawables. Any other position,
     * such as 1 or 2, gets the shared shape_ffffff_10dp. Adding or reordering tabs means updating
     * these cases.
     */
    private fun setViewPagerBackgroundByPosition(position: Int = 0) {
        when (position) {
            0 -> requireView().findViewById<StaticViewPager>(R.id.viewPager_speakerManager)
                .setBackgroundResource(R.drawable.shape_ffffff_no_left_10dp)
            3 -> requireView().findViewById<StaticViewPager>(R.id.viewPager_speakerManager)
                .setBackgroundResource(R.drawable.shape_ffffff_no_right_10dp)
            else -> requireView().findViewById<StaticViewPager>(R.id.viewPager_speakerManager)
                .setBackgroundResource(R.drawable.shape_ffffff_10dp)
        }
    }

    /**
     * These are assigned only in onViewCreated. Reading them earlier, as pushHelperData does,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mRoomMangerFragment: RoomManagerFragment
    private lateinit var mNearActiveFragment: NearActiveFragment
    private lateinit var mContactFragment: ContactFragment
    private lateinit var mGroupManagerFragment: GroupManagerFragment

    /**
     * Call this after this fragment's onViewCreated. Each child receives the same helper. The
     * children's views must already exist, because RoomManagerFragment, for example, fills its
     * adapter right away.
     */
    fun pushHelperData(pushHelper: PushRoomHelper) {
        mRoomMangerFragment.pushHelperData(pushHelper)
        mNearActiveFragment.pushHelperData(pushHelper)
        mContactFragment.pushHelperData(pushHelper)
        mGroupManagerFragment.pushHelperData(pushHelper)
    }
}
