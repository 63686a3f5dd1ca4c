/*
 * Lets the user pick a mic seat in a sing room, browse that seat's song list, and hand the chosen
 * or a random song to OrderSongDialog. initView gets the SingRoomViewModel from the context's
 * ViewModelStoreOwner, copies the room's speaker list, chooses the first seat, and links
 * SeatAdapter with an embedded CommonSongListViewModel so that tapping a seat reloads that
 * speaker's songs. Every order goes through showPersonDialog, which opens OrderSongDialog, closes
 * this dialog and posts EVENT_ORDER_MUSIC_SUCCESS. initView ends with registerEvent, so onEvent
 * closes the dialog when that event arrives.
 */
package com.fenrora.quqianshou.song.dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.SeatAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.module.helper.RoomSpeakerHelper
import com.fenrora.quqianshou.module.sing.SingRoomViewModel
import com.fenrora.quqianshou.song.CommonSongListViewModel
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.showDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderSeatSongDialog : BaseDialogFragment() {



    /**
     * Set through setData before initView runs; it picks which seat is selected first, and null
     * means the first occupied seat after index 0.
     */
    private var chatSpeaker: ChatSpeaker? = null
    private var seatAdapter: SeatAdapter? = null
    private var songListViewModel: CommonSongListViewModel? = null
    private var singViewModel: SingRoomViewModel? = null
    /**
     * Index 0 is labelled as the room owner and every other index as that mic number.
     */
    private var seatList: List<ChatSpeaker?>? = null
    private var seatNumTv: TextView? = null
    /**
     * Limit on the music queue: 200 until enterRoom supplies a value, then compared with the
     * current queue size in showPersonDialog.
     */
    private var musicQueueLen: Int = 200
    private var roomSpeakerHelper: RoomSpeakerHelper? = null

    /**
     * Returns this so the call can be chained when building the dialog.
     */
    fun setData(chatSpeaker: ChatSpeaker?): OrderSeatSongDialog {
        this.chatSpeaker = chatSpeaker
        return this
    }

    override fun getLayoutRes() = R.layout.dialog_seat_order_song_layout

    override fun initView(view: View) {
        // Uses the ViewModelStoreOwner resolved from the context, so the room screen's instance is
        // shared; with no context or owner the helper stays null and the limit stays 200.
        singViewModel = if (context != null) getViewModelStoreOwner(context!!)?.let {
            ViewModelProvider(
                it,
                ViewModelProvider.NewInstanceFactory()
            ).get(SingRoomViewModel::class.java)
        } else null
        musicQueueLen = singViewModel?.enterRoom?.musicQueueLen ?: 200
        roomSpeakerHelper = singViewModel?.roomSpeakerHelper

        view.findViewById<View?>(R.id.back_iv)?.setOnClickListener { dismissAllowingStateLoss() }

        // The Gson round trip builds new ChatSpeaker objects, so the shown seats are detached from
        // the helper's list; if parsing yields null, a shallow ArrayList copy is used instead.
        seatList=JsonUtil.fromJson(JsonUtil.toJson(roomSpeakerHelper?.chatSpeakerList),object :
            TypeToken<MutableList<ChatSpeaker>?>(){}.type)

        if (seatList==null){
            roomSpeakerHelper?.chatSpeakerList?.let {
                seatList=ArrayList(it)
            }
        }

        seatNumTv = view.findViewById(R.id.seat_num_tv)
        val container: FrameLayout? = view.findViewById(R.id.song_container)
        // The layout must contain song_container, otherwise the !! throws here.
        val searchDr = ContextCompat.getDrawable(container!!.context, R.drawable.ic_random_song)
        val tvSubmit: TextView? = view.findViewById(R.id.tv_submit)
        // Button label: random-song icon, a 6dp gap, then the text "随便唱".
        tvSubmit?.text =
            SpanUtils().apply { searchDr?.also { appendImage(it, 2) } }
                .appendSpace(FormatUtil.Dp2Px(context, 6f))?.append("随便唱")
                ?.create()

        val seatRv = view.findViewById<RecyclerView?>(R.id.seat_tlv)
        seatRv?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        seatAdapter = SeatAdapter()
        seatAdapter?.bindToRecyclerView(seatRv)
        // Preselect the given speaker's seat, otherwise the first occupied mic after the host
        var pos = 0
        seatList?.let { list ->
            for ((index, it) in list.withIndex()) {
                if (chatSpeaker==null){
                    if (index != 0&&FormatUtil.isNotEmpty(it?.uid)) {
                        pos = index
                        break
                    }
                }else{
                    if (chatSpeaker?.uid==it?.uid) {
                        pos = index
                        break
                    }
                }
            }
        }
        seatAdapter?.lastPos = pos
        seatAdapter?.setNewData(seatList)
        seatAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val speaker = seatAdapter?.getItem(position)
                // A seat with no streamId is ignored, so the list, the highlight and the title
                // stay as they are.
                if (speaker == null || FormatUtil.isEmpty(speaker.streamId))
                    return@OnItemClickListener
                songListViewModel?.fetchData(
                    speaker.uid,
                    pos = position
                )
                seatAdapter?.notifyItemPos(position)

                // Position 0 gives "房主的歌单"; position 3 gives "3麦的歌单".
                seatNumTv?.text =  if (position==0)"房主".let { String.format("%s的歌单", it) }
                                            else String.format("%d麦的歌单", position)
            }


        seatNumTv?.text = if (pos==0) "房主".let { String.format("%s的歌单", it) }
                    else String.format("%d麦的歌单", pos)

        // Without an attached activity no song list is created, and every later
        // songListViewModel?. call does nothing.
        activity?.let {
            songListViewModel = CommonSongListViewModel(it)
            container.addView(songListViewModel?.itemView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }


        songListViewModel?.orderAdapterClickListener = object : CommonSongListViewModel.SongAdapterClickListener {
            override fun orderSong(bean: SongAddBean) {
                showPersonDialog(bean)

            }
        }

        val orderPos=seatList?.get(pos)?.uid
        // An initial seat with an empty uid shows the empty view instead of requesting a list.
        if (FormatUtil.isEmpty(orderPos)){
            songListViewModel?.setEmptyView()
        }else{
            songListViewModel?.fetchData(seatList?.get(pos)?.uid)
        }



        tvSubmit?.setOnClickListener {
            // getRandomBean may return null, and that null is passed on unchanged.
            showPersonDialog(songListViewModel?.getRandomBean())
        }

        registerEvent()


    }

    private fun showPersonDialog(songBean: SongAddBean?) {

        // A missing queue counts as 0; isMax is true once size >= limit, e.g. 200 queued with a
        // limit of 200.
        val songTopSize = singViewModel?.songDataHelper?.musicQueue?.size ?: 0
        var chooseSpeaker=seatAdapter?.getChooseSpeaker()
        val isMax = songTopSize >= musicQueueLen
        activity?.let {
            // The speaker and the song are passed as JSON strings, together with the gift id for
            // the chosen speaker's uid.
            it.showDialogFragment(OrderSongDialog.newInstance(
                    JsonUtil.toJson(chooseSpeaker),
                    JsonUtil.toJson(songBean),
                    roomSpeakerHelper?.getRequestSongGiftId(chooseSpeaker?.uid),
                    isMax))
        }
        LogUtils.log(TAG, "pos ->${seatAdapter?.lastPos}" + "   " + "chatSpeaker?.uid => ${seatAdapter?.getChooseSpeaker()}")

        dismissAllowingStateLoss()
        // Posting the event lets every subscriber to EVENT_ORDER_MUSIC_SUCCESS close as well, not
        // only this dialog.
        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ORDER_MUSIC_SUCCESS))

    }

    /**
     * Runs on the main thread because it dismisses UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        when (event?.type) {
            CustomEvent.EVENT_ORDER_MUSIC_SUCCESS -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The dialog is 69% of the display height.
     */
    override fun getDialogHeight() = (AbScreenUtils.getDisplayHeight() * 0.69).toInt()

    companion object {
        private const val TAG = "OrderSeatSongDialog"
    }

}
