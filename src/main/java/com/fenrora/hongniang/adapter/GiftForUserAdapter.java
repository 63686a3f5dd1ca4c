/*
 * Shows a read-only strip of Gift icons, each loaded from a fixed base URL plus the gift's image
 * name. It inflates the item_gift_in_user row layout but binds only the image. setData replaces
 * the list reference and redraws every row; there is no click handling.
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
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftForUserAdapter extends RecyclerView.Adapter<GiftForUserAdapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;

    public GiftForUserAdapter(Context context, ArrayList<Gift> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_in_user, viewGroup, false));
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear only after another
     * notify.
     */
    public void setData(ArrayList<Gift> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Gift gift = mList.get(position);
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon,true);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so binding never runs against it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }

}
