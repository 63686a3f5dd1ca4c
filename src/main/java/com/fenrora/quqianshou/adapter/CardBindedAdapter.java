/*
 * Shows the user's bound bank cards as item_card_binded rows, one per BankInfo in the held list.
 * Each bind writes the bank name and a masked card number, picks a card background by exact bank
 * name, and sends a row tap to the handler with that row's position. The caller owns the list,
 * because setData stores the reference it is given and then redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.BankInfo;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class CardBindedAdapter extends RecyclerView.Adapter<CardBindedAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<BankInfo> mList;
    private OnItemClickHandler onItemClickHandler;

    public CardBindedAdapter(Context context, ArrayList<BankInfo> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_binded, parent, false));
    }

    /**
     * Stores the given list reference without copying it, and notifyDataSetChanged rebinds all
     * rows; a null list shows as empty because getItemCount maps null to zero.
     */
    public void setData(ArrayList<BankInfo> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final BankInfo info = mList.get(position);
        holder.item_title.setText(info.getBankName());
        // Only the first and last four characters stay visible, so cardNo must be non-null and at
        // least four long or substring throws; "6222020012345678" becomes "6222 **** **** 5678",
        // with the tail cut from index 16 - 4 = 12.
        String cardNo = info.getCardNo();
        holder.item_title_sub.setText(String.format("%s **** **** %s", cardNo.substring(0, 4), cardNo.substring((cardNo.length() - 4))));
        // The handler is called without a null check, so the constructor must receive one before
        // any row is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        // A String switch needs getBankName to be non-null. Exact matches choose one of three
        // backgrounds and any other name falls to bg_yhk_4, so every bind resets the image left by
        // a recycled holder.
        switch (info.getBankName()) {
            case "中国邮政储蓄银行":
            case "中国农业银行":
                ImageUtil.showImg(mContext, R.mipmap.bg_yhk_3, holder.item_icon, false);
                break;
            case "中国交通银行":
            case "浦东发展银行":
            case "中国建设银行":
                ImageUtil.showImg(mContext, R.mipmap.bg_yhk_2, holder.item_icon, false);
                break;
            case "招商银行":
            case "广发银行":
            case "中信银行":
            case "中国工商银行":
            case "中国银行":
                ImageUtil.showImg(mContext, R.mipmap.bg_yhk_1, holder.item_icon, false);
                break;
            default:
                ImageUtil.showImg(mContext, R.mipmap.bg_yhk_4, holder.item_icon, false);
                break;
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

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
