/*
 * Runs a karaoke room screen where people take numbered seats, sing queued songs with live video
 * and scrolling lyrics, and see gift and entrance animations. The activity mostly forwards work.
 * User actions go to SingRoomViewModel as actions, and UI changes come back as SingRoomViewEvent
 * values that renderViewEvent applies to the views. RoomHelperViewModel holds the room helpers
 * (gifts, messages, profiles, seat dialogs), and they are wired in during creation. Startup order
 * matters: parseIntent must fill rid and roomType before the helper factory is built, and initView
 * must create the animation helpers and input view before initViewModel hands them to
 * initRoomHelpers. Seat views sit in cl_speaker_container by child index, and that index is used
 * to match entries of chatSpeakerList and the Agora callbacks.
 */
package com.fenrora.quqianshou.module.sing

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.pomelo.websocket.PomeloClient
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.core.observeEvent
import com.fenrora.quqianshou.handler.OnEffectPlayingListener
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.helper.StopForbidHelper
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment
import com.fenrora.quqianshou.module.part2.dialog.RoomInviteSpeakerDialogFragment
import com.fenrora.quqianshou.module.sing.dialog.SingBeginDialogFragment
import com.fenrora.quqianshou.module.sing.dialog.SingMixerDialogFragment
import com.fenrora.quqianshou.module.sing.view.SingSpeakerView
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.song.dialog.SongSettingDialog
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.isScreenShotEnable
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.LevelUpdateUtils
import com.fenrora.quqianshou.util.ReleaseActivityUtils
import com.fenrora.quqianshou.util.RoomChatInputCallBack
import com.fenrora.quqianshou.util.extension.RoomHelperFactory
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.SongDataHelper
import com.fenrora.quqianshou.util.share.ShareHelper
import com.fenrora.quqianshou.widget.KtvSongStatusView
import com.fenrora.quqianshou.widget.RoomInputView
import com.fenrora.quqianshou.widget.RoomRankDialog
import com.fenrora.quqianshou.widget.UserPreferDialog
import java.io.Serializable
import java.lang.ref.SoftReference
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.activity_sing_room.*
import org.greenrobot.eventbus.EventBus

class SingRoomActivity : AppCompatActivity(), CheckReceivedUserInRoom {

    /**
     * Shared with this activity's helpers; actions go in through dispatch/dispatchRequest, and
     * results come back through viewEvents.
     */
    internal val viewModel: SingRoomViewModel by viewModels()

    /**
     * Set from the intent extras (an empty string when absent) and replaced when a RefreshRoom
     * event switches rooms.
     */
    var rid: String? = null
    var roomType: String? = null
    /**
     * Created in initViewModel and passed both to the view model and to the room helpers; it is
     * null until then, so the callbacks use safe calls on it.
     */
    internal var songDataHelper: SongDataHelper? = null

    // 动画效果辅助类
    private var mEffectAnimHelper: EffectAnimHelper? = null


    // 进场横幅动画辅助类
    private var mEnterBannerAnimHelper: EffectAnimHelper? = null

    /**
     * Points at the layout_bottom view once initView runs; kept as a field so initRoomHelpers can
     * pass it on.
     */
    private var roomInputView: RoomInputView? = null

    /**
     * Built in onCreate through RoomHelperFactory, which gets a soft reference to this activity
     * plus rid and roomType, so it can only be created after parseIntent.
     */
    private lateinit var roomHelperViewModel: RoomHelperViewModel

    /**
     * Kept so onDestroy can cancel a level-up fade that is still running.
     */
    private var levelUpdateAnimator: ObjectAnimator? = null

