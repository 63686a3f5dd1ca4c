/*
 * Shows money records in a RecyclerView, one row per record with a title, a formatted time, a
 * coloured amount and a two-state tag set by comparing the record time to a config time from
 * MemoryModel. The title first comes from a per-type template map in MemoryModel, with every
 * "{{uid}}" replaced by the record's related uid. When that gives nothing, a fixed switch on the
 * type code supplies the text. The list is swapped whole through setData, and a row click reports
 * its position to the handler.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.ArrayList;
import java.util.Map;

public class MoneyRecordsAdapter extends RecyclerView.Adapter<MoneyRecordsAdapter.MyHolder>{
    /**
     * May be null, in which case getItemCount reports 0; setData replaces the reference rather
     * than copying.
     */
    private ArrayList<MoneyRecordResponse.Records> mList;
    private OnItemClickHandler onItemClickHandler;
    private Context mContext;

    public MoneyRecordsAdapter(Context context, ArrayList<MoneyRecordResponse.Records> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_money_record, viewGroup, false));
    }

    /**
     * There is no diffing, so every visible row is rebound after the swap.
     */
    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        MoneyRecordResponse.Records records = mList.get(position);
        holder.item_title.setText(handleRecordType(records.getType(), records.getRelateUid()));
        holder.item_title_sub.setText(FormatUtil.formatTime(records.getTime()));
        // A zero amount takes the same colour as positive amounts.
        if(records.getAmount() >= 0) {
            holder.item_title_money.setTextColor(Color.parseColor("#FF4937"));
        } else {
            holder.item_title_money.setTextColor(Color.parseColor("#0091FF"));
        }
        holder.item_title_money.setText(FormatUtil.formatMoney(records.getAmount(), "元", true));

        // Strict comparison: a record whose time equals the config time gets the second tag.
        if (records.getTime() < MemoryModel.getInstance().getWithDrawCashConfigTime()) {
            holder.item_sub_tag.setBackgroundResource(R.drawable.bg_fff7e8_rect_2);
            holder.item_sub_tag.setText("旧");
            holder.item_sub_tag.setTextColor(Color.parseColor("#FF7D00"));
        } else {
            holder.item_sub_tag.setBackgroundResource(R.drawable.bg_e8ffea_rect_2);
            holder.item_sub_tag.setText("新");
            holder.item_sub_tag.setTextColor(Color.parseColor("#00B42A"));
        }

        // A new listener is set on each bind, so a recycled row reports the position of its latest
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    /**
     * Keys are the type as a decimal string, so type 7 looks up "7". The result is null when the
     * map is missing, the key is absent or its value is null. String.replace swaps every
     * occurrence of the placeholder. Any exception inside the try leaves str at its last assigned
     * value.
     */
    private String getMoneyStrByType(int type, String uid) {
        Map<String,String> mMoneyTypeMap = MemoryModel.getInstance().getMoneyType();
        String str = null;
        if (mMoneyTypeMap != null && mMoneyTypeMap.containsKey("" + type)) {
            try {
                str = mMoneyTypeMap.get("" + type);
                if (FormatUtil.isNotEmpty(str) && str.contains("{{uid}}")) {
                    str = str.replace("{{uid}}", uid);
                }
            } catch (Exception e) {

            }
        }
        return str;
    }

    /**
     * A non-empty template wins over the switch, and an empty one falls through to it. With no
     * template, type 3 and uid "42" give "用户ID(42)房间消费". An unlisted type such as 50 gets the
     * default text.
     */
    private String handleRecordType(int type, String uid) {
        String spStr = getMoneyStrByType(type, uid);
        if (FormatUtil.isNotEmpty(spStr)) {
            return spStr;
        }
        switch (type) {
            case 1:
                return "用户ID(" + uid + ")邀请返现";
            case 2:
                return "兑换玫瑰";
            case 3:
                return "用户ID(" + uid + ")房间消费";
            case 4:
                return "用户ID(" + uid + ")送礼";
            case 5:
                return "用户ID(" + uid + ")房间上麦";
            case 6:
                return "主播提成";
            case 7:
                return "钱包提现";
            case 8:
                return "用户ID(" + uid + ")申请加好友";
            case 9:
                return "主持聚会红包";
            case 10:
                return "用户ID(" + uid + ")专属聚会";
            case 11:
                return "用户ID(" + uid + ")加群";
            case 12:
                return "邀请主播(" + uid + ")奖励";
            case 13:
                return "用户ID(" + uid + ")邀请奖励";
            case 14:
                return "邀请排行奖励";
            case 15:
                return "主播业绩排行奖励";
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
            case 26:
                return "抓娃娃活动";
            case 27:
                return "活动";
            case 28:
                return "保证金扣除";
            case 29:
                return "保证金返还";
            case 30:
                return "追爱告白分成";
            case 31:
                return "礼炮活动";
            case 32:
                return "用户ID(" + uid + ")私聊送礼";
            case 33:
                return "活动发放";
            case 98:
                return "现金兑换玫瑰";
            case 101:
                return "提现失败退回";
            default:
                return "系统发放";
        }
    }

    @Override
    public int getItemCount() {
        // The null guard lets the adapter exist before any data is set.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four TextViews once per inflated row so binds reuse them.
     */
    static class MyHolder extends RecyclerView.ViewHolder{
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_money;
        TextView item_sub_tag;
        private MyHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            item_title_money = (TextView) itemView.findViewById(R.id.item_title_money);
            item_sub_tag = (TextView) itemView.findViewById(R.id.item_sub_tag);
        }
    }
}
