/*
 * Builds a chat room's bottom input bar. It switches between room and world targets, between a
 * text prompt and a voice record button, and shows a mute countdown. Taps open a
 * PKChatRoomBottomSheetBar, whose send listener routes text through sendContentMsg; that method
 * runs debounce, blacklist, mute, empty-text and payment checks before sendSocketMsg issues a
 * request on the application client. Results travel as EventBus CustomEvents, and a successful
 * send posts EVENT_MESSAGE_SEND, which this view also receives to clear the input. The view
 * registers with EventBus during construction, then unregisters, drops its callback and cancels
 * the countdown when detached.
 */
package com.fenrora.quqianshou.widget

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.dorrato.library.PermissionCallback
import com.dorrato.library.PermissionHelper
import com.dorrato.library.util.PermissionScene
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

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class PkChatRoomInputView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0): ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, IRoomInputViewInterf {

    /**
     * Created in initView, and every use goes through a safe call.
     */
    private var inputDialog: PKChatRoomBottomSheetBar? = null
    /**
     * True when messages target the world route. It is flipped by tv_type taps and set by
     * EVENT_MESSAGE_TYPE_SWITCH events, and it is passed to the dialog's show so the dialog opens
     * in the matching mode.
     */
    private var isWorld = false
    /**
     * True while the voice record button replaces the type label and input prompt; while it is
     * set, taps on tv_input do not open the dialog.
     */
    private var isSendVoice = false
    /**
     * True while a mute countdown runs. It blocks the voice toggle and decides whether the forbid
     * row reappears when switching back to room mode.
     */
    private var forbidStatus = false
    /**
     * Holds the countdown subscription so that a new updateForbidTime call or detaching can cancel
     * it.
     */
    private var dispose: Disposable ?= null
    /**
     * Assigned by the host and nulled on detach, after which every safe call on it does nothing.
     */
    var roomChatInputCallBack: PKChatRoomChatInputCallBack? = null
    /**
     * Time in milliseconds of the last send attempt that passed the debounce.
     */
    private var pressTime: Long = 0
    /**
     * Only created for a FragmentActivity context. Otherwise it stays null: isGranted never
     * returns true and request does nothing, so the voice icon has no effect.
     */
    private var permissionHelper: PermissionHelper? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Pairs with the unregister call in onDetachedFromWindow.
        EventBus.getDefault().register(this)
        LayoutInflater.from(context).inflate(R.layout.pk_chat_room_bottom_input_layout, this, true)
        findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer).background = ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(context, 45f)).build()

        // The listener receives the dialog's own world flag and forwards it to sendContentMsg
        // instead of using this view's isWorld field.
        inputDialog = PKChatRoomBottomSheetBar.delegation(context)
                .setListener { sendStr, isWorld ->
                    sendContentMsg(sendStr, isWorld)
                }
        findViewById<ImageView>(R.id.header_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_chatBottom_redPacketContainer).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_input).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_chat_voice).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_type).setOnClickListener(this)

        if (context is FragmentActivity) {
            permissionHelper = PermissionHelper(context)
        }

    }

    fun getRedPackageView(): ImageView {
        return findViewById(R.id.iv_chat_redClickPacket)
    }

    /**
     * Called after a send passes validation, to dismiss the input before it is cleared.
     */
    fun hideSoftInput() {
        inputDialog?.show(false,false)
    }

    fun setInputText(content: String?) {
        inputDialog?.setInputText(content)
    }

    fun setText(content: String?) {
        inputDialog?.setText(content)
    }
    /**
     * event bus监听
     *
     * @param event 事件
     */
    @Subscribe
    override fun onEvent(event: CustomEvent?) {
        // A null event is ignored.
        if (event == null) {
            return
        }
        when (event.type) {
            // sendSocketMsg posts this event on a server success, so the dialog is cleared again
            // once the send is confirmed.
            CustomEvent.EVENT_MESSAGE_SEND -> inputDialog?.clear()
            CustomEvent.EVENT_MESSAGE_TYPE_SWITCH -> {
                //更改接受人类型
                isWorld = event.`object` as Boolean
                // World mode always hides the forbid row because muting only blocks room messages;
                // room mode restores the row from forbidStatus.
                if (isWorld) {
                    findViewById<TextView>(R.id.tv_type).text = "世界"
                    findViewById<TextView>(R.id.tv_input).text = "发世界消息" + getSendWorldCost() + "玫瑰"
                    findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(R.color.color_f4c210))
                    setForbidViewStatus(false)
                } else {
                    setForbidViewStatus(forbidStatus)

                    findViewById<TextView>(R.id.tv_type).text = "聊天室"
                    findViewById<TextView>(R.id.tv_input).text = "打个招呼吧..."
                    findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(R.color.color_8de6ff))
                }
            }
            // An @-mention fills the input with the event content and opens the dialog in the
            // current mode.
            CustomEvent.EVENT_USER_AT -> {
                inputDialog?.setInputText(event.content)
                inputDialog?.show(true,isWorld)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        roomChatInputCallBack = null
        EventBus.getDefault().unregister(this)
        // Cancelling here stops pending countdown ticks from updating views after detach.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose!!.dispose()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.header_back -> roomChatInputCallBack?.onBack()

            R.id.tv_type ->{
                // For example, going from room to world shows the world label with the cost from
                // getSendWorldCost and hides the forbid row, and going back shows the forbid row
                // again if forbidStatus is set.
                isWorld = !isWorld
                if (isWorld) {
                    findViewById<TextView>(R.id.tv_type).text = "世界"
                    findViewById<TextView>(R.id.tv_input).text = "发世界消息" + getSendWorldCost() + "玫瑰"
                    findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(R.color.color_f4c210))
                    setForbidViewStatus(false)
                } else {
                    findViewById<TextView>(R.id.tv_type).text = "聊天室"
                    findViewById<TextView>(R.id.tv_input).text = "打个招呼吧..."
                    findViewById<TextView>(R.id.tv_type).setTextColor(resources.getColor(R.color.color_8de6ff))
                    setForbidViewStatus(forbidStatus)
                }
            }
            R.id.rl_chatBottom_redPacketContainer -> {
                roomChatInputCallBack?.onShowRedPackage()
            }
            R.id.tv_input -> if (!isSendVoice) {
                inputDialog?.show(true,isWorld)
            }
            R.id.iv_chat_voice -> {
                // A muted user cannot toggle voice mode.
                if (forbidStatus) {
                    return
                }
                // With the permission granted the mode toggles at once; otherwise it is requested,
                // and onGranted toggles it.
                if (permissionHelper?.isGranted(Manifest.permission.RECORD_AUDIO) == true) {
                    switchAudioStatus()
                }else {
                    requestPermission()
                }
            }
        }
    }

    /**
     * Each call inverts the mode. Voice mode hides the type label and prompt, shows the record
     * button and swaps the icon; the next call restores all of them.
     */
    private fun switchAudioStatus() {
        isSendVoice = !isSendVoice
        if (isSendVoice) {
            findViewById<TextView>(R.id.tv_type).visibility = View.GONE
            findViewById<TextView>(R.id.tv_input).visibility = View.GONE
            findViewById<VoiceRecordButton>(R.id.voice_btn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_chat_voice).setImageResource(R.drawable.icon_pk_chat_room_keyboard)
        } else {
            findViewById<TextView>(R.id.tv_input).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_type).visibility = View.VISIBLE
            findViewById<VoiceRecordButton>(R.id.voice_btn).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_chat_voice).setImageResource(R.drawable.icon_pk_chat_room_voice)
        }
    }

    private fun requestPermission() {
        // Only onGranted is overridden, so a denial leaves the mode unchanged.
        permissionHelper?.request(Manifest.permission.RECORD_AUDIO,PermissionScene.audio,object : PermissionCallback{
            override fun onGranted(permissions: Array<out String>?) {
                switchAudioStatus()
            }
        })
    }

    private fun sendContentMsg(sendStr: String?, isWorld: Boolean) {
        val now = System.currentTimeMillis()
        // A second attempt 600 ms after the last one is dropped. pressTime is updated before the
        // later checks, so an attempt rejected for blacklist, mute or empty text still starts a
        // new one-second window.
        if (now - pressTime < 1000) {
            return
        }
        pressTime = now
        // A blacklist silently blocks room messages only; world messages pass.
        if (roomChatInputCallBack?.isHasBlackList() == true && !isWorld) {
            //有黑名单不能发消息
            return
        }
        if (!isWorld && roomChatInputCallBack?.isForbidSpeak() == true) {
            ToastUtil.show("您在当前房间被禁言")
            return
        }
        // Only an empty string is rejected; a null sendStr makes this comparison false and
        // continues.
        if (sendStr?.length == 0) {
            ToastUtil.show("请输入要发送的消息")
            return
        }

        // This runs before the payment check, so the input is cleared whether or not a world send
        // goes ahead.
        hideSoftInput()
        inputDialog?.clear()

        // When isNedPay returns true for the world cost, the send stops here.
        if (isWorld && roomChatInputCallBack?.isNedPay(getSendWorldCost()) == true) {
            return
        }

        sendSocketMsg(sendStr, isWorld)
    }

    /**
     * socket发送消息
     *
     * @param content 发送内容
     * @param isWorld 是否世界消息
     * @param voiceUrl 语音地址
     * @param time 语音时长
     */
    fun sendSocketMsg(content: String?, isWorld: Boolean, voiceUrl: String? = null, time: Int = 0) {
        try {
            // The route depends only on isWorld; voice content uses the same two routes.
            var route: String = if (isWorld) {
                "hall.hallHandler.sendWorldMsg"
            } else {
                "chat.chatHandler.send"
            }
            val msg = JSONObject()
            msg.put("content", content)
            // The voice fields are added only for a non-empty voiceUrl, so text sends carry only
            // content.
            if (FormatUtil.isNotEmpty(voiceUrl)) {
                //发送音频
                msg.put("voiceUrl", voiceUrl).put("voiceTime", time).put("msgType", 2)
            }
            Log.d(TAG, "sendMessage: $msg")
            // A reply code of 200 posts EVENT_MESSAGE_SEND with the raw message. Any other reply,
            // including one that fails to parse, posts EVENT_ERROR_ON_SOCKET with the error code
            // mapped by ParseErrorUtil, using 0 when none is present.
            QQSApplication.getClient().request(route, msg.toString()) { data: PomeloMessage.Message ->
                Log.d(TAG, "onData:sendMessage " + data.bodyJson.toString())
                val response = JsonUtil.fromJson(data.bodyJson.toString(), BaseResponse::class.java)
                if (response != null && response.code == 200) {
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, data))
                } else {
                    var errorCode = response?.error ?: 0
                    EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(errorCode)))
                }
            }
        }catch (e: Exception) {
            // Exceptions from building or dispatching the request are reported to crash reporting
            // and swallowed, and no event is posted.
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * endTime is an absolute time in milliseconds.
     */
    fun updateForbidTime(endTime: Long) {
        // Cancelling the previous countdown keeps two timers from writing forbidStatus at once.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose!!.dispose()
        }
        // Integer division truncates, so 90.5 s ahead gives 90. Anything under one second gives 0
        // and returns with the earlier mute state left as it was.
        val duration = (endTime - System.currentTimeMillis()) / 1000
        if (duration <= 0) {
            return
        }
        if (isSendVoice) {
            //如果正在发语音，禁言后消息变为输入框
            switchAudioStatus()
        }
        forbidStatus = true
        // The forbid row is shown only when the bar is in room mode.
        setForbidViewStatus(!isWorld)

        // Emits 0 through duration - 1, one per second, starting immediately, with each value
        // delivered on the main thread.
        Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        dispose = d
                    }

                    override fun onNext(aLong: Long) {
                        // aLong从0开始
                        val leftTime = duration - aLong
                        if (leftTime <= 1) {
                            forbidStatus = false
                            setForbidViewStatus(forbidStatus)
                        } else {
                            forbidStatus = true
                            val time = FormatUtil.formatTimeInChat(leftTime.toInt())
                            findViewById<TextView>(R.id.countdown_tv).text = time
                        }
                    }

                    // Errors end the mute the same way completion does.
                    override fun onError(e: Throwable) {
                        forbidStatus = false
                        setForbidViewStatus(forbidStatus)
                    }

                    override fun onComplete() {
                        forbidStatus = false
                        setForbidViewStatus(forbidStatus)
                    }

                })
    }

    /**
     * The forbid row and the input prompt are always shown exclusively; the type label and voice
     * button are left untouched.
     */
    private fun setForbidViewStatus(forbid: Boolean) {
        findViewById<LinearLayout>(R.id.forbid_ll).visibility = if (forbid) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_input).visibility = if (forbid) View.GONE else View.VISIBLE
    }

    companion object {
        const val TAG = "PkChatRoomInputView"
    }
}
