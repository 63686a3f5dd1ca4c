/*
 * Binds beauty option beans into cells with a name label and an icon looked up from the name and
 * selection state. In filter mode a border marks the selected item; in every other mode the border
 * stays hidden. BaseQuickAdapter inflates the layout and calls convert for each item.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.BeautyBean;
import com.fenrora.quqianshou.util.ImageUtil;

public class BeautyAdapter extends BaseQuickAdapter<BeautyBean, BaseViewHolder> {

    public static final int BEAUTY_ADAPTER_FILTER = 1;
    public static final int BEAITY_ADAPTER_FACE = 2;
    /**
     * Only BEAUTY_ADAPTER_FILTER is checked. Any other value, including BEAITY_ADAPTER_FACE, takes
     * the borderless branch.
     */
    private int mType;

    public BeautyAdapter(int type) {
        super(R.layout.adapter_beauty_view_item);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, BeautyBean item) {
        ImageView headImage = helper.getView(R.id.iv_adapterBeautyItem_head);
        View borderView = helper.getView(R.id.iv_adapterBeautyItem_border);
        helper.setText(R.id.tv_adapterBeautyItem_name, item.getBeautyName());
        int beautyIconResId = BeautyBean.getBeautyImageRes(item.getBeautyName(), item.isSelect());
        // -1 means there is no image for this name. In that case neither the icon nor the border
        // is touched, so a recycled cell keeps its earlier state.
        if (beautyIconResId != -1) {
            if (mType == BEAUTY_ADAPTER_FILTER) {
                ImageUtil.showImg(mContext, beautyIconResId, headImage, true);
                borderView.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
            } else {
                borderView.setVisibility(View.GONE);
                ImageUtil.showImg(mContext, beautyIconResId, headImage, true);
            }
        }
    }
}
