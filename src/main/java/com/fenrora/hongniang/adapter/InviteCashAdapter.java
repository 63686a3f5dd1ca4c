/*
 * Lists cash entries from BrowseBean items in item_d_i_cash rows, each showing a formatted
 * creation time and the amount prefixed with "+ ". The list comes from the constructor or from
 * setData, which also redraws every row. No click handling is attached to the rows.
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
import com.fenrora.hongniang.response.shortResponse.BrowseBean;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class InviteCashAdapter extends RecyclerView.Adapter<InviteCashAdapter.MyHolder> {
    private ArrayList<BrowseBean> mList;
    private Context mContext;

    public InviteCashAdapter(Context context, ArrayList<BrowseBean> list) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_d_i_cash, viewGroup, false));
    }

    /**
     * Stores the given reference as is and rebinds all visible rows; null gives an empty list.
     */
    public void setData(ArrayList<BrowseBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {

        BrowseBean browseBean = mList.get(position);

        myHolder.item_time.setText(FormatUtil.formatTime5(browseBean.getCreateTime()));

        // The amount goes through FormatUtil.formatMoney with an empty second argument and false,
        // and then "+ " is put in front. For example, a formatted result of 5.00 is shown as "+
        // 5.00".
        myHolder.item_money.setText(String.format("+ %s", FormatUtil.formatMoney(browseBean.getMoney(), "", false)));
    }

    @Override
    public int getItemCount() {
        // Only null needs checking, since an empty list already has size 0.
        return mList == null ? 0 : mList.size();
    }

    static
    class MyHolder extends RecyclerView.ViewHolder {

        TextView item_time;
        TextView item_money;

        private MyHolder(View view) {
            super(view);

            item_time = (TextView) view.findViewById(R.id.item_time);
            item_money = (TextView) view.findViewById(R.id.item_money);
        }
    }
}
