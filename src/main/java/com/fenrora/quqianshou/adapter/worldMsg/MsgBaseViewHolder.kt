/*
 * Binds one chat message row that has shared avatar, nickname, time and bubble views, plus a
 * content area that each subclass supplies. The constructor finds the shared views and inflates
 * the layout from getContentResId into contentLayout, then passes it to initContentView. setData
 * stores the message and then runs the head, name, time, content-layout, subclass-data and click
 * steps in that order, because those helpers read chatMessage. isReceivedMessage decides whether
 * the left or right avatar, nickname and bubble background are used. roomType "10" or "11" always
 * counts as received, and isHalf switches the text colours and the left background.
 */
package com.fenrora.quqianshou.adapter.worldMsg

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.TimeUtils
import com.fenrora.commonlibrary.utils.spannable.SpanUtils
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.msg.MessageBindHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage
import com.fenrora.quqianshou.util.getDp
import com.fenrora.quqianshou.util.getNormalDrawable
import com.fenrora.quqianshou.widget.FrameHeadView

abstract class MsgBaseViewHolder : BaseViewHolder {

    lateinit var topEmptyView: View
    lateinit var rightNickName: TextView
    lateinit var timeRootView: View
    lateinit var timeText: TextView
    lateinit var leftUserHead: FrameHeadView
    lateinit var rightUserHead: FrameHeadView
    lateinit var nameText: TextView
    lateinit var itemBodyView: View
    lateinit var contentLayout: FrameLayout
    lateinit var contentView: View
    /**
     * May be null, and nothing in this class reads it.
     */
    val adapter: MsgAdapter?
    var chatMessage: ChatMessage? = null
    /**
     * Receives every tap on the avatar, nickname and content. When it is null, taps do nothing.
     */
    open var callback: MsgAdapter.OnMsgCallback? = null
    var roomType: String? = null
    var isOwner = false
    var isHalf = false;

    constructor(itemView: View, adapter: MsgAdapter?) : super(itemView) {
        this.adapter = adapter;
        topEmptyView = itemView.findViewById(R.id.top_space_view)
        rightNickName = itemView.findViewById(R.id.message_right_item_nickname)
        timeRootView = itemView.findViewById(R.id.nim_base_item_root);
        timeText = itemView.findViewById(R.id.message_item_time)
        leftUserHead = itemView.findViewById(R.id.message_item_portrait_left)
        rightUserHead = itemView.findViewById(R.id.message_item_portrait_right)
        nameText = itemView.findViewById(R.id.message_item_nickname)
        itemBodyView = itemView.findViewById(R.id.message_item_body)
        contentLayout = itemView.findViewById(R.id.message_item_content)
        leftUserHead.setHeadSize(34.getDp())
        rightUserHead.setHeadSize(34.getDp())
        // Both abstract hooks run inside the base constructor, before any subclass initializers
        // run. The view is inflated with attachToRoot false and then added by hand, so contentView
        // holds the inflated root, not the parent.
        contentView = LayoutInflater.from(contentLayout.context)
            .inflate(getContentResId(), contentLayout, false)
        contentLayout.addView(contentView)
        initContentView(contentView)
    }

    open fun setData(msgData: ChatMessage?) {
        msgData ?: return
        // Rooms "10" and "11" use 5dp side padding, and all other rooms use 10dp. Bottom padding
        // is always 14dp.
        if (roomType == "10" || roomType == "11") {
            timeRootView.setPadding(PADDING_START_NORMAL, 0, PADDING_START_NORMAL, PADDING_BOTTOM)
        } else {
            timeRootView.setPadding(PADDING_START_WORLD, 0, PADDING_START_WORLD, PADDING_BOTTOM)
        }
        // The spacer shows only above the first adapter position. For example, position 0 is
        // VISIBLE and position 3 is GONE.
        topEmptyView.visibility = if (bindingAdapterPosition == 0) View.VISIBLE else View.GONE
        chatMessage = msgData
        setHeadImageView()
        setNameTextView()
        setTimeTextView()
        setContent()
        setContentData(msgData);
        setContentClick();
    }

    private fun setContentClick() {
        // Subclasses can return false to leave the content unclickable. Otherwise a tap on the
        // content reports the same onHeadClick as the avatar.
        if (!enableSetContentClick()) return
        if (chatMessage != null) {
            contentView.setOnClickListener {
                callback?.onHeadClick(chatMessage)
            }
        }
    }

    open fun enableSetContentClick(): Boolean {
        return true
    }

    abstract fun getContentResId(): Int

    abstract fun initContentView(contentView: View?)

    open fun setContent() {
        // Middle items are centred and keep their current background. Received items go to START
        // with leftBackground, and all others go to END with rightBackground.
        if (isMiddleItem()) {
            setGravity(itemBodyView, Gravity.CENTER)
        } else if (isReceivedMessage()) {
            setGravity(itemBodyView, Gravity.START)
            contentLayout.setBackgroundResource(leftBackground());
        } else {
            setGravity(itemBodyView, Gravity.END);
            contentLayout.setBackgroundResource(rightBackground())
        }
    }

    open fun isMiddleItem(): Boolean {
        return false
    }

    open fun isShowHeadImage(): Boolean {
        return true
    }

    abstract fun setContentData(bean: ChatMessage)

