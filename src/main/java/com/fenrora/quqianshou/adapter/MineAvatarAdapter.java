/*
 * Shows the user's avatar slots. Each slot loads an image from a full URL or from a path under
 * Config.CND_AVATAR_MID, with an 8dp value converted to pixels and passed to ImageUtil. An empty
 * slot shows an "add" image instead. A check-state label is shown when the item's type is 0. Taps
 * report the slot's position, and setData swaps the whole list and redraws every row.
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
import com.fenrora.quqianshou.response.basicResponse.UploadAvatarBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class MineAvatarAdapter extends RecyclerView.Adapter<MineAvatarAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<UploadAvatarBean> mList;
    private OnItemClickHandler onItemClickHandler;

    public MineAvatarAdapter(Context context, ArrayList<UploadAvatarBean> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_avatar_mine, parent, false);
        return new MyHolder(view);
    }

    public void setData(ArrayList<UploadAvatarBean> list) {
        // The new list replaces the old one by reference, and notifyDataSetChanged rebinds every
        // visible row.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        String avatar = mList.get(position).avatar;
        if (FormatUtil.isNotEmpty(avatar)) {
            // Values starting with "http" are loaded as is; other values get the mid-size avatar
            // prefix.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(mContext, avatar, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8.0F));
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + avatar, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 8.0F));
            }
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_mine_avatar_add, holder.item_icon, false);
        }
        // Both branches set visibility, so a recycled row never keeps the label from its previous
        // item.
        if (mList.get(position).type == 0) {
            holder.tv_check_state.setVisibility(View.VISIBLE);
        } else {
            holder.tv_check_state.setVisibility(View.GONE);
        }
        // The position is the one captured at bind time, not one re-read at click time; it stays
        // correct only as long as the row is rebound after any move.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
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
        TextView tv_check_state;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            tv_check_state = itemView.findViewById(R.id.tv_check_state);
        }
    }
}
