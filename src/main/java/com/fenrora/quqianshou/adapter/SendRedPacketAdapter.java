/*
 * Fills rows of a list of sent red packet records through the quick-adapter base, which calls
 * convert once per item with that row's view helper; each row shows a formatted time and a
 * negative diamond amount.
 */
package com.fenrora.quqianshou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.RedPacketRecord;

/**
 * Description: 发送的红包列表
 */
public class SendRedPacketAdapter
        extends BaseQuickAdapter<RedPacketRecord.PacketBean, BaseViewHolder> {

    public SendRedPacketAdapter() {
        super(R.layout.adapter_send_red_packet_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRecord.PacketBean item) {
        String formatTime = "";
        // A createTime of 0 counts as unset, so the time field is formatted instead; any other
        // createTime is used.
        if(item.createTime == 0L){
            formatTime = FormatUtil.formatTime3(item.time);
        }else{
            formatTime = FormatUtil.formatTime3(item.createTime);
        }
        helper.setText(R.id.tv_sendRedPacket_time,formatTime);
        // The literal minus sign marks diamonds as spent, e.g. diamond 50 shows "-50".
        helper.setText(R.id.tv_sendRedPacket_number, String.format("-%d", item.diamond));
    }
}
