/*
 * Shows a row of image slots where each string is a picture reference and an empty string marks
 * the add slot. For a filled slot, bind shows a corner tag and loads the picture with rounded
 * corners; for the empty slot, it hides the tag and shows an add drawable. A tap on the picture
 * reports the row position to onItemClickHandler, and a tap on the tag reports it to
 * onItemDelHandler. The caller changes the slots by passing a new list to setData.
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

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<String> mList;
    /**
     * Receives the row position when the picture is tapped; when this is null, taps on the picture
     * do nothing.
     */
    private OnItemClickHandler onItemClickHandler;
    /**
     * Receives the row position when the corner tag is tapped.
     */
    private OnItemClickHandler onItemDelHandler;

    public PublishAdapter(Context context, ArrayList<String> list,  OnItemClickHandler onItemClickHandler,OnItemClickHandler onItemDelHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemDelHandler = onItemDelHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_publish, parent, false));
    }

    public void setData(ArrayList<String> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        String item = mList.get(position);
        // A non-empty entry shows the tag and loads with corners of 12 dp, converted to pixels for
        // this device. An empty entry hides the tag and shows the add drawable instead.
        if (FormatUtil.isNotEmpty(item)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            // Entries that start with "http" are full URLs and load as they are. Other entries are
            // bare names, joined to the picture base URL with a "big_" prefix, so "a.jpg" loads as
            // .../big_a.jpg.
            if (item.startsWith("http")) {
                ImageUtil.showImg(mContext, item, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 12));
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.app.example/trend/pic/v1/big_" + item, holder.item_icon, false, FormatUtil.Dp2Px(mContext, 12));
            }
        } else {
            holder.item_icon_tag.setVisibility(View.GONE);
            ImageUtil.showImg(mContext, R.drawable.ic_publish_pub_add, holder.item_icon, false);
        }
        // Both listeners are set again on every bind, so a recycled holder reports the position it
        // was last bound to; that position is captured at bind time.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
        holder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        ImageView item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
