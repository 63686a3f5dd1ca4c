/*
 * Runs a one-to-one private chat with one peer (uid) inside a room screen. The stored history for
 * that peer is loaded from the DBFlow Message table into mList, and live "onPrivate" socket pushes
 * and EventBus CustomEvents are merged into it; sortTimeAndNotify then pushes the list to
 * MessageInChatRoomAdapter. Outgoing text, voice and card replies are sent on the Pomelo
 * "hall.hallHandler.sendPrivate" route. The ack is re-posted as a CustomEvent that this fragment's
 * own onEvent turns into a stored row, and UserPresenter results (main page, shield, orders,
 * uploads) arrive in success. uid must be set, from arguments or EVENT_ROOM_CHAT_TAB1, before init
 * runs, and chargePos and joinPos remember list indices between a tap and its asynchronous result.
 */
package com.fenrora.quqianshou.module.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.MessageInChatRoomAdapter;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.LoverRecordNewActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.User;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.FragmentDialog;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper;
import com.fenrora.quqianshou.util.life.CheckChatVisibleUtil;
import com.fenrora.quqianshou.util.popup.MoreBottomPopupView;
import com.fenrora.quqianshou.widget.CSDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.PickerDialog;
import com.fenrora.quqianshou.widget.TypeCardSendDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the close and more buttons, and as the UserView whose success and
 * failed methods receive every UserPresenter result started here.
 */
