/*
 * Runs a song room screen on top of the RTC base activity: it enters the room over the long
 * connection, builds the chat, header and speaker views from the EnterRoom reply, and joins the
 * RTC and RTM channels. Song requests arrive as EventBus events that keep a local queue in
 * mMusicQueue. Loading a song preloads it through mMcc. The preload callback opens it in
 * mMusicPlayer and requests lyrics, and once opening completes a polling loop feeds positions to
 * the LrcView and to other listeners. mUpdateTimeToken is shared by that loop, the player
 * callbacks and onDestroy, and raising it ends any running loop. Gift flow goes from the main-page
 * success callback to the gift box, then back through onResult into the chat.
 */
package com.fenrora.quqianshou.module.part2.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.OnLazyClickListener
import com.google.gson.Gson
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.bean.MusicBean
import com.fenrora.commonlibrary.bean.OnSingInviteBean
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.RoomManager
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ZYThreadPools
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.ChatMessageNewAdapter
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.base.RtcBaseActivity
import com.fenrora.quqianshou.handler.OnItemChildClickHandler
import com.fenrora.quqianshou.handler.OnLongConnectResultListener
import com.fenrora.quqianshou.handler.OnResultCommonListener
import com.fenrora.quqianshou.handler.OnSendGiftResultListener
import com.fenrora.quqianshou.helper.PopupHelper
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.part2.song.PushRoomHelper
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.net.LongConnectHelper
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.widget.EnterView
import com.fenrora.quqianshou.widget.FadingEdgeTopRecyclerView
import com.fenrora.quqianshou.widget.GiftBoxLayout
import com.fenrora.quqianshou.widget.KeyboardLayout
import com.fenrora.quqianshou.widget.song.SingleSongBottomPopupLayout
import com.fenrora.quqianshou.widget.song.SingleSongCenterView
import com.fenrora.quqianshou.widget.song.SingleSongControlLayout
import com.fenrora.quqianshou.widget.song.SingleSongPersonLayout
import com.fenrora.quqianshou.widget.song.SongBottomLayout
import com.fenrora.quqianshou.widget.song.SongHeadLayout
import io.agora.lyrics_view.LrcView
import io.agora.mediaplayer.IMediaPlayerObserver
import io.agora.mediaplayer.data.PlayerUpdatedInfo
import io.agora.mediaplayer.data.SrcInfo
import io.agora.musiccontentcenter.IMusicContentCenterEventHandler
import io.agora.musiccontentcenter.Music
import io.agora.musiccontentcenter.MusicChartInfo
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Besides the base RTC callbacks, it receives music content center results, gift send results,
 * media player state and lyric seek callbacks. Many of these overrides are deliberately left
 * empty.
 */
