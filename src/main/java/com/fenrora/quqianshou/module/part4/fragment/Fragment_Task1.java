/*
 * Lists claimable tasks that arrive as EventBus events and claims a task's reward when its row is
 * tapped. onEvent rebuilds the list from EVENT_TASK_INFO_LIST, keeping only some tasks. A tap
 * stores the task and getData sends its id to the socket reward route with a two-second tap guard.
 * On success the reply posts a refresh event and a reward event, and this fragment turns the
 * reward event into a toast. Registration on EventBus is tied to the view's lifetime, and the rule
 * icon opens TaskRuleActivity.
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
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TaskInfoAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part4.activity.TaskRuleActivity;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse.TaskInfo;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Task1 extends Fragment implements View.OnClickListener {
    private static final String TAG = "Fragment_Task1";
    private Context activity;
    /**
     * Filled only by onEvent, and the adapter's click positions index into it.
     */
    ArrayList<TaskInfo> mList;
    TaskInfoAdapter adapter;

    /**
     * The task last tapped, whose _id getData sends.
     */
    TaskInfo curTaskInfo;


    public static Fragment_Task1 newInstance(Bundle bundle) {
        Fragment_Task1 fragment = new Fragment_Task1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView means events reach onEvent only
        // while mList and adapter from this view exist.
        EventBus.getDefault().register(this);
        View inflate = inflater.inflate(R.layout.fragment_task1, container, false);

        inflate.findViewById(R.id.iv_task_rule).setOnClickListener(this);


        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);

        mList = new ArrayList<>();

        adapter = new TaskInfoAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                curTaskInfo = mList.get(position);
                getData();
            }
        });

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return inflate;
    }

    /**
     * Time in milliseconds of the last tap that reached the guard in getData.
     */
    private long pressTime;

    private void getData() {

        if (curTaskInfo == null) {
            return;
        }


        // A blocked tap also moves pressTime forward. With taps at 0, 1500 and 3000 ms, only the
        // first is sent: the third is only 1500 ms after the second, so it is blocked too.
        if ((System.currentTimeMillis() - pressTime) < 2000) {
            pressTime = System.currentTimeMillis();
            return;
        }


        pressTime = System.currentTimeMillis();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_id", curTaskInfo.get_id());
            Log.d(TAG, "getData: "+jsonObject.toString());
            QQSApplication.getClient().request("hall.hallHandler.taskReward", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: "+message.getBodyJson().toString());
                    // Error 0 means success, and two events are posted; this fragment handles only
                    // EVENT_TASK_REWARD_GET. Any other value posts a socket-error event with text
                    // from ParseErrorUtil.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_INFO_LIST_REFRESH));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_REWARD_GET));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * MAIN thread mode runs the list update and the toast on the main thread, even when the event
     * is posted from the socket callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {

        switch (event.getType()) {
            case CustomEvent.EVENT_TASK_INFO_LIST:
                // Each list event replaces the rows. Only tasks with status 1 and a taskId below 8
                // are kept, so a task with taskId 8 or status 0 is dropped.
                mList.clear();
                for (TaskInfo taskInfo : event.getTaskInfoList()) {
                    if (taskInfo.getStatus() == 1 && taskInfo.getTaskId() < 8) {
                        mList.add(taskInfo);
                    }
                }
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_TASK_REWARD_GET:
                ToastUtil.show("领取成功");
                break;
        }
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_task_rule:
                TaskRuleActivity.startActivity(activity);
                break;

        }
    }
}
