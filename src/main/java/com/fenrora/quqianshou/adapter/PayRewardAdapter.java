/*
 * Shows each reward of a charge offer as an image, placing it in one of two image views depending
 * on the reward's type and effect id. PayNewAdapter uses it for its multi-reward grid.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class PayRewardAdapter extends BaseQuickAdapter<ChargeRewardBean.RewardListBean.RewardsBean, BaseViewHolder> {

    public PayRewardAdapter(@Nullable List<ChargeRewardBean.RewardListBean.RewardsBean> data) {
        super(R.layout.adapter_pay_reward_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeRewardBean.RewardListBean.RewardsBean item) {
        ImageView ivEnter = helper.getView(R.id.iv_adapterPayNewReward_enter);
        ImageView ivOther = helper.getView(R.id.iv_adapterPayNewReward_other);
        // A type-2 reward with an effect id from 3000 to 3999 inclusive goes in the enter view and
        // all others go in the other view. The hidden view is INVISIBLE, not GONE, so the cell
        // size stays the same.
        if (item.getType() == 2 && item.getEffectId() >= 3000 && item.getEffectId() < 4000) {
            ivEnter.setVisibility(View.VISIBLE);
            ivOther.setVisibility(View.INVISIBLE);
            ImageUtil.showImg(mContext, item.getImg(), ivEnter);
        } else {
            ivOther.setVisibility(View.VISIBLE);
            ivEnter.setVisibility(View.INVISIBLE);
            ImageUtil.showImg(mContext, item.getImg(), ivOther);
        }
    }
}
