package com.fenrora.quqianshou.module.part2.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.dorrato.library.PermissionHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.adapter.QLSetAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.module.helper.RedPacketHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.basicResponse.SpeakerHeartResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.BDDialog;
import com.fenrora.quqianshou.widget.CSDialog;
import com.fenrora.quqianshou.widget.CountDownView;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.DanmuLayout;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.KeyboardLayout;
import com.fenrora.quqianshou.widget.LaborEnterView;
import com.fenrora.quqianshou.widget.MaoziEnterView;
import com.fenrora.quqianshou.widget.MaoziView;
import com.fenrora.quqianshou.widget.ReceiverAwardDialog;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RewardDialog;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.SmallRedPacketView;
import com.fenrora.quqianshou.widget.TreeView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;
import com.fenrora.quqianshou.widget.UserQubaoDialog;
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen built on RtcBaseActivity. The activity is its own click, countdown, send-gift result
 * and RTC event listener, and it holds many queues (gift streaks, angel animations, QR items,
 * send-gift lists). Each queue is drained by a Handler declared below.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private static final String TAG = "AngelActivity";
    private static final int APPLY_COUNT = 20;

    private static final int SDK_PAY_FLAG = 1;

    private int CURRENT_TYPE;
    private ConfigResponse.AngelCrownBean angelCrownBean;
    private int vipRank;

    /**
     * lastClickTime is static, so its value outlives any single instance of this activity and is
     * shared by all of them. TIME_INTERVAL is in milliseconds, so 500 is half a second.
     */
    public static final int TIME_INTERVAL = 500;
    private static long lastClickTime;
    private CustomDialog customDialog;
    private long kbTime;
    private PermissionHelper permissionHelper;
    private AlertDialog stopDialog, destroyDialog, angelSetDialog, qlRuleDialog, qlSetDialog;



    private boolean isOwner;
    private ActionSpeakerOn mActionSpeakerOn;
    private boolean ownerIsVip;
    private String rid;
    private String gid;
    private String receiverId, sendUid;
    private AlertDialog applyDialog, inviteDialog;
    private JSONObject avatarObject;
    private ArrayList<ActionApply> applyUserList;
    private UserPresenter userPresenter;
    private RoomMsgAdapter adapter;
    private ChatAllAdapter allAdapter;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private boolean isActive;
    private boolean autoToMic;
    private boolean allSelected;
    private Gift diamondGift;
    private Gift bdGift;
    private EnterRoom enterRoom;
    boolean chargeQubao;//是否充值
    private ActiveRoomHelper activeRoomHelper;
    private RoomActiveRewardHelper roomActiveRewardHelper;
    private ChatMessage cardMsg;
    private RelativeLayout mRlRedPacketContainer;
    /**
     * These field initializers run before the constructor body, and they pass "this" while fields
     * declared further down are still null or zero. mRedPacketHelper, for example, does not exist
     * yet when CountDownHelper is built, so neither helper's constructor may rely on later fields
     * of this activity.
     */
    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private String danUrl;
    private RedPacketView redPacketView;
    private MainPageResponse mReceiverResponse;

    private WorldChestView layout_chest;

    private boolean isInChest;

    private  TreeView treeView;
    private ArrayList<SpeakerHeartResponse> heartList;
    private ArrayList<TextView> titleList;
    private boolean fromNotification;
    private boolean fromBD;
    /**
     * Durations in milliseconds: 60000 is 1 minute, 300000 is 5 minutes and 600000 is 10 minutes.
     */
    private static final int RECOMMEND_TIME60 = 60000;
    private static final int RECOMMEND_TIME300 = 300000;
    private static final int RECOMMEND_TIME600 = 600000;
    private TextView anchor_name_guest0_heart;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;
    private TextView anchor_name_guest4_heart;
    private TextView anchor_name_guest5_heart;
    private TextView anchor_name_guest6_heart;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private TextView tv_task_time;
    View iv_tip_close;
    private CountDownView roomTaskView;
    private int taskSecond;//房间任务时间
    private boolean isRunning;//计时器是否在计时
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;

    View layout_tip;

    private boolean isForbidSpeak;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter, part4Adapter;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<ChatMessage> angelList,  onlineList;
    private EnterRoom.AgoraConfig agoraConfig;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<Gift> allGiftList;
    private DanmuLayout danmuLayout;
    private GiftBoxLayout mGiftContainer;





    private String roomType;



    private TextView anchor_name_guest2, anchor_name, tv_tag2;
    private RecyclerView recyclerView, online_recycler;
    private ShopEnterView shopEnterView;

    private ImageView btn_angel_set, btn_apply;
    private TextView btn_title4;
    private View btn_close;
    private ImageView iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_mask5, iv_mask6;
    private ImageView iv_angel1, iv_angel2;
    private ImageView iv_angel_a1, iv_angel_a2;
    private TextView tv_angel1, tv_angel2;

    private TextView tv_angel_a1, tv_angel_a2;

    private TextureView  anchor_view_guest3,  anchor_view_guest5, anchor_view_guest1, anchor_view_guest2, anchor_view_guest4, anchor_view_guest6;

    private RoomInputView roomInputView;
    FrameLayout layout_user0;
    FrameLayout layout_user1, layout_user2, layout_user3, layout_user4, layout_user5, layout_user6;


    private BDDialog bdDialog;
    private boolean bdShowed;


    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private GiftContinueHandler mGiftContinueHandler;

    /**
     * Static nested class that holds the activity only through a WeakReference. A message still
     * waiting in the queue therefore does not keep a finished activity reachable. The no-argument
     * Handler super constructor binds to the Looper of the creating thread, so this must be built
     * on a thread that has one (normally the main thread).
     */
    private static class GiftContinueHandler extends Handler {

        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftContinueHandler(XQArgoRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checking isDestroyed stops the gift-streak queue from touching views after
            // onDestroy, including when a delayed message arrives late. The message content is
            // ignored, and any message triggers one check.
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    private boolean mGiftContinueShowed;



    private List<ActionOnAngelBind> angelAnimList;
    private AngelAnimHandler angelAnimHandler;

    /**
     * Same pattern as GiftContinueHandler: a weak activity reference, and a destroyed activity is
     * skipped. Each message asks the activity to advance its angel-animation queue once.
     */
    private static class AngelAnimHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private AngelAnimHandler(XQArgoRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkAngelAnimList();
            }
        }
    }
    private AngelRankAdapter angelRankAdapter;
    private List<AngelRankResponse> rankList;



    private ArrayList<String> speakerLeaveList;

    private GiftAnimatorLayout animation100;
    private GiftAfterView giftAfterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;

    private ArrayList<XQRoomActive> acList;


    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;

    private int goodsCount;
    private String goodsPrice;


    private boolean inputActived;
    private SmallRedPacketView mSmallPacket;
    private String orderId;
    private IWXAPI api;

    TextView tv_tip;

    private LiveRoomEndHelper liveRoomEndHelper;
    private LiveRoomPrizeHelper liveRoomPrizeHelper;

    UserQubaoDialog qubaoDialog;

    private CSDialog mCSDialog;
    private RewardDialog rewardDialog;
    //连送列表
    private ArrayList<ChatMessage> sendGiftList;
    private boolean sendGiftShowed;
    private boolean mIsEnterPush = false;
    private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
    private LaborEnterView laborEnterView;
    private View iv_fun1, iv_fun2, iv_fun3, iv_fun4 , iv_fun5, iv_fun6;
    private MaoziEnterView mzEnterView;
    private TextView btn_apply_tag;
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest2, anchor_mic_guest3, anchor_mic_guest4,
            anchor_mic_guest11, anchor_mic_guest22, anchor_mic_guest33, anchor_mic_guest44,
            anchor_mic_guest5, anchor_mic_guest6, anchor_mic_guest55, anchor_mic_guest66;
    private TextureView anchor_view;
    private View layout_fun2, layout_fun22;
    private View layout_area1,layout_area2,layout_area3,layout_area4,layout_area5,layout_area6,layout_fun1, layout_fun3, layout_fun4, layout_fun5, layout_fun6;
    private View  layout_online_all, layout_online, layout_online2, bView;

    private View layout_group2, layout_group3, layout_group4, layout_group5, layout_group6, layout_group7;

    private View backView;
    private View online_empty;
    private ImageView anchor_view_guest1_invite, anchor_view_guest2_invite, anchor_view_guest3_invite,
        anchor_view_guest4_invite, anchor_view_guest5_invite, anchor_view_guest6_invite;
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3,
        avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13,
        avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23,
        avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33,
        avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43,
        avatar_rank_guest51, avatar_rank_guest52, avatar_rank_guest53,
        avatar_rank_guest61, avatar_rank_guest62, avatar_rank_guest63;
    private TextView anchor_guest2_online, anchor_name_guest1, anchor_name_guest3, anchor_name_guest4,
        anchor_name_guest5, anchor_name_guest6;

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private int curIndex, lastIndex, lastRotation;
    private int invitedPos,  mCurInitSelectIndex = 0;

    private int GIFTUSERINDEX;
    private boolean showAfterView;
    private long resumeTime;

    private ObjectAnimator levelUpdateAnimator;
    private TextView tvLevelUpdate;

    private ReceiverAwardDialog mReceiverAwardDialog;
    private QLSetAdapter qlSetAdapter;
    private int redRainCount;

    private View tv_send;
    private View tv_input;
    private View layout_input;
    private View layout_all_invite;
    private View layout_angel_bind;
    private View layout_apply;

    private long stayTime;
    private int TITLETAG;
    private ImageView mIvSendHeadImg;
    View layout_user11, layout_user22, layout_user33, layout_user44, layout_user55, layout_user66;


    View layout_user1111, layout_user2222, layout_user3333, layout_user4444, layout_user5555, layout_user6666,
            layout_user00;

    private TextView mTvAngelRule, mTvAngelCoronateHint;
    private TextView mTvAngelRuleNewTag;
    private TextView mTvAngelSpeakerTagOne, mTvAngelSpeakerTagTwo, mTvAngelSpeakerTagThree, mTvAngelSpeakerTagFour, mTvAngelSpeakerTagFive, mTvAngelSpeakerTagSix;

    private boolean angelShowed;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;
    private HashMap<String, String> mContentMaps;

    private Bitmap manBmp;
    private Bitmap womanBmp;
    private DialogHandler dialogHandler;
    private LinearLayout mLlAngelRuleContainer;
    private AnimatorSet coronateAnimator;


    /**
     * Used to dismiss the custom dialog, usually through a delayed message. The message "what" is
     * ignored, so any message sent here hides the dialog. A destroyed activity is skipped.
     */
    private static class DialogHandler extends Handler {

        private WeakReference<XQArgoRoomAngelActivity> reference;

        private DialogHandler(XQArgoRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }


    private QRHandler qrHandler;
    /**
     * Each message asks the activity to check qrList once. Same weak-reference and isDestroyed
     * guard as the other static handlers.
     */
    private static class QRHandler extends Handler {

        private WeakReference<XQArgoRoomAngelActivity> reference;

        private QRHandler(XQArgoRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkQRList();
            }
        }
    }


    private GiftHandler giftHandler;
    private int mProgress;
    private ImageView mIvBoomWebp0;
    private ImageView mIvBoomWebp1;
    private ImageView mIvBoomWebp2;
    private ImageView mIvBoomWebp3;
    private ImageView mIvBoomWebp4;
    private ImageView mIvBoomWebp5;
    private ImageView mIvBoomWebp6;


    private int keyHeight;
    private KeyboardLayout keyboardLayout;
    private MaoziView maoZiView;

    private ImageView mIvRedPacketAnim;
    private TextView mTvRedPacketCountDownTime;
    private RoomRankDialog roomRankDialog;
    private RelativeLayout mRlRedContainer;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;

    //礼物声音开关
    private LinearLayout mIvGiftVoiceSwitchCon;
    private ImageView mIvGiftVoiceSwitch;
    private boolean mIsOpenGiftVoice;

    /**
     * Stays -1 until a bind state is assigned.
     */
    private int bindAngelState = -1;
    private ActionOnBind onBind;
    private LoveBindHelper loveBindHelper;

    private int mMoneyType = 1;

    //天使守护
    private boolean angelAnimPlayState = false;

    private static final int MIRROR_MODE = 0;


    /**
     * Unlike the static handlers above, this is an inner class. It reads angelAnimPlayState and
     * angelAnimList straight from the enclosing instance, so angelAnimList must already be
     * non-null when the first message arrives.
     */
    private class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftHandler(XQArgoRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The send-gift list is only checked when no angel animation is playing and the angel
            // queue is empty. A message that arrives during an angel animation does nothing. It is
            // not queued or re-posted here, so another message has to be sent later for the list
            // to be shown.
            if (!angelAnimPlayState && angelAnimList.size() <= 0) {
                if (reference.get() != null && !reference.get().isDestroyed()) {
                    reference.get().checkSendGiftList();//天使动效显示完后才显示循环滑动礼物列表弹窗
                }
            }
        }
    }

    private int[] pos = new int[2];

    private long exitTime;

    private int mCurVideoResolutionType = 0;


    /**
     * Bound to the main Looper, so the code runs on the UI thread whichever thread sends the
     * message. Every message, whatever its "what", posts CustomEvent 60014 on the default EventBus
     * and then finishes this activity. The post comes before finish(), so subscribers receive the
     * event while the activity is still finishing.
     */
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EventBus.getDefault().post(new CustomEvent(60014));
            finish();
        }
    };

    /**
     * Camera and microphone capture are runtime permissions on Android, so both must be granted
     * before video or audio can be captured.
     */
    private final String[] permissions = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };

    private boolean applyed;
    /**
     * Anonymous Handler on the main Looper. Any message calls checkAngelList on the UI thread,
     * with no destroyed-state check of its own.
     */
    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };


    }
