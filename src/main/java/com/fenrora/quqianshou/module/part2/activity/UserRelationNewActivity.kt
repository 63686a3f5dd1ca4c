/*
 * Shows one user's auction relations on two swipeable pages under a tab strip. start passes the
 * user id in the Intent, parseIntent reads it together with the logged-in id from Preference, and
 * initView uses both to pick the title, build the tabs and request data. The UserViewModel
 * callback splits the returned list by sender and hands both parts to initAdapter, which creates
 * the pager pages. Tab order and page order must stay aligned: index 0 lists relations sent by
 * others and index 1 lists relations this user sent.
 */
package com.fenrora.quqianshou.module.part2.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.module.part2.activity.relation.AucMineRelationViewModel
import com.fenrora.quqianshou.module.part2.activity.relation.AucRelationViewModel
import com.fenrora.quqianshou.response.basicResponse.RelationListBean
import com.fenrora.quqianshou.song.SongPagerAdapter
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.KtvPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class UserRelationNewActivity: BaseActivity() {
    /**
     * Id of the user whose relations are listed. It is read from the Intent and becomes empty if
     * the extra is missing.
     */
    private var mUid = ""
    /**
     * Logged-in user's id from Preference, used only to choose the title.
     */
    private var mMyUid = ""
    private val userModel: UserViewModel by viewModels()
    var tab: MagicIndicator? = null
    @JvmField
    var viewPager: ViewPager? = null
    companion object {
        private const val PARAMS_UID = "PARAMS_UID"

        @JvmStatic
        fun start(context: Context, uid: String) {
            val intent = Intent(context, UserRelationNewActivity::class.java)
            // The key must match the one parseIntent reads.
            intent.putExtra(PARAMS_UID, uid)
            context.startActivity(intent)
        }
    }

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // Ignores the argument and always passes false, so content draws under the status bar.
        // ImmersionBar in initView then offsets top_bar_view.
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        ImmersionBar.with(this).titleBar(findViewById<View>(R.id.top_bar_view))
            .statusBarDarkFont(true, 0.2f)
            .init()
        findViewById<View>(R.id.img_close).setOnClickListener{finish()}
        val title: TextView = findViewById(com.push.R.id.header_title)
        // Both ids come from parseIntent, so it must run before initView. If both are empty, they
        // compare equal and the "my" title is shown.
        if (mMyUid == mUid) {
            title.text = "我的拍卖关系"
        } else {
            title.text = "Ta的拍卖关系"
        }
        // Nullable because the header layout may not contain this view.
        val rightMenu: ImageView? = findViewById(R.id.header_right)
        if (rightMenu != null) {
            rightMenu.visibility = View.GONE
        }
        tab = findViewById(R.id.tab)
        viewPager = findViewById(R.id.view_pager)
        // The tabs are bound to the pager before it has an adapter. The pages appear only when the
        // fetch callback runs.
        setTabData()
        fetchData()
    }

    private fun fetchData() {
        // The callback receives the whole RelationListBean and does no further filtering here.
        userModel.auctionRelationList(mUid) {
            splitDataRelation(it)
        }
    }

    private fun splitDataRelation(relationListBean: RelationListBean) {
        val mSendList = mutableListOf<RelationListBean.AuctionList>()
        val mDefaultList = mutableListOf<RelationListBean.AuctionList>()

        val auctionList = relationListBean.auctionList
        // A null list still reaches initAdapter with two empty lists, so both pages are always
        // built.
        if (auctionList != null) {
            for (item in auctionList) {
                // sendUid is converted to a string before comparing. For example, with mUid "42",
                // an item whose sendUid is 42 goes to mSendList and page 1, and any other sender
                // goes to page 0.
                if (item.sendUid.toString() == mUid) {
                    mSendList.add(item)
                } else {
                    mDefaultList.add(item)
                }
            }
        }

        initAdapter(mSendList, mDefaultList)
    }

    private fun setTabData() {
        // 颜色值定义为字符串
        val color_normal = "#86909C"
        val color_selected = "#1A1B1C"

        // 在commonNavigator中自定义样式
        val commonNavigator = CommonNavigator(this)
        // Index i here must match view i in the list built by initAdapter.
        val mTitlelist: List<String> = arrayListOf("被拍的关系", "拍下的关系")
        commonNavigator.adapter = (object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitlelist.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val twoLevelPagerTitleView = KtvPagerTitleView(context)
                twoLevelPagerTitleView.setNormalColor(Color.parseColor(color_normal))
                twoLevelPagerTitleView.setSelectedColor(Color.parseColor(color_selected))
                twoLevelPagerTitleView.text = mTitlelist[index]
                twoLevelPagerTitleView.textSize = 16f
                twoLevelPagerTitleView.setOnClickListener {
                    // Clicking a title jumps to the page with the same index.
                    viewPager?.setCurrentItem(index)
                }
                return twoLevelPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The underline is as wide as the title text, with 3dp rounded ends.
                linePagerIndicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                linePagerIndicator.roundRadius =
                    UIUtil.dip2px(context, 3.0).toFloat()
                linePagerIndicator.setColors(Color.parseColor(color_selected))
                return linePagerIndicator
            }
        })

        tab?.navigator = commonNavigator
        // Keeps the indicator position in sync with pager swipes.
        ViewPagerHelper.bind(tab, viewPager)
    }

    private fun initAdapter(mSendList: MutableList<RelationListBean.AuctionList>,
                            mDefaultList: MutableList<RelationListBean.AuctionList>) {
        val acceptRelationView = AucRelationViewModel(this)
        val sendRelationView = AucMineRelationViewModel(this)
        val list = arrayListOf(
            acceptRelationView.itemView,
            sendRelationView.itemView
        )
        // The list from other senders fills the first page and this user's own sends fill the
        // second, matching the tab titles.
        acceptRelationView.setData(mDefaultList)
        sendRelationView.setData(mSendList)
        val adapter = SongPagerAdapter(list)

        viewPager?.adapter = adapter
        // The limit equals the page count (2), so neither page is destroyed when swiping.
        viewPager?.offscreenPageLimit = list.size
        viewPager?.currentItem = 0
    }

    override fun parseIntent() {
        mUid = intent.getStringExtra(PARAMS_UID) ?: ""
        mMyUid = Preference.getString(this, "userId") ?: ""
    }

    override fun layoutResId(): Int {
        return R.layout.activity_relation_layout
    }
}
