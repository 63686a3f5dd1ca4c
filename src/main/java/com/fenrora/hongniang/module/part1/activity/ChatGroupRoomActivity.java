/*
 * Runs a group chat screen over a Pomelo websocket client. It loads the gift catalogue, requests
 * the group's state, and shows history and live broadcasts in a list. The user can send text, send
 * gifts and run admin actions on other members. Network replies arrive in OnDataHandler callbacks,
 * which mostly post CustomEvent objects on EventBus; the MAIN-thread subscribers onEvent and
 * onBroadCast then do the view work. initView ends by calling parseGift, which calls enterRoom,
 * and a successful enterRoom reply leads to initRoom. Several paths share the owner uid, the
 * receiveId target, the role flags hasAdmin and groupType, and mList, the list the adapter draws.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatGroupAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.UserFansActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionForbid;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.GroupChatEnter;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the UserView of its own UserPresenter. success receives main-page data tagged with the
 * request code that was passed to getMainPage, and failed shows the presenter's message as a
 * toast.
 */
public class ChatGroupRoomActivity extends BaseActivity implements UserView {

    private static final String TAG = "ChatGroupRoomActivity";

    private View layout_xq;
    private RecyclerView recyclerView;
    private ChatGroupAdapter adapter;
    /**
     * Chat rows in display order. The same list object is given to ChatGroupAdapter and passed
     * again on every setData call. It is filled only by addMessage and initRoom, and initRoom
     * clears it before reloading history.
     */
    private ArrayList<GroupChatEnter.Records> mList;
    /**
     * uid is the group owner's uid, set by initRoom, and not the current user, whose id is read
     * from Preference under "userId". roomId and roomType are set only when the owner's main page
     * reports a room whose rid equals that uid. gid, gName and gAvatar come from the launch
     * intent.
     */
    private String gid, gName, gAvatar, uid, roomId, roomType;

    private View btn_voice, btn_emoji, btn_add, btn_send;
    private View layout_gift;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private RecyclerView layout_gift_recycler;
    private ImageView layout_gift_icon;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    /**
     * giftList is the selectable subset that drives GiftAdapter, the gift-name lookup for chat
     * rows and the price deduction after sending; allGiftList receives every parsed gift,
     * including id 100.
     */
    private ArrayList<Gift> giftList, allGiftList;
    private GiftAdapter giftAdapter;
    private EditText input_message;
    private View layout_fun;
    private View fun_gift;
    /**
     * Stays null until a 20051 event delivers the groupEnter reply, so addMessage and the gift
     * button check for null before reading the owner or admin list.
     */
    private GroupChatEnter groupChatEnter;
    /**
     * initView sets this to 3 before any room data exists; initRoom then sets 1 when the current
     * user owns the group and 2 otherwise. The value is forwarded unchanged to GroupInfoActivity
     * when the header is tapped.
     */
    private int groupType;
    private CustomDialog customDialog;
    private UserPresenter userPresenter;
    private AlertDialog funDialog;
    private TextView dialog_fun1, dialog_fun2;
    private TextView header_title;
    private TextView item_title, item_title_sub;
    /**
     * Target uid for the next gift or admin action. Four paths write it: the function-bar gift
     * button (owner uid), dialog action 17001, the 10004 main-page reply and dialog action 20053.
     * Each action reads whatever value was written last.
     */
    private String receiveId;
    /**
     * True when the current user is the owner or is in the group's admin list, as decided by
     * initRoom. It is copied into each member dialog's data before that dialog is shown.
     */
    private boolean hasAdmin;

