/*
 * Renders a history of draw results, one row per DTResponse, with the record time in the first
 * text and a reward description built from its reward id and amount in the second. Gift rewards
 * (id 3) are named by matching the record's gift id against the gift list given at construction,
 * and the other listed ids use fixed labels. The third text is hidden on every bind but still
 * carries a click listener that reports the row position to the handler.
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
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.DTResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class CJJLAdapter extends RecyclerView.Adapter<CJJLAdapter.MyHolder> {
    private ArrayList<DTResponse> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Gift catalogue used only to turn a gift id into a display name for reward id 3; it may be
     * null.
     */
    private ArrayList<Gift> mGiftList;

    public CJJLAdapter(Context context, ArrayList<DTResponse> list, ArrayList<Gift> giftList, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.mGiftList = giftList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_cjjl, parent, false));
    }

    /**
     * Stores the list itself rather than a copy and rebinds every row.
     */
    public void setData(ArrayList<DTResponse> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        DTResponse record = mList.get(position);

        // The record time goes through FormatUtil.formatTime before display.
        holder.item_title.setText(FormatUtil.formatTime(record.getTime()));

        // Set on every bind, so the third text stays hidden for all rows, including recycled ones.
        holder.item_title3.setVisibility(View.INVISIBLE);

        // Reward ids other than 1, 2, 3, 7 and 8 have no case, so the second text keeps whatever
        // it last showed. Example: id 2 with amount 5 gives the cash red-packet label with 5 and
        // the yuan sign.
        switch (record.getRewardId()) {
            case 1:
                holder.item_title2.setText(String.format("玫瑰x%s", record.getRewardAmount()));
                break;
            case 2:
                holder.item_title2.setText(String.format("现金红包%s元", record.getRewardAmount()));
                break;
            case 3:
                // With a gift list, only the first gift whose id equals the record's gift id
                // writes the text; if none matches, the text is left as it was. With no list the
                // label falls back to a generic gift name plus the amount.
                if (mGiftList != null) {
                    for (Gift gift : mGiftList) {
                        if (gift.getId() == record.getGiftId()) {
                            holder.item_title2.setText(String.format("平台礼物“%s”x%s", gift.getName(), record.getRewardAmount()));
                            // Leaves only the for loop; the outer switch still reaches its own
                            // break below.
                            break;
                        }
                    }
                } else {
                    holder.item_title2.setText(String.format("平台礼物x%s", record.getRewardAmount()));
                }
                break;
            case 7:
                holder.item_title2.setText(String.format("iPhone11碎片x%s", record.getRewardAmount()));
                break;
            case 8:
                holder.item_title2.setText(String.format("iPhone11 x%s", record.getRewardAmount()));
                break;
        }

        // Reports the bound position; the view it is attached to was made invisible above.
        holder.item_title3.setOnClickListener(v -> {
            onItemClickHandler.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title, item_title2, item_title3;

        private MyHolder(View itemView) {
            super(itemView);

            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title3 = itemView.findViewById(R.id.item_title3);
        }
    }
}
