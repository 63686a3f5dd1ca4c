/*
 * Lists recharge packages as selectable tiles, showing each Charge's diamond count and price and
 * giving the item flagged as selected a highlighted background. Selection is kept in the Charge
 * items. A tap only passes the position to the handler, and the highlight moves once the flags are
 * changed and the rows are bound again, for example through setData. onCreateViewHolder creates
 * one holder type for all rows.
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
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.handler.OnItemClickHandler;

import java.util.ArrayList;

public class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Charge> mList;
    private Context mContext;

    private OnItemClickHandler onItemClickHandler;

    public ChargeAdapter(Context context, ArrayList<Charge> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge, parent, false));
    }

    /**
     * Stores the given list itself, not a copy, and rebinds every row so updated selected flags
     * are redrawn.
     */
    public void setData(ArrayList<Charge> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Charge charge = mList.get(position);

        // The cast is valid because onCreateViewHolder only returns MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        // Diamond 60 and price 6 produce "x60" and "6.0元"; the ".0" is literal text, not derived
        // from the price.
        myHolder.item_title.setText(String.format("x%s", charge.getDiamond()));
        myHolder.item_title_sub.setText(String.format("%s.0元", charge.getPrice()));

        // The listener is replaced on every bind, so the tap reports this row's position; with a
        // null handler the tap is ignored.
        myHolder.itemView.setOnClickListener(v -> {
            if (onItemClickHandler != null) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // Setting a background in both branches stops recycled tiles from keeping another row's
        // selected look.
        if (charge.isSelected()) {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_charge_s);
        } else {
            myHolder.itemView.setBackgroundResource(R.drawable.bg_charge_us);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title, item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);

            header_image = itemView.findViewById(R.id.header_image);
            header_title = itemView.findViewById(R.id.header_title);
        }
    }

    static class BottomHolder extends RecyclerView.ViewHolder {
        private BottomHolder(View itemView) {
            super(itemView);
        }
    }
}
