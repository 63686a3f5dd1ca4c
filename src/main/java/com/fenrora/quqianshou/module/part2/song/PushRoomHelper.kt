/*
 * Keeps a room's seat list and online-user list in step with server push messages, and turns those
 * messages into chat entries, popups and bus events for the hosting activity. Lifecycle callbacks
 * drive it: ON_CREATE registers with EventBus and sizes the seat list by room type, and ON_DESTROY
 * unregisters it. Between those two events, onEvent parses each route's JSON body with Gson and
 * either changes the two lists or forwards the result to the activity, PopupHelper or other
 * EventBus subscribers. Seat 0 holds the owner. Server seat indices skip it, so the code adds 1 on
 * the way in and subtracts 1 on the way out. The activity reads the shared lists through the
 * getters and lookup helpers, and requests its own seat with goToSpeaker.
 */
package com.fenrora.quqianshou.module.part2.song

import android.Manifest

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.RequestCallback
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.commonlibrary.bean.OnRemoveMusic
import com.fenrora.commonlibrary.bean.OnSingInviteBean
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.Const
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.base.RtcBaseActivity
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.response.socketResponse.ActionInvite
import com.fenrora.quqianshou.response.socketResponse.ActionKick
import com.fenrora.quqianshou.response.socketResponse.ActionLeave
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg
import com.fenrora.quqianshou.response.socketResponse.ActionRoomDestroy
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.popup.LoverPopupView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Observes the owner's lifecycle. mRoomType selects the seat count in onCreate and is passed to
 * the room-closed popup.
 */
class PushRoomHelper(private val mActivity:RtcBaseActivity,private val mLifecycleOwner: LifecycleOwner,private val mRoomType:Int = 1) : LifecycleObserver{

    private fun addObserver() {
        mLifecycleOwner.lifecycle.addObserver(this)
    }

    private companion object {
        @Deprecated("")
        const val TAG = "PushRoomHelper"

        @Deprecated("")
        const val REMOVE_MUSIC_TYPE_GIVE_UP = "giveup"

        @Deprecated("")
        const val REMOVE_MUSIC_TYPE_TIME_OUT = "timeout"

        @Deprecated("")
        const val REMOVE_MUSIC_TYPE_STARTING = "startSing"

        @Deprecated("")
        const val TYPE_PLAYING_FINISH = "cut"
    }

    /**
     * Holds the lover-apply popup now showing, so a new application can dismiss it before opening
     * its own.
     */
    private var mLoverApplyPopupView:LoverPopupView? = null


    /**
     * One entry per seat, indexed locally: 0 is the owner and 1 onward match server index + 1. The
     * getters return this same list object to callers.
     */
    private val mChatSpeakerList = ArrayList<ChatSpeaker>()
    /**
     * Users in the room, excluding the local user. addUser keeps it free of duplicate uids.
     */
    private val mOnlineUserList = ArrayList<ChatMessage>()
    private val mGson = Gson()

    // registered last so that the lists are ready if ON_CREATE is dispatched right away
    init {
        addObserver()
    }

