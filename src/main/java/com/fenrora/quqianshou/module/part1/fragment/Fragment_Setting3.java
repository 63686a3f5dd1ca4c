/*
 * Shows a group's operation log on the group settings screen. Loading happens only when an
 * EVENT_GROUP_LOG_REFRESH event arrives and calls getData. The presenter then calls success, which
 * rebuilds the list and marks the entries that begin a new day before handing it to the adapter.
 * The view and the event registration are set up in onCreateView and released in onDestroy.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GroupLogAdapter;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.module.part1.activity.GroupSettingActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupLogResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群设置群日志界面
 */
public class Fragment_Setting3 extends Fragment implements UserView {
    private GroupSettingActivity activity;
    private RecyclerView recycler;
    /**
     * Rows given to the adapter; cleared and refilled on each log reply.
     */
    private ArrayList<GroupLogResponse.OperateList> mList;
    private GroupLogAdapter adapter;
    private UserPresenter userPresenter;

    private String gid;

    public static Fragment_Setting3 newInstance(Bundle bundle) {
        Fragment_Setting3 f = new Fragment_Setting3();
        f.setArguments(bundle);
        return f;
    }


    /**
     * Each reply replaces the whole list; a null or empty log leaves it empty.
     */
    @Override
    public void success(int type, Object data) {
        if (type == UserView.GET_GROUP_LOGS) {
            if (data instanceof GroupLogResponse) {
                GroupLogResponse response = (GroupLogResponse) data;
                mList.clear();
                if (response.getOperateList() != null && response.getOperateList().size() > 0) {
                    ArrayList<GroupLogResponse.OperateList> oArray = response.getOperateList();
                    for (int i = 0; i < oArray.size(); i++) {
                        GroupLogResponse.OperateList operateList = oArray.get(i);
                        // showTime is true for the first entry and for each entry whose createTime
                        // is not on the same day as the one before it. For example, times on day
                        // 1, day 1 and day 2 give true, false, true.
                        if (i == 0) {
                            operateList.setShowTime(true);
                        } else {
                            if (FormatUtil.isSameDay(oArray.get(i - 1).getCreateTime(), operateList.getCreateTime())) {
                                operateList.setShowTime(false);
                            } else {
                                operateList.setShowTime(true);
                            }
                        }
                        mList.add(operateList);
                    }
                }
                adapter.setData(mList);
            }
        }
    }

    /**
     * Only shows the message; the list keeps its previous rows.
     */
    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Only a GroupSettingActivity can host this fragment; any other host makes this cast throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GroupSettingActivity) context;
    }

    /**
     * Takes the group id as soon as the bundle is set, as newInstance does; a null bundle throws
     * here.
     */
    @Override
    public void setArguments(Bundle argument) {
        super.setArguments(argument);
        gid = argument.getString("gid");
    }

    /**
     * Registers for events and attaches the presenter here, matching onDestroy, but requests no
     * data, so the list stays empty until a refresh event arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View root = inflater.inflate(R.layout.fragment_group_setting3, container, false);

        recycler = root.findViewById(com.push.R.id.recyclerView);
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // Tapping an entry opens the profile of the uid passed in data.
        adapter = new GroupLogAdapter(activity, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String data) {
                UserDetailPageActivity.startActivity(activity, data);
            }
        });
        recycler.setAdapter(adapter);
        return root;
    }

    private void getData() {
        userPresenter.getGroupLogs(gid);
    }


    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Delivered on the main thread; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GROUP_LOG_REFRESH:
                getData();
                break;
            default:
                break;
        }
    }
}
