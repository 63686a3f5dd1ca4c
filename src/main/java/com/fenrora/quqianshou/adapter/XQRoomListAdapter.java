/*
 * Shows a list of rooms with a guest avatar, nickname and an "age · location" line per row, and
 * reports row taps by position. setData replaces the whole list. getItemCount treats a null list
 * as empty.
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
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class XQRoomListAdapter extends RecyclerView.Adapter<XQRoomListAdapter.RoomHolder> {
    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    /**
     * The click handler may be null; taps are then ignored.
     */
    public XQRoomListAdapter(Context mContext, ArrayList<XQList.RoomList> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_other, parent, false));
    }

    public void setData(ArrayList<XQList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
        // The title is first set to the owner name but is overwritten with the guest nickname.
        // When the guest nickname is empty, the title is hidden instead, so the owner name never
        // shows.
        XQList.RoomList roomList = mList.get(position);

        holder.item_title.setText(roomList.getOwnerName());
        // A non-empty avatar starting with "http" is used as-is; any other value is prefixed with
        // Config.CND_AVATAR_MID. An empty one falls back to the logo image. Every branch passes
        // false and a 12dp value converted by FormatUtil.Dp2Px.
        if (FormatUtil.isNotEmpty(roomList.getGuestAvatar())) {
            if (roomList.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, roomList.getGuestAvatar(), holder.item_icon,
                        false, FormatUtil.Dp2Px(mContext, 12.0F));
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + roomList.getGuestAvatar(), holder.item_icon,
                        false, FormatUtil.Dp2Px(mContext, 12.0F));
            }
        } else {
            ImageUtil.showImg(mContext, R.mipmap.logo_avatar_new, holder.item_icon,
                    false, FormatUtil.Dp2Px(mContext, 12.0F));
        }
        // Title and subtitle are shown only together with a guest nickname, and both are hidden
        // again for recycled rows without one.
        if (FormatUtil.isNotEmpty(roomList.getGuestNickName())) {
            holder.item_title.setVisibility(View.VISIBLE);
            holder.item_title_sub.setVisibility(View.VISIBLE);

            holder.item_title.setText(roomList.getGuestNickName());
            StringBuilder stringBuilder = new StringBuilder();
            // Age 23 with location "A" gives "23岁 · A". Age 0 with a null location gives "未知 ·
            // 未知". Only null counts as a missing location, so an empty string leaves the line
            // ending in "· ".
            if (roomList.getGuestAge() != 0) {
                stringBuilder.append(roomList.getGuestAge());
                stringBuilder.append("岁 · ");
            } else {
                stringBuilder.append("未知 · ");
            }
            if (roomList.getGuestLocation() != null) {
                stringBuilder.append(roomList.getGuestLocation());
            } else {
                stringBuilder.append("未知");
            }
            holder.item_title_sub.setText(stringBuilder.toString());
        } else {
            holder.item_title.setVisibility(View.GONE);
            holder.item_title_sub.setVisibility(View.GONE);
        }
        // The captured bind-time position is passed to the handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    static class RoomHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title, item_title_sub;

        private RoomHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
