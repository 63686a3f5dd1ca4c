/*
 * Binds BrowseBean invite rows into item_i2 layouts, showing avatar, nickname, invite message,
 * time and an optional red-pack icon, but presents the list as endless. getItemCount reports
 * Integer.MAX_VALUE for any non-empty list, and onBindViewHolder maps each adapter position back
 * onto the list by modulo. setData replaces the list reference and redraws every row. The click
 * handler fires when a row's red-pack icon is tapped.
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
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class Invite3Adapter extends RecyclerView.Adapter<Invite3Adapter.MyHolder> {
    private ArrayList<BrowseBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public Invite3Adapter(Context context, ArrayList<BrowseBean> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_i2, viewGroup, false));
    }

    /**
     * Replacing the list changes the modulo divisor, and notifyDataSetChanged is what makes
     * visible rows rebind against the new size.
     */
    public void setData(ArrayList<BrowseBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {

        // the list repeats endlessly, so wrap the position around
        BrowseBean mInviteMoneyResponse = mList.get(position % mList.size());

        if (FormatUtil.isNotEmpty(mInviteMoneyResponse.getAvatar())) {
            // Values starting with "http" are loaded unchanged; other non-empty values are
            // appended to the CDN base path before loading.
            if (mInviteMoneyResponse.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, mInviteMoneyResponse.getAvatar(), myHolder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + mInviteMoneyResponse.getAvatar(), myHolder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        }

        myHolder.item_title.setText(mInviteMoneyResponse.getNickName());

        myHolder.item_money.setText(String.format("邀请%s名好友获得100元现金已到账", mInviteMoneyResponse.getInviteCount()));

        myHolder.item_time.setText(FormatUtil.formatTime5(mInviteMoneyResponse.getCreateTime()));

        // Both branches set the visibility so a reused holder never keeps the icon state of the
        // row it showed before.
        if (mInviteMoneyResponse.isRedPack()) {
            myHolder.item_icon2.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_icon2.setVisibility(View.GONE);
        }
        myHolder.item_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler receives the unwrapped adapter position, which can be far above the
                // list size. With 4 items, a tap on position 9 reports 9, while the row displays
                // item 9 % 4 = 1.
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The 0 for a null or empty list matters here: onBindViewHolder divides by mList.size(),
        // and with a count of 0 it is never called, so no modulo by zero happens. A non-empty list
        // reports about 2.1 billion positions to scroll through.
        return mList == null || mList.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    static
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon2;
        TextView item_title;
        TextView item_time;
        TextView item_money;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_icon2 = (ImageView) view.findViewById(R.id.item_icon2);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_time = (TextView) view.findViewById(R.id.item_time);
            item_money = (TextView) view.findViewById(R.id.item_money);
        }
    }
}
