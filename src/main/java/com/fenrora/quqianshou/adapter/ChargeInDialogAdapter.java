/*
 * Lists Charge packages for a dialog as item_charge_dialog rows with the diamond count and the
 * price. The selected package is drawn with the main stroke background and back_btn_main text
 * colours, and every other row with the grey stroke background and color_gray text. A tap reports
 * the bound position to the handler, if any, and the caller changes isSelected and refreshes the
 * list.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;

import java.util.ArrayList;

public class ChargeInDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Charge> mList;
    private OnItemClickHandler onItemClickHandler;

    public ChargeInDialogAdapter(Context context, ArrayList<Charge> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_dialog, parent, false));
    }

    /**
     * Stores the caller's list reference and triggers a full rebind.
     */
    public void setData(ArrayList<Charge> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Charge info = mList.get(position);
        MyHolder holder2 = (MyHolder) holder;
        // The item_tag text is recoloured together with the title and price, but its text is never
        // set here, so it keeps whatever the layout gives it. Setting every colour in both
        // branches resets recycled holders.
        if (info.isSelected()) {
            holder2.itemView.setBackgroundResource(R.drawable.bg_stroke_main_pay);

            // Colours are read from resources on each bind instead of parsed from hex strings, so
            // the palette follows R.color.
            holder2.item_title.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
            holder2.item_tag.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
            holder2.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.back_btn_main));
        } else {
            holder2.itemView.setBackgroundResource(R.drawable.bg_stroke_gray_pay);
            holder2.item_title.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            holder2.item_tag.setTextColor(mContext.getResources().getColor(R.color.color_gray));
            holder2.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_gray));
        }
        // Only the raw diamond number is shown, with no "x" prefix; diamond 50 at price 5 reads
        // "50" and "5元".
        holder2.item_title.setText(String.format("%s", info.getDiamond()));
        holder2.item_title_sub.setText(String.format("%s元", info.getPrice()));


        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing handler makes the click a no-op.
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
        TextView item_title;
        TextView item_tag;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_tag = itemView.findViewById(R.id.item_tag);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
