/*
 * Shows a list of Charge records as tappable rows, each giving a diamond amount with "颗" and a
 * price with "￥". onCreateViewHolder picks a layout and holder from the view type, and
 * onBindViewHolder fills the matching holder from the record at the row position. A tap on a
 * normal row hands its position to the click handler, which the caller uses to find the chosen
 * Charge. setData swaps the list and redraws.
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
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 类说明: 充值
 */

public class ExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private ArrayList<Charge> mList;
    private OnItemClickHandler onItemClickHandler;

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder and onBindViewHolder
     * switch on.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_NORMAL = 1;
    private final int TYPE_BOTTOM = 2;


    public ExchangeAdapter(Context context, ArrayList<Charge> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than header or bottom falls to the default branch and gets the normal
        // row.
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.header_charge, parent, false));
            case TYPE_BOTTOM:
                return new BottomHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_charge, parent, false));
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge2, parent, false));
        }
    }

    public void setData(ArrayList<Charge> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The record is read before the switch, so the position must be a valid list index for
        // every view type.
        final Charge charge = mList.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                ImageUtil.showImg(mContext, "https://cdn.example/pic/bg/xq_charge_title.png", headerHolder.header_image);
                headerHolder.header_title.setText(String.format("%s", charge.getDiamond()));
                break;
            case TYPE_NORMAL:
                MyHolder myHolder = (MyHolder) holder;
                // Example: diamond 60 and price 6 give "60颗" and "￥6".
                myHolder.item_title.setText(String.format("%s颗", charge.getDiamond()));
                myHolder.item_title_sub.setText(String.format("￥%s", charge.getPrice()));

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null handler, taps are ignored.
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });

                break;
            default:
                break;

        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_NORMAL for every position, so every row is built with item_charge2 and
        // bound as MyHolder.
        return TYPE_NORMAL;
    }


    static class MyHolder extends RecyclerView.ViewHolder {

        //内容
        TextView item_title, item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }


    static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView header_title;
        ImageView header_image;

        private HeaderHolder(View view) {
            super(view);
            header_image = view.findViewById(R.id.header_image);
            header_title = view.findViewById(R.id.header_title);
        }
    }

    /**
     * Has no child views, so binding for this type sets nothing.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {

        private BottomHolder(View view) {
            super(view);
        }
    }


}
