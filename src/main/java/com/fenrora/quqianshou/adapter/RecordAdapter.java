/*
 * Renders salute reward records through BaseQuickAdapter, which inflates
 * adapter_record_salute_item and calls convert for each item. setRecordData stores the effect,
 * gift and reward config lists that convert passes to SaluteHelper.getRecordsInfo to build each
 * row's name text. setRecordData does not redraw anything, so rows already bound keep their text
 * until they are bound again.
 */
package com.fenrora.quqianshou.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.SaluteHelper;
import com.fenrora.quqianshou.response.basicResponse.SaluteInfoBean;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<SaluteInfoBean.RecordInfoBean, BaseViewHolder> {
    private List<ConfigResponse.EffectShop> mEffects;
    private List<Gift> mGifts;
    private List<SaluteInfoBean.SaluteRewardConfigBean> mConfigs;

    public void setRecordData(List<ConfigResponse.EffectShop> effect, List<Gift> gift,
                              List<SaluteInfoBean.SaluteRewardConfigBean> configs) {
        mEffects = effect;
        mGifts = gift;
        mConfigs = configs;
    }

    public RecordAdapter() {
        super(R.layout.adapter_record_salute_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SaluteInfoBean.RecordInfoBean item) {
        helper.setText(R.id.tv_adapterRecord_name, SaluteHelper.getRecordsInfo(mEffects, item, mGifts, mConfigs));
        helper.setText(R.id.tv_adapterRecord_time, FormatUtil.formatTime(item.getCreateTime()));
        // The reward type picks the unit shown: type 1 adds 朵, type 2 goes through formatMoney
        // with 元, types 3 to 5 show a duration, types 11 to 15 add 个, and any other type adds 台. A
        // reward amount of 5 with type 12 shows 5个.
        switch (item.getRewardType()) {
            case 1:
                helper.setText(R.id.tv_adapterRecord_number, item.getRewardAmount() + "朵");
                break;
            case 2: //现金
                helper.setText(R.id.tv_adapterRecord_number, FormatUtil.formatMoney(item.getRewardAmount(), "元", false));
                break;
            case 3:
            case 4:
            case 5:
                // A day value of -1 shows 永久 instead of a count; any other value, such as 7, shows
                // 7天.
                if (item.getDay() == -1) {
                    helper.setText(R.id.tv_adapterRecord_number, "永久");
                } else {
                    helper.setText(R.id.tv_adapterRecord_number, item.getDay() + "天");
                }
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                helper.setText(R.id.tv_adapterRecord_number, item.getRewardAmount() + "个");
                break;
            default:
                helper.setText(R.id.tv_adapterRecord_number, item.getRewardAmount() + "台");
                break;

        }

    }
}
