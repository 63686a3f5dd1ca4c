/*
 * Shows a list of image strings as avatar cells. A non-empty entry is loaded as an image and shows
 * a tag view over it. An empty entry shows a fixed placeholder icon and hides the tag. The list is
 * held by reference and swapped through setData, which rebinds every row. Taps on the image go to
 * the first handler and taps on the tag go to the second. Both handlers receive the adapter
 * position captured when the row was bound.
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

public class Avatar2Adapter extends RecyclerView.Adapter<Avatar2Adapter.MyHolder> {
    private Context mContext;
    private ArrayList<String> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * This handler is invoked directly with no null check, so it must be set whenever the list can
     * hold a non-empty entry.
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

    public Avatar2Adapter(final Context context, ArrayList<String> avatarUrls, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        mList = avatarUrls;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar_jb, parent, false));
    }

    public void setData(ArrayList<String> avatarUrls) {
        mList = avatarUrls;
        // A full refresh is used because the new list may differ from the old one in both size and
        // content. Rebinding also replaces the positions captured by earlier click listeners.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        String tag = mList.get(position);
        // Each branch sets the tag's visibility and the image, because holders are recycled and
        // would otherwise keep the previous row's state.
        if (FormatUtil.isNotEmpty(tag)) {
            holder.item_icon_tag.setVisibility(View.VISIBLE);
            holder.item_icon_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickHandler2.onItemClick(position);
                }
            });

            // Converts 8 dp to pixels for the current screen density and passes that value to the
            // image loader, with the entry string as the image source.
            int Dp2Px = FormatUtil.Dp2Px(mContext, 8);
            ImageUtil.showImg(mContext, tag, holder.item_icon, false, Dp2Px);
        }else{
            // INVISIBLE rather than GONE keeps the tag's layout space. The click listener from an
            // earlier bind remains on a view that is not shown.
            holder.item_icon_tag.setVisibility(View.INVISIBLE);
            ImageUtil.showImg(mContext, R.mipmap.ic_jb_new_a, holder.item_icon, false);
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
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
        // A null list counts as empty, so onBindViewHolder is never reached while the list is
        // null.
        return mList == null ? 0 : mList.size();
    }
}
