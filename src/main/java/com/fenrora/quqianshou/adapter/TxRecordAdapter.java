/*
 * Shows money records in item_tx_record rows: time, amount, service fee, a status icon and a title
 * chosen from the record's type code. setData swaps the list and rebinds everything, and
 * getItemCount treats a null list as empty.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;

import java.util.ArrayList;

//所有收支记录的列表
public class TxRecordAdapter extends RecyclerView.Adapter<TxRecordAdapter.MyHolder> {
    private Context mContext;

    private ArrayList<MoneyRecordResponse.Records> mList;
    private OnItemClickHandler onItemClickHandler;

    public TxRecordAdapter(Context mContext, ArrayList<MoneyRecordResponse.Records> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tx_record, parent, false));
    }

    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TxRecordAdapter.MyHolder holder, int position) {
        MoneyRecordResponse.Records record = mList.get(position);
        // The last row hides its divider and every other row shows it; both branches are needed
        // because rows are recycled.
        if (position == mList.size() - 1) {
            holder.item_line.setVisibility(View.GONE);
        } else {
            holder.item_line.setVisibility(View.VISIBLE);
        }
        // The time and both money amounts pass through FormatUtil helpers, and the fee text is
        // prefixed with the 服务费 label.
        holder.item_title_sub.setText(FormatUtil.formatTime3(record.getTime()));
        holder.tv_info1.setText(FormatUtil.formatMoney(record.getAmount(), null, true));
        holder.tv_info2.setText(String.format("服务费：%s", FormatUtil.formatMoney(record.getFee(), null, false)));
        // billStatus 2 hides the icon and any other status shows it.
        if (record.getBillStatus() == 2) {
            holder.item_icon.setVisibility(View.GONE);
        } else {
            holder.item_icon.setVisibility(View.VISIBLE);
        }

        //类型type 1-提现到微信 2-提现到银行卡 98-现金兑换趣宝 100-后台增加 99-系统补偿
        switch (record.getType()) {
            // A type outside these five codes sets no title, so the row keeps whatever text the
            // view already held.
            case 98:
                holder.item_title.setText("现金兑换趣宝");
                break;
            case 99:
                holder.item_title.setText("系统补偿");
                break;
            case 100:
                holder.item_title.setText("后台增加");
                break;
            case 1:
                holder.item_title.setText("提现到微信");
                break;
            case 2:
                holder.item_title.setText("提现到银行卡");
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title, tv_info1, tv_info2, item_title_sub;
        View item_icon, item_line;

        private MyHolder(@NonNull View v) {
            super(v);
            item_title = v.findViewById(R.id.item_title);
            item_title_sub = v.findViewById(R.id.item_title_sub);
            tv_info1 = v.findViewById(R.id.tv_info1);
            tv_info2 = v.findViewById(R.id.tv_info2);
            item_line = v.findViewById(R.id.item_line);
            item_icon = v.findViewById(R.id.item_icon);
        }
    }
}
