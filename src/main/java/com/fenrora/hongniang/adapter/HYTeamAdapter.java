/*
 * Lists team members in item_hy_list rows with avatar, nickname, ID, today's income and total
 * income. setData replaces the backing list and redraws, and a null list counts as zero rows.
 * Three views in each row report taps with the row index to separate handlers: the today's-income
 * line to the second handler, the total-income line to the third and item_fun to the fourth.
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
import com.fenrora.hongniang.response.shortResponse.TeamRebateBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class HYTeamAdapter extends RecyclerView.Adapter<HYTeamAdapter.MyHolder> {

    private ArrayList<TeamRebateBean> mList;
    private Context mContext;
    /**
     * Click callbacks that take a row index, stored in constructor order.
     */
    private OnItemClickHandler itemClickHandler1,itemClickHandler2,itemClickHandler3,itemClickHandler4;

    public HYTeamAdapter(Context context, ArrayList<TeamRebateBean> list, OnItemClickHandler itemClickHandler1,
                         OnItemClickHandler itemClickHandler2,OnItemClickHandler itemClickHandler3,OnItemClickHandler itemClickHandler4) {
        mList = list;
        mContext = context;

        this.itemClickHandler1 = itemClickHandler1;
        this.itemClickHandler2 = itemClickHandler2;
        this.itemClickHandler3 = itemClickHandler3;
        this.itemClickHandler4 = itemClickHandler4;

    }
    @NonNull
    @Override
    public HYTeamAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HYTeamAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hy_list, viewGroup, false));
    }

    public void setData(ArrayList<TeamRebateBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void  onBindViewHolder(@NonNull HYTeamAdapter.MyHolder holder, final int i) {
        TeamRebateBean bean = mList.get(i);

        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Clearing the image stops a recycled row from keeping the previous member's avatar
            // when this one has none.
            holder.item_icon.setImageDrawable(null);
        }

        holder.item_title.setText(bean.getNickName());

        // The ID and both income lines use a full-width colon; the incomes are inserted with %s
        // exactly as the getters return them, with 元 appended.
        holder.item_id.setText(String.format("ID：%s",bean.getUid()));

        holder.item_title_sub.setText(String.format("今日收益：%s元",bean.getDayIncome()));

        holder.item_title_sub2.setText(String.format("累计收益：%s元",bean.getTotalIncome()));

        holder.item_title_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickHandler2.onItemClick(i);
            }
        });

        holder.item_title_sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickHandler3.onItemClick(i);
            }
        });
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickHandler4.onItemClick(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the child views once per inflated row so each bind reuses these references;
     * item_fun is an ImageView that serves as the row's action button.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title, item_title_sub,item_title_sub2,item_id;
        ImageView item_fun;

        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_fun = view.findViewById(R.id.item_fun);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub= view.findViewById(R.id.item_title_sub);
            item_title_sub2= view.findViewById(R.id.item_title_sub2);
            item_id= view.findViewById(R.id.item_id);

        }
    }

}
