/*
 * Fills rows of the same item_trend_comment layout with the replies shown on a comment-detail
 * screen, using a plain RecyclerView.Adapter over a caller-owned list. onBindViewHolder copies
 * each reply's avatar, text, pictures, time and location, like icon, gender badge, like count and
 * age into the cached views, and always hides the nested reply block. Four optional handlers,
 * passed in at construction, receive the row position for taps on the whole row, the avatar, the
 * like icon and the delete view. setData replaces the list and redraws every row.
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
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.CommentDetailResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.CustomTrendPic;
import com.fenrora.quqianshou.widget.CustomTrendReply;

import java.util.ArrayList;

public class TrendCommentDetailAdapter extends RecyclerView.Adapter<TrendCommentDetailAdapter.MyHolder> {

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private ArrayList<CommentDetailResponse.Reply> mList;
    private Context mContext;
    private String userId;
    private boolean isAdmin;
    private OnItemClickHandler onItemHandler, onItemAvatarHandler, onItemLikeHandler, onItemDelHandler;

    public TrendCommentDetailAdapter(Context context, ArrayList<CommentDetailResponse.Reply> list, String uid, boolean b,
                                     OnItemClickHandler onItemHandler, OnItemClickHandler onItemAvatarHandler,
                                     OnItemClickHandler onItemLikeHandler, OnItemClickHandler onItemDelHandler
    ) {
        // The list is kept by reference, so changes the caller makes to it show up only after a
        // notify call such as the one in setData.
        this.mList = list;
        this.mContext = context;
        this.userId = uid;
        this.isAdmin = b;
        this.onItemHandler = onItemHandler;
        this.onItemAvatarHandler = onItemAvatarHandler;
        this.onItemLikeHandler = onItemLikeHandler;
        this.onItemDelHandler = onItemDelHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trend_comment, parent, false));
    }

    public void setData(ArrayList<CommentDetailResponse.Reply> list) {
        this.mList = list;
        // A full refresh rebinds every visible row, with no item-level change animation.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final CommentDetailResponse.Reply bean = mList.get(position);
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // A value starting with "http" loads directly; anything else is prefixed with
            // Config.CND_AVATAR. An empty avatar falls back to a gender placeholder, with 2
            // picking the girl image and any other value the boy image.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            }else{
                ImageUtil.showImg(mContext, Config.CND_AVATAR+bean.getAvatar(), holder.item_icon, true);
            }
        } else if (bean.getGender() == 2) {
            ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
        }
        holder.item_title.setText(bean.getNickName());
        holder.item_content.setText(bean.getContent());

        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            holder.item_trend_pic.setVisibility(View.VISIBLE);
            holder.item_trend_pic.setData(bean.getPictures());
        } else {
            holder.item_trend_pic.setVisibility(View.GONE);
        }

        if(FormatUtil.isNotEmpty(bean.getLocation())){
            // With a location, the line shows the relative time and the location joined by " | ";
            // without one, only the time.
            holder.item_time.setText(String.format("%s | %s", FormatUtil.getChatDistance(bean.getCreateTime()),bean.getLocation()));
        }else{
            holder.item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        }
        // The like icon is chosen from the reply's own like flag; this adapter has no
        // partial-update path, so a changed like shows only after the row is rebound.
        if (bean.isLike()) {
            ImageUtil.showImg(mContext, R.mipmap.ic_trend_fun12, holder.item_fun1, false);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.ic_trend_fun11, holder.item_fun1, false);
        }

        if (bean.getGender() == 2) {
            holder.layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
            ImageUtil.showImg(mContext, R.mipmap.ic_sex2, holder.item_icon_tag, false);
        } else {
            holder.layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
            ImageUtil.showImg(mContext, R.mipmap.ic_sex1, holder.item_icon_tag, false);
        }

        // "%s" turns the numbers into text so setText does not take them as string resource ids.
        holder.item_tv1.setText(String.format("%s", bean.getLike()));
        holder.item_age.setText(String.format("%s", bean.getAge()));
        // The layout is shared with the comment list, and its nested reply block is always hidden
        // here.
        holder.item_reply.setVisibility(View.GONE);

        // Listeners are set again on every bind, so a recycled row reports the position of the
        // reply it now shows; each handler may be null, and the tap is then ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemHandler != null) onItemHandler.onItemClick(position);
            }
        });
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemAvatarHandler != null) onItemAvatarHandler.onItemClick(position);
            }
        });

        holder.item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLikeHandler != null) onItemLikeHandler.onItemClick(position);
            }
        });

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDelHandler != null) onItemDelHandler.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The constructor is private but can still be called from the enclosing adapter, so holders
     * are created only in onCreateViewHolder.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_fun1;

        TextView item_time, item_tv1, item_age;
        CustomTrendPic item_trend_pic;
        CustomTrendReply item_reply;
        TextView item_title, item_content;
        ImageView item_icon_tag;
        View item_del, layout_sex;

        private MyHolder(View itemView) {
            super(itemView);
            layout_sex = itemView.findViewById(R.id.layout_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            item_reply = (CustomTrendReply) itemView.findViewById(R.id.item_reply);
            item_fun1 = (ImageView) itemView.findViewById(R.id.item_fun1);
            item_tv1 = (TextView) itemView.findViewById(R.id.item_tv1);
            item_del = itemView.findViewById(R.id.item_del);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            item_trend_pic = (CustomTrendPic) itemView.findViewById(R.id.item_trend_pic);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon_iv);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
            item_icon_tag = (ImageView) itemView.findViewById(R.id.item_icon_tag);
        }
    }

}
