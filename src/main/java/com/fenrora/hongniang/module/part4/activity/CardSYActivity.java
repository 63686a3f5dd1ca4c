/*
 * Lets the user pick up to nine friends and sends each of them a card request over the socket
 * client, one at a time. initView loads the friend list through UserPresenter, and its success
 * callback fills mList. Taps toggle a user's selected flag and keep delList, the ordered uids, in
 * step. Confirm resolves the head of delList to a User in mList, stores it in receiveUser and
 * calls sendMessage. A 200 reply posts a 60008 event, whose main-thread handler stores a local
 * chat record, drops that head and starts the next one; when delList empties, a toast shows and
 * the screen closes.
 */
package com.fenrora.hongniang.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FriendCardAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CardSYActivity extends BaseActivity implements UserView, View.OnClickListener {


    /**
     * Card id from the launching intent; it is sent as roomCardId with every request.
     */
    private int cardId;
    private FriendCardAdapter adapter;
    /**
     * Friends shown by the adapter; success clears and refills this same list object.
     */
    private ArrayList<User> mList;
    /**
     * Uids of selected friends in selection order; it also serves as the send queue, whose head is
     * the request in flight and which is emptied from the front.
     */
    private ArrayList<String> delList;
    private UserPresenter userPresenter;
    /**
     * Friend of the request in flight; the 60008 handler reads it again to fill the local record,
     * so it must stay unchanged between send and reply.
     */
    private User receiveUser;
    // True while a card request is waiting for the server's reply.
    private volatile boolean requesting;
    /**
     * The card id travels as the "cardId" extra, which parseIntent reads back.
     */
    public static void startActivity(Context context, int cardId) {
        Intent intent = new Intent(context, CardSYActivity.class);
        intent.putExtra("cardId", cardId);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystem) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_confirm:
                // With no selection, only a toast is shown and nothing is sent.
                if(delList.size() == 0){
                    ToastUtil.show(this,"请选择要索要的用户");
                    return;
                }
                // Drops taps while a reply is pending, so a second chain cannot start on the same
                // queue head and send it twice.
                if(requesting){
                    return;
                }
                requestCardFromSelected();
                break;
        }
    }

    //给选择的用户逐个发送开播卡索要消息
    private void requestCardFromSelected(){
        if(delList.size() > 0){
            // Only the head is sent; the rest wait until the 60008 handler removes it and calls
            // back here.
            String uid = delList.get(0);
            receiveUser = null;
            for(int i = 0;i < mList.size();i++){
                if(uid.equals(mList.get(i).getUid())){
                    receiveUser = mList.get(i);
                    break;
                }
            }
            // If the uid is not found in mList, nothing is sent and requesting stays false.
            if(receiveUser != null){
                requesting = true;
                sendMessage();
            }

        }else{
            // Reached once the reply handler has drained the queue; for example, three selected
            // uids give three sends and then this toast.
            ToastUtil.show(CardSYActivity.this,"开播卡索要信息发送成功");
            finish();
        }
    }

    /**
     * Runs on the main thread, so the queue and flag changes here run on the same thread as the
     * click handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // 60008 is posted by sendMessage's reply callback on a 200 code and carries the server
            // time, which becomes the record's time.
            case 60008:
                requesting = false;
                com.fenrora.hongniang.response.socketResponse.Message message = new com.fenrora.hongniang.response.socketResponse.Message();
                // The receiver's id, nickname and avatar fill otherId, nickName and avatar, while
                // the otherNickName and otherAvatar fields take the user's own profile from
                // Preference.
                message.setUid(Preference.getString(this,"userId"));
                message.setOtherId(receiveUser.getUid());
                message.setTime(event.getTime());
                message.setNickName(receiveUser.getNickName());
                message.setAvatar(receiveUser.getAvatar());
                message.setType("askCardNormal");
                message.setContent("【开播卡索要消息】");
                message.setOtherNickName(Preference.getString(this,"userName"));
                message.setOtherAvatar(Preference.getString(this,"avatar"));
                message.setGender(Preference.getInt(this,"userGender"));
                message.setMsgType(1002);
                message.insert();
                // Removes the head that was just answered, then recurses to send the next one or
                // finish.
                if(delList.size() > 0){
                    delList.remove(0);
                }
                requestCardFromSelected();
                break;

        }
    }

    private void sendMessage(){
        try{
            // The body carries the content text, the receiver uid, the message type and the card
            // id for the "hall.hallHandler.sendPrivate" route.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content","【开播卡索要消息】");
            jsonObject.put("receiverId",receiveUser.getUid());
            jsonObject.put("type","askCardNormal");
            jsonObject.put("roomCardId",cardId);
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The reply body is parsed into BaseResponse; only code 200 advances the
                    // queue.
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    if(baseResponse.getCode() == 200){
                        //消息发送成功
                        EventBus.getDefault().post(new CustomEvent(60008,baseResponse.getTime()));

                    }else{
                        // On a non-200 code the flag clears and the head stays in delList, so the
                        // next confirm retries the same uid first; the parsed error goes out as a
                        // 15002 event, which this class does not handle.
                        requesting = false;
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));

                    }
                }
            });
        }catch (Exception err){
            // Any exception while building or sending clears the flag so confirm can be tapped
            // again.
            requesting = false;
        }

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_card_sy;
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Unregistered in onDestroy; the 60008 chain only advances while this activity is
        // registered.
        EventBus.getDefault().register(this);

        TextView tvHeaderTitle = findViewById(R.id.header_title);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tvHeaderTitle.setText("向ta索要");

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        RecyclerView rvLove = findViewById(R.id.recyclerView);
        rvLove.setLayoutManager(new LinearLayoutManager(this));
        rvLove.setNestedScrollingEnabled(false);

        mList = new ArrayList<>();
        //已选择的用户ID，最多选择九个用户
        delList = new ArrayList<>();

        adapter = new FriendCardAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions past the end of mList.
                if(position < mList.size()){
                    User user = mList.get(position);
                    // Toggles the flag: deselecting removes the uid from delList, and selecting
                    // appends it unless it is already present.
                    if(user.isSelected()){
                        user.setSelected(false);
                        if(delList.contains(user.getUid())){
                            delList.remove(user.getUid());
                        }
                    }else{
                        user.setSelected(true);
                        if(!delList.contains(user.getUid())){
                            delList.add(user.getUid());
                            if(delList.size() > 9){//超过可选数量了，取消最早选择的用户
                                String uid = delList.get(0);
                                for(int i = 0;i < mList.size(); i++){
                                    User demoUser = mList.get(i);
                                    if(uid.equals(demoUser.getUid())){
                                        demoUser.setSelected(false);
                                        mList.set(i,demoUser);
                                        delList.remove(uid);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    /**将选择状态改变*/
                    mList.set(position,user);
                    // Pushes the changed flags to the adapter.
                    adapter.setData(mList);
                }
            }
        });
        adapter.setEditAble(true);
        rvLove.setAdapter(adapter);
        // The reply comes back through success with request code 10015.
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
        // The default is the field's current value, 0 on a fresh instance.
        cardId = getIntent().getIntExtra("cardId",cardId);
    }

    @Override
    public void success(int requestCode, Object data) {
        // Only the friend list reply is handled; mList is refilled and handed to the adapter,
        // while delList keeps any earlier uids.
        if(requestCode == 10015 && data instanceof FriendsResponse){
            FriendsResponse friendsResponse = (FriendsResponse) data;
            mList.clear();
            mList.addAll(friendsResponse.getFriendList());
            adapter.setData(mList);
        }
        
    }

    /**
     * Presenter failures are ignored on this screen.
     */
    @Override
    public void failed(String msg) {
        
    }
}
