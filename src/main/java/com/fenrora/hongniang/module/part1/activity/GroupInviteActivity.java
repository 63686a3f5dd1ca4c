/*
 * Lists the user's friends so one of them can be invited into the group whose gid arrives in the
 * Intent. initView attaches UserPresenter and requests the friend list, and the reply (type 10015)
 * refills mList in success. Tapping a row opens that user's profile, while tapping its invite
 * control sends a Pomelo groupInvite request unless the user is already marked as applied. The
 * request's outcome is posted as a CustomEvent, and onEvent marks the invited user and refreshes
 * the adapter on the main thread.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GroupInviteAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupInviteActivity extends BaseActivity implements UserView {
    private String gid;
    private GroupInviteAdapter adapter;
    /**
     * Shared with the adapter; success and onEvent change it in place and pass it back through
     * setData.
     */
    private ArrayList<User> mList;

    private UserPresenter userPresenter;
    private int invitePos;

    public static void startActivity(Context context, String gid) {
        Intent intent = new Intent(context, GroupInviteActivity.class);
        intent.putExtra("gid", gid);
        context.startActivity(intent);
    }

    @Override
    public void success(int type, Object object) {
        if (type == 10015) {
            if (object instanceof FriendsResponse) {
                FriendsResponse resp = (FriendsResponse) object;
                // Cleared before refilling, so a reply with a null or empty friend list shows an
                // empty list.
                mList.clear();
                if (resp.getFriendList() != null && resp.getFriendList().size() > 0) {
                    mList.addAll(resp.getFriendList());
                }
                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFits) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_invite;
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View layout_header = findViewById(R.id.layout_header);
        View header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText("邀请新成员");

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new GroupInviteAdapter(this, mList,
                new OnItemClickHandler() {// 用户
                    @Override
                    public void onItemClick(int pos) {
                        // Positions at or beyond the list size are ignored.
                        if (pos < mList.size()) {
                            UserDetailPageActivity.startActivity(GroupInviteActivity.this, mList.get(pos).getUid());
                        }
                    }
                },
                new OnItemClickHandler() {// 邀请
                    @Override
                    public void onItemClick(int pos) {
                        if (pos < mList.size()) {
                            User user = mList.get(pos);
                            // Users already marked as applied get no second request.
                            if (!user.isApply()) {
                                // The success event carries the invited uid, so the matching row is
                                // marked even when several invites are pending.
                                invitePos = pos;
                                groupInvite(user.getUid());
                            }
                        }
                    }
                });
        recyclerView.setAdapter(adapter);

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
        int type = event.getType();
        switch (type) {
            case 20044:// 邀请成功
                // The uid carried in the event decides which rows are marked, and every row with
                // that uid is marked. A null content marks nothing, but the adapter is still
                // refreshed and the toast still shows.
                String invitedUid = event.getContent();
                for (int i = 0; i < mList.size(); i++) {
                    User user = mList.get(i);
                    if (invitedUid != null && invitedUid.equals(user.getUid())) {
                        user.setApply(true);
                        mList.set(i, user);
                    }
                }
                adapter.setData(mList);
                ToastUtil.show(GroupInviteActivity.this, "发送成功");
                break;
            case 20045:// 邀请失败
                ToastUtil.show(GroupInviteActivity.this, event.getContent());
                break;
        }
    }

    /**
     * 群组邀请
     */
    private void groupInvite(String uid) {
        // Builds a payload with the gid, the invited uid and fixed content text. onData counts a
        // reply as success only when error is 0 and code is 200; it then posts 20044 with that
        // uid, and otherwise posts 20045 with the parsed error text. An exception while building
        // or sending is swallowed, so no event and no toast follow.
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("invitedId", uid);
            object.put("content", "【群组邀请】");
            XQApplication.getClient(this).request("hall.hallHandler.groupInvite", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(20044, uid));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(20045
                                , ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
