/*
 * Shows a selectable list of LoverApplys entries in item_ql_set rows. Each bind loads the avatar,
 * shows a selected or unselected mark from the item's isSelected flag, and sets the nickname and
 * the ID of the other party. A tap on the row reports its position to onItemClickHandler. The
 * adapter never changes selection itself; the caller must update the items and call setData or
 * notify for the marks to change.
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
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class QLSetAdapter extends RecyclerView.Adapter<QLSetAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<MainPageResponse.LoverApplys> mList;
    private OnItemClickHandler onItemClickHandler;

    public QLSetAdapter(Context context, ArrayList<MainPageResponse.LoverApplys> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ql_set, parent, false));
    }

    public void setData(ArrayList<MainPageResponse.LoverApplys> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        MainPageResponse.LoverApplys item = mList.get(position);
        // A full "http" URL loads as it is, and a bare name is appended to the avatar base URL.
        // With no avatar, gender 2 gets the girl default and every other gender value gets the boy
        // default.
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/user/avatar/v1/" + item.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        // The mark reflects only isSelected, which this class never writes, so tapping a row
        // changes nothing until the data is updated and rebound.
        if (item.isSelected()) {
            holder.item_icon_sub.setImageResource(R.drawable.icon_ql_selected);
        } else {
            holder.item_icon_sub.setImageResource(R.drawable.icon_ql_unselected);
        }
        holder.item_title.setText(item.getNickName());
        // Shows the other side's ID: when fromId is non-empty and equals sendUid, receiveUid is
        // shown, otherwise sendUid. With fromId "10", sendUid "10" and receiveUid "20", the row
        // reads "ID:20". Any exception in this block is swallowed, which leaves the subtitle as it
        // was before.
        try {
            if (FormatUtil.isNotEmpty(item.getFromId()) && item.getFromId().equals(item.getSendUid())) {
                holder.item_title_sub.setText(String.format("ID:%s", item.getReceiveUid()));
            } else {
                holder.item_title_sub.setText(String.format("ID:%s", item.getSendUid()));
            }
        } catch (Exception ignored) {
        }

        // The position is captured when the row is bound, and the handler receives that value.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        ImageView item_icon_sub;
        TextView item_title;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
