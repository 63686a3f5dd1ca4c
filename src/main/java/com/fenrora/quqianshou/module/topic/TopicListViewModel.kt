/*
 * Drives a list of trend items for one topicId. refresh stores the id and fetchData asks
 * UserViewModel.getTrendList with a createTime cursor; refreshData then drops blacklisted authors
 * and replaces or appends the adapter data. Child clicks open chat, room or profile screens, or
 * call like, delete, check or comment on UserViewModel, whose success callbacks patch the bean and
 * redraw its row. operatePos carries the tapped row from the click handler to the comment dialog
 * listener. initWidgets must run first, since it obtains userViewModel and every request is
 * skipped while that is null.
 */
package com.fenrora.quqianshou.module.topic

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.DTAdapter
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity
import com.fenrora.quqianshou.module.part1.activity.DynamicDetailActivity
import com.fenrora.quqianshou.module.part1.activity.DynamicPublishActivity
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity
import com.fenrora.quqianshou.module.sing.SingRoomActivity
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse.TrendBean
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.LoverJumpUtils
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.util.refresh.BaseRefreshViewModel
import com.fenrora.quqianshou.util.refresh.DyEmptyViewModel
import com.fenrora.quqianshou.widget.chat.BottomSheetBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 话题动态列表
 */
class TopicListViewModel constructor(baseActivity: FragmentActivity) : BaseRefreshViewModel<TrendBean, DTAdapter>(baseActivity) {

    /**
     * Handed to getTrendList unchanged, null included; only refresh sets it.
     */
    var topicId: Int? = null
    /**
     * Paging cursor: 0 on a refresh, otherwise the createTime of the last adapter item after each
     * reply.
     */
    private var time: Long = 0
    /**
     * Stays null until initWidgets resolves it, and every server call goes through ?. on it.
     */
    private var userViewModel: UserViewModel? = null

    //评论Dialog
    private var inputDialog: BottomSheetBar? = null
    //当前操作的item，点赞或者用于评论
    private var operatePos = -1

    //初始化列表、点击事件及评论框
    override fun initWidgets(rootView: View?) {
        super.initWidgets(rootView)
        // Pull-to-refresh is off, so the list reloads only through refresh or the EventBus events.
        refreshLayout?.setEnableRefresh(false)

        baseActivity?.let { activity ->
            userViewModel = getViewModelStoreOwner(activity)?.let {
                // With the owner from getViewModelStoreOwner, ViewModelProvider hands back the
                // same UserViewModel instance to every caller that uses that owner.
                ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())
                    .get(UserViewModel::class.java)
            }
        }

        // The layout's load-more stays off; paging runs on the adapter's own load-more, switched
        // by enableLoadMore.
        refreshLayout?.setEnableLoadMore(false)

        mAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            mAdapter?.getItem(i)?.let { it ->
                if (view.id == R.id.ll_adapterNearBy_hiContainer) { //私聊
                    // A stored flag picks the newer or the older chat screen for the same user
                    // fields.
                    if (Preference.getBoolean(baseActivity, "KEY_IS_MESSAGE_NEW")) {
                        ChatRoomNewActivity.startActivity(baseActivity, it.uid, it.nickName, it.avatar, it.gender)
                    } else {
                        ChatRoomActivity.startActivity(baseActivity, it.uid, it.nickName, it.avatar, it.gender)
                    }
                } else if (view.id == R.id.ll_adapterNearBy_living) { //进直播间（正在直播）
                    // Both rid and roomType must be non-empty; a roomType missing from the when
                    // below, such as "3", does nothing.
                    if (FormatUtil.isNotEmpty(it.rid) && FormatUtil.isNotEmpty(it.roomType)) {
                        when (it.roomType) {
                            "1" -> {
                                XQRoomActivity.startActivity(baseActivity, it.rid, it.roomType, false, false)
                            }
                            "2" -> {
                                // Type "2" opens the room directly only when key_super_model is
                                // true and userHide is non-zero; otherwise LoverJumpUtils decides.
                                if (Preference.getBoolean(baseActivity, "key_super_model") && Preference.getInt(baseActivity, "userHide") != 0) {
                                    XQRoomActivity.startActivity(baseActivity, it.rid, it.roomType, false, false)
                                } else {
                                    LoverJumpUtils.checkSpecialRoomCondition(baseActivity, it.rid)
                                }
                            }
                            "9" -> { //在线唱歌
                                SingRoomActivity.startActivity(baseActivity, it.rid, it.roomType)
                            }
                            "10" -> { //PK房间
                                PKChatRoomActivity.startActivity(baseActivity, it.rid, it.roomType)
                            }
                            "5" -> {
                                XQRoomAngelActivity.startActivity(baseActivity, it.rid, it.roomType, false)
                            }
                            "7" -> {
                                AuctionRoomActivity.start(baseActivity, it.rid, it.roomType, false)
                            }
                        }
                    }
                } else if (view.id == R.id.item_icon) { //点击头像
                    UserDetailPageActivity.startActivity(baseActivity, it.uid)
                } else if (view.id == R.id.item_manager) { //通过审核
                    // Check, delete and like get the position directly; operatePos is read only by
                    // the comment dialog listener.
                    operatePos = i
                    postTrendCheck(it, i)
                } else if (view.id == R.id.item_del) { //删除
                    operatePos = i
                    postTrendDel(it, i)
                } else if (view.id == R.id.item_fun1 || view.id == R.id.item_tv1) { //点赞
                    operatePos = i
                    postTrendDislike(it, i)
                } else if (view.id == R.id.item_fun2) { //评论
                    // A trend with comment 0 gets the inline comment dialog; with 1 or more the
                    // tap opens its detail screen instead.
                    if (it.comment <= 0) {
                        operatePos = i
                        inputDialog?.show(true)
                    } else {
                        DynamicDetailActivity.startActivity(baseActivity, it._id, it.uid)
                    }
                }
            }
        }

        mAdapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            mAdapter?.getItem(i)?.let { it ->
                DynamicDetailActivity.startActivity(baseActivity, it._id, it.uid)
            }
        }

        //设置提前加载条目总数
        mAdapter?.setPreLoadNumber(5)
        // Reaching the end calls loadMoreData, which fetches the next page with the current
        // cursor.
        mAdapter?.setOnLoadMoreListener({ this.loadMoreData() }, rlv)
        initInputDialog()
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // initWidgets call from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        emptyViewModel?.setEmptyImageRes(R.drawable.ic_dy_empty)
        emptyViewModel?.setAction("去发动态") {
            DynamicPublishActivity.startActivity(baseActivity)
        }
    }

    override fun initEmptyView(rootView: View?) {
        rootView?.let {
            // The empty view wraps id_empty_layout and starts hidden until setEmptyView shows it.
            emptyViewModel = DyEmptyViewModel(it.findViewById<View>(R.id.id_empty_layout))
            emptyViewModel?.hide()
        }
    }

    //刷新数据
    fun refresh(topicId: Int?) {
        // Stores the id first, because fetchData reads topicId when building the request.
        this.topicId = topicId
        fetchData(true)
    }

    /**
     * Toggles the like state: an unliked bean is liked, a liked one is unliked. The count moves
     * only once the server succeeds, so a like of 4 becomes 5 after the reply.
     */
    private fun postTrendDislike(bean: TrendBean, position: Int) {
        if (!bean.isLike()) {
            userViewModel?.postTrendLike(bean._id) {
                bean.setLike(true)
                bean.like = bean.like + 1
                mAdapter?.notifyItemChanged(position)
            }
        } else {
            userViewModel?.postTrendDislike(bean._id) {
                bean.setLike(false)
                bean.like = bean.like - 1
                mAdapter?.notifyItemChanged(position)
            }
        }
    }

    private fun postTrendDel(bean: TrendBean, position: Int) {
        userViewModel?.postTrendDel(bean._id) {
            // Finds the bean again by indexOf when the reply arrives; -1, when the bean has
            // already left the list, skips the removal.
            mAdapter?.data?.indexOf(bean)?.takeIf { it >= 0 }?.let { mAdapter?.remove(it) }
        }
    }

    private fun postTrendCheck(bean: TrendBean, position: Int) {
        userViewModel?.postTrendCheck(bean._id) {
            // Marks the trend checked locally so its row redraws without a reload.
            bean.check = 1
            mAdapter?.notifyItemChanged(position)
        }
    }

    //输入框接口的实现
    private fun initInputDialog() {
        // An empty message shows a toast and returns early, so the dialog stays open.
        inputDialog = BottomSheetBar.delegation(baseActivity, BottomSheetBar.DT_INPUT_MODE)
            .setListener { msg, isClosed ->
                if (FormatUtil.isEmpty(msg)) {
                    ToastUtil.show("请说点什么吧")
                    return@setListener
                }

                // If no item sits at operatePos, nothing is sent and the dialog stays open.
                mAdapter?.getItem(operatePos)?.let {
                    refreshItem(it, msg)
                    // The dialog closes as soon as the request is sent, without waiting for the
                    // reply.
                    inputDialog?.show(false)
                }
            }
    }

    private fun refreshItem(bean: TrendBean, content: String) {
        // Sends the stored userProvince with the comment; on success comment becomes 1, so the
        // next tap opens the detail screen.
        userViewModel?.postTrendComment(bean._id, content, Preference.getString(baseActivity, "userProvince")) { comment_had ->
            bean.comment = 1
            // This writes the bean back at the row it holds when the reply arrives.
            mAdapter?.data?.indexOf(bean)?.takeIf { it >= 0 }?.let { mAdapter?.setData(it, bean) }
        }
    }

    fun fetchData(isRefresh: Boolean = true) {
        if (isRefresh) {
            // A refresh resets the cursor and ends any pending load-more. It also clears the list
            // before the request, so old items are not shown alongside new ones.
            time = 0
            loadMoreComplete()
            mAdapter?.setNewData(null)
        }
        userViewModel?.getTrendList(time, topicId, { trendList ->
            loadMoreComplete()
            val replySize = trendList?.size ?: 0
            if (trendList != null) {
                // A null list leaves the adapter unchanged, but the cursor is still recomputed
                // below.
                refreshData(isRefresh, trendList)
            }
            // With 12 items in the adapter, item 11's createTime becomes the cursor; with none,
            // getItem(-1) gives null and the cursor falls back to 0L.
            val nTime = if (mAdapter != null) mAdapter?.getItem(if (mAdapter != null && mAdapter?.data != null)
                mAdapter!!.data.size - 1
            else
                1)?.createTime ?: 0L
            else 0L
            time = nTime
            // More pages are allowed only when the reply held at least 10 items, so 10 keeps
            // paging and 7 ends it. The size is read before refreshData removes blacklisted
            // entries from this same list.
            enableLoadMore(replySize >= 10)
            // The argument is ignored; setEmptyView decides visibility from the current data.
            setEmptyViewStatus(1)
        }, {
            // On failure paging stops and the items already shown stay.
            enableLoadMore(false)
        })
    }

    public override fun enableLoadMore(enable: Boolean) {
        if (enable) {
            // Clears the loading footer before re-enabling, so the next scroll to the end can
            // trigger again.
            mAdapter?.loadMoreComplete()
            mAdapter?.setEnableLoadMore(true)
        } else {
            // loadMoreEnd(true) ends paging with the end footer hidden.
            mAdapter?.loadMoreEnd(true)
            mAdapter?.setEnableLoadMore(false)
        }
    }

    public override fun loadMoreComplete() {
        mAdapter?.loadMoreComplete()
    }

    private fun refreshData(isRefresh: Boolean, newData: List<TrendBean>) {
        //过滤黑名单用户的动态
        val iterator = (newData as MutableList<TrendBean>).iterator()
        while (iterator.hasNext()) {
            if (BlackListHelper.isHasBlackList(baseActivity, iterator.next().uid)) {
                iterator.remove()
            }
        }
        if (isRefresh) {
            // A refresh replaces all rows; a later page is appended after the existing ones.
            mAdapter?.setNewData(newData)
        } else {
            mAdapter?.addData(newData)
        }
    }

    private fun setEmptyViewStatus(pos: Int) {
        // Delegates to the base class, which shows or hides the empty view.
        setEmptyView()
    }

    //收到对应事件时刷新动态列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent?) {
        when (event?.type) {
            // Publishing a trend or a block-state change reloads from the first page; a null event
            // matches nothing.
            CustomEvent.EVENT_UPLOAD_DYNAMIC -> fetchData(true)
            CustomEvent.EVENT_BLOCK_REFRESH_STATE -> fetchData(true)
            else -> {
            }
        }
    }

    //列表滑动到底后回调，加载更多请求
    public override fun loadMoreData() {
        fetchData(false)
    }

    /**
     * The adapter receives the stored userId and key_trend_admin flag, read once when it is
     * created.
     */
    override fun getAdapter(): DTAdapter = DTAdapter(Preference.getString(baseActivity, "userId"), Preference.getBoolean(baseActivity, "key_trend_admin"))

    //注销EventBus
    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after the base teardown, matching the guarded register in initWidgets.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
