/*
 * Builds the bottom bar of a room screen: it inflates a fixed layout, routes each button tap to
 * the RoomChatInputCallBack the host assigns, and owns a BottomSheetBar text input. The show/hide
 * methods switch the bar between room variants such as KTV, auction and red-packet. Text typed in
 * the sheet goes through sendContentMsg, which throttles and vets it before sendSocketMsg sends it
 * over the app client. The result comes back as EventBus events. The callback is nullable, so taps
 * made before it is set or after detach do nothing.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.bugly.crashreport.CrashReport
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.commonlibrary.utils.ZYRoundDrawable
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MemoryModel
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.util.RoomChatInputCallBack
import com.fenrora.quqianshou.widget.chat.BottomSheetBar

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 房间下方按钮和输入组件
 */
class RoomInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener ,IRoomInputViewInterf{
    companion object {
        const val TAG = "RoomInputView"
    }

    /**
     * Held because later calls show or hide it; most other buttons are looked up only when needed.
     */
    private var anchorFlowerInput: View? = null
    private var ivChatRedClickPacket:ImageView?=null
    var roomChatInputCallBack: RoomChatInputCallBack? = null
    var roomType: String? = null
    var aucFunIv:ImageView? = null
    /**
     * The text-entry sheet. Its listener calls sendContentMsg, and the public text methods and
     * onEvent forward to it.
     */
    private var inputDialog:BottomSheetBar?=null
    /**
     * Time in milliseconds of the last accepted send attempt, used to drop taps that come within
     * one second.
     */
    private var pressTime:Long = 0L

    var mRlRedPacketContainer: View? = null

    init {
        initView(context)
    }

    fun getRedPackageView():ImageView?{
        return ivChatRedClickPacket
    }

    private fun initView(context: Context) {
        // Attaching to this view, with true as the last argument, is what lets the findViewById
        // calls below find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.room_bottom_input_layout, this, true)
            ivChatRedClickPacket = findViewById(R.id.iv_chat_red_click_packet)
        anchorFlowerInput = findViewById(R.id.anchor_flower_input)
        aucFunIv = findViewById(R.id.auc_fun_iv)
        aucFunIv?.setOnClickListener(this)
        findViewById<View>(R.id.anchor_gift_input).setOnClickListener(this)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.btn_share).setOnClickListener(this)
        findViewById<View>(R.id.btn_chat).setOnClickListener(this)
        findViewById<View>(R.id.btn_report).setOnClickListener(this)
        findViewById<View>(R.id.btn_add_operator).setOnClickListener(this)
        findViewById<View>(R.id.ktv_setting_input).setOnClickListener(this)

        findViewById<View>(R.id.rl_red_packet_container).setOnClickListener(this)

        anchorFlowerInput?.setOnClickListener(this)

