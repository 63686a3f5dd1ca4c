/*
 * Binds ChatMessage entries into item_chat_room_in rows that show avatar, name, gender badge, age,
 * location, amount and an application status. The adapter keeps its own copy of the list. setData
 * swaps that copy's contents with range notifications, so RecyclerView sees a removal followed by
 * an insertion. Each row shows one of two tap targets, item_click or item_fun, chosen by
 * isFishInvite. Both pass the row position to the single OnItemClickHandler, which may be null.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ChatInvitePart1NewAdapter extends RecyclerView.Adapter<ChatInvitePart1NewAdapter.MyHolder> {

    private ArrayList<ChatMessage> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public ChatInvitePart1NewAdapter(Context context, ArrayList<ChatMessage> mList, OnItemClickHandler onItemClickHandler) {
        // Copies the caller's list instead of keeping it, so the caller's later edits are not seen
        // until setData. A null argument makes addAll throw, so callers must pass a list, even an
        // empty one.
        this.mList = new ArrayList<>();
        this.mList.addAll(mList);
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_in, parent, false));
    }

    /**
     * A null argument leaves the rows untouched. Otherwise, with 3 old rows and 5 new ones, this
     * reports notifyItemRangeRemoved(0, 3) and then notifyItemRangeInserted(0, 5). The size must
     * be read before clear, or the removal would report 0.
     */
    public void setData(ArrayList<ChatMessage> data) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (data != null) {
            int size = mList.size();
            mList.clear();
            notifyItemRangeRemoved(0, size);
            mList.addAll(data);
            notifyItemRangeInserted(0, data.size());
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final ChatMessage user = mList.get(position);

        // A non-empty avatar starting with "http" (which also matches "https") loads unchanged.
        // Any other value gets Config.CND_AVATAR prepended, so "a/b.png" becomes CND_AVATAR +
        // "a/b.png". With no avatar, gender 2 picks default_girl and every other value picks
        // default_boy.
        if (FormatUtil.isNotEmpty(user.getAvatar())) {
            if (user.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, user.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + user.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (user.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        holder.item_title.setText(user.getNickName());

        // Both branches set both the icon and the background, so a recycled row never keeps the
        // previous user's badge.
        if (user.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // VISIBLE is set again here because the recycled holder may have been set to GONE for an
        // earlier row.
        if (FormatUtil.isNotEmpty(user.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(user.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }
        holder.item_location.setText(user.getLocation());
        if (user.isSpeakerApply()) {
            holder.item_status.setText("已申请");
            holder.item_status.setTextColor(Color.parseColor("#14E091"));
        } else {
            holder.item_status.setText("未申请");
            holder.item_status.setTextColor(Color.parseColor("#999999"));
        }
        holder.item_amount.setText(user.getDiamond());
        // This overrides the label text set above but not its color. For example, speakerApply
        // false with fishInvite true shows the applied text in #999999. Only one tap target is
        // visible at a time, and the GONE one cannot receive taps.
        if (user.isFishInvite()) {
            holder.item_status.setText("已申请");

            holder.item_click.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);

            holder.item_fun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });
        } else {
            holder.item_click.setVisibility(View.VISIBLE);
            holder.item_fun.setVisibility(View.GONE);
            holder.item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child once per inflated row. Every id must exist in the layout, or the field
     * stays null and binding throws.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        TextView item_age;
        TextView item_location;
        TextView item_title;
        TextView item_status;
        TextView item_fun;
        ImageView item_icon;
        ImageView item_sex;
        TextView item_amount;
        View layout_age;
        View item_click;

        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex =  itemView.findViewById(R.id.item_sex);
            item_age =  itemView.findViewById(R.id.item_age);
            item_location =  itemView.findViewById(R.id.item_location);
            item_icon =  itemView.findViewById(R.id.item_icon);
            item_title =  itemView.findViewById(R.id.item_title);
            item_status =  itemView.findViewById(R.id.item_status);
            item_amount =  itemView.findViewById(R.id.item_amount);
            item_click =  itemView.findViewById(R.id.item_click);
            item_fun =  itemView.findViewById(R.id.item_fun);
        }
    }
}
