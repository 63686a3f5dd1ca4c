/*
 * Shows the couple page for one user: the viewed profile on the left, that profile's partner on
 * the right, and, only on the signed-in user's own page, a list of incoming pairing requests they
 * can accept or refuse. initView wires the views, and onResume asks UserPresenter for the main
 * page and, on one's own page, the request list. Both answers return through success(), which
 * caches the profile in mResponse and redraws the header, the bottom buttons and the request list.
 * Accept, refuse and unbind go straight to the hall socket client, and their callbacks switch back
 * to the UI thread before touching views. The upgrade button uses the cached profile to open a
 * private chat or a room of the right type.
 */
package com.fenrora.quqianshou.module.part3.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.fenrora.commonlibrary.bean.BaseStatusResponse
import com.fenrora.commonlibrary.bean.MainPageResponse
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.LoverRecordAdapter
import com.fenrora.quqianshou.adapter.LoversAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.dialog.CommonCheckDialog
import com.fenrora.quqianshou.module.helper.CommonHelper
import com.fenrora.quqianshou.module.helper.LiveHelper
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity
import com.fenrora.quqianshou.module.sing.SingRoomActivity
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.mvp.view.UserView
import com.fenrora.quqianshou.response.basicResponse.CommonDialogBean
import com.fenrora.quqianshou.response.basicResponse.LoverRecord
import com.fenrora.quqianshou.response.basicResponse.LoverRecordBean
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.util.getAppFieldNameByKey
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.DataUtil
import com.fenrora.quqianshou.util.ImageUtil
import com.fenrora.quqianshou.util.getLoverBeanById
import com.fenrora.quqianshou.util.isLoverUpGradeOpen
import com.fenrora.quqianshou.util.isMaxLoverLevel
import com.fenrora.quqianshou.util.saveTempCacheData
import com.fenrora.quqianshou.util.LoverJumpUtils
import com.fenrora.quqianshou.util.PaddingDecorationItem
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.extension.showToastMsg
import com.fenrora.quqianshou.util.helper.showDialogFragment
import com.fenrora.quqianshou.util.helper.EventUtil
import com.fenrora.quqianshou.widget.BeautyNumView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 情侣显示页面
 */
