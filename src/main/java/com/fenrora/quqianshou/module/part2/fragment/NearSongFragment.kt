/*
 * Shows the user's song-request history in a divided vertical list. onCreate registers the
 * fragment with EventBus and attaches a UserPresenter. Once the view exists, getData asks the
 * presenter for music history, and the reply comes back through the UserView callback success,
 * which loads it into HotSongAdapter. A KtvEventBean posted on EventBus re-runs the same query,
 * and onDestroy undoes both registrations.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrora.commonlibrary.bean.KtvEventBean
import com.fenrora.commonlibrary.bean.MusicHotBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.HotSongAdapter
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @描述 最近点歌
 */
class NearSongFragment : Fragment(), UserView {
    private lateinit var mAdapter: HotSongAdapter
    private lateinit var mPresenter: UserPresenter

    companion object {
        @JvmStatic
        fun newInstance() =
            NearSongFragment()
                .apply {
                    arguments = Bundle()
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
        // EventBus throws if the same subscriber is registered twice, so the check skips
        // registration when this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The presenter keeps this fragment as its view until detachView in onDestroy;
        // queryMusicHistory results arrive in success.
        mPresenter = UserPresenter()
        mPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_near_song, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.rv_nearSong).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_nearSong)
            .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        mAdapter = HotSongAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_nearSong).adapter = mAdapter
        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.layout_have_song_list_empty_view, null)
        mAdapter.setEmptyView(emptyView)
        // The query is sent only after mAdapter is assigned above, because success writes the
        // result into it.
        getData()
    }

    private fun getData() {
        mPresenter.queryMusicHistory()
    }

    override fun success(type: Int, obj: Any?) {
        when (type) {
            UserView.MUSIC_HISTORY_STATE -> {
                // A null bean clears the list with setNewData(null), which leaves the empty view;
                // otherwise the bean's list replaces what was shown, so each reply is a full
                // refresh and not an append.
                val bean = obj as MusicHotBean?
                if (bean == null) {
                    mAdapter.setNewData(null)
                } else {
                    mAdapter.setNewData(bean.list)
                }
            }
        }
    }

    /**
     * Failures are ignored, and the list keeps its previous contents.
     */
    override fun failed(msg: String?) {}

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPresenter.detachView()
        super.onDestroy()
    }

    /**
     * Runs on the main thread; only an event whose type is 20000 triggers a new history query, and
     * every other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKtvSongEventData(ktvBean: KtvEventBean) {
        // 更新数据
        if (ktvBean.type == 20000) {
            getData()
        }
    }
}
