/*
 * Relation grid that works the same way as the mine variant: three columns, no load-more, and data
 * pushed in whole through setData. initWidgets must follow super so that the base class's list,
 * refresh layout, adapter and empty view already exist.
 */
package com.fenrora.quqianshou.module.part2.activity.relation

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.UserRelationNewAdapter
import com.fenrora.quqianshou.response.basicResponse.RelationListBean
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.GridSpacingItemDecoration
import com.fenrora.quqianshou.util.refresh.BaseRefreshViewModel

open class AucRelationViewModel(baseActivity: FragmentActivity) : BaseRefreshViewModel<RelationListBean.AuctionList?, UserRelationNewAdapter>(baseActivity) {


    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        // The 8dp spacing assumes three columns, the same count getLayoutManager returns.
        rlv?.addItemDecoration(GridSpacingItemDecoration(3, 8.getDp(), true))
        refreshLayout?.setEnableLoadMore(false)

        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val item = mAdapter?.getItem(position)
        }

        emptyViewModel?.setEmptyImageRes(R.drawable.ic_relation_empty)
        emptyViewModel?.setEmptyContent("暂无关系")
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(baseActivity, 3)
    }

    override fun getAdapter(): UserRelationNewAdapter =
        UserRelationNewAdapter()

    /**
     * Takes null elements as well as a null list, which matches the adapter's nullable item type.
     * Every call replaces the current contents and re-checks the empty state.
     */
    fun setData(dataList: List<RelationListBean.AuctionList?>?) {
        mAdapter?.setNewData(dataList)
        setEmptyView()
    }

    override fun loadMoreData() {}

    override fun onDestroy() {
        super.onDestroy()
    }
}
