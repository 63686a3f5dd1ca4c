/*
 * Shows each ChatSpeaker as a round avatar loaded from its stream avatar and gender;
 * BaseQuickAdapter inflates the single item layout and calls convert once per bound speaker.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.util.ImageUtil;

public class GiftBoxAvatarAdapter extends BaseQuickAdapter<ChatSpeaker, BaseViewHolder> {

    public GiftBoxAvatarAdapter() {
        super(R.layout.adapter_gift_box_avatar_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatSpeaker item) {
        ImageView avatarView = helper.getView(R.id.iv_adapterGiftBox_avatar);
        ImageUtil.showCircleImage(mContext,avatarView,item.getStreamAvatar(),item.getGender());
    }

}
