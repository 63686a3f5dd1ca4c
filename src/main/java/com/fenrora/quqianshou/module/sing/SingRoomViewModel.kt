/*
 * Runs the screen logic of a singing party room: it turns screen actions, EventBus notifications
 * and socket broadcasts into seat changes, music playback, RTC calls and a stream of one-shot view
 * events that the activity observes. The activity must call dispatchAttributes with the room
 * extras before anything touches roomSpeakerHelper, and may pass a SongDataHelper through
 * dispatchSongDataHelper. Seats live in roomSpeakerHelper.chatSpeakerList with the owner at list
 * position 0 and guests after it, so a socket seat number is always the list position minus one.
 * Song start, finish and queue changes rerun changeSpeakerStatus before emitting the redraw
 * events, and leaveRoom runs at most once per room entry.
 */
package com.fenrora.quqianshou.module.sing

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dorrato.library.PermissionCallback
import com.dorrato.library.PermissionHelper
import com.dorrato.library.util.PermissionScene
import com.fenrora.commonlibrary.agora.AgoraRtcEngine
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.OnFaceEffectBean
import com.fenrora.commonlibrary.bean.RoomBean
import com.fenrora.commonlibrary.bean.SongFinishBean
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.RoomManager
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.core.LiveEvents
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.core.setEvent
import com.fenrora.quqianshou.core.setState
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper
import com.fenrora.quqianshou.module.helper.RoomSpeakerHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.repository.RoomRepository
import com.fenrora.quqianshou.response.basicResponse.SpeakerHeartResponse
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.response.socketResponse.ActionForbid
import com.fenrora.quqianshou.response.socketResponse.ActionInvite
import com.fenrora.quqianshou.response.socketResponse.ActionKick
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.ActionMute
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn
import com.fenrora.quqianshou.response.socketResponse.ActionStop
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse
import com.fenrora.quqianshou.util.getAppFieldNameByKey
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.helper.SongDataHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Lives from room entry until the ViewModel is cleared; it receives EventBus traffic for that
 * whole span, because it registers in init and unregisters in onCleared.
 */
class SingRoomViewModel : ViewModel() {

    private val TAG = "SingRoomViewModel"

    private val repository = RoomRepository.getInstance()

    internal val userPresenter = UserPresenter()

    fun getUserPresenter() = userPresenter

    /**
     * Starts from a default SingRoomViewState; traceAll is the only shown writer, and it stores an
     * unchanged copy.
     */
    private val _viewStates: MutableLiveData<SingRoomViewState> = MutableLiveData(SingRoomViewState())
    val viewStates: LiveData<SingRoomViewState> = _viewStates.asLiveData()

    /**
     * Events are appended with setEvent and exposed as LiveData of a list, so each handler below
     * can post several events in a row, for example the ChangeAllSpeakerUI and
     * ChangeSpeakerStatusUI pair.
     */
    internal val _viewEvents = LiveEvents<SingRoomViewEvent>()
    val viewEvents: LiveData<List<SingRoomViewEvent>> = _viewEvents.asLiveData()

    /**
     * Filled from the extras in dispatchAttributes and empty when a key is missing; rid is later
     * matched against onUnspeakerOne broadcasts, and both values are reused by the RestartActivity
     * event.
     */
    private var rid: String = ""
    private var roomType: String = ""

    /** 麦位人数 */
    private val speakerCount = 9

    /**
     * Assigned only in dispatchAttributes. Until that runs, every seat lookup in dispatch, in the
     * EventBus handlers and in onCleared throws UninitializedPropertyAccessException.
     */
    lateinit var roomSpeakerHelper: RoomSpeakerHelper

    /**
     * Requested together before the local user takes a seat, both when the user asks for one and
     * when the server seats them.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    /**
     * Stays null until dispatchAttributes runs; the ?. calls then skip the request, so no
     * permission callback fires and the user does not get a seat.
     */
    private var permissionHelper: PermissionHelper? = null

    /**
     * Holds the last enter-room reply. leaveRoom clears it, its roomType feeds the apply check,
     * and onForbid writes the local mute deadline into it.
     */
    var enterRoom: EnterRoom? = null

    /**
     * Receives the seat list when the room is entered and the song helper through
     * dispatchSongDataHelper, and does all RTC, lyric and media player work for this class.
     */
    val singRoomAgoraManager = SingRoomAgoraManager()

    /**
     * Set by leaveRoom so a second call returns early; dispatchAttributes resets it, so a later
     * entry can leave again.
     */
    private var isPreDestroy = false
    /**
     * Song codes already sent to preloadSong. changeSpeakerStatus only ever adds to this list, so
     * each code is preloaded at most once while this ViewModel lives.
     */
    private val preloadSongCodeList = ArrayList<Long>()
    private val giftTotalAmountMap = HashMap<String, Int>()
    private var kbTime = System.currentTimeMillis()

    /**
     * Starts from the cached user's level in init; onUpdate raises it only when the broadcast
     * level is higher, so each level-up dialog appears once.
     */
    private var vipRank = 0
    /**
     * Set when EVENT_APPLY_SEND confirms that a friend request went out, and cleared when the
     * local user is seated.
     */
    var applied = false//是否已申请
    private var ownerIncome: Long = 0


    /**
     * Time of the last back press that only showed the "press again" toast; dispatchBackPressed
     * compares the next press against it.
     */
    private var exitTime: Long = 0//记录用户退出聊天时间
    var songDataHelper: SongDataHelper? = null

    /**
     * Set by the onVersionUpdate broadcast and read once in onCleared, which posts the update
     * event after the room closes.
     */
    private var mIsVersionUpdate = false //版本是否更新

    init {
        EventBus.getDefault().register(this)
        MemoryModel.getInstance().getUser()?.let {
            vipRank = it.vipRank
        }
    }

    /**
     * The same helper is handed to the Agora manager so both read one queue. Null is accepted:
     * every queue check below goes through ?., so a null helper reads as an empty queue with no
     * current song.
     */
    fun dispatchSongDataHelper(songDataHelper: SongDataHelper?) {
        this.songDataHelper = songDataHelper
        singRoomAgoraManager.setSongDataHelper(songDataHelper)
    }

