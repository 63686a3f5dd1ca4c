/*
 * Builds a sectioned group list from one flat list. Rows with a gid are group cards; rows without
 * one are section headers whose title comes from msgType. getItemViewType reads each row's gid,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts to that holder.
 * Group cards report their position to one optional handler for avatar taps and to another for
 * taps elsewhere on the row.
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
import com.fenrora.hongniang.response.shortResponse.GroupResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<GroupResponse.GroupList> mList;
    /**
     * The first handler receives taps on the group avatar; the second receives taps on the rest of
     * the row.
     */
    private OnItemClickHandler onItemClickHandler, onItemClickHandler2;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder. Any type
     * other than content inflates a header.
     */
    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_CONTENT = 1002;

    public GroupListAdapter(Context mContext, ArrayList<GroupResponse.GroupList> mList, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Content rows inflate the card layout; every other type inflates the shared header
        // layout.
        if (viewType == TYPE_CONTENT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false));
        } else {
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether gid is non-empty, so a header is written into the list
        // as an item with an empty gid.
        if (FormatUtil.isNotEmpty(mList.get(position).getGid())) {
            return TYPE_CONTENT;
        } else {
            return TYPE_TITLE;
        }
    }

    public void setData(ArrayList<GroupResponse.GroupList> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewholder, final int position) {
        GroupResponse.GroupList groupList = mList.get(position);
        // The view type is derived again from the same row, so the cast below matches the holder
        // created for it.
        if (getItemViewType(position) == TYPE_CONTENT) {
            MyHolder holder = (MyHolder) viewholder;
            if (FormatUtil.isNotEmpty(groupList.getAvatar())) {
                if (groupList.getAvatar().startsWith("http"))
                    ImageUtil.showImg(mContext, groupList.getAvatar(), holder.item_icon, true);
                else
                    ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + groupList.getAvatar(), holder.item_icon, true);
            } else {
                // Clears the image so a recycled card does not keep the previous group's avatar.
                holder.item_icon.setImageDrawable(null);
            }
            holder.item_title.setText(groupList.getName());
            holder.item_title_sub.setText(groupList.getIntroduction());
            // msgType 1 cards get a fixed "my groups" label and background. Other cards build
            // their label from the first leader's nickname and the location.
            if (groupList.getMsgType() != 1) {
                StringBuilder builder = new StringBuilder();
                if (groupList.getLeaderInfo() != null && groupList.getLeaderInfo().size() > 0)
                    builder.append(groupList.getLeaderInfo().get(0).getNickName());
                // The location is joined to the leader name with a middle dot only when a name is
                // already present: leader "A" with location "B" gives "A·B", and location "B"
                // alone gives "B".
                if (FormatUtil.isNotEmpty(groupList.getLocation())) {
                    if (builder.toString().length() > 0) {
                        builder.append("·");
                        builder.append(groupList.getLocation());
                    } else {
                        builder.append(groupList.getLocation());
                    }
                }
                // The label is hidden when neither a leader name nor a location was found.
                if (builder.toString().length() > 0) {
                    holder.item_tag1.setVisibility(View.VISIBLE);
                    holder.item_tag1.setText(builder.toString());
                    holder.item_tag1.setBackgroundResource(R.drawable.bg_group_part1);
                } else {
                    holder.item_tag1.setVisibility(View.GONE);
                }
            } else {
                holder.item_tag1.setVisibility(View.VISIBLE);
                holder.item_tag1.setText("我的群组");
                holder.item_tag1.setBackgroundResource(R.drawable.bg_group_part0);
            }
            // A non-empty count shows the people icon and the text "N人", so a count of "12" reads
            // "12人". Otherwise the whole count group is hidden.
            if (FormatUtil.isNotEmpty(groupList.getCount())) {
                holder.item_tag2.setVisibility(View.VISIBLE);
                ImageUtil.showImg(mContext, R.drawable.ic_group_people, holder.item_count, false);
                holder.item_tag3.setText(String.format("%s人", groupList.getCount()));
            } else {
                holder.item_tag2.setVisibility(View.GONE);
            }
            // The avatar has its own click listener, so a tap on the avatar goes to the first
            // handler. The row-wide handler then receives only taps outside the avatar.
            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler != null)
                        onItemClickHandler.onItemClick(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickHandler2 != null)
                        onItemClickHandler2.onItemClick(position);
                }
            });
        } else {
            HeaderHolder holder = (HeaderHolder) viewholder;
            // Header titles exist only for msgType 1, 2 and 3. Any other value leaves whatever
            // text the recycled header already had.
            switch (groupList.getMsgType()) {
                case 1:
                    holder.item_title.setText("我的群组");
                    break;
                case 2:
                    holder.item_title.setText("我加入的群组");
                    break;
                case 3:
                    holder.item_title.setText("推荐群组");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_count;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_tag1;
        TextView item_tag3;
        View item_tag2;

        private MyHolder(View itemView) {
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

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title);
        }
    }
}
