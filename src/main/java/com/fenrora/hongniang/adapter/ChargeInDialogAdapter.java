/*
 * Shows recharge packages inside a dialog, each row giving a Charge's diamond count and price. The
 * item flagged as selected gets a main-colour outline and text, and the others get gray. Taps only
 * report the position to the handler, so the styling follows the items' selected flags whenever
 * rows are bound again, for example after setData.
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
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;

import java.util.ArrayList;

public class ChargeInDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Charge> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ChargeInDialogAdapter(Context context, ArrayList<Charge> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_dialog, parent, false));
    }

    /**
     * Keeps the list itself, not a copy, and notifyDataSetChanged rebinds every row so new
     * selected flags are restyled.
     */
    public void setData(ArrayList<Charge> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Charge charge = mList.get(position);

        // The cast is valid because onCreateViewHolder only creates MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        // Each style the selected branch sets (background and all three text colours) is set again
        // in the other branch, so a recycled row never keeps a stale highlight.
        if (charge.isSelected()) {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_stroke_main_pay);

            myHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
            myHolder.item_tag.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
            myHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
        } else {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_stroke_gray_pay);

            myHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            myHolder.item_tag.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            myHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_gray));
        }
        // Unlike the other charge lists, there is no "x" prefix or ".0" suffix: diamond 60 and
        // price 6 show as "60" and "6元".
        myHolder.item_title.setText(String.format("%s", charge.getDiamond()));
        myHolder.item_title_sub.setText(String.format("%s元", charge.getPrice()));

        // Rebound on every bind so the tap reports the current position; a null handler ignores
        // taps.
        myHolder.itemView.setOnClickListener(v -> {
            if (onItemClickHandler != null) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title, item_tag, item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
