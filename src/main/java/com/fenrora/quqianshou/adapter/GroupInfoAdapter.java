/*
 * Renders a group's member grid from GroupInfoResponse.Member entries, each cell with an avatar, a
 * name and an optional role badge, and forwards avatar taps to the handler by position. Position 0
 * is treated as the group owner, and members flagged admin get a second badge. An entry with an
 * empty uid is drawn as an invite cell instead of a person. setData replaces the list and rebinds
 * all cells.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.MyHolder> {
    private ArrayList<GroupInfoResponse.Member> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler;

    public GroupInfoAdapter(Context context, ArrayList<GroupInfoResponse.Member> mList, OnItemClickHandler onItemClickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_avatar, parent, false));
    }

    public void setData(ArrayList<GroupInfoResponse.Member> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        GroupInfoResponse.Member createresponse = mList.get(position);
        // The badge is hidden first so a recycled holder never keeps the badge of the member it
        // showed before; the branches below only turn it back on.
        holder.item_tag.setVisibility(View.GONE);
        // The first entry always gets the owner badge without checking isAdmin, so the list must
        // be ordered with the owner first.
        if (position==0){
            //群主
            holder.item_tag.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext , R.mipmap.ic_qz,holder.item_tag,false);

        } else {
            holder.item_tag.setVisibility(View.GONE);
            if (createresponse.isAdmin()){
                //管理员
                holder.item_tag.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext , R.mipmap.ic_gly,holder.item_tag,false);
            }
        }
        // An entry without a uid becomes the invite placeholder, with a fixed label, the invite
        // icon and the confirm-button colour. Its avatar and gender fields are not read.
        if (FormatUtil.isEmpty(createresponse.getUid())) {//无数据
            holder.item_title.setText("邀请");
            ImageUtil.showImg(mContext , R.mipmap.ic_yq,holder.item_icon,false);
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_btn_confirm));
        } else {
            if (FormatUtil.isNotEmpty(createresponse.getAvatar())) {
                // Avatars starting with "http" are used as full URLs. Any other value is prefixed
                // with Config.CND_AVATAR, so "a/1.png" becomes Config.CND_AVATAR + "a/1.png".
                if (createresponse.getAvatar().startsWith("http")){
                    ImageUtil.showImg(mContext , createresponse.getAvatar() , holder.item_icon , true);
                } else {
                    ImageUtil.showImg(mContext , Config.CND_AVATAR+createresponse.getAvatar() , holder.item_icon , true);
                }
            } else {
                // With no avatar, gender 2 picks default_girl and every other value picks
                // default_boy.
                if (createresponse.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
                }
            }
            holder.item_title.setText(createresponse.getNickName());
            // The colour is set again here because an invite cell may have left the confirm colour
            // on this recycled holder.
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_new_main_black_light));
        }
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null handler makes taps do nothing. The invite cell reports its position like
                // any member.
                if (onItemClickHandler != null) {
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
        TextView item_title;
        ImageView item_tag;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon =  itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_tag =  itemView.findViewById(R.id.item_tag);
        }
    }
}
