/*
 * Base holder for chat message rows: setData keeps the bound ChatMessage in a public field and
 * turns an activity tail of "0" into an empty string.
 */
package com.fenrora.quqianshou.adapter.msg;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;

public abstract class BaseMsgViewHolder extends BaseViewHolder {

    public ChatMessage chatMessage;

    public BaseMsgViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(ChatMessage data) {
        this.chatMessage = data;
       // The rewrite changes the passed message object itself, so every other reference to it sees
       // the emptied tail too.
       if (FormatUtil.isNotEmpty(data.getActivityTail()) && "0".equals(data.getActivityTail())){
           data.setActivityTail("");
       }
    }


}