    /**
     * Extras are stored under "gid", "gName" and "gAvatar", the keys parseIntent reads back.
     */
    public static void startActivity(Context context, String gid, String gName, String gAvatar) {
        Intent intent = new Intent(context, ChatGroupRoomActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("gName", gName);
        intent.putExtra("gAvatar", gAvatar);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_chat_group_room;
    }


    @Override
    public void success(int code, Object obj) {
        switch (code) {
            case 10002:
                if (obj instanceof MainPageResponse) {
                    MainPageResponse data = (MainPageResponse) obj;
                    // The room entry stays visible only when the owner uid, the reply's rid and
                    // roomType are all non-empty and rid equals the owner uid. For example, owner
                    // "8" with rid "8" shows it and stores roomId and roomType; rid "9" or an
                    // empty roomType hides it.
                    if (FormatUtil.isNotEmpty(uid) &&
                            FormatUtil.isNotEmpty(data.getRid()) && FormatUtil.isNotEmpty(data.getRoomType())) {
                        if (uid.equals(data.getRid())) {
                            layout_xq.setVisibility(View.VISIBLE);
                            item_title.setText(data.getName());
                            roomId = data.getRid();
                            roomType = data.getRoomType();
                        } else {
                            layout_xq.setVisibility(View.GONE);
                        }
                    } else {
                        layout_xq.setVisibility(View.GONE);
                    }
                }
                break;
            case 10004:
                parseGiftUserInfo(obj);
                break;
            case 10005:
                parseDialogUserInfo(obj);
                break;
        }
    }


    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Picks the room screen by roomType. Types "1" and "2" open XQRoomActivity, except that type
     * "2" first goes through checkSpecialRoomCondition. Type "5" opens XQRoomAngelActivity, and
     * any other value does nothing. The click handler has already checked that roomType is
     * non-empty before switching on it.
     */
    private void joinToRoom() {

        switch (roomType) {
            case "1":
            case "2":
                // When "key_super_model" is true and "userHide" is not 1, the user enters any type
                // "1" or "2" room directly and skips the condition dialogs.
                if (Preference.getBoolean(this, "key_super_model") && Preference.getInt(this, "userHide") != 1) {
                    XQRoomActivity.startActivity(this, roomId, roomType, false, false);
                } else {
                    if ("2".equals(roomType)) {
                        checkSpecialRoomCondition(roomId);
                    } else {
                        XQRoomActivity.startActivity(this, roomId, roomType, false, false);
                    }
                }
                break;
            case "5":
                XQRoomAngelActivity.startActivity(this, roomId, roomType, false);
                break;
        }
    }

    /**
     * Shows one of three confirm dialogs. Users whose stored gender is 2 always get the apply
     * dialog. Other users get the apply dialog only when their stored diamond balance covers one
     * minute of the cost named in the text; otherwise they get a recharge dialog that opens
     * UserDiamondActivity.
     */
    private void checkSpecialRoomCondition(final String rid) {
        int userGender = Preference.getInt(this, "userGender");
        // 如果是女的，直接说需要申请
        if (userGender != 2) {
            // 检查用户的钱
            if (Preference.getInt(this, "diamond") >= 20) {
                // The threshold of 20 matches the per-minute cost in the message. A stored balance
                // of 20 gets the apply dialog, while 19 falls through to the recharge dialog.
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                applySpecialRoom(rid);
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UserDiamondActivity.startActivity(ChatGroupRoomActivity.this);
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            applySpecialRoom(rid);
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }

    }

    /**
     * Sends the exclusive-room apply request for the given rid. The reply is turned into an
     * EventBus post instead of touching views from the callback.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            XQApplication.getClient(this).request("hall.hallHandler.speakerExclusiveApply", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:applySpecialRoom== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 posts 12001, and any other code posts 15004 with the parsed error.
                    // This class's onEvent has no case for either type, so any reaction depends on
                    // other subscribers.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(12001));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void initView() {
        // Registering first lets this screen receive the events posted by the requests started
        // later in initView, such as the groupEnter reply that parseGift triggers.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        layout_xq = findViewById(R.id.layout_xq);
        // Hidden until the 10002 main-page reply confirms that the owner has a matching room.
        layout_xq.setVisibility(View.GONE);
        layout_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomId and roomType are still null until a matching 10002 reply arrives, and
                // joinToRoom switches on roomType, so taps before then are ignored.
                if (FormatUtil.isNotEmpty(roomType) && FormatUtil.isNotEmpty(roomId)) {
                    joinToRoom();
                }
            }
        });
        ImageView item_icon = (ImageView) findViewById(R.id.item_icon);
        if (FormatUtil.isNotEmpty(gAvatar)) {
            // Avatar values that start with "http" are used as given; any other non-empty value is
            // treated as a file name and appended to the avatar base path. An empty avatar leaves
            // the icon untouched.
            if (gAvatar.startsWith("http")) {
                ImageUtil.showImg(this, gAvatar, item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + gAvatar, item_icon, true);
            }
        }

        item_title = (TextView) findViewById(R.id.item_title);
        item_title_sub = (TextView) findViewById(R.id.item_title_sub);
        // Placeholder role value, used if the header is tapped before initRoom assigns 1 or 2.
        groupType = 3;
        findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupInfoActivity.startActivity(ChatGroupRoomActivity.this, gid, groupType);
            }
        });
        View header_back = findViewById(R.id.header_back);
        header_title = (TextView) findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title.setText(gName);

        // Member profile dialog. parseDialogUserInfo fills it each time a chat row's main page
        // arrives, and events 20014 and 20050 dismiss it.
        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);


        // Admin action sheet. Its first entry calls groupAdmin(4) and its second groupAdmin(3),
        // both on the receiveId that dialog action 20053 set just before showing the sheet.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_group_fun, null);
        dialog_fun1 = (TextView) view.findViewById(R.id.dialog_fun1);
        dialog_fun2 = (TextView) view.findViewById(R.id.dialog_fun2);
        dialog_fun1.setText("禁言");
        dialog_fun2.setText("踢出群组");

        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numbers 4 and 3 are sent to the server unchanged as the "type" field of
                // groupAdmin.
                groupAdmin(4);
                funDialog.dismiss();
            }
        });

        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupAdmin(3);
                funDialog.dismiss();
            }
        });


        funDialog = new AlertDialog.Builder(this)
                .setView(view).create();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();
        // Tapping a row with a non-empty uid requests that user's main page with code 10005. The
        // reply opens the member dialog through success and parseDialogUserInfo, so rows without a
        // uid, such as some status rows, do nothing.
        adapter = new ChatGroupAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                GroupChatEnter.Records records = mList.get(position);
                if (FormatUtil.isNotEmpty(records.getUid())) {
                    userPresenter.getMainPage(records.getUid(), 10005);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        btn_voice = findViewById(R.id.btn_voice);
        btn_emoji = findViewById(R.id.btn_emoji);
        btn_add = findViewById(R.id.btn_add);
        btn_send = findViewById(R.id.btn_send);
        layout_fun = findViewById(R.id.layout_fun);
        fun_gift = findViewById(R.id.fun_gift);

        layout_gift = findViewById(R.id.layout_gift);
        // Setting even a null listener makes the panel clickable, so taps on the panel's blank
        // areas are consumed instead of reaching the chat list behind it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = (ImageView) findViewById(R.id.layout_gift_icon);
        layout_gift_title = (TextView) findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = (TextView) findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = (ImageView) findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = (TextView) findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = (RecyclerView) findViewById(R.id.layout_gift_recycler);
        View layout_gift_bottom = findViewById(R.id.layout_gift_send);
        // Gifts are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(manager);
        layout_gift_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });

        // The gender badge next to the gift target's name is always shown; initRoom and the gift
        // paths only swap its image.
        layout_gift_icon_sub.setVisibility(View.VISIBLE);

        input_message = (EditText) findViewById(R.id.input_message);
        input_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The send button and the add button take the same place: any text shows send and
                // hides add, and clearing the field, for example after a 16002 success event,
                // restores add.
                if (input_message.getText().toString().length() > 0) {
                    btn_send.setVisibility(View.VISIBLE);
                    btn_add.setVisibility(View.GONE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    btn_add.setVisibility(View.VISIBLE);
                }
            }
        });
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the ACTION_DOWN of Enter sends and is consumed; other keys and the key-up
                // event fall through to the default handling.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(ChatGroupRoomActivity.this, "功能正在开发中……");
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        // Toggles the function bar. After initRoom or an onGroupForbid broadcast disables btn_add
        // for a muted user, the bar cannot be opened.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_fun.getVisibility() == View.VISIBLE) {
                    layout_fun.setVisibility(View.GONE);
                } else {
                    layout_fun.setVisibility(View.VISIBLE);
                }
            }
        });

        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preselects the first gift so that pressing send right away has a selection, and
                // clears any selection left from an earlier choice.
                onGiftChoose(0);
                // The panel opened from the function bar targets uid, which initRoom sets to the
                // group owner's uid. Before the room info arrives, uid is still null. The panel
                // header is refilled here with the owner's info.
                receiveId = uid;
                if (groupChatEnter != null && groupChatEnter.getOwnerInfo() != null) {
                    GroupChatEnter.OwnerInfo ownerInfo = groupChatEnter.getOwnerInfo();
                    String avatar = ownerInfo.getAvatar();
                    if (FormatUtil.isNotEmpty(avatar)) {
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(ChatGroupRoomActivity.this, avatar, layout_gift_icon, true);
                        } else {
                            ImageUtil.showImg(ChatGroupRoomActivity.this, "https://cdn.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
                        }
                    } else if (ownerInfo.getGender() == 2) {
                        ImageUtil.showImg(ChatGroupRoomActivity.this, R.drawable.default_girl, layout_gift_icon, true);
                    } else {
                        ImageUtil.showImg(ChatGroupRoomActivity.this, R.drawable.default_boy, layout_gift_icon, true);
                    }
                    layout_gift_title.setText(ownerInfo.getNickName());
                    layout_gift_title_sub.setText(String.format("ID:%s", ownerInfo.getUid()));
                    if (ownerInfo.getGender() == 2) {
                        ImageUtil.showImg(ChatGroupRoomActivity.this, R.drawable.girl, layout_gift_icon_sub, false);
                    } else {
                        ImageUtil.showImg(ChatGroupRoomActivity.this, R.drawable.boy, layout_gift_icon_sub, false);
                    }
                }
                layout_gift.setVisibility(View.VISIBLE);
                layout_fun.setVisibility(View.GONE);
            }
        });


        // parseGift must run before the room is entered because it also starts enterRoom, and the
        // gift list it builds is needed to name gift rows in the history.
        parseGift();

        updateDiamond();
    }

    /**
     * Rejects empty text with a toast and sends anything else unchanged, whitespace included. The
     * input is cleared only after the server confirms the message.
     */
    private void sendMessage() {
        String content = input_message.getText().toString();
        if (content.length() == 0) {
            ToastUtil.show(this, "请输入要发送的消息");
            return;
        }

        // The keyboard is hidden before the request, so it closes even if sending fails.
        SoftInputManager.hideSoftInput(this, input_message);

        try {

            JSONObject params = new JSONObject();
            params.put("content", content);
            params.put("gid", gid);
            Log.d(TAG, "sendMessage: " + params.toString());
            XQApplication.getClient(this).request("hall.hallHandler.groupSend", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        // Clearing happens through the 16002 event, so a failed send keeps the
                        // typed text and shows the 15002 error toast instead.
                        EventBus.getDefault().post(new CustomEvent(16002, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }

    }

    /**
     * Receives Pomelo messages posted on EventBus and handles them on the main thread. Gift,
     * message and operate routes become chat rows, and onGroupForbid may mute the current user.
     * Other routes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        Log.d(TAG, "onBroadCast:groupChatRoom== " + message.getBodyJson() + " route==" + message.getRoute());
        switch (message.getRoute()) {
            case "onGroupGift":
            case "onGroupMessage":
            case "onGroupOperate":

                // All three routes carry the same Records shape, and addMessage chooses how to
                // show each one from its type field.
                GroupChatEnter.Records records = new Gson().fromJson(message.getBodyJson().toString(), GroupChatEnter.Records.class);

                if (FormatUtil.isNotEmpty(records.getType()) && records.getType().equals("kick")) {
                    // 如果是自己，则关闭本页面
                    if (records.getUid().equals(Preference.getString(this, "userId"))) {
                        ToastUtil.show(this, String.format("你被踢出群[%s]", groupChatEnter != null ? groupChatEnter.getName() : ""));
                        EventBus.getDefault().post(new CustomEvent(11010));
                        finish();
                    }
                }
                addMessage(records);

                // Every message on these routes stores the current device time under the group's
                // "_key_group_last_time" key, keyed by gid, whether or not it produced a row.
                Preference.saveLong(this, gid + "_key_group_last_time", System.currentTimeMillis());


                break;
            // Mutes this screen only when the forbidden uid is the current user. This disables the
            // input and the add button, hides the keyboard and shows a toast. Nothing here turns
            // them back on; only a later initRoom re-enables them.
            case "onGroupForbid":

                Log.d(TAG, "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                if (actionForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    input_message.setEnabled(false);
                    btn_add.setEnabled(false);
                    SoftInputManager.hideSoftInput(this, input_message);
                    ToastUtil.show(this, "您在当前房间被禁言");
                }
                break;
        }
    }

    /**
     * Adds one live record using the same rules as the history loop in initRoom. Status rows of
     * type "join" or "kick" get gravity 1002. Gift rows and untyped rows with a uid get 1003 for
     * the current user or 1001 for others, plus owner, admin and time flags. Typed rows of any
     * other type, and rows without a uid, are dropped. The adapter is refreshed even when nothing
     * was added.
     */
    private void addMessage(GroupChatEnter.Records records) {
        if (FormatUtil.isNotEmpty(records.getType())) {
            // 文字、图片不是此种类型，只是状态
            switch (records.getType()) {
                case "join":
                case "kick":
                    // Status rows skip the owner, admin and time flags, but they still become the
                    // last item, so the next message's time gap is measured from them.
                    records.setGravity(1002);
                    mList.add(records);
                    break;
                case "gift":

                    if (FormatUtil.isNotEmpty(records.getUid())) {
                        if (Preference.getString(this, "userId").equals(records.getUid())) {
                            // 1003 marks the current user's own rows and 1001 rows from anyone
                            // else.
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

                        // 判断是否显示时间
                        if (mList.size() == 0) {
                            records.setShowTime(true);
                        } else {
                            // The gap is in milliseconds against the last row in the list: 3 * 60
                            // * 1000 = 180000. A message at 1,200,000 after a row at 1,000,000 has
                            // a gap of 200,000 and shows its time; at 1,150,000 the gap is 150,000
                            // and it does not.
                            if ((records.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                                records.setShowTime(true);
                            } else {
                                records.setShowTime(false);
                            }
                        }

                        // The first gift with a matching id supplies the name and the image path.
                        // When no gift in giftList matches, the row is added without them.
                        for (Gift gift : giftList) {
                            if (gift.getId() == records.getGiftId()) {
                                records.setGiftName(gift.getName());
                                records.setGiftPath("https://cdn.example/pic/xqgift/" + gift.getImg());
                                break;
                            }
                        }
                        mList.add(records);
                    }
                    break;
            }
        } else if (FormatUtil.isNotEmpty(records.getUid())) {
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

            // 判断是否显示时间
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

        // The whole list is passed again, so the adapter always draws the current mList after each
        // live record.
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case 20051:
                // 直接初始化了房间信息和聊天记录
                groupChatEnter = new Gson().fromJson(event.getMessage().getBodyJson().toString(), GroupChatEnter.class);
                // initRoom depends on groupChatEnter having just been assigned from this message.
                initRoom();
                break;
            case 20052:
                ToastUtil.show(this, "房间初始化失败");
                finish();
                break;
            case 16002:
                input_message.setText("");
                break;
            case 16004:
                layout_gift.setVisibility(View.GONE);
                break;
            case 15002:
                ToastUtil.show(this, event.getContent());
                break;
            case 9997:
                // alertDialog is not declared in this class; 9997 shows it only when it is not
                // already showing, and 20000 dismisses it.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                // 20000 re-sends groupEnter, so a successful reply runs initRoom again and
                // rebuilds the list from the returned records.
                enterRoom();
                break;
            case 20014:
            case 20050:
                ToastUtil.show(this, "操作成功");
                // 20014 and 20050 both close the member dialog after a toast, leaving the list as
                // it is.
                customDialog.dismiss();
                break;
            case 20043:
                finish();
                break;
        }
    }


    /**
     * Fills the gift panel header from the recipient's main page and then opens the panel. Only
     * the first avatar entry is used; an empty avatar list leaves the previous image in place. The
     * name, ID and gender badge are always replaced.
     */
    private void parseGiftUserInfo(Object obj) {
        if (obj instanceof MainPageResponse) {
            MainPageResponse data = (MainPageResponse) obj;
            if (data.getAvatar() != null && data.getAvatar().size() > 0) {
                String url = data.getAvatar().get(0);
                if (url.startsWith("http")) {
                    ImageUtil.showImg(this, url, layout_gift_icon, true);
                } else {
                    ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + url, layout_gift_icon, true);
                }
            }
            layout_gift_title.setText(data.getNickName());
            layout_gift_title_sub.setText(String.format("ID:%s", data.getUid()));
            if (data.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
            } else {
                ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
            }
            // receiveId is overwritten with the uid from the reply, so the gift goes to the user
            // whose profile was actually loaded.
            receiveId = data.getUid();
            layout_gift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads a member's main page into customDialog and maps each dialog action type to a local
     * action. Types that are not listed are ignored.
     */
    private void parseDialogUserInfo(Object obj) {
        if (obj instanceof MainPageResponse) {
            final MainPageResponse data = (MainPageResponse) obj;
            // The current user's admin flag travels with the member data, so the dialog receives
            // the value initRoom last computed.
            data.setHasAdmin(hasAdmin);
            customDialog.setDataAndEvent(data, new CustomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) obj;
                        switch (customEvent.getType()) {
                            case 17000:
                                // Inserts "@name " and moves the cursor to the end, so the user
                                // can keep typing after the mention.
                                input_message.setText(String.format("@%s ", customEvent.getContent()));
                                input_message.setSelection(input_message.getText().toString().length());
                                break;
                            case 17001:
                                // Sets the gift target, resets the selection to the first gift and
                                // refreshes the balance, then requests the target's main page with
                                // code 10004. The panel opens only when that reply reaches
                                // parseGiftUserInfo.
                                receiveId = customEvent.getContent();
                                onGiftChoose(0);
                                updateDiamond();
                                userPresenter.getMainPage(receiveId, 10004);
                                break;
                            case 17002:
                                UserDetailPageActivity.startActivity(ChatGroupRoomActivity.this, customEvent.getContent());
                                break;
                            case 20053:
                                // The target must be stored before the admin sheet opens, because
                                // its buttons call groupAdmin, which reads receiveId.
                                receiveId = customEvent.getContent();
                                funDialog.show();
                                break;
                            case 17004:
                                UserFansActivity.startActivity(ChatGroupRoomActivity.this, customEvent.getContent());
                                break;
                        }

                    }
                }
            });
        }
    }


    /**
     * Applies the groupEnter reply. It sets the title, then, if owner info exists, applies the
     * mute state, role flags and gift panel header and requests the owner's main page. It then
     * rebuilds mList from the returned history. When owner info is missing, uid stays unset and
     * the mute state and role flags are not touched.
     */
    private void initRoom() {
        // 设置群组信息
        if (groupChatEnter != null) {
            // 房间信息

            if (FormatUtil.isNotEmpty(groupChatEnter.getName())) {
                header_title.setText(groupChatEnter.getName());
            }
            if (groupChatEnter.getOwnerInfo() != null) {

                // 房主信息

                if (System.currentTimeMillis() < groupChatEnter.getForbidTime()) {
                    // 此用户被禁言
                    Log.d(TAG, "initRoom: forbidTime=" + System.currentTimeMillis() + " " + groupChatEnter.getForbidTime());
                    // forbidTime is compared with the device clock in milliseconds. A forbidTime
                    // one minute after the current time mutes the input; a past or zero value
                    // takes the else branch and re-enables input and the add button.
                    input_message.setEnabled(false);
                    btn_add.setEnabled(false);
                    SoftInputManager.hideSoftInput(this, input_message);
                    ToastUtil.show(this, "你在当前房间被禁言");
                } else {
                    input_message.setEnabled(true);
                    btn_add.setEnabled(true);
                }


                GroupChatEnter.OwnerInfo ownerInfo = groupChatEnter.getOwnerInfo();
                // From here on, uid means the owner, and the function-bar gift button sends to
                // this uid.
                uid = ownerInfo.getUid();
                item_title_sub.setText(ownerInfo.getNickName());
                if (FormatUtil.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, 10002);
                }
                // The owner gets hasAdmin true and groupType 1. A user in the admin list gets
                // hasAdmin true and groupType 2, and anyone else hasAdmin false and groupType 2.
                // Both comparisons use the "userId" value from Preference.
                if (FormatUtil.isNotEmpty(uid) && uid.equals(Preference.getString(this, "userId"))) {
                    // 是群主
                    hasAdmin = true;
                    groupType = 1;
                } else {
                    if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(Preference.getString(this, "userId"))) {
                        // 是管理员
                        hasAdmin = true;
                        groupType = 2;
                    } else {
                        hasAdmin = false;
                        groupType = 2;
                    }
                }
                // Pre-fills the gift panel header with the owner. An empty avatar falls back to a
                // default image picked by gender, where gender 2 selects the girl image.
                String avatar = ownerInfo.getAvatar();
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(this, avatar, layout_gift_icon, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
                    }
                } else {
                    if (ownerInfo.getGender() == 2)
                        ImageUtil.showImg(this, R.drawable.default_girl, layout_gift_icon, true);
                    else
                        ImageUtil.showImg(this, R.drawable.default_boy, layout_gift_icon, true);
                }

                layout_gift_title.setText(ownerInfo.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", ownerInfo.getUid()));
                if (ownerInfo.getGender() == 2) {
                    ImageUtil.showImg(this, R.drawable.girl, layout_gift_icon_sub, false);
                } else {
                    ImageUtil.showImg(this, R.drawable.boy, layout_gift_icon_sub, false);
                }

            }

            // A null record list leaves the current rows in place. A non-null list, even an empty
            // one, replaces them.
            if (groupChatEnter.getRecords() != null) {
                ArrayList<GroupChatEnter.Records> records = groupChatEnter.getRecords();
                mList.clear();
                // 添加记录
                for (int i = 0; i < records.size(); i++) {
                    GroupChatEnter.Records record = records.get(i);
                    // These rules match addMessage. groupChatEnter needs no null check here
                    // because the whole method is guarded by one.
                    if (FormatUtil.isNotEmpty(record.getType())) {
                        // 文字、图片不是此种类型，只是状态
                        switch (record.getType()) {
                            case "join":
                            case "kick":
                                record.setGravity(1002);
                                mList.add(record);
                                break;
                            case "gift":

                                if (FormatUtil.isNotEmpty(record.getUid())) {
                                    if (Preference.getString(this, "userId").equals(record.getUid())) {
                                        record.setGravity(1003);
                                    } else {
                                        record.setGravity(1001);
                                    }

                                    if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(record.getUid())) {
                                        record.setOwner(true);
                                    } else {
                                        record.setOwner(false);
                                    }

                                    if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(record.getUid())) {
                                        record.setAdmin(true);
                                    } else {
                                        record.setAdmin(false);
                                    }

                                    // 判断是否显示时间，与已加入的最后一条比较
                                    if (mList.size() == 0) {
                                        record.setShowTime(true);
                                    } else {
                                        if ((record.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                                            record.setShowTime(true);
                                        } else {
                                            record.setShowTime(false);
                                        }
                                    }

                                    for (Gift gift : giftList) {
                                        if (gift.getId() == record.getGiftId()) {
                                            record.setGiftName(gift.getName());
                                            record.setGiftPath("https://cdn.example/pic/xqgift/" + gift.getImg());
                                            break;
                                        }
                                    }
                                    mList.add(record);
                                }
                                break;
                        }
                    } else if (FormatUtil.isNotEmpty(record.getUid())) {
                        if (Preference.getString(this, "userId").equals(record.getUid())) {
                            record.setGravity(1003);
                        } else {
                            record.setGravity(1001);
                        }

                        if (groupChatEnter.getOwnerInfo() != null && groupChatEnter.getOwnerInfo().getUid().equals(record.getUid())) {
                            record.setOwner(true);
                        } else {
                            record.setOwner(false);
                        }

                        if (groupChatEnter.getAdmin() != null && groupChatEnter.getAdmin().contains(record.getUid())) {
                            record.setAdmin(true);
                        } else {
                            record.setAdmin(false);
                        }

                        // 判断是否显示时间，与已加入的最后一条比较
                        if (mList.size() == 0) {
                            record.setShowTime(true);
                        } else {
                            if ((record.getTime() - mList.get(mList.size() - 1).getTime()) > 3 * 60 * 1000) {
                                record.setShowTime(true);
                            } else {
                                record.setShowTime(false);
                            }
                        }
                        mList.add(record);
                    }
                }
                // The full rebuilt history is pushed in one call and the list scrolls toward its
                // end.
                adapter.setData(mList);
                recyclerView.smoothScrollToPosition(mList.size());
            }
        }
    }


    @Override
    protected void onDestroy() {
        leaveRoom();
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        gName = getIntent().getStringExtra("gName");
        gAvatar = getIntent().getStringExtra("gAvatar");
    }

    /**
     * Requests the group's state for gid. The reply posts 20051 carrying the raw message or 20052
     * carrying the parsed error, and onEvent turns these into initRoom or a toast followed by
     * finish.
     */
    private void enterRoom() {
        try {

            JSONObject params = new JSONObject();
            params.put("gid", gid);
            XQApplication.getClient(this).request("hall.hallHandler.groupEnter", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: enterRoom " + message.getBodyJson());
                    GroupChatEnter data = new Gson().fromJson(message.getBodyJson().toString(), GroupChatEnter.class);
                    // Both conditions must hold: error 0 and code 200. Any other pair counts as a
                    // failure and closes the screen.
                    if (data.getError() == 0 && data.getCode() == 200) {
                        EventBus.getDefault().post(
                                new CustomEvent(20051, message)
                        );
                    } else {
                        EventBus.getDefault().post(
                                new CustomEvent(20052, ParseErrorUtil.parseError(data.getError()))
                        );
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "enterRoom: error");
        }

    }

    /**
     * Sends groupLeave with an empty parameter object and ignores the reply.
     */
    private void leaveRoom() {
        try {

            JSONObject params = new JSONObject();
            XQApplication.getClient(this).request("hall.hallHandler.groupLeave", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                }
            });

        } catch (Exception e) {
            Log.d(TAG, "enterRoom: error");
        }
    }


