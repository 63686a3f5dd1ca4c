/*
 * Lists AgentPoint purchase options as item_charge22 rows, each showing a point count, a price and
 * a selected or unselected background. A tap only passes the row position to the optional handler.
 * The adapter never changes isSelected, so the caller must update the flags and then call setData
 * or a notify method to redraw.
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
import com.fenrora.quqianshou.base.AgentPoint;
import com.fenrora.quqianshou.handler.OnItemClickHandler;

import java.util.ArrayList;

public class Charge2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<AgentPoint> mList;
    private OnItemClickHandler onItemClickHandler;
    public Charge2Adapter(Context context, ArrayList<AgentPoint> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge22, parent, false));
    }

    /**
     * Replaces the held reference without copying, then rebinds every row.
     */
    public void setData(ArrayList<AgentPoint> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AgentPoint info = mList.get(position);
        MyHolder holder2 = (MyHolder) holder;
        // With a point of 10 and a price of 30, the row reads "x10点" and "30.0元"; the ".0" is
        // literal text added after the price.
        holder2.item_title.setText(String.format("x%s点", info.getPoint()));
        holder2.item_title_sub.setText(String.format("%s.0元", info.getPrice()));
        holder2.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null handler is allowed and makes taps do nothing.
                if(onItemClickHandler!=null){
                    onItemClickHandler.onItemClick(position);
                }
            }
        });

        // Both branches set a background so that a recycled holder drops the previous item's
        // selection look.
        if (info.isSelected()) {
            holder2.itemView.setBackgroundResource(R.drawable.bg_charge_s);
        } else {
            holder2.itemView.setBackgroundResource(R.drawable.bg_charge_us);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached with it.
        return mList == null ? 0 : mList.size();
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            header_image = itemView.findViewById(R.id.header_image);
            header_title = itemView.findViewById(com.push.R.id.header_title);
        }
    }

    static class BottomHolder extends RecyclerView.ViewHolder {
        private BottomHolder(View itemView) {
            super(itemView);
        }
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title_sub;
        private MyHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }
}
