/*
 * Binds a list of User records to friend-card rows in a RecyclerView, one row per list entry, all
 * using the item_friend_card layout through the MyHolder view cache. onBindViewHolder picks the
 * avatar source, fills in name, gender badge, age and location, and sends taps on item_fun to the
 * click handler with the row position. setData swaps the list and rebinds every row.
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

public class FriendCardZSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, held by reference; may be null, in which case getItemCount reports 0 rows and
     * no bind happens.
     */
    private ArrayList<User> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;
    private boolean editAble;

    public FriendCardZSAdapter(Context context, ArrayList<User> list, OnItemClickHandler onItemLeftClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemLeftClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; adding it to
        // parent here as well would give the view two parents.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_card, parent, false));
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * only after another notify call.
     */
    public void setData(ArrayList<User> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final User user = mList.get(position);
        final MyHolder viewHolder = (MyHolder) holder;
        // A non-empty avatar starting with "http" is loaded as given; any other non-empty value is
        // appended to a fixed base URL. An empty avatar falls back to default_girl when gender is
        // 2 and to default_boy for every other gender value.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), viewHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + user.getAvatar(), viewHolder.item_icon, true);
            }
        } else {
            if(user.getGender() == 2){
                ImageUtil.showImg(mContext, R.drawable.default_girl, viewHolder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, viewHolder.item_icon, true);
            }
        }

        // The listener captures the position from this bind, so the handler gets the index the row
        // had when it was last bound.
        viewHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });


        viewHolder.item_title.setText(user.getNickName());
        if(user.getGender() == 2){
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, viewHolder.item_sex,false);
            viewHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, viewHolder.item_sex,false);
            viewHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // The age view is set to GONE rather than left blank when the user has no age.
        if(FormatUtil.isNotEmpty(user.getAge())){
            viewHolder.item_age.setVisibility(View.VISIBLE);
            viewHolder.item_age.setText(user.getAge());
        }else {
            viewHolder.item_age.setVisibility(View.GONE);
        }
        String location = user.getLocation();
        // A location containing an underscore is blanked: "Shanghai" is shown, but "a_b" is
        // cleared. Setting "" also removes text left over from the row this holder showed before.
        if(FormatUtil.isNotEmpty(location) && !location.contains("_")){
            viewHolder.item_location.setText(user.getLocation());
        }else {
            viewHolder.item_location.setText("");
        }

        // Both visibilities are set on every bind so that a recycled holder does not carry over
        // state from an earlier row.
        viewHolder.item_selected.setVisibility(View.GONE);
        viewHolder.item_fun.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once per holder, so binding does not search the view tree on every
     * scroll.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;
        ImageView item_selected;
        ImageView item_icon;

        TextView item_title;
        ImageView item_fun;

        private MyHolder(View view) {
            super(view);
            layout_age = view.findViewById(R.id.layout_age);
            item_sex = view.findViewById(R.id.item_sex);
            item_age = view.findViewById(R.id.item_age);
            item_location = view.findViewById(R.id.item_location);
            item_selected = view.findViewById(R.id.item_selected);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_fun = view.findViewById(R.id.item_fun);
        }
    }
}
