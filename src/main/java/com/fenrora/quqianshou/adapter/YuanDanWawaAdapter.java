/*
 * Shows each string of items in a RecyclerView as one ImageView holding a mipmap picture chosen by
 * that string.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;

import java.util.List;

/** The row of dolls in the claw machine, one picture per tier ("one", "two", "three"). */
public class YuanDanWawaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> items;

    public YuanDanWawaAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // The width wraps and the height fills the list, and adjustViewBounds lets the width
        // follow the picture's aspect ratio, so each item is as tall as the list and only as wide
        // as its picture.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setAdjustViewBounds(true);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String tier = items.get(position);
        // Any other value, null included, gets the "one" picture; calling equals on the literal
        // keeps a null item from throwing.
        int res = "two".equals(tier) ? R.mipmap.icon_yuandan_wawa_two
                : "three".equals(tier) ? R.mipmap.icon_yuandan_wawa_three : R.mipmap.icon_yuandan_wawa_one;
        ((ImageView) holder.itemView).setImageResource(res);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
