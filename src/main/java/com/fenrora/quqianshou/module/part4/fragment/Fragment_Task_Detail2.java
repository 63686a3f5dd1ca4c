/*
 * Shows a paged list of activity records with a summary header. onCreateView sets up the views,
 * attaches the presenter and asks for page 1 through getData, which moves index forward and sets
 * loading before the request. success fills the header on page 1, appends only records of type 1
 * or 2, and sets canLoad to say whether another page may exist; failed undoes the page step. Later
 * pages are asked for by the scroll listener at the bottom, or straight after layout when the list
 * is too short to scroll. Registration with the presenter and EventBus in onCreateView is undone
 * in onDestroyView.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TaskDetail2Adapter;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RecordActiveResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Task_Detail2 extends Fragment implements UserView {

    private Context activity;
    TaskDetail2Adapter adapter;
    TextView tv_info1, tv_info2, tv_info3;
    ArrayList<RecordActiveResponse.ActiveBean> mList;
    NestedScrollView scrollView;
    /**
     * True when the last page returned at least 10 raw records; both paging paths check it before
     * asking for more.
     */
    boolean canLoad;
    /**
     * Set by getData and cleared by success or failed, so only one page request is in flight at a
     * time.
     */
    boolean loading;
    /**
     * Page number of the most recent request; getData increments it before sending, so the first
     * request after reset asks for page 1.
     */
    int index;
    UserPresenter userPresenter;

    @Override
    public void success(int code, Object data) {
        if (code == UserView.GET_RECORD_ACTIVE) {
            if (data instanceof RecordActiveResponse) {
                RecordActiveResponse r = (RecordActiveResponse) data;
                loading = false;
                // Only page 1 replaces the list and refreshes the header; tv_info1 shows base and
                // bonus joined as "base+bonus", in the same formats as tv_info2 and tv_info3.
                if (index == 1) {
                    mList.clear();
                    tv_info1.setText(String.format("%s+%s", FormatUtil.formatWithDot2(r.getActiveBase()), FormatUtil.formatWithDot2By100(r.getActiveAdd())));
                    tv_info2.setText(String.format("%s", FormatUtil.formatWithDot2(r.getActiveBase())));
                    tv_info3.setText(String.format("%s", FormatUtil.formatWithDot2By100(r.getActiveAdd())));
                }
                ArrayList<RecordActiveResponse.ActiveBean> records = r.getRecords();
                // Counted before filtering, so a page of 10 records with 3 of other types still
                // allows a next page even though only 7 rows are added.
                canLoad = records.size() >= 10;
                for (RecordActiveResponse.ActiveBean bean : records) {
                    if (bean.getType() == 1 || bean.getType() == 2) {
                        mList.add(bean);
                    }
                }
                adapter.setData(mList);
                // A list too short to scroll never reaches the bottom, so the next page is asked for
                // as soon as the list is laid out.
                scrollView.post(() -> {
                    if (canLoad && !loading && !scrollView.canScrollVertically(1)) {
                        getData();
                    }
                });
            }
        }
    }

    @Override
    public void failed(String error) {
        // The page step is undone only while a request is pending: if page 3 fails, index drops
        // back to 2, so the next getData asks for page 3 again.
        if (loading) {
            loading = false;
            index--;
        }
        ToastUtil.show(error);
    }

    public static Fragment_Task_Detail2 newInstance(Bundle bundle) {
        Fragment_Task_Detail2 fragment_task_detail = new Fragment_Task_Detail2();
        fragment_task_detail.setArguments(bundle);
        return fragment_task_detail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager and image loading in onCreateView.
        this.activity = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View v = inflater.inflate(R.layout.fragment_task_detail, container, false);
        ImageView iv_bg = (ImageView) v.findViewById(R.id.iv_bg);
        TextView tv_info_tag1 = (TextView) v.findViewById(R.id.tv_info_tag1);
        TextView tv_info_tag2 = (TextView) v.findViewById(R.id.tv_info_tag2);
        TextView tv_info_tag3 = (TextView) v.findViewById(R.id.tv_info_tag3);
        TextView tv_info_tag4 = (TextView) v.findViewById(R.id.tv_info_tag4);
        tv_info1 = (TextView) v.findViewById(R.id.tv_info1);
        tv_info2 = (TextView) v.findViewById(R.id.tv_info2);
        tv_info3 = (TextView) v.findViewById(R.id.tv_info3);
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // load the next page once scrolled to the bottom
                    if (canLoad) {
                        if (!loading) {
                            // No paging while the list is empty; the first page comes from
                            // onCreateView instead.
                            if (mList != null && mList.size() > 0) {
                                // Exact equality holds only when the scroll offset sits at the
                                // very bottom, where child height minus viewport height is the
                                // largest offset.
                                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                    getData();
                                }
                            }
                        }
                    }
                }
            });
        }
        RecyclerView recyclerView = (RecyclerView) v.findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();
        // A new view's list starts again from page 1.
        index = 0;
        adapter = new TaskDetail2Adapter(activity, mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // With nested scrolling off, the NestedScrollView does the scrolling, so its listener sees
        // the bottom that triggers paging.
        recyclerView.setNestedScrollingEnabled(false);
        tv_info_tag1.setText("我的活跃度");
        tv_info_tag2.setText("基础活跃度");
        tv_info_tag3.setText("活跃度加成");
        tv_info_tag4.setText("我的活跃度纪录");
        ImageUtil.showImg(activity, R.mipmap.ic_task_detail_bg2, iv_bg, false);
        getData();
        return v;
    }

    /**
     * Needs userPresenter, so it must run after onCreateView has created it.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getRecordActive(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onCreateView, so a recreated view can register again
        // without a duplicate, and the presenter stops calling into views that are gone.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }
}
