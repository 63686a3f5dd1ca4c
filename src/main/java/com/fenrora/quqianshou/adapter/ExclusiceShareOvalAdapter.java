/*
 * Binds each string item to a circular image in the row's icon view through
 * ImageUtil.showCircleImage.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

public class ExclusiceShareOvalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * layoutResId must name a layout that holds a view with id icon, because convert casts that
     * view to ImageView.
     */
    public ExclusiceShareOvalAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.showCircleImage(mContext, (ImageView) helper.getView(R.id.icon), item, 1);
    }
}