    /**
     * Clears both lists and rebuilds the seats with fresh ChatSpeaker objects. Any room type not
     * matched below leaves the seat list empty, so every index-guarded update then returns early.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        // The guard stops a second register call if ON_CREATE reaches this object again.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mChatSpeakerList.clear()
        mOnlineUserList.clear()
        when(mRoomType){
            // Each range is inclusive: 0..2 gives 3 seats and 0..10 gives 11. The counts are 3, 3,
            // 7, 6, 8 and 11 by branch.
            Const.ROOM_TYPE_THREE -> {
                for (index in 0..2){
                    val speaker = ChatSpeaker()
                    mChatSpeakerList.add(speaker)
                }
            }
            Const.ROOM_TYPE_EXCLUSIVE -> {
                for (index in 0..2){
                    val speaker = ChatSpeaker()
                    mChatSpeakerList.add(speaker)
                }
            }
            Const.ROOM_TYPE_SEVEN->{
                for (index in 0..6){
                    val speaker = ChatSpeaker()
                    mChatSpeakerList.add(speaker)
                }
            }
            Const.ROOM_TYPE_KTV->{
                for (index in 0..5){
                    val speaker = ChatSpeaker()
                    mChatSpeakerList.add(speaker)
                }
            }
            Const.ROOM_TYPE_AUCTION->{
                for (index in 0..7){
                    val speaker = ChatSpeaker()
                    mChatSpeakerList.add(speaker)
                }
            }
            Const.ROOM_TYPE_SONG->{
                for (index in 0..10){
                    val speaker = ChatSpeaker()
                    mChatSpeakerList.add(speaker)
                }
            }
        }
    }


    /**
     * Runs on the main thread, so every change to the lists here happens on the same thread as the
     * activity's UI reads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: PomeloMessage.Message){
        // The JSON body is turned back into a string so Gson can map it onto the class each route
        // expects.
        val result = message.bodyJson.toString()
        when(message.route){
            "onLeave"->{
                val action = mGson.fromJson(result, ActionLeave::class.java)
                // Both leave and kick end in removeUser, which clears any seat held by that uid
                // and drops the user from the online list.
                if (action?.uid != null){
                    removeUser(action.uid)
                }

            }
            "onKickRoom"->{
                val action = mGson.fromJson(result, ActionKick::class.java)
                if (action?.uid != null){
                    removeUser(action.uid)
                }
            }
            "onRoomTopAvatar"->{
                val action = mGson.fromJson(result, ActionRoomTopAvatar::class.java)
                if (!CommonHelper.isEmpty(action.angelSends)){
                    mActivity.doRoomTopAvatarRank(action.angelSends)
                }
            }
            "onSpeakerOne" -> {
                //上麦
                val action = mGson.fromJson(result, ActionSpeakerOn::class.java)
                // Another user's seat is filled straight from the payload. The local user's own
                // seat waits for the camera and microphone permission result.
                if (action.user.uid == UserManager.getUid()) {
                    requestPermission(action)
                } else {
                    upSpeakerOn(false, action)
                }
            }
            "onUnspeakerOne"->{
                val action = mGson.fromJson(result, ActionSpeakerOff::class.java)
                // Converts the server's zero-based guest index to the local slot. Server index 0
                // clears seat 1, never the owner's seat.
                removeChatSpeakerData(action.index+1)
            }
            "onSpeaker"->{
                //上麦
                val action = mGson.fromJson(result, ActionSpeakerOn::class.java)
                if (action.user.uid == UserManager.getUid()) {
                    requestPermission(action)
                } else {
                    upSpeakerOn(false, action)
                }
            }
            "onRoomDestroy"->{
                //房间关闭
                val action = mGson.fromJson(result, ActionRoomDestroy::class.java)
                PopupHelper.showCloseLivePopupView(mActivity,mRoomType)
            }
            "onAdd"->{
                //普通用户进入房间
                val action = mGson.fromJson(result, ChatMessage::class.java)
                // Users whose speakerHide is "1" or "2" are skipped entirely: no chat line and no
                // entry in the online list.
                if (FormatUtil.isNotEmpty(action.speakerHide) && ("2" == action.speakerHide || "1" == action.speakerHide)){
                    //不显示
                    return
                }
                // Tag 4 marks an entry notice in the chat list. The activity's queue only gets the
                // message when it has an enterId.
                action.messageType = 4
                mActivity.updateChatData(action)
                addUser(action)
                if (FormatUtil.isNotEmpty(action.enterId)) {
                    mActivity.addMessageToQueue(1,action)
                }
            }
            "onMessage" ->{
                //普通公开消息
                val chatMessage = mGson.fromJson(result, ChatMessage::class.java)
                // A showRange of 1 drops the message before it is typed or shown.
                if (chatMessage?.showRange == 1){
                    //不显示
                    return
                }
                // Activity-style types map to 8, "system" maps to 6 and everything else maps to 2.
                // For example, type "tomb" gives 8 and an empty type gives 2.
                if (FormatUtil.isNotEmpty(chatMessage.type) && ("2021NewYear" == chatMessage.type || "goddess" == chatMessage.type
                                || "tomb" == chatMessage.type
                                || "activityUnify" == chatMessage.type)){
                    chatMessage.messageType = 8
                }else if (FormatUtil.isNotEmpty(chatMessage.type) && "system" == chatMessage.type){
                    chatMessage.messageType = 6
                } else {
                    chatMessage.messageType = 2
                }
                mActivity.updateChatData(chatMessage)
            }
            "onGift" ->{
                //收到礼物
                val action = mGson.fromJson(result, ChatMessage::class.java)
                action.messageType = 3
                mActivity.updateGiftInfo(action)

                // Every gift is queued on channel 0. A gift with a luxuryType queues a second
                // entry after it.
                mActivity.addMessageToQueue(0,action)
                try {
                    if (FormatUtil.isNotEmpty(action.luxuryType)){
                        // The second entry has giftId -1 and copies only the sender, receiver,
                        // cost, luxury and replace-index fields. Any exception while building it
                        // is printed and leaves the first entry queued.
                        val action1 = ChatMessage()
                        action1.giftId = -1
                        action1.receiverId = action.receiverId
                        action1.uid = action.uid
                        action1.nickName = action.nickName
                        action1.avatar = action.avatar
                        action1.gender = action.gender
                        action1.receiverName = action.receiverName
                        action1.receiverGender = action.receiverGender
                        action1.receiverAvatar = action.receiverAvatar
                        action1.costAmount = action.costAmount
                        action1.luxuryAndrAnim = action.luxuryAndrAnim
                        action1.luxuryContent = action.luxuryContent
                        action1.luxuryVerb = action.luxuryVerb
                        action1.luxuryType = action.luxuryType
                        action1.luxuryAndrPag = action.luxuryAndrPag

                        action1.replaceTextIndex = action.replaceTextIndex
                        action1.replaceAvatarIndex = action.replaceAvatarIndex
                        mActivity.addMessageToQueue(0,action1)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            "onRequestMusic" ->{
                //点歌成功
                val action = mGson.fromJson(result, MusicBean::class.java)
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_CLICK_ROOM_QUEUE,action))
            }
            "onRemoveMusic" ->{
                //移除歌曲，1、歌曲超时，2、用户放弃演唱，3、开始演唱
                val action = mGson.fromJson(result, OnRemoveMusic::class.java)
                // Timeout and give-up both ask subscribers to switch songs, and "startSing" asks
                // them to load the song. Any other type is ignored.
                when(action.type){

                    REMOVE_MUSIC_TYPE_TIME_OUT -> {
                        //歌曲超时
                        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SWITCH_SONG,action.musicId))
                    }
                    REMOVE_MUSIC_TYPE_GIVE_UP -> {
                        //用户放弃演唱
                        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SWITCH_SONG,action.musicId))
                    }
                    REMOVE_MUSIC_TYPE_STARTING -> {
                        //开始演唱
                        EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_LOAD_MUSIC,action.musicId))
                    }
                }
            }
            /**
             * 邀请演唱
             */
            "onSingInvite" ->{
                val action = mGson.fromJson(result, OnSingInviteBean::class.java)
                // The invite goes out to every subscriber, but only the invited user sees the sing
                // popup.
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_INVITE_SING,action))
                if (UserManager.getUid() == action.uid){
                    PopupHelper.showSingSongPopupView(mActivity,action)
                }
            }
            /**
             * 演唱时间结束
             */
            "onPlayingFinish" ->{
                val action = mGson.fromJson(result, OnRemoveMusic::class.java)
                // Reuses the remove-music payload shape and only its musicId, handled the same way
                // as a timeout.
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_SWITCH_SONG,action.musicId))
            }
            "onInviteGuest" ->{
                val action = mGson.fromJson(result, ActionInvite::class.java)
                PopupHelper.showUpSpeakerPopupView(mActivity,action, mActivity.rtcUserPresenter)
            }
            /*
            * 结缘成功
            * */
            "onLoveBind" ->{
                val action = mGson.fromJson(result, ActionOnBind::class.java)
                // Builds a system-typed (6) chat line locally, since the bind payload carries only
                // names for the text.
                val message = ChatMessage()
                message.messageType = 6
                message.content = String.format("恭喜%s和%s成为平台认证虚拟情侣", action.sendNickName, action.receiveNickName)

                //消息列表
                mActivity.updateChatData(message)
                mActivity.showLoveBindAnim(action)
            }
            "onLoveApply" ->{
                val action = mGson.fromJson(result, ActionQLBindMsg::class.java)
                // Only one apply popup stays on screen: the old one is dismissed and forgotten
                // before the new one is stored.
                if (mLoverApplyPopupView != null && mLoverApplyPopupView?.isShow == true){
                    mLoverApplyPopupView?.dismiss()
                    mLoverApplyPopupView = null
                }
                mLoverApplyPopupView = PopupHelper.showLoveBindApplyPopupView(mActivity,action)

            }
        }
    }

    /**
     * Asks for camera and microphone together. The seat is filled with the local user's own
     * profile only when both are granted; a denial leaves the seat unchanged.
     */
    private fun requestPermission(speakerUpBean: ActionSpeakerOn) {
        PermissionX.init(mActivity)
                .permissions(Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(deniedList, "拒绝此权限可能会让您无法上麦", "确定", "取消")
                }
                .onForwardToSettings { scope, deniedList ->
                    scope.showForwardToSettingsDialog(deniedList, "您需要去'设置'中打开必要的权限，否则将影响您的正常上麦", "确定", "取消")
                }
                .request(RequestCallback { allGranted: Boolean, grantedList: List<String>, deniedList: List<String> ->
                    if (allGranted) {
                        upSpeakerOn(true, speakerUpBean)
                    }
                })
    }

    /**
     * Undoes both registrations so no push message or lifecycle event reaches this helper once the
     * owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mLifecycleOwner.lifecycle.removeObserver(this)

    }

    /**
     * Returns the live list, so callers see later seat changes and any change they make shows up
     * here.
     */
    fun getChatSpeakerList():ArrayList<ChatSpeaker>{
        return mChatSpeakerList
    }

    fun getOnLineUserList():ArrayList<ChatMessage>{
        return mOnlineUserList
    }

    /**
     * Scans from seat 2 up and returns the first seat whose uid is empty, or -1. For a 3-seat room
     * only seat 2 is checked.
     */
    fun getCurEmptyIndex():Int{
        val size = mChatSpeakerList.size
        for (i in 2 until size) {
            if (FormatUtil.isEmpty(mChatSpeakerList[i].uid)) {
                return i
            }
        }
        return -1
    }

    /**
     * Replaces the online list with the given users, applying the same speakerHide filter as the
     * "onAdd" route. A null or empty input leaves the list empty.
     */
    fun initUsers(users:ArrayList<ChatMessage>?){
        mOnlineUserList.clear()
        if (!CommonHelper.isEmpty(users)){
            users!!.forEach {
                if (FormatUtil.isNotEmpty(it.speakerHide) && ("2" == it.speakerHide || "1" == it.speakerHide)){
                    //不显示
                    return@forEach
                }
                addUser(it)
            }
        }
    }

    private fun addUser(addMessage: ChatMessage?) {
        // Skips null input, the local user and any uid already in the list, so each uid appears
        // only once.
        if (addMessage == null || addMessage.uid == UserManager.getUid() || null != isExitUserInRoom(addMessage.uid)){
            return
        }
        mOnlineUserList.add(addMessage)
    }

    private fun removeUser(uid: String?) {
        if (uid == null)return
        // Resets only the first seat holding this uid, including seat 0 if the owner's uid
        // matches.
        for (i in 0 until mChatSpeakerList.size) {
            if (mChatSpeakerList[i].uid == uid) {
                removeChatSpeakerData(i)
                break
            }
        }

        val user = isExitUserInRoom(uid)
        if (null != user){
            mOnlineUserList.remove(user)
        }
    }


    /**
     * The index here is already local. An index past the end of the list is ignored, so a server
     * index beyond this room's seat count does nothing.
     */
    private fun removeChatSpeakerData(index: Int = 0){
        if (index >= mChatSpeakerList.size){
            return
        }
        mChatSpeakerList[index].resetSpeaker()
        mActivity.updateGiftChatSpeaker()
    }

    private fun upSpeakerOn(isMySelf: Boolean = false, speakerUpBean: ActionSpeakerOn) {
        // Adds 1 to move from the server's guest numbering to local seats. For example, server
        // index 2 fills seat 3.
        updateUpSpeaker(isMySelf,speakerUpBean.index + 1, speakerUpBean.user)
    }

    /**
     * 自己上麦
     */
    fun goToSpeaker() {
        // Stops if the user is already seated or no seat is free; both checks show their own
        // toast.
        try {
            if (isExitSpeaker()) return
            var index: Int = havePersonRoomSpeakerIndex()
            if (index == -1) return
            val jsonObject = JSONObject()
            // Pre-decrement turns the local seat back into the server index. For example, free
            // seat 1 is sent as index 0.
            jsonObject.put("index", --index)
            //上麦请求
            QQSApplication.getClient().request("hall.hallHandler.speaker", jsonObject.toString()) { message ->
                mActivity.runOnUiThread {
                    if (null != message) {
                        val response = mGson.fromJson(message.bodyJson.toString(), BaseResponse::class.java)
                        if (response.error != 0) {
                            //接口错误
                            ToastUtil.show(ParseErrorUtil.parseError(response.error))
                        }
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Writes the owner into seat 0 and always marks it muted. A null ownerInfo does nothing.
     */
    fun updateChatSpeakerByOwnerInfo(ownerInfo: EnterRoom.OwnerInfo?){
        ownerInfo?.apply {
            val speaker = mChatSpeakerList[0].apply {
                this.age = ownerInfo.age
                this.gender = ownerInfo.gender
                this.location = ownerInfo.location
                this.isSpeakerMute = true
                this.streamAvatar = ownerInfo.avatar
                this.uid = ownerInfo.uid
                // The stream id is the uid with a fixed suffix, the same form used for every seat.
                this.streamId = ownerInfo.uid + "qqs"
                this.streamName = ownerInfo.nickName
            }
        }
    }

    /**
     * Fills a guest seat from room-entry data and keeps its mute flag. An out-of-range index or a
     * null speaker leaves the list as it was.
     */
    fun updateChatSpeakerOther(index:Int = 1,speaker: EnterRoom.Speaker?){
        if (index >= mChatSpeakerList.size){
            return
        }
        if (speaker != null){
            val speaker = mChatSpeakerList[index].apply {
                this.age = speaker.age
                this.gender = speaker.gender
                this.location = speaker.location
                this.isSpeakerMute = speaker.isMute
                this.streamAvatar = speaker.avatar
                this.uid = speaker.uid
                this.streamId = speaker.uid + "qqs"
                this.streamName = speaker.nickName
            }
        }
    }

    /**
     * For the local user, every field comes from UserManager instead of the payload; only the
     * payload's presence and the index are used. The seat is always set unmuted before the
     * activity is told to refresh.
     */
    private fun updateUpSpeaker(isMySelf: Boolean = false, index:Int = 0, actionSpeakerOn: EnterRoom.Speaker?) {
        if (index >= mChatSpeakerList.size){
            return
        }
        if (actionSpeakerOn != null) {
            val speaker : ChatSpeaker = mChatSpeakerList[index]
            speaker.uid =  if (isMySelf) UserManager.getUid() else actionSpeakerOn.uid
            speaker.streamId = if (isMySelf) UserManager.getUid() + "qqs" else actionSpeakerOn.uid + "qqs"
            speaker.streamName = if (isMySelf) UserManager.getUserName() else actionSpeakerOn.nickName
            speaker.streamAvatar = if (isMySelf) UserManager.getUserAvatar() else actionSpeakerOn.avatar
            speaker.isSpeakerMute = false
            speaker.age = if (isMySelf)UserManager.getUserAge() else actionSpeakerOn.age
            speaker.cdAge = if (isMySelf)UserManager.getUserCdAge() else actionSpeakerOn.cdAge
            speaker.location = if (isMySelf) UserManager.getUserLocation() else actionSpeakerOn.location
            mActivity.updateGiftChatSpeaker()
            mActivity.updateUserRole(speaker.uid)
        }
    }

    /**
     * 自己是否已上麦
     */
    fun isExitSpeaker(): Boolean {
        val size = mChatSpeakerList.size
        for (i in 1 until size) {
            if (FormatUtil.isNotEmpty(mChatSpeakerList[i].uid) && UserManager.getUid() == mChatSpeakerList[i].uid) {
                ToastUtil.show("该用户已在麦上")
                return true
            }
        }
        return false
    }

    /**
     * Returns the first guest seat with an empty streamId, or -1 after a toast. It checks
     * streamId, while getCurEmptyIndex checks uid and starts at seat 2.
     */
    fun havePersonRoomSpeakerIndex(): Int {
        val size = mChatSpeakerList.size
        var index = -1
        for (i in 1 until size) {
            if (FormatUtil.isEmpty(mChatSpeakerList[i].streamId)) {
                index = i
                break
            }
        }
        if (index == -1) {
            ToastUtil.show("麦上有人")
        }
        return index
    }

    /**
     * Linear search that returns the first online user with this uid. It returns null for a null
     * uid or an empty list.
     */
    fun isExitUserInRoom(uid:String?):ChatMessage?{
        if (uid == null || CommonHelper.isEmpty(mOnlineUserList)){
            return null
        }
        mOnlineUserList.forEach {
            if (uid ==it.uid){
                return it
            }
        }
        return null
    }

    /**
     * Linear search of the given queue by id. An empty musicId or queue returns null without
     * scanning.
     */
    fun getMusicBeanInfo(musicQueue:ArrayList<MusicBean> = ArrayList(), musicId:String = ""): MusicBean? {
        if (FormatUtil.isEmpty(musicId) || CommonHelper.isEmpty(musicQueue)){
            return null
        }
        musicQueue.forEach {
            if (it.id == musicId){
                return it
            }
        }
        return null
    }
}
