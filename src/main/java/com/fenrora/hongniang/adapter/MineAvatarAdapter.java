/*
 * Feeds a RecyclerView of avatar thumbnails from a list of strings, one item_avatar_mine cell per
 * entry. The caller passes the first list and a click handler. setData swaps the whole list and
 * redraws every cell. onBindViewHolder turns each string into an image and forwards taps as the
 * cell position.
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
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class MineAvatarAdapter extends RecyclerView.Adapter<MineAvatarAdapter.MyHolder> {

    /**
     * Held by reference, not copied; getItemCount treats null as zero items.
     */
    private ArrayList<String> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public MineAvatarAdapter(Context context, ArrayList<String> list, OnItemClickHandler onItemClickHandler) {
        mList = list;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_mine, viewGroup, false));
    }

    public void setData(ArrayList<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // A non-empty entry is either an address starting with http, used as-is, or a bare file
        // name joined to a fixed avatar base path with a mid_ prefix. An empty entry draws the
        // add-avatar drawable instead, so empty slots show the add icon.
        String avatar = mList.get(position);
        if (FormatUtil.isNotEmpty(avatar)) {
            if(avatar.startsWith("http")){
                // Both remote branches pass 8 dp converted to pixels for the current screen
                // density.
                ImageUtil.showImg(mContext, avatar, holder.item_icon, false,FormatUtil.Dp2Px(mContext,8));
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + avatar, holder.item_icon, false,FormatUtil.Dp2Px(mContext,8));
            }
        } else {
            //图片类型不一样
            ImageUtil.showImg(mContext, R.drawable.ic_mine_avatar_add, holder.item_icon,false);
        }
        //设置事件区域
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener is attached on each bind because holders are recycled. It reports
                // the position captured at bind time, and taps are ignored when no handler was
                // supplied.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
        }
    }
}
