/*
 * Binds a list of trend posts to item_trend rows. Each row shows the avatar, name, gender tag,
 * like state, content, an age/location subtitle, relative time, like and comment counts, pictures
 * and a comment preview. Six click handlers given to the constructor each receive the position the
 * row was bound at, for avatar, like, delete, manage, share and whole-row taps; none is
 * null-checked, so callers must pass all six. The delete and manage controls depend on userId and
 * isAdmin, which are fixed at construction.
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
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.CustomTrendPic;
import com.fenrora.quqianshou.widget.CustomTrendReply;

import java.util.ArrayList;

/**
 * 我的/他的动态
 */
public class TrendMineAdapter extends RecyclerView.Adapter<TrendMineAdapter.MyHolder> {
    private Context mContext;

    private ArrayList<TrendListResponse.TrendBean> mList;
    private OnItemClickHandler onItemHandler;
    private OnItemClickHandler onItemAvatarHandler;
    private OnItemClickHandler onItemLikeHandler;
    private OnItemClickHandler onItemDelHandler;
    private OnItemClickHandler onItemManageHandler;
    private OnItemClickHandler onItemShareHandler;

    /**
     * Compared with each post's uid, so that the delete control appears only on the viewer's own
     * posts.
     */
    private String userId;
    /**
     * When true, delete shows on every post and manage shows on posts whose check value is 0.
     */
    private boolean isAdmin = false;

