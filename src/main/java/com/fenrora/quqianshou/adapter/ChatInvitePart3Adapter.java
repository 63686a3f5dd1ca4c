/*
 * Binds Familiar.User entries into the same item_chat_room_nearby layout used for nearby users.
 * Each row shows the first avatar, name, speaker count, gender badge, age, location, amount and a
 * selection icon. The adapter holds the caller's list rather than a copy. setData swaps that
 * reference and redraws every row. A row tap reports its bind-time position to the
 * OnItemClickHandler, which may be null.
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
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart3Adapter extends RecyclerView.Adapter<ChatInvitePart3Adapter.MyHolder> {

    private ArrayList<Familiar.User> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart3Adapter(Context context, ArrayList<Familiar.User > mList, OnItemClickHandler onItemClickHandler) {
        // Shares the caller's list, so the caller's changes appear once a notify call triggers
        // rebinding. A null list means zero rows.
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_nearby, parent, false));
    }

    /**
     * Replaces the list reference and redraws every row without item animations. Passing null
     * shows nothing.
     */
    public void setData(ArrayList<Familiar.User> data){
        mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final Familiar.User user = mList.get(position);

        // The avatar is a list, and only its first entry is shown. For ["x.jpg", "y.jpg"] it loads
        // CND_AVATAR + "x.jpg", while an entry starting with "http" loads unchanged. A null or
        // empty list falls back to default_girl for gender 2 and default_boy otherwise.
        if (user.getAvatar() != null && user.getAvatar().size() > 0){
            String url = user.getAvatar().get(0);
            if (url.startsWith("http")){
                ImageUtil.showImg(mContext, url, holder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + url, holder.item_icon, true);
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

        // Gender 2 picks ic_tc_nv and bg_tc_xb2; every other value picks ic_tc_nan and bg_tc_xb1.
        if (user.getGender() == 2){
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        }else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // Visibility is reset in both branches because holders are recycled across users with and
        // without an age.
        if (FormatUtil.isNotEmpty(user.getAge())){
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(user.getAge());
        }else {
            holder.item_age.setVisibility(View.GONE);
        }
        holder.item_location.setText(user.getLocation());
        // The icon reflects isSelected only at bind time, so a selection change needs a rebind
        // before the row shows it.
        if (user.isSelected()){
            holder.item_click.setImageResource(R.mipmap.ic_room_invite_s);
        }else {
            holder.item_click.setImageResource(R.mipmap.ic_room_invite_us);
        }
        holder.item_amount.setText(user.getDiamond());

        // The whole row is the tap target. Each bind replaces the listener and captures this
        // call's position.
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
        return mList == null? 0 : mList.size();
    }

    /**
     * Caches the children of one inflated row; every id must exist in the layout.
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
