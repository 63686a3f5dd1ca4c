/*
 * Shows a list of JBBean entries as selectable tags, filling each row's text and background from
 * the bean and passing taps to an OnItemClickHandler. The selected look comes only from each
 * bean's isSelected flag, so the caller changes those flags and then calls setData or a notify
 * method to redraw. setData swaps in a new list reference and redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.JBBean;

import java.util.ArrayList;

public class JBAdapter extends RecyclerView.Adapter<JBAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<JBBean> mList;
    /**
     * Receives the adapter position of a tapped row; the handler decides what selection changes
     * follow.
     */
    private OnItemClickHandler onItemClickHandler;

    public JBAdapter(Context mContext, ArrayList<JBBean> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jb, parent, false));
    }


    /**
     * Keeps the passed list itself rather than a copy, so later changes to that list show after
     * the next notify call.
     */
    public void setData(ArrayList<JBBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        JBBean jbBean = mList.get(position);
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // look of its previous bean.
        if (jbBean.isSelected()) {
            holder.mFlAdapterJbContainer.setBackgroundResource(R.drawable.shape_f83e46_4dp);
            holder.item_title.setTextColor(Color.WHITE);
        } else {
            holder.mFlAdapterJbContainer.setBackgroundResource(R.drawable.shape_f5f5f5_4dp);
            holder.item_title.setTextColor(Color.parseColor("#5E6269"));
        }
        holder.item_title.setText(jbBean.getName());
        // The listener captures the position given to this bind, so it reports that value until
        // the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can be built before data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        FrameLayout mFlAdapterJbContainer;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
            mFlAdapterJbContainer = itemView.findViewById(R.id.fl_adapterItemJb_container);
        }
    }
}
