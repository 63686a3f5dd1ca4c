/*
 * Runs a one-to-one chat screen with the single user whose id arrives in the launch intent. On
 * each resume, getData clears mList and loads the stored rows for this pair from the local DBFlow
 * table on the single-thread mExecutor. It then asks UserPresenter for the other user's main page,
 * and success(GET_MAIN_PAGE) enriches and rewrites those rows before sortTimeAndNotify redraws the
 * RecyclerView. Outgoing text, voice, card and charge requests go over the Pomelo socket client,
 * and their replies post EventBus CustomEvents back to onEvent on the main thread, where rows are
 * inserted and appended. Incoming "onPrivate" pushes arrive through onBroadCast. Adapter clicks
 * record a row index in chargePos or joinPos, and the later server reply or event edits whichever
 * row that index holds.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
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
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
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
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.response.socketResponse.Message_Table;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper;
import com.fenrora.quqianshou.util.popup.MoreBottomPopupView;
import com.fenrora.quqianshou.widget.CSDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.PickerDialog;
import com.fenrora.quqianshou.widget.TypeCardSendDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the UserView target of its own UserPresenter: success and failed receive every
 * presenter result, keyed by request code. It is also the click listener for the more button and
 * the add-friend bar, wired up in initView.
 */
public class ChatRoomActivity extends BaseActivity implements UserView, View.OnClickListener {

    private final static String TAG = "ChatRoomActivity";
    /**
     * Id of the other party, read from the intent. It is compared as a string with "10000" and
     * "20000"-range checks, and Integer.parseInt runs on it in initView whenever it is non-empty.
     */
    private String uid;
    /**
     * Starts as the intent value and is overwritten by the nickname in each GET_MAIN_PAGE
     * response; new outgoing rows copy whatever value it holds at the time.
     */
    private String nickName;
    private String headType;
    private String vipType;
    /**
     * Replaced by the first avatar of the main-page response only when that list is non-empty;
     * otherwise the intent value stays.
     */
    private String avatar;
    /**
     * Defaults to 1 in parseIntent when the extra is absent; it is only passed on to built User
     * objects and lover rows.
     */
    private int gender;

    private UserPresenter userPresenter;
    /**
     * Stays null until the first GET_MAIN_PAGE success. Every reader either checks for null or
     * returns early (the gift button does nothing until it arrives), and onDestroy only posts the
     * unread update once it is set.
     */
    private MainPageResponse response;

    private RecyclerView recyclerView;
    private MessageInChatRoomAdapter adapter;
    private EditText input_message;
    private View btn_send;
    private View layout_speak;
    private View layout_fun;
    private ImageView btn_voice;
    private ImageView iv_speak;
    private TextView tv_speak1, tv_speak2;
    private TextView header_title;
    private TextView header_title_sub;
    private UserProfileDialogHelper userProfileHelper;
    private GiftBoxLayout mGiftBoxLayout;

    /**
     * Created once in initView and handed to the adapter by reference, so in-place edits followed
     * by setData are what the list shows. getData clears and refills it on every resume.
     */
    private ArrayList<Message> mList;

    /**
     * Mirrors the server's shield flag: it is set from QUERY_IS_SHIELD, flipped locally by
     * changeShieldStatus before the server call is made, and passed to the more popup so it can
     * show the current state.
     */
    private boolean shield;

    private AlertDialog confirmDialog;
    private PickerDialog pickerDialog;

    /**
     * Labels of the form "<price>元<diamond>玫瑰", built by parseCharge. A row's chargeAmount is
     * matched back against this list, and index + 1 is sent as the chargeId.
     */
    private ArrayList<String> chargeList;
    /**
     * Position of the row the last card or charge click acted on. The EVENT_CHAT_CHARGE_3/4 and
     * EVENT_CARD_SEND_SY_* handlers later edit whatever row is at this index, after checking it is
     * still inside mList.
     */
    private int chargePos = 0;
    /**
     * Position of the last join row acted on, read back by JOIN_TEAM and EVENT_GROUP_JOIN_IN_CHAT.
     * Unlike chargePos, those readers do no range check.
     */
    private int joinPos = 0;

    /**
     * Set when a WeChat or Alipay order is created and cleared once APP_PAY_RESULT succeeds. Both
     * payment-confirmation paths only query the server while it is non-empty.
     */
    private String orderId;

    /**
     * The following views belong to the charge-point confirmation dialog inflated in initView, not
     * to the activity layout; dialogShow fills them and chargeConfirm reads the empty-layout
     * visibility.
     */
    private TextView dialog_id;
    private TextView dialog_point;
    private TextView dialog_point_total;
    private TextView dialog_point_left;
    private TextView dialog_point_charge;
    private View layout_point_left;
    private View layout_point_empty;

    private long speakTime;
    boolean isCancel;
    boolean isOutTime;
    boolean isRecording;
    /**
     * True while layout_speak is shown; btn_voice toggles it together with that layout's
     * visibility.
     */
    boolean voiceShow;

    /**
     * Room id passed in the intent. When it is non-empty, opening any profile from this chat also
     * finishes the chat, and the block flow adjusts its warning and auction checks around it.
     */
    private String mCurRid;
    private String from;
    private String mAuctionSpeakerId;

    private ConstraintLayout mClFriendContainer;
    private TextView mTvApply, mTvApplyTag;

    // 单例线程池
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * allGiftList is handed to the adapter for showing gift rows; giftList holds only the gifts
     * offered in the gift box. parseGift fills both.
     */
    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private boolean autoSend;

    /**
     * At most one player exists at a time; playSound and the completion listener release it and
     * reset it to null, and onDestroy releases any leftover one.
     */
    private MediaPlayer mediaPlayer;

    private TypeCardSendDialog typeCardSendDialog;
    private User receiveUser;

    private CSDialog mCSDialog;