    /**
     * Builds the gift lists, attaches the gift adapter and then enters the room. When the
     * application-wide catalogue is null, gifts come from the raw "gift" JSON array; otherwise
     * they are copied from XQApplication.giftList. Any exception before the last line also skips
     * enterRoom.
     */
    private void parseGift() {
        try {
            if (XQApplication.giftList == null) {
                InputStream is = getResources().openRawResource(R.raw.gift);
                int length = is.available();
                byte buffer[] = new byte[length];
                is.read(buffer);
                String result = new String(buffer);

                JSONArray jsonArray = new JSONArray(result);

                Gson gson = new Gson();
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    allGiftList.add(gift);
                    // From the raw resource, a gift is selectable only when its id is not 100 and
                    // its show flag is 1.
                    if (gift.getId() != 100 && gift.getShow() == 1) {
                        giftList.add(gift);
                    }
                }
            } else {
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    allGiftList.add(gift);
                    // Gifts copied from the application list are filtered only by id 100; their
                    // show flag is not checked.
                    if (gift.getId() != 100) {
                        giftList.add(gift);
                    }
                }
            }
            // The list returned by DataUtil.parseGiftData replaces giftList, and that returned
            // list is the one the adapter, onGiftChoose, addMessage and sendGift all use.
            giftList = DataUtil.parseGiftData(this, giftList);
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
            // Entering here guarantees that giftList is built before any 20051 reply runs
            // initRoom's gift-name lookup.
            enterRoom();
        } catch (Exception e) {

        }
    }

    /**
     * Marks exactly the gift at position as selected and clears all others. With ten gifts,
     * position 3 selects the fourth; a position outside the list clears every selection, and an
     * empty list changes nothing.
     */
    private void onGiftChoose(int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Shows the stored diamond balance. Values above 10000 are shown in units of ten thousand,
     * rounded half-up to two decimals: 123456 becomes 12.3456, shown as "剩余:12.35万". Exactly 10000
     * or less is shown as a plain number, such as "剩余:10000".
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder builder = new StringBuilder();
        builder.append("剩余:");
        if (diamond > 10000) {
            builder.append(new BigDecimal((float) diamond / 10000).setScale(2, BigDecimal.ROUND_HALF_UP));
            builder.append("万");
        } else {
            builder.append(diamond);
        }

        layout_gift_diamond_left.setText(builder.toString());
    }

    /**
     * Sends the first selected gift and then stops; if nothing is selected, nothing is sent.
     */
    private void sendGift() {
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                break;
            }
        }
    }

    /**
     * Sends one unit of the gift to receiveId, paid in diamonds. On success it lowers the stored
     * balance and posts 16004, which hides the panel; on failure it posts 15002 for a toast.
     */
    private void sendGift(final Gift gift) {

        // The pre-check compares the stored balance with the full price, even when a discount is
        // active.
        if (Preference.getInt(this, "diamond") < gift.getDiamond()) {
            ToastUtil.show(this, "爱心不足");
            return;
        }

        try {

            JSONObject params = new JSONObject();
            params.put("type", "group");
            // receiveId is whichever target was set last, by the function-bar button, the 10004
            // reply or a dialog action.
            params.put("receiverId", receiveId);
            params.put("giftId", gift.getId());
            params.put("giftAmount", 1);
            params.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + params.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        // 更新用户的剩余钻石
                        for (Gift item : giftList) {
                            if (item.getId() == gift.getId()) {
                                int diamond = Preference.getInt(ChatGroupRoomActivity.this, "diamond");
                                if (FormatUtil.isNotEmpty(item.getDiscountEnd()) && FormatUtil.isNotEmpty(item.getDiscountStart())) {
                                    // The discount bounds are parsed as millisecond timestamps and
                                    // include both ends. With start 1000 and end 2000, a send at
                                    // 2000 pays the discount price and a send at 2001 pays the
                                    // full price.
                                    long dEnd = Long.parseLong(item.getDiscountEnd());
                                    long dStart = Long.parseLong(item.getDiscountStart());
                                    long current = System.currentTimeMillis();
                                    // 只有在折扣的时间内使用折扣价钱
                                    if (dStart <= current && current <= dEnd) {
                                        Preference.saveInt(ChatGroupRoomActivity.this, "diamond", diamond - item.getDiscountDiamond());
                                    } else {
                                        Preference.saveInt(ChatGroupRoomActivity.this, "diamond", diamond - item.getDiamond());
                                    }
                                } else {
                                    Preference.saveInt(ChatGroupRoomActivity.this, "diamond", diamond - item.getDiamond());
                                }
                                break;
                            }
                        }
                        // 16004 carries the reply time and the gift; this class's onEvent only
                        // hides the gift panel for it.
                        EventBus.getDefault().post(
                                new CustomEvent(16004, response.getTime(), gift)
                        );

                    } else {
                        EventBus.getDefault().post(
                                new CustomEvent(15002, ParseErrorUtil.parseError(response.getError()))
                        );
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }

    }


    private void changeSpeakerForbid() {
        try {

            JSONObject params = new JSONObject();
            params.put("forbidId", receiveId);
            params.put("gid", gid);
            params.put("time", 24);
            XQApplication.getClient(this).request("chat.chatHandler.groupForbid", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse data = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (data.getError() == 0) {
                        EventBus.getDefault().post(
                                new CustomEvent(20014)
                        );
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(data.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Sends an admin action of the given type on receiveId in this group. Error 0 posts 20050,
     * which shows a success toast and closes the member dialog; any other error posts 15002 with
     * the parsed message.
     */
    private void groupAdmin(int type) {
        try {

            JSONObject params = new JSONObject();
            params.put("gid", gid);
            params.put("operatedId", receiveId);
            params.put("type", type);
            XQApplication.getClient(this).request("hall.hallHandler.groupAdmin", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    GroupInfoResponse data = new Gson().fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);
                    Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                    // Only the error field decides success here; the code field of the reply is
                    // not checked.
                    if (data.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(20050, message));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(data.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

}