class SingleSongRoomActivity : RtcBaseActivity(), OnLazyClickListener, IMusicContentCenterEventHandler,
    OnSendGiftResultListener, IMediaPlayerObserver, LrcView.OnLyricsSeekListener {

    /**
     * Holds the intent extra keys and the popup type codes that onEvent and onLazyClick hand to
     * SingleSongBottomPopupLayout.showBottomPopupByType.
     */
    companion object {
        private const val PARAMS_IMAGE_URL_BG = "PARAMS_IMAGE_URL_BG"
        private const val PARAMS_CUR_RID = "PARAMS_CUR_RID" //进入房间的id
        const val TYPE_SHOW_ONLINE = 1001
        const val TYPE_SHOW_CLICK_SONG = 1000
        const val TYPE_SHOW_SOUND_EFFECT = 1002

        @JvmStatic
        fun start(context: Context, imageUrlBg: String?, rid: String) {
            val starter = Intent(context, SingleSongRoomActivity::class.java).apply {
                putExtra(PARAMS_IMAGE_URL_BG, imageUrlBg)
                putExtra(PARAMS_CUR_RID, rid)
            }
            context.startActivity(starter)
        }
    }

    /**
     * Owns the speaker list and the music lookup by id used throughout this screen. It is built
     * with the same 8 that initRoom passes to enterRoom and initSingRtcJoinChannel.
     */
    private val mPushRoomHelper = PushRoomHelper(this, this, 8)
    private var mImageUrlBg: String? = null
    private lateinit var mAdapter: ChatMessageNewAdapter
    /**
     * Starts as "" but parseIntent replaces it with the extra, which becomes null when the extra
     * is absent.
     */
    private var mRid: String? = ""
    /**
     * Stays null until the enter reply is parsed. finishRoom uses null to choose the plain exit
     * path.
     */
    private var mEnterRoom: EnterRoom? = null
    private val mGson = Gson()
    /**
     * Local request queue in arrival order. It is created in initView, cleared in initRoomView,
     * appended by EVENT_CLICK_ROOM_QUEUE and shrunk by EVENT_SWITCH_SONG. The same list instance
     * is handed to the bottom popup and control layouts.
     */
    private lateinit var mMusicQueue: ArrayList<MusicBean>
    /**
     * Last receiver loaded for a gift. onResult falls back to it when the send result carries no
     * speaker.
     */
    private var mReceiverResponse: MainPageResponse? = null
    /**
     * Set only by a successful preload. While it is 0, startUpdateTime sends an empty song code in
     * sync messages.
     */
    private var mSongCode: Long = 0
    /**
     * The song last chosen by EVENT_LOAD_MUSIC. Playback completion reads it to decide whether
     * this user reports the song as finished.
     */
    private var mPlayMusicBean: MusicBean? = null
    /**
     * Generation counter for the progress loop. It is volatile because a pool thread reads it. For
     * example, if a loop captured 3 and playback completion raises the counter to 4, the loop
     * stops at its next check and drops any UI update still queued.
     */
    @Volatile
    private var mUpdateTimeToken = 0

    /**
     * Ignores the requested value and always passes false to the base.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun parseIntent() {
        mImageUrlBg = intent.getStringExtra(PARAMS_IMAGE_URL_BG)
        mRid = intent.getStringExtra(PARAMS_CUR_RID)
    }

    override fun layoutResId(): Int {
        return R.layout.activity_single_song_room
    }

    override fun initView() {
        // The guard avoids registering twice if initView runs again while this instance is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        //监听键盘的事件
        var isKeyBoardShow = false
        val dp60 = resources.getDimension(R.dimen.dp_60) //底部高度
        //获取到布局参数对象
        val params =
            findViewById<SongBottomLayout>(R.id.cl_songBottom_container).layoutParams as ConstraintLayout.LayoutParams
        // The listener reacts only when the shown state actually changes. For example, if dp_60
        // resolves to 180 px and the keyboard is 800 px, the bottom container becomes 980 px tall
        // while the keyboard is shown, then goes back to 180 px. The params object is reassigned
        // below so the new height is laid out.
        findViewById<KeyboardLayout>(R.id.keyboardLayout).setKeyboardListener { isShow, keyboardHeight ->
            if (isKeyBoardShow != isShow) {
                isKeyBoardShow = isShow
                if (isShow) {//键盘展示
                    // The float sum is truncated by toInt, so 980.7 px becomes 980.
                    params.height = (dp60 + keyboardHeight).toInt()
                    findViewById<SongBottomLayout>(R.id.cl_songBottom_container).showAndHideInput(false)
                } else {
                    params.height = dp60.toInt()
                    findViewById<SongBottomLayout>(R.id.cl_songBottom_container).showAndHideInput(true)
                }
                //设置布局参数到你所期望改变大小的控件
                findViewById<SongBottomLayout>(R.id.cl_songBottom_container).layoutParams = params
            }
        }

        initGiftData()
        initPagView()

        // The queue must exist before the enter reply reaches initRoomView, which clears and binds
        // it.
        mMusicQueue = arrayListOf()
        val list = arrayListOf<ChatMessage>()

        findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).setLifecycleObserver(
            this, this
        )
        // Ownership here is judged from the intent room id, before any enter reply exists.
        findViewById<SingleSongControlLayout>(R.id.ll_singleSong_controlContainer).bindClickListener(
            isHomeOwner(mRid), this
        )

        findViewById<FadingEdgeTopRecyclerView>(R.id.rv_singleSong_message).layoutManager =
            LinearLayoutManager(this)
        // Tapping an item with an empty uid does nothing. Otherwise the main page is requested
        // with GET_MAIN_PAGE_DIALOG; success here handles only the gift type itself and passes
        // everything to the base first.
        mAdapter = ChatMessageNewAdapter(this, list, object : OnItemChildClickHandler {
            override fun onItemClick(position: Int, uid: String) {
                // 头像跳转处理
                if (FormatUtil.isEmpty(uid)) {
                    return
                }
                getUserPresenter().getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG)
            }
        })
        findViewById<FadingEdgeTopRecyclerView>(R.id.rv_singleSong_message).adapter = mAdapter
        bindRecyclerViewAndAdapter(
            mAdapter, findViewById(R.id.rv_singleSong_message)
        )

        // The background is set only when the extra was given. Its URL is Config.CND_BG followed
        // by the extra, so a suffix "a.png" becomes CND_BG + "a.png".
        mImageUrlBg?.let {
            ImageUtil.setImageBackGround(
                this,
                "${Config.CND_BG}$mImageUrlBg",
                findViewById<ConstraintLayout>(R.id.cl_singleSong_allContainer)
            )
        }
        //进度的监听
        findViewById<LrcView>(R.id.lrcView_song).setSeekListener(this)
        // Runs last so the asynchronous reply finds every view and the queue already set up.
        initRoom()
    }

    override fun onResume() {
        super.onResume()
        // Resets the gift box scene to 0 on every resume.
        findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).setScene(0)
    }

    override fun doRoomTopAvatarRank(angelSends: ArrayList<AngelRankResponse>) {
        super.doRoomTopAvatarRank(angelSends)
        // Runs after base handling, so the header shows the same rank list the base received.
        findViewById<SongHeadLayout>(R.id.ll_singleSong_layout).bindRankAvatars(angelSends)
    }

    private fun initPagView() {
        val rlPag = findViewById<RelativeLayout>(R.id.rl_pagView_singleContainer)
        // Clears leftover children so the container holds only what the effect animation helper
        // adds.
        if (rlPag.childCount > 0) {
            rlPag.removeAllViews()
        }
        bindRtcEffectAnimHelper(rlPag)
    }

    private fun initRoom() {
        // A null reply is dropped silently and the screen stays empty. Parsing and everything
        // after it run on the UI thread.
        LongConnectHelper.enterRoom(
            mRid, 8,
            object : OnLongConnectResultListener {
                override fun onResult(result: PomeloMessage.Message?) {
                    if (result == null) {
                        return
                    }
                    runOnUiThread {
                        // mEnterRoom keeps the parsed reply even when one of the checks below
                        // rejects it, so finishRoom later sees it as non-null.
                        mEnterRoom = mGson.fromJson(result.bodyJson.toString(), EnterRoom::class.java)
                        mEnterRoom?.let {
                            // A positive kickRoomTime, a non-zero error or a non-zero statusCode
                            // each end handling here, before any channel is joined or view is
                            // bound.
                            if (it.kickRoomTime > 0) {
                                return@runOnUiThread
                            }
                            if (it.error != 0) {
                                return@runOnUiThread
                            }
                            if (it.statusCode != 0) {
                                return@runOnUiThread
                            }
                            //如果没有异常的话，清除数据
                            RoomManager.setSocketDisconnectByRoom(false)
                            initSingRtcJoinChannel(8, it.agoraConfig, it.rid)
                            initSingRtm(it.agoraConfig, this@SingleSongRoomActivity, this@SingleSongRoomActivity)
                            initRoomView(it)
                            findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).setNormalGifts(mGiftList, mAllGiftList)
                        }
                    }
                }
            })
    }

    private fun initRoomView(enterRoom: EnterRoom) {
        // Binds the header, rank avatars, owner panel and bottom bar from the reply before the
        // queue and chat are filled.
        loadEnterView(findViewById<EnterView>(R.id.enterView_container))
        findViewById<SongHeadLayout>(R.id.ll_singleSong_layout).bindData(enterRoom.ownerInfo)
        //抱崖天使
        findViewById<SongHeadLayout>(R.id.ll_singleSong_layout).bindRankAvatars(enterRoom.angelSends)
        //房主的信息
        findViewById<SingleSongPersonLayout>(R.id.cl_singlePerson_container).bindInitData(enterRoom.ownerInfo)

        findViewById<SongBottomLayout>(R.id.cl_songBottom_container).bindData(mRtcUserPresenter, enterRoom)

        //当前自己的点歌数据
        mMusicQueue.clear()
        findViewById<SingleSongControlLayout>(R.id.ll_singleSong_controlContainer).bindMusicData(mMusicQueue)
        mPlayMusicBean?.let {
            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_LOAD_MUSIC, it.id))
        }
        //上麦人员的上麦数据
        mPushRoomHelper.updateChatSpeakerByOwnerInfo(enterRoom.ownerInfo)
        if (!CommonHelper.isEmpty(enterRoom.speaker)) {
            for (i in enterRoom.speaker.indices) {
                mPushRoomHelper.updateChatSpeakerOther(i, enterRoom.speaker[i])
            }
        }
        // 初始化聊天记录
        if (enterRoom.records != null && enterRoom.records.size > 0) {
            for (message in enterRoom.records) {
                message.messageType = 2
                updateChatData(message)
            }
        }
        var roomNotice = ChatMessage()
        // Uses the room's remind text, or the default tip string when that text is empty, and adds
        // it as a type 1 message.
        roomNotice.content = if (TextUtils.isEmpty(enterRoom.remind)) this@SingleSongRoomActivity.resources
            .getString(R.string.chat_room_msg_tip) else enterRoom.remind
        roomNotice.messageType =
            1
        updateChatData(roomNotice)
        //自己也要接收到
        if (Preference.getInt(this, "userHide") != 2) {
            val enterRoomMessage = ChatMessage()
            val superAdmin = Preference.getInt(this, "key_super_admin")
            enterRoomMessage.superAdmin = superAdmin
            // Despite its name, this holds the current user's uid, which becomes the message uid.
            val roomId = UserManager.getUid()
            val name = UserManager.getUserName()
            val avatar = UserManager.getUserAvatar()
            val gender = UserManager.getGender()
            val age = UserManager.getUserAge()
            //天使等级
            val angelLevel = Preference.getString(this, "key_angel_level")

            //情侣名字
            val loverName = Preference.getString(this, "key_lover_name")
            //灵鹭名字
            val guardName = Preference.getString(this, "key_guard_name")

            //vip type
            val vipType = Preference.getString(this, "key_vip_tag")
            //头饰type
            val headType = Preference.getString(this, "key_head_tag")
            //祝福等级
            val blessLevel = Preference.getString(this, "key_bless_tag")
            //头衔
            val userTitle = Preference.getString(this, "KEY_USER_TITLE_END")
            val spoofLevel = Preference.getInt(this, "key_spoof_level")
            val laborLevel = Preference.getInt(this, "key_labor_level")

            enterRoomMessage.uid = roomId
            enterRoomMessage.nickName = name
            enterRoomMessage.avatar = avatar
            enterRoomMessage.gender = gender
            enterRoomMessage.age = age
            enterRoomMessage.messageType = 7
            enterRoomMessage.angelLevel = angelLevel
            enterRoomMessage.loverName = loverName
            enterRoomMessage.guardName = guardName
            enterRoomMessage.vipType = vipType
            enterRoomMessage.headType = headType
            enterRoomMessage.blessLevel = blessLevel
            enterRoomMessage.rankTitle = userTitle
            enterRoomMessage.spoofLevel = spoofLevel
            enterRoomMessage.laborLevel = laborLevel

            val qixiEndTime = Preference.getLong(
                this, "KEY_QIXI_LOVER_END_TIME"
            )
            val qixiLoverWear = Preference.getBoolean(this, "KEY_QIXI_LOVER_WEAR")
            // The lover fields are copied only while the stored end time is still ahead and the
            // wear flag is set. For example, an end time 5000 ms from now is copied, while one
            // already past leaves the fields at their defaults.
            if (qixiEndTime - System.currentTimeMillis() > 0 && qixiLoverWear) {
                val qixiLoverLevel = Preference.getInt(this, "KEY_QIXI_LOVER_LEVEL")
                val qixiPerson = Preference.getString(this, "KEY_QIXI_LOVER_NAME")
                enterRoomMessage.qixiLoverLevel = qixiLoverLevel
                enterRoomMessage.qixiLoverName = qixiPerson
            }
            //贵族气泡头像
            val activityTailInfo = Preference.getString(this@SingleSongRoomActivity, "KEY_ACTIVITY_TAIL_INFO")
            // The tail info is copied only when the stored string is non-empty.
            if (FormatUtil.isNotEmpty(activityTailInfo)) {
                enterRoomMessage.activityTail = activityTailInfo
            }
            val getQQsBubbel = DataUtil.getBubbelOrMedalData(
                this@SingleSongRoomActivity, "KEY_PERSONAL_GET_QQS_BUBBEL"
            )
            // The bubble, head and enter effect ids are copied only when the matching stored data
            // exists.
            getQQsBubbel?.let {
                enterRoomMessage.bubbelId = getQQsBubbel.effectId
            }
            val headData = DataUtil.getHeadData(this@SingleSongRoomActivity)
            val enterData = DataUtil.getEnterData(this)

            headData?.let {
                enterRoomMessage.setHeadId(headData.effectId)
            }
            enterData?.let {
                enterRoomMessage.setEnterId(enterData.effectId)
            }
            // The message goes into the chat first. It is queued for the entrance effect only when
            // an enter id was found just above.
            updateChatData(enterRoomMessage)

            // 保存数据至入场的集合
            if (FormatUtil.isNotEmpty(enterRoomMessage.enterId)) {
                addMessageToQueue(1, enterRoomMessage)
            }
            //上麦人员之前存在的人数
            mPushRoomHelper.initUsers(enterRoom.users)
        }

        //自己也要接收到  如果底下的人员不是自己，就不需要
        if (Preference.getInt(this, "userHide") != 2) {
            //房主信息  自己是房主 就不需要获取自己的了
            if (enterRoom.getOwnerInfo().uid != UserManager.getUid()) {
                val welcomeMessage = ChatMessage()
                welcomeMessage.messageType = 2
                welcomeMessage.uid = enterRoom.getOwnerInfo().uid
                welcomeMessage.nickName = enterRoom.getOwnerInfo().nickName
                welcomeMessage.avatar = enterRoom.getOwnerInfo().avatar
                welcomeMessage.gender = enterRoom.getOwnerInfo().gender
                // The format puts the current user's name after @, then the literal #FDF300 and
                // the welcome text. For example, name "Ann" and welcome "Hi" give "@Ann#FDF300
                // Hi", sent as the owner with type 2.
                val welcome = String.format(
                    "@%s#FDF300 %s",
                    UserManager.getUserName(), enterRoom.getWelcome()
                )
                welcomeMessage.content = welcome
                updateChatData(welcomeMessage)
            }
        }
    }

    override fun onLocalVideoStateChanged(
        source: Constants.VideoSourceType,
        state: Int, error: Int
    ) {
        super.onLocalVideoStateChanged(source, state, error)
    }

    override fun onJoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {

    }

    override fun onError(errorCode: Int) {

    }

    /**
     * The base runs first. For GET_MAIN_PAGE_GIFT, content is cast to MainPageResponse, so any
     * other type would throw here. The receiver is then stored for onResult and the gift box is
     * opened.
     */
    override fun success(type: Int, content: Any?) {
        super.success(type, content)
        when (type) {
            UserView.GET_MAIN_PAGE_GIFT -> {
                //展示礼物效果 送礼物
                val receiverResponse = content as MainPageResponse
                mReceiverResponse = receiverResponse
                sendGift(receiverResponse)
            }
        }
    }

    /**
     * Pushes the same speaker list to both the gift box and the owner panel whenever the base asks
     * for a refresh.
     */
    override fun updateGiftChatSpeaker() {
        findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).updateChatSpeakers(
            mPushRoomHelper.getChatSpeakerList()
        )
        findViewById<SingleSongPersonLayout>(R.id.cl_singlePerson_container).bindSpeakerList(mPushRoomHelper.getChatSpeakerList()) //更新麦序
    }


    override fun failed(msg: String?) {
        super.failed(msg)

    }

    override fun onAgoraCDNTokenWillExpire() {

    }

    private fun sendGift(receiverResponse: MainPageResponse) {
        // Multiple mode is used only when KEY_GIFT_MULT_ENABLE is true and the receiver is on the
        // speaker list. Every other case opens single mode with the first avatar, or "" when there
        // is none. Any exception is printed and swallowed, so the box simply does not open.
        try {
            //判断是否支持高级礼物  如果支持
            var flag = Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE")
            if (flag) {
                //判断接收礼物的人是否在麦上
                val speaker = CommonHelper.isSpeakerByUid(
                    receiverResponse.uid,
                    mPushRoomHelper.getChatSpeakerList()
                )
                if (speaker) {
                    findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).showGiftBoxMultipleMode(
                        mPushRoomHelper.getChatSpeakerList(),
                        receiverResponse.uid,
                        3,
                        8
                    )
                } else {
                    findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).showGiftBoxSingleMode(
                        receiverResponse.uid,
                        if (!CommonHelper.isEmpty(receiverResponse.getAvatar())) receiverResponse.avatar[0] else "",
                        receiverResponse.nickName, receiverResponse.gender,
                        3
                    )
                }
            } else {
                findViewById<GiftBoxLayout>(R.id.gbl_singleSong_giftContainer).showGiftBoxSingleMode(
                    receiverResponse.uid,
                    if (!CommonHelper.isEmpty(receiverResponse.getAvatar())) receiverResponse.avatar[0] else "",
                    receiverResponse.nickName, receiverResponse.gender,
                    3
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Back presses go through finishRoom instead of the default finish, so the owner gets the
        // exit confirmation.
        finishRoom()
    }

    /**
     * 退出房间
     */
    private fun finishRoom() {
        // Without a parsed reply, the user leaves through the plain exit. The owner of the replied
        // room must confirm in a popup; leaveNormalRoom and finish run only on confirmation, and
        // cancelling keeps the room open.
        if (mEnterRoom == null) {
            normalExitRoom()
            return
        }
        if (isHomeOwner(mEnterRoom!!.rid)) {
            PopupHelper.showExitRoomPopupView(this, object : OnResultCommonListener {
                override fun onResult(isExit: Boolean) {
                    if (isExit) {
                        leaveNormalRoom()
                        finish()
                    }
                }
            })
        } else {
            normalExitRoom()
        }
    }

    /**
     * Delivered on the main thread, so every branch can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: CustomEvent) {
        when (eventBean.getType()) {
            CustomEvent.EVENT_CLOSE_ROOM -> {
                finishRoom()
            }
            //开启公屏设置
            CustomEvent.EVENT_ENTER_ROOM_MESSAGE -> {
                // Does nothing before the enter reply. Otherwise it stores the owner flag under
                // key_owner, then opens RoomChatActivity for the room id with an empty second
                // argument.
                mEnterRoom?.let {
                    Preference.saveBoolean(this, "key_owner", isHomeOwner(it.rid))
                    RoomChatActivity.startAction(this, it.rid, "")
                }
            }
            //播放音乐
            CustomEvent.EVENT_LOAD_MUSIC -> {
                // The content is the music id. If the id is not in the queue, nothing happens. A
                // match becomes mPlayMusicBean and starts the preload, which continues in
                // onPreLoadEvent. The lyric view gets the total duration, and the center view
                // shows status 2 with the requester's avatar.
                val id: String = eventBean.content
                //根据id找对应的音乐bean
                val musicBeanInfo = mPushRoomHelper.getMusicBeanInfo(mMusicQueue, id)
                musicBeanInfo?.let {
                    mPlayMusicBean = it
                    mMcc.preload(it.songCode, null)
                    LogUtils.e("TAG", "EVENT_LOAD_MUSIC-->${it.duration}")
                    findViewById<LrcView>(R.id.lrcView_song).setTotalDuration(it.duration)
                    //展示当前的用户 切歌了
                    findViewById<SingleSongCenterView>(R.id.cl_singSong_centerUser).switchStatusByType(
                        2, it.orderAvatar, it.orderGender
                    )
                }
            }
            //展示在线用户
            CustomEvent.EVENT_ROOM_SHARE -> {
                // Opens the online-user popup, then hands it the speaker helper.
                findViewById<SingleSongBottomPopupLayout>(R.id.cl_singleSong_bottomContainer).showBottomPopupByType(
                    TYPE_SHOW_ONLINE
                )
                findViewById<SingleSongBottomPopupLayout>(R.id.cl_singleSong_bottomContainer).bindPushHelper(
                    mPushRoomHelper
                )
            }
            //有人点歌
            CustomEvent.EVENT_CLICK_ROOM_QUEUE -> {
                // The object is cast to MusicBean and appended at the end of the queue. Both views
                // are refreshed with the same list instance.
                val musicBean: MusicBean = eventBean.`object` as MusicBean
                mMusicQueue.add(musicBean)
                findViewById<SingleSongBottomPopupLayout>(R.id.cl_singleSong_bottomContainer).showHasSongData(mMusicQueue)
                findViewById<SingleSongControlLayout>(R.id.ll_singleSong_controlContainer).bindMusicData(
                    mMusicQueue
                )
            }
            //有人发送了上麦请求
            CustomEvent.EVENT_INVITE_SING -> {
                // The center view switches to status 1. Its gender argument is 1 when no song
                // matches or the song has no orderGender, and 2 otherwise; it is not the stored
                // gender value.
                val onSingInviteBean = eventBean.`object` as OnSingInviteBean
                //通过音乐id  找对应的音乐bean
                val musicBeanInfo = mPushRoomHelper.getMusicBeanInfo(mMusicQueue, onSingInviteBean.musicId)
                findViewById<SingleSongCenterView>(R.id.cl_singSong_centerUser).switchStatusByType(
                    1, musicBeanInfo?.orderAvatar, if (musicBeanInfo?.orderGender == null) 1 else 2
                )
            }

            //删除歌曲
            CustomEvent.EVENT_SWITCH_SONG -> {
                // The song is removed by id. If the id is not found, the lookup gives null and
                // remove changes nothing. If songs remain, the center view shows the requester of
                // the new first entry; an empty queue leaves the view as it was.
                val id: String = eventBean.content
                //通过音乐id  找对应的音乐bean
                val musicBeanInfo = mPushRoomHelper.getMusicBeanInfo(mMusicQueue, id)
                mMusicQueue.remove(musicBeanInfo)
                findViewById<SingleSongBottomPopupLayout>(R.id.cl_singleSong_bottomContainer).showHasSongData(mMusicQueue)
                findViewById<SingleSongControlLayout>(R.id.ll_singleSong_controlContainer).bindMusicData(
                    mMusicQueue
                )
                //如果点歌的队列不是空
                if (!CommonHelper.isEmpty(mMusicQueue)) {
                    //展示第一条数据的点歌人
                    val musciBeanFirst = mMusicQueue[0]
                    findViewById<SingleSongCenterView>(R.id.cl_singSong_centerUser).switchStatusByType(
                        1, musciBeanFirst.orderAvatar, musciBeanFirst.orderGender
                    )
                }
            }

            //去上麦
            CustomEvent.EVENT_FAST_UP_SPEAKER -> {
                mPushRoomHelper.goToSpeaker()
            }

        }
    }


    override fun onLazyClick(v: View) {
        // Maps the three control buttons to the invite-speaker popup and to the song and sound
        // effect popup types.
        when (v.id) {
            R.id.tv_singleSong_upSpeaker -> {
                PopupHelper.showInviteSpeakerKtvPopupView(this)
            }
            R.id.tv_singleSong_sing -> { //点歌
                findViewById<SingleSongBottomPopupLayout>(R.id.cl_singleSong_bottomContainer).showBottomPopupByType(
                    TYPE_SHOW_CLICK_SONG
                )
            }
            R.id.tv_singleSong_sound -> {
                findViewById<SingleSongBottomPopupLayout>(R.id.cl_singleSong_bottomContainer).showBottomPopupByType(
                    TYPE_SHOW_SOUND_EFFECT
                )
            }
        }
    }

    override fun onPreLoadEvent(songCode: Long, percent: Int, lyricUrl: String?, status: Int, msg: Int) {
        // Only status 0 continues; any other status is ignored. The song is opened from position 0
        // and its lyric is requested. The lyric URL in this event is only logged; the lyric view
        // is loaded from onLyricResult.
        if (status == 0) {
            mSongCode = songCode
            mMusicPlayer.open(mSongCode, 0)
            LogUtils.e("TAG", "onPreLoadEvent---->$lyricUrl")
            mMcc.getLyric(mSongCode, 0)
        }
    }

    /**
     * Collection and chart results are only logged; this screen never uses their data.
     */
    override fun onMusicCollectionResult(requestId: String?, page: Int, pageSize: Int, total: Int, list: Array<out Music>?, status: Int) {
        LogUtils.e("TAG", "-onMusicCollectionResult-errorCode-->$status")
    }

    override fun onMusicChartsResult(requestId: String?, result: Array<out MusicChartInfo>?, errorCode: Int) {
        LogUtils.e("TAG", "-onMusicChartsResult--errorCode-->$errorCode")
    }

    override fun onLyricResult(requestId: String?, lyricUrl: String?, status: Int) {
        LogUtils.e("TAG", "-----lyricUrl---->$lyricUrl")
        // Hands the URL straight to loadLrcData, even when it is null.
        loadLrcData(findViewById<LrcView>(R.id.lrcView_song), lyricUrl)
    }

    /**
     * 根据发送礼物消息的回调展示具体内容
     *
     * @param responseBase
     * @param gift
     */
    override fun onResult(
        responseBase: BaseResponse?, gift: Gift?, chatSpeaker: ChatSpeaker?,
        isMult: Boolean
    ) {
        // A missing response or gift ends here. With a speaker, a receiver is built from the
        // speaker's uid, stream name and avatar, and isMult picks which insert overload is used.
        // Without a speaker, the receiver stored by success is used, and nothing is inserted if it
        // is null.
        if (responseBase == null || gift == null) {
            return
        }
        if (chatSpeaker != null) {
            val mainPageResponse = MainPageResponse()
            mainPageResponse.uid = chatSpeaker.uid
            mainPageResponse.nickName = chatSpeaker.streamName
            val list = ArrayList<String>()
            list.add(chatSpeaker.streamAvatar)
            mainPageResponse.avatar = list
            if (isMult) {
                LiveHelper.insertGiftMessage(this, chatSpeaker.uid, responseBase.time, gift, chatSpeaker)
            } else {
                LiveHelper.insertGiftMessage(this, chatSpeaker.uid, responseBase.time, mainPageResponse, gift)
            }
        } else {
            mReceiverResponse?.let {
                LiveHelper.insertGiftMessage(this, it.uid, responseBase.time, mReceiverResponse, gift)
            }
        }
        // A non-empty response type is passed on for the lover message check.
        if (FormatUtil.isNotEmpty(responseBase.type)) {
            LiveHelper.isLoverMessage(responseBase.type)
        }
    }

    override fun onDestroy() {
        // Unregisters from EventBus, then raises the token so any progress loop and its queued UI
        // updates stop. It then resets the lyric view and detaches and stops the player if one
        // exists.
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mUpdateTimeToken++
        findViewById<LrcView>(R.id.lrcView_song).reset()
        if (mMusicPlayer != null) {
            mMusicPlayer.unRegisterPlayerObserver(this)
            mMusicPlayer.stop()
        }
    }

    override fun onPlayerStateChanged(
        state: io.agora.mediaplayer.Constants.MediaPlayerState?,
        error: io.agora.mediaplayer.Constants.MediaPlayerError?
    ) {
        // An open-completed state starts playback and the polling loop. A playback-completed state
        // raises the token to end polling and stops the player. It then reports the song as
        // finished only when the current uid, compared as a string, matches the requester's uid.
        // Other states are only logged.
        if (state == io.agora.mediaplayer.Constants.MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED) {
            mMusicPlayer.play()
            startUpdateTime() //通知其他人进度
        } else if (state == io.agora.mediaplayer.Constants.MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED) {
            mUpdateTimeToken++
            mMusicPlayer.stop()
            mPlayMusicBean?.let {
                val uid = UserManager.getUid()
                //先判断正在播放的是不是你自己的歌曲
                if (uid == it.uid.toString()) {
                    //通知其他人当前的歌曲已经放完了 可以删除了
                    finishMusic(it.id)
                }
            }
        }
        LogUtils.e("TAG", "onPlayerStateChanged-->$state")
    }

    /**
     * Left empty. Progress comes from the polling in startUpdateTime, not from this callback.
     */
    override fun onPositionChanged(position_ms: Long) {
    }

    override fun onPlayerEvent(eventCode: io.agora.mediaplayer.Constants.MediaPlayerEvent?, elapsedTime: Long, message: String?) {
    }

    override fun onMetaData(type: io.agora.mediaplayer.Constants.MediaPlayerMetadataType?, data: ByteArray?) {
    }

    override fun onPlayBufferUpdated(playCachedBuffer: Long) {
    }

    override fun onPreloadEvent(src: String?, event: io.agora.mediaplayer.Constants.MediaPlayerPreloadEvent?) {
    }

    override fun onPlayerSrcInfoChanged(from: SrcInfo?, to: SrcInfo?) {
    }

    override fun onPlayerInfoUpdated(info: PlayerUpdatedInfo?) {
    }

    override fun onAudioVolumeIndication(volume: Int) {
    }

    /**
     * Polls every 100 ms until the position reaches the duration or the song ends or changes, e.g. a 180000 ms song gives
     * about 1800 lyric updates and sync messages.
     */
    private fun startUpdateTime() {
        LogUtils.e("TAG", "执行startUpdateTime")
        // Pre-incrementing both invalidates older loops and gives this loop its own value. For
        // example, if the counter was 4, this loop runs with 5 and any loop holding 4 exits at its
        // next check.
        val token = ++mUpdateTimeToken
        ZYThreadPools.getInstance().execute {
            var flag = true
            while (flag && token == mUpdateTimeToken) {
                // The loop sleeps before the first read, so the first position is sampled about
                // 100 ms after playback starts.
                Thread.sleep(100)
                // The position is captured here on the pool thread. The UI post shows that sample
                // even if it runs later.
                val position = mMusicPlayer.playPosition
                runOnUiThread {
                    // The token is checked again on the UI thread, because a post queued before a
                    // stop could otherwise update the lyric view or send a stale sync.
                    if (token != mUpdateTimeToken) return@runOnUiThread
                    findViewById<LrcView>(R.id.lrcView_song).updateTime(position)
                    //同步人员的进度条
                    sendSyncLrc(if (mSongCode == 0L) "" else mSongCode.toString(), mMusicPlayer.duration, position)
                }
                // The loop also ends once the position reaches the duration.
                if (position >= mMusicPlayer.duration) {
                    flag = false
                }
            }
        }
    }

    /**
     * These RTC callbacks are left empty; the only remote data this screen reads is stream
     * messages.
     */
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
    }

    override fun onAudioVolumeIndication(
        speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>,
        totalVolume: Int
    ) {
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
    }

    override fun onUserOffline(uid: Int, reason: Int) {
    }

    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {
        // The bytes are decoded as a JSON string. Only cmd "setLrcTime" with a time other than 0
        // or -1 moves the lyric view. Other commands are ignored, and a missing cmd or time throws
        // a JSONException, which is printed and swallowed.
        super.onStreamMessage(uid, streamId, data)
        try {
            LogUtils.e("TAG", "onStreamMessage-->监听---$uid")
            data?.let {
                val jsonMsg = JSONObject(String(it))
                LogUtils.e("TAG", "onStreamMessage-->监听jsonMsg--->$jsonMsg")
                val tip = jsonMsg.getString("cmd")
                if (tip == "setLrcTime") {
                    val time = jsonMsg.getLong("time")
                    if (time != 0L && time != -1L) {
                        runOnUiThread {
                            findViewById<LrcView>(R.id.lrcView_song).updateTime(time)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onProgressChanged(progress: Long) {
        // Seek progress from the lyric view is only logged; the player position is not changed.
        LogUtils.e("TAG", "onProgressChanged-->$progress")
    }

    /**
     * The touch start and stop callbacks from the lyric view are left empty.
     */
    override fun onStartTrackingTouch() {
    }

    override fun onStopTrackingTouch() {
    }
}