class LoverRecordNewActivity : BaseActivity(), UserView {
    /**
     * Uid of the signed-in user, read from UserManager in parseIntent; isMySelf compares it with
     * mCurUid.
     */
    private var mUid: String? = null
    /**
     * Last main-page response for mCurUid, set in success(). jumpRoomOrP2p, confirmUnBindLover,
     * loverDel and removeQlSuccess all read it, so before the first response arrives it is null.
     */
    private var mResponse: MainPageResponse? = null
    /**
     * Adapter for the pending pairing requests. Its items are updated in place by the accept and
     * refuse callbacks.
     */
    private var mAdapter: LoverRecordAdapter? = null
    private var presenter: UserPresenter? = null
    /**
     * Uid whose couple page is shown, taken from the "PRAMS_CUR_UID" extra. It is the argument of
     * every getMainPage call.
     */
    private var mCurUid: String? = null
    /**
     * Room id passed by the three-argument start(). jumpRoomOrP2p compares it with the target
     * room: a match means the caller is already in that room, so only a clear event is posted.
     * With the one-argument start() it stays null.
     */
    private var mCurRid: String? = null
    /**
     * Kept so confirmUnBindLover can refuse to open a second confirm dialog while one is showing.
     */
    private var applyDialog: CommonCheckDialog? = null
    /**
     * Always passes false, whatever the argument, so the layout draws under the status bar.
     * initView then pads the top container by the status-bar height to compensate.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    /**
     * Builds the page once. It reads isMySelf, so mUid and mCurUid must already be filled by
     * parseIntent when this runs. It registers for EventBus events, attaches the presenter, sets
     * the title and the gift and request lists, and wires the unbind and upgrade buttons and the
     * accept and refuse buttons on request rows. It ends with the level-1 background, which
     * success() replaces once the partner's level is known.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .init()
        val topClRoot: ConstraintLayout
        topClRoot = findViewById(R.id.top_cl_root)
        // Top padding equal to the status-bar height keeps the header clear of the status bar,
        // which the content now draws under.
        topClRoot.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        // The guard stops a second registration, which EventBus would reject. onDestroy
        // unregisters under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The presenter reports back through this activity's UserView success and failed methods.
        // onDestroy detaches it.
        presenter = UserPresenter()
        presenter!!.attachView(this)
        val ivBack: ImageView
        ivBack = findViewById(R.id.iv_loverShow_back)
        ivBack.setOnClickListener { finish() }
        // App-configured display name for the couple feature, with a fallback default. It is
        // reused in the title, the gift title and the unbind and upgrade labels.
        val qlName = getAppFieldNameByKey("couple", "虚拟情侣")
        val titleTv: TextView
        titleTv = findViewById(R.id.title_tv)
        // The title prefix depends only on whether mCurUid is the signed-in user.
        titleTv.setText((if(isMySelf) "我的" else "Ta的") + qlName)
        val context: Context = this
        val gifts = DataUtil.getLoverGifts(context)
        // Receives the signed-in uid, presumably to tell the user's own rows apart. What it does
        // with it is inside LoverRecordAdapter.
        mAdapter = LoverRecordAdapter(mUid)
        val rvLoverShowRecord: RecyclerView
        rvLoverShowRecord = findViewById(R.id.rv_loverShow_record)
        rvLoverShowRecord.setLayoutManager(LinearLayoutManager(context))
        rvLoverShowRecord.setAdapter(mAdapter)
        val tvQlGiftTitle: TextView
        tvQlGiftTitle = findViewById(R.id.tv_loverShow_qlGiftTitle)
        tvQlGiftTitle.text = qlName + "礼物"
        // With no gift configuration, the request section and the gift list are both hidden. The
        // request section may still be hidden later by the not-self check, but success() for
        // LOVER_RECORD_STATE can make it visible again when records arrive.
        if (CommonHelper.isEmpty(gifts)) {
            val clRecord: ConstraintLayout
            clRecord = findViewById(R.id.sq_record_cl)
            clRecord.visibility = View.GONE
            val recyclerView: RecyclerView
            recyclerView = findViewById(R.id.rv_loverShow_record)
            recyclerView.visibility = View.GONE
            val tvQlGiftTitle1: TextView
            tvQlGiftTitle1 = findViewById(R.id.tv_loverShow_qlGiftTitle)
            tvQlGiftTitle1.visibility = View.GONE
            val recyclerView1: RecyclerView
            recyclerView1 = findViewById(R.id.lover_gift_rlv)
            recyclerView1.visibility = View.GONE
        } else {
            // The request adapter also gets the gift list, so it can render gift details for each
            // request.
            mAdapter?.setGifts(gifts)
            val tvRecordMore: TextView
            tvRecordMore = findViewById(R.id.tv_loverShow_recordMore)
            tvRecordMore.setOnClickListener { LoverRecordActivity.start(context) }
            val recyclerView2: RecyclerView
            recyclerView2 = findViewById(R.id.lover_gift_rlv)
            // The gift strip is a horizontal list of the same gifts with PaddingDecorationItem(16)
            // between items. Its adapter is bound here, and the data is set once from the cached
            // configuration.
            recyclerView2.addItemDecoration(PaddingDecorationItem(16))
            val recyclerView3: RecyclerView
            recyclerView3 = findViewById(R.id.lover_gift_rlv)
            recyclerView3.setLayoutManager(LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false))
            val giftAdapter = LoversAdapter()
            val recyclerView4: RecyclerView
            recyclerView4 = findViewById(R.id.lover_gift_rlv)
            giftAdapter.bindToRecyclerView(recyclerView4)
            giftAdapter.setNewData(gifts)
        }
        // Pending requests are only shown on one's own page. onResume also queries them only in
        // that case.
        if (!isMySelf) {
            val clRecord: ConstraintLayout
            clRecord = findViewById(R.id.sq_record_cl)
            clRecord.visibility = View.GONE
            val recyclerView5: RecyclerView
            recyclerView5 = findViewById(R.id.rv_loverShow_record)
            recyclerView5.visibility = View.GONE
        }
        val tvRemoveQl: TextView
        tvRemoveQl = findViewById(R.id.tv_loverShow_removeQl)
        tvRemoveQl.text = "解除$qlName"
        // Unbinding first asks for confirmation; the request itself is sent from the dialog's
        // confirm callback through loverDel.
        tvRemoveQl.setOnClickListener { confirmUnBindLover() }
        val tv_loverShow_updateQl: TextView
        tv_loverShow_updateQl = findViewById(R.id.tv_loverShow_updateQl)
        tv_loverShow_updateQl.text = "升级$qlName"
        // The upgrade button does not call the server. It navigates to where a gift can be sent to
        // the partner, or to the viewed user.
        tv_loverShow_updateQl.setOnClickListener { jumpRoomOrP2p() }
        // Handles the accept and refuse buttons of a request row. A missing item at the position
        // ends the click, and any other child view id is ignored.
        mAdapter?.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            val loverRecordBean = mAdapter?.getItem(position) ?: return@OnItemChildClickListener
            val viewId = view.id
            // Debounces per view id: a second tap on the same button type within 500 ms is
            // dropped, so a request is not sent twice.
            if (EventUtil.isFastClick(viewId.toString(), 500L)) return@OnItemChildClickListener
            if (viewId == R.id.tv_adapterLoverRecord_agree) {
                // Reads a locally stored blacklist string, keyed by a fixed prefix plus the stored
                // "userId". If the requester's sendUid appears anywhere in that string, the accept
                // is blocked with a toast and no request is sent. An empty or missing string lets
                // the accept go ahead.
                val blackData = Preference.getString(
                    this@LoverRecordNewActivity,
                    "KEY_BLACK_MY_LIST_DATA" + Preference.getString(this@LoverRecordNewActivity, "userId")
                )
                if (!TextUtils.isEmpty(blackData) && blackData.contains(loverRecordBean.sendUid.toString())) {
                    ToastUtil.show("绑定情侣失败，你已被对方拉黑")
                    return@OnItemChildClickListener
                }
                agreeLoverBindRecord(loverRecordBean, position)
            } else if (viewId == R.id.tv_adapterLoverRecord_refuse) {
                refuseLoverBindRecord(loverRecordBean, position)
            }
        })
        // Default level-1 background until the main page arrives. success() calls loadBg again
        // with the partner's loverConfigId.
        loadBg(1)
    }

    /**
     * Looks up the level configuration by id and plays its animation forever on cover_iv. For
     * example, an ani value of "abc" is loaded as "abc.webp". If there is no config or no ani,
     * null is passed on to ImageUtil.
     */
    private fun loadBg(lovers: Int) {
        val bean = getLoverBeanById(lovers)
        var bg_url = bean?.ani
        if (bg_url != null) {
            bg_url += ".webp"
        }
        ImageUtil.showWebPAnimForever(bg_url, findViewById(R.id.cover_iv))
    }

