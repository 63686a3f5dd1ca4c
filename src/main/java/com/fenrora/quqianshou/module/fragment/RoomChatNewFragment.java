package com.fenrora.quqianshou.module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Friends2Adapter;
import com.fenrora.quqianshou.adapter.MessageNewAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.message.SubscribeExtensionKt;
import com.fenrora.quqianshou.message.db.DataBase;
import com.fenrora.quqianshou.message.entity.DatabaseUser;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des:消息列表与好友申请列表
 */
public class RoomChatNewFragment extends Fragment implements View.OnClickListener, UserView, BaseQuickAdapter.OnItemChildClickListener ,BaseQuickAdapter.OnItemClickListener {

    private Context activity;
    private MessageNewAdapter adapter;
    private Friends2Adapter adapter2;
    private ArrayList<DatabaseUser> mList;
    private ArrayList<User> mList2;
    private TextView tv_info1,tv_info2;
    private ImageView layout_empty;

    private UserPresenter userPresenter;

    /**
     * Arguments go in the Bundle so they survive fragment recreation; they are read back in
     * onCreateView and passed through to the chat screen.
     */
    public static RoomChatNewFragment NewInstance(String curRid,
                                                  String auctionSpeakerId) {
        Bundle bundle = new Bundle();
        RoomChatNewFragment fragment = new RoomChatNewFragment();
        bundle.putString("curRid", curRid);
        bundle.putString("auctionSpeakerId", auctionSpeakerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mRid;
    private String mAuctionSpeakerId;

    @Override
    public void onAttach(Context activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void success(int type, Object object) {
        switch (type) {
            case UserView.GET_FRIEND_LIST:
                if (object instanceof FriendsResponse) {
                    FriendsResponse response = (FriendsResponse) object;
                    // The apply list is rebuilt from each response, so an empty or null apply list
                    // leaves it empty.
                    mList2.clear();
                    if (response.getApplyList() != null && response.getApplyList().size() != 0) {
                        for (User user : response.getApplyList())
                        {
                            // Marks every entry as a pending request; the agree and refuse
                            // handlers act only on entries with this flag.
                            user.setApply(true);
                            mList2.add(user);
                        }
                    }
                    // Only ever turns the apply section on here. Hiding it happens in refreshData,
                    // when both lists are empty.
                    if (!mList2.isEmpty()){
                        tv_info1.setVisibility(View.VISIBLE);
                        recyclerView2.setVisibility(View.VISIBLE);
                    }
                    adapter2.setData(mList2);
                }
                break;
            case UserView.FRIEND_AGREE:
                ToastUtil.show("好友添加成功");
                //添加成功后刷新数据
                getData();
                break;
            case UserView.FRIEND_REFUSE:
                ToastUtil.show("好友拒绝成功");
                //拒绝成功后刷新数据
                getData();
                break;
            default:
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    RecyclerView recyclerView,recyclerView2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView can run again after onDestroyView, and EventBus rejects a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (getArguments() != null) {
            mRid = getArguments().getString("curRid");
            mAuctionSpeakerId = getArguments().getString("auctionSpeakerId");
        }
        // A new presenter is attached with each view and detached in onDestroyView.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View view = inflater.inflate(R.layout.fragment_room_chat, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);

        //空布局
        layout_empty = view.findViewById(R.id.layout_empty);
        ImageUtil.showImg(activity, R.mipmap.ic_empty_msg2, layout_empty, false);
        //==============================第一个列表(消息列表)
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        //==============================第二个列表(好友申请列表)
        recyclerView2 = view.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        //设置数据
        {
            //消息列表
            mList = new ArrayList<>();
            adapter = new MessageNewAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemChildClickListener(this);
            adapter.setOnItemDeleteClickHandler(new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (CommonHelper.isEmpty(adapter.getData())){
                        return;
                    }
                    // A click can arrive for a position that is no longer in the data, so indexing
                    // is guarded.
                    if (position < adapter.getData().size()) {
                        DatabaseUser bean = adapter.getData().get(position);
                        if (bean == null) {
                            return;
                        }
                        // Deletion runs on a pool thread so the database work stays off the main
                        // thread; only the adapter and view changes below are posted back to it.
                        ZYThreadPools.getInstance().execute(() -> {
                            List<Message> messageList = SQLite.select().from(Message.class)
                                    .where(Message_Table.uid.eq(Preference.getString(getContext(), "userId")),
                                            Message_Table.otherId.eq(bean.getUserId()))
                                    .queryList();
                            for (Message message : messageList) {
                                message.delete();
                            }
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Removes by object at its position now, so a reload that
                                    // replaced the adapter data after the click is left alone.
                                    int index = adapter.getData().indexOf(bean);
                                    if (adapter.getData().remove(bean))
                                        adapter.notifyItemRemoved(index);
                                    if (adapter.getData().isEmpty()) {
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            if (userPresenter != null) {
                                userPresenter.clearMessageTalk(bean.getUserId());
                            }
                            // Clearing the last message content makes refreshData skip this user
                            // from now on, because rows with empty content are filtered out there.
                            bean.setLastMessageTime(0L);
                            bean.setLastMessageContent("");
                            MessageDatabaseManager.INSTANCE.clearBubbleCount(bean.getUserId());
                            SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().bubbleDao().deleteBubbleByUid(bean.getUserId()));
                            SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().messageDao().deleteAllMessageByUid(bean.getUserId()));
                            // Writes the zeroed time and empty content back to the user row, so
                            // the conversation stays hidden after the next reload.
                            SubscribeExtensionKt.subscribeDbResult(DataBase.Companion.getInstance().userDao().updateUserBean(bean));
                        });
                    }
                }
            });
            //好友申请列表
            mList2 = new ArrayList<>();
            adapter2 = new Friends2Adapter(activity, mList2, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    User user = mList2.get(position);
                    if (user.isApply()&&userPresenter != null) {
                        userPresenter.friendRefuse(user.getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < mList2.size()) {
                        User user = mList2.get(position);
                        if (user.isApply()&&userPresenter != null) {
                            userPresenter.friendAgree(user.getUid(), user);
                        }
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
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                }
            });
            recyclerView2.setAdapter(adapter2);
        }
        getData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the local database on every resume, so messages written while another
        // screen was in front appear here.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        userPresenter.detachView();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        // Only these two event types trigger a reload; every other CustomEvent is ignored.
        if (type != CustomEvent.EVENT_GET_MESSAGE
                && type != CustomEvent.EVENT_ROOM_CHAT_TAB0) {
            return;
        }
        refresh();
    }

    private void refresh() {
        refreshData();
    }

    private void refreshData() {
        // Rebuilds the message list from the local database. Each call replaces the whole contents
        // of mList rather than appending.
        SubscribeExtensionKt.subscribeDbResult(
                DataBase.Companion.getInstance().userDao().queryFriendUserList(true),
                new Function1<List<DatabaseUser>, Unit>() {
                    @Override
                    public Unit invoke(List<DatabaseUser> first) {
                        mList.clear();
                        for (DatabaseUser user : first) {
                            //去除空消息，非好友，黑名单
                            if (TextUtils.isEmpty(user.getLastMessageContent())) {
                                continue;
                            } else if (!user.isFriend()) {
                                continue;
                            } else if (user.isBlack()) {
                                continue;
                            }
                            mList.add(user);
                        }
                        adapter.setNewData(mList);
                        // Hidden first, then shown again only when both the message list and the
                        // apply list are empty.
                        layout_empty.setVisibility(View.GONE);
                        if (mList.size() == 0 && mList2.size() == 0) {
                            layout_empty.setVisibility(View.VISIBLE);
                            tv_info1.setVisibility(View.GONE);
                            recyclerView2.setVisibility(View.GONE);
                            tv_info2.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            tv_info2.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        return null;
                    }
                }, new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable second) {
                        return null;
                    }
                }
        );
    }

