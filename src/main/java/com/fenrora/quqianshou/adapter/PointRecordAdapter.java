/*
 * Shows a point-transaction history, one row per record, with the amount, formatted time and a
 * title chosen by the record type. setData replaces the whole list and redraws it.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.PointRecordResponse;

import java.util.ArrayList;

public class PointRecordAdapter extends RecyclerView.Adapter<PointRecordAdapter.MyHolder> {

    private ArrayList<PointRecordResponse.PointRecord> mList;
    private Context mContext;

    public PointRecordAdapter(Context mContext, ArrayList<PointRecordResponse.PointRecord> mlist) {
        this.mList = mlist;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point_record, parent, false));
    }

    public void setData(ArrayList<PointRecordResponse.PointRecord> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        PointRecordResponse.PointRecord bean = mList.get(position);
        // The amount gets the 点 suffix, so an amount of 100 shows as 100点.
        holder.item_title_sub.setText(String.format("%s点", bean.getAmount()));
        holder.item_time.setText(FormatUtil.formatTime3(bean.getTime()));
        // Type 1 gets a fixed title and type 2 a title built around the other user's id; for
        // example, buyUid 123 gives 给ID:123划拨玫瑰. Any other type clears the title, so a recycled
        // row doesn't show the previous record's text.
        switch (bean.getType()) {
            case 1:
                holder.item_title.setText("充点");
                break;
            case 2:
                holder.item_title.setText(String.format("给ID:%s划拨玫瑰", bean.getBuyUid()));
                break;
            default:
                holder.item_title.setText("");
                break;

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {


        TextView item_title;
        TextView item_title_sub;
        TextView item_time;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
