/*
 * Runs a one-to-one chat screen with the partner whose id arrives in the intent. It loads stored
 * history from the local Message table and sends text, gifts and agent-charge requests over the
 * Pomelo client. Network callbacks never touch views; they post CustomEvent codes to EventBus, and
 * onEvent on the main thread persists new Message rows and refreshes the adapter. chargePos
 * records which row a dialog or request belongs to and must be set before the matching event
 * arrives. Room-card purchases go through UserPresenter order creation, then WeChat or Alipay
 * payment, then a paid-result check that sends an agree message.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.MessageInChatRoomAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateAliResponse;
import com.fenrora.hongniang.response.shortResponse.OrderCreateResponse;
import com.fenrora.hongniang.response.shortResponse.OrderPayedResponse;
import com.fenrora.hongniang.response.socketResponse.ActionUpdate;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.Message;
import com.fenrora.hongniang.response.socketResponse.Message_Table;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.PayResult;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CSDialog;
import com.fenrora.hongniang.widget.PickerDialog;
import com.fenrora.hongniang.widget.TypeCardSendDialog;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so that UserPresenter results come back through success(tag, data), keyed by
 * the request tag, and failures come back through failed(error).
 */
public class ChatRoomActivity extends BaseActivity implements UserView {

    private static final String TAG = "ChatRoomActivity";
    /**
     * Point-check dialog built once in initView from dialog_charge_point_check; dialogShow refills
     * it for the row at chargePos before each show.
     */
    private AlertDialog confirmDialog;

    /**
     * btn_add toggles layout_fun between shown and hidden and swaps its own icon to match the new
     * state.
     */
    private ImageView btn_add;
    private View layout_fun;

    /**
     * Created on the first room-card request and reused afterwards; each showCardSendDialog call
     * gives it fresh card data and a fresh callback.
     */
    private TypeCardSendDialog typeCardSendDialog;
    /**
     * Created the first time an onGoldLevelUp broadcast arrives with matchmaker "3", then reused.
     */
    private CSDialog mCSDialog;

    /**
     * Recipient captured when a room-card payment is confirmed in the send dialog.
     */
    private User receiveUser;

