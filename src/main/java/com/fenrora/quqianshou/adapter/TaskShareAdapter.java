/*
 * Shows each string item as a circular image in the row's icon view. It then sizes that view to
 * 44dp square, or 34dp square when the ovalNum given at construction is greater than 4. ovalNum is
 * fixed for the adapter's lifetime, so every row gets the same size.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

/**
 * 任务分享
 */

public class TaskShareAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Overwritten on each bind, so it only refers to the most recently bound row's icon.
     */
    private ImageView ovalImg;
    private int ovalNum;

    public TaskShareAdapter(int layoutResId, int ovalNum) {
        super(layoutResId);
        this.ovalNum = ovalNum;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.showCircleImage(mContext, (ImageView) helper.getView(R.id.icon), item, 1);
        ovalImg = helper.getView(R.id.icon);
        int ovalWidth = FormatUtil.Dp2Px(mContext, 44);
        int ovalHeight = FormatUtil.Dp2Px(mContext, 44);
        if (ovalNum > 4) {
            ovalWidth = FormatUtil.Dp2Px(mContext, 34);
            ovalHeight = FormatUtil.Dp2Px(mContext, 34);
        }
        // New ConstraintLayout params replace whatever layout params the icon had before. The
        // icon's parent must therefore be a ConstraintLayout for these params to apply.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ovalWidth, ovalHeight);
        ovalImg.setLayoutParams(params);
    }
}
