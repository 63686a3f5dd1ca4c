/*
 * Shows a list of plain strings in a RecyclerView, one row per string, using the item_user_info123
 * layout. The adapter keeps the caller's list itself rather than a copy, and setData swaps it for
 * another list and redraws every row. Binding writes only into item_title.
 */
package com.fenrora.quqianshou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;

import java.util.ArrayList;

public class UserInfo123Adapter extends RecyclerView.Adapter<UserInfo123Adapter.MyHolder> {
    private ArrayList<String> mList;
    private Context mContext;

    public UserInfo123Adapter(Context context, ArrayList<String> list) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_user_info123, parent, false));
    }

    /**
     * Replaces the backing list and rebinds all rows with no diffing, so changes are not animated.
     * Passing null gives an empty list because of getItemCount.
     */
    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        String s = mList.get(position);
        holder.item_title.setText(s);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built or reset with null without
        // failing here.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up three views once per inflated row so that binding does not repeat findViewById
     * calls. Only item_title is written during binding.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title_sub;
        TextView item_title;
        View iv_line;

        private MyHolder(View itemView) {
            super(itemView);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_title = itemView.findViewById(R.id.item_title);
        }

    }
}
