/*
 * Shows a song list that is handed in from outside, even before the view exists. loadData always
 * stores the list and pushes it to the adapter only when a view is present. onViewCreated replays
 * the stored list, so a list given before the view exists is still shown.
 */
package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.HasSongAdapter

/** The room's ordered songs ("已点"), in singing order; the list comes from the room's song panel. */
class HasSongFragment : Fragment() {
    private val adapter = HasSongAdapter()
    /**
     * Starts empty, so the empty view shows until loadData is called.
     */
    private var songs: List<MusicBean> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_near_song, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_nearSong)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_have_song_list_empty_view, null))
        // Replays the last stored list, so a list given while there was no view is not lost.
        adapter.setNewData(songs)
    }

    /** Replaces the shown songs; kept until the view exists when called earlier. */
    fun loadData(musicBeanList: ArrayList<MusicBean>) {
        // Keeps the caller's list object itself, not a copy, so it is also what a later view will
        // show.
        songs = musicBeanList
        if (view != null) adapter.setNewData(musicBeanList)
    }

    companion object {
        @JvmStatic
        fun newInstance() = HasSongFragment().apply { arguments = Bundle() }
    }
}
