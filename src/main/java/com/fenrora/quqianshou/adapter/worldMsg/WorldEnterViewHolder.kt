/*
 * Shows a room-entry notice, using MsgBaseViewHolder's avatar, name and time together with its own
 * inflated text layout.
 */
package com.fenrora.quqianshou.adapter.worldMsg

import android.view.View
import android.widget.TextView
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.response.socketResponse.ChatMessage

class WorldEnterViewHolder : MsgBaseViewHolder {

    private var msgTv: TextView? = null;

    constructor(view: View, adapter: MsgAdapter?) : super(view, adapter)

    override fun initContentView(contentView: View?) {
        msgTv = contentView?.findViewById(R.id.content_tv)
    }

    override fun setContentData(bean: ChatMessage) {
        // The message content is ignored, so every entry row shows this same fixed text.
        msgTv?.text = "进入了聊天室"
    }

    override fun getContentResId(): Int {
        return R.layout.list_item_chat_message_enter_world
    }
};
