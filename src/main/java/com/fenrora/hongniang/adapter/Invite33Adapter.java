/*
 * Shows a RecyclerView list of BrowseBean rows, each with an avatar, a nickname, an invite-count
 * message, a formatted creation time and an optional red-pack icon. The constructor takes the
 * caller's context, list and click handler, and setData swaps in a new list and redraws all rows.
 * onBindViewHolder reads the entry at the bound position and fills the MyHolder views, which are
 * looked up once when the row is inflated. A tap on the red-pack icon reports that row's position
 * to the handler.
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

public class Invite33Adapter extends RecyclerView.Adapter<Invite33Adapter.MyHolder> {
    private ArrayList<BrowseBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public Invite33Adapter(Context context, ArrayList<BrowseBean> list, OnItemClickHandler onItemClickHandler) {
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
     * Keeps the caller's list reference rather than a copy, then notifyDataSetChanged rebinds
     * every visible row; passing null makes getItemCount return 0.
     */
    public void setData(ArrayList<BrowseBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {

        BrowseBean mInviteMoneyResponse = mList.get(position);

        if (FormatUtil.isNotEmpty(mInviteMoneyResponse.getAvatar())) {
            // Avatars starting with "http" (which also matches "https") are loaded as given. Any
            // other non-empty value is treated as a relative path and appended to the CDN base
            // path, so "a.jpg" becomes the base path followed by "a.jpg".
            if (mInviteMoneyResponse.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, mInviteMoneyResponse.getAvatar(), myHolder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + mInviteMoneyResponse.getAvatar(), myHolder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        }

        myHolder.item_title.setText(mInviteMoneyResponse.getNickName());

        // getInviteCount fills the %s, so a count of 3 gives "邀请3名好友获得100元现金已到账"; the 100 is fixed
        // text and does not depend on the count.
        myHolder.item_money.setText(String.format("邀请%s名好友获得100元现金已到账", mInviteMoneyResponse.getInviteCount()));

        myHolder.item_time.setText(FormatUtil.formatTime5(mInviteMoneyResponse.getCreateTime()));

        // Both branches set the visibility because holders are reused, and a row without a red
        // pack must not keep an icon that was shown for an earlier row.
        if (mInviteMoneyResponse.isRedPack()) {
            myHolder.item_icon2.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_icon2.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so it carries this bind's position; the parameter is
        // final so the anonymous class can capture it.
        myHolder.item_icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0, so onBindViewHolder is never called when
        // there is nothing to read.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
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
