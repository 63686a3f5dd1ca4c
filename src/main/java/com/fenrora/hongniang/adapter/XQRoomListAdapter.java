/*
 * Lists rooms by their guest, showing the guest avatar, nickname and an age-and-location line. A
 * tap on a row goes to an optional handler by position. The list is kept by reference and replaced
 * through setData, which rebinds every row.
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
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class XQRoomListAdapter extends RecyclerView.Adapter<XQRoomListAdapter.RoomHolder> {

    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public XQRoomListAdapter(Context context, ArrayList<XQList.RoomList> list, OnItemClickHandler handler) {
        mList = list;
        mContext = context;
        onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public RoomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RoomHolder holder = new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_xq_other, viewGroup, false));
        return holder;
    }

    public void setData(ArrayList<XQList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomHolder holder, int position) {
        final XQList.RoomList item = mList.get(position);
        // The title is first set to the owner name. It is replaced by the guest nickname when one
        // is present, and hidden together with the subtitle when not.
        holder.item_title.setText(item.getOwnerName());
        // A null avatar falls back to the bundled logo drawable. A value not starting with "http"
        // gets a "mid_" prefix under the avatar base URL. In every branch, 12dp is converted to
        // pixels for the current screen density and passed to ImageUtil.
        if (item.getGuestAvatar() != null) {
            if (item.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getGuestAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 12.0F));
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + item.getGuestAvatar(), holder.item_icon, false, FormatUtil.Dp2Px(mContext, 12.0F));
            }
        } else {
            ImageUtil.showImg(mContext, R.drawable.logo_avatar_new, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 12.0F));
        }
        if (FormatUtil.isNotEmpty(item.getGuestNickName())) {
            holder.item_title.setVisibility(View.VISIBLE);
            holder.item_title_sub.setVisibility(View.VISIBLE);
            holder.item_title.setText(item.getGuestNickName());
            // Builds the subtitle as age, age suffix and separator, followed by the location. An
            // age of 0 or a null location is replaced by the unknown placeholder. Example: age 25
            // with a null location gives "25", the age suffix, the separator, and then the
            // placeholder.
            StringBuilder sb = new StringBuilder();
            if (item.getGuestAge() != 0) {
                sb.append(item.getGuestAge());
                sb.append("岁 · ");
            } else {
                sb.append("未知 · ");
            }
            if (item.getGuestLocation() != null) {
                sb.append(item.getGuestLocation());
            } else {
                sb.append("未知");
            }
            holder.item_title_sub.setText(sb.toString());
        } else {
            holder.item_title.setVisibility(View.GONE);
            holder.item_title_sub.setVisibility(View.GONE);
        }
        // Attached on every bind, this listener captures the bound position. A null handler makes
        // taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class RoomHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;

        private RoomHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

}
