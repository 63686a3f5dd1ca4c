/*
 * Binds NearBy.User entries into item_chat_room_nearby rows that show avatar, name, speaker count,
 * gender badge, age, location, amount and a selection icon. The adapter holds the caller's list
 * itself rather than a copy. setData replaces that reference and redraws every row. A tap anywhere
 * on a row sends its bind-time position to the OnItemClickHandler, which may be null.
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
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart2Adapter extends RecyclerView.Adapter<ChatInvitePart2Adapter.MyHolder> {

    private ArrayList<NearBy.User> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart2Adapter(Context context, ArrayList<NearBy.User > mList, OnItemClickHandler onItemClickHandler) {
        // Keeps the caller's list rather than copying it, so the caller's edits show up after the
        // next notify call. A null list yields zero rows.
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_nearby, parent, false));
    }

    /**
     * notifyDataSetChanged redraws every visible row without item animations. Passing null empties
     * the view.
     */
    public void setData(ArrayList<NearBy.User> data){
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final NearBy.User user = mList.get(position);

        // A non-empty value starting with "http" loads as is; anything else gets Config.CND_AVATAR
        // prepended. A missing avatar falls back to default_girl for gender 2 and default_boy for
        // any other value.
        if (FormatUtil.isNotEmpty(user.getAvatar())){
            if (user.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, user.getAvatar(), holder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + user.getAvatar(), holder.item_icon, true);
            }
        }else {
            if (user.getGender() == 2){
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        holder.item_title.setText(user.getNickName());
        holder.item_count.setText(user.getSpeakerCount());

        // Gender 2 selects ic_tc_nv with bg_tc_xb2, and any other value selects ic_tc_nan with
        // bg_tc_xb1. Both are always set so recycled rows are overwritten.
        if (user.getGender() == 2){
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        if (FormatUtil.isNotEmpty(user.getAge())){
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(user.getAge());
        }else {
            holder.item_age.setVisibility(View.GONE);
        }
        holder.item_location.setText(user.getLocation());
        // The icon follows isSelected only at bind time. After the selection flag changes, the row
        // must be bound again (for example through setData) to switch between ic_room_invite_s and
        // ic_room_invite_us.
        if (user.isSelected()){
            holder.item_click.setImageResource(R.mipmap.ic_room_invite_s);
        }else {
            holder.item_click.setImageResource(R.mipmap.ic_room_invite_us);
        }
        holder.item_amount.setText(user.getDiamond());

        // Each bind replaces the row's listener, capturing the position passed to this call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null){
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    /**
     * The layout must provide all of these ids; a missing one leaves its field null and binding
     * throws.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_age;
        TextView item_location;
        TextView item_title;
        TextView item_count;
        ImageView item_icon;
        ImageView item_sex;
        ImageView item_click;
        TextView item_amount;
        View layout_age;

        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex =  itemView.findViewById(R.id.item_sex);
            item_age =  itemView.findViewById(R.id.item_age);
            item_location =  itemView.findViewById(R.id.item_location);
            item_icon =  itemView.findViewById(R.id.item_icon);
            item_title =  itemView.findViewById(R.id.item_title);
            item_count =  itemView.findViewById(R.id.item_count);
            item_click =  itemView.findViewById(R.id.item_click);
            item_amount =  itemView.findViewById(R.id.item_amount);
        }
    }
}
