/*
 * Shows a list of plain strings, one per row, writing each string into the row's title. setData
 * replaces the list reference and rebinds every row, and a null list yields no rows.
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
    public UserInfo123Adapter.MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        UserInfo123Adapter.MyHolder holder = new UserInfo123Adapter.MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_info123, viewGroup, false));
        return holder;
    }

    /**
     * Keeps the caller's list by reference; notifyDataSetChanged forces every visible row to bind
     * again.
     */
    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull UserInfo123Adapter.MyHolder holder, int position) {
        final String item = mList.get(position);
        // Only the title is filled in. item_title_sub and iv_line are looked up in the holder but
        // left as the layout defines them.
        holder.item_title.setText(item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title_sub;
        View iv_line;
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            iv_line = itemView.findViewById(R.id.iv_line);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
