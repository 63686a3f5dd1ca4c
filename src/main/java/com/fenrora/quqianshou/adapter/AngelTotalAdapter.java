/*
 * Binds the overall ranking rows: a rank marker, the amount, name, location and age, plus a
 * gender-styled avatar and age badge. The shown rank comes from the row's adapter position, not
 * from the data, so it is only right when the list is already in rank order.
 */
package com.fenrora.quqianshou.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ReceiveRankAngelBean;
import com.fenrora.quqianshou.util.ImageUtil;

/***
 * 相关：用户相关
 * 类名：总榜适配器
 */
public class AngelTotalAdapter extends BaseQuickAdapter<ReceiveRankAngelBean.ReceiveRanksBean, BaseViewHolder> {

    public AngelTotalAdapter() {
        super(R.layout.adapter_angel_total_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiveRankAngelBean.ReceiveRanksBean item) {
        // The first three positions show the ic_rank1 to ic_rank3 images and hide the number text.
        // setGone with true shows a view, and with false removes it from the layout.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.iv_adapterAngelTotal_sortNumber,true)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber,false)
                    .setImageResource(R.id.iv_adapterAngelTotal_sortNumber,R.mipmap.ic_rank1);

        } else if (helper.getAdapterPosition() == 1) {
            helper.setGone(R.id.iv_adapterAngelTotal_sortNumber,true)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber,false)
                    .setImageResource(R.id.iv_adapterAngelTotal_sortNumber,R.mipmap.ic_rank2);
        } else if (helper.getAdapterPosition() == 2) {
            helper.setGone(R.id.iv_adapterAngelTotal_sortNumber,true)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber,false)
                    .setImageResource(R.id.iv_adapterAngelTotal_sortNumber,R.mipmap.ic_rank3);
        } else {
            // Later positions show the 1-based rank as text, e.g. adapter position 3 shows "4".
            helper.setGone(R.id.iv_adapterAngelTotal_sortNumber,false)
                    .setGone(R.id.tv_adapterAngelTotal_sortNumber,true)
                    .setText(R.id.tv_adapterAngelTotal_sortNumber,String.valueOf(helper.getAdapterPosition() + 1));
        }

        helper.setText(R.id.tv_adapterAngelTotal_diamond,String.valueOf(item.getAmount()))
                .setText(R.id.tv_adapterAngelTotal_name,item.getNickName())
                .setText(R.id.tv_adapterAngelTotal_loc,item.getLocation())
                .setText(R.id.tv_adapterAngelTotal_age,item.getAge() == 0 ? "" : String.valueOf(item.getAge()));

        ImageView imgHead = helper.getView(R.id.iv_adapterAngelTotal_head);
        ImageUtil.showCircleImage(mContext, imgHead, item.getAvatar(), item.getGender());
        ImageView imgSex = helper.getView(R.id.iv_adapterAngelTotal_sex);
        // Gender 2 gets the ic_tc_nv icon and the bg_tc_xb2 badge; every other value gets
        // ic_tc_nan and bg_tc_xb1.
        if (item.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, imgSex,false);
            helper.setBackgroundRes(R.id.ll_adapterAngelTotal_ageContainer,R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, imgSex,false);
            helper.setBackgroundRes(R.id.ll_adapterAngelTotal_ageContainer,R.drawable.bg_tc_xb1);
        }
    }
}
