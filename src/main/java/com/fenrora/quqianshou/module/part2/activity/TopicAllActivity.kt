/*
 * Lists all topics vertically and opens a topic's detail screen when a row is tapped. initView
 * first sets up the title bar, then creates the adapter and binds it to the RecyclerView, and only
 * then calls fetchData. The adapter must exist before fetchData runs, because the TopicManager
 * callback fills the adapter.
 */
package com.fenrora.quqianshou.module.part2.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.TopicListAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.module.topic.TopicListActivity
import com.fenrora.quqianshou.util.TopicManager

class TopicAllActivity : BaseActivity() {

    private var mAdapter: TopicListAdapter? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, TopicAllActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_topic_all_layout
    }

    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun parseIntent() {

    }

    override fun initView() {
        ImmersionBar.with(this).titleBar(findViewById(R.id.top_bar_view)).statusBarDarkFont(true, 0.2f).init()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(com.push.R.id.header_title).text = "全部话题"
        // The lookup is nullable, so the header's right button is hidden only if the layout
        // contains it.
        findViewById<ImageView?>(R.id.header_right)?.setVisibility(View.GONE)
        // The rlv label lets the nested adapter block bind to the RecyclerView rather than to the
        // adapter itself.
        findViewById<RecyclerView>(R.id.rlv).apply rlv@{
            layoutManager = LinearLayoutManager(this@TopicAllActivity)
            mAdapter = TopicListAdapter().apply {
                bindToRecyclerView(this@rlv)
                // The item is looked up again by position. A null item opens nothing; otherwise
                // its topicId is passed to TopicListActivity.
                setOnItemClickListener { _, _, position ->
                    mAdapter?.getItem(position)?.let {
                        TopicListActivity.start(this@TopicAllActivity, it.topicId)
                    }
                }
            }

        }
        fetchData()
    }

    private fun fetchData() {
        // Each callback result replaces the adapter's whole data set through setNewData. If the
        // adapter were still null, the result would be dropped.
        TopicManager.fetchRefreshData {
            mAdapter?.setNewData(it)
        }
    }
}
