/*
 * Binds gifts as selectable cards with a name, a diamond price and an icon. The selected flag
 * switches the card border, the price background and the price text colour together.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

/***
 * 相关：礼物相关
 * 类名：赠卖礼物适配器
 */
public class AuctionGiftAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public AuctionGiftAdapter() {
        super(R.layout.adapter_auction_gift_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        helper.setBackgroundRes(R.id.cl_adapterAuctionGift_container,item.isSelect() ? R.drawable.shape_f83e46_8_border_1 : R.drawable.shape_1a000000_8_border_1)
                .setBackgroundRes(R.id.tv_adapterAuctionGift_price,item.isSelect() ? R.drawable.shape_f83e46_8 : R.drawable.shape_0a000000_8)
                .setTextColor(R.id.tv_adapterAuctionGift_price,item.isSelect() ? Color.WHITE : Color.parseColor("#333342"))
                .setText(R.id.tv_adapterAuctionGift_price,item.getDiamond() + " 玫瑰")
                .setText(R.id.tv_adapterAuctionGift_name,item.getName());

        ImageView imgIcon = helper.getView(R.id.iv_adapterAuctionGift_icon);
        // The icon is loaded only when the gift has a non-empty image path; otherwise the
        // ImageView is left as it was.
        if (FormatUtil.isNotEmpty(item.getImg())) {
            ImageUtil.showGiftImg(mContext,item.getImg(),imgIcon,false);
        }
    }
}
