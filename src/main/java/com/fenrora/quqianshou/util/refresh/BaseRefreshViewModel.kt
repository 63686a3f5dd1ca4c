/*
 * Drives a paged list screen. initWidgets finds the refresh layout and RecyclerView, routes
 * load-more and refresh gestures to overridable hooks, and requires an adapter and a layout
 * manager. It then binds the adapter and creates a hidden KtvEmptyViewModel. After loading,
 * loadMoreComplete stops both spinners, enableLoadMore toggles the no-more-data state, and
 * setEmptyView shows or hides the empty layout by adapter size.
 */
package com.fenrora.quqianshou.util.refresh

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.fenrora.quqianshou.R

/**
 * T is the item type and D the adapter bound to the RecyclerView.
 */
abstract class BaseRefreshViewModel<T, D : BaseQuickAdapter<T, out BaseViewHolder>> constructor(
    baseActivity: FragmentActivity
) : BaseViewModel(baseActivity) {
    internal var mAdapter: D? = null
    internal var refreshLayout: SmartRefreshLayout? = null
    internal var rlv: RecyclerView? = null
    internal var emptyViewModel: BaseEmptyModel? = null

    var shadowView: View? = null
    var submitTv: View? = null

    override fun initWidgets(rootView: View?) {
        shadowView = rootView?.findViewById(R.id.shadow_ll_view)
        refreshLayout = rootView?.findViewById(R.id.id_refresh_layout)
        // Pull-down refresh starts disabled and load-more enabled, so onRefresh only fires if a
        // subclass re-enables refresh on refreshLayout.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The qualified this is needed: inside the anonymous listener, a plain onRefresh
                // would call the listener's own method and recurse.
                this@BaseRefreshViewModel.onRefresh()
            }
        })

        rlv = rootView?.findViewById(R.id.id_common_rlv)
        mAdapter = getAdapter()
        // The adapter is created and checked before the layout manager; a null adapter throws
        // IllegalArgumentException.
        checkAdapter()
        // The default returns a LinearLayoutManager, so this throws only when an override returns
        // null.
        val lm = getLayoutManager() ?: throw IllegalArgumentException("you must impl RecyclerView.LayoutManager")
        rlv?.layoutManager = lm
        mAdapter?.bindToRecyclerView(rlv)

        initEmptyView(rootView)
    }

    private fun checkAdapter() {
        if (mAdapter == null) {
            throw IllegalArgumentException("you must impl BaseQuickAdapter")
        }
    }

    abstract fun getAdapter(): D?

    open fun onRefresh() {
        //pull down to refresh
    }

    open fun loadMoreData() {
        //impl this pull up loading more.
    }

    open fun getLayoutManager(): RecyclerView.LayoutManager? {
        return LinearLayoutManager(baseActivity)
    }

    /**
     * Passing false only sets no-more-data and leaves load-more enabled. Passing true enables
     * load-more and clears that flag.
     */
    open fun enableLoadMore(enable: Boolean) {
        if (enable) {
            refreshLayout?.setEnableLoadMore(true)
            refreshLayout?.setNoMoreData(false)
        } else {
            refreshLayout?.setNoMoreData(true)
        }
    }

    /**
     * Both finish calls run regardless of which gesture was active.
     */
    open fun loadMoreComplete() {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
    }

    /**
     * If the adapter is null, data is null and the comparison is false, so the empty view hides;
     * only a non-null empty list shows it.
     */
    open fun setEmptyView() {
        val data = mAdapter?.data
        if (data?.isEmpty() == true) {
            emptyViewModel?.show()
        } else {
            emptyViewModel?.hide()
        }
    }

    /**
     * A null root leaves emptyViewModel null, which makes setEmptyView do nothing.
     */
    open fun initEmptyView(rootView: View?) {
        if (rootView != null) {
            emptyViewModel = KtvEmptyViewModel(rootView.findViewById(R.id.id_empty_layout))
            emptyViewModel?.hide()
        }
    }

    override fun requestLayoutId(): Int {
        return R.layout.commone_rlv_layout
    }
}
