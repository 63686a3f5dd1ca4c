/*
 * Manages the current user's own song list: pages for UserManager's uid are loaded through the
 * shared KtvServiceModel, rows can be deleted or moved to the top, and songs posted on EventBus
 * are appended. initWidgets resolves the service model, installs click handling, issues the first
 * fetch and registers with EventBus; onDestroy unregisters, so the two must be paired. Delete and
 * top edits change the adapter only in the service callbacks, after the server call returns.
 * Deletes, fetches and added songs then refresh the empty view.
 */
package com.fenrora.quqianshou.song

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongListAdapter
import com.fenrora.quqianshou.module.helper.RoomSpeakerHelper
import com.fenrora.quqianshou.module.sing.SingRoomViewModel
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import com.fenrora.quqianshou.util.refresh.BaseRefreshViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class MineSongViewModel(baseActivity: FragmentActivity) : BaseRefreshViewModel<SongAddBean, SongListAdapter>(baseActivity) {

    /**
     * Next page to request; reset on refresh and incremented after each response.
     */
    private var pageIndex = 0

    private var ktvServiceModel: KtvServiceModel? = null

    private var roomSpeakerHelper: RoomSpeakerHelper? = null

    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        // The base view model's submit button is hidden on this screen.
        submitTv = rootView?.findViewById(R.id.tv_submit)
        submitTv?.visibility = View.GONE

        ktvServiceModel = baseActivity?.let { activity ->
            getViewModelStoreOwner(activity)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(KtvServiceModel::class.java)
            }
        }

        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let { item ->
                when(view.id){
                    R.id.delete_song_tv ->{
                        // The row is removed only in the success callback. It is looked up by item
                        // then, since rows may have moved or gone since the click.
                        ktvServiceModel?.deleteMusic(item._id) {
                            mAdapter?.data?.indexOf(item)?.takeIf { it >= 0 }?.let { mAdapter?.remove(it) }
                            if(mAdapter?.data?.size == 1) mAdapter?.notifyDataSetChanged()
                            updateMineSongCount()
                            setEmptyView()
                        }
                    }

                    R.id.stick_top_tv ->{
                        ktvServiceModel?.topMusic(item._id) {
                            // Moving to the top means removing the row from its current position
                            // and reinserting it at index 0.
                            mAdapter?.data?.indexOf(item)?.takeIf { it >= 0 }?.let { mAdapter?.remove(it) }
                            mAdapter?.addData(0, item)

                            // Rebinds at most the first three rows: with 5 rows notifySize is 3,
                            // with 2 rows it is 2.
                            var notifySize = if(mAdapter?.data?.size ?: 0 > 2) 3 else (mAdapter?.data?.size ?: 0)
                            mAdapter?.notifyItemRangeChanged(0, notifySize)
                        }
                    }
                }
            }
        }

        // Taken from the SingRoomViewModel in the same store; stays null if there is no activity
        // or owner.
        roomSpeakerHelper = baseActivity?.let { activity ->
            getViewModelStoreOwner(activity)?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(SingRoomViewModel::class.java)
            }
        }?.roomSpeakerHelper

        emptyViewModel?.setEmptyContent("暂无歌单")

        // The first page is requested here, before the EventBus registration on the next line.
        fetchData()
        EventBus.getDefault().register(this)
    }

    override fun getAdapter(): SongListAdapter {
        return SongListAdapter(3)
    }

    /**
     * A refresh resets the page, but the old rows stay until setNewData replaces them in the
     * callback.
     */
    fun fetchData(isRefresh: Boolean = true){
        if (isRefresh) pageIndex = 0

        ktvServiceModel?.getMusicByUid(UserManager.getUid(), pageIndex) { list ->
            loadMoreComplete()
            if (isRefresh) mAdapter?.setNewData(list)
            else list?.let {
                mAdapter?.addData(it)
            }
            pageIndex++

            updateMineSongCount()

            val size = list?.let { it.size } ?: 0
            // 10 rows keep load-more enabled; fewer, or a null list, end paging.
            val hasMore = size >= 10 //不足10条则没有更多
            enableLoadMore(hasMore)

            setEmptyView()
        }
    }

    internal fun updateMineSongCount() {
    }

    override fun loadMoreData() {
        fetchData(false)
    }

    /**
     * Delivered on the main thread, so the adapter is only touched from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        when (event?.type) {
            CustomEvent.EVENT_ADD_MUSIC -> {
                // A non-null object that is not a SongAddBean throws ClassCastException here.
                var songAddBean = event?.`object` as SongAddBean?
                if (songAddBean != null) {
                    mAdapter?.addData(songAddBean)
                }

                // Runs even when nothing was added, so the empty view matches the current rows.
                setEmptyView()
                updateMineSongCount()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in initWidgets so the bus stops delivering to this
        // instance.
        EventBus.getDefault().unregister(this)
    }
}
