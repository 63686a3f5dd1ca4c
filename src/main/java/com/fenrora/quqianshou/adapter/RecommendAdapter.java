/*
 * Lists recommended rooms as item_recommend rows that show the guest's avatar, a room-type badge
 * and the guest nickname. Data comes from the constructor or from setData, which swaps the list
 * and redraws all rows. Each bind resolves the avatar URL, picks a badge from the room type string
 * and sends taps on the badge to the OnItemClickHandler with the row's position. A null handler
 * makes those taps do nothing.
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
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.MyHolder> {
    private ArrayList<XQList.RoomList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public RecommendAdapter(Context context, ArrayList<XQList.RoomList> list,
                            OnItemClickHandler homeClickHandler) {
        mList = list;
        mContext = context;
        onItemClickHandler = homeClickHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false));

        return holder;
    }

    public void setData(ArrayList<XQList.RoomList> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        XQList.RoomList roomList = mList.get(position);

        // An empty avatar shows a transparent image, so a recycled row does not keep its previous
        // avatar.
        if(FormatUtil.isNotEmpty(roomList.getGuestAvatar())) {
            // Avatars starting with http, which also matches https, are used as full URLs; any
            // other value is treated as a path and prefixed with Config.CND_AVATAR_MID, so a value
            // of a.jpg loads CND_AVATAR_MID followed by a.jpg.
            if(roomList.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, roomList.getGuestAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext,  Config.CND_AVATAR_MID +roomList.getGuestAvatar(), holder.item_icon, true);
            }
        } else {
            ImageUtil.showImg(mContext, android.R.color.transparent, holder.item_icon, true);
        }

        // The room type is a string matched exactly. Values 1, 2 and 5 show a badge and make it
        // visible again, since a recycled row may have hidden it; any other value, including an
        // empty string, hides the badge.
        switch (roomList.getRoomType()) {
            case "1":
                ImageUtil.showImg(mContext, R.mipmap.ic_recommend_new_1, holder.item_icon2, false);
                holder.item_icon2.setVisibility(View.VISIBLE);
                break;
            case "2":
                ImageUtil.showImg(mContext, R.mipmap.ic_recommend_new_2, holder.item_icon2, false);
                holder.item_icon2.setVisibility(View.VISIBLE);
                break;
            case "5":
                ImageUtil.showImg(mContext, R.mipmap.ic_recommend_5, holder.item_icon2, false);
                holder.item_icon2.setVisibility(View.VISIBLE);
                break;
            default:
                holder.item_icon2.setVisibility(View.GONE);

        }

        holder.item_title.setText(roomList.getGuestNickName());

       // Only the badge takes the click, not the whole row, and a badge set to GONE cannot be
       // tapped, so rooms of other types send no click through this adapter.
       holder. item_icon2.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(onItemClickHandler != null) {
                   onItemClickHandler.onItemClick(position);
               }
           }
       });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_icon2;
        TextView item_title;

        private MyHolder(View itemView) {
            super(itemView);

            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_icon2 = (ImageView) itemView.findViewById(R.id.item_icon2);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }
}
