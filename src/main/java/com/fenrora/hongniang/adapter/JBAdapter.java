/*
 * Shows a list of JBBean entries as rows of an icon and a name, using the item_jb layout. The list
 * is held by reference and replaced through setData, which redraws every row. onBindViewHolder
 * picks the selected or unselected icon from each bean's isSelected flag and forwards row clicks
 * as positions to the OnItemClickHandler given at construction. The adapter never changes
 * selection itself, so the caller must update the bean and notify the adapter for the icon to
 * change.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.JBBean;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class JBAdapter extends RecyclerView.Adapter<JBAdapter.MyHolder> {

    /**
     * Held by reference, not copied; may be null, in which case getItemCount reports zero rows.
     */
    private ArrayList<JBBean> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public JBAdapter(Context mContext, ArrayList<JBBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jb,viewGroup,false));
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound with
     * no diffing or item animation.
     */
    public void setData(ArrayList<JBBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, final int position) {

        JBBean bean = mList.get(position);
        if (bean.isSelected()) {
            ImageUtil.showImg(mContext, R.drawable.ic_jb_s, myHolder.item_icon, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_jb_us, myHolder.item_icon, false);
        }
        myHolder.item_title.setText(bean.getName());
        // The click reports the position captured at bind time, not the bean, so the handler has
        // to look the item up in the same list it passed in.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
