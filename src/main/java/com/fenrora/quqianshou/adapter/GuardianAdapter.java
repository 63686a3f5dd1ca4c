/*
 * Shows a ranked list of RankFansResponse.Fans in adapter_guardian_view rows through
 * BaseQuickAdapter, which calls convert once per row. Each row gets a rank marker, score, name,
 * location, age, a round avatar and a gender icon. The rank marker is an image for the top places
 * and a number after that, and the numbering depends on each item's isHasGuard flag.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse;
import com.fenrora.quqianshou.util.ImageUtil;

public class GuardianAdapter extends BaseQuickAdapter<RankFansResponse.Fans, BaseViewHolder> {
    public GuardianAdapter() {
        super(R.layout.adapter_guardian_view);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RankFansResponse.Fans item) {
        // When isHasGuard is true, positions 0 and 1 show ic_rank2 and ic_rank3, and later
        // positions show position + 2. Position 2 therefore reads "4", so the ranks start from 2.
        if (item.isHasGuard()) {
            if (baseViewHolder.getAdapterPosition() == 0) {
                // Every case switches the image and the text sort views in opposite ways, so a
                // recycled row shows only one of them.
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, true).setGone(R.id.tv_adapterGuardian_sortNumber, false).setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_rank2);
            } else if (baseViewHolder.getAdapterPosition() == 1) {
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, true).setGone(R.id.tv_adapterGuardian_sortNumber, false).setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_rank3);
            } else {
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, false).setGone(R.id.tv_adapterGuardian_sortNumber, true).setText(R.id.tv_adapterGuardian_sortNumber, String.valueOf(baseViewHolder.getAdapterPosition() + 2));
            }
            // An age of 0 is shown as an empty string instead of "0".
            baseViewHolder.setText(R.id.tv_adapterGuardian_diamond, String.valueOf(item.getScore())).setText(R.id.tv_adapterGuardian_name, item.getNickName()).setText(R.id.tv_adapterGuardian_loc, item.getLocation()).setText(R.id.tv_adapterGuardian_age, item.getAge() != 0 ? String.valueOf(item.getAge()) : "");
        } else {
            // Otherwise positions 0 to 2 use ic_rank1 to ic_rank3, and later positions show
            // position + 1, so position 3 reads "4".
            if (baseViewHolder.getAdapterPosition() == 0) {
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, true).setGone(R.id.tv_adapterGuardian_sortNumber, false).setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_rank1);
            } else if (baseViewHolder.getAdapterPosition() == 1) {
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, true).setGone(R.id.tv_adapterGuardian_sortNumber, false).setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_rank2);
            } else if (baseViewHolder.getAdapterPosition() == 2) {
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, true).setGone(R.id.tv_adapterGuardian_sortNumber, false).setImageResource(R.id.iv_adapterGuardian_sortNumber, R.mipmap.ic_rank3);
            } else {
                baseViewHolder.setGone(R.id.iv_adapterGuardian_sortNumber, false).setGone(R.id.tv_adapterGuardian_sortNumber, true).setText(R.id.tv_adapterGuardian_sortNumber, String.valueOf(baseViewHolder.getAdapterPosition() + 1));
            }

            baseViewHolder.setText(R.id.tv_adapterGuardian_diamond, String.valueOf(item.getScore())).setText(R.id.tv_adapterGuardian_name, item.getNickName()).setText(R.id.tv_adapterGuardian_loc, item.getLocation()).setText(R.id.tv_adapterGuardian_age, item.getAge() != 0 ? String.valueOf(item.getAge()) : "");
        }

        // The avatar string and the gender are passed to showCircleImage together; what happens
        // with a missing avatar is up to that call.
        ImageView headView = baseViewHolder.getView(R.id.iv_adapterGuardian_head);
        ImageUtil.showCircleImage(mContext, headView, item.getAvatar(), item.getGender());
        ImageView sex = baseViewHolder.getView(R.id.iv_adapterGuardian_sex);
        // Gender 2 selects ic_tc_nv and bg_tc_xb2 for the age container; any other value selects
        // ic_tc_nan and bg_tc_xb1.
        if (item.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, sex, false);
            baseViewHolder.setBackgroundRes(R.id.ll_adapterGuardian_ageContainer, R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, sex, false);
            baseViewHolder.setBackgroundRes(R.id.ll_adapterGuardian_ageContainer, R.drawable.bg_tc_xb1);
        }

    }


}