    /**
     * Opens a place to send a gift to the other party. On one's own page that is the partner in
     * loverInfo; otherwise it is the viewed user in mResponse. With no room id or room type it
     * opens a private chat. Otherwise it branches on the room type string. Each handled branch
     * either starts that room after posting a room-close event, or, when the target is the room
     * already open (mCurRid), posts a clear event carrying openUid. A type not listed in the when,
     * or the type "2" fallback, leaves this page open.
     */
    private fun jumpRoomOrP2p() {
        val loverConfigId = mResponse?.loverInfo?.loverConfigId
        // At the top level only a toast is shown. The method still goes on to navigate afterwards.
        if (isMaxLoverLevel(loverConfigId)) {
            "情侣等级已达最高级".showToastMsg()
        }
        // For each field, isMySelf chooses between loverInfo (the partner) and the viewed profile.
        // The avatar comes from the first entry of the profile's avatar list, or "" when that list
        // is empty.
        val openUid = if (isMySelf) mResponse?.loverInfo?.uid else mResponse?.uid
        val openAvatar =
            if (isMySelf) mResponse?.loverInfo?.avatar else if (CommonHelper.isEmpty(
                    mResponse?.avatar
                )
            ) "" else mResponse?.avatar?.get(0)
        val openNickName =
            if (isMySelf) mResponse?.loverInfo?.nickName else mResponse?.nickName
        val openGender = if (isMySelf) mResponse?.loverInfo?.gender else mResponse?.gender
        val spType = if (isMySelf) mResponse?.loverInfo?.roomType else mResponse?.roomType
        val spRid = if (isMySelf) mResponse?.loverInfo?.rid else mResponse?.rid
        // The target uid is cached under this tag before navigating, for whichever screen opens
        // next to read.
        saveTempCacheData("TEMP_GIFT_UID_TAG", openUid)
        // No room id or no room type means the target is not in a room, so the private-chat screen
        // opens in gift mode (the last argument is true).
        if (FormatUtil.isEmpty(spRid) || FormatUtil.isEmpty(spType)) {
            val context: Context = this
            // The avatar is passed only when the viewed profile's avatar list is non-empty, even
            // on one's own page where openAvatar comes from loverInfo. The gender defaults to 1
            // when it is null.
            val avatarSize = mResponse?.avatar?.size ?: 0
            // A stored flag chooses between the two chat screens. Both take the same arguments.
            if (Preference.getBoolean(context, "KEY_IS_MESSAGE_NEW")) {
                ChatRoomNewActivity.startActivityShowGift(
                    context,
                    openUid,
                    openNickName,
                    if (avatarSize > 0) openAvatar else null,
                    openGender ?: 1,
                    true
                )
            } else {
                ChatRoomActivity.startActivity(
                    context,
                    openUid,
                    openNickName,
                    if (avatarSize > 0) openAvatar else null,
                    openGender ?: 1,
                    true
                )
            }
            // The return keeps the room-type branch below from also running.
            finish()
            return
        }
        // Each handled room type maps to its own room activity. Types "1" and "2" share
        // XQRoomActivity, which receives two extra false flags. The other room starters take fewer
        // arguments.
        when (spType) {
            "1" -> {
                // Closing the current room before starting another keeps only one room open. If
                // the caller came from this very room, it stays open and is only told to clear,
                // with openUid.
                if (mCurRid != spRid) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE))
                    XQRoomActivity.startActivity(
                        this,
                        spRid,
                        spType,
                        false,
                        false,
                        openUid
                    )
                } else {
                    // Same room: nothing new is started, and the posted event carries the target
                    // uid.
                    EventBus.getDefault()
                        .post(CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, openUid))
                }
                finish()
            }

            "2" -> {
                // Type "2" opens directly only when the stored "key_super_model" flag is true and
                // the stored "userHide" is non-zero. Otherwise LoverJumpUtils decides, and this
                // page is not finished.
                if (Preference.getBoolean(
                        this,
                        "key_super_model"
                    ) && (Preference.getInt(this, "userHide") != 0)
                ) {
                    if (mCurRid != spRid) {
                        EventBus.getDefault()
                            .post(CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE))
                        XQRoomActivity.startActivity(
                            this,
                            spRid,
                            spType,
                            false,
                            false,
                            openUid
                        )
                    } else {
                        EventBus.getDefault()
                            .post(CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, openUid))
                    }
                    finish()
                } else {
                    LoverJumpUtils.checkSpecialRoomCondition(this, spRid)
                }
            }

            "5" -> {
                if (mCurRid != spRid) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE))
                    XQRoomAngelActivity.startActivity(
                        this,
                        spRid,
                        spType,
                        false,
                        openUid
                    )
                } else {
                    EventBus.getDefault()
                        .post(CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, openUid))
                }
                finish()
            }

            "7" -> {
                if (mCurRid != spRid) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE))
                    AuctionRoomActivity.start(
                        this,
                        spRid,
                        spType,
                        false,
                        openUid
                    )
                } else {
                    EventBus.getDefault()
                        .post(CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, openUid))
                }
                finish()
            }

            "9" -> {
                if (mCurRid != spRid) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE))
                    SingRoomActivity.startActivity(this, spRid, spType, openUid)
                } else {
                    EventBus.getDefault()
                        .post(CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, openUid))
                }
                finish()
            }

            "10" -> {
                if (mCurRid != spRid) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE))
                    PKChatRoomActivity.startActivity(
                        this,
                        spRid,
                        spType,
                        openUid
                    )
                } else {
                    EventBus.getDefault()
                        .post(CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, openUid))
                }
                finish()
            }
        }
    }

    /**
     * 同意情侣绑定申请
     *
     */
    private fun agreeLoverBindRecord(loverRecordBean: LoverRecordBean, position: Int) {
        // Accepts one pending request by sending its sendUid to the hall's loverBind route. The
        // reply is parsed as a BaseStatusResponse, where error 0 means success. Any other code is
        // shown as a toast through ParseErrorUtil. A failure while building or sending the request
        // is only printed.
        try {
            val obj = JSONObject()
            obj.put("sendUid", loverRecordBean.sendUid)
            QQSApplication.getClient().request(
                "hall.hallHandler.loverBind", obj.toString()
            ) { message ->
                runOnUiThread {
                    val response = Gson().fromJson(
                        message.bodyJson.toString(), BaseStatusResponse::class.java
                    )
                    // The row is updated only while the adapter still has data. Otherwise the
                    // reply is ignored.
                    if (response.error == 0) {
                        if (!CommonHelper.isEmpty(mAdapter?.data)) {
                            // The bean is the adapter's own item, so setting its status and
                            // notifying the position redraws that row. Accept sets 2; refuse sets
                            // 3.
                            loverRecordBean.loverStatus = 2
                            mAdapter?.notifyItemChanged(position)
                            // The main page is reloaded so the header and buttons show the new
                            // partner.
                            presenter?.getMainPage(mCurUid, UserView.GET_MAIN_PAGE_DIALOG)
                        }
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(response.error))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 拒绝情侣绑定申请
     *
     */
    private fun refuseLoverBindRecord(loverRecordBean: LoverRecordBean, position: Int) {
        // Refuses one pending request. The server identifies it by a private-message id built from
        // the request's fields. For example, sendUid 12, recUid 34 and createTime 999 give
        // "12_34_999". Errors are handled as in agreeLoverBindRecord, but the main page is not
        // reloaded.
        try {
            val obj = JSONObject()
            obj.put(
                "privateMsgId",
                "${loverRecordBean.sendUid}_${loverRecordBean.recUid}_${loverRecordBean.createTime}"
            )
            QQSApplication.getClient().request(
                "hall.hallHandler.loverRefuse", obj.toString()
            ) { message ->
                runOnUiThread {
                    val response = Gson().fromJson(
                        message.bodyJson.toString(), BaseStatusResponse::class.java
                    )
                    if (response.error == 0) {
                        if (!CommonHelper.isEmpty(mAdapter?.data)) {
                            // Only the row status changes; the page header does not depend on
                            // refused requests.
                            loverRecordBean.loverStatus = 3
                            mAdapter?.notifyItemChanged(position)
                        }
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(response.error))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 解除情侣
     */
    private fun confirmUnBindLover() {
        // A dialog that is already showing makes the tap a no-op.
        if (applyDialog?.isShow == true) return
        // The warning depends on who sent the original bind. If the signed-in user is
        // loverInfo.sendUid, the plain warning is shown; otherwise the text announces a 2000-rose
        // charge. removeQlSuccess applies the same rule to the local "diamond" balance.
        val tip = if (mResponse?.loverInfo?.sendUid == mUid) "确定要与对方解除情侣关系吗？解除后不可恢复" else "解除情侣需要扣除 2000 玫瑰，确定要解除吗？"
        val dialogBean = CommonDialogBean("温馨提示", tip, "取消", "解除", true)
        applyDialog = CommonCheckDialog.newInstance(
            dialogBean,
            object : CommonCheckDialog.ConfirmListener {
                // Confirming is the only path that sends the unbind request.
                override fun confirm() {
                    loverDel()
                }
            })
        showDialogFragment(applyDialog!!)
    }

    /**
     * Fills the three ids from the intent and UserManager. The intent extras are absent when the
     * activity is started by other means, which leaves mCurUid and mCurRid null.
     */
    override fun parseIntent() {
        mCurUid = intent?.getStringExtra("PRAMS_CUR_UID")
        mUid = UserManager.getUid()
        mCurRid = intent?.getStringExtra("rid")
    }

    /**
     * Refreshes on every resume, so data changed on another screen shows up when the user returns.
     * The pending-request query (arguments 0 and 3) runs only on one's own page. Both results
     * arrive in success().
     */
    override fun onResume() {
        super.onResume()
        if (isMySelf) {
            presenter?.queryLoverRecords(0, 3)
        }
        presenter?.getMainPage(mCurUid, UserView.GET_MAIN_PAGE_DIALOG)
    }

    /**
     * On the main thread, a page-close event whose content equals the viewed uid closes this page.
     * Other event types and other uids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        if (event.type == CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE) {
            val content = event.content
            if (mCurUid == content) {
                finish()
            }
        }
    }

    /**
     * True when the viewed uid equals the signed-in uid, for example "100" and "100". When both
     * are null it is also true.
     */
    private val isMySelf: Boolean
        get() = mUid == mCurUid

    /**
     * Undoes the EventBus registration and the presenter attachment made in initView, so events
     * and callbacks no longer reach a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        presenter?.detachView()
    }

    override fun layoutResId(): Int {
        return R.layout.activity_lover_show_new
    }

    /**
     * Sends the unbind request, naming the other party of the pair as loverUid. It returns at once
     * when no main page or no partner is cached. The reply is parsed as BaseResponse, where code
     * 200 means success; any other reply takes the error path. Exceptions are swallowed.
     */
    private fun loverDel() {
        if (mResponse == null || mResponse!!.loverInfo == null) return
        try {
            val obj = JSONObject()
            // Picks the other party of the pair. Own page: with mUid 100 and loverInfo.uid 200,
            // loverUid is 200. On the partner's page (mCurUid 200), loverInfo.uid is 100, which
            // equals mUid, so loverUid becomes mResponse.uid, again 200.
            if (mResponse?.loverInfo!!.uid == mUid) obj.put("loverUid", mResponse?.uid) else obj.put(
                "loverUid",
                mResponse?.loverInfo!!.uid
            )
            QQSApplication.getClient().request(
                "hall.hallHandler.loverDel", obj.toString()
            ) { message ->
                runOnUiThread {
                    val response = Gson().fromJson(
                        message.bodyJson.toString(), BaseResponse::class.java
                    )
                    // Success goes on to removeQlSuccess, which also finishes the page.
                    if (response.code == 200) {
                        removeQlSuccess()
                    } else {
                        // Only when the parsed error text equals this exact message does the user
                        // get a dialog offering to open UserDiamondActivity (with 201 as its extra
                        // argument). Other errors show no dialog here.
                        if ("玫瑰不足" == ParseErrorUtil.parseError(response.error)) {
                            var alertDialog: AlertDialog? = null
                            alertDialog = AlertDialog.Builder(this@LoverRecordNewActivity)
                                .setMessage("您的余额不足，是否前去充值？")
                                .setPositiveButton("去充值") { dialog: DialogInterface, which: Int ->
                                    UserDiamondActivity.startActivity(
                                        this@LoverRecordNewActivity,
                                        201
                                    )
                                    dialog.dismiss()
                                }
                                .setNegativeButton("取消") { dialog: DialogInterface, which: Int -> dialog.dismiss() }
                                .create()
                            alertDialog.show()
                        }
                        // Every failed unbind is also broadcast as a CustomEvent of type 15002
                        // carrying the parsed error text, whether or not the dialog was shown.
                        EventBus.getDefault().post(
                            CustomEvent(
                                15002,
                                ParseErrorUtil.parseError(response.error)
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs after a successful unbind. It inserts a local "loverSendUnlock" message about the other
     * party, timestamped now, takes 2000 from the cached "diamond" balance when the signed-in user
     * did not send the original bind, and closes the page.
     */
    private fun removeQlSuccess() {
        ToastUtil.show("情侣已解除绑定")
        if (mResponse != null) {
            val info = mResponse!!.loverInfo
            val currentTimeMillis = System.currentTimeMillis()
            // The same isMySelf rule as in jumpRoomOrP2p picks uid, avatar and nickname. On one's
            // own page they come from the partner; otherwise they come from the viewed profile,
            // with "" for an empty avatar list.
            val uid = if (isMySelf) info.uid else mResponse!!.uid
            val avatar: String? =
                if (isMySelf) info.avatar else if (CommonHelper.isEmpty(mResponse!!.avatar)) "" else mResponse!!.avatar[0]
            val nickname = if (isMySelf) info.nickName else mResponse!!.nickName

            LiveHelper.insertLoverMessage(
                this,
                currentTimeMillis,
                "loverSendUnlock",
                uid,
                "",
                avatar,
                nickname,
                info.gender,
                mResponse,
                null
            )
            // This matches the charged case in the confirm text. For example, a stored balance of
            // 5000 becomes 3000. When the signed-in user sent the bind, the balance is left alone.
            if (info != null && mUid != info.sendUid) {
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 2000)
            }
        }
        // Closing the page means the next visit starts with a fresh main-page load, showing the
        // unbound state.
        finish()
    }


    /**
     * Styles both name and ID labels by level. At 4 or above, both name labels use one color and a
     * button background. Level 3 uses the same background with other colors. Anything below 3,
     * including the default 1 from success() when there is no partner, clears the backgrounds.
     */
    private fun updateTvStatus(lovers: Int) {
        if (lovers >= 4) {
            val s = Color.parseColor("#44329F")
            val s2 = Color.parseColor("#D9C4E7")
            val tvUserTopLeftNick: TextView
            tvUserTopLeftNick = findViewById(R.id.tv_loverShow_leftName)
            tvUserTopLeftNick.setTextColor(s)
            val tvUserTopLeftNick1: TextView
            tvUserTopLeftNick1 = findViewById(R.id.tv_loverShow_rightName)
            tvUserTopLeftNick1.setTextColor(s)
            val tvUserTopLeftID: TextView
            tvUserTopLeftID = findViewById(R.id.tv_loverShow_leftId)
            tvUserTopLeftID.setTextColor(s2)
            val tvUserTopLeftID1: TextView
            tvUserTopLeftID1 = findViewById(R.id.tv_loverShow_rightId)
            tvUserTopLeftID1.setTextColor(s2)
            val tvUserTopLeftNick2: TextView
            tvUserTopLeftNick2 = findViewById(R.id.tv_loverShow_leftName)
            tvUserTopLeftNick2.setBackgroundResource(R.drawable.bg_lover_name_btn)
            val tvUserTopLeftNick3: TextView
            tvUserTopLeftNick3 = findViewById(R.id.tv_loverShow_rightName)
            tvUserTopLeftNick3.setBackgroundResource(R.drawable.bg_lover_name_btn)
        } else if (lovers == 3) {
            val s = Color.parseColor("#5E5EF8")
            val s2 = Color.parseColor("#4E5969")
            val tvUserTopLeftNick: TextView
            tvUserTopLeftNick = findViewById(R.id.tv_loverShow_leftName)
            tvUserTopLeftNick.setTextColor(s)
            val tvUserTopLeftNick1: TextView
            tvUserTopLeftNick1 = findViewById(R.id.tv_loverShow_rightName)
            tvUserTopLeftNick1.setTextColor(s)
            val tvUserTopLeftID: TextView
            tvUserTopLeftID = findViewById(R.id.tv_loverShow_leftId)
            tvUserTopLeftID.setTextColor(s2)
            val tvUserTopLeftID1: TextView
            tvUserTopLeftID1 = findViewById(R.id.tv_loverShow_rightId)
            tvUserTopLeftID1.setTextColor(s2)
            val tvUserTopLeftNick2: TextView
            tvUserTopLeftNick2 = findViewById(R.id.tv_loverShow_leftName)
            tvUserTopLeftNick2.setBackgroundResource(R.drawable.bg_lover_name_btn)
            val tvUserTopLeftNick3: TextView
            tvUserTopLeftNick3 = findViewById(R.id.tv_loverShow_rightName)
            tvUserTopLeftNick3.setBackgroundResource(R.drawable.bg_lover_name_btn)
        } else {
            val s = Color.parseColor("#1A1B1C")
            val s2 = Color.parseColor("#4E5969")
            val tvUserTopLeftNick: TextView
            tvUserTopLeftNick = findViewById(R.id.tv_loverShow_leftName)
            tvUserTopLeftNick.setTextColor(s)
            val tvUserTopLeftNick1: TextView
            tvUserTopLeftNick1 = findViewById(R.id.tv_loverShow_rightName)
            tvUserTopLeftNick1.setTextColor(s)
            val tvUserTopLeftID: TextView
            tvUserTopLeftID = findViewById(R.id.tv_loverShow_leftId)
            tvUserTopLeftID.setTextColor(s2)
            val tvUserTopLeftID1: TextView
            tvUserTopLeftID1 = findViewById(R.id.tv_loverShow_rightId)
            tvUserTopLeftID1.setTextColor(s2)
            val tvUserTopLeftNick2: TextView
            tvUserTopLeftNick2 = findViewById(R.id.tv_loverShow_leftName)
            tvUserTopLeftNick2.background = null
            val tvUserTopLeftNick3: TextView
            tvUserTopLeftNick3 = findViewById(R.id.tv_loverShow_rightName)
            tvUserTopLeftNick3.background = null
        }
    }

    /**
     * Handles the presenter's answers. GET_MAIN_PAGE_DIALOG caches the profile and redraws the
     * header: the right side shows the partner, or a placeholder when there is none, and the left
     * side shows the viewed user. It also sets which bottom buttons appear. LOVER_RECORD_STATE
     * fills or hides the pending-request list. Other types are ignored.
     */
    override fun success(type: Int, obj: Any?) {
        if (type == UserView.GET_MAIN_PAGE_DIALOG) {
            // A null result stops before any view is touched, so the last cached profile is
            // cleared and the page keeps its previous contents.
            mResponse = obj as MainPageResponse?
            if (mResponse == null) return
            val loverInfo = mResponse!!.loverInfo
            //装扮
            updateTvStatus(loverInfo?.loverConfigId ?: 1)
            if (null != loverInfo) {
                loadBg(loverInfo.loverConfigId)
                val bottomLayout: LinearLayout
                bottomLayout = findViewById(R.id.bottom_layout)
                bottomLayout.visibility = View.VISIBLE
                ImageUtil.showCircleImage(
                    this,
                    findViewById(R.id.iv_loverShow_rightHead),
                    loverInfo.avatar,
                    loverInfo.gender
                )
                val tvRightName: TextView
                tvRightName = findViewById(R.id.tv_loverShow_rightName)
                tvRightName.text = loverInfo.nickName
                // A non-empty niceUid is shown with BeautyNumView in place of the plain "ID:<uid>"
                // label. The left side below follows the same rule.
                if (FormatUtil.isNotEmpty(loverInfo.niceUid)) {
                    val tvRightId: TextView
                    tvRightId = findViewById(R.id.tv_loverShow_rightId)
                    tvRightId.visibility = View.GONE
                    val beautyRightId: BeautyNumView
                    beautyRightId = findViewById(R.id.right_beauty_num_view)
                    beautyRightId.visibility = View.VISIBLE
                    beautyRightId.setBeautyView(loverInfo.niceUid)
                } else {
                    val beautyRightId: BeautyNumView
                    beautyRightId = findViewById(R.id.right_beauty_num_view)
                    beautyRightId.visibility = View.GONE
                    val tvRightId: TextView
                    tvRightId = findViewById(R.id.tv_loverShow_rightId)
                    tvRightId.visibility = View.VISIBLE
                    val tvRightId1: TextView
                    tvRightId1 = findViewById(R.id.tv_loverShow_rightId)
                    tvRightId1.text = String.format("ID:%s", loverInfo.uid)
                }
                // On one's own page, or when the signed-in user is the partner shown, the upgrade
                // button is visible. The unbind button shows only once the current time is past
                // loverInfo.endTime.
                if (isMySelf) {
                    if (System.currentTimeMillis() > loverInfo.endTime) {
                        val tvRemoveQl: TextView
                        tvRemoveQl = findViewById(R.id.tv_loverShow_removeQl)
                        tvRemoveQl.visibility = View.VISIBLE
                    } else {
                        val tvRemoveQl: TextView
                        tvRemoveQl = findViewById(R.id.tv_loverShow_removeQl)
                        tvRemoveQl.visibility = View.GONE
                    }
                    val tv_loverShow_updateQl: TextView
                    tv_loverShow_updateQl = findViewById(R.id.tv_loverShow_updateQl)
                    tv_loverShow_updateQl.visibility = View.VISIBLE
                } else if (mUid == loverInfo.uid) {
                    if (System.currentTimeMillis() > loverInfo.endTime) {
                        val tvRemoveQl: TextView
                        tvRemoveQl = findViewById(R.id.tv_loverShow_removeQl)
                        tvRemoveQl.visibility = View.VISIBLE
                    } else {
                        val tvRemoveQl: TextView
                        tvRemoveQl = findViewById(R.id.tv_loverShow_removeQl)
                        tvRemoveQl.visibility = View.GONE
                    }
                    val tv_loverShow_updateQl: TextView
                    tv_loverShow_updateQl = findViewById(R.id.tv_loverShow_updateQl)
                    tv_loverShow_updateQl.visibility = View.VISIBLE
                } else {
                    // A third party viewing someone else's couple page gets no bottom buttons.
                    val bottomLayout: LinearLayout
                    bottomLayout = findViewById(R.id.bottom_layout)
                    bottomLayout.visibility = View.GONE
                }
            } else {
                // With no partner, the right side is reset to a placeholder image and a "none yet"
                // label, and both right-hand ID views are hidden.
                val bottomLayout: LinearLayout
                bottomLayout = findViewById(R.id.bottom_layout)
                bottomLayout.visibility = View.GONE
                val ivRightHead: ImageView
                ivRightHead = findViewById(R.id.iv_loverShow_rightHead)
                ivRightHead.background = null
                val ivRightHead1: ImageView
                ivRightHead1 = findViewById(R.id.iv_loverShow_rightHead)
                ivRightHead1.setImageResource(R.drawable.ic_lovers_placeholder)
                val tvRightName: TextView
                tvRightName = findViewById(R.id.tv_loverShow_rightName)
                tvRightName.text = "暂无" + getAppFieldNameByKey("couple", "虚拟情侣")
                val tvRightId: TextView
                tvRightId = findViewById(R.id.tv_loverShow_rightId)
                tvRightId.visibility = View.GONE
                val beautyRightId: BeautyNumView
                beautyRightId = findViewById(R.id.right_beauty_num_view)
                beautyRightId.visibility = View.GONE
            }
            // The left side always shows the viewed profile. It uses the first avatar, or "" when
            // the list is empty.
            val avatar =
                if (CommonHelper.isEmpty(mResponse!!.avatar)) "" else mResponse!!.avatar[0]
            ImageUtil.showCircleImage(
                this,
                findViewById(R.id.iv_loverShow_leftHead),
                avatar,
                mResponse!!.gender
            )
            val tvLeftName: TextView
            tvLeftName = findViewById(R.id.tv_loverShow_leftName)
            tvLeftName.text = mResponse!!.nickName
            if (FormatUtil.isNotEmpty(mResponse!!.niceUid)) {
                val tvLeftId: TextView
                tvLeftId = findViewById(R.id.tv_loverShow_leftId)
                tvLeftId.visibility = View.GONE
                val beautyLeftId: BeautyNumView
                beautyLeftId = findViewById(R.id.left_beauty_num_view)
                beautyLeftId.visibility = View.VISIBLE
                beautyLeftId.setBeautyView(mResponse!!.niceUid)
            } else {
                val beautyLeftId: BeautyNumView
                beautyLeftId = findViewById(R.id.left_beauty_num_view)
                beautyLeftId.visibility = View.GONE
                val tvLeftId: TextView
                tvLeftId = findViewById(R.id.tv_loverShow_leftId)
                tvLeftId.visibility = View.VISIBLE
                val tvLeftId1: TextView
                tvLeftId1 = findViewById(R.id.tv_loverShow_leftId)
                tvLeftId1.text = String.format("ID:%s", mResponse!!.uid)
            }
        } else if (type == UserView.LOVER_RECORD_STATE) {
            // A null result or an empty list hides the request section; otherwise the list
            // replaces the adapter's data. The accept and refuse callbacks change those same items
            // later.
            val rec = obj as LoverRecord?
            val loverRecords = rec?.loverRecords
            if (CommonHelper.isEmpty(loverRecords)) {
                val clRecord: ConstraintLayout
                clRecord = findViewById(R.id.sq_record_cl)
                clRecord.visibility = View.GONE
                val recyclerView: RecyclerView
                recyclerView = findViewById(R.id.rv_loverShow_record)
                recyclerView.visibility = View.GONE
            } else {
                val clRecord: ConstraintLayout
                clRecord = findViewById(R.id.sq_record_cl)
                clRecord.visibility = View.VISIBLE
                val recyclerView: RecyclerView
                recyclerView = findViewById(R.id.rv_loverShow_record)
                recyclerView.visibility = View.VISIBLE
                mAdapter?.setNewData(loverRecords)
            }
        }
    }

    /**
     * Presenter failures leave the page as it is.
     */
    override fun failed(msg: String?) {}

    /**
     * Entry points that pick the screen by configuration. When isLoverUpGradeOpen() is false, both
     * overloads open LoverShowActivity with only the uid.
     */
    companion object {
        /**
         * Opens the page for curUid with no room id, so in jumpRoomOrP2p any target room counts as
         * a different room and is started.
         */
        @JvmStatic
        fun start(
            context: Context,
            curUid: String?) {
            if (isLoverUpGradeOpen()) {
                val intent = Intent(context, LoverRecordNewActivity::class.java)
                intent.putExtra("PRAMS_CUR_UID", curUid)
                context.startActivity(intent)
            } else {
                LoverShowActivity.start(context, curUid)
            }
        }

        /**
         * Also passes the caller's room id as "rid", which lets jumpRoomOrP2p post only a clear
         * event when the target room is the one already open.
         */
        @JvmStatic
        fun start(
            context: Context,
            curUid: String?, rid: String?) {
            if (isLoverUpGradeOpen()) {
                val intent = Intent(context, LoverRecordNewActivity::class.java)
                intent.putExtra("PRAMS_CUR_UID", curUid)
                intent.putExtra("rid", rid)
                context.startActivity(intent)
            } else {
                LoverShowActivity.start(context, curUid)
            }
        }

    }
}
