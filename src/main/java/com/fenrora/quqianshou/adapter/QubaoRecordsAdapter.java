/*
 * Lists money records as item_qubao_record rows, each with a type icon and label, an amount in 趣宝,
 * a time and a divider. The list comes from the constructor or from setData, which swaps the
 * reference and redraws every row. Each bind hides the divider on the last row and sends row taps
 * to the OnItemClickHandler with the bound position. The handler is called without a null check,
 * so one must be given before rows can be tapped.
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

public class QubaoRecordsAdapter extends RecyclerView.Adapter<QubaoRecordsAdapter.MyHolder> {
    private ArrayList<MoneyRecordResponse.Records> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public QubaoRecordsAdapter(Context context, ArrayList<MoneyRecordResponse.Records> list,
                                  OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_qubao_record, parent, false));
        return holder;
    }

    /**
     * Keeps the passed list itself, not a copy, and notifyDataSetChanged rebinds all visible rows,
     * which also recomputes which row is last for the divider.
     */
    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        MoneyRecordResponse.Records records = mList.get(position);
        // The divider is hidden only on the last row and made visible on every other row, because
        // a recycled view that was last before may now sit mid-list; with five records only
        // position 4 hides it.
        if(position == mList.size() - 1) {
            holder.item_line.setVisibility(View.GONE);
        } else {
            holder.item_line.setVisibility(View.VISIBLE);
        }

        // The position is captured when the row is bound and stays fixed until the row is bound
        // again, so the handler receives the index used at that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // Types 1 and 98 get the up icon and type 3 gets the down icon. Any other type clears
        // the icon and label so the row does not keep the values from its previous bind.
        switch (records.getType()) {
            case 1:
                ImageUtil.showImg(mContext, R.mipmap.ic_qubao_up, holder.item_icon, false);
                holder.item_title_sub2.setText("现金充值");
                break;
            case 3:
                ImageUtil.showImg(mContext, R.mipmap.ic_qubao_down, holder.item_icon, false);
                holder.item_title_sub2.setText("兑换礼物");
                break;
            case 98:
                ImageUtil.showImg(mContext, R.mipmap.ic_qubao_up, holder.item_icon, false);
                holder.item_title_sub2.setText("现金兑换");
                break;
            default:
                holder.item_icon.setImageDrawable(null);
                holder.item_title_sub2.setText("");
                break;
        }

        // The raw amount is shown as given with a 趣宝 suffix, e.g. an amount of 50 shows 50趣宝, and
        // the time below goes through FormatUtil.formatTime.
        holder.item_title.setText(String.format("%s趣宝", records.getAmount()));
        holder.item_title_sub.setText(FormatUtil.formatTime(records.getTime()));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_money;
        TextView item_title_sub;
        TextView item_title_sub2;
        View item_line;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub =  itemView.findViewById(R.id.item_title_sub);
            item_title_sub2 = itemView.findViewById(R.id.item_title_sub2);
            item_title_money =  itemView.findViewById(R.id.item_title_money);
            item_line =  itemView.findViewById(R.id.item_line);
        }
    }
}
