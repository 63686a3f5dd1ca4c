/*
 * Renders avatar strings using the item_avatar4jb layout. A non-empty entry is loaded as an image,
 * with a tag view shown whose taps go to a second handler. An empty entry hides the tag and shows
 * an add icon through the loader's no-memory-cache path. Taps on the image go to the optional
 * first handler with the position captured at bind time. setData replaces the held list and
 * triggers a full rebind.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class AvatarJBAdapter extends RecyclerView.Adapter<AvatarJBAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<String> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * This handler is called directly from the tag's listener, so it must be non-null whenever any
     * entry is non-empty.
     */
    private OnItemClickHandler onItemClickHandler2;

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon_tag;
        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }

    public AvatarJBAdapter(final Context context, ArrayList<String> avatarUrls, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        mList = avatarUrls;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar4jb, parent, false));
    }

    public void setData(ArrayList<String> avatarUrls) {
        mList = avatarUrls;
        // Rebinding every row also refreshes the positions captured by the click listeners.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        String tag = mList.get(position);
        // Both branches reset the tag's visibility and the icon, because a recycled holder carries
        // over the last row's views.
        if (FormatUtil.isNotEmpty(tag)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler2.onItemClick(position);
                }
            });

            // The corner value here is 10 dp converted to pixels for the device density, passed
            // with the entry string to the image loader.
            int Dp2Px = FormatUtil.Dp2Px(mContext, 10);
            ImageUtil.showImg(mContext, tag, holder.item_icon, false, Dp2Px);
        }else{
            // INVISIBLE keeps the tag's space in the layout while it is not shown.
            holder.item_icon_tag.setVisibility(View.INVISIBLE);
            // The placeholder uses a separate loader method from the one used for real entries.
            ImageUtil.showImgWithoutMemory(mContext, R.mipmap.ic_jb_add, holder.item_icon);
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the first handler is null, taps on the image are ignored.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list.
        return mList == null ? 0 : mList.size();
    }
}