        mRlRedPacketContainer = findViewById(R.id.rl_red_packet_container)
        // Created once per view. Every sheet submission, with its text and whether it is a danmu
        // (bullet comment), ends up in sendContentMsg.
        inputDialog = BottomSheetBar.delegation(context)
                .setListener { content, isOpen -> sendContentMsg(content,isOpen) }
    }

    /**
     * 设置房间Ktv界面
     */
    fun setKtvInputView() {
        // Swaps icons and shows the KTV settings button, while hiding the flower-gift and
        // red-packet entries.
        findViewById<ImageView>(R.id.btn_chat).setImageResource(R.drawable.ic_ktv_chat)
        findViewById<ImageView>(R.id.btn_share).setImageResource(R.drawable.ic_ktv_share)
        findViewById<View>(R.id.ktv_setting_input).visibility = View.VISIBLE
        anchorFlowerInput?.visibility = View.GONE
        mRlRedPacketContainer?.visibility = View.GONE
    }

    fun showAucFunView() {
        aucFunIv?.visibility = View.VISIBLE
        findViewById<View>(R.id.auc_fun_container).visibility = View.VISIBLE
    }

    fun showDirectSendGiftFun() {
        anchorFlowerInput?.visibility = View.VISIBLE
    }

    fun hideBackFun() {
        findViewById<View>(R.id.iv_back)?.visibility =View.GONE
    }

    /**
     * The rounded translucent background is built only when showing. Hiding changes visibility
     * alone and leaves any earlier background in place.
     */
    fun showRedPackageFun(visible: Boolean) {
        if(visible){
            mRlRedPacketContainer?.background = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000"))
                    .setAllRoundDp(FormatUtil.Dp2Px(context, 45f)).build()
        }
        mRlRedPacketContainer?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides the sheet by calling show(false), so any open keyboard goes away with it.
     */
    fun hideSoftInput() {
        inputDialog?.show(false)
    }

    fun setInputText(content:String?) {
        inputDialog?.setInputText(content)
    }

    fun setText(content:String?){
        inputDialog?.setText(content)
    }

    /**
     * A null event is ignored. An @-mention fills the sheet with the event's content and opens it,
     * and a sent-message event clears the input.
     */
    override fun onEvent(event: CustomEvent?) {
        if(event == null)return
        when (event.type){
            CustomEvent.EVENT_USER_AT->{
                inputDialog?.setInputText(event.content)
                inputDialog?.show(true)
            }

            CustomEvent.EVENT_MESSAGE_SEND-> {
                inputDialog?.clear()
            }
        }
    }

    /**
     * Dropping the callback on detach means any click or send after this point reaches no host.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        roomChatInputCallBack = null
    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.anchor_gift_input -> {
                roomChatInputCallBack?.onShowGift()
            }
            R.id.iv_back -> {
                roomChatInputCallBack?.onBack()
            }

            R.id.btn_share -> {
                roomChatInputCallBack?.onShare()
            }
            R.id.btn_chat -> {
                roomChatInputCallBack?.onShowChatDialog()
            }
            R.id.btn_report -> {
                roomChatInputCallBack?.onReport()
            }
            //内容输入框
            R.id.btn_add_operator -> {
                inputDialog?.show(true)
            }
            R.id.rl_red_packet_container -> {
                roomChatInputCallBack?.onShowRedPackage()
            }
            R.id.anchor_flower_input -> {
                roomChatInputCallBack?.onSendGift()
            }
            R.id.ktv_setting_input -> {
                roomChatInputCallBack?.onKtvSetting()
            }
            R.id.auc_fun_iv->{
                roomChatInputCallBack?.showAucFuncDialog()
            }
        }
    }

    /**
     * Checks run in a fixed order: throttle, blacklist, muted, then empty text. pressTime is
     * updated before the later checks, so a rejected attempt still starts a new window. For
     * example, taps at 5000 ms and 5600 ms differ by 600, which is under 1000, so the second tap
     * is dropped. A null content passes the empty check, because null?.isEmpty() is null and not
     * true, and it goes on to be sent.
     */
    private fun sendContentMsg(content:String?, isOpen:Boolean){
        val cur= System.currentTimeMillis()
        if(cur-pressTime<1000){
            //屏蔽连点
            return
        }
        pressTime = cur
        if (roomChatInputCallBack?.isHasBlackList() == true) {
            //如果在对方的黑名单中 直接返回
            return
        }

        if (roomChatInputCallBack?.isForbidSpeak() == true) {
            ToastUtil.show("您在当前房间被禁言")
            return
        }

        if (content?.isEmpty() == true) {
            ToastUtil.show("请输入要发送的消息")
            return
        }
        // The sheet is hidden and cleared right after the request is issued, without waiting for
        // the server reply.
        hideSoftInput()
        sendSocketMsg(content,isOpen)
        inputDialog?.clear()
    }


    /**
     * Sends the text on the "chat.chatHandler.send" route and reports the outcome asynchronously.
     * Code 200 posts EVENT_MESSAGE_SEND with the raw reply. Any other code, or a reply that does
     * not parse, posts EVENT_ERROR_ON_SOCKET. Exceptions thrown while building or issuing the
     * request are sent to Bugly and are not rethrown.
     */
    private fun sendSocketMsg(content:String?, isOpen:Boolean) {
        try {
            val data = JSONObject()
            //发送的内容
            data.put("content", content)
            // A danmu also carries the current danmuId from the MemoryModel singleton.
            if (isOpen) {
                //发送弹幕
                data.put("danmuId", MemoryModel.getInstance().danmuId)
            }
            Log.d(TAG, "sendMessage: $data" )
            QQSApplication.getClient().request("chat.chatHandler.send", data.toString()) { data1 ->
                Log.d(TAG, "onData:sendMessage " + data1.bodyJson)
                val resp = JsonUtil.fromJson(data1.bodyJson.toString(), BaseResponse::class.java)
                if (resp?.code == 200) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, data1))
                } else {
                    // When resp or its error is null, error code 0 is passed to
                    // ParseErrorUtil.parseError.
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(resp?.error?:0)))
                }
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
    }
}
