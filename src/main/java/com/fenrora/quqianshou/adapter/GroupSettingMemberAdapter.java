/*
 * Binds group members into item_group_member_setting rows. The first row and admin rows get a
 * badge, and every row except the first gets an item_fun control. The list is kept by reference
 * and replaced through setData. Taps go to two OnItemChildClickHandler callbacks: taps on the
 * avatar go to the first and taps on item_fun go to the second, each receiving the row position
 * and the member's uid.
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
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class GroupSettingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GroupMembers.Members> mList;
    private Context mContext;
    private OnItemChildClickHandler itemChildClickHandler;
    /**
     * Receives taps on item_fun only. item_fun is hidden on row 0, so that row never reaches this
     * handler.
     */
    private OnItemChildClickHandler itemChildClickHandler2;

    public GroupSettingMemberAdapter(Context context, ArrayList<GroupMembers.Members> mList, OnItemChildClickHandler clickHandler, OnItemChildClickHandler clickHandler2) {
        this.mList = mList;
        this.mContext = context;
        this.itemChildClickHandler = clickHandler;
        this.itemChildClickHandler2 = clickHandler2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member_setting, parent, false));
    }

    /**
     * Swaps in the new list and redraws every row; a null list makes the adapter report zero
     * items.
     */
    public void setData(ArrayList<GroupMembers.Members> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        final GroupMembers.Members bean = mList.get(position);
        final FansContentHolder holder = (FansContentHolder) holder1;

        // Resets the badge before choosing one, so a recycled holder that showed ic_qz or ic_gly
        // does not keep it.
        holder.item_title_gift.setVisibility(View.GONE);
        // Row 0 always gets the ic_qz badge and loses item_fun, whatever its isAdmin value. Later
        // rows show item_fun and get the ic_gly badge only when isAdmin is true. Example: rows [A,
        // B(admin), C] give A ic_qz, B ic_gly and C no badge.
        if (position == 0) {
            holder.item_fun.setVisibility(View.GONE);
            holder.item_title_gift.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.mipmap.ic_qz, holder.item_title_gift, false);
        } else {
            holder.item_title_gift.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);
            if (bean.isAdmin()) {
                holder.item_title_gift.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.mipmap.ic_gly, holder.item_title_gift, false);
            }
        }

        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // A value starting with "http" is loaded as a full URL, and other non-empty values get
            // the Config.CND_AVATAR prefix.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // With no avatar, gender 2 falls back to default_girl and any other value falls back
            // to default_boy.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(bean.getNickName());
        // Gender 2 selects ic_tc_nv and the bg_tc_xb2 background; every other value selects
        // ic_tc_nan and bg_tc_xb1.
        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        // An empty age hides item_age, and the visibility is set either way so a recycled row
        // stays correct.
        if (FormatUtil.isNotEmpty(bean.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(bean.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        String location = bean.getLocation();
        holder.item_location.setText(location);

        // The avatar, not the whole row, is the tap target for the first handler. Listeners are
        // replaced on each bind and carry the position from that bind.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChildClickHandler.onItemClick(position, bean.getUid());
            }
        });

        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemChildClickHandler2.onItemClick(position, bean.getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class FansContentHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        ImageView item_title_gift;
        TextView item_title;
        TextView item_age;
        TextView item_location;
        ImageView item_sex;
        View layout_age;
        View item_fun;

        private FansContentHolder(View itemView) {
            super(itemView);

            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_gift = itemView.findViewById(R.id.item_title_gift);
            item_fun = itemView.findViewById(R.id.item_fun);
        }
    }

}
