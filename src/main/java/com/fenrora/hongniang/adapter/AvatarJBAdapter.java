/*
 * Shows a row of avatar slots backed by a list of image strings: a non-empty string is drawn as a
 * picture with a visible tag overlay, and an empty one shows an add placeholder. Taps on the
 * picture go to the first handler and taps on the tag go to the second, each with the row
 * position, so the caller decides what the tap does to the list. The list is replaced through
 * setData, which rebinds every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class AvatarJBAdapter extends RecyclerView.Adapter<AvatarJBAdapter.MyHolder> {
    private ArrayList<String> mList;
    private Context mContext;
    /**
     * The first handler receives taps on the image itself; the second receives taps on the tag
     * overlay, which is only visible for filled slots.
     */
    private OnItemClickHandler onItemClickHandler, onItemClickHandler2;

    public AvatarJBAdapter(Context context, ArrayList<String> list, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar4jb, parent, false));
    }

    /**
     * Keeps the given list itself rather than a copy, and notifyDataSetChanged makes every visible
     * row bind again.
     */
    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Each row maps one-to-one to a list entry; an empty or null entry marks a slot that has
        // no picture yet.
        String sceneShowAvatar = mList.get(position);

        if (FormatUtil.isNotEmpty(sceneShowAvatar)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setOnClickListener(v -> onItemClickHandler2.onItemClick(position));
            // The last argument is the value FormatUtil.Dp2Px derives from 10.0f.
            ImageUtil.showImg(mContext, sceneShowAvatar, holder.item_icon, false,
                    FormatUtil.Dp2Px(mContext, 10.0f));
        } else {
            // INVISIBLE keeps the tag's space in the layout, and hiding it here undoes the VISIBLE
            // set when this recycled holder last showed a filled slot.
            holder.item_icon_tag.setVisibility(View.INVISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_jb_add, holder.item_icon, false);
        }

        // Set on every bind, replacing the listener left from the holder's previous row, so the
        // position passed on tap is the one bound here.
        holder.item_icon.setOnClickListener(v -> {
            if (onItemClickHandler != null) {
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
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
