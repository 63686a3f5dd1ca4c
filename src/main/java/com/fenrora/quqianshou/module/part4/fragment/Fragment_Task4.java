package com.fenrora.quqianshou.module.part4.fragment;

import android.os.Bundle;

import com.fenrora.quqianshou.response.basicResponse.TaskResponse.TaskInfo;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** The task centre's fourth page: the running tasks that the first page leaves out (task ids from 8 on). */
public class Fragment_Task4 extends Fragment_Task1 {
    public static Fragment_Task4 newInstance(Bundle bundle) {
        Fragment_Task4 fragment = new Fragment_Task4();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() != CustomEvent.EVENT_TASK_INFO_LIST) {
            super.onEvent(event);
            return;
        }
        mList.clear();
        for (TaskInfo taskInfo : event.getTaskInfoList()) {
            if (taskInfo.getStatus() == 1 && taskInfo.getTaskId() >= 8) {
                mList.add(taskInfo);
            }
        }
        adapter.setData(mList);
    }
}
