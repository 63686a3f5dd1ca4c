/*
 * Shows Charge packages in a dialog with the item_charge_gold_dialog layout, but displays each
 * package's diamond count beside a fixed rose image. The selected row gets the bg_cz_s background
 * and red text, and the rest get bg_cz_us with dark and grey text. Clicks pass only the position
 * to the optional handler, and the caller updates isSelected before redrawing.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ChargeInDialog3Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Charge> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChargeInDialog3Adapter(Context context, ArrayList<Charge> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_gold_dialog, parent, false));
    }

    /**
     * Uses the supplied list reference directly and redraws all rows.
     */
    public void setData(ArrayList<Charge> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Charge info = mList.get(position);
        MyHolder holder2 = (MyHolder) holder;
        // Each branch sets the background and both text colours, which clears any highlight left
        // on a recycled holder.
        if (info.isSelected()) {
            holder2.itemView.setBackgroundResource(R.drawable.bg_cz_s);

            holder2.item_title.setTextColor(Color.parseColor("#F83E46"));
            holder2.item_title_sub.setTextColor(Color.parseColor("#F83E46"));
        } else {
            holder2.itemView.setBackgroundResource(R.drawable.bg_cz_us);
            holder2.item_title.setTextColor(Color.parseColor("#333333"));
            holder2.item_title_sub.setTextColor(Color.parseColor("#999999"));
        }
        // The rose image is reloaded on every bind, whatever the item.
        ImageUtil.showImg(mContext, R.mipmap.ic_rose_big, holder2.item_icon, false);
        // Diamond 20 at price 2 renders as "x20" and "2元", with no decimal suffix.
        holder2.item_title.setText(String.format("x%s", info.getDiamond()));
        holder2.item_title_sub.setText(String.format("%s元", info.getPrice()));


        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on tap when the handler is null.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });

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
