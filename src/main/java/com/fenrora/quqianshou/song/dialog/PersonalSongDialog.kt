/*
 * Shows one speaker's song list and returns the picked song to the caller through chooseListener,
 * without placing any order itself. setData supplies the speaker before the dialog is shown.
 * initView embeds a CommonSongListViewModel view, titles it with the speaker's streamName and
 * fetches the list by uid. Choosing a list item or the random button calls onChooseItem and then
 * dismisses.
 */
package com.fenrora.quqianshou.song.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.song.CommonSongListViewModel

/**
 * 主播的歌单
 */
class PersonalSongDialog : BaseDialogFragment() {

    private var chatSpeaker: ChatSpeaker? = null
    private var songListViewModel: CommonSongListViewModel? = null
    /**
     * Set by the caller; if it is null the choice is dropped, but the dialog still closes.
     */
    var chooseListener: ChooseListener? = null

    /**
     * Must be called before initView; with null the title reads "null的歌单" and the fetch gets a
     * null uid.
     */
    fun setData(chatSpeaker: ChatSpeaker?): PersonalSongDialog {
        this.chatSpeaker = chatSpeaker
        return this
    }

    override fun getLayoutRes() = R.layout.dialog_personal_order_song_layout

    override fun initView(view: View) {
        view.findViewById<View?>(R.id.back_iv)?.setOnClickListener { dismissAllowingStateLoss() }
        // The title view id comes from com.push.R, not this module's R.
        val titleTv = view.findViewById<TextView?>(com.push.R.id.title_tv)
        val container: FrameLayout? = view.findViewById(R.id.song_container)
        // The layout must contain song_container, otherwise the !! throws here.
        val searchDr = ContextCompat.getDrawable(container!!.context, R.drawable.ic_random_song)
        val tvSubmit: TextView? = view.findViewById(R.id.tv_submit)
        tvSubmit?.text =
            SpanUtils().apply { searchDr?.also { appendImage(it, 2) } }
                .appendSpace(FormatUtil.Dp2Px(context, 6f))?.append("随便唱")
                ?.create()

        activity?.let {
            songListViewModel = CommonSongListViewModel(it)
            container.addView(songListViewModel?.itemView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }


        songListViewModel?.orderAdapterClickListener = object : CommonSongListViewModel.SongAdapterClickListener {
            override fun orderSong(bean: SongAddBean) {
                chooseListener?.onChooseItem(bean)
               // Dismisses only after the listener has received the bean.
               dismissAllowingStateLoss()
            }

        }

        titleTv?.text = String.format("%s的歌单", chatSpeaker?.streamName)
        songListViewModel?.fetchData(chatSpeaker?.uid,true)

        tvSubmit?.setOnClickListener {
            // getRandomBean may be null, so onChooseItem can receive null.
            chooseListener?.onChooseItem(songListViewModel?.getRandomBean())
            dismissAllowingStateLoss()
        }
    }


    override fun getDialogHeight() = (AbScreenUtils.getDisplayHeight() * 0.69).toInt()


    /**
     * songBean is nullable because the random pick can yield no song.
     */
    interface ChooseListener {
        fun onChooseItem(songBean: SongAddBean?)
    }


}
