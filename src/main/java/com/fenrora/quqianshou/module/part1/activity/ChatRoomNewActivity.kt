package com.fenrora.quqianshou.module.part1.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.effective.android.panel.PanelSwitchHelper
import com.effective.android.panel.interfaces.ContentScrollMeasurer
import com.effective.android.panel.interfaces.PanelHeightMeasurer
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener
import com.effective.android.panel.interfaces.listener.OnViewClickListener
import com.effective.android.panel.view.panel.IPanelView
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.Gift
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.helper.addOnScrollListenerBy
import com.fenrora.commonlibrary.helper.hideSoftKeyboard
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.PayResult
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.MessageInChatRoomNewAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.handler.GiftBoxActionListener
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.helper.MessageDatabaseManager
import com.fenrora.quqianshou.message.db.DataBase
import com.fenrora.quqianshou.message.entity.DatabaseMessage
import com.fenrora.quqianshou.message.subscribeDbResult
import com.fenrora.quqianshou.module.common.JBActivity
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.User
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper
import com.fenrora.quqianshou.util.popup.MoreBottomPopupView
import com.fenrora.quqianshou.widget.CSDialog
import com.fenrora.quqianshou.widget.GiftBoxLayout
import com.fenrora.quqianshou.widget.StatusBarHeightView
import com.fenrora.quqianshou.widget.TypeCardSendDialog
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import java.util.HashMap
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

class ChatRoomNewActivity : BaseActivity(), UserView, View.OnClickListener {

    private var uid: String ?= null
    private var userPresenter: UserPresenter ?= null
    private var header_title: TextView ?= null
    private var header_title_sub: TextView ?= null
    private var btn_send: View ?= null
    private var recyclerView: RecyclerView ?= null
    private var input_message: EditText ?= null
    private var mList: ArrayList<DatabaseMessage> ?= null
    private var adapter: MessageInChatRoomNewAdapter ?= null
    private var avatar: String ?= null
    private var nickName: String ?= null
    private var headId: String ?= null
    private var gender: Int = 0
    private var location: String ? = null
    private var shield: Boolean = false
    private var chargePos: Int = 0
    private var joinPos:Int = 0
    private var typeCardSendDialog: TypeCardSendDialog ?= null
    private var layout_fun: View ?= null
    private var ll_header: LinearLayout ?= null
    private var response : MainPageResponse ?= null
    private var unfilledHeight: Int = 0
    private var mCurRid: String ?= null       //房间ID
    private var mAuctionSpeakerId: String ?= null       //开播房间嘉宾ID
    private var from: String ?= null
    private var mClickTime: Long = 0
    private var mCSDialog:CSDialog ?= null
    private var receiveUser: User ?= null
    private var orderId: String ?= null
    private var api: IWXAPI ?= null
    private var mHelper: PanelSwitchHelper?=null
    private var mClFriendContainer: ConstraintLayout?=null
    private var mTvApply:TextView?=null
    private var mTvApplyTag:TextView?=null
    private var mCurSendMsgTime:Long = 0

    //添加礼物弹框相关的
    private var giftList: ArrayList<Gift>? = null           //除去一些礼物以外的礼物
    private var allGiftList: ArrayList<Gift>? = null        //所有的礼物
    private var isShowGift: Boolean = false                 //是否弹出礼物弹框
    private var mGiftBoxLayout:GiftBoxLayout?=null
    private var userProfileHelper:UserProfileDialogHelper?=null
    private var contentContainer:ConstraintLayout?=null     //内容容器
    private var sendDisposable: Disposable?=null            //数据库插入消息的可观察者
    private var root_view: ConstraintLayout?=null

