/*
 * Fills blocked-user rows with a circular avatar, nickname and age, plus a gender icon and a
 * matching age background. Taps on the cancel view are reported through BaseQuickAdapter's
 * child-click mechanism rather than being handled here.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.BlockAllBean;
import com.fenrora.quqianshou.util.ImageUtil;

public class BlackListAdapter extends BaseQuickAdapter<BlockAllBean.BlockInfo, BaseViewHolder> {

    public BlackListAdapter() {
        super(R.layout.adapter_black_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlockAllBean.BlockInfo item) {
        ImageView headImage = helper.getView(R.id.iv_adapterBlackList_head);
        ImageUtil.showCircleImage(mContext, headImage, item.getAvatar(), item.getGender());
        helper.setText(R.id.tv_adapterBlackList_name, item.getNickName())
                .setText(R.id.tv_adapterBlackList_age, item.getAge())
                .addOnClickListener(R.id.tv_adapterBlackList_cancel);
        ImageView sexImage = helper.getView(R.id.iv_adapterBlackList_sex);
        LinearLayout ageContainer = helper.getView(R.id.ll_adapterBlackList_ageContainer);
        // Gender 2 gets the ic_tc_nv icon and bg_tc_xb2 background. Every other value, including
        // 0, gets the ic_tc_nan and bg_tc_xb1 pair.
        if (item.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, sexImage,false);
            ageContainer.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, sexImage,false);
            ageContainer.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
    }
}