    //数据
    private void getData() {
        // With no network, no request is sent and the apply list keeps its previous contents.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        // The result arrives in success with type 10015.
        userPresenter.getFriendList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // The fragment does not remove itself. Closing is left to whichever subscriber handles
            // this event type.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
        }
    }

    //单条item的操作
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonHelper.isEmpty(adapter.getData())) {
            return;
        }
        DatabaseUser user = (DatabaseUser) adapter.getData().get(position);
        int viewId = view.getId();
        if (viewId == R.id.item_icon) {
            //跳转个人详情页
            UserDetailPageActivity.startActivity(activity, user.getUserId());
        }
    }

    //点击item进入聊天
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonHelper.isEmpty(adapter.getData())) {
            return;
        }
        if (position >= adapter.getData().size()) {
            return;
        }
        DatabaseUser user = (DatabaseUser) adapter.getData().get(position);
        // Stores a per-user read time before the chat opens. For user id "42", the key is
        // "key_read_time_42".
        Preference.saveLong(activity, "key_read_time_" + user.getUserId(), System.currentTimeMillis());
        //跳转聊天
        ChatRoomNewActivity.startActivityFrom(activity, user.getUserId(), user.getUserName(),
                user.getUserAvatar(), user.getUserGender() != null ? user.getUserGender() : 2,
                "room",
                mRid, mAuctionSpeakerId, false);
    }
}
