/*
 * Turns a list of post records into feed rows in the item_dt layout, one row per record, showing
 * avatar, nickname, like and comment counts, text, a picture grid, a gender and age badge and a
 * location. The caller supplies the current user id, an admin flag and click handlers in the
 * constructor. onBindViewHolder reads the record at the row position and sets every view. Taps on
 * the avatar, like area, delete button, manage button and the row itself pass that position to the
 * matching handler. The delete and manage buttons are shown or hidden per row from the user id,
 * the admin flag and the post's check state.
 */
package com.fenrora.hongniang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;

import java.util.ArrayList;

public class DTAdapter extends RecyclerView.Adapter<DTAdapter.MyHolder> {


    private Context mContext;
    private ArrayList<TrendListResponse.TrendBean> mList;
    /**
     * Compared with each post's uid in onBindViewHolder to decide whether the delete button is
     * shown.
     */
    private String userId;
    /**
     * When true, delete is shown on every post and manage on posts whose check value is 0.
     */
    private boolean isAdmin;

    private OnItemClickHandler onItemHandler;//点击动态
    private OnItemClickHandler onItemAvatarHandler;//点击头像
    private OnItemClickHandler onItemLikeHandler;//点赞
    private OnItemClickHandler onItemDelHandler;//删除
    private OnItemClickHandler onItemManageHandler;//管理
    private OnItemClickHandler onItemXQHandler;//详情
    private OnItemClickHandler onItemGiftHandler;//送礼物
    private OnItemClickHandler onItemShareHandler;//分享


