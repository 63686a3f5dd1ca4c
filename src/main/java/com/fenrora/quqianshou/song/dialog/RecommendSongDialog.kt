/*
 * Builds a bottom dialog with three swipeable song pages under a tab strip, plus a button that
 * opens a custom add-song dialog. initView finds the views, registers the page and button
 * listeners, builds and binds the tab navigator, then fills the pager. The pager, the tab
 * indicator and the bg_fl view share one rule: bg_fl is visible only while page 0 is selected. Tab
 * titles and pages are matched by index, so both lists must keep the same order.
 */
package com.fenrora.quqianshou.song.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.song.MineSongViewModel
import com.fenrora.quqianshou.song.OrderSongViewModel
import com.fenrora.quqianshou.song.RecommendListVIewModel
import com.fenrora.quqianshou.song.SongPagerAdapter
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.KtvPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RecommendSongDialog : BaseDialogFragment() {

    /**
     * Unlike the other view fields this is public; it stays null until initView runs.
     */
    var tab: MagicIndicator ? = null
    private var viewPager: ViewPager? = null
    private var bgFl : View ? =null
    private var customEditTv: TextView? = null

    private var mineViewModel: MineSongViewModel? = null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_ktv_recommend_song_layout
    }

    /**
     * Pages are added last, so the tab click handlers and the page listener are already in place
     * when page 0 is shown.
     */
    override fun initView(view: View) {
        ImmersionBar.with(this).keyboardEnable(true).init()
        tab = view.findViewById(R.id.tab)
        customEditTv = view.findViewById(R.id.custom_edit_tv)
        bgFl = view.findViewById(R.id.bg_fl)
        viewPager = view.findViewById(R.id.view_pager)
        initViewListener(view)
        setTabData()
        initAdapter()
    }

    private fun initAdapter(){
        // If the fragment has no activity, no pages are created and bg_fl keeps the visibility set
        // in the layout.
        activity?.run {
            val viewModel = RecommendListVIewModel(this)
            mineViewModel = MineSongViewModel(this)
            val orderSongViewModel = OrderSongViewModel(this)
            // Index order here must match the title list in setTabData: 0 library, 1 my list, 2
            // gift.
            val viewList: ArrayList<View> = arrayListOf(
                viewModel.itemView,
                mineViewModel!!.itemView,
                orderSongViewModel.itemView
            )
            val adapter = SongPagerAdapter(viewList)
            viewPager?.adapter = adapter
            // With 3 pages a limit of 3 covers both neighbours of any page, so no page view is
            // destroyed while swiping.
            viewPager?.offscreenPageLimit = viewList.size
            viewPager?.currentItem = 0
            // Page 0 is selected here, so bg_fl is shown to match the page-0 rule.
            bgFl?.visibility = View.VISIBLE
        }
    }

    private fun setTabData() {
        // Three titles, one per pager page by index.
        var list = arrayListOf("曲库", "我的歌单", "点歌礼物")

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = KtvPagerTitleView(context)
                simplePagerTitleView.setNormalColor(Color.parseColor("#4E5969"))
                simplePagerTitleView.setSelectedColor(Color.parseColor("#1A1B1C"))
                simplePagerTitleView.text = list[index]
                simplePagerTitleView.textSize = 16f
                // The click sets bg_fl at once; onPageSelected then applies the same rule, so the
                // two paths agree.
                simplePagerTitleView.setOnClickListener {
                    bgFl?.visibility = if (index == 0) View.VISIBLE else View.GONE
                    viewPager?.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(Color.parseColor("#1A1B1C"))
                return indicator
            }
        }
        tab?.run {
            navigator = commonNavigator
        }
        // Forwards pager scroll and selection events to the indicator so the underline follows
        // swipes.
        ViewPagerHelper.bind(tab, viewPager)

    }

    private fun initViewListener(rootView: View?) {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                bgFl?.visibility = if (position == 0) View.VISIBLE else View.GONE
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })


        rootView?.findViewById<View>(R.id.custom_edit_tv)?.setOnClickListener {
            // Taps on the same view id within 500 ms are dropped, so a double tap opens only one
            // dialog.
            if (EventUtil.isFastClick("${it.id}", 500)) {
                return@setOnClickListener
            }
            showCustomAddSongDialog()
        }

    }

    private fun showCustomAddSongDialog(){
        val dialog = CustomAddSongDialog()
        // Nothing is shown if the fragment is detached.
        activity?.let { it.showDialogFragment(dialog) }

    }

    override fun getDialogHeight(): Int {
        // Dialog height is 69% of the display, e.g. 2000 px gives (2000 * 0.69).toInt() = 1380 px.
        return (AbScreenUtils.getDisplayHeight() * 0.69).toInt()
    }

}
