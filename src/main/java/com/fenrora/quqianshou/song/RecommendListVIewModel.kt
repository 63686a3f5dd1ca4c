/*
 * Drives a recommended-song screen that has a search overlay on top of a paged hot-song list. On
 * setup it wires the views and listeners, gets a shared KtvServiceModel and loads page one.
 * Searching from the keyboard hides the hot list and shows the results list, and clearing the text
 * switches back. Adding a song from either list marks that row as added, redraws it and posts an
 * add-music event when the service hands back a result.
 */
package com.fenrora.quqianshou.song

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SongListAdapter
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.SimpleTextWatcher
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import com.fenrora.quqianshou.util.refresh.BaseRefreshViewModel
import org.greenrobot.eventbus.EventBus

class RecommendListVIewModel(baseActivity: FragmentActivity): BaseRefreshViewModel<SongAddBean, SongListAdapter>(baseActivity) {

    private var searchEdit: EditText? = null
    private var closeIv: ImageView? = null
    private var searchRlv: RecyclerView? = null
    /**
     * Next hot-song page to request; it is reset to 1 on refresh and increases after each
     * response.
     */
    private var pageIndex = 1
    internal var searchAdapter: SongListAdapter? = null
    private var ktvServiceModel: KtvServiceModel? = null


    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        searchEdit = rootView?.findViewById(R.id.search_edit)
        closeIv = rootView?.findViewById(R.id.search_close_iv)
        closeIv?.setOnClickListener {
            searchEdit?.setText("")
            hideSearch()
        }
        initSearchRlv(rootView)
        initListener()
        emptyViewModel?.show()
        // The service model comes from the activity's ViewModelStoreOwner, so screens using the
        // same owner share one instance.
        ktvServiceModel =
            baseActivity?.let { getViewModelStoreOwner(it) }?.let {
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(
                    KtvServiceModel::class.java)
            }
        // This must run after ktvServiceModel is assigned, because the fetch goes through a
        // null-safe call and would silently do nothing before that.
        fetchHotSongData()
    }

    private fun initSearchRlv(rootView: View?) {
        searchRlv = rootView?.findViewById(R.id.search_rlv)
        searchRlv?.layoutManager = LinearLayoutManager(baseActivity)
        searchAdapter = SongListAdapter()
        searchAdapter?.bindToRecyclerView(searchRlv)
        searchAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = searchAdapter?.getItem(position)
            if(data == null) return@setOnItemChildClickListener
            if(view.id == R.id.add_song_tv) {
                // On success the song is marked as added and only its row is redrawn, and the
                // event is posted only for a non-null result.
                ktvServiceModel?.addMusic(data) {
                    data.isAdded = 1
                    searchAdapter?.notifyItemChanged(position)
                    if(it != null) {
                        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ADD_MUSIC, it))
                    }
                }
            }
        }
    }

    private fun initListener() {
        searchEdit?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                // Only ACTION_UP searches, so one key press fires a single search instead of one
                // on down and one on up, and returning true consumes the key.
                if (event.action == KeyEvent.ACTION_UP) {
                    // Trimming drops every character up to the space, so input that is only
                    // blanks, such as "   ", becomes empty and shows the hint toast instead of
                    // searching.
                    val content = searchEdit?.text?.toString()?.trim { it <= ' ' }
                    if(FormatUtil.isEmpty(content)) {
                        ToastUtil.show("搜索你擅长的歌曲名")
                        return@setOnKeyListener true
                    }
                    searchSong(content)
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        searchEdit?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the text hides the close icon, returns to the hot list and hides the
                // keyboard; the visibility checks avoid setting a value that is already set.
                if(s != null && s.isEmpty()) {
                    if(closeIv?.visibility != View.GONE) {
                        closeIv?.visibility = View.GONE
                    }
                    hideSearch()
                    SoftInputManager.hideSoftInput(baseActivity, searchEdit)
                } else {
                    if(closeIv?.visibility != View.VISIBLE) {
                        closeIv?.visibility = View.VISIBLE
                    }
                }
            }
        })
        searchEdit?.setOnFocusChangeListener { v, hasFocus ->
            if(!hasFocus) {
                // Focus losses under the "search_edit" key within 500 ms of each other are
                // skipped, so the keyboard is hidden at most once per burst.
                if(EventUtil.isFastClick("search_edit", 500)) return@setOnFocusChangeListener
                SoftInputManager.hideSoftInput(baseActivity, searchEdit)
            }
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = mAdapter?.getItem(position)
            if(data == null) return@setOnItemChildClickListener
            if(view.id == R.id.add_song_tv) {
                // A song already marked as added does not send a second add request from the hot
                // list.
                if(data.isAdded == 1) return@setOnItemChildClickListener
                ktvServiceModel?.addMusic(data) {
                    data.isAdded = 1
                    mAdapter?.notifyItemChanged(position)
                    if(it != null) {
                        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ADD_MUSIC, it))
                    }
                }
            }
        }
    }

    private fun hideSearch() {
        searchRlv?.visibility = View.GONE
        rlv?.visibility = View.VISIBLE
        // The empty view is shown only when the hot list data exists and is empty; null data hides
        // it.
        if(mAdapter?.data != null && mAdapter?.data!!.isEmpty()) {
            emptyViewModel?.show()
        } else {
            emptyViewModel?.hide()
        }
    }

    private fun searchSong(keyWord: String?) {
        ktvServiceModel?.searchMusic(keyWord) { songList ->
            SoftInputManager.hideSoftInput(baseActivity, searchEdit)
            // The hot list is hidden whatever the result, and either the results list or the empty
            // view takes its place.
            rlv?.visibility = View.GONE
            if(songList != null && songList.isNotEmpty()) {
                emptyViewModel?.setEmptyContent("曲库暂无此歌曲")
                emptyViewModel?.hide()
                searchRlv?.visibility = View.VISIBLE
                searchAdapter?.setNewData(songList)
            } else {
                emptyViewModel?.setEmptyContent("曲库暂无此歌曲")
                emptyViewModel?.show()
                searchRlv?.visibility = View.GONE
            }
        }
    }

    override fun requestLayoutId(): Int = R.layout.recommend_song_list_layout

    override fun getAdapter(): SongListAdapter = SongListAdapter()


    /**
     * Load-more asks for the current pageIndex without resetting it, so pages continue from where
     * the last response left off.
     */
    override fun loadMoreData() {
        fetchHotSongData(false)
    }

    /**
     * Example: a refresh requests page 1 and leaves pageIndex at 2, so the next load-more requests
     * page 2 and leaves it at 3.
     */
    private fun fetchHotSongData(isRefresh: Boolean = true) {
        if(isRefresh) {
            pageIndex = 1
        }
        ktvServiceModel?.getMusicHot(pageIndex) { list ->
            loadMoreComplete()
            if (isRefresh) {
                // A refresh replaces the whole list, while load-more appends only a non-null list.
                mAdapter?.setNewData(list)
            } else {
                if (list != null) {
                    mAdapter?.addData(list)
                }
            }
            pageIndex++
            enableLoadMore(list?.size?: 0 >= 10)
            setEmptyView()
        }
    }
}
