/*
 * Lists point records in a RecyclerView, one item_point_record row for each entry. The caller
 * gives the list at construction or swaps it later through setData, and getItemCount treats a null
 * list as empty. Each bind fills three views: the amount with a fixed suffix, a formatted time,
 * and a title chosen by the record's type.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.shortResponse.PointRecordResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class PointRecordAdapter extends RecyclerView.Adapter<PointRecordAdapter.MyHolder> {

    /**
     * Context used only to inflate rows; the adapter keeps it for its whole life.
     */
    private Context mContext;
    private ArrayList<PointRecordResponse.PointRecord> mList;

    public PointRecordAdapter(Context context, ArrayList<PointRecordResponse.PointRecord> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point_record, parent, false));
    }
    /**
     * Replaces the list reference rather than copying it, so later edits to the caller's list
     * appear on the next bind; notifyDataSetChanged redraws every row because no diff is worked
     * out.
     */
    public void setData(ArrayList<PointRecordResponse.PointRecord> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        PointRecordResponse.PointRecord item = mList.get(position);
        // %s prints whatever getAmount returns through its string form, followed by a fixed unit
        // label.
        holder.item_title_sub.setText(String.format("%s点", item.getAmount()));
        holder.item_time.setText(FormatUtil.formatTime3(item.getTime()));
        // Type 1 gets a fixed label and type 2 a label that names the getBuyUid value. Any other
        // type clears the title, so a recycled row never keeps a label from its earlier record.
        switch (item.getType()) {
            case 1:
                holder.item_title.setText("充点");
                break;
            case 2:
                holder.item_title.setText(String.format("给ID:%s划拨爱心", item.getBuyUid()));
                break;
            default:
                holder.item_title.setText("");
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's three text views so each bind skips the findViewById lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;
        TextView item_time;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
