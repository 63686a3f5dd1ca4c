package com.fenrora.quqianshou.module.part2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenrora.quqianshou.song.MineSongViewModel

/** The KTV "my song list" tab: the user's own songs, shown by MineSongViewModel. */
class MySongListFragment : Fragment() {
    private var songs: MineSongViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val model = MineSongViewModel(requireActivity())
        songs = model
        (model.itemView?.parent as? ViewGroup)?.removeView(model.itemView)
        return model.itemView
    }

    override fun onDestroyView() {
        songs?.onDestroy()
        songs = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = MySongListFragment().apply { arguments = Bundle() }
    }
}
