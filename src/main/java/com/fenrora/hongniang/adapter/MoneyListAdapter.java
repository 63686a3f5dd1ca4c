/*
 * Renders MoneyListBean entries as rows of avatar, nickname, formatted amount and relative time,
 * using the item_money_list layout. setData replaces the list and redraws all rows. Nothing in
 * this adapter reacts to taps.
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
import com.fenrora.hongniang.response.shortResponse.MoneyListBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class MoneyListAdapter extends RecyclerView.Adapter<MoneyListAdapter.MyHolder> {

    /**
     * Held by reference; a null list yields zero rows in getItemCount.
     */
    private ArrayList<MoneyListBean> mList;
    private Context mContext;

    public MoneyListAdapter(Context context, ArrayList<MoneyListBean> list) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_list, viewGroup, false));
    }

    public void setData(ArrayList<MoneyListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MoneyListBean bean = mList.get(position);
        // Avatars starting with http are loaded directly, and other non-empty values are appended
        // to a fixed avatar base path with no mid_ prefix. An empty avatar clears the drawable so
        // a recycled row does not keep the previous user's picture.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if(bean.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8));
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        // Only the first row shows the iv_tag marker; the else branch is needed because a recycled
        // holder may still have it shown.
        if (position == 0) {
            holder.iv_tag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_tag.setVisibility(View.GONE);
        }
        holder.item_title.setText(bean.getNickName());
        // The amount gets the yuan suffix with false as the third argument, where
        // MoneyRecordsAdapter passes true. The creation time goes through
        // FormatUtil.getChatDistance.
        holder.item_money.setText(FormatUtil.formatMoney(bean.getMoney(), "元", false));
        holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title, item_money, item_time;
        /**
         * Kept as a plain View because only its visibility changes.
         */
        View iv_tag;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_time = (TextView) view.findViewById(R.id.item_time);
            item_money = (TextView) view.findViewById(R.id.item_money);
            iv_tag = view.findViewById(R.id.iv_tag);
        }
    }
}
