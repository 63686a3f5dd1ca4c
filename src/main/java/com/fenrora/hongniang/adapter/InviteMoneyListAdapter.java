/*
 * Shows invitees from InviteMoneyResponse.Invites in item_invite_reward rows: avatar, nickname, a
 * reward progress of the form "(n/3)" and an action icon that switches between a reward image and
 * a share image. The caller passes four click handlers. Binding attaches the first one to the
 * avatar and the fourth to the action icon, and each reports the bound position. setData replaces
 * the held list and redraws every row.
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
import com.fenrora.hongniang.response.shortResponse.InviteMoneyResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class InviteMoneyListAdapter extends RecyclerView.Adapter<InviteMoneyListAdapter.MyHolder> {
    private ArrayList<InviteMoneyResponse.Invites> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler onItemClickHandler1;
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;

    public InviteMoneyListAdapter(Context context, ArrayList<InviteMoneyResponse.Invites> list, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3) {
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
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invite_reward, viewGroup, false));
    }

    /**
     * Swaps the list reference without copying it and rebinds all visible rows; null makes the
     * list show nothing.
     */
    public void setData(ArrayList<InviteMoneyResponse.Invites> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {
        InviteMoneyResponse.Invites mInviteMoneyResponse = mList.get(position);

        // An empty avatar falls back to a bundled default picture chosen by gender instead of
        // loading from the network.
        if (FormatUtil.isNotEmpty(mInviteMoneyResponse.getAvatar())) {
            // A value starting with "http" is loaded unchanged; other values are treated as
            // relative paths under the CDN avatar base.
            if (mInviteMoneyResponse.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, mInviteMoneyResponse.getAvatar(), myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + mInviteMoneyResponse.getAvatar(), myHolder.item_icon, true);
            }
        } else {
            // Only gender 2 picks default_girl; every other value, including 0 or any unexpected
            // number, falls through to default_boy.
            if (mInviteMoneyResponse.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
            }
        }

        // The denominator 3 is fixed text. A reward of 1 shows "（1/3）" with full-width brackets,
        // whatever getAchieve holds.
        myHolder.item_title_sub.setText(String.format("（%s/3）", mInviteMoneyResponse.getReward()));
        // A reward below achieve shows the reward icon, otherwise the share icon. For example,
        // reward 1 with achieve 2 gives the reward icon, and reward 2 with achieve 2 gives the
        // share icon. Both branches set the image, so reused rows never keep the wrong one.
        if (mInviteMoneyResponse.getReward() < mInviteMoneyResponse.getAchieve()) {
            myHolder.item_fun3.setImageResource(R.drawable.icon_invite_reward);
        } else {
            myHolder.item_fun3.setImageResource(R.drawable.icon_invite_share);
        }

        // The nickname is passed through FormatUtil.subString with 6 before display.
        myHolder.item_title.setText(FormatUtil.subString(mInviteMoneyResponse.getNickName(), 6));
        myHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
        myHolder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the action icon go to the fourth handler whichever image it shows, so
                // telling reward from share is left to the handler, using the row at that
                // position.
                onItemClickHandler3.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_fun3;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);
            item_fun3 = (ImageView) view.findViewById(R.id.item_fun3);
        }
    }
}
