/*
 * Lists friends as item_friend_card rows in action mode, the counterpart of FriendCardAdapter on
 * the same layout. Rows show avatar, nickname, gender badge, age and location, with the selection
 * checkmark hidden and the item_fun icon shown instead. Tapping item_fun forwards the row position
 * to the OnItemClickHandler, and what follows is up to the caller. setData replaces the list and
 * redraws every row.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class FriendCardZSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference; a null list gives 0 items, so binding is never reached.
     */
    private ArrayList<User> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public FriendCardZSAdapter(Context context, ArrayList<User> data, OnItemClickHandler onItemClickHandler) {
        mList = data;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout as FriendCardAdapter, so both item_selected and item_fun exist
        // in each row, and visibility decides which one appears.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_card, parent,
                false));
    }

    /**
     * Full refresh through notifyDataSetChanged, with no item-level change events.
     */
    public void setData(ArrayList<User> data) {
        mList = data;
        notifyDataSetChanged();
    }

    private boolean editAble;

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final User user = mList.get(position);
        MyHolder saveHolder = (MyHolder) holder;
        // Same avatar rule as the other friend list: "http..." loads directly, other non-empty
        // values get Config.CND_AVATAR prepended, and empty ones use a default, the girl image
        // only for gender 2.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), saveHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + user.getAvatar(), saveHolder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, saveHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, saveHolder.item_icon, true);
            }
        }
        // Set on every bind, so a recycled holder reports the new row's position, captured at bind
        // time, not the old row's.
        saveHolder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(position);
            }
        });
        saveHolder.item_title.setText(user.getNickName());
        if (user.getGender() == 2) {//1 男 2女
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, saveHolder.item_sex, false);
            saveHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, saveHolder.item_sex, false);
            saveHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // Visibility is set in both branches because rows are recycled; a GONE left over from an
        // earlier row would otherwise hide this row's age.
        if (FormatUtil.isNotEmpty(user.getAge())) {
            saveHolder.item_age.setVisibility(View.VISIBLE);
            saveHolder.item_age.setText(user.getAge());
        } else {
            saveHolder.item_age.setVisibility(View.GONE);
        }
        // Example: "Hangzhou" is shown, while "a_b" or an empty value blanks the field, so
        // recycled text does not linger.
        String location = user.getLocation();
        // Location text is shown only when it is non-empty and contains no "_"; otherwise it is
        // cleared.
        if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
            saveHolder.item_location.setText(user.getLocation());
        } else {
            saveHolder.item_location.setText("");
        }
        // Set on every bind rather than left to the layout, so this adapter's rows never show the
        // checkmark, whatever the layout default is.
        saveHolder.item_selected.setVisibility(View.GONE);
        saveHolder.item_fun.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Same holder shape as FriendCardAdapter.MyHolder: child views are looked up once per inflated
     * row.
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
