/*
 * Binds invite records into a BaseQuickAdapter with a fixed row layout showing a circular avatar
 * chosen from the avatar and gender, the income as money, a real-name status, the nickname and the
 * creation time.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.util.ImageUtil;

public class MyInviteAdapter extends BaseQuickAdapter<InviteRankBean.Record, BaseViewHolder> {


    public MyInviteAdapter() {
        super(R.layout.adapter_my_invite_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, InviteRankBean.Record item) {

        ImageView ivHead = helper.getView(R.id.iv_adapterMyInvite_head);
        ImageUtil.showCircleImage(mContext, ivHead, item.getAvatar(), item.getGender());
        // isReal values 1 and 2 both show the verified text, and any other value shows the other.
        helper.setText(R.id.tv_adapterMyInvite_money,FormatUtil.formatMoney(item.getIncome(), "元",true))
                .setText(R.id.tv_adapterMyInvite_realName, item.isReal() == 1 || item.isReal() == 2 ? "已实名" : "未实名")
                .setText(R.id.tv_adapterMyInvite_titleName, item.getNickName())
                .setText(R.id.tv_adapterMyInvite_time, FormatUtil.formatTime3(item.getCreateTime()));

    }
}
