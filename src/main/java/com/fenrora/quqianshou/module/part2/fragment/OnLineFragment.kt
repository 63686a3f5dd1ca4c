/*
 * Lists the online users supplied by a PushRoomHelper in a vertical RecyclerView. onViewCreated
 * builds the list and its OnLineAdapter. The list stays empty until the owner calls
 * pushHelperData, which stores the helper and copies its getOnLineUserList result into the
 * adapter.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.OnLineAdapter
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper

/**
 * @描述 在线
 */
class OnLineFragment : Fragment(), BaseQuickAdapter.OnItemChildClickListener {
    private lateinit var mAdapter: OnLineAdapter
    /**
     * Null until pushHelperData runs; while it is null, getData does nothing.
     */
    private var mPushRoomHelper: PushRoomHelper? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            OnLineFragment()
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
        return inflater.inflate(R.layout.fragment_on_line, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_onLine_person).layoutManager = LinearLayoutManager(context)
        mAdapter = OnLineAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_onLine_person).adapter = mAdapter
        mAdapter.onItemChildClickListener = this
    }

    /**
     * Call this only after onViewCreated, because getData writes to mAdapter, which is assigned
     * there. Each call replaces the shown list with the helper's current list.
     */
    fun pushHelperData(pushHelper: PushRoomHelper) {
        mPushRoomHelper = pushHelper
        getData()
    }

    private fun getData() {
        mPushRoomHelper?.let {
            val list = it.getOnLineUserList()
            mAdapter.setNewData(list)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

}
