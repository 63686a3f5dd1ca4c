/*
 * Shows a group's operation log as a list. Once the view is built, it asks the user presenter for
 * the logs of the group id taken from the arguments, and the presenter answers through success or
 * failed. success rebuilds the shared list in place, marking which entries start a new day so a
 * time can be shown there, then hands that list to the adapter built over it. Tapping a user in a
 * row opens that user's detail page. The presenter is attached when the view is made and detached
 * in onDestroy.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.GroupLogAdapter;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.part1.activity.GroupSettingActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupLogResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class Fragment_Setting3 extends Fragment implements UserView {
    private static final String TAG = "Fragment_Setting1";
    /**
     * Host activity, also used as the context for toasts, the layout manager, the adapter and
     * opening user pages.
     */
    private GroupSettingActivity activity;
    private UserPresenter userPresenter;
    private GroupLogAdapter adapter;
    /**
     * Created in onCreateView and given to the adapter. success clears and refills it, so the view
     * must exist before any response arrives.
     */
    private ArrayList<GroupLogResponse.OperateList> mList;
    private String gid;

    public static Fragment_Setting3 newInstance(Bundle bundle) {
        Fragment_Setting3 fragment = new Fragment_Setting3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case 10043:
                if (data instanceof GroupLogResponse) {
                    GroupLogResponse response = (GroupLogResponse) data;
                    // Cleared first so a repeated response replaces the rows instead of adding to
                    // them. A null or empty log list leaves no rows.
                    mList.clear();
                    if ((response.getOperateList() != null) && (response.getOperateList().size() > 0)) {
                        ArrayList<GroupLogResponse.OperateList> operateLists = response.getOperateList();
                        for (int i = 0; i < operateLists.size(); i++) {
                            GroupLogResponse.OperateList m = operateLists.get(i);
                            // Each entry after the first is compared with the one before it. For
                            // times on day A, day A and day B, the flags come out true, false,
                            // true.
                            if (i == 0) {
                                m.setShowTime(true);
                            } else {
                                String t1 = operateLists.get(i - 1).getCreateTime();
                                String t2 = m.getCreateTime();
                                // Only show the time when the day changes from the previous entry
                                if (FormatUtil.isSameDay(t1, t2)) {
                                    m.setShowTime(false);
                                } else {
                                    m.setShowTime(true);
                                }
                            }
                            mList.add(m);
                        }
                    }
                    // Runs even when the list was left empty, so old rows disappear on an empty
                    // response.
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(activity, errorMsg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws a ClassCastException if the host is any other activity.
        activity = (GroupSettingActivity) context;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Reads gid as soon as arguments are set, so newInstance must be given a non-null bundle.
        // getData later sends this value to the presenter.
        gid = args.getString("gid");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_group_setting3, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // The list is made before the adapter so both hold the same object that success refills.
        mList = new ArrayList<>();
        adapter = new GroupLogAdapter(activity, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String userId) {
                UserDetailPageActivity.startActivity(activity, userId);
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs on every view creation, so coming back to this page reloads the log.
        getData();
        return view;
    }

    private void getData() {
        userPresenter.getGroupLogs(gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }
}
