/*
 * Makes an endless strip of background images for the item_login_type4 layout. Each position loads
 * the list entry at position modulo the list size from a fixed background base URL, and the
 * adapter does no sizing of its own. setData replaces the list and refreshes every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginBG4Adapter extends RecyclerView.Adapter<LoginBG4Adapter.MyHolder> {

    private List<String> mList;
    private Context mContext;

    public LoginBG4Adapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_type4,viewGroup,false));
    }

    public void setData(ArrayList<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // Example with 3 entries: positions 0, 1, 2, 3, 4 show entries 0, 1, 2, 0, 1. An empty
        // list yields zero rows, so this modulo is never reached with a size of zero.
        ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position%mList.size()),myHolder.item_icon,false);
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE makes the strip effectively endless; a null or empty list shows nothing.
        return mList==null||mList.isEmpty()? 0:Integer.MAX_VALUE;
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
