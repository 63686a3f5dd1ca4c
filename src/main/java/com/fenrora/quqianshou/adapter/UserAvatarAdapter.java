/*
 * Shows a strip of avatar images for a list of chat messages in item_user_avatar rows. A tap
 * reports the row's current adapter position to an optional handler.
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
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class UserAvatarAdapter extends RecyclerView.Adapter<UserAvatarAdapter.MyHolder> {
    private Context mContext;
    /**
     * Held by reference; setData replaces it and rebinds every row.
     */
    private List<ChatMessage> mList;

    private OnItemClickHandler onItemClickHandler;

    public UserAvatarAdapter(Context mContext, List<ChatMessage> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_avatar, parent, false));
    }

    public void setData(List<ChatMessage> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull UserAvatarAdapter.MyHolder holder, int position) {
        ChatMessage bean = mList.get(position);

        // A value starting with "http" is used directly and anything else is appended to
        // Config.CND_AVATAR. An empty avatar uses the girl default for gender 2 and the boy
        // default for any other value.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler may be null. The position is read at click time through
                // getBindingAdapterPosition, so it follows moves since the bind; it can be
                // RecyclerView.NO_POSITION (-1) while a removal is pending, and the handler must
                // allow for that.
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;

        private MyHolder(@NonNull View v) {
            super(v);
            item_icon = v.findViewById(R.id.item_icon);
        }
    }
}
