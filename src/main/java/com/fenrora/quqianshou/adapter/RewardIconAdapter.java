/*
 * Shows each string item as an image in the R.id.img view of the layout passed to the constructor,
 * loaded through ImageUtil from BaseQuickAdapter's convert callback.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

public class RewardIconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RewardIconAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageUtil.showImg(mContext, item, (ImageView) holder.getView(R.id.img));
    }

}
