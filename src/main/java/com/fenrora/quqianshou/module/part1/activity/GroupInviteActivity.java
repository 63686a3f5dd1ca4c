/*
 * Lists the user's friends who are not already in the group and sends a group invitation to a
 * chosen one. initView attaches UserPresenter and requests the friend list, which success filters
 * against the member uids passed by the launching screen. Tapping a row opens that user's detail
 * page, while its invite control calls groupInvite over the socket client. The socket callback
 * posts a CustomEvent that onEvent handles on the main thread, either marking the invited row or
 * showing the error.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GroupInviteAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupInviteActivity extends BaseActivity implements UserView {

    private String gid;
    private UserPresenter userPresenter;

    private GroupInviteAdapter adapter;
    private ArrayList<User> mList;
    /**
     * Uids of the group's current members, possibly including a blank entry from the caller's
     * invite tile. They are used only to filter the friend list.
     */
    private ArrayList<String> memberIdList;
    private int invitePos;


    /**
     * The list travels as an intent extra and is read back with getStringArrayListExtra in
     * parseIntent.
     */
    public static void startActivity(Context context, String gid, ArrayList<String> memberIdList) {
        Intent intent = new Intent(context, GroupInviteActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("memberIdList", memberIdList);
        context.startActivity(intent);
    }

    @Override
    public void success(int code, Object data) {
        if (code == UserView.GET_FRIEND_LIST && data instanceof FriendsResponse) {
            FriendsResponse response = (FriendsResponse) data;
            // Cleared first so a repeated response replaces the rows instead of appending.
            mList.clear();
            if (response.getFriendList() != null && response.getFriendList().size() > 0) {
                ArrayList<User> list = new ArrayList<>();
                // 过滤掉成员
                for (User user : response.getFriendList()) {
                    // Matching uses string equality, so a friend is hidden only when the exact uid
                    // appears among the members.
                    if (!memberIdList.contains(user.getUid())) {
                        list.add(user);
                    }
                }
                mList.addAll(list);
            }
            // Called even when no friends remain, so the list can show empty.
            adapter.setData(mList);
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(com.push.R.id.header_title);
        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("邀请新成员");

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new GroupInviteAdapter( this,mList, new OnItemClickHandler() {
            // 查看资料
            @Override
            public void onItemClick(int index) {
                if (index < mList.size()) {
                    UserDetailPageActivity.startActivity(GroupInviteActivity.this, mList.get(index).getUid());
                }
            }
        }, new OnItemClickHandler() {
            // 发出邀请
            @Override
            public void onItemClick(int index) {
                if (index < mList.size()) {
                    User user = mList.get(index);
                    // A row already marked as invited ignores further taps, so each friend gets at
                    // most one request from this screen while it is open.
                    if (user.isApply() == false) {
                        // The success event carries the invited uid, so the matching row is
                        // marked even when several invites are pending.
                        invitePos = index;
                        groupInvite(user.getUid());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The friend list arrives asynchronously in success or failed.
        getData();
    }

    private void getData() {
        userPresenter.getFriendList();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Marks every row whose uid equals the event's uid and then refreshes the adapter; a
            // null uid marks nothing. The toast shows even if no row matched.
            case CustomEvent.EVENT_GROUP_INVITE:
                String invitedUid = event.getContent();
                for (int i = 0; i < mList.size(); i++) {
                    User user = mList.get(i);
                    if (invitedUid != null && invitedUid.equals(user.getUid())) {
                        user.setApply(true);
                        mList.set(i, user);
                    }
                }
                adapter.setData(mList);
                ToastUtil.show("发送成功");
                break;
            case CustomEvent.EVENT_GROUP_INVITE_ERROR:
                ToastUtil.show(event.getContent());
                break;
        }
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        memberIdList = getIntent().getStringArrayListExtra("memberIdList");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_invite;
    }

    /**
     * Sends gid, the invitee's uid and a fixed invitation label to the invite handler. Error 0
     * with code 200 posts EVENT_GROUP_INVITE carrying the invitee's uid; any other result posts
     * the parsed error text. Exceptions are swallowed, so a failed send shows no message.
     */
    private void groupInvite(String invitedId) {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("invitedId", invitedId);
            object.put("content", "【群组邀请】");
            QQSApplication.getClient().request("hall.hallHandler.groupInvite", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String json = data.getBodyJson().toString();
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_INVITE, invitedId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_INVITE_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

}