    public DTAdapter(Context context, ArrayList<TrendListResponse.TrendBean> mList, String userId, boolean isAdmin,
                     OnItemClickHandler onItemHandler, OnItemClickHandler onItemAvatarHandler, OnItemClickHandler onItemLikeHandler,
                     OnItemClickHandler onItemDelHandler, OnItemClickHandler onItemManageHandler,
                     OnItemClickHandler onItemXQHandler, OnItemClickHandler onItemGiftHandler, OnItemClickHandler onItemShareHandler) {

        this.userId = userId;
        this.isAdmin = isAdmin;
        // Only the reference is stored, so the adapter reads whatever list object the caller
        // passed until setData swaps it.
        this.mList = mList;
        this.mContext = context;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemManageHandler = onItemManageHandler;
        this.onItemXQHandler = onItemXQHandler;
        this.onItemGiftHandler = onItemGiftHandler;
        this.onItemShareHandler = onItemShareHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dt, parent, false));
    }


    /**
     * Replaces the whole list and redraws every row; a null list leaves the feed empty because
     * getItemCount then returns 0.
     */
    public void setData(ArrayList<TrendListResponse.TrendBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        // Rows map one to one onto list indices, with no header or footer offset.
        final TrendListResponse.TrendBean bean = mList.get(position);

        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // A value already starting with "http" is loaded as is; any other value is a key
            // appended to the fixed avatar path with a "mid_" prefix, so "a.jpg" becomes
            // ".../mid_a.jpg".
            if (bean.getAvatar().startsWith("http")){
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            }else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Gender 2 picks the girl placeholder; any other value, including an unset one, falls
            // back to the boy placeholder.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.drawable.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.drawable.default_boy, holder.item_icon, true);
            }
        }

        holder.item_title.setText(bean.getNickName());

        // Both branches set the icon and the count color because holders are recycled, so a row
        // must never keep the previous post's like state.
        if (bean.isLike()) {//点过
            ImageUtil.showImg(mContext, R.drawable.ic_dt_like, holder.item_fun1, false);
            holder.item_tv1.setTextColor(Color.parseColor("#FF6174"));
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_dt_unlike, holder.item_fun1, false);
            holder.item_tv1.setTextColor(Color.parseColor("#999999"));
        }
        ImageUtil.showImg(mContext, R.drawable.ic_dt_comment, holder.item_fun2, false);

        if (FormatUtil.isNotEmpty(bean.getContent())) {
            holder.item_content.setVisibility(View.VISIBLE);
            holder.item_content.setText(bean.getContent());
        } else {
            holder.item_content.setVisibility(View.GONE);
        }

        holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        // Formatting with %s turns the count into text, whatever its type, before it reaches
        // setText.
        holder.item_tv1.setText(String.format("%s", bean.getLike()));
        holder.item_tv2.setText(String.format("%s", bean.getComment()));


        // A null or empty picture list hides the grid, so a recycled row never shows another
        // post's images.
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            holder.item_trend_pic.setVisibility(View.VISIBLE);
            holder.item_trend_pic.setData(bean.getPictures());
        } else {
            holder.item_trend_pic.setVisibility(View.GONE);
        }


        //性别
        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nv, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_tc_nan, holder.item_sex, false);
            holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
        }
        // An age of 0 or below hides the number, but the gender icon and badge background set
        // above still show.
        if (bean.getAge() > 0) {
            holder.item_age.setVisibility(View.VISIBLE);
            holder.item_age.setText(String.format("%s", bean.getAge()));
        } else {
            holder.item_age.setVisibility(View.GONE);
        }


        //位置
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            holder.layout_location.setVisibility(View.VISIBLE);
            ImageUtil.showImg(mContext, R.drawable.ic_dt_location, holder.item_location_tag, false);
            holder.item_location.setText(bean.getLocation());
        } else {
            holder.layout_location.setVisibility(View.GONE);
        }

        // Each listener captures the position at bind time; setData rebinds every row, so
        // positions match the current list after a refresh.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The used handlers are called without a null check, so the caller must supply
                // each of them.
                onItemAvatarHandler.onItemClick(position);
            }
        });

        holder.layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLikeHandler.onItemClick(position);
            }
        });

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemDelHandler.onItemClick(position);
            }
        });

        holder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemManageHandler.onItemClick(position);
            }
        });


        // Taps on the row that no child listener consumes go to the row handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemHandler.onItemClick(position);
            }
        });

        // Example: userId "42" and post uid "42" shows delete; post uid "7" shows it only when
        // isAdmin is true. An empty uid never matches the user.
        if (FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId)) {//是自己的贴子或者管理员
            holder.item_del.setVisibility(View.VISIBLE);
        } else {
            if (isAdmin) {
                holder.item_del.setVisibility(View.VISIBLE);
            } else {
                holder.item_del.setVisibility(View.GONE);
            }
        }

        // Manage appears only when both conditions hold; check 0 with isAdmin false keeps it
        // hidden.
        if (isAdmin && bean.getCheck() == 0) {//管理员且未审核
            holder.item_manager.setVisibility(View.VISIBLE);
        } else {
            holder.item_manager.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up each child view once when the row is inflated, so binding does not search the view
     * tree again.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_sex;
        View layout_age;
        TextView item_age;
        ImageView item_location_tag;
        TextView item_location;
        View layout_location, layout_fun1, item_del, item_manager;
        ImageView item_fun1, item_icon, item_fun2;
        TextView item_tv1, item_tv2, item_title, item_content, item_time;
        CustomTrendPic item_trend_pic;


        private MyHolder(View itemView) {
            super(itemView);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = itemView.findViewById(R.id.item_sex);
            layout_location = itemView.findViewById(R.id.layout_location);
            item_location_tag = itemView.findViewById(R.id.item_location_tag);
            item_location = itemView.findViewById(R.id.item_location);
            layout_fun1 = itemView.findViewById(R.id.layout_fun1);
            item_del = itemView.findViewById(R.id.item_del);
            item_manager = itemView.findViewById(R.id.item_manager);
            item_fun1 = itemView.findViewById(R.id.item_fun1);
            item_tv1 = itemView.findViewById(R.id.item_tv1);
            item_tv2 = itemView.findViewById(R.id.item_tv2);
            item_time = itemView.findViewById(R.id.item_time);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_content = itemView.findViewById(R.id.item_content);
            item_trend_pic = itemView.findViewById(R.id.item_trend_pic);
            item_fun2 = itemView.findViewById(R.id.item_fun2);
            item_age = itemView.findViewById(R.id.item_age);
        }
    }
}
