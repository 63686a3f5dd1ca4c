/*
 * Hosts a two-page task screen: the tab strip in titleLayout drives a StaticViewPager holding
 * Fragment_Task_Detail and Fragment_Task_Detail2, and an "index" extra can choose the page opened
 * first. As the UserView of a UserPresenter, it turns a GET_TASK_LIST result into two lists:
 * configs with a count of matching infos, and infos filled with fields from their config. It then
 * posts both lists on EventBus for any subscriber. initView reads mIndex, so it relies on
 * parseIntent having run first, and its presenter attach and EventBus registration are undone in
 * onDestroy.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task_Detail;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_Task_Detail2;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.StaticViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskDetailActivity extends BaseActivity implements UserView {

    LinearLayout titleLayout;
    StaticViewPager pager; //内容主体
    /**
     * Tab to open at start, taken from the "index" extra; 0, the default, means the first tab,
     * which the pager already shows.
     */
    int mIndex;
    UserPresenter userPresenter;

    TaskResponse taskResponse;

    /**
     * Rebuilt on every task-list result; these list objects are cleared and refilled rather than
     * replaced.
     */
    ArrayList<TaskResponse.TaskConfigs> taskConfigList;
    ArrayList<TaskResponse.TaskInfo>taskInfoList;


    /**
     * Only a TaskResponse delivered with type GET_TASK_LIST is handled; any other type or payload
     * is ignored.
     */
    @Override
    public void success(int type, Object o) {
        if(type == UserView.GET_TASK_LIST && o instanceof  TaskResponse){
            taskResponse=(TaskResponse)o;

            // Cleared first so a second response replaces the earlier data instead of appending to
            // it.
            taskConfigList.clear();
            taskInfoList.clear();

            ArrayList<TaskResponse.TaskConfigs> taskConfigs=taskResponse.getTaskConfigs();

            ArrayList<TaskResponse.TaskInfo>taskInfos=taskResponse.getTaskInfo();

            // Counts, for each config, how many info entries carry its id: configs with ids 1 and
            // 2 and infos with task ids 1, 1, 3 give receive counts 2 and 0. Every config is kept,
            // even with a count of 0.
            for(int i=0;i<taskConfigs.size();i++){
                TaskResponse.TaskConfigs taskConfig=taskConfigs.get(i);
                int taskReceiveCount=0;
                for(int j=0;j<taskInfos.size();j++){
                    int taskTime=taskInfos.get(j).getTaskId();
                    if(taskTime==taskConfig.getId()){
                        taskReceiveCount++;
                    }
                }
                taskConfig.setReceiveCount(taskReceiveCount);
                taskConfigList.add(taskConfig);
            }

            // Copies name, beans, score, amount and day from the first config whose id equals the
            // info's task id; an info with no matching config, like task id 3 above, is still
            // added with its own fields untouched.
            for(int i=0;i<taskInfos.size();i++){
                TaskResponse.TaskInfo taskInfo=taskInfos.get(i);
                for(int j=0;j<taskConfigs.size();j++){
                    TaskResponse.TaskConfigs taskConfig=taskConfigs.get(j);
                    if(taskInfo.getTaskId()==taskConfig.getId()){
                        taskInfo.setName(taskConfig.getName());
                        taskInfo.setCostBeans(taskConfig.getCostBeans());
                        taskInfo.setRewardBeans(taskConfig.getRewardBeans());
                        taskInfo.setActiveScore(taskConfig.getActiveScore());
                        taskInfo.setAmount(taskConfig.getAmount());
                        taskInfo.setTaskDay(taskConfig.getTaskDay());
                        // Stops at the first match, so with duplicate config ids the earliest
                        // config supplies the values.
                        break;
                    }

                }
                taskInfoList.add(taskInfo);
            }
            // Both posts happen only after both loops finish, so subscribers get fully counted
            // configs and filled infos; the info list goes out first.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_INFO_LIST, taskInfoList,"1","2","3"));
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_CONFIG_LIST, taskConfigList,"1","2"));
        }
    }

    /**
     * Any failure reported through the view is shown to the user as a toast with its message.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TaskDetailActivity.class));
    }


    /**
     * Opens the screen on the tab at index; without this extra the first tab is shown.
     */
    public static void startActivity(Context context,int index) {
        Intent intent = new Intent(context, TaskDetailActivity.class);
        intent.putExtra("index",index);
        context.startActivity(intent);
    }


    /**
     * Ignores the requested flag and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mIndex = getIntent().getIntExtra("index",0);
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_header).setBackgroundColor(Color.parseColor("#1D1E20"));
        View backButton=findViewById(R.id.header_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // success() clears these lists, so they are created before the presenter is attached and
        // can deliver results.
        taskConfigList=new ArrayList<>();
        taskInfoList=new ArrayList<>();

        userPresenter= new UserPresenter();
        userPresenter.attachView(this);

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        pager =  findViewById(R.id.pager);

        // Each tab's child index is stored as its tag and used as the page position, so child
        // order in titleLayout must match page order in the pager.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View view = titleLayout.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    changeTab(position);
                }
            });
        }
        ArrayList<Fragment> list = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("type",0);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",1);
        list.add(Fragment_Task_Detail.newInstance(bundle));
        list.add(Fragment_Task_Detail2.newInstance(bundle1));

        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), list);
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps both fragments created while the other page is
        // shown.
        pager.setOffscreenPageLimit(adapter.getCount());


        // The pager starts on page 0, so only a non-zero index needs a switch.
        if(mIndex!=0){
            changeTab(mIndex);
        }

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_task_detail;
    }


    @Override
    protected void onDestroy() {

        // Undoes the presenter attach and the EventBus registration from initView before the base
        // teardown runs.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Switches pages without animation and restyles the tab strip: the old tab's title drops to
     * 14sp with its underline hidden, and the new one grows to 18sp with its underline shown. Each
     * tab must be a RelativeLayout whose child 0 is a TextView and child 1 is the underline.
     * Selecting the current page does nothing.
     */
    void changeTab(int position) {
        if (position != pager.getCurrentItem()) {
            int fromPosition = pager.getCurrentItem();

            RelativeLayout from = (RelativeLayout) titleLayout.getChildAt(fromPosition);
            TextView title = (TextView) from.getChildAt(0);
            View underline = from.getChildAt(1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            underline.setVisibility(View.INVISIBLE);

            RelativeLayout to = (RelativeLayout) titleLayout.getChildAt(position);
            title = (TextView) to.getChildAt(0);
            underline = to.getChildAt(1);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            underline.setVisibility(View.VISIBLE);
            pager.setCurrentItem(position, false);
        }
    }



    //订阅者
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        event.getType();
    }

}
