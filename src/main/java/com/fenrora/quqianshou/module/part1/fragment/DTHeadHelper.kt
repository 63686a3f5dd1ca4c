/*
 * Builds a header view of four topic slots from dy_hot_talk_layout and fills it from
 * TopicManager's topic list. The constructor inflates the layout, binds the views and calls
 * fetchData at once, and fetchData can be called again to refresh. Each list entry goes to one
 * text view and one tag image through setTagView, and each slot opens that topic's list screen. A
 * tap elsewhere on the header opens TopicAllActivity.
 */
package com.fenrora.quqianshou.module.part1.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.part2.activity.TopicAllActivity
import com.fenrora.quqianshou.module.topic.TopicListActivity
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean
import com.fenrora.quqianshou.util.TopicManager

class DTHeadHelper(context: Context?) {
    private var mContext: Context? = null

    private var newTv: TextView? = null
    private var leftSubTitleTv: TextView? = null
    private var tagIv1: ImageView? = null
    private var tagIv2: ImageView? = null

    private var hotTv: TextView? = null
    private var tagIv3: ImageView? = null

    private var rightSubTitleTv: TextView? = null
    private var tagIv4: ImageView? = null

    var view: View? = null

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        mContext = context
        // With no context nothing is inflated, so view stays null and no fetch runs.
        if (context == null) {
            return
        }
        val inflater: LayoutInflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.dy_hot_talk_layout, null)

        newTv = view?.findViewById(R.id.new_tv)

        leftSubTitleTv = view?.findViewById(R.id.left_sub_title_tv)
        tagIv1 = view?.findViewById(R.id.tag_iv1)
        tagIv2 = view?.findViewById(R.id.tag_iv2)

        hotTv = view?.findViewById(R.id.hot_tv)
        tagIv3 = view?.findViewById(R.id.tag_iv3)

        rightSubTitleTv = view?.findViewById(R.id.right_sub_title_tv)
        tagIv4 = view?.findViewById(R.id.tag_iv4)

        view?.setOnClickListener { TopicAllActivity.start(context) }

        fetchData()
    }

    fun fetchData() {
        TopicManager.fetchData {
            // Index-to-view pairing is 0 to tagIv1/newTv, 1 to tagIv2/hotTv, 2 to
            // tagIv3/leftSubTitleTv and 3 to tagIv4/rightSubTitleTv. The takeIf guards turn a
            // short or null list into null items; for example, two topics leave slots 2 and 3 with
            // empty text and hidden tags.
            setTagView(it?.takeIf { it.isNotEmpty() }?.get(0), tagIv1, newTv)

            setTagView(it?.takeIf { it.size > 2 }?.get(2), tagIv3, leftSubTitleTv)

            setTagView(it?.takeIf { it.size > 1 }?.get(1), tagIv2, hotTv)

            setTagView(it?.takeIf { it.size > 3 }?.get(3), tagIv4, rightSubTitleTv)
        }
    }

    private fun setTagView(item: TopicItemBean?, tagIv: ImageView?, contentTv: TextView?) {
        contentTv?.let {

            it.text = String.format("%s", item?.title ?: "")
        }
        // New wins over hot for the tag image, and a null item hides the tag.
        if (item?.isHot == true || item?.isNew == true) {
            tagIv?.visibility = View.VISIBLE
            tagIv?.setImageResource(if (item.isNew) R.drawable.ic_dy_tag_new else R.drawable.ic_dy_tag_hot)
        } else {
            tagIv?.visibility = View.GONE
        }

        val listener = View.OnClickListener {
            TopicListActivity.start(mContext, item?.topicId)
        }

        tagIv?.setOnClickListener(listener)
        contentTv?.setOnClickListener(listener)
    }
}