    /**
     * Always passes false to the base implementation, whatever value is requested.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Reads the extras written by the startActivity overloads. Gender defaults to 1 when absent,
     * and headType or vipType read back as null when a shorter overload was used.
     */
    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        headType = getIntent().getStringExtra("headType");
        vipType = getIntent().getStringExtra("vipType");
        gender = getIntent().getIntExtra("gender", 1);
    }

    /**
     * Wires every view, builds the dialogs and the gift and charge lists, then requests the
     * partner's main page with tag 10002. Stored history is loaded only when that request returns,
     * through getData in success or failed. EventBus registration is the last step, so non-sticky
     * events posted before it are not delivered here.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Puts the current avatar from preferences on every stored row of this account with
        // msgType 1002 that carries an other-nickname, across all conversations, so older own rows
        // show the latest avatar.
        List<Message> selfList = SQLite.select().from(Message.class).where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(this, "userId"))).queryList();
        for (Message message : selfList) {
            if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
                message.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                message.update();
            }
        }
        btn_add = findViewById(R.id.btn_add);
        layout_fun = findViewById(R.id.layout_fun);
        fun_gift = findViewById(R.id.fun_gift);
        fun_charge = findViewById(R.id.fun_charge);
        fun_dc = findViewById(R.id.fun_dc);
        tv_dc = findViewById(R.id.tv_dc);
        fun_shield = findViewById(R.id.fun_shield);
        fun_shield_image = findViewById(R.id.fun_shield_image);
        fun_shield_text = findViewById(R.id.fun_shield_text);
        // The charge and dc controls appear only when DataUtil.isHY returns true; otherwise all
        // three views are removed from layout.
        if (DataUtil.isHY(this)) {
            fun_charge.setVisibility(View.VISIBLE);
            fun_dc.setVisibility(View.VISIBLE);
            tv_dc.setVisibility(View.VISIBLE);
        } else {
            fun_charge.setVisibility(View.GONE);
            fun_dc.setVisibility(View.GONE);
            tv_dc.setVisibility(View.GONE);
        }
        // Type 2 with chargeId -1 sends no chargeId. Its success event, 22002, appends a row with
        // chargeType "1" to the list.
        fun_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                agentCharge(2, -1);
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout_fun.getVisibility() == View.VISIBLE) {
                    ImageUtil.showImg(ChatRoomActivity.this, R.drawable.ic_fun_open, btn_add, false);
                    layout_fun.setVisibility(View.GONE);
                } else {
                    ImageUtil.showImg(ChatRoomActivity.this, R.drawable.ic_fun_close, btn_add, false);
                    layout_fun.setVisibility(View.VISIBLE);
                }
            }
        });
        fun_shield.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeShieldStatus();
            }
        });
        // The shield flag is a preference keyed by "shield" plus the own user id plus the partner
        // uid. Any non-null value starts the screen in the blocked state, and onBroadCast drops
        // this partner's incoming messages.
        if (Preference.getString(this, "shield" + Preference.getString(this, "userId") + uid) != null) {
            shield = true;
            fun_shield_image.setImageResource(R.drawable.ic_pb_u);
            fun_shield_text.setText("已屏蔽");
        }

        // The dialog view is inflated with no parent and handed to the AlertDialog below. Its
        // child views are kept in fields so that dialogShow can fill them.
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_charge_point_check, null);
        dialog_id = dialog.findViewById(R.id.dialog_id);
        dialog_point = dialog.findViewById(R.id.dialog_point);
        dialog_point_total = dialog.findViewById(R.id.dialog_point_total);
        dialog_point_left = dialog.findViewById(R.id.dialog_point_left);
        dialog_point_charge = dialog.findViewById(R.id.dialog_point_charge);
        layout_point_left = dialog.findViewById(R.id.layout_point_left);
        layout_point_empty = dialog.findViewById(R.id.layout_point_empty);
        dialog_id.setText(uid);
        View dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
        View dialog_confirm = dialog.findViewById(R.id.dialog_confirm);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });
        confirmDialog = new AlertDialog.Builder(this).setView(dialog).create();
        // Constructed and then dismissed at once, so it exists hidden until the chargeType "2" row
        // handler fills it.
        pickerDialog = new PickerDialog(this);
        pickerDialog.dismiss();
        // chargeList must be ready before any row handler runs, because both the picker and the
        // indexOf lookup read it.
        parseCharge();
        View header_back = findViewById(R.id.header_back);
        header_title = findViewById(R.id.header_title);
        header_title_sub = findViewById(R.id.header_title_sub);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts with the intent nickname; the main-page response replaces it later.
        header_title.setText(nickName);
        header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(ChatRoomActivity.this, uid);
            }
        });
        fun_gift = findViewById(R.id.fun_gift);
        layout_gift = findViewById(R.id.layout_gift);
        // Setting any listener, even null, makes the panel clickable, so taps on its background
        // are consumed and do not reach the views beneath.
        layout_gift.setOnClickListener(null);
        View layout_gift_close = findViewById(R.id.layout_gift_close);
        layout_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // The gift grid shows four columns.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(manager);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGift();
            }
        });
        // parseGift needs layout_gift_recycler already bound. updateDiamond and initData then fill
        // the panel header from preferences and intent values.
        parseGift();
        updateDiamond();
        initData();
        layout_gift_icon_sub.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // mList is shared with the adapter and changed in place, so every change is followed by
        // adapter.setData. The five handlers passed below open a detail page, refuse a card, open
        // the card-send dialog, pick a charge, and confirm a charge amount, in that order.
        mList = new ArrayList<>();
        adapter = new MessageInChatRoomAdapter(this, mList, allGiftList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // A row that carries both an other-avatar and an other-nickname was written by
                // this device for the current user, so its avatar opens the user's own detail
                // page. Any other row opens the partner's page.
                if (FormatUtil.isNotEmpty(mList.get(position).getOtherAvatar()) && FormatUtil.isNotEmpty(mList.get(position).getOtherNickName())) {
                    UserDetailPageActivity.startActivity(ChatRoomActivity.this, Preference.getString(ChatRoomActivity.this, "userId"));
                } else {
                    UserDetailPageActivity.startActivity(ChatRoomActivity.this, uid);
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Records the row so that event 60009 from sendRefuseMessage marks this row as
                // askCardNormal with status "1".
                chargePos = position;
                sendRefuseMessage();
            }
        }, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {
                // Records the row so that the agree message sent after payment updates it.
                // roomCardId must hold a decimal integer for the parse to succeed.
                chargePos = position;
                Message message = mList.get(position);
                // A fresh User is built from intent fields. The dialog hands it back to onConfirm,
                // where it becomes receiveUser and supplies receiveId.
                User user = new User();
                user.setUid(uid);
                user.setNickName(nickName);
                user.setGender(gender);
                user.setAvatar(avatar);
                showCardSendDialog(Integer.parseInt(message.getRoomCardId()), user);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                Message message = mList.get(position);
                // Only rows with no lookerId react, which means charges not yet handled.
                // chargeType "2" opens the amount picker, "3" opens the point-check dialog, and
                // any other type does nothing.
                if (FormatUtil.isEmpty(message.getLookerId()) && FormatUtil.isNotEmpty(message.getChargeType())) {
                    switch (message.getChargeType()) {
                        case "2":
                            // The picked string, in the label format that parseCharge builds, is
                            // saved and persisted as the row's chargeAmount. The confirm handler
                            // later finds it again with indexOf.
                            pickerDialog.setDataAndEvent(2011, chargeList, new PickerDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(int type, String content) {
                                    Log.d(TAG, "onConfirm: ");
                                    message.setChargeAmount(content);
                                    message.update();
                                    mList.set(position, message);
                                    adapter.setData(mList);
                                }
                            });
                            break;
                        case "3":
                            chargePos = position;
                            dialogShow();
                            break;
                    }
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                Message message = mList.get(position);
                // Maps the stored amount label back to its chargeList position and sends it as a
                // 1-based chargeId. For example, the first label gives index 0 and chargeId 1. A
                // label that is not in the list gives -1, and nothing is sent.
                if (FormatUtil.isEmpty(message.getLookerId()) && FormatUtil.isNotEmpty(message.getChargeAmount())) {
                    chargePos = position;
                    int index = chargeList.indexOf(message.getChargeAmount());
                    if (index != -1) {
                        agentCharge(3, index + 1);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        input_message = findViewById(R.id.input_message);
        input_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sends only on the Enter key-down. Returning true consumes that event so no newline
        // reaches the box; the key-up returns false and passes through.
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        // Opening the panel always preselects the gift at position 0.
        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGiftChoose(0);
                layout_gift.setVisibility(View.VISIBLE);
            }
        });
        // Tag 10002 routes the reply to the main-page branch of success, which updates the header,
        // rewrites stored rows and loads history.
        userPresenter.getMainPage(uid,10002);
        EventBus.getDefault().register(this);
    }

    /**
     * Mirrors the shield preference for this conversation; initView and changeShieldStatus set it.
     */
    private boolean shield;

    /**
     * Toggles according to whether the shield key currently reads null. Blocking saves the text
     * "shield"; unblocking saves null. The icon and label are switched to match the new state.
     */
    private void changeShieldStatus() {
        if (Preference.getString(this, "shield" + Preference.getString(this, "userId") + uid) == null) {
            shield = true;
            Preference.saveString(this, "shield" + Preference.getString(this, "userId") + uid, "shield");
            fun_shield_image.setImageResource(R.drawable.ic_pb_u);
            fun_shield_text.setText("已屏蔽");
        } else {
            shield = false;
            Preference.saveString(this, "shield" + Preference.getString(this, "userId") + uid, null);
            fun_shield_image.setImageResource(R.drawable.ic_pb);
            fun_shield_text.setText("屏蔽");
        }
    }

    /**
     * An avatar value starting with "http" is loaded as given; any other value is treated as a
     * path and prefixed with the avatar base address. A null avatar leaves the icon unchanged.
     */
    private void initData() {
        if (avatar != null) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, layout_gift_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, layout_gift_icon, true);
            }
        }
        layout_gift_title.setText(nickName);
        layout_gift_title_sub.setText(String.format("ID:%s", uid));
    }

    /**
     * Created once by regToWx and reused for every WeChat payment request.
     */
    private IWXAPI api;

    /**
     * Creates and registers the WeChat API only on first use; pay calls this before every sendReq.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
        }
    }


    /**
     * Sends the input text as a private message; an empty box shows a toast and sends nothing.
     * Success arrives on the client callback and is relayed as event 16002 with the server time.
     * onEvent then builds the stored row from the input box text, so the box must still hold the
     * sent text when that event is handled.
     */
    private void sendMessage() {
        String content = input_message.getText().toString();
        if (content.length() == 0) {
            ToastUtil.show(this, "请输入要发送的消息");
            return;
        }
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("content", content);
            object.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    // Any code other than 200 becomes event 15002 carrying the parsed error text.
                    // That event hides the gift panel and shows a toast if the screen is visible.
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16002, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends a fixed refuse text tagged askCardRefuse. Success posts 60009, which rewrites the row
     * at chargePos, so chargePos must be set before this call.
     */
    private void sendRefuseMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡索要失败】");
            object.put("receiverId", uid);
            object.put("type", "askCardRefuse");
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(60009, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Sends the same request as the no-argument overload, but with the given text and success code
     * 16027. onEvent handles 16027 exactly like 16002, so the stored row takes its content from
     * the input box, not from this argument.
     */
    private void sendMessage(String content) {
        SoftInputManager.hideSoftInput(this, input_message);
        try {
            JSONObject object = new JSONObject();
            object.put("content", content);
            object.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendMessage " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16027, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Writes the current clock to the per-partner read-time key on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Preference.saveLong(this, "key_read_time_" + uid, System.currentTimeMillis());
    }

    /**
     * Partner uid "10000" writes a separate service read-time key instead of the per-partner key.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if ("10000".equals(uid)) {
            Preference.saveLong(this, "key_service_time_", System.currentTimeMillis());
        } else {
            Preference.saveLong(this, "key_read_time_" + uid, System.currentTimeMillis());
        }
    }

    /**
     * Detaches the presenter and unregisters from EventBus before the base teardown, so later
     * events are not delivered to this instance.
     */
    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_chat_room;
    }

    private MessageInChatRoomAdapter adapter;
    private RecyclerView recyclerView;
    private EditText input_message;
    private TextView header_title;
    private TextView header_title_sub;

    private TextView dialog_id;
    private TextView dialog_point;
    private TextView dialog_point_total;
    private TextView dialog_point_charge;
    private TextView dialog_point_left;


    /**
     * Rows shown for this conversation. They are loaded in ascending time order and later rows are
     * appended; chargePos and joinPos are indexes into this list.
     */
    private ArrayList<Message> mList;

    private View layout_gift;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    private View fun_gift;
    private View fun_dc;
    private View fun_charge;
    private View tv_dc;
    private View fun_shield;
    private ImageView fun_shield_image;
    private TextView fun_shield_text;
    private RecyclerView layout_gift_recycler;
    private View layout_point_left;
    private View layout_point_empty;

    /**
     * Partner's user id. It forms part of the shield and read-time keys and filters the Message
     * queries through otherId.
     */
    private String uid;
    private int gender;
    private String headType;
    private String vipType;
    private String nickName;
    private String avatar;
    /**
     * Id of the payment in progress. pay or aliPay set it, the paid-result queries run only while
     * it is non-empty, and the 10062 branch clears it.
     */
    private String orderId;
    /**
     * Index in mList of the row that the next 22003, 22004, 60009 or 60010 event updates. The row
     * handlers set it before sending their requests.
     */
    private int chargePos;
    private UserPresenter userPresenter;
    /**
     * Partner's main-page data. It stays null until tag 10002 succeeds, so rows created earlier
     * get no headType or vipType.
     */
    private MainPageResponse response;
    /**
     * giftList holds only the sendable gifts shown in the grid. allGiftList holds every parsed
     * gift and is passed to the message adapter.
     */
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;
    private GiftAdapter giftAdapter;
    /**
     * Labels built by parseCharge in the raw resource's order. A label's position plus one is the
     * chargeId sent to the server.
     */
    private ArrayList<String> chargeList;
    private PickerDialog pickerDialog;

    /**
     * Message.what value the Alipay worker thread uses to hand its result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Bound to the main looper, so the Alipay result posted from the worker thread is handled on
     * the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // A success status queries the paid result only while an order id is
                        // stored.
                        if (FormatUtil.isNotEmpty(orderId)){
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        // Any status other than the success code shows the cancel toast, not only
                        // an explicit cancel.
                        ToastUtil.show(ChatRoomActivity.this, "取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Dispatches presenter results by tag. Branches 10002, 10063, 10061 and 10062 check the data
     * type before casting; 20051, 20052 and 10030 do not read data.
     */
    @Override
    public void success(int tag, Object data) {
        switch (tag) {
            case 10002:
                if (data instanceof MainPageResponse) {
                    response = (MainPageResponse) data;
                    adapter.setUserInfo(response);
                    // Only the first avatar of the response is used; an empty or missing avatar
                    // list keeps the current value.
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                    }
                    nickName = response.getNickName();
                    header_title.setText(nickName);
                    // A positive offline value shows the grey recently-online label; zero or a
                    // negative value shows the green online label.
                    if (response.getOffline() > 0) {
                        header_title_sub.setTextColor(Color.parseColor("#999999"));
                        header_title_sub.setText("不久前在线");
                    } else {
                        header_title_sub.setTextColor(Color.parseColor("#00DD73"));
                        header_title_sub.setText("在线");
                    }
                    // Rewrites this conversation's stored rows with the newly fetched partner
                    // avatar, nickname and VIP fields before getData reloads them. The list
                    // therefore shows the current profile.
                    List<Message> selfList = SQLite.select().from(Message.class).where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(this, "userId"))).queryList();
                    for (Message message : selfList) {
                        message.setAvatar(avatar);
                        message.setNickName(nickName);
                        message.setVipType(response.getVipType());
                        message.setVipEndTime(response.getVipEndTime());
                        message.update();
                    }
                    getData();
                }
                break;
            case 10063:
                // An OrderCreateAliResponse starts Alipay through aliPay; an OrderCreateResponse
                // below starts WeChat payment through pay.
                if (data instanceof OrderCreateAliResponse){
                    OrderCreateAliResponse responseAli = (OrderCreateAliResponse) data;
                    aliPay(responseAli);
                }
                break;
            case 10061:
                if (data instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) data;
                    pay(response);
                }
                break;
            case 10062:
                // A paid result clears orderId, so a repeated 20004 event queries nothing. It then
                // tells the partner through sendCardAgreeMessage, whose success marks the row at
                // chargePos.
                if (data instanceof OrderPayedResponse) {
                    orderId = null;
                    ToastUtil.show(this, "赠送成功");
                    sendCardAgreeMessage();
                }
                break;
            case 20051:
                // A phone-bind success records a tracking event. The per-user bound flag is saved
                // only when a user id is stored.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", "1"));
                ToastUtil.show(ChatRoomActivity.this, "手机号码绑定成功");
                String userId = Preference.getString(ChatRoomActivity.this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(ChatRoomActivity.this, "key_phone_bind" + userId, true);
                }
                break;
            case 20052:
                ToastUtil.show(ChatRoomActivity.this, "微信认证成功");
                String userId2 = Preference.getString(ChatRoomActivity.this, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(ChatRoomActivity.this, "key_wx_bind" + userId2, true);
                }
                break;
            case 10030:
                // Marks the row at joinPos with lookerId "success", persists it and refreshes the
                // adapter.
                Message message = mList.get(joinPos);
                message.setLookerId("success");
                message.update();
                mList.set(joinPos, message);
                adapter.setData(mList);
                break;
        }
    }

    /**
     * Every failure, including a failed main-page request, still reloads history from the
     * database, so the list appears even when the profile fetch fails.
     */
    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
        getData();
    }

    /**
     * Each overload adds one more extra than the previous one. Omitted headType and vipType read
     * back as null in parseIntent.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("headType", headType);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType, String vipType) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("headType", headType);
        intent.putExtra("vipType", vipType);
        context.startActivity(intent);
    }

    /**
     * Builds both gift lists from XQApplication.giftList when it exists, otherwise from the raw
     * gift JSON resource. A gift enters the grid only if its id is not 100 and show equals 1. For
     * example, id 100 with show 1 goes into allGiftList but not giftList. Any exception stops the
     * method before the grid adapter is set.
     */
    private void parseGift() {
        //解析礼物
        try {
            if (XQApplication.giftList == null) {
                InputStream is = getResources().openRawResource(R.raw.gift);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String result = new String(buffer);
                JSONArray jsonArray = new JSONArray(result);
                Gson gson = new Gson();
                allGiftList = new ArrayList<>();
                giftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    allGiftList.add(gift);
                    if (gift.getId() != 100 && gift.getShow() == 1) {
                        giftList.add(gift);
                    }
                }
            } else {
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    allGiftList.add(gift);
                    if (gift.getId() != 100 && gift.getShow() == 1) {
                        giftList.add(gift);
                    }
                }
            }
            // The list returned by DataUtil.parseGiftData becomes giftList, and the grid adapter
            // and the selection logic both use it.
            giftList = DataUtil.parseGiftData(this, giftList);
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {

        }
    }

    /**
     * Keeps one gift selected: the one at position, with all others cleared. A position past the
     * end clears every gift, and sendGift then sends nothing.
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
     * Turns each Charge in the raw charge JSON into a label made of its price and its diamond
     * count with their unit words, in file order. An exception stops parsing and keeps the labels
     * added so far.
     */
    private void parseCharge() {
        //解析充值
        try {
            InputStream is = getResources().openRawResource(R.raw.charge);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Charge charge = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                chargeList.add(String.format("%s元%s玫瑰", charge.getPrice(), charge.getDiamond()));
            }
        } catch (Exception e) {

        }

    }

    /**
     * Fills the point-check dialog for the row at chargePos with the stored agent points, the
     * row's cost and amount, and the remainder. For example, 500 points and a cost of 120 show 380
     * left. A cost of 600 gives -100, so the empty layout shows instead, which chargeConfirm
     * treats as insufficient points.
     */
    private void dialogShow() {
        Message message = mList.get(chargePos);
        dialog_point.setText("");
        int total_point = Preference.getInt(this, "key_agent_point");
        dialog_point_total.setText(String.format("%s", total_point));
        dialog_point.setText(message.getChargePoint());
        dialog_point_charge.setText(message.getChargeAmount());
        // chargePoint must hold a decimal integer string for this subtraction.
        int left = total_point - Integer.parseInt(message.getChargePoint());
        if (left < 0) {
            layout_point_empty.setVisibility(View.VISIBLE);
            layout_point_left.setVisibility(View.GONE);
        } else {
            layout_point_left.setVisibility(View.VISIBLE);
            layout_point_empty.setVisibility(View.GONE);
            dialog_point_left.setText(String.format("%s", left));
        }
        confirmDialog.show();
    }

    /**
     * Reads the layout that dialogShow made visible instead of recomputing the points. With enough
     * points and a chargeId, it dismisses the dialog and sends type 4 with that id; the 22004
     * success event marks the row and deducts the points locally. A row without a chargeId leaves
     * the dialog open and does nothing.
     */
    private void chargeConfirm() {
        Message message = mList.get(chargePos);
        if (layout_point_empty.getVisibility() == View.VISIBLE) {
            ToastUtil.show(this, "点数不足");
            return;
        }
        if (FormatUtil.isNotEmpty(message.getChargeId())) {
            if (confirmDialog != null)
                confirmDialog.dismiss();
            agentCharge(4, Integer.parseInt(message.getChargeId()));
        }

    }

    /**
     * Handles CustomEvent
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Runs on the main thread whatever thread posted, so the Pomelo callbacks reach views only
        // through these codes. Codes with no case are ignored.
        switch (event.getType()) {
            case 9997:
                // Shows the shared alert dialog only if it is not already visible; code 20000
                // dismisses it.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 15002:
                // Any error hides the gift panel; the toast appears only while the screen is
                // visible.
                layout_gift.setVisibility(View.GONE);
                if (visiableToUser) {
                    ToastUtil.show(this, event.getContent());
                }
                break;
            case 16002:
            case 16027:
                // Builds the outgoing row. uid is the current user and otherId is the partner,
                // while the other-nickname and other-avatar fields carry the current user's own
                // profile. The avatar handler uses those fields to recognise own rows.
                Message message1 = new Message();
                message1.setUid(Preference.getString(this, "userId"));
                message1.setOtherId(uid);
                message1.setTime(event.getTime());
                message1.setNickName(nickName);
                message1.setAvatar(avatar);
                // Content comes from the input box, which is cleared only after the row is
                // inserted and shown.
                message1.setContent(input_message.getText().toString());
                message1.setOtherNickName(Preference.getString(this, "userName"));
                message1.setOtherAvatar(Preference.getString(this, "avatar"));
                message1.setGender(Preference.getInt(this, "userGender"));
                message1.setMsgType(1002);
                if (response != null) {
                    message1.setHeadType(response.getHeadType());
                    message1.setVipType(response.getVipType());
                }
                message1.insert();
                mList.add(message1);
                sortTimeAndNotify();
                input_message.setText("");
                break;
            case 22002:
                // Adds a charge row with chargeType "1" and no content. Event 22002 carries no
                // time, so the current clock replaces the event time set just after.
                Message message = new Message();
                message.setUid(Preference.getString(this, "userId"));
                message.setOtherId(uid);
                message.setChargeType("1");
                message.setTime(event.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setOtherNickName(Preference.getString(this, "userName"));
                message.setOtherAvatar(Preference.getString(this, "avatar"));
                message.setGender(Preference.getInt(this, "userGender"));
                message.setMsgType(1002);
                message.setTime(System.currentTimeMillis());
                if (response != null) {
                    message.setHeadType(response.getHeadType());
                    message.setVipType(response.getVipType());
                }
                message.insert();
                mList.add(message);
                sortTimeAndNotify();
                break;
            case 16004:
                // Adds a gift row with amount 1 and, as its cost, the gift's regular diamond
                // price.
                Gift gift = event.getGift();
                Message message2 = new Message();
                message2.setUid(Preference.getString(this, "userId"));
                message2.setOtherId(uid);
                message2.setTime(event.getTime());
                message2.setNickName(nickName);
                message2.setAvatar(avatar);
                message2.setGiftAmount("1");
                message2.setGiftId(gift.getId());
                message2.setCostAmount(gift.getDiamond() + "");
                message2.setOtherNickName(Preference.getString(this, "userName"));
                message2.setOtherAvatar(Preference.getString(this, "avatar"));
                message2.setGender(Preference.getInt(this, "userGender"));
                message2.setMsgType(1002);
                if (response != null) {
                    message2.setHeadType(response.getHeadType());
                    message2.setVipType(response.getVipType());
                }
                message2.insert();
                mList.add(message2);
                sortTimeAndNotify();
                // Reads the balance that sendGift reduced before it posted this event.
                updateDiamond();
                layout_gift.setVisibility(View.GONE);
                break;
            case 20004:
                // Payment-result event; the server is queried only while an order id is pending.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case 20040:
                ToastUtil.show(this, event.getContent());
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case 22003:
                // 22003 and 22004 mark the row at chargePos as handled by setting lookerId. Both
                // charge handlers then ignore the row.
                Message message4 = mList.get(chargePos);
                message4.setLookerId("true");
                message4.update();
                mList.set(chargePos, message4);
                adapter.setData(mList);
                break;
            case 22004:
                Message message5 = mList.get(chargePos);
                message5.setLookerId("true");
                message5.update();
                mList.set(chargePos, message5);
                adapter.setData(mList);
                if (FormatUtil.isNotEmpty(message5.getChargePoint())) {
                    // Also deducts the row's chargePoint from the stored agent points; for
                    // example, 500 and 120 leave 380.
                    Preference.saveInt(this, "key_agent_point", Preference.getInt(this, "key_agent_point") - Integer.parseInt(message5.getChargePoint()));
                }
                break;
            case 60009:
                // 60009 (refuse sent) sets typeStatus "1" and 60010 (agree sent) sets "0"; both
                // switch the row type to askCardNormal.
                Message message8 = mList.get(chargePos);
                message8.setType("askCardNormal");
                message8.setTypeStatus("1");
                message8.update();
                mList.set(chargePos, message8);
                adapter.setData(mList);
                break;
            case 60010:
                Message message9 = mList.get(chargePos);
                message9.setType("askCardNormal");
                message9.setTypeStatus("0");
                message9.update();
                mList.set(chargePos, message9);
                adapter.setData(mList);
                break;
        }
    }

    /**
     * Sorts nothing; it flags a row to show its time when the row is more than 180000 ms (three
     * minutes) after the last flagged row, starting from 0. For example, rows at T, T+100s, T+200s
     * and T+400s flag T, skip T+100s, and flag T+200s and T+400s. Flags are only ever set, never
     * cleared.
     */
    private void sortTimeAndNotify() {
        long lastTime = 0;
        for (int i = 0; i < mList.size(); i++) {
            long currentTime = mList.get(i).getTime();
            if (currentTime - lastTime > 1000 * 60 * 3) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }
        adapter.setData(mList);
        // Scrolls to mList.size(), one past the last index, so the view reaches the bottom.
        recyclerView.smoothScrollToPosition(mList.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        Log.d(TAG, "onBroadCast: " + message.getBodyJson());
        switch (message.getRoute()) {
            case "onPrivate":
                Message message1 = new Gson().fromJson(message.getBodyJson().toString(), Message.class);
                // Private messages from any other sender are ignored on this screen.
                if (message1.getSendId().equals(uid)) {
                    message1.setUid(Preference.getString(this, "userId"));
                    message1.setOtherId(message1.getSendId());
                    message1.setMsgType(1002);
                    // Messages from a shielded partner are dropped: they are neither stored nor
                    // shown.
                    if (FormatUtil.isEmpty(Preference.getString(this, "shield" + Preference.getString(this, "userId") + message1.getSendId()))) {
                        // A row already stored for the same partner, type, account and timestamp
                        // counts as a duplicate. The stored copy is saved again and shown instead
                        // of inserting a second row.
                        List<Message> list = SQLite.select().from(Message.class).where(Message_Table.otherId.eq(message1.getOtherId()), Message_Table.msgType.eq(message1.getMsgType()), Message_Table.uid.eq(Preference.getString(this, "userId")), Message_Table.time.eq(message1.getTime())).queryList();
                        if (list.size() == 0) {
                            message1.insert();
                            mList.add(message1);
                        } else {
                            message1 = list.get(0);
                            message1.update();
                            mList.add(message1);
                        }
                        sortTimeAndNotify();
                    }
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate update = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker "3" reacts: it posts 20023 and gives the CS dialog a confirm
                // callback that does nothing.
                if (FormatUtil.isNotEmpty(update.getMatchmaker()) && "3".equals(update.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(20023));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int type) {

                        }
                    });
                }
                break;
        }
    }

    /**
     * Reloads the list from the database for this partner and the current account only, in
     * ascending time order, and then recomputes the time labels.
     */
    private void getData() {
        mList.clear();
        List<Message> list = SQLite.select().from(Message.class).where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(this, "userId"))).orderBy(NameAlias.of("time"), true).queryList();
        mList.addAll(list);
        Log.d(TAG, "getData: mlist==" + mList.size());
        sortTimeAndNotify();
    }

    /**
     * A balance above 10000 is shown in units of ten thousand, rounded half-up to two decimals and
     * followed by the unit word. For example, 123456 shows 12.35, while exactly 10000 shows 10000
     * in full.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder sb = new StringBuilder();
        sb.append("剩余:");
        if (diamond > 10000) {
            sb.append(new BigDecimal(diamond / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP));
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }

    /**
     * Sends only the first selected gift; with no gift selected nothing is sent.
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
     * Sends one unit of the gift, paid in diamonds. On success the local balance is reduced before
     * 16004 is posted. The discount price applies when the current time lies between discountStart
     * and discountEnd, inclusive; otherwise the regular price applies. For example, a balance of
     * 1000 with a discount price of 80 inside the window leaves 920.
     */
    private void sendGift(final Gift gift) {
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("giftId", gift.getId());
            object.put("giftAmount", 1);
            object.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        for (Gift gift1 : giftList) {
                            if (gift1.getId() == gift.getId()) {
                                int total = Preference.getInt(ChatRoomActivity.this, "diamond");
                                if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                    // Both bounds are epoch-millisecond strings compared with the
                                    // current clock; the discount is considered only when both are
                                    // non-empty.
                                    long endTime = Long.parseLong(gift1.getDiscountEnd());
                                    long startTime = Long.parseLong(gift1.getDiscountStart());
                                    if (startTime <= System.currentTimeMillis() && System.currentTimeMillis() <= endTime) {
                                        Preference.saveInt(ChatRoomActivity.this, "diamond", total - gift1.getDiscountDiamond());
                                    } else {
                                        Preference.saveInt(ChatRoomActivity.this, "diamond", total - gift1.getDiamond());
                                    }
                                } else {
                                    Preference.saveInt(ChatRoomActivity.this, "diamond", total - gift1.getDiamond());
                                }
                                break;
                            }
                        }
                        EventBus.getDefault().post(new CustomEvent(16004, baseResponse.getTime(), gift));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Row index read by the 10030 branch of success.
     */
    private int joinPos;

    /**
     * Sends an agent-charge request of the given type; a chargeId of -1 means no chargeId is sent.
     * Success needs both error 0 and code 200, and maps types 1 to 4 to events 22001 to 22004; any
     * other type posts nothing. Type 2 comes from the charge button, type 3 from a 1-based
     * chargeList position, and type 4 from the row's chargeId.
     */
    private void agentCharge(final int type, int chargeId) {
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", type);
            if (chargeId != -1) {
                object.put("chargeId", chargeId);
            }
            XQApplication.getClient(this).request("hall.hallHandler.agentCharge", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        switch (type) {
                            case 1:
                                EventBus.getDefault().post(new CustomEvent(22001));
                                break;
                            case 2:
                                EventBus.getDefault().post(new CustomEvent(22002));
                                break;
                            case 3:
                                EventBus.getDefault().post(new CustomEvent(22003));
                                break;
                            case 4:
                                EventBus.getDefault().post(new CustomEvent(22004));
                                break;
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: " + e.getMessage());
        }
    }

    /**
     * In the dialog callback, payType 1 calls createOrder and 2 calls createAliOrder. Both send
     * the chosen goodsId as a roomCard for the user's uid; other types do nothing. The order reply
     * then returns through success.
     */
    private void showCardSendDialog(int cardType, User user) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(cardType, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int goodsId, User user) {
                switch (payType) {
                    case 1:
                    case 2:
                        receiveUser = user;
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", goodsId);
                        map.put("goodsType", "roomCard");
                        map.put("receiveId", user.getUid());
                        if (payType == 1){
                            userPresenter.createOrder(map);
                        }else {
                            userPresenter.createAliOrder(map);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Copies the server-signed fields unchanged into a WeChat PayReq. orderId is stored first so
     * that the later 20004 result event can query it.
     */
    private void pay(OrderCreateResponse response) {
        regToWx();
        orderId = response.getOrderId();
        PayReq req = new PayReq();
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = response.getPackagevalue();
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getPaySign();
        api.sendReq(req);
    }

    /**
     * PayTask.payV2 blocks until the user finishes. It therefore runs on a new thread and posts
     * its result map to mHandler under SDK_PAY_FLAG, after orderId is stored for the result query.
     */
    private void aliPay(OrderCreateAliResponse response) {
        orderId = response.getOrderId();
        final String orderInfo = response.getOrderInfo();   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ChatRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                android.os.Message msg = new android.os.Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null){
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends a fixed agree text tagged askCardAgree. Success posts 60010, which marks the row at
     * chargePos, so chargePos must still point at the card row chosen before payment.
     */
    private void sendCardAgreeMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡索要成功】");
            object.put("receiverId", uid);
            object.put("type", "askCardAgree");
            Log.d(TAG, "sendMessage: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(60010, baseResponse.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }
}
