/*
 * Shows chat room members in a single-layout list, one ChatMessage per row, with avatar, nickname,
 * gender, age, location, avatar frame and a mute-state label. onBindViewHolder fills every view on
 * each bind and sets both states of each conditional view, because RecyclerView reuses holders and
 * any view left untouched would keep the previous row's state. Five optional handlers receive the
 * row position: one for the avatar and one for each of the four function views. A null handler
 * makes its click do nothing. setData replaces the list and redraws all rows.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class ChatAllAdapter extends RecyclerView.Adapter<ChatAllAdapter.MyHolder> {

    /**
     * Replaced wholesale by setData; a null list counts as empty.
     */
    private ArrayList<ChatMessage> mList;
    private Context mContext;
    /**
     * Receives taps on the avatar.
     */
    private OnItemClickHandler onItemClickHandler;
    /**
     * Receives taps on item_fun1, the mute label.
     */
    private OnItemClickHandler onItemClickHandler1;
    /**
     * Handlers 2 to 4 serve item_fun2, item_fun3 and item_fun4 in that order.
     */
    private OnItemClickHandler onItemClickHandler2;
    private OnItemClickHandler onItemClickHandler3;
    private OnItemClickHandler onItemClickHandler4;

    public ChatAllAdapter(Context context, ArrayList<ChatMessage> list, OnItemClickHandler onItemClickHandler,
                          OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2,
                          OnItemClickHandler onItemClickHandler3, OnItemClickHandler onItemClickHandler4) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;

        this.onItemClickHandler1 = onItemClickHandler1;
        this.onItemClickHandler2 = onItemClickHandler2;
        this.onItemClickHandler3 = onItemClickHandler3;
        this.onItemClickHandler4 = onItemClickHandler4;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_room_all, parent, false));
    }

    public void setData(ArrayList<ChatMessage> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        ChatMessage chatMessage = mList.get(position);
        // A row whose uid matches the "userId" stored in preferences hides its tag container; any
        // other uid, and a missing uid, show it.
        if (FormatUtil.isNotEmpty(chatMessage.getUid())) {
            if (chatMessage.getUid().equals(Preference.getString(mContext, "userId"))) {
                holder.llTagContainer.setVisibility(View.GONE);
            } else {
                holder.llTagContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llTagContainer.setVisibility(View.VISIBLE);
        }

        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            // An avatar starting with "http" is used as given; anything else, for example
            // "a/b.jpg", is treated as a path and prefixed with Config.CND_AVATAR.
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + chatMessage.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Without an avatar, gender 2 picks the girl placeholder, and every other value,
            // including unknown ones, picks the boy placeholder.
            if (chatMessage.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(chatMessage.getNickName());
        // Same gender rule as the placeholder: 2 selects the female icon and age background,
        // anything else the male ones.
        if (chatMessage.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // The age is set as text, and an empty value hides the view rather than leaving a blank
        // badge.
        if (FormatUtil.isNotEmpty(chatMessage.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(chatMessage.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }
        holder.item_location.setText(chatMessage.getLocation());

        //头像框
        AvatarFrameUtils.setAvatarImageFrameData(mContext, chatMessage.getHeadId(), holder.itemIconFrame);

        //禁言
        if (chatMessage.isSpeakerForbidden()) {
            // Text and background are set together in each branch, so a recycled row cannot mix
            // the muted label with the unmuted background.
            holder.item_fun1.setText("已禁言");
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_all_tag0);
        } else {
            holder.item_fun1.setText("禁言");
            holder.item_fun1.setBackgroundResource(R.drawable.bg_online_all_tag1);
        }

        // Listeners are attached again on every bind, replacing the previous row's, and each
        // passes the position captured for this bind.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler != null) {
                    onItemClickHandler.onItemClick(position);
                }
            }
        });
        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler1 != null) {
                    onItemClickHandler1.onItemClick(position);
                }
            }
        });
        holder.item_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler2 != null) {
                    onItemClickHandler2.onItemClick(position);
                }
            }
        });
        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler3 != null) {
                    onItemClickHandler3.onItemClick(position);
                }
            }
        });
        holder.item_fun4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickHandler4 != null) {
                    onItemClickHandler4.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never reached with it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holder for item_chat_room_all; item_fun2 to item_fun4 are plain Views because they are only
     * given click listeners.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_location;

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_fun1;
        View item_fun2;
        View item_fun3;
        View item_fun4;
        ImageView itemIconFrame;
        /**
         * Looked up through R.id.layout_tag, not an id named after the field.
         */
        LinearLayout llTagContainer;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_fun2 = itemView.findViewById(R.id.item_fun2);
            item_fun3 = itemView.findViewById(R.id.item_fun3);
            item_fun4 = itemView.findViewById(R.id.item_fun4);
            itemIconFrame = itemView.findViewById(R.id.item_icon_frame);
            llTagContainer = itemView.findViewById(R.id.layout_tag);
        }

    }
}
