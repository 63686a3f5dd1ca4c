/*
 * Builds a topic screen from an id passed in the intent: parseIntent stores the id, and initView
 * then reads it to fill the header from TopicManager's topic bean and to refresh a
 * TopicListViewModel whose view fills the frame container. An app bar offset listener switches the
 * top bar between a transparent and a white look once the collapse passes scrollHeight. A
 * showStatus flag keeps that switch from repeating on every scroll event.
 */
package com.fenrora.quqianshou.module.topic

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.socks.library.KLog
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.util.TopicManager

class TopicListActivity : BaseActivity() {
    private var topicId: Int?= null
    /**
     * 1 means the bar is shown white and 2 means it is transparent; starting at 2 means nothing is
     * repainted until the first time the threshold is crossed.
     */
    private var showStatus = 2
    /**
     * Collapse distance in pixels beyond which the top bar turns white.
     */
    private val scrollHeight = FormatUtil.dip2Pixel(100f).toInt()
    private lateinit var topBarView: View

    companion object {
        private const val PARAMS_UID = "PARAMS_UID"
        @JvmStatic
        fun start(context: Context?, topicId: Int?) {
            val intent = Intent(context, TopicListActivity::class.java)
            intent.putExtra(PARAMS_UID, topicId)
            // With a null context no activity is started.
            context?.startActivity(intent)
        }
    }
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        // The passed value is ignored and false is always forwarded, so content can sit under the
        // status bar.
        super.setFitsSystemWindows(false)
    }

    override fun layoutResId(): Int = R.layout.activity_present_list

    override fun initView() {
        topBarView = findViewById(R.id.top_bar_view)
        ImmersionBar.with(this)?.titleBar(topBarView)?.statusBarDarkFont(true, 0.2f)?.init()

        TopicManager.fetchRefreshData()
        findViewById<ImageView>(R.id.header_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.header_back_top).setOnClickListener { finish() }
        // The nullable lookup means a layout without header_right does not crash here.
        findViewById<ImageView?>(R.id.header_right)?.visibility = View.GONE
        initAdapter()
        findViewById<AppBarLayout>(R.id.appbar_layout).addOnOffsetChangedListener(onOffsetChangedListener)
        // A null id falls back to 0; an unknown topic gives a null bean, so the header shows an
        // empty title and "0人参与".
        val topicBeanById = TopicManager.getTopicBeanById(topicId ?: 0)
        findViewById<TextView>(R.id.tv_topic).text = String.format("#%s", topicBeanById?.title ?: "")
        findViewById<TextView>(R.id.tv_join).text = String.format("%d人参与", topicBeanById?.userNum ?: 0)
        findViewById<TextView>(R.id.tv_title).text = String.format("%s", topicBeanById?.title ?: "")
    }

    private fun initAdapter() {
        val viewModel = TopicListViewModel(this).apply {
            // The id must already be set by parseIntent, or the list is refreshed with null.
            refresh(this@TopicListActivity.topicId)
        }
        findViewById<FrameLayout?>(R.id.frame_container)?.addView(viewModel.itemView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun parseIntent() {
        topicId = intent.getIntExtra(PARAMS_UID, 0)
    }
    private val onOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, offset ->
        if (Math.abs(offset) > scrollHeight) {
            if (showStatus == 1) return@OnOffsetChangedListener
            KLog.e("Head", "offset = $offset")
            showStatus = 1
            topBarView.setBackgroundColor(Color.WHITE)
            findViewById<FrameLayout>(R.id.layout_corner_system_bar).visibility = View.VISIBLE
        } else {
            if (showStatus == 2) return@OnOffsetChangedListener
            KLog.e("Head", "offset = $offset")
            showStatus = 2
            topBarView.setBackgroundColor(Color.TRANSPARENT)
            findViewById<FrameLayout>(R.id.layout_corner_system_bar).visibility = View.GONE
        }
    }

}
