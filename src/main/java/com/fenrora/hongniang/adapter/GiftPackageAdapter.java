/*
 * Binds Gift objects into item_gift_package rows showing icon, name and full price, and forwards
 * taps to an OnItemClickHandler by position. Selection shows only through the row background.
 * Discount fields and id-based tags are not consulted, and the tag view is hidden on every bind.
 * setData replaces the list and rebinds every row, so a new selection appears once it is called.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftPackageAdapter extends RecyclerView.Adapter<GiftPackageAdapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public GiftPackageAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler handler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_package, viewGroup, false));
    }

    /**
     * Stores the caller's list reference rather than a copy and redraws all rows.
     */
    public void setData(ArrayList<Gift> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        Gift gift = mList.get(position);
        ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), holder.item_icon,true);
        holder.item_title.setText(gift.getName());

        // Both branches set a background so recycled rows never carry over another gift's selected
        // look.
        if (gift.isSelected()) {
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift_selected);
        } else {
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift);
        }
        // Always the full price; for example, getDiamond 52 shows 52.
        holder.item_title_sub.setText(String.format("%s", gift.getDiamond()));
        holder.item_gift_tag.setVisibility(View.GONE);
        // The captured position is the one from this bind; with a null handler the tap does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached for it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views once per inflated layout so binding does not repeat the
     * lookups.
     */
    static class MyHolder extends RecyclerView.ViewHolder{
        View item_parent;
        ImageView item_icon, item_icon_sub, item_gift_tag;
        TextView item_title, item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_parent = itemView.findViewById(R.id.item_parent);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);
        }
    }

}
