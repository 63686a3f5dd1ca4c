/*
 * Lists hot songs and acts on a tap in one of two ways, chosen by the type argument. The presenter
 * is attached when the fragment is constructed and detached in onDestroy. Each view creation
 * requests the hot list, and success puts it into the adapter. Type 0 sends an order request over
 * the app's client. Any other type passes the song to the activity's KtvServiceModel.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.commonlibrary.bean.MusicHotBean
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.HotSongAdapter
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.request.RequestRoute
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import org.json.JSONObject

/**
 * The hot songs. Type 0 (the room's song desk): a tap orders the song to sing; type 1 (the KTV "add to song list"
 * tab): a tap adds it to the user's song list.
 */
class ClickSongFragment : Fragment(), UserView {
    private val adapter = HotSongAdapter()
    private val presenter = UserPresenter().also { it.attachView(this) }
    /**
     * Read from the arguments on each use; with no arguments or no stored value it is 0, which
     * orders the song.
     */
    private val type get() = arguments?.getInt(KEY_TYPE) ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_near_song, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_nearSong)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_have_song_list_empty_view, null))
        // Reacts to clicks on a row's child views only; a position with no item does nothing.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, position ->
            adapter.getItem(position)?.let { if (type == 0) orderSong(it) else addToSongList(it) }
        }
        // Sends one request each time the view is created; the answer arrives in success.
        presenter.queryMusicHot()
    }

    private fun orderSong(song: MusicBean) {
        // Any exception while building or sending the request is only printed, and the user sees
        // no message.
        try {
            val params = JSONObject().put("songCode", song.songCode).put("musicName", song.name)
                .put("poster", song.poster).put("duration", song.duration).put("singer", song.singer)
            QQSApplication.getClient().request(RequestRoute.ROUTE_REQUEST_MUSIC, params.toString()) { message ->
                val error = message.bodyJson?.optInt("error") ?: 0
                // The toast is posted to the main thread, whatever thread the reply arrives on.
                MainThreadExecutor.post { ToastUtil.show(if (error == 0) "点歌成功" else ParseErrorUtil.parseError(error)) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addToSongList(song: MusicBean) {
        // The model is scoped to the activity, so fragments in the same activity that get it this
        // way share one instance.
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(KtvServiceModel::class.java)
            .addMusic(SongAddBean(songCode = song.songCode, singer = song.singer, musicName = song.name, duration = song.duration, poster = song.poster)) {
                // Only a non-null result shows the "added" toast; a null result shows nothing.
                if (it != null) ToastUtil.show("已添加到歌单")
            }
    }

    override fun success(requestCode: Int, entity: Any?) {
        // Responses with other request codes are ignored, and an entity that is not a MusicHotBean
        // gives the adapter null.
        if (requestCode == UserView.MUSIC_HOT_STATE) adapter.setNewData((entity as? MusicHotBean)?.list)
    }

    /**
     * Failures show nothing; the list keeps whatever it last had.
     */
    override fun failed(error: String?) {}

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    companion object {
        private const val KEY_TYPE = "type"

        @JvmStatic
        fun newInstance(type: Int) = ClickSongFragment().apply { arguments = Bundle().apply { putInt(KEY_TYPE, type) } }
    }
}
