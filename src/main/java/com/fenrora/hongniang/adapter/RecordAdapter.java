/*
 * Lists records in item_record rows and shows only two values per row: the uid in the subtitle and
 * the amount in the right-hand column. The caller supplies the list at construction or swaps it
 * through setData, which redraws all rows. getItemCount treats a null list as empty.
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
import com.fenrora.hongniang.response.shortResponse.Record;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<Record> mList;

    public RecordAdapter(Context context, ArrayList<Record> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
    }
    /**
     * Replaces the list reference without copying it and calls notifyDataSetChanged so that every
     * visible row is rebound.
     */
    public void setData(ArrayList<Record> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Record item = mList.get(position);
        // Only the subtitle and the right-hand column are set on each bind; item_title keeps
        // whatever the layout gives it.
        holder.item_title_sub.setText(item.getUid());
        holder.item_title_right.setText(item.getAmount());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's three text views so binding skips the findViewById lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);
        }
    }
}
