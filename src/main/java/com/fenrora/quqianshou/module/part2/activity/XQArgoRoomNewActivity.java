/*
 * Runs a three-seat video party room in which slot 0 of chatSpeakerList holds the owner and slots
 * 1 and 2 hold guests, while the socket's seat indexes 0 and 1 map to slots 1 and 2. initView
 * builds the screen and asks RoomSocketHandlerHelper to enter the room. An EVENT_ROOM_ENTER event
 * hands the reply to parseEnterRoom, which stores enterRoom and posts EVENT_CAHT_ROOM_NOTIFY to
 * fill the seats and online lists; initRoom and loginRoom2 then wire SingRoomAgoraManager and
 * start the RTC engine. Live changes arrive by route in onBroadCast and as CustomEvents in
 * onEvent, and both change the same shared state: the seat slots, the online, male, female and
 * apply lists, and balances and counters kept in Preference. Recharges go from userPreferDialog to
 * userPresenter order calls and come back through success, and the room is left once through
 * leaveRoom, which mIsLeaving guards until initView clears it for a room switch.
 */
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
import com.fenrora.commonlibrary.utils.Const;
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
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.lifecycle.Observer;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import com.fenrora.quqianshou.util.helper.MsgActionEvent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.dialog.RecommendRoomDialogFragment;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.OnItemClickListener;
import com.fenrora.quqianshou.util.helper.RoomUpdateListener;
import com.fenrora.quqianshou.util.helper.SeatStatusListener;
import java.util.Map;
import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.share.ShareHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.view.WindowManager;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import android.widget.Toast;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import java.util.Iterator;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.response.socketResponse.RoomChangeAction;
import com.fenrora.quqianshou.util.Config;
import java.util.concurrent.TimeUnit;
import android.view.SurfaceView;
import com.fenrora.commonlibrary.manage.RoomManager;
import android.view.MotionEvent;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;

