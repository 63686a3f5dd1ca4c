/*
 * Lists pending pairing requests with an avatar, a selection mark, a nickname and the other
 * party's id. Avatars that aren't full http addresses are prefixed with a configured base path,
 * and a missing avatar falls back to a default picture by gender. Each tap sends the row position
 * to the handler, which is expected to change selection and refresh through setData.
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

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class QLSetAdapter extends RecyclerView.Adapter<QLSetAdapter.MyHolder> {

    private ArrayList<MainPageResponse.LoverApplys> mList;
    private Context mContext;
    /**
     * Must not be null, because the row click calls it with no check.
     */
    private OnItemClickHandler onItemClickHandler;

    public QLSetAdapter(Context mContext, ArrayList<MainPageResponse.LoverApplys> mlist, OnItemClickHandler onItemClickHandler) {
        this.mList = mlist;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ql_set, parent, false));
    }

    public void setData(ArrayList<MainPageResponse.LoverApplys> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MainPageResponse.LoverApplys applys = mList.get(position);
        if (FormatUtil.isNotEmpty(applys.getAvatar())) {
            // Any value starting with http is used as-is. Other values are treated as a path under
            // Config.CND_AVATAR.
            if (applys.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, applys.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + applys.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Gender 2 gets the girl default, and every other value, including unknown, gets the
            // boy default.
            if (applys.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        if (applys.isSelected()) {
            holder.item_icon_sub.setImageResource(R.mipmap.icon_ql_selected);
        } else {
            holder.item_icon_sub.setImageResource(R.mipmap.icon_ql_unselected);
        }

        holder.item_title.setText(applys.getNickName());
        try {
            // Shows the id of the side that is not fromId. For example, fromId "5", sendUid "5"
            // and receiveUid "8" shows ID:8, and an empty fromId shows the sender id. Exceptions
            // here are swallowed, leaving the subtitle as it was.
            if (FormatUtil.isNotEmpty(applys.getFromId()) && applys.getFromId().equals(applys.getSendUid())) {
                holder.item_title_sub.setText(String.format("ID:%s", applys.getReceiveUid()));
            } else {
                holder.item_title_sub.setText(String.format("ID:%s", applys.getSendUid()));
            }
        } catch (Exception e) {
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound.
                onItemClickHandler.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon_sub;
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
