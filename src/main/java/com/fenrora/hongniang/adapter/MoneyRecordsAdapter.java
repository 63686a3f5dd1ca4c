/*
 * Shows wallet transaction records as rows of label, formatted time and signed amount from the
 * item_money_record layout. onBindViewHolder builds the label with handleRecordType from the
 * record's numeric type and related user id, then colours the amount by its sign. Row taps go to
 * the handler given at construction. setData swaps the list wholesale and redraws.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MoneyRecordResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class MoneyRecordsAdapter extends RecyclerView.Adapter<MoneyRecordsAdapter.MyHolder> {

    private ArrayList<MoneyRecordResponse.Records> mList;
    private Context mContext;

    /**
     * Receives the adapter position of a tapped row.
     */
    private OnItemClickHandler onItemClickHandler;

    public MoneyRecordsAdapter(Context context, ArrayList<MoneyRecordResponse.Records> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_record, viewGroup, false));
    }

    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MoneyRecordResponse.Records record = mList.get(position);
        holder.item_title.setText(handleRecordType(record.getType(), record.getRelateUid()));
        holder.item_title_sub.setText(FormatUtil.formatTime(record.getTime()));
        // Zero counts with the positives: amounts of 0 and above take the first colour and
        // negatives the second. Both branches set a colour, so a recycled row never keeps the old
        // one.
        if (record.getAmount() >= 0) {
            holder.item_title_money.setTextColor(Color.parseColor("#FF4937"));
        } else {
            holder.item_title_money.setTextColor(Color.parseColor("#0091FF"));
        }
        // The third argument to formatMoney is true here, while the ranking list passes false for
        // the same yuan formatting.
        holder.item_title_money.setText(FormatUtil.formatMoney(record.getAmount(), "元", true));
        // A new listener per bind reports the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    /**
     * Maps type codes 1 to 25 and 98 to fixed Chinese labels. Codes 1, 3, 4, 5, 8, 10, 11, 12 and
     * 13 embed the id in parentheses; for example, type 4 with id "123" yields a label reading
     * user ID(123) plus a gift suffix. The other codes ignore the id. Any unlisted code, such as
     * 26 or 99, returns an empty string, which leaves the title blank.
     */
    private String handleRecordType(int type, String id) {
        switch (type) {
            case 1:
                return "用户ID(" + id + ")邀请返现";
            case 2:
                return "兑换玫瑰";
            case 3:
                return "用户ID(" + id + ")房间消费";
            case 4:
                return "用户ID(" + id + ")送礼";
            case 5:
                return "用户ID(" + id + ")房间上麦";
            case 6:
                return "红娘提成";
            case 7:
                return "钱包提现";
            case 8:
                return "用户ID(" + id + ")申请加好友";
            case 9:
                return "主持相亲红包";
            case 10:
                return "用户ID(" + id + ")专属相亲";
            case 11:
                return "用户ID(" + id + ")加群";
            case 12:
                // Unlike the user-ID cases, code 12 wraps the id inside a matchmaker-invite label.
                return "邀请红娘(" + id + ")奖励";
            case 13:
                return "用户ID(" + id + ")邀请奖励";
            case 14:
                return "红娘业绩排行奖励";
            case 15:
                return "邀请排行奖励";
            case 16:
                return "VIP会员返现奖励";
            case 17:
                return "砸金蛋活动";
            case 18:
                return "红包雨活动";
            case 19:
                return "集财神卡活动";
            case 20:
                return "情人节活动";
            case 21:
                return "邀请有礼活动";
            case 22:
                return "天天领现金";
            case 23:
                return "幸运大转盘";
            case 24:
                return "直推分成";
            case 25:
                return "团队分成";
            // The only code outside the 1 to 25 range.
            case 98:
                return "现金兑换玫瑰";
            default:
                return "";
        }
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title, item_title_sub, item_title_money;

        private MyHolder(View view) {
            super(view);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);
            item_title_money = (TextView) view.findViewById(R.id.item_title_money);
        }
    }
}
