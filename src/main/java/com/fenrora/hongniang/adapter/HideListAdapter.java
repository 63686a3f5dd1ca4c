/*
 * Shows Message entries as blurred avatar tiles from the item_message_hide layout, with the final
 * slot drawn as a lock tile instead of a user. Every tile, including the lock, passes its bound
 * position to the single click handler given in the constructor. setData replaces the backing list
 * and refreshes all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class HideListAdapter extends RecyclerView.Adapter<HideListAdapter.MyHolder> {
    private static final String TAG = "MessageAdapter";
    private Context mContext;
    private ArrayList<Message> mList;
    private OnItemClickHandler onItemClickHandler;

    public HideListAdapter(Context context, ArrayList<Message> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_hide, parent, false));
    }

    public void setData(ArrayList<Message> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // The last item shows a lock instead of an avatar
        if (position == mList.size() - 1) {
            // The avatar is set INVISIBLE, not GONE, so the lock tile keeps the same footprint as
            // avatar tiles; the message at this last position is never read.
            holder.item_lock.setVisibility(View.VISIBLE);
            holder.item_icon.setVisibility(View.INVISIBLE);
        } else {
            // Both visibilities are reset here because a recycled holder may previously have been
            // the lock tile.
            holder.item_lock.setVisibility(View.GONE);
            holder.item_icon.setVisibility(View.VISIBLE);
            Message message = mList.get(position);
            Log.d(TAG, "onBindViewHolder: "+message.getMsgType() +" "+message.getNickName());
            // A full http URL loads as-is, and other non-empty values are appended to a fixed
            // avatar base URL. With no avatar, gender 2 picks one default drawable and any other
            // value picks the other. All three paths load blurred.
            if (FormatUtil.isNotEmpty(message.getAvatar())) {
                if (message.getAvatar().startsWith("http")) {
                    ImageUtil.showBlurImg(mContext, message.getAvatar(), holder.item_icon);
                } else {
                    ImageUtil.showBlurImg(mContext, "https://cdn.example/user/avatar/v1/" + message.getAvatar(), holder.item_icon);
                }
            } else {
                if (message.getGender() == 2) {
                    ImageUtil.showBlurImg(mContext, R.drawable.default_girl, holder.item_icon);
                } else {
                    ImageUtil.showBlurImg(mContext, R.drawable.default_boy, holder.item_icon);
                }
            }
        }
        // The lock tile is clickable too and reports position size minus one, so the handler can
        // tell it apart only by index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list means zero items, so the size check in binding only ever runs on a non-null
        // list.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_lock;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_lock = itemView.findViewById(R.id.item_lock);
        }
    }
}
