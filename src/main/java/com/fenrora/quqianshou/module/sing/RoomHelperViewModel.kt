/*
 * Creates the helpers that drive a sing room, links them to each other and to the hosting
 * activity, and forwards user actions and bus events to them. initRoomHelpers builds each helper
 * and registers it through addRoomHelper. addRoomHelper also watches the helper's action events
 * and routes each one, by its type string, to another helper or to the ordered-song dialog. A
 * room-enter event from EventBus is parsed once and passed to every registered helper in
 * registration order. Until initRoomHelpers has run, the helper fields are null, and clicks or
 * events that need them do nothing.
 */
package com.fenrora.quqianshou.module.sing

import android.text.TextUtils
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import com.tencent.bugly.crashreport.CrashReport
import com.fenrora.commonlibrary.bean.SongBean
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.song.dialog.OrderSeatSongDialog
import com.fenrora.quqianshou.song.dialog.RoomOrderedSongDialog
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.LevelConfigManager
import com.fenrora.quqianshou.util.helper.BaseRoomHelper
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper
import com.fenrora.quqianshou.util.helper.LoveBindHelper
import com.fenrora.quqianshou.util.helper.MsgActionEvent
import com.fenrora.quqianshou.util.helper.OnItemClickListener
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper
import com.fenrora.quqianshou.util.helper.RoomEnterEffectHelper
import com.fenrora.quqianshou.util.helper.RoomHeadTopHelper
import com.fenrora.quqianshou.util.helper.RoomKtvGiftHelper
import com.fenrora.quqianshou.util.helper.RoomMsgHelper
import com.fenrora.quqianshou.util.helper.SeatStatusListener
import com.fenrora.quqianshou.util.helper.SongDataHelper
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper
import com.fenrora.quqianshou.util.share.ShareHelper
import com.fenrora.quqianshou.widget.IRoomInputViewInterf
import com.fenrora.quqianshou.widget.RoomInputView
import com.fenrora.quqianshou.widget.gift.CombonHelper
import java.lang.ref.SoftReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is held through a SoftReference, so every method calls get() again and skips the
 * work that needs the activity when it returns null. The instance registers with EventBus as soon
 * as it is built and unregisters in onCleared.
 */
