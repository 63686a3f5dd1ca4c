/*
 * Shows the user's trend feed as a paged list that the user can refresh, load more of and act on
 * item by item. Requests go through UserPresenter, and replies come back to success with a request
 * code or to failed. Paging uses a time cursor: 0 asks for the first page and replaces the list,
 * while the createTime of the last item asks for the next page, which is appended. Each item
 * action (like, unlike, check, delete, comment) records the item's position, is blocked while
 * another is pending, and on success patches that one row through a payload bundle. EventBus
 * events reload the list or hide the permission tip; the activity registers in initView and
 * unregisters in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.DTAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part1.activity.DynamicDetailActivity;
import com.fenrora.quqianshou.module.part1.activity.DynamicPublishActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.quqianshou.widget.chat.BottomSheetBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 动态页面
 */
public class DynamicActivity extends BaseActivity implements UserView {
    RecyclerView recyclerView;
    TextView tv_fun1;
    TextView tv_fun2;
    private DTAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging cursor sent with each list request: 0 for the first page, otherwise the createTime of
     * the last loaded item.
     */
    private long time;
    /**
     * Selected tab, passed straight to getTrendList: false for tv_fun1, true for tv_fun2.
     */
    private boolean friend;
    /**
     * Cleared once a page shorter than 10 arrives, so the load-more listener stops asking.
     */
    private boolean canLoad;
    /**
     * Set by getData and cleared by a list reply or a failure; it keeps load-more from sending a
     * second request while one is in flight.
     */
    private boolean loading;
    private boolean inited;

    private UserPresenter userPresenter;
    private BottomSheetBar inputDialog;
    private Activity activity;
    /**
     * Adapter position of the item whose action is in flight, or of the item being commented on;
     * success and sendMsg read it.
     */
    private int operatePos;
    /**
     * True while such a request awaits its reply. No other item action starts meanwhile, since a
     * reply cannot tell which item it is for and reads operatePos.
     */
    private boolean operating;
    private View layout_empty, layout_permission;

