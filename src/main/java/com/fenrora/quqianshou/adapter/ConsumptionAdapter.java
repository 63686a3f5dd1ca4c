/*
 * Lists diamond records. Each row shows a label derived from the record type, a formatted time and
 * the signed amount, colored by sign.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.DiamondRecord;

public class ConsumptionAdapter extends BaseQuickAdapter<DiamondRecord.RecordBean, BaseViewHolder> {
    public ConsumptionAdapter() {
        super(R.layout.adapter_consumption_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiamondRecord.RecordBean item) {
        helper.setText(R.id.tv_consumption_name, CommonHelper.getDiamondMsgByType(item.type));
        helper.setText(R.id.tv_consumption_time, FormatUtil.formatTime3(item.time));

        // Zero counts as a gain. With this format, 0 shows "+0颗" and 5 shows "+5颗" in #EB5757,
        // while -3 shows "-3颗" in #2F80ED because %d already prints the minus sign.
        if (item.amount >= 0) {
            helper.setTextColor(R.id.tv_consumption_number, Color.parseColor("#EB5757"))
                    .setText(R.id.tv_consumption_number, String.format("+%d颗", item.amount));
        } else {
            helper.setTextColor(R.id.tv_consumption_number, Color.parseColor("#2F80ED"))
                    .setText(R.id.tv_consumption_number, String.format("%d颗", item.amount));
        }
    }
}
