/*
 * Shows two lists in one panel: pending friend requests fetched through the presenter, and local
 * chat conversations read from the Message table. getData asks for the friend list; its success
 * fills the request list and calls refresh, which reloads conversations on an io thread and then
 * decides on the main thread which sections or the empty image to show. Agreeing to or refusing a
 * request calls getData again, and message or tab events from EventBus call refresh only. EventBus
 * registration and the presenter are set up in onCreateView and released in onDestroyView.
 */
package com.fenrora.quqianshou.module.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.Friends2Adapter;
import com.fenrora.quqianshou.adapter.MessageListAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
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

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomChatFragment extends Fragment implements View.OnClickListener, UserView {

    /**
     * Context saved in onAttach; it is used for preferences, image loading and layout managers.
     */
    private Context activity;
    RecyclerView recyclerView;
    private MessageListAdapter adapter;
    private Friends2Adapter adapter2;
    RecyclerView recyclerView2;

    private ArrayList<Message> mList;
    /**
     * Pending friend requests; every entry added here is marked as an apply request.
     */
    private ArrayList<User> mList2;

    private ImageView layout_empty;
    private TextView tv_info1, tv_info2;

    private UserPresenter userPresenter;

    public static RoomChatFragment NewInstance() {
        RoomChatFragment fragment = new RoomChatFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        activity = context;
        super.onAttach(context);
    }

    @Override
    public void success(int type, Object arg) {
        switch (type) {
            case UserView.GET_FRIEND_LIST://好友列表
                if (arg instanceof FriendsResponse) {
                    FriendsResponse response = (FriendsResponse) arg;
                    // The list is rebuilt from scratch on each response, so a null or empty apply
                    // list leaves it empty.
                    mList2.clear();
                    if (response.getApplyList() != null && response.getApplyList().size() != 0) {
                        for (User entity : response.getApplyList()) {
                            // The agree and refuse handlers act only on rows with this mark.
                            entity.setApply(true);
                            mList2.add(entity);
                        }
                    }
                    adapter2.setData(mList2);
                    // Reloading conversations after the request list changes lets onComplete
                    // recompute visibility from the new mList2 size.
                    refresh();
                }
                break;
            case UserView.FRIEND_AGREE://同意好友
                ToastUtil.show("好友添加成功");
                // Reloads the request list, which in turn reloads the conversations.
                getData();
                break;
            case UserView.FRIEND_REFUSE://拒绝好友
                ToastUtil.show("好友拒绝成功");
                getData();
                break;
        }
    }

    @Override
    public void failed(String string) {

        ToastUtil.show(string);
        // Visibility is still recomputed after a failure, using whatever mList2 holds.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids a second registration when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_room_chat, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        layout_empty = view.findViewById(R.id.layout_empty);
        ImageUtil.showImg(activity, R.mipmap.ic_empty_msg2, layout_empty, false);
        recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView2 = view.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        mList = new ArrayList<>();
        // 1002 is the same msgType value that refreshData filters messages by.
        adapter = new MessageListAdapter(activity, 1002, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Opening a conversation posts its otherId for whoever listens to this event type.
                if (position < 0 || position >= mList.size()) return;
                Message message = mList.get(position);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB1, message.getOtherId()));
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {//删除
                if (mList == null || mList.isEmpty() || position < 0 || position >= mList.size()) {
                    return;
                }
                Message bean = mList.get(position);
                if (bean == null) return;
                // Deletes this conversation's stored messages off the main thread, then removes
                // the row on the main thread at its position then, unless a reload has replaced it.
                // clearMessageTalk is called from the worker thread.
                ZYThreadPools.getInstance().execute(() -> {
                    List<Message> query = SQLite.select().from(Message.class).where(Message_Table.uid.eq(Preference.getString(activity, "userId")), Message_Table.otherId.eq(bean.getOtherId())).queryList();
                    for (Message message : query) {
                        message.delete();
                    }
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            // The position is taken before removal; if a reload has already
                            // replaced the list, indexOf gives -1, remove returns false and no
                            // notification is sent.
                            int index = mList.indexOf(bean);
                            if (mList.remove(bean))
                                adapter.notifyItemRemoved(index);
                        }
                    });
                    if (userPresenter != null)
                        userPresenter.clearMessageTalk(bean.getOtherId());
                });
            }
        });
        recyclerView.setAdapter(adapter);

        mList2 = new ArrayList<>();
        adapter2 = new Friends2Adapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {//拒绝
                User user = mList2.get(position);
                // Refuse only applies to rows marked as apply requests.
                if (user.isApply() && userPresenter != null)
                    userPresenter.friendRefuse(user.getUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {//同意
                // Agree passes the whole user object along with its id.
                if (position < mList2.size()) {
                    User user = mList2.get(position);
                    if (user.isApply() && userPresenter != null)
                        userPresenter.friendAgree(user.getUid(), user);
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
        getData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistering first keeps events from reaching this fragment while its view is torn
        // down.
        userPresenter.detachView();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        // These events reload only the local conversations, not the friend requests.
        if (type == CustomEvent.EVENT_GET_MESSAGE || type == CustomEvent.EVENT_ROOM_CHAT_TAB0) {
            refresh();
        }
    }

    private void refresh() {
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Reads type 1002 messages for the current user, excluding otherId "10000", newest first
        // by time.
        Observable.create((ObservableOnSubscribe<ArrayList<Message>>) emitter -> {
            List<Message> list = SQLite.select().from(Message.class).where(Message_Table.msgType.eq(1002), Message_Table.otherId.notEq("10000"), Message_Table.uid.eq(Preference.getString(activity, "userId"))).orderBy(NameAlias.of("time"), false).queryList();
            emitter.onNext(parseList(list));
            emitter.onComplete();
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<ArrayList<Message>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<Message> list) {
                // The adapter shares mList, so it is refilled only here, on the main thread.
                adapter.setData(list);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                // Four cases: both lists empty shows only the empty image; no conversations shows
                // only the request section (tv_info1 and recyclerView2); no requests shows only
                // the conversation section (tv_info2 and recyclerView); otherwise both are shown.
                layout_empty.setVisibility(View.GONE);
                if (mList.size() == 0 && mList2.size() == 0) {
                    layout_empty.setVisibility(View.VISIBLE);
                    tv_info1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    tv_info2.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else if (mList.size() == 0) {
                    tv_info1.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.VISIBLE);
                    tv_info2.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                } else if (mList2.size() == 0) {
                    tv_info1.setVisibility(View.GONE);
                    recyclerView2.setVisibility(View.GONE);
                    tv_info2.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    tv_info1.setVisibility(View.VISIBLE);
                    recyclerView2.setVisibility(View.VISIBLE);
                    tv_info2.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Returns a new list with one entry per conversation whose otherId is in the comma-separated id
     * list stored under the current user id, skipping the user's own id. The input is newest
     * first, so each kept entry is that conversation's latest message and the result is ordered by
     * most recent activity.
     */
    private ArrayList<Message> parseList(List<Message> list) {
        ArrayList<Message> result = new ArrayList<>();
        // A null query result gives an empty list, not null.
        if (list == null) {
            return result;
        }

        //存在本地的聊天室ROOMID也是在userid这个key的
        String key = Preference.getString(activity, "userId");
        // The allowed ids are stored under a preference whose key is the user id value itself.
        String valueid = Preference.getString(activity, key);
        if (FormatUtil.isNotEmpty(valueid)) {
            ArrayList<String> arr = new ArrayList<>();
            // For example "a,b" becomes [a, b]; a value without a comma is used whole.
            if (valueid.contains(",")) {
                String[] id = valueid.split(",");
                for (String str : id) {
                    arr.add(str);
                }
            } else {
                arr.add(valueid);
            }

            // Distinct allowed otherIds in order of first appearance, so the newest conversation
            // comes first.
            ArrayList<String> temp = new ArrayList<>();
            for (Message entity : list) {
                if (!temp.contains(entity.getOtherId()) && arr.contains(entity.getOtherId())) {
                    temp.add(entity.getOtherId());
                }
            }

            for (String id : temp) {
                // Because the list is newest first, the first match is the conversation's latest
                // message and the loop stops there.
                for (Message entity : list) {
                    if (id.equals(entity.getOtherId()) && !id.equals(Preference.getString(activity, "userId"))) {
                        // Unread messages are those newer than the read time saved for this
                        // conversation under key_read_time_ plus its id.
                        long readTime = Preference.getLong(activity, "key_read_time_" + id);
                        long count = SQLite.selectCountOf().from(Message.class).where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(activity, "userId")), Message_Table.otherId.eq(entity.getOtherId()), Message_Table.time.greaterThan(readTime)).count();
                        // The count is stored as text in ext1 only when there are unread messages.
                        if (count > 0)
                            entity.setExt1(String.format("%s", count));
                        result.add(entity);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private void getData() {
        // With no network the request list is not reloaded and keeps its current contents; the
        // stored conversations are still loaded.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            refresh();
            return;
        }
        // The response arrives in success, which then refreshes the conversations.
        userPresenter.getFriendList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Closing is left to whoever handles this event.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
                break;
        }
    }
}