    /**
     * Dispatches on the request code. List replies rebuild or extend the data, and item replies
     * change only the row at operatePos.
     */
    @Override
    public void success(int code, Object result) {
        // List requests never set operating, so a list reply leaves any pending item action
        // guarded.
        if (code != UserView.GET_TREND_LIST) operating = false;
        switch (code){
            case UserView.GET_TREND_LIST:
                // 加载动态数据
                loading = false;
                canLoad = true;
                refreshLayout.setRefreshing(false);
                if (result instanceof TrendListResponse){
                    TrendListResponse dtBean = (TrendListResponse) result;
                    ArrayList<TrendListResponse.TrendBean> datas = dtBean.getTrendList();
                    if (datas != null){
                        // A zero cursor means this reply answers a refresh, a tab switch or the
                        // first load, so it replaces the list instead of extending it.
                        if (time == 0){
                            mAdapter.setNewData(datas);
                        }else {
                            mAdapter.addData(datas);
                        }
                        // 10 is treated as a full page. A reply of 7 items ends paging. A reply of
                        // 10 keeps load-more on, so the next request may return fewer items and
                        // end it then.
                        if (datas.size() < 10){
                            // 此次数据量小于一页
                            canLoad = false;
                            mAdapter.loadMoreEnd(true);
                            mAdapter.setEnableLoadMore(false);
                        }else {
                            // 下拉加载更多
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(true);
                        }
                    }else {
                        // 没有数据
                        if (time == 0){
                            // A null list on the first page clears stale items so the empty view
                            // can show. On later pages the loaded items stay.
                            mAdapter.setNewData(new ArrayList<TrendListResponse.TrendBean>());
                        }
                        canLoad = false;
                        mAdapter.loadMoreEnd(true);
                        mAdapter.setEnableLoadMore(false);
                    }
                    // The empty view depends on the adapter's total, not on the size of this page.
                    if (mAdapter.getData().size() == 0){
                        layout_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        layout_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case UserView.POST_TREND_LIKE:
                //点赞
                if (result instanceof BaseResponse){
                    // Updates the row locally instead of refetching. The like status turns on and
                    // the count goes up by one, e.g. 4 becomes 5. The bundle keys are the payload
                    // DTAdapter uses to redraw part of the row.
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean == null) return;
                    bean.setLike(true);
                    // getLike() returns the count here. setLike has a boolean form for the status
                    // and an int form for the count.
                    int likeCount = bean.getLike()+1;
                    bean.setLike(likeCount);
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount",likeCount);
                    bundle.putBoolean("likeStatus",true);
                    mAdapter.refreshNotifyItemChanged(operatePos,bundle);
                }
                break;
            case UserView.POST_TREND_DISLIKE:
                //取消点赞
                if (result instanceof BaseResponse){
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean == null) return;
                    bean.setLike(false);
                    // Mirror of the like case: status off and count down by one, e.g. 5 becomes 4.
                    int likeCount = bean.getLike()-1;
                    bean.setLike(likeCount);
                    Bundle bundle = new Bundle();
                    bundle.putInt("likeCount",likeCount);
                    bundle.putBoolean("likeStatus",false);
                    mAdapter.refreshNotifyItemChanged(operatePos,bundle);
                }
                break;

            case UserView.DYNAMIC_COMMENT:
                //评论
                if (result instanceof BaseBean){
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean == null) return;
                    // The comment count goes up by one locally, e.g. 0 becomes 1; the comment text
                    // itself is not added to this row.
                    int commentCount = bean.getComment()+1;
                    bean.setComment(commentCount);
                    Bundle bundle = new Bundle();
                    bundle.putInt("comment",commentCount);
                    mAdapter.refreshNotifyItemChanged(operatePos,bundle);
                }
                break;
            case UserView.POST_TREND_CHECK:
                if (result instanceof BaseResponse){
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean == null) return;
                    // Marks the item as checked (1) in both the bean and the row payload.
                    bean.setCheck(1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("checkStatus",1);
                    mAdapter.refreshNotifyItemChanged(operatePos,bundle);
                }
                break;
            case UserView.POST_TREND_DELETE:
                //删除动态
                if (result instanceof BaseResponse){
                    // Removes the row at operatePos. A position that shifted since the request
                    // would remove a different row.
                    mAdapter.remove(operatePos);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        loading = false;
        operating = false;
        refreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
        ToastUtil.show(msg);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Kept so the anonymous listeners below can pass the activity as a Context.
        activity = this;
        userPresenter = new UserPresenter();
        // The view must be attached before the first getData call below, so replies have somewhere
        // to go.
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        layout_empty = findViewById(R.id.layout_empty);
        View layout_publish = findViewById(R.id.layout_publish);
        layout_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布动态
                DynamicPublishActivity.startActivity(DynamicActivity.this);
            }
        });
        ImageView mIvBack = findViewById(R.id.header_btn_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("我的动态");
        layout_permission = findViewById(R.id.layout_permission);
        // 获取权限设置
        View btn_permission_open = findViewById(R.id.btn_permission_open);
        View btn_permission_close = findViewById(R.id.btn_permission_close);
        btn_permission_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.openPermissionSetting(DynamicActivity.this);
            }
        });
        btn_permission_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting the event, instead of hiding the view directly, routes through onEvent
                // below, which hides layout_permission.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_TIP));
            }
        });
        recyclerView = findViewById(com.push.R.id.recyclerView);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        // Lets the RecyclerView measure itself from its content.
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A reply lost to a network error never clears operating, so a refresh does.
                operating = false;
                // Resets the cursor so the reply replaces the list.
                time = 0;
                getData();
            }
        });

        // The adapter gets the stored user id and the admin flag. getData sends the same flag with
        // each list request.
        mAdapter = new DTAdapter(Preference.getString(this, "userId"), Preference.getBoolean(this,"key_trend_admin"));
        recyclerView.setAdapter(mAdapter);
        // Load-more fires when 8 items remain below the visible area.
        mAdapter.setPreLoadNumber(8);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page only when paging is still open, no list request is
                // pending, and at least one item exists to take the cursor from.
                if (canLoad && !loading &&
                        mAdapter.getData().size() > 0) {
                    // The last item's createTime becomes the cursor for the next request.
                    time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreateTime();
                    getData();
                } else {

                    // Any blocked request closes the footer instead of leaving it spinning.
                    mAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);

        // First load runs with friend false, matching the tv_fun1 tab.
        getData();

        tv_fun1 = findViewById(R.id.tv_fun1);
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tab restarts from the first page. The two colours mark which tab is
                // active.
                time = 0;
                friend = false;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#FF5E87"));
                tv_fun2.setTextColor(Color.parseColor("#999999"));
            }
        });
        tv_fun2 = findViewById(R.id.tv_fun2);
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                friend = true;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#999999"));
                tv_fun2.setTextColor(Color.parseColor("#FF5E87"));
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TrendListResponse.TrendBean trendBean = mAdapter.getItem(position);
                // getItem can return null for a position the adapter no longer holds.
                if (trendBean == null) return;
                DynamicDetailActivity.startActivity(activity,trendBean.get_id(),trendBean.getUid());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final TrendListResponse.TrendBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {
                    // 和ta私聊
                    if (Preference.getBoolean(activity,"KEY_IS_MESSAGE_NEW")){
                        ChatRoomNewActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    }else {
                        ChatRoomActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living) {
                } else if (view.getId() == R.id.item_icon) {
                    UserDetailPageActivity.startActivity(activity,bean.getUid());
                } else if (view.getId() == R.id.item_manager) {
                    if (operating) return;
                    operating = true;
                    operatePos = position;
                    // Check request for this item; the reply marks it checked in success.
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    // The guard runs before the dialog, and the flags are set only in the confirm
                    // callback. Dismissing the dialog therefore leaves no pending action.
                    if (operating) return;
                    // 删除
                    DialogHelper.showCommonDialog("确定要删除此内容吗？", new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean data) {
                            operating = true;
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    // 点赞
                    if (operating) return;
                    operating = true;
                    operatePos = position;
                    // The item's current like status decides whether this tap likes or unlikes.
                    if (bean.isLike()){
                        // 取消点赞
                        userPresenter.postTrendDislike(bean.get_id());
                    }else {
                        // 点赞
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    // 评论
                    if (bean.getComment() <= 0) {
                        if (operating) return;
                        operatePos = position;
                        inputDialog.show(true);
                    } else {
                        DynamicDetailActivity.startActivity(activity,bean.get_id(),bean.getUid());
                    }
                }
            }
        });

        // Built after the listeners that use it. Those listeners run only on user taps, which come
        // after initView has returned.
        inputDialog = BottomSheetBar.delegation(this, BottomSheetBar.DT_INPUT_MODE)
                .setListener(new BottomSheetBar.OnKeyBoardCallbackListener() {
                    @Override
                    public void sendMsg(String content, boolean keyBoardShow) {
                        // Blank input is rejected with a toast, and the dialog stays open.
                        if (FormatUtil.isEmpty(content)) {
                            ToastUtil.show("请说点什么吧");
                            return;
                        }
                        // Looks up the item at the position stored when the dialog was opened.
                        TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                        if (bean == null) return;
                        operating = true;
                        userPresenter.postTrendComment(bean.get_id(), content,null,
                                Preference.getString(activity, "userProvince"));
                        inputDialog.show(false);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and unregisters from EventBus before the base teardown.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // A new upload or a block change reloads from the first page and keeps the selected tab.
        switch (event.getType()){
            case CustomEvent.EVENT_UPLOAD_DYNAMIC:
            case CustomEvent.EVENT_BLOCK_REFRESH_STATE:
                //重新获取动态数据
                time = 0;
                getData();
                break;
            case CustomEvent.EVENT_HIDE_TIP:
                // 隐藏权限设置view
                if (layout_permission != null){
                    layout_permission.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Marks a list request as pending, then asks for the page at the current cursor with the
     * stored user id, the selected tab and the admin flag.
     */
    private void getData() {
        loading = true;
        userPresenter.getTrendList(time,Preference.getString(this, "userId"),friend,Preference.getBoolean(this,"key_trend_admin"));
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, DynamicActivity.class));
    }
}
