/*
 * Shows a list of age options as single text rows whose look follows each AgeData's selected flag,
 * and forwards row taps to an OnItemClickHandler by position. The adapter only reads the selection
 * flag, so whoever changes the selection must update the AgeData items and then call setData or
 * another notify method before the new styling appears. A null list is treated as empty.
 */
package com.fenrora.quqianshou.adapter;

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
import com.fenrora.quqianshou.response.basicResponse.AgeData;

import java.util.ArrayList;

public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.MyHolder> {
    private ArrayList<AgeData> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public AgeAdapter(Context context, ArrayList<AgeData> list, OnItemClickHandler handler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_age_choose, parent, false));
    }

    /**
     * Replaces the list reference and rebinds every row; passing null empties the list instead of
     * failing, because getItemCount checks for null.
     */
    public void setData(ArrayList<AgeData> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        AgeData data = mList.get(position);
        holder.item_title.setText(data.getName());
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // other state's styling.
        if (data.isSelected()) {
            holder.item_title.setBackgroundResource(R.drawable.bg_age_choose);
            holder.item_title.setTextColor(Color.WHITE);
        } else {
            holder.item_title.setBackgroundResource(R.drawable.bg_age_unchoose);
            holder.item_title.setTextColor(Color.parseColor("#333333"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is optional; with null, taps do nothing.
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
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
