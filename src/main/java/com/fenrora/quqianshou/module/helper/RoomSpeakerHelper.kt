/*
 * Tracks one live room's speaker slots, its online users and its speaking applications, and
 * decides whether the local user may apply to speak. Socket broadcasts arrive through EventBus on
 * the main thread, and onSocketBroadCast routes them into the add and remove methods. Those
 * methods keep onlineUserList, applyUserList and speakerLeaveList in step and post the list sizes
 * to two LiveData counters. checkApplyCondition reads card, free, share and diamond counters from
 * Preference to choose between applying, sharing, showing a dialog or calling onCharge, and
 * setApplyCount updates those counters afterwards. The constructor registers the instance with
 * EventBus, so onCleared must be called to unregister it.
 */
package com.fenrora.quqianshou.module.helper

import android.Manifest
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData

import com.google.gson.Gson
import com.dorrato.library.PermissionCallback
import com.dorrato.library.PermissionHelper
import com.dorrato.library.util.PermissionScene
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.core.asLiveData
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.helper.StopForbidHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.ActionApply
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.getNotEmpty
import com.fenrora.quqianshou.util.livedata.UnPeekLiveData
import com.fenrora.quqianshou.util.share.ShareHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 直播间连麦辅助类
 */

class RoomSpeakerHelper constructor(
    val context: FragmentActivity,
    val rid: String,
    val roomType: String,
    val speakerCount: Int
) {
    /**
     * Diamond price of one paid application: checkApplyCondition compares the balance against it,
     * setApplyCount deducts it, and getApplyCount shows it.
     */
    private val APPLY_COUNT = 20
    private val TAG: String = "RoomSpeakerHelper"
    /**
     * Both permissions must be granted before requestApplySpeaker sends the apply over the socket.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )
    /**
     * Holds one entry per speaker slot, all created in init. The setChatSpeakerTo methods
     * overwrite entries in place by index and never add, and setChatSpeakerToOwner always writes
     * index 0.
     */
    val chatSpeakerList = ArrayList<ChatSpeaker>()

    //在线列表
    val onlineUserList: ArrayList<ChatMessage> = arrayListOf()

    //申请列表
    val applyUserList: ArrayList<ActionApply> = arrayListOf()
    /**
     * The local user's own online entry, kept apart because addOnlineListUser never puts the local
     * user into onlineUserList.
     */
    private var ownUser: ChatMessage? = null
    /**
     * Set by setChatSpeakerToOwner and read by the nickname, song gift id and in-room lookups.
     */
    var ownerInfo: EnterRoom.OwnerInfo? = null

    //是否已经申请了
    var applied: Boolean = false

    //已经离线的用户
    val speakerLeaveList: ArrayList<String> = arrayListOf()
    /**
     * Receives onlineUserList.size after adds and removals and is exposed read-only as
     * onlineLiveData.
     */
    private val mutableOnlineLiveData = UnPeekLiveData<Int>()
    /**
     * Receives applyUserList.size after each change to the apply list.
     */
    private val mutableApplyLiveData = UnPeekLiveData<Int>()

    val onlineLiveData: LiveData<Int> = mutableOnlineLiveData.asLiveData()
    val applyLiveData: LiveData<Int> = mutableApplyLiveData.asLiveData()
    /**
     * True when the room id equals the stored userId. Only then does addApplySpeaker record
     * applications.
     */
    var isOwner = false

    /**
     * Creates speakerCount empty slots; for example, 4 gives indices 0 to 3, and zero or a
     * negative count leaves the list empty.
     */
    init {
        for (i in speakerCount.downTo(1)) {
            chatSpeakerList.add(ChatSpeaker())
        }
        // From here on, onSocketBroadCast and onEvent receive posts until onCleared unregisters
        // the instance.
        EventBus.getDefault().register(this)
        isOwner = rid.equals(Preference.getString(context, "userId"))

    }

    /**
     * Checks run in order (phone binding, already on a slot, already applied, forbid state), and
     * the first failing check ends the flow. The roomType parameter shadows the property of the
     * same name and is what gets passed on to sharing.
     */
    fun checkApplyCondition(
        roomType: String,
        onRoomSpeakerCallback: OnRoomSpeakerCallback?
    ) {
        val userPresenter = UserPresenter()
        // Without a bound phone, only the bind popup is shown and no request is made.
        if (!DeviceUtil.checkPhoneBind(context)) {
            PopupHelper.showBindPhonePopupView(context, userPresenter)
            return
        }
        val userId = Preference.getString(context, "userId")

        // Looks only at the speaker slots, not at the online or apply lists.
        if (isSpeakerByUid(userId)) {
            ToastUtil.show("已在麦上，无需申请")
            return
        }

        // applied is set by EVENT_APPLY_SEND and cleared by a speaker broadcast naming the local
        // user, so no second request can go out in between.
        if (applied) {
            ToastUtil.show("已发送过申请，无需重复申请")
            return
        }

        // StopForbidHelper decides; on true the flow ends here with no toast from this method.
        if (StopForbidHelper.isStopUpForbid(context)) {
            return
        }


        // Gender value 2 applies at once, without the card, free, share or diamond checks and
        // without the diamond flag.
        if (Preference.getInt(context, "userGender") == 2) {
            requestApplySpeaker(false, userPresenter)
        } else {
            //男士
            //卡次数
            val card = Preference.getInt(context, "KEY_SPEAKER_CARD_COUNT")
            // Any remaining card lets the request go out unflagged; setApplyCount removes the card
            // once the server reports speakerType "card".
            if (card > 0) {
                requestApplySpeaker(false, userPresenter)
            } else {
                val diamondVal = Preference.getInt(context, "diamond")
                // Three free chances minus those used: speakerFree 1 leaves 2, and speakerFree 3
                // or more gives zero or less.
                val free: Int = (3 - Preference.getInt(context, "speakerFree"))
                val shareCount: Int =
                    Preference.getInt(context, "key_speaker_share_count")
                // Shares left equals shares granted minus shares used; for example, 5 granted and
                // 2 used leaves 3.
                val share = shareCount - Preference.getInt(
                    context,
                    "speakerShare"
                )
                // The order of preference is a free chance first, then a share chance, then a paid
                // application.
                if (free > 0) {//免费上麦
                    requestApplySpeaker(false, userPresenter)
                } else if (share > 0) {
                    //判断有免费次数
                    if (diamondVal < APPLY_COUNT) {
                        //钻石数量小于20直接分享
                        val back = chatSpeakerList.find {
                            // Takes the avatar of the first occupied slot with gender 2 and of the
                            // first occupied slot with any other gender. Either one is null when
                            // no such slot exists.
                            it.uid != null && it.gender == 2
                        }
                        var woman = back?.streamAvatar
                        val front = chatSpeakerList.find {
                            it.uid != null && it.gender != 2
                        }
                        var man = front?.streamAvatar
                        // With a balance below the price, the user goes straight to sharing.
                        ShareHelper.shareToMiniWX(context, woman, man, rid, roomType)

                    } else {
                        //显示分享弹框
                        val dialog = AlertDialog.Builder(
                            context,
                            R.style.UserPreferDialogStyle
                        ).create()
                        val layout: View =
                            LayoutInflater.from(context).inflate(R.layout.dialog_apply, null)

                        //取消
                        val mCancel: View = layout.findViewById(R.id.dialog_apply_cancel)
                        val mShareTips =
                            layout.findViewById<TextView>(R.id.tv_share_content)
                        // The dialog text shows the granted share count, shareCount, rather than
                        // the remaining one.
                        mShareTips.text =
                            String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount)
                        val mConfirm = layout.findViewById<View>(R.id.dialog_apply_confirm)
                        val mClose = layout.findViewById<View>(R.id.dialog_apply_close)
                        mClose.setOnClickListener {
                            dialog.dismiss()
                        }
                        // Cancel applies with diamonds instead of sharing. It checks the slots
                        // again because they may have changed while the dialog was open.
                        mCancel.setOnClickListener {
                            val uid = Preference.getString(context, "userId")
                            if (isSpeakerByUid(uid)) {
                                ToastUtil.show("已在麦上，无需申请")
                                dialog.dismiss()
                                return@setOnClickListener
                            }
                            requestApplySpeaker(true, userPresenter)
                            dialog.dismiss()
                        }
                        // Confirm shares, picking the two avatars the same way as the direct share
                        // path.
                        mConfirm.setOnClickListener {
                            val back = chatSpeakerList.find {
                                it.uid != null && it.gender == 2
                            }
                            var woman = back?.streamAvatar
                            val front = chatSpeakerList.find {
                                it.uid != null && it.gender != 2
                            }
                            var man = front?.streamAvatar
                            ShareHelper.shareToMiniWX(context, woman, man, rid, roomType)
                            dialog.dismiss()
                        }
                        // The custom layout is attached before show so the dialog displays it.
                        dialog.setView(layout)
                        dialog.show()

                    }
                } else {
                    // With no free or share chance left, a balance below the price, such as 15
                    // against 20, goes to the caller's onCharge. A null callback means nothing
                    // happens.
                    if (diamondVal < APPLY_COUNT) {
                        //余额不足
                        if (onRoomSpeakerCallback != null) {
                            onRoomSpeakerCallback.onCharge()
                        }
                    } else {
                        // With enough diamonds the request is flagged, so the trace records
                        // "diamond".
                        requestApplySpeaker(true, userPresenter)
                    }
                }
            }
        }

    }

    /**
     * Sends a tracking record first, then asks for camera and audio. The socket apply goes out
     * only from onGranted, so no apply is sent if the permissions are not granted.
     */
    private fun requestApplySpeaker(diamond: Boolean, userPresenter: UserPresenter) {
        // The trace carries the stored gender as text, plus "diamond" only when the diamond flag
        // is set.
        userPresenter.traceAll(
            DeviceUtil.getTrackMap(
                context,
                "1015160000000",
                "直播间页面",
                "申请聊会",
                String.format(
                    "%s",
                    Preference.getInt(context, "userGender")
                ),
                if (diamond) "diamond" else null
            )
        )


        PermissionHelper(context).request(
            permissions,
            PermissionScene.camera_audio,
            object : PermissionCallback {
                override fun onGranted(vararg permission: String?) {
                    // This call does not set applied; that happens only when EVENT_APPLY_SEND
                    // arrives in onEvent.
                    RoomSocketHandlerHelper.getInstance().applySpeaker()

                }
            })
    }

    /**
     * Updates local counters after an application. Type "card" uses one card. Otherwise, only when
     * postApplySpeaker is true and the gender value is 1, it uses a free chance while one is left,
     * else it deducts APPLY_COUNT diamonds.
     */
    fun setApplyCount(speakerType: String?, postApplySpeaker: Boolean) {
        if (!FormatUtil.isEmpty(speakerType) && "card" == speakerType) {
            val cardCount: Int = Preference.getInt(
                BaseApplication.getInstance(),
                "KEY_SPEAKER_CARD_COUNT"
            )
            // Lowers the stored card count by one; for example, 3 cards become 2.
            Preference.saveInt(context, "KEY_SPEAKER_CARD_COUNT", cardCount - 1)


        } else if (postApplySpeaker) {
            if (Preference.getInt(context, "userGender") == 1) {
                //男士
                val speakerFree: Int = (3 - Preference.getInt(context, "speakerFree"))
                // For example, speakerFree 2 leaves 1 free chance and is saved as 3, so the next
                // call takes the diamond branch.
                if (speakerFree > 0) {
                    Preference.saveInt(
                        context,
                        "speakerFree",
                        Preference.getInt(context, "speakerFree") + 1
                    )
                } else {
                    // For example, a balance of 50 becomes 30.
                    Preference.saveInt(
                        context,
                        "diamond",
                        Preference.getInt(context, "diamond") - this.APPLY_COUNT
                    )
                }
            }

        }
    }


    /**
     * Builds the apply button label with the same priority as checkApplyCondition: cards, then
     * free chances, then shares, then the diamond price.
     */
    fun getApplyCount(): String {
        val cardCount: Int = Preference.getInt(
            BaseApplication.getInstance(),
            "KEY_SPEAKER_CARD_COUNT"
        )
        return if (cardCount > 0) {
            // For example, 2 cards give "上麦卡2次".
            String.format("上麦卡%s次", cardCount)
        } else {
            val speakerFree: Int = (3 - Preference.getInt(context, "speakerFree"))
            val shareCount =
                Preference.getInt(context, "key_speaker_share_count")
            val share = shareCount - Preference.getInt(
                context,
                "speakerShare"
            )
            Log.d(TAG, "checkApplyTag leftShareCount: $share")
            if (speakerFree > 0) {
                String.format("免费上麦%s次", speakerFree)
            } else if (share > 0) {
                // For example, 3 left of 5 granted gives "今日免费3/5次".
                String.format("今日免费%s/%s次", share, shareCount)
            } else {
                "玫瑰x$APPLY_COUNT"
            }
        }
    }

    /**
     * Returns "diamond" only for gender value 1 once speakerFree reaches 3, meaning every free
     * chance is used; otherwise it returns null.
     */
    fun getDiamondTag(): String? {
        val diamondTag =
            if (Preference.getInt(
                    context,
                    "userGender"
                ) == 1 && 3 <= Preference.getInt(
                    context,
                    "speakerFree"
                )
            ) "diamond" else null
        return diamondTag
    }

    /**
     * Fills slot 0 with the owner's data and marks it muted. A null owner leaves the fields null
     * and sets gender to 2.
     */
    fun setChatSpeakerToOwner(owner: EnterRoom.OwnerInfo?): ChatSpeaker {
        ownerInfo = owner
        val chatSpeaker = chatSpeakerList[0]
        chatSpeaker.age = owner?.age
        chatSpeaker.gender = owner?.gender ?: 2
        chatSpeaker.location = owner?.location
        chatSpeaker.speakerStatus = 0
        chatSpeaker.isSpeakerMute = true
        chatSpeaker.streamAvatar = owner?.avatar
        chatSpeaker.rankAvatars = owner?.rankAvatars
        chatSpeaker.uid = owner?.uid
        // Every slot's stream id is its uid followed by "qqs", so a stream can be matched back to
        // its slot by uid.
        chatSpeaker.streamId = "${owner?.uid}qqs"
        chatSpeaker.streamName = owner?.nickName
        chatSpeakerList.set(0, chatSpeaker)
        return chatSpeaker
    }

    /**
     * Overwrites the slot at pos with a speaker from the room entry data. pos must lie within the
     * slot list.
     */
    fun setChatSpeakerToOther(speakerData: EnterRoom.Speaker?, pos: Int): ChatSpeaker {
        val chatSpeaker = chatSpeakerList[pos]
        chatSpeaker.age = speakerData?.age
        chatSpeaker.gender = speakerData?.gender ?: 2
        chatSpeaker.location = speakerData?.location
        // Inverts the server value: isMute true gives false, and isMute false or missing gives
        // true.
        chatSpeaker.isSpeakerMute = !(speakerData?.isMute ?: false)
        chatSpeaker.streamAvatar = speakerData?.avatar
        chatSpeaker.speakerType = speakerData?.speakerType ?: ""
        chatSpeaker.rankAvatars = speakerData?.rankAvatars
        chatSpeaker.totalAmount = speakerData?.totalAmount ?: 0

        chatSpeaker.speakerStatus = 0
        chatSpeaker.uid = speakerData?.uid
        chatSpeaker.streamId = ("${speakerData?.uid}qqs")
        chatSpeaker.streamName = speakerData?.nickName
        chatSpeakerList.set(pos, chatSpeaker)
        return chatSpeaker
    }

    /**
     * Fills the slot from a live speaker broadcast. Gender is not set here, so the slot keeps
     * whatever gender it had before.
     */
    fun setChatSpeakerToOther(actionSpeakerOn: ActionSpeakerOn?, pos: Int): ChatSpeaker {
        val chatSpeaker = chatSpeakerList[pos]
        chatSpeaker.uid = actionSpeakerOn?.user?.uid
        chatSpeaker.streamId = ("${actionSpeakerOn?.user?.uid}qqs")
        chatSpeaker.streamName = actionSpeakerOn?.user?.nickName
        chatSpeaker.streamAvatar = actionSpeakerOn?.user?.avatar
        chatSpeaker.age = actionSpeakerOn?.user?.age
        chatSpeaker.speakerType = actionSpeakerOn?.user?.speakerType ?: ""
        chatSpeaker.rankAvatars = actionSpeakerOn?.user?.rankAvatars
        // The total amount is converted with toInt, and a missing value becomes 0.
        chatSpeaker.totalAmount = actionSpeakerOn?.user?.totalAmount?.toInt() ?: 0

        chatSpeaker.speakerStatus = (0)
        chatSpeaker.isSpeakerMute = (true)
        chatSpeaker.cdAge = (actionSpeakerOn?.user?.cdAge)
        chatSpeaker.location = (actionSpeakerOn?.user?.location)
        chatSpeakerList.set(pos, chatSpeaker)
        return chatSpeaker
    }

    /**
     * Fills the slot from the local profile stored in Preference.
     */
    fun setChatSpeakerToMe(pos: Int): ChatSpeaker {
        val chatSpeaker = chatSpeakerList[pos]
        //设置成自己
        chatSpeaker.uid = (Preference.getString(context, "userId"))
        chatSpeaker.streamId = (Preference.getString(
            context,
            "userId"
        ) + "qqs")
        chatSpeaker.streamName = (Preference.getString(context, "userName"))
        chatSpeaker.streamAvatar = (Preference.getString(context, "avatar"))
        chatSpeaker.isSpeakerMute = (true)
        chatSpeaker.speakerStatus = (0)
        chatSpeaker.age = (Preference.getString(context, "age"))
        chatSpeaker.cdAge = (Preference.getString(context, "cdAge"))
        chatSpeaker.location = (Preference.getString(context, "userProvince"))

        chatSpeakerList.set(pos, chatSpeaker)
        return chatSpeaker
    }

    /**
     * The local user goes to ownUser. Any other user is added unless its uid is already listed or
     * speakerHide is "1" or "2". The count is posted even when nothing is added, but not when the
     * hide rule returns early.
     */
    fun addOnlineListUser(bean: ChatMessage) {
        if (bean.uid != Preference.getString(context, "userId")) {
            val checkBean = onlineUserList.find {
                it.uid == bean.uid
            }
            if (checkBean == null) {
                if (!TextUtils.isEmpty(bean.speakerHide)) {
                    if (bean.speakerHide.equals("2") || bean.speakerHide.equals("1")) {
                        //隐身或者上麦人员
                        return
                    }
                }
                onlineUserList.add(bean)
            }
            mutableOnlineLiveData.postValue(onlineUserList.size)
        } else {
            ownUser = bean
        }
        LogUtils.log(TAG, "addOnlineListUser roomSpeakerHelper    => ${this} uid = ${bean.uid} requestSongGiftId = >${bean.requestSongGiftId}")
    }

    /**
     * Only the owner's instance records applications, and a blacklisted uid is dropped. An
     * application counts only if the uid is already in the online list, and at most once per uid.
     */
    fun addApplySpeaker(apply: ActionApply) {
        if (isOwner) {
            //房间主有人连麦申请
            if (BlackListHelper.isHasBlackList(context, apply.uid)) {
                //黑名单中，直接屏蔽，不显示申请在线用户列表中
                return
            }
            for (i in 0 until onlineUserList.size) {
                if (onlineUserList[i].uid.equals(apply.uid)) {
                    // Copies the apply flag onto the online entry so the online list can show it.
                    onlineUserList[i].isSpeakerApply = apply.isSpeakerApply
                    //申请列表
                    val find = applyUserList.find {
                        it.uid == apply.uid
                    }
                    if (find == null) {
                        applyUserList.add(apply)
                    }
                    break
                }
            }
            // Posted for every application that reaches this point, even one for a user not in the
            // online list.
            mutableApplyLiveData.postValue(applyUserList.size)


        }

    }

    /**
     * Removes the first entry with this uid, if any, and posts the count either way.
     */
    fun delApplySpeaker(uid: String) {
        applyUserList.find {
            it.uid == uid
        }?.let {
            applyUserList.remove(it)
        }
        mutableApplyLiveData.postValue(applyUserList.size)
    }

    /**
     * Clears every trace of a departed user: the online list, ownUser, the leave list, their slot
     * and the apply list. Both counts are posted at the end.
     */
    fun removeOnlineListUser(uid: String) {
        onlineUserList.find {
            it.uid == uid
        }?.let {
            onlineUserList.remove(it)
        }
        if (ownUser?.uid == uid) {
            ownUser = null
        }
        if (speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid)
        }
        // The owner's slot is skipped because the room id equals the owner's uid, so it is never
        // reset here.
        chatSpeakerList.find {
            it.uid == uid && it.uid != rid
        }?.let {
            //房主不删除，直接重置
            it.resetSpeaker()
        }

        applyUserList.find {
            it.uid == uid
        }?.let {
            applyUserList.remove(it)
        }
        //申请连麦人数发生了变化
        mutableApplyLiveData.postValue(applyUserList.size)

        //普通用户发生了退出
        mutableOnlineLiveData.postValue(onlineUserList.size)

    }

    /**
     * Runs on the main thread. Each route parses the body JSON with Gson into that route's type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSocketBroadCast(message: PomeloMessage.Message) {
        when (message.route) {
            "onLeave" -> {
                val leaveUser: ActionLeave? =
                    Gson().fromJson(message.bodyJson.toString(), ActionLeave::class.java)
                // A missing uid is ignored.
                if (leaveUser?.uid != null) {
                    removeOnlineListUser(leaveUser.uid)
                }
            }
            "onAdd" -> {
                //有用户进入
                val addUser: ChatMessage =
                    Gson().fromJson(message.bodyJson.toString(), ChatMessage::class.java)
                // Sets messageType to 4 before the user is stored in the list.
                addUser.messageType = 4
                addOnlineListUser(addUser)
            }
            "onSpeakerApply" -> {
                //用户开启连麦
                val addUser: ActionApply =
                    Gson().fromJson(message.bodyJson.toString(), ActionApply::class.java)
                addApplySpeaker(addUser)
            }
            "onSpeakerLeave" -> {
                //用户下麦
                val leaveMic: ActionLeave =
                    Gson().fromJson(message.bodyJson.toString(), ActionLeave::class.java)
                // Remembers who left the mic until an onSpeakerReAdd or a full leave removes the
                // entry.
                speakerLeaveList.add(leaveMic.uid)
            }
            "onSpeakerReAdd" -> {
                //用户重新连麦
                val reAddUser: ActionLeave =
                    Gson().fromJson(message.bodyJson.toString(), ActionLeave::class.java)
                if (speakerLeaveList.contains(reAddUser.uid)) {
                    speakerLeaveList.remove(reAddUser.uid)
                }
            }
            "onSpeaker", "onSpeakerOne" -> {
                val actionSpeakerOn = Gson().fromJson(message.bodyJson.toString(), ActionSpeakerOn::class.java)
                // Only a speaker broadcast for the local user resets applied, which allows a later
                // application.
                if (actionSpeakerOn.user.uid == Preference.getString(
                        BaseApplication.getInstance(),
                        "userId"
                    )
                ) {
                    //确认该邀请是本人, 还原状态
                    applied = false
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        val message = event.message
        when (event.type) {
            // Marks that an application went out, which blocks checkApplyCondition from sending
            // another.
            CustomEvent.EVENT_APPLY_SEND -> {
                applied = true
            }
        }
    }

    /**
     * EventBus holds registered subscribers, so this must run when the room closes or the helper
     * and its activity stay referenced.
     */
    fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by checkApplyCondition when the balance is too low for a paid application.
     */
    interface OnRoomSpeakerCallback {
        fun onCharge()
    }


    /**
     * Stores the song gift id on the first matching online entry, on the owner info and on
     * ownUser, then posts EVENT_ORDER_PRICE_CODE with the message.
     */
    fun updateKtvSongGitId(ktvMsg: ChatMessage) {
        for (user in onlineUserList) {
            if (user.uid == ktvMsg.uid) {
                user.requestSongGiftId = ktvMsg.requestSongGiftId
                break
            }
        }
        if (ownerInfo?.uid == ktvMsg.uid) {
            ownerInfo?.requestSongGiftId = ktvMsg.requestSongGiftId
        }
        if (ownUser?.uid == ktvMsg.uid) {
            ownUser?.requestSongGiftId = ktvMsg.requestSongGiftId
        }
        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ORDER_PRICE_CODE, ktvMsg))
        LogUtils.log(TAG, "updateKtvSongGitId roomSpeakerHelper    => ${this} uid = ${ktvMsg.uid} containUid = >${ containUid(ktvMsg.uid) }")

    }
    /**
     * Later sources win: the online entry first, then the owner info, then ownUser, with -1 when
     * none match. A null id in a later source keeps the earlier value; for example, an online
     * value of 7 with an owner value of null returns 7.
     */
    fun getRequestSongGiftId(uid:String?):Int{
        val bean = onlineUserList.find {
            it.uid == uid
        }
        var requestSongGiftId = bean?.requestSongGiftId ?: -1
        if (ownerInfo?.uid == uid) {
            requestSongGiftId = ownerInfo?.requestSongGiftId ?: requestSongGiftId
        }
        if (ownUser?.uid == uid) {
            requestSongGiftId = ownUser?.requestSongGiftId ?: requestSongGiftId
        }
        LogUtils.log(TAG, " roomSpeakerHelper    => ${this} uid = ${uid} containUid = >${ containUid(uid) }")
        return requestSongGiftId
    }
    /**
     * Used only for the log lines.
     */
    private fun containUid(uid: String?): Boolean {
        val bean = onlineUserList.find {
            it.uid == uid
        }
        return bean != null
    }

    /**
     * Prefers a non-empty nickname from the online list, then the owner's nickname, then the local
     * user's.
     */
    fun getNickNameByUid(uid: String?): String? {
        val bean = onlineUserList.find {
            it.uid == uid
        }
        if (bean?.nickName != null && bean.nickName.getNotEmpty()) return bean.nickName
        if (uid == ownerInfo?.uid) return ownerInfo?.nickName
        if (uid == ownUser?.uid) return ownUser?.nickName
        return null
    }

    /**
     * Slots with an empty uid are skipped, so an empty slot never matches.
     */
    fun isSpeakerByUid(curUid: String): Boolean {
        if (chatSpeakerList.size == 0) {
            return false
        }

        for (i in 0 until chatSpeakerList.size) {
            if (FormatUtil.isNotEmpty(chatSpeakerList[i].uid)) {
                if (curUid == chatSpeakerList[i].uid) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True for the owner, for the uid UserManager reports, or for any uid in the online list.
     */
    fun isInRoomByUid(chatSpeaker: ChatSpeaker): Boolean {
        if (TextUtils.equals(chatSpeaker.uid, ownerInfo?.uid)) {
            return true
        }
        if (TextUtils.equals(chatSpeaker.uid, UserManager.getUid())) {
            return true
        }
        return onlineUserList.find {
            chatSpeaker.uid == it.uid
        } != null
    }

}
