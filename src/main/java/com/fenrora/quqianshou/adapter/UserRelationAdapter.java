/*
 * Binds relation entries into adapter_user_relation_item rows. BaseQuickAdapter calls convert once
 * for each item that is bound. Each row gets a circular avatar, a gender badge, a relation icon
 * loaded from Config.CND_BG plus the entry's icon path, and text for diamonds, name, age, relation
 * title and the remaining time.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.RelationListBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class UserRelationAdapter extends BaseQuickAdapter<RelationListBean.AuctionList, BaseViewHolder> {

    public UserRelationAdapter() {
        super(R.layout.adapter_user_relation_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RelationListBean.AuctionList item) {
        // The item's gender is also passed to the avatar loader along with the avatar address.
        ImageView imageView = helper.getView(R.id.iv_adapterRelation_head);
        ImageUtil.showCircleImage(mContext, imageView, item.getAvatar(), item.getGender());

        LinearLayout sexContainer = helper.getView(R.id.ll_adapterUserRelation_sexContainer);
        ImageView sexImg = helper.getView(R.id.iv_adapterUserRelation_sex);
        // Only gender 2 selects the ic_tc_nv icon with the bg_tc_xb2 background. Every other
        // value, including 0, falls to the ic_tc_nan / bg_tc_xb1 pair. Both the icon and the
        // background are set on every path, so a recycled row never keeps the badge from a
        // previous entry.
        if (item.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, sexImg, false);
            sexContainer.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, sexImg, false);
            sexContainer.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        ImageView roomCardImg = helper.getView(R.id.iv_adapterUserRelation_icon);
        // The icon address is built by plain string concatenation of Config.CND_BG and the entry's
        // icon value.
        ImageUtil.showImg(mContext, Config.CND_BG + item.getRelationIcon(), roomCardImg);

        // The end time goes through FormatUtil.formatLeftTime3 and is placed after the 剩余时间 label.
        // String.valueOf turns the diamond value into text before it is set.
        helper.setText(R.id.tv_adapterUserRelation_diamond, String.valueOf(item.getDiamond()))
                .setText(R.id.tv_adapterUserRelation_name, item.getNickName())
                .setText(R.id.iv_adapterUserRelation_age, item.getAge())
                .setText(R.id.tv_adapterUserRelation_title, item.getRelationName())
                .setText(R.id.tv_adapterUserRelation_time, String.format("剩余时间：%s", FormatUtil.formatLeftTime3(item.getEndTime())));
    }
}