    private fun setHeadImageView() {
        // The avatar on the opposite side is always hidden first, so a recycled row never shows
        // both avatars.
        val show = if (isReceivedMessage()) leftUserHead else rightUserHead;
        val hide = if (isReceivedMessage()) rightUserHead else leftUserHead;
        hide.visibility = View.GONE
        // The early return skips the click listener. A middle item still gets a listener, even
        // though its avatar is GONE.
        if (!isShowHeadImage()) {
            show.visibility = View.GONE
            return
        } else {
            if (isMiddleItem()) {
                show.visibility = View.GONE
            } else {
                show.visibility = View.VISIBLE
                show.setViewData(chatMessage)
            }
        }
        setUserHeadClick(show)
    }

    private fun setUserHeadClick(show: FrameHeadView) {
        if (chatMessage != null)
            show.setOnClickListener {
                callback?.onHeadClick(chatMessage)
            }
    }

    private fun setNameTextView() {
        // Received messages use the left nameText, and sent messages use rightNickName.
        val show = if (isReceivedMessage()) nameText else rightNickName;
        val hide = if (isReceivedMessage()) rightNickName else nameText;
        hide.visibility = View.GONE
        if (!shouldDisplayNick()) {
            show.visibility = View.GONE
            return
        } else {
            show.visibility = View.VISIBLE
            chatMessage?.let {
                // The received layout is name, 5dp, then badges. The sent layout mirrors it as
                // badges, 5dp, then name. The name colour is #4E5969 when half and #8DE6FF
                // otherwise.
                val spannable = if (isReceivedMessage()) {
                    with(MessageBindHelper) { SpanUtils().buildName(
                        chatMessage!!, Color.parseColor(if (isHalf) "#4E5969" else "#8DE6FF")
                    ) }.appendSpace(5.getDp()).apply {
                        // A superAdmin value above 0 replaces level, medal and honor with a single
                        // admin icon followed by 4dp. If that drawable is null, no badge is added
                        // at all.
                        if (it.superAdmin > 0) {
                            show.getNormalDrawable(R.mipmap.ic_super_admin)?.let { drawable ->
                                appendImage(drawable, 2).appendSpace(4.getDp())
                            }
                        } else {
                            with(MessageBindHelper) { buildLevel(show, chatMessage!!).buildMedal(show, chatMessage!!).buildHonor(show, chatMessage!!) }
                        }

                    }.create()
                } else {
                    with(MessageBindHelper) { SpanUtils().apply {
                            if (it.superAdmin > 0) {
                                show.getNormalDrawable(R.mipmap.ic_super_admin)?.let { drawable ->
                                    appendImage(drawable, 2).appendSpace(4.getDp())
                                }
                            } else {
                                with(MessageBindHelper) { buildLevel(show, chatMessage!!).buildMedal(show, chatMessage!!).buildHonor(show, chatMessage!!) }
                            }
                        }.appendSpace(5.getDp()).buildName(chatMessage!!, Color.parseColor(if (isHalf) "#4E5969" else "#8DE6FF")
                    ) }.create()
                }
                show.text = spannable
            }
        }
        // This is reached only when the nickname is shown. Tapping the nickname also reports
        // onHeadClick.
        chatMessage?.let {
            show.setOnClickListener {
                callback?.onHeadClick(chatMessage)
            }
        }
    }

    open fun shouldDisplayNick(): Boolean {
        return !isMiddleItem()
    }

    open fun isReceivedMessage(): Boolean {
        // Outside rooms "10"/"11", a message is received when its uid differs from the logged-in
        // uid. A null uid counts as received unless UserManager.getUid() is also null.
        return if (roomType == "10" || roomType == "11") {
            true
        } else !TextUtils.equals(chatMessage?.uid, UserManager.getUid())
    }

    private fun setTimeTextView() {
        // Room "11" never shows the time, even when isTimeShow is set. A null time is formatted as
        // 0.
        if (chatMessage != null && chatMessage!!.isTimeShow && roomType != "11") {
            timeText.setTextColor(if (isHalf) Color.parseColor("#86909C") else Color.parseColor("#66FFFFFF"))
            timeText.visibility = View.VISIBLE;
            timeText.text = TimeUtils.getTimeShowString(chatMessage?.time ?: 0L, false)
        } else {
            timeText.visibility = View.GONE
        }
    }

    open fun leftBackground(): Int {
        return if (isHalf) R.drawable.ic_room_chat_half_left else R.drawable.ic_room_chat_bg_left;
    }

    open fun rightBackground(): Int {
        return R.drawable.ic_room_chat_bg_right;
    }

    companion object {
        /**
         * These are converted to pixels once, when the companion object is first used.
         */
        val PADDING_START_NORMAL = 5.getDp()
        val PADDING_START_WORLD = 10.getDp()
        val PADDING_BOTTOM = 14.getDp();
    }

    /**
     * Every view passed in must already have layout params. The same width and height are applied
     * to all of them.
     */
    open fun setLayoutParams(width: Int, height: Int, vararg views: View) {
        for (view in views) {
            val param = view.layoutParams
            param.width = width
            param.height = height
            view.layoutParams = param
        }
    }

    /**
     * The view must sit in a FrameLayout, or the cast throws. A null view or null params makes
     * this a no-op.
     */
    open fun setGravity(view: View?, gravity: Int) {
        val layoutParams = view?.layoutParams as FrameLayout.LayoutParams?
        layoutParams?.gravity = gravity
    }
};