    companion object {
        /**
         * Opens the room unless BlackListHelper reports a blacklist for this room, in which case
         * only a privacy toast is shown. This overload never puts giftToUid, so the new intent
         * carries no gift receiver.
         */
        fun startActivity(
            context: Context,
            rid: String?,
            roomType: String?
        ) {
            if (BlackListHelper.isHasBlackList(context, rid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent()
            intent.setClass(context, SingRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            context.startActivity(intent)
        }

        /**
         * 进入房间
         * @param context
         * @param rid 房间ID
         * @param roomType 房间类型
         * @param giftToUid 礼物接受人ID
         */
        fun startActivity(
            context: Context, rid: String?, roomType: String?,
            giftToUid: String?
        ) {
            if (BlackListHelper.isHasBlackList(context, rid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent()
            intent.setClass(context, SingRoomActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            if (FormatUtil.isNotEmpty(giftToUid)) {
                intent.putExtra("giftToUid", giftToUid)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The elvis defaults mean rid and roomType are never null after this runs, even when the
     * extras are missing.
     */
    private fun parseIntent() {
        this.rid = intent?.getStringExtra("rid") ?: ""
        this.roomType = intent?.getStringExtra("roomType") ?: ""
    }

    /**
     * keyboardEnable(false) leaves soft-keyboard resizing to the activity; the status bar keeps
     * light icons (dark font off, alpha 0.2).
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(false)
            .statusBarDarkFont(false, 0.2f)
            .init()
    }

    /**
     * Window flags are set before super.onCreate and before the content view is built, so
     * FLAG_SECURE covers the first frame.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        forbidSecureSetting()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sing_room)
        initImmersionBar()
        parseIntent()
        roomHelperViewModel = ViewModelProvider(
            this,
            RoomHelperFactory(SoftReference(this), rid, roomType)
        ).get(RoomHelperViewModel::class.java)
        initView()
        initViewModel()
    }

    /**
     * Adds FLAG_SECURE when isScreenShotEnable() returns true; any exception from that check or
     * from addFlags is swallowed, and the window then keeps its default flags.
     */
    private fun forbidSecureSetting() {
        try {
            if (isScreenShotEnable()) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } catch (e: Exception) {
        }

    }

    /**
     * setIntent replaces the stored intent, so parseIntent and any later intent.extras reads see
     * the new room rather than the original launch extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        parseIntent()
        viewModel.dispatchAttributes(intent?.extras, this)
    }

    /**
     * The arguments must already exist: the animation helpers come from initPageView,
     * roomInputView from initView, and songDataHelper from initViewModel just before this call.
     */
    private fun initRoomHelpers() {
        roomHelperViewModel.initRoomHelpers(
            viewModel,
            mEffectAnimHelper,
            mEnterBannerAnimHelper,
            roomInputView,
            songDataHelper
        )
    }

    /**
     * The reconnect dialog cannot be cancelled, so the only way to close it is the button that
     * asks PomeloClient to reconnect; it is shown later by the ReconnectSocket event.
     */
    private fun initView() {
        alertDialog = AlertDialog.Builder(this)
            .setMessage("您已掉线，请点击重连")
            .setPositiveButton("重连") { dialog, _ ->
                PomeloClient.getInstance().reconnectClient(-1)
                dialog.dismiss()
            }
            .create()
        alertDialog?.setCancelable(false)
        // Clears any lyrics left in the view before a song is loaded.
        lrc.reset() // 点歌台清空歌词
        initPageView()
        roomInputView = layout_bottom
        roomInputView?.roomType = roomType
        roomInputView?.setKtvInputView()
        roomInputView?.roomChatInputCallBack = object :
            RoomChatInputCallBack {
            override fun onShowGift() {
                roomHelperViewModel.roomGiftHelper?.showGiftChoose(0)
            }

            // The mini-program share gets two covers: the stream avatar of the first occupied seat
            // whose gender is 2, and of the first occupied seat with any other gender. Either is
            // null when no such seat is taken.
            override fun onShare() {
                val femaleStreamAvatar =
                    viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid != null && it.gender == 2 }?.streamAvatar
                val maleStreamAvatar =
                    viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid != null && it.gender != 2 }?.streamAvatar
                ShareHelper.shareToMiniWX(
                    this@SingRoomActivity,
                    femaleStreamAvatar,
                    maleStreamAvatar,
                    rid,
                    roomType
                )
            }

            override fun onBack() {
                super.onBack()
                onBackPressed()
            }

            override fun onShowChatDialog() {
                roomHelperViewModel.roomMsgHelper?.showRoomChatDialog()
            }

            override fun isHasBlackList(): Boolean {
                return BlackListHelper.isHasBlackList(this@SingRoomActivity, rid)
            }

            override fun isForbidSpeak(): Boolean {
                return RoomHelper.isForbidSpeaker(
                    this@SingRoomActivity,
                    viewModel.enterRoom
                )
            }

            // EventUtil.isFastClick under the key "song_setting" drops a second tap within 500 ms,
            // so the settings dialog is not opened twice.
            override fun onKtvSetting() {
                super.onKtvSetting()
                if (EventUtil.isFastClick("song_setting", 500)) {
                    return
                }
                val dialog = SongSettingDialog(viewModel.singRoomAgoraManager.mMusicPlayer)
                this@SingRoomActivity.showDialogFragment(dialog.setData(
                        rid,
                        songDataHelper?.currentSongBean
                    )
                )

            }

        }
        ktv_song_status_view.setOnSongStatusChangedListener(object :
            KtvSongStatusView.OnSongStatusChangedListener {
            override fun onOrderSong() {
                roomHelperViewModel.showOrderSeatDialog()
            }

            // While a song is playing, a confirm dialog guards the forced end. When nothing is
            // playing, the current song is finished at once. Both paths do nothing if
            // songDataHelper has no current song.
            override fun onSwitchNext() {
                if (viewModel.singRoomAgoraManager.isPlaying) {
                    val switchNextDialog = CommonButtonDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("title", "提示")
                    bundle.putString("content", "您确定要强制结束这首歌吗？")
                    bundle.putString("cancel_content", "取消")
                    bundle.putString("confirm_content", "确定")
                    switchNextDialog.setOnButtonClickListener(object :
                        CommonButtonDialogFragment.OnButtonClickListener {
                        override fun onCancel() {
                            switchNextDialog.dismiss()
                        }

                        override fun onConfirm() {
                            switchNextDialog.dismiss()
                            songDataHelper?.currentSongBean?.let { viewModel.singRoomAgoraManager.finishMusic(it.id) }
                        }
                    })
                    switchNextDialog.arguments = bundle
                    switchNextDialog.show(supportFragmentManager, "CommonButtonDialogFragment")
                } else {
                    songDataHelper?.currentSongBean?.let { viewModel.singRoomAgoraManager.finishMusic(it.id) }
                }
            }

            override fun onToneSetting() {
                val dialog = SingMixerDialogFragment()
                dialog.setMediaPlayer(viewModel.singRoomAgoraManager.mMusicPlayer)
                dialog.show(supportFragmentManager, "SingMixerDialogFragment")
            }

            override fun onJumpSong() {
                roomHelperViewModel.onInsertClick()
            }

            override fun onSendGift() {
                songDataHelper?.currentSongBean?.let {
                    roomHelperViewModel.showProfileDialog(
                        it.speakerId,
                        false
                    )
                }
            }

            // Always starts the head of the song queue, whoever taps; an empty or missing queue
            // shows a toast instead.
            override fun onBeginSing() {
                val queue = songDataHelper?.musicQueue
                if (!queue.isNullOrEmpty()) {
                    val songBean = queue.first()
                    viewModel.singRoomAgoraManager.startMusic(songBean.id)
                } else {
                    ToastUtil.show("已点歌曲中没有歌了")
                }
            }
        })

        cl_order_song_bottom.setOnClickListener {
            roomHelperViewModel.onInsertClick()
        }
    }

    /**
     * 初始化动画效果view容器
     */
    private fun initPageView() {
        // 一、初始化动画效果view
        mEffectAnimHelper = EffectAnimHelper(this).bindBaseData(
            rl_pagView_container,
            object : OnEffectPlayingListener() {
                override fun isOpenGiftVoice(): Boolean {
                    return LiveHelper.isOpenGiftVoice(this@SingRoomActivity)
                }

                // Each helper in roomHelpers gets the finished type so it can update its own
                // state; the card message is null when there is no gift helper.
                override fun endPlay(type: Int) {
                    for (helper in roomHelperViewModel.roomHelpers) {
                        helper.setPagePlayEndState(
                            type,
                            roomHelperViewModel.roomGiftHelper?.getCardMsg()
                        )
                    }
                }

                // Returning true lets EffectAnimHelper play effect audio with its own player.
                override fun enableUseInnerPlayer(): Boolean {
                    return true
                }
            },
            0
        )
        // 二、初始化进场横幅动画view
        mEnterBannerAnimHelper = EffectAnimHelper(this).bindBaseData(
            rl_pagView_enter_banner_container,
            object : OnEffectPlayingListener() {
                override fun isOpenGiftVoice(): Boolean {
                    return LiveHelper.isOpenGiftVoice(this@SingRoomActivity)
                }

                override fun endPlay(type: Int) {
                    for (helper in roomHelperViewModel.roomHelpers) {
                        helper.setPagePlayEndState(
                            type,
                            roomHelperViewModel.roomGiftHelper?.getCardMsg()
                        )
                    }
                }

                override fun enableUseInnerPlayer(): Boolean {
                    return true
                }
            },
            0
        )
    }

    /**
     * super is not called, so a back press does not close the screen here; the view model handles
     * the action, and finish() happens only when a QuitRoom event comes back.
     */
    override fun onBackPressed() {
        viewModel.dispatch(SingRoomViewAction.OnBackPressed(this))
    }

    /**
     * dispatchAttributes must run first so the view model has the room extras before the observers
     * and the song helper are attached.
     */
    private fun initViewModel() {
        viewModel.dispatchAttributes(intent.extras, this)

        // Both observers write the same "applies/online" label, e.g. 2 applications and 15 online
        // users give "2申请/15在线"; a missing online list counts as 0.
        viewModel.roomSpeakerHelper?.onlineLiveData?.observe(this, Observer<Int> {
            tv_speaker_apply_count.text =
                "${viewModel.roomSpeakerHelper.applyUserList.size}申请/${viewModel.roomSpeakerHelper?.onlineUserList?.size ?: 0}在线"
        })

        viewModel.roomSpeakerHelper?.applyLiveData?.observe(this, Observer<Int> {
            tv_speaker_apply_count.text =
                "${viewModel.roomSpeakerHelper.applyUserList.size}申请/${viewModel.roomSpeakerHelper?.onlineUserList?.size ?: 0}在线"
        })

        // Each SingRoomViewEvent from the view model is applied on this activity through
        // renderViewEvent while the activity is observing.
        viewModel.viewEvents.observeEvent(this) { renderViewEvent(it) }

        // The song helper is created here, not in initView, and it must exist before
        // initRoomHelpers so the room helpers get a non-null instance.
        val helper = SongDataHelper(this, rid)
        songDataHelper = helper
        viewModel.dispatchSongDataHelper(helper)
        initRoomHelpers()
        roomHelperViewModel.initObserverHelper()
    }

    /**
     * Applies one view-model event to the UI. Seat-specific events address a seat view by its
     * child index in cl_speaker_container; the safe cast skips the update when that child is
     * missing.
     */
    private fun renderViewEvent(viewEvent: SingRoomViewEvent) {
        when (viewEvent) {
            is SingRoomViewEvent.ShowSpeakerUI -> {
                // The room background is drawn blurred (radius 10, sampling 1) under the seats
                // only when enterRoom has a roomBG; otherwise the layout's own background stays.
                if (!viewModel.enterRoom?.roomBG.isNullOrEmpty()) Glide.with(root_bg_view)
                    .asBitmap()
                    .load(Config.CND_BG + viewModel.enterRoom?.roomBG)
                    .apply(
                        RequestOptions.bitmapTransform(
                            BlurTransformation(
                                10,
                                1
                            ) as Transformation<Bitmap>
                        )
                    )
                    .into(root_bg_view)

                // Three seat views per row; the event's count decides how many rows there are.
                addSpeakerView(viewEvent.count, 3)

                setupOnSpeaker()
                setupWorldBroadcast()

                // The label counts queued songs plus the one playing, e.g. 4 queued and one
                // playing shows "已点5首"; with no enterRoom it shows 0.
                tv_order_song_bottom_count.text =
                    "已点${(viewModel.enterRoom?.musicQueue?.size
                        ?: 0) + (if (viewModel.enterRoom?.playingMusic == null) 0 else 1)}首"
                // These callbacks touch views, so the UI work in them is posted with
                // runOnUiThread; the seat index either comes with the callback or is found by
                // matching the Agora uid, as a string, against chatSpeakerList.
                viewModel.singRoomAgoraManager.setOnAgoraRoomCallback(object :
                    SingRoomAgoraManager.OnAgoraRoomCallback {

                    override fun onError(err: Int) {

                    }

                    override fun speakerOffUpdateUI(index: Int) {
                        runOnUiThread {
                            (cl_speaker_container.getChildAt(index) as? SingSpeakerView)?.speakerOff()
                        }
                    }

                    override fun setupLocalVideoUpdateUI(index: Int, mLocalView: SurfaceView) {
                        runOnUiThread {
                            (cl_speaker_container.getChildAt(index) as? SingSpeakerView)?.onLocalVideo(
                                mLocalView
                            )
                        }
                    }

                    // Only a uid that matches a seat in chatSpeakerList updates a view, and the
                    // seat view at that list index is marked as joined.
                    override fun onJoinChannelSuccessUpdateUI(uid: Int) {
                        viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid == uid.toString() }
                            ?.let { // 上麦
                                runOnUiThread {
                                    val index =
                                        viewModel.roomSpeakerHelper.chatSpeakerList.indexOf(it)
                                    (cl_speaker_container.getChildAt(index) as? SingSpeakerView)?.onJoinChannelSuccess()
                                }
                            }
                    }

                    override fun setupRemoteVideoUpdateUI(mRemoteView: SurfaceView, index: Int) {
                        runOnUiThread {
                            (cl_speaker_container.getChildAt(index) as? SingSpeakerView)?.onRemoteVideo(
                                mRemoteView
                            )
                        }
                    }

                    override fun onLyricResult(lyricUrl: String) {
                        lyricUrl?.let {
                            viewModel.singRoomAgoraManager.loadLrcData(
                                lrc,
                                it
                            )
                        }
                    }

                    // Positions are only applied after loadLrcData has finished loading lyrics, so
                    // early ticks do not move an empty lyric view.
                    override fun onUpdateTime(position: Long) {
                        runOnUiThread {
                            if (viewModel.singRoomAgoraManager.isLoadedLrc)
                                lrc.updateTime(position)
                        }
                    }

                    override fun onPlayErrorMsg(errorMsg: String) {
                        runOnUiThread {
                            lrc.setLabel(errorMsg)
                        }
                    }

                    override fun onUpdateTotalDuration(totalDuration: Long) {
                        runOnUiThread {
                            lrc.setTotalDuration(totalDuration)
                        }
                    }

                    // Same uid-to-seat lookup as a join; a remote state change for a uid with no
                    // seat is ignored.
                    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int) {
                        viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid == uid.toString() }
                            ?.let {
                                runOnUiThread {
                                    val index =
                                        viewModel.roomSpeakerHelper.chatSpeakerList.indexOf(it)
                                    (cl_speaker_container.getChildAt(index) as? SingSpeakerView)?.onRemoteVideoStateChanged(
                                        state, reason
                                    )
                                }

                            }
                    }

                })
            }
            is SingRoomViewEvent.ChangeSpeakerStatusUI -> {
                // Sends the current seat and song data to the status bar so it can redraw its
                // buttons for this user.
                ktv_song_status_view.setupData(viewModel.roomSpeakerHelper, songDataHelper)
            }

            is SingRoomViewEvent.ShowToast -> {
                ToastUtil.show(viewEvent.message)
            }
            is SingRoomViewEvent.Charge -> {
                roomHelperViewModel.userProfileDialogHelper?.reChargeAction(viewEvent.source)
            }
            is SingRoomViewEvent.QuitRoom -> {
                // Types 1 and 2 both close the screen; any other type leaves it open.
                when (viewEvent.type) {
                    1 -> {
                        finish()
                    }
                    2 -> {
                        finish()
                    }
                }
            }
            is SingRoomViewEvent.ShowInviteDialog -> {
                showInviteDialog(viewEvent.inviteContent)
            }
            is SingRoomViewEvent.SpeakerUpdateType -> {
                (cl_speaker_container.getChildAt(viewEvent.index) as? SingSpeakerView)?.changeSpeakerType(
                    viewEvent.speakerType
                )
            }
            is SingRoomViewEvent.ShowVideoFrameTag -> {
                (cl_speaker_container.getChildAt(viewEvent.index) as? SingSpeakerView)?.changeVideoFrameTag(
                    viewEvent.videoFrameTag
                )
            }
            is SingRoomViewEvent.ChangeSpeakerUI -> {
                (cl_speaker_container.getChildAt(viewEvent.index) as? SingSpeakerView)?.changeSpeakerUI()
            }
            is SingRoomViewEvent.ShowFinishUI -> {
                // Disconnects media first, then covers the room with the live-end overlay using
                // the event's text.
                viewModel.singRoomAgoraManager.disconnect()
                // 主播退出房间，显示覆盖展示界面
                roomHelperViewModel.liveEndRoomHelper?.setGuestViewData(viewEvent.finishText)
            }
            is SingRoomViewEvent.ShowSingBeginDialog -> {
                val beginDialog = SingBeginDialogFragment()
                // The dialog's button opens the singer's profile only if the singer still holds a
                // seat in chatSpeakerList.
                beginDialog.setOnButtonClickListener {
                    viewModel.roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid == viewEvent.songBean.speakerId }
                        ?.let { roomHelperViewModel.showProfileDialog(it.uid, false) }
                }
                val bundle = Bundle()
                bundle.putSerializable("song", viewEvent.songBean)
                beginDialog.arguments = bundle
                beginDialog.show(supportFragmentManager, "SingBeginDialogFragment")
            }
            is SingRoomViewEvent.ChangeAllSpeakerUI -> {
                // Refreshes every seat view. The song count here comes from songDataHelper, not
                // from enterRoom as in ShowSpeakerUI, so it follows later queue changes.
                for (i in 0 until cl_speaker_container.childCount) {
                    (cl_speaker_container.getChildAt(i) as? SingSpeakerView)?.changeSpeakerUI()
                }
                val queueSize = (songDataHelper?.musicQueue?.size
                    ?: 0) + (if (songDataHelper?.currentSongBean == null) 0 else 1)
                tv_order_song_bottom_count.text = "已点${queueSize}首"
            }
            is SingRoomViewEvent.ResetLrcUI -> {
                lrc.reset()
            }
            is SingRoomViewEvent.ChangeLrcUI -> {
                lrc.setLabel(viewEvent.message)
            }
            is SingRoomViewEvent.ShowRankDialog -> {
                RoomRankDialog(
                    this,
                    R.style.UserPreferDialogStyle
                ).setDataAndEvent(viewEvent.speakerRankResponse)
            }
            is SingRoomViewEvent.ShowTotalRankDialog -> {
                RoomRankDialog(
                    this,
                    R.style.UserPreferDialogStyle
                ).setDataAndEvent(viewEvent.receiveRankAngelBean)
            }
            is SingRoomViewEvent.ShowApplyFriendDialog -> {
                val mUserPreferDialog = UserPreferDialog(this)
                val mUserPresenter = UserPresenter()
                // The dialog callback passes CustomEvent messages: a detail event opens the user's
                // page in this room, and an apply event accepts the friend request through
                // UserPresenter.
                mUserPreferDialog.setDataAndEvent(viewEvent.actionApplyFriend) { message ->
                    if (message is CustomEvent) {
                        val customEvent = message
                        when (customEvent.type) {
                            CustomEvent.EVENT_USER_INFO_DETAIL -> {
                                val uid = customEvent.content
                                val roomId = viewModel.enterRoom?.rid
                                UserDetailPageActivity.startActivity(
                                    this,
                                    uid,
                                    roomId,
                                    ""
                                )
                            }
                            CustomEvent.EVENT_USER_APPLY -> {
                                val bean = customEvent.`object` as ActionApplyFriend
                                mUserPresenter.friendAgree(bean.applyId, bean)
                            }
                        }
                    }
                }
            }
            is SingRoomViewEvent.ChangeApplyCount -> {
                tv_speaker_count.text = viewModel.roomSpeakerHelper.getApplyCount()
            }
            is SingRoomViewEvent.RestartActivity -> {
                // The reconnect prompt is dismissed before the relaunch, so it does not stay over
                // the restarted room; the relaunch goes through the companion and its blacklist
                // check.
                if (alertDialog?.isShowing == true) {
                    alertDialog?.dismiss()
                }
                startActivity(this@SingRoomActivity, viewEvent.rid, viewEvent.roomType)
            }
            is SingRoomViewEvent.ReconnectSocket -> {
                // isShowing == false also fails when alertDialog is null, so no dialog is created
                // here, and an already visible one is not shown twice.
                if (alertDialog?.isShowing == false) {
                    alertDialog?.show()
                }
            }
            is SingRoomViewEvent.ShowLevelUpdate -> {
                tv_level_update.visibility = View.VISIBLE
                // Ten alpha keyframes spread over 5000 ms give nine steps of about 556 ms: fade in
                // during the first step, hold at full opacity, fade out during the last. The view
                // stays VISIBLE at alpha 0 afterwards.
                levelUpdateAnimator = ObjectAnimator.ofFloat(
                    tv_level_update, "alpha", 0f, 1f, 1f, 1f, 1f, 1f,
                    1f, 1f, 1f, 0f
                )
                levelUpdateAnimator?.duration = 5000
                levelUpdateAnimator?.start()
                LevelUpdateUtils.updateLevelView(tv_level_update, viewEvent.vipRank)
            }
            is SingRoomViewEvent.RefreshRoom -> {
                // Switching rooms inside this activity: the gift box is closed, rid and roomType
                // come from the new room (roomType defaults to "0"), the intent extras are
                // rewritten with giftToUid cleared, and the attributes are dispatched again as on
                // a fresh launch.
                roomHelperViewModel.roomGiftHelper?.hideGiftBox()
                rid = viewEvent.roomBean?.rid
                roomType = (viewEvent.roomBean?.roomType ?: 0).toString()
                intent.putExtra("rid", rid)
                    .putExtra("roomType", roomType)
                    .putExtra("giftToUid", "")
                viewModel.dispatchAttributes(intent?.extras, this)
            }
        }
    }

    /**
     * Gives the world-broadcast helper the current room id and seat list; it is released again in
     * onDestroy.
     */
    private fun setupWorldBroadcast() {
        WorldBroadcastHelper.setRoomData(rid, viewModel.roomSpeakerHelper.chatSpeakerList)
    }

    // 上下麦按钮
    private fun setupOnSpeaker() {
        // Non-owners get the seat button, and the owner gets the seat-manager button. For a user
        // whose stored gender is 2 the count label is INVISIBLE, which keeps its space in the
        // layout.
        if (!viewModel.roomSpeakerHelper.isOwner) {
            cl_on_speaker_bottom.visibility = View.VISIBLE
            if (Preference.getInt(this, "userGender") == 2) {
                tv_speaker_count.visibility = View.INVISIBLE
            } else {
                tv_speaker_count.visibility = View.VISIBLE
                tv_speaker_count.text = viewModel.roomSpeakerHelper.getApplyCount()
            }
            val listener = View.OnClickListener {
                viewModel.dispatch(SingRoomViewAction.OnSpeakerClick())
            }

            cl_on_speaker_bottom?.setOnClickListener(listener)
        } else {
            cl_on_speaker_bottom.visibility = View.GONE
            cl_speaker_manager.setOnClickListener {
                //邀请上麦弹窗
                val inviteDialog = RoomInviteSpeakerDialogFragment()
                val mBundle = Bundle()
                mBundle.putString("rid", viewModel.enterRoom?.rid)
                mBundle.putSerializable(
                    "onlineUserList",
                    viewModel.roomSpeakerHelper?.onlineUserList as Serializable?
                )
                viewModel.roomSpeakerHelper?.chatSpeakerList?.firstOrNull { TextUtils.isEmpty(it.uid) }
                    ?.let {
                        mBundle.putInt(
                            "speaker_index",
                            viewModel.roomSpeakerHelper?.chatSpeakerList?.indexOf(it) ?: 1
                        )
                    }
                mBundle.putString("roomType", viewModel.enterRoom?.roomType)
                mBundle.putBoolean(
                    "inviteHasGroup",
                    viewModel.enterRoom?.ownerInfo?.gid?.length ?: 0 > 0
                )
                mBundle.putSerializable(
                    "chatSpeakerList",
                    viewModel.roomSpeakerHelper?.chatSpeakerList as Serializable?
                )
                inviteDialog.arguments = mBundle
                inviteDialog.show(supportFragmentManager, "RoomInviteSpeakerDialogFragment")
            }
            cl_speaker_manager.visibility = View.VISIBLE
        }
    }

    /**
     * Single reconnect prompt built in initView; the ReconnectSocket and RestartActivity events
     * show and dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Shows a modal that cannot be cancelled, inviting the user onto a seat. Only the explicit
     * buttons close it.
     */
    private fun showInviteDialog(inviteContent: String?) {
        val context: Context = this
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_room_invite, null)

        val iv_icon = view.findViewById<ImageView>(R.id.dialog_room_invite_icon)
        val iv_icon_tag = view.findViewById<ImageView>(R.id.dialog_room_invite_icon_tag)
        val tv_content = view.findViewById<TextView>(R.id.dialog_room_invite_tv_content)
        val iv_cancel = view.findViewById<View>(R.id.dialog_room_invite_btn_cancel)
        val iv_confirm = view.findViewById<View>(R.id.dialog_room_invite_btn_confirm)
        val dialog = AlertDialog.Builder(context, R.style.UserPreferDialogStyle)
            .setView(view)
            .setCancelable(false)
            .create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        tv_content.text = inviteContent
        // The owner avatar is used as-is when it starts with "http" and is otherwise prefixed with
        // the CDN avatar base; with no avatar, a default by gender is shown. The small tag icon
        // also depends on gender.
        if (viewModel.enterRoom?.ownerInfo != null) {
            val userBean = viewModel.enterRoom?.ownerInfo
            val isNotEmpty = FormatUtil.isNotEmpty(userBean?.avatar)
            if (isNotEmpty) {
                if (userBean?.avatar?.startsWith("http") == true) {
                    ImageUtil.showImg(context, userBean?.avatar, iv_icon, true)
                } else
                    ImageUtil.showImg(context, Config.CND_AVATAR + userBean?.avatar, iv_icon, true)
            } else {
                if (userBean?.gender == 2) {
                    ImageUtil.showImg(context, R.mipmap.default_girl, iv_icon, true)
                } else {
                    ImageUtil.showImg(context, R.mipmap.default_boy, iv_icon, true)
                }
            }
            if (userBean?.gender == 2) {
                ImageUtil.showImg(context, R.mipmap.icon_hn_new, iv_icon_tag, false)
            } else {
                ImageUtil.showImg(context, R.mipmap.icon_yl_new, iv_icon_tag, false)
            }
        }
        iv_cancel.setOnClickListener { dialog.dismiss() }
        // An unbound phone leaves the invite open and shows the bind-phone popup. Otherwise the
        // dialog closes, and the seat request is sent only when StopForbidHelper does not block
        // it.
        iv_confirm.setOnClickListener {
            if (!DeviceUtil.checkPhoneBind(context)) {
                PopupHelper.showBindPhonePopupView(context, viewModel.userPresenter)
                return@setOnClickListener
            }
            dialog.dismiss()
            if (!StopForbidHelper.isStopUpForbid(context)) {
                viewModel.dispatchRequest(SingRoomFetchAction.OnSpeaker)
            }
        }
        dialog.show()
    }

