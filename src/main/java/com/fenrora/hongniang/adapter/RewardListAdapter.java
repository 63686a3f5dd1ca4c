/*
 * Shows a wallet's reward entries, choosing one of two row layouts by entry type and then filling
 * the condition lines, status title, amount, subtitle and action button. Type 98 entries use the
 * second layout, and every other type uses the first. The status comes from a cascade. Claim-time
 * entries of types 99 and 100 compare the current clock with their end time. Other entries check
 * whether the reward is done, then whether a countdown remains, then, for type 98, whether all
 * three daily targets were exceeded. Taps on the action button are forwarded by position to an
 * optional handler.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.RewardList;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.MyHolder> {

    private ArrayList<RewardList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * View type codes returned by getItemViewType and tested again in onCreateViewHolder to pick
     * the layout.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_SPECIAL = 1;

    public RewardListAdapter(Context context, ArrayList<RewardList> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 98 maps to the special layout, matching the case 98 branches in
        // onBindViewHolder.
        if (mList.get(position).getType() == 98) {
            return TYPE_SPECIAL;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_SPECIAL) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_reward2, viewGroup, false));
        } else {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_reward, viewGroup, false));
        }
    }

    public void setData(ArrayList<RewardList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int i) {
        RewardList rewardList = mList.get(i);
        // The three condition lines are filled for every row, whichever layout was inflated.
        myHolder.tv1.setText(String.format("·当天获得礼物值大于%s元", rewardList.getDiamond()));
        myHolder.tv2.setText(String.format("·当天上麦时间大于%s分钟", rewardList.getTime()));
        myHolder.tv3.setText(String.format("·被邀请人%s实名认证", rewardList.getNickName()));
        if (rewardList.getType() == 99 || rewardList.getType() == 100) {
            myHolder.item_title.setText(String.format("领取时间:%s", FormatUtil.formatTime5(rewardList.getEndTime())));
            // Both times are epoch milliseconds here. The claim button becomes active only once
            // the current time is strictly past the end time, and before that it stays grey with a
            // not-yet message.
            if (System.currentTimeMillis() > rewardList.getEndTime()) {
                myHolder.item_fun.setText("立即领取");
                myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
            } else {
                //时间未到
                myHolder.item_fun.setText("时间未到");
                myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type0);
            }
        } else {
            // A finished reward skips all countdown and target checks and always offers the claim
            // button.
            if (rewardList.isReward()) {
                myHolder.item_title.setText("已完成");
                myHolder.item_fun.setText("领取");
                myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
            } else {
                // An empty countdown string marks expiry, and the row then shows an expired title
                // and a grey, invalid button.
                if (FormatUtil.isNotEmpty(rewardList.getCountDownTime())) {
                    myHolder.item_title.setText(String.format("剩余时间:%s", rewardList.getCountDownTime()));
                    myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type2);
                    switch (rewardList.getType()) {
                        case 1:
                            myHolder.item_fun.setText("立即开通");
                            break;
                        case 2:
                        case 3:
                        case 4:
                            myHolder.item_fun.setText("去邀请");
                            break;
                        case 98:
                            // All three checks are strict and all must pass. With diamondDay 50
                            // and diamond 50 the first test fails, so the button reads not met and
                            // takes the grey background, replacing the active one set above.
                            if ((rewardList.getDiamondDay() > rewardList.getDiamond()) &&
                                    rewardList.getTimeDay() > rewardList.getTime() &&
                                    rewardList.isRealName()) {
                                myHolder.item_fun.setText("立即领取");
                            } else {
                                myHolder.item_fun.setText("未达标");
                                myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type0);
                            }
                            break;
                    }
                } else {
                    myHolder.item_title.setText("剩余时间:已过期");
                    myHolder.item_fun.setText("已失效");
                    myHolder.item_fun.setBackgroundResource(R.drawable.bg_btn_new_type0);
                }
            }
        }
        myHolder.item_title2.setText(rewardList.getAmount());
        // The subtitle depends only on type, separately from the status branch above; types 99 and
        // 100 format their own dates with different FormatUtil patterns.
        switch (rewardList.getType()) {
            case 1:
                myHolder.item_title_sub.setText("开通VIP可立即提现");
                break;
            case 2:
                myHolder.item_title_sub.setText("邀请1名用户开通VIP即可领取");
                break;
            case 3:
                myHolder.item_title_sub.setText("邀请2名用户开通VIP即可领取");
                break;
            case 4:
                myHolder.item_title_sub.setText("邀请3名用户开通VIP即可领取");
                break;
            case 98:
                myHolder.item_title_sub.setText("邀请有礼活动");
                break;
            case 99:
                myHolder.item_title_sub.setText(String.format("%sVIP奖励", FormatUtil.formatTime7(rewardList.getCreateTime())));
                break;
            case 100:
                //时长奖励 type=100
                myHolder.item_title_sub.setText(String.format("%s时长奖励", FormatUtil.formatTime6(rewardList.getDate())));
                break;
        }
        myHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter be built without a handler, in which case taps
                // do nothing.
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * One holder class serves both the normal and the special view type, so it looks up views for
     * both row layouts.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView tv1;
        TextView tv2;
        TextView tv3;
        ImageView item_icon;
        View item_title_sub2;
        TextView item_title;
        TextView item_title2;
        TextView item_title_sub;
        TextView item_fun;

        private MyHolder(View view) {
            super(view);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            tv3 = view.findViewById(R.id.tv3);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title2 = view.findViewById(R.id.item_title2);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_fun = view.findViewById(R.id.item_fun);
            item_title_sub2 = view.findViewById(R.id.item_title_sub2);
        }

    }

}
