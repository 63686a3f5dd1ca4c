/*
 * Binds group members to avatar cells in a RecyclerView, each with an icon, a name and at most one
 * of two tags. The list given to the constructor or to setData is held by reference and read on
 * every bind. A member with an empty uid is drawn as an invite cell instead of a person. Taps on
 * the icon go to the optional click handler with the row's position.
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
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<GroupInfoResponse.Member> mList;
    private OnItemClickHandler onItemClickHandler;

    public GroupInfoAdapter(Context mContext, ArrayList<GroupInfoResponse.Member> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_avatar, parent, false));
    }

    /**
     * Replaces the list and rebinds every row. A null list is allowed: getItemCount treats it as
     * empty, so no rows are shown.
     */
    public void setData(ArrayList<GroupInfoResponse.Member> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        GroupInfoResponse.Member groupInfo = mList.get(position);
        // Row 0 gets the first tag and never the admin tag, whatever its admin flag. Later rows
        // show the admin tag only when isAdmin is true. Each branch sets both tags because holders
        // are recycled between rows.
        if (position == 0) {
            holder.item_tag.setVisibility(View.VISIBLE);
            holder.item_tag2.setVisibility(View.GONE);
        } else {
            holder.item_tag.setVisibility(View.GONE);
            if (groupInfo.isAdmin()) {
                holder.item_tag2.setVisibility(View.VISIBLE);
            } else {
                holder.item_tag2.setVisibility(View.GONE);
            }
        }
        // A member with no uid becomes the invite entry: a fixed label, the invite icon and its
        // own text color, with no avatar lookup.
        if (FormatUtil.isEmpty(groupInfo.getUid())) {
            holder.item_title.setText("邀请");
            ImageUtil.showImg(mContext, R.drawable.icon_group_invite, holder.item_icon, false);
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.group_invite));
        } else {
            String avatar = groupInfo.getAvatar();
            if (FormatUtil.isNotEmpty(avatar)) {
                // A value starting with http is used as a full URL. Any other value is treated as
                // a file name and appended to the fixed avatar base path, so "a.jpg" loads from
                // that base plus a.jpg.
                if (avatar.startsWith("http")) {
                    ImageUtil.showImg(mContext, avatar, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + avatar, holder.item_icon, true);
                }
            } else {
                // With no avatar, gender 2 gets the girl placeholder and any other value,
                // including unset ones, gets the boy placeholder.
                if (groupInfo.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
                }
            }
            holder.item_title.setText(groupInfo.getNickName());
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }
        // The listener keeps the position from bind time. setData's full rebind refreshes it.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_tag;
        TextView item_tag2;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
        }
    }
}
