/*
 * Binds group members into item_group_member_setting rows for a settings screen, with avatar,
 * nickname, online status, role badges and an action button. setData replaces the backing list and
 * redraws, and a null list counts as zero rows. Each bind wires two callbacks: avatar taps go to
 * the first handler and taps on item_fun go to the second, both with the row index and the
 * member's uid.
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
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupSettingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GroupMembers.Members> mList;
    private Context mContext;
    private OnItemChildClickHandler itemChildClickHandler;
    /**
     * Receives taps on the item_fun action, kept apart from itemChildClickHandler so callers can
     * tell the two actions apart.
     */
    private OnItemChildClickHandler itemChildClickHandler2;


    public GroupSettingMemberAdapter(Context context, ArrayList<GroupMembers.Members> list, OnItemChildClickHandler itemChildClickHandler, OnItemChildClickHandler itemChildClickHandler2) {
        mList = list;
        mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
        this.itemChildClickHandler2 = itemChildClickHandler2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member_setting, viewGroup, false));
    }

    public void setData(ArrayList<GroupMembers.Members> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int itemPosition) {
        final int position = itemPosition;
        GroupMembers.Members bean = mList.get(itemPosition);
        FansContentHolder holder = (FansContentHolder) viewHolder;
        // Row 0 shows only the item_title_gift badge, with no action button and no admin badge;
        // every other row shows item_fun, and item_title_gift2 only when the member is an admin.
        // Each branch sets all three views because recycled holders keep visibility from their
        // previous row.
        if (itemPosition == 0) {
            holder.item_title_gift.setVisibility(View.VISIBLE);
            holder.item_title_gift2.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.GONE);
        } else {
            holder.item_title_gift.setVisibility(View.GONE);
            holder.item_fun.setVisibility(View.VISIBLE);
            if (bean.isAdmin()){
                holder.item_title_gift2.setVisibility(View.VISIBLE);
            }else {
                holder.item_title_gift2.setVisibility(View.GONE);
            }
        }

        // An avatar starting with http loads directly, any other non-empty value is appended to
        // the fixed avatar base URL, and an empty one falls back to the default drawable for
        // gender 2 or to the other one for all other genders.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }


        holder.item_title.setText(bean.getNickName());

        // Any non-empty offline value labels the member 离线 (offline), and an empty or missing one
        // 在线 (online); what the value contains is never read.
        if (FormatUtil.isNotEmpty(bean.getOffline())){
            holder.item_title_sub.setText("离线");
        }else {
            holder.item_title_sub.setText("在线");
        }


        // Both listeners report the index and uid captured at this bind and are reassigned on
        // every bind, so a recycled holder never reports its previous member.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemChildClickHandler.onItemClick(position, bean.getUid());
            }
        });
        holder.item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        TextView item_title, item_title_sub;
        TextView item_title_gift,item_title_gift2,item_fun;

        private FansContentHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub = view.findViewById(R.id.item_title_sub);
            item_title_gift = view.findViewById(R.id.item_title_gift);
            item_title_gift2 = view.findViewById(R.id.item_title_gift2);
            item_fun = view.findViewById(R.id.item_fun);
        }
    }

}