    /**
     * Builds the seat helper and the permission helper before the enter request goes out. The
     * reply comes back as EVENT_ROOM_ENTER, and that handler needs roomSpeakerHelper to exist.
     */
    fun dispatchAttributes(extras: Bundle?, context: FragmentActivity) {

        rid = extras?.getString("rid") ?: ""
        roomType = extras?.getString("roomType") ?: ""

        roomSpeakerHelper = RoomSpeakerHelper(context, rid, roomType, speakerCount)

        permissionHelper = PermissionHelper(context)

        // The server's answer arrives through EventBus as EVENT_ROOM_ENTER, handled in
        // onEvent(CustomEvent).
        RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType)
        singRoomAgoraManager.initFaceUnity()
        isPreDestroy = false
    }

    /**
     * Routes screen actions: the seat tap checks whether the user may apply, back press runs the
     * confirmation flow, and leave tears the room down.
     */
    fun dispatch(viewAction: SingRoomViewAction) {
        when(viewAction) {
            is SingRoomViewAction.OnSpeakerClick -> {
                // Falls back to room type "8" when no enter reply is stored yet; if the helper
                // reports that a top-up is needed, the screen gets Charge(102).
                roomSpeakerHelper.checkApplyCondition(enterRoom?.roomType
                    ?: "8", object : RoomSpeakerHelper.OnRoomSpeakerCallback {
                    override fun onCharge() {
                        setEvent(_viewEvents, SingRoomViewEvent.Charge(102))
                    }
                })
            }

            is SingRoomViewAction.OnBackPressed -> dispatchBackPressed(viewAction.activity)
            is SingRoomViewAction.OnLeaveRoom -> {
                leaveRoom()
            }
        }
    }

    /**
     * Has three outcomes: the owner gets a confirmation dialog, a seated guest is asked to step
     * down first, and any other user must press back twice.
     */
    private fun dispatchBackPressed(activity: SingRoomActivity) {

        // Gives the dialog listener this ViewModel, so the listener can end the room when the user
        // confirms.
        if (roomSpeakerHelper.isOwner) {
            //房主
            val fragment = CommonButtonDialogFragment()
            val bundle = Bundle()
            bundle.putString("title", "提示")
            bundle.putString(
                "content",
                getAppFieldNameByKey("leave", "是否退出本次聚会派对？")
            )
            bundle.putString("cancel_content", "取消")
            bundle.putString("confirm_content", "确定")
            fragment.arguments = bundle
            fragment.setOnButtonClickListener(BackPressedConfirmListener(fragment,this))
            fragment.show(activity.supportFragmentManager, "QuitDialogFragment")
        } else {
            //其他用户
            val hasSpeaker = roomSpeakerHelper.chatSpeakerList.firstOrNull {
                it.uid == UserManager.getUid()
            } != null
            // The cancel button is labelled as exit and the confirm button as keep the seat. The
            // listener gets the local user's seat bean; first{} cannot throw here because
            // hasSpeaker was just found true.
            if (hasSpeaker) {
                val fragment = CommonButtonDialogFragment()
                val bundle = Bundle()
                bundle.putString("title", "提示")
                bundle.putString("content", "请您先下麦，再退出房间")
                bundle.putString("cancel_content", "确认退出房间")
                bundle.putString("confirm_content", "继续连麦")
                fragment.arguments = bundle
                fragment.setOnButtonClickListener(BackPressedCancelListener(fragment,
                    roomSpeakerHelper.chatSpeakerList.first { it.uid == UserManager.getUid() },this))
                fragment.show(activity.supportFragmentManager, "CommonButtonDialogFragment")
            } else {
                // A first press, or any press more than 2000 ms after the last toast, only shows
                // the toast and restarts the window. Example: a toast at 10,000 ms and a press at
                // 11,500 ms gives 1,500 ≤ 2000, so QuitRoom(2) is posted; a press at 12,500 ms
                // gives 2,500, so the toast shows again.
                if (System.currentTimeMillis() - exitTime > 2000) {
                    exitTime = System.currentTimeMillis()
                    ToastUtil.show("再按一次退出")
                } else {
                    setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(2))
                    LogUtils.log(TAG, "onBackPressed() leaveRoom()")
                }
            }
        }
    }



    /**
     * Runs requests that need side effects: asking for a seat behind the camera and audio
     * permission, or passing a tracking map to the repository.
     */
    fun dispatchRequest(requestAction: SingRoomFetchAction) {
        when(requestAction) {

            is SingRoomFetchAction.OnSpeaker -> {
                // Only onGranted is overridden, so a refused permission ends the request with no
                // message.
                permissionHelper?.request(permissions, PermissionScene.camera_audio, object : PermissionCallback {
                    override fun onGranted(strings: Array<String>) {
                        val hasSpeaker = roomSpeakerHelper.chatSpeakerList.firstOrNull {
                            it.uid == UserManager.getUid()
                        }
                        if (hasSpeaker == null) {
                            // Takes the first seat whose uid is empty and sends its socket seat
                            // number, which is the list index minus one; for example, an empty
                            // seat at list index 4 is requested as seat 3.
                            val speaker = roomSpeakerHelper.chatSpeakerList.firstOrNull { TextUtils.isEmpty(it.uid) }
                            if (speaker != null) {
                                //麦位上有空麦
                                RoomSocketHandlerHelper.getInstance().goToSingRoomSpeaker(roomSpeakerHelper.chatSpeakerList.indexOf(speaker) - 1)
                            } else {
                                setEvent(_viewEvents, SingRoomViewEvent.ShowToast("麦上有人"))
                            }
                        } else {
                            setEvent(_viewEvents, SingRoomViewEvent.ShowToast("该用户已在麦上"))
                        }
                    }
                })
            }

            is SingRoomFetchAction.TraceAll -> traceAll(requestAction.map)
        }
    }

    /**
     * Stores an unchanged copy of the state, then calls the repository in viewModelScope. That
     * scope is cancelled when the ViewModel is cleared, and the result is not used here.
     */
    private fun traceAll(map: Map<String, Any>) {
        setState(_viewStates) { it.copy() }
        viewModelScope.launch {
            repository.traceAll(map)
        }
    }

    /**
     * Response type 1 is forwarded as a kick-off event, and types 2 and 3 drop the Agora channel;
     * any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(response: PomeloResponse) {
        when (response.type) {
            1 -> EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_KICK_OFF))
            2, 3 -> AgoraRtcEngine.rtcEngine().leaveChannel()
        }
    }

    /**
     * Handles app-wide events on the main thread. Most branches update seats or songs and then
     * post the events the activity needs to redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        val message = event.message
        when (event.type) {
            CustomEvent.EVENT_RECONNECT_FAILED -> setEvent(_viewEvents, SingRoomViewEvent.ReconnectSocket())
            CustomEvent.EVENT_ERROR_ON_SOCKET -> {
                val msg: String = event.content
                setEvent(_viewEvents, SingRoomViewEvent.ShowToast(msg))
            }
            CustomEvent.EVENT_INVITE_SEND_NO_TIP, CustomEvent.EVENT_INVITE_SEND -> {
                //取消在线用户的上麦申请状态
                val index = event.time.toInt()
                // event.time carries the online-list index, not a time.
                val speaker = roomSpeakerHelper.onlineUserList[index]
                // The flag is cleared on the bean, which is then written back to the same index.
                speaker.isSpeakerApply = false
                roomSpeakerHelper.onlineUserList[index] = speaker
            }
            CustomEvent.EVENT_APPLY_SEND -> {
                applied = true
                val content = getAppFieldNameByKey("apply", "交友申请已发送")
                setEvent(_viewEvents, SingRoomViewEvent.ShowToast(content))
            }
            // The event object must be a uid String, or the cast throws. The server takes the
            // socket seat number, so list index 3 is sent as seat 2; a uid with no seat does
            // nothing.
            CustomEvent.EVENT_ROOM_USER_OFF_MIC -> {
                //让指定用户下麦
                val toUid = event.`object` as String
                val speaker = roomSpeakerHelper.chatSpeakerList.firstOrNull {
                    it.uid == toUid
                }
                if (speaker != null)
                    RoomSocketHandlerHelper.getInstance().speakerOff(roomSpeakerHelper.chatSpeakerList.indexOf(speaker) - 1, speaker.uid)
            }
            // Sends the seat's current isSpeakerMute value, and the server's onSpeakerMute
            // broadcast then updates the bean and the local audio stream.
            CustomEvent.EVENT_ROOM_USER_OFF_AUDIO -> {
                //切换指定用户的麦克风
                val toUid = event.`object` as String
                val speaker = roomSpeakerHelper.chatSpeakerList.firstOrNull {
                    it.uid == toUid
                }
                if (speaker != null)
                    RoomSocketHandlerHelper.getInstance().muteMic(roomSpeakerHelper.chatSpeakerList.indexOf(speaker) - 1, speaker.isSpeakerMute)
            }
            // Handles the enter reply, with three outcomes: kicked with time left, successful
            // entry that sets up seats, RTC and users, or an error code turned into a closing
            // message.
            CustomEvent.EVENT_ROOM_ENTER -> {
                //进入房间结果
                RoomManager.setSocketDisconnectByRoom(false)
                // The room-level socket-disconnect flag is cleared before the reply is parsed.
                val room = Gson().fromJson(message.bodyJson.toString(), EnterRoom::class.java)
                enterRoom = room
                if ((enterRoom?.kickRoomTime ?: 0L) > 0) {
                    //被踢房间
                    LogUtils.log(
                        TAG,
                        "onData: KickRoom" + enterRoom?.kickRoomTime + " AND " + System.currentTimeMillis()
                    )
                    if (enterRoom?.kickRoomTime!! > 0) {
                        // Turns the remaining milliseconds into whole hours and leftover minutes.
                        // Example: 5,400,000 ms left gives hour = 1 and minute = 90 − 60 = 30.
                        val syTime: Long = enterRoom?.kickRoomTime!! - System.currentTimeMillis()
                        //再过几小时几分可以进入房间
                        val hour = syTime / 1000 / 60 / 60
                        val minute = syTime / 1000 / 60 - hour * 60
                        val msg = String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute)
                        setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI(msg))
                    }
                } else if (enterRoom?.error == 0) {
                    //成功进入房间
                    if (enterRoom?.ownerInfo == null) {
                        setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI("房间异常，请重试进入！"))
                    } else {
                        if (enterRoom?.error != 0 || enterRoom?.statusCode != 0) {
                            val content = getAppFieldNameByKey("apply", "交友申请已发送")
                            setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI(content))
                        } else {
                            //房主麦位
                            enterRoom?.ownerInfo?.let { roomSpeakerHelper.setChatSpeakerToOwner(it) }
                            // Guest i from the reply goes to list position i + 1, because position
                            // 0 is the owner. Entries with no uid are skipped, so those seats keep
                            // their current beans.
                            enterRoom?.let {
                                //嘉宾麦位
                                it.speaker?.forEachIndexed { index, speaker ->
                                    if (speaker != null && !TextUtils.isEmpty(speaker.uid)) {
                                        roomSpeakerHelper.setChatSpeakerToOther(speaker, index + 1)
                                    }
                                }
                            }
                            // Seats are filled before RTC setup and gift totals are applied,
                            // because both look up speakers by uid in chatSpeakerList.
                            singRoomAgoraManager.initRtcEngine(rid, roomSpeakerHelper.chatSpeakerList, enterRoom?.agoraConfig)
                            singRoomAgoraManager.initSingRtm()
                            singRoomAgoraManager.initProp(enterRoom?.faceEffects)
                            getSpeakerTotalAmount(enterRoom?.angelInfos)
                            setEvent(_viewEvents, SingRoomViewEvent.ShowSpeakerUI(speakerCount))
                            changeSpeakerStatus()
                            setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                            setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
                            //聊天用户
                            enterRoom?.users?.forEach {
                                roomSpeakerHelper.addOnlineListUser(it)
                            }
                        }
                    }
                } else {
                    // Any other non-zero error code becomes a message from ParseErrorUtil, and the
                    // screen shows it as it closes.
                    val hint: String = ParseErrorUtil.parseError(enterRoom?.error ?: 0)
                    setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI(hint))
                }
            }
            // Tears down the current session before asking the activity to restart with the same
            // rid and roomType.
            CustomEvent.EVENT_ROOM_RELOGIN -> {
                LogUtils.log(TAG, "EVENT_ROOM_RE_LOGIN")
                leaveRoom()
                setEvent(_viewEvents, SingRoomViewEvent.RestartActivity(rid, roomType))
            }
            CustomEvent.EVENT_ARGO_ROOM_CLOSE -> {
                leaveRoom()
                setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(2))
            }
            // If the event object is not a RoomBean, the safe cast passes null to RefreshRoom.
            CustomEvent.EVENT_REFRESH_CHEST_ROOM -> {
                leaveRoom()
                val roomBean = event.`object` as? RoomBean
                setEvent(_viewEvents, SingRoomViewEvent.RefreshRoom(roomBean))

            }
            // Reapplies all stored audio settings to the shared RTC engine.
            CustomEvent.EVENT_AGORA_VOICE_CONFIG_STATE -> RoomHelper.setAdjustAllConfig(AgoraRtcEngine.rtcEngine())

            // The lyric area shows the next queued song's name, or "no songs requested" when the
            // queue is empty, before the seat statuses are recomputed.
            CustomEvent.EVENT_CUT_LINE_DIAMOND ->{
                if (songDataHelper?.musicQueue?.isNotEmpty() == true) {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：${songDataHelper?.musicQueue?.first()?.musicName}"))
                } else {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("暂无已点歌曲"))
                }
                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents,SingRoomViewEvent.ChangeSpeakerStatusUI())
            }
            // The event content is the id of the song that started. The work below runs only when
            // that id matches the current song, but the two UI refresh events at the end are
            // posted in every case.
            CustomEvent.EVENT_START_PLAY_MUSIC ->{
                val id = event.content
                // The media player options are reset first and turned back on only in the seat
                // loop, when the local user is the current singer.
                singRoomAgoraManager.updateMediaPlayerOptions(false)
                if (songDataHelper?.currentSongBean?.id == id) {
                    //开始播放歌曲
                    songDataHelper?.currentSongBean?.let {
                        // A reminder dialog shows once per day. The stored value is compared with
                        // today's date as a yyyyMMdd string, and any mismatch, including a missing
                        // value, shows the dialog.
                        val dateString = Preference.getString(BaseApplication.getInstance(),"key_sing_begin_remind_check")
                        // 获取当前时间
                        val now = Calendar.getInstance()
                        // 创建 SimpleDateFormat 对象
                        val formatter = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
                        // 获取当前日期的字符串表示形式
                        val currentDateString: String = formatter.format(now.time)
                        if (currentDateString != dateString) {
                            setEvent(_viewEvents, SingRoomViewEvent.ShowSingBeginDialog(it))
                        }
                        roomSpeakerHelper.chatSpeakerList.forEach { chatSpeakerBean ->
                            if (chatSpeakerBean.uid == songDataHelper?.currentSongBean?.speakerId
                                && it.speakerId == UserManager.getUid()) {
                                singRoomAgoraManager.updateMediaPlayerOptions(true)
                            }
                            // Only for non-owners: the local user's own mic is unmuted if they are
                            // the current singer and muted otherwise. The owner's mic is left
                            // untouched.
                            if (!roomSpeakerHelper.isOwner && chatSpeakerBean.uid == UserManager.getUid() && chatSpeakerBean.uid == songDataHelper?.currentSongBean?.speakerId) {
                                RoomSocketHandlerHelper.getInstance().muteMic(roomSpeakerHelper.chatSpeakerList.indexOf(chatSpeakerBean) - 1, false)
                            } else if (!roomSpeakerHelper.isOwner && chatSpeakerBean.uid == UserManager.getUid() && chatSpeakerBean.uid != songDataHelper?.currentSongBean?.speakerId) {
                                RoomSocketHandlerHelper.getInstance().muteMic(roomSpeakerHelper.chatSpeakerList.indexOf(chatSpeakerBean) - 1, true)
                            }
                        }
                        changeSpeakerStatus()
                        // A song code of 0 or device 1 marks a song with no lyric data, so a fixed
                        // label is shown instead of starting lyric playback.
                        if (it.songCode == 0L || it.device == 1) {
                            setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("自定义歌曲-暂无歌词"))
                        } else {
                            //开始歌词播放
                            singRoomAgoraManager.startPlaySong(it.songCode, it.speakerId
                                    ?: "")
                        }
                    }
                }
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())

            }

            // The event object must be a SongFinishBean. Playback and the player options are
            // stopped in every case.
            CustomEvent.EVENT_FINISH_PLAY_MUSIC -> {
                val eventContent = event.`object` as SongFinishBean
                singRoomAgoraManager.stopPlaySong()
                singRoomAgoraManager.updateMediaPlayerOptions(false)
                // The current song is cleared only when the finished id matches, so a finish
                // report for some other song leaves the current one in place.
                if (songDataHelper?.currentSongBean?.id == eventContent.finishMusicId) {
                    //歌曲结束
                    songDataHelper?.currentSongBean = null
                }
                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ResetLrcUI())
                if (songDataHelper?.musicQueue?.isNotEmpty() == true) {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：${songDataHelper?.musicQueue?.first()?.musicName}"))
                } else {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("暂无已点歌曲"))
                }
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())

            }

            // A newly requested song changes the "next" hint only while nothing is playing; if a
            // song is playing, its lyrics stay on screen.
            CustomEvent.EVENT_ON_REQUEST_SONG ->{
                changeSpeakerStatus()
                if (songDataHelper?.musicQueue?.isNotEmpty() == true && songDataHelper?.currentSongBean == null) {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：${songDataHelper?.musicQueue?.first()?.musicName}"))
                }
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
            }

            // Restores music state after entering a room that is already playing. The player
            // options are turned on only when the current song's singer is seated and is the local
            // user.
            CustomEvent.EVENT_ENTER_ROOM_REFRESH_MUSIC -> {
                singRoomAgoraManager.updateMediaPlayerOptions(false)
                roomSpeakerHelper.chatSpeakerList.forEach { chatSpeakerBean ->
                    songDataHelper?.currentSongBean?.let {
                        if (chatSpeakerBean.uid == it.speakerId
                            && it.speakerId == UserManager.getUid()) {
                            singRoomAgoraManager.updateMediaPlayerOptions(true)
                        }
                    }
                }
                val lastCurrentSongBean = songDataHelper?.currentSongBean
                if (songDataHelper?.musicQueue?.isNotEmpty() == true && lastCurrentSongBean == null) {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("下一首：${songDataHelper?.musicQueue?.first()?.musicName}"))
                } else {
                    if (lastCurrentSongBean?.songCode == 0L || lastCurrentSongBean?.device == 1) {
                        setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("自定义歌曲-暂无歌词"))
                    } else {
                        singRoomAgoraManager.startPlaySong(lastCurrentSongBean?.songCode
                                ?: 0, lastCurrentSongBean?.speakerId ?: "")
                    }
                }
                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
            }

            // The event object is type-checked, so anything other than the expected response class
            // is ignored silently.
            CustomEvent.EVENT_ROOM_RANKS_RESPONSE -> {
                val speakerRankData = event.`object`
                if (speakerRankData is SpeakerRankResponse) {
                    setEvent(_viewEvents, SingRoomViewEvent.ShowRankDialog(speakerRankData))
                }
            }
            CustomEvent.EVENT_ROOM_TOTAL_RANKS_RESPONSE -> {
                val rankData = event.`object`
                if (rankData is ReceiveRankAngelBean) {
                    setEvent(_viewEvents, SingRoomViewEvent.ShowTotalRankDialog(rankData))
                }
            }
        }
    }

    /** 送礼玫瑰数 */
    private fun getSpeakerTotalAmount(angelInfos: JsonElement?) {
        // angelInfos is expected to be a JSON object keyed by uid. When it is null, the text
        // becomes empty, JSONObject throws, and the exception is caught and logged, so no seat is
        // updated.
        try {
            val giftTotalAmounts = JSONObject("${angelInfos ?: ""}")
            val itKeys = giftTotalAmounts.keys()
            while (itKeys.hasNext()) {
                val key = itKeys.next()
                // Keys whose value is not a JSON object are skipped.
                if (FormatUtil.isNotEmpty(key) && giftTotalAmounts.optJSONObject(key) != null) {
                    val angelInfo = giftTotalAmounts.optJSONObject(key) ?: JSONObject()
                    val angelResponse = SpeakerHeartResponse()
                    angelResponse.uid = key
                    // optInt gives 0 when totalAmount is missing, so that seat's total is reset to
                    // 0.
                    val totalAmount = angelInfo.optInt("totalAmount")
                    angelResponse.totalAmount = (totalAmount)
                    // Only seated users are updated, and each update posts a redraw for that one
                    // seat; totals for users without a seat are dropped.
                    roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid == key }?.let {
                        it.totalAmount = totalAmount
                        val index = roomSpeakerHelper.chatSpeakerList.indexOf(it)
                        setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerUI(index))
                    }
                }

            }
        } catch (e: Exception) {
            LogUtils.log(TAG, "送礼玫瑰数异常 ——> ${e.message}")
        }
    }

    /**
     * Sets a status on each seat from the queue: 2 for the current singer, 3 for the singer at the
     * head of the queue, 1 for others with a queued song when the queue holds more than one song,
     * and 0 otherwise. As a side effect, the local user's current or next song is preloaded.
     */
    private fun changeSpeakerStatus() {
        roomSpeakerHelper.chatSpeakerList.forEach {
            val canceledSongBean = songDataHelper?.musicQueue?.firstOrNull { songBean -> songBean.speakerId == it.uid }
            if (canceledSongBean != null) {
                if (songDataHelper?.currentSongBean?.speakerId == it.uid) {
                    it.speakerStatus = 2
                    if (songDataHelper?.currentSongBean != null) {
                        val songCode = songDataHelper?.currentSongBean?.songCode ?: 0L
                        // Preloading happens only on the local user's device and only for codes
                        // not already in preloadSongCodeList.
                        if (!preloadSongCodeList.contains(songCode) &&
                            UserManager.getUid() == songDataHelper?.currentSongBean?.speakerId) {
                            singRoomAgoraManager.preloadSong(songCode)
                            preloadSongCodeList.add(songCode)
                        }
                    }
                } else if (songDataHelper?.musicQueue?.indexOf(canceledSongBean) == 0) {
                    it.speakerStatus = 3
                    if (songDataHelper?.musicQueue?.isNotEmpty() == true) {
                        val songCode = songDataHelper?.musicQueue?.first()?.songCode ?: 0L
                        if (!preloadSongCodeList.contains(songCode) &&
                            UserManager.getUid() == songDataHelper?.musicQueue?.first()?.speakerId) {
                            singRoomAgoraManager.preloadSong(songCode)
                            preloadSongCodeList.add(songCode)
                        }
                    }
                } else if (songDataHelper?.musicQueue?.size ?: 0 > 1) {
                    it.speakerStatus = 1
                } else {
                    it.speakerStatus = 0
                }
                // The seat's value is the queued song's value plus one.
                it.showCutLineDiamond = canceledSongBean.showCutLineDiamond + 1
            } else {
                // A seat with no queued song is reset to 0 only when nothing is playing; it
                // becomes 2 if it is the current singer, and otherwise keeps its old status.
                if (songDataHelper?.currentSongBean == null) {
                    it.speakerStatus = 0
                } else if (songDataHelper?.currentSongBean?.speakerId == it.uid) {
                    it.speakerStatus = 2
                }
            }
        }
    }

    /**
     * Socket pushes are matched on their route string on the main thread; routes not listed here
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloMessage.Message) {
        when (message.route) {
            "onKickRoom" -> {
                // A kicked user first loses their seat video. They are then removed from the leave
                // list and the online list, and if the kicked uid is the logged-in user, the
                // screen closes with QuitRoom(1).
                val actionKick = Gson().fromJson(message.bodyJson.toString(), ActionKick::class.java)
                speakerOffAction(actionKick.uid)
                if (roomSpeakerHelper.speakerLeaveList.contains(actionKick.uid)) {
                    roomSpeakerHelper.speakerLeaveList.remove(actionKick.uid)
                }
                roomSpeakerHelper.removeOnlineListUser(actionKick.uid)
                if (actionKick.uid == Preference.getString(BaseApplication.getInstance(), "userId")) {
                    setEvent(_viewEvents,SingRoomViewEvent.ShowToast("您已被踢出房间"))
                    setEvent(_viewEvents,SingRoomViewEvent.QuitRoom(1))
                }
            }

            //接收请求
            "onApply" -> {
                // Requests whose giftId is 0 and requests from blacklisted applicants are dropped
                // before any dialog is shown.
                val actionApplyFriend = Gson().fromJson(message.bodyJson.toString(), ActionApplyFriend::class.java)
                if (actionApplyFriend.giftId == 0) return
                if (BlackListHelper.isHasBlackList(BaseApplication.getInstance(), actionApplyFriend.applyId)) {
                    return
                }
                setEvent(_viewEvents, SingRoomViewEvent.ShowApplyFriendDialog(actionApplyFriend))

            }

            //有人申请上麦
            "onSpeakerApply" ->  setEvent(_viewEvents, SingRoomViewEvent.ShowToast("有人申请上麦啦～"))
            "onLeave" -> {
                // Removing the user from the online list is enough here; the seat redraw events
                // follow because the user may also have held a seat.
                val leaveRoom = Gson().fromJson(message.bodyJson.toString(), ActionLeave::class.java)
                leaveRoom?.uid?.let {
                    roomSpeakerHelper.removeOnlineListUser(it)
                    setEvent(_viewEvents,SingRoomViewEvent.ChangeAllSpeakerUI())
                    setEvent(_viewEvents,SingRoomViewEvent.ChangeSpeakerStatusUI())
                }
            }
            "onGift" -> {
                // Gift broadcasts are only parsed and logged.
                val giftData = Gson().fromJson(message.bodyJson.toString(), ChatMessage::class.java)
                LogUtils.log(TAG, "onBroadCast: onGift$giftData")
            }
            "onInviteGuest" -> {
                //上麦邀请
                showInviteDialog(message)
            }

            "onVideoFrameTag" -> {
                //麦位视频标签变化
                val headChangeResponse = Gson().fromJson(message.bodyJson.toString(), HeadChangeResponse::class.java) ?: return
                // A push with an empty uid or empty tag is ignored, as is a uid that holds no
                // seat.
                if (headChangeResponse.uid.isEmpty() || headChangeResponse.videoFrameTag.isEmpty()) return
                val speaker = roomSpeakerHelper.chatSpeakerList.firstOrNull { it.uid == headChangeResponse.uid }
                if (speaker != null) {
                    setEvent(_viewEvents, SingRoomViewEvent.ShowVideoFrameTag(roomSpeakerHelper.chatSpeakerList.indexOf(speaker), headChangeResponse.videoFrameTag))
                }
            }

            "onForbid" -> {
                //禁言某个用户
                val actionForbid = Gson().fromJson(message.bodyJson.toString(), ActionForbid::class.java)
                // Only the logged-in user is affected. The mute length comes in hours and is
                // stored as an absolute deadline: for example, time 2 gives now + 2 × 3600 × 1000
                // = now + 7,200,000 ms.
                if (actionForbid.uid == Preference.getString(BaseApplication.getInstance(), "userId")) {
                    //当前登录用户被某人单独禁言
                    //被禁言时长,单位小时
                    val timeStamp = System.currentTimeMillis() + actionForbid.time * 3600 * 1000
                    enterRoom?.forbidTime = timeStamp
                    setEvent(_viewEvents, SingRoomViewEvent.ShowToast("您在当前房间被禁言"))
                }
            }

            "onStop" -> {
                // Every path closes the room with QuitRoom(1); the paths differ only in the toast.
                // A kickMsg shows none, a time of 1 or less shows the server message or a default
                // stop text, and a longer time shows the message or the maintenance minutes.
                val actionStop = Gson().fromJson(message.bodyJson.toString(), ActionStop::class.java)
                if (!TextUtils.isEmpty(actionStop.type) && actionStop.type == "kickMsg") {
                    LogUtils.log(TAG, "onStop leaveRoom()")
                    setEvent(_viewEvents,SingRoomViewEvent.QuitRoom(1))
                } else {
                    if (actionStop.time <= 1) {
                        if (FormatUtil.isNotEmpty(actionStop.msg)) {
                            setEvent(_viewEvents,SingRoomViewEvent.ShowToast(actionStop.msg))
                        } else {
                            setEvent(_viewEvents,SingRoomViewEvent.ShowToast("服务器停服"))
                        }
                        setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(1))
                    } else {
                        val content = if (FormatUtil.isNotEmpty(actionStop.msg)) {
                            actionStop.msg
                        } else {
                            String.format("为了更好的体验，即将停服维护%s分钟", actionStop.time.toString())
                        }
                        setEvent(_viewEvents, SingRoomViewEvent.ShowToast(content))
                        setEvent(_viewEvents, SingRoomViewEvent.QuitRoom(1))
                    }
                }
            }
            "onSpeaker", "onSpeakerOne" -> {
                // After the user is seated, they are removed from the apply list by uid, with an
                // empty string when the user is missing. Statuses are then recomputed, and the "no
                // songs requested" label appears only when the helper exists and its queue is
                // empty.
                val speakerOn = Gson().fromJson(message.bodyJson.toString(), ActionSpeakerOn::class.java)
                speakerOnAction(speakerOn)
                roomSpeakerHelper.delApplySpeaker(speakerOn.user?.uid
                    ?: "")
                changeSpeakerStatus()
                setEvent(_viewEvents, SingRoomViewEvent.ChangeAllSpeakerUI())
                setEvent(_viewEvents, SingRoomViewEvent.ChangeSpeakerStatusUI())
                if (songDataHelper?.musicQueue?.isEmpty() == true) {
                    setEvent(_viewEvents, SingRoomViewEvent.ChangeLrcUI("暂无已点歌曲"))
                }
            }
            "onUnspeakerOne" -> {
                // The uid is removed from the leave list whatever room the push names, but the
                // seat video is cleared only when the push's rid matches this room.
                val speakerOff = Gson().fromJson(message.bodyJson.toString(), ActionSpeakerOff::class.java)
                if (roomSpeakerHelper.speakerLeaveList.contains(speakerOff.uid)) {
                    roomSpeakerHelper.speakerLeaveList.remove(speakerOff.uid)
                }
                if (speakerOff?.rid != null && speakerOff.rid == rid) {
                    speakerOffAction(speakerOff.uid)
                }
            }
            "onFaceEffect" -> {
                // The raw body is logged before parsing, and the effects it carries are added to
                // the face-effect props.
                val faceEffectJson = message.bodyJson.toString()
                LogUtils.log(TAG, "faceEffectJson=>$faceEffectJson")
                val onFaceEffectBean = Gson().fromJson(faceEffectJson, OnFaceEffectBean::class.java)
                singRoomAgoraManager.addProp(onFaceEffectBean.faceEffects)
            }

            "onVersionUpdate" ->
                mIsVersionUpdate = true
            "onRoomDestroy" -> //聚会已结束
                setEvent(_viewEvents, SingRoomViewEvent.ShowFinishUI("当前聚会已结束"))

            "onRoomTopAvatar" ->{
                // Gift totals are refreshed first. The type then picks a list position: "owner" is
                // 0 and "speakerN" is N + 1; any other type skips the avatar update.
                val actionRoomTopAvatar = Gson().fromJson(message.bodyJson.toString(), ActionRoomTopAvatar::class.java)
                val giftTotalAmounts = actionRoomTopAvatar?.angelInfos
                getSpeakerTotalAmount(giftTotalAmounts)
                val speakerInx = when (actionRoomTopAvatar.type ?: "") {
                    "speaker0" -> {
                        1
                    }
                    "speaker1" -> {
                        2
                    }
                    "speaker2" -> {
                        3
                    }
                    "speaker3" -> {
                        4
                    }
                    "speaker4" -> {
                        5
                    }
                    "speaker5" -> {
                        6
                    }
                    "speaker6" -> {
                        7
                    }
                    "speaker7" -> {
                        8
                    }
                    "owner" -> {
                        0
                    }
                    else -> -1
                }
                if (speakerInx != -1){
                    roomSpeakerHelper.chatSpeakerList[speakerInx].rankAvatars = actionRoomTopAvatar.avatars
                    setEvent(_viewEvents,SingRoomViewEvent.ChangeSpeakerUI(speakerInx))
                }
            }

            "onUpdate" -> {
                // Only applies when a cached user exists and the new level is higher than the
                // stored one.
                val actionUpdate = Gson().fromJson(message.bodyJson.toString(), ActionUpdate::class.java)
                if (MemoryModel.getInstance().getUser() != null) {
                    if (actionUpdate.vipRank > vipRank) {
                        vipRank = actionUpdate.vipRank
                        setEvent(_viewEvents,SingRoomViewEvent.ShowLevelUpdate(actionUpdate.vipRank))
                    }
                }
            }
            "onSpeakerMute" -> {
                // The push carries the socket seat number, so list position index + 1 is updated.
                // Only the logged-in user's own seat changes the local audio stream.
                val actionMute = Gson().fromJson(message.bodyJson.toString(), ActionMute::class.java)
                val speakerBean = roomSpeakerHelper.chatSpeakerList[actionMute.index + 1]
                if (speakerBean.uid == UserManager.getUid()) {
                    AgoraRtcEngine.rtcEngine()
                        .muteLocalAudioStream(actionMute.isMute)
                }
                speakerBean.isSpeakerMute = !actionMute.isMute
                setEvent(_viewEvents,SingRoomViewEvent.ChangeSpeakerUI(actionMute.index + 1))
            }

            "onKtvGiftEdit" -> {
                // A message that fails to parse gives null and is ignored.
                val giftMessage = JsonUtil.fromJson(message.bodyJson.toString(), ChatMessage::class.java)
                if (giftMessage != null) {
                    roomSpeakerHelper.updateKtvSongGitId(giftMessage)
                }
            }

        }
    }

    /**
     * Reports the current song, if there is one, as finished through the Agora manager; clearVideo
     * uses this when the singer leaves their seat.
     */
    private fun checkSpeakerSongFinish() {
        val currentSongBean = songDataHelper?.currentSongBean
        if (currentSongBean != null) {
            singRoomAgoraManager.finishMusic(currentSongBean.id)
        }
    }

    /**
     * Pushes sent to a user who already holds a seat are dropped. Otherwise the invite text gets a
     * cost suffix unless the stored gender is 2.
     */
    private fun showInviteDialog(message: PomeloMessage.Message) {
        val actionInvite = Gson().fromJson(message.bodyJson.toString(), ActionInvite::class.java)
        val hasSpeaker = roomSpeakerHelper.chatSpeakerList.firstOrNull {
            it.uid == UserManager.getUid()
        }
        if (hasSpeaker != null) return
        val content = StringBuilder()
        content.append(actionInvite.nickName).append("主持邀请您来上麦")
        if (Preference.getInt(BaseApplication.getInstance(), "userGender") != 2) {
            // A stored seat-card count above 0 is shown as the number of cards left; otherwise the
            // free-use count decides between a free seat and the 20-rose cost. Example:
            // speakerFree = 1 gives 3 − 1 = 2 > 0, so the seat is shown as free.
            val speakerCardCount = Preference.getInt(BaseApplication.getInstance(), "KEY_SPEAKER_CARD_COUNT")
            if (speakerCardCount > 0) {
                content.append(String.format("（还有%d张上麦卡）", speakerCardCount))
            } else {
                if (3 - Preference.getInt(BaseApplication.getInstance(), "speakerFree") > 0) {
                    content.append("（本次免费）")
                } else {
                    content.append("（上麦需要消耗20玫瑰）")
                }
            }
        }
        setEvent(_viewEvents,SingRoomViewEvent.ShowInviteDialog(content.toString()))
    }

    /**
     * The logged-in user goes through the permission request before being seated; anyone else is
     * seated at once.
     */
    private fun speakerOnAction(speakerOn: ActionSpeakerOn) {
        if (speakerOn.user.uid == Preference.getString(BaseApplication.getInstance(), "userId")) {
            requestSpeakerPermission(speakerOn)
        } else {
            setOnTheSpeaker(speakerOn)
        }
    }


    /**接收到下麦的 action 后在这里处理*/
    private fun speakerOffAction(uid: String) {
        clearVideo(uid)
    }

    /** 真正上麦！ 远端渲染视频！*/
    private fun setOnTheSpeaker(speakerOn: ActionSpeakerOn) {
        // Returns early if the user already holds any seat, and shows the repeat warning only when
        // that user is the local one.
        val speaker = roomSpeakerHelper.chatSpeakerList.firstOrNull {
            it.uid == speakerOn.user?.uid
        }
        if (speaker != null) {
            if (speaker.uid == UserManager.getUid()) {
                setEvent(_viewEvents,SingRoomViewEvent.ShowToast("您已经在麦上了，请勿重复上麦"))
            }
            return
        }
        // The push's seat number is moved to list position index + 1.
        roomSpeakerHelper.setChatSpeakerToOther(speakerOn, speakerOn.index + 1)
        if (speakerOn.user.uid == UserManager.getUid()) {
            applied = false
            singRoomAgoraManager.updateLocalRoleInfo(true)
            // For the local user: the applied flag is cleared, the RTC role is switched to
            // speaker, local video is bound to the seat with the uid parsed as an Int, and the
            // apply count is updated.
            singRoomAgoraManager.setupLocalVideo(speakerOn.index + 1, speakerOn.user.uid?.toInt() ?:0)
            roomSpeakerHelper.setApplyCount(speakerOn.user?.speakerType
                ?: "", true)
            setEvent(_viewEvents,SingRoomViewEvent.ChangeApplyCount())
        } else { //单路开启远端渲染
            if (speakerOn.user != null && FormatUtil.isNotEmpty(speakerOn.user.uid)) {
                // For a remote user with a non-empty uid, their incoming streams are turned back
                // on.
                singRoomAgoraManager.muteRemoteData(speakerOn.user.uid.toInt(), false)
            }
        }
        setEvent(_viewEvents,SingRoomViewEvent.ChangeSpeakerUI(speakerOn.index + 1))
        // Only the owner keeps the apply list, so only the owner's copy drops the newly seated
        // user.
        if (roomSpeakerHelper.isOwner) {
            //房主 有申请 从申请列表中移除
            roomSpeakerHelper.applyUserList.firstOrNull { it.uid == speakerOn.user.uid }?.let {
                roomSpeakerHelper.applyUserList.remove(it)
            }
        }
    }

    /** 上麦需要权限 */
    private fun requestSpeakerPermission(speakerOn: ActionSpeakerOn) {
        // The user is seated only in onGranted; if permission is refused, the server-side seat is
        // not shown locally.
        permissionHelper?.request(permissions, PermissionScene.camera_audio, object : PermissionCallback {
            override fun onGranted(strings: Array<String>) {
                setOnTheSpeaker(speakerOn)
            }
        })
    }

    /**
     * isPreDestroy makes repeat calls do nothing until dispatchAttributes runs again. The enter
     * reply is dropped before the socket leave request is sent and the Agora connection is closed.
     */
    fun leaveRoom() {
        if (isPreDestroy) return
        isPreDestroy = true
        enterRoom = null
        RoomSocketHandlerHelper.getInstance().leaveRoomRequest()
        singRoomAgoraManager.disconnect()
    }

    /**
     * 房间的用户下麦了 在这里清流 清除对应uid的视频
     */
    private fun clearVideo(speakerUid: String) {
        // Does nothing if the uid holds no seat. The Agora manager is told whether the departing
        // speaker is the local user and which list position they held.
        val uid = UserManager.getUid()
        roomSpeakerHelper.chatSpeakerList?.firstOrNull { it.uid == speakerUid }?.apply {
            if (uid == speakerUid) {
                singRoomAgoraManager.speakerOffAction(uid, true,roomSpeakerHelper.chatSpeakerList.indexOf(this))
            } else {
                singRoomAgoraManager.speakerOffAction(this.uid, false,roomSpeakerHelper.chatSpeakerList.indexOf(this))
            }
            // If the departing speaker was the current singer, the song is reported finished and
            // playback and player options are stopped before the seat is reset.
            if (speakerUid == songDataHelper?.currentSongBean?.speakerId) {
                checkSpeakerSongFinish()
                singRoomAgoraManager.stopPlaySong()
                singRoomAgoraManager.updateMediaPlayerOptions(false)
            }
            resetSpeaker()
        }
    }

    /**
     * Seat helper cleanup and the version-update event run before this object leaves EventBus;
     * ownerIncome is never changed in this class, so the income log line does not run.
     */
    override fun onCleared() {
        if (roomSpeakerHelper.isOwner && ownerIncome > 3000) {
            //房主收益大于3000
            LogUtils.log(TAG, "onDestroy pushSy -->$ownerIncome")
        }
        roomSpeakerHelper.onCleared()
        if (mIsVersionUpdate) {
            //版本更新
            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE))
        }
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }
}
