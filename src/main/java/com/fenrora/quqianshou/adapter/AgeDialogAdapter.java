/*
 * Lists plain strings as text rows in a dialog, with an optional fixed height for every row set
 * from outside through setEachHeight. The height is stored once and applied to each row at bind
 * time, so it can be set before or after the data.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.quqianshou.R;

import java.util.ArrayList;

public class AgeDialogAdapter extends RecyclerView.Adapter<AgeDialogAdapter.MyHolder> {
    private ArrayList<String> mList;
    private Context mContext;
    /**
     * Row height in pixels; 0 means keep the height from the item layout.
     */
    private int mHeight;

    public AgeDialogAdapter(Context context, ArrayList<String> list) {
        this.mList = list;
        this.mContext = context;
    }

    public void setEachHeight(int height) {
        this.mHeight = height;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_age_dialog, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String data = mList.get(position);
        holder.item_title.setText(data);
        if (mHeight != 0) {
            // The cast needs item_title to sit directly in a ConstraintLayout in item_age_dialog;
            // the same params object is changed and set back so the new height takes effect. Once
            // a non-zero height has been applied, setting 0 later leaves the rows at their last
            // height, because this block is then skipped.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.item_title.getLayoutParams();
            params.height = mHeight;
            holder.item_title.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }

}
