/*
 * Binds reward list entries: each row shows the entry's text and its image in one of two image
 * slots, chosen from the entry's type and effect id.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.ChargeRewardBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

/***
 * 相关：打赏相关
 * 类名：打赏适配器
 */
public class AliRewardAdapter extends BaseQuickAdapter<ChargeRewardBean.RewardListBean.RewardsBean, BaseViewHolder> {

    public AliRewardAdapter(List<ChargeRewardBean.RewardListBean.RewardsBean> data) {
        super(R.layout.adapter_ali_reward_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeRewardBean.RewardListBean.RewardsBean item) {
        helper.setText(R.id.tv_adapterAliReward_content, item.getContent());
        // Only type 2 with an effect id from 3000 up to 3999 uses the enter container; for
        // example, type 2 with id 3500 does, while id 4000 or type 1 goes to the other image. Each
        // branch sets both visibilities, so a recycled row never shows both slots.
        if (item.getType() == 2 && item.getEffectId() >= 3000 && item.getEffectId() < 4000) {
            helper.setVisible(R.id.fl_adapterAliReward_enterContainer, true).setVisible(R.id.iv_adapterAliReward_other, false);
            ImageView imageView = helper.getView(R.id.iv_adapterAliReward_enter);
            ImageUtil.showImg(mContext, item.getImg(), imageView);
        } else {
            helper.setVisible(R.id.fl_adapterAliReward_enterContainer, false).setVisible(R.id.iv_adapterAliReward_other, true);
            ImageView imageView = helper.getView(R.id.iv_adapterAliReward_other);
            ImageUtil.showImg(mContext, item.getImg(), imageView);
        }
    }
}
