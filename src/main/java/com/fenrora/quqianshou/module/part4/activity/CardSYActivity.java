/*
 * Lets the user pick up to nine friends and ask each of them, one at a time, for the room card
 * given by the cardId extra. initView loads the friend list through UserPresenter, and success()
 * fills the adapter with it. Taps toggle a friend's selected flag and keep the ordered uid list
 * delList in step. The confirm button starts a chain: sendToNextSelectedUser sends a private
 * socket message for the head of delList. The EventBus event posted on a 200 reply makes onEvent
 * record that message, drop the head and send the next, and the activity finishes once delList is
 * empty.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FriendCardAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.MessageDatabaseManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.FriendsResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CardSYActivity extends BaseActivity implements UserView, View.OnClickListener {
    private UserPresenter userPresenter;
    /**
     * Friends shown by the adapter; each User's selected flag is what the rows display.
     */
    private ArrayList<User> mList;
    private FriendCardAdapter adapter;
    private int cardId;
    /**
     * The friend whose ask is in flight; onEvent reads it to record the sent message.
     */
    private User receiveUser;
    /**
     * Uids of selected friends in the order they were picked; the head is the next one to ask.
     */
    private ArrayList<String> delList;
    // True while an ask is waiting for the server's reply.
    private volatile boolean requesting;


    /**
     * The card id travels as the "cardId" extra and is read back in parseIntent.
     */
    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, CardSYActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever value the caller gives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // With nothing selected no request starts, so the final success toast is only reached
            // after at least one ask has gone out.
            if (delList.size() == 0) {
                ToastUtil.show("请选择要索要的用户");
                return;
            }
            // Ignores taps while a reply is pending, so the same head of delList is not sent
            // twice.
            if (requesting) {
                return;
            }

            sendToNextSelectedUser();
        }
    }

    /**
     * Looks up the full User for the first uid in delList, because both the socket message and the
     * stored record need it. If that uid matches no friend in mList, no request goes out and
     * requesting stays false, so the chain stops with delList unchanged.
     */
    private void sendToNextSelectedUser() {
        if (delList.size() > 0) {
            String next = delList.get(0);
            receiveUser = null;
            for (int i = 0; i < mList.size(); i++) {
                if (next.equals(mList.get(i).getUid())) {
                    receiveUser = mList.get(i);
                    break;
                }
            }
            if (receiveUser != null) {
                // Set before sending so that confirm taps made while the reply is pending are
                // ignored.
                requesting = true;
                sendMessage();
            }
        } else {
            // Reached once onEvent has removed every selected uid after its successful send.
            ToastUtil.show("开播卡索要信息发送成功");
            finish();
        }
    }

    /**
     * Runs on the main thread for the success event posted by sendMessage's callback. receiveUser
     * still holds that request's user, because no new request starts until this handler calls
     * sendToNextSelectedUser.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_CARD_SEND_SY) {
            requesting = false;
            MessageDatabaseManager.INSTANCE.insertAskCardMessage(receiveUser, event.getTime());
            if (delList.size() > 0) {
                // The head is removed only after a successful reply; on failure it stays, so a
                // later confirm retries the same friend.
                delList.remove(0);
            }
            sendToNextSelectedUser();
        }
    }


    /**
     * Builds the ask payload for receiveUser and sends it as a private message. A 200 reply posts
     * EVENT_CARD_SEND_SY with the server time; any other code clears requesting and posts the
     * parsed error. A thrown exception also clears requesting, so confirm works again.
     */
    private void sendMessage() {
        try {
            JSONObject msg = new JSONObject();
            msg.put("content", "【开播卡索要消息】");
            msg.put("receiverId", receiveUser.getUid());
            msg.put("type", "askCardNormal");
            msg.put("roomCardId", cardId);
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND_SY, baseResponse.getTime()));
                    } else {
                        requesting = false;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            requesting = false;
        }

    }


    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);


        TextView headerTitle = (TextView) findViewById(com.push.R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headerTitle.setText("向ta索要");

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        delList = new ArrayList<>();
        adapter = new FriendCardAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (position < mList.size()) {
                    User bean = mList.get(position);
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                        // Only removes the uid if it is present, keeping delList and the selected
                        // flags in step.
                        if (delList.contains(bean.getUid())) {
                            delList.remove(bean.getUid());
                        }
                    } else {
                        bean.setSelected(true);
                        if (!delList.contains(bean.getUid())) {
                            delList.add(bean.getUid());
                            // at most 9 selections: drop the oldest one
                            if (delList.size() > 9) {
                                String uid = delList.get(0);
                                for (int i = 0; i < mList.size(); i++) {
                                    User other = mList.get(i);
                                    if (uid.equals(other.getUid())) {
                                        other.setSelected(false);
                                        mList.set(i, other);
                                        delList.remove(uid);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    mList.set(position, bean);
                    // Resets the adapter data so both the tapped row and any row unselected above
                    // are redrawn.
                    adapter.setData(mList);
                }
            }
        });
        adapter.setEditAble(true);
        recyclerView.setAdapter(adapter);


        userPresenter.getFriendList();


    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Falls back to the field's current value, 0 on a fresh instance.
        cardId = getIntent().getIntExtra("cardId", cardId);
    }

    @Override
    public void success(int responseCode, Object response) {
        if (responseCode == UserView.GET_FRIEND_LIST) {
            if (response instanceof FriendsResponse) {
                FriendsResponse friendsResponse = (FriendsResponse) response;
                // Clear-then-add replaces the list in place, so the adapter keeps sharing the same
                // ArrayList.
                mList.clear();
                mList.addAll(friendsResponse.getFriendList());
                adapter.setData(mList);
            }
        }
    }

    @Override
    public void failed(String failedInfo) {
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_card_sy;
    }
}
