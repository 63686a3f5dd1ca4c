/*
 * Shows either a ranking or a reward history, choosing the layout for each row from its data. Rows
 * with both a nickname and a score use item_rank_record, and all other rows use item_record.
 * getItemViewType drives both the layout choice in onCreateViewHolder and the branch in
 * onBindViewHolder, which keeps the two in step. Rank rows show medal icons for the first three
 * positions and numbers after that; record rows show a time, a money amount and a labelled rank.
 * The list is fixed at construction, because this adapter has no setData.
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
import com.fenrora.hongniang.response.shortResponse.Record;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class RankRecordAdapter extends RecyclerView.Adapter<RankRecordAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<Record> mList;
    private int rankType;
    /**
     * View type for rows that carry both a nickname and a score; TYPE_RECORD covers every other
     * row.
     */
    private static final int TYPE_RANK = 0;
    private static final int TYPE_RECORD = 1;

    public RankRecordAdapter(Context context, ArrayList<Record> list, int rankType) {
        this.mList = list;
        this.mContext = context;
        this.rankType = rankType;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RANK)
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rank_record, parent, false));
        else
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a rank entry only when both its nickname and its score are non-empty; if either
        // one is missing, the row falls back to the record layout.
        if (FormatUtil.isNotEmpty(mList.get(position).getNickName()) && FormatUtil.isNotEmpty(mList.get(position).getScore()))
            return TYPE_RANK;
        else return TYPE_RECORD;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Record item = mList.get(position);
        // Calls getItemViewType again so that the bind branch matches the layout the holder was
        // inflated with.
        if (getItemViewType(position) != TYPE_RANK) {
            holder.item_title.setText(FormatUtil.formatTime2(item.getCreateTime()));
            holder.item_title_right.setText(FormatUtil.formatMoney(item.getAmount(), "元", false));
            // Types 1 to 4 each put one of four fixed labels in front of the rank number. Other
            // types leave the subtitle untouched, so a recycled row keeps whatever subtitle it had
            // before.
            switch (item.getType()) {
                case 1:
                    holder.item_title_sub.setText(String.format("%s第%s名", "周收入", item.getRank()));
                    break;
                case 2:
                    holder.item_title_sub.setText(String.format("%s第%s名", "周邀请", item.getRank()));
                    break;
                case 3:
                    holder.item_title_sub.setText(String.format("%s第%s名", "月收入", item.getRank()));
                    break;
                case 4:
                    holder.item_title_sub.setText(String.format("%s第%s名", "月邀请", item.getRank()));
                    break;
            }
        } else {
            // Medals follow the list position, not any field of the item, so the list must already
            // be in rank order. From position 3 on, the icon is hidden and the text shows position
            // + 1, so position 3 reads "4".
            switch (position) {
                case 0:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.icon_rank1);
                    break;
                case 1:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.icon_rank2);
                    break;
                case 2:
                    holder.item_icon.setVisibility(View.VISIBLE);
                    holder.item_title.setText("");
                    holder.item_icon.setImageResource(R.mipmap.icon_rank3);
                    break;
                default:
                    holder.item_icon.setVisibility(View.GONE);
                    holder.item_title.setText(String.format("%s", position + 1));
                    break;
            }
            // Rank rows put the uid in the subtitle and the nickname in the right-hand column.
            holder.item_title_sub.setText(item.getUid());
            holder.item_title_right.setText(item.getNickName());
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * One holder type serves both layouts; each field holds whatever view with the matching ID the
     * inflated layout contains.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_right = itemView.findViewById(R.id.item_title_right);

        }
    }
}
