/*
 * Lists sent gift records in item_gift_qubao rows, using the same layout and holder fields as the
 * received list. Data comes from the constructor or from setData, which swaps the list reference
 * and redraws every row. Each bind fills in the amount in 趣宝, a line naming the receiver and gift,
 * the time and the gift image. A null list shows no rows.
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

public class QubaoSendAdapter extends RecyclerView.Adapter<QubaoSendAdapter.MyHolder> {
    private ArrayList<MoneyRecordResponse.Records> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public QubaoSendAdapter(Context context, ArrayList<MoneyRecordResponse.Records> list,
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
     * The passed list is kept by reference and notifyDataSetChanged rebinds all visible rows.
     */
    public void setData(ArrayList<MoneyRecordResponse.Records> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        MoneyRecordResponse.Records records = mList.get(position);

        // Unlike the received list, the raw amount is shown with a 趣宝 suffix and is not multiplied
        // by a gift amount; an amount of 20 shows 20趣宝.
        holder.item_title.setText(String.format("%s趣宝", records.getAmount()));
        // The 打赏 word comes first here, followed by nickname, relate uid in parentheses and gift
        // name, e.g. 打赏nick(1001) then the name.
        holder.tv_info1.setText(String.format("打赏%s(%s)%s", records.getNickName(), records.getRelateUid(), records.getName()));
        holder. tv_info2.setText(FormatUtil.formatTime3(records.getTime()));

        ImageUtil.showGiftImg(mContext, records.getIcon(), holder.item_icon, true);
    }

    @Override
    public int getItemCount() {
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
