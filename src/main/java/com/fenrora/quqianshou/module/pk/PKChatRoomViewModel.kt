/*
 * Turns room socket broadcasts and app-wide EventBus events into one-shot view events for a PK
 * chat room screen, which the screen reads from viewEvents. Both EventBus handlers run on the main
 * thread. They parse JSON bodies with Gson, filter or check them, and post toasts, dialogs or
 * QuitRoom codes through the private LiveEvents. The last EnterRoom payload and a VIP rank
 * baseline are kept between events. The instance registers with EventBus in init and unregisters
 * in onCleared, which also sends the leave-room request.
 */
package com.fenrora.quqianshou.module.pk

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.RoomManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.core.LiveEvents
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.core.setEvent
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend
import com.fenrora.quqianshou.response.socketResponse.ActionKick
import com.fenrora.quqianshou.response.socketResponse.ActionStop
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean
import com.fenrora.quqianshou.response.socketResponse.SkillBean
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.ParseErrorUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PKChatRoomViewModel : ViewModel() {
    private val TAG = "PKChatRoomViewModel"

    /**
     * Public so the screen can use the same presenter instance; this class never calls it.
     */
    val userPresenter = UserPresenter()
    /**
     * Replaced on every EVENT_ROOM_ENTER, even when entry fails. Later onReceiveSkill forbid
     * updates write into it, so the view reads the mute end time and name from here after a
     * ForbidEvent.
     */
    var enterRoom: EnterRoom? = null
    private val _viewEvents = LiveEvents<PKChatRoomViewEvent>()
    val viewEvents = _viewEvents.asLiveData()
    private var rid: String = ""
    private var roomType: String = ""
    /**
     * Baseline for onUpdate: a level-up event is emitted only when a pushed rank is higher than
     * this value.
     */
    private var vipRank: Int = 0
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private var exitTime: Long = 0

    /**
     * Set by onVersionUpdate and only acted on in onCleared.
     */
    private var mIsVersionUpdate = false
    var roomUserHelper: PkChatRoomUserHelper? = null

    init {
        // Registering here means both @Subscribe handlers can fire from construction until
        // onCleared unregisters.
        EventBus.getDefault().register(this)
        // Seeds the rank baseline from the cached user, or 0 when no user is cached.
        vipRank = MemoryModel.getInstance().user?.vipRank ?: 0
        roomUserHelper = PkChatRoomUserHelper(rid, roomType)
    }

    /**
     * Double-press-to-exit with a 2000 ms window. Because exitTime starts at 0, the first press
     * always shows the hint. For example, a press at t stores t; a second press at t+1500 gives
     * 1500 ≤ 2000 and runs finishCall. A press at t+2500 instead shows the hint again and restarts
     * the window.
     */
    fun dispatchBackPressed(finishCall: (() -> Unit)? = null) {
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis()
            ToastUtil.show("再按一次退出")
        } else {
            finishCall?.invoke()
            LogUtils.log(TAG, "onBackPressed() leaveRoom()")
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloMessage.Message) {
        // Routes not listed here are ignored.
        when (message.route) {
            /**
             * route:系统房间维护，踢出房间
             */
            "onSystemRoomOffline" -> {
                _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
            }
            /**
             * 申请好友
             */
            "onApply" -> {
                val friend = Gson().fromJson(
                    message.bodyJson.toString(),
                    ActionApplyFriend::class.java
                )
                // Applies whose giftId is 0 are dropped without any event.
                if (friend.giftId == 0) {
                    return
                }
                // Applies from users on the local blacklist are also dropped silently.
                if (BlackListHelper.isHasBlackList(BaseApplication.getInstance(), friend.applyId)) {
                    return
                }
                _viewEvents.setEvent(PKChatRoomViewEvent.ShowApplyFriendDialog(friend))
            }

            "onStop" -> {
                val stop =
                    Gson().fromJson(message.bodyJson.toString(), ActionStop::class.java)

                // A kickMsg stop quits at once with no toast.
                if (!TextUtils.isEmpty(stop.type) && stop.type == "kickMsg") {
                    LogUtils.log(TAG, "onStop leaveRoom()")
                    _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                } else {
                    // Both branches show a toast and then QuitRoom(1). The time only chooses the
                    // fallback text when msg is empty: a generic stop message, or one that embeds
                    // stop.time as minutes.
                    if (stop.time <= 1) {
                        if (FormatUtil.isNotEmpty(stop.msg)) {

                            _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(stop.msg))

                        } else {
                            _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast("服务器停服"))
                        }
                        _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                    } else {
                        if (FormatUtil.isNotEmpty(stop.msg)) {

                            _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(stop.msg))

                        } else {
                            _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(String.format("为了更好的体验，即将停服维护%s分钟", stop.time)))

                        }

                        _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                    }

                }
            }

            "onReceiveSkill" -> {

                val bean = Gson().fromJson(message.bodyJson.toString(), SkillBean::class.java)

                // The kick flag is checked first, so a skill that both kicks and mutes only kicks.
                if (bean != null) {
                    if (bean.isKickRoom) {
                        _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast("您已被踢出房间"))
                        _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                    } else if (bean.forbidTalkEndTime > 0) {
                        // Safe calls: if no EnterRoom has arrived yet, the mute data is not
                        // stored, but ForbidEvent is still sent.
                        enterRoom?.skillForbidTalkEndTime = bean.forbidTalkEndTime
                        enterRoom?.nickName = bean.nickName
                        _viewEvents.setEvent(PKChatRoomViewEvent.ForbidEvent())
                    }
                }

            }

            "onUpdate" -> {
                val update =
                    Gson().fromJson(message.bodyJson.toString(), ActionUpdate::class.java)

                // Rank changes are ignored while no user is cached.
                if (MemoryModel.getInstance().user != null) {
                    // Example: with a stored 3, a push of 5 emits ShowLevelUpdate(5) and stores 5.
                    // A later push of 5 or 4 emits nothing.
                    if (update.vipRank > vipRank) {
                        vipRank = update.vipRank
                        _viewEvents.setEvent(PKChatRoomViewEvent.ShowLevelUpdate(update.vipRank))
                    }
                }
            }

            /**
             * 版本更新
             */
            "onVersionUpdate" -> {
                mIsVersionUpdate = true
            }
            /**
             * 后台把你踢出房间
             */
            "onKickRoom" -> {

                val kickRoom =
                    Gson().fromJson(message.bodyJson.toString(), ActionKick::class.java)
                // Kick broadcasts for other users are ignored; only a uid equal to the stored
                // "userId" preference quits the room.
                if (kickRoom.uid == Preference.getString(
                        BaseApplication.getInstance(),
                        "userId"
                    )
                ) {
                    _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast("您已被踢出房间"))
                    _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        val message = event.message
        when (event.type) {

            /**
             * 送礼物
             */
            CustomEvent.EVENT_SEND_GIFT_FROM_H5 -> {
                _viewEvents.setEvent(PKChatRoomViewEvent.SendGift(event.content))
            }
            /**
             * 显示Toast
             */
            CustomEvent.EVENT_ERROR_ON_SOCKET -> {
                _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(event.content))
            }
            CustomEvent.EVENT_ROOM_RELOGIN -> {
                LogUtils.log(TAG, "EVENT_ROOM_RE_LOGIN")
                // Passes the current rid and roomType so the view can rebuild the activity for the
                // same room.
                _viewEvents.setEvent(PKChatRoomViewEvent.RestartActivity(rid,roomType))

            }
            /**
             * Socket关闭，重新开启
             */
            CustomEvent.EVENT_RECONNECT_FAILED -> {
                _viewEvents.setEvent(PKChatRoomViewEvent.ReconnectSocket())
            }
            /**
             * 进入房间
             */
            CustomEvent.EVENT_ROOM_ENTER -> {
                // Cleared before parsing, so it is reset even when the entry below is rejected.
                RoomManager.setSocketDisconnectByRoom(false)
                enterRoom =
                    Gson().fromJson(
                        message.bodyJson.toString(),
                        EnterRoom::class.java
                    )

                /**
                 * 判断是否被踢出房间
                 */
                if ((enterRoom?.kickRoomTime ?: 0L) > 0L) {
                    LogUtils.log(
                        TAG,
                        "onData: KickRoom" + enterRoom?.kickRoomTime + " AND " + System.currentTimeMillis()
                    )
                    //被踢出了房间
                    val kickRoomTime = enterRoom?.kickRoomTime
                    if (kickRoomTime != null && kickRoomTime > 0) {
                        // Splits the remaining milliseconds into h/m/s. Example: 3 725 000 ms left
                        // gives 3725 s, so hour 1, minutes (3725−3600)/60 = 2 and seconds
                        // 3725−120−3600 = 5, which prints 1小时2分5秒.
                        val nActionTime = (kickRoomTime - System.currentTimeMillis()) / 1000
                        val hour = nActionTime / 60 / 60
                        val minutes = (nActionTime - hour * 60 * 60) / 60
                        val seconds = (nActionTime - minutes * 60 - hour * 60 * 60)
                        val formatString = String.format(
                            "你被踢出房间，%s小时%s分%s秒后才可进入",
                            hour,
                            minutes,
                            seconds
                        )
                        _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(formatString))
                        _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))

                    }
                } else {
                    //判断是否被踢出房间

                    if (enterRoom?.skillType == "kick") {
                        LogUtils.log(
                            TAG,
                            "onData: KickRoom" + enterRoom?.skillType + " AND " + System.currentTimeMillis()
                        )
                        //被踢出了房间
                        val endTime = enterRoom?.endTime
                        if (endTime != null && endTime > 0) {
                            // Same h/m/s split as above, counted down to endTime.
                            val nActionTime = (endTime - System.currentTimeMillis()) / 1000
                            val hour = nActionTime / 60 / 60
                            val minutes = (nActionTime - hour * 60 * 60) / 60
                            val seconds = (nActionTime - minutes * 60 - hour * 60 * 60)
                            val formatString = String.format(
                                "你被踢出房间，%s小时%s分%s秒后才可进入",
                                hour,
                                minutes,
                                seconds
                            )

                            _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(formatString))
                            _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                        }
                    } else {
                        //判断服务器是否返回错误码
                        if (enterRoom?.error != 0) {
                            _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast(ParseErrorUtil.parseError(enterRoom?.error ?: 0)))
                            _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))

                        } else {
                            if (enterRoom?.ownerInfo == null) {
                                _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast("房间异常，请重试进入！"))
                                _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                            } else {
                                // The error check repeats the outer branch, so in effect only
                                // statusCode decides between entry and the ended-party toast.
                                if (enterRoom?.error == 0 && enterRoom?.statusCode == 0) {
                                    if (enterRoom?.users != null) {
                                        // Fills the online list from the entry snapshot before the
                                        // view gets EnterRoomEvent.
                                        enterRoom?.users?.let {
                                            for (user in it) {
                                                roomUserHelper?.addOnlineListUser(user)
                                            }
                                        }
                                    }
                                    _viewEvents.setEvent(PKChatRoomViewEvent.EnterRoomEvent(enterRoom))

                                } else {
                                    _viewEvents.setEvent(PKChatRoomViewEvent.ShowToast("当前聚会已结束"))
                                    _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(1))
                                }
                            }
                        }
                    }
                }
            }

            /**
             * 退出房间
             */
            CustomEvent.EVENT_ARGO_ROOM_CLOSE -> {
                // Sends leave-room first, then quits with code 2, unlike code 1 used for every
                // other quit here.
                leaveRoom()
                _viewEvents.setEvent(PKChatRoomViewEvent.QuitRoom(2))
            }
            /**
             * PK榜单
             */
            CustomEvent.EVENT_ROOM_TOTAL_RANKS_RESPONSE -> {
                var rankAngel: ReceiveRankAngelBean? = null
                // Payloads of any other type are ignored and no dialog is shown.
                if (event.`object` is ReceiveRankAngelBean) {
                    rankAngel = event.`object` as ReceiveRankAngelBean
                }

                if (rankAngel != null) {
                    _viewEvents.setEvent(PKChatRoomViewEvent.ShowTotalRankDialog(rankAngel))
                }
            }
        }
    }


    /**
     * Sends connector.entryHandler.leaveRoom with an empty JSON object body, and the reply goes to
     * LeaveHandler. Exceptions are only logged at debug level and are not rethrown, so onCleared
     * carries on with its cleanup.
     */
    private fun leaveRoom() {
        try {
            val jsObj = JSONObject()
            LogUtils.log(TAG, "直接调用的leaveRoom()")
            // 发送系统离开房间
            QQSApplication.getClient().request(
                "connector.entryHandler.leaveRoom",
                jsObj.toString(), RoomSocketHandlerHelper.LeaveHandler()
            )
        } catch (e: Exception) {
            Log.d(TAG, "leaveRoom: " + e.message + e.cause)
        }
    }


    override fun onCleared() {

        // The leave request is sent whenever the ViewModel is cleared, whether or not a close
        // event already triggered one.
        leaveRoom()
        if (mIsVersionUpdate) {
            // Posted before unregistering, so the update-state event reaches the bus after this
            // room is torn down.
            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE))
        }
        EventBus.getDefault().unregister(this)
        // Lets the user helper release its own resources after this instance stops receiving
        // events.
        roomUserHelper?.onCleared()
        super.onCleared()
    }
}