    private IWXAPI api;
    /**
     * The what-code for Alipay result messages that aliPay's background thread sends to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private boolean isShowGift;

    // 发送消息 防抖
    private long mCurSendMsgTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler voiceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            ToastUtil.show("语音消息最长为60秒");
            autoSend = true;
            isRecording = false;
            tv_speak2.setText("按住说话");
            iv_speak.setBackgroundResource(R.drawable.bg_speaker_1);
            ImageUtil.showImg(ChatRoomActivity.this, R.mipmap.ic_speaker1, iv_speak, false);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by PayTask.payV2, which is why the unchecked
                    // cast is needed here.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // orderId was stored in success(APP_PAY_ORDER_ALI) before aliPay started,
                        // so the server can be asked to confirm that exact order.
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

    @Override
    public void success(int requestCode, Object obj) {
        switch (requestCode) {
            case UserView.GET_MAIN_PAGE:
                if (obj instanceof MainPageResponse) {
                    response = (MainPageResponse) obj;
                    adapter.setUserInfo(response);
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                    }
                    nickName = response.getNickName();
                    header_title.setText(nickName);
                    // Any online value above zero counts as online (green "在线"); zero or negative
                    // shows grey "不久前在线".
                    if (response.getOnline() > 0) {
                        header_title_sub.setTextColor(Color.parseColor("#00DD73"));
                        header_title_sub.setText("在线");
                    } else {
                        header_title_sub.setTextColor(Color.parseColor("#999999"));
                        header_title_sub.setText("不久前在线");
                    }
                    // A non-empty uid parsed below 20000 always hides the add-friend bar.
                    // Otherwise the bar shows only for non-friends, with text chosen by whether an
                    // application is already pending.
                    if (FormatUtil.isNotEmpty(response.getUid()) && Integer.parseInt(response.getUid()) < 20000) {
                        mClFriendContainer.setVisibility(View.GONE);
                    } else {
                        if (response.isIsfriend()) {
                            mClFriendContainer.setVisibility(View.GONE);
                        } else {
                            mClFriendContainer.setVisibility(View.VISIBLE);
                            if (response.isApply()) {
                                mTvApply.setText("待同意");
                                mTvApplyTag.setText("好友申请已发送，待对方同意中...");
                                mTvApply.setBackgroundResource(R.drawable.shape_66ff545b_24dp);
                            } else {
                                mTvApply.setText("加好友 | 20玫瑰");
                                mTvApplyTag.setText("送20玫瑰，你的招呼可置顶哦！");
                                mTvApply.setBackgroundResource(R.drawable.shape_ff545b_24dp);
                            }
                        }
                    }
                    // For each stored row, copies in the other user's current avatar, name and VIP
                    // data, then looks up its lover status and either deletes it or queues an
                    // update.
                    for (int i = 0; i < mList.size(); i++) {
                        Message message = mList.get(i);
                        message.setAvatar(avatar);
                        message.setNickName(nickName);
                        message.setVipType(response.getVipType());
                        message.setVipEndTime(response.getVipEndTime());

                        ArrayList<MainPageResponse.PrivateMsgInfo> privateMsgInfo = response.getPrivateMsgInfo();
                        if (!CommonHelper.isEmpty(privateMsgInfo)) {
                            String sessionKey;
                            // Rows this user sent carry their own profile in the other-avatar and
                            // other-nickname fields, so the key puts uid before otherId; incoming
                            // rows reverse the order. With uid "5", otherId "8" and time 1001, an
                            // own row gives "5_8_1000". The minus one maps a lover row whose time
                            // onBroadCast raised by one back to the server's original time.
                            if (FormatUtil.isNotEmpty(message.getOtherAvatar()) && FormatUtil.isNotEmpty(message.getOtherNickName())) {
                                sessionKey = message.getUid() + "_" + message.getOtherId() + "_" + (message.getTime() - 1);
                            } else {
                                sessionKey = message.getOtherId() + "_" + message.getUid() + "_" + (message.getTime() - 1);
                            }
                            for (MainPageResponse.PrivateMsgInfo privateMsgInfo1 : privateMsgInfo) {
                                // Each matching entry writes its status both into loverStatus and,
                                // as text, into ext8, which is the copy that is persisted and
                                // checked below and in getData.
                                if (sessionKey.equals(privateMsgInfo1.getRecMsgId())) {
                                    message.setLoverStatus(privateMsgInfo1.getLoverStatus());
                                    message.setExt8(String.valueOf(privateMsgInfo1.getLoverStatus()));
                                }
                            }
                        }

                        // A row with no sendId and an ext8 of "4" is deleted from the database and
                        // the list. The i-- keeps the loop on the same index: removing at i = 2
                        // shifts the old row 3 down to 2, which the next pass then visits.
                        if (FormatUtil.isEmpty(message.getSendId()) && "4".equals(message.getExt8())) {
                            // 删除并从列表移除该条记录
                            mExecutor.submit(message::delete);
                            mList.remove(message);
                            i--;
                        } else {
                            mExecutor.submit(message::update);
                        }
                    }
                    // For the "trend" entry point, a header row of itemType 1003 carrying the
                    // whole response goes at index 0. Its time stays at the default, so
                    // sortTimeAndNotify's check (time - 0 > 180000) never gives it a time label.
                    if (TextUtils.equals(from, "trend")) {
                        Message message = new Message();
                        message.setItemType(1003);
                        message.setDataObj(response);
                        mList.add(0, message);
                    }
                    sortTimeAndNotify();
                }
                break;
            case UserView.QUERY_IS_SHIELD: {
                if (obj instanceof BaseResponse) {
                    BaseResponse response = (BaseResponse) obj;
                    // Only a status of exactly "1" counts as shielded; any other value, including
                    // null, clears the flag.
                    this.shield = "1".equals(response.getStatus());
                }
                break;
            }
            case UserView.UPLOAD_VOICE: {
                if (obj instanceof UploadResponse) {
                    UploadResponse response = (UploadResponse) obj;
                    // The uploaded file name becomes the content of the voice message; playSound
                    // later appends that same name to the voice base URL.
                    sendVoiceMessage(response.getName());
                }
                break;
            }
            case UserView.JOIN_TEAM: {
                // Marks the row at joinPos as handled ("success"), persists it, and refreshes the
                // adapter so the join button no longer responds.
                Message message = mList.get(joinPos);
                message.setLookerId("success");
                message.update();
                mList.set(joinPos, message);
                adapter.setData(mList);
                break;
            }
            case UserView.LOVER_GET_MAIN_PAGE_DIALOG: {
                if (obj instanceof MainPageResponse) {
                    MainPageResponse mainPageResponse = (MainPageResponse) obj;
                    // Answers the isShowGift launch path started by fetchUserInfo: it opens the
                    // gift box for uid, using an empty avatar string when the response has none.
                    mGiftBoxLayout.showGiftBoxSingleMode(uid, CommonHelper.isEmpty(mainPageResponse.getAvatar()) ? "" : mainPageResponse.getAvatar().get(0),
                            mainPageResponse.getNickName(), mainPageResponse.getGender(), 2);
                }
                break;
            }
            case UserView.APP_PAY_ORDER: {
                if (obj instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) obj;
                    // WeChat order created; pay stores its orderId and hands the request to the
                    // WeChat SDK.
                    pay(response);
                }
                break;
            }
            case UserView.APP_PAY_ORDER_ALI: {
                if (obj instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response = (OrderCreateAliResponse) obj;
                    // orderId is stored before the payment starts so that mHandler can confirm
                    // this order when the result comes back.
                    orderId = response.getOrderId();
                    aliPay(response);
                }
            }
            case UserView.APP_PAY_RESULT:
                if (obj instanceof OrderPayedResponse) {
                    // Clearing orderId stops a later EVENT_PAY_SUCCESS from querying the same
                    // order again; the sender is then told the card was given through
                    // sendCardAgreeMessage.
                    orderId = null;
                    ToastUtil.show("赠送成功");
                    sendCardAgreeMessage();
                }
                break;
            case UserView.BIND_PHONE_MOBILE2: {
                ToastUtil.show("微信认证成功");
                // The bound flag is stored under a key that includes the current userId, so each
                // logged-in account keeps its own flag; nothing is saved when no userId is stored.
                String userId = Preference.getString(ChatRoomActivity.this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId, true);
                }
                break;
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Each launcher first checks the local blacklist for uid and only shows a toast, without
     * starting the screen, when it matches. The overloads differ only in which optional extras
     * parseIntent will find.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        context.startActivity(intent);
    }

    /**
     * The "from" extra drives both the "trend" header row in success and the gameChannel flag
     * passed to getMainPage in getData.
     */
    public static void startActivityFrom(Context context, String uid, String nickName, String avatar, int gender, String from) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * isShowGift makes fetchUserInfo request the profile for the gift-box dialog 300 ms after
     * initView.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, boolean isShowGift) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("isShowGift", isShowGift);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("headType", headType);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType, String vipType) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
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
     * rid and auctionSpeakerId feed the profile navigation, which finishes the chat when in a
     * room, and the auction-time limits in the block flow.
     */
    public static void startActivity(Context context, String uid, String nickName, String avatar, int gender, String headType, String vipType, String rid, String auctionSpeakerId) {
        if (BlackListHelper.isHasBlackList(context, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("gender", gender);
        intent.putExtra("headType", headType);
        intent.putExtra("vipType", vipType);
        intent.putExtra("rid", rid);
        intent.putExtra("auctionSpeakerId", auctionSpeakerId);
        context.startActivity(intent);
    }

    /**
     * Rebuilds both gift lists from scratch. Crit gift data is used whenever it is present,
     * otherwise the plain gift data; id 100 is skipped. Only gifts with show == 1 that are
     * blind-box gifts enter giftList. Entries from the "key_gift_down" JSON array are added to
     * allGiftList only, and only when they have a non-zero id and a non-empty img. Any failure is
     * swallowed and leaves whatever was filled so far.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            List<Gift> list;
            if (!DataUtil.isCritGiftEmpty(this)) {
                list = DataUtil.parseAllCritGiftData(this);
            } else {
                list = DataUtil.parseAllGiftData(this);
            }
            for (Gift gift : list) {
                if (gift.getId() == 100) {
                    continue;
                }
                allGiftList.add(gift);
                boolean isMangBoxGift = gift.isMangBoxGift();
                if (gift.getShow() == 1 && isMangBoxGift) {
                    giftList.add(gift);
                }
            }
            String giftDownKey = Preference.getString(this, "key_gift_down");
            if (FormatUtil.isNotEmpty(giftDownKey)) {
                try {
                    JSONArray giftArray = new JSONArray(giftDownKey);
                    for (int i = 0; i < giftArray.length(); i++) {
                        JSONObject object = giftArray.optJSONObject(i);
                        if (object != null) {
                            Gift gift = new Gift();
                            gift.setId(object.optInt("id", 0));
                            gift.setName(object.optString("name"));
                            gift.setImg(object.optString("img"));
                            if (gift.getId() != 0 && FormatUtil.isNotEmpty(gift.getImg())) {
                                allGiftList.add(gift);
                            }
                        }
                    }
                } catch (Exception ignore) {

                }
            }

            // Only the filtered giftList reaches the gift box; allGiftList is for rendering gift
            // rows in the chat.
            mGiftBoxLayout.setNormalGifts(giftList);
        } catch (Exception ignore) {

        }
    }

    /**
     * Starts streaming the voice file named by id, first stopping and releasing any player already
     * running and telling the adapter to hide its playing state.
     */
    private void playSound(String id) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                adapter.hideVoice();
            }
            // An empty id therefore only stops current playback without starting anything new.
            if (FormatUtil.isEmpty(id)) return;
            mediaPlayer = new MediaPlayer();
            String url = String.format("%s%s", Config.CND_VOICE, id);
            Log.d(TAG, "playSound: " + url);

            mediaPlayer.setDataSource(url);
            // Preparation is asynchronous, so start() is deferred to the prepared listener below
            // rather than called here.
            mediaPlayer.prepareAsync();//异步加载音频

            //监听音频加载好的时机
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });

            //监听播放完毕
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Playback end releases the player and nulls the field, so the next playSound
                    // call does not stop a released instance.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    adapter.hideVoice();
                }
            });
        } catch (Exception ignore) {

        }
    }

    /**
     * Turns the JSON array stored under "key_agent_charge" into the picker labels. If the stored
     * string is not a JSON array, the exception fires before chargeList is assigned, so it keeps
     * its earlier value, which is null on the first call.
     */
    private void parseCharge() {
        try {
            String giftDownKey = Preference.getString(this, "key_agent_charge");
            JSONArray giftArray = new JSONArray(giftDownKey);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < giftArray.length(); i++) {
                Charge charge = gson.fromJson(giftArray.get(i).toString(), Charge.class);
                String str = String.format("%s元%s玫瑰", charge.getPrice(), charge.getDiamond());
                chargeList.add(str);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Fills and shows the point confirmation dialog for the row at chargePos; it does nothing when
     * the list is empty or the index is out of range.
     */
    private void dialogShow() {
        if (mList == null || mList.isEmpty()) return;
        if (chargePos < mList.size()) {
            Message message = mList.get(chargePos);
            dialog_point.setText("");
            int pointTotal = Preference.getInt(this, "key_agent_point");
            dialog_point_total.setText(String.format("%s", pointTotal));
            dialog_point.setText(message.getChargePoint());
            dialog_point_charge.setText(message.getChargeAmount());
            // Remaining points equal the stored total minus the row's chargePoint. With total 50
            // and chargePoint "30", left is 20 and is shown; with chargePoint "80", left is -30
            // and the empty layout appears instead. A non-numeric chargePoint throws here.
            int left = pointTotal - Integer.parseInt(message.getChargePoint());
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
    }

    /**
     * Uses the empty-layout visibility that dialogShow set as the "not enough points" flag, so it
     * assumes dialogShow last ran for the same chargePos.
     */
    private void chargeConfirm() {
        if (mList == null || mList.isEmpty()) return;
        if (chargePos < mList.size()) {
            Message message = mList.get(chargePos);
            if (layout_point_empty.getVisibility() == View.VISIBLE) {
                ToastUtil.show("点数不足");
            } else {
                if (FormatUtil.isNotEmpty(message.getChargeId())) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // Type 4 is the point-based charge; a successful reply posts
                    // EVENT_CHAT_CHARGE_4, which marks the row handled and deducts its points
                    // locally.
                    agentCharge(4, Integer.parseInt(message.getChargeId()));
                }
            }
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean setFit) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Builds the screen in a set order: the presenter first, because queryIsShield and the delayed
     * fetch use it; parseGift before the adapter, which needs allGiftList; and mList before the
     * adapter, which keeps that reference.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        mClFriendContainer = findViewById(R.id.cl_chatRoom_friendContainer);
        mClFriendContainer.setOnClickListener(this);
        mTvApply = findViewById(R.id.tv_chatRoom_addFriend);
        mTvApplyTag = findViewById(R.id.tv_chatRoom_addFriendContent);

        // Runs on ZYThreadPools rather than mExecutor, so this avatar rewrite is not ordered
        // against the getData query and may finish before or after it.
        ZYThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 把自己发出的历史消息的头像更新为当前头像
                List<Message> messageList = SQLite.select()
                        .from(Message.class)
                        .where(Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(ChatRoomActivity.this, "userId")))
                        .queryList();
                String avatar = Preference.getString(ChatRoomActivity.this, "avatar");
                for (Message message : messageList) {
                    // Only rows whose other-nickname is set are rewritten, since those are the
                    // ones that hold this user's own profile in the other-avatar field.
                    if (FormatUtil.isNotEmpty(message.getOtherNickName())) {
                        message.setOtherAvatar(avatar);
                        message.update();
                    }
                }

            }
        });
        ImageView btn_more = findViewById(R.id.iv_roomChat_more);
        btn_more.setOnClickListener(this);
        layout_fun = findViewById(R.id.layout_fun);
        View fun_gift = findViewById(R.id.fun_gift);

        mGiftBoxLayout = findViewById(R.id.gbl_giftBoxContainer);
        mGiftBoxLayout.setLifecycleObserver(this);
        mGiftBoxLayout.setActionListener(new GiftBoxActionListener() {

            @Override
            public void goRecharge() {
                // Keeps the listener's default behaviour and then opens the recharge flow through
                // userProfileHelper.
                GiftBoxActionListener.super.goRecharge();
                goToChargeAction();
            }
        });

        userProfileHelper = new UserProfileDialogHelper(this, mCurRid, null, null);

        // The more button shows only for a numeric uid of 20000 or above; an empty uid hides it,
        // and a non-numeric one makes parseInt throw.
        if (FormatUtil.isNotEmpty(uid)) {
            if (Integer.parseInt(uid) < 20000) {
                btn_more.setVisibility(View.INVISIBLE);
            } else {
                btn_more.setVisibility(View.VISIBLE);
            }
        } else {
            btn_more.setVisibility(View.INVISIBLE);
        }

        View ll_chatRoom_bottomContainer = findViewById(R.id.ll_chatRoom_bottomContainer);
        // For uid "10000" the whole input bar is hidden, so no message can be typed in that chat.
        if ("10000".equals(uid)) {
            ll_chatRoom_bottomContainer.setVisibility(View.GONE);
        } else {
            ll_chatRoom_bottomContainer.setVisibility(View.VISIBLE);
        }

        // The answer arrives asynchronously in success(QUERY_IS_SHIELD); until then shield stays
        // false.
        userPresenter.queryIsShield(uid);

        // The dialog layout is inflated once and reused: confirmDialog wraps it, and dialogShow
        // refills its fields on each use.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_charge_point_check, null);

        dialog_id = dialogView.findViewById(R.id.dialog_id);
        dialog_point = dialogView.findViewById(R.id.dialog_point);
        dialog_point_total = dialogView.findViewById(R.id.dialog_point_total);
        dialog_point_left = dialogView.findViewById(R.id.dialog_point_left);
        dialog_point_charge = dialogView.findViewById(R.id.dialog_point_charge);
        layout_point_left = dialogView.findViewById(R.id.layout_point_left);
        layout_point_empty = dialogView.findViewById(R.id.layout_point_empty);

        dialog_id.setText(uid);

        View cancel = dialogView.findViewById(R.id.dialog_cancel);
        View confirm = dialogView.findViewById(R.id.dialog_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });

        confirmDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        // Created once and hidden at once, so the charge picker can later be filled and shown by
        // the chargeType "2" click.
        pickerDialog = new PickerDialog(this);
        pickerDialog.dismiss();
        parseCharge();

        View ivBack = findViewById(2131297259);

        header_title = findViewById(com.push.R.id.header_title);
        header_title_sub = findViewById(R.id.header_title_sub);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        header_title.setText(nickName);
        // Opens the other user's profile except for uid "10000". Inside a room (mCurRid set) the
        // chat also finishes, so the profile replaces it.
        header_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("10000".equals(uid)) {
                    return;
                }
                UserDetailPageActivity.startActivity(ChatRoomActivity.this, uid, mCurRid, mAuctionSpeakerId);
                if (FormatUtil.isNotEmpty(mCurRid)) {
                    finish();
                }
            }
        });

        parseGift();

        recyclerView = findViewById(com.push.R.id.recyclerView);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // From here on the adapter shares this list object, so getData and the event handlers
        // mutate it in place rather than replacing it.
        mList = new ArrayList<>();

        // The click handlers are passed in this order: avatar, card refusal, card click, charge
        // click, charge confirm, join, voice play, lover agree and lover refuse. All but the
        // refusal handler ignore positions outside mList.
        adapter = new MessageInChatRoomAdapter(
                this,
                mList,
                allGiftList,
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (mList == null || mList.isEmpty() || pos >= mList.size()) return;
                        // A row holding this user's own profile in its other-avatar and
                        // other-nickname fields is an own message, so its avatar opens the current
                        // user's profile; any other row opens uid's, except for "10000".
                        if (FormatUtil.isNotEmpty(mList.get(pos).getOtherAvatar())
                                && FormatUtil.isNotEmpty(mList.get(pos).getOtherNickName())
                        ) {
                            UserDetailPageActivity.startActivity(ChatRoomActivity.this,
                                    Preference.getString(ChatRoomActivity.this, "userId"), mCurRid, mAuctionSpeakerId);
                        } else {
                            if ("10000".equals(uid)) {
                                return;
                            }
                            UserDetailPageActivity.startActivity(ChatRoomActivity.this, uid, mCurRid, mAuctionSpeakerId);
                        }
                        if (FormatUtil.isNotEmpty(mCurRid)) {
                            finish();
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        // Records the row before sending, because EVENT_CARD_SEND_SY_REFUSE later
                        // rewrites whichever row chargePos points to.
                        chargePos = pos;
                        sendRefuseMessage();
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {//点击开播卡
                        if (mList == null || mList.isEmpty() || pos >= mList.size()) return;
                        chargePos = pos;

                        Message message = mList.get(pos);
                        User user = new User();
                        user.setUid(uid);
                        user.setNickName(nickName);
                        user.setGender(gender);
                        user.setAvatar(avatar);
                        // Builds the receiver from the current field values and parses the row's
                        // roomCardId as an int, which throws when the id is not numeric.
                        showCardSendDialog(Integer.parseInt(message.getRoomCardId()), user);
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (mList == null || mList.isEmpty() || pos >= mList.size()) return;
                        Message bean = mList.get(pos);
                        // A non-empty lookerId marks a row that is already handled ("true" or
                        // "success" is written after success), so such rows ignore further clicks.
                        if (FormatUtil.isEmpty(bean.getLookerId())) {
                            if (FormatUtil.isNotEmpty(bean.getChargeType())) {
                                // For chargeType "2" the picker stores the chosen label as the
                                // row's chargeAmount; "3" opens the point confirmation dialog. Any
                                // other type does nothing.
                                switch (bean.getChargeType()) {
                                    case "2":
                                        pickerDialog.setDataAndEvent(
                                                2011,
                                                chargeList,
                                                new PickerDialog.OnClickEvent() {
                                                    @Override
                                                    public void onConfirm(int year, String name) {
                                                        Log.d(TAG, "onConfirm: ");
                                                        bean.setChargeAmount(name);
                                                        bean.update();
                                                        mList.set(pos, bean);
                                                        adapter.setData(mList);
                                                    }
                                                }
                                        );
                                        break;
                                    case "3":
                                        chargePos = pos;
                                        dialogShow();
                                        break;
                                }
                            }
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (mList == null || mList.isEmpty() || pos >= mList.size()) return;
                        Message bean = mList.get(pos);
                        if (FormatUtil.isEmpty(bean.getLookerId())) {
                            if (FormatUtil.isNotEmpty(bean.getChargeAmount())) {
                                chargePos = pos;
                                // The amount label is looked up in chargeList and index + 1 goes
                                // out as the chargeId. With chargeList ["6元60玫瑰", "30元300玫瑰"] and
                                // amount "30元300玫瑰", index 1 sends chargeId 2; a label that is no
                                // longer in the list sends nothing.
                                int index = chargeList.indexOf(bean.getChargeAmount());
                                if (index != -1) {
                                    agentCharge(3, index + 1);
                                }
                            }
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (mList == null || mList.isEmpty() || pos >= mList.size()) return;
                        Message message = mList.get(pos);
                        if (FormatUtil.isEmpty(message.getLookerId())) {
                            if (FormatUtil.isNotEmpty(message.getGid())) {
                                joinPos = pos;
                                // onBroadCast may have packed the gid as "gid____name____avatar".
                                // Exactly three parts means the first part is the real gid:
                                // "77____Fans____a.png" joins "77". Any other shape is sent
                                // unchanged.
                                String[] arr = message.getGid().split("____");
                                if (arr.length == 3) {
                                    groupJoin(arr[0]);
                                } else {
                                    groupJoin(message.getGid());
                                }
                            } else if (FormatUtil.isNotEmpty(message.getSendId())) {
                                // Rows without a gid but with a sender go through the presenter
                                // instead, and the result comes back as success(JOIN_TEAM) reading
                                // joinPos.
                                joinPos = pos;
                                userPresenter.agreeJoin(message.getSendId());
                            }
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (mList == null || mList.isEmpty() || position >= mList.size()) return;
                        Message message = mList.get(position);

                        // The row's content is the uploaded voice name, which playSound appends to
                        // the voice base URL.
                        playSound(message.getContent());
                        adapter.showVoice(position);
                    }
                },
                new OnItemClickHandler() {//同意情侣绑定
                    @Override
                    public void onItemClick(int position) {
                        if (mList == null || mList.isEmpty() || position >= mList.size()) return;
                        Message message = mList.get(position);
                        LiveHelper.agreeLoverBind(ChatRoomActivity.this, message);
                    }
                },
                new OnItemClickHandler() {//拒绝情侣绑定
                    @Override
                    public void onItemClick(int position) {
                        if (mList == null || mList.isEmpty() || position >= mList.size()) return;
                        Message message = mList.get(position);
                        LiveHelper.refuseLoverBind(ChatRoomActivity.this, message);
                    }
                }
        );

        recyclerView.setAdapter(adapter);

        btn_voice = findViewById(R.id.btn_voice);
        // The voice button shows only when the stored "key_voice_open" flag is true.
        if (Preference.getBoolean(this, "key_voice_open")) {
            btn_voice.setVisibility(View.VISIBLE);
        } else {
            btn_voice.setVisibility(View.GONE);
        }
        layout_speak = findViewById(R.id.layout_speak);
        tv_speak1 = findViewById(R.id.tv_speak1);
        tv_speak2 = findViewById(R.id.tv_speak2);
        iv_speak = findViewById(R.id.iv_speak);

        btn_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening or closing the speak panel always hides the function panel, so the two
                // never show together.
                layout_fun.setVisibility(View.GONE);
                if (voiceShow) {
                    voiceShow = false;
                    layout_speak.setVisibility(View.GONE);
                } else {
                    voiceShow = true;
                    layout_speak.setVisibility(View.VISIBLE);
                }
            }
        });

        input_message = findViewById(R.id.input_message);
        btn_send = findViewById(R.id.btn_send);

        input_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button shows only while the field holds at least one character;
                // whitespace-only input is refused later in sendMessage.
                if (input_message.getText().toString().length() > 0) {
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                }
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log(TAG,"点击发送按钮了");
                // Taps closer than 600 ms are dropped. A tap at t = 1000 sends and records 1000; a
                // tap at 1400 gives 400, which is not over 600, so it is ignored.
                if (System.currentTimeMillis() - mCurSendMsgTime > 600) {
                    mCurSendMsgTime = System.currentTimeMillis();
                    sendMessage();
                }
            }
        });
        input_message.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key-down is used and consumed; the matching key-up and all other
                // keys return false and keep their normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER     //修改回车键功能
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.log(TAG,"点击输入法的发送按钮了");
                    if (System.currentTimeMillis() - mCurSendMsgTime > 600) {
                        mCurSendMsgTime = System.currentTimeMillis();
                        sendMessage();
                    }
                    return true;
                }
                //keyCode==66时判断是否是回车键.
                return false;
            }
        });

        fun_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift box needs the profile from the main-page response, so the button does
                // nothing until GET_MAIN_PAGE has succeeded.
                if (response == null) {
                    return;
                }
                mGiftBoxLayout.showGiftBoxSingleMode(uid, CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                        response.getNickName(), response.getGender(), 2);
            }
        });

        // Registration covers both onEvent and onBroadCast; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The profile request for the isShowGift path is delayed 300 ms after setup.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchUserInfo();
            }
        }, 300);

        // 记录打开聊天室的时间
        if ("10000".equals(uid)) {
            // The same timestamp is written again in onPause, so the key keeps the last time this
            // chat was left. Uid "10000" uses a separate fixed key.
            Preference.saveLong(this, "key_service_time_", System.currentTimeMillis());
        } else {
            Preference.saveLong(this, "key_read_time_" + uid, System.currentTimeMillis());
        }
    }

    private void goToChargeAction() {
        if (userProfileHelper == null) return;
        // 101 is passed straight through to the helper's recharge flow.
        userProfileHelper.reChargeAction(101);
    }

    private void fetchUserInfo() {
        if (userPresenter == null) return;

        // Only the isShowGift launch fetches here; the result lands in
        // success(LOVER_GET_MAIN_PAGE_DIALOG).
        if (isShowGift) {
            userPresenter.getUserDetailPage(uid, UserView.LOVER_GET_MAIN_PAGE_DIALOG);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_chat_room;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The gift box scene is set to 3 before reloading; getData runs on every resume, so
            // coming back to the screen rebuilds mList from the database.
            mGiftBoxLayout.setScene(3);
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to join the group. Only error 0 together with code 200 posts
     * EVENT_GROUP_JOIN_IN_CHAT, which marks the row at joinPos; anything else posts the parsed
     * error.
     */
    private void groupJoin(String gid) {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            QQSApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new OnDataHandler() {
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
            Log.d(TAG, "groupJoin: " +  e.getMessage());
        }
    }

    /**
     * The local flag flips before the request is sent, and the new state is sent as 1 (shield) or
     * 0 (unshield); a failed request leaves the local flag flipped.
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

    private void regToWx() {
        // The API object is created and registered only once, on the first WeChat payment.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    /**
     * Sends the typed text. Empty or all-whitespace input only shows a toast. If uid is on the
     * local blacklist, the field is cleared and a "sent but refused" toast shown, and nothing is
     * sent.
     */
    private void sendMessage() {
        final String content = input_message.getText().toString();
        if (content.length() == 0 || content.trim().length() == 0) {
            ToastUtil.show("请输入要发送的消息");
            return;
        }
        SoftInputManager.hideSoftInput(this, input_message);
        if (BlackListHelper.isHasBlackList(this, uid)) {
            ToastUtil.show("消息已发出，但被对方拒收了!");
            input_message.setText("");
            return;
        }

        // In this mode no socket request is made: the same send event is posted at once with the
        // local clock, so onEvent stores the row locally only.
        if (MemoryModel.getInstance().isEnableCSByChannel()) {
            // The trailing 3L becomes time2, which onEvent requires before it stores a sent row;
            // the server-reply path below uses the same marker.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, System.currentTimeMillis(), 3L));
            return;
        }

        try {
            LogUtils.log(TAG, "请求发送长连接");
            JSONObject object = new JSONObject();
            object.put("content", content);
            object.put("receiverId", uid);
            Log.d(TAG, "sendMessage: " + object.toString());
            // The input field is not cleared here. onEvent reads the field's text again when the
            // event arrives, stores that text, and clears the field only after the insert.
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData:sendMessage " + data.getBodyJson());
                    LogUtils.log(TAG, "收到发送长连接响应 ：" + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, response.getTime(), 3L));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.log(TAG, "请求发送长连接异常 ：" + e.getMessage());

            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Unlike text messages, the voice row is built, inserted and appended inside runOnUiThread
     * right here, so no EventBus round trip is needed.
     */
    private void sendVoiceMessage(String msg) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "voice");
            object.put("receiverId", uid);
            object.put("content", msg);
            Log.d(TAG, "sendMessage: " + object.toString());
            LogUtils.log(TAG, "请求发送语音长连接");
            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData:sendMessage " + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Message item = new Message();
                                item.setUid(Preference.getString(ChatRoomActivity.this, "userId"));
                                item.setOtherId(uid);
                                item.setContent(msg);
                                item.setTime(response.getTime());
                                item.setNickName(nickName);
                                item.setAvatar(avatar);
                                item.setType("voice");
                                item.setOtherNickName(Preference.getString(ChatRoomActivity.this, "userName"));
                                item.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                                item.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                                item.setMsgType(1002);
                                // The head and VIP types come from the main-page response, once
                                // it has arrived.
                                if (ChatRoomActivity.this.response != null) {
                                    item.setHeadType(ChatRoomActivity.this.response.getHeadType());
                                    item.setVipType(ChatRoomActivity.this.response.getVipType());
                                }
                                item.insert();

                                mList.add(item);
                                sortTimeAndNotify();
                            }
                        });
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.log(TAG, "请求发送语音长连接异常 ：" + e.getMessage());
            Log.d(TAG, "sendMessage: error");
        }
    }

    /**
     * Sends the card-refusal notice; success posts EVENT_CARD_SEND_SY_REFUSE, which rewrites the
     * row at chargePos as a refused request.
     */
    private void sendRefuseMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡索要失败】");
            object.put("receiverId", uid);
            object.put("type", "askCardRefuse");

            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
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
        } catch (Exception ignore) {

        }
    }

    /**
     * Saves the time the chat was left under the same key initView uses, so a paused chat counts
     * as read up to this moment.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 记录打开聊天室的时间
        if ("10000".equals(uid)) {
            Preference.saveLong(this, "key_service_time_", System.currentTimeMillis());
        } else {
            Preference.saveLong(this, "key_read_time_" + uid, System.currentTimeMillis());
        }
    }

    @Override
    protected void onDestroy() {
        // The unread-state update is posted only once a response has arrived, and only for friends
        // or uid "10000".
        if (response != null && (response.isIsfriend() || uid.equals("10000"))) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_UPDATE_MESSAGE_NO_READ_STATE, uid, ""));
        }

        // Each field holds only the most recent subscription of its kind, so only those are
        // disposed here.
        if (dataDisposable != null) {
            dataDisposable.dispose();
        }

        if (onPrivateDisposable != null) {
            onPrivateDisposable.dispose();
        }

        if (chargeDisposable != null) {
            chargeDisposable.dispose();
        }

        if (sendDisposable != null) {
            sendDisposable.dispose();
        }

        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Pending handler messages are dropped, and the handler is nulled after clearing.
        if (voiceHandler != null) {
            voiceHandler.removeCallbacksAndMessages(null);
            voiceHandler = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Runs on the main thread for every CustomEvent posted anywhere, so each branch must cope
        // with events that other screens started.
        switch (event.getType()) {
            case CustomEvent.EVENT_GO_ROOM_CLEAR:
                finish();
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                parseGift();
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
            case CustomEvent.EVENT_MESSAGE_SEND_SELF:
                LogUtils.log(TAG,"发送消息长连接回调 Time2: "+event.getTime2());
                long time = event.getTime2();
                // Only events marked with time2 == 3, as sendMessage posts, store a row here;
                // other send events are ignored.
                if (time != 3) return;
                final String content = input_message.getText().toString();
                // The row is inserted on an io thread and appended to mList on the main thread, so
                // the list only changes on the UI thread.
                sendDisposable = Observable.create((ObservableOnSubscribe<Message>) emitter -> {
                    LogUtils.log(TAG,"发送消息插入数据库");
                    Message item = new Message();
                    item.setUid(Preference.getString(getApplicationContext(), "userId"));
                    item.setOtherId(uid);
                    item.setTime(event.getTime());
                    item.setNickName(nickName);
                    item.setAvatar(avatar);
                    item.setContent(content);
                    item.setOtherNickName(Preference.getString(ChatRoomActivity.this, "userName"));
                    item.setOtherAvatar(Preference.getString(ChatRoomActivity.this, "avatar"));
                    item.setGender(Preference.getInt(ChatRoomActivity.this, "userGender"));
                    item.setMsgType(1002);
                    // Reads response on the io thread; before the main-page result (10002) arrives
                    // the head and VIP fields are left unset.
                    if (response != null) {
                        item.setHeadType(response.getHeadType());
                        item.setVipType(response.getVipType());
                    }
                    item.insert();

                    emitter.onNext(item);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Message>() {
                            @Override
                            public void accept(Message item) {
                                mList.add(item);
                                LogUtils.log(TAG,"发送消息插入数据库操作成功");
                                sortTimeAndNotify();

                                input_message.setText("");
                            }
                        });
                break;
            case CustomEvent.EVENT_GIFT_SEND: {
                // The gift row is always appended, but it is inserted into the database only when
                // the reply's scene is 3. When the reply's type is a lover type, an extra lover
                // row from LiveHelper is appended too.
                Gift gift = event.getGift();
                Message giftMessage = new Message();
                giftMessage.setUid(Preference.getString(this, "userId"));
                giftMessage.setOtherId(uid);
                giftMessage.setTime(event.getTime());
                giftMessage.setNickName(nickName);
                giftMessage.setAvatar(avatar);
                giftMessage.setGiftAmount("1");
                giftMessage.setGiftId(gift.getId());
                giftMessage.setCostAmount("" + gift.getDiamond());
                giftMessage.setOtherNickName(Preference.getString(this, "userName"));
                giftMessage.setOtherAvatar(Preference.getString(this, "avatar"));
                giftMessage.setGender(Preference.getInt(this, "userGender"));
                giftMessage.setMsgType(1002);
                if (response != null) {
                    giftMessage.setHeadType(response.getHeadType());
                    giftMessage.setHeadId(response.getHeadId());
                    giftMessage.setVipType(response.getVipType());
                }
                mList.add(giftMessage);
                BaseResponse giftResponse = event.getBaseResponse();
                if (giftResponse != null) {
                    if (FormatUtil.isNotEmpty(giftResponse.getType())
                            && LiveHelper.isLoverMessage(giftResponse.getType())) {
                        Message loverMessage = LiveHelper.insertLoverMessage(this, giftResponse.getTime(),
                                giftResponse.getType(), uid, gift.getName(), avatar, nickName, gender, response,
                                giftResponse);
                        mList.add(loverMessage);
                    }
                    if (giftResponse.getScene() == 3) {
                        giftMessage.insert();
                    }
                }
                sortTimeAndNotify();
                break;
            }
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                // Any socket error hides the gift box UI; the toast shows only while this screen
                // is visible.
                mGiftBoxLayout.giftBoxUiShow(false);
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                break;
            case CustomEvent.EVENT_GROUP_ERROR:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                // The WeChat payment result is confirmed with the server only when an order id is
                // still pending.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE:
                String targetUid = event.getContent();
                // A target of "0", which blockData posts, finishes every open chat screen. A
                // specific uid finishes only this chat, and only when the top activity is not a
                // ChatRoomActivity.
                if ("0".equals(targetUid)) {
                    finish();
                } else {
                    if (this.uid.equals(targetUid)) {
                        if (!(QQSApplication.getTopActivity() instanceof ChatRoomActivity)) {
                            finish();
                        }
                    }
                }
                break;
            //同意进群成功
            case CustomEvent.EVENT_GROUP_JOIN_IN_CHAT:
                // joinPos is not range-checked here, so it relies on the join row still being at
                // that index when the reply arrives.
                Message message = mList.get(joinPos);
                message.setLookerId("success");
                message.update();
                mList.set(joinPos, message);
                adapter.setData(mList);
                // Only for a user gender of 1 are 20 deducted from the locally cached diamond
                // count after a successful join.
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
                break;
            case CustomEvent.EVENT_CHAT_CHARGE_2:
                // The event time is set and then overwritten by the current clock two lines later,
                // so the stored charge row always carries the local time of insertion.
                chargeDisposable = Observable.create((ObservableOnSubscribe<Message>) emitter -> {
                    LogUtils.log(TAG, "充值消息插入数据库");
                    Message item = new Message();
                    item.setUid(Preference.getString(this, "userId"));
                    item.setOtherId(uid);
                    item.setChargeType("1");
                    item.setTime(event.getTime());
                    item.setNickName(nickName);
                    item.setAvatar(avatar);
                    item.setOtherNickName(Preference.getString(this, "userName"));
                    item.setOtherAvatar(Preference.getString(this, "avatar"));
                    item.setGender(Preference.getInt(this, "userGender"));
                    item.setMsgType(1002);
                    item.setTime(System.currentTimeMillis());
                    if (response != null) {
                        item.setHeadType(response.getHeadType());
                        item.setVipType(response.getVipType());
                    }

                    item.insert();

                    emitter.onNext(item);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Message>() {
                            @Override
                            public void accept(Message item) {
                                mList.add(item);
                                LogUtils.log(TAG, "充值消息插入数据库操作成功");
                                sortTimeAndNotify();
                            }
                        });
                break;
            case CustomEvent.EVENT_CHAT_CHARGE_3:
                if (mList == null || mList.isEmpty() || chargePos >= mList.size()) return;
                Message item = mList.get(chargePos);
                // "true" in lookerId marks the charge row as handled, so the charge click handlers
                // ignore it from then on.
                item.setLookerId("true");
                item.update();
                mList.set(chargePos, item);
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_CHAT_CHARGE_4:
                if (mList == null || mList.isEmpty() || chargePos >= mList.size()) return;
                Message item1 = mList.get(chargePos);
                item1.setLookerId("true");
                item1.update();
                mList.set(chargePos, item1);
                adapter.setData(mList);

                // The row's points are subtracted from the cached total. With 50 stored and
                // chargePoint "30", 20 is saved.
                if (FormatUtil.isNotEmpty(item1.getChargePoint())) {
                    Preference.saveInt(this, "key_agent_point", Preference.getInt(this, "key_agent_point") - Integer.parseInt(item1.getChargePoint()));
                }
                break;
            case CustomEvent.EVENT_CARD_SEND_SY_REFUSE:
                if (mList == null || mList.isEmpty() || chargePos >= mList.size()) return;
                Message item2 = mList.get(chargePos);
                // Both card replies turn the request row into a normal card row; typeStatus "1"
                // records the refusal and "0" (below) the acceptance.
                item2.setType("askCardNormal");
                item2.setTypeStatus("1");
                item2.update();
                mList.set(chargePos, item2);
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_CARD_SEND_SY_AGREE:
                if (mList == null || mList.isEmpty() || chargePos >= mList.size()) return;
                Message item3 = mList.get(chargePos);
                item3.setType("askCardNormal");
                item3.setTypeStatus("0");
                item3.update();
                mList.set(chargePos, item3);
                adapter.setData(mList);
                break;
            case CustomEvent.EVENT_CHAT_AGREE_LOVER:
            case CustomEvent.EVENT_CHAT_REFUSE_LOVER:
                // A lover answer refetches the main page, so success(GET_MAIN_PAGE) reapplies the
                // new lover statuses to every stored row.
                if (event.object instanceof Message) {
                    userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does not reorder mList; it walks it in its current order and turns on a time label whenever
     * a row is over 3 minutes after the last labelled one. Times of 0, 2, 4 and 8 minutes label
     * the 0, 4 and 8 minute rows. Labels are never turned off here.
     */
    private void sortTimeAndNotify() {
        long sort = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getTime() - sort > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                sort = mList.get(i).getTime();
            }
        }

        adapter.setData(mList);

        if (mList != null && mList.size() >= 1) {
            // After every refresh the list jumps to the newest row.
            recyclerView.scrollToPosition(mList.size() - 1);
        }
    }

    /**
     * Rows are identified by the plain text join of sendId, time and otherId: sendId "8", time
     * 1700 and otherId "8" give the key "817008". The result is -1 when no row matches.
     */
    private int indexInList(String key) {
        for (int i = 0; i < mList.size(); i++) {
            Message bean = mList.get(i);
            if (key.equals(bean.getSendId() + bean.getTime() + bean.getOtherId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Kept so onDestroy can dispose them; each new subscription of a kind replaces the one before
     * it.
     */
    private Disposable dataDisposable;
    private Disposable onPrivateDisposable;
    private Disposable chargeDisposable;
    private Disposable sendDisposable;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message data) {
        String route = data.getRoute();
        switch (route) {
            case "onPrivate":
                try {
                    final Message msg = new Gson().fromJson(data.getBodyJson().toString(), Message.class);
                    // Other senders' messages are ignored here, and "friendxq" and "friendOnline"
                    // pushes from this user are dropped as well.
                    if (msg.getSendId().equals(uid)) {
                        if (FormatUtil.isNotEmpty(msg.getType())) {
                            if ("friendxq".equals(msg.getType()) || "friendOnline".equals(msg.getType())) {
                                return;
                            }
                        }
                        // Puts the push into the stored-row form: the owner is the current user,
                        // the other id is the sender, and gift name, lover status and H5 link go
                        // into ext7, ext8 and ext9.
                        msg.setUid(Preference.getString(this, "userId"));
                        msg.setOtherId(msg.getSendId());
                        msg.setMsgType(1002);
                        if (FormatUtil.isNotEmpty(msg.getGiftName())) {
                            msg.setExt7(msg.getGiftName());
                        }
                        if (msg.getLoverStatus() != 0) {
                            msg.setExt8(String.valueOf(msg.getLoverStatus()));
                        }
                        if (FormatUtil.isNotEmpty(msg.getH5Url())) {
                            msg.setExt9(msg.getH5Url());
                        }
                        String groupName = null;
                        String groupAvatar = null;
                        if (data.getBodyJson() != null) {
                            groupName = data.getBodyJson().optString("groupName");
                            groupAvatar = data.getBodyJson().optString("groupAvatar");
                        }
                        // The group name and avatar are packed into gid with "____" separators;
                        // the join click handler later splits them off again.
                        if (FormatUtil.isNotEmpty(msg.getGid()) && FormatUtil.isNotEmpty(groupName)
                                && FormatUtil.isNotEmpty(groupAvatar)) {
                            msg.setGid(String.format("%s____%s____%s", msg.getGid(), groupName, groupAvatar));
                        }
                        if (LiveHelper.isLoverMessage(msg.getType())) {
                            // Lover messages are stored one millisecond later.
                            // success(GET_MAIN_PAGE) subtracts that one again when it builds the
                            // lover-status key.
                            msg.setTime(msg.getTime() + 1);
                        }
                        // 判断要不要插入一条数据
                        onPrivateDisposable = Observable.fromFuture(mExecutor.submit(() -> SQLite.select()
                                .from(Message.class)
                                .where(Message_Table.otherId.eq(msg.getOtherId()),
                                        Message_Table.msgType.eq(msg.getMsgType()),
                                        Message_Table.uid.eq(Preference.getString(this, "userId")),
                                        Message_Table.time.eq(msg.getTime())
                                )
                                .queryList()
                        ))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Consumer<List<Message>>() {
                                    @Override
                                    public void accept(List<Message> list) throws Exception {
                                        // A new message is queued for insert and shown at once.
                                        // For an existing one, lover messages first copy their
                                        // time and status onto the stored row and replace its
                                        // shown copy. The stored row is then updated and appended
                                        // only if its key is not already in the list.
                                        if (list.size() == 0) {
                                            mExecutor.submit(msg::insert);
                                            mList.add(msg);
                                        } else {
                                            Message message = list.get(0);
                                            if (LiveHelper.isLoverMessage(msg.getType())) {
                                                message.setTime(msg.getTime());
                                                if (FormatUtil.isNotEmpty(msg.getGiftName())) {
                                                    message.setExt7(msg.getGiftName());
                                                }
                                                if (msg.getLoverStatus() != 0) {
                                                    message.setExt8(String.valueOf(msg.getLoverStatus()));
                                                }
                                                // 从列表中查找，然后替换掉对应的 插入消息
                                                int shownAt = indexInList(msg.getSendId() + message.getTime() + msg.getOtherId());
                                                if (shownAt != -1) {
                                                    mList.set(shownAt, message);
                                                }
                                            }
                                            mExecutor.submit(message::update);
                                            if (indexInList(msg.getSendId() + message.getTime() + msg.getOtherId()) == -1) {
                                                mList.add(message);
                                            }
                                        }
                                        sortTimeAndNotify();
                                    }
                                });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate = new Gson().fromJson(data.getBodyJson().toString(), ActionUpdate.class);
                // Only a matchmaker value of "3" hides the CS entry and creates (once) and
                // configures the CS dialog.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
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

    @Override
    public void parseIntent() {
        // Every launcher sets uid, nickName, avatar and gender; the other extras are null or false
        // when the chosen overload did not set them.
        uid = getIntent().getStringExtra("uid");
        nickName = getIntent().getStringExtra("nickName");
        avatar = getIntent().getStringExtra("avatar");
        headType = getIntent().getStringExtra("headType");
        vipType = getIntent().getStringExtra("vipType");
        gender = getIntent().getIntExtra("gender", 1);
        mCurRid = getIntent().getStringExtra("rid");
        mAuctionSpeakerId = getIntent().getStringExtra("auctionSpeakerId");
        isShowGift = getIntent().getBooleanExtra("isShowGift", false);
        from = getIntent().getStringExtra("from");
    }

    private void getData() throws ExecutionException, InterruptedException {
        // The list is emptied at once but the adapter is only told after the query finishes,
        // through the GET_MAIN_PAGE result and sortTimeAndNotify.
        mList.clear();
        //异步查询
        dataDisposable = Observable.fromFuture(mExecutor.submit(() -> SQLite.select(
                )
                        .from(Message.class)
                        .where(Message_Table.otherId.eq(uid), Message_Table.msgType.eq(1002), Message_Table.uid.eq(Preference.getString(this, "userId")))
                        .orderBy(NameAlias.of("time"), true)
                        .queryList()
                )
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<Message>>() {
                    @Override
                    public void accept(List<Message> list) throws Exception {
                        // Rows arrive ordered by time ascending, which sortTimeAndNotify's label
                        // walk depends on.
                        mList.addAll(list);
                        boolean hasLoverBind = false;
                        for (Message msg : mList) {
                            // A row with ext8 "1" and a lover-bind type sets the flag passed to
                            // getMainPage; the first match ends the scan.
                            if ("1".equals(msg.getExt8()) && LiveHelper.isLoverBindMessage(msg.getType())) {
                                hasLoverBind = true;
                                break;
                            }
                        }
                        boolean gameChannel = TextUtils.equals("trend", from);
                        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE, hasLoverBind, gameChannel);
                    }
                });
    }

    /**
     * Sends a charge request of the given type; a chargeId of -1 leaves the field out. Success
     * requires both error 0 and code 200 and posts the matching EVENT_CHAT_CHARGE_n for types 1 to
     * 4; other types post nothing.
     */
    private void agentCharge(int type, int chargeId) {
        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", uid);
            object.put("type", type);
            if (chargeId != -1) {
                object.put("chargeId", chargeId);
            }
            QQSApplication.getClient().request("hall.hallHandler.agentCharge", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d(TAG, "onData: " + data.getBodyJson());
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        switch (type) {
                            case 1:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_1));
                                break;
                            case 2:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_2));
                                break;
                            case 3:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_3));
                                break;
                            case 4:
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_CHARGE_4));
                                break;
                        }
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
     * The dialog is created once and reused. Pay way 1 creates a WeChat order and 2 an Alipay
     * order, both for the "roomCard" goods with source 602; any other pay way does nothing.
     */
    private void showCardSendDialog(int gid, User user) {
        if (typeCardSendDialog == null) {
            typeCardSendDialog = new TypeCardSendDialog(ChatRoomActivity.this, R.style.UserPreferDialogStyle);
        }
        typeCardSendDialog.setDataAndEvent(gid, user, new TypeCardSendDialog.OnClickEvent() {
            @Override
            public void onConfirm(int payWay, int goodsId, User model) {
                if (payWay == 1 || payWay == 2) {
                    receiveUser = model;
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", goodsId);
                    params.put("goodsType", "roomCard");
                    params.put("receiveId", model.getUid());
                    params.put("source", 602);

                    if (payWay == 1) {
                        userPresenter.createOrder(params);
                    } else {
                        userPresenter.createAliOrder(params);
                    }
                }
            }
        });
    }

    /**
     * Stores orderId so that EVENT_PAY_SUCCESS can confirm the order, then copies the server's
     * prepay fields one-to-one into the WeChat PayReq.
     */
    private void pay(OrderCreateResponse orderResponse) {
        regToWx();
        orderId = orderResponse.getOrderId();
        PayReq req = new PayReq();
        req.appId = orderResponse.getAppid();
        req.partnerId = orderResponse.getPartnerid();
        req.prepayId = orderResponse.getPrepayid();
        req.packageValue = orderResponse.getPackagevalue();
        req.nonceStr = orderResponse.getNoncestr();
        req.timeStamp = orderResponse.getTimestamp();
        req.sign = orderResponse.getPaySign();
        api.sendReq(req);
    }

    /**
     * payV2 blocks until the user finishes, so it runs on a new thread and hands its result Map
     * back through mHandler.
     */
    private void aliPay(OrderCreateAliResponse orderResponse) {
        final String orderInfo = orderResponse.getOrderInfo();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ChatRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                android.os.Message msg = new android.os.Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the card-given notice after a confirmed purchase; success posts
     * EVENT_CARD_SEND_SY_AGREE, which rewrites the row at chargePos as accepted.
     */
    private void sendCardAgreeMessage() {
        try {
            JSONObject object = new JSONObject();
            object.put("content", "【开播卡索要成功】");
            object.put("receiverId", uid);
            object.put("type", "askCardAgree");

            Log.d(TAG, "sendMessage: " + object.toString());

            QQSApplication.getClient().request("hall.hallHandler.sendPrivate", object.toString(), new OnDataHandler() {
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

        } catch (Exception ignore) {

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The more popup offers type 1, which opens JBActivity for uid; type 2, which blocks after
        // checks and a confirmation; and type 3, which toggles shielding.
        if (id == R.id.iv_roomChat_more) {
            XPopup.Builder builder = new XPopup.Builder(ChatRoomActivity.this).isDestroyOnDismiss(true);
            builder.asCustom(new MoreBottomPopupView(ChatRoomActivity.this, 2, shield, new MoreBottomPopupView.OnMoreBottomListener() {
                @Override
                public void onClickType(int type) {
                    switch (type) {
                        case 1:
                            JBActivity.startActivity(ChatRoomActivity.this, uid);
                            break;
                        case 2:
                            String myUid = Preference.getString(ChatRoomActivity.this, "userId");
                            if (response != null) {
                                String roomType = response.getRoomType();
                                // In room type "7", blocking is refused while the other user is
                                // the auction speaker and this user is the host, or while this
                                // user is the speaker and the other user is the host.
                                if ("7".equals(roomType)) {
                                    if (myUid.equals(mCurRid)) { // 当我是房主的时候
                                        if (FormatUtil.isNotEmpty(mAuctionSpeakerId)) {
                                            if (uid.equals(mAuctionSpeakerId)) {
                                                ToastUtil.show("无法拉黑拍卖嘉宾，请在拍卖流程结束后操作");
                                                return;
                                            }
                                        }
                                    } else if (uid.equals(mCurRid)) { // 对方是房主的时候
                                        if (myUid.equals(mAuctionSpeakerId)) { // 当我是拍卖嘉宾的时候
                                            ToastUtil.show("当前无法拉黑房主，请在拍卖流程结束后操作");
                                            return;
                                        }
                                    }
                                }
                            }
                            String blackTip;
                            // The warning says the other user will leave the room when this user
                            // is the host, says this user will leave when the other user is the
                            // host, and is plain otherwise.
                            if (FormatUtil.isNotEmpty(mCurRid)) {
                                if (myUid.equals(mCurRid)) {
                                    blackTip = "拉黑后对方将被移出当前房间，您是否确定要将对方拉黑？";
                                } else {
                                    if (uid.equals(mCurRid)) {
                                        blackTip = "拉黑房主后将会退出当前房间，您是否确定要将对方拉黑？";
                                    } else {
                                        blackTip = "您是否确定要将对方拉黑？";
                                    }
                                }
                            } else {
                                blackTip = "您是否确定要将对方拉黑？";
                            }
                            BlackListHelper.blackPopupView(ChatRoomActivity.this, blackTip, new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    blockData();
                                }
                            });
                            break;
                        case 3:
                            changeShieldStatus();
                    }
                }
            })).show();
        } else if (id == R.id.cl_chatRoom_friendContainer) {
            long curTime = System.currentTimeMillis();
            // Taps on the friend bar closer than 500 ms are ignored, and a bar already showing
            // "已添加" does nothing.
            if (curTime - mClickTime < 500) return;
            mClickTime = curTime;
            if (mTvApply.getText().toString().trim().equals("已添加")) {
                return;
            }
            // The 20-rose cost is checked against the locally cached diamond count before any
            // request is made.
            if (Preference.getInt(this, "diamond") < 20) {
                ToastUtil.show("玫瑰不足");
                return;
            }
            applyFriend();
        }
    }

    private long mClickTime = 0;

    /**
     * Sends a friend application; error 0 deducts 20 from the cached diamond count and hides the
     * bar, and any other error is shown as a toast.
     */
    private void applyFriend() {
        if (BlackListHelper.isHasBlackList(this, uid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("friendId", uid);
            QQSApplication.getClient().request("hall.hallHandler.friendApply", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                            if (response.getError() == 0) {
                                int diamond = Preference.getInt(ChatRoomActivity.this, "diamond");
                                Preference.saveInt(ChatRoomActivity.this, "diamond", diamond - 20);
                                mClFriendContainer.setVisibility(View.GONE);
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void blockData() {
        // Inside this method uid is the current user's id and this.uid is the person being
        // blocked.
        final String uid = Preference.getString(this, "userId");
        if (response != null) {
            MainPageResponse.LoverInfo loverInfo = response.getLoverInfo();
            if (loverInfo != null) {
                String loverUid = loverInfo.getUid();
                // If the other user's lover is the current user, a dialog offers to end the
                // relationship instead, and no block request is sent.
                if (FormatUtil.isNotEmpty(loverUid) && loverUid.equals(uid)) {
                    new AlertDialog.Builder(this)
                            .setMessage("你与Ta是情侣关系，解除情侣后才能拉黑")
                            .setNegativeButton("暂不解除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setPositiveButton("解除情侣", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LoverRecordNewActivity.start(ChatRoomActivity.this, uid, mCurRid);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .create()
                            .show();
                    return;
                }
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("uid", uid);
            object.put("blockUid", this.uid);
            object.put("type", 1);
            QQSApplication.getClient().request("hall.hallHandler.blockUser", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                            if (response == null) return;
                            // Error 0 and error 1072 are handled the same way. The local chat is
                            // deleted and the block recorded, then "0" is posted to close every
                            // chat screen and a refresh event tells other screens to reload.
                            if (response.getError() == 0 || response.getError() == 1072) {
                                ToastUtil.show("拉黑成功!");
                                BlackListHelper.deleteSingleChat(Preference.getString(ChatRoomActivity.this, "userId"), ChatRoomActivity.this.uid);
                                BlackListHelper.saveMyBlackOtherData(ChatRoomActivity.this, ChatRoomActivity.this.uid, 1);
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE, "0"));
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_BLOCK_REFRESH_STATE));
                            } else {
                                ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
