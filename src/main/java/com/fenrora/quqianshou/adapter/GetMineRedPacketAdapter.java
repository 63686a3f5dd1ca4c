/*
 * Lists red-packet records with each sender's round avatar, amount, name and time, using the
 * single layout given to BaseQuickAdapter, which calls convert for each bound item. The isAdd flag
 * switches between two ways of showing the amount and the best badge.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;
import com.fenrora.quqianshou.util.ImageUtil;

public class GetMineRedPacketAdapter extends BaseQuickAdapter<RedPacketRecord.PacketBean, BaseViewHolder> {

    /**
     * True by default; changing it through setIsAdd does not redraw existing rows.
     */
    private boolean isAdd = true;

    public GetMineRedPacketAdapter() {
        super(R.layout.adapter_get_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecord.PacketBean item) {

        ImageView avatarView = helper.getView(R.id.iv_getRedPacket_headImg);
        ImageUtil.showCircleImage(mContext, avatarView, item.avatar, item.gender);
        // With diamond 5 this reads "+5" when isAdd is set and "x5" otherwise.
        helper.setText(R.id.tv_getRedPacket_number, isAdd? String.format("+%d", item.diamond) : String.format("x%d", item.diamond));
        // setGone shows the view when its flag is true, so in add mode the best badge is always
        // hidden; otherwise it follows isBest.
        if (isAdd){
            helper.setGone(R.id.tv_getRedPacket_best, false);
        }else {
            helper.setGone(R.id.tv_getRedPacket_best, item.isBest);
        }

        helper.setText(R.id.tv_getRedPacket_name, item.nickName);
        // A createTime of 0 falls back to the time field.
        helper.setText(R.id.tv_getRedPacket_time, item.createTime == 0 ? FormatUtil.formatTime3(item.time) : FormatUtil.formatTime3(item.createTime));

    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
