/*
 * Binds a list of avatar strings to image cells. A string starting with "http" is loaded as given,
 * any other non-empty string is appended to the Config.CND_AVATAR_MID prefix, and an empty entry
 * shows an add icon. Every cell forwards taps on its image to one optional handler, passing its
 * bind-time position. setData swaps the list and redraws all rows.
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
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.MyHolder> {
    private Context mContext;
    private ArrayList<String> mList;
    private OnItemClickHandler onItemClickHandler;

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
        }
    }

    public AvatarAdapter(final Context context, ArrayList<String> avatarUrls, OnItemClickHandler onItemClickHandler) {
        mList = avatarUrls;
        mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_avatar, parent, false));
    }

    public void setData(ArrayList<String> avatarUrls) {
        mList = avatarUrls;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Despite its name, this holds the row's list entry, not an Android Context.
        String context = mList.get(position);
        if (FormatUtil.isNotEmpty(context)) {
            if (context.startsWith("http")) {
                ImageUtil.showImg(mContext, context, holder.item_icon, false);
            } else {
                int Dp2Px = FormatUtil.Dp2Px(mContext, 4);
                // For example, the entry "a/b.jpg" loads Config.CND_AVATAR_MID + "a/b.jpg"
                // together with 4 dp converted to pixels. Full URLs in the branch above get no
                // such value.
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + context, holder.item_icon, false, Dp2Px);
            }
        } else {
            int Dp2Px = FormatUtil.Dp2Px(mContext, 4);
            // Empty entries show the add icon, loaded with the same 4 dp pixel value.
            ImageUtil.showImg(mContext, R.mipmap.ic_mine_add, holder.item_icon, false, Dp2Px);
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is optional; when it is null, taps on the image do nothing.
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
}
