/*
 * Binds Gift items through BaseQuickAdapter, using the layout the caller passes in. Each row loads
 * the gift image into iv_icon with showGiftImg and sets the title from the diamond value, so a
 * value of 5 shows as "x5".
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

public class UserGiftAdapter extends BaseQuickAdapter<Gift, BaseViewHolder> {

    public UserGiftAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Gift gift) {
        ImageUtil.showGiftImg(mContext, gift.getImg(), (ImageView) baseViewHolder.getView(R.id.iv_icon), true);
        baseViewHolder.setText(R.id.item_title, String.format("x%s", gift.getDiamond()));
    }
}
