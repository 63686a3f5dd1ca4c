/*
 * Binds a list of picker options in one of two styles, chosen once for the whole list by the
 * multiType flag. The multi style shows a check icon on selected items, and the single style
 * colours the selected item's background and text. Each tap reports the row position to the
 * handler, and the caller updates the selection flags and calls setData to redraw.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.PickerBean;
import com.fenrora.quqianshou.handler.OnItemClickHandler;

import java.util.ArrayList;

public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PickerBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Decides which layout and holder every row uses. No view type is reported per row, so all
     * rows share one style.
     */
    private boolean multiType;

    public PickerAdapter(Context mContext, boolean multiType, ArrayList<PickerBean> mlist, OnItemClickHandler onItemClickHandler) {
        this.mList = mlist;
        this.mContext = mContext;
        this.multiType = multiType;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (multiType) {
            return new MultiHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker_multi, parent, false));
        }
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_picker, parent, false));
    }

    /**
     * Keeps the given list itself as the backing data and redraws all rows. A null list shows zero
     * rows.
     */
    public void setData(ArrayList<PickerBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mHolder, int position) {
        PickerBean bean = mList.get(position);
        if (multiType) {
            MultiHolder holder = (MultiHolder) mHolder;
            // The icon is set to GONE, not INVISIBLE, when the item is unselected, so the title
            // can take the freed space.
            holder.item_title.setText(bean.getContent());
            if (bean.isSelected()) {
                holder.item_icon.setVisibility(View.VISIBLE);
            } else {
                holder.item_icon.setVisibility(View.GONE);
            }
        } else {
            MyHolder holder = (MyHolder) mHolder;
            holder.item_title.setText(bean.getContent());
            if (bean.isSelected()) {
                // Both the background and the text colour are set in each branch, so a recycled
                // row never keeps the previous item's highlight.
                holder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_F83E46));
                holder.item_title.setTextColor(Color.WHITE);
            } else {
                holder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_1a1b1c));
            }
        }

        // The listener reports the position captured at bind time, and the handler may be null, in
        // which case taps do nothing.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    static class MultiHolder extends RecyclerView.ViewHolder {

        View item_icon;
        TextView item_title;

        private MultiHolder(@NonNull View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
