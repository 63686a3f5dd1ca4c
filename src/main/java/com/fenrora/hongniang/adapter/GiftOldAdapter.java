/*
 * Binds Gift objects into item_gift_old rows with icon, name, price and an id-based tag image, and
 * forwards taps to an OnItemClickHandler by position. Selection shows through the row background
 * rather than a separate highlight view. During an active discount window (both timestamps present
 * and start <= now <= end), the row shows the discounted price and reveals xgView with the full
 * price beside it; otherwise only the full price appears.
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
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GiftOldAdapter extends RecyclerView.Adapter<GiftOldAdapter.MyHolder> {

    private ArrayList<Gift> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public GiftOldAdapter(Context context, ArrayList<Gift> list, OnItemClickHandler handler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = handler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_old, viewGroup, false));
    }

    /**
     * Swaps in the new list reference and rebinds all rows, which is also how a selection change
     * is redrawn.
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

        // Both backgrounds are set explicitly, so a recycled holder does not keep the previous
        // gift's selection.
        if (gift.isSelected()) {
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift_selected);
        } else {
            holder.item_parent.setBackgroundResource(R.drawable.bg_gift);
        }
        // If either discount timestamp is empty there is no window, so the full price is shown and
        // xgView is hidden.
        if(!FormatUtil.isNotEmpty(gift.getDiscountEnd())
                || !FormatUtil.isNotEmpty(gift.getDiscountStart())){
            holder.xgView.setVisibility(View.GONE);

            holder.item_title_sub.setText(String.format("%s", gift.getDiamond()));
        } else {
            // Non-empty timestamps must be decimal milliseconds since the epoch; other text makes
            // Long.parseLong throw during binding.
            long endTime = Long.parseLong(gift.getDiscountEnd());
            long startTime = Long.parseLong(gift.getDiscountStart());
            // The window is inclusive: not-yet-started or already-ended discounts show the full
            // price exactly as if there were none.
            if(startTime > System.currentTimeMillis() || System.currentTimeMillis() > endTime){
                holder.xgView.setVisibility(View.GONE);
                holder.item_title_sub.setText(String.format("%s", gift.getDiamond()));
            } else {
                // Inside the window, for example with getDiamond 100 and getDiscountDiamond 80,
                // the main price shows 80 and item_title_sub2 shows x100. Each branch sets xgView
                // visibility, which keeps recycled rows consistent.
                holder.xgView.setVisibility(View.VISIBLE);
                holder.item_title_sub2.setText(String.format("x%s", gift.getDiamond()));
                holder.item_title_sub.setText(String.format("%s", gift.getDiscountDiamond()));
            }
        }
        // Tag images depend on the gift id alone, not on any discount. Ids 22, 23 and 24 share one
        // image, and every other id hides the tag.
        switch (gift.getId()) {
            case 8:
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.mark_ql, holder.item_gift_tag, false);
                break;
            case 10:
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.mark_guard, holder.item_gift_tag, false);
                break;
            case 22:
            case 23:
            case 24:
                holder.item_gift_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.ic_chris, holder.item_gift_tag, false);
                break;
            default:
                holder.item_gift_tag.setVisibility(View.GONE);
                break;
        }
        // Reports the position captured at bind time; with a null handler the tap does nothing.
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
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once per inflated row so later binds reuse them.
     */
    static class MyHolder extends RecyclerView.ViewHolder{
        View item_parent, xgView;
        ImageView item_icon, item_icon_sub, item_gift_tag;
        TextView item_title, item_title_sub, item_title_sub2;

        private MyHolder(View itemView) {
            super(itemView);
            xgView = itemView.findViewById(R.id.xgView);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_parent = itemView.findViewById(R.id.item_parent);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_icon_sub = itemView.findViewById(R.id.item_icon_sub);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_gift_tag = itemView.findViewById(R.id.item_gift_tag);
        }
    }

}