    /**
     * The argument is ignored; the activity always passes false.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun parseIntent() {
        uid = intent.getStringExtra("uid")
        nickName = intent.getStringExtra("nickName")
        avatar = intent.getStringExtra("avatar")
        gender = intent.getIntExtra("gender", 1)
        mCurRid = intent.getStringExtra("rid")
        mAuctionSpeakerId = intent.getStringExtra("auctionSpeakerId")
        isShowGift=intent.getBooleanExtra("isShowGift",false)
        from = intent.getStringExtra("from")
        contentContainer=findViewById(R.id.contentContainer)//内容容器
        // A null uid is registered as an empty id. onDestroy resets the id to the empty string.
        MessageDatabaseManager.setChatOtherId(uid ?: "")//设置聊天对象的id

        if ("room" == from) {
            overridePendingTransition(-1, -1)
            val view: View = findViewById(R.id.view_roomChat_dismiss)
            view.visibility = View.VISIBLE
            var params = (view.layoutParams as ConstraintLayout.LayoutParams)
            // The tap-to-close area is the screen height minus 521 dp (80 + 400 + 41). For
            // example, 2400 px at density 3 leaves 2400 - 1563 = 837 px. The 400 dp matches the
            // gift panel's default height in onStart.
            params.height = AbScreenUtils.getDisplayHeight() - AbScreenUtils.dp2px(this, 80f + 400f + 41f)
            view.layoutParams=params
            setTheme(R.style.dialogStyle)
            contentContainer?.setBackgroundResource(R.drawable.bg_white_c16_top)//设置主容器背景
            view.setOnClickListener { finish() }
        } else {
            setTheme(R.style.AppTheme)
        }
    }

    override fun success(type: Int, obj: Any?) {
        when (type) {
            UserView.GET_MAIN_PAGE -> {
                if (obj is MainPageResponse) {
                    response=obj
                    if(obj.avatar!=null){
                        if(obj.avatar.size>0){
                            avatar=obj.avatar[0]
                        }
                    }
                    headId=obj.headId
                    nickName=obj.nickName
                    header_title?.text = nickName
                    gender=obj.gender
                    location=obj.location

                    // The bubble query type is 3 for uid "10000". Every other uid uses 0, whether
                    // or not the two users are friends.
                    val insertHead: Int = if ("10000"==uid) 3 else {
                        if (response!!.isIsfriend)
                            0
                        else
                            0  //设置查询的消息 Type
                    }

                    // The first matching bubble row gets its count set to 0 and its time set to
                    // now.
                    subscribeDbResult(DataBase.getInstance().bubbleDao().queryBubbleByUid(uid!!, insertHead),{ list->
                        if (list.isNotEmpty()) {
                            val bubble = list[0]
                            bubble.bubbleNum=0
                            MessageDatabaseManager.clearBubbleCount(uid!!)
                            bubble.lastBubbleTime=System.currentTimeMillis()
                            subscribeDbResult(DataBase.getInstance().bubbleDao().updateBubbleBean(bubble))
                        }
                    },{ })

                    MessageDatabaseManager.insertMainPageUser(obj)

                    if (obj.online > 0) {
                        header_title_sub?.setTextColor(Color.parseColor("#00DD73"))
                        header_title_sub?.text = "在线"
                    }else{
                        header_title_sub?.setTextColor(Color.parseColor("#999999"))
                        header_title_sub?.text = "不久前在线"
                    }

                    if (FormatUtil.isNotEmpty(obj.uid) && obj.uid.toInt() < 20000) {
                        mClFriendContainer?.visibility = View.GONE
                    } else if (obj.isIsfriend) {
                        mClFriendContainer?.visibility = View.GONE
                    } else {
                        mClFriendContainer?.visibility = View.VISIBLE
                        if (obj.isApply) {
                            mTvApply?.text = "待同意"
                            mTvApplyTag?.text = "好友申请已发送，待对方同意中..."
                            mTvApply?.setBackgroundResource(R.drawable.shape_66ff545b_24dp)
                        } else {
                            mTvApply?.text = "加好友 | 20玫瑰"
                            mTvApplyTag?.text = "送20玫瑰，你的招呼可置顶哦！"
                            mTvApply?.setBackgroundResource(R.drawable.shape_ff545b_24dp)
                        }
                    }
                    // Every loaded row receives the partner's fresh avatar, name, headId and
                    // gender and is written back to the database. The iterator lets rows be
                    // removed during the walk without a ConcurrentModificationException.
                    val iterator = mList!!.iterator()
                    while (iterator.hasNext()) {
                        val bean = iterator.next()
                        bean.otherUserAvatar=avatar
                        bean.otherUserName=nickName
                        bean.otherUserHeadId=headId
                        bean.otherUserGender=gender
                        // 聊天列表接口返回的信息，做一次转换
                        val privateMsgInfo: List<MainPageResponse.PrivateMsgInfo?>? = response!!.privateMsgInfo
                        if (!CommonHelper.isEmpty(privateMsgInfo)) {
                            val userId: String = Preference.getString(BaseApplication.getInstance(), "userId")
                            var chatRoomLoverId: String = ""
                            chatRoomLoverId = if (bean.sendUserId == userId) {  // 自己发的
                                // The key is sender_receiver_(messageSendTime - 1), with the
                                // current user on whichever side matches sendUserId. For example,
                                // own id 21001, partner 21002 and time 5001 give
                                // "21001_21002_5000". messageSendTime must be non-null here.
                                userId + "_" + bean.otherUserId + "_" + (bean.messageSendTime!! - 1)
                            } else {
                                bean.otherUserId + "_" + userId + "_" + (bean.messageSendTime!! - 1)
                            }
                            // A privateMsgInfo entry whose recMsgId equals the key copies its
                            // loverStatus into messageExt4.
                            for ( privateMsgInfoSub in privateMsgInfo!!) {
                                if (chatRoomLoverId == privateMsgInfoSub!!.recMsgId) {
                                    bean.messageExt4 = privateMsgInfoSub.loverStatus.toString()
                                }
                            }
                        }
                        // Rows with no sender whose messageExt4 is "4" are deleted from both the
                        // database and the list.
                        if (FormatUtil.isEmpty(bean.sendUserId) && "4" == bean.messageExt4) {
                            subscribeDbResult(DataBase.getInstance().messageDao().deleteMessageById(bean.messageId))
                            iterator.remove()
                            continue
                        }
                        subscribeDbResult(DataBase.getInstance().messageDao().updateMessageBean(bean),{ }, { })
                    }
                    // For "trend", an empty "intro" row goes to index 0, and the adapter gets the
                    // page data it shows.
                    if (TextUtils.equals(from, "trend")) {
                        val message=DatabaseMessage()
                        message.messageType = "intro"
                        adapter!!.setIntroInfo(this.response)
                        mList!!.add(0, message)
                    }
                    sortTimeAndNotify()
                }
            }

            UserView.JOIN_TEAM -> {
                val mBean = mList!![joinPos]
                mBean.messageStatus = "success"
                subscribeDbResult(DataBase.getInstance().messageDao().updateMessageBean(mBean))
                mList!![joinPos]=mBean
                adapter!!.setData(mList)
            }

            UserView.QUERY_IS_SHIELD -> {
                if (obj is BaseResponse) {
                    shield = "1" == obj.status
                }
            }
            UserView.SET_SHIELD_RESULT -> {
                // changeShieldStatus flips shield before it sends the request, so this toast
                // reports the new state.
                if (shield) {
                    ToastUtil.show("屏蔽成功")
                } else {
                    ToastUtil.show("取消屏蔽成功")
                }
            }

            UserView.APP_PAY_ORDER -> {
                if (obj is OrderCreateResponse) {
                    pay(obj)
                }
            }

            UserView.APP_PAY_RESULT -> {
                if (obj is OrderPayedResponse) {
                    // Clearing orderId stops later 20004 events from querying the same order
                    // again.
                    orderId = null
                    ToastUtil.show("赠送成功")
                    sendCardAgreeMessage()
                }
            }

            // This type carries both the created Alipay order and the paid result. orderId is kept
            // from creation until the paid result arrives, and the Alipay handler queries with it.
            UserView.APP_PAY_ORDER_ALI -> {
                if (obj is OrderCreateAliResponse) {
                    orderId=obj.orderId
                    aliPay(obj)
                }
                if (obj is OrderPayedResponse) {
                    orderId = null
                    ToastUtil.show("赠送成功")
                    sendCardAgreeMessage()
                }
            }
            UserView.BIND_PHONE_MOBILE2 -> {
                ToastUtil.show("微信认证成功")
                val userId = Preference.getString(this, "userId")
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_wx_bind$userId", true)
                }
            }
            UserView.LOVER_GET_MAIN_PAGE_DIALOG -> {
                if (obj is MainPageResponse) {
                    mGiftBoxLayout?.showGiftBoxSingleMode(uid,
                        if (CommonHelper.isEmpty(obj.avatar)) "" else obj.avatar.get(0),
                        obj.nickName,
                        obj.gender,
                        2)
                }
            }
        }
    }

    /**
     * 解析礼物配置文件
     */
    private fun parseGift() {
        try {
            allGiftList = ArrayList()
            giftList = ArrayList()
            // Crit gift data is used whenever it exists; otherwise the plain gift data is used.
            val gifts: List<Gift> = if (!DataUtil.isCritGiftEmpty(this)) {
                DataUtil.parseAllCritGiftData(this)
            } else {
                DataUtil.parseAllGiftData(this)
            }
            for (gift in gifts) {
                // Gift id 100 is kept out of both lists. giftList holds only shown (show == 1)
                // blind-box gifts. allGiftList, which the message adapter receives, holds every
                // other gift.
                if (gift.id != 100) {
                    allGiftList!!.add(gift)
                    val isMangBoxGift = gift.isMangBoxGift
                    if (gift.show==1 && isMangBoxGift) {
                        giftList!!.add(gift)
                    }
                }
            }

            //解析已保存的礼物配置
            val giftJson: String? = Preference.getString(this, "key_gift_down")
            // Downloaded gifts go only into allGiftList, and only with a non-zero id and an image.
            // Bad JSON is swallowed here, so the local gifts still reach the gift box.
            if (FormatUtil.isNotEmpty(giftJson)) {
                try {
                    val jsonArray = JSONArray(giftJson)
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        var jsonObject: JSONObject? = jsonArray.optJSONObject(i)
                        if (jsonObject != null) {
                            val gift = Gift()
                            gift.id = jsonObject.optInt("id", 0)
                            gift.name = (jsonObject.optString("name"))
                            gift.img = (jsonObject.optString("img"))
                            if (gift.id != 0 && FormatUtil.isNotEmpty(gift.img)) {
                                allGiftList!!.add(gift)
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            }
            mGiftBoxLayout?.setNormalGifts(giftList)
        } catch (ignore: Exception) {
        }
    }

    override fun failed(msg: String?) {
        ToastUtil.show(msg)
    }

    override fun initView() {
        userPresenter = UserPresenter()
        userPresenter?.attachView(this)
        root_view=findViewById(R.id.root_view)
        val layout_header: StatusBarHeightView? = findViewById(R.id.layout_header)
      if ("room" == from) {
            layout_header?.visibility = View.GONE
          contentContainer?.setBackgroundResource(R.drawable.bg_f5f6fa_c16_top)

      }else{
          layout_header?.visibility = View.VISIBLE
          contentContainer?.setBackgroundColor(resources.getColor(R.color.color_f5f6fa))
      }

        ll_header = findViewById(R.id.ll_header)
        mClFriendContainer = findViewById(R.id.cl_chatRoom_friendContainer)
        mClFriendContainer?.setOnClickListener(this)
        mTvApply = findViewById(R.id.tv_chatRoom_addFriend)
        mTvApplyTag = findViewById(R.id.tv_chatRoom_addFriendContent)


        layout_fun = findViewById(R.id.layout_fun)
        val fun_gift = findViewById<View>(R.id.fun_gift)
        //礼物弹框
        mGiftBoxLayout =findViewById(R.id.gbl_giftBoxContainer)
        mGiftBoxLayout?.setLifecycleObserver(this)
        mGiftBoxLayout?.setActionListener(object : GiftBoxActionListener {
            override fun goRecharge() {
                super.goRecharge()
                mHelper?.resetState()
                goToChargeAction()
            }
        })
        //点击事件监听
        findViewById<View>(R.id.clTouchArea).setOnTouchListener { _, event ->
            mHelper?.resetState()
            // Returning false lets the touch reach the views below, after the panel state is
            // reset.
            false
        }
        userProfileHelper = UserProfileDialogHelper(this,mCurRid,null,null)

        val back = findViewById<View>(R.id.back)
        header_title = findViewById(com.push.R.id.header_title)
        header_title_sub = findViewById(R.id.header_title_sub)
        back.setOnClickListener {
            onBackPressed()
        }
        header_title?.text = nickName
        header_title?.setOnClickListener {
            //点击标题
            if ("10000" != uid) {
                UserDetailPageActivity.startActivity(this, uid,mCurRid,mAuctionSpeakerId)
                // When a room id was passed in, the chat closes after opening the profile.
                if (FormatUtil.isNotEmpty(mCurRid)){
                    finish()
                }
            }
        }

        //解析所有礼物
        parseGift()


        recyclerView = findViewById(com.push.R.id.recyclerView)
        recyclerView?.layoutManager = WrapContentLinearLayoutManager(this)
        mList = ArrayList()
        adapter = MessageInChatRoomNewAdapter(this,
            mList,
            allGiftList,
            {
                // Adapter callbacks pass a position. Positions at or past the current list size
                // are ignored, because getData clears and refills the list on every resume.
                if (mList != null && mList?.isNotEmpty() == true) {
                    if (it >= mList!!.size)
                        return@MessageInChatRoomNewAdapter
                    if ("10000" != uid) {
                        //点击头像
                        UserDetailPageActivity.startActivity(this, uid,mCurRid,mAuctionSpeakerId)
                        if (FormatUtil.isNotEmpty(mCurRid)){
                            finish()
                        }
                    }
                }

            },
            {
                this.chargePos=it
                sendRefuseMessage()
            },
            {
                if (mList != null && mList?.isNotEmpty() == true) {
                    if (it >= mList!!.size)
                        return@MessageInChatRoomNewAdapter
                    this.chargePos=it
                    val messageBean=mList!![chargePos]
                    val sendUser = User()
                    sendUser.uid = uid
                    sendUser.nickName = nickName
                    sendUser.gender = gender
                    sendUser.avatar = avatar
                    // The messageExt1 of an ask-card row must hold a numeric card id; toInt throws
                    // otherwise.
                    showCardSendDialog(messageBean.messageExt1!!.toInt(),sendUser)
                }

            },
            {
                if (mList != null && mList?.isNotEmpty() == true) {
                    if (it >= mList!!.size)
                        return@MessageInChatRoomNewAdapter
                    var mBean = mList!![it]
                    if (FormatUtil.isEmpty(mBean.messageStatus)) {
                        if (FormatUtil.isNotEmpty(mBean.messageExt1)) {
                            // joinPos records the tapped row. Both 10030 and 20042 later mark
                            // mList[joinPos] as "success".
                            joinPos=it
                            // Splitting "88____Alpha____a.png" gives three parts, so only "88" is
                            // sent. dropLastWhile drops trailing empty parts, so a value ending in
                            // "____" does not gain extra parts. Any other part count sends
                            // messageExt1 unchanged.
                            val arr = mBean.messageExt1!!.split("____".toRegex())
                            val splitArr = arr.dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                            if (splitArr.size == 3) {
                                groupJoin(splitArr[0])                           //公会入会
                            } else {
                                groupJoin(mBean.messageExt1)
                            }
                        } else {
                            if (FormatUtil.isNotEmpty(mBean.sendUserId)) {
                                joinPos=it
                                userPresenter?.agreeJoin(mBean.sendUserId)                            //后台入会
                            }
                        }
                    }
                }
            },
            {//同意亲密组队
                if (mList != null && mList?.isNotEmpty() == true) {
                    if (it >= mList!!.size)
                        return@MessageInChatRoomNewAdapter
                    val bean = mList!![it]
                    LiveHelper.agreeLoverBind(this, bean)
                }
            },
            {//拒绝亲密组队
                if (mList != null && mList?.isNotEmpty() == true) {
                    if (it >= mList!!.size)
                        return@MessageInChatRoomNewAdapter
                    val bean = mList!![it]
                    LiveHelper.refuseLoverBind(this, bean)
                }
            })
        recyclerView?.adapter = adapter

        recyclerView?.addOnScrollListenerBy({ _, newState ->
            if (newState == 1) {
                input_message?.hideSoftKeyboard()
            }
        })
        input_message=findViewById<EditText>(R.id.input_message)
        btn_send = findViewById(R.id.btn_send)
        input_message?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (input_message?.text.toString().length > 0) {
                    btn_send?.visibility = View.VISIBLE
                } else {
                    btn_send?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        btn_send?.setOnClickListener {
            LogUtils.log(TAG,"点击发送按钮了")
            // A tap closer than 600 ms to the last accepted send is dropped. For example, taps at
            // 0, 400 and 700 ms send twice. The Enter key shares mCurSendMsgTime, so a tap
            // followed quickly by Enter is throttled too.
            if (System.currentTimeMillis() - mCurSendMsgTime > 600) {
                mCurSendMsgTime = System.currentTimeMillis()
                sendMessage()
            }
        }
        input_message?.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                //点击软键盘的回车
                LogUtils.log(TAG,"点击输入法的发送按钮了")
                if (System.currentTimeMillis() - mCurSendMsgTime > 600) {
                    mCurSendMsgTime = System.currentTimeMillis()
                    sendMessage()
                }
                // Enter is consumed on ACTION_DOWN, so the field does not handle it. The matching
                // ACTION_UP falls through to false.
                return@OnKeyListener true
            }
            false
        })
        EventBus.getDefault().register(this)
        // The detail request waits 300 ms and runs only when isShowGift is set. Its reply type
        // 20246 opens the gift box for this user.
        window?.decorView?.postDelayed({
            fetchUserInfo()
        },300)

        // The last-read time is stored on open and again in onPause. uid "10000" uses one key with
        // no uid suffix.
        if ("10000" == uid) {
            Preference.saveLong( this, "key_service_time_", System.currentTimeMillis())
        } else {
            Preference.saveLong( this, "key_read_time_" + uid, System.currentTimeMillis())
        }

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastCompletelyVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val view =
                        layoutManager.findViewByPosition(lastCompletelyVisibleItem)
                    if (view != null) {
                        val bottom = view.bottom
                        val height = recyclerView.height - recyclerView.paddingBottom
                        // unfilledHeight is the empty space below the last visible item. For
                        // example, list height 1000 minus bottom padding 0 and item bottom 750
                        // gives 250. When the last item is cut off, the value is negative.
                        unfilledHeight = height - bottom
                    }
                }
            }
        })


        initUid()
    }

    private fun initUid() {
        val tvMoreOperation = findViewById<ImageView>(R.id.iv_roomChat_more)
        tvMoreOperation.setOnClickListener(this)
        if (FormatUtil.isNotEmpty(uid)) {
            // uid must be numeric here, since toInt throws on other text. Ids below 20000 get no
            // more menu.
            if (uid!!.toInt() < 20000) {
                tvMoreOperation.visibility = View.INVISIBLE
            } else {
                tvMoreOperation.visibility = View.VISIBLE
            }
        } else {
            tvMoreOperation.visibility = View.INVISIBLE
        }
        val llChatRoomBottomContainer = findViewById<View>(R.id.ll_chatRoom_bottomContainer)
        // uid "10000" gets no input bar.
        if ("10000" == uid) {
            llChatRoomBottomContainer.visibility = View.GONE
        } else {
            llChatRoomBottomContainer.visibility = View.VISIBLE
        }
        userPresenter?.queryIsShield(uid)
    }

    //去充值动作
    private fun goToChargeAction(){
        userProfileHelper?.reChargeAction(101)
    }

    //获取用户信息
    private fun fetchUserInfo(){
        if (userPresenter == null) return
        if (isShowGift){
            userPresenter?.getUserDetailPage(uid,UserView.LOVER_GET_MAIN_PAGE_DIALOG)
        }
    }
    override fun onResume() {
        super.onResume()
        try {
            // Scene 3 matches the scene == 3 check on gift events in onEvent.
            mGiftBoxLayout?.setScene(3)
            getData()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun groupJoin(gid: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("gid", gid)
            QQSApplication.getClient().request("hall.hallHandler.groupJoin", jsonObject.toString(), { data ->
                Log.d(TAG, "onData: " + data.bodyJson)
                val groupJoinResponse = Gson().fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                // Success posts 20042, which marks the joinPos row as joined. Failures go out as
                // 15002 with the parsed error.
                if (groupJoinResponse.error == 0 && groupJoinResponse.code == 200) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_CHAT))
                } else {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(groupJoinResponse.error)))
                }
            })
        } catch (e: Exception) {
            Log.d(TAG, "groupJoin: " + e.message)
        }
    }


    private fun changeShieldStatus() {
        if (!shield) {
            //屏蔽
            shield = true
            userPresenter?.setShield(uid, 1)
        } else {
            //取消屏蔽
            shield = false
            userPresenter?.setShield(uid, 0)
        }
    }
    private fun regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
            api?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }
    private fun sendMessage() {
        val content: String = input_message!!.text.toString()
        if (content.isEmpty() || content.trim { it <= ' ' }.isEmpty()) {
            ToastUtil.show("请输入要发送的消息")
            return
        }
        SoftInputManager.hideSoftInput(this, input_message)
        if (BlackListHelper.isHasBlackList(this, uid)) { //判断我的黑名单
            ToastUtil.show("消息已发出，但被对方拒收了!")
            input_message?.setText("")
            return
        }
        if (MemoryModel.getInstance().isEnableCSByChannel) {
            // With isEnableCSByChannel set, no request is made. The same local-store event is
            // posted, using the device clock as the message time.
            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, System.currentTimeMillis(), 3L))
            return
        }
        try {
            LogUtils.log(TAG,"请求发送长连接")
            val jsonObject = JSONObject()
            jsonObject.put("content", content)
            jsonObject.put("receiverId", uid)
            Log.d(TAG, "sendMessage: $jsonObject")
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", jsonObject.toString(), { data ->
                Log.d(TAG, "onData:sendMessage " + data.bodyJson)
                LogUtils.log(TAG,"收到发送长连接响应 ："+data.bodyJson)
                val baseResponse = Gson().fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                if (baseResponse.code == 200) {
                    // Both branches post through EventBus. onEvent runs on the main thread, so the
                    // reply callback never touches views itself.
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, baseResponse.time, 3L))
                } else {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.error)))
                }
            })
        } catch (e: Exception) {
            LogUtils.log(TAG,"请求发送长连接异常 ："+e.message)
            Log.d(TAG, "sendMessage: error")
        }
    }


    private fun sendRefuseMessage() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("content", "【开播卡索要失败】")
            jsonObject.put("receiverId", uid)
            jsonObject.put("type", "askCardRefuse")
            // Success posts 60009 with the server time, which marks the chargePos card as refused.
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", jsonObject.toString(), { data ->
                val baseResponse = Gson().fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                if (baseResponse.code == 200) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_CARD_SEND_SY_REFUSE, baseResponse.time))
                } else {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.error)))
                }
            })
        } catch (jsonException: Exception) {
        }
    }
    override fun onPause() {
        super.onPause()
        if ("10000" == uid) {
            Preference.saveLong( this, "key_service_time_", System.currentTimeMillis())
        } else {
            Preference.saveLong( this, "key_read_time_" + uid, System.currentTimeMillis())
        }
    }
    override fun onDestroy() {
        if (response!=null){
            // Event 80001 is posted only when the 10002 reply arrived and the partner is a friend
            // or uid "10000".
            if (response!!.isIsfriend||"10000" == uid){ //好友或者客服的情况
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_UPDATE_MESSAGE_NO_READ_STATE,uid,""))
            }
        }
        sendDisposable?.dispose()
        userPresenter?.detachView()
        MessageDatabaseManager.setChatOtherId("")
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.EVENT_GO_ROOM_CLEAR -> finish()
            CustomEvent.EVENT_MESSAGE_SEND, CustomEvent.EVENT_MESSAGE_SEND_SELF -> {
                LogUtils.log(TAG,"发送消息长连接回调 Time2: ${event.time2}")
                // Only events whose time2 is 3 come from this screen's send path. sendMessage
                // posts 16002 with 3L both after a server reply and in the isEnableCSByChannel
                // case.
                if (event.time2 != 3L) {
                    return
                }


                // The stored text is read from the input field when this event arrives, not when
                // Send was pressed. sendMessage therefore leaves the field alone, and it is
                // cleared only after the local insert succeeds.
                val content: String = input_message!!.text.toString()

                // 消息插入数据库
                sendDisposable =Observable.create<com.fenrora.quqianshou.response.socketResponse.Message> { emitter ->
                    LogUtils.log(TAG,"发送消息插入数据库")
                    val message = com.fenrora.quqianshou.response.socketResponse.Message()
                    message.uid = Preference.getString(this, "userId")
                    message.otherId = uid
                    message.sendId = Preference.getString(this , "userId")
                    message.time = event.time
                    message.nickName = nickName
                    message.avatar = avatar
                    message.content = content
                    message.otherNickName = Preference.getString(this , "userName")
                    message.otherAvatar = Preference.getString(this, "avatar")
                    message.gender = gender
                    message.age = response?.age?.toInt() ?: 0
                    message.location = response?.location ?: ""
                    message.msgType = 1002 // 聊天消息类型
                    response?.let { r ->
                        message.headType = r.headType
                        message.headId = r.headId
                        message.vipType = r.vipType
                    }
                    message.insert()
                    emitter.onNext(message)    //通知插入数据库成功
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                     .subscribe { message->
                         MessageDatabaseManager.insertMessage(message)
                        mList?.add(MessageDatabaseManager.changeMessageBean(message))
                         LogUtils.log(TAG,"发送消息插入数据库操作成功")
                        sortTimeAndNotify()
                        input_message?.setText("")   //本地数据库插入消息数据就清空用户输入的内容
                    }

            }
            CustomEvent.EVENT_GIFT_SEND -> {
                val gift: Gift = event.gift
                val time: Long = event.time
                val message = com.fenrora.quqianshou.response.socketResponse.Message()
                message.uid = Preference.getString(this, "userId")
                message.otherId = uid
                message.time = time
                message.nickName = nickName
                message.avatar = avatar
                message.giftAmount = "1" //礼物数量
                message.giftId = gift.id
                message.sendId = Preference.getString(this , "userId")
                message.costAmount = "" + gift.diamond //钻石数量
                message.otherNickName = Preference.getString(this , "userName")
                message.otherAvatar = Preference.getString(this, "avatar")
                message.gender = gender
                message.msgType = 1002 // 聊天消息类型
                // headType, headId and vipType come from the 10002 reply, once it has arrived.
                response?.let { r ->
                    message.headType = r.headType
                    message.headId = r.headId
                    message.vipType = r.vipType
                }

                message.age = response?.age?.toInt() ?: 0
                message.location = response?.location ?: ""

                val baseResponse = event.baseResponse
                if (baseResponse != null) {
                    // A lover-type reply adds its own lover row. The plain gift row is added only
                    // when scene is 3. Both need baseResponse; without it only the panel resets.
                    if (FormatUtil.isNotEmpty(baseResponse.type) && LiveHelper.isLoverMessage(baseResponse.type)) {
                        val loverMessage = LiveHelper.insertLoverMessage(this, baseResponse.time, baseResponse.type,uid, gift.name, avatar, nickName, gender,response, baseResponse)
                        //插入新的消息
                        MessageDatabaseManager.insertMessage(loverMessage)

                        mList?.add(MessageDatabaseManager.changeMessageBean(loverMessage))
                    }
                    if (baseResponse.scene == 3) {
                        MessageDatabaseManager.insertMessage(message)
                        mList?.add(MessageDatabaseManager.changeMessageBean(message))
                        message.insert()
                    }
                }
                mHelper?.resetState()
                sortTimeAndNotify()
            }
            // The WeChat payment result is requested only while an order created in pay is
            // pending.
            CustomEvent.EVENT_PAY_SUCCESS -> if (FormatUtil.isNotEmpty(orderId)) {
                userPresenter?.getPayedResult(orderId)
            }
            CustomEvent.EVENT_ERROR_ON_SOCKET -> {
                // The gift box is hidden on every error, but the toast appears only while the
                // screen is visible.
                mGiftBoxLayout?.giftBoxUiShow(false)
                if (visiableToUser) {
                    ToastUtil.show(event.content)
                }
            }
            CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, CustomEvent.EVENT_ROOM_CHAT_CLOSE -> {
                if (isDestroyed) return
                // These events close the chat only when it was opened from a room.
                if (from == "room") {
                    finish()
                }
            }
            CustomEvent.EVENT_CHAT_AGREE_LOVER, CustomEvent.EVENT_CHAT_REFUSE_LOVER -> {
                userPresenter?.getMainPage(uid, UserView.GET_MAIN_PAGE,true)
            }
            CustomEvent.EVENT_CARD_SEND_SY_REFUSE -> {
                // chargePos comes from the ask-card callbacks in the adapter. Positions past the
                // list end are ignored. Status "1" marks the refused card here, and "0" in 60010
                // marks the granted one.
                if (mList == null||mList?.isEmpty() == true) return //拒绝请求listo是空的，直接返回
                if (chargePos>=mList!!.size) return
                //索要开播卡拒绝请求
                val messageBean = mList!![chargePos]
                messageBean.messageType = "askCardNormal"
                messageBean.messageStatus = "1"
                subscribeDbResult(DataBase.getInstance().messageDao().updateMessageBean(messageBean) ,{ },{ })

                mList!![chargePos]=messageBean
                adapter!!.setData(mList)
            }
            CustomEvent.EVENT_CARD_SEND_SY_AGREE -> { //开播卡赠送成功
                if (mList ==null || mList?.isEmpty() == true) return     //拒绝请求listo是空的，直接返回
                if (chargePos>=mList!!.size) return
                val messageBean=mList!![chargePos]
                messageBean.messageType = "askCardNormal"
                messageBean.messageStatus = "0"
                subscribeDbResult(DataBase.getInstance().messageDao().updateMessageBean(messageBean))

                mList!![chargePos] = messageBean
                adapter!!.setData(mList)
            }

            CustomEvent.EVENT_GROUP_ERROR -> {
                ToastUtil.show(event.content)
            }
            CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE -> {
                val targetUid: String = event.content
                if ("0" == targetUid) {
                    finish()
                } else {
                    // For a specific uid, the screen closes only when its partner matches and the
                    // top activity is not a ChatRoomNewActivity.
                    if (uid == targetUid) {
                        if (QQSApplication.getTopActivity() is ChatRoomNewActivity) {
                        } else {
                            finish()
                        }
                    }
                }
            }

            CustomEvent.EVENT_ON_CHANGE_GIFT_DATA -> parseGift()//重新解析礼物
            CustomEvent.EVENT_GROUP_JOIN_IN_CHAT -> {                //入会成功后更新消息状态
                val mBean = mList!![joinPos]
                mBean.messageStatus = "success"
                subscribeDbResult(DataBase.getInstance().messageDao().updateMessageBean(mBean))
                mList!![joinPos]=mBean
                adapter!!.setData(mList)
                // Only when the cached userGender is 1 are 20 taken off the cached diamond count.
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20)
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBroadCast(message: PomeloMessage.Message) {
        val route = message.route
        if ("onGoldLevelUp" == route) {
            val actionUpdate = Gson().fromJson(message.bodyJson.toString(), ActionUpdate::class.java)
            // Only matchmaker "3" acts here, and a single CSDialog instance is reused.
            if (FormatUtil.isNotEmpty(actionUpdate.matchmaker) && "3" == actionUpdate.matchmaker) {
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_HIDE_CS))
                if (mCSDialog == null) {
                    mCSDialog = CSDialog(this , R.style.UserPreferDialogStyle)
                }
                mCSDialog!!.setDataAndEvent { }
            }
        } else if ("onPrivate" == route) {
            try {
                val messageResponse = Gson().fromJson(message.bodyJson.toString(), com.fenrora.quqianshou.response.socketResponse.Message::class.java)
                // Only messages sent by this chat's partner are added, and friendxq and
                // friendOnline notices are skipped.
                if (messageResponse.sendId == uid) { // 自己的聊天窗口
                    if (FormatUtil.isNotEmpty(messageResponse.type)) {
                        if ("friendxq" == messageResponse.type || "friendOnline" == messageResponse.type) { //查看好友状态
                            return
                        }
                    }
                    // uid is set to the current user and otherId to the sender before conversion,
                    // the same layout as rows built on send.
                    messageResponse.uid = Preference.getString(this ,"userId")
                    messageResponse.otherId = messageResponse.sendId // 对方的Id
                    messageResponse.msgType = 1002
                    val bodyJson = message.bodyJson
                    val groupName = bodyJson?.optString("groupName")
                    val groupAvatar = bodyJson?.optString("groupAvatar")
                    if (FormatUtil.isNotEmpty(messageResponse.gid)) {
                        if (FormatUtil.isNotEmpty(groupName) && FormatUtil.isNotEmpty(groupAvatar)) {
                            val gid = messageResponse.gid
                            // The gid is rewritten as gid____groupName____groupAvatar, e.g. "88",
                            // "Alpha", "a.png" become "88____Alpha____a.png". The join callback in
                            // initView splits messageExt1 on the same "____" separator and sends
                            // only the first of three parts. When name or avatar is empty, the
                            // plain gid is kept as it is.
                            val gidAll = java.lang.String.format("%s____%s____%s", gid, groupName, groupAvatar)
                            messageResponse.gid = gidAll
                        }
                    }
                    if (LiveHelper.isLoverMessage(messageResponse.type)) {
                        // Lover-type messages are stored with time one unit later than the server
                        // sent. The lover-status lookup in the 10002 reply subtracts 1 from
                        // messageSendTime when it builds recMsgId keys.
                        messageResponse.time = messageResponse.time + 1L
                    }
                    val messageBean = MessageDatabaseManager.changeMessage(messageResponse)
                    mList?.add(messageBean)

                    sortTimeAndNotify()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }



    /**
     * This passes the list to the adapter as it is and scrolls to the last row; nothing is
     * reordered. An empty list is not scrolled.
     */
    private fun sortTimeAndNotify() {
        adapter?.setData(mList)
        if (mList != null && mList!!.size >= 1) {
            recyclerView!!.scrollToPosition(mList!!.size - 1)
        }
    }

    private fun getData() {
        // The list is rebuilt from the database on every resume, and only then is the main page
        // requested. The 10002 reply rewrites partner data on these rows, so the request must
        // follow the load.
        mList?.clear()
        subscribeDbResult(DataBase.getInstance().messageDao().queryMessagesByOtherUid(uid!!.toLong()), { list ->
            list?.let {
                // The query result is reversed, so its first row ends up last, where
                // sortTimeAndNotify scrolls.
                Collections.reverse(list)
                mList?.addAll(list)
            }
            var isLoverMessage = false
            for (bean in mList!!) {
                 if (LiveHelper.isLoverBindMessage(bean.messageType)) {
                    isLoverMessage = true
                    break
                }
            }

            // 先查库，再从接口拉数据
            userPresenter?.getMainPage(uid, UserView.GET_MAIN_PAGE, isLoverMessage,"trend" == from)
        }, { })
    }

    /**
     * 索要开播卡卡片弹框
     */
    private fun showCardSendDialog(cardId:Int,sendUser:User) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = TypeCardSendDialog(this , R.style.UserPreferDialogStyle)
        }
        typeCardSendDialog!!.setDataAndEvent(cardId,sendUser,{payType: Int, goodsId: Int, receiveUser: User ->

            //1. 微信支付 2. 支付宝支付
            if (payType == 1 || payType == 2) {
                this.receiveUser = receiveUser

                //创建订单
                val map = HashMap<String, Any>()
                map["goodsId"] = goodsId             //商品ID
                map["goodsType"] = "roomCard"        //商品类型
                map["receiveId"] = receiveUser.uid   //接收方ID
                map["source"] = 602
                if (payType == 1) {
                    userPresenter?.createOrder(map)
                } else {
                    userPresenter?.createAliOrder(map)
                }

            }
        })
    }

    private fun pay(response: OrderCreateResponse) {
        // regToWx runs first because sendReq uses api through !!. orderId is saved so the 20004
        // event can query the result.
        regToWx()
        orderId = response.orderId
        val req = PayReq()
        //微信支付申请对应的AppID
        req.appId = response.appid
        //微信支付申请分配的商户号
        req.partnerId = response.partnerid
        //订单号
        req.prepayId = response.prepayid
        //扩展字段值
        req.packageValue = response.packagevalue
        //随机字符串
        req.nonceStr = response.noncestr
        //时间戳
        req.timeStamp = response.timestamp
        //签名
        req.sign = response.paySign
        api!!.sendReq(req)
    }

    private fun aliPay(response: OrderCreateAliResponse) {
        //orderInfo的获取必须来自服务端
        val orderInfo = response.orderInfo
        // payV2 blocks until the Alipay flow ends. Its result map returns through mHandler with
        // what = 2.
        val payRunnable = Runnable {
            val alipay = PayTask(this)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * The handler is bound to the main looper, so results posted from the payment thread run on
     * the UI thread.
     */
    @SuppressLint("HandlerLeak")private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 2) {
                val result = msg.obj as Map<String?, String?>
                val payResult =  PayResult(result)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                val resultInfo = payResult.result // 同步返回需要验证的信息

                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    if (FormatUtil.isNotEmpty(orderId)) {
                        userPresenter?.getAliPayedResult(orderId)
                    }
                } else {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    ToastUtil.show("取消支付")
                }
            }
        }
    }

    private fun sendCardAgreeMessage() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("content", "【开播卡索要成功】")
            jsonObject.put("receiverId", uid)
            jsonObject.put("type", "askCardAgree")
            Log.d(TAG, "sendMessage: $jsonObject")
            // Success posts 60010, which marks the chargePos card as granted.
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate",jsonObject.toString(), { data ->
                val baseResponse = Gson().fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                if (baseResponse.code == 200) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_CARD_SEND_SY_AGREE, baseResponse.time))
                } else {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.error)))
                }
            })
        } catch (ignore: Exception) {
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_chat_room_new
    }
    override fun onStart() {
        super.onStart()
        // The panel helper is built once; later onStart calls reuse it.
        if (mHelper == null) {

            val builder = PanelSwitchHelper.Builder(this)
            builder.addViewClickListener(object: OnViewClickListener{
                override fun onClickBefore(view: View?) {//点击某个Panel
                    when(view?.id){
                        R.id.fun_gift->{//弹出礼物面板
                            // The gift box needs the 10002 reply for the partner's avatar, name
                            // and gender, so taps before it arrives do not fill it.
                            if (response==null) return
                            input_message?.hideSoftKeyboard()
                            mGiftBoxLayout?.showGiftBoxSingleMode(uid,
                                if (CommonHelper.isEmpty(response?.avatar)) "" else response!!.avatar.get(0),
                            response!!.nickName,
                                response!!.gender,
                            2)
                        }
                    }
                }

            })
            builder.addPanelHeightMeasurer(object : PanelHeightMeasurer {
                override fun synchronizeKeyboardHeight(): Boolean {
                    // The panel keeps its own 400 dp height instead of following the keyboard
                    // height.
                    return false
                }

                override fun getTargetPanelDefaultHeight(): Int {
                    return AbScreenUtils.dp2px(this@ChatRoomNewActivity, 400f)
                }

                override fun getPanelTriggerId(): Int {
                    return R.id.fun_gift
                }
            })
                .addPanelChangeListener(object : OnPanelChangeListener {
                    override fun onKeyboard() {
                    }

                    override fun onNone() {
                    }

                    override fun onPanel(panel: IPanelView?) {
                    }

                    override fun onPanelSizeChange(panel: IPanelView?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) {
                    }
                })
                .addContentScrollMeasurer(object : ContentScrollMeasurer {
                    override fun getScrollDistance(defaultDistance: Int): Int {
                        // The content moves up by the default distance minus the space already
                        // empty below the messages, e.g. 600 - 250 = 350. A negative
                        // unfilledHeight makes it move further.
                        return defaultDistance - unfilledHeight
                    }

                    // 尝试找到 Panel 关联的 RecyclerView 或 ScrollView
                    override fun getScrollViewId(): Int {
                        return com.push.R.id.recyclerView
                    }
                })
                .logTrack(true)
            mHelper = builder.build(false)
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_roomChat_more -> {
                XPopup.Builder(this).isDestroyOnDismiss(true)
                    .asCustom(MoreBottomPopupView(this, 2, shield) { position ->
                        when (position) {
                            1 -> { //举报
                                JBActivity.startActivity(this , uid)
                            }
                            2 -> { //拉黑
                                val mUserId = Preference.getString(this,"userId")
                                val response = response
                                // In a roomType "7" room, the owner cannot block the guest named
                                // by mAuctionSpeakerId, and that guest cannot block the owner.
                                // These checks compare mCurRid with user ids.
                                if (response!=null&& "7" ==response.roomType){//且 直播房间为拍卖场
                                    if (mUserId == mCurRid) { //自身是房主
                                        if (FormatUtil.isNotEmpty(mAuctionSpeakerId) && uid == mAuctionSpeakerId) { // 拉黑嘉宾
                                            ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作")
                                            return@MoreBottomPopupView
                                        }
                                    } else {// 不是房主
                                        if (uid == mCurRid && mUserId == mAuctionSpeakerId) { // 拉黑房主

                                            ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作")
                                            return@MoreBottomPopupView
                                        }
                                    }
                                }

                                var blackContent = "您是否确定要将对方拉黑？"
                                // The prompt mentions the room only when a room id was passed in.
                                if (FormatUtil.isNotEmpty(mCurRid)) {
                                    if (mUserId == mCurRid) { //自己是房主
                                        blackContent = "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？"
                                    } else if (uid == mCurRid) { //  对方是房主
                                        blackContent = "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？"
                                    }
                                }

                                BlackListHelper.blackPopupView(this, blackContent) { blockData()
                                }
                            }
                            3 -> { //屏蔽
                                changeShieldStatus()
                            }
                        }
                    }
                    ).show()
            }

            R.id.cl_chatRoom_friendContainer -> {
                // Taps within 500 ms of the last one are ignored.
                if (System.currentTimeMillis() - mClickTime < 500) {
                    return
                }
                mClickTime = System.currentTimeMillis()
                if (mTvApply?.text.toString().trim { it <= ' ' }.equals("已添加")){   //已经添加好友
                    return
                }
                // The cached diamond count must be at least 20. applyFriend takes the same 20 off
                // the cache once the server accepts.
                if (Preference.getInt(this, "diamond") < 20) {
                    ToastUtil.show("玫瑰不足")
                    return
                }
                applyFriend()
            }

        }
    }

    private fun applyFriend() {
        if (BlackListHelper.isHasBlackList(this , uid)) { //判断我的黑名单
            ToastUtil.show("对方已设置隐私")
            return
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("friendId", uid)
            QQSApplication.getClient().request("hall.hallHandler.friendApply", jsonObject.toString(), { data: PomeloMessage.Message ->
                MainThreadExecutor.post(Runnable {
                    val baseResponse = Gson().fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                    if (baseResponse.error == 0) {//好友申请发送成功
                        Preference.saveInt( this, "diamond", Preference.getInt(this, "diamond") - 20)
                        mClFriendContainer?.visibility = View.GONE
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(baseResponse.error))
                    }
                })
            })
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    private fun blockData() {
        val userId = Preference.getString(this, "userId")
        val response=response
        if (response!=null){
            val loverInfo=response.loverInfo
            if (loverInfo!=null){
                val uid=loverInfo.uid
                if (FormatUtil.isNotEmpty(uid)){
                    // When the partner's loverInfo names the current user, blocking is refused
                    // until the pair is dissolved.
                    if (uid == userId) {  //亲密好友或亲密关系弹框
                        AlertDialog.Builder(this)
                                .setMessage("你与Ta是情侣关系，解除情侣后才能拉黑")
                                .setNegativeButton("暂不解除") { dialog, _ -> dialog?.dismiss() }
                                .setPositiveButton("解除情侣") { dialog, _ ->
                                    LoverRecordNewActivity.start(this, userId,mCurRid)
                                    dialog?.dismiss()
                                }.create().show()
                        return
                    }
                }

            }
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("uid", userId)
            jsonObject.put("blockUid", uid)
            jsonObject.put("type", 1)
            QQSApplication.getClient().request("hall.hallHandler.blockUser", jsonObject.toString(), { data: PomeloMessage.Message ->
                MainThreadExecutor.post(Runnable {
                    val baseResponse = Gson().fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                    if (baseResponse != null) {
                        // Error 1072 is handled the same as 0.
                        if (baseResponse.error == 0 || baseResponse.error == 1072) {
                            ToastUtil.show("拉黑成功!")
                            val myId = Preference.getString( this, "userId")
                            BlackListHelper.deleteSingleChat(myId, uid)
                            BlackListHelper.saveMyBlackOtherData(this, uid, 1)

                            // 70019 with "0" makes every open chat screen finish, this one
                            // included.
                            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE, "0"))
                            EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_BLOCK_REFRESH_STATE))
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(baseResponse.error))
                        }
                    }
                })
            })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    companion object {
        private const val TAG = "ChatRoomNewActivity"

        @JvmStatic
        fun startActivity(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int) {
            // Every start method refuses to open when uid is on the user's own block list.
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, ChatRoomNewActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            context?.startActivity(intent)
        }

        /**
         * 打开后弹出礼物面板
         */
        @JvmStatic
        fun startActivityShowGift(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int,isShowGift:Boolean) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, ChatRoomNewActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            intent.putExtra("isShowGift", isShowGift)

            context?.startActivity(intent)
        }

        @JvmStatic
        fun startActivityFromTrend(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, from: String?) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, ChatRoomNewActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)

            intent.putExtra("from", from)
            context?.startActivity(intent)
        }

        @JvmStatic
        fun startActivityFromRid(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, rid: String?, auctionSpeakerId: String?) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, ChatRoomNewActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)

            intent.putExtra("rid", rid)
            intent.putExtra("auctionSpeakerId", auctionSpeakerId)
            context?.startActivity(intent)
        }
        @JvmStatic
        fun startActivityFrom(context: Context?, uid: String?, nickName: String?, avatar: String?, gender: Int, from: String?, rid: String?, auctionSpeakerId: String?,isShowGift:Boolean=false) {
            if (BlackListHelper.isHasBlackList(context, uid)) {
                ToastUtil.show("对方已设置隐私")
                return
            }
            val intent = Intent(context, ChatRoomNewActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("nickName", nickName)
            intent.putExtra("avatar", avatar)
            intent.putExtra("gender", gender)
            intent.putExtra("from", from)

            intent.putExtra("rid", rid)
            intent.putExtra("isShowGift", isShowGift)

            intent.putExtra("auctionSpeakerId", auctionSpeakerId)
            context?.startActivity(intent)
        }
    }
}
