/*
 * Shows a list of plain strings in a RecyclerView, one item_market row per string, and reports row
 * taps by index. The caller supplies the list and an OnItemClickHandler at construction. setData
 * swaps in a new list and redraws every row. The tapped position it reports indexes whichever list
 * is current, so the caller must look the entry up in that same list.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;

import java.util.ArrayList;

public class GoodTypeAdapter extends RecyclerView.Adapter<GoodTypeAdapter.MyHolder> {
    private ArrayList<String> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public GoodTypeAdapter(Context context, ArrayList<String> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_market, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        // The whole list reference is replaced, so every row is rebound. A null list is accepted
        // and shows zero rows through getItemCount.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        String type_market = mList.get(position);
        holder.item_title.setText(type_market);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler receives the adapter position that was bound, not the string, so it
                // needs access to the same list to resolve the tap.
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }
}
