/*
 * Lists User entries as friend rows with an avatar, a nickname, two action buttons and a divider
 * between rows. Both buttons report the bound position through the same OnItemClickHandler call,
 * so which one was pressed is not passed on. setData swaps the caller's list and redraws
 * everything.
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

public class GameZSFriendAdapter extends RecyclerView.Adapter<GameZSFriendAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<User> mList;
    private OnItemClickHandler onItemClickHandler;

    public GameZSFriendAdapter(Context mContext, ArrayList<User> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    @NonNull
    public GameZSFriendAdapter.MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jssf_friend, parent, false));
    }

    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull GameZSFriendAdapter.MyHolder holder, final int position) {

        User doReq = mList.get(position);

        // An "http" avatar is used as a full URL, and any other value is appended to the avatar
        // base. With no avatar, gender 2 picks default_girl and any other value picks default_boy.
        if (FormatUtil.isNotEmpty(doReq.getAvatar())) {
            if (doReq.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, doReq.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + doReq.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (doReq.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(doReq.getNickName());

        // Both listeners capture the bind-time position: in a list of 3, tapping either button on
        // the middle row calls onItemClick(1).
        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });
        holder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickHandler.onItemClick(position);
            }
        });

        // Hide the divider under the last item
        if (position == mList.size() - 1) {
            holder.item_line.setVisibility(View.INVISIBLE);
        } else {
            // This branch is needed because a recycled holder that last showed the final row would
            // otherwise keep its divider invisible.
            holder.item_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's views once per inflation so that binding only sets content, visibility and
     * listeners.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;

        TextView item_fun1;
        TextView item_fun2;
        View item_line;

        private MyHolder(View view) {
            super(view);

            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_fun1 = view.findViewById(R.id.item_fun1);
            item_fun2 = view.findViewById(R.id.item_fun2);
            item_line = view.findViewById(R.id.item_line);

        }
    }
}
