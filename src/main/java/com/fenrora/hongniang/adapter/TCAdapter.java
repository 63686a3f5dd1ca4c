/*
 * Binds user entries to RecyclerView rows showing avatar, nickname, a declaration or placeholder
 * line, a gender badge with age, location, an online marker and optional room status tags. Two
 * click handlers split each row: the avatar image reports to the left handler and the rest of the
 * row to the right handler, both with the bound position. The list is held by reference and
 * replaced through setData, which rebinds all rows; a null list shows as empty.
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
import com.fenrora.hongniang.response.socketResponse.NearBy;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class TCAdapter extends RecyclerView.Adapter<TCAdapter.MyHolder> {


    private ArrayList<NearBy.User> mList;
    private Context mContext;
    /**
     * Both handlers are called without a null check in the click listeners, so each must be
     * non-null before a tap arrives.
     */
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;

    public TCAdapter(Context mContext, ArrayList<NearBy.User> mList
            , OnItemClickHandler onItemLeftClickHandler, OnItemClickHandler onItemRightClickHandler) {
        this.mList = mList;
        this.mContext = mContext;
        this.onItemLeftClickHandler = onItemLeftClickHandler;
        this.onItemRightClickHandler = onItemRightClickHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_tc_near, parent, false));
    }

    public void setData(ArrayList<NearBy.User> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        NearBy.User item = mList.get(position);
        // Avatars that don't start with http get the avatar base URL plus a mid_ prefix, e.g.
        // abc.jpg becomes base path + mid_abc.jpg. Every avatar call, including the gender
        // fallback drawables, passes 8dp converted to pixels through Dp2Px as the last argument.
        if (FormatUtil.isNotEmpty(item.getAvatar())) {
            if (item.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            } else {
                ImageUtil.showImg(mContext, ("https://avatars.example/user/avatar/v1/mid_" + item.getAvatar()), holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        } else {
            if (item.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));

            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true, FormatUtil.Dp2Px(mContext, 8));
            }
        }
        holder.item_title.setText(item.getNickName());

        // An empty declaration is replaced by a fixed placeholder sentence, so the subtitle never
        // keeps text from a recycled row.
        if (FormatUtil.isNotEmpty(item.getDeclaration())) {
            holder.item_title_sub.setText(item.getDeclaration());
        } else {
            holder.item_title_sub.setText("这个人很懒，还没有填写交友心声呢");
        }

        // Gender code 2 picks the ic_tc_nv badge and the bg_tc_xb2 background; any other value
        // picks ic_tc_nan and bg_tc_xb1. The background is set even when the age text below is
        // hidden.
        if (item.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }

        if (FormatUtil.isNotEmpty(item.getAge())) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(item.getAge());
        } else {
            holder.item_age.setVisibility(View.GONE);
        }

        if (FormatUtil.isNotEmpty(item.getLocation())) {
            holder.layout_location.setVisibility(View.VISIBLE);
            holder.item_location.setText(item.getLocation());
        } else {
            holder.layout_location.setVisibility(View.GONE);
        }

        // Any positive offline value hides the online marker; zero or a negative value shows it.
        if (item.getOffline() > 0) {
            holder.item_online.setVisibility(View.GONE);
        } else {
            holder.item_online.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_tc_online, holder.item_online, false);
        }

        // Status tags appear only when both the room id and the room type are non-empty, and this
        // guard runs before the string switch. Types 1, 2 and 5 each load their own z and p
        // drawable pair into the two views. Any other type hides both views again after they were
        // made visible.
        if (FormatUtil.isNotEmpty(item.getRid()) && FormatUtil.isNotEmpty(item.getRoomType())) {
            holder.item_status1.setVisibility(View.VISIBLE);
            holder.item_status2.setVisibility(View.VISIBLE);
            switch (item.getRoomType()) {
                case "1":
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_z1, holder.item_status1, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_p1, holder.item_status2, false);
                    break;
                case "2":
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_z2, holder.item_status1, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_p2, holder.item_status2, false);
                    break;
                case "5":
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_z5, holder.item_status1, false);
                    ImageUtil.showImg(mContext, R.drawable.ic_tc_xq_tag_p5, holder.item_status2, false);
                    break;
                default:
                    holder.item_status1.setVisibility(View.GONE);
                    holder.item_status2.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.item_status1.setVisibility(View.GONE);
            holder.item_status2.setVisibility(View.GONE);
        }

        // The avatar has its own listener, so a tap on it goes to the left handler and is not
        // passed on to the row listener, which receives taps elsewhere on the row.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLeftClickHandler.onItemClick(position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemRightClickHandler.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the row's child views. layout_location is what gets toggled when there is no
     * location, not item_location, and layout_age only carries the gender background.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_status1, item_status2, item_sex, item_icon, item_online;
        TextView item_title, item_title_sub, item_age, item_location;
        View layout_location, layout_age;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_status1 = itemView.findViewById(R.id.item_status1);
            item_status2 = itemView.findViewById(R.id.item_status2);
            item_sex = itemView.findViewById(R.id.item_sex);

            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_age = itemView.findViewById(R.id.item_age);
            item_location = itemView.findViewById(R.id.item_location);

            layout_location = itemView.findViewById(R.id.layout_location);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_online = itemView.findViewById(R.id.item_online);
        }
    }

}
