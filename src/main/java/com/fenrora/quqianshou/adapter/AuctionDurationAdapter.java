/*
 * Binds duration choices as pill-shaped text rows: the title is shown, and the row turns red with
 * white text when its bean's select flag is set. Only the flag is read, so changing the choice
 * means updating the beans and refreshing the rows.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.AuctionBean;

/***
 * 相关：礼物相关
 * 类名：时长适配器
 */
public class AuctionDurationAdapter extends BaseQuickAdapter<AuctionBean, BaseViewHolder> {

    public AuctionDurationAdapter() {
        super(R.layout.adapter_auction_duration_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBean item) {
        helper.setText(R.id.tv_adapterAuction_item, item.getTitle())
                .setTextColor(R.id.tv_adapterAuction_item,item.isSelect() ? Color.WHITE : Color.parseColor("#333342"))
                .setBackgroundRes(R.id.tv_adapterAuction_item,item.isSelect() ? R.drawable.shape_f83e46_24 : R.drawable.shape_0a000000_24);
    }
}
