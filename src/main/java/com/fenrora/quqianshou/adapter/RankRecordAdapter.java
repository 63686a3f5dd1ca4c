/*
 * Shows one list that mixes leaderboard rows and past ranking records, choosing the layout for
 * each row. getItemViewType treats a Record with both a nickname and a score as a rank row and any
 * other as a record row. onCreateViewHolder inflates item_rank_record or item_record for that
 * type, and onBindViewHolder asks getItemViewType again so that layout and content stay matched.
 * Both layouts share MyHolder, so every id a branch writes to must exist in its layout.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.Record;

import java.util.ArrayList;

public class RankRecordAdapter extends RecyclerView.Adapter<RankRecordAdapter.MyHolder> {
    private static final int TYPE_RANK = 0;
    private static final int TYPE_RECORD = 1;

    private ArrayList<Record> mList;
    private Context mContext;

    private int rankType;

    public RankRecordAdapter(Context context, ArrayList<Record> list, int rankType) {
        mList = list;
        mContext = context;

        this.rankType = rankType;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder;

        // viewType is the value that getItemViewType returned, so only TYPE_RANK gets the rank
        // layout and every other value gets the record layout.
        if(viewType == TYPE_RANK) {
            holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rank_record, parent, false));
        } else {
            holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record, parent, false));
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Both fields must be non-empty for a rank row; a record with a nickname but an empty
        // score falls to TYPE_RECORD.
        if(FormatUtil.isNotEmpty(mList.get(position).getNickName()) && FormatUtil.isNotEmpty(mList.get(position).getScore())) {
            return TYPE_RANK;
        } else {
            return TYPE_RECORD;
        }
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Record record = mList.get(position);

        if(getItemViewType(position) == TYPE_RANK) {     //排行
            // The place shown comes from the row's position, not from a field of the record, so
            // the list order sets each row's rank. Positions 0 to 2 show a medal icon with an
            // empty title; from position 3 on the icon is hidden and the title shows position + 1,
            // so position 3 shows 4. Each case sets both icon and title so a recycled row drops
            // the previous row's state.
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

            // In rank rows the sub line shows the uid and the right-hand text shows the nickname.
            holder.item_title_sub.setText(record.getUid());
            holder.item_title_right.setText(record.getNickName());
        } else {    //记录
            // Record rows show the create time as the title and the amount, formatted with 元, on
            // the right.
            holder.item_title.setText(FormatUtil.formatTime2(record.getCreateTime()));
            holder.item_title_right.setText(FormatUtil.formatMoney(record.getAmount(), "元", false));

            // Types 1 to 4 choose the label placed before 第N名; with rank 2, type 1 shows 周收入第2名.
            // Other types set no sub text in this branch.
            switch (record.getType()) {
                case 1:     //周收入
                    holder.item_title_sub.setText(String.format("%s第%s名", "周收入", record.getRank()));
                    break;
                case 2:     //周邀请
                    holder.item_title_sub.setText(String.format("%s第%s名", "周邀请", record.getRank()));
                    break;
                case 3:     //月收入
                    holder.item_title_sub.setText(String.format("%s第%s名", "月收入", record.getRank()));
                    break;
                case 4:     //月邀请
                    holder.item_title_sub.setText(String.format("%s第%s名", "月邀请", record.getRank()));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_right;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub =  itemView.findViewById(R.id.item_title_sub);
            item_title_right =  itemView.findViewById(R.id.item_title_right);
        }
    }
}
