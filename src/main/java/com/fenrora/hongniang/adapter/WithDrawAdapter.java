/*
 * Shows withdrawal amount choices as single-text rows, styling each one as selected or unselected
 * from the item's own flag. Taps are forwarded by position to an optional handler. The adapter
 * never changes the selected flags itself, so the caller must update the flags and rebind (for
 * example through setData) to move the highlight.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.WithDrawBean;

import java.util.ArrayList;

public class WithDrawAdapter extends RecyclerView.Adapter<WithDrawAdapter.MyHolder> {

    private ArrayList<WithDrawBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public WithDrawAdapter(Context context, ArrayList<WithDrawBean> list, OnItemClickHandler handler) {
        mList = list;
        mContext = context;
        onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public WithDrawAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        WithDrawAdapter.MyHolder holder = new WithDrawAdapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_withdraw, viewGroup, false));
        return holder;
    }

    /**
     * Replaces the list reference and rebinds every row; this is also how a changed selection
     * becomes visible.
     */
    public void setData(ArrayList<WithDrawBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull WithDrawAdapter.MyHolder holder, int position) {
        final WithDrawBean item = mList.get(position);
        // The amount is formatted with %s, so it prints in its string form; an amount of 50 shows
        // as "50" followed by the currency suffix.
        holder.item_title.setText(String.format("%s元", item.getAmount()));
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // style of the item it showed before.
        if (item.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_with_draw_selected);
            holder.item_title.setTextColor(Color.parseColor("#FF5758"));
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_with_draw_unselected);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
        }
        // The listener is set on the title view rather than the row root, so only a tap on the
        // amount itself is reported.
        holder.item_title.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
