/*
 * Lists task configurations and sends a claim request over the Pomelo socket client when the user
 * taps one. The list arrives only through an EventBus config-list event and is filtered to ids
 * below 8. It is shared with TaskAdapter, whose two click handlers either claim the task at that
 * position or open its detail dialog. A claim first checks the locally stored bean balance, the
 * receive limit and a 500 ms tap guard. A reply with error 0 deducts the cost locally and posts
 * refresh events, and any other error is posted as a socket error event.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TaskAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.TaskDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Task3 extends Fragment {
    private static final String TAG = "Fragment_Task3";

    public static Fragment_Task3 newInstance(Bundle bundle) {
        Fragment_Task3 fragment = new Fragment_Task3();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Context from onAttach, used for preferences, the adapter and the dialog.
     */
    private Context activity;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The same list instance is given to TaskAdapter, so click positions index straight into it.
     */
    ArrayList<TaskResponse.TaskConfigs> mList;
    TaskAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task3, container, false);
        EventBus.getDefault().register(this);
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();
        adapter = new TaskAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The tapped config is stored in curConfig before getData reads it.
                curConfig = mList.get(position);
                getData();
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TaskResponse.TaskConfigs taskConfigs = mList.get(position);
                showTaskDetail(taskConfigs);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * curConfig is the config most recently tapped for claiming. pressTime holds the time of the
     * last tap, whether or not it was accepted.
     */
    TaskResponse.TaskConfigs curConfig;
    private long pressTime;

    private void getData() {
        if (curConfig == null) {
            return;
        }
        // The balance comes from the locally saved key_beans value. A cost above it stops the
        // claim here with a toast.
        long beans = Preference.getLong(activity, "key_beans");
        if (beans < curConfig.getCostBeans()) {
            ToastUtil.show("趣豆不足");
            return;
        }
        // Claiming is blocked once getReceiveCount reaches getAmount. The task with id 1 gets one
        // message and every other id gets the other.
        if (curConfig.getReceiveCount() >= curConfig.getAmount()) {
            if (curConfig.getId() == 1) {
                ToastUtil.show("已达到最大领取次数");
            } else {
                ToastUtil.show("已达到最大兑换次数");
            }
            return;
        }
        // ignore repeated taps within 500 ms
        if (System.currentTimeMillis() - pressTime < 500) {
            // A rejected tap also moves pressTime, so the 500 ms wait restarts with each tap. With
            // taps at 0, 300 and 700 ms only the first is sent, since 700 - 300 = 400 is still
            // under 500.
            pressTime = System.currentTimeMillis();
            return;
        }
        pressTime = System.currentTimeMillis();
        try {
            final long costBeans = curConfig.getCostBeans();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskId", curConfig.getId());
            // Sends the config id as taskId on the route hall.hallHandler.taskReceive, and the
            // reply is handled in onData.
            QQSApplication.getClient().request("hall.hallHandler.taskReceive", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + msg.getBodyJson().toString());
                    if (response.getError() == 0) {
                        long beans = Preference.getLong(activity, "key_beans");
                        // The cost is deducted locally only when the reply has error 0, using
                        // the cost of the task this request was sent for.
                        Preference.saveLong(activity, "key_beans", beans - costBeans);
                        // EVENT_TASK_CONFIG_GET also reaches this fragment's own onEvent while it
                        // is registered, and that is where the success toast is shown.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_INFO_LIST_REFRESH));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_CONFIG_GET));
                    } else {
                        // A non-zero error code is turned into a message by ParseErrorUtil and
                        // posted for another subscriber to show.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_TASK_CONFIG_LIST:
                // Each config-list event replaces the whole list and keeps only ids below 8, so
                // ids 1 to 10 become 1 to 7.
                mList.clear();
                List<TaskResponse.TaskConfigs> list = event.getTaskConfigList();
                for (TaskResponse.TaskConfigs taskConfigs : list) {
                    if (taskConfigs.getId() < 8) {
                        mList.add(taskConfigs);
                    }
                }
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_TASK_CONFIG_GET:
                ToastUtil.show("任务领取成功");
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops list updates and toasts once the view is gone, and onCreateView
        // registers again for a new view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private TaskDetailDialog taskDetailDialog;

    /**
     * The dialog is created on first use and then reused. Each call hands it the new config
     * through setDataAndEvent.
     */
    private void showTaskDetail(TaskResponse.TaskConfigs taskConfigs) {
        if (taskDetailDialog == null) {
            taskDetailDialog = new TaskDetailDialog(activity, R.style.UserPreferDialogStyle);
        }
        taskDetailDialog.setDataAndEvent(taskConfigs);
    }
}
