/*
 * Shows a paged record of bean entries fetched through UserPresenter, together with three summary
 * figures. onCreateView attaches the presenter, registers for EventBus, resets paging and requests
 * page 1. After that, scrolling to the bottom or a laid-out list too short to scroll requests the
 * next page. success fills the summary on page 1, keeps only records of type 3 and hands the list
 * to TaskDetailAdapter. failed steps the page number back so the same page is asked for again.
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
import com.fenrora.quqianshou.adapter.TaskDetailAdapter;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RecordBeansResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_Task_Detail extends Fragment implements UserView {

    public static Fragment_Task_Detail newInstance(Bundle bundle) {
        Fragment_Task_Detail fragment = new Fragment_Task_Detail();
        fragment.setArguments(bundle);
        return fragment;
    }

    private Context activity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    NestedScrollView scrollView;
    /**
     * canLoad is set again from each page's size, and loading blocks a second request until the
     * current one answers.
     */
    boolean canLoad, loading;
    /**
     * Last requested page number, which getData raises before each request.
     */
    int index;
    ArrayList<RecordBeansResponse.RecordBean> mList;
    TaskDetailAdapter adapter;

    UserPresenter userPresenter;

    /**
     * Summary texts that are filled only from a page-1 reply.
     */
    TextView tv_info1, tv_info2, tv_info3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_task_detail, container, false);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_info3 = view.findViewById(R.id.tv_info3);

        scrollView = view.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // load the next page once scrolled to the bottom
                    if (canLoad && !loading && mList != null && mList.size() > 0 && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // This needs scrollY to match content height minus viewport height
                        // exactly, a non-empty list and no pending request.
                        getData();
                    }
                }
            });
        }
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();
        // A new view's list starts again from page 1.
        index = 0;
        adapter = new TaskDetailAdapter(activity, mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The outer NestedScrollView does the scrolling, so paging listens to it rather than to
        // the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        ImageUtil.showImg(activity, R.mipmap.ic_task_detail_bg1, iv_bg, false);
        getData();
        return view;
    }

    /**
     * The page is raised before the request, so success and failed can read index as the page in
     * flight.
     */
    private void getData() {
        ++index;
        loading = true;
        userPresenter.getRecordBeans(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        event.getType();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void success(int code, Object obj) {
        switch (code) {
            case UserView.GET_RECORD_BEANS:
                if (obj != null && obj instanceof RecordBeansResponse) {
                    RecordBeansResponse response = (RecordBeansResponse) obj;
                    loading = false;
                    // Page 1 clears the old rows and fills the summary: total beans, today's
                    // beans, and a third figure always formatted from 0.
                    if (index == 1) {
                        mList.clear();
                        tv_info1.setText(String.format("%s", FormatUtil.formatWithDot4(response.getBeans())));
                        tv_info2.setText(String.format("%s", FormatUtil.formatWithDot4(response.getTodayBeans())));
                        tv_info3.setText(String.format("%s", FormatUtil.formatWithDot4(0L)));
                    }
                    ArrayList<RecordBeansResponse.RecordBean> list = response.getRecords();
                    // canLoad is judged on the raw page size before filtering. A page of 10
                    // records with only 2 of type 3 adds 2 rows, yet still allows the next page.
                    if (list.size() < 10) {
                        canLoad = false;
                    } else {
                        canLoad = true;
                    }
                    for (RecordBeansResponse.RecordBean recordBean : list) {
                        // Only records of type 3 reach the adapter.
                        if (recordBean.getType() == 3) {
                            mList.add(recordBean);
                        }
                    }
                    adapter.setData(mList);
                    // A list too short to scroll never reaches the bottom, so the next page is asked for
                    // as soon as the list is laid out.
                    scrollView.post(() -> {
                        // The check runs after layout. While the content cannot scroll down, each
                        // reply requests another page, until a page has fewer than 10 records or
                        // the rows fill the screen.
                        if (canLoad && !loading && !scrollView.canScrollVertically(1)) {
                            getData();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // The page steps back only for a request in flight, so the next scroll retries the same
        // page.
        if (loading) {
            loading = false;
            index--;
        }
        ToastUtil.show(msg);
    }
}
