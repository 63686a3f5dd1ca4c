/*
 * Shows gifts as icon-only rows in a RecyclerView, loading each gift's image through ImageUtil.
 * The list reference is held directly and replaced wholesale by setData, which redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class GiftForUserAdapter extends RecyclerView.Adapter<GiftForUserAdapter.MyHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows and no row is bound from it.
     */
    private ArrayList<Gift> mList;
    private Context mContext;

    public GiftForUserAdapter(Context mContext, ArrayList<Gift> list) {
        this.mList = list;
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gift_in_user, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    public void setData(ArrayList<Gift> list) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show only
        // after another notify.
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        Gift gift = mList.get(position);
        ImageUtil.showGiftImg(mContext, gift.getImg(),holder.item_icon,true);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);

        }
    }

}
