/*
 * Shows the user's score records as a paged list that loads more rows when scrolled to the end and
 * restarts from the first page on pull-to-refresh. initView wires the presenter, adapter, scroll
 * listener and refresh listener, then calls getData, which asks the presenter for page index. The
 * presenter answers through success, which appends the parsed rows, or failed, which shows a
 * toast. The fields index, canLoad and loading are shared by these callbacks and gate every
 * further request.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.push.R;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.ZMRankDetailAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.ZMDetailBean;

import java.util.ArrayList;

import org.json.JSONArray;

public class ZMDetailActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    private ZMRankDetailAdapter adapter;
    private ArrayList<ZMDetailBean> mList;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Number of the last page requested, counted from 1; it is reset to 0 and getData raises it
     * before each request.
     */
    int index;
    /**
     * Turned false once a page returns fewer than 20 rows, and back to true by pull-to-refresh.
     */
    boolean canLoad;
    boolean loading;

    @Override
    public void success(int type, Object arg) {
        // The spinner stops for every result type, including ones this switch ignores.
        refreshLayout.setRefreshing(false);
        switch (type) {
            case UserView.ZM_RECORD:
                if (arg instanceof JsonArray) {
                    loading = false;
                    // Page 1 comes after start-up or a refresh, so the old rows are dropped; later
                    // pages append to them.
                    if (index == 1) {
                        mList.clear();
                    }
                    try {
                        JsonArray data = (JsonArray) arg;
                        // Converts the Gson array to an org.json array through its text form so
                        // each element can be read as an object.
                        JSONArray jsonArray = new JSONArray(data.toString());
                        // For example, a full page of 20 rows keeps canLoad true so the next
                        // scroll asks for page index + 1; a page of 7 rows marks the end.
                        if (jsonArray.length() < 20) canLoad = false;

                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ZMDetailBean bean = gson.fromJson(jsonArray.optJSONObject(i).toString(), ZMDetailBean.class);
                            mList.add(bean);
                        }
                        adapter.setData(mList);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String string) {
        refreshLayout.setRefreshing(false);
        // Only a request made through getData is rolled back, so the next scroll asks for the same
        // page again: if page 3 fails, index drops to 2 and the retry requests 3.
        if (loading) {
            loading = false;
            index--;
        }
        ToastUtil.show(string);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ZMDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_zm_detail;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean flag) {
        // The flag passed in is ignored; the layout never fits system windows here.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View header = findViewById(R.id.ic_header);
        TextView title = (TextView) findViewById(R.id.header_title);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("积分明细");
        TextView tv_info = findViewById(com.fenrora.quqianshou.R.id.tv_info);
        tv_info.setText(Preference.getString(this,"key_zm_score"));
        mList = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ZMRankDetailAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // More rows are requested only when scrolling has stopped, more pages may exist,
                // no request is in flight and at least one row is shown.
                if (canLoad && !loading && mList != null && mList.size() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // Fires when the last row is at least partly visible.
                        if (lastItemPosition == mList.size() - 1) {
                            getData();
                        }
                    }
                }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current rows stay on screen until page 1 arrives and success clears them.
                canLoad = true;
                index = 0;
                getData();
            }
        });
        canLoad = true;
        index = 0;
        getData();
    }

    private void getData() {
        index++;
        // Set before the request so further scroll events cannot ask for the same page twice; it
        // is cleared when a page arrives or the request fails.
        loading = true;
        userPresenter.getRecommendRecord(index);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached so late results do not reach this finished activity.
        userPresenter.detachView();
        super.onDestroy();
    }
}
