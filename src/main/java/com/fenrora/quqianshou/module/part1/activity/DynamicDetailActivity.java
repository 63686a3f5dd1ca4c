/*
 * Shows one trend post with its comments, and lets the user like, delete, moderate, comment on and
 * reply to it, or jump from it to chat and live rooms. startActivity passes the trend id and the
 * author uid, parseIntent reads them, and initView wires the views, attaches the presenter,
 * registers with EventBus and calls getData. The presenter answers through success with a type
 * code; the detail result fills the header through setData and seeds the comment list. Comment
 * paging uses currentTime, the createTime of the last loaded comment, as a cursor for
 * userViewModel. showInputView sets the reply-target fields, startPublish reads them, and the
 * keyboard-hide listener clears part of them.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.DTAdapter;
import com.fenrora.quqianshou.adapter.TrendCommentAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.extension.ViewOperate;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.helper.viewmodel.UserViewModel;
import com.fenrora.quqianshou.widget.CustomTrendReply;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseActivity implements UserView {
    /**
     * Window in milliseconds for isFastDoubleClick: a click less than 500 ms after the last
     * accepted one is dropped.
     */
    public static final int TIME_INTERVAL = 500;
    /**
     * Static because isFastDoubleClick is static, so every instance of this activity shares one
     * last accepted click time.
     */
    private static long lastClickTime;
    /**
     * Read from the intent and used for the detail request, comment paging and new comments; it is
     * also handed to the comment adapter.
     */
    private String trendId;
    /**
     * Detail object from the last GET_TREND_DETAIL result. The like and dislike branches in
     * success update its count and flag, and setData's click listeners hold this same object.
     */
    private TrendListResponse.TrendBean trendDetailBean;
    private ImageView item_fun1;
    private TextView item_tv1;
    private NestedScrollView nestedScrollView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Paging cursor for comments: reset to 0 on every detail load, then set to the createTime of
     * the last comment loaded.
     */
    private long currentTime = 0L;
    /**
     * Uid of the trend's author from the intent; onEvent compares it with the uid in a block
     * event.
     */
    private String mCurUid;
    private EditText ed_comment;
    private View layout_comment;
    private View tv_send;
    private TrendCommentAdapter adapter;
    /**
     * Holder of the last tapped comment row, used to draw a comment's first reply straight into
     * that row.
     */
    private TrendCommentAdapter.MyHolder myHolder;
    /**
     * Comment being replied to; the keyboard-hide listener sets it back to null.
     */
    private TrendListResponse.Comment curComment;
    /**
     * Reply being answered, or null when the comment itself is the target; cleared together with
     * curComment.
     */
    private TrendListResponse.Reply curReply;
    /**
     * Second copy of the reply target that the keyboard listener does not clear, so the reply
     * callback can still reach the comment.
     */
    private TrendListResponse.Comment tempComment;
    private CustomTrendReply curCustomTrendReply;
    /**
     * Adapter position of the comment whose like or delete request is pending; success reads it
     * back. Only one position is kept, so a second tap before the first answer replaces it.
     */
    private int operatePos;
    private TextView tv_comment_count;
    /**
     * Holder bound to the header layout dy_item_layout, not to a RecyclerView row.
     */
    private DTAdapter.MyHolder viewHolder;
    private View emptyTv;
    private UserPresenter userPresenter;
    private UserViewModel userViewModel;
    /**
     * Local copy of the server's comment total; it goes up on a posted comment and down on a
     * deleted one.
     */
    private int commentCount;

    /**
     * Checks the block list first: when it matches, the method shows a toast and returns without
     * opening the page. The extra keys must match the ones parseIntent reads.
     */
    public static void startActivity(Context context, String trendId, String mCurUid) {
        if (BlackListHelper.isHasBlackList(context, mCurUid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("trendId", trendId);
        intent.putExtra("curUid", mCurUid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_trend_detail;
    }

    @Override
    public void initView() {
        // The keyboard listener resets the reply target and the hint whenever the keyboard closes,
        // so the next send is a top-level comment unless a row is tapped again.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true).setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (!isPopup) {
                            curComment = null;
                            curReply = null;
                            if (null != ed_comment){
                                ed_comment.setHint(String.format("%s", "友善评论..."));
                            }
                        }
                    }
                })
                .init();
        // Attached before getData so that success and failed reach this view; onDestroy detaches
        // it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Needed for the onEvent subscriber below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        emptyTv = findViewById(R.id.empty_tv);
        nestedScrollView = findViewById(R.id.nest_scroll_view);
        tv_comment_count = findViewById(R.id.tv_comment_count);
        item_fun1 = findViewById(R.id.item_fun11);
        item_tv1 = findViewById(R.id.item_tv11);
        refreshLayout = findViewById(R.id.smart_refresh);
        // Pull-up loads the next page through fetchMoreComment, continuing from currentTime.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                fetchMoreComment();
            }
        });

        ImageView headerBack = findViewById(R.id.header_back);
        // The title view and the RecyclerView are looked up through com.push.R, not the app's own
        // R.
        TextView headerTitle = findViewById(com.push.R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("详情");
        ed_comment = findViewById(R.id.ed_comment);
        layout_comment = findViewById(R.id.layout_comment);
        tv_send = findViewById(R.id.tv_send);
        ed_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text swaps the comment area out for the send button; clearing the text
                // swaps them back.
                if (FormatUtil.isNotEmpty(ed_comment.getText().toString())) {
                    layout_comment.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    layout_comment.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on send closer together than TIME_INTERVAL publish only once.
                if (isFastDoubleClick()) {
                    return;
                }
                startPublish();
            }
        });
        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the current user id and admin flag from Preference along with the trend
        // id.
        adapter = new TrendCommentAdapter(this, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"), trendId);
        recyclerView.setAdapter(adapter);
        // Avatar opens the commenter's page, the like button toggles according to the comment's
        // current like state, and delete asks for confirmation first.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TrendListResponse.Comment bean = DynamicDetailActivity.this.adapter.getItem(position);
                if (bean == null) {
                    return;
                }
                if (view.getId() == R.id.item_icon_iv) {
                    UserDetailPageActivity.startActivity(DynamicDetailActivity.this, bean.getUid());//跳转详情
                } else if (view.getId() == R.id.item_fun1) { //点赞
                    // Stored before the request so that POST_COMMENT_LIKE or POST_COMMENT_DISLIKE
                    // in success can find the comment again.
                    operatePos = position;
                    if (bean.isLike()) {
                        userPresenter.postCommentDislike(bean.get_id());
                    } else {
                        userPresenter.postCommentLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_del) { //删除记录
                    DialogHelper.showCommonDialog("确定要删除此内容吗？", new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean data) {
                            // Set only after the user confirms, so cancelling leaves any earlier
                            // pending position untouched.
                            operatePos = position;
                            userPresenter.postCommentDel(bean.get_id());
                        }
                    });
                }
            }
        });
        // A tap on a reply inside a comment passes that reply along, so the new reply is addressed
        // to its writer.
        adapter.setOnItemClickHandler(new CustomTrendReply.OnItemClickListener<TrendListResponse.Comment, TrendListResponse.Reply>() {
            @Override
            public void onItemClick(View view, TrendListResponse.Reply reply, TrendListResponse.Comment item, CustomTrendReply customTrendReply) {
                showInputView(view, reply, item, customTrendReply);
            }
        });
        // A tap on the comment row itself replies to the comment author (reply is null); it only
        // acts when the row's tag is a MyHolder.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                TrendListResponse.Comment item = DynamicDetailActivity.this.adapter.getItem(i);
                if (item == null) {
                    return;
                }
                if (view.getTag() instanceof TrendCommentAdapter.MyHolder) {
                    myHolder = (TrendCommentAdapter.MyHolder) view.getTag();
                    showInputView(view, null, item, myHolder.item_reply);
                }
            }
        });
        // The holder's own like and second action views are hidden; this screen uses item_fun11
        // and item_tv11 for the trend's like instead.
        viewHolder = new DTAdapter.MyHolder(findViewById(R.id.dy_item_layout));
        viewHolder.item_fun1.setVisibility(View.GONE);
        viewHolder.item_tv1.setVisibility(View.GONE);
        viewHolder.item_fun2.setVisibility(View.GONE);
        viewHolder.item_tv2.setVisibility(View.GONE);
        // fetchMoreComment returns early while this is still null.
        userViewModel = ViewOperate.getViewModel(this, UserViewModel.class);
        getData();
    }

    /**
     * Fills all four reply-target fields. The hint names the reply's writer when a reply was
     * tapped, otherwise the comment's author, and the keyboard is opened on the input.
     */
    private void showInputView(View view, TrendListResponse.Reply reply, TrendListResponse.Comment item, CustomTrendReply customTrendReply) {
        curCustomTrendReply = customTrendReply;
        curComment = item;
        tempComment = item;
        curReply = reply;
        ed_comment.setHint(String.format("回复 %s", reply == null ? item.getNickName() : reply.getNickName()));//设置hint
        ed_comment.requestFocus();
        SoftInputManager.showSoftInput(this, ed_comment);
        if (view.getTag() instanceof TrendCommentAdapter.MyHolder) {
            myHolder = (TrendCommentAdapter.MyHolder) view.getTag();
        }
    }

    /**
     * Returns early when the list is empty, so paging only continues after a first page from the
     * detail load. A full page of 10 keeps load-more going; for example 7 results or null set
     * no-more-data, and so does a failed request.
     */
    private void fetchMoreComment() {
        if (userViewModel == null) {
            return;
        }
        if(adapter.getData().isEmpty()){
            return;
        }

        userViewModel.trendCommentList(trendId, currentTime, new Function1<List<? extends TrendListResponse.Comment>, Unit>() {
            @Override
            public Unit invoke(List<? extends TrendListResponse.Comment> comments) {
                if (comments != null) {
                    adapter.addData(comments);
                    // The cursor moves to the createTime of whatever comment is now last in the
                    // adapter, ready for the next page request.
                    currentTime = adapter.getData().get(adapter.getData().size() - 1).getCreateTime();
                }
                boolean less = comments == null || comments.size() < 10;
                if (!less) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setNoMoreData(false);
                } else {
                    refreshLayout.setNoMoreData(true);
                }
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                refreshLayout.setNoMoreData(true);
                return null;
            }
        });
    }

    /**
     * The result comes back asynchronously through success with type GET_TREND_DETAIL.
     */
    private void getData() {
        userPresenter.getTrendDetail(trendId);
    }

    @Override
    protected void onDestroy() {
        // Detaching and unregistering before super.onDestroy stops presenter callbacks and events
        // from reaching a finished activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Keys match the extras written by startActivity.
        trendId = getIntent().getStringExtra("trendId");
        mCurUid = getIntent().getStringExtra("curUid");
    }

    @Override
    public void success(int type, Object data) {
        // Each case acts only when data has the expected type; any other data is ignored.
        switch (type) {
            case UserView.GET_TREND_DETAIL:
                if (data instanceof TrendListResponse.TrendBean) {
                    // A reload resets the cursor, clears the input and hides the keyboard, so the
                    // list starts again from the server's first page.
                    currentTime = 0L;
                    ed_comment.setText("");
                    SoftInputManager.hideSoftInput(this, ed_comment);//隐藏
                    TrendListResponse.TrendBean averageBean = (TrendListResponse.TrendBean) data;
                    trendDetailBean = averageBean;
                    setData(averageBean);
                    // Replaces the whole list. The cursor and the no-more-data state follow the
                    // same 10-item rule as fetchMoreComment.
                    adapter.setNewData(averageBean.getComments());
                    if (averageBean.getComments() != null && !averageBean.getComments().isEmpty()) {
                        currentTime = averageBean.getComments().get(averageBean.getComments().size() - 1).getCreateTime();
                    }
                    boolean less = averageBean.getComments() == null || averageBean.getComments().size() < 10;
                    if (!less) {
                        refreshLayout.setEnableLoadMore(true);
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                break;
            case UserView.POST_TREND_LIKE:
                if (data instanceof BaseResponse) {
                    if (trendDetailBean != null) {
                        ImageUtil.showImg(this, R.drawable.ic_dy_liked, item_fun1, false);
                        // The count is changed only after the server answers, e.g. 4 likes become
                        // 5.
                        int like = trendDetailBean.getLike() + 1;
                        trendDetailBean.setLike(like);
                        // Overloaded setter: the int form sets the count and this boolean form
                        // sets the flag. The flag matters because item_fun1's listener reads
                        // isLike on this same object to choose like or dislike.
                        trendDetailBean.setLike(true);
                        item_tv1.setText(String.format("%s", like));
                    }
                }
                break;
            case UserView.POST_TREND_DISLIKE:
                if (data instanceof BaseResponse) {
                    if (trendDetailBean != null) {
                        ImageUtil.showImg(this, R.drawable.ic_dy_like_normal, item_fun1, false);
                        int like = trendDetailBean.getLike() - 1;
                        trendDetailBean.setLike(like);
                        trendDetailBean.setLike(false);
                        item_tv1.setText(String.format("%s", like));
                    }
                }
                break;
            case UserView.POST_TREND_DELETE://删除
                if (data instanceof BaseResponse) {
                    ToastUtil.show("删除成功");
                    // Other screens that listen for EVENT_UPLOAD_DYNAMIC can refresh their lists
                    // before this page closes.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPLOAD_DYNAMIC));
                    finish();
                }
                break;
            case UserView.POST_TREND_CHECK:
                if (data instanceof BaseResponse) {
                    // After a successful check the manager button is hidden.
                    viewHolder.item_manager.setVisibility(View.GONE);
                }
                break;
            case UserView.POST_COMMENT_LIKE:
                if (data instanceof BaseResponse) {
                    TrendListResponse.Comment item = adapter.getItem(operatePos);
                    if (null != item) {
                        item.setLike(true);
                        int like = item.getLike() + 1;
                        item.setLike(like);
                        Bundle bundle = new Bundle();
                        // The Bundle is passed as a payload to refreshNotifyItemChanged, carrying
                        // the new count and state for the row at operatePos.
                        bundle.putInt("likeCount", like);
                        bundle.putBoolean("likeStatus", true);
                        adapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.POST_COMMENT_DISLIKE:
                if (data instanceof BaseResponse) {
                    TrendListResponse.Comment item = adapter.getItem(operatePos);
                    if (null != item) {
                        item.setLike(false);
                        int like = item.getLike() - 1;
                        item.setLike(like);
                        Bundle bundle = new Bundle();
                        // Same payload keys as the like case, with the count lowered by one and
                        // the state false.
                        bundle.putInt("likeCount", like);
                        bundle.putBoolean("likeStatus", false);
                        adapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.POST_COMMENT_DELETE:
                if (data instanceof BaseResponse) {
                    // After removal the count shown is the server total from setData, less one.
                    adapter.remove(operatePos);
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPLOAD_DYNAMIC));
                    // Pre-decrement passes the new total, e.g. 3 becomes 2; reaching 0 shows the
                    // empty view.
                    updateCommentCount(--commentCount);
                }
                break;
        }
    }

    @Override

    public void failed(String msg) {
        // Every failed presenter call shows the message as a toast.
        ToastUtil.show(msg);
    }

    //根据curCustomTrendReply和curComment判断回复类型
    private void startPublish() {
        String content = ed_comment.getText().toString();
        // An empty input only shows a toast; nothing is sent.
        if (content.length() == 0) {
            ToastUtil.show("请说点什么吧");
            return;
        }
        ed_comment.setHint(String.format("%s", "友善评论..."));
        // A reply needs both the reply view and the comment set; it goes to the tapped reply's
        // writer, or else to the comment's author.
        if (curCustomTrendReply != null && curComment != null) { //回复评论
            String toUid = curReply == null ? curComment.getUid() : curReply.getUid();
            userViewModel.postTrendReply(curComment.get_id(), content, Preference.getString(this, "userProvince"), toUid, new Function1<TrendListResponse.Reply, Unit>() {
                @Override
                public Unit invoke(TrendListResponse.Reply reply) {
                    if (reply != null) {
                        // Uses tempComment because hiding the keyboard below clears curComment
                        // before this callback runs.
                        if (curCustomTrendReply != null && tempComment != null) {
                            // A comment's first reply gets a new list and is drawn into myHolder,
                            // or the whole list refreshes when there is no holder; later replies
                            // are appended through CustomTrendReply.addNewReply.
                            if (tempComment.getReplys() == null || tempComment.getReplys().isEmpty()) {
                                List<TrendListResponse.Reply> replys = new ArrayList<>();
                                replys.add(reply);
                                tempComment.setReplys(replys);
                                if (myHolder != null) {
                                    myHolder.setReplyViewData(tempComment);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                curCustomTrendReply.addNewReply(reply);
                            }
                        }
                    }
                    return null;
                }
            });
        } else { //回复动态
            userViewModel.postTrendComment(trendId, content, Preference.getString(this, "userProvince"), new Function1<TrendListResponse.Comment, Unit>() {
                @Override
                public Unit invoke(TrendListResponse.Comment comment) {
                    // The update event is posted even when the callback gets a null comment.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPLOAD_DYNAMIC));
                    if (comment != null) {
                        adapter.addData(comment);
                        // A new comment goes to the end of the list and raises the shown total by
                        // one.
                        updateCommentCount(++commentCount);
                    }
                    return null;
                }
            });
        }
        // Runs right after the request is sent, without waiting for the answer; hiding the
        // keyboard also clears the reply target through the keyboard listener.
        ed_comment.setText("");
        SoftInputManager.hideSoftInput(this, ed_comment);//隐藏
    }

    /**
     * 更新评论数量
     */
    private void updateCommentCount(int size) {
        // Total in full-width parentheses; a total of zero or less shows the empty view, e.g. 0
        // gives "（0）" with the empty text visible.
        tv_comment_count.setText(String.format("（%s）", size));
        if(size<=0){
            emptyTv.setVisibility(View.VISIBLE);
        }else{
            emptyTv.setVisibility(View.GONE);
        }
    }

    private void setData(TrendListResponse.TrendBean bean) {
        // Taken from the server's comment total, not from the size of the comment list.
        commentCount = bean.getComment();
        updateCommentCount(commentCount);
        // Every listener below captures this bean, and a later reload calls setData again and
        // installs new ones.
        viewHolder.setViewData(bean, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"), false, false);
        if (bean.isLike()) {
            ImageUtil.showImg(this, R.drawable.ic_dy_liked, item_fun1, false);
            item_tv1.setTextColor(Color.parseColor("#FF6174"));
        } else {
            ImageUtil.showImg(this, R.drawable.ic_dy_like_normal, item_fun1, false);
            item_tv1.setTextColor(Color.parseColor("#999999"));
        }
        item_tv1.setText(String.format("%s", bean.getLike()));
        //setClick
        viewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(DynamicDetailActivity.this, bean.getUid());//跳转详情
            }
        });
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the bean's like flag, which success keeps up to date after each like or
                // dislike.
                if (bean.isLike()) {//取消点赞
                    userPresenter.postTrendDislike(bean.get_id());
                } else {
                    userPresenter.postTrendLike(bean.get_id());
                }
            }
        });
        viewHolder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showCommonDialog("确定要删除此内容吗？", new CallBack<Boolean>() {
                    @Override
                    public void onCall(Boolean data) {
                        userPresenter.postTrendDel(bean.get_id());
                    }
                });
            }
        });
        viewHolder.item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postTrendCheck(bean.get_id());
            }
        });

        //如果是好友可直接跳转至聊天室
        viewHolder.ll_adapterNearBy_hiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KEY_IS_MESSAGE_NEW chooses which chat screen opens; a friend goes straight to
                // chat, and anyone else is opened with the source "trend".
                if (Preference.getBoolean(DynamicDetailActivity.this, "KEY_IS_MESSAGE_NEW")){
                    if (bean.isFriend()){ //如果是好友的话则直接跳至聊天界面
                        ChatRoomNewActivity.startActivity(DynamicDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    }else{
                        ChatRoomNewActivity.startActivityFromTrend(DynamicDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(),"trend");
                    }
                }else{
                    if (bean.isFriend()){ //如果是好友的话则直接跳至聊天界面
                        ChatRoomActivity.startActivity(DynamicDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    }else{
                        ChatRoomActivity.startActivityFrom(DynamicDetailActivity.this, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(),"trend");
                    }
                }
            }
        });

        //如果正在直播则直接跳转直播间
        viewHolder.ll_adapterNearBy_living.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both a room id and a room type; a type not listed in the switch does
                // nothing.
                if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                    switch (bean.getRoomType()) {
                        case "5":
                            XQRoomAngelActivity.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                            break;
                        case "7"://拍卖
                            AuctionRoomActivity.start(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                            break;
                        case "9": //K歌
                            SingRoomActivity.Companion.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType());
                            break;
                        case "10": //pk
                            PKChatRoomActivity.Companion.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType());
                            break;
                        case "1":
                            XQRoomActivity.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                            break;
                        case "2": //专属房
                            // With key_super_model set and userHide non-zero the room opens
                            // directly; otherwise the entry conditions are checked first.
                            if (Preference.getBoolean(DynamicDetailActivity.this, "key_super_model") && Preference.getInt(DynamicDetailActivity.this, "userHide") != 0){ //隐藏了状态
                                XQRoomActivity.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                            }else{
                                checkSpecialRoomCondition(bean.getRid());
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * 检查是否满足上麦条件
     */
    private void checkSpecialRoomCondition(String roomId) {
        // Three outcomes: userGender 2 gets the apply dialog without the cost text; anyone else
        // with at least 20 diamonds gets the apply dialog with the cost; e.g. 19 diamonds gets the
        // recharge dialog.
        if (Preference.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(this)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The apply request is sent only when StopForbidHelper.isStopUpForbid
                            // is false, but the dialog closes either way.
                            if (!StopForbidHelper.isStopUpForbid(DynamicDetailActivity.this)){
                                applySpecialRoom(roomId);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else if (Preference.getInt(this, "diamond") >= 20) { //有足够的钻石上麦
            new AlertDialog.Builder(this)
                    .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(DynamicDetailActivity.this)){
                                applySpecialRoom(roomId);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                    .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the diamond page with the request value 402.
                            UserDiamondActivity.startActivity(DynamicDetailActivity.this, 402);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }
    }

    /**
     * 申请专属房上麦
     */
    private void applySpecialRoom(String rid) {
        // Sends the room id as JSON on the Pomelo client; the answer is handled later by
        // ApplySpecialRoomHandler.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            QQSApplication.getClient()
                    .request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Static and holding only a weak reference, so a pending socket answer does not keep the
     * activity alive. The answer is dropped once the activity is gone or destroyed; otherwise code
     * 200 posts the success event and any other code posts an error event with the parsed message.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<DynamicDetailActivity> weakReference;

        private ApplySpecialRoomHandler(DynamicDetailActivity context) {
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            String data = msg.getBodyJson().toString();
            BaseResponse baseResponse = new Gson().fromJson(data, BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Worked example: last accepted click at 1000 and now 1300 gives 300, under 500, so it returns
     * true and keeps 1000. At 1600 the gap is 600, so it returns false and stores 1600. A gap of
     * zero or less is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < TIME_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE) {
            String uid = event.getContent();
            if (mCurUid.equals(uid)) {
                finish();
            }
        }
    }
}
