package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.lxj.xpopup.XPopup;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.AgoExcepHelper;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.dialog.RoomInviteSpeakerDialogFragment;
import com.fenrora.quqianshou.module.part2.dialog.RoomOnlineUserDialogFragment;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.util.helper.RoomEnterEffectHelper;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.util.helper.RoomThreeGiftHelper;
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.InviteNewRoomDialog;
import com.fenrora.quqianshou.widget.NotInterestView;
import com.fenrora.quqianshou.widget.QR1View;
import com.fenrora.quqianshou.widget.QR3View;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.UserCommentDialog;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import com.fenrora.quqianshou.widget.UserInterestingDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WorldChestView;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen that receives presenter results through UserView, handles clicks and gets gift-send
 * results. The class is marked deprecated.
 */
@Deprecated()
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {
    private static final int APPLY_COUNT = 20;
    private static final int HANDLER_CLICK_SEND = 111;
    private static final String TAG = "XQArgoRoomActivity";
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so the last click time is shared by every instance of this activity and outlives any
     * single one.
     */
    private static long lastClickTime = 0;
    /**
     * Also static, so a value set by one instance is seen by the next.
     */
    private static int mMoneyType = 1;
    /**
     * 60 * 1000 = 60000 ms, which is one minute.
     */
    public static final int RECOMMEND_TIME60 = 60 * 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    public static final int RECOMMEND_TIME300 = 5 * 60 * 1000;
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    public static final int RECOMMEND_TIME600 = 10 * 60 * 1000;
    private int CURRENT_TYPE;
    private int GIFTUSERINDEX;
    private int TIME;
    private AgoExcepHelper agoExcepHelper;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest1_type_mask;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest2_type_mask;
    private ImageView anchor_avatar_type_mask;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_name;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private AlertDialog applyDialog;
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<ActionApply> applyMaleList;
    private boolean applyed;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_group_join;
    private TextView btn_room_change;
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;
    boolean chargeQubao;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean commentShowed;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private RoomSocketHandlerHelper.DialogHandler dialogHandler;
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    private EnterRoom enterRoom;
    private long exitTime;
    private ArrayList<ChatMessage> femaleList;
    private int formNewDialog;
    private boolean fromNotification;
    private String gid;
    private int goodsCount;
    private TextView header_title;
    private ObjectAnimator hideAnimator;
    private RoomSocketHandlerHelper.InterestHandler interestHandler;
    private UserInterestingDialog interestingDialog;
    private AlertDialog inviteDialog;
    private boolean inviteHasGroup;
    private InviteNewRoomDialog inviteNewRoomDialog;
    private RoomInviteSpeakerDialogFragment inviteSpeakerDialogFragment;
    private boolean isForbidSpeak;
    private boolean isInvited;
    private boolean isOwner;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private AlertDialog joinDialog;
    private long kbTime;
    private View layout_apply;
    private WorldChestView layout_chest;
    private View layout_finish;
    private View layout_group1;
    private View layout_group2;
    private NotInterestView layout_interest_not;
    private View layout_other_room_tip;
    private View layout_room_change;
    private ConstraintLayout layout_room_special;
    private View layout_special_gift;
    RelativeLayout layout_user0;
    View layout_user00;
    RelativeLayout layout_user1;
    View layout_user11;
    View layout_user1111;
    RelativeLayout layout_user2;
    View layout_user22;
    View layout_user2222;
    private ActionSpeakerOn mActionSpeakerOn;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private HashMap<String, String> mContentMaps;
    private Disposable mDisposable;
    private GiftBoxLayout mGiftBoxLayout;
    private RoomSocketHandlerHelper.GiftContinueHandler mGiftContinueHandler;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvAvatarFrame;
    private ImageView mIvGiftVoiceSwitch;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvNormalZdc;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ActionLeave mLeaveMessage;
    private MainPageResponse mReceiverResponse;
    private RoomQjView mRqjvDjsZdc;
    private TextView mTvLsqj;
    private TextView mTvNormalZdc;
    private TextView mTvThreeSpeakerManStatus;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> onlineList;
    private String orderId;
    private PermissionHelper permissionHelper;
    private int pointTag;
    private UserProfileDialogHelper profileDialogHelper;
    private long pushSy;
    private AlertDialog qlRuleDialog;
    private QR1View qr1View;
    private QR3View qr3View;
    private RoomSocketHandlerHelper.QRHandler qrHandler;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private String receiverId;
    private RoomSocketHandlerHelper.RecommendHandler recommendHandler;
    private long resumeTime;
    private String rid;
    private RoomActiveRewardHelper roomActiveHelper;
    private RoomEnterEffectHelper roomEnterEffectHelper;
    private RoomThreeGiftHelper roomGiftHelper;
    private RoomInputView roomInputView;
    private RoomMsgHelper roomMsgHelper;
    private String roomName;
    private RoomOnlineUserDialogFragment roomOnlineUserDialogFragment;
    private RoomRedPacketHelper roomPacketHelper;
    private RoomRankDialog roomRankDialog;
    private ObjectAnimator showAnimator;
    private RoomSocketHandlerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private TextView special_charge;
    private View special_close;
    private TextView special_cost;
    private TextView special_diamond;
    private View special_layout_diamond;
    private TextView special_time;
    private long stayTime;
    private TextView text_in_finish;
    private RoomSocketHandlerHelper.TimeHandler timeHandler;
    private boolean tiped;
    private UserCommentDialog userCommentDialog;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    private boolean mIsEnterPush = false;
    /**
     * Starts empty; helpers are added to this list later.
     */
    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();
    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
    /**
     * Starts empty until parseIntent reads the extra.
     */
    private String roomType = "";
    private boolean mIsExitAutoClickApp = false;
    private int mClickSendCount = 0;
    // Posts event 60014 for what == 1, otherwise 60013, then closes the room
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                EventBus.getDefault().post(new CustomEvent(60014));
            } else {
                EventBus.getDefault().post(new CustomEvent(60013));
            }
            // The activity finishes for every message once one of the two events has been posted.
            XQArgoRoomNewActivity.this.finish();
        }
    };
    /**
     * Camera and microphone are the runtime permissions this room asks for.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private final int mDurationTime;
    private final LifecycleHandler mLifeHandler;
    private Handler inviteCountDownHandler;
    private boolean mIsVersionUpdate;
    private final EffectAnimHelper mEffectAnimHelper;
    private Handler speakerHandler;
    private boolean mIsLeaving;
    private Handler specialHandler;

    public XQArgoRoomNewActivity() {
        // 60000 ms, which is 60 seconds.
        mDurationTime = 60000;
        mLifeHandler = new LifecycleHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only HANDLER_CLICK_SEND is acted on. Returning false still lets the handler's
                // default processing run for every message.
                if (message.what == HANDLER_CLICK_SEND) {
                    XQArgoRoomNewActivity.this.checkClickEvent();
                }
                return false;
            }
        }, this);
        inviteCountDownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
            }
        };
        mIsVersionUpdate = false;
        mEffectAnimHelper = new EffectAnimHelper(this);
        speakerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Every message, whatever its what value, leads to checkToDialog.
                XQArgoRoomNewActivity.this.checkToDialog();
            }
        };
        mIsLeaving = false;
        // 0 shows the special gift, 1 hides it, 2 hides the special gift layout
        specialHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                // 0 shows the special gift, 1 calls hideGift, 2 hides layout_special_gift, and any
                // other value is ignored.
                if (what != 0) {
                    if (what != 1) {
                        if (what == 2) {
                            XQArgoRoomNewActivity.this.layout_special_gift.setVisibility(View.GONE);
                        }
                    } else {
                        XQArgoRoomNewActivity.this.hideGift();
                    }
                } else {
                    XQArgoRoomNewActivity.this.showSpecialGift();
                }
            }
        };
    }

    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvite) {
        // A blacklisted room stops here with a toast, and no intent is built or started.
        if (BlackListHelper.isHasBlackList(context,rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }


        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvite);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // Tracing needs both the notification flag and an existing presenter; removeNotification
        // runs either way.
        if (fromNotification) {
             if (userPresenter != null) {
                 userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1028100000000","系统通知-唤醒",null,null,null));
             }
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and false is always passed up, so the layout never fits system
        // windows.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // A missing string extra leaves the field null, which replaces the empty-string default of
        // roomType. Missing booleans default to false.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }


    @Override
    public void success(int retCode, Object object) {
        // Each retCode expects one response type. If the object is not that type, nothing happens,
        // and codes not listed here are ignored.
        switch (retCode) {
            case 10061:
                if (object instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) object;
                    chargeQubao = false;
                    payNew(response);
                }
                break;
            case 10062:
                if (object instanceof OrderPayedResponse) {
                    // chargeQubao was set by the create-order response that came before. The 10071
                    // and 10073 codes set it true and credit "key_gold"; 10061 and 10063 set it
                    // false and credit "diamond".
                    if (chargeQubao) {
                        int mGold = Preference.getInt(this, "key_gold");
                        // Add the purchased goodsCount to the locally cached gold balance. For
                        // example, 200 gold plus goodsCount 50 saves 250.
                        Preference.saveInt(this, "key_gold", mGold + goodsCount);
                    } else {
                        int mDiamond = Preference.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            // Add goodsCount to the cached diamond count only when mIsEnterPush is
                            // false. For example, 100 diamonds plus goodsCount 60 saves 160. When
                            // it is true the stored value stays as it is and is only logged.
                            Preference.saveInt(this, "diamond", mDiamond + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (mDiamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + (mDiamond));
                        }

                    }
                    // The gift box is refreshed after either branch, so it reads the balance that
                    // was just saved.
                    mGiftBoxLayout.updateDiamond();
                    // Clearing orderId means a later paid response is not tied to this completed
                    // order.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case 10063:
                if (object instanceof OrderCreateAliResponse) {
                    chargeQubao = false;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) object;
                    // Keep the order id while the external payment runs; it is cleared once 10062
                    // reports success.
                    orderId = response.getOrderId();
                    //判断是否为AdaPay
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())){
                        CommonUtils.startToApp(this,response.getOrderInfo());
                    } else {
                        baseAliPay(response);
                    }
                }
                break;
            case 10071:
                // Same order flow as 10061, but the payment is credited to gold rather than
                // diamonds.
                if (object instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) object;
                    chargeQubao = true;
                    payNew(response);
                }
                break;
            case 10073: {
                // Same flow as 10063, but the result is credited to gold.
                if (object instanceof OrderCreateAliResponse) {
                    chargeQubao = true;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) object;
                    orderId = response.getOrderId();
                    //判断是否为AdaPay
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())){
                        CommonUtils.startToApp(this,response.getOrderInfo());
                    } else {
                        baseAliPay(response);
                    }
                }
                break;
            }
            case 10016:
                ToastUtil.show("好友添加成功");
                break;
            case 20014:
                ToastUtil.show("评价成功");
                break;
            case 20132:
                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) object;
                    DivorceLoverPopupView divorceLoverPopupView = new DivorceLoverPopupView(this,  singleLoveRankBean);
                    // The popup is destroyed when dismissed, so each 20132 result builds a fresh
                    // one.
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(divorceLoverPopupView)
                            .show();
                }
                break;
            case 10012:
                parseDialogUserInfoPrefer(object);
                break;
            case 10005:
                parseDialogUserInfo(object);
                break;
            case 10013:
                showInterestDialog(object);
                break;
        }
    }

}
