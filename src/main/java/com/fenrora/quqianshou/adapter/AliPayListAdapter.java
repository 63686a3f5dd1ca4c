/*
 * Binds withdrawal records to list rows, mapping each record's string pay status to a status
 * label, a status colour and either the amount or the failure message.
 */
package com.fenrora.quqianshou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.AlipayRecordBean;

public class AliPayListAdapter extends BaseQuickAdapter<AlipayRecordBean, BaseViewHolder> {

    public AliPayListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlipayRecordBean data) {
        String tips, money;
        int tipsColor;
        int defaultColor = mContext.getResources().getColor(R.color.color_343536);
        // Status "2" is a completed withdrawal, "3" and "4" share the failure branch, "5" is the
        // abnormal case, and any other value, including unknown codes, shows as still being paid
        // out. Failed and abnormal rows show getFailMsg in place of the amount.
        switch (data.getPayStatus()) {
            case "2":
                tips = "提现成功";
                // The formatted amount gets a leading minus, e.g. if formatMoney returns "10元" the
                // row shows "-10元".
                money = "-" + FormatUtil.formatMoney(data.getTotal(), "元", false);
                tipsColor = mContext.getResources().getColor(R.color.color_57BE6A);
                break;
            case "3":
            case "4":
                tips = "提现失败";
                money = data.getFailMsg();
                tipsColor = mContext.getResources().getColor(R.color.color_EF2F28);
                break;
            case "5":
                tips = "提现异常";
                money = data.getFailMsg();
                tipsColor = mContext.getResources().getColor(R.color.color_EF8728);
                break;
            default:
                tips = "发放中";
                money = "-" + FormatUtil.formatMoney(data.getTotal(), "元", false);
                tipsColor = mContext.getResources().getColor(R.color.color_666C7E);
                break;
        }
        holder.setText(R.id.time, FormatUtil.formatTime(data.getCreateTime()))
                .setText(R.id.content, money)
                .setText(R.id.state, tips);
        holder.setTextColor(R.id.state, tipsColor);
    }
}
