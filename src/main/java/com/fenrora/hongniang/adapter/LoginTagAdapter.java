/*
 * Shows one image per list entry in the item_login_tag layout. Each image is loaded from a fixed
 * background base URL plus the entry, and ImageUtil.showImg is also passed a 4 dp value converted
 * to pixels. Unlike the background strips, this is a plain finite list: the row count equals the
 * list size, or zero when the list is null. setData accepts any List and refreshes every row.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.List;

public class LoginTagAdapter extends RecyclerView.Adapter<LoginTagAdapter.MyHolder> {

    private List<String> mList;
    private Context mContext;

    public LoginTagAdapter(Context mContext, List<String> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_tag,viewGroup,false));
    }

    public void setData(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, final int position) {
        // Dp2Px is recomputed on every bind; its pixel result depends on the screen density of
        // mContext.
        ImageUtil.showImg(mContext,"https://cdn.example/pic/bg/"+mList.get(position),myHolder.item_icon,false, FormatUtil.Dp2Px(mContext,4.0f));
    }

    @Override
    public int getItemCount() {
        return mList==null? 0:mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }
}