    /**
     * Lays out count seat views in a grid of rowsCount per row, each with its loop index as view
     * id. For example, with rowsCount 3, index 4 has 4 % 3 = 1, so it sits right of view 3, and 4
     * / 3 = 1, so it sits below view 1. Indices 0, 3, 6 start a row, and 0 to 2 align to the top.
     */
    private fun addSpeakerView(count: Int, rowsCount: Int) {
        // Clears old seats first, so repeated ShowSpeakerUI events rebuild the grid rather than
        // add to it.
        cl_speaker_container.removeAllViews()
        val idList = ArrayList<Int>()
        for (i in 0 until count) {
            val context: Context = this
            val speakerView = SingSpeakerView(context)
            speakerView.id = i
            idList.add(i)
            speakerView.setOnSingSpeakerClickListener(object :
                SingSpeakerView.OnSingSpeakerClickListener  {
                override fun onSingSpeakerClick(chatSpeaker: ChatSpeaker?) {
                    if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                        roomHelperViewModel.showProfileDialog(chatSpeaker?.uid, false)
                    }
                }

                override fun onOrderSongClick(chatSpeaker: ChatSpeaker?) {
                    roomHelperViewModel.onOrderSongClick(chatSpeaker)
                }

                override fun onInsertClick(chatSpeaker: ChatSpeaker?) {
                    roomHelperViewModel.onInsertClick(chatSpeaker)
                }

                // Tapping the name opens the profile in the seat variant and passes the current
                // mute state; the seat body tap only does so for an occupied seat.
                override fun onSpeakerNameClick(chatSpeaker: ChatSpeaker?) {
                    roomHelperViewModel.showProfileDialog(
                        chatSpeaker?.uid,
                        true,
                        true,
                        chatSpeaker?.isSpeakerMute ?: false
                    )
                }

                override fun onShowCharge(chatSpeaker: ChatSpeaker?) {
                    roomHelperViewModel.userProfileDialogHelper?.reChargeAction(102)
                }
            })
            speakerView.setChatSpeakerIndex(i)
            speakerView.initEnterRoom(viewModel.roomSpeakerHelper, viewModel.enterRoom)
            // Each cell is a third of the screen width minus 1 dp and 110 dp tall; the 1.5 dp
            // margins between cells fit within the space those cuts leave.
            val width = AbScreenUtils.getScreenWidth(context, false) / 3 -
                    AbScreenUtils.dp2px(context, 1f)
            val height = AbScreenUtils.dp2px(context, 110f)

            val params = ConstraintLayout.LayoutParams(width, height)
            if (i % rowsCount == 0) {
                params.leftToLeft = 0
            } else {
                // idList holds 0 until count in order, so indexOf(i - 1) is i - 1, the id of the
                // view to the left.
                params.leftToRight = idList.indexOf(i - 1)
                params.marginStart = AbScreenUtils.dp2px(context, 1.5f)
            }
            if (i / rowsCount == 0) {
                params.topToTop = 0
            } else {
                params.topToBottom = idList.indexOf(i - rowsCount)
                params.topMargin = AbScreenUtils.dp2px(context, 1.5f)
            }
            cl_speaker_container.addView(speakerView, params)
        }
    }

    /**
     * A stored kick flag is turned into an EVENT_KICK_OFF post on the EventBus each time the
     * screen resumes; local rendering is enabled again and the screen is kept awake while visible.
     */
    override fun onResume() {
        super.onResume()
        if (Preference.getBoolean(this, "key_show_kick_new")) {
            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_KICK_OFF))
        }
        viewModel.singRoomAgoraManager.mPreprocessor?.setRenderEnable(true)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Lets the screen sleep again once the activity is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Room resources go first: the broadcast data, the running animator and the room session. The
     * shared media players are released after super.onDestroy.
     */
    override fun onDestroy() {
        WorldBroadcastHelper.release()
        levelUpdateAnimator?.cancel()
        viewModel.leaveRoom()
        super.onDestroy()
        LMediaPlayerManger.getInstance().releaseAllPlayer()
    }

    /**
     * The room helpers see every touch before the normal dispatch; the return value still comes
     * from the default handling, so they cannot consume it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        roomHelperViewModel.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        ReleaseActivityUtils.callOnActivitySaveInstance(this)
    }

    /**
     * Lets gift code ask whether a receiver is still in this room, using the speaker helper's uid
     * lookup.
     */
    override fun isInRoomByUid(chatSpeaker: ChatSpeaker): Boolean =
        viewModel.roomSpeakerHelper.isInRoomByUid(
            chatSpeaker
        )

    /**
     * Reports the current rid, which changes after a RefreshRoom event.
     */
    override val roomId: String? get() {
        return rid
    }
}
