/*
 * Runs a group chat room screen. It loads the gift catalogue, enters the group over the Pomelo
 * socket client, shows the room history and live broadcasts in a RecyclerView, and lets the user
 * send text and gifts and, with admin rights, mute or kick members. Socket replies do not touch
 * views directly: each request callback posts a CustomEvent on EventBus, and onEvent, subscribed
 * in MAIN thread mode, updates the screen. At start, initView calls parseGift, which calls
 * enterRoom, and a successful enter event calls initRoom, which sets the user's role and rebuilds
 * mList from the server history. receiveId and mReceiverResponse are shared by the member card,
 * the gift box and the admin dialog to track the member being acted on.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatGroupAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.GroupChatEnter;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the UserView for UserPresenter profile lookups and as the gift box's result listener;
 * both kinds of callback land in this class and are told apart by request type or by the gift
 * result.
 */
public class ChatGroupRoomActivity extends BaseActivity implements UserView, OnSendGiftResultListener {

    private static final String TAG = "ChatGroupRoomActivity";
    private RecyclerView recyclerView;
    private TextView header_title;
    /**
     * Records on screen, in order; this same list object is given to ChatGroupAdapter and to
     * setData, and its last entry is the reference point for the three-minute time gap.
     */
    private ArrayList<GroupChatEnter.Records> mList;
    private ChatGroupAdapter adapter;

    /**
     * Group id from the intent; sent with the enter, send and admin requests and used in the
     * per-group last-message-time preference key.
     */
    private String gid;
    private String gName;
    private String gAvatar;
    private UserPresenter userPresenter;
    private EditText input_message;
    /**
     * Member card opened from a chat record; dismissed after a successful admin action.
     */
    private CustomDialog customDialog;
    /**
     * True when initRoom finds the user is the owner or in the admin list; copied into each member
     * card response.
     */
    private boolean hasAdmin;
    /**
     * Last successful enter reply; null until then, so the gift icon and the owner/admin flags on
     * live records check it first.
     */
    private GroupChatEnter groupChatEnter;
    /**
     * Mute/kick chooser for the member held in receiveId.
     */
    private AlertDialog funDialog;
    private TextView dialog_fun1, dialog_fun2;
    /**
     * Owner's user id from the enter reply; the gift icon uses it as the receiver.
     */
    private String uid;
    /**
     * Role code passed to GroupInfoActivity: 3 from initView until initRoom sees owner info, then
     * 1 for the owner and 2 for admins and plain members alike.
     */
    private int groupType;
    //礼物相关
    private View fun_gift;
    private GiftBoxLayout mGiftBoxContainer;
    /**
     * Member that the next gift or admin action targets; written by the gift icon, the member card
     * and the gift profile reply, and read by groupAdmin as operatedId.
     */
    private String receiveId;
    /**
     * All known gifts, used to name gift records by id; giftList is the subset shown in the gift
     * box.
     */
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    /**
     * Profile of the last member picked for a gift; onResult reads it to build lover messages and
     * skips them while it is null.
     */
    private MainPageResponse mReceiverResponse;

    /**
     * Writes the three values under the keys that parseIntent reads back, so callers must come
     * through here or use the same keys.
     */
    public static void startActivity(Context context, String groupId, String groupName, String groupAvatar) {
        Intent intent = new Intent(context, ChatGroupRoomActivity.class);
        intent.putExtra("gid", groupId);
        intent.putExtra("gName", groupName);
        intent.putExtra("gAvatar", groupAvatar);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean bool) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void success(int type, Object object) {
        // Routes UserPresenter replies by the type given to getMainPage; any other type is
        // dropped.
        switch (type) {
            case UserView.GET_MAIN_PAGE_GIFT://送礼对象信息
                parseGiftUserInfo(object);
                break;
            case UserView.GET_MAIN_PAGE_DIALOG://用户卡片信息
                parseDialogUserInfo(object);
                break;
        }
    }

