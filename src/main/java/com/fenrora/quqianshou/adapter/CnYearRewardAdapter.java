/*
 * Renders ConfigResponse.EffectShop items into list_item_cnyear_effect_reward cells, with a
 * background size fixed for each adapter instance. A cell with a fu tag shows the tag text over a
 * fixed ic_reward_fu image. A cell without one hides the text and loads the item's popup picture.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;

public class CnYearRewardAdapter extends BaseQuickAdapter<ConfigResponse.EffectShop, BaseViewHolder> {
    /**
     * Set once in the constructor; chooses the big or regular background for every cell this
     * adapter binds.
     */
    private boolean isBig;

    public CnYearRewardAdapter(boolean isBig) {
        super(R.layout.list_item_cnyear_effect_reward);
        this.isBig = isBig;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConfigResponse.EffectShop item) {
        ImageView iv_adapterReward_other = holder.getView(R.id.iv_adapterReward_other);
        ImageView iv_adapterReward_head = holder.getView(R.id.iv_adapterReward_head);

        View reward_bg_view = holder.getView(R.id.reward_bg_view);
        if (isBig) {
            // The nine-patch background is rebuilt on every bind from the target view and drawable
            // id through GlideHelper.getNineDrawable.
            reward_bg_view.setBackground(GlideHelper.getNineDrawable(reward_bg_view, R.drawable.ic_cnyear_reward_big_bg));
        } else {
            reward_bg_view.setBackground(GlideHelper.getNineDrawable(reward_bg_view, R.drawable.ic_cnyear_reward_bg));
        }

        TextView tv_adapterReward_content = holder.getView(R.id.tv_adapterReward_content);
        // Both branches set the text visibility and the image, so recycled cells never keep the
        // previous item's tag or picture.
        if (FormatUtil.isNotEmpty(item.getFuTag())) {
            tv_adapterReward_content.setVisibility(View.VISIBLE);
            tv_adapterReward_content.setText(item.getFuTag());
            iv_adapterReward_other.setImageResource(R.drawable.ic_reward_fu);
        } else {
            tv_adapterReward_content.setVisibility(View.GONE);
            ImageUtil.showEffectImg(mContext, item.getPopupPic(),  iv_adapterReward_other, false);
        }
        // The head image is hidden for every item, whatever its data.
        iv_adapterReward_head.setVisibility(View.GONE);
    }
}
