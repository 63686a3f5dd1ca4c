/*
 * Renders one seat of a singing room: an empty seat with a join or invite prompt, or an occupied
 * seat with name, avatar, sing status, mic icon, top-three rank avatars and a slot for a video
 * surface. The host screen calls setChatSpeakerIndex and setOnSingSpeakerClickListener, then
 * initEnterRoom, which stores the room data and helper, draws the seat and attaches the click
 * listeners. The seat's occupant is read from the helper's chatSpeakerList at the stored index, so
 * changeSpeakerUI must be called after that list changes. Video and connection callbacks switch
 * the visible layers through changeSpeakerType, and onRemoteVideoStateChanged can post a delayed
 * task that shows the status image.
 */
package com.fenrora.quqianshou.module.sing.view

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.HandlerCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.fenrora.commonlibrary.agora.AgoraRtcEngine
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper
import com.fenrora.quqianshou.module.helper.RoomSpeakerHelper
import com.fenrora.quqianshou.module.part2.dialog.RoomInviteSpeakerDialogFragment
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.AnchorImageUtils
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.ImageUtil
import io.agora.rtc2.RtcEngine

/**
 * Seat cell inflated from view_sing_speaker. speakerType controls which layers are visible, while
 * speakerStatus selects the singing badge and how taps on it are routed.
 */
class SingSpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //---------------------------------------SpeakerViewStatus---------------------------------------
    private var speakerType = SPEAKER_OFF
    //-----------------------------------------------------------------------------------------------

    //---------------------------------------SpeakerStatus---------------------------------------
    private var speakerStatus = SPEAKER_NONE
    //-------------------------------------------------------------------------------------------

    companion object {
        /**
         * speakerType values (OFF, ON, CONNECTION). They share the numbers 0 to 2 with the
         * speakerStatus values below, so the two sets must not be swapped between
         * changeSpeakerType and changeSpeakerStatus.
         */
        const val SPEAKER_OFF = 0
        const val SPEAKER_ON = 1
        const val SPEAKER_CONNECTION = 2        // 连接中

        /**
         * speakerStatus values. NONE hides the content layer, and each other value picks an icon
         * in changeSpeakerStatus.
         */
        const val SPEAKER_NONE = -1
        const val SPEAKER_ORDER_SONG = 0
        const val SPEAKER_INSERT = 1
        const val SPEAKER_SINGING = 2
        const val SPEAKER_WILL_SING = 3
    }

    /**
     * Seat position in chatSpeakerList and enterRoom.speaker. 0 is the host seat, and it is the
     * default when setChatSpeakerIndex is never called.
     */
    private var index: Int = 0
    /**
     * Built lazily once and reused, so the same instance can be found by hasCallbacks and removed
     * by removeCallbacks.
     */
    private var runnable: Runnable? = null
    private var enterRoom: EnterRoom? = null
    /**
     * Occupant of this seat, refreshed from chatSpeakerList in setupSpeakerView. An empty or null
     * uid means the seat is free.
     */
    private var chatSpeaker: ChatSpeaker? = null
    private var onSingSpeakerClickListener: OnSingSpeakerClickListener? = null
    private var roomSpeakerHelper: RoomSpeakerHelper? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_sing_speaker, this)
    }

    /**
     * 初始化座位信息
     */
    fun initEnterRoom(
        roomSpeakerHelper: RoomSpeakerHelper?,
        enterRoom: EnterRoom?
    ) {
        // Both fields are stored before anything is drawn, because setupSpeakerView and the click
        // listeners read them.
        this.enterRoom = enterRoom
        this.roomSpeakerHelper = roomSpeakerHelper
        var tipText = "点击上麦"
        // The room owner invites others to an empty seat, and everyone else taps to apply, so only
        // the prompt text differs.
        if (roomSpeakerHelper?.isOwner == true){
            tipText = "邀请上麦"
        }
        findViewById<TextView>(R.id.tv_speaker).text = tipText
        var videoFrameTag: String? = null
        enterRoom?.speaker?.let {
            // Guards the lookup. For example, index 3 needs at least four entries in
            // enterRoom.speaker, or the frame and rank avatars are skipped.
            if (it.size > index) {
                // A null entry or tag becomes an empty string, so changeVideoFrameTag runs
                // whenever the entry position exists.
                videoFrameTag = it[index]?.videoFrameTag ?: ""
                videoFrameTag?.let {
                    changeVideoFrameTag(it)
                }
                it[index]?.rankAvatars?.let { rankAvatars ->
                    if (rankAvatars.isNotEmpty()){
                        changeSpeakerRankAvatar(it[index]?.rankAvatars)
                    }
                }

            }
        }

        // setupSpeakerView reads chatSpeakerList at index, so setChatSpeakerIndex must already
        // have been called.
        setupSpeakerView()

        // Calling initEnterRoom again replaces the earlier listeners instead of stacking them,
        // because each setOnClickListener call overwrites the previous one.
        setupListener()
    }

    private fun setupListener() {
        // A free seat opens the invite dialog for the owner, or starts an apply check for others.
        // An occupied seat reports the occupant through onSingSpeakerClick.
        setOnClickListener {
            if (TextUtils.isEmpty(chatSpeaker?.uid)) {
                if (roomSpeakerHelper?.isOwner == true) {
                    // The dialog receives the room id, online users, seat index, room type, a
                    // group flag and the current seat list through its arguments bundle.
                    val fragment = RoomInviteSpeakerDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("rid", enterRoom?.rid)
                    bundle.putSerializable("onlineUserList", roomSpeakerHelper?.onlineUserList as java.io.Serializable?)
                    bundle.putInt("speaker_index", index)
                    bundle.putString("roomType", enterRoom?.roomType)
                    // The group flag is true only when the owner has a non-empty gid, and false
                    // when owner info is missing.
                    bundle.putBoolean("inviteHasGroup", enterRoom?.ownerInfo?.gid?.isNotEmpty() ?: false)
                    bundle.putSerializable("chatSpeakerList", roomSpeakerHelper?.chatSpeakerList as java.io.Serializable?)
                    fragment.arguments = bundle
                    // This cast requires the view to be hosted in a FragmentActivity. Any other
                    // context throws here.
                    fragment.show((context as FragmentActivity).supportFragmentManager, "RoomInviteSpeakerDialogFragment")
                } else {
                    // A missing room type falls back to "8". The callback only handles the charge
                    // case, which it forwards to the listener with the current occupant.
                    roomSpeakerHelper?.checkApplyCondition((enterRoom?.roomType?:"8"),
                        object : RoomSpeakerHelper.OnRoomSpeakerCallback {
                            override fun onCharge() { //付费
                                onSingSpeakerClickListener?.onShowCharge(chatSpeaker)
                            }

                        })
                }
            } else {
                onSingSpeakerClickListener?.onSingSpeakerClick(chatSpeaker)
            }
        }
        // The shadow over the seat and the name label both open the occupant's details, and they
        // do nothing on a free seat.
        findViewById<View>(R.id.view_shadow).setOnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                onSingSpeakerClickListener?.onSpeakerNameClick(chatSpeaker)
            }
        }
        // Routes by the last status given to changeSpeakerStatus. Only the order-song and insert
        // badges react, so taps during the singing or will-sing states are ignored.
        findViewById<ImageView>(R.id.iv_status)?.setOnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                when (speakerStatus) {
                    SPEAKER_ORDER_SONG -> {
                        onSingSpeakerClickListener?.onOrderSongClick(chatSpeaker)
                    }

                    SPEAKER_INSERT -> {
                        onSingSpeakerClickListener?.onInsertClick(chatSpeaker)
                    }
                }
            }
        }
        findViewById<TextView>(R.id.tv_name)?.setOnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                onSingSpeakerClickListener?.onSpeakerNameClick(chatSpeaker)
            }
        }

        // Three cases. The owner tapping their own seat toggles the local audio stream directly.
        // The owner tapping another occupied seat sends a mute request over the room socket. An
        // occupant tapping their own seat sends the same request. Any other tap does nothing.
        findViewById<View>(R.id.view_audio_switch)
            .setOnClickListener {
                if (roomSpeakerHelper?.isOwner == true && chatSpeaker?.uid == UserManager.getUid()) {
                    val rtcEngine: RtcEngine = AgoraRtcEngine.rtcEngine()
                    // The engine receives the mute flag as it was before the toggle on the next
                    // line, and the icon is then redrawn from the toggled value.
                    rtcEngine.muteLocalAudioStream(chatSpeaker?.isSpeakerMute ?: false)
                    chatSpeaker?.isSpeakerMute = !(chatSpeaker?.isSpeakerMute ?: false)
                    changeSpeakerMicStatus(chatSpeaker?.isSpeakerMute ?: false)
                } else if (roomSpeakerHelper?.isOwner == true && chatSpeaker?.uid != UserManager.getUid()){
                    // 主持点击其他人的麦位
                    RoomSocketHandlerHelper.getInstance().muteMic(
                        index - 1, chatSpeaker?.isSpeakerMute ?: false
                    )
                } else if (chatSpeaker?.uid == UserManager.getUid()){
                    // 上麦点击自己的麦位
                    RoomSocketHandlerHelper.getInstance().muteMic(
                        index - 1, chatSpeaker?.isSpeakerMute ?: false
                    )
                }
            }

        // One shared listener for all three rank avatars. It asks the socket for the occupant's
        // rank list and does nothing when the seat is free.
        val onClickListener = OnClickListener {
            if (!TextUtils.isEmpty(chatSpeaker?.uid)) {
                RoomSocketHandlerHelper.getInstance().getSpeakerRank(
                    chatSpeaker?.uid, chatSpeaker?.streamName
                )
            }
        }
        findViewById<ImageView>(R.id.avatar_rank_owner1).setOnClickListener(
            onClickListener
        )
        findViewById<ImageView>(R.id.avatar_rank_owner2).setOnClickListener(
            onClickListener
        )
        findViewById<ImageView>(R.id.avatar_rank_owner3).setOnClickListener(
            onClickListener
        )
    }

    //-------------------------------------SpeakerViewType-------------------------------------
    private fun setupSpeakerView() {
        // List.get throws if index is outside chatSpeakerList, so the list must already hold an
        // entry for this seat.
        chatSpeaker = roomSpeakerHelper?.chatSpeakerList?.get(index)
        if (index == 0) { //主麦位
            val gender = chatSpeaker?.gender ?: 0
            findViewById<TextView>(R.id.tv_num).text = "主持"
        } else {
            // Guest seats show a 1-based number, so index 2 displays "3".
            findViewById<TextView>(R.id.tv_num).text = "${index + 1}"
        }

        // Only a non-null uid counts as occupied here, while the click handlers also treat an
        // empty uid as free.
        if (chatSpeaker?.uid != null) { //已上座
            findViewById<View>(R.id.view_shadow).visibility = VISIBLE
            // A missing status becomes -1 (SPEAKER_NONE), which hides the content layer. A missing
            // diamond count becomes -1 as well.
            changeSpeakerStatus(chatSpeaker?.speakerStatus ?: -1, chatSpeaker?.showCutLineDiamond ?: -1)
            setupOnSpeakerStatus(chatSpeaker?.speakerType)
            changeSpeakerMicStatus(chatSpeaker?.isSpeakerMute ?: false)
            chatSpeaker?.rankAvatars?.let { rankAvatars ->
                if (rankAvatars.isNotEmpty()){
                    changeSpeakerRankAvatar(chatSpeaker?.rankAvatars)
                }
            }

            // This runs after the status calls above because it decides the final visibility of
            // cl_speaker_content and iv_speaker_status.
            changeSpeakerType(SPEAKER_ON)
            findViewById<TextView>(R.id.tv_name).text = chatSpeaker?.streamName
            findViewById<TextView>(R.id.tv_flower_num).text = chatSpeaker?.totalAmount?.toString()
            ImageUtil.showSquareAvatarImage(
                context, findViewById(R.id.iv_speaker_status), chatSpeaker?.streamAvatar,
                chatSpeaker?.gender ?: 0
            )
        } else {
            findViewById<View>(R.id.view_shadow).visibility = GONE
            changeSpeakerType(SPEAKER_OFF)
        }

        // If both the owner uid and the seat uid are null, the comparison is true and this block
        // also runs for a free seat.
        if (enterRoom?.ownerInfo?.uid == chatSpeaker?.uid) {
            // The audio switch is shown only when the room id equals the current user's uid, and
            // hidden otherwise.
            val visible = if (enterRoom?.rid == UserManager.getUid()) {
                // 自己能操作自己的麦位
                VISIBLE
            } else {
                GONE
            }
            findViewById<ImageView>(R.id.iv_audio_switch).visibility = visible
        }
    }

    /**
     * 连接成功
     */
    fun onJoinChannelSuccess() {
        // setupSpeakerView always ends by calling changeSpeakerType with ON or OFF depending on
        // occupancy, so the final layer visibility comes from that call.
        changeSpeakerType(SPEAKER_CONNECTION)
        setupSpeakerView()
        // 自己在麦位上时设置本地音频
        if (chatSpeaker?.uid == UserManager.getUid()) {
            val rtcEngine: RtcEngine = AgoraRtcEngine.rtcEngine()
            // Applies only when the current user occupies this seat. A missing mute flag counts as
            // true, so false is passed.
            rtcEngine.muteLocalAudioStream(!(chatSpeaker?.isSpeakerMute ?: true))
        }
    }

    /**
     * 停止连接
     */
    fun speakerOff() {
        changeSpeakerType(SPEAKER_OFF)

        // Cancels a pending status-image task from onRemoteVideoStateChanged. View.getHandler is
        // null while the view is detached, and then nothing is removed.
        if (runnable != null) {
            handler?.removeCallbacks(runnable) // 停止连接时移除延时任务
        }
    }

    /**
     * 远端视频
     */
    fun onRemoteVideo(mRemoteView: SurfaceView) {
        // indexOfChild returns -1 when the surface is not already in the container. This keeps a
        // repeated callback from tearing down and re-adding the same surface.
        if (findViewById<RelativeLayout>(R.id.speaker_surface_container)
                .indexOfChild(
                    mRemoteView
                ) == -1
        ) {
            // The container holds one surface at a time, so any earlier video view is removed
            // first.
            findViewById<RelativeLayout>(R.id.speaker_surface_container).removeAllViews()
            findViewById<RelativeLayout>(R.id.speaker_surface_container).addView(
                mRemoteView
            )
            changeSpeakerType(SPEAKER_ON)
        }
    }

    /**
     * 本地视频
     */
    fun onLocalVideo(mLocalView: SurfaceView) {
        // Same flow as onRemoteVideo, applied to the local camera surface.
        if (findViewById<RelativeLayout>(R.id.speaker_surface_container)
                .indexOfChild(
                    mLocalView
                ) == -1
        ) {
            findViewById<RelativeLayout>(R.id.speaker_surface_container).removeAllViews()
            findViewById<RelativeLayout>(R.id.speaker_surface_container).addView(
                mLocalView
            )
            changeSpeakerType(SPEAKER_ON)
        }
    }

    /**
     * Maps each type to a visibility set. OFF shows only the action prompt, ON shows the video and
     * content layers, and CONNECTION shows only the status image. Any other value is stored but
     * changes nothing.
     */
    fun changeSpeakerType(speakerType: Int) {
        this.speakerType = speakerType
        when (speakerType) {
            SPEAKER_OFF -> {
                findViewById<RelativeLayout>(R.id.speaker_surface_container).visibility =
                    INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    GONE
                findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = VISIBLE
                findViewById<ImageView>(R.id.iv_speaker_status).visibility = GONE
            }
            SPEAKER_ON -> {
                findViewById<RelativeLayout>(R.id.speaker_surface_container).visibility =
                    VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = GONE
                findViewById<ImageView>(R.id.iv_speaker_status).visibility = GONE
            }
            SPEAKER_CONNECTION -> {
                findViewById<RelativeLayout>(R.id.speaker_surface_container).visibility =
                    INVISIBLE
                findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility =
                    GONE
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    GONE
                findViewById<ImageView>(R.id.iv_speaker_status).visibility = VISIBLE
            }
        }
    }

    //-------------------------------------------------------------------------------------------

    //-------------------------------------SpeakerStatusView-------------------------------------
    fun changeSpeakerStatus(speakerStatus: Int, insertCount:Long) {
        // Stored so the iv_status click listener can route taps by the current badge.
        this.speakerStatus = speakerStatus
        when (speakerStatus) {
            SPEAKER_NONE -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    GONE
            }
            SPEAKER_ORDER_SONG -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_order_song)
                findViewById<ImageView>(R.id.iv_playing).visibility = GONE
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = GONE
            }
            SPEAKER_INSERT -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_insert)
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = VISIBLE
                findViewById<ImageView>(R.id.iv_playing).visibility = GONE
                // The count is shown with a prefix, so 50 is displayed as "差50".
                findViewById<TextView>(R.id.tv_rose_count).text = "差${insertCount}"
            }
            SPEAKER_SINGING -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_singing)
                // Loads the animated playing drawable into iv_playing, caching the decoded
                // resource on disk.
                Glide.with(context).load(R.drawable.speaker_playing)
                    .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(findViewById(R.id.iv_playing))
                findViewById<ImageView>(R.id.iv_playing).visibility = VISIBLE
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = GONE
            }
            SPEAKER_WILL_SING -> {
                findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility =
                    VISIBLE
                findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_will_sing)
                findViewById<ImageView>(R.id.iv_playing).visibility = GONE
                findViewById<ConstraintLayout>(R.id.cl_insert).visibility = GONE
            }
        }
    }

    fun setupOnSpeakerStatus(speakerType: String?) {
        // Only the owner sees the vertical seat-type tag, and an unknown type hides it. For other
        // users the tag keeps whatever visibility it already had.
        if (roomSpeakerHelper != null && roomSpeakerHelper?.isOwner == true) {
            findViewById<TextView>(R.id.tv_speaker_tag).visibility = VISIBLE
            when (speakerType) {
                "card" -> findViewById<TextView>(R.id.tv_speaker_tag).text = "免\n费\n上\n麦"
                "share" -> findViewById<TextView>(R.id.tv_speaker_tag).text = "分\n享\n上\n麦"
                "newbie" -> findViewById<TextView>(R.id.tv_speaker_tag).text = "新\n手\n上\n麦"
                else -> findViewById<TextView>(R.id.tv_speaker_tag).visibility = INVISIBLE
            }
        }
    }

    fun changeSpeakerMicStatus(isSpeakerMute: Boolean) {
        // A muted seat gets icon_mic_on_grey and an unmuted seat gets icon_mic_off_grey.
        if (isSpeakerMute) {
            findViewById<ImageView>(R.id.iv_audio_switch).setImageResource(R.mipmap.icon_mic_on_grey)
        } else {
            findViewById<ImageView>(R.id.iv_audio_switch).setImageResource(R.mipmap.icon_mic_off_grey)
        }
    }

    /**
     * 展示排行前三的头像
     */
    private fun changeSpeakerRankAvatar(rankAvatars: ArrayList<String>?) {
        // All three slots are hidden first, so a shorter list leaves no stale avatars from an
        // earlier call.
        findViewById<ImageView>(R.id.avatar_rank_owner1).visibility = GONE
        findViewById<ImageView>(R.id.avatar_rank_owner2).visibility = GONE
        findViewById<ImageView>(R.id.avatar_rank_owner3).visibility = GONE
        // Only positions 0 to 2 are drawn, and any further entries are ignored. Here the lambda's
        // index shadows the seat index field.
        rankAvatars?.forEachIndexed { index, avatar ->
            when(index) {
                0 -> {
                    findViewById<ImageView>(R.id.avatar_rank_owner1).visibility = VISIBLE
                    showAvatarImg(findViewById<ImageView>(R.id.avatar_rank_owner1), avatar)
                }
                1 -> {
                    findViewById<ImageView>(R.id.avatar_rank_owner2).visibility = VISIBLE
                    showAvatarImg(findViewById<ImageView>(R.id.avatar_rank_owner2), avatar)
                }
                2 -> {
                    findViewById<ImageView>(R.id.avatar_rank_owner3).visibility = VISIBLE
                    showAvatarImg(findViewById<ImageView>(R.id.avatar_rank_owner3), avatar)
                }
            }
        }
    }

    private fun showAvatarImg(imageView: ImageView, path: String) {
        imageView.visibility = View.VISIBLE
        if (FormatUtil.isNotEmpty(path)) {
            // Full http URLs are loaded as given. Other paths get Config.CND_AVATAR prepended, and
            // empty paths fall back to Config.DEFAULT_AVATAR.
            if (path.startsWith("http")) {
                ImageUtil.showImg(context, path, imageView, true)
            } else {
                ImageUtil.showImg(context, Config.CND_AVATAR + path, imageView, true)
            }
        } else {
            ImageUtil.showImg(context, Config.DEFAULT_AVATAR, imageView, true)
        }

    }

    /**
     * Must be called before initEnterRoom, because drawing and the bundle sent to the invite
     * dialog both read this value.
     */
    fun setChatSpeakerIndex(index: Int) {
        this.index = index
    }

    fun setOnSingSpeakerClickListener(onSingSpeakerClickListener: OnSingSpeakerClickListener) {
        this.onSingSpeakerClickListener = onSingSpeakerClickListener
    }


    fun changeVideoFrameTag(videoFrameTag: String) {
        // Draws the frame overlay for this seat index into iv_video_mask.
        AnchorImageUtils.showVideoFrameBg(
            context, index,
            findViewById(R.id.iv_video_mask),
            videoFrameTag,
            1
        )
    }

    /**
     * Public entry for redrawing after chatSpeakerList changes. It re-reads the occupant at the
     * current index.
     */
    fun changeSpeakerUI() {
        setupSpeakerView()
    }

    /**
     * Callbacks for seat interactions. Each one receives the current occupant, which may be null.
     */
    interface OnSingSpeakerClickListener {

        fun onOrderSongClick(chatSpeaker: ChatSpeaker?)
        fun onInsertClick(chatSpeaker: ChatSpeaker?)

        fun onSpeakerNameClick(chatSpeaker: ChatSpeaker?)

        fun onSingSpeakerClick(chatSpeaker: ChatSpeaker?)

        //需要充值
        fun onShowCharge(chatSpeaker: ChatSpeaker?)
    }

    fun onRemoteVideoStateChanged(state: Int, reason: Int) {
        // For the listed state and reason codes, the status image is scheduled to appear after a
        // delay. Reason 5 only counts while the seat is not OFF.
        if (state == 3 || reason == 1 ||
            reason == 7 || reason == 8 ||
            (reason == 5 && speakerType != SPEAKER_OFF)
        ) {
            if (runnable == null) {
                runnable = Runnable {
                    // speakerType is checked again when the task runs, so a seat switched OFF
                    // during the delay shows nothing.
                    if (speakerType != SPEAKER_OFF) {
                        findViewById<ImageView>(R.id.iv_speaker_status).visibility = VISIBLE
                    }
                }
            }
            runnable?.let {
                // hasCallbacks keeps repeated callbacks from queueing more than one copy. Without
                // an attached handler nothing is posted.
                if (handler != null && !HandlerCompat.hasCallbacks(handler, it)) {
                    // Ten seconds (10000 ms) after the first qualifying callback, the status image
                    // becomes visible unless a later callback or speakerOff cancels the task.
                    postDelayed(runnable, 10000L)
                }
            }
        } else if (state == 2) {
            // Cancels the pending task and shows the occupant content in place of the status image
            // and the action prompt.
            runnable?.let { handler?.removeCallbacks(it) }
            findViewById<ImageView>(R.id.iv_speaker_status).visibility = GONE
            findViewById<ConstraintLayout>(R.id.cl_speaker_content).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.cl_speaker_action).visibility = GONE
            findViewById<ImageView>(R.id.iv_speaker_status).visibility = GONE
        } else {
            // Any other combination cancels the pending task and hides the status image, leaving
            // the other layers as they are.
            runnable?.let { handler?.removeCallbacks(it) }
            findViewById<ImageView>(R.id.iv_speaker_status).visibility = GONE
        }
    }

}
