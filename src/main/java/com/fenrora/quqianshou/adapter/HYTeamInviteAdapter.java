/*
 * Builds RecyclerView rows from InviteResponse.Invite records with the item_hy_invite_list layout.
 * The list is set in the constructor or replaced by setData, which redraws all rows; a null list
 * counts as zero rows. Each bind shows the active-team value, then picks one of two looks by
 * isReal: a level badge in item_tag, or the tv_info2 text instead. It then marks the first and
 * last rows, loads the avatar, fills name and ID, and sends row taps to the fourth handler with
 * the position. MyHolder finds the child views once per inflated row.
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
import com.fenrora.quqianshou.response.basicResponse.InviteResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class HYTeamInviteAdapter extends RecyclerView.Adapter<HYTeamInviteAdapter.MyHolder> {

    /**
     * Callbacks from the caller; a row tap passes its position to the fourth.
     */
    private final OnItemClickHandler OnItemClickHandler1;
    private final OnItemClickHandler OnItemClickHandler2;
    private final OnItemClickHandler OnItemClickHandler3;
    private final OnItemClickHandler OnItemClickHandler4;
    /**
     * Held by reference and replaced by setData; null is allowed and yields an empty list.
     */
    private ArrayList<InviteResponse.Invite> mList;
    private Context mContext;

    public HYTeamInviteAdapter(Context mContext, ArrayList<InviteResponse.Invite> mList, OnItemClickHandler onItemClickHandler1, OnItemClickHandler onItemClickHandler2, OnItemClickHandler onItemClickHandler3, OnItemClickHandler onItemClickHandler4) {
        this.mList = mList;
        this.mContext = mContext;
        this.OnItemClickHandler1 = onItemClickHandler1;
        this.OnItemClickHandler2 = onItemClickHandler2;
        this.OnItemClickHandler3 = onItemClickHandler3;
        this.OnItemClickHandler4 = onItemClickHandler4;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached; RecyclerView adds the view
        // itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hy_invite_list, viewGroup, false));
    }

    /**
     * Stores the new list without copying and rebinds every visible row through
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<InviteResponse.Invite> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        InviteResponse.Invite invite = mList.get(position);
        // String.format with "%s" turns a null value into the text "null" rather than throwing.
        holder.tv_info1.setText(String.format("%s", invite.getActiveTeam()));
        // Real invites show the badge and hide tv_info2; other invites do the opposite. Both views
        // are set in each branch so recycled holders don't keep the previous row's state.
        if (invite.isReal()) {
            holder.tv_info2.setVisibility(View.GONE);
            holder.item_tag.setVisibility(View.VISIBLE);

            // Levels 1 to 7 each load their own badge icon; a level outside that range matches no
            // case, so no image is loaded and item_tag keeps whatever it already shows while still
            // visible.
            switch (invite.getLevel()) {
                case 1:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level1, holder.item_tag, false);
                    break;
                case 2:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level2, holder.item_tag, false);
                    break;
                case 3:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level3, holder.item_tag, false);
                    break;
                case 4:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level4, holder.item_tag, false);
                    break;
                case 5:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level5, holder.item_tag, false);
                    break;
                case 6:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level6, holder.item_tag, false);
                    break;
                case 7:
                    ImageUtil.showImg(mContext, R.mipmap.ic_bean_level7, holder.item_tag, false);
                    break;
            }
        } else {
            holder.tv_info2.setVisibility(View.VISIBLE);
            holder.item_tag.setVisibility(View.GONE);
        }

        // The top marker shows only for position 0 and the bottom marker only for the last index;
        // a one-row list shows both.
        if (position == 0) {
            holder.item_tag1.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag1.setVisibility(View.GONE);
        }
        // Evaluated against the current list size, so after setData the last-row marker moves with
        // notifyDataSetChanged rebinding.
        if (position == mList.size() - 1) {
            holder.item_tag2.setVisibility(View.VISIBLE);
        } else {
            holder.item_tag2.setVisibility(View.GONE);
        }

        if (FormatUtil.isNotEmpty(invite.getAvatar())) {
            // Full "http"/"https" URLs are used as they are; other values are joined onto
            // Config.CND_AVATAR as a relative path.
            if (invite.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, invite.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + invite.getAvatar(), holder.item_icon, true);
            }

        } else {
            // Empty avatar clears the image so a reused holder doesn't show a stale picture.
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(invite.getNickName());
        holder.item_location.setText(String.format("ID:%s", invite.getUid()));

        // Tapping anywhere in the row reports the position captured in this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemClickHandler4.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null list gives zero rows instead of a NullPointerException.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title;
        ImageView item_icon;
        ImageView item_tag;
        TextView item_location;
        TextView tv_info1;
        TextView tv_info2;
        View item_tag1;
        View item_tag2;


        private MyHolder(View itemView) {
            super(itemView);
            item_tag = (ImageView) itemView.findViewById(R.id.item_tag);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_location = (TextView) itemView.findViewById(R.id.item_location);
            tv_info1 = (TextView) itemView.findViewById(R.id.tv_info1);
            tv_info2 = (TextView) itemView.findViewById(R.id.tv_info2);
            item_tag1 = itemView.findViewById(R.id.item_tag1);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
        }
    }

}
