/*
 * Binds each gift-box tab row: the title text, a red dot shown only when the tab has unread items,
 * and one title colour for the selected tab and another for the rest.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.GiftBoxBean;

public class GiftBoxTabItemAdapter extends BaseQuickAdapter<GiftBoxBean, BaseViewHolder> {

    public GiftBoxTabItemAdapter() {
        super(R.layout.adapter_gift_box_tab_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftBoxBean item) {
        // A count of zero or less hides the dot, and any count from 1 up shows it.
        helper.setVisible(R.id.view_adapterGiftBoxTabItem_redPoint, item.getNoReadCount() > 0);
        helper.setText(R.id.tv_adapterGiftBoxTabItem_title, item.getTitle());

        if (item.isSelect()){
            helper.setTextColor(R.id.tv_adapterGiftBoxTabItem_title,Color.parseColor("#F23758"));
        }else {
            helper.setTextColor(R.id.tv_adapterGiftBoxTabItem_title,Color.parseColor("#80FFFFFF"));
        }
    }
}
