/*
 * Shows user cards with a selection toggle in the item_friend_card layout, one card per User.
 * onBindViewHolder sets the avatar, nickname, gender and age badge and location from the user at
 * the row position. It also shows a selected or unselected icon from that user's isSelected flag.
 * A tap on the selection icon sends the position to the click handler, and the icon changes only
 * after the data is bound again, for example through setData.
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

public class FriendCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private ArrayList<User> mList;
    private OnItemClickHandler onItemClickHandler;
    /**
     * Only written by setEditAble; binding does not read it.
     */
    private boolean editAble;


    public FriendCardAdapter(Context context, ArrayList<User> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_card, parent, false));
    }

    public void setData(ArrayList<User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Changes no rows by itself, because it does not call notifyDataSetChanged.
     */
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final User user = mList.get(position);
        MyHolder cardHolder = (MyHolder) holder;
        // Full "http" URLs are used as is; other keys are appended to the avatar path without a
        // prefix.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, user.getAvatar(), cardHolder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + user.getAvatar(), cardHolder.item_icon, true);
            }
        } else {
            // Gender 2 picks the girl placeholder; any other value falls back to the boy
            // placeholder.
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, cardHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, cardHolder.item_icon, true);
            }
        }

        // Only the selection icon is clickable; the position captured here stays correct because
        // setData rebinds every row.
        cardHolder.item_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });

        cardHolder.item_title.setText(user.getNickName());
        if (user.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, cardHolder.item_sex, false);
            cardHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, cardHolder.item_sex, false);
            cardHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // Age is a string here, so an empty or missing value hides the view instead of showing a
        // number check.
        if (FormatUtil.isNotEmpty(user.getAge())) {
            cardHolder.item_age.setVisibility(View.VISIBLE);
            cardHolder.item_age.setText(user.getAge());
        } else {
            cardHolder.item_age.setVisibility(View.GONE);
        }

        String location = user.getLocation();
        // a location containing "_" is not shown
        if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
            cardHolder.item_location.setText(user.getLocation());
        } else {
            // Clearing the text keeps a recycled card from showing the previous user's location.
            cardHolder.item_location.setText("");
        }
        // Set on every bind so each card shows the selector and hides the extra action, whatever
        // the recycled view held before.
        cardHolder.item_selected.setVisibility(View.VISIBLE);
        cardHolder.item_fun.setVisibility(View.GONE);

        // The icon mirrors the model flag, so selection state lives in the User objects, not in
        // the adapter.
        if (user.isSelected()) {
            ImageUtil.showImg(mContext, R.drawable.ic_friend_selected, cardHolder.item_selected, false);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_friend_unselected, cardHolder.item_selected, false);
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon, item_selected, item_fun, item_sex;
        TextView item_title, item_location, item_age;
        View layout_age;

        /**
         * Finds each child view once per inflated card.
         */
        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_selected = itemView.findViewById(R.id.item_selected);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }


}
