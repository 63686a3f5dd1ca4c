/*
 * Shows a read-only list of Gift objects. Each row is the gift's icon, loaded from a fixed base
 * URL plus its image name, and a count label made of x followed by getDiamond. There is no click
 * handling; setData swaps the list and redraws all rows.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftForUser2Adapter extends RecyclerView.Adapter<GiftForUser2Adapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;

    public GiftForUser2Adapter(Context context, ArrayList<Gift> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_in_user, viewGroup, false));
    }

    /**
     * Stores the caller's list itself rather than a copy, so later edits to it appear only after
     * another notify.
     */
    public void setData(ArrayList<Gift> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Gift gift = mList.get(position);
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon,true);
        // With getDiamond of 3 the label reads x3; %s prints the value in its own string form.
        holder.item_title.setText(String.format("x%s", gift.getDiamond()));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is never called for it.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder{
        ImageView item_icon;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
