/*
 * Shows invitees from InviteResponse.Invite in item_invite_money_list rows, with avatar, nickname
 * and a cash-back state read from getChargeBack. That state decides whether the text button
 * item_fun2 appears, with its own label and background, or whether item_fun3 appears instead. Four
 * handlers come from the caller and are wired, in that order, to the avatar, item_fun1, item_fun2
 * and item_fun3, each receiving the bound position. setData swaps in a new list reference and
 * redraws all rows.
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
import com.fenrora.hongniang.response.shortResponse.InviteResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class InviteRewardAdapter extends RecyclerView.Adapter<InviteRewardAdapter.MyHolder> {
    private ArrayList<InviteResponse.Invite> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler1;
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;

    public InviteRewardAdapter(Context context, ArrayList<InviteResponse.Invite> list, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_money_list, viewGroup, false));
    }

    /**
     * The reference is stored as given, and notifyDataSetChanged makes each visible row re-read
     * its charge-back state.
     */
    public void setData(ArrayList<InviteResponse.Invite> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {
        InviteResponse.Invite invite = mList.get(position);

        // Non-empty avatars starting with "http" load as given; others are appended to the CDN
        // avatar base path.
        if (FormatUtil.isNotEmpty(invite.getAvatar())) {
            if (invite.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, invite.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + invite.getAvatar(), myHolder.item_icon, true);
            }
        } else {
            // Gender 2 gets default_girl, and any other value gets default_boy.
            if (invite.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
            }
        }
        // 邀请返现 0=不可领取，-1=已领取，其他=可领取
        switch (invite.getChargeBack()) {
            // The -1 and 0 cases each show item_fun2 with their own label and background and hide
            // item_fun3. All three properties are set every time because holders are reused across
            // rows in different states.
            case -1:
                myHolder.item_fun2.setText("已领取");
                myHolder.item_fun2.setBackgroundResource(R.drawable.bg_online_tag0);
                myHolder.item_fun2.setVisibility(View.VISIBLE);
                myHolder.item_fun3.setVisibility(View.GONE);
                break;
            case 0:
                myHolder.item_fun2.setText("一键唤醒");
                myHolder.item_fun2.setBackgroundResource(R.drawable.bg_online_tag3);
                myHolder.item_fun2.setVisibility(View.VISIBLE);
                myHolder.item_fun3.setVisibility(View.GONE);
                break;
            // Any value other than -1 and 0, for example 1 or 5, hides item_fun2 and shows
            // item_fun3. item_fun2 keeps its old text and background, but it is GONE, so they are
            // not seen.
            default:
                myHolder.item_fun2.setVisibility(View.GONE);
                myHolder.item_fun3.setVisibility(View.VISIBLE);
                break;
        }

        // The nickname passes through FormatUtil.subString with 6 before it is shown.
        myHolder.item_title.setText(FormatUtil.subString(invite.getNickName(), 6));
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
        // No branch changes item_fun1's visibility, so this listener applies on every row.
        myHolder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler1.onItemClick(position);
            }
        });
        // The same handler fires for both visible item_fun2 states, "已领取" and "一键唤醒". The handler
        // tells them apart through the row's getChargeBack at that position.
        myHolder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler2.onItemClick(position);
            }
        });
        myHolder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler3.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; an empty list gives none through its size.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        /**
         * item_fun1 and item_fun3 are plain Views because the code only sets their listeners and
         * visibility; item_fun2 must be a TextView because its text and background change per
         * state.
         */
        View item_fun1;
        TextView item_fun2;
        View item_fun3;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_fun1 = view.findViewById(R.id.item_fun1);
            item_fun2 = (TextView) view.findViewById(R.id.item_fun2);
            item_fun3 = view.findViewById(R.id.item_fun3);
        }
    }
}
