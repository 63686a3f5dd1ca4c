package com.fenrora.quqianshou.module.part1.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.OnLazyClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.commonlibrary.utils.ZYThreadPools
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.MessageNewAdapter
import com.fenrora.quqianshou.base.CustomerServiceWebViewActivity
import com.fenrora.quqianshou.helper.MessageDatabaseManager
import com.fenrora.quqianshou.handler.OnItemClickHandler
import com.fenrora.quqianshou.message.db.DataBase
import com.fenrora.quqianshou.message.entity.DatabaseUser
import com.fenrora.quqianshou.message.subscribeDbResult
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity
import com.fenrora.quqianshou.module.part1.activity.LookedListNewActivity
import com.fenrora.quqianshou.module.part1.activity.StrangerMessageListActivity
import com.fenrora.quqianshou.module.part1.activity.XQRecordActivity
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse
import com.fenrora.quqianshou.response.basicResponse.MessageResponse
import com.fenrora.quqianshou.response.socketResponse.AppDataBase
import com.fenrora.quqianshou.response.socketResponse.Message
import com.fenrora.quqianshou.response.socketResponse.Message_Table
import com.fenrora.quqianshou.util.Config
import com.fenrora.quqianshou.util.getAppFieldNameByKey
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DeviceUtil
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.MemoryModel
import kotlinx.android.synthetic.main.fragment_msg_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class FragmentMsgNew : Fragment(), UserView, OnLazyClickListener, OnRefreshListener,
    OnItemChildClickListener, OnItemClickListener {
    companion object {
        private val TAG: String = FragmentMsgNew::class.java.simpleName
        fun newInstance() = FragmentMsgNew()
    }

    private lateinit var mMessageAdapter: MessageNewAdapter
    private lateinit var mContext: Context
    private lateinit var mPresenter: UserPresenter
    private lateinit var mList: ArrayList<DatabaseUser>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mPresenter = UserPresenter()
        mPresenter.attachView(this)

        return inflater.inflate(R.layout.fragment_msg_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mList = ArrayList()
        refreshLayout.setOnRefreshListener(this)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mMessageAdapter = MessageNewAdapter()
        recyclerView.adapter = mMessageAdapter
        mMessageAdapter.setNewData(mList)

        val emptyView = LayoutInflater.from(context)
            .inflate(R.layout.layout_msg_empty_view, null)
        mMessageAdapter.emptyView = emptyView
        recyclerView.itemAnimator = null
        mMessageAdapter.onItemDeleteClickHandler = OnItemClickHandler {
            if (CommonHelper.isEmpty(mMessageAdapter.data)) {
                return@OnItemClickHandler
            }
            if (it >= mMessageAdapter.data.size) {
                return@OnItemClickHandler
            }
            val user: DatabaseUser = mMessageAdapter.data.get(it) as DatabaseUser

            ZYThreadPools.getInstance().execute {
                val result = SQLite.select()
                    .from(Message::class.java)
                    .where(
                        Message_Table.uid.eq(Preference.getString(context, "userId")),
                        Message_Table.otherId.eq(user.userId)
                    )
                    .queryList();
                for (index in result) {
                    index.delete()
                }
                MainThreadExecutor.post {
                    mMessageAdapter.data.remove(user)
                    mMessageAdapter.notifyItemRemoved(it)
                }
                mPresenter.clearMessageTalk(user.userId)
                user.lastMessageContent = ""
                user.lastMessageTime = 0
                MessageDatabaseManager.clearBubbleCount(user.userId)
                DataBase.getInstance()
                    .bubbleDao()
                    .deleteBubbleByUid(user.userId)
                    .subscribeDbResult()
                DataBase.getInstance()
                    .messageDao()
                    .deleteAllMessageByUid(user.userId)
                    .subscribeDbResult()
                DataBase.getInstance().userDao()
                    .updateUserBean(user)
                    .subscribeDbResult()
            }
        }
        mMessageAdapter.onItemChildClickListener = this
        mMessageAdapter.onItemClickListener = this

        iv_fun1.setOnClickListener(this)
        iv_fun2.setOnClickListener(this)
        iv_fun3.setOnClickListener(this)
        iv_fun4.setOnClickListener(this)
        this.live_rec_title.text =
            getAppFieldNameByKey("im", "派对记录")

        getFriend()
        getData()
    }

    override fun onResume() {
        super.onResume()

        refreshData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventBean: CustomEvent?) {
        if (eventBean == null) {
            return
        }
        when (eventBean.type) {
            CustomEvent.EVENT_GET_MESSAGE -> {
                // refresh ui
                refreshData()
            }
            CustomEvent.EVENT_GET_MESSAGE_UPDATE -> {
                getData()
            }
        }
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.iv_fun1 -> {
                mPresenter.getMainPage("10000", UserView.GET_MAIN_PAGE)
            }
            R.id.iv_fun2 -> {
                LookedListNewActivity.startActivity(context)
            }
            R.id.iv_fun3 -> {
                StrangerMessageListActivity.startActivity(context)
            }
            R.id.iv_fun4 -> {
                XQRecordActivity.startActivity(mContext)
            }

        }
    }

    override fun success(type: Int, obj: Any?) {
        refreshLayout.isRefreshing = false
        when (type) {
            UserView.GET_FRIEND_LIST -> {
                if (obj is FriendsResponse) {
                    Preference.saveString(
                        activity,
                        Preference.getString(activity, "userId"),
                        null
                    )//友字段刷新 清空
                    if (obj.friendList != null && obj.friendList.size > 0) {
                        val key = String.format(
                            "%s%s",
                            Preference.getString(activity, "key_msg_stranger"),
                            Preference.getString(activity, "userId")
                        )
                        val originalStrangerId =
                            Preference.getString(activity, key)
                        val strangerList =
                            ArrayList<String>()
                        if (FormatUtil.isNotEmpty(originalStrangerId)) {
                            if (originalStrangerId.contains(",")) {
                                val array = originalStrangerId.split(",".toRegex()).toTypedArray()
                                strangerList.addAll(listOf(*array))
                            } else {
                                strangerList.add(originalStrangerId)
                            }
                        }
                        if (obj.friendList.size > 0) {
                            var remove = false
                            val ids = StringBuilder()
                            for (user in obj.friendList) {
                                val id = user.uid
                                ids.append(id).append(",")
                                if (strangerList.size > 0
                                    && strangerList.contains(id)
                                ) {
                                    strangerList.remove(id)
                                    remove = true
                                }
                            }
                            //刷新Stranger字段UI
                            if (remove) {
                                val strangerBuilder = StringBuilder()
                                for (index in strangerList) {
                                    strangerBuilder.append(index).append(",")
                                }
                                val strangerResult = strangerBuilder.toString()
                                if (strangerResult.isNotEmpty()) {
                                    val result = strangerBuilder.subSequence(
                                        0,
                                        strangerBuilder.toString().length - 1
                                    ).toString()

                                    val strangerKey = String.format(
                                        "%s%s",
                                        Preference.getString(activity, "key_msg_stranger"),
                                        Preference.getString(activity, "userId")
                                    )
                                    Preference.saveString(
                                        activity,
                                        strangerKey,
                                        result
                                    )
                                } else {
                                    val strangerKey = String.format(
                                        "%s%s",
                                        Preference.getString(activity, "key_msg_stranger"),
                                        Preference.getString(activity, "userId")
                                    )
                                    Preference.saveString(
                                        activity,
                                        strangerKey,
                                        null
                                    )
                                }
                            }


                            val id = ids.toString()
                            if (id.isNotEmpty()) {
                                val resultString = ids.subSequence(0, ids.toString().length - 1).toString()
                                Preference.saveString(
                                    activity,
                                    Preference.getString(activity, "userId"),
                                    resultString
                                )
                            } else {
                                Preference.saveString(
                                    activity,
                                    Preference.getString(activity, "userId"),
                                    null
                                )
                            }
                        }
                    } else {
                        Preference.saveString(
                            activity,
                            Preference.getString(activity, "userId"),
                            null
                        )
                    }
                    refreshData()
                }
            }
            UserView.GET_PRIVATE_MESSAGE -> {
                if (obj is MessageResponse) {
                    parseMessageResponse(obj)
                }
            }
            UserView.GET_MAIN_PAGE -> {
                if (obj is MainPageResponse) {
                    if (MemoryModel.getInstance().isEnableCSByChannel) {
                        CustomerServiceWebViewActivity.start(requireActivity())
                    } else {
                        if (obj.avatar != null && obj.avatar.size > 0) {
                            ChatRoomNewActivity.startActivity(
                                requireActivity(), obj.uid, obj.nickName,
                                obj.avatar.get(0) as String, obj.gender
                            )
                        } else {
                            ChatRoomNewActivity.startActivity(
                                requireActivity(), obj.uid, obj.nickName, Config.DEFAULT_AVATAR,
                                obj.gender
                            )
                        }
                    }
                }
            }
        }

    }

    override fun failed(msg: String?) {
        refreshLayout.isRefreshing = false
        ToastUtil.show(msg)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        this.mPresenter.detachView()
        super.onDestroy()
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (view == null || adapter == null) {
            return
        }
        if (CommonHelper.isEmpty(adapter.data)) {
            return
        }
        val user: DatabaseUser = adapter.data[position] as DatabaseUser
        when (view.id) {
            R.id.item_icon -> {
                UserDetailPageActivity.startActivity(
                    mContext,
                    user.userId
                )
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (adapter == null) {
            return
        }
        if (CommonHelper.isEmpty(adapter.data)) {
            return
        }
        if (position >= adapter.data.size) {
            return
        }
        val user: DatabaseUser = adapter.data[position] as DatabaseUser

        Preference.saveLong(
            mContext,
            "key_read_time_" + user.userId,
            System.currentTimeMillis()
        )
        ChatRoomNewActivity.startActivity(
            mContext, user.userId, user.userName, user.userAvatar,
            user.userGender ?: 2
        )
    }

    private fun getData() {
        if (!DeviceUtil.isNetworkConnected(mContext)) {
            ToastUtil.show("当前网络不可用")
            refreshLayout.isRefreshing = false
            return
        }
        mPresenter.getPrivateMessage()
    }

    private fun getFriend() {
        mPresenter.getFriendList()
        MessageDatabaseManager.dataMigration()
    }

    private fun refreshData() {
        DataBase.getInstance()
            .userDao()
            .queryFriendUserList(true)
            .subscribeDbResult({
                if (isAdded && !isRemoving) {

                    val tempList = ArrayList<DatabaseUser>()
                    for (user in it) {
                        if (!TextUtils.isEmpty(user.lastMessageContent) && user.isFriend && !user.isBlack) {
                            tempList.add(user)
                        }
                    }
                    mMessageAdapter.setNewData(tempList)
                    updateUnReadUi()
                    refreshLayout?.isRefreshing = false
                }
            }, {
                LogUtils.log(TAG, "refreshData error---》$it")
                refreshLayout?.isRefreshing = false
            })
    }

    private fun updateUnReadUi() {
        DataBase.getInstance()
            .bubbleDao()
            .queryAllBubble()
            .subscribeDbResult({
                if (isAdded && !isRemoving) {
                    var up = 0L
                    var unread = 0L
                    var visiblePerson = 0L
                    var greeter = 0L

                    for (bubble in it) {
                        unread += bubble.bubbleNum ?: 0L
                        if (bubble.bubbleType == 1) {
                            up += bubble.bubbleNum ?: 0L
                        } else if (MessageDatabaseManager.isFriend(bubble.bubbleUserId)
                            || bubble.bubbleType == 3
                        ) {
                            if (bubble.bubbleType == 3) {
                                greeter += bubble.bubbleNum ?: 0L
                            }
                        } else {
                            visiblePerson += bubble.bubbleNum ?: 0L
                        }
                    }

                    if (up > 0) {
                        this.tv_fun2_tip?.visibility = View.VISIBLE
                        this.tv_fun2_tip?.text = up.toString()
                    } else {
                        this.tv_fun2_tip?.visibility = View.GONE
                    }
                    if (greeter > 0) {
                        this.tv_fun1_tip?.visibility = View.VISIBLE
                        this.tv_fun1_tip?.text = greeter.toString()
                    } else {
                        this.tv_fun1_tip?.visibility = View.GONE
                    }
                    if (visiblePerson > 0) {
                        this.tv_fun3_tip?.visibility = View.VISIBLE
                        this.tv_fun3_tip?.text = visiblePerson.toString()
                    } else {
                        this.tv_fun3_tip?.visibility = View.GONE
                    }
                    EventBus.getDefault()
                        .post(CustomEvent(CustomEvent.EVENT_UNREAD, unread))
                }
            }, {
                EventBus.getDefault()
                    .post(CustomEvent(CustomEvent.EVENT_UNREAD, 0L))
            })


    }

    private fun parseMessageResponse(obj: MessageResponse) {
        try {
            val msgUserList = ArrayList<Message>()
            val msgLookList =
                ArrayList<Message>()
            val msgObject: JsonObject = obj.msgs
            val msgs = JSONObject(msgObject.toString())
            val iterator: Iterator<String?> = msgs.keys()
            while (iterator.hasNext()) {
                val key: String? = iterator.next()
                val value = msgs.optString(key!!)
                if (FormatUtil.isNotEmpty(value)) {
                    val itemObject = JSONObject(value)
                    val newsArray = itemObject.optJSONArray("news")
                    if (newsArray != null && newsArray.length() > 0) {
                        val length = newsArray.length()
                        for (i in 0 until length) {
                            val newsObject = newsArray.optJSONObject(i)
                            if (newsObject != null) {
                                val newsItem = Gson().fromJson<Message>(
                                    newsObject.toString(),
                                    Message::class.java
                                )
                                newsItem.uid = UserManager.getUid()
                                newsItem.otherId = key
                                newsItem.sendId = key
                                newsItem.avatar = itemObject.optString("avatar")
                                newsItem.nickName = itemObject.optString("nickName")
                                newsItem.gender = itemObject.optInt("gender")
                                val groupName = newsObject.optString("groupName")
                                val groupAvatar = newsObject.optString("groupAvatar")
                                val gid = newsObject.optString("gid")
                                if (FormatUtil.isNotEmpty(gid) && FormatUtil.isNotEmpty(
                                        groupName
                                    ) && FormatUtil.isNotEmpty(groupAvatar)
                                ) {
                                    val gidString =
                                        String.format("%s____%s____%s", gid, groupName, groupAvatar)
                                    newsItem.gid = gidString
                                }
                                newsItem.msgType = 1002
                                if (LiveHelper.isLoverMessage(newsItem.type)) {
                                    newsItem.time = newsItem.time + 1
                                }
                                if (FormatUtil.isNotEmpty(newsItem.giftName)) {
                                    newsItem.ext7 = newsItem.giftName
                                }
                                if (newsItem.loverStatus != 0) {
                                    newsItem.ext8 = newsItem.loverStatus.toString()
                                }
                                friendSave(newsItem)
                                msgUserList.add(newsItem)
                            }
                        }
                    }
                }
            }
            val lookers: List<MessageResponse.Lookers?>? = obj.lookers
            if (lookers != null && lookers.size > 0) {
                for (looker in lookers) {
                    val item = Message()
                    item.uid = Preference.getString(
                        activity,
                        "userId"
                    )
                    item.otherId = looker!!.uid
                    item.msgType = 1001
                    item.lookerId = looker.uid
                    item.nickName = looker.nickName
                    item.avatar = looker.avatar
                    item.gender = looker.gender
                    item.age = looker.age
                    item.location = looker.location
                    item.time = looker.time
                    msgLookList.add(item)
                }
            }
            checkMessageInsert(msgUserList, msgLookList)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "parseMessageResponse: error:$e")
        }
    }

    /**
     * 陌生人消息存储
     */
    private fun friendSave(message: Message?) {
        if (message == null) {
            return
        }
        MessageDatabaseManager.insertUser(message)
        val keySet = Preference.getString(
            activity,
            Preference.getString(activity, "userId")
        )
        var isFriend = false
        if (FormatUtil.isNotEmpty(keySet)) {
            val array = keySet.split(",".toRegex()).toTypedArray()
            val keys: List<String> = listOf(*array)
            if (keys.contains(message.otherId)) {
                isFriend = true
            }
        }
        Log.e(TAG, "checkMessage: isFriend==$isFriend")
        if (!isFriend) {
            val key = String.format(
                "%s%s",
                Preference.getString(activity, "key_msg_stranger"),
                Preference.getString(activity, "userId")
            )
            val originalStrangerId =
                Preference.getString(activity, key)
            val strangerList =
                ArrayList<String>()
            if (FormatUtil.isNotEmpty(originalStrangerId)) {
                val array = originalStrangerId.split(",".toRegex()).toTypedArray()
                strangerList.addAll(listOf(*array))
            }
            if (FormatUtil.isNotEmpty(message.otherId)
                && !strangerList.contains(message.otherId)
            ) {
                strangerList.add(message.otherId)
                //刷新Stranger字段UI
                val strangerBuilder = StringBuilder()
                for (index in strangerList) {
                    strangerBuilder.append(index).append(",")
                }
                val strangerResult = strangerBuilder.toString()
                if (strangerResult.isNotEmpty()) {
                    val result = strangerBuilder.subSequence(
                        0,
                        strangerBuilder.toString().length - 1
                    ).toString()

                    val strangerKey = String.format(
                        "%s%s",
                        Preference.getString(activity, "key_msg_stranger"),
                        Preference.getString(activity, "userId")
                    )
                    Preference.saveString(
                        activity,
                        strangerKey,
                        result
                    )
                } else {
                    val strangerKey = String.format(
                        "%s%s",
                        Preference.getString(activity, "key_msg_stranger"),
                        Preference.getString(activity, "userId")
                    )
                    Preference.saveString(
                        activity,
                        strangerKey,
                        null
                    )
                }
            }
        }
    }

    private fun checkMessageInsert(
        msgList: ArrayList<Message>,
        msgLookerList: ArrayList<Message>
    ) {
        if (CommonHelper.isEmpty(msgList) && CommonHelper.isEmpty(msgLookerList)) {
            refreshData()
            return
        }
        FlowManager.getDatabase(AppDataBase::class.java)
            .beginTransactionAsync { databaseWrapper ->
                LogUtils.log(
                    TAG,
                    "checkMessageInsert thread name : " + Thread.currentThread().name
                )
                val uid = UserManager.getUid()
                if (!CommonHelper.isEmpty(msgLookerList)) {
                    for (index in msgLookerList) {
                        SQLite.delete()
                            .from(Message::class.java)
                            .where(
                                Message_Table.otherId.eq(index.otherId),
                                Message_Table.msgType.eq(index.msgType),
                                Message_Table.uid.eq(uid)
                            )
                            .execute()
                        index.insert()
                        MessageDatabaseManager.insertSeen(index)
                    }
                }
                if (!CommonHelper.isEmpty(msgList)) {
                    for (index in msgList) {
                        MessageDatabaseManager.insertMessage(index)
                        val result = SQLite.select()
                            .from(Message::class.java)
                            .where(
                                Message_Table.otherId.eq(index.otherId),
                                Message_Table.msgType.eq(index.msgType),
                                Message_Table.uid.eq(uid),
                                Message_Table.time.eq(index.time)
                            )
                            .queryList()
                        if (result.size == 0) {
                            index.insert()
                        }
                    }
                }

            }
            .success {
                refreshData()
            }
            .error { transaction, error ->
                refreshData()
                LogUtils.log(TAG, "checkMessageInsert error:$error")
            }
            .build()
            .execute()
    }
}
