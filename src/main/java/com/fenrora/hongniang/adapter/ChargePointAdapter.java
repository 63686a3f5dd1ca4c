/*
 * Binds a list of AgentPoint entries into a RecyclerView with three row kinds: a header built from
 * the first element, ordinary rows in between, and a footer at the last position. getItemViewType
 * picks the kind by position only, and onCreateViewHolder and onBindViewHolder both switch on that
 * value, so the three must agree. Ordinary rows show a point amount and a price, and report taps
 * on one sub-view to the supplied OnItemClickHandler with the row position. setData swaps the
 * backing list and redraws everything.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.base.AgentPoint;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class ChargePointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AgentPoint> mList;
    private Context mContext;

    /**
     * The three view-type values are returned by getItemViewType and switched on in both
     * onCreateViewHolder and onBindViewHolder, so their values must stay distinct.
     */
    private final int TYPE_HEADER = 0;

    private final int TYPE_NORMAL = 1;

    private final int TYPE_BOTTOM = 2;

    /**
     * May be null, in which case taps on ordinary rows are ignored.
     */
    private OnItemClickHandler onItemClickHandler;

    public ChargePointAdapter(Context mContext, ArrayList<AgentPoint> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than header or bottom falls through to the ordinary item layout.
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.header_charge_point, parent, false));
            case TYPE_BOTTOM:
                return new BottomHolder(LayoutInflater.from(mContext).inflate(R.layout.footer_charge_point, parent, false));
            default:
                return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_charge_point, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last-position check runs first, so with a single element position 0 becomes the
        // footer rather than the header; with three elements positions 0, 1 and 2 give header,
        // normal and bottom.
        int type = TYPE_NORMAL;
        if (position == mList.size() - 1) {
            type = TYPE_BOTTOM;
        } else if (position == 0) {
            type = TYPE_HEADER;
        }
        return type;
    }

    /**
     * Replaces the list reference rather than copying it, then forces a full rebind; a null list
     * is allowed and yields zero rows through getItemCount.
     */
    public void setData(ArrayList<AgentPoint> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The element is fetched for every row kind, including the footer, whose data is then not
        // displayed at all.
        AgentPoint pointItem = mList.get(position);
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                // The header shows a fixed remote image and the first element's point value as
                // plain text, with no unit or price.
                ImageUtil.showImg(mContext, "https://cdn.app.example/pic/bg/xq_charge_title.png", headerHolder.header_image);
                headerHolder.header_title.setText(String.format("%s", pointItem.getPoint()));
                break;
            case TYPE_NORMAL:
                MyHolder myHolder = (MyHolder) holder;
                // An ordinary row shows the point value with the 点 suffix and the price with a ￥
                // prefix, e.g. point 100 and price 30 give "100点" and "￥30".
                myHolder.item_title.setText(String.format("%s点", pointItem.getPoint()));
                myHolder.item_title2.setText(String.format("￥%s", pointItem.getPrice()));
                // The listener is set again on every bind because holders are recycled, so it
                // always carries the position of the row currently bound.
                myHolder.item_title_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickHandler != null) {
                            onItemClickHandler.onItemClick(position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the three text views of an ordinary row so binding does not search the layout again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        TextView item_title2;
        TextView item_title_sub;

        private MyHolder(View itemView) {
            super(itemView);
            this.item_title = itemView.findViewById(R.id.item_title);
            this.item_title2 = itemView.findViewById(R.id.item_title2);
            this.item_title_sub = itemView.findViewById(R.id.item_title_sub);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView header_image;
        TextView header_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            this.header_image = itemView.findViewById(R.id.header_image);
            this.header_title = itemView.findViewById(R.id.header_title);
        }
    }

    /**
     * The footer layout is inflated as-is; nothing in it is looked up or bound.
     */
    static class BottomHolder extends RecyclerView.ViewHolder {

        private BottomHolder(View itemView) {
            super(itemView);
        }
    }

}
