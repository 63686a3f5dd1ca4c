/*
 * Binds a list of group entries from the main-page response into a RecyclerView, with one row per
 * entry built from a single layout. The list is held by reference and swapped wholesale through
 * setData, which rebinds every row, and getItemCount treats a null list as empty. Each bind
 * resolves the avatar to a full URL, fills in the name and introduction, and shows or hides the
 * location and member-count tags depending on whether those values are present.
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
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class UserGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_CONTENT = 1002;

    private ArrayList<MainPageResponse.Groups> mList;
    private Context mContext;

    public UserGroupAdapter(Context context, ArrayList<MainPageResponse.Groups> list) {
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list_user, viewGroup, false));
        return holder;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * appear on the next bind; notifyDataSetChanged rebinds all visible rows.
     */
    public void setData(ArrayList<MainPageResponse.Groups> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final MainPageResponse.Groups groups = mList.get(i);
        MyHolder holder = (MyHolder) viewHolder;
        // An avatar starting with "http" is used as is, and any other non-empty value is appended
        // to a fixed avatar base URL. With no avatar the drawable is cleared, so a recycled row
        // does not keep the previous group's picture.
        if (FormatUtil.isNotEmpty(groups.getAvatar())) {
            if (groups.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, groups.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + groups.getAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        holder.item_title.setText(groups.getName());
        holder.item_title_sub.setText(groups.getIntroduction());
        StringBuilder sb = new StringBuilder();
        sb.append(groups.getLocation());
        // The location tag is shown only when the location text is non-empty. Otherwise it is set
        // to GONE so it takes no space in the row.
        if (sb.toString().length() > 0) {
            holder.item_tag1.setVisibility(View.VISIBLE);
            holder.item_tag1.setText(sb.toString());
            holder.item_tag1.setBackgroundResource(R.drawable.bg_group_part1);
        } else {
            holder.item_tag1.setVisibility(View.GONE);
        }
        // item_tag2 groups the people icon and the count text, so a count of zero or less hides
        // both together. A count of 12 is shown as "12" followed by the unit suffix.
        if (groups.getCount() > 0) {
            holder.item_tag2.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_group_people, holder.item_count, false);
            holder.item_tag3.setText(String.format("%s人", groups.getCount()));
        } else {
            holder.item_tag2.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound until setData supplies data.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports TYPE_CONTENT, which lets onBindViewHolder cast each holder to
        // MyHolder without checking it.
        return TYPE_CONTENT;
    }

    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_count;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        View item_tag2;
        TextView item_tag1;
        TextView item_tag3;

        private MyHolder(@NonNull View itemView) {
            super(itemView);
            item_count = itemView.findViewById(R.id.item_count);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_tag1 = itemView.findViewById(R.id.item_tag1);
            item_tag2 = itemView.findViewById(R.id.item_tag2);
            item_tag3 = itemView.findViewById(R.id.item_tag3);
        }
    }

}