class RoomHelperViewModel(
    private val softContext: SoftReference<AppCompatActivity?>,
    val rid: String?,
    val mRoomType: String?
) : ViewModel() {
    /**
     * The order of this list sets the order in which helpers receive enterRoom. With one
     * initRoomHelpers call that order is song data, love bind, user profile, gift, enter effect,
     * message, active reward, head top, live end, prize, world message.
     */
    val roomHelpers = mutableListOf<BaseRoomHelper>()
    /**
     * This is the only helper that initRoomHelpers creates at most once, because of the null guard
     * there. The other helper fields are replaced on every call.
     */
    var liveEndRoomHelper: LiveRoomEndHelper? = null

    var roomHeadTopHelper: RoomHeadTopHelper? = null
    var roomMsgHelper: RoomMsgHelper? = null
    var roomGiftHelper: RoomKtvGiftHelper? = null
    var roomEnterEffectHelper: RoomEnterEffectHelper? = null
    private var songDataHelper: SongDataHelper? = null
    var userProfileDialogHelper: UserProfileDialogHelper? = null
    private var roomActiveHelper: RoomActiveRewardHelper? = null
    /**
     * A single dialog instance is reused across opens, so its shown state can be checked before it
     * is opened again or refreshed.
     */
    private var orderedSongDialog: RoomOrderedSongDialog? = null
    /**
     * Set by initRoomHelpers. The red-rain share reads it, and before initRoomHelpers has run both
     * avatar URLs there come out null.
     */
    private var cuRViewModel: SingRoomViewModel? = null

    /**
     * The contains check stops the same helper from being registered twice. The room type is
     * copied onto the helper before it is added. If the activity is already gone, the helper is
     * still added to the list, but its action events are never observed or routed.
     */
    private fun addRoomHelper(helper: BaseRoomHelper) {
        if (!roomHelpers.contains(helper)) {
            helper.roomType = mRoomType
            val activity = softContext.get()
            if (activity != null) {
                // Dispatch helper action events to the matching helper
                helper.actionEvent.observe(activity) { event: MsgActionEvent ->
                    if (TextUtils.equals(event.type, "enter_angle_effect_type")) {
                        // Each branch checks its target helper for null and drops the event when
                        // that helper has not been created yet.
                        if (roomEnterEffectHelper != null) {
                            roomEnterEffectHelper!!.addAngelToList(event.giftMsg)
                        }
                    } else if (TextUtils.equals(event.type, "danmu_type")) {
                        if (roomMsgHelper != null) {
                            roomMsgHelper!!.sendMsg(event.giftMsg)
                        }
                    } else if (TextUtils.equals(event.type, "pay_charge_type")) {
                        if (userProfileDialogHelper != null) {
                            userProfileDialogHelper!!.reChargeAction(109)
                        }
                    } else if (TextUtils.equals(
                            event.type,
                            "user_detail_response_type"
                        )
                    ) {
                        if (event.userDetail != null && roomGiftHelper != null) {
                            roomGiftHelper!!.parseGiftUserInfo(event.userDetail)
                        }
                    } else if (TextUtils.equals(
                            event.type,
                            "notify_refresh_waiting_song_type"
                        )
                    ) {
                        // This only refreshes the dialog when it is showing. A closed dialog gets
                        // fresh data the next time onInsertClick opens it.
                        updateOrderedDialogView()
                    }
                }
            }
            roomHelpers.add(helper)
        }
    }

    /**
     * The construction order matters because later helpers take earlier ones as constructor
     * arguments: roomMsgHelper goes into the profile helper, and the profile helper goes into the
     * gift and head-top helpers. roomMsgHelper is still added to the list only after the
     * enter-effect helper.
     */
    fun initRoomHelpers(
        viewModel: SingRoomViewModel,
        mEffectAnimHelper: EffectAnimHelper?,
        mEnterBannerAnimHelper: EffectAnimHelper?,
        roomInputView: RoomInputView?,
        songDataHelper: SongDataHelper?
    ) {
        cuRViewModel = viewModel
        this.songDataHelper = songDataHelper
        if (songDataHelper != null) {
            addRoomHelper(songDataHelper)
        }
        // The lambda reads userProfileDialogHelper when it is called, not now. On the first call
        // of initRoomHelpers the field is still null here and is assigned a few lines below.
        addRoomHelper(LoveBindHelper(softContext.get(), rid, mEffectAnimHelper) { s: String? ->
            userProfileDialogHelper?.getUserDetail(
                s,
                false
            )
        })
        roomMsgHelper = RoomMsgHelper(softContext.get(), rid)
        userProfileDialogHelper = UserProfileDialogHelper(
            softContext.get(),
            rid,
            roomMsgHelper,
            roomInputView as IRoomInputViewInterf?
        ).also { addRoomHelper(it) }
        roomGiftHelper = RoomKtvGiftHelper(
            softContext.get(),
            mEffectAnimHelper,
            rid,
            userProfileDialogHelper
        ).also { addRoomHelper(it) }
        // Every method reads viewModel's speaker list at call time, so seat changes are seen
        // without setting the listener again.
        roomGiftHelper?.setSeatStatusListener(object : SeatStatusListener {
            override fun isOnSeat(uid: String?): Boolean {
                return CommonHelper.isSpeakerByUid(uid, viewModel.roomSpeakerHelper.chatSpeakerList)
            }

            override fun getSeatList(): MutableList<ChatSpeaker> {
                return viewModel.roomSpeakerHelper.chatSpeakerList
            }

            override fun getChooseUid(index: Int): String? {
                // An index past the end gives null. For example, with 8 seats, index 8 fails the
                // check 8 > 7 and returns null, while index 3 returns that seat's uid.
                return if (index > viewModel.roomSpeakerHelper.chatSpeakerList.size - 1) null else viewModel.roomSpeakerHelper.chatSpeakerList[index].uid
            }
        })
        roomEnterEffectHelper = RoomEnterEffectHelper(
            softContext.get(),
            mEffectAnimHelper,
            mEnterBannerAnimHelper,
            rid
        ).also { addRoomHelper(it) }
        roomMsgHelper?.let { addRoomHelper(it) }
        roomActiveHelper = RoomActiveRewardHelper(softContext.get(), rid, mRoomType).also { addRoomHelper(it) }
        roomMsgHelper?.itemClickListener = object : OnItemClickListener {
            override fun getMainPage(uid: String?, type: Int) {
                if (userProfileDialogHelper != null) {
                    userProfileDialogHelper!!.getUserDetail(uid, true)
                }
            }

            override fun onItemKtvWheatClick() {
                onInsertClick()
            }

            override fun showOrderSeat(uid: String?) {
                showOrderSeatDialog()
            }

            override fun showGiftBox(uid: String?) {
                if (userProfileDialogHelper != null) {
                    userProfileDialogHelper!!.getUserDetail(uid, false)
                }
            }

            // Left is the avatar of the first seated user with a non-null uid and gender 2. Right
            // is the first seated user with a non-null uid and any other gender. If no seat
            // matches, that URL is null. A null shareId becomes 1000, and any exception is
            // reported to Bugly instead of crashing.
            override fun share(shareId: Int?, time: Long) {
                try {
                    val leftUrl =
                        viewModel.roomSpeakerHelper.chatSpeakerList.stream().filter { it: ChatSpeaker ->
                            if (it.uid != null) it.gender == 2 else false
                        }.findFirst().orElse(null)?.streamAvatar
                    val rightUrl =
                        viewModel.roomSpeakerHelper.chatSpeakerList.stream().filter { it: ChatSpeaker ->
                            if (it.uid != null) it.gender != 2 else false
                        }.findFirst().orElse(null)?.streamAvatar

                    ShareHelper.shareToMiniWX(
                        softContext.get(),
                        leftUrl,
                        rightUrl,
                        rid,
                        mRoomType,
                        shareId ?: 1000, time, true
                    )
                } catch (e: Exception) {
                    CrashReport.postCatchedException(e)
                }
            }
        }
        // songDataHelper may be null here, because the parameter is passed through as given.
        roomHeadTopHelper = RoomHeadTopHelper(
            softContext.get(),
            rid,
            userProfileDialogHelper,
            songDataHelper,
            roomInputView,
            mEffectAnimHelper
        ).also { addRoomHelper(it) }
        val activity = softContext.get()
        if (activity != null) {
            // If the activity is missing, none of the helpers below are created or registered.
            if (liveEndRoomHelper == null) {
                liveEndRoomHelper = LiveRoomEndHelper(activity, rid, false).also { addRoomHelper(it) }
            }
            addRoomHelper(LiveRoomPrizeHelper(softContext.get(), rid))
            addRoomHelper(PKChatRoomWorldMessageHelper(softContext.get(), rid))
        }
    }

    /**
     * Must be called after initRoomHelpers. Before that, roomHeadTopHelper is null and this call
     * does nothing.
     */
    fun initObserverHelper() {
        if (roomHeadTopHelper != null) {
            roomHeadTopHelper!!.observer()
        }
    }

    /**
     * Only the start of a gesture (ACTION_DOWN) triggers the owner check, so moves and ups in the
     * same touch do not repeat it.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if(roomMsgHelper != null) roomMsgHelper!!.checkOwnerExist()
        }
    }

    /**
     * Delivered on the main thread because the init block registers this instance with EventBus. A
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        if (event == null) {
            return
        }
        when (event.type) {
            CustomEvent.EVENT_ROOM_ENTER -> {
                // The message body is parsed once, and the same EnterRoom object goes to every
                // helper and is also stored in CombonHelper's static field.
                val room = JsonUtil.fromJson(
                    event.message.bodyJson.toString(),
                    EnterRoom::class.java
                )
                for (helper in roomHelpers) {
                    helper.enterRoom(room)
                }
                CombonHelper.enterRoom = room
            }

            CustomEvent.EVENT_RED_RAIN_INVITE -> try {
                // This uses the same left/right avatar choice as share in initRoomHelpers, but
                // reads it through cuRViewModel with safe calls. Any exception is reported to
                // Bugly.
                val leftUrl = cuRViewModel?.roomSpeakerHelper?.chatSpeakerList?.stream()?.filter { it: ChatSpeaker? ->
                    if (it!!.uid != null) it.gender == 2 else false
                }?.findFirst()?.orElse(null)?.streamAvatar
                val rightUrl =cuRViewModel?.roomSpeakerHelper?.chatSpeakerList?.stream()?.filter { it: ChatSpeaker? ->
                    if (it!!.uid != null) it.gender != 2 else false
                }?.findFirst()?.orElse(null)?.streamAvatar

                ShareHelper.shareToMiniWX2(
                    softContext.get(),
                    leftUrl,
                    rightUrl,
                    UserPresenter(),
                    rid,
                    mRoomType,
                    "k歌房"
                )
            }catch (e: Exception) {
                CrashReport.postCatchedException(e)
            }
        }
    }

    fun onOrderSongClick(chatSpeaker: ChatSpeaker?) {
        // Calls made within 500 ms under the "order_seat_dialog" key are ignored, so a fast double
        // tap opens only one dialog.
        if (EventUtil.isFastClick("order_seat_dialog", 500)) {
            return
        }
        val activity = softContext.get()
        if (activity != null) {
            activity.showDialogFragment(OrderSeatSongDialog().setData(chatSpeaker))
        }
    }

    /**
     * Returns early while the cached dialog is showing, so it is never shown twice. Each open
     * reloads the queue, current song, cut-line gift and diamond values from songDataHelper. If
     * songDataHelper is null, the data from the last open is kept. The listener is replaced on
     * every open.
     */
    fun onInsertClick(chatSpeaker: ChatSpeaker? = null) {
        if (orderedSongDialog != null && orderedSongDialog!!.isShow) {
            return
        }
        if (orderedSongDialog == null) {
            orderedSongDialog = RoomOrderedSongDialog()
        }
        if (songDataHelper != null) {
            orderedSongDialog?.setData(
                userProfileDialogHelper?.isOwner,
                songDataHelper!!.musicQueue,
                songDataHelper!!.currentSongBean,
                songDataHelper!!.cutLineGiftId,
                songDataHelper!!.roomCutLineDiamond
            )
        }
        orderedSongDialog?.orderedSongListener = object :
            RoomOrderedSongDialog.OrderedSongListener {
            override fun showProfileDialog(uid: String?) {
                if (userProfileDialogHelper != null) {
                    userProfileDialogHelper!!.getUserDetail(uid, true)
                }
            }

            override fun onReward(uid: String?) {
                if (userProfileDialogHelper != null) {
                    userProfileDialogHelper!!.getUserDetail(uid, false)
                }
            }

            override fun onJumpPrice(item: SongBean?, cutLineDiamond: Long) {
                // The interface's default behaviour runs first, and then the gift box opens for
                // the song's id and speaker with the given cut-line diamond amount.
                super.onJumpPrice(item, cutLineDiamond)
                if (roomGiftHelper != null) {
                    roomGiftHelper!!.showGiftBoxDialog(
                        item?.id,
                        item?.speakerId,
                        cutLineDiamond
                    )
                }
            }
        }
        val activity = softContext.get()
        if (activity != null) {
            activity.showDialogFragment(orderedSongDialog!!)
        }
    }

    /**
     * Called when a "notify_refresh_waiting_song_type" action event arrives. It reloads the same
     * data that onInsertClick sets when opening the dialog.
     */
    private fun updateOrderedDialogView() {
        if (orderedSongDialog != null && orderedSongDialog!!.isShow) {
            if (songDataHelper != null) {
                orderedSongDialog?.setData(
                    userProfileDialogHelper?.isOwner,
                    songDataHelper!!.musicQueue,
                    songDataHelper!!.currentSongBean,
                    songDataHelper!!.cutLineGiftId,
                    songDataHelper!!.roomCutLineDiamond
                )
            }
        }
    }

    /**
     * Forwards the call to the profile helper with these defaults, and does nothing before
     * initRoomHelpers has created that helper.
     */
    fun showProfileDialog(
        uid: String?,
        isUserInfo: Boolean = true,
        isOnSpeaker: Boolean = false,
        isSpeakerMute: Boolean = false
    ) {
        if (userProfileDialogHelper != null) {
            userProfileDialogHelper!!.getUserDetail(
                uid,
                isUserInfo,
                isOnSpeaker,
                isSpeakerMute
            )
        }
    }

    /**
     * Always passes a null speaker and goes through the same 500 ms debounce as onOrderSongClick.
     */
    fun showOrderSeatDialog() {
        onOrderSongClick(null)
    }

    /**
     * Unregistering here stops EventBus from holding on to the cleared ViewModel and delivering
     * events to it.
     */
    override fun onCleared() {
        super.onCleared()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        //每次关闭房间，保存等级配置到本地
        LevelConfigManager.getInstance().saveToLocal()
    }

    /**
     * The isRegistered check matters because EventBus throws when the same subscriber registers
     * twice. This block runs after the property initializers above, so the helper fields are
     * already in place when events arrive.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
