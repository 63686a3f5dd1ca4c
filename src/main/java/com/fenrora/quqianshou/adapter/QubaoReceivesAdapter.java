/*
 * Lists received gift records in a RecyclerView, one item_gift_qubao row per
 * MoneyRecordResponse.Records entry. The caller passes the list to the constructor or replaces it
 * through setData, which redraws every row. onBindViewHolder reads the entry at the row's position
 * and fills in the amount, the sender line, the time and the gift image. A null list shows no
 * rows.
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
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.MoneyRecordResponse;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class QubaoReceivesAdapter extends RecyclerView.Adapter<QubaoReceivesAdapter.MyHolder> {
    private ArrayList<MoneyRecordResponse.Records> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public QubaoReceivesAdapter(Context context, ArrayList<MoneyRecordResponse.Records> list,
                                OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gift_qubao, parent, false));
        return holder;
    }

    /**
     * Stores the given list reference rather than copying its entries, then notifyDataSetChanged
     * rebinds every visible row, so later changes to the passed list appear on the next bind.
     */
    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        MoneyRecordResponse.Records records = mList.get(position);

        // The shown amount is the record's amount times its gift amount, formatted by
        // FormatUtil.formatWithDot2By100 and followed by 元; for example an amount of 3 and a gift
        // amount of 500 pass 1500 to the formatter.
        holder.item_title.setText(String.format("%s元", FormatUtil.formatWithDot2By100(records.getAmount() * records.getGiftAmount())));
        // Reads as nickname, then relate uid in parentheses, then 打赏, then the gift name, e.g.
        // nick(1001)打赏 followed by the name.
        holder.tv_info1.setText(String.format("%s(%s)打赏%s", records.getNickName(), records.getRelateUid(), records.getName()));
        holder. tv_info2.setText(FormatUtil.formatTime3(records.getTime()));

        ImageUtil.showGiftImg(mContext, records.getIcon(), holder.item_icon, true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView tv_info1;
        TextView tv_info2;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            tv_info1 =  itemView.findViewById(R.id.tv_info1);
            tv_info2 =  itemView.findViewById(R.id.tv_info2);
        }
    }
}
