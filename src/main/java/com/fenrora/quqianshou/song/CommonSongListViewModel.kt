/*
 * Shows a paged song list for a given uid in a refreshable RecyclerView, fetching pages through
 * the KtvServiceModel shared from the activity's view-model store owner. initWidgets must run
 * first: it resolves that service model and wires the adapter, so before it runs fetchData
 * requests nothing. fetchData either resets to page zero or appends, and loadMoreData re-enters it
 * with the remembered uid. Each response advances pageIndex, decides whether more pages exist and
 * sets the empty text. Taps on the order button are passed to orderAdapterClickListener.
 */
package com.fenrora.quqianshou.song

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongListAdapter
import com.fenrora.quqianshou.util.PaddingDecorationItem
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import com.fenrora.quqianshou.util.refresh.BaseRefreshViewModel

class CommonSongListViewModel(baseActivity: FragmentActivity) : BaseRefreshViewModel<SongAddBean, SongListAdapter>(baseActivity) {

    interface SongAdapterClickListener {
        fun orderSong(bean: SongAddBean)
    }

    var orderAdapterClickListener: SongAdapterClickListener? = null
    /**
     * Next page to request; reset to 0 on refresh and incremented after every response, even an
     * empty one.
     */
    private var pageIndex = 0
    /**
     * Remembered so that load-more pages come from the same uid as the last refresh.
     */
    private var uid: String? = null

    private var ktvServiceModel: KtvServiceModel? = null

    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        refreshLayout?.setEnableRefresh(false) //默认不可下拉刷新
        baseActivity?.let { activity ->
            ktvServiceModel = getViewModelStoreOwner(activity)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(KtvServiceModel::class.java)
            }
        }
        // Paging runs through the adapter's load-more listener below, not through the refresh
        // layout.
        refreshLayout?.setEnableLoadMore(false)

        rlv?.addItemDecoration(PaddingDecorationItem(0, 60, true))

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let {
                if (view.id == R.id.order_song_tv) { //点歌
                    orderAdapterClickListener?.orderSong(it)
                }
            }
        }

        emptyViewModel?.setEmptyContent("暂无歌单")

        mAdapter?.preLoadNumber = 5
        mAdapter?.setOnLoadMoreListener({ loadMoreData() }, rlv)
    }

    override fun getAdapter(): SongListAdapter {
        return SongListAdapter(2)
    }

    fun fetchData(uid: String?, isRefresh: Boolean = true, pos: Int = -1) {
        this.uid = uid
        if (isRefresh) {
            pageIndex = 0
            loadMoreComplete()
            // Clears rows from any earlier uid while the new request is in flight.
            mAdapter?.setNewData(null)
        }

        ktvServiceModel?.getMusicByUid(uid, pageIndex) { list ->
            loadMoreComplete()
            if (isRefresh) {
                mAdapter?.setNewData(list)
            } else {
                list?.let {
                    mAdapter?.addData(it)
                }
            }
            pageIndex++
            val size = list?.let { it.size } ?: 0
            // A full page of 10 keeps paging on; 7 rows, or a null list counted as 0, ends it.
            val hasMore = size >= 10 //不足10条则没有更多
            enableLoadMore(hasMore)
            setEmptyViewStatus(pos)
        }
    }

    override fun enableLoadMore(enable: Boolean) {
        // loadMoreComplete keeps the load-more listener armed; loadMoreEnd(true) stops further
        // page requests.
        if (enable) mAdapter?.loadMoreComplete()
        else mAdapter?.loadMoreEnd(true)
    }

    override fun loadMoreComplete() {
        mAdapter?.loadMoreComplete()
    }

    private fun setEmptyViewStatus(pos: Int){
        if(pos != -1){
            // pos 0 labels the room owner (房主) and pos 3 labels guest 3 (3号嘉宾); -1 keeps the
            // generic text.
            var txt = if(pos == 0) "房主" else "${pos}号嘉宾"
            emptyViewModel?.setEmptyContent("${txt}暂无歌单")
        }else{
            emptyViewModel?.setEmptyContent("暂无歌单")
        }
        setEmptyView()
    }

    /**
     * Returns null when the list is empty or there is no adapter; otherwise it shuffles a copy of
     * the rows and keeps the first.
     */
    fun getRandomBean() : SongAddBean? {
        if(mAdapter?.data?.isEmpty() == true){
            return null
        }
        var res: SongAddBean? = null
        mAdapter?.data?.shuffled()?.take(1)?.forEach {
            res = it
        }
        return res
    }

    override fun loadMoreData() {
        fetchData(uid, false)
    }
}
