/*
 * Binds room summaries into a room list, each row showing the owner's avatar and name, a guest's
 * avatar, name, age and location, two fixed tag icons and an optional room-type tag. Avatar fields
 * may hold a full http address or a bare file name. Bare names get a fixed avatar base path
 * prepended, and missing avatars fall back to bundled drawables. Every bind writes every view,
 * including blanking the guest text when no guest is set, so recycled rows never show stale data.
 * Tapping anywhere on a row reports its position to an optional handler.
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
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

/**
 * 文件描述：房间列表
 */
public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {

    /**
     * Replaced by setData; a null list counts as empty in getItemCount.
     */
    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public RoomListAdapter(Context context, ArrayList<XQList.RoomList> list, OnItemClickHandler onItemClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }


    @NonNull
    @Override
    public RoomListAdapter.RoomHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RoomHolder(LayoutInflater.from(mContext).inflate(R.layout.item_room_3, viewGroup, false));
    }

    public void setData(ArrayList<XQList.RoomList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RoomListAdapter.RoomHolder myHolder, final int i) {
        XQList.RoomList userGiftResponse = mList.get(i);
        //用户头像
        if (FormatUtil.isNotEmpty(userGiftResponse.getOwnerAvatar())) {
            if (userGiftResponse.getOwnerAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, userGiftResponse.getOwnerAvatar(), myHolder.item_icon, true);
            } else {
                // A bare file name is appended to the avatar base path with no size prefix, unlike
                // the guest avatar below.
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + userGiftResponse.getOwnerAvatar(), myHolder.item_icon, true);
            }
        } else {
            //头像为空
            if (userGiftResponse.getOwnerGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, myHolder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, myHolder.item_icon, true);
            }
        }
        //用户名字
        myHolder.item_topic.setText(userGiftResponse.getOwnerName());
        //嘉宾头像
        if (userGiftResponse.getGuestAvatar() != null) {
            if (userGiftResponse.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(
                        mContext,
                        userGiftResponse.getGuestAvatar(),
                        myHolder.item_icon_large,
                        false,
                        FormatUtil.Dp2Px(mContext, 16));
            } else {
                ImageUtil.showImg(
                        mContext,
                        "https://a-cdn.example/user/avatar/v1/mid_" + userGiftResponse.getGuestAvatar(),
                        myHolder.item_icon_large,
                        false,
                        FormatUtil.Dp2Px(mContext, 16));
            }
        } else {
            ImageUtil.showImg(
                    mContext,
                    R.drawable.logo_avatar_new,
                    myHolder.item_icon_large,
                    false,
                    FormatUtil.Dp2Px(mContext, 16));
        }
        //嘉宾信息
        if (userGiftResponse.getGusetUid() != 0) {
            myHolder.item_title.setText(userGiftResponse.getGuestNickName());
            StringBuilder sb = new StringBuilder();
            //嘉宾年龄
            if (userGiftResponse.getGuestAge() != 0) {
                sb.append(userGiftResponse.getGuestAge());
                sb.append("岁·");
            } else {
                sb.append("未知·");
            }
            //嘉宾地址
            if (userGiftResponse.getGuestLocation() != null) {
                sb.append(userGiftResponse.getGuestLocation());
            } else {
                sb.append("未知");
            }
            myHolder.item_guest.setText(sb.toString());
        } else {
            myHolder.item_title.setText("");
            myHolder.item_guest.setText("");
        }
        //房间标签
        ImageUtil.showImg(mContext, R.drawable.ic_room_2_tag, myHolder.item_tag11, false);
        ImageUtil.showImg(mContext, R.drawable.ic_room_2_tag_z, myHolder.item_tag12, false);
        //房间标签
        if (userGiftResponse.getRoomType() != null && "2".equals(userGiftResponse.getRoomType())) {
            myHolder.item_tag1.setVisibility(View.VISIBLE);
        } else {
            myHolder.item_tag1.setVisibility(View.GONE);
        }
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is optional, so without one row taps are ignored; the reported
                // position is the one captured when the row was bound.
                if (onItemClickHandler != null)
                    onItemClickHandler.onItemClick(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the row's views once at inflation so onBindViewHolder does no lookups.
     */
    static class RoomHolder extends RecyclerView.ViewHolder {
        //标签
        View item_tag1;
        //用户头像
        ImageView item_icon;
        //文本
        TextView item_title, item_topic;
        //嘉宾头像
        ImageView item_icon_large;
        //嘉宾信息
        TextView item_guest;
        //标签图标
        ImageView item_tag11;
        ImageView item_tag12;

        private RoomHolder(View view) {
            super(view);
            item_tag1 = view.findViewById(R.id.item_tag1);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_topic = view.findViewById(R.id.item_topic);
            item_icon_large = view.findViewById(R.id.item_icon_large);
            item_guest = view.findViewById(R.id.item_guest);
            item_tag11 = view.findViewById(R.id.item_tag11);
            item_tag12 = view.findViewById(R.id.item_tag12);
        }

    }

}