@Deprecated()
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {
    private static final int APPLY_COUNT = 20;
    /**
     * Message code for mLifeHandler. Each message with this code runs checkClickEvent, which
     * re-posts the same code after 60 seconds, so after the first post from initView the check
     * keeps repeating once a minute for the life of the handler.
     */
    private static final int HANDLER_CLICK_SEND = 111;
    private static final String TAG = "XQArgoRoomActivity";
    public static final int TIME_INTERVAL = 500;
    /**
     * Static, so one timestamp is shared by every throttled action in every instance of this
     * screen. A tap on a mic toggle within 500 ms of a tap on a diamond button is therefore
     * swallowed as well, because both go through isFastDoubleClick.
     */
    private static long lastClickTime = 0;


    /**
     * The "source" value put into every charge order map except the one in checkApplyCondition,
     * which uses 102. sendGift sets 109, an insufficient-roses error sets 101, the online dialog's
     * forbid error sets 1, and roomActiveHelper or EVENT_ERROR_1016_ON_SOCKET can overwrite it.
     * Being static, the last value carries over to a later instance of the screen.
     */
    private static int mMoneyType = 1;
    public static final int RECOMMEND_TIME60 = 60 * 1000;
    public static final int RECOMMEND_TIME300 = 5 * 60 * 1000;
    public static final int RECOMMEND_TIME600 = 10 * 60 * 1000;

    /**
     * Recommendation delay in milliseconds set by changeType. The same value is used as both the
     * message code and the delay on recommendHandler, and onResume compares it with stayTime to
     * choose how long to wait before the next recommendation.
     */
    private int CURRENT_TYPE;
    /**
     * Seat slot picked as the gift target. Values 0 to 2 select a slot in chatSpeakerList; any
     * other value, such as the 4 passed by the profile dialog's gift action, makes getGiftSendUid
     * return a blank ChatSpeaker and getChooseUid fall back to receiverId.
     */
    private int GIFTUSERINDEX;
    /**
     * Seconds shown on the exclusive-room timer. initView resets it to 0, and each EVENT_ROOM_TIME
     * adds one second through updateTimeAndDiamond before the label is reformatted.
     */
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
    /**
     * Pending seat applications, split by target slot. The two lists exist only when initView ran
     * for an owner, and their sizes form the "申请" part of the two guest counters built in
     * updateOnlineCount.
     */
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<ActionApply> applyMaleList;
    /**
     * Set by EVENT_APPLY_SEND and cleared when the user's own seat-on action arrives, so
     * checkApplyCondition refuses a second application while one is pending.
     */
    private boolean applyed;
    /**
     * Maps a seat uid to its rank avatar list. updateRankAvatar writes it, setSpeakerOn reads it
     * when a user takes a seat, and initView replaces it with an empty object on every rebuild so
     * avatars from a previous room are dropped.
     */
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
    /**
     * Set before initView runs again for a room switch. While it is true, initView skips EventBus
     * registration and presenter creation, so the subscriber and the presenter from the first run
     * stay in use.
     */
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;
    /**
     * Chooses which balance a paid order credits: true for APP_PAY_ORDER2 and APP_PAY_ORDER_ALI2
     * orders, which then add goodsCount to "key_gold"; false for the plain order codes, which add
     * it to "diamond".
     */
    boolean chargeQubao;
    /**
     * Always three ChatSpeaker slots once initView has run: 0 for the owner, 1 and 2 for guests.
     * Empty slots keep their objects with blank uid and stream id, and the list itself is handed
     * to the Agora manager, the gift helper and several dialogs.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private boolean commentShowed = false;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private RoomSocketHandlerHelper.DialogHandler dialogHandler;
    private View dialog_room_invite_btn_cancel;
    private View dialog_room_invite_btn_confirm;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private TextView dialog_room_invite_tv_content;
    /**
     * Parsed enter-room reply; null until the first EVENT_ROOM_ENTER, and replaced on each
     * re-enter. Several click handlers read it directly, so they expect the room to have been
     * entered already.
     */
    private EnterRoom enterRoom;
    /**
     * Time of the last unconfirmed back press for a non-owner. A second press within 2000 ms of it
     * leaves the room.
     */
    private long exitTime;
    private ArrayList<ChatMessage> femaleList;
    /**
     * Set to 4 when the newbie seat dialog's paid option is accepted. checkApplyTag2 then deducts
     * one diamond locally, reports the choice and resets it to 0; any other non-zero value is
     * reported without a deduction.
     */
    private int formNewDialog;
    private boolean fromNotification;
    /**
     * Group id taken from the owner info on each notify. The join button sends it, and updateJoin
     * adds it to or removes it from the saved "key_gids" list.
     */
    private String gid;
    /**
     * Diamonds of the last chosen Charge package. The payment result adds this to the saved
     * balance, so it must be set before the order is created, as each charge handler does.
     */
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
    /**
     * Taken from the intent first, but initView recomputes it as "saved userId equals rid", so the
     * room id is treated as the owner's uid.
     */
    private boolean isOwner;
    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private AlertDialog joinDialog;
    /**
     * Set to the current time by loginRoom2 except when the entry follows a room type change, so a
     * type change keeps the earlier value.
     */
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
    //请假时显示主播头像
    private ImageView mIvNormalZdc;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    /**
     * Last onLeave push. Its reason picks the finish text when the room is destroyed:
     * "askForLeaveTimeout" shows the closed-for-absence message, and anything else shows the plain
     * ending.
     */
    private ActionLeave mLeaveMessage;


    /**
     * Profile of the user picked as gift target from the profile dialog; onResult passes it on
     * with each saved gift result.
     */
    private MainPageResponse mReceiverResponse;
    private RoomQjView mRqjvDjsZdc;
    private TextView mTvLsqj;
    private TextView mTvNormalZdc;
    private TextView mTvThreeSpeakerManStatus;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> onlineList;
    /**
     * Order id kept for the Ali order paths; EVENT_PAY_SUCCESS queries the result only while it is
     * set, and a successful result clears it.
     */
    private String orderId;
    private PermissionHelper permissionHelper;
    /**
     * Tracks how the current seat request began: 1 from the apply button, 2 from the invite
     * dialog, 3 from the automatic join in loginRoom2. setSpeakerOn picks the tracking event from
     * it when the user's own seat-on arrives, then resets it to 0.
     */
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
    /**
     * Start time of the current visible period, and stayTime is its length measured at onStop.
     * onResume subtracts stayTime from CURRENT_TYPE to resume the recommendation countdown instead
     * of restarting it.
     */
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
    /**
     * Remembers that the low-balance warning of speakerExclusive was already shown. With it set,
     * the next tick that still finds 20 or fewer diamonds finishes the screen; a tick with enough
     * diamonds clears it.
     */
    private boolean tiped;
    private UserCommentDialog userCommentDialog;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private UserPreferDialog userPreferDialog;
    private UserPresenter userPresenter;
    /**
     * Set by the pay-success push and cleared by the pay-fail push. While true, APP_PAY_RESULT
     * leaves the saved diamond count unchanged and only refreshes the gift box.
     */
    private boolean mIsEnterPush = false;
    /**
     * Helpers registered through addRoomHelper, kept free of duplicates. Each one receives the
     * enter-room reply in loginRoom2 and the effect end state in initPagView, and each is
     * destroyed and removed by clearRoomHelpers.
     */
    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();
    /**
     * Owns the RTC side: engine set-up, local and remote video, seat-off handling and face
     * effects. Its callbacks reach the views through the listener set in initRoom.
     */
    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();
    /**
     * Compared as a string throughout; "2" switches on the exclusive-room layout and rules, "1"
     * the room-type change offer and newbie dialog, and onRoomChange or a room switch can replace
     * it at run time.
     */
    private String roomType = "";

    /**
     * Scripted-click cheat detection
     */
    private boolean mIsExitAutoClickApp = false;
    /**
     * Compared with the "KEY_QQS_CLICK_CHEAT" threshold by checkClickEvent and reset to 0 by that
     * check, by onResume and by initView.
     */
    private int mClickSendCount = 0;
    // Posts event 60014 for what == 1, otherwise 60013, then closes the room
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE2));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE));
            }
            XQArgoRoomNewActivity.this.finish();
        }
    };
    /**
     * Camera and microphone, requested together before every action that puts the user on a seat
     * or enters from a notification.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    private final int mDurationTime;
    /**
     * Tied to this activity's lifecycle; only the HANDLER_CLICK_SEND code does anything, and
     * returning false leaves the message to the handler's default handling.
     */
    private final LifecycleHandler mLifeHandler;
    private Handler inviteCountDownHandler;
    /**
     * Set by the onVersionUpdate push; onDestroy then posts EVENT_APP_VERSION_UPDATE_STATE so the
     * update can be handled after this screen closes.
     */
    private boolean mIsVersionUpdate;
    private final EffectAnimHelper mEffectAnimHelper;
    private Handler speakerHandler;
    /**
     * Guards leaveRoom so the leave request and disconnect run once. initView clears it, which
     * lets a room switch leave the new room later.
     */
    private boolean mIsLeaving;
    private Handler specialHandler;

    /**
     * Fields that need this activity, such as the lifecycle handler and the effect helper, are
     * built here rather than at their declarations.
     */
    public XQArgoRoomNewActivity() {
        mDurationTime = 60000;
        mLifeHandler = new LifecycleHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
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
        // Every message, whatever its code, runs checkToDialog, which decides whether to offer the
        // newbie seat dialog.
        speakerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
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

    /**
     * Refuses to open a room whose id is in the local blacklist, showing the privacy toast
     * instead; otherwise starts XQArgoRoomActivity with the room id, type, owner flag and invite
     * flag as extras.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvite) {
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
        setIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification) {
             if (userPresenter != null) {
                 userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1028100000000","系统通知-唤醒",null,null,null));
             }
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }


    @Override
    public void success(int retCode, Object object) {
        switch (retCode) {
            case UserView.APP_PAY_ORDER:
                if (object instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) object;
                    chargeQubao = false;
                    payNew(response);
                }
                break;
            case UserView.APP_PAY_RESULT:
                if (object instanceof OrderPayedResponse) {
                    // Credits the balance the order was for. For example, with "diamond" at 100,
                    // goodsCount 60 and no pay-success push seen, 160 is saved; after such a push
                    // the saved value stays 100.
                    if (chargeQubao) {
                        int mGold = Preference.getInt(this, "key_gold");
                        Preference.saveInt(this, "key_gold", mGold + goodsCount);
                    } else {
                        int mDiamond = Preference.getInt(this, "diamond");
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", mDiamond + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (mDiamond + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + (mDiamond));
                        }

                    }
                    mGiftBoxLayout.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:
                if (object instanceof OrderCreateAliResponse) {
                    chargeQubao = false;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) object;
                    // Kept so that EVENT_PAY_SUCCESS can later ask for this order's result.
                    orderId = response.getOrderId();
                    //判断是否为AdaPay
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())){
                        CommonUtils.startToApp(this,response.getOrderInfo());
                    } else {
                        baseAliPay(response);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER2:
                if (object instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) object;
                    // The second order code marks the purchase as gold, so the payment result adds
                    // goodsCount to "key_gold" instead of "diamond".
                    chargeQubao = true;
                    payNew(response);
                }
                break;
            case UserView.APP_PAY_ORDER_ALI2: {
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
            case UserView.FRIEND_AGREE:
                ToastUtil.show("好友添加成功");
                break;
            case UserView.POST_COMMENT:
                ToastUtil.show("评价成功");
                break;
            case UserView.SINGLE_LOVE_RANK_STATE:
                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) object;
                    DivorceLoverPopupView divorceLoverPopupView = new DivorceLoverPopupView(this,  singleLoveRankBean);
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(divorceLoverPopupView)
                            .show();
                }
                break;
            case UserView.GET_DIALOG_USER_PREFER:
                // The three dialog codes feed user data back into the dialogs that asked for it:
                // the prefer dialog, the in-room profile dialog and the interest dialog.
                parseDialogUserInfoPrefer(object);
                break;
            case UserView.GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(object);
                break;
            case UserView.GET_DIALOG_USER_INTEREST:
                showInterestDialog(object);
                break;
        }
    }

    /**
     * Shows the in-room profile dialog for a fetched user. Blacklisted users are refused;
     * otherwise the response is tagged with owner status, room type, the message helper's activity
     * list and whether the user holds a seat.
     */
    private void parseDialogUserInfo(Object data) {

        if (!(data instanceof MainPageResponse)) return;
        MainPageResponse pageResponse = (MainPageResponse) data;
        if (BlackListHelper.isHasBlackList(this, pageResponse.getUid())) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        pageResponse.setOwner(isOwner);
        //是否在麦
        boolean onSpeaker = false;
        // A user counts as on a seat only when a slot has both a stream id and a uid equal to
        // theirs, so a slot cleared by resetSpeaker does not match.
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getStreamId())
                    && FormatUtil.isNotEmpty(speaker.getUid())
                    && speaker.getUid().equals(pageResponse.getUid())) {
                onSpeaker = true;
                break;
            }
        }
        pageResponse.setOnSpeaker(onSpeaker);
        pageResponse.setRoomType(roomType);
        // The dialog is created once and reused, and setDataAndEvent replaces its data and
        // callback on every call.
        if (userInfoInRoomDialog == null) {
            userInfoInRoomDialog = new UserInfoInRoomDialog(this, R.style.UserPreferDialogStyle);
        }

        if (roomMsgHelper != null) {
            pageResponse.setmList(roomMsgHelper.getActList());
        }

        // Routes the dialog's actions: mention, gift, detail page, guardians, couple rules,
        // report, private chat and the couple rank query.
        userInfoInRoomDialog.setDataAndEvent(pageResponse, new UserInfoInRoomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object value) {
                if (value instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) value;
                    switch (event.getType()) {

                        case CustomEvent.EVENT_USER_AT:

                            if (null != roomInputView)
                                roomInputView.onEvent(event);
                            break;
                        case CustomEvent.EVENT_USER_GIFT:
                            // The gift target comes from the dialog rather than a seat, so index 4
                            // is passed; getChooseUid then returns receiverId for that index.
                            receiverId = event.getContent();
                            mReceiverResponse = event.getResponse();
                            showGiftChoose(4);
                            break;
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            if (BlackListHelper.isHasBlackList(XQArgoRoomNewActivity.this, event.getContent())) {
                                return;
                            } else {
                                UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
                            }
                            break;
                        case CustomEvent.EVENT_USER_INFO_FANS: {//守护
                            GuardianActivity.start(XQArgoRoomNewActivity.this, event.getContent());
                            break;
                        }
                        case CustomEvent.EVENT_QL_LIST: {
                            if (null != qlRuleDialog) {
                                qlRuleDialog.show();
                            }
                            break;
                        }
                        case CustomEvent.EVENT_REPORT_STATE: {
                            String account = event.getContent();
                            JBActivity.startActivity(XQArgoRoomNewActivity.this, account);
                            break;
                        }
                        case CustomEvent.EVENT_USER_GIFT_MSG:
                            // Private chat passes the first avatar when the profile has one,
                            // otherwise a null avatar with the same uid, name and gender.
                            if (pageResponse != null && pageResponse.getAvatar() != null && pageResponse.getAvatar().size() > 0) {
                                ChatRoomActivity.startActivity(XQArgoRoomNewActivity.this, pageResponse.getUid(), pageResponse.getNickName(), pageResponse.getAvatar().get(0), pageResponse.getGender());
                            } else ChatRoomActivity.startActivity(XQArgoRoomNewActivity.this, pageResponse.getUid(), pageResponse.getNickName(), null, pageResponse.getGender());
                            break;
                        // Queries the couple rank for the account; the result comes back as
                        // SINGLE_LOVE_RANK_STATE and opens the divorce popup.
                        case CustomEvent.EVENT_SINGLE_ACTIVE_STATE: {

                            String account = event.getContent();
                            if (pageResponse == null) return;
                            userPresenter.querySingleLoveRank(account, pageResponse);
                            break;
                        }
                    }

                }
            }
        });


    }


    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Offers the owner a conversion: from room type "1" to the exclusive type, from any other type
     * to the hall. Both choices send the same roomChange request, and the switch itself is applied
     * when an onRoomChange push arrives.
     */
    private void changeRoomType() {
        if ("1".equals(roomType)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RoomSocketHandlerHelper.getInstance().roomChange();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();

            alertDialog.show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            RoomSocketHandlerHelper.getInstance().roomChange();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();

            alertDialog.show();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_room_lsqj://申请离开座位
                try {
                    JSONObject jsonObject = new JSONObject();
                    QQSApplication.getClient().request("chat.chatHandler.askForLeave", jsonObject.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message data) {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onResult(BaseResponse response, Gift selectGift, ChatSpeaker toSpeaker, boolean isPkGift) {
        if (response != null && selectGift != null){
            GiftSendResultSaveHelper.saveDBGiftResult(this, response, selectGift, toSpeaker, isPkGift,mReceiverResponse,roomGiftHelper.getAllGiftList());
        }

    }


    @Override
    public void onError(int errorCode) {
        String errorMsg = ParseErrorUtil.parseError(errorCode);
        if ("玫瑰不足".equals(errorMsg)) {
            mMoneyType = 101;
        }
    }

    @Override
    protected void setStatusBarDarkTheme(boolean statusBar) {
        super.setStatusBarDarkTheme(false);
    }


    /**
     * Cancels every notification this app has posted; the service can be absent, hence the null
     * check.
     */
    private void removeNotification() {
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    /**
     * Does nothing before the room is entered. The owner flag is saved first so the chat screen
     * can read the current role.
     */
    private void showRoomChatDialog() {
        if (enterRoom == null) return;
        Preference.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), "");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.log("XQArgoRoomActivity", "onSaveInstanceState");
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("XQArgoRoomActivity", "onRestoreInstanceState");
    }

    /**
     * Adds a helper once, sets its room type and routes its action events. The LiveData observer
     * is bound to this activity, so it stops with the activity's lifecycle.
     */
    private void addRoomHelper(BaseRoomHelper baseRoomHelper) {
        if (!roomHelpers.contains(baseRoomHelper)) {
            baseRoomHelper.setRoomType(roomType);
            // Four event types are handled: angel entry effects go to the entry-effect helper,
            // danmu to the message helper, a charge request opens the recharge dialog, and user
            // details go to the gift helper.
            baseRoomHelper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent event) {
                    if (TextUtils.equals(event.getType(), "enter_angle_effect_type")) {
                        if (roomEnterEffectHelper != null)
                            roomEnterEffectHelper.addAngelToList(event.getGiftMsg());
                    } else if (TextUtils.equals(event.getType(), "danmu_type")) {
                        if (roomMsgHelper != null) {
                            roomMsgHelper.sendMsg(event.getGiftMsg());
                        }
                    } else if (TextUtils.equals(event.getType(), "pay_charge_type")) {
                        reChargeAction();
                    } else if (TextUtils.equals(event.getType(), "user_detail_response_type")) {
                        if (roomGiftHelper != null && event.getUserDetail() != null) {
                            roomGiftHelper.parseGiftUserInfo(event.getUserDetail());
                        }
                    }
                }
            });
            roomHelpers.add(baseRoomHelper);
        }
    }

    /**
     * Destroys every registered helper and empties the list, so the helpers created by the next
     * initView are the only ones bound to the room.
     */
    private void clearRoomHelpers() {
        if (roomHelpers.isEmpty()) {
            return;
        }
        for (BaseRoomHelper roomHelper : roomHelpers) {
            roomHelper.onDestroy();
        }
        roomHelpers.clear();
    }

    /**
     * Builds the whole room screen and sends the enter request. It also runs again for a room
     * switch (from the recommend dialog, exitRoom and onRoomChange), so it resets seat slots,
     * helpers, flags and view state each time.
     */
    @Override
    public void initView() {
        mIsLeaving = false;
        // Clears a saved message slot each time the room screen is built.
        Preference.saveString(this, "key_msg_3",null);
        mContentMaps = ConfigHelper.getContentMap(this);
        permissionHelper = new PermissionHelper(this);
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(this, "key_angel_angelcrown");
        layout_chest = findViewById(R.id.layout_chest);
        //底部输入栏
        roomInputView = findViewById(R.id.layout_bottom);
        // The bottom bar shows the direct-send gift and hides its back button; the red packet
        // entry follows the "KEY_RED_PACKET_SEND_SHOW" setting.
        roomInputView.showDirectSendGiftFun();
        roomInputView.hideBackFun();
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });

        View rule = findViewById(R.id.iv_rule);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(XQArgoRoomNewActivity.this, "behavior");
            }
        });

        layout_user0 = findViewById(R.id.layout_user0);
        layout_user1 = findViewById(R.id.layout_user1);
        layout_user2 = findViewById(R.id.layout_user2);

        layout_user00 = findViewById(R.id.layout_user00);
        layout_user11 = findViewById(R.id.layout_user11);
        layout_user22 = findViewById(R.id.layout_user22);
        layout_user1111 = findViewById(R.id.layout_user1111);
        layout_user2222 = findViewById(R.id.layout_user2222);

        layout_interest_not = findViewById(R.id.layout_interest_not);

        // Three fresh slots are built on every run, so after a room switch no seat keeps the
        // previous room's speakers.
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
        removeNotification();

        // Only the first run registers the EventBus subscriber and creates the presenter; a
        // rebuild after a switch keeps both.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        // The engine is set up here only when an enter-room reply already exists; otherwise
        // loginRoom2 sets it up once the reply is parsed. The three ChatSpeaker slots built just
        // above are handed over as the seat list.
        if (enterRoom != null) {
            singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList, enterRoom.getAgoraConfig());
        }
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);

        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0);
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1);
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);
        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        // Rounded translucent black background with a 27 dp radius; the button stays hidden until
        // the owner branch below shows it.
        mTvLsqj.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(this, 27.0F)).build());
        mTvLsqj.setVisibility(View.GONE);//默认不显示

        mTvLsqj.setOnClickListener(this);

        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);
        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // The current switch state is passed to the player before the inverted value is saved,
        // then the saved value is read back, so the field always matches what LiveHelper stored.
        mIvGiftVoiceSwitch.setOnClickListener(v -> {
            LMediaPlayerManger.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            LiveHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
            mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        });
        regToWxNew();
        // Each handler is created only if missing, so a rebuild reuses the ones from the first
        // run.
        if (recommendHandler == null)
            recommendHandler = new RoomSocketHandlerHelper.RecommendHandler();
        if (mGiftContinueHandler == null)
            mGiftContinueHandler = new RoomSocketHandlerHelper.GiftContinueHandler();
        if (speakerExclusiveHandler == null)
            speakerExclusiveHandler = new RoomSocketHandlerHelper.SpeakerExclusiveHandler();
        if (timeHandler == null)
            timeHandler = new RoomSocketHandlerHelper.TimeHandler();
        if (dialogHandler == null)
            dialogHandler = new RoomSocketHandlerHelper.DialogHandler();
        if (userPreferDialog == null)
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);

        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customVipDialog == null) {
            customVipDialog = new CustomDialog(this,R.style.UserPreferDialogStyle);
        }

        // The couple rule dialog is inflated on every run; its close button dismisses the newest
        // instance through the field.
        View ql_rule = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        ql_rule.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(ql_rule).create();

        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_join.setVisibility(View.GONE);
        // Joining needs an entered room with owner info and a visible button. The confirm dialog
        // is built on the first tap and then reused.
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterRoom == null || enterRoom.getOwnerInfo() == null) return;
                if (btn_group_join.getVisibility() != View.VISIBLE) return;
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015150000000",
                        "直播间页面", "加群", null, null));
                if (joinDialog == null) {
                    StringBuilder dialogTips = new StringBuilder();
                    // The tip names the owner and the configured group label; users whose saved
                    // gender is not 2 also see the 20-rose cost.
                    dialogTips.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append(String.format("】的%s？", ConfigManager.getAppFieldNameByKey("groupTail", "聚会派对群")));
                    if (Preference.getInt(XQArgoRoomNewActivity.this, "userGender") != 2) {
                        dialogTips.append("（消耗20玫瑰花）");
                    }
                    joinDialog = new AlertDialog.Builder(XQArgoRoomNewActivity.this)
                            .setTitle("提示").setMessage(dialogTips.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RoomSocketHandlerHelper.getInstance().groupJoin(gid);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    joinDialog.dismiss();
                                }
                            }).create();
                }
                joinDialog.show();
            }
        });

        // Rank avatars stored for seat uids are dropped on every rebuild.
        avatarObject = new JSONObject();
        initPagView();

        // Old helpers are destroyed before new ones are bound to the current rid.
        clearRoomHelpers();
        agoExcepHelper = new AgoExcepHelper(this);

        // The couple-bind helper shares the effect helper with the gift helper, so their
        // animations go through one player.
        addRoomHelper(new LoveBindHelper(this, rid, mEffectAnimHelper, null));

        roomGiftHelper = new RoomThreeGiftHelper(this, mEffectAnimHelper, rid, null);
        // The gift box comes from the gift helper and observes this activity's lifecycle.
        mGiftBoxLayout = roomGiftHelper.getMGiftBoxLayout();
        if (mGiftBoxLayout != null){
            mGiftBoxLayout.setLifecycleObserver(this, this);
        }
        // The red packet, message, active-reward and profile helpers are all created for the
        // current rid; the profile helper also uses the message helper and the input view.
        roomPacketHelper = new RoomRedPacketHelper(this, rid);
        roomMsgHelper = new RoomMsgHelper(this, rid);
        roomActiveHelper = new RoomActiveRewardHelper(this, rid, roomType);
        profileDialogHelper = new UserProfileDialogHelper(this, rid, roomMsgHelper, roomInputView);


        addRoomHelper(roomGiftHelper);
        addRoomHelper(roomPacketHelper);
        addRoomHelper(roomMsgHelper);
        // The entry-effect helper is registered only when one exists.
        if (roomEnterEffectHelper != null) {
            addRoomHelper(roomEnterEffectHelper);
        }
        addRoomHelper(roomActiveHelper);

        // The red packet count is shown on the input bar's red packet view.
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        roomMsgHelper.setItemClickListener(new OnItemClickListener() {
            @Override
            public void showOrderSeat(String nickName) {
            }

            @Override
            public void showGiftBox(String uid) {
            }

            @Override
            public void getMainPage(String uid, int roomId) {
                if (profileDialogHelper != null) {
                    profileDialogHelper.getUserDetail(uid, true, false, false);
                }
            }

            @Override
            public void onItemKtvWheatClick() {
            }

            @Override
            public void share(Integer target, long redpackageId) {

            }
        });
        // Lets the gift helper read seat state: the slot list, whether a uid is seated, the uid
        // chosen for a position and the slot chosen for a send.
        roomGiftHelper.setSeatStatusListener(new SeatStatusListener() {
            @Override
            public List<ChatSpeaker> getSeatList() {
                return chatSpeakerList;
            }

            @Override
            public boolean isOnSeat(String uid) {
                return CommonHelper.isSpeakerByUid(uid, chatSpeakerList);
            }

            @Override
            public String getChooseUid(int position) {
                String uid;
                boolean isError;

                // Positions 0 to 2 read a slot, and an empty slot gives a toast and null; any
                // other position returns receiverId. For example, position 4 after the profile
                // gift action yields the profile's uid.
                if (position != 0 && position != 1 && position != 2) {
                    isError = false;
                    uid = receiverId;
                } else {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(position);
                    if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                        //座位为空,麦上无人
                        isError = true;
                        uid = null;
                    } else {
                        isError = false;
                        uid = chatSpeaker.getUid();
                    }
                }
                if (isError) {
                    ToastUtil.show("该用户信息异常，请稍后重试");
                    return null;
                }
                return uid;
            }

            // Returns the slot chosen by GIFTUSERINDEX, or a blank ChatSpeaker for any index
            // outside 0 to 2.
            @Override
            public ChatSpeaker getGiftSendUid() {
                ChatSpeaker chatSpeaker;

                if (GIFTUSERINDEX != 0 && GIFTUSERINDEX != 1 && GIFTUSERINDEX != 2) {
                    chatSpeaker = new ChatSpeaker();
                } else {
                    chatSpeaker = chatSpeakerList.get(GIFTUSERINDEX);
                }

                return chatSpeaker;
            }
        });
        // The active-reward helper sets the source value used by later charge orders.
        roomActiveHelper.setRoomUpdateListener(new RoomUpdateListener<Integer>() {
            @Override
            public void updateRoomData(Integer integer) {
                mMoneyType = integer;
            }
        });


        // Ownership is decided by comparing the saved uid with the room id. For example, userId
        // "123" and rid "123" make the user the owner; a missing value on either side makes them a
        // guest.
        String userId1 = Preference.getString(this, "userId");
        if (userId1 != null && rid != null) {
            isOwner = userId1.equals(rid);
        } else {
            isOwner = false;
        }

        layout_room_change = findViewById(R.id.layout_room_change);
        btn_room_change = findViewById(R.id.btn_room_change);
        // The room-type switch is offered only to the owner, who sees it labelled with the target
        // type; in room type "2" the leave-seat button stays hidden.
        layout_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType();
            }
        });
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }
            layout_room_change.setVisibility(View.VISIBLE);
            rule.setVisibility(View.VISIBLE);
        } else {
            mTvLsqj.setVisibility(View.GONE);
            rule.setVisibility(View.GONE);
        }

        layout_special_gift = findViewById(R.id.layout_special_gift);

        TIME = 0;
        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);
        // Read once here and used for the other-room tip, the exclusive overlay and the gift click
        // guards.
        int userHide = Preference.getInt(this, "userHide");

        View header_center = findViewById(R.id.header_center);
        // The online-user header is shown only to the owner in room type "1".
        if (isOwner && "1".equals(roomType)) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap with the current online list; its callbacks
                // fill the input, reset the order source or fetch a profile for a gift.
                roomOnlineUserDialogFragment = new RoomOnlineUserDialogFragment();
                roomOnlineUserDialogFragment.setOnlineUserActionListener(new RoomOnlineUserDialogFragment.RoomOnlineUserActionListener() {
                    @Override
                    public void addFriend(String uid) {
                        if (roomInputView != null) {
                            roomInputView.setText(uid);
                        }
                    }

                    @Override
                    public void onSpeakerForbidError() {
                        mMoneyType = 1;
                    }

                    @Override
                    public void giveGift(String uid) {
                        if (profileDialogHelper != null) {
                            profileDialogHelper.getUserDetail(uid, false, false, false);
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                bundle.putSerializable("onlineList", onlineList);
                roomOnlineUserDialogFragment.setArguments(bundle);
                roomOnlineUserDialogFragment.show(getSupportFragmentManager(), "RoomOnlineUserDialogFragment");

            }
        });
        // A null listener still marks the overlay clickable, so taps on it are consumed and do not
        // reach the views underneath.
        layout_room_special.setOnClickListener(null);
        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The exclusive overlay's charge button opens the recharge dialog. A chosen package needs
        // a bound phone and creates a charge type 0 order or a type 1 Ali order; the source is
        // mMoneyType.
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object obj) {
                            if (obj instanceof Charge) {
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + obj.toString());
                                Charge charge = (Charge) obj;
                                // goodsCount is set before the order is created because the
                                // payment result adds it to the balance.
                                goodsCount = charge.getDiamond();
                                Map<String, Object> orderMap = new HashMap<>();
                                orderMap.put("goodsId", charge.getId());
                                orderMap.put("goodsType", "diamond");
                                orderMap.put("source", mMoneyType);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(orderMap);
                                        break;
                                    case 1://支付宝
                                        userPresenter.createAliOrder(orderMap);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000",
                                        "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
            }
        });

        View back = findViewById(R.id.header_back);
        View back2 = findViewById(R.id.header_back2);
        header_title = findViewById(com.push.R.id.header_title);

        // Both back buttons open the same exit confirmation.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRequest();
            }
        });
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRequest();
            }
        });

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = findViewById(R.id.text_in_finish);

        // Tapping the finish overlay closes the screen.
        layout_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_finish.setVisibility(View.GONE);

        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);

        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);

        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);

        // Only the first rank avatar of each row takes clicks.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        // Guests see the other-room tip only when their saved hide setting is 0; the owner never
        // sees it.
        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
        } else {
            //隐身
            if (userHide == 0) {
                layout_other_room_tip.setVisibility(View.VISIBLE);
            }
        }
        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick())
                    return;
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015110000000",
                        "直播间页面", "正在聚会", null, null));
                RecommendRoomDialogFragment recommendRoomDialogFragment = new RecommendRoomDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                recommendRoomDialogFragment.setArguments(bundle);
                recommendRoomDialogFragment.show(getSupportFragmentManager(), "RecommendRoomDialogFragment");
                // Switching to a recommended room resets identity and role, clears pending
                // messages, leaves the current room and rebuilds the screen for the new one.
                // leaveRoom sets mIsLeaving, and initView clears it again.
                recommendRoomDialogFragment.setChangeRoomClickListener(new RecommendRoomDialogFragment.ChangeRoomClickListener() {
                    @Override
                    public void changeRoomClick(XQList.RoomList item) {
                        //切換房間
                        rid = item.getRid();
                        roomType = item.getRoomType();
                        isOwner = false;
                        isInvited = false;
                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null)
                            dialogHandler.removeCallbacksAndMessages(null);
                        if (mGiftContinueHandler != null)
                            mGiftContinueHandler.removeCallbacksAndMessages(null);
                        changeRoom = true;
                        LogUtils.log("XQArgoRoomActivity", "XQRoomListAdapter leaveRoom()");
                        leaveRoom();
                        initView();
                    }
                });
            }
        });

        mTvThreeSpeakerManStatus = findViewById(R.id.tv_threeSpeakerMan_up);

        //three anchors
        anchor_avatar = findViewById(R.id.anchor_avatar);
        mIvAvatarFrame = findViewById(R.id.iv_anchor_avatarFrame);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        mIvLeftAvatarFrame = findViewById(R.id.iv_anchorLeft_avatarFrame);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        mIvRightAvatarFrame = findViewById(R.id.iv_anchorRight_avatarFrame);
        initAvatarClickEvent(anchor_avatar);
        initAvatarClickEvent(anchor_avatar_guest1);
        initAvatarClickEvent(anchor_avatar_guest2);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest11 = findViewById(R.id.anchor_name_guest11);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest22 = findViewById(R.id.anchor_name_guest22);

        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);

        layout_group1 = findViewById(R.id.layout_group1);
        layout_group2 = findViewById(R.id.layout_group2);
        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);

        // Both guest slots start as invite placeholders with the guest group transparent, until a
        // seat-on event or video set-up shows it.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);

        layout_group1.setAlpha(0);
        layout_group2.setAlpha(0);

        anchor_view_guest1_invite.setAlpha(1);
        anchor_view_guest2_invite.setAlpha(1);

        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        // Gift and diamond shortcuts are wired for the two guest slots only, subject to the hide
        // guard inside each method.
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);


        //专属房
        if ("2".equals(roomType)) {
            if (userHide == 0) {
                layout_room_special.setVisibility(View.VISIBLE);
            }
            roomInputView.setVisibility(View.GONE);
            if (isOwner) {
                // An owner of room type "2" sees only the last child of the exclusive overlay;
                // every other child is hidden.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                // Users whose saved gender is 2 see no cost, no balance and no charge button; the
                // others see their saved diamond count.
                if (Preference.getInt(this, "userGender") == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            roomInputView.setVisibility(View.VISIBLE);
        }

        // Speaking is unlocked on each rebuild, and the input bar recomputes the ban from
        // enterRoom when asked.
        isForbidSpeak = false;
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        // Each mic button toggles the slot with the same index.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        if (isOwner) {
            //房主观察席
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);
            //房主上麦
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            //房主邀请主播
            inviteClickEvent(anchor_guest1_online, 0);
            // Both the online counters and the invite placeholders open the invite dialog for the
            // same guest slot.
            inviteClickEvent(anchor_guest2_online, 1);
            //房主邀请主播
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);
            //房主下麦
            TextView anchor_speaker_off1 = findViewById(R.id.anchor_speaker_off_view1);
            // The owner's speaker-off buttons take the guest in slot 1 or slot 2 off the seat.
            TextView anchor_speaker_off2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off1.setVisibility(View.VISIBLE);
            anchor_speaker_off2.setVisibility(View.VISIBLE);
            initSpeakerOffClickEvent(anchor_speaker_off1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off2, 1);

            // The apply lists exist only for owners, and only addApply, addApplyDel, setSpeakerOn
            // and updateOnlineCount read them, each behind an owner check.
            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);

            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);

            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView anchor_speaker_off1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off1.setVisibility(View.GONE);
            anchor_speaker_off2.setVisibility(View.GONE);

            // Guests get the apply button, and its label is set from the card, free and share
            // counts by checkApplyTag.
            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false, "");
            btn_apply.setText("申请聚会");
            // Marks the request as coming from the apply button before the checks, so a later
            // seat-on is tracked under that source.
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pointTag = 1;
                    checkApplyCondition();
                }
            });

            // The placeholder's first child is shown and the second hidden for guests.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);
            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);
        }

        // Entering from a notification first asks for camera and microphone and enters only once
        // they are granted; otherwise the enter request is sent at once and the type-change flag
        // is cleared.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1028100000000",
                        "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
            changeZSANDDTRoom = false;
        }

        // The special gift banner slides in from 375 dp to the right over 1800 ms with an
        // overshoot, and slides out to 375 dp on the left with an anticipation.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift,"translationX",new float[]{FormatUtil.Dp2Px(this,375.0F),0});
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift,"translationX",new float[]{0,0-FormatUtil.Dp2Px(this,375.0F)});
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());

        // Schedules the free-time close for owners unless the free gift option is on and the saved
        // gender is 2.
        boolean giftEnable = Preference.getBoolean(this, "key_open_free");
        int sex = Preference.getInt(this, "userGender");
        if ((!giftEnable || sex != 2) && isOwner ){
            int minute = Preference.getInt(this, "key_free_time");
            long diff = Preference.getLong(this, "key_three_time") - System.currentTimeMillis();
            // Any earlier close message is removed first. A positive minute value sets a delay of
            // minute × 60 000 ms with code 0; otherwise the expiry time decides: already past
            // sends code 1 now, and less than a day away sends code 1 when it arrives. For
            // example, an expiry two hours away gives a 7 200 000 ms delay, while one two days
            // away schedules nothing.
            freeHandler.removeCallbacksAndMessages(null);
            if (minute > 0){
                freeHandler.sendEmptyMessageDelayed(0,minute * 60 * 1000);
            }else if (diff < 0 ) {
                freeHandler.sendEmptyMessage(1);
            } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000) {
                freeHandler.sendEmptyMessageDelayed(1, diff);
            }
        }

        // The click check runs only for the owner of room type "2" with a positive threshold, and
        // its first run is 60 seconds after the build.
        int qqsClick = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if ("2".equals(roomType) && isOwner && qqsClick > 0){
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_CLICK_SEND,60 * 1000L);
        }
        setRoomInputCallBack();
    }

    /**
     * 返回请求
     */
    private void backRequest() {
        //点击事件埋点
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null,null));
        //获取弹窗文字
        new AlertDialog.Builder(this)
                .setMessage(ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"))
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // checkHostComment runs before finish, while the seat slots still hold the
                    // owner and guest, so the comment event can carry the owner's uid and avatar.
                    public void onClick(DialogInterface dialog, int which) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201100000", "直播间页面", "返回-确认", null,null));
                        dialog.dismiss();
                        checkHostComment();
                        XQArgoRoomNewActivity.this.finish();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击事件埋点
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201000000", "直播间页面", "返回-取消", null,null));
                dialog.dismiss();
            }
        })
                .create().show();

    }

    /**
     * 互动 键盘工具条回调
     */
    private void setRoomInputCallBack() {
        // The input bar asks this screen for red packets, the forbid state, the blacklist state,
        // gifts, sharing and chat, and the direct send always targets slot 0.
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null){
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                // The ban is recomputed from enterRoom on each query, so a forbid push that
                // updated the forbid time takes effect here.
                isForbidSpeak = RoomHelper.isForbidSpeaker(XQArgoRoomNewActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(XQArgoRoomNewActivity.this, rid);
            }

            @Override
            public void onShowGift() {
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                //点击事件埋点
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015120000000", "直播间页面", "分享", null,null));
                // The share card uses the avatars of slot 2 and slot 1, in that order.
                ShareHelper.shareToMiniWX(XQArgoRoomNewActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }


            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onSendGift() {
                GIFTUSERINDEX = 0;
                sendGift();
            }

        });
    }

    /**
     * Clears the effect container before binding, since a rebuild would otherwise stack a second
     * player view.
     */
    private void initPagView(){
        RelativeLayout rlPagViewContainer = (RelativeLayout) findViewById(R.id.rl_pagView_container);
        if (rlPagViewContainer.getChildCount() > 0){
            rlPagViewContainer.removeAllViews();
        }
        // The end-of-play callback passes the gift helper's card message to every helper, and the
        // gift voice setting is read live from the field.
        mEffectAnimHelper.bindBaseData(this, userPresenter, rlPagViewContainer, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return mIsOpenGiftVoice;
            }

            @Override
            public void endPlay(int state) {
                ChatMessage cardMsg = null;
                if (roomGiftHelper != null){
                    cardMsg = roomGiftHelper.getCardMsg();
                }

                for (BaseRoomHelper helper : roomHelpers) {
                    helper.setPagePlayEndState(state,cardMsg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);
    }

    /**
     * Scans installed non-system apps on an I/O thread for a label containing either of two
     * click-related words, then stores the result on the main thread. A scan that throws reports
     * false.
     */
    private void performAccessibilityData() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                boolean isHas = false;
                try {
                    List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                    for (int i = 0; i < packages.size(); i++) {
                        PackageInfo packageInfo = packages.get(i);
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                            if (appName.contains("点击") || appName.contains("连点")) {
                                isHas = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(isHas);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean o) throws Exception {

                        Log.e("XQArgoRoomActivity", "Observable ---- >" + o);
                        mIsExitAutoClickApp = o;
                    }
                });
    }

    /**
     * Updates the apply button and its tag for rooms other than type "2". When consume is set, it
     * first charges the application: a seat card skips this, a user with saved gender 1 spends one
     * of three free uses, and after those 20 diamonds are taken from the saved balance.
     */
    private void checkApplyTag(boolean consume, String useTag) {
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            // Users whose saved gender is 2 apply without cost, so no tag is shown.
            if (Preference.getInt(this,"userGender")==2){
                btn_apply.setText("申请聚会");
                btn_apply_tag.setVisibility(View.GONE);
            }else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                // Any seat card left is shown instead of the free and rose counts.
                int i = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (i > 0) {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setText(String.format("上麦卡%s次", i));
                } else {
                    // A card-type seat-on is not charged again. For example, with speakerFree at
                    // 2, consume true and gender 1, sf is 1, so speakerFree becomes 3 and no
                    // diamonds are taken.
                    if (FormatUtil.isEmpty(useTag)||!"card".equals(useTag)){
                        if (consume && Preference.getInt(XQArgoRoomNewActivity.this, "userGender") == 1) {
                            // use a free application while any of the three remain, else charge 20 diamonds
                            int sf = 3 - Preference.getInt(XQArgoRoomNewActivity.this, "speakerFree");
                            if (sf > 0) {
                                Preference.saveInt(XQArgoRoomNewActivity.this, "speakerFree", Preference.getInt(XQArgoRoomNewActivity.this, "speakerFree") + 1);
                            } else {
                                Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", Preference.getInt(XQArgoRoomNewActivity.this, "diamond") - 20);
                            }
                        }
                    }
                    // The tag shows, in order of priority, free uses left, share uses left out of
                    // the daily total, or the 20-rose price. For example, speakerFree 3, a share
                    // total of 2 and 1 share used give "免费1/2次".
                    int diamond = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
                    int max_free = 3 - Preference.getInt(XQArgoRoomNewActivity.this, "speakerFree");

                    int mians_max = Preference.getInt(XQArgoRoomNewActivity.this, "key_speaker_share_count");
                    int mians = mians_max - Preference.getInt(XQArgoRoomNewActivity.this, "speakerShare");
                    Log.d("XQArgoRoomActivity", "checkApplyTag: " + mians);
                    if (max_free > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s次", max_free));

                    } else if (mians > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s/%s次", mians, mians_max));

                    } else {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText("玫瑰x20");

                    }
                }
            }

        }


    }

    /**
     * Opened when a helper sends a charge request; it creates an order like the other charge paths
     * and reports it with its own tracking label.
     */
    private void reChargeAction() {

        if (userPreferDialog != null)
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                            return;
                        }
                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                        Charge charge = (Charge) data;
                        goodsCount = charge.getDiamond();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        map.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 0: {
                                userPresenter.createOrder(map);
                            }
                            break;
                            case 1: {
                                //支付宝支付
                                userPresenter.createAliOrder(map);
                            }
                            break;
                        }
                        //点击事件埋点
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000", "直播间页面", "爱心充值", null,null));
                    }
                }
            });
    }

    /**
     * Finishes the newbie dialog path after the user took a seat: the gift option takes one
     * diamond from the saved balance, both options are reported, and the apply tag is refreshed
     * without charging.
     */
    private void checkApplyTag2() {
        if (formNewDialog == 4) {
            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null,"2"));

        } else {
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null,"1"));
        }

        formNewDialog = 0;
        checkApplyTag(false,"");
    }


    /**
     * Each request code re-checks both permissions and repeats its pending action when they are
     * granted: the user's own seat-on, applying, going to the seat, entering the room, or the
     * share-based seat request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            // The stored seat-on action is replayed as the user's own, so its tracking and slot
            // set-up run now.
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");

                }
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 315:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            case 316:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    RoomSocketHandlerHelper.getInstance().goToSpeaker2(this);
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enters the room after the permission request is granted; nothing is sent if the helper is
     * missing.
     */
    private void request5() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
            }
        });
    }

    /**
     * Only the first rank avatar of each seat is clicked; it passes that seat's stream id to
     * updateSpeakerRanks.
     */
    private void initTopAvatarEvent(View layout_bottom_control) {
        layout_bottom_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateSpeakerRanks ignores an empty stream id, so clicks on empty seats do
                // nothing.
                switch (v.getId()) {
                    case R.id.avatar_rank_guest11: {
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                    }
                    break;
                    case R.id.avatar_rank_guest21: {
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                    }
                    break;
                    case R.id.btn_guest_user: {
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                    }
                    break;


                }
            }
        });
    }

    /**
     * Avatar click: opens the main page of the speaker at that seat
     */
    private void initAvatarClickEvent(View viewById) {
        // Requests the seat user's main page with code 10005 for a filled seat; taps on empty
        // seats are ignored.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_avatar:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid()))
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()))
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()))
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Gift click: shows the gift list for the speaker at that seat
     */
    private void initShowGiftChooseClickEvent(View viewById) {
        // The listener is attached unless all three hold: room type "2", not the owner, and hide
        // setting 2.
        if (!("2".equals(roomType)) || isOwner || Preference.getInt(this, "userHide") != 2) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * @param index 选择送麦上人的下标
     */
    private void showGiftChoose(int index) {
        // The tap is reported, and the chosen seat is stored before the gift list opens, so a send
        // from the list targets it.
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000", "直播间页面", "礼物", null, null));
        GIFTUSERINDEX = index;
        if (roomGiftHelper != null) {
            roomGiftHelper.showGiftChoose(index);
        }
    }

    /**
     * Diamond click: sends a gift to the speaker at that seat
     */
    private void initDiamondClickEvent(View viewById) {
        // Sends a quick gift to the guest in the tapped slot, throttled by isFastDoubleClick, with
        // the same hide guard as the gift buttons.
        if (!("2".equals(roomType)) || isOwner || Preference.getInt(this, "userHide") != 2) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    sendGift();
                }
            });
        }
    }

    /**
     * An empty list is returned when the gift helper is missing, so callers can loop without a
     * null check.
     */
    private List<Gift> getGiftList() {
        if (roomGiftHelper == null) {
            return new ArrayList<>();
        } else {
            return roomGiftHelper.getGiftList();
        }
    }

    /**
     * The order source is set to 109 first, so a recharge started by a failed send carries it; the
     * target is the uid in the chosen slot.
     */
    private void sendGift() {
        mMoneyType = 109;
        if (roomGiftHelper != null) {
            String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
            roomGiftHelper.sendGift(uid);
        }
    }

    /**
     * Charge: creates an order for the chosen package
     */
    private void goToCharge() {
        // Opens the recharge dialog. A chosen package needs a bound phone, and charge type 0 or 1
        // picks the order kind.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                            return;
                        }
                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                        Charge charge = (Charge) data;
                        goodsCount = charge.getDiamond();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        map.put("source", mMoneyType);
                        int chargeType = charge.getChargeType();
                        switch (chargeType) {
                            case 0:
                                userPresenter.createOrder(map);
                                break;
                            case 1:
                                userPresenter.createAliOrder(map);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                    }
                }
            });
        }
    }

    /**
     * Takes the guest at the given position off the mic
     */
    private void initSpeakerOffClickEvent(View viewById, int index) {
        // The socket index is the slot minus one, so button 0 frees slot 1. Empty slots send
        // nothing.
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(index + 1);
                if (!FormatUtil.isNotEmpty(chatSpeaker.getUid())) return;
                RoomSocketHandlerHelper.getInstance().speakerOff(index, chatSpeaker.getUid());
            }
        });
    }

    private void inviteClickEvent(View viewById, int index) {
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteSpeakerDialogFragment = new RoomInviteSpeakerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("rid", enterRoom.getRid());
                bundle.putSerializable("onlineUserList", onlineList);
                // Placeholder 0 invites users of gender 2 and placeholder 1 users of gender 1,
                // with the target slot passed as the index plus one.
                bundle.putInt("gender", index == 0 ? 2 : 1);
                bundle.putString("roomType", roomType);
                bundle.putBoolean("isThreeRoom", true);
                bundle.putBoolean("inviteHasGroup", inviteHasGroup);
                bundle.putSerializable("chatSpeakerList", chatSpeakerList);//当前麦上信息
                bundle.putInt("index", index + 1);
                inviteSpeakerDialogFragment.setArguments(bundle);
                inviteSpeakerDialogFragment.show(getSupportFragmentManager(), "RoomInviteSpeakerDialogFragment");
            }
        });
    }

    /**
     * Mic click
     */
    private void micClickEvent(ImageView bt_mic, int index) {
        // Each mic button keeps its own slot index for the toggle.
        bt_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(bt_mic, index);
            }
        });
    }

    /**
     * Toggles mute for the speaker at the given seat
     */
    private void changeMicStatus(ImageView img, int index) {
        // The slot's mute flag is flipped locally before anything is sent, so the next tap flips
        // it back.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        boolean b = !chatSpeaker.isSpeakerMute();
        chatSpeaker.setSpeakerMute(b);
        chatSpeakerList.set(index, chatSpeaker);
        switch (index) {
            // Slot 0 is the owner's own audio. A true flag after the flip unmutes the local stream
            // and shows mic-on, the same reading that EVENT_CAHT_ROOM_NOTIFY uses when it seeds
            // slot 0 with true.
            case 0:
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(!b);
                if (b) {
                    img.setImageResource(R.mipmap.ic_room_mic_on);
                } else {
                    img.setImageResource(R.mipmap.ic_room_mic_off);
                }
                break;
            case 1:
                if (isFastDoubleClick()) {
                    return;
                }
                // Guest slots are muted through the server using the socket index (slot minus
                // one); the icons follow when the onSpeakerMute push arrives.
                RoomSocketHandlerHelper.getInstance().muteMic(0, b);

                break;
            case 2:
                if (isFastDoubleClick()) {
                    return;
                }
                RoomSocketHandlerHelper.getInstance().muteMic(1, b);
                break;
            default:
                break;
        }

    }

    /**
     * Reports click cheating and schedules the next check
     */
    private void checkClickEvent() {
        // Reports the click count when it reaches the threshold, flagging whether a click app was
        // found. For example, threshold 5 and 7 counted sends "7" with that flag.
        int confSendCount = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if (mClickSendCount >= confSendCount) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1033000000000",
                    "拉人作弊", null, null, mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("XQArgoRoomActivity", "存在作弊行为");
            }
        } else {
            Log.e("XQArgoRoomActivity", "不存在作弊行为");
        }

        // The count restarts and the next check is 60 seconds away, so the check repeats while the
        // handler lives.
        mClickSendCount = 0;
        mLifeHandler.sendEmptyMessageDelayed(HANDLER_CLICK_SEND, 60000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("XQArgoRoomActivity", "onResume");
        // The gift box is put back to scene 0 on every resume.
        mGiftBoxLayout.setScene(0);

        // The click-app scan reruns on each resume for the owner of room type "2" with a positive
        // threshold.
        int confSendCount = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if ("2".equals(roomType) && isOwner && confSendCount > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }

        //统计埋点
        if (userPresenter != null) {
            //页面加载-直播间页面
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015100000000", "直播间页面", "页面加载",
                    String.format("%s", Preference.getInt(this, "userGender")), null));
        }

        //是否开启礼物音效
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        // Resumes the recommendation countdown. For example, with CURRENT_TYPE 300 000 ms: a stay
        // of 100 000 ms leaves 200 000 ms; a stay of 280 000 ms leaves 20 000 ms, which is raised
        // to 60 000; a stay of 300 000 ms or more also waits 60 000. A first resume with no stay
        // schedules nothing.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 60000L) {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000L);
                    }
                } else {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                    }
                }
            } else {
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000L);
                }
            }
        }

        // Marks the start of this visible period for the next onStop.
        resumeTime = System.currentTimeMillis();
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("XQArgoRoomActivity", "onStop");
        // Measures how long the screen was visible and drops pending recommendations; onResume
        // schedules them again from the remaining time.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Adds the current gid to, or removes it from, the saved list of joined gids
     */
    private void updateJoin(boolean isPush) {
        // Reads the saved group id list, adds the current gid as an integer if absent or drops it,
        // and saves the result. Entries are compared as strings, so a stored 12 matches gid "12".
        try {
            String content = Preference.getString(this, "key_gids");
            // A missing or unparsable saved list, or a non-numeric gid, throws and leaves the
            // saved list unchanged.
            JSONArray whiteListArray = new JSONArray(content);
            boolean bset = false;
            if (isPush) {
                for (int i = 0; i < whiteListArray.length(); i++) {
                    if (whiteListArray.getString(i).equals(gid)) {
                        bset = true;
                        break;
                    }
                }

                // Adding an id already in the list leaves the list as it was.
                if (bset == false) {
                    whiteListArray.put(Integer.parseInt(gid));
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + whiteListArray.toString());
                Preference.saveString(this, "key_gids", whiteListArray.toString());
            } else {
                // Removal rebuilds the list from every entry except the gid.
                JSONArray whiteListNewArray = new JSONArray();
                for (int i = 0; i < whiteListArray.length(); i++) {
                    String s = whiteListArray.getString(i);
                    if (!s.equals(gid)) {
                        whiteListNewArray.put(Integer.parseInt(s));
                    }
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + whiteListNewArray.toString());
                Preference.saveString(this, "key_gids", whiteListNewArray.toString());
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse pomeloResponse) {
        Log.d("XQArgoRoomActivity", "onEvent: " + pomeloResponse.getType());

        // A response of type 2 from the socket layer drops the RTC connection; other types are
        // ignored.
        switch (pomeloResponse.getType()) {
            case 2:
                singRoomAgoraManager.disconnect();
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread for every CustomEvent, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // A failed enter shows the finish overlay. A violation error gets its own text, an
            // absence timeout from the last onLeave gets the closed-room text, and everything else
            // reads as a plain ending.
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT: {
                layout_finish.setVisibility(View.VISIBLE);
                EnterRoom errorRoom = (EnterRoom) event.object;
                if (errorRoom != null && ParseErrorUtil.parseError(errorRoom.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else {
                    if (mLeaveMessage != null) {
                        // A missing reason counts as a plain ending.
                        if ("askForLeaveTimeout".equals(mLeaveMessage.getReason())) {
                            text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                        } else {
                            text_in_finish.setText("聚会结束");
                        }
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            }
            // The same overlay as above, but the room is left first; an exception from the leave
            // is ignored so the overlay still shows.
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY: {
                try {
                    LogUtils.log("XQArgoRoomActivity", "EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                } catch (Exception e) {
                }
                layout_finish.setVisibility(View.VISIBLE);
                EnterRoom enterRoom2 = (EnterRoom) event.object;
                if (enterRoom2 != null && ParseErrorUtil.parseError(enterRoom2.getError()).equals("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else {
                    if (mLeaveMessage != null) {
                        if ("askForLeaveTimeout".equals(mLeaveMessage.getReason())) {
                            text_in_finish.setText("当前直播间由于主播离开镜头长时间未归，已被系统关闭");
                        } else {
                            text_in_finish.setText("聚会结束");
                        }
                    } else {
                        text_in_finish.setText("聚会结束");
                    }
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;
            }
            // The reconnect dialog is shown once and stays up until EVENT_ROOM_RELOGIN dismisses
            // it.
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) alertDialog.show();
                break;
            // A billing error in the exclusive room shows the server text, or the not-enough-roses
            // text, and closes the screen.
            case CustomEvent.EVENT_EXCLUSIVE_ERROR: {
                String content = event.getContent();
                if (FormatUtil.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;
            }

            // Shows how long until re-entry is allowed. For example, an event time 5 400 000 ms
            // ahead gives 5400 seconds, which is 1 hour and 30 minutes.
            case CustomEvent.EVENT_CAHT_ROOM_KICK: {
                layout_finish.setVisibility(View.VISIBLE);
                long mTime = (event.getTime() - System.currentTimeMillis()) / 1000L;
                long hour = mTime / 60 / 60;
                long minute = (mTime - hour * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hour, minute));
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;
            }

            // Fills the screen from enterRoom: title, group button, owner slot, the two guest
            // slots and the online lists. It does nothing before a reply exists.
            case CustomEvent.EVENT_CAHT_ROOM_NOTIFY: {
                if (this.enterRoom != null) {
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo anchorInfo = enterRoom.getOwnerInfo();
                        // A group whose id equals the user's own uid hides the join button;
                        // otherwise the saved id list decides whether it reads joined.
                        gid = anchorInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner)
                                inviteHasGroup = true;
                            if (gid.equals(Preference.getString(this, "userId"))) {
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                // An unreadable saved list leaves the button as it was.
                                try {
                                    String gids = Preference.getString(this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(gids);
                                    boolean joined = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(gid)) {
                                            joined = true;
                                            break;
                                        }
                                    }
                                    if (joined) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            if (isOwner)
                                inviteHasGroup = false;
                        }
                        // Both gender branches set the same owner label.
                        if (anchorInfo.getGender() == 2) {
                            setContent(anchor_name, "主播" + anchorInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + anchorInfo.getNickName());
                        }
                        iv_mask0.setVisibility(View.INVISIBLE);

                        String type = anchorInfo.getHeadType();
                        anchorInfo.getHeadId();
                        // The owner mask is hidden and then set from the head type; the video
                        // frame is set from the frame tag.
                        AnchorImageUtils.replaceImage(this, type, anchor_avatar_type_mask, iv_mask0);
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        AnchorImageUtils.showVideoFrameBg(this, 0, mIvVideoMask0, anchorInfo.getVideoFrameTag(), 0);
                        initRankAvatar(0, anchorInfo.getRankAvatars());
                    }
                    if (enterRoom.getOwnerInfo() != null) {
                        // Slot 0 gets the owner's details, with a stream id of uid plus "qqs" and
                        // a mute flag of true, which changeMicStatus reads as mic on for this
                        // slot.
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                        chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                        chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                        chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                        chatSpeaker.setSpeakerMute(true);
                        chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());
                        chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        chatSpeakerList.set(0, chatSpeaker);
                        ImageUtil.showCircleImage(XQArgoRoomNewActivity.this, anchor_avatar, chatSpeaker.getStreamAvatar(), chatSpeaker.getGender());
                        setContent(anchor_name, chatSpeaker.getStreamName());

                        AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }

                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        EnterRoom.Speaker girlsBean = null;
                        EnterRoom.Speaker femaleBean2 = null;
                        ArrayList<EnterRoom.Speaker> femaleBeans = enterRoom.getSpeaker();
                        maleList.clear();
                        femaleList.clear();
                        // guest slots 1 and 2 are reset before being refilled
                        for (int i = 1; i < 3; i++) {
                            // Guest slots are rebuilt from the list order: the first speaker fills
                            // slot 1 and the second fills slot 2. A list with more than two
                            // entries fills neither slot.
                            ChatSpeaker chatSpeaker = new ChatSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);
                        }

                        if (femaleBeans.size() == 2) {
                            girlsBean = femaleBeans.get(0);
                            femaleBean2 = femaleBeans.get(1);
                        } else if (femaleBeans.size() == 1) {
                            girlsBean = femaleBeans.get(0);
                        }
                        if (girlsBean != null) {
                            ImageUtil.showCircleImage(XQArgoRoomNewActivity.this, anchor_avatar_guest1, girlsBean.getAvatar(), girlsBean.getGender());
                            setContent(anchor_name_guest1, girlsBean.getNickName());
                            // The info line joins the non-empty parts, for example "170cm 25岁
                            // City", and drops any part that is empty.
                            StringBuilder buffer = new StringBuilder();
                            if (FormatUtil.isNotEmpty(girlsBean.getHeight())) {
                                buffer.append(girlsBean.getHeight());
                                buffer.append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(girlsBean.getAge())) {
                                buffer.append(girlsBean.getAge());
                                buffer.append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(girlsBean.getLocation())) {
                                buffer.append(girlsBean.getLocation());
                            }
                            setContent(anchor_name_guest11, buffer.toString());
                            // The rank avatars sent with the speaker fill the row for slot 1
                            // before its other details are set.
                            initRankAvatar(1, girlsBean.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                            chatSpeaker.setAge(girlsBean.getAge());
                            chatSpeaker.setGender(girlsBean.getGender());
                            chatSpeaker.setLocation(girlsBean.getLocation());
                            chatSpeaker.setSpeakerMute(girlsBean.isMute());
                            chatSpeaker.setStreamAvatar(girlsBean.getAvatar());
                            chatSpeaker.setUid(girlsBean.getUid());
                            chatSpeaker.setStreamId(girlsBean.getUid() + "qqs");
                            chatSpeaker.setStreamName(girlsBean.getNickName());
                            chatSpeakerList.set(1, chatSpeaker);

                            // The guest mask and frame come from the speaker's head type and head
                            // id.
                            AnchorImageUtils.replaceImage(this, girlsBean.getHeadType(), anchor_avatar_guest1_type_mask, iv_mask1);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, girlsBean.getHeadId(), mIvLeftAvatarFrame);
                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            AnchorImageUtils.showVideoFrameBg(XQArgoRoomNewActivity.this, 1, mIvVideoMask1, girlsBean.getVideoFrameTag(), 0);
                        }
                        if (femaleBean2 != null) {
                            ImageUtil.showCircleImage(XQArgoRoomNewActivity.this, anchor_avatar_guest2, femaleBean2.getAvatar(), femaleBean2.getGender());
                            setContent(anchor_name_guest2, femaleBean2.getNickName());
                            StringBuilder buffer = new StringBuilder();
                            if (FormatUtil.isNotEmpty(femaleBean2.getHeight())) {
                                buffer.append(femaleBean2.getHeight());
                                buffer.append("cm ");
                            }
                            if (FormatUtil.isNotEmpty(femaleBean2.getAge())) {
                                buffer.append(femaleBean2.getAge());
                                buffer.append("岁 ");
                            }
                            if (FormatUtil.isNotEmpty(femaleBean2.getLocation())) {
                                buffer.append(femaleBean2.getLocation());
                            }
                            setContent(anchor_name_guest22, buffer.toString());
                            initRankAvatar(2, femaleBean2.getRankAvatars());

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                            chatSpeaker.setAge(femaleBean2.getAge());
                            chatSpeaker.setGender(femaleBean2.getGender());
                            chatSpeaker.setLocation(femaleBean2.getLocation());
                            chatSpeaker.setSpeakerMute(femaleBean2.isMute());
                            chatSpeaker.setStreamAvatar(femaleBean2.getAvatar());
                            chatSpeaker.setUid(femaleBean2.getUid());
                            chatSpeaker.setStreamId(femaleBean2.getUid() + "qqs");
                            chatSpeaker.setStreamName(femaleBean2.getNickName());
                            chatSpeakerList.set(2, chatSpeaker);

                            AnchorImageUtils.replaceImage(this, femaleBean2.getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, femaleBean2.getHeadId(), mIvRightAvatarFrame);
                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            AnchorImageUtils.showVideoFrameBg(XQArgoRoomNewActivity.this, 2, mIvVideoMask2, femaleBean2.getVideoFrameTag(), 0);
                        }
                    }

                    // Users with no hide flag are always listed. In a room of type "2", users with
                    // flag "2" are skipped; in other rooms only flag "0" is listed.
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage user : enterRoom.getUsers()) {
                            if (FormatUtil.isNotEmpty(user.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if (!"2".equals(user.getSpeakerHide())) {
                                        addUser(user);
                                    }
                                } else {
                                    if ("0".equals(user.getSpeakerHide())) {
                                        addUser(user);
                                    }
                                }
                            } else {
                                addUser(user);
                            }
                        }
                    }
                }
            }
            break;
            case CustomEvent.EVENT_GO_SPEAKER: {
                // the current user takes guest slot 1 unless the saved gender is 2
                if (Preference.getInt(this, "userGender") != 2) {
                    // Users whose saved gender is not 2 take slot 1 and the others take slot 2.
                    // The slot is filled from saved profile values, and local video starts there
                    // with the numeric uid.
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0F);
                    ChatSpeaker speaker = chatSpeakerList.get(1);
                    speaker.setUid(Preference.getString(this, "userId"));
                    speaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    speaker.setStreamName(Preference.getString(this, "userName"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(1, speaker);
                    singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserManager.getUid()));
                } else {
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0F);
                    ChatSpeaker speaker = chatSpeakerList.get(2);
                    speaker.setUid(Preference.getString(this, "userId"));
                    speaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    speaker.setStreamName(Preference.getString(this, "userName"));
                    speaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    speaker.setAge(Preference.getString(this, "age"));
                    speaker.setCdAge(Preference.getString(this, "cdAge"));
                    speaker.setLocation(Preference.getString(this, "userProvince"));
                    chatSpeakerList.set(2, speaker);
                    singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserManager.getUid()));
                }
                break;
            }
            case CustomEvent.EVENT_ERROR:
                if (event.getMessage() != null) {
                    Toast.makeText(this, ParseErrorUtil.parseError(event.getMessage()), Toast.LENGTH_SHORT).show();
                }
                break;
            // The toast always shows, but the reward re-check is throttled.
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET:
                ToastUtil.show("冻结奖励领取成功");
                if (isFastDoubleClick()) return;
                RoomSocketHandlerHelper.getInstance().checkOnlineReward();
                break;
            // The event object is a Boolean that opens or closes the interest dialog.
            case CustomEvent.EVENT_ROOM_INTEREST:
                if ((Boolean) event.object) {
                    showInterestDialog();
                } else {
                    hideInterestDialog();
                }
                break;
            case CustomEvent.EVENT_ARGO_ROOM_CLOSE:
                finish();
                break;
            case CustomEvent.EVENT_ROOM_SEND_PREFER_GIFT: {
                parseSendPreferGift(event.getMessage(), event.giftId, event.giftAmount);
                break;
            }
            // The event object is the recommendation delay in milliseconds.
            case CustomEvent.EVENT_ROOM_RECOMMEND_TIME:
                changeType((Integer) event.object);
                break;
            case CustomEvent.EVENT_ROOM_ENTER:
                parseEnterRoom(event.getMessage());
                break;
            case CustomEvent.EVENT_ROOM_QR:
                checkQRList();
                break;
            // A failed create closes the screen only while it is visible to the user.
            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                if (visiableToUser) {
                    finish();
                }
                break;
            case CustomEvent.EVENT_GET_GIFT_DATA:
                showGiftChoose(0);
                break;
            // Re-enters the room after a relogin and dismisses the reconnect dialog if it is
            // showing.
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) alertDialog.dismiss();
                LogUtils.log("XQArgoRoomActivity", "EVENT_ROOM_RE_LOGIN");
                RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
                break;
            // The error toast shows only while visible, but an insufficient-roses error opens the
            // recharge dialog either way.
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof Charge) {
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
                                Charge charge = (Charge) o;
                                goodsCount = charge.getDiamond();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", mMoneyType);
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }

                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;

            // A pay-success push marks the next payment result as already credited and refreshes
            // the shown balance.
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID: {
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;
            }
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;

            // Asks for the result of the last Ali order; the answer arrives as APP_PAY_RESULT.
            case CustomEvent.EVENT_PAY_SUCCESS: {
                if (FormatUtil.isNotEmpty(orderId))
                    userPresenter.getPayedResult(orderId);
            }
            break;

            case CustomEvent.EVENT_ROOM_TIME:
                updateTimeAndDiamond();
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            // A user with saved gender 1 pays 20 diamonds locally on join, and the gid is saved;
            // without a break the case continues into EVENT_GROUP_JOIN, which marks the button as
            // joined.
            case CustomEvent.EVENT_GROUP_JOIN_IN_ROOM: {
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
            }
            case CustomEvent.EVENT_GROUP_JOIN: {
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                break;
            }
            case CustomEvent.EVENT_GROUP_QUIT: {
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                break;
            }
            case CustomEvent.EVENT_ROOM_DIALOG:
                hideCustomDialog();
                break;
            case CustomEvent.EVENT_ERROR_1016_ON_SOCKET:
                mMoneyType = ((int) event.object);
                break;
            // Marks the application as pending, so checkApplyCondition refuses repeats until the
            // user's own seat-on clears it.
            case CustomEvent.EVENT_APPLY_SEND:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                Toast.makeText(this, ConfigManager.getAppFieldNameByKey("apply", "交友申请已发送"), Toast.LENGTH_SHORT).show();
                break;
            // After a successful share, the tag is refreshed, and a non-owner with saved gender 1
            // who has free uses left and no guest seat applies again. For example, speakerFree 1
            // leaves 2, so request3(false) runs.
            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT: {
                checkApplyTag(false, "");
                if (Preference.getInt(this, "userGender") == 1) {
                    if (!isOwner) {
                        int speakerCount = 3 - Preference.getInt(this, "speakerFree");
                        boolean applyed = false;
                        for (int j = 1; j < chatSpeakerList.size(); j++) {
                            ChatSpeaker speaker = chatSpeakerList.get(j);
                            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                                applyed = true;
                                break;
                            }
                        }
                        if (speakerCount > 0 && !applyed) {
                            request3(false);
                        }
                    }
                }
                break;
            }
            case CustomEvent.EVENT_CJ_MORE: {
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            }
            case CustomEvent.EVENT_CHECK_PHONE_BIND: {
                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                break;
            }
            // The invite share uses the slot 2 and slot 1 avatars together with the room id and
            // type.
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                ShareHelper.shareToMiniWX2(this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(),
                        userPresenter, rid, roomType, "三人间");
                break;
            // Closes the screen only when the owner of the entered room is in the blacklist;
            // content "0" picks the exit text, and anything else the removed text.
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE: {
                String content = event.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null
                        && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(content)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            }
            // The overlay is set inside runOnUiThread, which runs at once on the main thread.
            case CustomEvent.EVENT_CHAT_ROOM_EXCEPTION:
                runOnUiThread(() -> {
                    layout_finish.setVisibility(View.VISIBLE);
                    text_in_finish.setText("房间异常，请重试进入！");
                    layout_other_room_tip.setVisibility(View.VISIBLE);
                });
                break;
            // Reapplies the voice settings to the running engine.
            case CustomEvent.EVENT_AGORA_VOICE_CONFIG_STATE:
                RoomHelper.INSTANCE.setAdjustAllConfig(AgoraRtcEngine.INSTANCE.rtcEngine());
                break;

            // The body is parsed into an online reward summary and shown in the reward dialog.
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK: {
                parseOnlineRewardCheck(new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class));
                break;
            }

            // Like the freeze reward, the toast always shows, but the reward re-check is throttled; on a fast
            // double click the return leaves onEvent at once.
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET: {
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                if (isFastDoubleClick()) return;
                RoomSocketHandlerHelper.getInstance().checkOnlineReward();
            }
            break;

            // The owner, guest 1 and guest 2 rank events open the rank dialog after updating the
            // avatars.
            case CustomEvent.EVENT_ROOM_RANKS_OWNER: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER, event.getMessage());
                break;
            }
            case CustomEvent.EVENT_ROOM_SPEAKER_EXCLUSIVE: {
                speakerExclusive();
                break;
            }
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1, event.getMessage());
                break;
            }
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2, event.getMessage());
                break;
            }
            // The NOT_SHOW variants update the avatars only.
            case CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW, event.getMessage());
                break;
            }
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW, event.getMessage());
                break;
            }
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW: {
                parseSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW, event.getMessage());
                break;
            }

            case CustomEvent.EVENT_QL_MATCH:
                ToastUtil.show("绑定消息发送成功");
                break;
            case CustomEvent.EVENT_QL_BIND:
                ToastUtil.show("情侣关系绑定成功");
                break;
            // Opens the recharge dialog.
            case CustomEvent.EVENT_RECHARGE_STATE:
                goToCharge();
                break;
            case CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE: {
                String content = event.getContent();
                userPresenter.getMainPage(content, UserView.GET_MAIN_PAGE_DIALOG);
                break;
            }

            // A changed card count is reflected in the apply tag without charging.
            case CustomEvent.EVENT_SPEAKER_CARD_COUNT_UPDATE_STATE:
                checkApplyTag(false, "");
                break;
        }
    }

	/**
	 * Asks for camera and microphone before the user's own seat-on is applied; nothing happens if
	 * the helper is missing.
	 */
	private void request2(final ActionSpeakerOn action) {
		if (permissionHelper == null) {
			return;
		}
		permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
			@Override
			public void onGranted(String[] permissionName) {
				setSpeakerOn(action, true);
			}
		});
	}

	/**
	 * Closes the interest dialog only if it is showing.
	 */
	private void hideInterestDialog() {
		if (interestingDialog != null && interestingDialog.isShowing()) {
			interestingDialog.dismiss();
		}
	}

	/**
	 * Applies only when both guest slots hold streams and slot 1 is the current user; then the
	 * slot 2 user's page is fetched, and the reply comes back through success as
	 * GET_DIALOG_USER_INTEREST.
	 */
	private void showInterestDialog() {
		ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
		ChatSpeaker viceSpeaker = chatSpeakerList.get(2);
		// A reset slot has an empty stream id, so a single filled guest slot never starts the
		// dialog.
		if (FormatUtil.isNotEmpty(mainSpeaker.getStreamId()) && FormatUtil.isNotEmpty(viceSpeaker.getStreamId())) {
			if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
				String viceUserId = viceSpeaker.getUid();
				if (FormatUtil.isNotEmpty(viceUserId)) {
					userPresenter.getMainPage(viceUserId, UserView.GET_DIALOG_USER_INTEREST);
				}
			}
		}
	}

	/**
	 * Shows the interest dialog for the fetched slot 2 user unless blacklisted. interestHandler is
	 * restarted with code 1 after one minute each time.
	 */
	private void showInterestDialog(Object data) {
		if (data instanceof MainPageResponse) {
			MainPageResponse response = (MainPageResponse) data;
			if (BlackListHelper.isHasBlackList(this, response.getUid())) {
				return;
			}
			if (interestingDialog == null) {
				interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
			}
			if (interestHandler == null) {
				interestHandler = new RoomSocketHandlerHelper.InterestHandler();
			}
			interestHandler.removeCallbacksAndMessages(null);
			interestHandler.sendEmptyMessageDelayed(1, 1000 * 60);
			interestingDialog.setDataAndEvent(response, new UserInterestingDialog.OnClickEvent() {
				@Override
				public void onConfirm(Object o) {
					if (o instanceof CustomEvent) {
						CustomEvent event = (CustomEvent) o;
						switch (event.getType()) {
							case CustomEvent.EVENT_USER_INFO_DETAIL:
								UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
								break;
							case CustomEvent.EVENT_USER_PREFER_RIGHT:
								// Sends gift id 26 with count 2 to the user, or posts the
								// not-interested request.
								sendPreferGift(26, event.getContent(), 2);
								break;
							case CustomEvent.EVENT_USER_PREFER_LEFT:
								RoomSocketHandlerHelper.getInstance().postNotInterest();
								break;
							default:
								break;
						}
					}
				}
			});
		}
	}

	/**
	 * Starts the three-minute interest timer (code 0) when both guest slots are filled and slot 1
	 * is the current user; any earlier timer is cancelled first.
	 */
	private void checkInterestingDialog() {
		ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
		ChatSpeaker viceSpeaker = chatSpeakerList.get(2);
		if (FormatUtil.isNotEmpty(mainSpeaker.getStreamId()) && FormatUtil.isNotEmpty(viceSpeaker.getStreamId())) {
			if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
				if (interestHandler == null) {
					interestHandler = new RoomSocketHandlerHelper.InterestHandler();
				}
				interestHandler.removeCallbacksAndMessages(null);
				interestHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 3);
			}
		}
	}

	/**
	 * Places a seat-on into the UI and slots. Socket index 0 fills slot 1 and index 1 fills slot
	 * 2. The user's own seat-on is reported by pointTag, clears the pending application, charges
	 * through checkApplyTag and starts local video.
	 */
	private void setSpeakerOn(ActionSpeakerOn action, boolean isSelf) {
		if (isSelf) {
			// pointTag picks the tracking event and is cleared afterwards, so a later seat-on from
			// another source is not tracked under the old one.
			switch (pointTag) {
				case 1:
					userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015161000000", "直播间页面",
							"申请聚会-成功上麦", String.format("%s", Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
					break;
				case 2:
					userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211200000", "直播间页面",
							"邀请上麦弹框-成功上麦", String.format("%s", Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
					break;
				case 3:
					userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015220000000", "直播间页面",
							"成功上麦", String.format("%s", Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), null));
					break;
			}
			pointTag = 0;
		}
		if (isSelf) {
			applyed = false;
		}
		// Any other index only refreshes the gift box and the interest timer.
		switch (action.getIndex()) {
			case 0:
				anchor_view_guest1_invite.setVisibility(View.GONE);
				layout_group1.setAlpha(1);
				if (isSelf) {
					anchor_mic_guest1.setVisibility(View.VISIBLE);
					anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
					// 找到了自己
					if (formNewDialog != 0) {
						// After the newbie dialog, checkApplyTag2 deducts its one diamond;
						// otherwise checkApplyTag charges by the seat-on type, so a card-type
						// seat-on takes nothing.
						checkApplyTag2();
					} else {
						if (action.getUser() != null) {
							checkApplyTag(true, action.getUser().getSpeakerType());
						} else {
							checkApplyTag(true, "");
						}
					}
					// The user's own slot is filled from saved values with the mute flag off; the
					// stream name is the uid.
					ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
					mainSpeaker.setUid(Preference.getString(this, "userId"));
					mainSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
					mainSpeaker.setStreamName(Preference.getString(this, "userId"));
					mainSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
					mainSpeaker.setSpeakerMute(false);
					mainSpeaker.setAge(Preference.getString(this, "age"));
					mainSpeaker.setCdAge(Preference.getString(this, "cdAge"));
					mainSpeaker.setLocation(Preference.getString(this, "userProvince"));
					chatSpeakerList.set(1, mainSpeaker);
					// In room type "2", taking slot 1 starts the one-second timer and restarts
					// exclusive billing at once.
					if ("2".equals(roomType)) {
						if (timeHandler != null) {
							timeHandler.sendEmptyMessageDelayed(0, 1000);
						}
						if (speakerExclusiveHandler != null) {
							speakerExclusiveHandler.removeCallbacksAndMessages(null);
							speakerExclusiveHandler.sendEmptyMessage(0);
						}
					}
					// Local video is placed in slot 1 and the microphone opened.
					singRoomAgoraManager.setupLocalVideo(1, Integer.parseInt(UserManager.getUid()));
					AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
				} else {
					// The owner gets the mic control for another user's seat.
					if (isOwner) {
						anchor_mic_guest1.setVisibility(View.VISIBLE);
						anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
					}
					// Another user's seat-on copies that user's details into slot 1 and shows the
					// seat layer.
					ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
					mainSpeaker.setUid(action.getUser().getUid());
					mainSpeaker.setStreamId(action.getUser().getUid() + "qqs");
					mainSpeaker.setStreamName(action.getUser().getNickName());
					mainSpeaker.setStreamAvatar(action.getUser().getAvatar());
					mainSpeaker.setAge(action.getUser().getAge());
					mainSpeaker.setCdAge(action.getUser().getCdAge());
					mainSpeaker.setLocation(action.getUser().getLocation());
					chatSpeakerList.set(1, mainSpeaker);
					layout_user11.setVisibility(View.VISIBLE);
				}
				// Labels are built from the action's user; the rank avatars stored for that uid
				// load first and are then replaced by the user's own rank list.
				if (action.getUser() != null) {
					anchor_name_guest1.setText(action.getUser().getNickName());
					StringBuilder stringBuilder = new StringBuilder();
					if (FormatUtil.isNotEmpty(action.getUser().getHeight())) {
						stringBuilder.append(action.getUser().getHeight()).append("cm ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getAge())) {
						stringBuilder.append(action.getUser().getAge()).append("岁 ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getLocation())) {
						stringBuilder.append(action.getUser().getLocation());
					}
					setContent(anchor_name_guest11, stringBuilder.toString());
					if (avatarObject != null) {
						try {
							ArrayList<String> avatarList = new ArrayList<>();
							JSONArray avatars = avatarObject.optJSONArray(action.getUser().getUid());
							if (avatars != null && avatars.length() > 0) {
								for (int i = 0; i < avatars.length(); i++) {
									avatarList.add(avatars.getString(i));
								}
							}
							initRankAvatar(action.getIndex() + 1, avatarList);
						} catch (Exception ignored) {
						}
					}
					// The user's own rank list replaces the avatars just loaded from avatarObject.
					parseRoomTopAvatar("speaker0", action.getUser().getRankAvatars());
					if (FormatUtil.isNotEmpty(action.getUser().getHeadId())) {
						AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, action.getUser().getHeadId(), mIvLeftAvatarFrame);
						AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, action.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
					}
				}
				// The avatar is read from the action's user even when the branch above skipped a
				// null user.
				ImageUtil.showCircleImage(this, anchor_avatar_guest1, action.getUser().getAvatar(), action.getUser().getGender());
				if (isOwner) {
					// The owner drops the seated user's application. The loop breaks right after
					// the removal, so the for-each does not continue over the changed list.
					for (ActionApply actionApply : applyMaleList) {
						if (actionApply.getUid().equals(action.getUser().getUid())) {
							applyMaleList.remove(actionApply);
							updateOnlineCount();
							break;
						}
					}
				}
				// The gift box gets the new slots, and the interest timer is checked.
				updateAllChatSpeakers();
				checkInterestingDialog();
				break;
			case 1:
				anchor_view_guest2_invite.setVisibility(View.GONE);
				layout_group2.setAlpha(1);
				if (isSelf) {
					anchor_mic_guest2.setVisibility(View.VISIBLE);
					anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
					// 找到了自己
					checkApplyTag(false, "");
					ChatSpeaker mainSpeaker = chatSpeakerList.get(2);
					mainSpeaker.setUid(Preference.getString(this, "userId"));
					mainSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
					mainSpeaker.setStreamName(Preference.getString(this, "userId"));
					mainSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
					mainSpeaker.setSpeakerMute(false);
					mainSpeaker.setAge(Preference.getString(this, "age"));
					mainSpeaker.setCdAge(Preference.getString(this, "cdAge"));
					mainSpeaker.setLocation(Preference.getString(this, "userProvince"));
					chatSpeakerList.set(2, mainSpeaker);
					// Slot 2 in room type "2" starts only the one-second timer; exclusive billing
					// is not restarted for this slot.
					if ("2".equals(roomType)) {
						if (timeHandler != null) {
							timeHandler.sendEmptyMessageDelayed(0, 1000);
						}
					}
					singRoomAgoraManager.setupLocalVideo(2, Integer.parseInt(UserManager.getUid()));
					AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
				} else {
					if (isOwner) {
						anchor_mic_guest2.setVisibility(View.VISIBLE);
						anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
					}
					ChatSpeaker viceSpeaker = chatSpeakerList.get(2);
					viceSpeaker.setUid(action.getUser().getUid());
					viceSpeaker.setStreamId(action.getUser().getUid() + "qqs");
					viceSpeaker.setStreamName(action.getUser().getNickName());
					viceSpeaker.setStreamAvatar(action.getUser().getAvatar());
					viceSpeaker.setAge(action.getUser().getAge());
					viceSpeaker.setCdAge(action.getUser().getCdAge());
					viceSpeaker.setLocation(action.getUser().getLocation());
					chatSpeakerList.set(2, viceSpeaker);
					layout_user22.setVisibility(View.VISIBLE);
				}
				if (action.getUser() != null) {
					anchor_name_guest2.setText(action.getUser().getNickName());
					StringBuilder stringBuilder = new StringBuilder();
					if (FormatUtil.isNotEmpty(action.getUser().getHeight())) {
						stringBuilder.append(action.getUser().getHeight()).append("cm ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getAge())) {
						stringBuilder.append(action.getUser().getAge()).append("岁 ");
					}
					if (FormatUtil.isNotEmpty(action.getUser().getLocation())) {
						stringBuilder.append(action.getUser().getLocation());
					}
					setContent(anchor_name_guest22, stringBuilder.toString());
					if (avatarObject != null) {
						try {
							ArrayList<String> avatarList = new ArrayList<>();
							JSONArray avatars = avatarObject.optJSONArray(action.getUser().getUid());
							if (avatars != null && avatars.length() > 0) {
								for (int i = 0; i < avatars.length(); i++) {
									avatarList.add(avatars.getString(i));
								}
							}
							initRankAvatar(action.getIndex() + 1, avatarList);
						} catch (Exception ignored) {
						}
					}
					parseRoomTopAvatar("speaker1", action.getUser().getRankAvatars());
					if (FormatUtil.isNotEmpty(action.getUser().getHeadId())) {
						AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, action.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
						AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, action.getUser().getHeadId(), mIvRightAvatarFrame);
					}
				}
				ImageUtil.showCircleImage(this, anchor_avatar_guest2, action.getUser().getAvatar(), action.getUser().getGender());
				// The owner drops the seated user's application from the second list.
				if (isOwner) {
					for (ActionApply actionApply : applyFemaleList) {
						if (actionApply.getUid().equals(action.getUser().getUid())) {
							applyFemaleList.remove(actionApply);
							updateOnlineCount();
							break;
						}
					}
				}
				// Refreshes the gift box and checks the interest timer, as for slot 1.
				startHandler();
				updateAllChatSpeakers();
				checkInterestingDialog();
				break;
			default:
				updateAllChatSpeakers();
				checkInterestingDialog();
				break;
		}
	}

	/**
	 * The user's own seat-on waits for camera and microphone; another user's seat-on is applied at
	 * once.
	 */
	private void speakerOn(ActionSpeakerOn action) {
		if (action.getUser().getUid().equals(Preference.getString(this, "userId"))) {
			request2(action);
		} else {
			setSpeakerOn(action, false);
		}
	}

	private void speakerOff(ActionSpeakerOff action) {
		Log.d("XQArgoRoomActivity", "speakerOff: " + action.toString());
		// The socket index is the slot minus one.
		ChatSpeaker chatSpeaker = chatSpeakerList.get(action.getIndex() + 1);
		// Runs before the slot is reset, so the comment dialog can still see slot 1 and the owner.
		checkHostComment2();
		boolean me = false;
		String streamUid = chatSpeaker.getUid();
		String userId = Preference.getString(this, "userId");
		// When the user is removed from a seat in room type "2", the screen closes instead of
		// resetting the seat.
		if (FormatUtil.isNotEmpty(streamUid) && streamUid.equals(userId)) {
			me = true;
			if ("2".equals(roomType)) {
				ToastUtil.show("您已经被移出专属房间");
				finish();
				return;
			}
		}
		// The Agora manager gets the uid, whether it is the user, and the slot.
		singRoomAgoraManager.speakerOffAction(streamUid, me, action.getIndex() + 1);
		// Each slot goes back to its invite placeholder, hides its mic, has its details reset and
		// loses its rank avatars; slot 2 also clears pending recommendations.
		switch (action.getIndex()) {
			case 0:
				anchor_view_guest1_invite.setVisibility(View.VISIBLE);
				layout_group1.setAlpha(0);
				anchor_mic_guest1.setVisibility(View.GONE);
				chatSpeaker.resetSpeaker();
				chatSpeakerList.set(action.getIndex() + 1, chatSpeaker);
				resetSpeakerRank1();
				break;
			case 1:
				if (recommendHandler != null) {
					recommendHandler.removeCallbacksAndMessages(null);
				}
				anchor_view_guest2_invite.setVisibility(View.VISIBLE);
				layout_group2.setAlpha(0);
				anchor_mic_guest2.setVisibility(View.GONE);
				chatSpeaker.resetSpeaker();
				chatSpeakerList.set(action.getIndex() + 1, chatSpeaker);
				resetSpeakerRank2();
				break;
			default:
				break;
		}
		updateAllChatSpeakers();
		if (interestHandler != null) {
			interestHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Hands the current slots to the gift box so its target list matches the seats.
	 */
	private void updateAllChatSpeakers() {
		mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
	}

    //处理房间推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        // Each route parses the body with Gson into its own type and updates the lists, seats or
        // overlays.
        switch (message.getRoute()) {
        // Joining users are filtered by hide flag: room type "2" drops flag "2", other rooms drop
        // flags "1" and "2", and users with no flag are always added.
        case "onAdd"://有人进入房间
            ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
            if(FormatUtil.isNotEmpty(chatMessage.getSpeakerHide())) {
                if ("2".equals(roomType)){//专属房间
                    if ("2".equals(chatMessage.getSpeakerHide())){
                        return;
                    }else{
                        chatMessage.setMessageType(4);
                        addUser(chatMessage);
                    }
                }else{
                    if ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide())){
                        return;
                    }else{
                        chatMessage.setMessageType(4);
                        addUser(chatMessage);
                    }
                }
            }else{
                chatMessage.setMessageType(4);
                addUser(chatMessage);
            }
            break;

        // The seat count is saved for checkToDialog, which offers the newbie dialog only while it
        // is below 3.
        case "onUpdate"://更新麦位数
            ActionUpdate action = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
            if(FormatUtil.isNotEmpty(action.getSpeakerCount())){
                Preference.saveInt(this,"key_speaker_count",Integer.parseInt(action.getSpeakerCount()));
            }
            break;
        // The push is kept so its reason can pick the finish text later.
        case "onLeave"://有人离开房间
            ActionLeave message1 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
            mLeaveMessage = message1;
            if (mLeaveMessage != null && mLeaveMessage.getUid() != null) {
                removeUser(mLeaveMessage.getUid());
            }
            break;
        case "onSpeakerApply"://申请上麦
            addApply(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
            break;
        case "onSpeakerApplyDel"://撤销申请
            addApplyDel(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
            break;
        // The kicked user closes their own screen, but removeUser still runs for the uid.
        case "onKickRoom"://踢人
            ActionKick kick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
            if (kick.getUid().equals(Preference.getString(this, "userId"))) {
                Toast.makeText(this, "您已被踢出房间", Toast.LENGTH_SHORT).show();
                finish();
            }
            removeUser(kick.getUid());
            break;
        // Converts the forbid hours to an end time. For example, 2 hours gives now plus 7 200 000
        // ms, which the input bar reads back through enterRoom.
        case "onForbid"://禁言
            Log.d("XQArgoRoomActivity", "onBroadCast:onForbid== " + message.getBodyJson());
            ActionForbid forbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
            if (forbid.getUid().equals(Preference.getString(this, "userId"))) {
                isForbidSpeak = true;
                long time = System.currentTimeMillis() + forbid.getTime() * 3600 * 1000;
                enterRoom.setForbidTime(time);
                ToastUtil.show("您在当前房间被禁言");
            }
            break;
        // A bind push becomes a type 3 banner shown by qr3View.
        case "onLoveBind":
            ActionOnBind bind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
            LoveDayResponse loveDayResponse2 = new LoveDayResponse();
            loveDayResponse2.setAvatar(bind.getSendAvatar());//发消息这人的头像
            loveDayResponse2.setReceiverAvatar(bind.getReceiveAvatar());//受消息这人的头像
            loveDayResponse2.setGender(bind.getSendGender());//发消息这人的性别
            loveDayResponse2.setReceiverGender(bind.getReceiveGender());//受消息这人性别
            loveDayResponse2.setNickName(bind.getSendNickName());//发消息这人的昵称
            loveDayResponse2.setReceiverName(bind.getReceiveNickName());//受消息这人的昵称
            loveDayResponse2.setType(3);
            addQrList(loveDayResponse2);
            break;
        case "onLoverDay":
            LoveDayResponse loveDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
            addQrList(loveDayResponse);
            break;

        // World pushes become banners, except the chest, which has its own view.
        case "onWorld"://世界消息飞屏
            OnWorldEvent onWorldEvent = new Gson().fromJson(message.getBodyJson().toString(), OnWorldEvent.class);
            if (onWorldEvent!=null){
                // Red packet banners are skipped in room type "2". Others are marked as this room
                // when the room ids match or the user is seated; otherwise CommonHelper decides.
                // Type 99999 routes the banner to qr1View.
                if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1){//红包飞屏
                    if ("2".equals(roomType)){
                        return;
                    }
                    LoveDayResponse loveDayRes = new LoveDayResponse();
                    loveDayRes.setNickName(onWorldEvent.nickName);
                    loveDayRes.setAvatar(onWorldEvent.avatar);
                    loveDayRes.setGender(onWorldEvent.gender);
                    loveDayRes.setUid(String.valueOf(onWorldEvent.uid));
                    loveDayRes.setContent(onWorldEvent.content);
                    loveDayRes.setDiamond(onWorldEvent.diamond);
                    loveDayRes.setRid(String.valueOf(onWorldEvent.rid));
                    if (rid.equals(String.valueOf(onWorldEvent.rid))){
                        loveDayRes.setMySelfRoom(true);
                    }else if (CommonHelper.isSpeaker(this,chatSpeakerList)){
                        loveDayRes.setMySelfRoom(true);
                    }else{
                        loveDayRes.setMySelfRoom(CommonHelper.isOneAll(this));
                    }

                    loveDayRes.setRoomType(onWorldEvent.roomType);
                    loveDayRes.setType(99999);
                    addQrList(loveDayRes);
                }else if ("chest".equals(onWorldEvent.type)){
                    boolean isSpeaker = false;
                    if (!rid.equals(String.valueOf(onWorldEvent.rid))){
                        //遍历麦位上是否有当前用户
                        for (int i = 0; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker speaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                                isSpeaker = true;
                                break;
                            }
                        }
                    }
                    if (!isSpeaker){
                        layout_chest.updateView(onWorldEvent, new WorldChestView.OnWorldMsgClickListener() {
                            @Override
                            public void onClick(OnWorldEvent onWorldEvent) {
                                if (rid.equals(String.valueOf(onWorldEvent.rid))){
                                    ToastUtil.show("已在房间内");
                                    return;
                                }
                                // Clicking a chest in another room updates rid and roomType only
                                // for the two constant room types; exitRoom then chooses the
                                // screen.
                                if (onWorldEvent.roomType == Const.ROOM_TYPE_THREE || onWorldEvent.roomType == Const.ROOM_TYPE_EXCLUSIVE){
                                    rid = String.valueOf(onWorldEvent.rid);
                                    roomType = String.valueOf(onWorldEvent.roomType);
                                }
                                exitRoom(onWorldEvent.roomType,String.valueOf(onWorldEvent.rid));
                            }
                        });
                    }
                }else if ("angelBroadCast".equals(onWorldEvent.type)){
                    // The angel broadcast gets its own fields and uses the default banner type.
                    LoveDayResponse loveDayRes = new LoveDayResponse();
                    loveDayRes.setOnWorldType(onWorldEvent.type);
                    loveDayRes.setAngelAvatar(onWorldEvent.angelAvatar);
                    loveDayRes.setTopAvatar(onWorldEvent.topAvatar);
                    loveDayRes.setImg(onWorldEvent.img);
                    loveDayRes.setAngelLevel(onWorldEvent.angelLevel);
                    loveDayRes.setAngelNickName(onWorldEvent.angelNickName);
                    loveDayRes.setTopNickName(onWorldEvent.topNickName);
                    loveDayRes.setAngelGender(onWorldEvent.angelGender);
                    loveDayRes.setTopGender(onWorldEvent.topGender);
                    addQrList(loveDayRes);
                }else{
                    // An "activityNormal" banner for this same room is dropped.
                    if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) &&
                            rid.equals(String.valueOf(onWorldEvent.rid))){
                        if ("activityNormal".equals(onWorldEvent.fly)){
                            return;
                        }
                    }
                    LoveDayResponse loveDayRes = new LoveDayResponse();
                    loveDayRes.setOnWorldType(onWorldEvent.type);
                    loveDayRes.setImg(onWorldEvent.img);
                    loveDayRes.setReceiverAvatar(onWorldEvent.receiverAvatar);
                    loveDayRes.setReceiverGender(onWorldEvent.receiverGender);
                    loveDayRes.setReceiverName(onWorldEvent.receiverName);
                    loveDayRes.setName(onWorldEvent.name);
                    loveDayRes.setGender(onWorldEvent.gender);
                    loveDayRes.setAvatar(onWorldEvent.avatar);
                    loveDayRes.setNickName(onWorldEvent.nickName);
                    // Unified activity text is built from the content map, which is reloaded if
                    // empty; other types use the pushed content.
                    if ("activityUnifyNew".equals(onWorldEvent.type)) {
                        if (CommonHelper.isEmpty(mContentMaps)) {
                            mContentMaps = ConfigHelper.getContentMap(this);
                        }
                        loveDayRes.setContent(ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces()));
                    } else {
                        loveDayRes.setContent(onWorldEvent.content);
                    }
                    // A fly value marks the banner as non-jumping.
                    if (FormatUtil.isNotEmpty(onWorldEvent.fly)){
                        loveDayRes.setOnWorldFly(onWorldEvent.fly);
                        loveDayRes.setJumpAll(false);
                    }
                    addQrList(loveDayRes);
                }
            }

            break;
        // A "kickMsg" stop leaves the room quietly. Otherwise a time of 1 or less shows the
        // message or the stop text, and larger times show the message or the maintenance minutes.
        case "onStop":
            ActionStop actionStop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
            if (!TextUtils.isEmpty(actionStop.getType())) {
                if (actionStop.getType().equals("kickMsg")) {
                    LogUtils.log("XQArgoRoomActivity", "onStop leaveRoom()");
                    leaveRoom();
                    return;
                }
            }
            if (actionStop.getTime() <= 1) {
                if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                    ToastUtil.show(actionStop.getMsg());
                } else {
                    ToastUtil.show("服务器停服");
                }
            } else {
                if (FormatUtil.isNotEmpty(actionStop.getMsg())) {
                    ToastUtil.show(actionStop.getMsg());
                } else {
                    //停服维护
                    ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                }
            }
            break;
        case "onHeadChange":
            HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
            String headType = headChangeResponse.getHeadType();
            String headId = headChangeResponse.getHeadId();
            // For each slot held by the changed uid, the mask follows the head type; the frame is
            // set only when a head id is present, and with neither value both masks are hidden.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                    if (headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                        switch (i) {
                        case 0:
                            AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, headType, anchor_avatar_type_mask, iv_mask0);
                            if (FormatUtil.isNotEmpty(headId)) {
                                AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, headId, mIvAvatarFrame);
                            } else {
                                if (FormatUtil.isEmpty(headType)){
                                    anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask0.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        case 1:
                            AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                            if (FormatUtil.isNotEmpty(headId)) {
                                AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, headId, mIvLeftAvatarFrame);
                            } else {
                                if (FormatUtil.isEmpty(headType)){
                                    anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask1.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        case 2:
                            AnchorImageUtils.replaceImage(XQArgoRoomNewActivity.this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                            if (FormatUtil.isNotEmpty(headId)) {
                                AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomNewActivity.this, headId, mIvRightAvatarFrame);
                            } else {
                                if (FormatUtil.isEmpty(headType)){
                                    anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                    iv_mask2.setVisibility(View.INVISIBLE);
                                }
                            }
                            break;
                        }
                    }
                }
            }
            break;
        case "onVideoFrameTag":
            HeadChangeResponse videoFrameTagResponse = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
            if (videoFrameTagResponse == null) {
                return;
            }
            AnchorImageUtils.setVideoFrameData(this, videoFrameTagResponse, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
            break;
        // The owner sees a vertical label for card, share or newbie seat-ons; other types and
        // non-owners hide it.
        case "onSpeakerOne"://上麦,单个
        case "onSpeaker"://上麦
            ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
            if (isOwner) {
                mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                String speakerType = actionSpeakerOn.getUser().getSpeakerType();
                if ("card".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                } else if ("share".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                } else if ("newbie".equals(speakerType)) {
                    mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }
            } else {
                mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
            }
            speakerOn(actionSpeakerOn);
            break;
        case "onSpeakerMute"://开闭麦
            ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
            // The socket index is the slot minus one; the flag and icon follow the push, and the
            // microphone changes when the slot is the current user.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
            chatSpeaker.setSpeakerMute(actionMute.isMute());
            chatSpeakerList.set(actionMute.getIndex() + 1, chatSpeaker);
            switch (actionMute.getIndex()) {
            case 0:
                anchor_mic_guest1.setImageResource(actionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                    AgoraRtcEngine.INSTANCE.muteLocalAudioStream(actionMute.isMute());
                }
                break;
            case 1:
                anchor_mic_guest2.setImageResource(actionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                    AgoraRtcEngine.INSTANCE.muteLocalAudioStream(actionMute.isMute());
                }
                break;
            }
            break;

        case "onUnspeakerOne"://下麦,单下
            ActionSpeakerOff off = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
            // The single seat-off applies when no room id is given or it matches this room.
            if(FormatUtil.isEmpty(off.getRid()) || (FormatUtil.isNotEmpty(off.getRid()) && off.getRid().equals(rid))) {
                speakerOff(off);
            }
            break;

        // Builds the invitation text. Users whose saved gender is not 2 also see their cost:
        // remaining cards, a free seat while fewer than 3 free uses were spent, or the 20-rose
        // price.
        case "onInviteGuest":
            ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
            StringBuilder inviteMessage = new StringBuilder();
            if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                if (enterRoom.getOwnerInfo().getGender() == 2) {
                    inviteMessage.append("主播");
                } else {
                    inviteMessage.append("主播");
                }
            }
            inviteMessage.append(actionInvite.getNickName());
            inviteMessage.append("邀请您来上麦");
            if (Preference.getInt(this, "userGender") != 2) {
                int speakerCard = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (speakerCard > 0) {
                    inviteMessage.append(String.format("（还有%d张上麦卡）", speakerCard));
                } else {
                    int speakerCount = Preference.getInt(this, "speakerFree");
                    if ((3 - speakerCount) > 0) {
                        inviteMessage.append("（本次免费）");
                    } else {
                        inviteMessage.append("（上麦需要消耗20玫瑰）");
                    }
                }
            }
            // The dialog is built once; its text, icons and button listeners are refreshed on
            // every invitation.
            if (inviteDialog == null) {
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);
                dialog_room_invite_icon = view.findViewById(R.id.dialog_room_invite_icon);
                dialog_room_invite_icon_tag = view.findViewById(R.id.dialog_room_invite_icon_tag);
                dialog_room_invite_tv_content = view.findViewById(R.id.dialog_room_invite_tv_content);
                dialog_room_invite_btn_cancel = view.findViewById(R.id.dialog_room_invite_btn_cancel);
                dialog_room_invite_btn_confirm = view.findViewById(R.id.dialog_room_invite_btn_confirm);
                inviteDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(view).setCancelable(false).create();
                inviteDialog.setCanceledOnTouchOutside(false);
                inviteDialog.setCancelable(false);
            }
            dialog_room_invite_tv_content.setText(inviteMessage.toString());
            if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                if (FormatUtil.isNotEmpty(ownerInfo.getAvatar())) {
                    // Relative avatar paths are prefixed with the CDN base; without an avatar, a
                    // default picked by the owner's gender is shown.
                    if (ownerInfo.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                    } else {
                        ImageUtil.showImg(this, Config.CND_AVATAR + ownerInfo.getAvatar(), dialog_room_invite_icon, true);
                    }
                } else {
                    if (ownerInfo.getGender() == 2) {
                        ImageUtil.showImg(this, R.mipmap.default_girl, dialog_room_invite_icon, true);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.default_boy, dialog_room_invite_icon, true);
                    }
                }
                if (ownerInfo.getGender() == 2) {
                    ImageUtil.showImg(this, R.mipmap.icon_hn_new, dialog_room_invite_icon_tag, false);
                } else {
                    ImageUtil.showImg(this, R.mipmap.icon_yl_new, dialog_room_invite_icon_tag, false);
                }
            }
            dialog_room_invite_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s",
                            Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                    }
                }
            });
            // Accepting needs a bound phone and tracks the accept; unless the user is banned from
            // seats, it asks for permissions and goes to the seat.
            dialog_room_invite_btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                        return;
                    }
                    pointTag = 2;
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s",
                            Preference.getInt(XQArgoRoomNewActivity.this, "userGender")), getDiamondTag()));
                    if (inviteDialog != null) {
                        inviteDialog.dismiss();
                    }
                    if (!StopForbidHelper.isStopUpForbid(XQArgoRoomNewActivity.this))
                        checkSpeakerStatus();
                }
            });
            // The invite shows and is tracked only when it is not already showing.
            if (!inviteDialog.isShowing()) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s",
                        Preference.getInt(this, "userGender")), getDiamondTag()));
                inviteDialog.show();
            }
            break;
        // Friend requests with gift id 0 are ignored.
        case "onApply"://申请加好友
            ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
            if (actionApplyFriend.getGiftId() == 0) {
                break;
            }
            parseApplyFriend(actionApplyFriend);
            break;
        // No time left ends any countdown and hides the leave views. With time left, the owner
        // gets the countdown and a notice, and guests see the owner's avatar with the away text.
        case "onVacate"://主播请假
            AskForLeave askForLeave = new Gson().fromJson(message.getBodyJson().toString(), AskForLeave.class);
            if (null != askForLeave) {
                long surplus = askForLeave.getAskForLeaveSurplusTime();
                if (surplus <= 0) {
                    if (mDisposable != null && !mDisposable.isDisposed()) {
                        mDisposable.dispose();
                        mDisposable = null;
                    }
                    mRqjvDjsZdc.setVisibility(View.GONE);
                    mTvNormalZdc.setVisibility(View.GONE);
                    mIvNormalZdc.setVisibility(View.GONE);
                    break;
                }
                // The countdown starts before the notice, and the countdown view shows when the
                // notice is closed.
                if (isOwner) {
                    //主播添加倒计时
                    countDownTime(askForLeave);
                    AlertDialogUtils.getInstance().show(XQArgoRoomNewActivity.this,
                            "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！",
                                    askForLeave.getAskForLeaveTime()), "我知道了", false, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                }
                            });

                } else {
                    //嘉宾显示主播头像
                    String hostAvatar = enterRoom.getOwnerInfo().getAvatar();
                    // Without an avatar, a default picked by the viewer's saved gender is shown;
                    // otherwise the image is loaded into the view's background.
                    if (TextUtils.isEmpty(hostAvatar)) {
                        if (Preference.getInt(this, "userGender") == 1) {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                        } else {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                        }

                    } else if (hostAvatar.startsWith("http")) {
                        Glide.with(this)
                                .asDrawable()
                                .load(hostAvatar)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                                        mIvNormalZdc.setBackground(resource);
                                    }
                                });
                    } else {
                        String realAvatar = Config.CND_AVATAR + hostAvatar;
                        Glide.with(this)
                                .asDrawable()
                                .load(realAvatar)
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(Drawable resource,
                                            Transition<? super Drawable> transition) {
                                        mIvNormalZdc.setBackground(resource);
                                    }
                                });
                    }
                    mIvNormalZdc.setVisibility(View.VISIBLE);
                    mTvNormalZdc.setVisibility(View.VISIBLE);
                }

            }

            break;
        // Starts the special gift banner, which shows for 3 seconds, slides out and is hidden 3
        // seconds later.
        case "onSpeakerExclusive":
            specialHandler.sendEmptyMessage(0);
            break;
        // Only a true "nofeeling" flag refreshes the view; a parse error is ignored.
        case "onNoFeeling":
            try {
                if (message.getBodyJson().optBoolean("nofeeling")) {
                    layout_interest_not.updateView();
                }
            } catch (Exception e) {

            }
            break;
        // Applies a room type change. The owner disconnects, clears the seats and rebuilds the
        // screen; others are asked again or sent out, depending on the new type and whether they
        // hold a guest seat.
        case "onRoomChange":
            RoomChangeAction actionRoomChange = new Gson().fromJson(message.getBodyJson().toString(), RoomChangeAction.class);
            roomType = actionRoomChange.getRoomType();//2专属
            changeZSANDDTRoom = true;
            if (isOwner) {//主播
                disconnect();
                // The cleared list is rebuilt with three slots by initView.
                chatSpeakerList.clear();
                anchor_mic.setImageResource(R.mipmap.ic_room_mic_on);
                initView();
            } else {//其他人
                // For a change to type "2", users without a guest seat close the screen, and
                // seated ones leave and are asked whether to come back.
                if ("2".equals(roomType)) {//收到专属房间
                    String userId = Preference.getString(this, "userId");
                    boolean exist = false;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamId())) {
                            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                                if (chatSpeaker1.getUid().equals(userId)) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!exist) {
                        ToastUtil.show("房主已将房间转为专属房间！");
                        finish();
                    } else {
                        LogUtils.log("XQArgoRoomActivity", "onRoomChange1 leaveRoom()");
                        leaveRoom();
                        AlertDialog alertDialog = new AlertDialog.Builder(XQArgoRoomNewActivity.this)
                                .setTitle("房间转换为专属聚会")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Coming back needs 20 diamonds for a user of gender 1;
                                        // gender 2 comes back invited, so loginRoom2 sends her to
                                        // the seat at once.
                                        int gender = Preference.getInt(XQArgoRoomNewActivity.this, "userGender");
                                        int diamond = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
                                        if (gender == 1) {//男
                                            if (diamond < 20) {
                                                ToastUtil.show("玫瑰不足，无法上麦");
                                                return;
                                            }
                                            isInvited = false;
                                        } else if (gender == 2) {//女
                                            isInvited = true;
                                        }
                                        initView();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                } else {//不是专属都转大厅
                    // For any other type, exclusive billing stops first; users without a guest
                    // seat get the finish overlay through the destroy event, and seated ones are
                    // asked whether to come back.
                    if (speakerExclusiveHandler != null) {
                        speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    }
                    String userId = Preference.getString(this, "userId");
                    boolean exist = false;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker1 = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker1.getStreamId())) {
                            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                                if (chatSpeaker1.getUid().equals(userId)) {
                                    exist = true;
                                    break;
                                }
                            }
                        }
                    }
                    LogUtils.log("XQArgoRoomActivity", "onRoomChange2 leaveRoom()");
                    leaveRoom();
                    if (!exist) {
                        LogUtils.log("XQArgoRoomActivity", "转换房间error");
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, ""));
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(XQArgoRoomNewActivity.this)
                                .setTitle("房间转换为大厅聚会")
                                .setMessage("是否进入")
                                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int gender = Preference.getInt(XQArgoRoomNewActivity.this, "userGender");
                                        if (gender == 1) {//男
                                            isInvited = false;
                                        } else if (gender == 2) {//女
                                            isInvited = true;
                                        }
                                        initView();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).setCancelable(false).create();
                        alertDialog.show();
                    }
                }
            }

            break;
        // Face effects from the push are added to the running video.
        case "onFaceEffect":
            String str = message.getBodyJson().toString();
            LogUtils.log("XQArgoRoomActivity", "faceEffectJson=>" + str);
            Gson gson = new Gson();
            OnFaceEffectBean onFaceEffectBean = gson.fromJson(str, OnFaceEffectBean.class);
            singRoomAgoraManager.addProp(onFaceEffectBean.getFaceEffects());
            break;
        case "onVersionUpdate":
            mIsVersionUpdate = true;
            break;
        // Reuses the destroy path, which leaves the room and shows the finish overlay.
        case "onRoomDestroy":
            LogUtils.log("XQArgoRoomActivity", "收到房间销毁的推送-->onRoomDestroy");
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
            break;
        // The type selects which seat's rank row is replaced.
        case "onRoomTopAvatar":
            Log.d("XQArgoRoomActivity", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
            ActionRoomTopAvatar roomAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
            if (FormatUtil.isNotEmpty(roomAvatar.getType())) {
                parseRoomTopAvatar(roomAvatar.getType(), roomAvatar.getAvatars());
            }
            break;
        default:
            break;
        }
    }


  /**
   * Shows the leave countdown and closes the screen when it ends. The interval emits 0 up to
   * duration − 1 once per second starting at once, so for 300 seconds the view shows 300 down to
   * 1.
   */
  private void countDownTime(AskForLeave leaveRoom) {
    mRqjvDjsZdc.bindData(leaveRoom.getAskForLeaveTime());
    // Any earlier countdown is disposed so two timers never run together.
    if (leaveRoom.getAskForLeaveSurplusTime() > 0) {
      if (mDisposable != null && !mDisposable.isDisposed()) {
        mDisposable.dispose();
        mDisposable = null;
      }
      final long duration = leaveRoom.getAskForLeaveSurplusTime();
      Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new io.reactivex.Observer<Long>() {

            // The end of the countdown hides the view and closes the screen.
            @Override
            public void onComplete() {
              mRqjvDjsZdc.setVisibility(View.GONE);
              finish();
            }

            @Override
            public void onError(Throwable e) {

            }

            // The disposable is kept so leaveRoom and the onVacate push can stop the countdown.
            @Override
            public void onNext(Long aLong) {
              mRqjvDjsZdc.updateTime((int) (duration - aLong));
            }

            @Override
            public void onSubscribe(Disposable d) {
              mDisposable = d;
            }
          });
    }
  }

  /**
   * Returns "diamond" for a user of gender 1 whose 3 free uses are spent, for example speakerFree
   * 3; otherwise null.
   */
  private String getDiamondTag() {
    if (Preference.getInt(this, "userGender") == 1 && 3 <= Preference
        .getInt(this, "speakerFree")) {
      return "diamond";
    }
    return null;
  }

  private void exitRoom(int roomType, String roomId) {
    // Drops the owner and invite flags and pending dialogs and recommendations before leaving for
    // the chosen room.
    isOwner = false;
    isInvited = false;
    if (recommendHandler != null) {
      recommendHandler.removeCallbacksAndMessages(null);
    }
    if (dialogHandler != null) {
      dialogHandler.removeCallbacksAndMessages(null);
    }
    if (mGiftContinueHandler != null) {
      mGiftContinueHandler.removeCallbacksAndMessages(null);
    }
    changeRoom = true;
    // Room types 1 and 2 stay on this screen and rebuild it, while 5 and 7 close it and open
    // another room screen; any other value only resets state.
    if (roomType == Const.ROOM_TYPE_THREE || roomType == Const.ROOM_TYPE_EXCLUSIVE) {
      LogUtils.log("XQArgoRoomActivity", "exitRoom leaveRoom()");
      leaveRoom();
      EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
      initView();
    } else if (roomType == Const.ROOM_TYPE_SEVEN) {
      finish();
      XQRoomAngelActivity.startActivity(this, roomId,
          String.valueOf(roomType), false);
    } else if (roomType == Const.ROOM_TYPE_AUCTION) { // 拍卖房
      finish();
      AuctionRoomActivity.start(this, roomId,
          String.valueOf(roomType), false);
    }
  }

  /**
   * Queues a banner. The first one added to an empty queue starts the show cycle unless one is
   * showing; later ones wait their turn.
   */
  private void addQrList(LoveDayResponse loveDayResponse) {
    if (qrList == null) {
      qrList = new ArrayList<>();
    }
    if (qrHandler == null) {
      qrHandler = new RoomSocketHandlerHelper.QRHandler();
    }
    if (qrList.size() > 0) {
      qrList.add(loveDayResponse);
    } else {
      qrList.add(loveDayResponse);
      if (!qrShowed) {
        if (qrHandler != null) {
          qrHandler.sendEmptyMessage(0);
        }
      }
    }
  }

  /**
   * Shows one banner and schedules the next after the banner's time plus 200 ms. For example, 3000
   * ms gives the next in 3200 ms; unknown types wait only 200 ms.
   */
  private void showQR(LoveDayResponse loveDayResponse) {
    int type = loveDayResponse.getType();
    int time = 0;
    switch (type) {
      case 99999:
      case 1:
      case 0:
      case 5:
        if (qr1View == null) {
          qr1View = findViewById(R.id.qr1View);
        }
        time = qr1View.updateView(loveDayResponse, loveDayResponse.getType());
        break;
      case 3:
        if (qr3View == null) {
          qr3View = findViewById(R.id.qr3View);
        }
        time = qr3View.updateView(loveDayResponse);
        break;
      default:
        break;
    }
    if (qrHandler != null) {
      time += 200;
      qrHandler.sendEmptyMessageDelayed(0, time);
    }
  }

  /**
   * Sets the label text; the second parameter is any text, not only a uid.
   */
  private void setContent(TextView Id, String uid) {
    Id.setText(uid);
  }

  //添加用户信息到在线列表
  private void addUser(ChatMessage chatMessage) {
    // Adds a joining user to the male or female list by gender 2 and to the online list, each
    // without duplicates, then updates the open dialog and the counters. The user's own entries
    // are skipped.
    boolean isExitUser = false;
    if (!chatMessage.getUid().equals(Preference.getString(this, "userId"))) {
      if (chatMessage.getGender()==2) {
        for (ChatMessage chatMessage1 : femaleList) {
          isExitUser = false;
          if (chatMessage1.getUid().equals(chatMessage.getUid())) {
            isExitUser = true;
            break;
          }
        }
        if (!isExitUser) {
          femaleList.add(chatMessage);
        }
      } else {
        for (ChatMessage chatMessage1 : maleList) {
          isExitUser = false;
          if (chatMessage1.getUid().equals(chatMessage.getUid())) {
            isExitUser = true;
            break;
          }
        }
        if (!isExitUser) {
          maleList.add(chatMessage);
        }
      }
      // The online list is checked separately because a user may already be in the gender list.
      isExitUser = false;
      for (ChatMessage userInfo1 : onlineList) {
        if (userInfo1.getUid().equals(chatMessage.getUid())) {
          isExitUser = true;
          break;
        }
      }
      if (!isExitUser) {
        onlineList.add(chatMessage);
      }
      if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
        roomOnlineUserDialogFragment.setOnlineList(onlineList);
      }
    }
    updateOnlineCount();
  }

  //添加申请信息到申请列表
  private void addApply(ActionApply actionApply) {
    // Only the owner tracks applications, and blacklisted applicants are ignored.
    if (isOwner) {
      // 判断是否在黑名单中
      if (BlackListHelper.isHasBlackList(this, actionApply.getUid())) {
        return;
      }
      if("2".equals(roomType)){
        // In room type "2", gender 2 applies for slot 2 and anyone else for slot 1; earlier
        // entries for the uid are dropped, and a synthetic user marked as applying is listed.
        int index = actionApply.getGender() != 2 ? 1:2;
        if(index == 2){
          for (int i = 0; i < applyFemaleList.size(); i++) {
            ActionApply actionApply_1 = applyFemaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyFemaleList.remove(actionApply_1);
            }
          }
          applyFemaleList.add(actionApply);
          for (int i = 0; i < femaleList.size(); i++) {
            ChatMessage chatMessage = femaleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              femaleList.remove(chatMessage);
            }
          }
          ChatMessage chatMessage = new ChatMessage();
          chatMessage.setAvatar(actionApply.getAvatar());
          chatMessage.setNickName(actionApply.getNickName());
          chatMessage.setAge(actionApply.getAge());
          chatMessage.setLocation(actionApply.getLocation());
          chatMessage.setGender(actionApply.getGender());
          chatMessage.setSpeakerApply(true);
          chatMessage.setDiamond(actionApply.getDiamond());
          chatMessage.setUid(actionApply.getUid());
          femaleList.add(chatMessage);
        }else {
          for (int i = 0; i < applyMaleList.size(); i++) {
            ActionApply actionApply_1 = applyMaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyMaleList.remove(actionApply_1);
            }
          }
          applyMaleList.add(actionApply);
          for (int i = 0; i < maleList.size(); i++) {
            ChatMessage chatMessage = maleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              maleList.remove(chatMessage);
            }
          }
          ChatMessage chatMessage = new ChatMessage();
          chatMessage.setAvatar(actionApply.getAvatar());
          chatMessage.setNickName(actionApply.getNickName());
          chatMessage.setAge(actionApply.getAge());
          chatMessage.setLocation(actionApply.getLocation());
          chatMessage.setGender(actionApply.getGender());
          chatMessage.setSpeakerApply(true);
          chatMessage.setDiamond(actionApply.getDiamond());
          chatMessage.setUid(actionApply.getUid());
          maleList.add(chatMessage);
        }
      }else {
        // In other rooms, an application counts only for a user already listed; the flag is
        // updated and the application replaces any earlier one.
        for (int i = 0; i < maleList.size(); i++) {
          if (maleList.get(i).getUid().equals(actionApply.getUid())) {
            maleList.get(i).setSpeakerApply(actionApply.isSpeakerApply());
            for (int j = 0; j < applyMaleList.size(); j++) {
              ActionApply actionApply_1 = applyMaleList.get(j);
              if (actionApply_1.getUid().equals(actionApply.getUid())) {
                applyMaleList.remove(actionApply_1);
              }
            }
            applyMaleList.add(actionApply);

            break;
          }
        }
        for (int i = 0; i < femaleList.size(); i++) {
          if (femaleList.get(i).getUid().equals(actionApply.getUid())) {
            femaleList.get(i).setSpeakerApply(actionApply.isSpeakerApply());
            for (int j = 0; j < applyFemaleList.size(); j++) {
              ActionApply actionApply_1 = applyFemaleList.get(j);
              if (actionApply_1.getUid().equals(actionApply.getUid())) {
                applyFemaleList.remove(actionApply_1);
              }
            }
            applyFemaleList.add(actionApply);

            break;
          }
        }
      }

      // The owner's counters are refreshed after any application.
      updateOnlineCount();
    }
  }

  /**
   * Withdraws an application in room type "2" only; other types leave the lists unchanged.
   */
  private void addApplyDel(ActionApply actionApply) {
    if (isOwner) {
      if("2".equals(roomType)){
        int index = actionApply.getGender() != 2 ? 1:2;
        if(index == 2){
          for (int i = 0; i < applyFemaleList.size(); i++) {
            ActionApply actionApply_1 = applyFemaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyFemaleList.remove(actionApply_1);
            }
          }
          for (int i = 0; i < femaleList.size(); i++) {
            ChatMessage chatMessage = femaleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              femaleList.remove(chatMessage);
            }
          }
        }else {
          for (int i = 0; i < applyMaleList.size(); i++) {
            ActionApply actionApply_1 = applyMaleList.get(i);
            if (actionApply_1.getUid().equals(actionApply.getUid())) {
              applyMaleList.remove(actionApply_1);
            }
          }
          for (int i = 0; i < maleList.size(); i++) {
            ChatMessage chatMessage = maleList.get(i);
            if (chatMessage.getUid().equals(actionApply.getUid())) {
              maleList.remove(chatMessage);
            }
          }
        }

        updateOnlineCount();
      }
    }
  }

  //从在线列表移除
  private void removeUser(String uid) {
    // Removes the first entry for the uid from each list, refreshes the online dialog and
    // counters, and frees any guest seat it held.
    if (maleList != null) {
      for (ChatMessage userInfo1 : maleList) {
        if (userInfo1.getUid().equals(uid)) {
          maleList.remove(userInfo1);
          break;
        }
      }
    }
    if (femaleList != null) {
      for (ChatMessage userInfo1 : femaleList) {
        if (userInfo1.getUid().equals(uid)) {
          femaleList.remove(userInfo1);
          break;
        }
      }
    }
    if (applyMaleList != null) {
      for (ActionApply actionApply1 : applyMaleList) {
        if (actionApply1.getUid().equals(uid)) {
          applyMaleList.remove(actionApply1);
          break;
        }
      }
    }
    if (applyFemaleList != null) {
      for (ActionApply actionApply1 : applyFemaleList) {
        if (actionApply1.getUid().equals(uid)) {
          applyFemaleList.remove(actionApply1);
          break;
        }
      }
    }
    if (onlineList != null) {
      for (ChatMessage userInfo1 : onlineList) {
        if (userInfo1.getUid().equals(uid)) {
          onlineList.remove(userInfo1);
          break;
        }
      }
    }
    if (roomOnlineUserDialogFragment != null && roomOnlineUserDialogFragment.isVisible()) {
      if (onlineList != null) {
        roomOnlineUserDialogFragment.setOnlineList(onlineList);
      }
    }
    updateOnlineCount();
    //判断下麦
    for (int i = 1; i < chatSpeakerList.size(); i++) {
      // A seated leaver has their video removed, rank row cleared and slot reset, and the interest
      // timer is stopped.
      ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
      if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil
          .isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(uid)) {
        if (i == 1) {
          singRoomAgoraManager.speakerOffAction(chatSpeaker.getUid(),false,1);
          resetSpeakerRank1();
          chatSpeaker.resetSpeaker();
          chatSpeakerList.set(i, chatSpeaker);
          if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
          }

        } else if (i == 2) {
          singRoomAgoraManager.speakerOffAction(chatSpeaker.getUid(),false,2);
          resetSpeakerRank2();
          chatSpeaker.resetSpeaker();
          chatSpeakerList.set(i, chatSpeaker);
          if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
          }

        }
      }
    }
    // An open invite dialog is refreshed for the owner so it no longer lists the leaver.
    if (isOwner) {
      if (inviteSpeakerDialogFragment != null
          && inviteSpeakerDialogFragment.isVisible()) {
        inviteSpeakerDialogFragment
            .updateInviteData();
      }
    }
  }

  //更新在线人数
  private void updateOnlineCount() {
    // Owner only. In room type "2", each counter shows applications and 0 or 1 online from the
    // slot's stream id.
    if (isOwner) {
      if("2".equals(roomType)){
        StringBuilder stringBuilder = new StringBuilder();
        anchor_guest1_online.setText(stringBuilder.append(applyMaleList.size()).append("申请/")
            .append(FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 0 : 1).append("在线")
            .toString());
        stringBuilder.delete(0, stringBuilder.toString().length());
        anchor_guest2_online.setText(stringBuilder.append(applyFemaleList.size()).append("申请/")
            .append(FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 0
                : 1).append("在线").toString());
      }else {
        // Other rooms count listed users minus blacklisted ones, with a floor of 0. For example, 5
        // users with 2 blacklisted and 3 applications give "3申请/3在线".
        int maleTemp = maleList.size();
        if (!CommonHelper.isEmpty(maleList)) {
          for (ChatMessage chatMessage : maleList) {
            if (BlackListHelper.isHasBlackList(this, chatMessage.getUid())) {
              --maleTemp;
            }
          }
          if (maleTemp < 0) {
            maleTemp = 0;
          }
        }
        StringBuilder stringBuilder = new StringBuilder();
        anchor_guest1_online.setText(
            stringBuilder.append(applyMaleList.size()).append("申请/")
                .append(maleTemp)
                .append("在线").toString());
        int femaleTemp = femaleList.size();
        if (!CommonHelper.isEmpty(femaleList)) {
          for (ChatMessage chatMessage : femaleList) {
            if (BlackListHelper.isHasBlackList(this, chatMessage.getUid())) {
              --femaleTemp;
            }
          }
          if (femaleTemp < 0) {
            femaleTemp = 0;
          }
        }
        stringBuilder.delete(0, stringBuilder.toString().length());
        anchor_guest2_online
            .setText(stringBuilder.append(applyFemaleList.size()).append("申请/")
                .append(femaleTemp)
                .append("在线")
                .toString());
      }

    }
  }

    private void initRoom() {
        // Sets the RTC callbacks, then runs loginRoom2; each callback switches to the UI thread
        // before changing views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                singRoomAgoraManager.setOnAgoraRoomCallback(new SingRoomAgoraManager.OnAgoraRoomCallback() {
                    @Override
                    public void setupRemoteVideoUpdateUI(SurfaceView mRemoteView, int index) {
                        // Remote video goes into the slot's container.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupRemoteVideoUI(mRemoteView, index);
                            }
                        });
                    }

                    @Override
                    public void onError(int err) {

                    }

                    @Override
                    public void onJoinChannelSuccessUpdateUI(int uid) {
                        // A joined uid shows the seat layer for the slot whose uid matches it as a
                        // string.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //连麦成功 需显示连麦的用户位置
                                if(chatSpeakerList!=null){
                                    for(ChatSpeaker speaker:chatSpeakerList){
                                        if (String.format("%s", uid).equals(speaker.getUid())) {
                                            int i = chatSpeakerList.indexOf(speaker);
                                            if(i==0){
                                                layout_user00.setVisibility(View.VISIBLE);
                                            }else if(i==1){
                                                layout_user11.setVisibility(View.VISIBLE);
                                            }else if(i==2){
                                                layout_user22.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void setupLocalVideoUpdateUI(int index, SurfaceView mLocalView) {
                        // Local video goes into the slot's container.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupLocalVideoUI(index, mLocalView);
                            }
                        });
                    }

                    @Override
                    public void speakerOffUpdateUI(int index) {
                        // A speaker leaving the RTC side resets that slot's UI.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetSpeakerUi(index);
                            }
                        });
                    }

                    @Override
                    public void onLyricResult(String lyric) {

                    }

                    @Override
                    public void onPlayErrorMsg(String msg) {

                    }

                    @Override
                    public void onRemoteVideoStateChanged(int uid, int state, int reason) {

                    }

                    @Override
                    public void onUpdateTime(long time) {

                    }

                    @Override
                    public void onUpdateTotalDuration(long duration) {

                    }
                });
                Log.d("XQArgoRoomActivity", "initRoom: ");
                // Runs after the callbacks are set, so engine events reach the views.
                loginRoom2();
            }
        });
    }

    private void loginRoom2() {
        // A type change keeps the earlier join time.
        if (!changeZSANDDTRoom) {
            kbTime = System.currentTimeMillis();
        }
        // The first speaker in the list is slot 1 and the second is slot 2; a list of any other
        // size sets neither.
        EnterRoom.Speaker speaker1 = null;
        EnterRoom.Speaker speaker2 = null;
        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
        if (speakerList != null) {
            if (speakerList.size() == 2) {
                speaker1 = speakerList.get(0);
                speaker2 = speakerList.get(1);
            } else if (speakerList.size() == 1) {
                speaker1 = speakerList.get(0);
            }
        }
        // A visible non-owner in room type "2" may stay only if their own slot is empty or already
        // theirs: slot 1 for gender 1, slot 2 for gender 2.
        if ("2".equals(roomType) && !isOwner && Preference.getInt(this, "userHide") == 0) {
            if (Preference.getInt(this, "userGender") == 1) {
                if (speaker1 != null) {
                    if (!speaker1.getUid().equals(Preference.getString(this, "userId"))) {
                        ToastUtil.show("当前麦序已有人");
                        finish();
                        return;
                    }
                }
            } else if (Preference.getInt(this, "userGender") == 2) {
                if (speaker2 != null) {
                    if (!speaker2.getUid().equals(Preference.getString(this, "userId"))) {
                        ToastUtil.show("当前麦序已有人");
                        finish();
                        return;
                    }
                }
            }
        }
            // Empty guest slots go back to their placeholders.
            if (speaker1 == null) {
                resetSpeakerUi(1);
            }
            if (speaker2 == null) {
                resetSpeakerUi(2);
            }
        Log.d("XQArgoRoomActivity", "loginRoom: " + Config.ROOM_HEAD + rid);
        int userGender = Preference.getInt(this, "userGender");
        // Every helper receives the reply before the engine starts.
        for(BaseRoomHelper baseRoomHelper:roomHelpers){
            baseRoomHelper.enterRoom(enterRoom);
        }
        if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                // The owner sees how the slot 1 user got the seat.
                if (isOwner && speaker1 != null) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = speaker1.getSpeakerType();
                    if ("card".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("免\n费\n上\n麦");
                    } else if ("share".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("分\n享\n上\n麦");
                    } else if ("newbie".equals(speakerType)) {
                        mTvThreeSpeakerManStatus.setText("新\n手\n上\n麦");
                    } else {
                        mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
                }

                startHandler();
        }
        // An invited female non-owner goes to the seat at once, while an invited male does not;
        // otherwise a visible non-owner of room type "2" goes automatically.
        if(isInvited&&!isOwner){
            if (userGender == 2) {
                pointTag = 3;
                RoomSocketHandlerHelper.getInstance().goToSpeaker();
            }
        }else if ("2".equals(roomType) && !isOwner && Preference.getInt(this, "userHide") == 0) {
            pointTag = 3;
            RoomSocketHandlerHelper.getInstance().goToSpeaker();
        }

        // The engine starts with the three slots already filled by the notify event.
        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList, enterRoom.getAgoraConfig());

        // The mute state of the guest slots is applied to the local microphone.
        initSpeakerMuteStatus(chatSpeakerList.get(1), chatSpeakerList.get(2));
    }

    private void checkToDialog() {
        // Offers the newbie seat dialog only in room type "1", to users whose saved gender is not
        // 2, who are not the owner, do not hold a seat, and while slot 1 is empty.
        if (!"1".equals(roomType)) {
            return;
        }
        int userGender = Preference.getInt(this, "userGender");
        if (userGender == 2) {
            //女用户不响应
            return;
        }
        if(chatSpeakerList!=null&&chatSpeakerList.size()>2){
            boolean containMe = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker speaker = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(speaker.getUid())) {
                    if (speaker.getUid().equals(Preference.getString(this, "userId"))) {
                        containMe = true;
                        break;
                    }
                }
            }
            if (!isOwner && !containMe) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
                    int speakerCount = Preference.getInt(this, "key_speaker_count");
                    //新手标识
                    boolean newUser = System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time");
                    // The dialog is created once and reused.
                    if (inviteNewRoomDialog == null) {
                        inviteNewRoomDialog = new InviteNewRoomDialog(this,
                                com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
                    }
                    ChatSpeaker row;
                    // The dialog shows slot 2's user, or the owner when slot 2 is empty. The
                    // chosen slot's stream id is set to "4" in place before it is shown.
                    row = chatSpeakerList.get(2);
                    if (FormatUtil.isEmpty(row.getUid()))
                        row = chatSpeakerList.get(0);
                    boolean finalNewUser = newUser;
                    // Shown only while the newbie period lasts and the saved seat count is below
                    // 3.
                    if (row != null && !FormatUtil.isEmpty(row.getUid()) && finalNewUser && speakerCount < 3) {
                        row.setStreamId("4");
                        if (userPresenter != null)
                            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null, null, "2"));
                        inviteNewRoomDialog.setDataAndEvent(row, new InviteNewRoomDialog.OnClickEvent() {

                            @Override
                            public void onConfirm(Object data) {
                                if (data instanceof String) {
                                    String content = (String) data;
                                    switch (content) {
                                        // Option "1" is a refusal and is tracked; option "2" needs
                                        // at least one diamond, else the recharge dialog opens.
                                        case "1":
                                            if (userPresenter != null)
                                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1029100000000", "新手上麦弹窗", "拒绝", null, "2"));
                                            break;
                                        case "2":
                                            //送礼升麦
                                            int currentTotal = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
                                            if (currentTotal < 1) {
                                                ToastUtil.show("玫瑰不足");
                                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {

                                                    @Override
                                                    public void onConfirm(Object data) {
                                                        if (data instanceof Charge) {
                                                            if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                                                return;
                                                            }
                                                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());

                                                            Charge charge = (Charge) data;
                                                            goodsCount = charge.getDiamond();
                                                            Map<String, Object> params = new HashMap<>();
                                                            params.put("goodsId", charge.getId());
                                                            params.put("goodsType", "diamond");
                                                            params.put("source", mMoneyType);
                                                            switch (charge.getChargeType()) {
                                                                case 0: //微信
                                                                    userPresenter.createOrder(params);
                                                                    break;
                                                                case 1: //支付宝
                                                                    userPresenter.createAliOrder(params);
                                                                    break;
                                                            }
                                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this,
                                                                    "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                                        }
                                                    }
                                                });

                                            } else {
                                                inviteNewRoomDialog.dismiss();
                                                // The flag makes checkApplyTag2 take the one diamond
                                                // after the seat is granted.
                                                formNewDialog = 4;
                                                request33();
                                            }
                                            break;

                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Tears down in order: RTC, handlers, animators, presenter, the remaining handlers, the
        // tip event and subscriber, the leave request and players.
        singRoomAgoraManager.disconnect();
        if(freeHandler!=null){
            freeHandler.removeCallbacksAndMessages(null);
        }
        // Only decides which log line is written.
        if (isOwner && pushSy > 3000) {
            LogUtils.log("XQArgoRoomActivity", "onDestroy pushSy -->" + pushSy);
        } else {
            LogUtils.log("XQArgoRoomActivity", "onDestroy isOwner -->" + isOwner);
        }
        // The update notice is posted only if an update push arrived.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }
        specialHandler.removeCallbacksAndMessages(null);
        showAnimator.cancel();
        hideAnimator.cancel();
        if(inviteCountDownHandler!=null){
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
        }

        if(layout_special_gift!=null){
            layout_special_gift.clearAnimation();
        }
        if(qr1View!=null){
            qr1View.clearAnimator();
        }
        if(qr3View!=null){
            qr3View.clearAnimator();
        }
        showAnimator = null;
        hideAnimator = null;
        userPresenter.detachView();
        if(timeHandler!=null){
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler=null;
        if(recommendHandler!=null){
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler=null;
        if(dialogHandler!=null){
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler=null;
        if(mGiftContinueHandler!=null){
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;
        if(speakerExclusiveHandler!=null){
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }
        speakerExclusiveHandler=null;
        if(interestHandler!=null){
            interestHandler.removeCallbacksAndMessages(null);
        }
        // The tip event is posted while still registered, then this subscriber is removed.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);
        LogUtils.log("XQArgoRoomActivity", "onDestroy leaveRoom()");
        // A leave that already ran is skipped by mIsLeaving.
        leaveRoom();
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }
        // All media players are released before the base class finishes its own teardown.
        LMediaPlayerManger.getInstance().releaseAllPlayer();
        super.onDestroy();
    }

    private void parseEnterRoom(PomeloMessage.Message msg) { //进房间
        // Parses the enter reply into enterRoom, replacing any earlier one.
        enterRoom = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.class);
        LogUtils.log("XQArgoRoomActivity", "parseEnterRoom: enterRoom");
        // A pending kick shows the kick time and stops here.
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("XQArgoRoomActivity", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_KICK, enterRoom.getKickRoomTime()));
            return;
        }
        // Success needs both error and status code at 0; otherwise the init destroy event shows
        // the finish overlay.
        if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
            // A reply without owner info shows the room exception overlay.
            if (enterRoom.getOwnerInfo() == null) {
                LogUtils.log("XQArgoRoomActivity", "onData: enterRoom" + msg.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_EXCEPTION));
                return;
            }
            // Marks the socket as connected for the room.
            RoomManager.setSocketDisconnectByRoom(false);
            if (isOwner) {
                //判断主持人是否处于请假
                if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                    // An owner still away resumes the countdown with the remaining time.
                    runOnUiThread(() -> {
                        AskForLeave askForLeave = new AskForLeave();
                        askForLeave.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                        askForLeave.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                        countDownTime(askForLeave);
                    });
                }
            } else
                runOnUiThread(() -> {
                    // Guests see the away text and the owner's avatar while time remains.
                    mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    } else {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    }
                    if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                        String avatar = enterRoom.getOwnerInfo().getAvatar();
                        if (TextUtils.isEmpty(avatar)) {
                            if (Preference.getInt(this, "userGender") == 1) {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                            } else {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                            }
                        } else if (avatar.startsWith("http")) {
                            Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        } else {
                            avatar = Config.CND_AVATAR + avatar;
                            Glide.with(this).asDrawable().load(avatar).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    mIvNormalZdc.setBackground(resource);
                                }
                            });
                        }
                    }
                });
            // Because this method runs from a MAIN-mode subscriber, the notify event is delivered
            // at once, so the seats are filled before initRoom reads them.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_NOTIFY));
            // The ban state is computed from the reply once here.
            isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);
            // Sets the callbacks and starts the engine.
            initRoom();
            // Face effects from the reply are loaded, or an empty set when there are none.
            runOnUiThread(() -> {
                OnFaceEffectBean onFaceEffectBean = new OnFaceEffectBean();
                if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                    onFaceEffectBean.setFaceEffects(enterRoom.getFaceEffects());
                }
                singRoomAgoraManager.initProp(onFaceEffectBean.getFaceEffects());
            });
        } else {
            LogUtils.log("XQArgoRoomActivity", "enterRoom error--->" + enterRoom.getError());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, enterRoom, rid));
        }
    }

    /**
     * Clears the gift helper and removes video for every filled slot, flagging the slot that holds
     * the current user.
     */
    private void clearView() {
        if (roomGiftHelper != null)
            roomGiftHelper.clear();

        // The slot index is passed directly, 0 to 2.
        if (chatSpeakerList != null) {
            ChatSpeaker one = chatSpeakerList.get(0);
            ChatSpeaker two = chatSpeakerList.get(1);
            ChatSpeaker three = chatSpeakerList.get(2);
            String userId = Preference.getString(this, "userId");

            if (FormatUtil.isNotEmpty(userId) && userId.equals(one.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 0);
            } else if (FormatUtil.isNotEmpty(one.getUid())) {
                singRoomAgoraManager.speakerOffAction(one.getUid(), false, 0);
            }

            if (FormatUtil.isNotEmpty(userId) && userId.equals(two.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 1);
            } else if (FormatUtil.isNotEmpty(two.getUid())) {
                singRoomAgoraManager.speakerOffAction(two.getUid(), false, 1);
            }

            if (FormatUtil.isNotEmpty(userId) && userId.equals(three.getUid())) {
                singRoomAgoraManager.speakerOffAction(userId, true, 2);
            } else if (FormatUtil.isNotEmpty(three.getUid())) {
                singRoomAgoraManager.speakerOffAction(three.getUid(), false, 2);
            }
        }
    }

    /**
     * Clears the seats' video, then drops the RTC connection.
     */
    private void disconnect() {
        clearView();
        singRoomAgoraManager.disconnect();
    }

    /**
     * Stops the countdown, sends the leave request and disconnects, once per entry.
     */
    private void leaveRoom() {
        if (mIsLeaving) return;

        mIsLeaving = true;
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        RoomSocketHandlerHelper.getInstance().leaveRoomRequest();
        disconnect();
    }


    private void request4() {
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                RoomSocketHandlerHelper.getInstance().goToSpeaker();
            }
        });
    }

    /**
     * Only asks for permissions and then goes to the seat.
     */
    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * 上报申请埋点，获得相机和录音权限后申请上麦
     */
    private void request3(boolean useDiamond) {
        // The application is tracked before permissions are asked, with "diamond" when it costs
        // roses.
        userPresenter.traceAll(
                DeviceUtil.getTrackMap(this, "1015160000000",
                        "直播间页面", "申请聚会", String.format("%s", Preference.getInt(this, "userGender")), useDiamond ? "diamond" : null));
        // Nothing is requested if the helper is missing.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                RoomSocketHandlerHelper.getInstance().goToSpeaker2(XQArgoRoomNewActivity.this);
            }
        });
    }

    /**
     * Same as request3 without tracking; used by the newbie dialog.
     */
    private void request33() {
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                RoomSocketHandlerHelper.getInstance().goToSpeaker2(XQArgoRoomNewActivity.this);
            }
        });
    }

    private void checkApplyCondition() {
        // 未绑定手机时弹出绑定手机弹窗
        if (!DeviceUtil.checkPhoneBind(this)) {
            // An unbound phone opens the bind popup and stops the application.
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }

        // A user already on a guest seat, with a pending application, or banned from seats is
        // refused.
        boolean isInMai = false;

        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker over = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(over.getUid()) && over.getUid().equals(Preference.getString(this, "userId"))) {
                isInMai = true;
                break;
            }
        }

        if (isInMai) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        if (applyed) {
            ToastUtil.show("已发送过申请，无需重复申请");
            return;
        }
        //判断是否被封禁
        if (StopForbidHelper.isStopUpForbid(this)) {
            return;
        }

        // Users whose saved gender is 2 apply for free.
        if (Preference.getInt(this, "userGender") == 2) {
            //女生
            request3(false);
            return;
        }
        // Users of other genders apply in order: a card, then a free use (3 minus speakerFree),
        // then a share use, then 20 diamonds.
        int userDiamond = Preference.getInt(this, "diamond");
        int freeLeft = 3 - Preference.getInt(this, "speakerFree");
        int shareCount = Preference.getInt(this, "key_speaker_share_count");
        int shareLeft = shareCount - Preference.getInt(this, "speakerShare");

        if (Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT") > 0) {//有卡的话不判断玫瑰的余额
            request3(false);
        } else if (freeLeft > 0) {
            request3(false);
        } else if (shareLeft > 0) {
            // With share uses left but under 20 diamonds, only sharing is offered; with enough
            // diamonds a choice dialog opens.
            if (userDiamond < 20) {
                ShareHelper.shareToMiniWX(this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            } else {
                // 弹窗选择
                if (applyDialog == null) {
                    // Built once, so its tip keeps the share total read at that time.
                    View applyLayout = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                    View applyCancel = applyLayout.findViewById(R.id.dialog_apply_cancel);
                    TextView applyTip = applyLayout.findViewById(R.id.tv_share_content);
                    String tip = String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount);
                    applyTip.setText(tip);
                    View applyConfirm = applyLayout.findViewById(R.id.dialog_apply_confirm);
                    View applyClose = applyLayout.findViewById(R.id.dialog_apply_close);

                    applyClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                        }
                    });

                    // The cancel button applies by paying diamonds.
                    applyCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request3(true);
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                        }
                    });

                    // The confirm button shares to earn a free use.
                    applyConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.shareToMiniWX(XQArgoRoomNewActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
                            if (applyDialog != null) {
                                applyDialog.dismiss();
                            }
                        }
                    });
                    applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(applyLayout).create();
                }
                applyDialog.show();
            }
        } else {

            // Without uses or enough diamonds, the recharge dialog opens; this path tags orders
            // with source 102.
            if (userDiamond < 20) {
                ToastUtil.show("玫瑰不足");
                //弹窗充值玫瑰
                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(Object data) {
                        if (data instanceof Charge) {
                            if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                return;
                            }
                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                            Charge charge = (Charge) data;
                            goodsCount = charge.getDiamond();
                            Map<String, Object> create1 = new HashMap<>();
                            create1.put("goodsId", charge.getId());
                            create1.put("goodsType", "diamond");
                            create1.put("source", 102);

                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(create1);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(create1);
                                    break;
                            }
                            userPresenter.traceAll(
                                    DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000",
                                            "直播间页面", "玫瑰充值", null, null));
                        }
                    }
                });
            } else {
                // Applies and pays 20 diamonds.
                request3(true);
            }
        }
    }

    /**
     * Requests slot 2's page for a non-owner and schedules the next recommendation with the type
     * as both code and delay; for example, 60 000 repeats after 60 seconds. resumeTime is reset so
     * onResume measures from here.
     */
    private void changeType(int type) {
        if (recommendHandler == null) return;
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && !isOwner) {
            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
            recommendHandler.sendEmptyMessageDelayed(type, type);
        }
    }

    /**
     * Shows the prefer dialog for a fetched user unless blacklisted, and hides it after 10
     * seconds.
     */
    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            boolean isHasBlackList = BlackListHelper.isHasBlackList(this, ((MainPageResponse) data).getUid());
            if (isHasBlackList) return;

            if (dialogHandler != null) {
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data2) {
                    if (data2 instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) data2;
                        switch (event.getType()) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
                                break;
                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                // The left choice sends gift id 100 with count 50 and needs at
                                // least 50 diamonds; the right choice sends gift id 34 with count
                                // 1.
                                if (Preference.getInt(XQArgoRoomNewActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, event.getContent(), 50);
                                break;
                            case CustomEvent.EVENT_USER_PREFER_RIGHT:
                                sendPreferGift(34, event.getContent(), 1);
                                break;
                        }
                    }
                }
            });
            // The hide timer is restarted after the dialog is set.
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch start asks the message helper to check whether the owner is present.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (roomMsgHelper != null) {
                roomMsgHelper.checkOwnerExist();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * 解析好友请求信息
     */
    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {
        // Friend requests from blacklisted users are ignored; accepting calls friendAgree, and the
        // dialog hides after 20 seconds.
        if (BlackListHelper.isHasBlackList(XQArgoRoomNewActivity.this, actionApplyFriend.getApplyId())) {
            return;
        }

        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        userPreferDialog.setDataAndEvent(actionApplyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) obj;
                    switch (event.getType()) {
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;
                        case CustomEvent.EVENT_USER_APPLY:
                            ActionApplyFriend actionApplyFriend = (ActionApplyFriend) event.object;
                            userPresenter.friendAgree(actionApplyFriend.getApplyId(), actionApplyFriend);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    }

    private void parseSendPreferGift(PomeloMessage.Message response, int giftId, int totalCount) {
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(response.getBodyJson().toString(), BaseResponse.class);
        // A 200 code deducts the cost locally and posts the send event; other codes are turned
        // into error text and posted as a socket error.
        if (baseResponse.getCode() == 200) {
            // Gift id 100 costs one diamond per unit. Other gifts cost their list price times the
            // count; for example, a gift priced 10 sent once deducts 10.
            if (giftId == 100) {
                Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", Preference.getInt(XQArgoRoomNewActivity.this, "diamond") - totalCount * 1);
            } else {
                List<Gift> giftList = getGiftList();
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", Preference.getInt(XQArgoRoomNewActivity.this, "diamond") - gift.getDiamond() * totalCount);
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, response));
        } else {
            String s = ParseErrorUtil.parseError(baseResponse.getError());
            if ("玫瑰不足".equals(s)) {
                mMoneyType = 101;
            }
            // An insufficient-roses error also switches the order source to 101.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    private void sendPreferGift(int giftId, String userId, int count) {
        List<Gift> giftList1 = getGiftList();
        // The balance is checked only for a gift found in the list; a gift not in the list is sent
        // without a check.
        if (giftList1 != null) {
            for (int i = 0; i < giftList1.size(); i++) {
                Gift gift = giftList1.get(i);
                if (giftId == gift.getId()) {
                    if (Preference.getInt(XQArgoRoomNewActivity.this, "diamond") < gift.getDiamond() * count) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }
        // The request is sent only after the balance check passes.
        RoomSocketHandlerHelper.getInstance().sendPreferGiftRequest(userId, giftId, count);
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Ignores an empty stream id; for a seat with that stream id, the only work is the
     * double-click throttle.
     */
    private void updateSpeakerRanks(String streamId, boolean isUpload) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && streamId.equals(chatSpeaker.getStreamId())) {
                if (isFastDoubleClick()) {
                    return;
                }
            }
        }
    }

    private void parseSpeakerRank(int type, PomeloMessage.Message response) {
        Gson gson = new Gson();
        SpeakerRankResponse speakerRankResponse = gson.fromJson(response.getBodyJson().toString(), SpeakerRankResponse.class);
        // Avatars are updated for every rank type, and only the three shown types open the dialog.
        updateRankAvatar(type, speakerRankResponse.getSpeakerRanks());
        switch (type) {
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), speakerRankResponse);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), speakerRankResponse);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), speakerRankResponse);
                break;
        }
    }

    private void updateRanksList(String title, SpeakerRankResponse speakerRankResponse) {
        // An empty seat name skips the dialog.
        if (FormatUtil.isEmpty(title)) {
            return;
        }
        speakerRankResponse.setRankName(title);
        // The rank dialog is created once and reused.
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(speakerRankResponse);
    }

    private void parseRoomTopAvatar(String from, ArrayList<String> avatars) {
        // Hides the three avatars of the row, then shows up to three; entries beyond the third are
        // ignored.
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (from) {
            case "owner":
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);

                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * GONE removes the row from layout, while parseRoomTopAvatar uses INVISIBLE, which keeps the
     * space.
     */
    private void resetSpeakerRank1() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String headUrl) {
        imageView.setVisibility(View.VISIBLE);
        // Relative paths are prefixed with the CDN base, and an empty path shows the default
        // avatar.
        if (FormatUtil.isNotEmpty(headUrl)) {
            if (headUrl.startsWith("http")) {
                ImageUtil.showImg(this, headUrl, imageView, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + headUrl, imageView, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, imageView, true);
        }
    }

    private void updateRankAvatar(int type, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatars = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks sr : speakerRanks) {
                String s = sr.getAvatar();
                // 如果头像不为空
                if (FormatUtil.isNotEmpty(s)) {
                    // An empty rank avatar is replaced by a default picked by gender: 1 gives the
                    // boy image, anything else the girl image.
                    avatars.add(s);
                } else {
                    if (sr.getGender() == 1) {
                        avatars.add(Config.CND_AVATAR_NORMAL_BOY);
                    } else {
                        avatars.add(Config.CND_AVATAR_NORMAL_GIRL);
                    }
                }
            }
        }
        switch (type) {
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
            case CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW:
                parseRoomTopAvatar("owner", avatars);
                if (avatarObject != null) {
                    try {
                        // The avatars are also stored under the seat's uid; any exception from the
                        // put is swallowed so the row still updates.
                        avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Slot 0 is the owner row and slots 1 and 2 are the guest rows; other values change nothing.
     */
    private void initRankAvatar(int currentSpeaker, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (currentSpeaker) {
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
        }
    }

    private void checkHostComment() {
        // In room type "1", when slot 1 is the current user and no comment was shown, posts a
        // comment event with the owner's uid and avatar.
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                // 当前用户是麦序二
                if (chatSpeakerList.get(1).getUid().equals(Preference.getString(XQArgoRoomNewActivity.this, "userId"))) {
                    if (!commentShowed) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HOST_COMMENT, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
                    }
                }
            }
        }
    }

    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                // 当前用户是麦序二
                if (chatSpeakerList.get(1).getUid().equals(Preference.getString(XQArgoRoomNewActivity.this, "userId"))) {
                    // Marks the comment as shown, so leaving later does not post the event again;
                    // the dialog's answer is posted as a comment.
                    commentShowed = true;
                    if (userCommentDialog == null) {
                        userCommentDialog = new UserCommentDialog(XQArgoRoomNewActivity.this);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", chatSpeakerList.get(0).getUid());
                    bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                    userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(String content, int score) {
                            if (userPresenter != null) {
                                userPresenter.postComment(content, score);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner confirms exiting in a dialog; guests press back twice within 2000 ms. For
        // example, presses at t and t + 1500 ms exit, while t + 2500 ms shows the toast again.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this).setMessage(ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                    dialog.dismiss();
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                checkHostComment();
                finish();
                LogUtils.log("XQArgoRoomActivity", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }
    }

    /**
     * 解析在线奖励信息
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse onlineInfoResponse) {
        // The room type is attached so the dialog can adapt to it.
        onlineInfoResponse.setRoomType(roomType);
        customDialog.setDataAndEvent(onlineInfoResponse, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof String) {
                    String action = (String) obj;
                    Log.d("XQArgoRoomActivity", "onConfirm: " + action);
                    switch (action) {
                        // "getReward" claims the time reward, and any other action is passed on as
                        // a frozen reward key.
                        case "getReward":
                            RoomSocketHandlerHelper.getInstance().getReward(chatSpeakerList);
                            break;
                        default:
                            RoomSocketHandlerHelper.getInstance().getFreezeReward(chatSpeakerList, action);
                            break;
                    }
                }
            }
        });
    }

    private void updateTimeAndDiamond() {
        // Advances the timer and shows the balance for users whose saved gender is not 2, then
        // schedules the next tick one second later.
        TIME++;
        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));
            if (Preference.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }
        }
        // Each tick schedules the next, so the timer runs until timeHandler is cleared or nulled.
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_argo_new;
    }

    private void checkQRList() {
    }


    private void startHandler() {

    }


    // Deducts 20 diamonds per minute; when too few remain, offers a recharge once, then finishes.
    private void speakerExclusive() {
        // Schedules the next tick 60 seconds ahead before billing, so billing repeats once a
        // minute.
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60000);
        }
        int diamond = Preference.getInt(XQArgoRoomNewActivity.this, "diamond");
        // At 20 diamonds or fewer, the first tick warns and offers a recharge, and the next such
        // tick closes the screen. For example, 45 diamonds become 25, and 20 triggers the warning.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(XQArgoRoomNewActivity.this);
                AlertDialog chargeDialog = builder.setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object args) {
                                        if (args instanceof Charge) {
                                            if(!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)){
                                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                                return;
                                            }
                                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + args.toString());
                                            Charge charge = (Charge) args;
                                            goodsCount = charge.getDiamond();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("goodsId", charge.getId());
                                            map.put("goodsType", "diamond");
                                            map.put("source", mMoneyType);
                                            switch (charge.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(map);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(map);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this,
                                                    "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                chargeDialog.show();
            } else {
                finish();
            }
        } else {
            tiped = false;
            // With enough diamonds, the warning is re-armed and 20 diamonds are deducted locally.
            Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", diamond - 20);
        }
        // The server is told on every tick, including the warning tick.
        RoomSocketHandlerHelper.getInstance().exclusiveRequest();
    }

    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);
        // Slides the banner in and hides it after 3 seconds.
        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);
        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);
        hideAnimator.start();
        // The banner is hidden from layout 3 seconds after it starts sliding out.
        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void initSpeakerMuteStatus(ChatSpeaker speaker0, ChatSpeaker speaker1){
        String userId = Preference.getString(XQArgoRoomNewActivity.this, "userId");
        // Applies the mute flag of each guest slot held by the owner or by the current user to the
        // local microphone; when both apply, the second slot's state is the one that stays.
        if(FormatUtil.isNotEmpty(speaker0.getUid()) && (isOwner || userId.equals(speaker0.getUid()))){
            if(speaker0.isSpeakerMute()) {
                anchor_mic_guest1.setImageResource(R.mipmap.mic_mute);
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(true);
            } else{
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
            }
        }
        if(FormatUtil.isNotEmpty(speaker1.getUid()) && (isOwner || userId.equals(speaker1.getUid()))){
            if(speaker1.isSpeakerMute()) {
                anchor_mic_guest2.setImageResource(R.mipmap.mic_mute);
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(true);
            } else{
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(false);
            }
        }
    }

    private void resetSpeakerUi(int position) {
        switch (position) {
            case 0:
                // Clears the slot's video and hides its seat layer; guest slots also go back to
                // their invite placeholders.
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0f);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0f);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void setupLocalVideoUI(int position, SurfaceView surfaceView){
        ChatSpeaker chatSpeaker = chatSpeakerList.get(position);
        switch (position){
            case 0:
                layout_user0.removeAllViews();
                // Local video fills the container; −1 is MATCH_PARENT for both sizes.
                layout_user0.addView(surfaceView, -1, -1);
                layout_user00.setVisibility(View.VISIBLE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.GONE);
                // Guest slots apply their mute flag to the microphone and show the matching mic
                // icon.
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(chatSpeaker.isSpeakerMute());
                layout_group1.setAlpha(1f);
                anchor_mic_guest1.setVisibility(View.VISIBLE);
                int resId1 = !chatSpeaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off;
                ImageUtil.showImg(XQArgoRoomNewActivity.this, resId1, anchor_mic_guest1, false);
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView, -1, -1);
                layout_user11.setVisibility(View.VISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(chatSpeaker.isSpeakerMute());
                layout_group2.setAlpha(1f);
                anchor_mic_guest2.setVisibility(View.VISIBLE);
                int resId2 = !chatSpeaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off;
                ImageUtil.showImg(XQArgoRoomNewActivity.this, resId2, anchor_mic_guest2, false);
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView, -1, -1);
                layout_user22.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setupRemoteVideoUI(SurfaceView surfaceView, int position){
        switch (position){
            case 0:
                layout_user0.removeAllViews();
                layout_user0.addView(surfaceView);
                // Remote video hides the seat layer, and the owner gets the mic control for guest
                // slots.
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(surfaceView);
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1f);
                if(isOwner) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(XQArgoRoomNewActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                }
                layout_user11.setVisibility(View.GONE);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(surfaceView);
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1f);
                if(isOwner) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(XQArgoRoomNewActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                }
                layout_user22.setVisibility(View.GONE);
                break;
        }
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();//当前系统时间
        long timeD = time - lastClickTime;//两次点击时间间隔
        // Returns true for a second tap within 500 ms without updating the time, so taps at 0, 300
        // and 600 ms give false, true and false.
        if (0 < timeD && timeD < 500) {//双击事件的时间间隔500ms
            return true;//是双击事件
        }
        // Only taps that pass the check move the reference time.
        lastClickTime = time;//更新上次点击事件
        return false;
    }

}
