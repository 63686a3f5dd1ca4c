/*
 * Displays a list of reward entries in a fixed layout, delegating each row's image and text to
 * YuanDanHelper.loadRewardData.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.YuanDanHelper;
import com.fenrora.quqianshou.response.socketResponse.YdWawaResponse;

import java.util.List;

/**
 * @explain：滚动娃娃奖励(多个奖励)
 */
public class YuanDanMultipleRewardAdapter extends BaseQuickAdapter<YdWawaResponse.GiftRecordTotalBean, BaseViewHolder> {

    /**
     * The layout is fixed here, so callers supply only the reward list.
     */
    public YuanDanMultipleRewardAdapter(List<YdWawaResponse.GiftRecordTotalBean> data) {
        super(R.layout.adapter_multiple_yuandan_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, YdWawaResponse.GiftRecordTotalBean giftRecordTotal) {
        ImageView rewardImg = helper.getView(R.id.iv_adapterMultiple_reward);
        TextView rewardTx = helper.getView(R.id.tv_adapterMultiple_reward);
        // The helper fills both views from the bean. The trailing false is passed unchanged for
        // every row.
        YuanDanHelper.loadRewardData(mContext, rewardTx, rewardImg, giftRecordTotal, false);
    }
}
