/*
 * Hosts four task fragments in a StaticViewPager under a row of tab headers, and feeds them task
 * data over the EventBus. initView builds the tabs and pager, then asks the presenter for the task
 * list 200 ms later. success merges the returned task configs and task records and posts them as
 * EVENT_TASK_INFO_LIST followed by EVENT_TASK_CONFIG_LIST. An EVENT_TASK_INFO_LIST_REFRESH event
 * forces a new fetch, while EVENT_TASK_INFO_LIST_REGET re-posts the cached lists and fetches only
 * when none are cached. changeTab restyles the headers and posts EVENT_TASK_PROGRESS_UPDATE when
 * tab 1 is selected.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task1;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task2;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task3;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task4;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskActivity extends BaseActivity implements UserView {

    UserPresenter userPresenter;
    TaskResponse taskResponse;
    /**
     * Created once in initView, then cleared and refilled on each successful fetch, so every post
     * carries these same list instances.
     */
    ArrayList<TaskResponse.TaskConfigs> taskConfigList;
    ArrayList<TaskResponse.TaskInfo> taskInfoList;
    LinearLayout titleLayout;
    StaticViewPager pager;
    /**
     * Starting tab taken from the "index" extra; 0 when the extra is absent.
     */
    int mIndex;

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void success(int code, Object data) {
        // Responses with any other code, or data that is not a TaskResponse, are ignored and leave
        // the cached lists untouched.
        if (code == UserView.GET_TASK_LIST) {
            if (data instanceof TaskResponse) {
                taskResponse = (TaskResponse) data;
                taskConfigList.clear();
                taskInfoList.clear();
                ArrayList<TaskResponse.TaskConfigs> taskConfigs = taskResponse.getTaskConfigs();
                ArrayList<TaskResponse.TaskInfo> taskInfo = taskResponse.getTaskInfo();
                // First pass: for each config, counts the records whose taskId equals its id and
                // stores that count as receiveCount. For example, config id 5 with three records
                // of taskId 5 gets receiveCount 3, and a config with no matching records gets 0.
                for (int j = 0; j < taskConfigs.size(); j++) {
                    TaskResponse.TaskConfigs taskConfigs1 = taskConfigs.get(j);
                    int taskInfoReceiveCount = 0;
                    for (int k = 0; k < taskInfo.size(); k++) {
                        TaskResponse.TaskInfo taskInfo1 = taskInfo.get(k);
                        if (taskInfo1.getTaskId() == taskConfigs1.getId()) {
                            taskInfoReceiveCount++;
                        }
                    }
                    taskConfigs1.setReceiveCount(taskInfoReceiveCount);
                    taskConfigList.add(taskConfigs1);
                }

                // Second pass: copies display fields from the first config whose id matches each
                // record; the break means duplicate config ids resolve to the earliest one.
                // Records with no matching config are still added with their own fields unchanged.
                for (int k = 0; k < taskInfo.size(); k++) {
                    TaskResponse.TaskInfo taskInfo1 = taskInfo.get(k);
                    for (int j = 0; j < taskConfigs.size(); j++) {
                        TaskResponse.TaskConfigs taskConfigs1 = taskConfigs.get(j);
                        if (taskInfo1.getTaskId() == taskConfigs1.getId()) {
                            taskInfo1.setName(taskConfigs1.getName());
                            taskInfo1.setCostBeans(taskConfigs1.getCostBeans());
                            taskInfo1.setRewardBeans(taskConfigs1.getRewardBeans());
                            taskInfo1.setActiveScore(taskConfigs1.getActiveScore());
                            taskInfo1.setAmount(taskConfigs1.getAmount());
                            taskInfo1.setTaskDay(taskConfigs1.getTaskDay());
                            break;
                        }
                    }
                    taskInfoList.add(taskInfo1);
                }

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_INFO_LIST, taskInfoList, "1", "2", "3"));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_CONFIG_LIST, taskConfigList, "1", "2"));
            }
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TaskActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, TaskActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_task;
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View back = findViewById(R.id.iv_back);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        headerTitle.setText("任务中心");

        taskConfigList = new ArrayList<TaskResponse.TaskConfigs>();
        taskInfoList = new ArrayList<TaskResponse.TaskInfo>();

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        pager = (StaticViewPager) findViewById(R.id.pager);

        // Each header child is tagged with its index so the shared click handler can map it to a
        // page; header order must match the fragment order below.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View v = titleLayout.getChildAt(i);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    changeTab(position);
                }
            });
        }

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(Fragment_Task1.newInstance(null));
        fragmentList.add(Fragment_Task2.newInstance(null));
        fragmentList.add(Fragment_Task3.newInstance(null));
        fragmentList.add(Fragment_Task4.newInstance(null));
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(adapter);
        // Keeps all four pages alive instead of recreating off-screen ones when tabs change.
        pager.setOffscreenPageLimit(adapter.getCount());
        // Tab 0 is the pager's default, so only a non-zero index needs changeTab; this works only
        // if parseIntent has already set mIndex.
        if (mIndex != 0) {
            changeTab(mIndex);
        }

        // The first fetch is posted through a Handler on the main thread to run 200 ms after
        // setup, rather than called inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                userPresenter.getTaskResponse();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * No-op when the tab is already current. Each header child must be a RelativeLayout with its
     * label TextView at index 0 and its indicator view at index 1. The old tab drops to 14sp with
     * the indicator hidden, the new one grows to 18sp with the indicator shown, and the page
     * switches without animation.
     */
    void changeTab(int position) {
        if (position != pager.getCurrentItem()) {
            int oldPo = pager.getCurrentItem();
            RelativeLayout relativeLayout = (RelativeLayout) titleLayout.getChildAt(oldPo);
            TextView tvPo = (TextView) relativeLayout.getChildAt(0);
            View view = relativeLayout.getChildAt(1);
            tvPo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setVisibility(View.INVISIBLE);
            RelativeLayout relativeLayout1 = (RelativeLayout) titleLayout.getChildAt(position);
            TextView tvPo1 = (TextView) relativeLayout1.getChildAt(0);
            View view1 = relativeLayout1.getChildAt(1);
            tvPo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            view1.setVisibility(View.VISIBLE);
            pager.setCurrentItem(position, false);
            // Only switching to the second tab (index 1) posts the progress update.
            if (position == 1) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_PROGRESS_UPDATE));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_TASK_INFO_LIST_REFRESH:
                userPresenter.getTaskResponse();
                break;
            case CustomEvent.EVENT_TASK_INFO_LIST_REGET:
                // A non-empty config list counts as cached data, so both lists are re-posted
                // without a network call; otherwise a fresh fetch fills them through success.
                if (taskConfigList != null && taskConfigList.size() > 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_INFO_LIST, taskInfoList, "1", "2", "3"));
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_CONFIG_LIST, taskConfigList, "1", "2"));
                } else {
                    userPresenter.getTaskResponse();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {
        // Read here and used by initView to select the initial tab.
        mIndex = getIntent().getIntExtra("index", 0);
    }
}
