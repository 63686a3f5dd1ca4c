/*
 * Shows the user's groups in a list that stays empty until an event asks for a load. onCreateView
 * attaches a UserPresenter and registers with EventBus. Events 11009 and 11010 then call
 * getGroupList. The success callback refills the shared list, sorts it, hands it to the adapter
 * and posts the create-group flag. onDestroyView undoes the registration and detaches the
 * presenter, and the click callbacks read the same list by position.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.GroupListAdapter;
import com.fenrora.quqianshou.module.part1.activity.ChatGroupRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.GroupInfoActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The messages page's groups tab: the user's own (msgType 1), joined (2) and recommended (3) groups. A joined group
 * opens its chat, a recommended one its info page. After each load CustomEvent(CustomEvent.EVENT_CREATE_GROUP_FUN) tells the messages page whether
 * to offer creating a group: only to a user without a group of their own.
 */
public class Fragment_Group extends Fragment implements UserView {
    /**
     * Saved in onAttach and used both to build the views and to start the group activities.
     */
    private Context activity;
    /**
     * The same list object is passed to the adapter and read by the click callbacks, so success
     * clears and refills it rather than replacing it.
     */
    private final ArrayList<GroupResponse.GroupList> mList = new ArrayList<>();
    private GroupListAdapter adapter;
    private UserPresenter userPresenter;

    public static Fragment_Group newInstance(Bundle bundle) {
        Fragment_Group fragment = new Fragment_Group();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregistering in onDestroyView, so group events are
        // handled only while this view exists.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // The first callback always opens the info page; the second opens the chat for own or
        // joined groups and the info page for a recommended one (msgType 3).
        adapter = new GroupListAdapter(activity, mList, position -> {
            GroupResponse.GroupList group = mList.get(position);
            GroupInfoActivity.startActivity(activity, group.getGid(), group.getMsgType());
        }, position -> {
            GroupResponse.GroupList group = mList.get(position);
            if (group.getMsgType() == 3) {
                GroupInfoActivity.startActivity(activity, group.getGid(), group.getMsgType());
            } else {
                ChatGroupRoomActivity.startActivity(activity, group.getGid(), group.getName(), group.getAvatar());
            }
        });
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before detaching the presenter, so no event can start a request on a
        // detached presenter.
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroyView();
    }

    /** 11009: the groups tab was opened; 11010: a group was created, joined, left or changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Nothing else in this fragment loads the list, so before one of these two events it shows
        // no groups.
        if (event.getType() == CustomEvent.EVENT_GET_GROUP || event.getType() == CustomEvent.EVENT_GROUP_REFRESH) {
            // The 0 argument is passed unchanged to the presenter.
            userPresenter.getGroupList(0);
        }
    }

    @Override
    public void success(int requestCode, Object entity) {
        // Responses to other requests, and entities that are not a GroupResponse, are ignored and
        // leave the list unchanged.
        if (requestCode != UserView.GET_GROUP_LIST || !(entity instanceof GroupResponse)) return;
        mList.clear();
        // A null group list leaves the page empty, and the flag posted below is then true.
        if (((GroupResponse) entity).getGroupList() != null) {
            mList.addAll(((GroupResponse) entity).getGroupList());
        }
        // Sorts by ascending msgType, so own groups come first, then joined, then recommended. For
        // example, types [3,1,2,1] become [1,1,2,3]. List.sort is stable, so groups of the same
        // type keep the order they arrived in.
        mList.sort((a, b) -> Integer.compare(a.getMsgType(), b.getMsgType()));
        adapter.setData(mList);
        boolean ownsGroup = false;
        // Any group of type 1 sets the flag; for [2,3] it stays false.
        for (GroupResponse.GroupList group : mList) {
            ownsGroup |= group.getMsgType() == 1;
        }
        // Posts true only when the user owns no group, which is when creating one should be
        // offered.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CREATE_GROUP_FUN, !ownsGroup));
    }

    @Override
    public void failed(String error) {
        // Any failed request only shows its error text; the list keeps its last contents.
        ToastUtil.show(error);
    }
}