    public TrendMineAdapter(Context mContext, ArrayList<TrendListResponse.TrendBean> mList, String userId, boolean isAdmin, OnItemClickHandler onItemHandler, OnItemClickHandler onItemAvatarHandler,
                            OnItemClickHandler onItemLikeHandler, OnItemClickHandler onItemDelHandler
            , OnItemClickHandler onItemManageHandler, OnItemClickHandler onItemShareHandler) {
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.mList = mList;
        this.mContext = mContext;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
        this.onItemManageHandler = onItemManageHandler;
        this.onItemShareHandler = onItemShareHandler;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trend, parent, false));
    }

    /**
     * Keeps the caller's list by reference and rebinds every row; a null list gives an empty view
     * because getItemCount returns 0.
     */
    public void setData(ArrayList<TrendListResponse.TrendBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TrendMineAdapter.MyHolder holder, int position) {
        // Rows are recycled, so every visibility and image below is set in both branches; skipping
        // one would leave the previous post's state on screen.
        TrendListResponse.TrendBean bean = mList.get(position);

        //头像
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Values starting with "http" are used as full URLs and anything else is appended to
            // Config.CND_AVATAR_MID. An empty avatar falls back to a default picture: gender 2
            // picks the girl image and any other value picks the boy image.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }
        holder.item_title.setText(bean.getNickName());
        // Picks the filled or the plain like icon from the bean's like flag, so the icon matches
        // the state on each rebind.
        if (bean.isLike()) {
            ImageUtil.showImg(mContext, R.mipmap.ic_trend_fun12, holder.item_fun1, false);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_trend_fun11, holder.item_fun1, false);
        }
        if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.ic_female, holder.item_icon_tag, false);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_male, holder.item_icon_tag, false);
        }

        if (FormatUtil.isNotEmpty(bean.getContent())) {
            holder.item_content.setVisibility(View.VISIBLE);
            holder.item_content.setText(bean.getContent());
        } else {
            holder.item_content.setVisibility(View.GONE);
        }

        // Builds the subtitle from age and location. For example, age 25 and location "A" give "25
        // | A", age 0 gives just "A", and age 25 with no location gives "25 | " with the separator
        // still at the end.
        StringBuilder builder = new StringBuilder();
        //年龄
        if (bean.getAge() > 0) {
            builder.append(bean.getAge());
            builder.append(" | ");
        }
        //地址
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            builder.append(bean.getLocation());
        }

        holder.item_title_sub.setText(builder.toString());
        // Shows createTime as a relative distance text through FormatUtil.getChatDistance.
        holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        // Formats the like and comment counts through "%s" so that text is passed to setText.
        holder.item_tv1.setText(String.format("%s", bean.getLike()));
        holder.item_tv2.setText(String.format("%s", bean.getComment()));

        // A null or empty picture list hides the picture grid, so a recycled row never keeps an
        // earlier post's images.
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            holder.item_trend_pic.setVisibility(View.VISIBLE);
            holder.item_trend_pic.setData(bean.getPictures());
        } else {
            holder.item_trend_pic.setVisibility(View.GONE);
        }

        // Each listener captures the position passed to this bind, not the holder's live position.
        // It stays correct only while the list changes through setData, which rebinds every row.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemAvatarHandler.onItemClick(position);
            }
        });

        holder.layout_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemLikeHandler.onItemClick(position);
            }
        });

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemDelHandler.onItemClick(position);
            }
        });

        holder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemManageHandler.onItemClick(position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemHandler.onItemClick(position);
            }
        });

        holder.item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemShareHandler.onItemClick(position);
            }
        });

        //动态删除     //管理员显示
        if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(userId))
                || isAdmin) {
            // Shown when the post's uid is non-empty and equals userId, or for any post when
            // isAdmin is set; a null uid never matches by itself.
            holder.item_del.setVisibility(View.VISIBLE);
        } else {
            holder.item_del.setVisibility(View.GONE);
        }

        //管理员，状态未审核的         //审核
        if (isAdmin && bean.getCheck() == 0) {
            // The manage control appears only for admins and only on posts whose check value is 0.
            holder.item_manager.setVisibility(View.VISIBLE);
        } else {
            holder.item_manager.setVisibility(View.GONE);
        }

        if (FormatUtil.isNotEmpty(bean.getRid())) {
            holder.item_xq.setVisibility(View.VISIBLE);
            holder.item_gift.setVisibility(View.GONE);
        } else {
            holder.item_xq.setVisibility(View.GONE);
            holder.item_gift.setVisibility(View.VISIBLE);
        }
        //恋爱相亲、送礼物的按钮隐藏
        holder.item_xq.setVisibility(View.GONE);
        holder.item_gift.setVisibility(View.GONE);

        //评论列表展示
        if (bean.getComments() != null && bean.getComments().size() > 0) {
            // A non-empty comment list is handed to the reply widget through setData2; otherwise
            // the widget is hidden.
            holder.item_reply.setVisibility(View.VISIBLE);
            holder.item_reply.setData2(bean.getComments());
        } else {
            holder.item_reply.setVisibility(View.GONE);
        }

        //直播状态
        holder.live_status_tv.setText(ConfigManager.getAppFieldNameByKey("sameCity", "聚会中"));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up all child views once when the row is inflated, so binding never searches the view
     * tree.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        /**
         * These are plain Views because the adapter only sets their visibility or click listeners.
         */
        View layout_fun1, item_xq, item_gift, item_del, item_manager;
        CustomTrendReply item_reply;
        ImageView item_fun1, item_fun3, item_icon, item_icon_tag;
        TextView item_tv1, item_tv2, item_title, item_title_sub, item_time, item_content, live_status_tv;
        CustomTrendPic item_trend_pic;

        private MyHolder(@NonNull View v) {
            super(v);
            layout_fun1 = v.findViewById(R.id.layout_fun1);
            item_xq = v.findViewById(R.id.item_xq);
            item_reply = v.findViewById(R.id.item_reply);
            item_gift = v.findViewById(R.id.item_gift);
            item_del = v.findViewById(R.id.item_del);
            item_manager = v.findViewById(R.id.item_manager);
            item_fun1 = v.findViewById(R.id.item_fun1);
            item_fun3 = v.findViewById(R.id.item_fun3);
            item_tv1 = v.findViewById(R.id.item_tv1);
            item_tv2 = v.findViewById(R.id.item_tv2);
            item_time = v.findViewById(R.id.item_time);
            item_icon = v.findViewById(R.id.item_icon);
            item_icon_tag = v.findViewById(R.id.item_icon_tag);
            item_title = v.findViewById(R.id.item_title);
            item_title_sub = v.findViewById(R.id.item_title_sub);
            item_content = v.findViewById(R.id.item_content);
            item_trend_pic = v.findViewById(R.id.item_trend_pic);

            live_status_tv = v.findViewById(R.id.live_status_tv);
        }
    }
}
