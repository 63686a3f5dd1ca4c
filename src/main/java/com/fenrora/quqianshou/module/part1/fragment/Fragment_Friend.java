package com.fenrora.quqianshou.module.part1.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Friends2Adapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part1.activity.BlackListActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part1.activity.FriendManagerActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Friends tab. It shows the friend list together with a preview of up to three pending friend
 * applications, and lets the user chat, visit a friend's room, or answer an application.
 */
public class Fragment_Friend extends Fragment implements UserView{
    private static final String TAG = "Fragment_Friend";
    private Context activity;
    private RecyclerView recyclerView,applyRlv;
    private Friends2Adapter adapter;
    private Friends2Adapter applyAdapter;
    private SmartRefreshLayout refreshLayout;
    private View more_tv,applyLl;
    private boolean inited;
    private TextView tv_tag;
    private View rootView;  //缓存Fragment view

    private boolean isHaveLoaded = false;
    private ImageView layout_empty;

    private ArrayList<User>mList,applyList,tempApplyList;
    private UserPresenter userPresenter;

    public Fragment_Friend() {
    }

    public static Fragment_Friend newInstance(Bundle bundles) {
        Fragment_Friend fragment = new Fragment_Friend();
        fragment.setArguments(bundles);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept and used for preferences, dialogs and starting screens.
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Registered once per created view and unregistered in onDestroyView, so a recreated view
        // never registers twice.
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_friend, container,false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView != null) {
            rootView = view;
            //实现懒加载
            if (getUserVisibleHint() && !isHaveLoaded) {
                onFragmentFirstVisible();
                isHaveLoaded = true;
            }
        }
    }

    private void initViews(View v) {
        more_tv = v.findViewById(R.id.more_tv);
        tv_tag = v.findViewById(R.id.tv_tag);
        applyLl = v.findViewById(R.id.apply_ll);
        v.findViewById(R.id.tv_heimingdan).setOnClickListener(view -> BlackListActivity.startAction(getActivity()));

        v.findViewById(R.id.layout_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applyList != null && applyList.size() > 0) {
                    // Posts the whole application list, not the three-item preview, and only when
                    // at least one application exists.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FRIEND_APPLY_SHOW, applyList, null));
                }
            }
        });

        applyRlv = v.findViewById(R.id.apply_rlv);
        layout_empty = v.findViewById(R.id.layout_empty);
        ImageUtil.showImg(activity, R.mipmap.ic_empty_friend2, layout_empty, false);

        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });


        v.findViewById(R.id.manager_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FriendManagerActivity.start(activity);
            }
        });

        mList = new ArrayList<>();
        adapter = new Friends2Adapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                User user = mList.get(position);
                // On an application row, this button refuses the request instead of opening a
                // chat.
                if (user.isApply()) {
                    userPresenter.friendRefuse(mList.get(position).getUid());
                    return;
                }

                // A stored flag chooses which chat screen opens. The older screen also takes head
                // type and VIP type.
                boolean ismesgenew = Preference.getBoolean(activity, "KEY_IS_MESSAGE_NEW");
                if (ismesgenew) {
                    ChatRoomNewActivity.startActivity(activity, user.getUid(), user.getNickName(),
                            user.getAvatar(), user.getGender());
                } else {
                    ChatRoomActivity.startActivity(activity, user.getUid(), user.getNickName(),
                            user.getAvatar(), user.getGender(), user.getHeadType(),user.getVipType());
                }

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Guards against clicks that arrive after a reload has shrunk the list.
                if (position < mList.size()) {
                    User user = mList.get(position);
                    if (user.isApply()) {
                        // On an application row, this button accepts the request instead of
                        // entering the friend's room.
                        userPresenter.friendAgree(user.getUid(), user);
                        return;
                    }

                    // Entering is blocked when the friend's room id is blacklisted. After that,
                    // both the room id and the room type must be present.
                    if (BlackListHelper.isHasBlackList(getContext(), user.getRid())) {
                        return;
                    }

                    if (!FormatUtil.isNotEmpty(user.getRid()) || !FormatUtil.isNotEmpty(user.getRoomType())) {
                        return;
                    }

                    // Room types not listed here are ignored. Type "2" goes straight in only for
                    // super-model accounts with a non-zero "userHide"; everyone else goes through
                    // the exclusive-room checks.
                    switch (user.getRoomType()) {
                        case "2":
                            if (Preference.getBoolean(activity, "key_super_model")) {
                                if (Preference.getInt(activity, "userHide") != 0) {
                                    XQRoomActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                                    return;
                                }
                            }
                            checkSpecialRoomCondition(user.getRid());
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                            break;
                        case "7":
                            AuctionRoomActivity.start(activity, user.getRid(), user.getRoomType(), false);
                            break;
                        case "1":
                            XQRoomActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                            break;
                        case "9":
                            SingRoomActivity.Companion.startActivity(activity,user.getRid(),user.getRoomType());
                            break;
                        case "10":
                            PKChatRoomActivity.Companion.startActivity(activity,user.getRid(),user.getRoomType());
                            break;
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    User user = mList.get(position);
                    UserDetailPageActivity.startActivity(activity, user.getUid());

                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        recyclerView.setAdapter(adapter);

        applyList = new ArrayList<>();
        tempApplyList = new ArrayList<>();
        applyAdapter = new Friends2Adapter(activity, tempApplyList, new OnItemClickHandler() {  //拒绝申请
            @Override
            public void onItemClick(int position) {
                User user = tempApplyList.get(position);
                if (user.isApply() && userPresenter != null) {
                    userPresenter.friendRefuse(user.getUid());
                }
            }
        }, new OnItemClickHandler() {  //同意申请
            @Override
            public void onItemClick(int position) {
                // Positions are checked against the preview list, which holds at most three
                // entries.
                if (position < tempApplyList.size()) {
                    User user = tempApplyList.get(position);
                    if (user.isApply() && userPresenter != null) {
                        userPresenter.friendAgree(user.getUid(), user);
                    }
                }
            }
        }, new OnItemClickHandler() {   //查看用户详情
            @Override
            public void onItemClick(int position) {
                if (position < tempApplyList.size()) {
                    User user = tempApplyList.get(position);
                    UserDetailPageActivity.startActivity(activity, user.getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        applyRlv.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        applyRlv.setAdapter(applyAdapter);
    }

    private void checkSpecialRoomCondition(String rid) {
        // Users with gender 2 skip the balance check and only get the apply prompt. Everyone else
        // needs at least 20 diamonds: 20 shows the apply prompt, while 19 offers recharge instead.
        if (Preference.getInt(activity, "userGender") == 2) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A user under an up-mic ban gets no request sent, but the dialog
                            // still closes.
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return;
        }

        int userCoins = Preference.getInt(activity,"diamond");
        if (userCoins >= 20) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                    .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserDiamondActivity.startActivity(activity, 402);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    private void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply",
                    jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) { }
    }

    /**
     * Static class holding only a weak reference, so a pending socket reply does not keep the
     * fragment alive. Replies that arrive after the fragment is gone are dropped.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<Fragment_Friend> weakReference;

        private ApplySpecialRoomHandler(Fragment_Friend fragment_friend) {
            weakReference = new WeakReference<>(fragment_friend);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                String bodyJson = message.getBodyJson().toString();
                Gson gson = new Gson();
                BaseResponse response = gson.fromJson(bodyJson,BaseResponse.class);
                // Code 200 posts 12001. Any other code posts 15004 carrying the parsed error text.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            case CustomEvent.EVENT_FRIEND_APPLY_AGREE:     //同意申请
                if (userPresenter != null) {
                    // Event 40054 must carry a User in its object field, or the cast fails.
                    User user = (User) event.object;
                    userPresenter.friendAgree(user.getUid(), user);
                }
                break;
            case CustomEvent.EVENT_FRIEND_APPLY_REFUSE://拒绝申请
                if (userPresenter != null) {
                    userPresenter.friendRefuse(event.getContent());
                }
                break;
            case CustomEvent.EVENT_GET_FRIEND:
                // The external refresh trigger only fires until the first friend list has loaded;
                // after that, 11008 is ignored.
                if (!inited) {
                    refreshLayout.autoRefresh();
                }
                break;

            case CustomEvent.EVENT_BLOCK_REFRESH_STATE:
                getData();
                break;


        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Detach and unregister here, paired with onCreateView, so no presenter callbacks or
        // events reach a destroyed view.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void getData() {
        // Without a network, the spinner is stopped here, because neither success nor failed will
        // be called.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            refreshLayout.finishRefresh();
            return;
        }
        userPresenter.getFriendList();
    }

    @Override
    public void success(int action, Object t) {
        // Every presenter result ends the pull-to-refresh, whatever the action.
        refreshLayout.finishRefresh();
        switch (action) {
            case UserView.GET_FRIEND_LIST:    //获取好友列表成功
                if (t instanceof FriendsResponse) {
                    inited = true;
                    FriendsResponse friendsResponse = (FriendsResponse)t;

                    // All three lists are cleared before refilling, so repeated loads never append
                    // duplicates. tempApplyList is the same list object the apply adapter was
                    // built on.
                    applyList.clear();
                    tempApplyList.clear();
                    mList.clear();
                    mList.addAll(friendsResponse.getFriendList());
                    if (friendsResponse.getApplyList() != null && friendsResponse.getApplyList().size() != 0){
                        for (User u : friendsResponse.getApplyList()) {
                            // Marks each application so the shared adapter and the click handlers
                            // treat it as a pending request rather than a friend.
                            u.setApply(true);
                            applyList.add(u);
                        }
                    }

                    if (applyList.size() > 0) {
                        //列出三项
                        if (applyList.size() > 3) {
                            more_tv.setVisibility(View.VISIBLE);
                            tempApplyList.addAll(applyList.subList(0, 3));
                        } else {
                            more_tv.setVisibility(View.GONE);
                            tempApplyList.addAll(applyList);
                        }
                        applyAdapter.setData(tempApplyList);
                        applyLl.setVisibility(View.VISIBLE);
                    }else {
                        applyLl.setVisibility(View.GONE);
                    }

                    // The full application list is posted on every successful load, even when it
                    // is empty, so other listeners can reset their counts.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FRIEND_APPLY_SHOW_REFRESH, applyList, null));

                    //更新缓存的好友列表uid
                    Preference.saveString(activity,Preference.getString(activity,"userId"),null);
                    if (friendsResponse.getFriendList()!= null && friendsResponse.getFriendList().size() > 0) {
                        // The stranger list is stored under a key made from the saved
                        // "key_msg_stranger" value followed by the current user id. It holds
                        // comma-separated uids, or a single uid with no comma.
                        String strangerUids = Preference.getString(activity,Preference.getString(activity,"key_msg_stranger")+Preference.getString(activity,"userId"));
                        ArrayList<String> strangerUidList = new ArrayList<>();
                        if (FormatUtil.isNotEmpty(strangerUids)) {
                            if (strangerUids.contains(",")) {
                                strangerUidList.addAll(Arrays.asList(strangerUids.split(",")));
                            } else {
                                strangerUidList.add(strangerUids);
                            }
                        }

                        if (friendsResponse.getFriendList().size() > 0) {

                            boolean isHasAdd = false;

                            StringBuilder sb = new StringBuilder();
                            for (User u : friendsResponse.getFriendList()) {
                                String uid = u.getUid();
                                sb.append(uid).append(",");
                                // remove(Object) takes out only the first matching entry, so a uid
                                // listed twice among strangers keeps one copy per friend
                                // occurrence. Any friend found here counts as a change that must
                                // be written back.
                                if (strangerUidList.size() > 0 && strangerUidList.contains(uid)) {
                                    strangerUidList.remove(uid);
                                    isHasAdd = true;
                                }
                            }
                            //更新本地存储的陌生人uid
                            if (isHasAdd) {
                                StringBuilder newStrangerUids = new StringBuilder();
                                for (String s : strangerUidList) {
                                    newStrangerUids.append(s).append(",");
                                }
                                if (newStrangerUids.toString().length() > 0) {
                                    // Drops the trailing comma from the joined list, so "7,9," is
                                    // stored as "7,9". If every stranger uid was removed, the else
                                    // branch stores null instead of an empty string.
                                    Preference.saveString(activity,Preference.getString(activity,"key_msg_stranger")+Preference.getString(activity,"userId"),newStrangerUids.subSequence(0, newStrangerUids.toString().length() - 1).toString());
                                } else {
                                    Preference.saveString(activity,Preference.getString(activity,"key_msg_stranger")+Preference.getString(activity,"userId"),null);
                                }

                            }

                            if (sb.toString().length() > 0) {
                                // With friends "7" and "9" the builder holds "7,9,", and the last
                                // character is cut to give "7,9".
                                Preference.saveString(activity,Preference.getString(activity,"userId"),sb.subSequence(0, sb.toString().length() - 1).toString());
                            } else {
                                Preference.saveString(activity,Preference.getString(activity,"userId"),null);
                            }
                        }
                    } else {
                        Preference.saveString(activity,Preference.getString(activity,"userId"),null);
                    }

                    adapter.setData(mList);
                    // Shows the empty-state image in place of the list when there are no friends.
                    if (mList.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }

                    // For 3 friends this shows "我的好友（3）".
                    tv_tag.setText(String.format("我的好友（%d）", mList.size()));
                }
                break;

            case UserView.FRIEND_AGREE: //添加好友成功
                // Adding, refusing and deleting a friend each reload the whole list, so both the
                // friend list and the application list stay in step with the server.
                ToastUtil.show("好友添加成功");
                getData();
                break;
            case UserView.FRIEND_REFUSE: //拒绝好友成功
                ToastUtil.show("好友拒绝成功");
                getData();
                break;

            case UserView.FRIEND_DELETE:     //删除好友成功
                ToastUtil.show("好友删除成功");
                getData();
                break;

        }

    }

    @Override
    public void failed(String error) {
        refreshLayout.finishRefresh();  //refreshLayout 当加载数据返回时调用结束刷新
        ToastUtil.show(error);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the lazy load is postponed. isHaveLoaded keeps the first load to
        // a single run.
        if (rootView == null) {
            return;
        }
        //实现懒加载
        if (isVisibleToUser && !isHaveLoaded) {
            onFragmentFirstVisible();
            isHaveLoaded = true;
        }

    }

    private void onFragmentFirstVisible(){
        getData();
    }

}
