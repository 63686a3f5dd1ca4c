/*
 * Lists traffic rewards in the shared reward row layout. It hides that layout's entry container
 * and shows each reward's name with its icon when one exists.
 */
package com.fenrora.quqianshou.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.DriveTrafficRewardBean;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class DriveTrafficAdapter extends BaseQuickAdapter<DriveTrafficRewardBean.DriveTrafficBean, BaseViewHolder> {

    public DriveTrafficAdapter(List<DriveTrafficRewardBean.DriveTrafficBean> data) {
        super(R.layout.adapter_ali_reward_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DriveTrafficRewardBean.DriveTrafficBean item) {
        // The shared layout has an entry container that this list never uses.
        helper.setVisible(R.id.fl_adapterAliReward_enterContainer, false);
        ImageView view = (ImageView) helper.getView(R.id.iv_adapterAliReward_other);
        if (FormatUtil.isNotEmpty(item.getIcon())) {
            view.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext,item.getIcon(),view);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not an icon exists.
            view.setVisibility(View.INVISIBLE);
        }

        helper.setText(R.id.tv_adapterAliReward_content,item.getName());

    }
}
