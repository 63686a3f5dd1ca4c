/*
 * Shows a paged list of daily task-time records fetched through UserPresenter and animates a
 * percentage ring for today's record. onCreateView attaches the presenter, registers for EventBus
 * and requests page 1. Scrolling to the bottom requests later pages, and success appends each page
 * to mList before handing it to TaskTimeAdapter. Only a page-1 reply sets the target percentage
 * from today's record and restarts the sweep, and a task-progress event can also restart it.
 * failed undoes the page step, and onDestroyView unregisters, detaches the presenter and stops the
 * sweep handler.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TaskTimeAdapter;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TaskTimeResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.ProgressView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the UserView callback target for UserPresenter, so page results come back only through
 * success and failed.
 */
public class Fragment_Task2 extends Fragment implements UserView {
    private static final String TAG = "Fragment_Task2";

    public static Fragment_Task2 newInstance(Bundle bundle) {
        Fragment_Task2 fragment = new Fragment_Task2();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Context kept from onAttach and used for image loading, the adapter and the layout manager.
     */
    private Context activity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    NestedScrollView scrollView;
    /**
     * canLoad turns false once a page comes back with fewer than 10 rows, which ends scroll
     * paging. loading is true from a request until its reply, so scrolling cannot send a second
     * request for the same page.
     */
    boolean canLoad, loading;
    /**
     * Number of the last requested page. It starts at 0 and getData raises it before each request,
     * so the first request asks for page 1.
     */
    int index;
    ArrayList<TaskTimeResponse> mList;
    TaskTimeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_task2, container, false);
        tv_info = view.findViewById(R.id.tv_info);
        iv_c3 = view.findViewById(R.id.iv_c3);
        ImageView iv_bg = view.findViewById(R.id.iv_bg);
        ImageView iv_c1 = view.findViewById(R.id.iv_c1);
        ImageView iv_c2 = view.findViewById(R.id.iv_c2);
        ImageUtil.showImg(activity, R.mipmap.ic_task_ing_bg, iv_bg, false);
        ImageUtil.showImg(activity, R.mipmap.ic_task_ing_c1, iv_c1, false);
        ImageUtil.showImg(activity, R.mipmap.ic_task_ing_c2, iv_c2, false);
        scrollView = view.findViewById(R.id.scrollView);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // load the next page once scrolled to the bottom
                    if (canLoad && !loading && mList != null && mList.size() > 0 && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        // This fires only when scrollY lands exactly on content height minus
                        // viewport height, for example 1500 - 600 = 900, with a non-empty list and
                        // no request pending.
                        getData();
                    }
                }
            });
        }
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        // Paging is enabled when the view is created, and only a short page turns it off again.
        canLoad = true;
        mList = new ArrayList<>();
        adapter = new TaskTimeAdapter(activity, mList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        getData();
        return view;
    }

    /**
     * The page number is stepped before loading is set and the presenter is asked. success and
     * failed rely on index still naming this page when the reply arrives.
     */
    private void getData() {
        ++index;
        loading = true;
        userPresenter.getTaskTimeResponse(index);
    }

    TextView tv_info;

    ProgressView iv_c3;
    /**
     * mProgress is the target percentage for today, and cProgress is the value currently shown
     * while the sweep runs toward it.
     */
    int mProgress, cProgress;

    // animates the progress text and ring two percent per tick up to mProgress
    private Handler sweepHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick adds 2 and then clamps to the target, so an odd target such as 45 ends on
            // 45 rather than 46. With ticks about 10 ms apart, 40% takes 20 ticks, roughly 200 ms.
            ++cProgress;
            ++cProgress;
            if (cProgress > mProgress) {
                cProgress = mProgress;
            }
            tv_info.setText(cProgress + "%");
            // The ring angle is the percentage times 3.6 degrees, so 50% draws 180 and 100% a full
            // 360.
            iv_c3.updateAngel(cProgress * 3.6f);

            // The handler re-posts itself until the target is reached, and reaching it ends the
            // chain.
            if (cProgress < mProgress) {
                sweepHandler.sendEmptyMessageDelayed(0, 10);
            } else {
                Log.d(TAG, "onEvent: " + System.currentTimeMillis());
            }
        }
    };

    @Override
    public void success(int code, Object obj) {
        switch (code) {
            case UserView.GET_TASK_TIME_LIST:
                // Only a Gson JsonArray payload is processed for this code.
                if (obj != null && obj instanceof JsonArray) {
                    JsonArray jsonArray = (JsonArray) obj;
                    loading = false;
                    // A page-1 reply replaces the list, and later pages append to it.
                    if (index == 1) {
                        mList.clear();
                    }
                    try {
                        // The Gson array is re-read as an org.json array, and each element's JSON
                        // text is then parsed back into a TaskTimeResponse.
                        JSONArray array = new JSONArray(jsonArray.toString());
                        // Pages hold up to 10 rows, so a shorter page is taken as the last one.
                        if (array.length() < 10) {
                            canLoad = false;
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            TaskTimeResponse response = gson.fromJson(array.getString(i), TaskTimeResponse.class);
                            mList.add(response);
                        }

                        if (index == 1) {
                            for (TaskTimeResponse response : mList) {
                                if (FormatUtil.isSameDay(response.getDate())) {
                                    // Integer division drops partial minutes and each whole minute
                                    // counts 20 percent: 150 seconds gives 150 / 60 = 2, so 40. If
                                    // no row is dated today, mProgress keeps its previous value.
                                    mProgress = response.getSecond() / 60 * 20;
                                    break;
                                }
                            }
                            if (sweepHandler != null) {
                                // Pending ticks are dropped and the text is reset to 0%, so the
                                // sweep starts over from zero rather than two tick chains running
                                // at once.
                                sweepHandler.removeCallbacksAndMessages(null);
                                cProgress = 0;
                                tv_info.setText(cProgress + "%");
                                // A target of 0 starts no ticks, and the text stays at 0%.
                                if (cProgress < mProgress) {
                                    sweepHandler.sendEmptyMessageDelayed(0, 10);
                                }
                                Log.d(TAG, "onEvent: " + System.currentTimeMillis());
                            }
                        }
                        // setData runs for every page, after mList has been changed.
                        adapter.setData(mList);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Only a request in flight is rolled back. The page number steps back, so the next scroll
        // asks for the same page again.
        if (loading) {
            loading = false;
            index--;
        }
        ToastUtil.show(msg);
    }

    UserPresenter userPresenter;

    /**
     * Restarts the sweep from 0% toward the current mProgress without fetching new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_TASK_PROGRESS_UPDATE:
                if (sweepHandler != null) {
                    sweepHandler.removeCallbacksAndMessages(null);
                    cProgress = 0;
                    tv_info.setText(cProgress + "%");
                    if (cProgress < mProgress) {
                        sweepHandler.sendEmptyMessageDelayed(0, 10);
                    }
                    Log.d(TAG, "onEvent: " + System.currentTimeMillis());
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        // Pending ticks would otherwise write to the views of a destroyed layout. Setting the
        // handler to null makes the null checks in success and onEvent skip the sweep from then
        // on.
        if (sweepHandler != null) {
            sweepHandler.removeCallbacksAndMessages(null);
            sweepHandler = null;
        }
        super.onDestroyView();
    }
}
