/*
 * Provides the bottom input bar of a world chat room. It inflates the bar, shows the world-message
 * cost, and routes taps either to a callback owner or to a bottom-sheet editor. Text typed in that
 * editor returns through its listener into sendContentMsg. That method debounces, applies the
 * blacklist, mute, empty and payment rules, clears the editor, and hands the text to sendSocketMsg
 * for a socket request. Results and outside actions travel over EventBus: a success event clears
 * the editor, an error event carries the parsed error text, and an at-user event fills and opens
 * the editor. Registration happens during construction and is undone on detach.
 */
package com.fenrora.quqianshou.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.bugly.crashreport.CrashReport
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.JsonUtil
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.commonlibrary.utils.ZYRoundDrawable
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.module.pk.getSendWorldCost
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.PKChatRoomChatInputCallBack
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.widget.chat.PKChatRoomBottomSheetBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Implements its own click listener, so one onClick handles all four tappable children by their
 * ids.
 */
class WorldChatRoomInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, IRoomInputViewInterf {

    companion object {
        const val TAG = "PkChatRoomInputView"
    }

    /**
     * Bottom-sheet editor created in initView; every use goes through a safe call.
     */
    private var inputDialog: PKChatRoomBottomSheetBar? = null
    /**
     * True while the voice-record button replaces the text input; the voice icon toggles it, and
     * it blocks opening the editor.
     */
    private var isSendVoice: Boolean = false
    /**
     * Time in milliseconds of the last send attempt that passed the debounce, used to drop another
     * attempt within one second.
     */
    private var pressTime = 0L
    /**
     * Supplies room state (blacklist, mute, payment) and receives back and red-packet taps; it is
     * cleared on detach.
     */
    var roomChatInputCallBack: PKChatRoomChatInputCallBack? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Registering for CustomEvent here pairs with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.world_chat_room_bottom_input_layout, this, true)
        // Gives the red-packet container a rounded background whose 45dp radius is converted to
        // pixels for this screen.
        findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer)!!.background = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(context, 45f)).build()
        // The editor's listener is the only path into sendContentMsg; it passes the typed text and
        // whether the world channel was chosen.
        inputDialog = PKChatRoomBottomSheetBar.delegation(context)
            .setListener { content, isWorld ->
                sendContentMsg(content, isWorld)
            }
        val click: View.OnClickListener = this
        findViewById<ImageView>(R.id.header_back)?.setOnClickListener(click)
        findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer)?.setOnClickListener(click)
        findViewById<TextView>(R.id.tv_input)?.setOnClickListener(click)
        findViewById<ImageView>(R.id.iv_chat_voice)?.setOnClickListener(click)
        // The cost from getSendWorldCost is read once at creation, so the label keeps that value
        // for the life of the view.
        findViewById<TextView>(R.id.tv_type)?.text = "消耗🌹x" +
                "${ getSendWorldCost()}"
        inputDialog?.setTypeViewStatus(false)
    }

    fun getRedPackageView(): ImageView? {
        return findViewById(R.id.iv_chat_redClickPacket)
    }

    fun hideSoftInput() {
        // Hides the keyboard by asking the editor to close, with both flags false.
        inputDialog?.show(false, false)
    }

    fun setInputText(content: String?) {
        inputDialog?.setInputText(content)
    }

    fun setText(content: String?) {
        inputDialog?.setText(content)
    }

    /**
     * Switches the bar's input, label and cover colours to the alternate light scheme; the !!
     * calls throw if a view is missing from the layout.
     */
    fun setHalfStatus() {
        findViewById<TextView>(R.id.tv_input)!!.setBackgroundResource(R.drawable.bg_world_room_info)
        findViewById<TextView>(R.id.tv_input)!!.setHintTextColor(Color.parseColor("#86909C"))
        findViewById<TextView>(R.id.tv_type).setTextColor(Color.parseColor("#4E5969"))
        findViewById<View>(R.id.cover_view)!!.setBackgroundColor(Color.parseColor("#F2F3F5"))
    }

    @Subscribe
    override fun onEvent(event: CustomEvent?) {
        if (event == null) return
        when (event.type) {
            // EVENT_MESSAGE_SEND is posted by sendSocketMsg on a 200 response, so a successful
            // send clears the editor again; other event types are ignored.
            CustomEvent.EVENT_MESSAGE_SEND -> {
                inputDialog?.clear()
            }
            // An at-user event fills the editor with the event's content and opens it with both
            // flags set, the same way a tap on the input does.
            CustomEvent.EVENT_USER_AT -> {
                inputDialog?.setInputText(event.content)
                inputDialog?.show(true, true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the callback and the EventBus registration so that neither outlives the view.
        roomChatInputCallBack = null
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.header_back -> {
                roomChatInputCallBack?.onBack()
            }
            R.id.rl_chatBottom_redPacketContainer -> {
                roomChatInputCallBack?.onShowRedPackage()
            }
            R.id.tv_input -> {
                // In voice mode the input is hidden, but this guard also stops the editor from
                // opening if a tap still arrives.
                if (isSendVoice) return
                inputDialog?.show(true, true)
            }
            R.id.iv_chat_voice -> {
                // Each tap flips the mode. Voice mode hides the cost label and text input, shows
                // the record button and swaps the icon to a keyboard; the next tap restores text
                // mode.
                isSendVoice = !isSendVoice
                if (isSendVoice) {
                    findViewById<TextView>(R.id.tv_type).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_input)?.visibility = View.GONE
                    findViewById<VoiceRecordButton>(R.id.voice_btn)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_chat_voice)?.setImageResource(R.drawable.icon_pk_chat_room_keyboard)
                } else {
                    findViewById<TextView>(R.id.tv_input)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
                    findViewById<VoiceRecordButton>(R.id.voice_btn)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_chat_voice)?.setImageResource(R.drawable.icon_pk_chat_room_voice)
                }
            }
        }
    }

    private fun sendContentMsg(content: String?, isWorld: Boolean) {
        val currentTime = System.currentTimeMillis()
        // Debounce example: a call 800 ms after the last accepted one returns at once. The
        // timestamp is stored before the later checks, so a send rejected below still starts a new
        // one-second window.
        if (currentTime - pressTime < 1000) {
            return
        }
        pressTime = currentTime
        // Room messages are dropped silently when the callback reports a blacklist; world messages
        // skip both the blacklist and mute checks.
        if (roomChatInputCallBack?.isHasBlackList == true && !isWorld) {
            return
        }
        if (!isWorld) {
            if (roomChatInputCallBack?.isForbidSpeak == true) {
                ToastUtil.show("您在当前房间被禁言")
                return
            }
        }
        // Only an empty string is rejected here; a null content passes through to the request.
        if (content?.isEmpty() == true) {
            ToastUtil.show("请输入要发送的消息")
            return
        }
        // The editor is closed and cleared before the payment check, so a world message stopped by
        // isNedPay is not kept in the editor.
        hideSoftInput()
        inputDialog?.clear()
        // When isNedPay returns true for the world cost, nothing is sent; with a null callback the
        // message is sent without this check.
        if (isWorld && roomChatInputCallBack?.isNedPay( getSendWorldCost()) == true) {
            return
        }
        sendSocketMsg(content, isWorld)
    }

    private fun sendSocketMsg(content: String?, isWorld: Boolean) {
        try {
            // Room chat and world chat go to different server routes; both send only the content
            // field.
            var path: String = "chat.chatHandler.send"
            if (isWorld) {
                path = "hall.hallHandler.sendWorldMsg"
            }
            val parameters = JSONObject()
            parameters.put("content", content)

            Log.d(TAG, "sendMessage: $parameters")


            // The reply is handled in this callback. Code 200 broadcasts EVENT_MESSAGE_SEND with
            // the raw message. Anything else, including a body that fails to parse, broadcasts
            // EVENT_ERROR_ON_SOCKET with text from ParseErrorUtil, using error 0 when the response
            // is null.
            QQSApplication.getClient().request(path, parameters.toString()) { message: PomeloMessage.Message ->
                Log.d(TAG, "onData:sendMessage " + message.bodyJson)
                val response: BaseResponse? = JsonUtil.fromJson(message.bodyJson.toString(), BaseResponse::class.java)

                if (response != null && response.code == 200) {    //发送成功
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, message))

                } else {
                    val parseErr: String = ParseErrorUtil.parseError(response?.error ?: 0)
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, parseErr))
                }
            }
        } catch (e: Exception) {
            // Any exception while building or issuing the request is reported to Bugly instead of
            // being thrown.
            CrashReport.postCatchedException(e)
        }
    }
}
