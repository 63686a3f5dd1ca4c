/*
 * Lists the records of one red packet: a round avatar built from avatar and gender, the amount as
 * a plain number, the name and the formatted creation time.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.GetRedPacketResponse;
import com.fenrora.quqianshou.util.ImageUtil;

public class GetRedPacketAdapter extends BaseQuickAdapter<GetRedPacketResponse.RedPacketRecordInfo, BaseViewHolder> {

    public GetRedPacketAdapter() {
        super(R.layout.adapter_get_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetRedPacketResponse.RedPacketRecordInfo item) {

        ImageView avatarView = helper.getView(R.id.iv_getRedPacket_headImg);
        ImageUtil.showCircleImage(mContext, avatarView, item.avatar, item.gender);
        helper.setText(R.id.tv_getRedPacket_number, String.valueOf(item.diamond));
        helper.setText(R.id.tv_getRedPacket_name, item.nickName);
        helper.setText(R.id.tv_getRedPacket_time, FormatUtil.formatTime3(item.createTime));
        // The best badge is visible only for the record whose isBest is true.
        helper.setGone(R.id.tv_getRedPacket_best, item.isBest);

    }
}
