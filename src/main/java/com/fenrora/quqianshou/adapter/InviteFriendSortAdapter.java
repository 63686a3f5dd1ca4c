/*
 * Fills a ranking list of InviteRankBean.Record items through BaseQuickAdapter, one
 * layout_invite_friend_sort_adapter row each. convert reads the holder's adapter position as a
 * zero-based rank: the first three rows get a rank image and one text colour, later rows get the
 * printed rank number and another colour. It then fills the name, formatted income and invite
 * count. The reward image and name are looked up through ActiveHelper for that rank. The reward
 * views are hidden when no reward exists.
 */
package com.fenrora.quqianshou.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.response.basicResponse.ActiveBean;
import com.fenrora.quqianshou.response.basicResponse.InviteRankBean;
import com.fenrora.quqianshou.util.ImageUtil;

public class InviteFriendSortAdapter extends BaseQuickAdapter<InviteRankBean.Record, BaseViewHolder> {


    /**
     * Hands the row layout to BaseQuickAdapter, which inflates it and calls convert for each item.
     */
    public InviteFriendSortAdapter() {
        super(R.layout.layout_invite_friend_sort_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteRankBean.Record item) {
        // Positions 0, 1 and 2 choose ic_rank1, ic_rank2 and ic_rank3; the image and number views
        // are toggled opposite to the later-row branch.
        if (helper.getAdapterPosition() == 0) {
            helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber, true)
                    .setGone(R.id.tv_inviteFriendAdapter_sortNumber, false)
                    .setImageResource(R.id.iv_inviteFriendAdapter_sortNumber, R.mipmap.ic_rank1)
                    .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#FE023C"));
        } else if (helper.getAdapterPosition() == 1) {
            helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber, true)
                    .setGone(R.id.tv_inviteFriendAdapter_sortNumber, false)
                    .setImageResource(R.id.iv_inviteFriendAdapter_sortNumber, R.mipmap.ic_rank2)
                    .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#FE023C"));
        } else if (helper.getAdapterPosition() == 2) {
            helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber, true)
                    .setGone(R.id.tv_inviteFriendAdapter_sortNumber, false)
                    .setImageResource(R.id.iv_inviteFriendAdapter_sortNumber, R.mipmap.ic_rank3)
                    .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#FE023C"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#FE023C"));
        } else {
            // From position 3 on, the number text shows position + 1, e.g. position 3 prints "4".
            // Every branch resets all four text colours so a recycled top-three holder loses its
            // colouring.
            helper.setGone(R.id.iv_inviteFriendAdapter_sortNumber, false)
                    .setGone(R.id.tv_inviteFriendAdapter_sortNumber, true)
                    .setText(R.id.tv_inviteFriendAdapter_sortNumber, String.valueOf(helper.getAdapterPosition() + 1))
                    .setTextColor(R.id.tv_inviteFriendAdapter_name, Color.parseColor("#333342"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_money, Color.parseColor("#333342"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_person, Color.parseColor("#333342"))
                    .setTextColor(R.id.tv_inviteFriendAdapter_rewardName, Color.parseColor("#333342"));
        }

        // The invite count is placed inside a fixed phrase through String.format.
        helper.setText(R.id.tv_inviteFriendAdapter_name, item.getNickName())
                .setText(R.id.tv_inviteFriendAdapter_money, FormatUtil.formatMoney(item.getIncome(), "", false))
                .setText(R.id.tv_inviteFriendAdapter_person, String.format("邀请了%s人", item.getInviteReal()));
        // Rewards are keyed by one-based rank, so position 0 asks for rank 1; null hides both
        // reward views.
        ActiveBean activeBean = ActiveHelper.getActiveBean(helper.getAdapterPosition() + 1);
        if (activeBean == null) {
            helper.setVisible(R.id.tv_inviteFriendAdapter_rewardName, false)
                    .setVisible(R.id.iv_inviteFriendAdapter_rewardImg, false);
        } else {
            ImageView headImg = helper.getView(R.id.iv_inviteFriendAdapter_rewardImg);
            // mContext is the context field inherited from BaseQuickAdapter.
            ImageUtil.showImg(mContext, activeBean.img, headImg);
            helper.setVisible(R.id.tv_inviteFriendAdapter_rewardName, true)
                    .setVisible(R.id.iv_inviteFriendAdapter_rewardImg, true)
                    .setText(R.id.tv_inviteFriendAdapter_rewardName, activeBean.desc);
        }
    }
}
