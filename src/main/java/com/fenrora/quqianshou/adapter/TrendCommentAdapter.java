/*
 * Binds comment records from a trend's comment list into rows of the item_trend_comment layout,
 * using the BaseQuickAdapter base class. convert registers child-click ids and hands each comment
 * to MyHolder.setViewData, which fills the avatar, text, pictures, time, gender badge, like state
 * and nested replies. convertPayloads handles partial refreshes: it writes a changed like flag or
 * like count back into the comment and redraws only the like views through the same holder methods
 * that full binds use. Taps on nested replies go to the single handler set through
 * setOnItemClickHandler, together with the comment that owns the reply.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.CustomTrendPic;
import com.fenrora.quqianshou.widget.CustomTrendReply;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TrendCommentAdapter extends BaseQuickAdapter<TrendListResponse.Comment, TrendCommentAdapter.MyHolder> {
    private Context mContext;
    private String userId;
    private boolean isAdmin;
    private String trendId;
    private CustomTrendReply.OnItemClickListener<TrendListResponse.Comment,TrendListResponse.Reply> onItemChildClickHandler;

    public void setOnItemClickHandler(CustomTrendReply.OnItemClickListener<TrendListResponse.Comment,TrendListResponse.Reply> onItemChildClickHandler) {
        this.onItemChildClickHandler = onItemChildClickHandler;
    }

    public TrendCommentAdapter(Context context,String userId,boolean isAdmin,String trendId) {
        // The list starts empty, and rows appear only after setData or the base class's data
        // methods supply comments.
        super(R.layout.item_trend_comment, new ArrayList<>());
        this.mContext = context;
        this.userId = userId;
        this.isAdmin = isAdmin;
        this.trendId = trendId;
    }

    /**
     * setNewData swaps in the whole list and refreshes all rows, so the caller must pass every
     * comment, not only new ones.
     */
    public void setData(ArrayList<TrendListResponse.Comment> mList) {
        setNewData(mList);
    }

    @Override
    protected void convert(MyHolder helper, TrendListResponse.Comment item) {
        // Registering these ids routes taps on the avatar, like icon and delete view to the base
        // adapter's child-click listener instead of handling them here.
        helper.addOnClickListener(R.id.item_icon_iv);
        helper.addOnClickListener(R.id.item_fun1);
        helper.addOnClickListener(R.id.item_del);
        helper.setViewData(item);
    }

    @Override
    protected void convertPayloads(MyHolder helper, TrendListResponse.Comment item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        // Only the first payload is read, and it must be a Bundle or the cast throws; keys other
        // than the two handled here are ignored.
        if(!payloads.isEmpty()){
            // Partial update: the payload bundle carries only the changed like state or count
            Bundle payloadJson = (Bundle) payloads.get(0);
            Set<String> strings = payloadJson.keySet();
            for (String s:strings) {
                if("likeStatus".equals(s)){
                    // Writing the new value into the item keeps the bound data in step with the
                    // view, so a later full bind shows the same like state.
                    item.setLike(payloadJson.getBoolean(s));
                    helper.updateLikeStatus(item);
                }
                if("likeCount".equals(s)){
                    item.setLike(payloadJson.getInt(s));
                    helper.updateLikeCount(item);
                }
            }

        }
    }

    /**
     * A public holder class is needed because the base adapter is built with this type as its
     * view-holder parameter; it caches every child view once so binds skip findViewById.
     */
    public class MyHolder extends BaseViewHolder {
        ImageView item_icon, item_fun1;

        TextView item_time, item_tv1, item_age;
        CustomTrendPic item_trend_pic;
        public CustomTrendReply item_reply;
        TextView item_title, item_content;
        ImageView item_icon_tag;
        View item_del, layout_sex;

        public MyHolder(View itemView) {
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

            // Storing the holder as the row's tag lets code that has only the row view get back to
            // its holder.
            itemView.setTag(this);
        }

        public void setViewData(TrendListResponse.Comment bean) {
            if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                // Avatar values starting with "http" are used unchanged; any other non-empty value
                // is treated as a path and prefixed with Config.CND_AVATAR, so "a.jpg" becomes
                // Config.CND_AVATAR + "a.jpg".
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getAvatar(), item_icon, true);
                }else{
                    ImageUtil.showImg(mContext, Config.CND_AVATAR+bean.getAvatar(), item_icon, true);
                }
            } else if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
            item_title.setText(bean.getNickName());
            item_content.setText(bean.getContent());


            // A null or empty picture list hides the grid with GONE, so it takes no space in the
            // row.
            if (bean.getPictures() != null && bean.getPictures().size() > 0) {
                item_trend_pic.setVisibility(View.VISIBLE);
                item_trend_pic.setData(bean.getPictures());
            } else {
                item_trend_pic.setVisibility(View.GONE);
            }

            if(FormatUtil.isNotEmpty(bean.getLocation())){
                item_time.setText(String.format("%s", FormatUtil.getChatDistance(bean.getCreateTime())));
            }else{
                item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
            }
            updateLikeStatus(bean);
            if (bean.getGender() == 2) {
                layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
                ImageUtil.showImg(mContext, R.mipmap.ic_sex2, item_icon_tag, false);
            } else {
                layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
                ImageUtil.showImg(mContext, R.mipmap.ic_sex1, item_icon_tag, false);
            }

            updateLikeCount(bean);
            // Set visible on every bind because a recycled row may carry state from an earlier
            // item.
            item_tv1.setVisibility(View.VISIBLE);
            // Formatting with "%s" turns the number into text; passing an int straight to setText
            // would look it up as a string resource id.
            item_age.setText(String.format("%s", bean.getAge()));
            // Only the author of the comment may delete it
            String nowId = Preference.getString(mContext,"userId");
            item_del.setVisibility(bean.getUid().equals(nowId)?View.VISIBLE:View.GONE);
            setReplyViewData(bean);
        }

        public void setReplyViewData(TrendListResponse.Comment bean){
            if (bean.getReplys() != null && bean.getReplys().size() > 0) {
                item_reply.setVisibility(View.VISIBLE);
                // The third argument is true only when the comment's reply total exceeds the
                // replies actually loaded, e.g. a total of 5 with 3 loaded gives true, and 3 with
                // 3 gives false.
                item_reply.setData(bean.getReplys(), false,bean.getReply()>bean.getReplys().size());
                item_reply.setTrendId(trendId,bean.get_id());
                item_reply.setOnItemClickHandler(new CustomTrendReply.OnItemClickListener<TrendListResponse.Reply, TrendListResponse.Reply>() {
                    @Override
                    public void onItemClick(View view, TrendListResponse.Reply parentReply, TrendListResponse.Reply reply,CustomTrendReply customTrendReply) {
                        // The reply that was tapped and the comment that owns it are passed on to
                        // the adapter-level handler, and parentReply is not forwarded; if no
                        // handler is set, the tap does nothing.
                        if(onItemChildClickHandler != null) onItemChildClickHandler.onItemClick(view,reply,bean,customTrendReply);
                    }
                });
            } else {
                item_reply.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from sending taps to a comment it no
                // longer shows.
                item_reply.setOnItemClickHandler(null);
            }
        }

        /**
         * Shared by full binds and like-status payloads: a liked comment gets the filled icon and
         * pink count text, otherwise the outline icon and grey text.
         */
        public void updateLikeStatus(TrendListResponse.Comment bean) {
            if (bean.isLike()) {
                ImageUtil.showImg(mContext, R.drawable.ic_dy_liked, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#FF6174"));
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_dy_like_normal, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#999999"));
            }
        }

        public void updateLikeCount(TrendListResponse.Comment bean) {
            // Also called from the like-count payload path; "%s" keeps the int from being treated
            // as a resource id by setText.
            item_tv1.setText(String.format("%s", bean.getLike()));
        }
    }
}
