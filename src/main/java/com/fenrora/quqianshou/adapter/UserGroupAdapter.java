/*
 * Lists groups in item_group_list_user rows: avatar, name, introduction, a location tag and a
 * member count. A row tap opens ChatGroupRoomActivity with the group's id, name and avatar, but
 * only when the uid set through setCurUid equals the logged-in uid from UserManager. Every
 * position uses the single content view type.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.part1.activity.ChatGroupRoomActivity;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class UserGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The uid whose group list is shown. It stays null until setCurUid is called, and
     * TextUtils.equals(null, x) is true only when x is also null.
     */
    private String curUid;

    private static final int TYPE_TITLE = 1001;
    /**
     * getItemViewType returns this for every position, and onCreateViewHolder ignores the view
     * type.
     */
    private static final int TYPE_CONTENT = 1002;
    private Context mContext;

    private ArrayList<MainPageResponse.Groups> mList;

    public void setCurUid(String uid) {
        this.curUid = uid;
    }

    public UserGroupAdapter(Context mContext, ArrayList<MainPageResponse.Groups> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_group_list_user, parent, false));
    }

    public void setData(ArrayList<MainPageResponse.Groups> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        MainPageResponse.Groups bean = mList.get(position);
        MyHolder holder = (MyHolder) viewHolder;
        // An empty avatar clears the drawable, so a recycled row does not keep another group's
        // picture.
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            holder.item_icon.setImageDrawable(null);
        }
        //群名称
        holder.item_title.setText(bean.getName());
        //群简介
        holder.item_title_sub.setText(bean.getIntroduction());

        final StringBuilder builder = new StringBuilder();
        // A null location is not appended, so the tag is then hidden.
        if (bean.getLocation() != null) {
            builder.append(bean.getLocation());
        }
        // An empty-string location also hides the tag, because only the builder's length is
        // checked.
        if (builder.toString().length() > 0) {
            holder.item_tag1.setVisibility(View.VISIBLE);
            holder.item_tag1.setText(builder.toString());
            holder.item_tag1.setBackgroundResource(R.drawable.bg_group_part1);
        } else {
            holder.item_tag1.setVisibility(View.GONE);
        }

        // A count above 0 shows the people icon and the text "N人", so 12 gives "12人"; a count of 0
        // or less hides the whole item_tag2 container.
        if (bean.getCount() > 0) {
            holder.item_tag2.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.mipmap.ic_group_people, holder.item_count, false);
            holder.item_tag3.setText(String.format("%s人", bean.getCount()));
        } else {
            holder.item_tag2.setVisibility(View.GONE);
        }

        // The listener captures the bean fetched during this bind, so a tap opens the group the
        // row was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the logged-in user's own group list opens chat rooms; taps on any other
                // user's list do nothing.
                if (TextUtils.equals(curUid, UserManager.getUid())) {
                    ChatGroupRoomActivity.startActivity(mContext, bean.getGid(), bean.getName(), bean.getAvatar());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_CONTENT;
    }

    /**
     * Looks up child views once at inflation; item_count is the people icon and item_tag3 holds
     * the count text.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        TextView item_title, item_title_sub, item_tag1, item_tag3;
        ImageView item_icon, item_count;
        View item_tag2;

        private MyHolder(@NonNull View v) {
            super(v);
            item_count = v.findViewById(R.id.item_count);
            item_icon = v.findViewById(R.id.item_icon);
            item_title = v.findViewById(R.id.item_title);
            item_title_sub = v.findViewById(R.id.item_title_sub);
            item_tag1 = v.findViewById(R.id.item_tag1);
            item_tag2 = v.findViewById(R.id.item_tag2);
            item_tag3 = v.findViewById(R.id.item_tag3);
        }
    }
}
