/*
 * Tells the list diff how gift-notification messages match: two messages are the same row when
 * sender uid, receiver id and gift id all match, and that row changed only when its combo count
 * differs. A rising combo count therefore updates an existing row in place, with no remove and
 * insert.
 */
package com.fenrora.quqianshou.adapter.gift;

import android.text.TextUtils;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;

import java.util.List;

public class MyCallback extends BaseQuickDiffCallback<ChatMessage> {
    /**
     * The new list goes to the superclass, and the old list must be set too, or there would be
     * nothing to diff against.
     */
    public MyCallback(List<ChatMessage> newList, List<ChatMessage> oldList) {
        super(newList);
        setOldList(oldList);
    }

    @Override
    protected boolean areItemsTheSame(ChatMessage oldItem, ChatMessage newItem) {
        return TextUtils.equals(oldItem.getUid(), newItem.getUid()) && TextUtils.equals(oldItem.getReceiverId(), newItem.getReceiverId()) && oldItem.getGiftId() == newItem.getGiftId();
    }

    @Override
    protected boolean areContentsTheSame(ChatMessage oldItem, ChatMessage newItem) {
        return oldItem.getComboCount()==newItem.getComboCount();
    }
}
