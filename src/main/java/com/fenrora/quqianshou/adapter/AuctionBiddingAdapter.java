/*
 * Binds bidding options: each row shows the option's title and its total price, styled by the
 * option's selected flag.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.AuctionBean;

/***
 * 相关：礼物相关
 * 类名：竞价适配器
 */
public class AuctionBiddingAdapter extends BaseQuickAdapter<AuctionBean, BaseViewHolder> {

    public AuctionBiddingAdapter() {
        super(R.layout.adapter_bidding_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuctionBean item) {
        // Selected rows get the red-bordered background and red text for both the number and the
        // price. Unselected rows get the plain background, a dark number and a grey price.
        helper.setBackgroundRes(R.id.ll_adapterBidding_itemContainer,item.isSelect() ? R.drawable.shape_0aff0000_border_ff3c44_2 : R.drawable.shape_0a000000_8_all)
                .setTextColor(R.id.tv_adapterBidding_number,item.isSelect() ? Color.parseColor("#F83E46") : Color.parseColor("#333342"))
                .setTextColor(R.id.tv_adapterBidding_price,item.isSelect() ? Color.parseColor("#F83E46") : Color.parseColor("#AAAAAA"));

        // The total is gift count times unit price in int arithmetic, e.g. 3 gifts at 520 give
        // 1560.
        int totalPrice = item.getGiftAmount() * item.getGiftPrice();
        helper.setText(R.id.tv_adapterBidding_number, item.getTitle())
                .setText(R.id.tv_adapterBidding_price, String.valueOf(totalPrice));
    }
}
