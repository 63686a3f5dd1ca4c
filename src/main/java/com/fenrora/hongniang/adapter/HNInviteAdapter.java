/*
 * Shows invited users in item_hn_invite rows with avatar, nickname, ID, time in room, income and,
 * when a reward is due, a reward amount with a claim button. setData replaces the backing list and
 * redraws, and a null list counts as empty. Avatar taps go to the first handler and taps on
 * item_fun3 to the second, each with only the row index, so callers look the invite up in their
 * own list.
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
import com.fenrora.hongniang.response.shortResponse.HNInviteResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HNInviteAdapter extends RecyclerView.Adapter<HNInviteAdapter.MyHolder> {

    private ArrayList<HNInviteResponse.Invite> mList;
    private Context mContext;
    /**
     * Both are called with the row index from the latest bind: the first for avatar taps, the
     * second for the reward action.
     */
    private OnItemClickHandler onItemClickHandler,onItemClickHandler2;

    public HNInviteAdapter(Context context, ArrayList<HNInviteResponse.Invite> list, OnItemClickHandler onItemClickHandler,OnItemClickHandler onItemClickHandler2) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;

    }
    @NonNull
    @Override
    public HNInviteAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HNInviteAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hn_invite, viewGroup, false));
    }

    public void setData(ArrayList<HNInviteResponse.Invite> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void  onBindViewHolder(@NonNull HNInviteAdapter.MyHolder holder, int i) {
        HNInviteResponse.Invite bean = mList.get(i);
        final int position = i;
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Clearing the image keeps a recycled row from showing the previous user's avatar when
            // this one has none.
            holder.item_icon.setImageDrawable(null);
        }

        holder.item_title.setText(bean.getNickName());


        holder.item_title_sub.setText(String.format("ID:%s",bean.getUid()));

        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        String filesize = df.format(bean.getInroomTime()/60f);//返回的是String类型的

        // Room time is divided by 60 and shown at two decimals with the hour suffix, so 90 becomes
        // 1.50小时 and 5 becomes 0.08小时.
        holder.item_tag1.setText(String.format("%s小时",filesize));

        // Income goes through FormatUtil.formatMoney with null and false, then gets the 元 suffix.
        holder.item_tag2.setText(String.format("%s元",FormatUtil.formatMoney(bean.getIncome(),null,false)));

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });

        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler2.onItemClick(position);
            }
        });
// The reward button and amount show only while getReward is below getAchieve; otherwise both are
// hidden. getReward values 0, 1 and 2 select ¥100, ¥200 and ¥500, so reward 1 with achieve 3 shows
// ¥200 and the claim button.
if (bean.getReward() < bean.getAchieve()){
        holder.item_fun3.setVisibility(View.VISIBLE);
    holder.item_tag3.setVisibility(View.VISIBLE);
        switch (bean.getReward()){
            case 0:
                holder.item_tag3.setText("¥100");
                break;
            case 1:
                holder.item_tag3.setText("¥200");
                break;
            case 2:
                holder.item_tag3.setText("¥500");
                break;
        }
    }else {
        holder.item_fun3.setVisibility(View.GONE);
    holder.item_tag3.setVisibility(View.GONE);
    }

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title, item_title_sub,item_tag1, item_tag2,item_tag3;
        View item_fun3;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub= view.findViewById(R.id.item_title_sub);
            item_tag1= view.findViewById(R.id.item_tag1);
            item_tag2= view.findViewById(R.id.item_tag2);
            item_fun3 = view.findViewById(R.id.item_fun3);
            item_tag3 = view.findViewById(R.id.item_tag3);

        }
    }

}
