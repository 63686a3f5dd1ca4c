/*
 * Shows the user's invite list under a rounded header that displays a total-money string passed in
 * through the start Intent. A UserPresenter fetches the list, and its results come back through
 * success or failed, which also stop the pull-to-refresh spinner. The initial load and a
 * pull-to-refresh both reset the page index and request the list again. The presenter is attached
 * in initView and detached in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.MyInviteAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;

import java.util.ArrayList;

public class MyInviteFriendActivity extends BaseActivity implements UserView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout mRefresh;
    private MyInviteAdapter mAdapter;
    private TextView mTvTopMoney;
    /**
     * Filled by parseIntent from the extra set in start and shown unchanged. It is null when the
     * activity is started without that extra.
     */
    private String mTotalMoney;

    private UserPresenter mUserPresenter;
    /**
     * Reset to 0 on the initial load and on refresh, and incremented on a load-more request.
     */
    private int mIndex = 0;

    // params
    private static final String PARAMS_TOTAL_MONEY = "PARAMS_TOTAL_MONEY";

    public static void start(Context context, String totalMoney) {
        Intent intent = new Intent(context, MyInviteFriendActivity.class);
        intent.putExtra(PARAMS_TOTAL_MONEY, totalMoney);
        context.startActivity(intent);
    }

    @Override
    public void parseIntent() {
        mTotalMoney = getIntent().getStringExtra(PARAMS_TOTAL_MONEY);
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fit) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Attached before the first request so the presenter's callbacks reach this view. Detached
        // again in onDestroy.
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        RelativeLayout containerRl = findViewById(R.id.rl_myInvite_topContainer);
        // Orange background with all corners rounded by 8dp, converted to pixels for this screen's
        // density.
        Drawable background = ZYRoundDrawable.backGroundColor(Color.parseColor("#FFAC41")).setAllRoundDp(FormatUtil.Dp2Px(this, 8.0F)).build();
        containerRl.setBackground(background);

        findViewById(R.id.iv_header_back).setOnClickListener(this);
        ((TextView) findViewById(com.push.R.id.header_title)).setText("我的邀请");

        mRefresh = findViewById(R.id.refresh_myInvite);
        mRefresh.setOnRefreshListener(this);
        mTvTopMoney = findViewById(R.id.tv_myInvite_topMoney);
        mTvTopMoney.setText(mTotalMoney);

        RecyclerView mRvList = findViewById(R.id.rv_myInvite);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is stored in the field because success fills it with each fetched list.
        mRvList.setAdapter(mAdapter = new MyInviteAdapter());

        // 初始获取列表
        mIndex = 0;
        mUserPresenter.qixiInviteList();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_my_invite_friend;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 刷新列表
        mIndex = 0;
        mUserPresenter.qixiInviteList();
    }

    @Override
    public void onLoadMoreRequested() {
        // 加载更多
        mIndex ++;
    }

    @Override
    public void success(int type, Object object) {
        // Stops the spinner for every result type before checking which request answered.
        mRefresh.setRefreshing(false);
        if (type == UserView.QIXI_INVITE_LIST) {
            ArrayList qixiInviteList = (ArrayList) object;
            // An empty or missing result becomes a fresh empty list, so setNewData clears old rows
            // instead of leaving them on screen.
            if (CommonHelper.isEmpty(qixiInviteList)) {
                qixiInviteList = new ArrayList<>();
            }
            // setNewData replaces the whole adapter data, so each fetch shows only the latest
            // list.
            mAdapter.setNewData(qixiInviteList);
        }
    }

    @Override
    public void failed(String error) {
        // On failure only the spinner stops. Rows from the last success stay visible.
        mRefresh.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        // Guards against onDestroy running before initView created the presenter.
        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }
        super.onDestroy();
    }
}
