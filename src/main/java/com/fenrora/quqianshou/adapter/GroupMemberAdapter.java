/*
 * Binds a list of group members into item_group_member rows, one row per GroupMembers.Members
 * entry. The list is held by reference and replaced through setData, which redraws every row.
 * getItemCount reports zero while the list is null, so no bind is requested then. Each bind fills
 * in the avatar, name, gender icon, age and location, and sends a tap on the row to the
 * OnItemChildClickHandler with the row position and the member's uid.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, not copied, so changes made to it elsewhere only appear after setData
     * or a notify call.
     */
    private ArrayList<GroupMembers.Members> mList;
    private Context mContext;
    private OnItemChildClickHandler itemChildClickHandler;

    public GroupMemberAdapter(Context context, ArrayList<GroupMembers.Members> mList, OnItemChildClickHandler clickHandler) {
        this.mList = mList;
        this.mContext = context;
        this.itemChildClickHandler = clickHandler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member, parent, false));
    }

    /**
     * Replaces the whole list and redraws every row at once, with no per-item animation; passing
     * null empties the list.
     */
    public void setData(ArrayList<GroupMembers.Members> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final GroupMembers.Members bean = mList.get(position);
        final FansContentHolder holder = (FansContentHolder) holder1;

        // Only the first row shows the item_title_gift badge. Both branches set visibility because
        // holders are recycled, and a holder last used at position 0 would otherwise keep the
        // badge.
        if (position == 0) {
            holder.item_title_gift.setVisibility(View.VISIBLE);
        } else {
            holder.item_title_gift.setVisibility(View.GONE);
        }

        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // An avatar starting with "http" is used as a full URL. Any other non-empty value is
            // prefixed with Config.CND_AVATAR, so "a/1.png" becomes CND_AVATAR + "a/1.png".
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // With no avatar, gender 2 picks default_girl and every other value, including 0,
            // picks default_boy.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(bean.getNickName());
        // The same gender test picks the sex icon and the layout_age background: 2 gives ic_tc_nv
        // with bg_tc_xb2, and anything else gives ic_tc_nan with bg_tc_xb1.
        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        // An empty age hides only item_age; layout_age keeps the background set above.
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(bean.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        String location = bean.getLocation();
        holder.item_location.setText(location);

        // A new listener replaces the recycled one on every bind. It reports the position given to
        // this bind together with the member's uid.
        holder.mClMemberContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChildClickHandler.onItemClick(position, bean.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding does not search the
     * layout again.
     */
    static class FansContentHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_title_gift;
        TextView item_title;
        TextView item_age;
        TextView item_location;
        ImageView item_sex;
        View layout_age;
        ConstraintLayout mClMemberContainer;

        private FansContentHolder(View itemView) {
            super(itemView);

            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);

            mClMemberContainer = itemView.findViewById(R.id.cl_groupMemberAdapter_container);
        }
    }

}
