/*
 * Lists users who can be invited to a group, one row each with avatar, shortened nickname,
 * declaration, age, location and an action button. Two handlers come in at construction: the left
 * one receives avatar taps and the right one action-button taps, both as positions in the current
 * list. Each optional field is shown only when non-empty and hidden otherwise, so recycled rows
 * never keep a previous user's text. The button background switches on isApply, and setData
 * replaces the whole list.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * The adapter is typed to the base ViewHolder but only ever creates MyHolder, which is why
 * onBindViewHolder can cast without a check.
 */
public class GroupInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<User> mList;
    private Context mContext;
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;

    public GroupInviteAdapter(Context context, ArrayList<User> mList, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_invite, parent, false));
    }

    public void setData(ArrayList<User> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder mholder, final int position) {
        // Binding only happens when getItemCount is above zero, and that method returns 0 for a
        // null list, so mList is non-null here.
        User onlineUserInfo = mList.get(position);
        MyHolder holder = (MyHolder)mholder;

        // Avatars starting with "http" are loaded as given, and other values are prefixed with
        // Config.CND_AVATAR. An empty avatar falls back to default_girl for gender 2 and to
        // default_boy otherwise.
        if (FormatUtil.isNotEmpty(onlineUserInfo.getAvatar())) {
            if (onlineUserInfo.getAvatar().startsWith("http")){
            ImageUtil.showImg(mContext, onlineUserInfo.getAvatar(), holder.item_icon, true);
            } else {
            ImageUtil.showImg(mContext, Config.CND_AVATAR + onlineUserInfo.getAvatar(), holder.item_icon, true);

            }

        } else {
            if (onlineUserInfo.getGender() == 2){
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        // The nickname is passed through FormatUtil.subString with 10 as the limit before display.
        holder.item_title.setText(FormatUtil.subString(onlineUserInfo.getNickName(),10));
        if (FormatUtil.isNotEmpty(onlineUserInfo.getDeclaration())) {
            holder.item_title_sub.setVisibility(View.VISIBLE);
            holder.item_title_sub.setText(onlineUserInfo.getDeclaration());
        } else {
            holder.item_title_sub.setVisibility(View.GONE);
        }

        // Age controls two views: the detail text and item_title_tag are shown or hidden together.
        if (FormatUtil.isNotEmpty(onlineUserInfo.getAge())) {

                holder.item_title_detail.setVisibility(View.VISIBLE);
                holder.item_title_tag.setVisibility(View.VISIBLE);
                holder.item_title_detail.setText(onlineUserInfo.getAge());

        } else {
            holder.item_title_detail.setVisibility(View.GONE);
            holder.item_title_tag.setVisibility(View.GONE);
        }

        // Location uses its own view, item_title_detail2, so it can appear whether or not an age
        // is present.
        if (FormatUtil.isNotEmpty(onlineUserInfo.getLocation())) {
                holder.item_title_detail2.setVisibility(View.VISIBLE);
                holder.item_title_detail2.setText(onlineUserInfo.getLocation());

        } else {
            holder.item_title_detail2.setVisibility(View.GONE);
        }

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemLeftClickHandler != null) {
                    onItemLeftClickHandler.onItemClick(position);
                }
            }
        });

        // isApply only changes the button's background drawable (bg_online_tag0 versus
        // bg_group_invite). The button stays clickable either way and still reports to the right
        // handler.
        if (onlineUserInfo.isApply()) {
            holder.item_fun.setBackgroundResource(R.drawable.bg_online_tag0);
        } else {
            holder.item_fun.setBackgroundResource(R.drawable.bg_group_invite);
        }

        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null right handler makes the button inert.
                if (onItemRightClickHandler != null) {
                    onItemRightClickHandler.onItemClick(position);
                }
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
        TextView item_title_sub;
        TextView item_title_detail;
        View item_title_tag;
        TextView item_title_detail2;
        TextView item_fun;


        View item_icon_tag;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon =  itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            item_title_detail = (TextView) itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = (TextView) itemView.findViewById(R.id.item_title_detail2);
            item_title_tag =   itemView.findViewById(R.id.item_title_tag);
            item_fun =   itemView.findViewById(R.id.item_fun);

            item_icon_tag =   itemView.findViewById(R.id.item_icon_tag);
        }

    }
}
