/*
 * Shows withdrawal amount tiles from item_withdraw, labelled with the amount plus 元. Styling comes
 * from each bean's isSelected flag. Taps pass the row position to an optional OnItemClickHandler,
 * and the adapter does not change selection itself. Updating the flags and rebinding through
 * setData makes a new choice visible. The behaviour matches WithDraw2Adapter, but it uses a
 * different row layout whose holder holds only item_title.
 */
package com.fenrora.quqianshou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.WithDrawBean;

import java.util.ArrayList;

public class WithDrawAdapter extends RecyclerView.Adapter<WithDrawAdapter.MyHolder> {
    private ArrayList<WithDrawBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public WithDrawAdapter(Context context, ArrayList<WithDrawBean> list, OnItemClickHandler onItemClickHandlerP) {
        mList = list;
        mContext = context;
        onItemClickHandler = onItemClickHandlerP;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WithDrawAdapter.MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_withdraw, parent, false));
    }

    /**
     * Replaces the list and rebinds all rows, which keeps each listener's captured position in
     * step with the new list.
     */
    public void setData(ArrayList<WithDrawBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull WithDrawAdapter.MyHolder holder, final int position) {
        final WithDrawBean withDrawBean = mList.get(position);
        holder.item_title.setText(String.format("%s元", withDrawBean.getAmount()));
        // Every bind sets the background and text colour in both branches. Recycled holders would
        // otherwise keep the selected look from the row they showed before.
        if (withDrawBean.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_with_draw_selected);
            holder.item_title.setTextColor(Color.parseColor("#FF5758"));
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_with_draw_unselected);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
        }
        // Each bind replaces the earlier listener. The index it reports is the position as of this
        // bind.
        holder.item_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null handler makes a tap do nothing.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
