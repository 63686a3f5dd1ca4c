/*
 * Binds each trend post to one list row. The adapter passes every bean, plus the viewer id and
 * admin flag from the constructor, to MyHolder.setViewData. That method fills the avatar, name,
 * text with an optional clickable topic prefix, time and location, a video cover or picture grid,
 * gender and age badges, action buttons and counters. convertPayloads is the cheaper path: a
 * Bundle payload writes new values into the bean and refreshes only the matching views, using the
 * same update methods as a full bind. Because holders are recycled, each branch in setViewData
 * sets both the shown and the hidden state of its views.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrora.commonlibrary.utils.CustomLinkMovementMethod;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.spannable.SpanUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.activity.MediaPlaySimplyActivity;
import com.fenrora.quqianshou.module.common.ImageActivity;
import com.fenrora.quqianshou.module.topic.TopicListActivity;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.TopicManager;
import com.fenrora.quqianshou.widget.MultiImageView;

import java.util.ArrayList;
import java.util.List;

public class DTAdapter extends BaseQuickAdapter<TrendListResponse.TrendBean, DTAdapter.MyHolder> {
    /**
     * Read at every full bind and payload update; it decides whether the delete button always
     * shows and whether the review button can appear.
     */
    private boolean isAdmin;
    /**
     * Compared with each bean's uid to detect the viewer's own posts, which hide the greeting and
     * live entries and show delete.
     */
    private String userId;
    /**
     * Changed only through setRelation and passed to setViewData at each full bind, so rows
     * already on screen keep their state until they are rebound.
     */
    private boolean isRelation;

    /**
     * Starts with an empty list, so rows appear only after data is set or added through the base
     * adapter.
     */
    public DTAdapter(String userId, boolean isAdmin) {
        super(R.layout.item_dt, new ArrayList<TrendListResponse.TrendBean>());
        this.userId = userId;
        this.isAdmin = isAdmin;
    }

    public void setRelation(boolean relation) {
        isRelation = relation;
    }

    @Override
    protected void convert(MyHolder helper, TrendListResponse.TrendBean item) {
        // Registers these child ids on every bind so their taps reach the item-child click
        // listener set on the adapter; the video area and picture grid get their own listeners in
        // setViewData instead.
        helper.addOnClickListener(R.id.ll_adapterNearBy_hiContainer, R.id.ll_adapterNearBy_living,
                R.id.item_icon, R.id.item_manager, R.id.item_del, R.id.item_fun1, R.id.item_tv1, R.id.item_fun2);
        // limitLines is always true here, so list rows clip the text to four lines and can show
        // the "more" hint.
        helper.setViewData(item, userId, isAdmin, true, isRelation);
    }

    @Override
    protected void convertPayloads(MyHolder helper, TrendListResponse.TrendBean item, List<Object> payloads) {
        super.convertPayloads(helper, item, payloads);
        if (!payloads.isEmpty()) {
            // Only the first payload is read, and it must be a Bundle. Keys not listed below are
            // ignored, and several keys in one Bundle each update their own view.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                if ("likeStatus".equals(key)) {
                    // The bean is updated before the view so that a later full rebind of this row
                    // shows the same value as the partial update.
                    item.setLike(bundle.getBoolean(key));
                    helper.updateLikeStatus(item);
                }
                if ("likeCount".equals(key)) {
                    // The int goes to the int overload of setLike, and updateLikeCount reads it
                    // back through getLike to show the count.
                    item.setLike(bundle.getInt(key));
                    helper.updateLikeCount(item);
                }
                if ("comment".equals(key)) {
                    item.setComment(bundle.getInt(key));
                    helper.updateCommentCount(item);
                }
                if ("checkStatus".equals(key)) {
                    item.setCheck(bundle.getInt(key));
                    // The review button shows only for an admin viewer and only while getCheck()
                    // is 0, so a changed check value can hide it here.
                    helper.updateCheckStatus(isAdmin, item);
                }
            }
        }
    }

    /**
     * Caches every row view once per holder and exposes update methods that both full binds and
     * payload updates reuse.
     */
    public static class MyHolder extends BaseViewHolder {
        private Context mContext;
        public View layout_age;//布局年龄
        public ImageView item_sex;//性别
        public TextView item_age;//年龄
        private final View content_ll;
        private final View more_hint_tv;
        private View contentCl;//整体布局
        public LinearLayout ll_information;
        public TextView live_status_tv;
        public View item_del;
        public View item_manager;
        public ImageView item_fun1;
        public TextView item_tv1;
        public TextView item_tv2;
        public TextView item_time;
        public ImageView item_icon;
        public TextView item_title;
        public TextView item_content;
        public MultiImageView item_trend_pic;
        public ImageView item_fun2;
        public ImageView item_status1;
        public View ll_adapterNearBy_hiContainer;
        public View ll_adapterNearBy_living;
        public View ll_publish_video_layout;
        public ImageView iv_video_image;

        public TextView call_tv;


        public MyHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            contentCl = itemView.findViewById(R.id.content_cl);
            ll_information = itemView.findViewById(R.id.ll_information);
            live_status_tv = itemView.findViewById(R.id.live_status_tv);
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
            item_status1 = itemView.findViewById(R.id.item_status1);
            ll_adapterNearBy_hiContainer = itemView.findViewById(R.id.ll_adapterNearBy_hiContainer);
            ll_adapterNearBy_living = itemView.findViewById(R.id.ll_adapterNearBy_living);


            content_ll = itemView.findViewById(R.id.content_ll);
            more_hint_tv = itemView.findViewById(R.id.more_hint_tv);


            ll_publish_video_layout = itemView.findViewById(R.id.ll_publish_video_layout);
            iv_video_image = itemView.findViewById(R.id.iv_video_image);

            call_tv = itemView.findViewById(R.id.call_tv);

            // Stores the holder on its row view so code that only has the view can get back to its
            // cached children.
            itemView.setTag(this);
            if (ll_information != null) {
                // Clears this container once, when the holder is created; binds never refill it.
                ll_information.removeAllViews();
            }
        }

        /**
         * Builds the row text. When a topic title exists, a red clickable "#title" that opens the
         * topic list for bean.getTopicId() is placed before the dark post text. For example, title
         * T and content C give "#TC" with only "#T" clickable. Otherwise the text is just the
         * colored content, or an empty string.
         */
        private void setContent(TrendListResponse.TrendBean bean, boolean limitLines, String topicTitle) {
            SpanUtils spanUtils = new SpanUtils();
            CharSequence sp = FormatUtil.isEmpty(bean.getContent()) ? "" : spanUtils.append(bean.getContent()).setForegroundColor(Color.parseColor("#1A1B1C")).create();

            // Uses the configured field name for key "sameCity", falling back to the given default
            // text.
            live_status_tv.setText(ConfigManager.getAppFieldNameByKey("sameCity", "聚会中"));
            if (FormatUtil.isNotEmpty(topicTitle)) {
                SpanUtils spanUtils1 = new SpanUtils().append(String.format("#%s", topicTitle)).setForegroundColor(Color.parseColor("#F83E46")).setClickSpan(Color.parseColor("#F83E46"), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进入话题列表
                        TopicListActivity.start(mContext, bean.getTopicId());
                    }
                });
                if (FormatUtil.isNotEmpty(bean.getContent())) {
                    spanUtils1.append(bean.getContent()).setForegroundColor(Color.parseColor("#1A1B1C"));
                }
                sp = spanUtils1.create();
            }

            if (limitLines) {
                item_content.setMaxLines(4);
                //如果行数达到4行，展示更多提示
                item_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removes itself first, so the check runs once per bind and listeners from
                        // earlier binds of a recycled row do not pile up.
                        item_content.getViewTreeObserver().removeOnPreDrawListener(this);
                        Layout layout = item_content.getLayout();
                        if (layout == null) {
                            // With no layout yet, the hint stays as setViewData left it, which is
                            // GONE.
                            return true;
                        }
                        int lines = layout.getLineCount();
                        // Text of exactly four lines also shows the hint. The listener only ever
                        // turns the hint on, so setViewData must hide it before each bind.
                        if (lines >= 4) {
                            more_hint_tv.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                });
            } else {
                // Unlimited lines, and no listener is added, so the hint keeps the state the
                // caller set.
                item_content.setMaxLines(Integer.MAX_VALUE);
            }

            //设置spannable
            item_content.setMovementMethod(CustomLinkMovementMethod.getInstance());
            // The movement method set just above lets the topic click span receive touches;
            // without it the "#title" prefix would not react.
            item_content.setText(sp);

        }

        /**
         * Full bind for one row. It must run on every recycled holder because each visibility,
         * text and listener is overwritten here, except the hint, which is handled through
         * setContent. The isAdmin flag controls the delete and review buttons.
         */
        public void setViewData(final TrendListResponse.TrendBean bean, String myselfUserId, boolean isAdmin, boolean limitLines, boolean isRelation) {
            if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                // Avatars starting with "http" load as given; other values get the CND_AVATAR_MID
                // prefix. An empty avatar falls back to a default image, with gender 2 picking one
                // and any other value the other.
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getAvatar(), item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR_MID + bean.getAvatar(), item_icon, true);
                }
            } else {
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
                }
            }
            item_title.setText(bean.getNickName());

            updateLikeStatus(bean);
            updateLikeCount(bean);
            updateCommentCount(bean);
            // Reset before setContent, because the pre-draw listener can only make the hint
            // visible, never hide it.
            more_hint_tv.setVisibility(View.GONE);
            String topicTitle = TopicManager.INSTANCE.getTopicTitleById(bean.getTopicId());
            // The text block shows when either the content or the topic title is non-empty, so a
            // topic with no text still shows its clickable prefix.
            if (FormatUtil.isNotEmpty(bean.getContent()) || FormatUtil.isNotEmpty(topicTitle)) {
                content_ll.setVisibility(View.VISIBLE);
                setContent(bean, limitLines, topicTitle);
            } else {
                content_ll.setVisibility(View.GONE);
            }
            if (bean.isFriend()) {
                call_tv.setText("发消息");
            } else {
                call_tv.setText("打招呼");
            }
            String effect = bean.getLocation();
            // Shows the getChatDistance result for createTime alone, or joined with the location
            // by "·" when a location exists. For example, result X and location Y give "X·Y".
            String distance = FormatUtil.isEmpty(bean.getLocation()) ? String.format("%s", FormatUtil.getChatDistance(bean.getCreateTime())) : String.format("%s·%s", FormatUtil.getChatDistance(bean.getCreateTime()), effect);
            item_time.setText(distance);
            //视频图片二选一都有的情况下先显示视频
            if (FormatUtil.isNotEmpty(bean.getVideo())) {
                item_trend_pic.setVisibility(View.GONE);
                ll_publish_video_layout.setVisibility(View.VISIBLE);
                ImageUtil.loadVideoScreenshot(mContext, Config.CND_VIDEO + bean.getVideo(), iv_video_image, 2L);
                ll_publish_video_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaPlaySimplyActivity.start(mContext, Config.CND_VIDEO + bean.getVideo());
                    }
                });
            } else {
                ll_publish_video_layout.setVisibility(View.GONE);
                // Clears the old video click so a recycled row that now shows pictures does not
                // open a previous video.
                ll_publish_video_layout.setOnClickListener(null);
                if (bean.getPictures() != null && bean.getPictures().size() > 0) {
                    item_trend_pic.setVisibility(View.VISIBLE);
                    // setList runs from the view's message queue after this bind returns, using
                    // the bean captured here.
                    item_trend_pic.post(new Runnable() {
                        @Override
                        public void run() {
                            item_trend_pic.setList(bean.getPictures());
                        }
                    });
                    item_trend_pic.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Relative picture paths get the CND_TREND prefix and "http" ones stay
                            // as they are. For example, ["a.jpg", an http path] becomes [CND_TREND
                            // + "a.jpg", that path]. The tapped entry is converted the same way,
                            // so it matches its item in the list passed to ImageActivity.
                            String currentImageUrl = bean.getPictures().get(position);
                            ArrayList<String> imageUrlList = new ArrayList<>();
                            for (String url : bean.getPictures()) {
                                if (!url.startsWith("http")) {
                                    imageUrlList.add(Config.CND_TREND + url);
                                } else {
                                    imageUrlList.add(url);
                                }
                            }
                            if (!currentImageUrl.startsWith("http")) {
                                currentImageUrl = Config.CND_TREND + currentImageUrl;
                            }
                            //进入查看大图
                            ImageActivity.startActivity(mContext, imageUrlList, currentImageUrl);
                        }
                    });
                } else {
                    item_trend_pic.setVisibility(View.GONE);
                }

            }

            // Gender 2 picks one icon and badge background; every other value, including 0 or
            // unknown, gets the other pair.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
            }

            // Ages of 0 or below hide the age text, while the sex icon and badge stay visible.
            if (bean.getAge() > 0) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(String.format("%s", bean.getAge()));
            } else {
                item_age.setVisibility(View.GONE);
            }
            // The viewer's own post hides both entries. Otherwise a post with both a room id and a
            // room type shows the live entry with an animated drawable, and all other posts show
            // the greeting entry.
            if (FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(myselfUserId)) {
                ll_adapterNearBy_hiContainer.setVisibility(View.GONE);
                ll_adapterNearBy_living.setVisibility(View.GONE);
            } else if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                ll_adapterNearBy_living.setVisibility(View.VISIBLE);
                ll_adapterNearBy_hiContainer.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(item_status1).load(R.drawable.speaker_playing).apply(options).into(item_status1);
            } else {
                // Clears the animation image so a recycled row that was live does not keep showing
                // it.
                item_status1.setImageDrawable(null);
                ll_adapterNearBy_living.setVisibility(View.GONE);
                ll_adapterNearBy_hiContainer.setVisibility(View.VISIBLE);
            }


            // Delete shows for the post's author or for any admin viewer.
            if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(myselfUserId)) || isAdmin) {
                item_del.setVisibility(View.VISIBLE);
            } else {
                item_del.setVisibility(View.GONE);
            }

            updateCheckStatus(isAdmin, bean);
        }

        /**
         * Shared by full binds and checkStatus payloads, so the review button follows one rule in
         * both paths.
         */
        private void updateCheckStatus(boolean isAdmin, TrendListResponse.TrendBean item) {
            if (isAdmin) {
                if (item.getCheck() == 0) {
                    item_manager.setVisibility(View.VISIBLE);
                } else {
                    item_manager.setVisibility(View.GONE);
                }
            } else {
                item_manager.setVisibility(View.GONE);
            }
        }

        private void updateLikeCount(TrendListResponse.TrendBean item) {
            // Shows getLike() as text; the like state and color are set separately in
            // updateLikeStatus.
            item_tv1.setText(String.format("%s", item.getLike()));
        }

        private void updateCommentCount(TrendListResponse.TrendBean item) {
            item_tv2.setText(String.format("%s", item.getComment()));
        }

        private void updateLikeStatus(TrendListResponse.TrendBean item) {
            // Liked rows get the filled icon and a red count; others get the normal icon and a
            // grey count. The color applies to the count text set in updateLikeCount.
            if (item.isLike()) {
                ImageUtil.showImg(mContext, R.drawable.ic_dy_liked, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#FF6174"));
            } else {
                ImageUtil.showImg(mContext, R.drawable.ic_dy_like_normal, item_fun1, false);
                item_tv1.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

}
