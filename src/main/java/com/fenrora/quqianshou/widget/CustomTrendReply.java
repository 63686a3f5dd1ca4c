/*
 * Shows the replies under one trend comment inside a vertical LinearLayout, with a reusable "more"
 * row that pages in further replies and per-reply like, unlike and delete actions. setTrendId must
 * be called before paging, because fetchMoreData sends trendId and commentId to
 * UserViewModel.replyList, using the creation time of the last held reply as the cursor. setData
 * either replaces or extends both the mList model and the child views, keeping the two in the same
 * order. Delete, like and unlike post JSON bodies through UserService and update the row and the
 * Reply object on the main thread. setData2 is a separate text-only mode for comments.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.net.BaseObservable;
import com.fenrora.quqianshou.net.RetrofitHelper;
import com.fenrora.quqianshou.net.service.UserService;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.extension.ViewOperate;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CustomTrendReply extends LinearLayout {
    private Context mContext;
    /**
     * Replies currently held, in display order. The last entry's createTime is the paging cursor,
     * and a successful delete removes its entry here.
     */
    private ArrayList<TrendListResponse.Reply> mList = new ArrayList<>();
    private String commentId;
    /**
     * A single "more" row inflated once and reused. It is detached before being re-added, and
     * whether it is attached tells addNewReply that more pages remain.
     */
    private View checkMoreView;
    private String trendId;
    /**
     * Message config read once at construction; its trend reply skip time chooses the text format
     * of each reply.
     */
    ConfigResponse configResponse;
    /**
     * Obtained only when the context is a ViewModelStoreOwner; without it, tapping the more row
     * does nothing.
     */
    private UserViewModel userViewModel;

    public CustomTrendReply(Context context) {
        super(context);
        initView(context);
    }

    public CustomTrendReply(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTrendReply(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);

        checkMoreView = LayoutInflater.from(context).inflate(R.layout.list_item_comment_more_layout,
                null);
        checkMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchMoreData();
            }
        });
        if (context instanceof ViewModelStoreOwner) {
            userViewModel = ViewOperate.getViewModel((ViewModelStoreOwner) context, UserViewModel.class);
        }
        configResponse = MemoryModel.getInstance().getMsgConfig();
    }

    /**
     * Requests the next page of replies after the last held one and appends the result through
     * setData.
     */
    private void fetchMoreData() {
        if (userViewModel == null) {
            return;
        }
        // With no replies held there is no cursor, so no request is made.
        if (mList.isEmpty()) {
            return;
        }
        long time = mList.get(mList.size() - 1).getCreateTime();
        userViewModel.replyList(trendId, commentId, time, new Function1<List<TrendListResponse.Reply>, Unit>() {
            @Override
            public Unit invoke(List<TrendListResponse.Reply> replies) {
                boolean mHasMore = false;
                // A page of 10 or more results is taken to mean more remain. For example, 10
                // results put the more row back, while 7 leave it off and end paging.
                if (replies != null && replies.size() >= 10) {
                    mHasMore = true;
                }
                setData(replies, true, mHasMore);
                return null;
            }
        });
    }

    /**
     * Detaches the more row from whatever parent holds it; does nothing when it is not attached.
     */
    private void removeMoreView() {
        if (checkMoreView != null) {
            if (checkMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) checkMoreView.getParent()).removeView(checkMoreView);
            }
        }
    }

    /**
     * Appends one reply only while no more row is showing, meaning every page has been loaded.
     * Otherwise the reply is neither shown nor stored.
     */
    public void addNewReply(TrendListResponse.Reply reply) {
        boolean moreViewExist = checkMoreView != null && checkMoreView.getParent() instanceof ViewGroup;
        if (!moreViewExist) {
            addView(createReplyItemView(reply, getChildCount()));
            mList.add(reply);
        }
    }

    /**
     * Both ids are sent in the replyList request, so they must be set before the more row can
     * page.
     */
    public void setTrendId(String trendId, String commentId) {
        this.trendId = trendId;
        this.commentId = commentId;
    }

    /**
     * With add true, the more row is removed and the batch is appended; with add false, the model
     * and all views are replaced. In replace mode data must not be null, because it goes to
     * addAll.
     */
    public void setData(List<TrendListResponse.Reply> data, boolean add, boolean mHasMore) {
        if (add) {
            removeMoreView();
            if (data != null) {
                mList.addAll(data);
            }
        } else {
            mList.clear();
            mList.addAll(data);
            removeAllViews();
        }

        // An empty batch adds nothing and no more row, so an empty page ends paging.
        if (data != null && data.size() != 0) {

            for (int i = 0; i < data.size(); i++) {
                addView(createReplyItemView(data.get(i), i));
            }
            if (mHasMore) {
                // Detaching first keeps addView from failing if the row is still attached to a
                // parent.
                removeMoreView();
                addView(checkMoreView);
            }
        }
    }

    /**
     * Inflates one reply row and fills in the avatar, nickname, text, relative time and like
     * state. It then wires the row-click, delete and like handlers and stores the reply as the
     * row's tag.
     */
    private View createReplyItemView(TrendListResponse.Reply reply, int position) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_comment_layout, null);
        ImageView icon = v.findViewById(R.id.item_icon_child);
        TextView title = v.findViewById(R.id.item_title_child);
        TextView content = v.findViewById(R.id.item_content_child);
        TextView time = v.findViewById(R.id.item_time_child);
        ImageView funcIcon = v.findViewById(R.id.item_fun1_child);
        TextView funcTv = v.findViewById(R.id.item_tv1_child);
        TextView deleteTv = v.findViewById(R.id.item_del_child);

        // The delete action is shown only on replies whose uid matches the current user's.
        deleteTv.setVisibility(TextUtils.equals(reply.getUid(), UserManager.getUid()) ? View.VISIBLE : View.GONE);

        // An avatar starting with "http" is used as is; any other avatar is prefixed with
        // Config.CND_AVATAR. With no avatar, gender 2 gets the default girl image and any other
        // gender the default boy image.
        if (FormatUtil.isNotEmpty(reply.getAvatar())) {
            if (reply.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, reply.getAvatar(), icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + reply.getAvatar(), icon, true);
            }
        } else {
            if (reply.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, icon, true);
            }
        }
        title.setText(reply.getNickName());
        // A reply created strictly after the configured skip time shows the replied-to nickname
        // before the content; older replies, or every reply when the config is missing, show only
        // the content. For example, with a skip time of 1000, createTime 1500 gets the named form
        // and createTime 1000 the plain form.
        if (configResponse != null && configResponse.getTrendReplySkipTime() < reply.getCreateTime()) {
            content.setText(String.format("回复 %s：%s",
                    reply.getReplyNickName(), reply.getContent()));
        } else {
            content.setText(String.format("回复： %s",
                    reply.getContent()));
        }

        // A non-positive createTime is treated as missing, and the time view is hidden.
        if (reply.getCreateTime() <= 0) {
            time.setVisibility(GONE);
        } else {
            time.setVisibility(VISIBLE);
            String timeStr = FormatUtil.getChatDistance(reply.getCreateTime());
            time.setText(timeStr);
        }

        setLikeItem(reply, funcIcon, funcTv);

        v.setOnClickListener(new ImageOnClickListener(reply, this));

        deleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Deletion is requested only after the confirm dialog calls back; the row view v
                // is passed in so the success path can remove it.
                DialogHelper.showCommonDialog("确定要删除此内容吗？", new CallBack<Boolean>() {
                    @Override
                    public void onCall(Boolean aBoolean) {
                        replayDeleteItem(reply, v);
                    }
                });
            }
        });

        funcIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current like flag picks the request. The row is redrawn only in the success
                // callback, so a failed request leaves the icon and count unchanged.
                if (reply.isLike()) {
                    replayDisLikeItem(reply, new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean aBoolean) {
                            setLikeItem(reply, funcIcon, funcTv);
                        }
                    });
                } else {
                    replayLikeItem(reply, new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean aBoolean) {
                            setLikeItem(reply, funcIcon, funcTv);
                        }
                    });
                }
            }
        });

        v.setTag(reply);
        return v;
    }

    /**
     * Redraws the like icon, the count colour and the count text from the reply's current state;
     * it is used when the row is built and after each successful toggle.
     */
    private void setLikeItem(TrendListResponse.Reply reply, ImageView funcIcon, TextView funcTv) {
        if (reply.isLike()) {
            ImageUtil.showImg(mContext, R.drawable.ic_dy_liked, funcIcon, false);
            funcTv.setTextColor(Color.parseColor("#FF6174"));
        } else {
            ImageUtil.showImg(mContext, R.drawable.ic_dy_like_normal, funcIcon, false);
            funcTv.setTextColor(Color.parseColor("#999999"));
        }
        funcTv.setText(String.format("%s", reply.getLike()));
        funcTv.setVisibility(VISIBLE);
    }

    /**
     * Posts the reply's id as a JSON body with key replyId. On success it removes the row view and
     * the mList entry. A non-zero error code is shown through ParseErrorUtil; any other status
     * shows a failure toast.
     */
    private void replayDeleteItem(TrendListResponse.Reply reply, View v) {
        Map<String, String> params = new HashMap<>();
        params.put("replyId", reply.get_id());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));

        RetrofitHelper.getInstance().create(UserService.class)
                .postReplyDel(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObservable<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Success needs both error 0 and status "success".
                        if (response.getError() == 0) {
                            if ("success".equals(response.getStatus())) {
                                removeView(v);
                                mList.remove(reply);
                            } else {
                                ToastUtil.show("删除失败");
                            }
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                        }
                    }

                });
    }

    private void replayDisLikeItem(TrendListResponse.Reply reply, CallBack<Boolean> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("replyId", reply.get_id());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));

        RetrofitHelper.getInstance().create(UserService.class)
                .disLike(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObservable<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getError() == 0) {
                            if ("success".equals(response.getStatus())) {
                                // The like flag and count are changed locally only after the
                                // server confirms, and then the callback redraws the row.
                                reply.setLike(false);
                                reply.setLike(reply.getLike() - 1);
                                if (callBack != null) {
                                    callBack.onCall(true);
                                }
                            } else {
                                ToastUtil.show("回复失败");
                            }
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                        }
                    }

                });
    }

    /**
     * Does the same as replayDisLikeItem through replyLike; on success it marks the reply liked
     * and raises its count by one.
     */
    private void replayLikeItem(TrendListResponse.Reply reply, CallBack<Boolean> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("replyId", reply.get_id());
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), new Gson().toJson(params));

        RetrofitHelper.getInstance().create(UserService.class)
                .replyLike(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObservable<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        if (response.getError() == 0) {
                            if ("success".equals(response.getStatus())) {
                                reply.setLike(true);
                                reply.setLike(reply.getLike() + 1);
                                if (callBack != null) {
                                    callBack.onCall(true);
                                }
                            } else {
                                ToastUtil.show("回复失败");
                            }
                        } else {
                            ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                        }
                    }

                });
    }

    /**
     * Keeps the reply and its owning view so the item handler can act on both; the same reply
     * fills both the object and redTip arguments.
     */
    private class ImageOnClickListener implements OnClickListener {
        private TrendListResponse.Reply reply;
        private CustomTrendReply customTrendReply;

        public ImageOnClickListener(TrendListResponse.Reply reply, CustomTrendReply customTrendReply) {
            this.reply = reply;
            this.customTrendReply = customTrendReply;
        }

        @Override
        public void onClick(View arg0) {
            if (onItemClickHandler != null) {
                onItemClickHandler.onItemClick(arg0, reply, reply, customTrendReply);
            }
        }
    }

    public interface OnItemClickListener<T, D> {
        void onItemClick(View view, D object, T redTip, CustomTrendReply trendReply);
    }

    /**
     * Null until setOnItemClickHandler is called; row taps are ignored until then.
     */
    private OnItemClickListener<TrendListResponse.Reply, TrendListResponse.Reply> onItemClickHandler;

    public void setOnItemClickHandler(
            OnItemClickListener<TrendListResponse.Reply, TrendListResponse.Reply> onItemClickHandler) {
        this.onItemClickHandler = onItemClickHandler;
    }

    /**
     * Text-only comment mode. It replaces every child, including any more row, and does not change
     * mList.
     */
    public void setData2(ArrayList<TrendListResponse.Comment> data) {
        removeAllViews();
        if (data == null || data.size() == 0) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {

            TextView clickView = new TextView(mContext);

            TrendListResponse.Comment comment = data.get(i);

            clickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Index 2 is replaced by a blue line showing the total count, and the loop then stops.
            // For example, 5 comments show two lines followed by the count line for 5; with 2 or
            // fewer comments no count line appears.
            if (i == 2) {// 最多显示2条回复，超过显示查看更多
                clickView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>查看全部%s条评论</font>",
                        data.size())));

                if (i != 0) {
                    params.topMargin = FormatUtil.Dp2Px(mContext, 7);
                }

                clickView.setLayoutParams(params);
                addView(clickView);
                return;
            }
            // Comments that carry pictures get a picture marker in front of their content.
            if (comment.getPictures() != null && comment.getPictures().size() > 0) {
                String html = "<font color='#4C6E9F'>%s</font>:<font color='#333333'>[图片]%s</font>";
                clickView.setText(Html.fromHtml(String.format(html, comment.getNickName(),
                        comment.getContent())));
            } else {
                String html = "<font color='#4C6E9F'>%s</font>:<font color='#333333'>%s</font>";
                clickView.setText(Html.fromHtml(String.format(html, comment.getNickName(),
                        comment.getContent())));
            }
            // Every line after the first gets a 7 dp top gap.
            if (i != 0) {
                params.topMargin = FormatUtil.Dp2Px(mContext, 7);
            }
            clickView.setLayoutParams(params);
            addView(clickView);
        }

    }

}
