/*
 * Lists shop effects as rewards. Each row shows the effect's popup picture and its name followed
 * by a suffix chosen from its type.
 */
package com.fenrora.quqianshou.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

public class EffectRewardAdapter extends BaseQuickAdapter<ConfigResponse.EffectShop, BaseViewHolder> {
    public EffectRewardAdapter() {
        super(R.layout.adapter_effect_reward_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfigResponse.EffectShop item) {
        String effectName = item.getName();
        // Types "head", "enter", "bubbel" and "medal" add the avatar frame, entrance effect,
        // bubble and honor tag suffixes; any other type adds the general outfit suffix. For
        // example, name X with type "medal" shows "X荣誉标签".
        helper.setText(R.id.tv_adapterReward_content, TextUtils.equals(item.getType(), "head") ? effectName + "头像框" : TextUtils.equals(item.getType(), "enter") ? effectName + "进场特效" : TextUtils.equals(item.getType(), "bubbel") ? effectName + "气泡" : TextUtils.equals(item.getType(), "medal") ? effectName + "荣誉标签" : effectName + "装扮");
        ImageView view = (ImageView) helper.getView(R.id.iv_adapterReward_other);
        // The effect image loader receives false as its last argument.
        ImageUtil.showEffectImg(mContext, item.getPopupPic(), view, false);
    }
}
