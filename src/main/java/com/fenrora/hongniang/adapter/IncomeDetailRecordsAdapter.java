/*
 * Renders income and spending records into item_money_record rows. Each row shows a label derived
 * from the record's numeric type and related user id, a formatted time, and the amount with a
 * currency unit. handleRecordType maps the type codes to label strings and inserts the uid into
 * some of them. setData swaps the backing list and refreshes every row.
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
import com.fenrora.hongniang.response.shortResponse.IncomeDetailResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class IncomeDetailRecordsAdapter extends RecyclerView.Adapter<IncomeDetailRecordsAdapter.MyHolder> {
    /**
     * May be null; getItemCount treats null as empty.
     */
    private ArrayList<IncomeDetailResponse.IncomeDetailRecord> mList;
    private Context mContext;

    public IncomeDetailRecordsAdapter(Context context, ArrayList<IncomeDetailResponse.IncomeDetailRecord> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_record, parent, false));
    }

    public void setData(ArrayList<IncomeDetailResponse.IncomeDetailRecord> mData) {
        this.mList = mData;
        notifyDataSetChanged();

    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        IncomeDetailResponse.IncomeDetailRecord record = mList.get(position);
        // The label depends only on type and relateUid; formatting of time and amount is left to
        // FormatUtil.
        holder.item_title.setText(handleRecordType(record.getType(), record.getRelateUid()));
        holder.item_title_sub.setText(FormatUtil.formatTime(record.getTime()));
        // The amount goes to formatMoney with the unit text and a true flag, whereas
        // Invite1Adapter calls the same formatter with false.
        holder.item_title_money.setText(FormatUtil.formatMoney(record.getAmount(), "元", true));

    }


    /**
     * Maps a record type to its display label. Types 1, 3, 4, 5, 8, 10, 11, 12 and 13 embed the
     * uid inside parentheses, so a type 4 record with uid 123 yields a label containing (123).
     * Types 2, 6, 7, 9, 14 to 25 and 98 return fixed text and ignore the uid. A null uid is
     * concatenated as the text null.
     */
    private String handleRecordType(int type, String uid) {
        switch (type) {
            case 1:
                return "用户ID(" + uid + ")邀请返现";
            case 2:
                return "兑换爱心";
            case 3:
                return "用户ID(" + uid + ")房间消费";
            case 4:
                return "用户ID(" + uid + ")送礼";
            case 5:
                return "用户ID(" + uid + ")房间上麦";
            case 6:
                return "红娘提成";
            case 7:
                return "钱包提现";
            case 8:
                return "用户ID(" + uid + ")申请加好友";
            case 9:
                return "主持相亲红包";
            case 10:
                return "用户ID(" + uid + ")专属相亲";
            case 11:
                return "用户ID(" + uid + ")加群";
            case 12:
                return "邀请红娘(" + uid + ")奖励";
            case 13:
                return "用户ID(" + uid + ")邀请奖励";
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
            case 98:
                return "现金兑换爱心";

        }
        // Any type not listed, such as 0, 26 or 97, falls out of the switch and gets an empty
        // title.
        return "";
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_money;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_money = itemView.findViewById(R.id.item_title_money);
        }
    }
}
