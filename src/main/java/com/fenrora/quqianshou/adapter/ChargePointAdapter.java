/*
 * Lists point top-up options in a RecyclerView built from a list of AgentPoint records. The first
 * record is shown as a header, the last as a footer, and every record between them as a priced,
 * clickable row. getItemViewType picks the type from the position alone, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder casts the holder back to that type, so these
 * three must stay in step. Clicks on a row's action view are reported by adapter position to the
 * handler given at construction, and setData swaps the list and redraws everything.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.AgentPoint;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

/**
 * 充值积分
 */
public class ChargePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header and footer are entries of this list themselves, so the list holds two more records
     * than there are normal rows.
     */
    private ArrayList<AgentPoint> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    private final int TYPE_HEADER = 0; // 头布局
    private final int TYPE_NORMAL = 1; // 正常项
    /**
     * Footer type; nothing is bound to it.
     */
    private final int TYPE_BOTTOM = 2;

    public ChargePointAdapter(Context mContext, ArrayList<AgentPoint> mList,
                              OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than header or footer, including TYPE_NORMAL, falls through to the row
        // layout.
        switch (viewType) {
            case TYPE_BOTTOM:
                return new BottomHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.footer_charge_point, parent, false));
            case TYPE_HEADER:
                return new HeaderHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.header_charge_point, parent, false));
        }
        return new MyHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_charge_point, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first, so a one-element list shows only the footer and never a
        // header; with three records, positions 0, 1 and 2 map to header, normal and footer.
        if (position == mList.size() - 1)
            return TYPE_BOTTOM;
        else if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_NORMAL;
    }

    public void setData(ArrayList<AgentPoint> data) {
        this.mList = data;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fetched for every type, including the footer, whose record is read but not shown.
        AgentPoint record = mList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BOTTOM:
                break;
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                ImageUtil.showImg(mContext, Config.XQ_CHARGE_HEADER, headerHolder.header_image);
                // The header shows the point value of record 0 with no suffix, while normal rows
                // append a unit character.
                headerHolder.header_title.setText(String.format("%s", record.getPoint()));
                break;
            case TYPE_NORMAL:
                MyHolder viewHolder = (MyHolder) holder;
                viewHolder.item_title.setText(String.format("%s点", record.getPoint()));
                viewHolder.item_title2.setText(String.format("￥%s", record.getPrice()));
                viewHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickHandler != null) {
                            // position is the value captured at bind time, not read again when the
                            // click happens.
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so no binding happens until setData supplies one.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Views of one normal row; item_title_sub is the only view given a click listener.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;
        TextView item_title2;
        TextView item_title_sub;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            item_title2 = itemView.findViewById(R.id.item_title2);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);

        }

    }

    static class HeaderHolder extends RecyclerView.ViewHolder {

        ImageView header_image;
        TextView header_title;

        private HeaderHolder(@NonNull View itemView) {
            super(itemView);
            header_image = itemView.findViewById(R.id.header_image);
            header_title = itemView.findViewById(R.id.header_title);
        }

    }

    /**
     * Wraps the footer layout unchanged; it has no fields to bind.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {

        private BottomHolder(@NonNull View itemView) {
            super(itemView);
        }

    }


}