public class RoomChatTab5Fragment extends Fragment implements View.OnClickListener, UserView {
    private static final String TAG = "RoomChatTab5Fragment";
    /**
     * Value of Message.what that the Alipay worker thread in aliPay sends to mHandler, and that
     * mHandler matches to read the payment result.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The peer's main-page data, set by the GET_MAIN_PAGE branch of success. It stays null until
     * then, so the gift button, the head and VIP fields on new rows, the auction block rules and
     * the lover check in blockData all test it first.
     */
    private MainPageResponse response;
    private MediaPlayer mediaPlayer;
    private MessageInChatRoomAdapter adapter;
    /**
     * The rows on screen, in display order. The same list is handed to the adapter and re-sent
     * with setData after each change, and click positions, chargePos and joinPos are indices into
     * it.
     */
    private ArrayList<com.fenrora.quqianshou.response.socketResponse.Message> mList;
    private UserPresenter userPresenter;
    private Context activity;
    private EditText input_message;
    private ImageView iv_speak;
    private ImageView btn_voice;
    private TextView tv_speak1, tv_speak2;
    private View layout_speak;
    private RecyclerView recyclerView;
    private View fun_gift;
    private View btn_send;
    private ArrayList<Gift> allGiftList;
    /**
     * The peer's user id. It comes from the "uid" argument in single mode or from
     * EVENT_ROOM_CHAT_TAB1 in room mode, is cleared to null when the fragment is hidden, and keys
     * every query, request and read-time preference.
     */
    private String uid;
    private String nickName;
    private String avatar;
    private int gender;
    private long speakTime;
    /**
     * Local copy of the shield state: it is set from QUERY_IS_SHIELD, flipped by
     * changeShieldStatus, and passed to the more-menu popup so that popup can present the current
     * state.
     */
    private boolean shield;
    private ArrayList<Gift> giftList;
    private IWXAPI api;
    private GiftBoxLayout mGiftBoxContainer;
    /**
     * Order id of the card purchase in progress. It is set when a WeChat or Alipay order is
     * created, used to ask the server for the paid result, and cleared once an OrderPayedResponse
     * arrives.
     */
    private String orderId;
    private User receiveUser;
    private TypeCardSendDialog typeCardSendDialog;
    private UserProfileDialogHelper userProfileHelper;
    private TextView dialog_point;
    private TextView dialog_point_total;
    private TextView dialog_point_left;
    private TextView dialog_point_charge;
    private TextView dialog_id;
    private View layout_point_empty;
    private View layout_point_left;
    private AlertDialog confirmDialog;
    private PickerDialog pickerDialog;
    private TextView header_title;
    private TextView header_title_sub;
    private String mRid;
    private String mAuctionSpeakerId;
    /**
     * True while the hold-to-speak panel (layout_speak) is shown; the voice button toggles both
     * together.
     */
    boolean voiceShow;
    private ArrayList<String> chargeList;
    private boolean isSingle;
    /**
     * Index in mList of the group-invite row the user accepted. The JOIN_TEAM result and
     * EVENT_GROUP_JOIN_IN_CHAT read it later to mark that row, so they assume the list has not
     * been reordered in between.
     */
    private int joinPos;
    /**
     * Index in mList of the charge or card row last acted on. Later events (charge 3/4, card
     * refuse/agree) and dialogShow use it to update or read that same row.
     */
    private int chargePos;
    boolean isRecording;
    boolean isCancel;
    boolean isOutTime;
    boolean autoSend;
    private MoreBottomPopupView mMoreBottomPopupView;
    private BasePopupView mBasePopupView;
    private ImageView mIvMore;
    private CSDialog mCSDialog;
    /**
     * Single thread, so DB inserts, updates and queries submitted here run one at a time in
     * submission order, and a duplicate query sees rows inserted before it. getData and
     * onBroadCast block on the returned Future.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Main-looper handler that treats any message it receives as the voice-recording time limit
     * being hit. It shows the 60-second toast, sets autoSend, clears isRecording and resets the
     * speak button text and image; onDestroyView clears and nulls it.
     */
    private Handler voiceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtil.show("语音消息最长为60秒");
            autoSend = true;
            isRecording = false;
            tv_speak2.setText("按住说话");
            iv_speak.setBackgroundResource(R.drawable.bg_speaker_1);
            ImageUtil.showImg(activity, R.mipmap.ic_speaker1, iv_speak, false);
        }
    };

    /**
     * Brings the Alipay result from the background pay thread onto the main thread, so the toast
     * and the presenter call run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // The server is asked for the paid result only if an order id was stored
                        // when the Alipay order was created; otherwise a successful status does
                        // nothing here.
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Room-mode factory. It passes the room id and the auction speaker id but no uid and no
     * isSingle flag, so onViewCreated skips init and the peer is set later by
     * EVENT_ROOM_CHAT_TAB1.
     */
    public static RoomChatTab5Fragment NewInstance(String roomId, String auctionSpeakerId) {
        Bundle args = new Bundle();
        RoomChatTab5Fragment fragment = new RoomChatTab5Fragment();
        args.putString("curRid", roomId);                       // 房间号
        args.putString("auctionSpeakerId", auctionSpeakerId);   // 如果是拍卖的话 对应的uid
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Single-mode factory. With both uid and isSingle set, onViewCreated loads history and the
     * main page at once and hides the close button.
     */
    public static RoomChatTab5Fragment newInstance(String roomId, String uid) {
        Bundle args = new Bundle();
        RoomChatTab5Fragment fragment = new RoomChatTab5Fragment();
        args.putString("curRid", roomId);
        args.putString("uid", uid);
        args.putBoolean("isSingle", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The attached Context is kept as "activity". Preferences and dialogs use it, and
        // sendVoiceMessage checks it against the room activity classes to get a UI thread.
        this.activity = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_room_chat_tab5, container, false);

        // 获取传值
        if (getArguments() != null) {
            mRid = getArguments().getString("curRid");
            mAuctionSpeakerId = getArguments().getString("auctionSpeakerId");
            uid = getArguments().getString("uid");
            isSingle = getArguments().getBoolean("isSingle", false);
        }

        View close = root.findViewById(R.id.iv_close);
        close.setOnClickListener(this);

        View layoutTitle = root.findViewById(R.id.title_cl);

        // In single mode there is no close button, and the title bar uses a background with
        // rounded top corners.
        if (isSingle) {
            close.setVisibility(View.GONE);
            layoutTitle.setBackgroundResource(R.drawable.bg_white_c16_top);
        }

        mIvMore = root.findViewById(R.id.iv_roomChat_more);
        mIvMore.setOnClickListener(this);

        // 更新用户数据
        userPresenter = new UserPresenter();
        // Attaching the view routes presenter results to success and failed; onDestroyView
        // detaches it.
        userPresenter.attachView(this);


        // EventBus throws if the same subscriber registers twice, and onCreateView can run again
        // for the same instance after onDestroyView, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Background pass over every 1002-type row of the current user. Outgoing rows store the
        // user's own name in otherNickName, so each row with a non-empty otherNickName gets its
        // otherAvatar replaced with the user's current avatar and is saved. This runs on
        // ZYThreadPools, not mExecutor, so it is not ordered with the reads in getData.
        ZYThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<com.fenrora.quqianshou.response.socketResponse.Message> list = SQLite.select().from(com.fenrora.quqianshou.response.socketResponse.Message.class).where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(activity, "userId"))).queryList();

                LogUtils.log(TAG, "房间私聊消息数 ->" + list.size());

                String myAvatar = Preference.getString(activity, "avatar");

                for (int i = 0; i < list.size(); i++) {
                    com.fenrora.quqianshou.response.socketResponse.Message message = list.get(i);
                    if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
                        message.setOtherAvatar(myAvatar);
                        message.update();
                    }
                }

                LogUtils.log(TAG, "房间私聊消息头像更新完毕");
            }
        });

        // 礼物框
        mGiftBoxContainer = root.findViewById(R.id.gbl_roomChat_container);
        mGiftBoxContainer.setLifecycleObserver(this);
        fun_gift = root.findViewById(R.id.fun_gift);

        // Tapping recharge inside the gift box runs the interface default first and then opens the
        // recharge flow through userProfileHelper.
        mGiftBoxContainer.setActionListener(new GiftBoxActionListener() {
            @Override
            public void goRecharge() {
                GiftBoxActionListener.super.goRecharge();
                goToChargeAction();
            }
        });

        userProfileHelper = new UserProfileDialogHelper(getContext(), mRid, null, null);

        // The charge-point confirm dialog is inflated once, and its text views are kept in fields
        // so dialogShow can refill them for each charge row. dialog_id gets uid as it is now, and
        // later peer changes do not update it.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_charge_point_check, null);
        dialog_id = view.findViewById(R.id.dialog_id);
        dialog_point = view.findViewById(R.id.dialog_point);
        dialog_point_total = view.findViewById(R.id.dialog_point_total);
        dialog_point_left = view.findViewById(R.id.dialog_point_left);
        dialog_point_charge = view.findViewById(R.id.dialog_point_charge);
        layout_point_left = view.findViewById(R.id.layout_point_left);
        layout_point_empty = view.findViewById(R.id.layout_point_empty);
        dialog_id.setText(uid);

        View cancelBtn = view.findViewById(R.id.dialog_cancel);
        View confirmBtn = view.findViewById(R.id.dialog_confirm);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        confirmDialog = new AlertDialog.Builder(activity).setView(view).create();

        pickerDialog = new PickerDialog(activity);
        pickerDialog.dismiss();

        // chargeList must be filled before a charge-type-2 row is tapped, because the picker is
        // given this list.
        parseCharge();

        header_title = root.findViewById(com.push.R.id.header_title);
        header_title_sub = root.findViewById(R.id.header_title_sub);
        // nickName is still null at this point; the GET_MAIN_PAGE result sets the real title.
        header_title.setText(nickName);
        header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(activity, uid, mRid, mAuctionSpeakerId);
            }
        });

        fun_gift = root.findViewById(R.id.fun_gift);
        // Must run before the adapter is built, because allGiftList is passed to the adapter
        // constructor just below.
        parseGift();

        // 列表
        recyclerView = (RecyclerView) root.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // The adapter gets the list, the gift list and nine click handlers. By what each does,
        // they are: open a profile, refuse a card request, send a card, handle a charge row, a
        // no-op, join a group, play a voice, agree to a lover bind, and refuse a lover bind.
        adapter = new MessageInChatRoomAdapter(activity, mList, allGiftList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                if (CommonHelper.isEmpty(mList)) {
                    return;
                }
                // Ignores stale positions, for example a click on a row removed by the
                // GET_MAIN_PAGE cleanup before the adapter refreshed.
                if (mList.size() <= position) {
                    return;
                }
                com.fenrora.quqianshou.response.socketResponse.Message message = mList.get(position);

                // Outgoing rows carry the user's own avatar and name in the other* fields. If both
                // are set, the tap opens the user's own detail page; otherwise it opens the
                // peer's.
                if (FormatUtil.isNotEmpty(message.getOtherAvatar()) && FormatUtil.isNotEmpty(message.getOtherNickName())) {
                    String myUid = Preference.getString(activity, "userId");
                    UserDetailPageActivity.startActivity(activity, myUid, mRid, mAuctionSpeakerId);
                } else {
                    UserDetailPageActivity.startActivity(activity, uid, mRid, mAuctionSpeakerId);
                }
            }
        }, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {
                // The refused row is remembered so that EVENT_CARD_SEND_SY_REFUSE, posted after
                // the server acks, can mark this row.
                chargePos = position;
                sendRefuseMessage();
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                chargePos = position;
                com.fenrora.quqianshou.response.socketResponse.Message message = mList.get(position);

                // The receiving User is built from the peer fields cached by GET_MAIN_PAGE. The
                // row's roomCardId string must parse as an int, or Integer.parseInt throws here.
                User user = new User();
                user.setUid(uid);
                user.setNickName(nickName);
                user.setGender(gender);
                user.setAvatar(avatar);
                showCardSendDialog(Integer.parseInt(message.getRoomCardId()), user);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(final int position) {

                final com.fenrora.quqianshou.response.socketResponse.Message bean = mList.get(position);
                // Charge rows get a lookerId ("true") once handled, so a non-empty lookerId makes
                // repeat taps do nothing.
                if (!FormatUtil.isEmpty(bean.getLookerId())) {
                    return;
                }

                if (!FormatUtil.isNotEmpty(bean.getChargeType())) {
                    return;
                }

                // Charge type "2" opens the amount picker and saves the chosen text into the row,
                // both in the DB and in the list. Type "3" opens the point-deduction confirm
                // dialog for this row. Type "1" and any other value do nothing.
                switch (bean.getChargeType()) {
                    case "2":
                        pickerDialog.setDataAndEvent(2011, chargeList, new PickerDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int pos, String content) {
                                Log.d(TAG, "onConfirm: ");
                                bean.setChargeAmount(content);
                                bean.update();
                                mList.set(position, bean);
                                adapter.setData(mList);
                            }
                        });
                        break;
                    case "3":
                        chargePos = position;
                        dialogShow();
                        break;
                    case "1":
                        break;
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.quqianshou.response.socketResponse.Message bean = mList.get(position);
                if (!FormatUtil.isEmpty(bean.getLookerId())) {
                    return;
                }

                // A group invite's gid can be the composite "gid____name____avatar" built in
                // onBroadCast. For example, "88____Fans____a.png" splits into three parts and
                // joins group "88"; a plain gid is used as is. Rows without a gid but with a
                // sendId go to agreeJoin instead, and that result also marks joinPos.
                if (FormatUtil.isNotEmpty(bean.getGid())) {
                    joinPos = position;
                    String[] ds = bean.getGid().split("____");
                    if (ds.length == 3) {
                        groupJoin(ds[0]);
                    } else {
                        groupJoin(bean.getGid());
                    }
                } else if (FormatUtil.isNotEmpty(bean.getSendId())) {
                    joinPos = position;
                    userPresenter.agreeJoin(bean.getSendId());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.quqianshou.response.socketResponse.Message bean = mList.get(position);
                // Playing a row stops any other voice first (see playSound), then the adapter
                // shows this row as playing.
                playSound(bean.getContent());
                adapter.showVoice(position);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.quqianshou.response.socketResponse.Message loverMessage = mList.get(position);
                LiveHelper.agreeLoverBind(getContext(), loverMessage);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                com.fenrora.quqianshou.response.socketResponse.Message loverMessage = mList.get(position);
                LiveHelper.refuseLoverBind(getContext(), loverMessage);
            }
        });
        recyclerView.setAdapter(adapter);

        btn_voice = root.findViewById(R.id.btn_voice);

        // The voice-input button is shown only when the key_voice_open preference is true.
        if (Preference.getBoolean(activity, "key_voice_open")) {
            btn_voice.setVisibility(View.VISIBLE);
        } else {
            btn_voice.setVisibility(View.GONE);
        }

        layout_speak = root.findViewById(R.id.layout_speak);
        tv_speak1 = root.findViewById(R.id.tv_speak1);
        tv_speak2 = root.findViewById(R.id.tv_speak2);
        iv_speak = root.findViewById(R.id.iv_speak);

        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceShow) {
                    voiceShow = false;
                    layout_speak.setVisibility(View.GONE);
                } else {
                    voiceShow = true;
                    layout_speak.setVisibility(View.VISIBLE);
                }
            }
        });

        // 输入框
        input_message = root.findViewById(R.id.input_message);
        btn_send = root.findViewById(R.id.btn_send);
        input_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = input_message.getText().toString();
                if (str.length() > 0) {
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter sends on ACTION_DOWN and consumes the event, so no newline is typed; other
                // keys and the key-up event pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    sendMessage();
                    return true;
                } else {
                    return false;
                }
            }
        });

        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gift box opens only after the peer's main page has loaded. It uses the first
                // avatar, or "" if there is none, together with the peer's name and gender.
                if (response != null) {
                    mGiftBoxContainer.showGiftBoxSingleMode(uid,
                            CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(),
                            response.getGender(),
                            2);
                }
            }
        });

        return root;
    }

    /**
     * Does nothing if the profile helper was never built; otherwise it passes the request code 101
     * as is.
     */
    private void goToChargeAction() {
        if (userProfileHelper == null) return;
        userProfileHelper.reChargeAction(101);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only in single mode with a known uid. uid must be numeric, since Integer.parseInt
        // throws otherwise. Peers with ids below 20000 get the more button hidden; INVISIBLE keeps
        // its space in the layout.
        if (FormatUtil.isNotEmpty(uid) && isSingle) {
            if (Integer.parseInt(uid) < 20000) {
                mIvMore.setVisibility(View.INVISIBLE);
            } else {
                mIvMore.setVisibility(View.VISIBLE);
            }
            init();
            CheckChatVisibleUtil.INSTANCE.setChatVisible(true);
        }
    }

    /**
     * Asks for the shield state and reloads history for the current uid. Any exception from the
     * history load is only printed, leaving mList as getData left it.
     */
    private void init() {
        userPresenter.queryIsShield(uid);

        try {
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a group-join request over the socket. An ack with error 0 and code 200 posts
     * EVENT_GROUP_JOIN_IN_CHAT, which marks the joinPos row and deducts diamonds locally; any
     * other ack posts a socket-error event with the parsed message.
     */
    private void groupJoin(String gid) {
        try {
            JSONObject req = new JSONObject();
            req.put("gid", gid);

            QQSApplication.getClient().request("hall.hallHandler.groupJoin", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {

                    Log.d(TAG, "onData: " + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_CHAT));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: " + e.getMessage());
        }
    }

    /**
     * The local flag is flipped before the request, and the request sends 1 to shield or 0 to
     * unshield, matching the new value of the flag.
     */
    private void changeShieldStatus() {
        if (!shield) {
            shield = true;
            userPresenter.setShield(uid, 1);
        } else {
            shield = false;
            userPresenter.setShield(uid, 0);
        }
    }

    /**
     * The WeChat API object is created and registered once; later payments reuse it.
     */
    private void regToWx() {
        if (api == null) {
            IWXAPI m = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api = m;
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Checks that the text is not empty, hides the keyboard, then checks the local blacklist. A
     * blacklisted peer gets a "sent but rejected" toast and a cleared input, and nothing is sent.
     * On an ack with code 200, EVENT_MESSAGE_SEND is posted with the server time and 2L, and
     * onEvent then stores the row using the input text as it is at that moment.
     */
    private void sendMessage() {

        String message = input_message.getText().toString();
        if (message.length() == 0) {
            ToastUtil.show("请输入要发送的消息");
            return;
        }

        SoftInputManager.hideSoftInput(activity, input_message);

        if (BlackListHelper.isHasBlackList(getContext(), uid)) {
            ToastUtil.show("消息已发出，但被对方拒收了!");
            input_message.setText("");
            return;
        }

        try {
            JSONObject req = new JSONObject();
            req.put("content", message);
            req.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + req.toString());

            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {

                    Log.d(TAG, "onData:sendMessage " + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, response.getTime(), 2L));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends an uploaded voice file name as a "voice" private message. On an ack with code 200, the
     * row is added on the UI thread through update, but only when the host is one of the four room
     * activity classes; for any other host nothing is appended.
     */
    private void sendVoiceMessage(final String msg) {

        try {
            JSONObject req = new JSONObject();
            req.put("type", "voice");
            req.put("receiverId", uid);
            req.put("content", msg);

            Log.d(TAG, "sendMessage: " + req.toString());

            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {

                    Log.d(TAG, "onData:sendMessage " + data.getBodyJson());
                    final BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                    if (response.getCode() == 200) {
                        if (activity instanceof XQRoomActivity) {
                            ((XQRoomActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(msg, response.getTime());
                                }
                            });
                        } else if (activity instanceof XQArgoRoomActivity) {
                            ((XQArgoRoomActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(msg, response.getTime());
                                }
                            });
                        } else if (activity instanceof XQRoomAngelActivity) {
                            ((XQRoomAngelActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(msg, response.getTime());
                                }
                            });
                        } else if (activity instanceof XQArgoRoomAngelActivity) {
                            ((XQArgoRoomAngelActivity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    update(msg, response.getTime());
                                }
                            });
                        }

                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Builds and stores the outgoing voice row. The peer's cached name and avatar go in nickName
     * and avatar, and the user's own profile goes in the other* fields, the same layout as
     * outgoing text rows. The DB insert runs on the calling (UI) thread.
     */
    private void update(String msg, long time) {
        com.fenrora.quqianshou.response.socketResponse.Message m = new com.fenrora.quqianshou.response.socketResponse.Message();
        m.setUid(Preference.getString(activity, "userId"));
        m.setOtherId(uid);
        m.setContent(msg);
        m.setTime(time);
        m.setNickName(nickName);
        m.setAvatar(avatar);
        m.setType("voice");
        m.setOtherNickName(Preference.getString(activity, "userName"));
        m.setOtherAvatar(Preference.getString(activity, "avatar"));
        m.setGender(Preference.getInt(activity, "userGender"));
        m.setMsgType(1002);
        // As with the text path, these come from this.response, which the 10002 result sets.
        if (response != null) {
            m.setHeadType(response.getHeadType());
            m.setVipType(response.getVipType());
        }

        m.insert();

        mList.add(m);

        sortTimeAndNotify();
    }

    /**
     * Sends the fixed card-refusal text with type askCardRefuse. The ack triggers
     * EVENT_CARD_SEND_SY_REFUSE, which sets the chargePos row to askCardNormal with status "1";
     * any exception while building or sending the request is ignored.
     */
    private void sendRefuseMessage() {

        try {
            JSONObject req = new JSONObject();
            req.put("content", "【开播卡索要失败】");
            req.put("receiverId", uid);
            req.put("type", "askCardRefuse");

            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {

                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND_SY_REFUSE, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds both gift lists. allGiftList gets every stored gift except id 100, plus valid
     * downloaded gifts. giftList, which is shown in the gift box, gets only gifts with show 1 that
     * are blind-box gifts. Errors leave whatever was built so far, and the gift box update is
     * skipped.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();

            // A local list that hides the field mList within this method; the chat rows are not
            // touched here.
            ArrayList<Gift> mList;
            // The crit gift data is used when it is present; otherwise the full gift data is used.
            if (!DataUtil.isCritGiftEmpty(activity)) {
                mList = DataUtil.parseAllCritGiftData(activity);
            } else {
                mList = DataUtil.parseAllGiftData(activity);
            }

            for (Gift gift : mList) {
                if (gift.getId() == 100) {
                    continue;
                }
                allGiftList.add(gift);

                boolean inBox = gift.isMangBoxGift();

                if (gift.getShow() == 1 && inBox) {
                    giftList.add(gift);
                }
            }

            // 处理新增的动态礼物
            String g = Preference.getString(activity, "key_gift_down");

            // Extra gifts come from the JSON array in key_gift_down. An entry is skipped if it is
            // not an object, has id 0, or has an empty img. For example, {"id":5,"img":""} is
            // dropped. These gifts go only into allGiftList, never into the gift box.
            if (FormatUtil.isNotEmpty(g)) {
                try {
                    JSONArray ga = new JSONArray(g);

                    for (int i = 0; i < ga.length(); i++) {
                        JSONObject o = ga.optJSONObject(i);
                        if (o == null) {
                            continue;
                        }
                        Gift item = new Gift();
                        item.setId(o.optInt("id", 0));
                        item.setName(o.optString("name"));
                        item.setImg(o.optString("img"));
                        if (item.getId() == 0 || !FormatUtil.isNotEmpty(item.getImg())) {
                            continue;
                        }
                        allGiftList.add(item);
                    }
                } catch (Exception e) {

                }
            }

            mGiftBoxContainer.setNormalGifts(giftList);
        } catch (Exception e) {

        }
    }

    /**
     * Only one voice plays at a time: any current player is stopped and released first, and the
     * adapter's playing mark is cleared. Empty content therefore just stops playback. Otherwise
     * the CND_VOICE prefix and the content name form the URL, the player prepares asynchronously,
     * starts when prepared, and releases itself on completion.
     */
    private void playSound(String content) {
        try {

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                adapter.hideVoice();
            }

            if (FormatUtil.isEmpty(content)) {
                return;
            }

            mediaPlayer = new MediaPlayer();

            String url = String.format("%s%s", Config.CND_VOICE, content);
            Log.d(TAG, "playSound: " + url);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    //当前播放的是网络地址
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    adapter.hideVoice();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Turns the key_diamond_charge JSON array into picker labels of price and diamond count. For
     * example, price 6 and diamond 60 give "6元60玫瑰". If the stored text is not a JSON array, the
     * exception comes before chargeList is created, so the list stays null.
     */
    private void parseCharge() {
        try {
            String charge = Preference.getString(activity, "key_diamond_charge");
            JSONArray array = new JSONArray(charge);

            Gson gson = new Gson();
            chargeList = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                Charge charge1 = gson.fromJson(array.get(i).toString(), Charge.class);
                chargeList.add(String.format("%s元%s玫瑰", charge1.getPrice(), charge1.getDiamond()));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills the confirm dialog from the chargePos row. left is the cached agent points minus the
     * row's charge points: 100 and 30 give 70, shown in the "left" layout; 20 and 30 give −10,
     * which shows the "empty" layout instead. chargePoint must parse as an int.
     */
    private void dialogShow() {
        com.fenrora.quqianshou.response.socketResponse.Message message = mList.get(chargePos);

        dialog_point.setText("");
        int point = Preference.getInt(activity, "key_agent_point");
        dialog_point_total.setText(String.format("%s", point));
        dialog_point.setText(message.getChargePoint());
        dialog_point_charge.setText(message.getChargeAmount());
        int left = point - Integer.parseInt(message.getChargePoint());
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
     * Dispatches presenter results by action code, and checks each response type before casting.
     */
    @Override
    public void success(int action, Object response) {
        switch (action) {
            case UserView.APP_PAY_ORDER:

                if (response instanceof OrderCreateResponse) {
                    OrderCreateResponse createResponse = (OrderCreateResponse) response;
                    // A WeChat order goes straight to pay, which also stores its order id.
                    pay(createResponse);
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:

                if (response instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse orderCreateAliResponse = (OrderCreateAliResponse) response;
                    // The Alipay order id is kept so that mHandler can query the paid result after
                    // the SDK reports success.
                    orderId = orderCreateAliResponse.getOrderId();
                    aliPay(orderCreateAliResponse);
                }

            // A confirmed payment ends the order and sends the askCardAgree message. Its ack,
            // EVENT_CARD_SEND_SY_AGREE, then marks the chargePos row.
            case UserView.APP_PAY_RESULT:

                if (response instanceof OrderPayedResponse) {
                    orderId = null;

                    ToastUtil.show("赠送成功");
                    sendCardAgreeMessage();
                }
                break;
            // Caches the peer's main page, refreshes the title and online line, rewrites the peer
            // profile and VIP fields on every row, applies lover statuses, drops some rows, and
            // refreshes the list.
            case UserView.GET_MAIN_PAGE:
                if (response instanceof MainPageResponse) {
                    this.response = (MainPageResponse) response;

                    adapter.setUserInfo(this.response);

                    if (this.response.getAvatar() != null && this.response.getAvatar().size() > 0) {
                        avatar = this.response.getAvatar().get(0);
                    } else {
                        avatar = null;
                    }
                    nickName = this.response.getNickName();
                    gender = this.response.getGender();

                    header_title.setText(nickName);

                    // A positive offline value shows the grey "recently online" text; zero or less
                    // shows green "online".
                    if (this.response.getOffline() > 0) {
                        header_title_sub.setTextColor(Color.parseColor("#999999"));
                        header_title_sub.setText("不久前在线");
                    } else {
                        header_title_sub.setTextColor(Color.parseColor("#00DD73"));
                        header_title_sub.setText("在线");
                    }

                    // 遍历消息 替换头像昵称
                    Iterator<com.fenrora.quqianshou.response.socketResponse.Message> iterator = mList.iterator();
                    // An Iterator is used so that rows can be removed inside the loop without a
                    // ConcurrentModificationException.
                    while (iterator.hasNext()) {
                        final com.fenrora.quqianshou.response.socketResponse.Message message = iterator.next();
                        // The peer's name and avatar go on every row, incoming and outgoing alike;
                        // outgoing rows keep the user's own profile in the other* fields.
                        message.setAvatar(avatar);
                        message.setNickName(nickName);

                        message.setVipType(this.response.getVipType());
                        message.setVipEndTime(this.response.getVipEndTime());

                        // 情侣绑定获取
                        ArrayList<MainPageResponse.PrivateMsgInfo> list = this.response.getPrivateMsgInfo();

                        if (!CommonHelper.isEmpty(list)) {

                            // 获取时间可能有一秒的时间误差
                            String key = "";

                            // Outgoing rows, marked by both other* fields being set, use
                            // uid_otherId_time−1, and received rows use otherId_uid_time−1. For
                            // example, uid "100", otherId "200", time 5001 gives "100_200_5000".
                            // The −1 undoes the 1 ms shift that onBroadCast adds to lover pushes
                            // before storing them.
                            if (FormatUtil.isNotEmpty(message.getOtherAvatar()) && FormatUtil.isNotEmpty(message.getOtherNickName())) {
                                // 是自己的
                                key = message.getUid() + "_" + message.getOtherId() + "_" + (message.getTime() - 1);
                            } else {
                                // 收到的
                                key = message.getOtherId() + "_" + message.getUid() + "_" + (message.getTime() - 1);
                            }

                            for (MainPageResponse.PrivateMsgInfo privateMsgInfo : list) {
                                if (key.equals(privateMsgInfo.getRecMsgId())) {
                                    message.setLoverStatus(privateMsgInfo.getLoverStatus());
                                    // 这里会覆盖掉 ext8 需要和 loverStatus 保持一致
                                    message.setExt8(String.valueOf(privateMsgInfo.getLoverStatus()));
                                }
                            }
                        }
                        // Rows with no sendId and ext8 "4" are deleted from the DB and removed
                        // from the list; all other rows are saved with their new fields. Both
                        // kinds of DB work go through mExecutor, so they run after any earlier
                        // queued insert.
                        if (FormatUtil.isEmpty(message.getSendId()) && "4".equals(message.getExt8())) {
                            mExecutor.submit(() -> message.delete());
                            iterator.remove();
                        } else {
                            mExecutor.submit(() -> message.update());
                        }
                    }

                    sortTimeAndNotify();
                }
                break;
            case UserView.QUERY_IS_SHIELD:

                if (response instanceof BaseResponse) {
                    BaseResponse path = (BaseResponse) response;
                    // 1屏蔽 0取消
                    shield = path.getStatus().equals("1");
                }

                break;
            // Once the voice file is uploaded, its stored name is what the private message
            // carries.
            case UserView.UPLOAD_VOICE:
                if (response instanceof UploadResponse) {
                    UploadResponse upload = (UploadResponse) response;
                    sendVoiceMessage(upload.getName());
                }
                break;
            // Accepting an invite through agreeJoin marks the joinPos row the same way as the
            // group-join event, but without the local diamond deduction.
            case UserView.JOIN_TEAM:
                com.fenrora.quqianshou.response.socketResponse.Message m = mList.get(joinPos);
                m.setLookerId("success");
                m.update();
                mList.set(joinPos, m);
                adapter.setData(mList);
                break;
            case UserView.BIND_PHONE_MOBILE2:
                // 微信认证成功的
                ToastUtil.show("微信认证成功");
                // The local uid here hides the peer field and holds the current user's id, so the
                // bind flag is saved per logged-in user.
                String uid = Preference.getString(activity, "userId");
                if (FormatUtil.isNotEmpty(uid)) {
                    Preference.saveBoolean(activity, "key_wx_bind" + uid, true);
                }
                break;

        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }


    /**
     * Stores the order id, then sends a WeChat PayReq built field by field from the server's order
     * response. When EVENT_PAY_SUCCESS arrives in onEvent, it uses the stored id to ask for the
     * paid result.
     */
    private void pay(OrderCreateResponse response) {

        regToWx();

        orderId = response.getOrderId();

        PayReq request = new PayReq();
        request.appId = response.getAppid();
        request.partnerId = response.getPartnerid();
        request.prepayId = response.getPrepayid();
        request.packageValue = response.getPackagevalue();
        request.nonceStr = response.getNoncestr();
        request.timeStamp = response.getTimestamp();
        request.sign = response.getPaySign();
        api.sendReq(request);
    }

    /**
     * PayTask.payV2 blocks until the user finishes, so it runs on a new thread, and the result map
     * is posted to mHandler with SDK_PAY_FLAG. getActivity is read on that thread when the task
     * starts.
     */
    private void aliPay(OrderCreateAliResponse orderCreateResponse) {
        final String orderInfo = orderCreateResponse.getOrderInfo(); // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 调用支付接口，获取支付结果
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;

                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the fixed card-success text with type askCardAgree to the peer. The ack posts
     * EVENT_CARD_SEND_SY_AGREE, which sets the chargePos row to askCardNormal with status "0".
     */
    private void sendCardAgreeMessage() {

        try {
            JSONObject req = new JSONObject();
            req.put("content", "【开播卡索要成功】");
            req.put("receiverId", uid);
            req.put("type", "askCardAgree");
            Log.d(TAG, "sendMessage: " + req.toString());

            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", req.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {

                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CARD_SEND_SY_AGREE, response.getTime()));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Leaving the screen closes any open popups and records the read time. The peer id "10000"
     * uses the shared key_service_time_ key; every other peer uses key_read_time_ followed by its
     * uid.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mBasePopupView != null && mBasePopupView.isShow()) {
            mBasePopupView.dismiss();
        }
        if (mMoreBottomPopupView != null && mMoreBottomPopupView.isShow()) {
            mMoreBottomPopupView.dismiss();
        }
        // 记录已读时间
        if ("10000".equals(uid)) {
            Preference.saveLong(activity, "key_service_time_", System.currentTimeMillis());
        } else {
            Preference.saveLong(activity, "key_read_time_" + uid, System.currentTimeMillis());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gift box is set back to scene 2 every time the fragment resumes.
        mGiftBoxContainer.setScene(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing records the read time, tells the host to switch back to the tab-0 view, and
            // stops and releases any playing voice.
            case R.id.iv_close:
                Preference.saveLong(activity, "key_read_time_" + uid, System.currentTimeMillis());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_TAB0));
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    adapter.hideVoice();
                }
                break;
            case R.id.iv_roomChat_more:
                // A new popup is built on each tap and destroyed on dismiss; it gets the current
                // shield flag. Type 1 opens the report page, type 2 runs the block flow, and type
                // 3 toggles the shield.
                mMoreBottomPopupView = (MoreBottomPopupView) new XPopup.Builder(getContext()).isDestroyOnDismiss(true).asCustom(new MoreBottomPopupView(getContext(), 2, shield, new MoreBottomPopupView.OnMoreBottomListener() {
                    @Override
                    public void onClickType(int type) {
                        switch (type) {
                            case 1:
                                // 跳转举报
                                JBActivity.startActivity(getActivity(), uid);
                                break;
                            case 2:
                                // The auction checks below apply only when the peer's room type is
                                // "7". mineUid is read from preferences and compared with mRid,
                                // uid and mAuctionSpeakerId.
                                String mineUid = Preference.getString(getContext(), "userId");

                                // 拍卖房间的拉黑限制
                                if (response != null && "7".equals(response.getRoomType())) {
                                    // 说明是房主进来的
                                    if (mineUid.equals(mRid)) {
                                        // 是房主 不能拉黑拍卖嘉宾
                                        if (FormatUtil.isNotEmpty(mAuctionSpeakerId) && uid.equals(mAuctionSpeakerId)) {
                                            ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作");
                                            return;
                                        }
                                    } else {
                                        if (uid.equals(mRid)) {
                                            // 拍卖嘉宾不能拉黑房主
                                            if (mineUid.equals(mAuctionSpeakerId)) {
                                                ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作");
                                                return;
                                            }
                                        }
                                    }
                                }

                                // Picks the block-confirm text. The room owner is warned that the
                                // peer will be removed from the room, and a user blocking the
                                // owner is warned that they will leave the room. Any other case,
                                // or no room id, gets the plain question.
                                String tip;
                                if (FormatUtil.isNotEmpty(mRid)) {
                                    if (mineUid.equals(mRid)) {
                                        tip = "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？";
                                    } else {
                                        if (uid.equals(mRid)) {
                                            // 给房主拉黑
                                            tip = "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？";
                                        } else {
                                            tip = "您是否确定要将对方拉黑？";
                                        }
                                    }
                                } else {
                                    tip = "您是否确定要将对方拉黑？";
                                }

                                // Blocking goes through a confirm popup; only confirming calls
                                // blockData.
                                mBasePopupView = BlackListHelper.blackPopupView(getContext(), tip, new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        blockData();
                                    }
                                });
                                break;
                            case 3:
                                changeShieldStatus();
                                break;
                        }
                    }
                })).show();
                break;
        }
    }

    /**
     * Refuses to block a lover. If the peer's loverInfo uid equals the current user, a dialog
     * offers to open the lover-record page instead and nothing is sent. Otherwise it sends a
     * blockUser request with type 1 and handles the reply on the UI thread.
     */
    private void blockData() {
        String mineUid = Preference.getString(getContext(), "userId");

        if (response != null) {
            MainPageResponse.LoverInfo loverInfo = response.getLoverInfo();
            if (loverInfo != null) {
                if (FormatUtil.isNotEmpty(loverInfo.getUid())) {
                    if (loverInfo.getUid().equals(mineUid)) {
                        // 说明是情侣
                        new AlertDialog.Builder(getContext()).setMessage("你与Ta是情侣关系，解除情侣后才能拉黑").setNegativeButton("暂不解除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).setPositiveButton("解除情侣", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoverRecordNewActivity.start(getContext(), mineUid, mRid);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
                        return;
                    }
                }

            }
        }

        try {
            JSONObject req = new JSONObject();
            req.put("uid", Preference.getString(getContext(), "userId"));
            req.put("blockUid", uid);
            req.put("type", 1);

            QQSApplication.getClient().request("hall.hallHandler.blockUser", req.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message data) {
                    // requireActivity needs the fragment to still be attached when the block reply
                    // arrives.
                    requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                            if (response != null) {
                                // Both error 0 and error 1072 count as success. Then the local
                                // single chat is deleted, the chat is closed, the local block
                                // record is saved, and close-page and refresh events are posted.
                                if (response.getError() == 0 || response.getError() == 1072) {
                                    ToastUtil.show("拉黑成功!");
                                    BlackListHelper.deleteSingleChat(Preference.getString(requireContext(), "userId"), uid);
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
                                    BlackListHelper.saveMyBlackOtherData(getActivity(), uid, 1);
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE, "0"));
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_REFRESH_STATE));
                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter is detached and EventBus unregistered here so that late results and events do
     * not reach a destroyed view; the voice handler's pending messages are cleared.
     */
    @Override
    public void onDestroyView() {
        userPresenter.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(null);
            voiceHandler = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread for every CustomEvent and reacts by event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                mGiftBoxContainer.giftBoxUiShow(false);
                break;
            case CustomEvent.EVENT_CHAT_REFUSE_LOVER:
            case CustomEvent.EVENT_CHAT_AGREE_LOVER:

                Object object = event.object;
                if (object instanceof com.fenrora.quqianshou.response.socketResponse.Message) {
                    // After a lover agree or refuse, the main page is fetched again with the lover
                    // flag set, so GET_MAIN_PAGE rewrites the lover statuses on the rows.
                    userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE, true);
                }
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
            case CustomEvent.EVENT_MESSAGE_SEND_SELF:
                // Only events with time2 == 2 are handled, which matches the 2L posted by
                // sendMessage. The content is read from the input box now, and the box is cleared
                // only after the row is stored and shown.
                if (event.getTime2() == 2) {
                    com.fenrora.quqianshou.response.socketResponse.Message m = new com.fenrora.quqianshou.response.socketResponse.Message();
                    m.setUid(Preference.getString(activity, "userId"));
                    m.setOtherId(uid);
                    m.setTime(event.getTime());
                    m.setNickName(nickName);
                    m.setAvatar(avatar);
                    m.setContent(input_message.getText().toString());

                    m.setOtherNickName(Preference.getString(activity, "userName"));
                    m.setOtherAvatar(Preference.getString(activity, "avatar"));
                    m.setGender(Preference.getInt(activity, "userGender"));
                    m.setMsgType(1002);

                    // These come from this.response, which the 10002 result sets. Before that
                    // result arrives, the head and VIP fields are left unset.
                    if (response != null) {
                        m.setHeadType(response.getHeadType());
                        m.setVipType(response.getVipType());
                    }

                    m.insert();

                    mList.add(m);

                    sortTimeAndNotify();

                    input_message.setText("");
                }
                break;
            // Adds a local gift row with amount 1 and the gift's diamond cost. If the reply's type
            // is a lover message, a lover row is added too. The gift row is saved to the DB only
            // when the reply's scene is 2; otherwise, or with no reply, it lives only in the list.
            case CustomEvent.EVENT_GIFT_SEND:

                Gift gift = event.getGift();

                com.fenrora.quqianshou.response.socketResponse.Message m1 = new com.fenrora.quqianshou.response.socketResponse.Message();
                m1.setUid(Preference.getString(activity, "userId"));
                m1.setOtherId(uid);
                m1.setTime(event.getTime());
                m1.setNickName(nickName);
                m1.setAvatar(avatar);
                m1.setGiftAmount("1");
                m1.setGiftId(gift.getId());
                m1.setCostAmount(String.valueOf(gift.getDiamond()));
                m1.setOtherNickName(Preference.getString(activity, "userName"));
                m1.setOtherAvatar(Preference.getString(activity, "avatar"));
                m1.setGender(Preference.getInt(activity, "userGender"));
                m1.setMsgType(1002);

                if (response != null) {
                    m1.setHeadId(response.getHeadId());
                    m1.setHeadType(response.getHeadType());
                    m1.setVipType(response.getVipType());
                }

                mList.add(m1);

                BaseResponse baseResponse = event.getBaseResponse();

                if (baseResponse != null) {
                    if (FormatUtil.isNotEmpty(baseResponse.getType()) && LiveHelper.isLoverMessage(baseResponse.getType())) {
                        com.fenrora.quqianshou.response.socketResponse.Message loverMessage = LiveHelper.insertLoverMessage(getContext(), baseResponse.getTime(), baseResponse.getType(), uid, gift.getName(), avatar, nickName, gender, response, baseResponse);
                        mList.add(loverMessage);
                    }

                    if (baseResponse.getScene() == 2) {
                        m1.insert();
                    }
                }

                sortTimeAndNotify();
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                // The paid result is queried only if an order id is pending, so a payment event
                // with no stored order does nothing.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            // Marks the joined invite row as "success" in the DB and the list. For users whose
            // cached userGender is 1, 20 diamonds are also taken from the cached balance, for
            // example 100 becomes 80; the server is not asked.
            case CustomEvent.EVENT_GROUP_JOIN_IN_CHAT:
                com.fenrora.quqianshou.response.socketResponse.Message m = mList.get(joinPos);
                m.setLookerId("success");
                m.update();
                mList.set(joinPos, m);
                adapter.setData(mList);

                // 本地扣除钻石
                if (Preference.getInt(activity, "userGender") == 1) {
                    int diamond = Preference.getInt(activity, "diamond");
                    diamond -= 20;
                    Preference.saveInt(activity, "diamond", diamond);
                }
                break;
            case CustomEvent.EVENT_GROUP_ERROR:
                ToastUtil.show(event.getContent());
                break;
            // Switches the chat to the peer id in the event, updates the more button by the same
            // 20000 rule as onViewCreated, and reloads history and the main page. An empty id
            // still calls init.
            case CustomEvent.EVENT_ROOM_CHAT_TAB1:
                uid = event.getContent();

                if (FormatUtil.isNotEmpty(uid)) {
                    if (Integer.parseInt(uid) < 20000) {
                        mIvMore.setVisibility(View.INVISIBLE);
                    } else {
                        mIvMore.setVisibility(View.VISIBLE);
                    }
                }
                init();
                break;
            // Adds a charge-type "1" row. The second setTime overwrites the event time, so the
            // stored time is the device clock at insert.
            case CustomEvent.EVENT_CHAT_CHARGE_2:
                com.fenrora.quqianshou.response.socketResponse.Message message = new com.fenrora.quqianshou.response.socketResponse.Message();
                message.setUid(Preference.getString(activity, "userId"));
                message.setOtherId(uid);
                message.setChargeType("1");
                message.setTime(event.getTime());
                message.setNickName(nickName);
                message.setAvatar(avatar);
                message.setOtherNickName(Preference.getString(activity, "userName"));
                message.setOtherAvatar(Preference.getString(activity, "avatar"));
                message.setGender(Preference.getInt(activity, "userGender"));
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
            // Marks the chargePos charge row as handled ("true"), so later taps on it are ignored.
            case CustomEvent.EVENT_CHAT_CHARGE_3:
                com.fenrora.quqianshou.response.socketResponse.Message m2 = mList.get(chargePos);
                m2.setLookerId("true");
                m2.update();
                mList.set(chargePos, m2);
                adapter.setData(mList);
                break;
            // Marks the row handled and subtracts its charge points from the cached agent points,
            // for example 100 − 30 = 70, the same arithmetic dialogShow previewed.
            case CustomEvent.EVENT_CHAT_CHARGE_4:
                com.fenrora.quqianshou.response.socketResponse.Message messageU = mList.get(chargePos);
                messageU.setLookerId("true");
                messageU.update();
                mList.set(chargePos, messageU);
                adapter.setData(mList);

                if (FormatUtil.isNotEmpty(messageU.getChargePoint())) {
                    int point = Preference.getInt(activity, "key_agent_point");
                    point = point - Integer.parseInt(messageU.getChargePoint());
                    Preference.saveInt(activity, "key_agent_point", point);
                }
                break;
            case CustomEvent.EVENT_CARD_SEND_SY_REFUSE:
                com.fenrora.quqianshou.response.socketResponse.Message mMessage = mList.get(chargePos);
                mMessage.setType("askCardNormal");
                mMessage.setTypeStatus("1");
                mMessage.update();
                mList.set(chargePos, mMessage);
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_CARD_SEND_SY_AGREE:
                com.fenrora.quqianshou.response.socketResponse.Message mMessage1 = mList.get(chargePos);
                mMessage1.setType("askCardNormal");
                mMessage1.setTypeStatus("0");
                mMessage1.update();
                mList.set(chargePos, mMessage1);
                adapter.setData(mList);
                break;
            // Closes this chat only when the block event's content equals the peer shown here.
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE:
                if (event.getContent().equals(uid)) {
                    // 移除当前界面
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
                }
                break;
            case CustomEvent.EVENT_GO_ROOM_CLEAR:{
                FragmentDialog.dismiss(this);
                break;
            }
        }
    }

    /**
     * Does not reorder mList; it only marks time headers and refreshes. Walking in list order, a
     * row gets timeShow when it is more than 180000 ms (3 minutes) after the last marked row,
     * starting from 0. Times 1,000,000, 1,100,000 and 1,200,000 mark the first and third rows.
     * Flags are never cleared, and the view then scrolls to the last row.
     */
    private void sortTimeAndNotify() {
        long lastTime = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTime() - lastTime > 60 * 3 * 1000) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }

        adapter.setData(mList);
        if (mList != null && mList.size() > 0) {
            recyclerView.scrollToPosition(mList.size() - 1);
        }
    }

    /**
     * Runs on the main thread for socket broadcasts; "onPrivate" adds or updates a chat row and
     * "onGoldLevelUp" handles a matchmaker level change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message event) {

        switch (event.getRoute()) {
            case "onPrivate":
                try {

                    com.fenrora.quqianshou.response.socketResponse.Message message = new Gson().fromJson(event.getBodyJson().toString(), com.fenrora.quqianshou.response.socketResponse.Message.class);

                    // Only pushes sent by the peer currently open are kept; friend xq and
                    // friend-online notices are also dropped.
                    if (!message.getSendId().equals(uid)) {
                        return;
                    }

                    if (FormatUtil.isNotEmpty(message.getType()) && ("friendxq".equals(message.getType()) || "friendOnline".equals(message.getType()))) {
                        return;
                    }

                    // Extra push fields go into the row's ext columns: h5Url into ext9, giftName
                    // into ext7, and a non-zero loverStatus into ext8.
                    if (FormatUtil.isNotEmpty(message.getH5Url())) {
                        message.setExt9(message.getH5Url());
                    }

                    message.setUid(Preference.getString(activity, "userId"));
                    message.setOtherId(message.getSendId());
                    message.setMsgType(1002);

                    if (FormatUtil.isNotEmpty(message.getGiftName())) {
                        message.setExt7(message.getGiftName());
                    }

                    // 情侣相关的
                    if (message.getLoverStatus() != 0) {
                        message.setExt8(String.valueOf(message.getLoverStatus()));
                    }

                    JSONObject bodyJson = event.getBodyJson();

                    String groupName = null;
                    String groupAvatar = null;

                    // 加入群聊的信息
                    if (bodyJson != null) {
                        groupName = event.getBodyJson().optString("groupName");
                        groupAvatar = event.getBodyJson().optString("groupAvatar");
                    }

                    // Group info is packed into gid only when the gid, groupName and groupAvatar
                    // are all non-empty. For example, gid "88", name "Fans" and avatar "a.png"
                    // give "88____Fans____a.png", which the join click handler splits again.
                    if (FormatUtil.isNotEmpty(message.getGid()) && FormatUtil.isNotEmpty(groupName) && FormatUtil.isNotEmpty(groupAvatar)) {
                        message.setGid(String.format("%s____%s____%s", message.getGid(), groupName, groupAvatar));
                    }

                    // 情侣消息时间后移一毫秒，避免与已有消息时间重复
                    if (LiveHelper.isLoverMessage(message.getType())) {
                        message.setTime(message.getTime() + 1);
                    }

                    // 防止重复
                    List<com.fenrora.quqianshou.response.socketResponse.Message> list = mExecutor.submit(() -> {
                        // Looks for a stored row with the same peer, type, owner and time. The
                        // query runs on mExecutor, so it sees earlier queued inserts, and the main
                        // thread waits for it with no timeout.
                        return SQLite.select().from(com.fenrora.quqianshou.response.socketResponse.Message.class).where(Message_Table.otherId.eq(message.getOtherId()), Message_Table.msgType.eq(message.getMsgType()), Message_Table.uid.eq(Preference.getString(getContext(), "userId")), Message_Table.time.eq(message.getTime())).queryList();
                    }).get();

                    // A new push is inserted in the background and appended to the list right
                    // away.
                    if (list.size() == 0) {
                        mExecutor.submit(() -> message.insert());
                        mList.add(message);
                    } else {
                        com.fenrora.quqianshou.response.socketResponse.Message msg = list.get(0);

                        // A repeated lover push updates the stored row's time, gift name and lover
                        // status, then replaces the matching list row. The match key joins sendId,
                        // time and otherId with no separator: sendId "200", time 5001 and otherId
                        // "200" give "2005001200".
                        if (LiveHelper.isLoverMessage(message.getType())) {
                            msg.setTime(message.getTime());
                            // 赠送礼物事件
                            if (FormatUtil.isNotEmpty(message.getGiftName())) {
                                msg.setExt7(message.getGiftName());
                            }
                            // 情侣相关的状态
                            if (message.getLoverStatus() != 0) {
                                msg.setExt8(String.valueOf(message.getLoverStatus()));
                            }

                            // 根据时间 找到消息下标
                            String checkKey = message.getSendId() + msg.getTime() + message.getOtherId();

                            for (int i = 0; i < mList.size(); i++) {
                                com.fenrora.quqianshou.response.socketResponse.Message mMsg = mList.get(i);
                                String key = mMsg.getSendId() + mMsg.getTime() + mMsg.getOtherId();
                                // 原消息
                                if (key.equals(checkKey)) {
                                    mList.set(i, msg);
                                    break;
                                }
                            }
                        }
                        // The stored row is saved again and appended only if no list row is the
                        // same object or has the same time and otherId, so a repeat push does not
                        // duplicate what is shown.
                        mExecutor.submit(() -> msg.update());
                        boolean shown = false;
                        for (com.fenrora.quqianshou.response.socketResponse.Message item : mList) {
                            if (item == msg || (item.getTime() == msg.getTime() && TextUtils.equals(item.getOtherId(), msg.getOtherId()))) {
                                shown = true;
                                break;
                            }
                        }
                        if (!shown) {
                            mList.add(msg);
                        }
                    }
                    sortTimeAndNotify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate update = new Gson().fromJson(event.getBodyJson().toString(), ActionUpdate.class);
                // Only matchmaker value "3" is handled: it posts EVENT_HIDE_CS and configures one
                // CSDialog, created on first use and reused afterwards, with an empty confirm
                // handler.
                if (FormatUtil.isNotEmpty(update.getMatchmaker()) && "3".equals(update.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(activity, R.style.UserPreferDialogStyle);
                    }

                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int cardId) {

                        }
                    });
                }
                break;
        }
    }


    // 获取缓存
    private void getData() throws ExecutionException, InterruptedException {

        try {
            mList.clear();

            // 限时读取本地消息
            List<com.fenrora.quqianshou.response.socketResponse.Message> list = mExecutor.submit(() -> {
                return SQLite.select().from(com.fenrora.quqianshou.response.socketResponse.Message.class).where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(requireContext(), "userId"))).orderBy(NameAlias.of("time"), true).queryList();
            }).get(1500L, TimeUnit.MILLISECONDS);

            mList.addAll(list);

            boolean isLoverMessage = false;

            // 过滤拿到的消息
            for (com.fenrora.quqianshou.response.socketResponse.Message message : mList) {
                if ("1".equals(message.getExt8()) && LiveHelper.isLoverBindMessage(message.getType())) {
                    // 存在情侣绑定消息
                    isLoverMessage = true;
                    break;
                }
            }

            userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE, isLoverMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports visibility to the shared chat-visible flag. Hiding clears uid, so the next peer must
     * come from EVENT_ROOM_CHAT_TAB1 before init.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        CheckChatVisibleUtil.INSTANCE.setChatVisible(isVisibleToUser);

        // 切换时清空好友ID
        if (!isVisibleToUser) {
            uid = null;
        }
    }


    /**
     * Builds the card dialog once and re-arms it for each card. Pay type 1 creates a WeChat order
     * and type 2 an Alipay order, both for goods type roomCard with the receiving user's id; any
     * other pay type does nothing.
     */
    private void showCardSendDialog(int roomCardId, User user) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(activity, R.style.UserPreferDialogStyle);
        }

        typeCardSendDialog.setDataAndEvent(roomCardId, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payType, int goodsId, User user) {
                if (payType == 1 || payType == 2) {
                    receiveUser = user;
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", goodsId);
                    map.put("goodsType", "roomCard");
                    map.put("receiveId", user.getUid());

                    if (payType == 1) {
                        userPresenter.createOrder(map);
                    } else {
                        userPresenter.createAliOrder(map);
                    }
                }
            }
        });
    }

    /**
     * Clears the shared chat-visible flag when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        CheckChatVisibleUtil.INSTANCE.setChatVisible(false);
        super.onDestroy();
    }
}