    @Override
    public void failed(String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so broadcasts and events reach this
        // screen only between those two calls.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        findViewById(R.id.layout_header).setBackgroundColor(Color.WHITE);
        // Placeholder role until initRoom knows whether the user is owner or admin.
        groupType = 3;
        findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupInfoActivity.startActivity(ChatGroupRoomActivity.this, gid, groupType);
            }
        });
        mGiftBoxContainer = (GiftBoxLayout) findViewById(R.id.gbl_groupBoxContainer);
        mGiftBoxContainer.setLifecycleObserver(this, this);
        View back = findViewById(R.id.iv_back);
        header_title = findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Uses the name from the intent, so parseIntent must already have set gName; initRoom
        // later replaces it with the server's name when that is not empty.
        header_title.setText(gName);
        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_group_fun, null);
        dialog_fun1 = contentView.findViewById(R.id.dialog_fun1);
        dialog_fun2 = contentView.findViewById(R.id.dialog_fun2);
        dialog_fun1.setText("禁言");
        dialog_fun2.setText("踢出群组");
        // Both buttons call groupAdmin, which targets receiveId as set by the member card before
        // this dialog opens; 4 mutes and 3 kicks, as the codes above groupAdmin list.
        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdmin(4);
                funDialog.dismiss();
            }
        });
        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupAdmin(3);
                funDialog.dismiss();
            }
        });
        funDialog = new AlertDialog.Builder(this).setView(contentView).create();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        adapter = new ChatGroupAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // A record with an empty uid opens nothing; otherwise the profile comes back
                // through success with GET_MAIN_PAGE_DIALOG and opens the member card.
                GroupChatEnter.Records records = mList.get(position);
                if (FormatUtil.isNotEmpty(records.getUid())) {
                    userPresenter.getMainPage(records.getUid(), UserView.GET_MAIN_PAGE_DIALOG);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        //礼物
        fun_gift = findViewById(R.id.fun_gift);
        //输入框回车发送
        input_message = findViewById(R.id.input_message);
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter sends and is consumed, so one press sends once; the
                // matching key-up and all other keys go on to the EditText.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendMessage();
                    return true;
                } else {
                    return false;
                }
            }
        });
        //礼物图标
        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon always targets the group owner. receiveId is set before the null
                // checks, and mReceiverResponse is not changed, so onResult still sees whichever
                // member was picked for a gift earlier.
                receiveId = uid;
                if (groupChatEnter == null) {
                    return;
                }
                GroupChatEnter.OwnerInfo ownerInfo = groupChatEnter.getOwnerInfo();
                if (ownerInfo == null) {
                    return;
                }
                mGiftBoxContainer.showGiftBoxSingleMode(receiveId, ownerInfo.getAvatar(), ownerInfo.getNickName(), ownerInfo.getGender(), 2);
            }
        });
        // Loads gift data and then enters the room; the enter reply arrives later as a
        // CustomEvent.
        parseGift();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_chat_group_room;
    }


    @Override
    protected void onResume() {
        super.onResume();
        mGiftBoxContainer.setScene(5);
    }

    private void sendMessage() {
        String msg = input_message.getText().toString();
        // Only zero-length text is refused; text made only of spaces is still sent.
        if (msg.length() == 0) {
            ToastUtil.show("请输入要发送的消息");
            return;
        }
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject message = new JSONObject();
            message.put("content", msg);
            message.put("gid", gid);
            Log.d(TAG, "sendMessage: " + message.toString());
            // The input is cleared only when the reply has code 200, through EVENT_MESSAGE_SEND in
            // onEvent, so a failed message stays in the field for another try. Both outcomes go
            // through EventBus so the view work happens in the MAIN-mode subscriber.
            QQSApplication.getClient().request("hall.hallHandler.groupSend", message.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // A JSON or client failure only logs; the text stays in the field and no toast is
            // shown.
            Log.d(TAG, "sendMessage: error");
        }
    }

    //广播消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        // Receives every PomeloMessage.Message posted on EventBus; only the four group routes
        // below are handled, and any other route is ignored.
        Log.d(TAG, "onBroadCast:groupChatRoom== " + message.getBodyJson() + " route==" + message.getRoute());
        String route = message.getRoute();
        switch (route) {
            case "onGroupMessage":
            case "onGroupGift":
            case "onGroupOperate":
                GroupChatEnter.Records records = new Gson().fromJson(message.getBodyJson().toString(), GroupChatEnter.Records.class);
                // When the kicked uid is this user, the screen shows a toast, asks the group list
                // to refresh and finishes, but the code falls through, so the kick record is still
                // added and the time saved below.
                if (FormatUtil.isNotEmpty(records.getType()) && records.getType().equals("kick")) {//踢出群组
                    //判断是否当前用户
                    if (records.getUid().equals(Preference.getString(this, "userId"))) {
                        String gName = groupChatEnter != null ? groupChatEnter.getName() : "";
                        ToastUtil.show(String.format("你被踢出群[%s]", gName));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                        finish();
                    }
                }
                addMessage(records);
                // Stores the device time of the last received broadcast under a per-group key; for
                // example gid 12 gives the key 12_key_group_last_time.
                Preference.saveLong(this, gid + "_key_group_last_time", System.currentTimeMillis());
                break;
            case "onGroupForbid":
                Log.d(TAG, "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                // Only a forbid aimed at this user disables input; it stays disabled until
                // initRoom sees a forbid time that has passed.
                if (actionForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    input_message.setEnabled(false);
                    SoftInputManager.hideSoftInput(this, input_message);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
        }

    }

    //处理消息
    private void addMessage(GroupChatEnter.Records records) {
        // Adds one live record using the same rules initRoom applies to history. Gravity codes:
        // 1003 for the current user's own records, 1001 for other members, 1002 for join and kick
        // notices. Records of any other type, and untyped or gift records with an empty uid, are
        // dropped, but the list is still pushed to the adapter.
        if (FormatUtil.isNotEmpty(records.getType())) {//礼物及进群、踢出消息
            switch (records.getType()) {
                case "gift":
                    if (FormatUtil.isNotEmpty(records.getUid())) {
                        if (Preference.getString(this, "userId").equals(records.getUid())) {
                            records.setGravity(1003);
                        } else {
                            records.setGravity(1001);
                        }
                        // Owner and admin flags can only turn true once groupChatEnter exists;
                        // before the enter reply they are false.
                        if (groupChatEnter != null && groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(records.getUid())) {
                            records.setOwner(true);
                        } else {
                            records.setOwner(false);
                        }
                        if (groupChatEnter != null && groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(records.getUid())) {
                            records.setAdmin(true);
                        } else {
                            records.setAdmin(false);
                        }
                        //与上一条间隔超过3分钟时显示时间
                        if (mList.size() == 0) {
                            records.setShowTime(true);
                        } else {
                            // The gap is measured to the last entry in the list, join and kick
                            // notices included. Example: a last time of 1,000,000 and a new time
                            // of 1,180,001 give 180,001, above 180,000, so the time shows; a gap
                            // of exactly 180,000 does not.
                            if ((records.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                                records.setShowTime(true);
                            } else {
                                records.setShowTime(false);
                            }
                        }

                        // The first gift with a matching id supplies the name and, when it has an
                        // image, the CDN path; with no match the record is still added without
                        // them.
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == records.getGiftId()) {
                                records.setGiftName(gift.getName());
                                if (FormatUtil.isNotEmpty(gift.getImg())) {
                                    records.setGiftPath(Config.CND_GIFT + gift.getImg());
                                }
                                break;
                            }
                        }
                        mList.add(records);
                    }
                    break;
                case "join":
                case "kick":
                    // System notices get no owner, admin or show-time flags here.
                    records.setGravity(1002);
                    mList.add(records);
                    break;
            }
        } else {
            // Plain chat messages follow the same gravity, role and time rules as gifts, without
            // the gift lookup.
            if (FormatUtil.isNotEmpty(records.getUid())) {
                if (Preference.getString(this, "userId").equals(records.getUid())) {
                    records.setGravity(1003);
                } else {
                    records.setGravity(1001);
                }
                if (groupChatEnter != null && groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(records.getUid())) {
                    records.setOwner(true);
                } else {
                    records.setOwner(false);
                }
                if (groupChatEnter != null && groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(records.getUid())) {
                    records.setAdmin(true);
                } else {
                    records.setAdmin(false);
                }
                //与上一条间隔超过3分钟时显示时间
                if (mList.size() == 0) {
                    records.setShowTime(true);
                } else {
                    if ((records.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                        records.setShowTime(true);
                    } else {
                        records.setShowTime(false);
                    }
                }
                mList.add(records);
            }
        }
        // The whole list is handed over again, and the view scrolls toward its end so the new
        // record comes into view.
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Handles events posted by the socket callbacks in this class and by other screens; the
        // annotation delivers them on the main thread.
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // alertDialog comes from BaseActivity; the check stops repeated failures from
                // showing it a second time.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_MESSAGE_SEND://发言成功
                input_message.setText("");
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN://进入房间
                // After a relogin the room is entered again, and its reply rebuilds the list
                // through initRoom.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER://进入房间成功
                // The reply body is parsed again here even though enterRoom already parsed it to
                // check the codes.
                groupChatEnter = new Gson().fromJson(event.getMessage().getBodyJson().toString(), GroupChatEnter.class);
                initRoom();
                break;
            case CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER_FAIL://进入房间失败
                ToastUtil.show("房间初始化失败");
                finish();
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA://礼物更新
                // parseGift also ends with enterRoom, so a gift update re-enters the room and
                // reloads its history.
                parseGift();
                break;
            case CustomEvent.EVENT_GROUP_QUIT:
                finish();
                break;
            case CustomEvent.EVENT_REFRESH_FORBID:
            // groupAdmin posts EVENT_GROUP_REMOVE for both mute and kick, so both show the same
            // toast and close the member card.
            case CustomEvent.EVENT_GROUP_REMOVE://群成员操作成功
                ToastUtil.show("操作成功");
                customDialog.dismiss();
                break;
        }
    }

    //礼物相关
    private void parseGiftUserInfo(Object object) {
        // Reply to getMainPage with GET_MAIN_PAGE_GIFT. It makes the member the gift target, keeps
        // the profile for onResult, and opens the gift box with the first avatar, or an empty
        // string when there is none.
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            receiveId = response.getUid();
            mReceiverResponse = response;
            mGiftBoxContainer.showGiftBoxSingleMode(response.getUid(), CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0), response.getNickName(), response.getGender(), 2);
        }
    }

    //用户卡片
    private void parseDialogUserInfo(Object object) {
        // Reply to a tap on a record. A blacklisted member only gets a toast; anyone else opens
        // the card with this user's admin flag and a handler for each card action.
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            //判断黑名单
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setHasAdmin(hasAdmin);
            customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) object;
                        switch (event.getType()) {
                            case CustomEvent.EVENT_USER_AT://@某人
                                // Replaces whatever was typed with the mention and puts the cursor
                                // at the end; for example content abc gives @abc followed by a
                                // space.
                                input_message.setText(String.format("@%s ", event.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                break;
                            case CustomEvent.EVENT_USER_GIFT://打开礼物
                                // Sets the target from the card, then fetches the profile again;
                                // when it arrives, parseGiftUserInfo overwrites receiveId and
                                // mReceiverResponse and opens the gift box.
                                receiveId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                userPresenter.getMainPage(receiveId, UserView.GET_MAIN_PAGE_GIFT);
                                break;
                            case CustomEvent.EVENT_USER_INFO_DETAIL://个人主页
                                UserDetailPageActivity.startActivity(ChatGroupRoomActivity.this, event.getContent());
                                break;
                            case CustomEvent.EVENT_GROUP_CHAT_ROOM_MANAGE://群成员操作
                                // receiveId must be set before the dialog shows, because its two
                                // buttons send it as operatedId.
                                receiveId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                funDialog.show();
                                break;
                            case CustomEvent.EVENT_USER_INFO_FANS:
                                GuardianActivity.start(ChatGroupRoomActivity.this, event.getContent());
                                break;
                        }
                    }
                }
            });
        }
    }

    //初始化房间信息
    private void initRoom() {
        // Applies an enter reply: title, mute state, the user's role and the history. When owner
        // info is missing, the mute state, uid, hasAdmin and groupType keep their earlier values.
        if (groupChatEnter != null) {
            if (FormatUtil.isNotEmpty(groupChatEnter.getName())) {//群名字
                header_title.setText(groupChatEnter.getName());
            }
            if (groupChatEnter.getOwnerInfo() != null) {
                // Muted while the device time is before forbidTime; a forbidTime in the past, or
                // 0, re-enables input, which also lifts a mute set earlier by onGroupForbid.
                if (System.currentTimeMillis() < groupChatEnter.getForbidTime()) {//获取禁言
                    Log.d(TAG, "initRoom: forbidTime=" + System.currentTimeMillis() + " " + groupChatEnter.getForbidTime());
                    input_message.setEnabled(false);
                    SoftInputManager.hideSoftInput(this, input_message);
                    ToastUtil.show("你在当前房间被禁言");
                } else {
                    input_message.setEnabled(true);
                }
                uid = groupChatEnter.getOwnerInfo().getUid();
                // The owner check comes before the admin list; an admin and a plain member both
                // get groupType 2 and differ only in hasAdmin.
                if (FormatUtil.isNotEmpty(uid) && uid.equals(Preference.getString(this, "userId"))) {//判断当前用户为群主
                    hasAdmin = true;
                    groupType = 1;
                } else if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(Preference.getString(this, "userId"))) {
                    hasAdmin = true;
                    groupType = 2;
                } else {
                    hasAdmin = false;
                    groupType = 2;
                }
            }
            //处理房间历史信息
            if (groupChatEnter.getRecords() != null) {
                // History replaces mList entirely; when the reply has no records, the old list and
                // the view stay as they were.
                ArrayList<GroupChatEnter.Records> records = groupChatEnter.getRecords();
                mList.clear();
                //判断上次聊天时间大于3分钟
                for (int i = 0; i < records.size(); i++) {
                    // Each history record goes through the same gravity, role, time-gap and gift
                    // rules as addMessage, in server order, so each gap is measured against the
                    // previous kept record.
                    GroupChatEnter.Records records1 = records.get(i);
                    if (FormatUtil.isNotEmpty(records1.getType())) {//礼物及进群、踢出消息
                        switch (records1.getType()) {
                            case "gift":
                                if (FormatUtil.isNotEmpty(records1.getUid())) {
                                    if (Preference.getString(this, "userId").equals(records1.getUid())) {
                                        records1.setGravity(1003);
                                    } else {
                                        records1.setGravity(1001);
                                    }
                                    // No null check on groupChatEnter is needed here, since
                                    // initRoom does nothing without it.
                                    if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(records1.getUid())) {
                                        records1.setOwner(true);
                                    } else {
                                        records1.setOwner(false);
                                    }
                                    if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(records1.getUid())) {
                                        records1.setAdmin(true);
                                    } else {
                                        records1.setAdmin(false);
                                    }
                                    //与上一条间隔超过3分钟时显示时间
                                    if (mList.size() == 0) {
                                        records1.setShowTime(true);
                                    } else {
                                        if ((records1.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                                            records1.setShowTime(true);
                                        } else {
                                            records1.setShowTime(false);
                                        }
                                    }

                                    // History gift records are matched against allGiftList, the
                                    // same list used for live records.
                                    for (Gift gift : allGiftList) {
                                        if (gift.getId() == records1.getGiftId()) {
                                            records1.setGiftName(gift.getName());
                                            if (FormatUtil.isNotEmpty(gift.getImg())) {
                                                records1.setGiftPath(Config.CND_GIFT + gift.getImg());
                                            }
                                            break;
                                        }
                                    }
                                    mList.add(records1);
                                }
                                break;
                            case "join":
                            case "kick":
                                records1.setGravity(1002);
                                mList.add(records1);
                                break;
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(records1.getUid())) {
                            if (Preference.getString(this, "userId").equals(records1.getUid())) {//聊天信息
                                records1.setGravity(1003);
                            } else {
                                records1.setGravity(1001);
                            }
                            if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(records1.getUid())) {
                                records1.setOwner(true);
                            } else {
                                records1.setOwner(false);
                            }
                            if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(records1.getUid())) {
                                records1.setAdmin(true);
                            } else {
                                records1.setAdmin(false);
                            }
                            //与上一条间隔超过3分钟时显示时间
                            if (mList.size() == 0) {
                                records1.setShowTime(true);
                            } else {
                                if ((records1.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                                    records1.setShowTime(true);
                                } else {
                                    records1.setShowTime(false);
                                }
                            }
                            mList.add(records1);
                        }
                    }
                }
                adapter.setData(mList);
                recyclerView.smoothScrollToPosition(mList.size());
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The leave request is sent before the presenter is detached and EventBus unregistered;
        // its reply is ignored.
        leaveRoom();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        // Keys match those written by startActivity; a missing extra leaves the field null.
        gid = getIntent().getStringExtra("gid");
        gName = getIntent().getStringExtra("gName");
        gAvatar = getIntent().getStringExtra("gAvatar");
    }

    //进入房间
    private void enterRoom() {
        // Asks the server to enter group gid. Success needs both error 0 and code 200, and the
        // outcome is posted as an event so initRoom or finish runs on the main thread.
        try {
            JSONObject message = new JSONObject();
            message.put("gid", gid);
            QQSApplication.getClient().request("hall.hallHandler.groupEnter", message.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: enterRoom " + message.getBodyJson());
                    GroupChatEnter enter = new Gson().fromJson(message.getBodyJson().toString(), GroupChatEnter.class);
                    if (enter.getError() == 0 && enter.getCode() == 200) {//初始化房间成功
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER, message));
                    } else {
                        // The parsed error travels with the event, but onEvent shows a fixed toast
                        // and finishes the screen.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_CHAT_ROOM_ENTER_FAIL, ParseErrorUtil.parseError(enter.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: error");
        }
    }

    //离开房间
    private void leaveRoom() {
        // Sends an empty JSON object, so the request carries no gid.
        try {
            JSONObject message = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.groupLeave", message.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: error");
        }
    }

    //解析礼物列表并进入房间
    private void parseGift() {
        // Rebuilds both gift lists from scratch and then enters the room; an exception before
        // enterRoom is swallowed and enterRoom is then skipped for this call.
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            boolean isCritEmpty = DataUtil.isCritGiftEmpty(this);
            // When the crit gift data is empty, the full gift data is used; otherwise the crit
            // data is used.
            ArrayList<Gift> arrayList = isCritEmpty ? DataUtil.parseAllGiftData(this) : DataUtil.parseAllCritGiftData(this);
            for (Gift entity : arrayList) {
                // Gifts with id 100 or 99 are left out of both lists, so records with those ids
                // get no name or image.
                if (entity.getId() != 100 && entity.getId() != 99) {
                    allGiftList.add(entity);
                    // Only gifts with show == 1 that are mystery-box gifts go to the gift box.
                    if (entity.getShow() == 1 && entity.isMangBoxGift()) {
                        giftList.add(entity);
                    }
                }
            }
            //已下载的礼物
            String downJson = Preference.getString(this, "key_gift_down");
            // Downloaded gifts are added only to allGiftList, so they name gift records but
            // never appear in the gift box. Entries with id 0 or an empty img are skipped, and a
            // malformed JSON string is ignored.
            if (FormatUtil.isNotEmpty(downJson)) {
                try {
                    JSONArray jsonArray = new JSONArray(downJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            Gift entity = new Gift();
                            entity.setId(jsonObject.optInt("id", 0));
                            entity.setName(jsonObject.optString("name"));
                            entity.setImg(jsonObject.optString("img"));
                            if (entity.getId() != 0 && FormatUtil.isNotEmpty(entity.getImg())) {
                                allGiftList.add(entity);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Only the filtered list goes to the gift box, and this happens before the room is
            // entered.
            mGiftBoxContainer.setNormalGifts(giftList);
            enterRoom();
        } catch (Exception ignored) {
        }
    }

    //管理备注：1-群主；2-管理员；3-踢出；4-禁言
    private void groupAdmin(int type) {
        // Sends an admin action on receiveId in group gid with one of the type codes listed above.
        // Error 0 counts as success, and a failure shows its parsed message through
        // EVENT_ERROR_ON_SOCKET; a failure while building the request is dropped.
        try {
            JSONObject message = new JSONObject();
            message.put("gid", gid);
            message.put("operatedId", receiveId);
            message.put("type", type);
            QQSApplication.getClient().request("hall.hallHandler.groupAdmin", message.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    GroupInfoResponse response = new Gson().fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);
                    Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REMOVE, message));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Gift send errors are not acted on here.
     */
    @Override
    public void onError(int i) {

    }

    @Override
    public void onResult(BaseResponse baseResponse, Gift gift, ChatSpeaker chatSpeaker, boolean b) {
        // Called by the gift box after a send. A lover message is added only when the result and
        // gift are present, the type is a lover type and a receiver profile is known, using the
        // first avatar or an empty string.
        if (baseResponse != null && gift != null) {
            if (FormatUtil.isNotEmpty(baseResponse.getType()) && LiveHelper.isLoverMessage(baseResponse.getType())) {
                if (mReceiverResponse != null) {
                    LiveHelper.insertLoverMessage(this, baseResponse.getTime(), baseResponse.getType(), mReceiverResponse.getUid(), gift.getName(), CommonHelper.isEmpty(mReceiverResponse.getAvatar()) ? "" : mReceiverResponse.getAvatar().get(0), mReceiverResponse.getName(), mReceiverResponse.getGender(), mReceiverResponse, baseResponse);
                }
            }
        }
    }
}
