/*
 * Shows a paged world chat message list with a bottom input bar. initView builds
 * RoomWorldMsgHelper from rid and roomType, which parseIntent reads from the extras that
 * startWordActivity sets. Paging state lives in index: getData asks UserViewModel for that page,
 * hands the result to the helper, and moves index forward only when a full page of 30 arrives.
 * Pull-to-refresh starts off and is switched on or off by finishRefresh after each load. Events
 * from WorldChatRoomViewModel show toasts or close the screen.
 */
package com.fenrora.quqianshou.module.world

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.core.observeEvent
import com.fenrora.quqianshou.util.PKChatRoomChatInputCallBack
import com.fenrora.quqianshou.util.helper.RoomWorldMsgHelper
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel
import com.fenrora.quqianshou.widget.ChatHeaderView
import com.fenrora.quqianshou.widget.ChatVoiceLayout
import com.fenrora.quqianshou.widget.IRoomInputViewInterf
import com.fenrora.quqianshou.widget.VoiceRecordButton
import com.fenrora.quqianshou.widget.WorldChatRoomInputView

open class WordMsgActivity : BaseActivity() {
    var roomInputView: WorldChatRoomInputView? = null

    var roomMsgHelper: RoomWorldMsgHelper? = null

    var rid: String = ""
    var roomType: String = ""

    private val worldViewModel: WorldChatRoomViewModel by viewModels()
    private val viewModel: UserViewModel by viewModels()
    /**
     * 1-based number of the next page to request; page 1 is treated as a refresh of the list.
     */
    private var index = 1

    companion object {

        @JvmStatic
        fun startWordActivity(context: Context, rid: String?, roomType: String?) {
            val intent = Intent(context, WordMsgActivity::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("roomType", roomType)
            context.startActivity(intent)
        }
    }

    /**
     * Always passes false whatever is asked, so content can draw under the status bar; initView
     * pads bar_view by the status bar height instead.
     */
    override fun setFitsSystemWindows(fitsSystemWindows: Boolean) {
        super.setFitsSystemWindows(false)
    }

    override fun initView() {
        val logoView = findViewById<View>(R.id.bar_view)
        logoView.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init()
        findViewById<ImageView>(R.id.header_back).setOnClickListener { this.finish() }
        roomInputView = findViewById<WorldChatRoomInputView>(R.id.layout_bottom)
        roomInputView?.roomChatInputCallBack = object : PKChatRoomChatInputCallBack {
            override fun isForbidSpeak(): Boolean {
                return false
            }

            override fun isHasBlackList(): Boolean {
                return false
            }

            // True means the send is blocked: with a helper and enough diamonds it returns false,
            // otherwise it starts a recharge with 35 and returns true; a null helper also gives
            // true, with no recharge.
            override fun isNedPay(diamond: Int): Boolean {
                worldViewModel.userProfileDialogHelper?.apply {
                    if (checkDiamondEnough(diamond)) {
                        return false
                    } else {
                        reChargeAction(35)
                        return true
                    }
                }
                return true
            }
        }
        roomMsgHelper = RoomWorldMsgHelper(this, rid, isHalf())
        roomMsgHelper?.roomType = roomType
        findViewById<ChatVoiceLayout>(R.id.voice_layout).setOnVoiceListener { url, msSeconds ->
        }
        // The voice layout receives the record button's state changes.
        findViewById<VoiceRecordButton>(R.id.voice_btn).recordStateCallback = findViewById<ChatVoiceLayout>(R.id.voice_layout)
        // Refresh stays off until the first load finishes, so the gesture cannot start a second
        // request for page 1.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshHeader(ChatHeaderView(this))
        // The gesture loads the page at the current index, which after a full first page is
        // already 2, so it pulls older history rather than reloading.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { getData() }
        fetchData()
        observeEvent(worldViewModel.viewEvents, owner = this, body = ::renderViewEvent)
        worldViewModel.initRoomHelper(this, rid, roomInputView as IRoomInputViewInterf?)
    }

    open fun fetchData() {
        getData()
    }

    open fun getData() {
        viewModel.getWordList(index, {
            // Trace: index 1 returns 30 messages, so the list is replaced, index becomes 2 and
            // refresh is enabled; page 2 returns 12, so they are added with isRefresh false, index
            // stays 2 and refresh is disabled.
            val isRefresh = index == 1
            roomMsgHelper?.addData(isRefresh, it)
            // A page with fewer than 30 messages means there is no older history left
            if (it.size < 30) {
                finishRefresh(false)
            } else {
                index++
                finishRefresh(true)
            }
        }, {
            // A failed load also disables refresh, leaving index unchanged.
            finishRefresh(false)
        })
    }

    private fun finishRefresh(isEnableRefresh: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(isEnableRefresh)
    }

    /**
     * Event types other than these two are ignored.
     */
    private fun renderViewEvent(viewEvent: WorldChatRoomViewEvent) {
        if (viewEvent is WorldChatRoomViewEvent.ShowToast) {
            ToastUtil.show(viewEvent.msg)
        } else if (viewEvent is WorldChatRoomViewEvent.QuitRoom) {
            finish()
        }
    }

    override fun parseIntent() {
        // Missing extras become empty strings.
        rid = intent?.getStringExtra("rid") ?: ""
        roomType = intent?.getStringExtra("roomType") ?: ""
    }

    /**
     * The base screen passes false to RoomWorldMsgHelper; subclasses may override it.
     */
    open fun isHalf(): Boolean {
        return false
    }

    override fun layoutResId(): Int {
        return R.layout.activity_world_msg_list
    }
}
