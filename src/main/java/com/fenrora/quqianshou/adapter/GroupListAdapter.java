/*
 * Shows a mixed list of group section headers and group rows, where each GroupResponse.GroupList
 * entry decides its own row kind: an entry with a gid is a group, and one without is a header.
 * getItemViewType makes that choice, and onCreateViewHolder inflates item_group_list or the header
 * layout to match. onBindViewHolder repeats the test to pick the cast and the binding branch.
 * Headers take their title from msgType, while group rows show avatar, name, introduction,
 * ownership tag, location and member count. Avatar taps go to the first handler and taps elsewhere
 * on the row go to the second.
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
import com.fenrora.quqianshou.response.basicResponse.GroupResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GroupResponse.GroupList> mList;
    private Context mContext;
    private OnItemClickHandler onItemClickHandler,onItemClickHandler2;

    /**
     * These two ids only need to differ from each other so RecyclerView keeps separate pools for
     * headers and group rows.
     */
    private static final int TYPE_TITLE = 1001;
    private static final int TYPE_CONTENT = 1002;

    public GroupListAdapter(Context context, ArrayList<GroupResponse.GroupList> mList, OnItemClickHandler onItemClickHandler, OnItemClickHandler onItemClickHandler2) {
        this.mList = mList;
        this.mContext = context;
        this.onItemClickHandler = onItemClickHandler;
        this.onItemClickHandler2 = onItemClickHandler2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TYPE_CONTENT, not only TYPE_TITLE, yields a HeaderHolder.
        if (viewType == TYPE_CONTENT) {
            return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list, parent, false));
        } else {
            return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_friend_and_apply_header, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty gid marks a header entry. For example, [header msgType 2, group A, group B,
        // header msgType 3, group C] yields TITLE, CONTENT, CONTENT, TITLE, CONTENT.
        if (FormatUtil.isNotEmpty(mList.get(position).getGid())) {
            return TYPE_CONTENT;
        } else {
            return TYPE_TITLE;
        }
    }

    public void setData(ArrayList<GroupResponse.GroupList> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder mholder, final int position) {
        GroupResponse.GroupList onlineUserInfo = mList.get(position);
        // Running the same gid test again matches the holder that onCreateViewHolder built for
        // this view type, so the cast below fits.
        if (getItemViewType(position) == TYPE_CONTENT) {
            MyHolder holder = (MyHolder) mholder;
        if (FormatUtil.isNotEmpty(onlineUserInfo.getAvatar())) {
            if (onlineUserInfo.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, onlineUserInfo.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + onlineUserInfo.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Without an avatar the image is cleared rather than given a default, so a recycled
            // row does not show the previous group's picture.
            holder.item_icon.setImageDrawable(null);
        }
            holder.item_title.setText(onlineUserInfo.getName());
            holder.item_title_sub.setText(onlineUserInfo.getIntroduction());

            // msgType 1 adds the "my groups" text tag on a bg_group_part0 background; other values
            // hide it.
            if (onlineUserInfo.getMsgType()==1) {
                holder.item_tag1.setVisibility(View.VISIBLE);
                holder.item_tag1.setText("我的群组");
                holder.item_tag1.setBackgroundResource(R.drawable.bg_group_part0);
            } else {
                holder.item_tag1.setVisibility(View.GONE);
            }

            // The builder starts empty, so a present location goes in on its own and item_tag4
            // shows exactly that text. With no location the tag is hidden.
            StringBuilder s=new StringBuilder();
            if(FormatUtil.isNotEmpty(onlineUserInfo.getLocation())) {
                if (s.toString().length() > 0) {
                    s.append("·").append(onlineUserInfo.getLocation());
                } else {
                    s.append(onlineUserInfo.getLocation());
                }
            }

            if(s.toString().length() > 0) {
                holder.item_tag4.setVisibility(View.VISIBLE);
                holder.item_tag4.setText(s.toString());
            } else {
                holder.item_tag4.setVisibility(View.GONE);
            }

            //成员数量
            if (FormatUtil.isNotEmpty(onlineUserInfo.getCount())) {
                holder.item_tag2.setVisibility(View.VISIBLE);
                holder.item_tag3.setText(String.format("%s人", onlineUserInfo.getCount()));
            } else {
                holder.item_tag2.setVisibility(View.GONE);
            }

            holder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickHandler != null) {
                        onItemClickHandler.onItemClick(position);
                    }
                }
            });

            // The icon has its own listener, so an avatar tap reaches only the first handler,
            // while taps on the rest of the row reach the second.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickHandler2 != null) {
                        onItemClickHandler2.onItemClick(position);
                    }
                }
            });
        } else {
            HeaderHolder holder = (HeaderHolder) mholder;

            // msgType 1 and 2 share the joined-groups title, and 3 gives the recommended-groups
            // title. Any other value sets no text, so a recycled header keeps whatever it last
            // showed.
            switch (onlineUserInfo.getMsgType()) {
                case 1:
                case 2:
                    holder.item_title.setText("已加入的群组");
                    break;
                case 3:
                    holder.item_title.setText("推荐群组");
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so getItemViewType and onBindViewHolder are never
        // reached with a null mList.
        return mList == null ? 0 : mList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon;
        TextView item_title;

        TextView item_tag1, item_tag3, item_tag4;
        TextView item_title_sub;
        View item_tag2;
        private MyHolder(View itemView) {
            super(itemView);

            item_tag4 = (TextView) itemView.findViewById(R.id.item_tag4);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub =  itemView.findViewById(R.id.item_title_sub);

            item_tag1 =  itemView.findViewById(R.id.item_tag1);
            item_tag2 =  itemView.findViewById(R.id.item_tag2);
            item_tag3 = (TextView) itemView.findViewById(R.id.item_tag3);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private HeaderHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }
}
