/*
 * Lists red-packet claims in item_hb rows: the claimer's avatar, a shortened nickname, the claimed
 * amount and a formatted claim time. setData replaces the backing list and redraws, and a null
 * list shows no rows. Rows carry no click handling.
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
import com.fenrora.hongniang.response.shortResponse.HBResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class HBAdapter extends RecyclerView.Adapter<HBAdapter.MyHolder> {

    private ArrayList<HBResponse> mList;
    private Context mContext;

    public HBAdapter(Context context, ArrayList<HBResponse> list) {
        mList = list;
        mContext = context;

    }

    @NonNull
    @Override
    public HBAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HBAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hb, viewGroup, false));
    }

    public void setData(ArrayList<HBResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void  onBindViewHolder(@NonNull MyHolder holder, int i) {
        HBResponse bean = mList.get(i);
        // Avatars starting with http load as given and other non-empty values get the fixed avatar
        // base URL; an empty avatar clears the image so a recycled row does not keep the previous
        // claimer's picture.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }

        // Names longer than 5 characters go through FormatUtil.subString with 4, so a 6-character
        // name is shortened while a 5-character one shows whole; empty or null names are passed to
        // setText unchanged.
        if (FormatUtil.isNotEmpty(bean.getNickName())){
            if (bean.getNickName().length() > 5) {
                holder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));
            } else {
                holder.item_title.setText(bean.getNickName());
            }
        }else {
            holder.item_title.setText(bean.getNickName());
        }



        // The amount is inserted with %s exactly as getAmount returns it, with no number
        // formatting, and the time goes through FormatUtil.formatTime4.
        holder.item_title_sub.setText(String.format("领取了%s元红包",bean.getAmount()));
        holder.item_time.setText(String.format("%s",FormatUtil.formatTime4(bean.getTime())));

    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title, item_title_sub;
        TextView item_time;


        private MyHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_time = view.findViewById(R.id.item_time);
            item_title_sub= view.findViewById(R.id.item_title_sub);
        }
    }

}
