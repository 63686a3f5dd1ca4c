/*
 * Bottom sheet that lists topics from TopicManager and returns the one tapped. initView builds the
 * list and adapter, fetchData fills the adapter when TopicManager calls back, and an item click
 * passes the item to callBack and closes the dialog.
 */
package com.fenrora.quqianshou.dialog

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.TopicListAdapter
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean
import com.fenrora.quqianshou.util.CallBack
import com.fenrora.quqianshou.util.TopicManager

class DyTopicListDialog : BaseDialogFragment() {
    /**
     * Set only through newInstance; when it is null, a tapped topic is not delivered but the
     * dialog still closes.
     */
    private var callBack: CallBack<TopicItemBean>? = null
    private var mAdapter : TopicListAdapter?= null

    override fun getLayoutRes(): Int {
        return R.layout.dialog_dy_topic_list_layout
    }

    override fun getDialogHeight(): Int {
        // Three quarters of the display height, e.g. 1500 px on a 2000 px display.
        return (AbScreenUtils.getDisplayHeight() * 0.75).toInt()
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }


    override fun initView(view: View) {
        view.findViewById<View>(R.id.cancel_tv)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        val rlv = view.findViewById<RecyclerView>(R.id.rlv)
        rlv?.layoutManager = LinearLayoutManager(context)
        mAdapter = TopicListAdapter()
        mAdapter?.bindToRecyclerView(rlv)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter?.getItem(position)
            // A null item is ignored and the dialog stays open.
            if (item != null) {
                callBack?.onCall(item)
                dismissAllowingStateLoss()
            }
        }
        fetchData()
    }

    private fun fetchData() {
        TopicManager.fetchData {
            // The fetched list replaces whatever the adapter holds.
            mAdapter?.setNewData(it)
        }
    }

    companion object {


        @JvmStatic
        fun newInstance(callBack: CallBack<TopicItemBean>?): DyTopicListDialog {
            val dyTopicListDialog = DyTopicListDialog()
            dyTopicListDialog.callBack = callBack
            return dyTopicListDialog
        }
    }
}
