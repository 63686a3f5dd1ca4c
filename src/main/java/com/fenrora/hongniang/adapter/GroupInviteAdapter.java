/*
 * Binds users into invite rows showing an avatar, a shortened nickname, an optional declaration,
 * age and location, and an action button. The list is held by reference, and setData swaps it and
 * rebinds all rows. Each row hands its position to one of two optional handlers: the left one for
 * avatar taps and the right one for the action button. The button background depends on whether
 * the user has already applied.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<User> mList;
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;

    public GroupInviteAdapter(Context mContext, ArrayList<User> mList, OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_invite, parent, false));
    }

    /**
     * Accepts null; getItemCount then reports zero rows, so onBindViewHolder is never called on a
     * null list.
     */
    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, final int position) {
        User user = mList.get(position);
        MyHolder viewHolder = (MyHolder) viewholder;
        // A value starting with http is loaded as a full URL; otherwise it is appended to the
        // fixed avatar base path. An empty avatar falls back to the girl placeholder for gender 2
        // and the boy placeholder for anything else.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + user.getAvatar(), viewHolder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, viewHolder.item_icon, true);
            }
        }
        // The icon tag depends only on the device clock, not on the user. It is visible only while
        // the current epoch-millisecond time lies strictly between the two constants, and is
        // hidden on every other bind.
        if (System.currentTimeMillis() > 156985920000L && System.currentTimeMillis() < 1570723200000L) {
            viewHolder.item_icon_tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.item_icon_tag.setVisibility(View.GONE);
        }
        viewHolder.item_title.setText(FormatUtil.subString(user.getNickName(), 10));
        // Each optional text is shown only when non-empty and otherwise set to GONE, so a recycled
        // row never keeps another user's text.
        if (FormatUtil.isNotEmpty(user.getDeclaration())) {
            viewHolder.item_title_sub.setVisibility(View.VISIBLE);
            viewHolder.item_title_sub.setText(user.getDeclaration());
        } else {
            viewHolder.item_title_sub.setVisibility(View.GONE);
        }
        // The age text and its separator tag are shown and hidden together, so no separator is
        // left standing without an age.
        if (FormatUtil.isNotEmpty(user.getAge())) {
            viewHolder.item_title_detail.setVisibility(View.VISIBLE);
            viewHolder.item_title_tag.setVisibility(View.VISIBLE);
            viewHolder.item_title_detail.setText(user.getAge());
        } else {
            viewHolder.item_title_detail.setVisibility(View.GONE);
            viewHolder.item_title_tag.setVisibility(View.GONE);
        }
        if (FormatUtil.isNotEmpty(user.getLocation())) {
            viewHolder.item_title_detail2.setVisibility(View.VISIBLE);
            viewHolder.item_title_detail2.setText(user.getLocation());
        } else {
            viewHolder.item_title_detail2.setVisibility(View.GONE);
        }
        // The avatar tap and the button tap report the same bind-time position, each to its own
        // handler.
        viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLeftClickHandler != null)
                    onItemLeftClickHandler.onItemClick(position);
            }
        });
        // Applied users get the tag background; all others get the invite background. Text is not
        // changed here, so the button label comes from the layout.
        if (user.isApply()) {
            viewHolder.item_fun.setBackgroundResource(R.drawable.bg_online_tag0);
        } else {
            viewHolder.item_fun.setBackgroundResource(R.drawable.bg_group_invite);
        }
        viewHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemRightClickHandler != null)
                    onItemRightClickHandler.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_detail;
        TextView item_title_detail2;
        View item_title_tag;
        TextView item_fun;
        View item_icon_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_title_detail = itemView.findViewById(R.id.item_title_detail);
            item_title_detail2 = itemView.findViewById(R.id.item_title_detail2);
            item_title_tag = itemView.findViewById(R.id.item_title_tag);
            item_fun = itemView.findViewById(R.id.item_fun);
            item_icon_tag = itemView.findViewById(R.id.item_icon_tag);
        }
    }
}
