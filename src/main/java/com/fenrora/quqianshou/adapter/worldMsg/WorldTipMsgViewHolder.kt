/*
 * Shows tip and system lines in the world message list. For itemType 5, it shows plain content in
 * a colour picked from shareId and messageType, with an optional share button. Every other item
 * gets text spans from MsgTipHelper, using a different builder for room type "11". The overrides
 * at the end answer the base holder's hooks so that this row draws no backgrounds and has no
 * content click, nick or head image.
 */
package com.fenrora.quqianshou.adapter.worldMsg

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.msg.MsgTipHelper
import com.fenrora.quqianshou.response.socketResponse.ChatMessage

class WorldTipMsgViewHolder(view: View, adapter: MsgAdapter?) : MsgBaseViewHolder(view, adapter) {


    private var msgTv: TextView? = null
    var shareIv: ImageView? = null
    override fun initContentView(contentView: View?) {
        msgTv = contentView?.findViewById(R.id.item_title)
        msgTv?.movementMethod = LinkMovementMethod.getInstance()
        shareIv = contentView?.findViewById(R.id.msg_share_iv)
        // The callback gets the current message's shareId and time, with 0L used as the time when
        // no message is bound yet.
        shareIv?.setOnClickListener(View.OnClickListener {
            if (callback != null) {
                callback!!.share(chatMessage?.shareId, chatMessage?.time ?: 0L)
            }
        })
    }

    override fun setContentData(bean: ChatMessage) {
        // The share button is hidden at the start of every bind, so it becomes visible only in the
        // shareable branch below.
        shareIv?.visibility = View.GONE
        // Within itemType 5, a positive shareId takes priority over messageType 6. A message with
        // shareId 7 and messageType 6 gets white text and the share button.
        if (bean.itemType == 5) {
            if (bean.shareId > 0) {
                shareIv?.visibility = View.VISIBLE
                msgTv?.setTextColor(Color.WHITE)
            } else if (bean.messageType == 6) {
                msgTv?.setTextColor(Color.parseColor("#FDF300"))
            } else {
                msgTv?.setTextColor(Color.parseColor("#10f4e7"))
            }
            msgTv?.text = bean.content
        } else {
            val `is`: Boolean = roomType == "11"
            val spannableString =
                if(`is`) MsgTipHelper.setSpanUnity(msgTv?.context, bean, isOwner) else MsgTipHelper.setSpan(
                    msgTv?.context,
                    bean,
                    isOwner,
                    null
                )
            // A null result from either MsgTipHelper builder falls back to the raw content, so the
            // line still shows something.
            if (spannableString != null) {
                msgTv?.text = spannableString
            } else {
                msgTv?.text = bean.content
            }
        }
    }

    override fun getContentResId(): Int {
        return R.layout.item_chat_message_tip_new
    }
    /**
     * Both background hooks return 0, and the three hooks below return false.
     */
    override fun rightBackground(): Int {
        return 0
    }

    override fun leftBackground(): Int {
        return 0
    }

    override fun enableSetContentClick(): Boolean {
        return false
    }

    override fun shouldDisplayNick(): Boolean {
        return false
    }

    override fun isShowHeadImage(): Boolean {
        return false
    }

}
