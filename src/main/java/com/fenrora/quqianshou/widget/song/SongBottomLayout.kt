/*
 * The bottom bar of a song room, with gift, close, message and share buttons and an input row for
 * sending chat text. The close, message and share buttons only post a CustomEvent on the default
 * EventBus for other components to handle. The gift button asks the UserPresenter for the owner's
 * main page. The send button runs a chain of checks and then sends the trimmed text through the
 * "chat.chatHandler.send" request, clearing the field only on a 200 reply. bindData has to be
 * called first, because gift and send quietly do nothing while the fields it sets are null.
 */
package com.fenrora.quqianshou.widget.song

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.OnLazyClickListener
import com.google.gson.Gson
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.QQSApplication
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.helper.BlackListHelper
import com.fenrora.quqianshou.module.part2.RoomHelper
import com.fenrora.quqianshou.mvp.presenter.UserPresenter
import com.fenrora.quqianshou.response.socketResponse.BaseResponse
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.ParseErrorUtil
import com.fenrora.quqianshou.mvp.view.UserView
import kotlinx.android.synthetic.main.layout_song_bottom_view.view.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class SongBottomLayout : ConstraintLayout, OnLazyClickListener {

    /**
     * Set by bindData; the send branch returns early while it is null.
     */
    private var mEnterRoom: EnterRoom? = null
    /**
     * Held only for the gift button, which does nothing while this is null.
     */
    private var mUserPresenter: UserPresenter? = null
    private var mOwnerInfo: EnterRoom.OwnerInfo? = null
    /**
     * Time of the last accepted send tap; starting at 0 means the first tap always passes the
     * one-second check.
     */
    private var mPressTime = 0L

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        if (isInEditMode) {
            return
        }
        LayoutInflater.from(context).inflate(R.layout.layout_song_bottom_view, this)
        iv_bottomLine_gift.setOnClickListener(this)
        iv_bottomLine_close.setOnClickListener(this)
        iv_bottomLine_msg.setOnClickListener(this)
        iv_bottomLine_share.setOnClickListener(this)
        tv_bottomLine_msg.setOnClickListener(this)
        tv_bottomLine_send.setOnClickListener(this)
    }

    fun bindData(userPresenter: UserPresenter?, enterRoom: EnterRoom) {
        this.mEnterRoom = enterRoom
        this.mUserPresenter = userPresenter
        mOwnerInfo = enterRoom.ownerInfo
    }

    /**
     * The default of false shows the input row; the send branch passes true to hide it once the
     * message passes validation.
     */
    fun showAndHideInput(isHide: Boolean = false) {
        ll_bottomLine_etContainer.visibility = if (isHide) View.GONE else View.VISIBLE
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.tv_bottomLine_msg -> {
                showAndHideInput()
                et_bottomLine_inputMessage.requestFocus()
                // Focus is requested at once, and the soft keyboard is asked for 100 ms later
                // through a Handler on the thread handling the click.
                Handler().postDelayed({
                    SoftInputManager.showSoftInput(
                        context,
                        et_bottomLine_inputMessage
                    )
                }, 100)
            }
            R.id.iv_bottomLine_close -> {
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_CLOSE_ROOM))
            }
            R.id.iv_bottomLine_gift -> {
                // run only executes when the owner info is non-null, and the uid is read inside
                // that block.
                mOwnerInfo?.run {
                    mUserPresenter?.getMainPage(mOwnerInfo!!.uid, UserView.GET_MAIN_PAGE_GIFT)
                }
            }
            R.id.iv_bottomLine_msg -> {
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ENTER_ROOM_MESSAGE))
            }
            R.id.iv_bottomLine_share -> {
                EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ROOM_SHARE))
            }
            R.id.tv_bottomLine_send -> {
                // ignore repeated taps within one second
                val now = System.currentTimeMillis()
                // With an accepted tap at 5000 ms, a tap at 5600 is dropped and one at 6000 goes
                // through. mPressTime is updated before the later checks, so a tap that the
                // blacklist, mute or empty-text check turns away still starts a new window.
                if (now - mPressTime < 1000) {
                    return
                }
                mPressTime = now

                val enterRoom = mEnterRoom ?: return
                // Blacklisted users are turned back without a toast, unlike the mute and
                // empty-input cases below.
                if (BlackListHelper.isHasBlackList(context, enterRoom.rid)) {
                    return
                }
                if (RoomHelper.isForbidSpeaker(context, enterRoom)) {
                    ToastUtil.show("您在当前房间被禁言")
                    return
                }
                // Trimming means text made only of whitespace counts as empty.
                val inputContent = et_bottomLine_inputMessage.text.toString().trim()
                if (FormatUtil.isEmpty(inputContent)) {
                    ToastUtil.show("请输入要发送的消息！")
                    return
                }
                // The keyboard and input row are hidden before the request is sent, so they stay
                // hidden even if the send fails; the text is kept in the field until a 200 reply.
                SoftInputManager.hideSoftInput(context, et_bottomLine_inputMessage)
                showAndHideInput(true)

                try {
                    val json = JSONObject()
                    json.put("content", inputContent)
                    QQSApplication.getClient().request(
                        "chat.chatHandler.send",
                        json.toString()
                    ) { message ->
                        (context as Activity).runOnUiThread {
                            val body = message.bodyJson.toString()
                            // Only the code and error of the parsed BaseResponse are read.
                            val response = Gson().fromJson<BaseResponse>(
                                body,
                                BaseResponse::class.java
                            )
                            if (response.code == 200) {
                                et_bottomLine_inputMessage.setText("")
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(response.error))
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown while building the JSON or issuing the request are only
                    // printed, and nothing is shown to the user.
                    e.printStackTrace()
                }
            }
        }
    }
}
