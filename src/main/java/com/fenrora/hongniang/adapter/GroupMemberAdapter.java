/*
 * Binds a list of group members into item_group_member rows showing an avatar, a gender icon, a
 * nickname and an age/location line. setData replaces the backing list and redraws every row, and
 * getItemCount treats a null list as empty, so the adapter can exist before data arrives.
 * onBindViewHolder reads the member at the row index, and a tap on the avatar passes that index
 * and the member's uid to the handler given at construction.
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

public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; may be null, which getItemCount reports as zero rows.
     */
    private ArrayList<GroupMembers.Members> mList;
    private Context mContext;
    /**
     * Receives avatar taps, called with the row index and the member's uid.
     */
    private OnItemChildClickHandler itemChildClickHandler;


    public GroupMemberAdapter(Context context, ArrayList<GroupMembers.Members> list,OnItemChildClickHandler itemChildClickHandler) {
        mList = list;
        mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type argument is ignored; attachToRoot is
        // false because RecyclerView attaches the row itself.
        return new FansContentHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_member, viewGroup, false));
    }

    public void setData(ArrayList<GroupMembers.Members> list) {
        mList = list;
        // No diff is computed, so replacing the list rebinds all visible rows.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final int position = i;
        GroupMembers.Members bean = mList.get(i);
        FansContentHolder holder = (FansContentHolder)viewHolder;
        // Only the first row shows the item_title_gift badge; the else branch is needed because
        // holders are recycled, and a holder that once bound row 0 would otherwise keep the badge.
        if (i == 0){
            holder.item_title_gift.setVisibility(View.VISIBLE);
        }else {
            holder.item_title_gift.setVisibility(View.GONE);
        }

        // An avatar starting with http loads as given, any other non-empty value is appended to
        // the fixed avatar base URL, and an empty one falls back to a gender-based default
        // drawable.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://avatar-cdn.example/user/avatar/v1/" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Gender 2 picks the girl images here and for the small icon below; every other value,
            // including 0 or unset, gets the boy images.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }
        if (bean.getGender() == 2) {
            holder.item_icon_sub.setImageResource(R.drawable.girl);
        } else {
            holder.item_icon_sub.setImageResource(R.drawable.boy);
        }
        holder.item_title.setText(bean.getNickName());

        // Builds the subtitle as "age | location", so age 25 and location X give "25 | X"; with no
        // age only the location shows, and a missing location becomes the placeholder 未知.
        StringBuilder builder = new StringBuilder();

        if (FormatUtil.isNotEmpty(bean.getAge())){
            builder.append(bean.getAge());
            builder.append(" | ");
        }
        StringBuilder sameBuilder = builder.append(FormatUtil.isNotEmpty(bean.getLocation())?bean.getLocation():"未知");
        holder.item_title_sub.setText(sameBuilder.toString());
        // position and bean are captured at this bind, and the listener is reset on every bind so
        // a recycled holder reports its new member.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemChildClickHandler.onItemClick(position,bean.getUid());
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
        ImageView item_icon_sub;
        TextView item_title_gift;

        private FansContentHolder(View view) {
            super(view);
            item_icon = view.findViewById(R.id.item_icon);
            item_title = view.findViewById(R.id.item_title);
            item_title_sub= view.findViewById(R.id.item_title_sub);
            item_icon_sub= view.findViewById(R.id.item_icon_sub);
            item_title_gift= view.findViewById(R.id.item_title_gift);
        }
    }

}
