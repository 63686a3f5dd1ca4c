/*
 * Shows PickerBean entries as a selectable list, in one of two row styles picked by the multiType
 * flag given at construction. onCreateViewHolder and onBindViewHolder read the same flag, and
 * nothing changes it afterwards, so the cast in binding always matches the holder type that was
 * created. Selection state comes from each bean: multi rows show or hide a check view, and single
 * rows switch the title background between two colours. Taps report the bound position to an
 * optional handler, and setData swaps the list and redraws.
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
import com.fenrora.hongniang.base.PickerBean;
import com.fenrora.hongniang.handler.OnItemClickHandler;

import java.util.ArrayList;

public class PickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<PickerBean> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Decides the layout, the holder class and how selection is drawn, for every row alike.
     */
    private boolean multiType;

    public PickerAdapter(Context context, boolean multiType, ArrayList<PickerBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.multiType = multiType;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView;
        if (multiType) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picker_multi, viewGroup, false);
            return new MultiHolder(convertView);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picker, viewGroup, false);
            return new MyHolder(convertView);
        }
    }

    /**
     * Replaces the list reference and redraws every row; passing null makes the list show no rows.
     */
    public void setData(ArrayList<PickerBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // RecyclerView only binds positions below getItemCount, so mList is non-null here.
        PickerBean bean = mList.get(position);
        if (multiType) {
            MultiHolder myHolder = (MultiHolder) holder;
            myHolder.item_title.setText(bean.getContent());
            if (bean.isSelected()) {
                myHolder.item_icon.setVisibility(View.VISIBLE);
            } else {
                myHolder.item_icon.setVisibility(View.GONE);
            }
        } else {
            MyHolder myHolder = (MyHolder) holder;
            myHolder.item_title.setText(bean.getContent());
            if (bean.isSelected()) {
                myHolder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.back_item_picker_choose));
            } else {
                myHolder.item_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
            }
        }
        // The handler is optional, so taps do nothing when it is null. The position reported is
        // the one captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Single-choice row: selection is shown only by the title's background colour.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Multi-choice row: item_icon is shown for selected beans and hidden otherwise.
     */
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
