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
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import android.graphics.Color;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.AngelTotalDiamondRankLayout;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.module.activity.RedPacketActivity;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import java.util.Iterator;
import android.view.WindowManager;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.quqianshou.response.socketResponse.GetRedPacketResponse;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import java.util.Collections;
import java.util.Comparator;
import android.Manifest;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import android.content.DialogInterface;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import android.os.Build;
import com.fenrora.quqianshou.handler.OnMultiResultListener;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.response.basicResponse.VipCharge;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomDestroy;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.response.socketResponse.SpoofDayResponse;
import com.fenrora.quqianshou.util.LevelUpdateUtils;
import com.fenrora.quqianshou.handler.OnResultListener;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.util.LevelConfigManager;
import com.fenrora.commonlibrary.manage.RoomManager;
import java.text.SimpleDateFormat;
import java.util.Locale;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.quqianshou.util.share.WxHelper;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.ViewOutlineProvider;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import java.io.File;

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

    /**
     * This is static, so the 500 ms window is shared by every instance and caller.
     */
    private static long lastClickTime;
    private CustomDialog customDialog;
    private long kbTime;
    private PermissionHelper permissionHelper;
    private AlertDialog stopDialog, destroyDialog, angelSetDialog, qlRuleDialog, qlSetDialog;
    /**是否是属于自己的房间**/
    private boolean isOwner;
    private ActionSpeakerOn mActionSpeakerOn;
    private boolean ownerIsVip;
    private String rid;
    private String gid;
    private String receiverId, sendUid;
    private AlertDialog applyDialog, inviteDialog;
    /**
     * Maps a speaker's uid to that seat's list of top-rank avatar urls.
     */
    private JSONObject avatarObject;
    /**
     * Created only for the owner and null in a guest's session.
     */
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
    /**
     * One flag is shared by both lists, so after switching tabs the next tap may deselect instead
     * of select.
     */
    private boolean allSelected;
    private Gift diamondGift;
    private Gift bdGift;

    // --- Private fields ---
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
    //房间任务
    private CountDownView roomTaskView;//倒计时控件
    private int taskSecond;//房间任务时间
    private boolean isRunning;//计时器是否在计时
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;

    View layout_tip;

    private boolean isForbidSpeak;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter, part4Adapter;
    /**
     * Created only for the owner, together with groupUserList and nearbyUserList.
     */
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> groupUserList;
    /**
     * Always seven entries after initView. An empty uid or stream id marks a free seat.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<ChatMessage> angelList,  onlineList;
    //声网相关配置
    private EnterRoom.AgoraConfig agoraConfig;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<Gift> allGiftList;
    private DanmuLayout danmuLayout;
    private GiftBoxLayout mGiftContainer;
    //当前房间内容
    private String roomType;//房间类型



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

    /**公屏**/
    private RoomInputView roomInputView;
    FrameLayout layout_user0;
    FrameLayout layout_user1, layout_user2, layout_user3, layout_user4, layout_user5, layout_user6;


    private BDDialog bdDialog;
    private boolean bdShowed;


    private ArrayList<OnGiftContinueBean> mGiftContinueList;

    // 赠送礼物的时候，判断是否需要显示 "连击计数"  PAG 效果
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
    // 安心绑送壕车和免费上麦区动效播放过程中状态
    private List<ActionOnAngelBind> angelAnimList;
    // 安心绑系列动画类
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
    /**
     * Uids of speakers who have left; gifting any of them goes through GiftLeaveHintDialog first.
     */
    private ArrayList<String> speakerLeaveList;

    private GiftAnimatorLayout animation100;
    private GiftAfterView giftAfterView;
    // 天使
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
    //订单ID
    private String orderId;
    //微信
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

    /**
     * Set by event 20076 and cleared by 20077.
     */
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
    /**
     * Seat index of the current gift target: 0 for the host, 1 to 6 for guests. The leave-dialog
     * confirm reads it when it fires, not when the dialog opens.
     */
    private int GIFTUSERINDEX;
    private boolean showAfterView;
    private long resumeTime;
    //等级动画
    private ObjectAnimator levelUpdateAnimator;
    private TextView tvLevelUpdate;

    private ReceiverAwardDialog mReceiverAwardDialog;
    private QLSetAdapter qlSetAdapter;
    /**
     * Stays 0 until the first red rain flag sets the packet type.
     */
    private int redRainCount;

    private View tv_send;
    private View tv_input;
    private View layout_input;
    private View layout_all_invite;
    private View layout_angel_bind;
    private View layout_apply;

    private long stayTime;


    /**
     * Selects which list the select-all toggle acts on: 1 is the nearby list and 2 the familiar
     * list. Any other value makes select-all do nothing.
     */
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
    //冠绝后宫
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
    //倒计时显示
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


    /**
     * Sent as "source" on every charge order. Starts at 1; the diamond click sets it to 109 and
     * nothing shown resets it.
     */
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
    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long exitTime = 0;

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
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE2));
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
	/**
	 * 是否已发送过上麦申请
	 */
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


    /**
     * The extra keys must match those read in parseIntent and onNewIntent.
     */
    public static void startActivity(Context context, String rid, String roomType,boolean isOwner) {
        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomAngelActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        context.startActivity(intent);
    }

    /**
     * Holds "-1" until a multi gift is found on room entry; from then on it holds that gift's icon
     * from before the swap.
     */
    private String curImageTag = "-1";
    /**
     * This is the last remaining time reported by the text countdown. It starts at 0 until the
     * first tick.
     */
    private Long mLongTime = 0L;
    /**
     * Queue of red packets. Index 0 is the packet currently shown and counting down, and later
     * entries wait their turn in arrival order.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();
    /**
     * Hides the spoof view when its delayed message arrives. The message content is not read.
     */
    private Handler spoofHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (maoZiView != null) {
                maoZiView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Hides the tree view when its delayed message arrives. The message content is not read.
     */
    private Handler laborHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (treeView != null) {
                treeView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Only set here; onVersionUpdate turns it on.
     */
    private boolean mIsVersionUpdate = false;


    /**
     * Gift messages that pass the filter are forwarded to updateData.
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {

        @Override
        public void addMsg(ChatMessage gift) {
            updateData(gift);
        }
    });


    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);

    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick restarts the red-packet rain and uses up one count of redRainCount.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };
    private Handler bdHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Polls only while the stored diamond balance is exactly 0; on any other balance it
            // returns without rescheduling, so polling stops for good. Each tick has a 1-in-10
            // chance (nextInt(10) == 5) of opening the dialog.
            if (Preference.getInt(XQArgoRoomAngelActivity.this, "diamond") != 0) return;
            int random = new Random().nextInt(10);
            if (random == 5) {
                if (bdHandler != null) {
                    // On a hit, pending ticks are dropped and nothing is rescheduled, so this path
                    // runs at most once per scheduling chain.
                    bdHandler.removeCallbacksAndMessages(null);
                }
                // bdShowed stays true for the life of the activity, so the dialog is set up at
                // most once per instance even if ticks arrive again.
                if (!bdShowed) {
                    bdShowed = true;
                    if (bdDialog == null) {
                        bdDialog = new BDDialog(XQArgoRoomAngelActivity.this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
                    }
                    long newBieTime = Preference.getLong(XQArgoRoomAngelActivity.this, "new_bie_time");
                    long currentTimeMillis = System.currentTimeMillis();
                    int differentDays = FormatUtil.differentDays(new Date(currentTimeMillis), new Date(newBieTime));
                    // differentDays > 0 gives hasGift 0, which is traced as "2"; zero or a
                    // negative count is traced as "1". The same mapping is repeated in postDot, so
                    // both events must change together.
                    int hasGift = differentDays > 0 ? 0 : 1;
                    userPresenter.traceAll(DeviceUtil.getTrackMap(
                            XQArgoRoomAngelActivity.this, "1027000000000",
                            "壁咚礼物", null,
                            String.format("%s", Preference.getInt(XQArgoRoomAngelActivity.this, "userGender")),
                            hasGift == 0 ? "2" : "1"
                    ));
                    // The tracking call above can run on a destroyed activity; binding dialog
                    // callbacks after that point would reference a dead window.
                    if (isDestroyed()) return;
                    bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int action) {
                            if (isDestroyed()) return;
                            // With under 1 diamond the gift can't be paid, so the charge dialog
                            // opens instead and the gift is not sent.
                            if (Preference.getInt(XQArgoRoomAngelActivity.this, "diamond") < 1) {
                                ToastUtil.show("玫瑰不足");
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object obj) {
                                        if (obj instanceof Charge) {
                                            Log.d("AngelActivity", "onConfirm:Charge== " + obj.toString());
                                            if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
                                                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this, userPresenter);
                                                return;
                                            }
                                            // Marks this purchase as coming from the wall-bang
                                            // dialog so postDot reports it once the payment
                                            // succeeds. goodsCount is kept so the 10062 handler
                                            // can credit the balance locally.
                                            fromBD = true;
                                            Charge charge = (Charge) obj;
                                            goodsCount = charge.getDiamond();
                                            goodsPrice = charge.getPrice();
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("goodsId", charge.getId());
                                            params.put("goodsType", "diamond");
                                            params.put("source", mMoneyType);
                                            // Only 0 (WeChat) and 1 (Alipay) create an order; any
                                            // other charge type does nothing.
                                            switch (charge.getChargeType()) {
                                                case 0: // 微信
                                                    userPresenter.createOrder(params);
                                                    break;
                                                case 1: // 支付宝
                                                    userPresenter.createAliOrder(params);
                                                    break;
                                            }
                                        }
                                    }
                                });
                            } else {
                                bdDialog.dismiss();
                                sendGift(bdGift, gid, null);
                            }
                        }
                    });
                }
            } else {
                if (bdHandler != null) {
                    bdHandler.removeCallbacksAndMessages(null);
                    // On a miss, any queued tick is cleared first so only one stays pending, then
                    // the next check is posted 60 000 ms (1 × 60 × 1000) later.
                    bdHandler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
                }
            }
        }
    };

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            // Restarts the room task countdown at 300 seconds, which is 5 minutes.
            taskSecond = 300;
            showCountDown();
        }
    };

    private boolean mIsLeaving = false;

    // 支付宝支付结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // SDK_PAY_FLAG carries the Alipay SDK result map. Status "9000" triggers a server-side
            // check of the paid order, but only if an order id is still held. Any other status
            // drops the order id.
            if (msg.what == SDK_PAY_FLAG) {
                PayResult payResult = new PayResult((Map) msg.obj);
                payResult.getResult();
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    if (FormatUtil.isNotEmpty(orderId)) {
                        userPresenter.getAliPayedResult(orderId);
                    }
                } else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are read from getIntent(). The trace fires only for launches flagged
        // fromNotification while the presenter exists, but the notification is removed on every
        // new intent.
        setIntent(intent);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        if (fromNotification) {
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap
                        (this, "1028100000000", "系统通知-唤醒",  null, null, null)
                );
            }
        }
        removeNotification();
    }


    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever the caller requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // isOwner and fromNotification default to false when absent.
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    private void postDot() {
        if (fromBD) {
            // The flag is cleared before tracking, so one wall-bang purchase is reported only
            // once.
            fromBD = false;
            long newBieTime = Preference.getLong(XQArgoRoomAngelActivity.this, "new_bie_time");
            long currentTimeMillis = System.currentTimeMillis();
            int differentDays = FormatUtil.differentDays(new Date(currentTimeMillis), new Date(newBieTime));
            int hasGift = differentDays > 0 ? 0 : 1;
            userPresenter.traceAll(DeviceUtil.getTrackMap(
                    this, "1027100000000",
                    "壁咚礼物-充值", null,
                    String.format("%s", Preference.getInt(XQArgoRoomAngelActivity.this, "userGender")),
                    hasGift == 0 ? "2" : "1"
            ));

        }
    }

    @Override
    public void success(int commandId, Object data) {
        switch (commandId) {
            case UserView.APP_PAY_ORDER:
                if (data instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) data);
                }
                break;
            case UserView.APP_PAY_RESULT:
                if (data instanceof OrderPayedResponse) {
                    // chargeQubao selects which local balance the purchase credits: key_gold or
                    // diamond.
                    if (chargeQubao) {
                        Preference.saveInt(this, "key_gold", Preference.getInt(this, "key_gold") + goodsCount);
                    } else {
                        int d = Preference.getInt(this, "diamond");
                        // While mIsEnterPush is set, the diamond balance is not incremented here.
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", d + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (d + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + d);
                        }
                    }
                    // postDot runs before the balance view refreshes and before the order id is
                    // cleared. It fires only when fromBD was set.
                    postDot();
                    mGiftContainer.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:
                if (data instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) data;
                    // The order id must be stored before handing off to the payment app, because
                    // the Alipay result handler needs it to query the payment.
                    orderId = aliResponse.getOrderId();
                    // Orders whose Alipay type counts as AdaPay are opened through an external
                    // app; others go through the in-app Alipay SDK.
                    if (CommonUtils.isAdaPay(aliResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, aliResponse.getOrderInfo());
                    } else {
                        aliPay(aliResponse);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER_ALI2:
                if (data instanceof OrderCreateAliResponse) {
                    chargeQubao = true;
                    OrderCreateAliResponse aliResponse = (OrderCreateAliResponse) data;
                    orderId = aliResponse.getOrderId();
                    if (CommonUtils.isAdaPay(aliResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, aliResponse.getOrderInfo());
                    } else {
                        aliPay(aliResponse);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER2:
                if (data instanceof OrderCreateResponse) {
                    OrderCreateResponse orderCreateResponse = (OrderCreateResponse) data;
                    chargeQubao = true;
                    pay(orderCreateResponse);
                }
                break;
            case UserView.FRIEND_AGREE:
                ToastUtil.show("好友添加成功");
                break;
            case UserView.GET_FAMILIAR:
                if (data instanceof Familiar) {
                    // The list is cleared before refilling, so a null or empty user list from the
                    // server leaves the view empty instead of stale.
                    familiarUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + data.toString());
                    Familiar users = (Familiar) data;
                    if (users.getUserList() != null && users.getUserList().size() > 0) {
                        familiarUserList.addAll(users.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    // Both user lists share one RecyclerView, and each response swaps in its own
                    // adapter. An empty result shows the empty placeholder and close button and
                    // hides layout_fun22.
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);

                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);

                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case UserView.GET_GROUP_MEMBER_IN_CHATROOM:
                if (data instanceof Familiar) {
                    groupUserList.clear();
                    Log.d("AngelActivity", "success:Mail " + data.toString());
                    Familiar users = (Familiar) data;
                    if (users.getUserList() != null && users.getUserList().size() > 0) {
                        groupUserList.addAll(users.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);

                        layout_fun22.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);

                        layout_fun22.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case UserView.GET_DIALOG_USER_PREFER:
                parseDialogUserInfoPrefer(data);
                break;
            case UserView.GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(data);
                break;
            case UserView.GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(data);
                break;
            case UserView.UPLOAD_REPORT_CONTENT:
                ToastUtil.show("举报信息提交成功");
                break;
            case UserView.SINGLE_LOVE_RANK_STATE:
                if (data instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) data;
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new DivorceLoverPopupView(this, singleLoveRankBean)).show();
                }
                break;
        }
    }

    private void parseGiftUserInfo(Object data) {
        if (data instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) data;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                boolean multEnable = Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                String emptyAvatar = "";
                if (multEnable) {
                    // Multi-receiver mode is used only when the preference allows it and the
                    // receiver is a current speaker. Otherwise the box opens for the single
                    // receiver with the first avatar, or an empty string when there is none.
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        mGiftContainer.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3,
                                Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId,
                                !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : emptyAvatar,
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId,
                            !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : emptyAvatar,
                            response.getNickName(), response.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failed(String msg) {

        ToastUtil.show(msg);
    }


    private void removeNotification() {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != nm) {
            // Clears every notification this app has posted, not only those of this room.
            nm.cancelAll();
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean dark) {
        // The argument is ignored, and the status bar always gets the light (non-dark) theme.
        super.setStatusBarDarkTheme(false);

    }




    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();

            // mMultiGiftList is cleared in place, not replaced, so anything holding that list sees
            // the new contents. allGiftList and giftList are new lists on every call.
            if (null == mMultiGiftList) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            ArrayList<Gift> value = DataUtil.parseAllGiftData(this);
            for (Gift gift : value) {
                // Gifts with id 100 and 99 are kept in their own fields and never reach the grid
                // lists. Every other gift goes into allGiftList, and only those with show == 1
                // also go into giftList and mMultiGiftList.
                if (gift.getId() == 100) {
                    diamondGift = gift;  //钻石
                } else if (gift.getId() == 99) {
                    bdGift = gift;
                } else {
                    allGiftList.add(gift);
                    if (gift.getShow() == 1) {
                        giftList.add(gift);
                        mMultiGiftList.add(gift);
                    }
                }
            }

            // A stored JSON gift, when present, replaces the id-100 gift found above. If parsing
            // throws, the parsed one stays.
            String trim = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(trim)) {
                try {
                    Gson gson = new Gson();
                    diamondGift = gson.fromJson(trim, Gift.class);
                } catch (Exception e) {
                }
            }

            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d("AngelActivity", "parseGift: "+e.getMessage());
        }
    }


    private void showRoomChatDialog() {
        // Nothing opens before the room is entered. The owner flag is written to preferences
        // before the chat screen starts.
        if (null == enterRoom) {
            return;
        }
        Preference.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(), "");
    }


    private void parseDialogUserInfo(Object response) {
        if (response instanceof MainPageResponse) {
            final MainPageResponse mainPageResponse = (MainPageResponse) response;
            // A blacklisted user gets a toast and no dialog.
            if (BlackListHelper.isHasBlackList(this, mainPageResponse.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            mainPageResponse.setOwner(isOwner);
            // The scan starts at index 1, so the entry at index 0 never marks the user as on a
            // speaker seat. The flag is only ever set to true here, never reset.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                ChatSpeaker cs = chatSpeakerList.get(i);
                if (null != cs && FormatUtil.isNotEmpty(cs.getUid()) && cs.getUid().equals(mainPageResponse.getUid())) {
                    mainPageResponse.setOnSpeaker(true);
                    break;
                }
            }
            mainPageResponse.setRoomType(roomType);
            // One dialog instance is kept and refilled with new data and a new click handler on
            // each call.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new UserInfoInRoomDialog(XQArgoRoomAngelActivity.this, R.style.UserPreferDialogStyle);
            }
            mainPageResponse.setmList(acList);
            userInfoInRoomDialog.setDataAndEvent(mainPageResponse, new UserInfoInRoomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) obj;
                        switch (event.getType()) {
                            case CustomEvent.EVENT_USER_GIFT: {
                                //送礼
                                receiverId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                // Opening the gift chooser for a user always starts from the first
                                // selection.
                                mCurInitSelectIndex = 0;
                                showGiftChoose(receiverId);
                                break;
                            }

                            case CustomEvent.EVENT_SHOW_CHAT_DIALOG: {
                                //私聊
                                boolean isMessageNewPage = Preference.getBoolean(XQArgoRoomAngelActivity.this, "KEY_IS_MESSAGE_NEW");
                                MainPageResponse response = event.getResponse();
                                // The new chat page is used only when the preference flag is set
                                // and the event carries a response. The first avatar is passed, or
                                // null when there is none.
                                if (isMessageNewPage && response != null) {
                                    String string = null;
                                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                        string = response.getAvatar().get(0);
                                    }
                                    ChatRoomNewActivity.startActivityFrom(XQArgoRoomAngelActivity.this, event.getContent(), response.getNickName(), string, response.getGender(), "room", rid, "", false);
                                } else {
                                    DialogHelper.showNormalFragment(XQArgoRoomAngelActivity.this, RoomChatTab5Fragment.newInstance(rid, event.getContent()));
                                }
                                break;
                            }
                            case CustomEvent.EVENT_USER_AT:
                                //输入文字
                                if (null != roomInputView) {
                                    roomInputView.onEvent(event);
                                }
                                break;
                            case CustomEvent.EVENT_QL_LIST: {
                                //规则
                                if (null != qlRuleDialog) {
                                    qlRuleDialog.show();
                                }
                            }
                            break;
                            case CustomEvent.EVENT_USER_GIFT_MSG: {
                                //聊天
                                if (null == mainPageResponse.getAvatar() || mainPageResponse.getAvatar().size() <= 0) {
                                    ChatRoomActivity.startActivity(XQArgoRoomAngelActivity.this, mainPageResponse.getUid(), mainPageResponse.getNickName(), null, mainPageResponse.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQArgoRoomAngelActivity.this, mainPageResponse.getUid(), mainPageResponse.getNickName(), mainPageResponse.getAvatar().get(0), mainPageResponse.getGender());
                                }
                                break;
                            }
                            case CustomEvent.EVENT_USER_INFO_FANS: {
                                //守护
                                GuardianActivity.start(XQArgoRoomAngelActivity.this, event.getContent());
                                break;
                            }
                            case CustomEvent.EVENT_REPORT_STATE: {
                                String content = event.getContent();
                                JBActivity.startActivity(XQArgoRoomAngelActivity.this, content);
                            }
                            break;
                            // This local receiverId shadows the field, so this case leaves the
                            // gift receiver unchanged.
                            case CustomEvent.EVENT_SINGLE_ACTIVE_STATE: {
                                String receiverId = event.getContent();
                                // This return leaves only onConfirm.
                                if (mainPageResponse == null) {
                                    return;
                                }
                                userPresenter.querySingleLoveRank(receiverId, mainPageResponse);
                                break;
                            }
                            case CustomEvent.EVENT_USER_INFO_DETAIL: {
                                //用户详情
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(event.getContent())) {
                                        break;
                                    }
                                }
                                // Nothing opens for a blacklisted user.
                                if (BlackListHelper.isHasBlackList(XQArgoRoomAngelActivity.this, event.getContent())) {
                                    return;
                                }
                                String roomId;
                                // Falls back to rid until the room has been entered.
                                if (enterRoom == null) {
                                    roomId = rid;
                                } else {
                                    roomId = enterRoom.getRid();
                                }
                                //roomId:房间id
                                UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, event.getContent(), roomId, "");
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 去加冕
     **/
    private void checkAngelCondition() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_hint, null);

        TextView tv_title = dialogView.findViewById(com.push.R.id.tv_title);
        TextView tv_content = dialogView.findViewById(R.id.tv_content);
        TextView item_cancel = dialogView.findViewById(R.id.item_cancel);
        TextView item_enter = dialogView.findViewById(R.id.item_enter);
        tv_title.setVisibility(View.GONE);
        tv_content.setText("本场天使将进行加冕?");
        item_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
            }
        });
        item_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //绑定之前先判断Connector是否还连接着
                boolean connectorIsClose = Preference.getBoolean(XQArgoRoomAngelActivity.this, "KEY_CONNECTOR_IS_CLOSE");
                if (connectorIsClose) {
                    ToastUtil.show("当前网络异常，请重新点击加冕天使！");
                    return;
                }
                if (angelSetDialog != null) {
                    angelSetDialog.dismiss();
                }
                mTvAngelCoronateHint.setVisibility(View.VISIBLE);
                coronateAnimator.start();
                // The listener is attached after start() and still fires for this run. The bind
                // request goes out only when the animation ends, after the hint is hidden again.
                coronateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Hidden before binding so the hint never outlasts the animation.
                        mTvAngelCoronateHint.setVisibility(View.GONE);
                        angelBind();
                    }
                });
            }
        });
        // The dialog is built on the first call and reused by later calls, which show that first
        // dialog and its view.
        if (angelSetDialog == null) {
            angelSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogView).create();
        }
        angelSetDialog.show();
    }


    private void angelBind() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object.
            QQSApplication.getClient().request("chat.chatHandler.angelBind", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message response) {
                    Log.d("AngelActivity", "onData:loverMatch== " + response.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(response.getBodyJson().toString(), BaseResponse.class);
                    // Only code 200 counts as bound, reported as event 50006. Any other code posts
                    // 15002 with the parsed error text. Both go out through EventBus, so the
                    // result reaches subscribers, not this callback's caller.
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ANGEL_BIND));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    private void checkActive() {
        String activeContent = Preference.getString(this, "key_active_content");
        // acList is replaced before parsing. Unparsable content leaves it empty, and a failure
        // partway leaves it partial.
        acList = new ArrayList<>();
        try {
            //解析json数组
            JSONArray jsonArray = new JSONArray(activeContent);
            Gson gson = new Gson();
            // 遍历jsonObject数组
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    XQRoomActive list = gson.fromJson(jsonObject.toString(), XQRoomActive.class);
                    // A null entry ends the whole scan. Entries added before it stay in acList,
                    // and later ones are dropped.
                    if (null == list) {
                        return;
                    }
                    // redPacketRain entries are skipped entirely, whatever their time window.
                    if (!TextUtils.equals("redPacketRain", list.getType())) {
                        // Both ends of the window are exclusive. An entry is active only strictly
                        // after startTime and strictly before endTime, both compared with the
                        // current time in milliseconds.
                        if (list.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > list.getStartTime()) {
                            // Each eggNewYear entry overwrites danUrl: set while active, cleared
                            // outside its window. The last such entry in the array decides the
                            // value.
                            if (TextUtils.equals("eggNewYear", list.getType())) {
                                danUrl = list.getUrl();
                            }
                            // An entry with no displayRole goes to everyone. Otherwise it is
                            // filtered by isOwner, so isOwner must be set before this method runs.
                            if (FormatUtil.isNotEmpty(list.getDisplayRole())) {
                                if (isOwner) {
                                    if (DisplayRoleUtil.isOwner(list.getDisplayRole())) {
                                        acList.add(list);
                                    }
                                } else {
                                    if (DisplayRoleUtil.isOther(list.getDisplayRole())) {
                                        acList.add(list);
                                    }
                                }
                            } else {
                                acList.add(list);
                            }
                        } else {
                            if (TextUtils.equals("eggNewYear", list.getType())) {
                                danUrl = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * ASYNC delivery runs off the main thread, so this handler must not touch views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSaveEvent(CustomEvent customEvent) {
        customEvent.getType();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("AngelActivity", "onRestoreInstanceState");
    }

    private void initTop() {
        try {
            View roomGroup = findViewById(R.id.layout_group1);
            ViewGroup.LayoutParams layoutParams = roomGroup.getLayoutParams();
            // Margins apply only under ConstraintLayout params: 5dp on the left and the status bar
            // height on top, so the group sits below the status bar.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) layoutParams).leftMargin = FormatUtil.dip2Pixel(5.0F);
                ((ConstraintLayout.LayoutParams) layoutParams).topMargin = ImmersionBar.getStatusBarHeight(this);
                roomGroup.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void initView() {
        initTop();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // in case initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter must exist before any click handler below calls getMainPage on it.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        String localUserId = Preference.getString(this, "userId");
        // Ownership is a plain string match of the saved user id against rid. If either is null,
        // the user is treated as a guest.
        if (localUserId != null && rid != null) {
            isOwner = localUserId.equals(rid);
        } else {
            isOwner = false;
        }

        // vipRank keeps its earlier value when no user is cached.
        EnterHall.User localUser = MemoryModel.getInstance().getUser();
        if (localUser != null) {
            vipRank = localUser.getVipRank();
        }


        tvLevelUpdate = findViewById(R.id.tvLevelUpdate);
        danmuLayout = findViewById(R.id.danmu_layout);
        permissionHelper = new PermissionHelper(this);
        mIsLeaving = false;
        // The saved value for this key is cleared every time the room is set up.
        Preference.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigHelper.getContentMap(this);
        mFaceEffects = ConfigHelper.getFaceEffects(this);
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 5);
        mCurSnapshotImageTime = System.currentTimeMillis();

        angelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(this, "key_angel_angelcrown");

        layout_chest = findViewById(R.id.layout_chest);
        animation100 = findViewById(R.id.animation100);
        mGiftContainer = findViewById(R.id.gbl_roomAngel_container);
        mGiftContainer.setLifecycleObserver(this, this);
        // Moves animation100 up by the gift box's bottom margin, so gift animations are not hidden
        // behind the panel. The cast requires animation100 to be a child of a ConstraintLayout.
        mGiftContainer.setActionListener(new GiftBoxActionListener() {
            @Override
            public void onGiftBoxUiShow(int bottomMargin) {
                GiftBoxActionListener.super.onGiftBoxUiShow(bottomMargin);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = bottomMargin;
                animation100.setLayoutParams(layoutParams);
            }
        });
        angelAnimList = new ArrayList<>();

        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);
        iv_mask3 = findViewById(R.id.iv_mask3);
        iv_mask4 = findViewById(R.id.iv_mask4);
        iv_mask5 = findViewById(R.id.iv_mask5);
        iv_mask6 = findViewById(R.id.iv_mask6);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0);
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1);
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2);
        mIvVideoMask3 = findViewById(R.id.iv_videoMask3);
        mIvVideoMask4 = findViewById(R.id.iv_videoMask4);
        mIvVideoMask5 = findViewById(R.id.iv_videoMask5);
        mIvVideoMask6 = findViewById(R.id.iv_videoMask6);

        mTvAngelSpeakerTagOne = findViewById(R.id.tv_angelSpeaker_tagOne);
        mTvAngelSpeakerTagTwo = findViewById(R.id.tv_angelSpeaker_tagTwo);
        mTvAngelSpeakerTagThree = findViewById(R.id.tv_angelSpeaker_tagThree);
        mTvAngelSpeakerTagFour = findViewById(R.id.tv_angelSpeaker_tagFour);
        mTvAngelSpeakerTagFive = findViewById(R.id.tv_angelSpeaker_tagFive);
        mTvAngelSpeakerTagSix = findViewById(R.id.tv_angelSpeaker_tagSix);

        mIvBoomWebp0 = findViewById(R.id.iv_boom_webp0);
        mIvBoomWebp1 = findViewById(R.id.iv_boom_webp1);
        mIvBoomWebp2 = findViewById(R.id.iv_boom_webp2);
        mIvBoomWebp3 = findViewById(R.id.iv_boom_webp3);
        mIvBoomWebp4 = findViewById(R.id.iv_boom_webp4);
        mIvBoomWebp5 = findViewById(R.id.iv_boom_webp5);
        mIvBoomWebp6 = findViewById(R.id.iv_boom_webp6);

        roomInputView = findViewById(R.id.layout_bottom);
        // roomInputView must be found before its red package view is handed to the countdown
        // helper.
        mCountDownHelper.setImageViewData(roomInputView.getRedPackageView());

        mSmallPacket = findViewById(R.id.small_smallPacket);
        mSmallPacket.setOnClickListener(this);
        mTvRedPacketCountDownTime = findViewById(R.id.tv_redPacket_countDownTime);
        mTvRedPacketCountDownTime.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFDE6A")).setAllRoundDp(FormatUtil.Dp2Px(this, 6.0F)).build());
        mRlRedContainer = findViewById(R.id.rl_redPacket_container);
        mRlRedContainer.getLocationInWindow(pos);
        mIvSendHeadImg = findViewById(R.id.iv_redPacket_sendHeadImag);
        mIvRedPacketAnim = findViewById(R.id.iv_redPacket_anim);
        // The red packet send entry is shown only when the saved flag is true.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }

        layout_user0 = findViewById(R.id.layout_user0);
        layout_user1 = findViewById(R.id.layout_user1);
        layout_user2 = findViewById(R.id.layout_user2);
        layout_user3 = findViewById(R.id.layout_user3);
        layout_user4 = findViewById(R.id.layout_user4);
        layout_user5 = findViewById(R.id.layout_user5);
        layout_user6 = findViewById(R.id.layout_user6);

        layout_user00 = findViewById(R.id.layout_user00);
        layout_user11 = findViewById(R.id.layout_user11);
        layout_user22 = findViewById(R.id.layout_user22);
        layout_user33 = findViewById(R.id.layout_user33);
        layout_user44 = findViewById(R.id.layout_user44);
        layout_user55 = findViewById(R.id.layout_user55);
        layout_user66 = findViewById(R.id.layout_user66);

        layout_user1111 = findViewById(R.id.layout_user1111);
        layout_user2222 = findViewById(R.id.layout_user2222);
        layout_user3333 = findViewById(R.id.layout_user3333);
        layout_user4444 = findViewById(R.id.layout_user4444);
        layout_user5555 = findViewById(R.id.layout_user5555);
        layout_user6666 = findViewById(R.id.layout_user6666);

        //语音开关
        mIvGiftVoiceSwitchCon = findViewById(R.id.iv_giftVoice_switch_con);
        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // The current volume is set from the old flag value before toggling. The inverted state is
        // then saved, and the flag is read back from storage so it always matches what was
        // persisted.
        mIvGiftVoiceSwitchCon.setOnClickListener(v -> {
            LMediaPlayerManger.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            //切换当前的语音状态
            LiveHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch, 5);
            mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        });

        // Builds the list for JBActivity. The owner, known only once enterRoom is set, is added,
        // then the local user. Each is added only if its uid is not already present. The list
        // passed on is onlineList itself, so these entries stay in the room's online list
        // afterwards.
        findViewById(R.id.iv_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.主播放入自己的头像
                ChatMessage owMessage = new ChatMessage();
                if (enterRoom != null) {
                    owMessage.setUid(enterRoom.getOwnerInfo().getUid());
                    owMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                    owMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                    owMessage.setGender(enterRoom.getOwnerInfo().getGender());

                    boolean sCon = false;
                    for (int i = 0; i < onlineList.size(); i++) {
                        if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                            sCon = true;
                            break;
                        }
                    }
                    if (sCon == false) {
                        onlineList.add(owMessage);
                    }
                }
                //2.放入自己
                ChatMessage selfMessage = new ChatMessage();
                // The local identity comes from preferences, not from MemoryModel, and must match
                // the uid format used by onlineList entries for the duplicate check to work.
                final String selfUid = Preference.getString(XQArgoRoomAngelActivity.this, "userId");
                selfMessage.setUid(selfUid);
                selfMessage.setNickName(Preference.getString(XQArgoRoomAngelActivity.this, "userName"));
                selfMessage.setAvatar(Preference.getString(XQArgoRoomAngelActivity.this, "avatar"));
                selfMessage.setGender(Preference.getInt(XQArgoRoomAngelActivity.this, "userGender"));

                if (onlineList == null) {
                    onlineList = new ArrayList<>();
                }
                boolean con = false;
                for (int i = 0; i < onlineList.size(); i++) {
                    if (onlineList.get(i).getUid().equals(selfUid)) {
                        con = true;
                        break;
                    }
                }
                if (!con) {
                    onlineList.add(selfMessage);
                }

                JBActivity.startActivity(XQArgoRoomAngelActivity.this, onlineList, chatSpeakerList);
            }
        });
        mzEnterView = findViewById(R.id.mzEnterView);
        shopEnterView = findViewById(R.id.shopEnterView);
        laborEnterView = findViewById(R.id.laborEnterView);
        maoZiView = findViewById(R.id.maoZiView);
        treeView = findViewById(R.id.treeView);
        mActiveDialog = new ActiveDialog(this);
        getResources().getDisplayMetrics();
        redPacketView = findViewById(R.id.redPacketView);
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);
        giftAfterView = findViewById(R.id.giftAfterView);
        //天使展示
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        angel4View = findViewById(R.id.angel4View);

        mTvAngelCoronateHint = findViewById(R.id.tv_angel_coronate_hint);
        coronateAnimator = AnimUtil.angelCoronateHintAnim(mTvAngelCoronateHint);

        btn_angel_set = findViewById(R.id.btn_angel_set);
        btn_angel_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When bindAngelState is 3, the toast says this session's angel is already crowned
                // and the room must be closed and reopened. checkAngelCondition is not reached.
                if (bindAngelState == 3) {
                    ToastUtil.show("本场天使已加冕，如需开启下一场请关闭房间重新开启");
                    return;
                }
                checkAngelCondition();
            }
        });

        removeNotification();
        regToWx();
        rankList = new ArrayList<>();
        heartList = new ArrayList<>();
        RecyclerView rankRecyclerView = findViewById(R.id.rankRecyclerView);

        rankRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Tapping a rank entry opens that user's main page with request code 10005. Entries with
        // an empty uid are ignored.
        angelRankAdapter = new AngelRankAdapter(this, rankList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //进入主页
                AngelRankResponse user = rankList.get(position);
                if (FormatUtil.isNotEmpty(user.getUid())) {
                    userPresenter.getMainPage(user.getUid(), UserView.GET_MAIN_PAGE_DIALOG);
                }
            }
        });
        rankRecyclerView.setAdapter(angelRankAdapter);

        giftHandler = new GiftHandler(this);
        mGiftContinueHandler = new GiftContinueHandler(this);
        angelAnimHandler = new AngelAnimHandler(this);
        dialogHandler = new DialogHandler(this);
        userPreferDialog = new UserPreferDialog(this);

        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        // The destroy dialog is inflated once and reused. Its close button only dismisses it.
        View destroyView = LayoutInflater.from(this).inflate(R.layout.dialog_room_destroy, null);
        tv_tag2 = destroyView.findViewById(R.id.tv_tag2);
        destroyView.findViewById(com.push.R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (destroyDialog != null) {
                    destroyDialog.dismiss();
                }
            }
        });
        destroyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(destroyView).create();

        View qlSetView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView iv_ql_bind_rule_tip = qlSetView.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(this, R.mipmap.icon_ql_rule_tip, iv_ql_bind_rule_tip, false);
        iv_ql_bind_rule_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View tv_ql_set_cancel = qlSetView.findViewById(R.id.tv_ql_set_cancel);
        View tv_ql_set_confirm = qlSetView.findViewById(R.id.tv_ql_set_confirm);
        tv_ql_set_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        // Takes the first selected applicant. The item click below keeps at most one selected.
        // With none selected the user is asked to choose, and the dialog stays open. It is
        // dismissed only after loverMatch is called.
        tv_ql_set_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPageResponse.LoverApplys loverApplys = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys item = mLoverApplysList.get(i);
                    if (item.isSelected()) {
                        loverApplys = item;
                        break;
                    }
                }
                if (loverApplys != null) {
                    loverMatch(loverApplys.getSendUid(), loverApplys.getReceiveUid());
                    if (qlSetDialog != null) {
                        qlSetDialog.dismiss();
                    }
                } else {
                    ToastUtil.show("请选择一名用户");
                }
            }
        });

        RecyclerView qlRecyclerView = qlSetView.findViewById(R.id.qlRecyclerView);
        qlRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single choice: only the tapped position ends up selected, and every other item
                // is cleared.
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    MainPageResponse.LoverApplys item = mLoverApplysList.get(i);
                    if (i != position) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(true);
                    }
                    mLoverApplysList.set(i, item);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        qlRecyclerView.setAdapter(qlSetAdapter);
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlSetView).create();

        View qlRuleView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        qlRuleView.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(qlRuleView).create();
        checkActive();
        avatarObject = new JSONObject();

        backView = findViewById(R.id.backView);
        // Exactly seven empty slots are created: index 0 for the owner and 1 to 6 for guests,
        // matching the mic indices. The loops over seats assume this size.
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }

        initPagView();

        activeRoomHelper = ActiveRoomHelper.createActive(this, mEffectAnimHelper);
        // The helper's callback opens a main page with request code 10004, the same code the
        // online list uses.
        loveBindHelper = new LoveBindHelper(this, rid, mEffectAnimHelper, new CallBack<String>() {
            @Override
            public void onCall(String value) {
                if (userPresenter != null) {
                    userPresenter.getMainPage(value, UserView.GET_MAIN_PAGE_GIFT);
                }
            }
        });

        // Helpers are created only when null, so running initView again keeps the existing
        // instances and their state.
        if (liveRoomPrizeHelper == null) {
            liveRoomPrizeHelper = new LiveRoomPrizeHelper(this, rid);
        }
        iv_angel1 = findViewById(R.id.iv_angel1);
        iv_angel2 = findViewById(R.id.iv_angel2);
        tv_angel1 = findViewById(R.id.tv_angel1);
        tv_angel2 = findViewById(R.id.tv_angel2);

        sendGiftList = new ArrayList<>();
        mGiftContinueList = new ArrayList<>();

        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View item_close_online_all = findViewById(R.id.item_close_online_all);
        View item_close_online_all2 = findViewById(R.id.item_close_online_all2);
        backView.setOnClickListener(null);
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        item_close_online_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });

        AngelTotalDiamondRankLayout atdrlTotalContainer = findViewById(R.id.atdrl_totalContainer);

        TextView tvAngelSetTongJi = findViewById(R.id.tv_angel_setTongJi);
        View header_center = findViewById(R.id.header_center);
        // The total diamond panel starts hidden and is filled only when the statistics entry is
        // tapped.
        atdrlTotalContainer.setVisibility(View.GONE);

        mTvAngelRule = findViewById(R.id.tv_angel_rule);
        mLlAngelRuleContainer = findViewById(R.id.ll_angel_ruleContainer);
        mTvAngelRuleNewTag = findViewById(R.id.tv_angelRule_newTag);
        // Header, statistics and rule entry are shown to the owner only. The "new" tag appears
        // only while the saved counter is above 0.
        if (isOwner) {
            header_center.setVisibility(View.VISIBLE);
            tvAngelSetTongJi.setVisibility(View.VISIBLE);
            mLlAngelRuleContainer.setVisibility(View.VISIBLE);
            int update = Preference.getInt(this, "KEY_ANGEL_UPDATE_RULE_TAG");
            if (update <= 0) {
                mTvAngelRuleNewTag.setVisibility(View.GONE);
            } else {
                mTvAngelRuleNewTag.setVisibility(View.VISIBLE);
            }
        } else {
            header_center.setVisibility(View.GONE);
            tvAngelSetTongJi.setVisibility(View.GONE);
            mLlAngelRuleContainer.setVisibility(View.GONE);
        }
        mLlAngelRuleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page opens only if the angel crown config was found in preferences.
                if (angelCrownBean != null) {
                    CommonHelper.toNormalHtmlUrl(XQArgoRoomAngelActivity.this, angelCrownBean.angelRulePage);
                }
            }
        });
        tvAngelSetTongJi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                atdrlTotalContainer.bindData(XQArgoRoomAngelActivity.this);
            }
        });
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });
        if (liveRoomEndHelper == null) {
            liveRoomEndHelper = new LiveRoomEndHelper(this, rid, false, new CallBack<Boolean>() {
                @Override
                public void onCall(Boolean value) {
                    showBackCheckDialog();
                }
            });
        }
        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PKChatRoomWorldMessageHelper(this, rid);
        }

        if (roomActiveRewardHelper == null) {
            roomActiveRewardHelper = new RoomActiveRewardHelper(this, rid, roomType);
        }

        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);

        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);

        avatar_rank_guest31 = findViewById(R.id.avatar_rank_guest31);
        avatar_rank_guest32 = findViewById(R.id.avatar_rank_guest32);
        avatar_rank_guest33 = findViewById(R.id.avatar_rank_guest33);
        avatar_rank_guest41 = findViewById(R.id.avatar_rank_guest41);
        avatar_rank_guest42 = findViewById(R.id.avatar_rank_guest42);
        avatar_rank_guest43 = findViewById(R.id.avatar_rank_guest43);

        avatar_rank_guest51 = findViewById(R.id.avatar_rank_guest51);
        avatar_rank_guest52 = findViewById(R.id.avatar_rank_guest52);
        avatar_rank_guest53 = findViewById(R.id.avatar_rank_guest53);
        avatar_rank_guest61 = findViewById(R.id.avatar_rank_guest61);
        avatar_rank_guest62 = findViewById(R.id.avatar_rank_guest62);
        avatar_rank_guest63 = findViewById(R.id.avatar_rank_guest63);

        // Only the first of the three rank avatars for each seat gets this handler.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);
        initTopAvatarEvent(avatar_rank_guest31);
        initTopAvatarEvent(avatar_rank_guest41);
        initTopAvatarEvent(avatar_rank_guest51);
        initTopAvatarEvent(avatar_rank_guest61);
        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);
        anchor_view_guest3 = findViewById(R.id.anchor_view_guest3);
        anchor_view_guest4 = findViewById(R.id.anchor_view_guest4);
        anchor_view_guest5 = findViewById(R.id.anchor_view_guest5);
        anchor_view_guest6 = findViewById(R.id.anchor_view_guest6);
        View anchor_view_part1 = findViewById(R.id.anchor_view_part1);
        initShowGiftChooseClickEvent(anchor_view_part1);

        anchor_name = findViewById(R.id.anchor_name);
        anchor_name_guest1 = findViewById(R.id.anchor_name_guest1);
        anchor_name_guest2 = findViewById(R.id.anchor_name_guest2);
        anchor_name_guest3 = findViewById(R.id.anchor_name_guest3);
        anchor_name_guest4 = findViewById(R.id.anchor_name_guest4);
        anchor_name_guest5 = findViewById(R.id.anchor_name_guest5);
        anchor_name_guest6 = findViewById(R.id.anchor_name_guest6);

        anchor_name_guest0_heart = findViewById(R.id.anchor_name_guest0_heart);
        anchor_name_guest1_heart = findViewById(R.id.anchor_name_guest1_heart);
        anchor_name_guest2_heart = findViewById(R.id.anchor_name_guest2_heart);
        anchor_name_guest3_heart = findViewById(R.id.anchor_name_guest3_heart);
        anchor_name_guest4_heart = findViewById(R.id.anchor_name_guest4_heart);
        anchor_name_guest5_heart = findViewById(R.id.anchor_name_guest5_heart);
        anchor_name_guest6_heart = findViewById(R.id.anchor_name_guest6_heart);

        anchor_mic = findViewById(R.id.anchor_mic);
        anchor_mic_guest1 = findViewById(R.id.anchor_mic_guest1);
        anchor_mic_guest2 = findViewById(R.id.anchor_mic_guest2);
        anchor_mic_guest3 = findViewById(R.id.anchor_mic_guest3);
        anchor_mic_guest4 = findViewById(R.id.anchor_mic_guest4);
        anchor_mic_guest5 = findViewById(R.id.anchor_mic_guest5);
        anchor_mic_guest6 = findViewById(R.id.anchor_mic_guest6);

        anchor_mic_guest11 = findViewById(R.id.anchor_mic_guest11);
        anchor_mic_guest22 = findViewById(R.id.anchor_mic_guest22);
        anchor_mic_guest44 = findViewById(R.id.anchor_mic_guest44);
        anchor_mic_guest33 = findViewById(R.id.anchor_mic_guest33);
        anchor_mic_guest55 = findViewById(R.id.anchor_mic_guest55);
        anchor_mic_guest66 = findViewById(R.id.anchor_mic_guest66);

        iv_fun1 = findViewById(R.id.iv_fun1);
        iv_fun2 = findViewById(R.id.iv_fun2);
        iv_fun3 = findViewById(R.id.iv_fun3);
        iv_fun4 = findViewById(R.id.iv_fun4);
        iv_fun5 = findViewById(R.id.iv_fun5);
        iv_fun6 = findViewById(R.id.iv_fun6);

        layout_fun1 = findViewById(R.id.layout_fun1);
        layout_fun2 = findViewById(R.id.layout_fun2);
        layout_fun3 = findViewById(R.id.layout_fun3);
        layout_fun4 = findViewById(R.id.layout_fun4);
        layout_fun5 = findViewById(R.id.layout_fun5);
        layout_fun6 = findViewById(R.id.layout_fun6);

        layout_area1 = findViewById(R.id.layout_area1);
        layout_area2 = findViewById(R.id.layout_area2);
        layout_area3 = findViewById(R.id.layout_area3);
        layout_area4 = findViewById(R.id.layout_area4);
        layout_area5 = findViewById(R.id.layout_area5);
        layout_area6 = findViewById(R.id.layout_area6);

        initFunEvent(iv_fun1);
        initFunEvent(iv_fun2);
        initFunEvent(iv_fun3);
        initFunEvent(iv_fun4);
        initFunEvent(iv_fun5);
        initFunEvent(iv_fun6);

        anchor_view_guest1_invite = findViewById(R.id.anchor_view_guest1_invite);
        anchor_view_guest2_invite = findViewById(R.id.anchor_view_guest2_invite);
        anchor_view_guest3_invite = findViewById(R.id.anchor_view_guest3_invite);
        anchor_view_guest4_invite = findViewById(R.id.anchor_view_guest4_invite);
        anchor_view_guest5_invite = findViewById(R.id.anchor_view_guest5_invite);
        anchor_view_guest6_invite = findViewById(R.id.anchor_view_guest6_invite);
        layout_group2 = findViewById(R.id.layout_group2);
        layout_group3 = findViewById(R.id.layout_group3);
        layout_group4 = findViewById(R.id.layout_group4);
        layout_group5 = findViewById(R.id.layout_group5);
        layout_group6 = findViewById(R.id.layout_group6);
        layout_group7 = findViewById(R.id.layout_group7);
        // Invite placeholders are visible for everyone. Only the owner branch makes them
        // clickable, and guests get fixed icons instead.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
        anchor_view_guest6_invite.setVisibility(View.VISIBLE);

        initAvatarClickEvent(anchor_name);
        initAvatarClickEvent(anchor_name_guest1);
        initAvatarClickEvent(anchor_name_guest2);
        initAvatarClickEvent(anchor_name_guest3);
        initAvatarClickEvent(anchor_name_guest4);
        initAvatarClickEvent(anchor_name_guest5);
        initAvatarClickEvent(anchor_name_guest6);

        View anchor_view_part1_gift = findViewById(R.id.anchor_gift);
        View anchor_view_part1_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_view_part1_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_view_part1_gift_guest3 = findViewById(R.id.anchor_gift_guest3);
        View anchor_view_part1_gift_guest4 = findViewById(R.id.anchor_gift_guest4);
        View anchor_view_part1_gift_guest5 = findViewById(R.id.anchor_gift_guest5);
        View anchor_view_part1_gift_guest6 = findViewById(R.id.anchor_gift_guest6);

        View anchor_view_diamond = findViewById(R.id.anchor_diamond);
        View anchor_view_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_view_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        View anchor_view_diamond_guest3 = findViewById(R.id.anchor_diamond_guest3);
        View anchor_view_diamond_guest4 = findViewById(R.id.anchor_diamond_guest4);
        View anchor_view_diamond_guest5 = findViewById(R.id.anchor_diamond_guest5);
        View anchor_view_diamond_guest6 = findViewById(R.id.anchor_diamond_guest6);


        initShowGiftChooseClickEvent(anchor_view_part1_gift);
        initShowGiftChooseClickEvent(anchor_view_part1_gift_guest1);
        initShowGiftChooseClickEvent(anchor_view_part1_gift_guest2);
        initShowGiftChooseClickEvent(anchor_view_part1_gift_guest3);
        initShowGiftChooseClickEvent(anchor_view_part1_gift_guest4);
        initShowGiftChooseClickEvent(anchor_view_part1_gift_guest5);
        initShowGiftChooseClickEvent(anchor_view_part1_gift_guest6);

        initDiamondClickEvent(anchor_view_diamond);
        initDiamondClickEvent(anchor_view_diamond_guest1);
        initDiamondClickEvent(anchor_view_diamond_guest2);
        initDiamondClickEvent(anchor_view_diamond_guest3);
        initDiamondClickEvent(anchor_view_diamond_guest4);
        initDiamondClickEvent(anchor_view_diamond_guest5);
        initDiamondClickEvent(anchor_view_diamond_guest6);

        mMultiGiftList = new ArrayList<>();

        parseGift();
        isForbidSpeak = false;
        layout_all_invite = findViewById(R.id.layout_all_invite);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全选最多选中前 10 个
                if (TITLETAG == 1) {
                    // Selecting picks at most the first 10 entries, but deselecting clears every
                    // entry. Example: with 25 nearby users, the first tap selects 10 and the next
                    // tap clears all 25, including any picked one by one.
                    if (!allSelected) {
                        allSelected = true;
                        int size = 10;
                        if (nearbyUserList.size() <= 10) {
                            size = nearbyUserList.size();
                        }
                        for (int i = 0; i < size; i++) {
                            nearbyUserList.get(i).setSelected(true);
                        }
                    } else {
                        allSelected = false;
                        for (int i = 0; i < nearbyUserList.size(); i++) {
                            nearbyUserList.get(i).setSelected(false);
                        }
                    }
                    part2Adapter.setData(nearbyUserList);
                } else if (TITLETAG == 2) {
                    if (!allSelected) {
                        allSelected = true;
                        int size = 10;
                        if (familiarUserList.size() <= 10) {
                            size = familiarUserList.size();
                        }
                        for (int i = 0; i < size; i++) {
                            familiarUserList.get(i).setSelected(true);
                        }
                    } else {
                        allSelected = false;
                        for (int i = 0; i < familiarUserList.size(); i++) {
                            familiarUserList.get(i).setSelected(false);
                        }
                    }
                    part3Adapter.setData(familiarUserList);
                }
            }
        });
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        layout_online2 = findViewById(R.id.layout_online2);

        recyclerView = findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Taps with an empty uid are ignored. A share with no type falls back to 1000.
        adapter = new RoomMsgAdapter(new ArrayList<>(), new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                if (FormatUtil.isEmpty(uid)) {
                    return;
                }
                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG);
            }

            @Override
            public void share(Integer type, long uid) {
                OnItemChildClickHandler.super.share(type, uid);
                shareToMiniWX(type == null ? 1000 : type, uid, true);
            }
        });
        adapter.setOwner(isOwner);
        adapter.bindToRecyclerView(recyclerView);

        // Each guest seat has two mic views that share one seat index, so both must be given the
        // same number.
        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest11, 1);
        micClickEvent(anchor_mic_guest2, 2);
        micClickEvent(anchor_mic_guest22, 2);
        micClickEvent(anchor_mic_guest3, 3);
        micClickEvent(anchor_mic_guest33, 3);
        micClickEvent(anchor_mic_guest4, 4);
        micClickEvent(anchor_mic_guest44, 4);
        micClickEvent(anchor_mic_guest5, 5);
        micClickEvent(anchor_mic_guest55, 5);
        micClickEvent(anchor_mic_guest6, 6);
        micClickEvent(anchor_mic_guest66, 6);
        onlineList = new ArrayList<>();
        // Owner branch. The invite, kick, mute and title controls, and the lists applyUserList,
        // groupUserList, nearbyUserList and familiarUserList, exist only here. For guests they
        // stay null.
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            iv_fun1.setVisibility(View.VISIBLE);
            anchor_mic_guest11.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            anchor_mic_guest3.setVisibility(View.VISIBLE);
            anchor_mic_guest4.setVisibility(View.VISIBLE);
            anchor_mic_guest5.setVisibility(View.VISIBLE);
            anchor_mic_guest6.setVisibility(View.VISIBLE);

            // 100 marks the invite as not tied to a seat. The part1 invite handler relies on this
            // value.
            inviteClickEvent(layout_online2, 100);
            inviteClickEvent(anchor_view_guest1_invite, 1);
            inviteClickEvent(anchor_view_guest2_invite, 2);
            inviteClickEvent(anchor_view_guest3_invite, 3);
            inviteClickEvent(anchor_view_guest4_invite, 4);
            inviteClickEvent(anchor_view_guest5_invite, 5);
            inviteClickEvent(anchor_view_guest6_invite, 6);

            online_recycler = findViewById(R.id.online_recycler);
            online_empty = findViewById(R.id.online_empty);
            btn_close = findViewById(R.id.btn_close);
            layout_fun22 = findViewById(R.id.layout_fun22);

            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });
            View anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            View anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            View anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            View anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            View anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            View anchor_speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
            // The order of the tabs here matches the indices 0 to 3 given to initTitleClickEvent.
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);
            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);
            initConfirmClickEvent(btn_confirm);

            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            anchor_speaker_off_view3.setVisibility(View.VISIBLE);
            anchor_speaker_off_view4.setVisibility(View.VISIBLE);
            anchor_speaker_off_view5.setVisibility(View.VISIBLE);
            anchor_speaker_off_view6.setVisibility(View.VISIBLE);

            // These indices are zero-based (0 to 5 for guest seats 1 to 6), unlike the mic and
            // invite indices, which use 1 to 6. Example: anchor_speaker_off_view3 is passed 2.
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);
            initSpeakerOffClickEvent(anchor_speaker_off_view3, 2);
            initSpeakerOffClickEvent(anchor_speaker_off_view4, 3);
            initSpeakerOffClickEvent(anchor_speaker_off_view5, 4);
            initSpeakerOffClickEvent(anchor_speaker_off_view6, 5);

            applyUserList = new ArrayList<>();
            groupUserList = new ArrayList<>();
            nearbyUserList = new ArrayList<>();
            familiarUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
            // Handlers in order: open the profile, toggle mute, kick, put the nickname into the
            // input box, open the main page. Each one ignores a position past the current end of
            // onlineList.
            allAdapter = new ChatAllAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, onlineList.get(position).getUid(), enterRoom.getRid(), "");
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(position).getUid());
                        allAdapter.setData(onlineList);
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        kickCustomer(onlineList.get(position).getUid());
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        // Users on the block list are skipped before the panel is closed, so for
                        // them the panel stays open and nothing is filled in.
                        if (BlackListHelper.isHasBlackList(XQArgoRoomAngelActivity.this, onlineList.get(position).getUid())) {
                            return;
                        }
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        if (roomInputView != null) {
                            roomInputView.setInputText(onlineList.get(position).getNickName());
                        }
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (position < onlineList.size()) {
                        if (BlackListHelper.isHasBlackList(XQArgoRoomAngelActivity.this, onlineList.get(position).getUid())) {
                            return;
                        }
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);

            // Invite from the online list. A user already on seats 1 to 6, matched by uid, is
            // rejected. A user who has not applied goes to the first seat with no stream id. An
            // applicant follows invitedPos.
            part1Adapter = new ChatInvitePart1NewAdapter(this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (CommonHelper.isEmpty(onlineList)) {
                        return;
                    }
                    if (onlineList.size() <= position) {
                        return;
                    }
                    ChatMessage inviteUser = onlineList.get(position);
                    int select = -1;
                    // Index 0 is skipped because the owner's seat is never a target for an invite.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())) {
                            if (inviteUser.getUid().equals(chatSpeakerList.get(i).getUid())) {
                                ToastUtil.show("该用户已在麦上");
                                return;
                            }
                        }
                    }
                    Log.d("AngelActivity", "onItemClick: adapter1==" + invitedPos);
                    if (!inviteUser.isSpeakerApply()) {
                        // 找第一个空麦位
                        for (int k = 1; k < chatSpeakerList.size(); k++) {
                            if (FormatUtil.isEmpty(chatSpeakerList.get(k).getStreamId())) {
                                select = k;
                                break;
                            }
                        }
                        if (select != -1) {
                            // sendInvite takes a zero-based guest seat, so seat k is passed as k -
                            // 1. Example: seats 1 and 2 have streams, so select is 3 and
                            // sendInvite gets 2.
                            sendInvite(select - 1, position, inviteUser.getUid(), inviteUser.isSpeakerApply());
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                    } else {
                        // 100 means the invite panel was opened from layout_online2, not from one
                        // seat, so the first free seat is searched just as for a user who has not
                        // applied.
                        if (invitedPos == 100) {
                            for (int k = 1; k < chatSpeakerList.size(); k++) {
                                if (FormatUtil.isEmpty(chatSpeakerList.get(k).getStreamId())) {
                                    select = k;
                                    break;
                                }
                            }
                            if (select != -1) {
                                sendInvite(select - 1, position, inviteUser.getUid(), inviteUser.isSpeakerApply());
                            } else {
                                ToastUtil.show("麦上有人");
                            }
                        } else {
                            // Values 1 to 6 invite straight to that seat without checking its
                            // stream id. Any other value sends nothing.
                            switch (invitedPos) {
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    sendInvite(invitedPos - 1, position, inviteUser.getUid(), inviteUser.isSpeakerApply());
                                    break;
                            }
                        }
                    }
                }
            });

            // Nearby, familiar and group entries toggle on their own. Only select-all caps the
            // count at 10.
            part2Adapter = new ChatInvitePart2Adapter(this, nearbyUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
                    part2Adapter.setData(nearbyUserList);
                }
            });
            part3Adapter = new ChatInvitePart3Adapter(this, familiarUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
                    part3Adapter.setData(familiarUserList);
                }
            });
            // The group list reuses the familiar list's adapter class with its own data and
            // handler.
            part4Adapter = new ChatInvitePart3Adapter(this, groupUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
                    part4Adapter.setData(groupUserList);
                }
            });
        } else {
            // Guest branch: owner controls are hidden, invite taps are removed and the seats show
            // fixed placeholder icons.
            layout_online2.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            iv_fun1.setVisibility(View.GONE);
            anchor_mic_guest11.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            anchor_mic_guest3.setVisibility(View.GONE);
            anchor_mic_guest4.setVisibility(View.GONE);
            anchor_mic_guest5.setVisibility(View.GONE);
            anchor_mic_guest6.setVisibility(View.GONE);

            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);
            anchor_view_guest3_invite.setOnClickListener(null);
            anchor_view_guest4_invite.setOnClickListener(null);
            anchor_view_guest5_invite.setOnClickListener(null);
            anchor_view_guest6_invite.setOnClickListener(null);

            View anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            View anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            View anchor_speaker_off_view3 = findViewById(R.id.anchor_speaker_off_view3);
            View anchor_speaker_off_view4 = findViewById(R.id.anchor_speaker_off_view4);
            View anchor_speaker_off_view5 = findViewById(R.id.anchor_speaker_off_view5);
            View anchor_speaker_off_view6 = findViewById(R.id.anchor_speaker_off_view6);

            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);
            anchor_speaker_off_view3.setVisibility(View.GONE);
            anchor_speaker_off_view4.setVisibility(View.GONE);
            anchor_speaker_off_view5.setVisibility(View.GONE);
            anchor_speaker_off_view6.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            // The apply button starts with no tag text.
            checkApplyTag(false, "");
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkApplyCondition();
                }
            });

            anchor_view_guest1_invite.setImageResource(R.mipmap.icon_no_guest1);
            anchor_view_guest2_invite.setImageResource(R.mipmap.icon_no_guest2);
            anchor_view_guest3_invite.setImageResource(R.mipmap.icon_no_guest3);
            anchor_view_guest4_invite.setImageResource(R.mipmap.icon_no_guest4);
            anchor_view_guest5_invite.setImageResource(R.mipmap.icon_no_guest5);
            anchor_view_guest6_invite.setImageResource(R.mipmap.icon_no_guest6);
        }
        checkRoomBG();
        enterRoom();
        // The wake-up trace is sent once. The flag is cleared so a later initView does not report
        // it again.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }
        // 房主：按保存的到期时间安排 freeHandler 消息
        if (isOwner && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
            long directLine = Preference.getLong(this, "key_seven_time");
            long currentTime = System.currentTimeMillis();
            directLine = directLine - currentTime;

            // Pending freeHandler messages are cleared first, so running initView again cannot
            // queue a second message 1.
            freeHandler.removeCallbacksAndMessages(null);
            if (directLine < 0) {
                freeHandler.sendEmptyMessage(1);
            } else if (directLine < 86400000L) {
                freeHandler.sendEmptyMessageDelayed(1, directLine);
            }
        }
        // The input callbacks are attached last, after the room has been entered and all views are
        // bound.
        setRoomInputCallBack();
    }

    private void showBackCheckDialog() {
        CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
        bundle.putString("cancel_content", "取消");
        bundle.putString("confirm_content", "确定");
        commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed before finish() so it is not left attached to a
                // finishing activity.
                commonButtonDialogFragment.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                commonButtonDialogFragment.dismiss();
            }
        });
        // Arguments are attached before show() so the fragment can read its texts when it is
        // created.
        commonButtonDialogFragment.setArguments(bundle);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
    }

    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                // Once KEY_RED_PACKET_DIALOG is set, the red packet page opens directly. Until
                // then, the get-red-packet tag is shown instead.
                if (Preference.getBoolean(XQArgoRoomAngelActivity.this, "KEY_RED_PACKET_DIALOG")) {
                    RedPacketActivity.start(XQArgoRoomAngelActivity.this);
                } else {
                    mRedPacketHelper.showGetRedPacketTag();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                // The forbid state is read fresh on every query and also stored in the field, so
                // the field holds the latest answer given to the input view.
                isForbidSpeak = RoomHelper.isForbidSpeaker(XQArgoRoomAngelActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(XQArgoRoomAngelActivity.this, rid);
            }

            @Override
            public void onBack() {
                showBackCheckDialog();
            }

            @Override
            public void onShowGift() {
                // Every open from the input bar starts the gift picker at index 0, resetting any
                // index kept from before.
                mCurInitSelectIndex = 0;
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                checkShareCondition();
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }
        });
    }

    /**
     * Binds the two effect helpers to their own containers, so entry banners and other effects use
     * separate layouts. Leftover child views are removed first, so binding again does not stack
     * old views.
     */
    private void initPagView() {
        RelativeLayout pagViewLayout = findViewById(R.id.rl_pagView_container);
        if (pagViewLayout.getChildCount() > 0) {
            pagViewLayout.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, userPresenter, pagViewLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int playType) {
                if (effectAnimBuild == null) {
                    return;
                }
                // playType 0 goes to playSound and any other value to playSounds. Nothing plays
                // when the voice is empty.
                if (playType == 0) {
                    if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                        playSound(effectAnimBuild.getAnimVoice());
                    }
                } else {
                    if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                        playSounds(effectAnimBuild.getAnimVoice());
                    }
                }
            }

            @Override
            public void endPlay(int status) {
                switch (status) {
                    // Status 0 closes the combo box only while showAfterView is false.
                    case 0:
                        // 置空 关闭连击框
                        if (!showAfterView && giftHandler != null) {
                            giftHandler.sendEmptyMessage(100);
                        }
                        break;
                    // Status 3 ends an angel bind animation. The play flag is cleared and the
                    // finished head of angelAnimList is dropped before either handler is messaged,
                    // so both handlers see the queue without the finished item.
                    case 3:
                        angelAnimPlayState = false;
                        if (angelAnimList != null && angelAnimList.size() > 0) {
                            angelAnimList.remove(0);
                        }
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                        if (angelAnimHandler != null) {
                            angelAnimHandler.sendEmptyMessage(0);
                        }
                        break;
                    // The flag is reset before the handler is messaged, so the handler sees the
                    // combo effect as no longer shown.
                    case 4:
                        // 置空 - 关闭连击框
                        mGiftContinueShowed = false;
                        if (mGiftContinueHandler != null) {
                            mGiftContinueHandler.sendEmptyMessage(100);
                        }
                        break;
                }
                // Runs for every end status, including ones the switch ignores, after the switch
                // has updated local state.
                if (loveBindHelper != null) {
                    loveBindHelper.setPagePlayEndState(status, cardMsg);
                }
            }
        }, 0);

        RelativeLayout enterPagViewLayout = findViewById(R.id.rl_pagView_enter_banner_container);
        if (enterPagViewLayout.getChildCount() > 0) {
            enterPagViewLayout.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, enterPagViewLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int playType) {
                if (effectAnimBuild == null) {
                    return;
                }

                // Banner sounds always use playSounds, whatever the playType.
                if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                    playSounds(effectAnimBuild.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int status) {
            }
        }, 0);
    }

    /**
     * Each guest N invite icon controls the layout_group at N+1. For example, guest1 controls
     * group2. The group is hidden with alpha rather than visibility, so the layout keeps its size
     * and position.
     */
    private void checkRoomBG() {
        if (anchor_view_guest1_invite.getVisibility() == View.VISIBLE) {
            layout_group2.setAlpha(0);
        } else {
            layout_group2.setAlpha(1);
        }
        if (anchor_view_guest2_invite.getVisibility() == View.VISIBLE) {
            layout_group3.setAlpha(0);
        } else {
            layout_group3.setAlpha(1);
        }
        if (anchor_view_guest3_invite.getVisibility() == View.VISIBLE) {
            layout_group4.setAlpha(0);
        } else {
            layout_group4.setAlpha(1);
        }
        if (anchor_view_guest4_invite.getVisibility() == View.VISIBLE) {
            layout_group5.setAlpha(0);
        } else {
            layout_group5.setAlpha(1);
        }
        if (anchor_view_guest5_invite.getVisibility() == View.VISIBLE) {
            layout_group6.setAlpha(0);
        } else {
            layout_group6.setAlpha(1);
        }
        if (anchor_view_guest6_invite.getVisibility() == View.VISIBLE) {
            layout_group7.setAlpha(0);
        } else {
            layout_group7.setAlpha(1);
        }
    }

    /**
     * Picks the apply button's tag text. Order of precedence: room type "2" (no change at all),
     * gender 2 (tag hidden), speaker cards, free uses, share uses, then the paid "玫瑰x20" label.
     */
    private void checkApplyTag(boolean isCheckFreeNum, String autoApply) {
        // For room type "2" the method returns without touching layout_apply, so its visibility
        // stays whatever it was.
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        if (Preference.getInt(this, "userGender") == 2) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setVisibility(View.INVISIBLE);
            return;
        }
        btn_apply_tag.setVisibility(View.VISIBLE);

        int cardCount = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
        // A positive card count wins over free and share uses and returns before any counter is
        // charged.
        if (cardCount > 0) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText(String.format("上麦卡%s次", cardCount));
            return;
        }

        // The counters are charged only when autoApply is not "card", isCheckFreeNum is set and
        // the user gender is 1. The charge runs before freeNum is read, so the label below already
        // shows the use just taken.
        if (FormatUtil.isEmpty(autoApply) || !"card".equals(autoApply)) {
            if (isCheckFreeNum && Preference.getInt(this, "userGender") == 1) {
                if ((3 - Preference.getInt(this, "speakerFree")) > 0) {
                    // Once the three free uses are gone, each further apply takes 20 off the
                    // locally stored "diamond" count. For example, with speakerFree at 3, a
                    // diamond of 100 becomes 80 and speakerFree stays at 3.
                    Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                } else {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
            }
        }

        Preference.getInt(this, "diamond");
        // speakerFree counts free uses already taken out of 3. For example, speakerFree 1 gives
        // "免费上麦2次".
        int freeNum = 3 - Preference.getInt(this, "speakerFree");
        int undeliveredNum = Preference.getInt(this, "key_speaker_share_count");
        // Share-earned uses left for the day. For example, key_speaker_share_count 3 with
        // speakerShare 1 gives "今日免费2/3次". The label falls back to this only when freeNum is 0 or
        // below.
        int undelivered = undeliveredNum - Preference.getInt(this, "speakerShare");
        Log.d("AngelActivity", "checkApplyTag: " + undelivered);
        if (freeNum > 0) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText(String.format("免费上麦%s次", freeNum));
        } else if (undelivered > 0) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText(String.format("今日免费%s/%s次", undelivered, undeliveredNum));
        } else {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply, btn_apply, false);
            btn_apply_tag.setText("玫瑰x20");
        }
    }

    /**
     * Sets one listener on the given view that picks the seat by view id. avatar_rank_guest6 maps
     * to index 0 and avatar_rank_guestN1 to index N. chatSpeakerList must hold more entries than
     * the index used, or get() throws. Ids not listed do nothing.
     */
    private void initTopAvatarEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_guest6:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), 0, true);
                        break;
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), 1, true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), 2, true);
                        break;
                    case R.id.avatar_rank_guest31:
                        updateSpeakerRanks(chatSpeakerList.get(3).getStreamId(), 3, true);
                        break;
                    case R.id.avatar_rank_guest41:
                        updateSpeakerRanks(chatSpeakerList.get(4).getStreamId(), 4, true);
                        break;
                    case R.id.avatar_rank_guest51:
                        updateSpeakerRanks(chatSpeakerList.get(5).getStreamId(), 5, true);
                        break;
                    case R.id.avatar_rank_guest61:
                        updateSpeakerRanks(chatSpeakerList.get(6).getStreamId(), 6, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Each iv_funN toggles only its own layout_funN between VISIBLE and GONE. Any state other than
     * VISIBLE, INVISIBLE included, becomes VISIBLE.
     */
    private void initFunEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_fun1:
                        if (layout_fun1.getVisibility() == View.VISIBLE) {
                            layout_fun1.setVisibility(View.GONE);
                        } else {
                            layout_fun1.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun2:
                        if (layout_fun2.getVisibility() == View.VISIBLE) {
                            layout_fun2.setVisibility(View.GONE);
                        } else {
                            layout_fun2.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun3:
                        if (layout_fun3.getVisibility() == View.VISIBLE) {
                            layout_fun3.setVisibility(View.GONE);
                        } else {
                            layout_fun3.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun4:
                        if (layout_fun4.getVisibility() == View.VISIBLE) {
                            layout_fun4.setVisibility(View.GONE);
                        } else {
                            layout_fun4.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun5:
                        if (layout_fun5.getVisibility() == View.VISIBLE) {
                            layout_fun5.setVisibility(View.GONE);
                        } else {
                            layout_fun5.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_fun6:
                        if (layout_fun6.getVisibility() == View.VISIBLE) {
                            layout_fun6.setVisibility(View.GONE);
                        } else {
                            layout_fun6.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * anchor_name maps to seat 0 and anchor_name_guestN to seat N. The same size rule on
     * chatSpeakerList applies. A seat with an empty uid opens nothing.
     */
    private void initAvatarClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_name:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(3).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(3).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest4:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(4).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(4).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest5:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(5).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(5).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_name_guest6:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(6).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(6).getUid(), 10005);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initShowGiftChooseClickEvent(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_gift_guest1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(1);
                        break;
                    case R.id.anchor_gift_guest2:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(2);
                        break;
                    case R.id.anchor_gift_guest3:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(3);
                        break;
                    case R.id.anchor_gift_guest4:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(4);
                        break;
                    case R.id.anchor_gift_guest5:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(5);
                        break;
                    case R.id.anchor_gift_guest6:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(6);
                        break;
                    case R.id.anchor_gift:
                    case R.id.anchor_view_part1:
                        mCurInitSelectIndex = 0;
                        showGiftChoose(0);
                        break;
                }
            }
        });
    }

    /**
     * Opens gift selection for a seat. An empty seat falls back to receiverId, so a gift can still
     * target someone who is not seated.
     */
    private void showGiftChoose(int index) {
        GIFTUSERINDEX = index;
        String uid = chatSpeakerList.get(index).getUid();
        if (FormatUtil.isEmpty(uid)) {
            uid = receiverId;
        }
        // A departed speaker gets the hint dialog first; its confirm makes the same getMainPage
        // call, so the result is handled the same way either way.
        if (speakerLeaveList.contains(uid)) {
            showGiftLeaveDialog(uid);
            return;
        }
        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
    }

    private void showGiftChoose(String uid) {
        if (speakerLeaveList.contains(uid)) {
            showGiftLeaveDialog(uid);
            return;
        }
        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
    }

    /**
     * One dialog is created lazily and reused. Each call replaces its listener, so confirm always
     * uses the uid from the latest call.
     */
    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
            }
        });
    }


    private void initDiamondClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two throttles: a global double-click guard, then a 300 ms per-key guard below.
                if (XQArgoRoomAngelActivity.isFastDoubleClick()) {
                    return;
                }
                // Any id not listed, including the host's diamond view, targets seat 0.
                switch (view.getId()) {
                    case R.id.anchor_diamond_guest2:
                        GIFTUSERINDEX = 2;
                        break;
                    case R.id.anchor_diamond_guest3:
                        GIFTUSERINDEX = 3;
                        break;
                    case R.id.anchor_diamond_guest4:
                        GIFTUSERINDEX = 4;
                        break;
                    case R.id.anchor_diamond_guest1:
                        GIFTUSERINDEX = 1;
                        break;
                    case R.id.anchor_diamond_guest5:
                        GIFTUSERINDEX = 5;
                        break;
                    case R.id.anchor_diamond_guest6:
                        GIFTUSERINDEX = 6;
                        break;
                    default:
                        GIFTUSERINDEX = 0;
                }

                // GIFTUSERINDEX is already updated when this returns, so a later leave-dialog
                // confirm targets this seat.
                if (diamondGift == null) {
                    return;
                }
                // Set before sending, so a charge prompted by a short balance is tagged with this
                // source.
                mMoneyType = 109;
                String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                if (speakerLeaveList.contains(uid)) {
                    showGiftLeaveDialog();
                    return;
                } else {
                    // The key combines room type and seat, so rapid taps on different seats are
                    // not throttled against each other.
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)) {
                        return;
                    }
                    sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                    CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
            }
        });
    }

    /**
     * Confirm reads diamondGift and GIFTUSERINDEX at confirm time; a tap on another seat before
     * confirming redirects the gift.
     */
    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                sendGift(diamondGift, chatSpeakerList.get(GIFTUSERINDEX).getUid(), chatSpeakerList.get(GIFTUSERINDEX));
                CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }
        });
    }

    /**
     * Gold top-up through UserQubaoDialog. Unlike goToCharge, there is no phone-binding check
     * here.
     */
    private void goToCharge2(){
        if (qubaoDialog==null){
            qubaoDialog = new UserQubaoDialog(this, R.style.UserPreferDialogStyle);
        }
        qubaoDialog.setDataAndEvent("charge", new UserQubaoDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof Charge) {
                    Log.d("AngelActivity", "onConfirm:Charge== " + obj.toString());

                    Charge charge = (Charge) obj;
                    // goodsCount and goodsPrice keep the chosen package for use after the order is
                    // created. For example, a package with gold 100 leaves goodsCount = 100.
                    fromBD = false;
                    goodsCount = charge.getGold();
                    goodsPrice = charge.getPrice();
                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", charge.getId());
                    map.put("goodsType", "gold");
                    map.put("source", mMoneyType);

                    int chargeType = charge.getChargeType();
                    // chargeType 0 uses createOrder2 and 1 uses createAliOrder2; any other value
                    // creates no order.
                    switch (chargeType) {
                        case 0:
                            userPresenter.createOrder2(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder2(map);
                            break;
                        default:
                    }
                }
            }
        });

    }
    /**
     * Diamond top-up. It does nothing while userPreferDialog is null, because it is not created
     * here.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object obj) {
                    if (obj instanceof Charge) {
                        Log.d("AngelActivity", "onConfirm:Charge== " + obj.toString());
                        // An unbound phone shows the bind popup and creates no order.
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)){
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this, userPresenter);
                            return;
                        }
                        Charge charge = (Charge) obj;
                        fromBD = false;
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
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
                            default:
                        }
                    }
                }
            });
        }
    }


    /**
     * Without a speaker, one is built from receiverId alone. An empty uid from either source stops
     * with a toast and sends nothing.
     */
    private void sendGift(Gift giftItem, String receiverId, ChatSpeaker chatSpeaker) {
        if (chatSpeaker == null) {
            chatSpeaker = new ChatSpeaker();
            chatSpeaker.setUid(receiverId);
        }
        if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return;
        }
        mGiftContainer.sendGift(giftItem, chatSpeaker);
    }


    private void initSpeakerOffClickEvent(View v, int index) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // speakerOff takes the zero-based guest number while the uid comes from the list
                // slot one higher: view1 gives speakerOff(0) with the uid at index 1.
                switch (view.getId()) {
                    case R.id.anchor_speaker_off_view1:
                        speakerOff(0, chatSpeakerList.get(1).getUid());
                        break;
                    case R.id.anchor_speaker_off_view2:
                        speakerOff(1, chatSpeakerList.get(2).getUid());
                        break;
                    case R.id.anchor_speaker_off_view3:
                        speakerOff(2, chatSpeakerList.get(3).getUid());
                        break;
                    case R.id.anchor_speaker_off_view4:
                        speakerOff(3, chatSpeakerList.get(4).getUid());
                        break;
                    case R.id.anchor_speaker_off_view5:
                        speakerOff(4, chatSpeakerList.get(5).getUid());
                        break;
                    case R.id.anchor_speaker_off_view6:
                        speakerOff(5, chatSpeakerList.get(6).getUid());
                        break;
                }
            }
        });
    }


    /**
     * True when at least one guest seat (index 1 and up) has no stream id. The host seat is never
     * counted, so a list of zero or one entries gives false.
     */
    private boolean hasPlacePosition() {
        boolean hasPlacePosition = false;
        int position = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            hasPlacePosition = true;
        }
        return hasPlacePosition;
    }

    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 has no confirm action. The other tabs invite only while a guest seat is
                // free.
                switch (TITLETAG) {
                    case 1:
                        if (hasPlacePosition()) {
                            inviteActive();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    case 2:
                        if (hasPlacePosition()) {
                            inviteFamiliar();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                    case 3:
                        if (hasPlacePosition()) {
                            inviteGroupMember();
                        } else {
                            ToastUtil.show("麦上有人");
                        }
                        break;
                }
            }
        });
    }

    //附近活跃用户
    private void inviteActive() {
        ArrayList<String> selectList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        Log.d("AngelActivity", "inviteActive: " + selectList.toString());
        // With nothing selected, the panel just closes and no invite is sent.
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> selectList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //群成员
    private void inviteGroupMember() {
        ArrayList<String> selectList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                selectList.add(user.getUid());
            }
        }
        if (selectList.size() > 0) {
            sendInviteFromOutSide(selectList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }


    private void initTitleClickEvent(TextView title, int index) {
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides every list view first; each tab's loader decides what to show again.
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);

                // Every title's text color is reset but not its background; only the previously
                // selected tab's background is cleared below. TITLETAG must still hold the old tab
                // at that point.
                for (int i = 0; i < titleList.size(); i++) {
                    TextView view1 = titleList.get(i);
                    view1.setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                TextView cview = titleList.get(index);
                cview.setBackgroundColor(Color.parseColor("#FF545B"));
                cview.setTextColor(getResources().getColor(R.color.color_new_main_white));

                // Reselecting the current tab keeps its highlight and only reloads.
                if (TITLETAG != index) {
                    TextView lview = titleList.get(TITLETAG);
                    lview.setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = index;
                updateInviteData();
            }
        });
    }

    private void onLineListUpdate() {
        // Removes blacklisted users through the iterator; removing from the list inside a for-each
        // would throw ConcurrentModificationException. Null entries are kept.
        Iterator<ChatMessage> iOnlineList = onlineList.iterator();
        while (iOnlineList.hasNext()) {
            ChatMessage par1 = iOnlineList.next();
            if (par1 != null && BlackListHelper.isHasBlackList(this, par1.getUid())) {
                iOnlineList.remove();
            }
        }
    }

    private void updateInviteData() {
        // Only the room owner loads invite lists.
        if (!isOwner) {
            return;
        }
        switch (TITLETAG) {
            // The online tab is filtered and shown at once, with the empty view when nothing is
            // left. Tabs 1 to 3 only start a presenter request, and nothing here changes
            // visibility for them.
            case 0:
                onLineListUpdate();
                part1Adapter.setData(onlineList);
                online_recycler.setAdapter(part1Adapter);
                if (part1Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                }
                layout_fun22.setVisibility(View.GONE);
                btn_close.setVisibility(View.VISIBLE);
                break;
            case 1:
                getActiveNear();
                break;
            case 2:
                getFamiliar();
                break;
            case 3:
                getGroupMember();
                break;
        }
    }

    //群成员
    private void getGroupMember() {
        userPresenter.getRoomGroupMember(0, UserView.GET_GROUP_MEMBER_IN_CHATROOM);
    }

    private void inviteClickEvent(View v, int index) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invitedPos = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Clicking tab 0 runs the full tab handler, so the panel always opens on the
                // online list with fresh data.
                titleList.get(0).performClick();
            }
        });
    }


    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(imageView, index);
            }
        });
    }


    /**
     * Host seat (0) toggles the local stream, the stored state and the icon here. A guest seat
     * goes through muteMic with its zero-based guest number (seat 3 gives muteMic(2, ...)) and
     * leaves the stored flag unchanged.
     */
    private void changeMicStatus(ImageView imageView, int index) {
        ChatSpeaker speaker = chatSpeakerList.get(index);
        boolean isSpeakerMute = !speaker.isSpeakerMute();
        chatSpeakerList.set(index, speaker);
        if (index != 0) {
            muteMic(index - 1, isSpeakerMute);
        } else {
            speaker.setSpeakerMute(isSpeakerMute);
            rtcEngine().muteLocalAudioStream(isSpeakerMute);
            if (isSpeakerMute) {
                imageView.setImageResource(R.mipmap.ic_room_mic_off);
            } else {
                imageView.setImageResource(R.mipmap.ic_room_mic_on);
            }
        }
    }

    /**
     * A fast repeat click drops the request. The server reply is only logged, and a failure while
     * building the request is logged, not shown.
     */
    private void muteMic(int index, boolean isMute) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", isMute);
            QQSApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("AngelActivity", "onResume");
        // Start of the visible span. onStop subtracts it, so stayTime covers only the last
        // resume-to-stop span and is overwritten each time. For example, a resume at 10000 ms and
        // a stop at 25000 ms give 15000.
        resumeTime = System.currentTimeMillis();
        mGiftContainer.setScene(0);
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        mPreprocessor.setRenderEnable(true);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch, 5);
        //支持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("AngelActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("AngelActivity", "onStop");
        stayTime = System.currentTimeMillis() - resumeTime;
        // Undoes the keep-screen-on flag added in onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        if (response.getType() == 2) {
            // A response of type 2 tears down the RTC connection.
            disconnectRtc();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        // Delivered on the main thread and dispatched on the event type. The enter-room case sets
        // up every seat.
        Log.d("AngelActivity", "CustomEvent: " + event.getType());
        int type = event.getType();
        switch (type) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // Guards against showing the dialog again when the event repeats.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ANGEL_BIND:
                bindAngelState = 3;
                // State 3 is the same value that angel status "3" produces on room entry.
                btn_angel_set.setImageResource(R.mipmap.ic_angel_getd);
                break;
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM:
                // nearbyUserList is cleared even when the reply is null or empty, so the panel
                // then switches to its empty state.
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    // Blacklisted users are removed through the iterator so the list can change
                    // during the loop. Null entries are not removed.
                    Iterator<NearBy.User> it = nearBy.getUserList().iterator();
                    while (it.hasNext()) {
                        NearBy.User s = it.next();
                        if (s != null && BlackListHelper.isHasBlackList(this, s.getUid())) {
                            it.remove();
                        }
                    }
                    nearbyUserList.addAll(nearBy.getUserList());
                }
                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);
                if (part2Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun22.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun22.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                // Only the toast depends on visibility; the charge dialog is prepared either way.
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                // Exact match on the toast text. Any other wording skips the balance refresh and
                // the charge dialog.
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("AngelActivity", "onConfirm:Charge== " + object.toString());
                                // Without a bound phone, the bind popup is shown and no order is
                                // created.
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this,userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 goes to createOrder and 1 to the Alipay order. Any
                                // other type creates nothing.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    //支付宝支付
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                try {
                    // A failure while leaving is ignored so the red packet and gift box are still
                    // hidden.
                    leaveRoom();
                } catch (Exception es) {

                }
                // falls through: after leaving, the red packet and gift box are hidden as well
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
                mRlRedContainer.setVisibility(View.GONE);
                mGiftContainer.giftBoxUiShow(false);
                break;
            case CustomEvent.EVENT_CAHT_ROOM_NOTIFY:
                LogUtils.log("AngelActivity", "enterRoom执行开始");
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        // The title button is shown or hidden only for the owner; other users'
                        // visibility is left as it is.
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }
                        setAnchorImage(iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());
                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        // Set to INVISIBLE first; showVideoFrameBg then decides the frame for seat
                        // 0.
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        AnchorImageUtils.showVideoFrameBg(this, 0, mIvVideoMask0, ownerInfo.getVideoFrameTag(), 1);

                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> speaker = enterRoom.getSpeaker();
                        if (speaker != null && speaker.size() > 0) {
                            // Seats 1 to 6 are replaced with blank speakers before being refilled.
                            // Because set is used rather than add, chatSpeakerList must already
                            // hold at least 7 entries. Seat 0 is the owner and is left untouched.
                            onlineList.clear();
                            for (int j = 1; j < 7; j++) {
                                ChatSpeaker chatSpeaker = new ChatSpeaker();
                                chatSpeakerList.set(j, chatSpeaker);
                            }
                            // Speaker list index i fills seat i + 1, including its mask views and
                            // rank avatar, while updateAngelSpeakerTag takes the list index i. An
                            // index that is missing or holds null has its seat UI reset.
                            if (speaker.size() > 0 && speaker.get(0) != null) {
                                setChatSpeaker(0, speaker.get(0));
                                setAvatarRank(speaker.get(0).getUid(), speaker.get(0).getRankAvatars());
                                initRankAvatar(1, speaker.get(0).getRankAvatars());
                                setAnchorImage(iv_mask1, speaker.get(0).getHeadType(), speaker.get(0).getHeadId());
                                updateAngelSpeakerTag(0, speaker.get(0).getSpeakerType());
                                mIvVideoMask1.setVisibility(View.INVISIBLE);
                                AnchorImageUtils.showVideoFrameBg(this, 1, mIvVideoMask1, speaker.get(0).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(1);
                            }

                            if (1 < speaker.size() && speaker.get(1) != null) {
                                setChatSpeaker(1, speaker.get(1));
                                setAvatarRank(speaker.get(1).getUid(), speaker.get(1).getRankAvatars());
                                initRankAvatar(2, speaker.get(1).getRankAvatars());
                                setAnchorImage(iv_mask2, speaker.get(1).getHeadType(), speaker.get(1).getHeadId());
                                updateAngelSpeakerTag(1, speaker.get(1).getSpeakerType());
                                mIvVideoMask2.setVisibility(View.INVISIBLE);
                                AnchorImageUtils.showVideoFrameBg(this, 2, mIvVideoMask2, speaker.get(1).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(2);
                            }

                            if (2 < speaker.size() && speaker.get(2) != null) {
                                setChatSpeaker(2, speaker.get(2));
                                setAvatarRank(speaker.get(2).getUid(), speaker.get(2).getRankAvatars());
                                initRankAvatar(3, speaker.get(2).getRankAvatars());
                                setAnchorImage(iv_mask3, speaker.get(2).getHeadType(), speaker.get(2).getHeadId());
                                updateAngelSpeakerTag(2, speaker.get(2).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 3, mIvVideoMask3, speaker.get(2).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(3);
                            }

                            if (3 < speaker.size() && speaker.get(3) != null) {
                                setChatSpeaker(3, speaker.get(3));
                                setAvatarRank(speaker.get(3).getUid(), speaker.get(3).getRankAvatars());
                                initRankAvatar(4, speaker.get(3).getRankAvatars());
                                setAnchorImage(iv_mask4, speaker.get(3).getHeadType(), speaker.get(3).getHeadId());
                                updateAngelSpeakerTag(3, speaker.get(3).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 4, mIvVideoMask4, speaker.get(3).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(4);
                            }

                            if (4 < speaker.size() && speaker.get(4) != null) {
                                setChatSpeaker(4, speaker.get(4));
                                setAvatarRank(speaker.get(4).getUid(), speaker.get(4).getRankAvatars());
                                initRankAvatar(5, speaker.get(4).getRankAvatars());
                                setAnchorImage(iv_mask5, speaker.get(4).getHeadType(), speaker.get(4).getHeadId());
                                updateAngelSpeakerTag(4, speaker.get(4).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 5, mIvVideoMask5, speaker.get(4).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(5);
                            }

                            if (5 < speaker.size() && speaker.get(5) != null) {
                                setChatSpeaker(5, speaker.get(5));
                                setAvatarRank(speaker.get(5).getUid(), speaker.get(5).getRankAvatars());
                                initRankAvatar(6, speaker.get(5).getRankAvatars());
                                setAnchorImage(iv_mask6, speaker.get(5).getHeadType(), speaker.get(5).getHeadId());
                                updateAngelSpeakerTag(5, speaker.get(5).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 6, mIvVideoMask6, speaker.get(5).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(6);
                            }
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage message : enterRoom.getUsers()) {
                            // Users whose speakerHide is "1" or "2" are left out of the online
                            // list.
                            if (FormatUtil.isNotEmpty(message.getSpeakerHide()) && ("2".equals(message.getSpeakerHide()) || "1".equals(message.getSpeakerHide()))) {
                                continue;
                            }
                            addUser(message);
                        }
                    }
                    getRedPacketData();
                }
                if (enterRoom != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                                        mMultiGiftList.clear();
                                        // mMultiGiftList takes the references held by giftList
                                        // before the reorder. setIcon below therefore also changes
                                        // the matching entry in mMultiGiftList, because both lists
                                        // hold the same Gift object.
                                        mMultiGiftList.addAll(giftList);
                                        for (int i = 0; i < giftList.size(); i++) {
                                            if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                                Gift m = giftList.get(i);
                                                // The gift's own icon is kept in curImageTag before
                                                // being replaced by the multi-gift image. The gift
                                                // is then moved to position 1, which needs at least
                                                // one other gift left in giftList after the remove.
                                                curImageTag = m.getIcon();
                                                m.setIcon(enterRoom.getMultiImg());
                                                giftList.remove(m);
                                                giftList.add(1, m);
                                                break;
                                            }
                                        }
                                        Gson gson = new Gson();
                                        String content1 = gson.toJson(giftList);
                                        // The reordered list is stored as JSON under this key, and
                                        // the key is set to the empty string when the room has no
                                        // multi gift.
                                        Preference.saveString(XQArgoRoomAngelActivity.this, "KEY_CRIT_GIFT_CONTENT", content1);
                                        try {
                                            // Gifts are pushed to the gift box only when the list
                                            // is non-empty, and failures there are ignored.
                                            if (!giftList.isEmpty())
                                                mGiftContainer.setNormalGifts(giftList, allGiftList);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        Preference.saveString(XQArgoRoomAngelActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                                    }
                                }
                            });
                        }
                    });
                    if (enterRoom.getAngelInfos() != null) {
                        try {
                            // angelInfos is read as a JSON object keyed by uid. Keys that are
                            // empty, or whose values are not objects, are skipped. Any exception
                            // thrown inside this try abandons the remaining entries and the seat
                            // heart updates.
                            JSONObject remoteUidOb = new JSONObject(enterRoom.getAngelInfos().toString());
                            Iterator<String> iterator = remoteUidOb.keys();
                            while (iterator.hasNext()) {
                                String uid = iterator.next();
                                if (FormatUtil.isNotEmpty(uid)) {
                                    if (remoteUidOb.optJSONObject(uid) == null) {
                                        continue;
                                    }
                                    JSONObject remoteUidOb2 = remoteUidOb.optJSONObject(uid);
                                    SpeakerHeartResponse speakerHeartResponse = new SpeakerHeartResponse();
                                    speakerHeartResponse.setUid(uid);
                                    speakerHeartResponse.setTopUid(remoteUidOb2.optString("topUid"));
                                    speakerHeartResponse.setNickName(remoteUidOb2.optString("nickName"));
                                    speakerHeartResponse.setAvatar(remoteUidOb2.optString("avatar"));
                                    speakerHeartResponse.setGender(remoteUidOb2.optInt("gender"));
                                    speakerHeartResponse.setTotalAmount(remoteUidOb2.optInt("totalAmount"));
                                    // The owner's own total goes straight to the seat 0 heart
                                    // label.
                                    if (enterRoom.getOwnerInfo().getUid().equals(uid)) {
                                        anchor_name_guest0_heart.setText(String.format("%s", remoteUidOb2.optInt("totalAmount")));
                                    }
                                    // heartList keeps at most one entry per uid. A newer entry
                                    // replaces the old one and moves to the end of the list.
                                    SpeakerHeartResponse old = null;
                                    for (int i = 0; i < heartList.size(); i++) {
                                        SpeakerHeartResponse item = heartList.get(i);
                                        if (uid.equals(item.getUid())) {
                                            old = item;
                                            break;
                                        }
                                    }
                                    if (old == null) {
                                        heartList.add(speakerHeartResponse);
                                    } else {
                                        heartList.remove(old);
                                        heartList.add(speakerHeartResponse);
                                    }
                                }
                            }
                            // Starts at 1 because the owner's heart count, seat 0, is set while
                            // the entries are parsed. Each seat shows the total of the first
                            // heartList entry with the same uid.
                            for (int forIndex = 1; forIndex < chatSpeakerList.size(); forIndex++) {
                                ChatSpeaker item = chatSpeakerList.get(forIndex);
                                if (FormatUtil.isNotEmpty(item.getUid())) {
                                    for (int j = 0; j < heartList.size(); j++) {
                                        SpeakerHeartResponse m2 = heartList.get(j);
                                        if (FormatUtil.isNotEmpty(m2.getUid())) {
                                            if (item.getUid().equals(m2.getUid())) {
                                                switch (forIndex) {
                                                    case 1:
                                                        anchor_name_guest1_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 2:
                                                        anchor_name_guest2_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 3:
                                                        anchor_name_guest3_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 4:
                                                        anchor_name_guest4_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 5:
                                                        anchor_name_guest5_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 6:
                                                        anchor_name_guest6_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception es) {

                        }

                    }
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if (enterRoom.getAngelSends().size() > 0) {
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        if (isOwner) {
                            // The owner's rank strip shows at most 5 entries and everyone else
                            // sees at most 6. subList hands the adapter a view backed by rankList,
                            // not a copy.
                            if (rankList.size() > 5) {
                                angelRankAdapter.setData(rankList.subList(0, 5));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        } else {
                            if (rankList.size() > 6) {
                                angelRankAdapter.setData(rankList.subList(0, 6));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        }

                    }

                    if (FormatUtil.isNotEmpty(enterRoom.getAngelStauts()) && isOwner) {
                        // Status "3" re-posts event 50006, so an already bound angel gets the same
                        // state and icon as a fresh bind.
                        if ("2".equals(enterRoom.getAngelStauts())) {
                            btn_angel_set.setVisibility(View.VISIBLE);
                        } else if ("3".equals(enterRoom.getAngelStauts())) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ANGEL_BIND));
                        }
                    }

                }
                // These steps run even when enterRoom is null, so initRoom and the forbid-speak
                // check must cope with a missing room.
                isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);
                initRoom();
                runOnUiThread(() -> {
                    if (enterRoom != null) {
                        OnFaceEffectBean faceEffectBean = new OnFaceEffectBean();
                        // With no face effects from the room, the bean keeps its default list, and
                        // that default is what gets passed on.
                        if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                            faceEffectBean.setFaceEffects(enterRoom.getFaceEffects());
                        }
                        mPropDataFactory.initPropId(faceEffectBean.getFaceEffects(), mFaceEffects);
                    }
                });
                LogUtils.log("AngelActivity", "enterRoom执行结束");
                break;
            case CustomEvent.EVENT_ERROR:
                if (event.getMessage() != null)
                    ToastUtil.show(ParseErrorUtil.parseError(event.getMessage()));
                break;
            case CustomEvent.EVENT_INVITE_SEND:
                try {
                    // The event time carries the list position of the invited user. A bad position
                    // is ignored, and the panels still close and the toast still shows.
                    int pos = (int) event.getTime();
                    ChatMessage m1 = onlineList.get(pos);
                    m1.setSpeakerApply(false);
                    onlineList.set(pos, m1);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {

                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");

                break;
            case CustomEvent.EVENT_INVITE_SEND_NO_TIP:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int pos = (int) event.getTime();
                    ChatMessage m1 = onlineList.get(pos);
                    m1.setSpeakerApply(false);
                    onlineList.set(pos, m1);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {

                }
                break;
            case CustomEvent.EVENT_GIFT_SEND:
                backView.setVisibility(View.GONE);
                break;
            //交友申请
            case CustomEvent.EVENT_APPLY_SEND:
                applyed = true;
                ImageUtil.showImg(this, R.mipmap.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                ToastUtil.show(ConfigManager.getAppFieldNameByKey("apply", "交友申请已发送"));
                break;
            case CustomEvent.EVENT_SPEAKER_CARD_COUNT_UPDATE_STATE:
                checkApplyTag(false, "");
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case CustomEvent.EVENT_ROOM_RANKS:
                parseSpeakerRank(16016, event.getIndex(), event.getMessage(), true);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW:
                parseSpeakerRank(16017, event.getIndex(), event.getMessage(), false);
                break;
            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT:
                checkApplyTag(false, "");
                // Applies only to gender-1 users who are not the owner. leftTime is 3 minus the
                // stored speakerFree count; for example, 1 used gives 2 left. Seat 0 is not
                // checked.
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    // Inside this block, onlineList is this local flag and not the field holding
                    // the online users.
                    boolean onlineList = false;
                    int leftTime = 3 - Preference.getInt(this, "speakerFree");
                    for (int forIndex = 1; forIndex < chatSpeakerList.size(); forIndex++) {
                        ChatSpeaker item = chatSpeakerList.get(forIndex);
                        if (FormatUtil.isNotEmpty(item.getUid()) && item.getUid().equals(Preference.getString(this, "userId"))) {
                            onlineList = true;
                            break;
                        }
                    }
                    if (leftTime > 0 && !onlineList) {
                        request3();
                    }
                }
                break;
            case CustomEvent.EVENT_CHECK_PHONE_BIND:
                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this,userPresenter);
                break;
            case CustomEvent.EVENT_ARGO_ROOM_CLOSE:
                leaveRoom();
                // Leaves the room before closing the activity.
                finish();
                break;
            case CustomEvent.EVENT_KICK:
                ToastUtil.show("该用户已被踢出");
                // Only the first user with a matching uid is marked. This case re-sets the adapter
                // data, while 20014 only notifies it.
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.setData(onlineList);
                }
                break;
            case CustomEvent.EVENT_REFRESH_FORBID:
                ToastUtil.show("该用户已被禁言");
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(event.getContent());
                isActive = false;
                break;
            case CustomEvent.EVENT_AGORA_VOICE_CONFIG_STATE:
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case CustomEvent.EVENT_GET_GIFT_DATA:
                mCurInitSelectIndex = 0;
                showGiftChoose(mCurInitSelectIndex);
                break;
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                // A multi-gift notice leaves the gift list unparsed.
                if ("onMultiGift".equals(event.getContent())) {
                    return;
                }
                parseGift();
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    // The dialog is dismissed before re-entering the room.
                    alertDialog.dismiss();
                }
                LogUtils.log("AngelActivity", "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                break;
            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                if (visiableToUser) {
                    finish();
                }
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId))
                    userPresenter.getPayedResult(orderId);
                break;
            case CustomEvent.EVENT_EXCLUSIVE_ERROR:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_YEAR_CARD_REWARD_CLOSE:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_RED_RAIN:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null)
                    giftHandler.sendEmptyMessage(0);
                break;
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                shareToMiniWX2();
                break;
            case CustomEvent.EVENT_RED_RAIN_START:
                if (redHandler != null) {
                    // The red packet handler is triggered after 15000 ms, that is 15 seconds.
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            case CustomEvent.EVENT_ACTIVE_AC:
                checkActive();
                break;
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE: {
                String content = event.getContent();
                // The room is left only when the owner is on the blacklist, and content "0" picks
                // the first message.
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
            case CustomEvent.EVENT_RECHARGE_STATE:
                goToCharge();
                break;
            case CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE: {
                String content = event.getContent();
                userPresenter.getMainPage(content, UserView.GET_MAIN_PAGE_DIALOG);
                break;
            }
            case CustomEvent.EVENT_REFRESH_CHEST_ROOM: {
                // The event object must be a RoomBean. Its room type is kept as a string, and its
                // rid is kept before exiting.
                RoomBean roomBean = (RoomBean) event.object;
                roomType = "" + roomBean.getRoomType();
                rid = roomBean.getRid();
                // exitRoom receives the numeric room type, not the string stored in roomType.
                exitRoom(roomBean.getRoomType(), rid);
                break;
            }
            case CustomEvent.EVENT_RED_PACKET_COMPLETE:
                // The event object may be null, in which case the server time offset counts as 0.
                GetRedPacketResponse m = (GetRedPacketResponse) event.object;
                long time = 0;
                if (m != null) {
                    time = m.curTime;
                }
                mCountDownHelper.cancelCountDownCd();
                // With at most one packet queued, no packet follows. The container is hidden and
                // the head entry is dropped without starting a new countdown.
                if (mRedPackets.size() <= 1) {
                    mRlRedContainer.setVisibility(View.GONE);
                    if (!mRedPackets.isEmpty()) mRedPackets.remove(0);
                    return;
                }
                // Starts the next packet's countdown. The gap in seconds between the two packets'
                // times is capped at the next packet's surplusTime, then the server curTime is
                // added. For example, times 100000 and 130000 ms give a gap of 30; a surplusTime
                // of 20 caps it at 20; a curTime of 5 makes it 25.
                int countDownTime = mRedPackets.get(1).snatchTime;
                int surplusTime = mRedPackets.get(1).surplusTime;
                long time0 = mRedPackets.get(0).time;
                long time1 = mRedPackets.get(1).time;
                int diff = (int) ((time1 - time0) / 1000);
                if (diff > surplusTime) {
                    diff = surplusTime;
                }
                diff += (int) time;
                if (time <= countDownTime) {
                    mCountDownHelper.countDownTimer(diff, countDownTime, true);
                } else {
                    mCountDownHelper.countDownTimer(diff, countDownTime, true);
                }
                // Drops the finished packet, so index 0 becomes the packet now counting down. Its
                // sender's avatar is shown, and the small packet uses style 1 while more packets
                // are still queued behind it.
                mRedPackets.remove(0);
                ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                if (mRedPackets.size() > 1) {
                    mSmallPacket.setImageStyle(1);
                } else {
                    mSmallPacket.setImageStyle(0);
                }
                break;
        }
    }

    // --- Private methods ---
    private void getRedPacketData(){
        // The whole body runs on the UI thread because it touches views and the countdown. Any
        // exception is printed and the rest is skipped.
        runOnUiThread(() -> {
            try {
                if(null == enterRoom){
                    return;
                }

                HashMap<String, EnterRoom.RedPacket> redPackets = enterRoom.getRedPacket();
                if (redPackets == null || redPackets.size() <= 0) {
                    return;
                }

                Iterator iterator = redPackets.keySet().iterator();
                while (iterator.hasNext()) {
                    OnRedPacketEvent onRedPacket = new OnRedPacketEvent();

                    String redId = (String) iterator.next();
                    // Keys, rid and room type must be decimal integer strings. A
                    // NumberFormatException reaches the outer catch and stops the loop, leaving
                    // only packets added so far.
                    onRedPacket.redPacketId = Integer.parseInt(redId);
                    onRedPacket.rid = Integer.parseInt(rid);

                    onRedPacket.roomType = Integer.parseInt(enterRoom.getRoomType());

                    EnterRoom.RedPacket redPacket = redPackets.get(redId);
                    // With no RedPacket value the event is still added, carrying only ids and room
                    // type.
                    if (redPacket != null) {
                        onRedPacket.uid = redPacket.getUid();
                        onRedPacket.nickName = redPacket.getNickName();
                        onRedPacket.gender = redPacket.getGender();
                        onRedPacket.surplusTime = redPacket.getSurplusTime();
                        onRedPacket.snatchTime = redPacket.getSnatchTime();
                        onRedPacket.avatar = redPacket.getAvatar();
                        onRedPacket.time = redPacket.getTime();
                    }

                    // Entries are appended to whatever mRedPackets already holds.
                    mRedPackets.add(onRedPacket);
                }

                if (mRedPackets.size() > 0) {

                    // Sorts ascending by time, so index 0 is the earliest packet. Only that packet
                    // drives the avatar and the countdown.
                    Collections.sort(mRedPackets, new Comparator<OnRedPacketEvent>() {
                        @Override
                        public int compare(OnRedPacketEvent o1, OnRedPacketEvent o2) {
                            return (int) (o1.time - o2.time);
                        }
                    });

                    mRlRedContainer.setVisibility(View.VISIBLE);
                    ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);

                    // The total countdown is surplusTime plus snatchTime, with snatchTime passed
                    // on its own. For example, surplusTime 30 and snatchTime 10 start a countdown
                    // of 40.
                    mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime, mRedPackets.get(0).snatchTime, true);
                    // Style 1 marks that more packets are queued behind the shown one. Style 0 is
                    // used for exactly one.
                    if (mRedPackets.size() > 1) {
                        mSmallPacket.setImageStyle(1);
                    } else {
                        mSmallPacket.setImageStyle(0);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * Replaces any existing entry for uid with a fresh array of the given avatar URLs. A null
     * avatarObject, an empty uid, or a null or empty list leaves avatarObject unchanged.
     */
    private void setAvatarRank(String uid, ArrayList<String> avatarList) {

        if (avatarObject != null && FormatUtil.isNotEmpty(uid)) {

            if (avatarList != null && avatarList.size() > 0) {
                try {
                    JSONArray jsonArray = new JSONArray();
                    for (String avatarurl : avatarList) {
                        jsonArray.put(avatarurl);
                    }
                    avatarObject.put(uid, jsonArray);
                } catch (Exception e) {
                    Log.d("AngelActivity", "setAvatarRank: error" + e.getMessage());
                }
            }
        }
    }

    private void updateDiamond() {
        // No request is sent while the stored diamond count is 0.
        if (Preference.getInt(this, "diamond") == 0) {
            return;
        }

        try {
            JSONObject objParams = new JSONObject();
            // Sends an empty JSON object as parameters. The reply arrives in the callback, not on
            // return.
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", objParams.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String response = message.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(response, OnUpdateDiamond.class);
                    // The stored count is overwritten only when the server reports error 0. Other
                    // responses leave it untouched.
                    if (onUpdateDiamond.getError() == 0) {

                        Preference.saveInt(XQArgoRoomAngelActivity.this, "diamond", onUpdateDiamond.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            // Slot 0 is reserved for the room owner. An empty list or a null ownerInfo is caught
            // and only logged.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
            chatSpeaker.setStreamAvatar(ownerInfo.getAvatar());
            // Stream ids are the uid plus the "qqs" suffix. The same form is built in
            // setChatSpeaker and setSpeakerOn, so all three must stay in step.
            chatSpeaker.setStreamId(ownerInfo.getUid() + "qqs");
            chatSpeaker.setStreamName(ownerInfo.getNickName());
            chatSpeaker.setGender(ownerInfo.getGender());
            chatSpeaker.setLocation(ownerInfo.getLocation());
            chatSpeaker.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, chatSpeaker);
        } catch (Exception e) {
            Log.d("AngelActivity", "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }

    private void setChatSpeaker(int chatIndex, EnterRoom.Speaker speaker) {
        // A null speaker leaves the slot and views unchanged.
        if (speaker == null) {
            return;
        }
        try {
            // Guest slots are shifted by one because index 0 of chatSpeakerList belongs to the
            // owner. For example, chatIndex 2 fills list index 3 and the guest3 name view.
            int index = chatIndex + 1;
            ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());
            chatSpeaker.setStreamId(speaker.getUid() + "qqs");
            chatSpeaker.setStreamName(speaker.getNickName());
            chatSpeakerList.set(index, chatSpeaker);
            // Only chatIndex 0..5 has a name view. Other values update the list slot but no view.
            switch (chatIndex) {
                case 0:
                    setContent(anchor_name_guest1, speaker.getNickName());
                    break;

                case 1:
                    setContent(anchor_name_guest2, speaker.getNickName());
                    break;

                case 2:
                    setContent(anchor_name_guest3, speaker.getNickName());
                    break;

                case 3:
                    setContent(anchor_name_guest4, speaker.getNickName());
                    break;

                case 4:
                    setContent(anchor_name_guest5, speaker.getNickName());
                    break;

                case 5:
                    setContent(anchor_name_guest6, speaker.getNickName());
                    break;
            }
        } catch (Exception e) {
            Log.d("AngelActivity", "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    private void setSpeakerOn(int type, boolean isOn, ActionSpeakerOn speakerOn) {
        String streamID = speakerOn.getUser().getUid() + "qqs";
        // type is the seat number 1..6 and is used directly as the chatSpeakerList index. Slot 0
        // holds the owner, so seats line up with guest1..guest6 views.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(type);
        chatSpeaker.setUid(speakerOn.getUser().getUid());
        chatSpeaker.setStreamId(streamID);
        chatSpeaker.setStreamName(speakerOn.getUser().getNickName());
        chatSpeaker.setStreamAvatar(speakerOn.getUser().getAvatar());
        chatSpeaker.setAge(speakerOn.getUser().getAge());
        chatSpeaker.setCdAge(speakerOn.getUser().getCdAge());
        chatSpeaker.setLocation(speakerOn.getUser().getLocation());
        chatSpeaker.setSpeakerMute(false);

        chatSpeakerList.set(type, chatSpeaker);

        switch (type) {
            case 1:
                // Reset to "0" first so a seat whose new user has no heart entry does not keep the
                // previous user's count. Only the first matching uid is used.
                anchor_name_guest1_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest1_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 2:
                anchor_name_guest2_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest2_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 3:
                anchor_name_guest3_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest3_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 4:
                anchor_name_guest4_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest4_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 5:
                anchor_name_guest5_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest5_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;

            case 6:
                anchor_name_guest6_heart.setText("0");
                for (int i = 0; i < heartList.size(); i++) {
                    SpeakerHeartResponse value = heartList.get(i);
                    if (FormatUtil.isNotEmpty(value.getUid()) && value.getUid().equals(speakerOn.getUser().getUid())) {
                        anchor_name_guest6_heart.setText(String.format("%s", value.getTotalAmount()));
                        break;
                    }
                }
                break;
        }

        if (isOn) {
            // Clears the pending-apply flag once this path puts a user on a seat.
            applyed = false;
            // Apply tags are never checked for room type "2". In other rooms a missing user passes
            // an empty speaker type.
            if (!"2".equals(roomType)) {
                if (speakerOn.getUser() != null) {
                    checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                } else {
                    checkApplyTag(true, "");
                }
            }

            switch (type) {
                case 1:
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.GONE);
                    layout_fun1.setVisibility(View.GONE);

                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest11.setImageResource(R.mipmap.ic_room_mic_on);

                    // Each seat case hides its fun views, shows its area and both mic icons, then
                    // calls updateLocalRoleInfo(true) and setupLocalVideo with the same seat
                    // number.
                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 2:
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.GONE);

                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest22.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 3:
                    layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.GONE);
                    layout_fun3.setVisibility(View.GONE);

                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest33.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 4:
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.GONE);
                    layout_fun4.setVisibility(View.GONE);

                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest44.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 5:
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.GONE);
                    layout_fun5.setVisibility(View.GONE);

                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest55.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;

                case 6:
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.GONE);
                    layout_fun6.setVisibility(View.GONE);

                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_on);
                    anchor_mic_guest66.setImageResource(R.mipmap.ic_room_mic_on);

                    updateLocalRoleInfo(true);
                    setupLocalVideo(type);
                    break;
            }
        } else {
            if (speakerOn.getUser() != null && FormatUtil.isNotEmpty(speakerOn.getUser().getUid())) {
                // The uid is parsed as an int for muteRemoteData and updateSeatViewStatus. A
                // non-numeric uid throws NumberFormatException.
                muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
            }
            updateSeatViewStatus(Integer.parseInt(speakerOn.getUser().getUid()), type, false);
        }

        // Name and mask are set only when a user is present. Seat numbers outside 1..6 fall to
        // default and change no view.
        if (speakerOn.getUser() != null) {
            switch (type) {
                case 1:
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask1, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 2:
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask2, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 3:
                    anchor_name_guest3.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask3, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 4:
                    anchor_name_guest4.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask4, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 5:
                    anchor_name_guest5.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask5, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;

                case 6:
                    anchor_name_guest6.setText(speakerOn.getUser().getNickName());
                    setAnchorImage(iv_mask6, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
                    break;
                default:
                    break;
            }
        }

        // Runs after the seat's slot in chatSpeakerList is updated, so the refresh sees the new
        // occupant.
        updateAllChatSpeakers();

        //update apply users list
        if (isOwner) {
            for (ActionApply actionApply : applyUserList) {
                if (actionApply.getUid().equals(speakerOn.getUser().getUid())) {
                    applyUserList.remove(actionApply);
                    updateOnlineCount();
                    // The break right after remove is required: removing from applyUserList inside
                    // its for-each and then continuing would make the iterator throw
                    // ConcurrentModificationException on the next step.
                    break;
                }
            }
        }
    }


    /**
     * 更新麦位的显示状态与麦克风图标
     *
     * @param receivedUserId 麦位上的用户id
     * @param seatIndex      麦位序号
     * @param needDelayShow  为false时直接显示麦位用户布局
     */
    private void updateSeatViewStatus(int receivedUserId, int seatIndex, boolean needDelayShow) {
        // Stays false when no entry matches both uid and position, so an unknown speaker is drawn
        // with the mic on. If several entries match, the last one decides.
        boolean isSpeakerClose = false;
        for (ChatSpeaker chatSpeaker : chatSpeakerList) {
            // The position check uses indexOf, which returns the first entry equal to this one. A
            // match therefore needs the seat number to equal the list position, so seat 3 reads
            // only chatSpeakerList.get(3).
            if (("" + receivedUserId).equals(chatSpeaker.getUid()) && seatIndex == chatSpeakerList.indexOf(chatSpeaker)) {
                isSpeakerClose = chatSpeaker.isSpeakerMute();
            }
        }

        // Only seats 1 to 6 are handled; any other value changes no view. Owners get the function
        // button and both mic images set from the mute state. Other users only see the second mic
        // icon, whose image is not refreshed here.
        switch (seatIndex) {
            case 1:
                if (isOwner) {
                    layout_area1.setVisibility(View.VISIBLE);
                    iv_fun1.setVisibility(View.VISIBLE);
                    layout_fun1.setVisibility(View.GONE);
                    anchor_mic_guest11.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest11.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest11.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest11.setVisibility(View.VISIBLE);
                    layout_area1.setVisibility(View.GONE);
                }
                // With needDelayShow true the user layout keeps its current visibility, so the
                // caller that passed true must show it later.
                if(!needDelayShow) layout_user11.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (isOwner) {
                    layout_area2.setVisibility(View.VISIBLE);
                    iv_fun2.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    anchor_mic_guest22.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest22.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest22.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest22.setVisibility(View.VISIBLE);
                    layout_area2.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user22.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (isOwner) {
                   layout_area3.setVisibility(View.VISIBLE);
                    iv_fun3.setVisibility(View.VISIBLE);
                    layout_fun3.setVisibility(View.GONE);
                    anchor_mic_guest33.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest33.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest33.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest33.setVisibility(View.VISIBLE);
                    layout_area3.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user33.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (isOwner) {
                    layout_area4.setVisibility(View.VISIBLE);
                    iv_fun4.setVisibility(View.VISIBLE);
                    layout_fun4.setVisibility(View.GONE);
                    anchor_mic_guest44.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest44.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest44.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest44.setVisibility(View.VISIBLE);
                    layout_area4.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user44.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (isOwner) {
                    layout_area5.setVisibility(View.VISIBLE);
                    iv_fun5.setVisibility(View.VISIBLE);
                    layout_fun5.setVisibility(View.GONE);
                    anchor_mic_guest55.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest55.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest55.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest55.setVisibility(View.VISIBLE);
                    layout_area5.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user55.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (isOwner) {
                    layout_area6.setVisibility(View.VISIBLE);
                    iv_fun6.setVisibility(View.VISIBLE);
                    layout_fun6.setVisibility(View.GONE);
                    anchor_mic_guest66.setVisibility(View.GONE);
                    if (!isSpeakerClose) {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_on);
                        anchor_mic_guest66.setImageResource(R.mipmap.ic_room_mic_on);
                    } else {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_off);
                        anchor_mic_guest66.setImageResource(R.mipmap.ic_room_mic_off);
                    }
                } else {
                    anchor_mic_guest66.setVisibility(View.VISIBLE);
                    layout_area6.setVisibility(View.GONE);
                }
                if(!needDelayShow) layout_user66.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Call after every change to chatSpeakerList so the gift box works from the current seats.
     */
    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(chatSpeakerList);
    }

    /**
     * 根据speaker更新连麦麦位的显示与否
     */
    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isLocalUser) {
        // The event index is 0-based while seats and chatSpeakerList positions are 1-based. For
        // example, index 0 shows seat 1, makes layout_group2 opaque and hides
        // anchor_view_guest1_invite. The parseRoomTopAvatar keys keep the 0-based index,
        // "speaker0" to "speaker5".
        switch (actionSpeakerOn.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group2.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        // Avatars are looked up by the speaker's uid. A missing or empty array
                        // still calls initRankAvatar with an empty list. Any exception while
                        // building the list, including one from a null user, skips initRankAvatar
                        // for this seat.
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                // This runs outside the try, so it needs its own null check on the user.
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker0", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group3.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker1", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 2:
                anchor_view_guest3_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group4.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker2", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 3:
                anchor_view_guest4_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group5.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker3", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 4:
                anchor_view_guest5_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group6.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker4", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
            case 5:
                anchor_view_guest6_invite.setVisibility(View.GONE);//连麦邀请按钮
                layout_group7.setAlpha(1);
                setSpeakerOn(actionSpeakerOn.getIndex() + 1, isLocalUser, actionSpeakerOn);
                if (avatarObject != null) {
                    try {
                        ArrayList<String> avatarList = new ArrayList<>();
                        JSONArray jsonArray = avatarObject.optJSONArray(actionSpeakerOn.getUser().getUid());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                avatarList.add(jsonArray.getString(i));
                            }
                        }
                        initRankAvatar(actionSpeakerOn.getIndex() + 1, avatarList);
                    } catch (Exception e) {

                    }
                }
                if (actionSpeakerOn.getUser() != null) {
                    parseRoomTopAvatar("speaker5", actionSpeakerOn.getUser().getRankAvatars());
                }
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result can arrive after the activity is destroyed, and its views must not be touched
        // then.
        if (isDestroyed()) return;
        // Each code reads both permissions from the system, not from grantResults. 312 resumes
        // seat setup for mActionSpeakerOn, 313 calls applySpeaker and 314 calls goToSpeaker. If
        // either permission is missing, the settings hint is shown instead.
        switch (requestCode) {
            case 312:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) setInitSpeakerOn(mActionSpeakerOn, true);
                } else ToastUtil.show("请前往设置中打开相机/录音权限");
                break;
            case 313:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else ToastUtil.show("请前往设置中打开相机/录音权限");
                break;
            case 314:
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else ToastUtil.show("请前往设置中打开相机/录音权限");
                break;
        }
    }

    /**
     * Asks for camera and microphone, then sets up the seat as the local user once they are
     * granted.
     */
    private void request2(final ActionSpeakerOn actionSpeakerOn) {
        // With no permissionHelper the request is dropped and the seat is never set up.
        if (null == permissionHelper) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setInitSpeakerOn(actionSpeakerOn, true);
            }
        });
    }

    /**
     * 连麦响应逻辑
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {

        // Only the local user has to hold camera and microphone permission before taking a seat.
        // For that user the seat is set up only from the grant callback. Other users' seats are
        // set up at once with isLocalUser false.
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);

        } else {
            setInitSpeakerOn(actionSpeakerOn, false);
        }

    }

    /**
     * 下麦，下主播
     */
    private void speakerOff(ActionSpeakerOff actionSpeakerOff) {
        Log.d("AngelActivity", "speakerOff: " + actionSpeakerOff.toString());

        // Any exception, such as an index outside the list, silently skips the rest of this block.
        try {
            // The uid is read before resetSpeaker clears the entry, so removeVideo still receives
            // the departing user. The list position is index + 1, the same offset setInitSpeakerOn
            // uses.
            String user_uid = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1).getUid();

            String localUid = Preference.getString(this, "userId");

            // isLocal is true only for a non-empty uid equal to the stored local user id.
            removeVideo(user_uid, FormatUtil.isNotEmpty(user_uid) && user_uid.equals(localUid), actionSpeakerOff.getIndex() + 1);//下麦 ，或者下主播

            switch (actionSpeakerOff.getIndex()) {
                case 0:
                    anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                    // Alpha 0 hides the seat group while it keeps its place in the layout;
                    // setInitSpeakerOn sets it back to 1.
                    layout_group2.setAlpha(0);

                    ChatSpeaker chatSpeaker1 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker1.resetSpeaker();
                    // resetSpeaker changes the entry in place, and set writes that same object
                    // back to the same position.
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker1);
                    resetSpeakerRank1();
                    break;
                case 1:
                    anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                    layout_group3.setAlpha(0);
                    ChatSpeaker chatSpeaker2 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker2.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker2);
                    resetSpeakerRank2();

                    break;
                case 2:
                    anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                    layout_group4.setAlpha(0);
                    ChatSpeaker chatSpeaker3 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker3.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker3);
                    resetSpeakerRank3();
                    break;
                case 3:
                    anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                    layout_group5.setAlpha(0);
                    ChatSpeaker chatSpeaker4 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker4.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker4);
                    resetSpeakerRank4();
                    break;
                case 4:
                    anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                    layout_group6.setAlpha(0);
                    ChatSpeaker chatSpeaker5 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker5.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker5);
                    resetSpeakerRank5();
                    break;
                case 5:
                    anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                    layout_group7.setAlpha(0);
                    ChatSpeaker chatSpeaker6 = chatSpeakerList.get(actionSpeakerOff.getIndex() + 1);
                    chatSpeaker6.resetSpeaker();
                    chatSpeakerList.set(actionSpeakerOff.getIndex() + 1, chatSpeaker6);
                    resetSpeakerRank6();
                    break;
            }
        } catch (Exception e) {

        }



        // Runs even when the block above failed, so the gift box always gets the list as it now
        // stands.
        updateAllChatSpeakers();
    }

    /**
     * 保存送礼结果
     */
    @Override
    public void onResult(BaseResponse baseResponse, Gift gift, ChatSpeaker speaker, boolean isAllUser) {
        // Nothing is saved unless both the response and the gift are present. The speaker and the
        // remaining arguments are passed on unchecked.
        if (baseResponse == null || gift == null) return;
        GiftSendResultSaveHelper.saveDBGiftResult(this, baseResponse, gift, speaker, isAllUser, mReceiverResponse, allGiftList);
    }

    /**
     * 送礼失败
     */
    @Override
    public void onError(int code) {
        String errorMsg = ParseErrorUtil.parseError(code);
        // Matches only this exact text from ParseErrorUtil. mMoneyType then changes from 1 to 101,
        // and nothing here sets it back. Any other error code leaves it unchanged.
        if ("玫瑰不足".equals(errorMsg)) {
            mMoneyType = 101;
        }
    }

    @Override
    public boolean isInRoomByUid(ChatSpeaker speaker) {
        // The owner and the local user count as present even when onlineList is null or empty.
        // Everyone else must appear in onlineList by uid. TextUtils.equals treats two null uids as
        // equal.
        if (enterRoom != null && enterRoom.getOwnerInfo() != null && TextUtils.equals(speaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
            return true;
        } else if (TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
            return true;
        }
        if (onlineList == null || onlineList.isEmpty()) return false;
        boolean isInRoom = false;
        for (ChatMessage message : onlineList) {
            if (TextUtils.equals(message.getUid(), speaker.getUid())) {
                isInRoom = true;
                break;
            }
        }
        return isInRoom;
    }


    @Override
    public String getRoomId() {
        return rid;
    }


    /**
     * 检查判断是否播放送玫瑰动画
     */
    private void checkAngelAnimList() {
        // Only the first queued entry is shown. This method does not remove it, so calling again
        // with the list unchanged shows the same entry.
        if (angelAnimList != null && angelAnimList.size() > 0) {
            showAngelAnim(angelAnimList.get(0));
        }
    }

    private void showAngelAnim(ActionOnAngelBind socketResponse) {
        //应该显示
        if (FormatUtil.isEmpty(socketResponse.getAngelLevel())) return;
        //显示动效
        EffectAnimBuild.Builder builder = new EffectAnimBuild.Builder();
        //需要播放音乐
        if (FormatUtil.isNotEmpty(socketResponse.getCrownMusic())) {
            //设置音乐，需要拼接前缀
            builder.setAnimVoice("qqs_music_newAngel_" + socketResponse.getCrownMusic());
        }
        List<Integer> replaceList = new ArrayList<>();
        List<Integer> replaceAvatarList = new ArrayList<>();
        String crownLevel = socketResponse.getAngelLevel();
        //需显示的动效
        String subActionType = "";
        // Crown levels "3" to "7" read the config entry one lower ("2" to "6"); any other level,
        // including "2", uses entry "1". For example, level "5" plays appPAGAni["4"] and uses
        // replaceTextIndex["4"]. angelCrownBean must be set before this runs.
        switch (crownLevel) {
            case "3":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("2");
                replaceList.add(angelCrownBean.replaceTextIndex.get("2"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("2"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("2"));
                }
                break;
            case "4":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("3");
                replaceList.add(angelCrownBean.replaceTextIndex.get("3"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("3"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("3"));
                }
                break;
            case "5":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("4");
                replaceList.add(angelCrownBean.replaceTextIndex.get("4"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("4"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("4"));
                }
                break;
            case "6":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("5");
                replaceList.add(angelCrownBean.replaceTextIndex.get("5"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("5"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("5"));
                }
                break;
            case "7":
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("6");
                replaceList.add(angelCrownBean.replaceTextIndex.get("6"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("6"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("6"));
                }
                break;
            default:
                subActionType = Config.CND_PAG + "qqs_app_pag_activity_" + angelCrownBean.appPAGAni.get("1");
                replaceList.add(angelCrownBean.replaceTextIndex.get("1"));
                //头像也需要替换
                if (!CommonHelper.isEmpty(angelCrownBean.replaceAvatarIndex.get("1"))) {
                    replaceAvatarList.addAll(angelCrownBean.replaceAvatarIndex.get("1"));
                }
                break;
        }

        // Both avatars are passed through getAllAvatar before they reach the animation.
        builder.setAnimAni(subActionType).setReplaceAvatarIndex(replaceAvatarList).setReplaceTextIndex(replaceList).setGender(socketResponse.getAngelGender()).setAvatar(RoomHelper.INSTANCE.getAllAvatar(socketResponse.getAngelAvatar())).setReceiveGender(socketResponse.getTopGender()).setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(socketResponse.getTopAvatar()));

        // A blank nickname is replaced with an empty string before it goes into the banner text.
        String angelNickName = FormatUtil.isEmpty(socketResponse.getAngelNickName()) ? "" : socketResponse.getAngelNickName();
        String topNickName = FormatUtil.isEmpty(socketResponse.getTopNickName()) ? "" : socketResponse.getTopNickName();

        String commonContent = "";
        // The banner text uses the level itself, not the shifted key, and only "2" to "7" have
        // text. Other levels get an empty string, so level "2" gets text but plays the entry "1"
        // animation.
        switch (crownLevel) {
            case "2":
                commonContent = String.format("恭喜%s成为%s的银色贵族守护", topNickName, angelNickName);
                break;
            case "3":
                commonContent = String.format("恭喜%s成为%s的金色天使守护", topNickName, angelNickName);
                break;
            case "4":
                commonContent = String.format("恭喜%s成为%s的炫彩至尊守护", topNickName, angelNickName);
                break;
            case "5":
                commonContent = String.format("恭喜%s成为%s的超凡荣誉守护", topNickName, angelNickName);
                break;
            case "6":
                commonContent = String.format("恭喜%s成为%s的传奇荣耀守护", topNickName, angelNickName);
                break;
            case "7":
                commonContent = String.format("恭喜%s成为%s的乾坤帝皇守护", topNickName, angelNickName);
                break;
            default:
                break;
        }
        builder.setCommonContent(commonContent);
        mEffectAnimHelper.play(builder.build(), 3);
    }
    /**
     * Only the first entry added to an empty queue starts playback, and only while nothing is
     * showing. Later entries wait to be pulled by the delayed messages that each shown entry
     * posts.
     */
    private void addAngelToList(ChatMessage chatMessage) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(chatMessage);
        } else {
            angelList.add(chatMessage);
            if (!angelShowed) {
                if (angelHandler != null) {
                    angelHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Each handler message hides every enter view, then shows the head of the queue and removes
     * it. When the queue is empty, angelShowed is cleared so the next addAngelToList starts the
     * chain again.
     */
    private void checkAngelList() {
        // 增加守护播放之前，先吧其他的都隐藏
        mzEnterView.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        laborEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            // The flag is set before showAngel, so an add made during display only queues the
            // entry.
            angelShowed = true;
            ChatMessage socketResponse = angelList.get(0);
            showAngel(socketResponse);
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    private void showAngel(ChatMessage socketResponse) {
        if (MemoryModel.getInstance().isSkipGiftEffect(socketResponse)) {
            angelHandler.sendEmptyMessage(0);
            return;
        }
        LogUtils.log("AngelActivity", "showAngel: " + socketResponse.getNickName() + " and " + socketResponse.getEnterId());
        // An entry with no enterId shows nothing and moves the queue on at once.
        if (FormatUtil.isNotEmpty(socketResponse.getEnterId())) {
            JSONObject shopBean = DataUtil.getShopBean(this, socketResponse.getEnterId());
            String enterSubType = shopBean.optString("sub_type");
            // A sub_type of "0" or an empty one picks a view by enterId. Sub_types "1" to "3" are
            // played as PAG through EnterRoomHelper.
            if ("0".equals(enterSubType) || TextUtils.isEmpty(enterSubType)) {
                switch (socketResponse.getEnterId()) {
                    case "angel1":
                        if (angelHandler != null) {
                            // The delay returned by the view is how long this entry stays up
                            // before the next message takes the following entry.
                            long delay = angel1View.updateView(socketResponse);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel2":
                        // 银色贵族守护
                        if (angelHandler != null) {
                            long delay = angel2View.updateView(socketResponse, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    case "angel3":
                        // 金色天使守护
                        if (angelHandler != null) {
                            long delay = angel3View.updateView(socketResponse, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                        //至尊守护 荣誉守护，传奇守护，皇帝守护
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null) {
                            long delay = angel4View.updateView(socketResponse, mEffectAnimHelper, mEnterBannerAnimHelper, angelCrownBean);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                        }
                        break;
                    default:
                        if (angelHandler != null) {
                            long delay = shopEnterView.updateView(socketResponse, mEffectAnimHelper);
                            angelHandler.sendEmptyMessageDelayed(0, delay);
                            // Sound is played only while at least one activity is counted as
                            // active.
                            if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0 && shopBean != null && FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                playSounds(shopBean.optString("music"));
                            }
                        }
                        break;
                }

            } else if ("1".equals(enterSubType) || "2".equals(enterSubType) || "3".equals(enterSubType)) {
                long delay = EnterRoomHelper.INSTANCE.enterRoomPlayPag(socketResponse, shopBean, enterSubType, mEffectAnimHelper, mEnterBannerAnimHelper);
                angelHandler.sendEmptyMessageDelayed(0, delay);
            } else {
                angelHandler.sendEmptyMessage(0);
            }
        } else {
            if (angelHandler != null) {
                angelHandler.sendEmptyMessage(0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.small_smallPacket) {
            if (mRedPackets != null && mRedPackets.size() > 0) {
                // Only the first queued red packet is opened. After the open callback, the share
                // condition is checked whatever the result.
                mRedPacketHelper.showRedPacket(mLongTime, mRedPackets.get(0).snatchTime, mRedPackets.get(0), new CallBack<Boolean>() {
                    @Override
                    public void onCall(Boolean openSuccess) {
                        checkShareCondition();
                    }
                });
            }
        }
    }

    @Override
    public void onResult(int what, String result, long time) {
        // Only what == 0 is the text countdown. mLongTime keeps the latest remaining time so the
        // red packet dialog can be opened with it. Other what values are ignored here.
        if (what == 0) {
            //文本倒计时
            mLongTime = time;
            // The final "抢" value is shown as "速抢>". Every other value is shown as given. result
            // must not be null.
            if (result.equals("抢")) {
                mTvRedPacketCountDownTime.setText("速抢>");
            } else {
                mTvRedPacketCountDownTime.setText(result);
            }
        }
    }
    /**
     * This uses the same start rule as addAngelToList: only an add to an empty list, while
     * qrShowed is false, sends the first message.
     */
    private void addQrList(LoveDayResponse chatMessage) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        // QRHandler is built with the current thread's looper, so addQrList must be called on a
        // thread that has one.
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(chatMessage);
        } else {
            qrList.add(chatMessage);
            if (!qrShowed) {
                if (qrHandler != null) {
                    qrHandler.sendEmptyMessage(0);
                }
            }
        }
    }
    /**
     * 显示停服弹窗
     */
    private void showStopDialog(String msg) {
        // The dialog is built once and reused. Each call only replaces the message. It cannot be
        // cancelled by back or by an outside touch, so only the button closes it.
        if (stopDialog == null) {
            stopDialog = new AlertDialog.Builder(this).setTitle("停服维护").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopDialog.dismiss();
                }
            }).create();
        }

        stopDialog.setCancelable(false);
        stopDialog.setCanceledOnTouchOutside(false);
        stopDialog.setMessage(msg);
        stopDialog.show();
    }

    //按路由分发房间推送消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message message) {
        String transpond;
        String route = message.getRoute();
        // route must be non-null, because switch on a null String throws.
        switch (route) {
            case "onAdd":
                ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Entries with speakerHide 1 or 2 are dropped before any UI change. They reach
                // neither the chat, the member list nor the entrance list.
                if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide()) && ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide()))) {
                    return;
                }
                chatMessage.setMessageType(4);
                //将消息添加到聊天气泡
                updateData(chatMessage);
                //添加到成员列表
                addUser(chatMessage);
                int spoofLevel = chatMessage.getSpoofLevel();//狗仔等级
                int laborLevel = chatMessage.getLaborLevel();//农夫等级
                // Only entries with an enterId, spoof level 1 or 2, or any labor level go to the
                // entrance list.
                if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
                    //加入到进场列表
                    addAngelToList(chatMessage);
                }
                break;
            //申请上麦
            case "onSpeakerApply":
                addApply(new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class));
                ToastUtil.show("有人申请上麦啦～");
                break;
            //离开
            case "onSpeakerLeave":
                ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                // A uid can be added more than once. remove(Object) below drops only the first
                // match, so a uid added twice stays listed once.
                speakerLeaveList.add(actionLeave.getUid());
                break;
            //又上线啦
            case "onSpeakerReAdd":
                ActionLeave actionLeave1 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(actionLeave1.getUid())) {
                    speakerLeaveList.remove(actionLeave1.getUid());
                }
                break;
            case "onApply":
                ActionApplyFriend applyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
                // Applications with giftId 0 are ignored.
                if (applyFriend.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(applyFriend);
                break;
            case "onLeave":
                ActionLeave actionLeave2 = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
                if (actionLeave2 != null && actionLeave2.getUid() != null) {
                    removeUser(actionLeave2.getUid());
                }
                break;
            //下麦
            case "onUnspeakerOne":
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
                if (speakerLeaveList.contains(actionSpeakerOff.getUid())) {
                    speakerLeaveList.remove(actionSpeakerOff.getUid());
                }
                // Applied when the push carries no rid or carries this room's rid. Pushes for
                // other rooms are ignored.
                if (FormatUtil.isEmpty(actionSpeakerOff.getRid()) || (FormatUtil.isNotEmpty(actionSpeakerOff.getRid()) && actionSpeakerOff.getRid().equals(rid))) {
                    speakerOff(actionSpeakerOff);
                }
                break;
            //上麦
            case "onSpeaker":
                ActionSpeakerOn actionSpeakerOn = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                LogUtils.log("AngelActivity", "onSpeaker --->" + message.getBodyJson().toString());
                //先更新天使位标记，再上麦
                updateAngelSpeakerTag(actionSpeakerOn.getIndex(), actionSpeakerOn.getUser().getSpeakerType());
                speakerOn(actionSpeakerOn);
                break;
            case "onSpeakerOne":
                ActionSpeakerOn actionSpeakerOn1 = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
                LogUtils.log("AngelActivity", "onSpeaker --->" + message.getBodyJson().toString());
                //先更新天使位标记，再上麦
                updateAngelSpeakerTag(actionSpeakerOn1.getIndex(), actionSpeakerOn1.getUser().getSpeakerType());
                speakerOn(actionSpeakerOn1);
                break;
            case "onGift":
                ChatMessage chatMessage1 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                Log.d("AngelActivity", "onBroadCast: onGift" + chatMessage1.toString());
                chatMessage1.setMessageType(3);
                // Diamond gifts get their name and icon from local data. The diamond gift is tried
                // first, then the bd gift, then a scan of allGiftList. The scan has no break, so
                // the last matching id wins.
                if ("diamond".equals(chatMessage1.getCurrencyType())) {
                    //设置钻石显示
                    if (diamondGift != null && chatMessage1.getGiftId() == diamondGift.getId()) {
                        chatMessage1.setGiftName(diamondGift.getName());
                        chatMessage1.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && chatMessage1.getGiftId() == bdGift.getId()) {
                        chatMessage1.setGiftName(bdGift.getName());
                        chatMessage1.setGiftIcon(bdGift.getImg());
                    } else if (allGiftList != null) {
                        for (Gift mAllGift : allGiftList) {
                            if (mAllGift.getId() == chatMessage1.getGiftId()) {
                                chatMessage1.setGiftName(mAllGift.getName());
                                chatMessage1.setGiftIcon(mAllGift.getImg());
                            }
                        }
                    }
                }
                // Gold miner gifts skip the gift message update but still go to the gift lists and
                // the short list below.
                if (!chatMessage1.isGiftGoldMiner()) {
                    updateGiftMessage(chatMessage1);
                }
                //连续送礼模式
                if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                    int isCombo = chatMessage1.getIsCombo();
                    // With combo mode on, only isCombo 0 or 2 is queued here; other values add
                    // nothing to the list.
                    if (isCombo == 0 || isCombo == 2) {
                        addGiftToList(chatMessage1);
                    }
                } else {
                    addGiftToList(chatMessage1);
                }
                // A failure while building the luxury entry is caught, so the public screen gift
                // below is still added.
                try {
                    if (FormatUtil.isNotEmpty(chatMessage1.getLuxuryType())) {
                        //豪华礼物
                        ChatMessage chatGift = new ChatMessage();
                        chatGift.setGiftId(-1);//添加豪华礼物标记 便于区分
                        chatGift.setReceiverId(chatMessage1.getReceiverId());
                        chatGift.setUid(chatMessage1.getUid());
                        chatGift.setNickName(chatMessage1.getNickName());
                        chatGift.setAvatar(chatMessage1.getAvatar());
                        chatGift.setGender(chatMessage1.getGender());
                        chatGift.setReceiverName(chatMessage1.getReceiverName());
                        chatGift.setReceiverGender(chatMessage1.getReceiverGender());
                        chatGift.setReceiverAvatar(chatMessage1.getReceiverAvatar());
                        chatGift.setCostAmount(chatMessage1.getCostAmount());
                        chatGift.setLuxuryAndrAnim(chatMessage1.getLuxuryAndrAnim());
                        chatGift.setLuxuryContent(chatMessage1.getLuxuryContent());
                        chatGift.setLuxuryVerb(chatMessage1.getLuxuryVerb());
                        chatGift.setLuxuryType(chatMessage1.getLuxuryType());
                        chatGift.setLuxuryAndrPag(chatMessage1.getLuxuryAndrPag());
                        chatGift.setReplaceTextIndex(chatMessage1.getReplaceTextIndex());
                        chatGift.setReplaceAvatarIndex(chatMessage1.getReplaceAvatarIndex());
                        sendGiftList.add(chatGift);
                        // Safe to call equals on luxuryType because the check above already
                        // requires it to be non-empty.
                        if (chatMessage1.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage lovechat = new ChatMessage();
                            lovechat.setMessageType(6);
                            lovechat.setContent(chatMessage1.getLuxuryContent());
                            updateData(lovechat);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //公屏上刷礼物
                addGiftToShortList(chatMessage1);
                break;
            case "onMessage":
                ChatMessage chatMessage2 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
                // Messages with showRange 1 are not shown in this room.
                if (chatMessage2.getShowRange() == 1) {
                    return;
                }
                if (FormatUtil.isNotEmpty(chatMessage2.getType())
                        && ("2021NewYear".equals(chatMessage2.getType())
                        || "goddess".equals(chatMessage2.getType())
                        || "tomb".equals(chatMessage2.getType())
                        || "activityUnify".equals(chatMessage2.getType())
                        || "activityNewEgg".equals(chatMessage2.getType())
                        || "felling".equals(chatMessage2.getType())
                        || "fellingAllRoom".equals(chatMessage2.getType()))) {
                    // Fills empty activityUnify content from the content map by its id. If the map
                    // lacks that id, the content stays empty.
                    if ("activityUnify".equals(chatMessage2.getType()) && FormatUtil.isEmpty(chatMessage2.getContent()) && chatMessage2.getContentMapId() > 0) {
                        if (mContentMaps != null && mContentMaps.containsKey(chatMessage2.getContentMapId() + "")) {
                            String displayText = ConfigHelper.getContentByMapId(mContentMaps, chatMessage2.getContentMapId() + "", chatMessage2.getReplaces());
                            chatMessage2.setContent(displayText);
                        }
                    }
                    // messageType is picked from the message kind: listed activity types get 8,
                    // system gets 6, shares with a content map get 1, everything else gets 2.
                    chatMessage2.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(chatMessage2.getType()) && "system".equals(chatMessage2.getType())) {
                    chatMessage2.setMessageType(6);
                } else if (chatMessage2.getShareId() > 0 && chatMessage2.getContentMapId() > 0) {
                    // Share messages become "nickname: " plus the mapped text. Without a mapping,
                    // only the nickname prefix remains.
                    String content = chatMessage2.getNickName() + ": ";
                    if (mContentMaps != null && mContentMaps.containsKey(chatMessage2.getContentMapId() + "")) {
                        transpond = mContentMaps.get(chatMessage2.getContentMapId() + "");
                        content = content + transpond;
                    }
                    chatMessage2.setContent(content);
                    chatMessage2.setMessageType(1);
                } else {
                    chatMessage2.setMessageType(2);
                }
                updateData(chatMessage2);
                break;
            //闭麦/开麦
            case "onSpeakerMute":
                ActionMute actionMute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
                // Guest seat index is offset by one because position 0 of chatSpeakerList is the
                // owner. Index 0 maps to list position 1 and to the guest1 icons. The list must
                // hold at least index + 2 entries or get() throws.
                ChatSpeaker muteSpeaker = chatSpeakerList.get(actionMute.getIndex() + 1);
                muteSpeaker.setSpeakerMute(actionMute.isMute());
                String muteUid = muteSpeaker.getUid();
                int micIcon = actionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on;
                // Each guest seat has two mic icons, and both are updated together. Indexes
                // outside 0 to 5 change no icon.
                switch (actionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(micIcon);
                        anchor_mic_guest11.setImageResource(micIcon);
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(micIcon);
                        anchor_mic_guest22.setImageResource(micIcon);
                        break;
                    case 2:
                        anchor_mic_guest3.setImageResource(micIcon);
                        anchor_mic_guest33.setImageResource(micIcon);
                        break;
                    case 3:
                        anchor_mic_guest4.setImageResource(micIcon);
                        anchor_mic_guest44.setImageResource(micIcon);
                        break;
                    case 4:
                        anchor_mic_guest5.setImageResource(micIcon);
                        anchor_mic_guest55.setImageResource(micIcon);
                        break;
                    case 5:
                        anchor_mic_guest6.setImageResource(micIcon);
                        anchor_mic_guest66.setImageResource(micIcon);
                        break;
                }
                // For the local user, the local stream is muted and the role info refreshed. For
                // others, only the remote stream is muted.
                if (FormatUtil.isNotEmpty(muteUid) && muteUid.equals(Preference.getString(XQArgoRoomAngelActivity.this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(actionMute.isMute());
                    updateLocalRoleInfo(true);
                } else if (FormatUtil.isNotEmpty(muteUid)) {
                    // Remote users are muted by their uid parsed as an int, so the uid must be
                    // numeric or parseInt throws and ends this handler.
                    rtcEngine().muteRemoteAudioStream(Integer.parseInt(muteUid), actionMute.isMute());
                }
                break;
            case "onRoomTopAvatar":
                Log.d("AngelActivity", "onBroadCast: onRoomTopAvatar" + message.getBodyJson().toString());
                ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (actionRoomTopAvatar.isRedPacketRain()) {
                    // The red packet type is set only on the first rain flag, because redRainCount
                    // goes from 0 to 1 and is only ever incremented in this class. Later events
                    // keep the first type.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(actionRoomTopAvatar.getRedPacketType());
                    }
                }
                if (actionRoomTopAvatar.getAngelInfos() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(actionRoomTopAvatar.getAngelInfos().toString());
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String mKey = iterator.next();
                            if (FormatUtil.isNotEmpty(mKey)) {
                                JSONObject jsonObject1 = jsonObject.optJSONObject(mKey);
                                if (jsonObject1 != null) {
                                    SpeakerHeartResponse heartResponse = new SpeakerHeartResponse();
                                    heartResponse.setUid(mKey);
                                    heartResponse.setTopUid(jsonObject1.optString("topUid"));
                                    heartResponse.setNickName(jsonObject1.optString("nickName"));
                                    heartResponse.setAvatar(jsonObject1.optString("avatar"));
                                    heartResponse.setGender(jsonObject1.optInt("gender"));
                                    heartResponse.setTotalAmount(jsonObject1.optInt("totalAmount"));
                                    if (enterRoom.getOwnerInfo().getUid().equals(mKey)) {
                                        anchor_name_guest0_heart.setText(String.format("%s", jsonObject1.optInt("totalAmount")));
                                    }
                                    // An older entry for the same uid is removed before the new
                                    // one is added, so heartList keeps one entry per uid. The
                                    // break right after remove avoids walking shifted indexes.
                                    for (int i = 0; i < heartList.size(); i++) {
                                        SpeakerHeartResponse heart = heartList.get(i);
                                        if (mKey.equals(heart.getUid())) {
                                            heartList.remove(heart);
                                            break;
                                        }
                                    }
                                    heartList.add(heartResponse);
                                }
                            }
                        }
                        // Starts at 1 because slot 0 is the owner, whose heart label is set above
                        // from ownerInfo. List positions 1 to 6 map to guest1 to guest6 labels.
                        for (int i = 1; i < chatSpeakerList.size(); i++) {
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                for (int j = 0; j < heartList.size(); j++) {
                                    SpeakerHeartResponse heart = heartList.get(j);
                                    if (FormatUtil.isNotEmpty(heart.getUid()) && chatSpeaker.getUid().equals(heart.getUid())) {
                                        switch (i) {
                                            case 1:
                                                anchor_name_guest1_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 2:
                                                anchor_name_guest2_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 3:
                                                anchor_name_guest3_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 4:
                                                anchor_name_guest4_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 5:
                                                anchor_name_guest5_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                            case 6:
                                                anchor_name_guest6_heart.setText(String.format("%s", heart.getTotalAmount()));
                                                break;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                if (actionRoomTopAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (actionRoomTopAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(actionRoomTopAvatar.getAngelSends());
                    }
                    // Owners get at most five rows: the list is cut with subList before setData.
                    // Non-owners get setData only with six or fewer rows; with more, the adapter
                    // keeps what it showed before.
                    if (isOwner) {
                        if (rankList.size() > 5)//主播身份，最多展示5个
                            rankList = rankList.subList(0, 5);
                        if (rankList.size() <= 5)
                            angelRankAdapter.setData(rankList);
                    } else {
                        if (rankList.size() <= 6)//最多展示6个
                            angelRankAdapter.setData(rankList);
                    }
                }
                //房主且天使状态为2时显示天使设置按钮
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getAngelStauts()) && isOwner && "2".equals(actionRoomTopAvatar.getAngelStauts())) {
                    btn_angel_set.setVisibility(View.VISIBLE);
                }

                // parseRoomTopAvatar runs only when the push carries a type.
                if (FormatUtil.isNotEmpty(actionRoomTopAvatar.getType())) {
                    parseRoomTopAvatar(actionRoomTopAvatar.getType(), actionRoomTopAvatar.getAvatars());
                }
                break;
            case "onRedPacketRain":
                // The rain push uses the same body type as onRoomTopAvatar.
                ActionRoomTopAvatar actionRoomTopAvatar1 = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (actionRoomTopAvatar1.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(actionRoomTopAvatar1.getRedPacketType());
                    }
                    // Rain starts only when none is already showing, so repeated rain pushes do
                    // not stack.
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onForbid":
                //禁言
                Log.d("AngelActivity", "onBroadCast:onForbid== " + message.getBodyJson());
                ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
                if (actionForbid.getUid().equals(Preference.getString(XQArgoRoomAngelActivity.this, "userId"))) {
                    isForbidSpeak = true;
                    // The stored value is an absolute end time in epoch millis, not a remaining
                    // duration: getTime() is in hours. Example: 2 hours gives now + 2 * 3600 *
                    // 1000 = now + 7,200,000 ms.
                    long forbidRemainMillis = System.currentTimeMillis() + actionForbid.getTime() * 3600 * 1000;
                    enterRoom.setForbidTime(forbidRemainMillis);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onRoomDestroy":
                ActionRoomDestroy actionRoomDestroy = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomDestroy.class);
                if (actionRoomDestroy.getRanks() != null && actionRoomDestroy.getRanks().size() > 0) {
                    for (int j = 0; j < actionRoomDestroy.getRanks().size(); j++) {
                        ActionRoomDestroy.Rank rank = actionRoomDestroy.getRanks().get(j);
                        // Only the first rank that matches the local user shows the score dialog.
                        // The destroy event below is posted whether or not it matched.
                        if (Preference.getString(XQArgoRoomAngelActivity.this, "userId").equals(rank.getUid())) {
                            tv_tag2.setText(String.format("恭喜你在本次七人天使场获得积分：%s分", rank.getScore()));
                            destroyDialog.show();
                            break;
                        }
                    }
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;
            case "onKickRoom":
                ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
                if (actionKick.getUid().equals(Preference.getString(XQArgoRoomAngelActivity.this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    // finish() does not return from this method, so removeUser below still runs
                    // for the kicked uid, including the local user.
                    finish();
                }
                //移除该成员
                removeUser(actionKick.getUid());
                break;
            case "onRedPacket":
                //拿到红包信息
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(message.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;


            case "onSpoofDay":
                SpoofDayResponse response = new Gson().fromJson(message.getBodyJson().toString(), SpoofDayResponse.class);
                // A spoof level above zero takes precedence. The labor view is updated only when
                // spoofLevel is zero or below and laborLevel is above zero.
                if (response.getSpoofLevel() > 0) {
                    if (maoZiView != null && spoofHandler != null) {
                        // Pending hide messages are cleared first so a new event restarts the
                        // timer. The view then stays visible for the time returned by updateView.
                        spoofHandler.removeCallbacksAndMessages(null);
                        long visibleTime = maoZiView.updateView(response);
                        spoofHandler.sendEmptyMessageDelayed(0, visibleTime);
                    }
                } else {
                    if (response.getLaborLevel() > 0 && treeView != null && laborHandler != null) {
                        laborHandler.removeCallbacksAndMessages(null);
                        long visibleTime = treeView.updateView(response);
                        laborHandler.sendEmptyMessageDelayed(0, visibleTime);
                    }
                }
                break;
            case "onLoverDay":
                LoveDayResponse loverDayResponse = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loverDayResponse);
                break;
            case "onLoveBind":
                onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessage3 = new ChatMessage();
                chatMessage3.setMessageType(6);
                chatMessage3.setContent(String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName()));
                updateData(chatMessage3);
                LoveDayResponse loveDayResponse1 = new LoveDayResponse();
                loveDayResponse1.setAvatar(onBind.getSendAvatar());
                loveDayResponse1.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse1.setGender(onBind.getSendGender());
                loveDayResponse1.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse1.setNickName(onBind.getSendNickName());
                loveDayResponse1.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse1.setType(3);
                addQrList(loveDayResponse1);
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate1 = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                if (FormatUtil.isNotEmpty(actionUpdate1.getMatchmaker()) && "3".equals(actionUpdate1.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (mCSDialog == null) {
                        mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    }
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int position) { }
                    });
                }
                break;
            case "onInviteGuest":
                ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
                StringBuilder message1 = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    // Both gender branches append the same prefix.
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        message1.append("主播");
                    } else {
                        message1.append("主播");
                    }
                }
                message1.append(actionInvite.getNickName());
                message1.append("邀请您来上麦");
                if (Preference.getInt(XQArgoRoomAngelActivity.this, "userGender") != 2) {
                    int speakerCardCount = Preference.getInt(XQArgoRoomAngelActivity.this, "KEY_SPEAKER_CARD_COUNT");
                    if (speakerCardCount > 0) {
                        message1.append(String.format("（还有%d张上麦卡）", speakerCardCount));
                    } else {
                        // Free uses are counted as 3 minus the stored used count. Example:
                        // speakerFree 1 leaves 2, so the invite says this one is free. Speaker
                        // cards are checked first, and users with gender 2 get no cost suffix.
                        int freeTimes = 3 - Preference.getInt(XQArgoRoomAngelActivity.this, "speakerFree");
                        if (freeTimes > 0) {
                            message1.append("（本次免费）");
                        } else {
                            message1.append("（上麦需要消耗20玫瑰）");
                        }
                    }
                }
                // The dialog is built once and reused. Later invites only replace its message, and
                // show() is skipped while it is already visible.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(message1.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //验证手机
                                    if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
                                        //绑定手机
                                        PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this, userPresenter);
                                        return;
                                    }
                                    //封麦检验
                                    if (StopForbidHelper.isStopUpForbid(XQArgoRoomAngelActivity.this)) {
                                        return;
                                    }
                                    checkSpeakerStatus();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).create();
                } else {
                    inviteDialog.setMessage(message1.toString());
                }
                if (!inviteDialog.isShowing())
                    inviteDialog.show();
                break;
            case "onFaceEffect":
                String json = message.getBodyJson().toString();
                LogUtils.log("AngelActivity", "faceEffectJson=>" + json);
                OnFaceEffectBean effectBean = new Gson().fromJson(json, OnFaceEffectBean.class);
                mPropDataFactory.addPropBean(effectBean.getFaceEffects(), mFaceEffects);
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            case "onUpdate":
                ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
                // vipRank only moves upward here. An update at or below the current rank shows
                // nothing, so the animation plays once per rank gained.
                if (MemoryModel.getInstance().getUser() != null && actionUpdate.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = actionUpdate.getVipRank();
                    // Alpha runs over ten keyframes spread across 5000 ms, so each step takes
                    // about 5000 / 9 ≈ 556 ms. The label fades in during the first 556 ms, holds,
                    // and fades out during the last 556 ms.
                    levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha",
                            0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
                    levelUpdateAnimator.setDuration(5000);
                    levelUpdateAnimator.start();
                    LevelUpdateUtils.updateLevelView(tvLevelUpdate, actionUpdate.getVipRank());
                }
                break;
            case "onAngelBind":
                // Angel bind pushes are ignored until the crown config is present.
                if (angelCrownBean == null)
                    return;
                ActionOnAngelBind bind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnAngelBind.class);
                // The empty-queue check decides who starts playback. Only the first bind while the
                // queue is empty triggers the handler; later binds are appended. Above API 23 it
                // starts at once, otherwise after 5000 ms.
                if (angelAnimList.size() == 0) {
                    angelAnimPlayState = true;
                    angelAnimList.add(bind);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        angelAnimHandler.sendEmptyMessage(0);
                    } else {
                        angelAnimHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                } else {
                    angelAnimList.add(bind);
                }
                break;
            case "onWorld":
                OnWorldEvent onWorldEvent = new Gson().fromJson(message.getBodyJson().toString(), OnWorldEvent.class);
                if (onWorldEvent != null) {
                    // type must be non-null here, because equals is called on it directly. The
                    // later branches compare null-safely.
                    if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setNickName(onWorldEvent.nickName);
                        loveDayResponse.setAvatar(onWorldEvent.avatar);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setUid(String.valueOf(onWorldEvent.uid));
                        loveDayResponse.setContent(onWorldEvent.content);
                        loveDayResponse.setDiamond(onWorldEvent.diamond);
                        loveDayResponse.setRid(String.valueOf(onWorldEvent.rid));
                        // mySelfRoom is true for this room or when the local user holds a seat.
                        // Otherwise CommonHelper.isOneAll decides.
                        if (rid.equals(String.valueOf(onWorldEvent.rid))) {
                            loveDayResponse.setMySelfRoom(true);
                        } else {
                            if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                                loveDayResponse.setMySelfRoom(true);
                            } else
                                loveDayResponse.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        loveDayResponse.setRoomType(onWorldEvent.roomType);
                        // Type 99999 marks this entry as a red packet broadcast in the list.
                        loveDayResponse.setType(99999);
                        addQrList(loveDayResponse);
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(onWorldEvent));
                    } else if ("angelBroadCast".equals(onWorldEvent.type)) {//天使位全服弹幕播报
                        // World angel broadcasts from this room are dropped.
                        if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {//本房间的，过滤掉
                            return;
                        }
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(onWorldEvent.type);
                        loveDayResponse.setAngelAvatar(onWorldEvent.angelAvatar);
                        loveDayResponse.setTopAvatar(onWorldEvent.topAvatar);
                        loveDayResponse.setImg(onWorldEvent.img);
                        loveDayResponse.setAngelLevel(onWorldEvent.angelLevel);
                        loveDayResponse.setAngelNickName(onWorldEvent.angelNickName);
                        loveDayResponse.setTopNickName(onWorldEvent.topNickName);
                        loveDayResponse.setAngelGender(onWorldEvent.angelGender);
                        loveDayResponse.setTopGender(onWorldEvent.topGender);
                        addQrList(loveDayResponse);
                    } else if ("confess".equals(onWorldEvent.type)) {//全服告白
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(onWorldEvent.type);
                        loveDayResponse.setImg(onWorldEvent.img);
                        loveDayResponse.setSendAvatar(onWorldEvent.sendAvatar);
                        loveDayResponse.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse.setContent(onWorldEvent.content);
                        addQrList(loveDayResponse);
                    } else if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
                        }
                    } else {
                        // For the remaining world types, events from this room are dropped only
                        // when fly is "activityNormal".
                        if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {//本房间的全服消息需要过滤
                            if ("activityNormal".equals(onWorldEvent.fly)) {
                                return;
                            }
                        }
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setOnWorldType(onWorldEvent.type);
                        loveDayResponse.setImg(onWorldEvent.img);
                        loveDayResponse.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse.setReceiverName(onWorldEvent.receiverName);
                        loveDayResponse.setNickName(onWorldEvent.nickName);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setAvatar(onWorldEvent.avatar);
                        loveDayResponse.setName(onWorldEvent.name);
                        if ("activityUnifyNew".equals(onWorldEvent.type)) {
                            // The content map is loaded on demand if it is still empty.
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigHelper.getContentMap(this);
                            }
                            String displayText = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
                            loveDayResponse.setContent(displayText);
                        } else {
                            loveDayResponse.setContent(onWorldEvent.content);
                        }
                        // A non-empty fly value is copied over and turns jumpAll off.
                        if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
                            loveDayResponse.setOnWorldFly(onWorldEvent.fly);
                            loveDayResponse.setJumpAll(false);
                        }
                        addQrList(loveDayResponse);
                    }
                }
                break;
            case "onHeadChange":
                HeadChangeResponse response1 = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = response1.getHeadId();
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                            FormatUtil.isNotEmpty(response1.getUid()) &&
                            response1.getUid().equals(chatSpeaker.getUid())) {
                        // Positions 0 to 6 of chatSpeakerList map to iv_mask0 to iv_mask6. Only
                        // the first seat holding the uid is updated.
                        switch (i) {
                            case 0:
                                setAnchorImage(iv_mask0, response1.getHeadType(), headId);
                                break;
                            case 1:
                                setAnchorImage(iv_mask1, response1.getHeadType(), headId);
                                break;
                            case 2:
                                setAnchorImage(iv_mask2, response1.getHeadType(), headId);
                                break;
                            case 3:
                                setAnchorImage(iv_mask3, response1.getHeadType(), headId);
                                break;
                            case 4:
                                setAnchorImage(iv_mask4, response1.getHeadType(), headId);
                                break;
                            case 5:
                                setAnchorImage(iv_mask5, response1.getHeadType(), headId);
                                break;
                            case 6:
                                setAnchorImage(iv_mask6, response1.getHeadType(), headId);
                                break;
                        }
                        break;
                    }
                }
                break;
            case "onVideoFrameTag":
                HeadChangeResponse response2 = new Gson().fromJson(message.getBodyJson().toString(), HeadChangeResponse.class);
                if (response2 == null) {
                    return;
                }
                AnchorImageUtils.setVideoFrameData(this, response2, chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2, mIvVideoMask3, mIvVideoMask4, mIvVideoMask5, mIvVideoMask6);
                break;
            case "onMultiGift":
                OnMultiGiftBean multiGiftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
                // The helper notice is posted only after the gift list is loaded and multiType is
                // "1".
                if (giftList != null && "1".equals(multiGiftBean.getMultiType())) {
                    ChatMessage chatMsg = new ChatMessage();
                    chatMsg.setType("xiaozhushou");
                    chatMsg.setMessageType(8);
                    chatMsg.setNickName("趣牵手小助手");
                    chatMsg.setContent(multiGiftBean.getMultContent());
                    updateData(chatMsg);
                }
                ActiveHelper.setMultiGift(this, mActiveDialog, multiGiftBean, giftList, curImageTag, new OnMultiResultListener() {
                    @Override
                    public void onResult(ArrayList<Gift> gifts, String curTag) {
                        curImageTag = curTag;
                        giftList.clear();
                        // A null result restores the saved multi gift list instead of clearing the
                        // panel.
                        if (gifts == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(gifts);
                        }
                        mGiftContainer.setNormalGifts(giftList, allGiftList);
                    }
                });
                break;
            case "onVipCharge":
                VipCharge vipCharge = new Gson().fromJson(message.getBodyJson().toString(), VipCharge.class);
                // Slot 0 is the owner. Only a non-empty vipType sets the flag, and nothing here
                // clears it.
                if (vipCharge.getUid().equals(chatSpeakerList.get(0).getUid())) {
                    if (FormatUtil.isNotEmpty(vipCharge.getVipType())) {
                        ownerIsVip = true;
                    }
                }
                break;
            case "onStop":
                ActionStop actionStop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
                if (!TextUtils.isEmpty(actionStop.getType()) && actionStop.getType().equals("kickMsg")) {
                    leaveRoom();
                } else {
                    // A time of 1 or less shows the message or a plain shutdown notice. Longer
                    // times show the minutes left unless the server sends its own text.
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
                            ToastUtil.show(String.format("为了更好的体验，即将停服维护%s分钟", actionStop.getTime()));
                        }
                    }
                }
                break;
            case "onGiftContinue":
                OnGiftContinueBean continueBean = new Gson().fromJson(message.getBodyJson().toString(), OnGiftContinueBean.class);
                // An empty body is ignored.
                if (continueBean == null) return;
                addGiftContinueToList(continueBean);
                break;

        }
    }

    /**
     * Gift messages always pass through the filter strategy first. If the strategy is null they
     * are dropped.
     */
    private void updateGiftMessage(ChatMessage message) {
        if (null != msgFilterStrategy) {
            msgFilterStrategy.filterMsg(message);
        }
    }

    /**
     * Types 0 to 6 each map to their own boom image view. Any other value is ignored.
     */
    private void loadBoomWebp(int type) {
        switch (type) {
            case 0:
                loadWebp(mIvBoomWebp0);
                break;
            case 1:
                loadWebp(mIvBoomWebp1);
                break;
            case 2:
                loadWebp(mIvBoomWebp2);
                break;
            case 3:
                loadWebp(mIvBoomWebp3);
                break;
            case 4:
                loadWebp(mIvBoomWebp4);
                break;
            case 5:
                loadWebp(mIvBoomWebp5);
                break;
            case 6:
                loadWebp(mIvBoomWebp6);
                break;
            default:
                break;
        }
    }

    /**
     * The view is shown before loading. When the animation ends it is set to INVISIBLE, not GONE,
     * so the layout keeps its space. This happens whether or not loading succeeded.
     */
    private void loadWebp(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        ImageUtil.showWebPAnim(XQArgoRoomAngelActivity.this, Config.CND_BG + "qqs_webp_face_boom_v1.webp", imageView, 1, new OnResultListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onResult(boolean isSuccess) {
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Reads speakers 1 to 6, so chatSpeakerList must hold at least 7 entries. Index 0 is never
     * compared. String.format turns a null touid into "null" instead of throwing. Every slot is
     * checked on its own, so each seat with a matching uid is hidden.
     */
    private void goneVideoLinkHint(String touid) {

        ChatSpeaker w1 = chatSpeakerList.get(1);
        ChatSpeaker w2 = chatSpeakerList.get(2);
        ChatSpeaker w3 = chatSpeakerList.get(3);
        ChatSpeaker w4 = chatSpeakerList.get(4);
        ChatSpeaker w5 = chatSpeakerList.get(5);
        ChatSpeaker w6 = chatSpeakerList.get(6);



        if (String.format("%s", touid).equals(w1.getUid())) {
            layout_user1111.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w2.getUid())) {
            layout_user2222.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w3.getUid())) {
            layout_user3333.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w4.getUid())) {
            layout_user4444.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w5.getUid())) {
            layout_user5555.setVisibility(View.GONE);
        }
        if (String.format("%s", touid).equals(w6.getUid())) {
            layout_user6666.setVisibility(View.GONE);
        }
    }

    /**
     * Same seat matching as goneVideoLinkHint, but shows the link hint instead. The list needs at
     * least 7 entries here too.
     */
    private void showVideoLinkHint(String touid) {

        ChatSpeaker w1 = chatSpeakerList.get(1);
        ChatSpeaker w2 = chatSpeakerList.get(2);
        ChatSpeaker w3 = chatSpeakerList.get(3);
        ChatSpeaker w4 = chatSpeakerList.get(4);
        ChatSpeaker w5 = chatSpeakerList.get(5);
        ChatSpeaker w6 = chatSpeakerList.get(6);


        if (String.format("%s", touid).equals(w1.getUid())) {
            layout_user1111.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w2.getUid())) {
            layout_user2222.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w3.getUid())) {
            layout_user3333.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w4.getUid())) {
            layout_user4444.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w5.getUid())) {
            layout_user5555.setVisibility(View.VISIBLE);
        }
        if (String.format("%s", touid).equals(w6.getUid())) {
            layout_user6666.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Pending dialog, gift and continue-gift messages are dropped first so queued callbacks do not
     * run while the room changes. The gift box is hidden and giftToUid is cleared so the next room
     * starts with no gift target.
     */
    private void exitRoom(int roomType, String roomUid) {
        isOwner = false;
        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (null != giftHandler) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (null != mGiftContinueHandler) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        if (null != mGiftContainer) {
            mGiftContainer.giftBoxUiShow(false);
        }

        if (getIntent() != null) {
            getIntent().putExtra("giftToUid", "");
        }
        // the room type decides which room activity is opened next
        if (roomType == Const.ROOM_TYPE_THREE || roomType == Const.ROOM_TYPE_EXCLUSIVE) {
            // finish() is called before the next room starts. Starting an activity still works
            // from a finishing one.
            finish();
            XQRoomActivity.startActivity(this, roomUid, String.valueOf(roomType), false, false);
        } else if (roomType == Const.ROOM_TYPE_SEVEN) {
            leaveRoom();
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
            initView();
        } else if (roomType == Const.ROOM_TYPE_AUCTION) {
            finish();
            AuctionRoomActivity.start(this, roomUid, String.valueOf(roomType), false);
        } else if (roomType == Const.ROOM_TYPE_KTV) {
            finish();
            SingRoomActivity.Companion.startActivity(this, roomUid, String.valueOf(roomType));
        } else if (roomType == Const.ROOM_TYPE_PK_CHAT) {
            finish();
            PKChatRoomActivity.Companion.startActivity(this, roomUid, String.valueOf(roomType));
        }
    }


    /**
     * rlImg only changes the empty-url case. When rlImg is set and img_url is empty, the view
     * keeps its current visibility. When both are empty, the view is hidden.
     */
    private void setAnchorImage(ImageView imageView, String img_url, String rlImg) {
        if (FormatUtil.isNotEmpty(rlImg)) {
            if (FormatUtil.isNotEmpty(img_url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(XQArgoRoomAngelActivity.this, img_url, imageView, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(img_url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(XQArgoRoomAngelActivity.this, img_url, imageView, false);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows and removes the oldest queued continue effect. An empty list clears
     * mGiftContinueShowed, so the next add can start the chain again.
     */
    private void checkGiftContinueList() {
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else {
            mGiftContinueShowed = false;
        }
    }

    /**
     * Only the first item added to an empty list, with nothing showing, triggers the handler.
     * Later items wait in the list for the next handler message.
     */
    private void addGiftContinueToList(OnGiftContinueBean giftContinueBean) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(giftContinueBean);
        } else {
            mGiftContinueList.add(giftContinueBean);
            if (!mGiftContinueShowed) {
                if (mGiftContinueHandler != null) {
                    mGiftContinueHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * The flag is set before play, so adds made during this effect only queue. Effects play on
     * effect slot 4.
     */
    private void showGiftContinue(OnGiftContinueBean giftContinueBean) {
        mGiftContinueShowed = true;
        ArrayList<Integer> textIndexList = new ArrayList<>();
        textIndexList.add(giftContinueBean.getTextIndex());
        EffectAnimBuild build = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + giftContinueBean.getPag())
                .setCommonContent(giftContinueBean.getContent())
                .setReplaceTextIndex(textIndexList)
                .build();
        mEffectAnimHelper.play(build, 4);
    }

    /**
     * Takes the head of the gift queue (first in, first out) and keeps it in cardMsg while it
     * plays. When the queue is empty it clears the showing flag, and red rain starts only if
     * redRainCount is above zero and no red packet is on screen. A null list never starts rain.
     */
    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (null != sendGiftList && sendGiftList.size() == 0) {
                if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * sendGiftList must already be created, because size() is called on it directly. Messages that
     * MemoryModel marks as skippable are dropped before they are queued.
     */
    private void addGiftToList(ChatMessage data) {
        if (MemoryModel.getInstance().isSkipGiftEffect(data)) {
            return;
        }
        // With items already waiting, the queue is pushed only when effect slot 0 is idle.
        // Otherwise the gift that is playing drives the next step.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(data);
            if (!mEffectAnimHelper.isPlaying(0)) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            sendGiftList.add(data);
            // The first item starts the queue only if no gift is showing. Otherwise it waits for
            // the current gift to finish.
            if (!sendGiftShowed) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void addGiftToShortList(ChatMessage data) {
        if (null != animation100) {
            animation100.addData(data);
        }
    }

    /**
     * Playback goes through the shared LMediaPlayerManger with the gift-voice flag. Any exception
     * is swallowed, so a bad sound never breaks the gift flow.
     */
    private void playSound(String music) {
        try {
            if (FormatUtil.isEmpty(music)) return;
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, music), 0, mIsOpenGiftVoice);
        } catch (Exception e) {
        }
    }

    /**
     * Any earlier sound on this player is stopped and released first. An empty name only stops it.
     * Completion releases the player and sets it to null, so playSounds sees the slot as free
     * again.
     */
    private void playSound2(String music) {
        try {
            if (null != mediaPlayer2) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void playSound3(String music) {
        try {
            if (null != mediaPlayer3) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void playSound4(String music) {
        try {
            if (null != mediaPlayer4) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    private void playSound5(String music) {
        try {
            if (null != mediaPlayer5) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) return;
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", Config.CND_MUSIC, music));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    // plays on the first player that is idle; drops the sound when all four are busy
    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) return;
        if (null != mediaPlayer2 && mediaPlayer2.isPlaying()) {
            if (null != mediaPlayer3 && mediaPlayer3.isPlaying()) {
                if (null != mediaPlayer4 && mediaPlayer4.isPlaying()) {
                    if (null == mediaPlayer5 || !mediaPlayer5.isPlaying()) {
                        playSound5(music);
                    }
                } else {
                    playSound4(music);
                }
            } else {
                playSound3(music);
            }
        } else {
            playSound2(music);
        }
    }

    /**
     * Gift id -1 plays a luxury effect built from the message. Both names are cut to 5 characters
     * by FormatUtil.subString. This branch returns without setting sendGiftShowed.
     */
    private void showGift(ChatMessage msg) {
        if (msg.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild effect = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(msg.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(msg.getReceiverAvatar()))
                    .setReplaceAvatarIndex(msg.getReplaceAvatarIndex())
                    .setReplaceTextIndex(msg.getReplaceTextIndex())
                    .setName(FormatUtil.subString(msg.getNickName(), 5))
                    .setReceiveName(FormatUtil.subString(msg.getReceiverName(), 5))
                    .setGender(msg.getGender())
                    .setReceiveGender(msg.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(msg))
                    .setAnimAni(Config.CND_PAG + msg.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(effect, 0);
            return;
        }
        sendGiftShowed = true;
        String url = getAnimation(msg);
        String music = getMusic(msg);
        // Only .pag urls are played. Any other url, or an exception while starting, sends the next
        // handler message at once so the queue does not stall on this gift.
        if (FormatUtil.isNotEmpty(url) && url.contains(".pag")) {
            try {
                // Gift 63 shows the after view after 7000 ms and moves the queue on after 15000
                // ms, on top of its effect.
                if (msg.getGiftId() == 63) {
                    showAfterView = true;
                    if (null != afterViewHandler) {
                        afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                    }
                    if (null != giftHandler) {
                        giftHandler.sendEmptyMessageDelayed(0, 15000);
                    }
                } else {
                    showAfterView = false;
                }
                if (msg.getGiftId() == 69) {
                    showKuZi(msg);
                }
                EffectAnimBuild effect = new EffectAnimBuild.Builder()
                        .setAnimAni(url)
                        .setIsAssets(false)
                        .setAnimVoice(music)
                        .build();
                mEffectAnimHelper.play(effect, 0);
            } catch (Exception e) {
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            if (null != giftHandler) {
                giftHandler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * 获取音乐名称
     */
    private String getMusicById(int id) {
        // Reads a cached JSON array and returns the "music" of the first entry whose id matches.
        // Returns null when nothing is stored, nothing matches or parsing fails, because every
        // exception is swallowed. optInt gives 0 for a missing id, so id 0 also matches entries
        // without one.
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object.optInt("id") == id) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    private void showKuZi(ChatMessage message) {
        // The views are looked up on first use and cached in the fields.
        if(layout_tip==null)layout_tip=findViewById(R.id.layout_tip);
        if(tv_tip==null)tv_tip=(TextView)findViewById(R.id.tv_tip);
        if(iv_tip_close==null)iv_tip_close=findViewById(R.id.iv_tip_close);
        if (message.getGiftId() == 69) {
            // Shown only to the room owner or to the gift's receiver, and only for gift id 69.
            if(isOwner || message.getReceiverId().equals(Preference.getString(this,"userId"))){
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                layout_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                        CommonHelper.toHtmlUrl(XQArgoRoomAngelActivity.this, "address");
                    }
                });
                iv_tip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    private void updateData(ChatMessage message) {
        // Messages arriving before the adapter exists are dropped, and no event is posted for
        // them.
        if (adapter == null) return;
        adapter.appendData(message);
        //更新礼物帽子
        if (FormatUtil.isNotEmpty(message.getHatType()) && FormatUtil.isNotEmpty(message.getHatHeadId())) {
            ChatMessage giftHat = new ChatMessage();
            giftHat.setMessageType(9);
            giftHat.setAvatar(message.getAvatar());
            giftHat.setReceiverAvatar(message.getReceiverAvatar());
            giftHat.setReceiverGender(message.getReceiverGender());
            giftHat.setGender(message.getGender());
            giftHat.setUid(message.getUid());
            giftHat.setReceiverId(message.getReceiverId());
            giftHat.setReceiverName(message.getReceiverName());
            giftHat.setNickName(message.getNickName());
            giftHat.setHeadId(message.getHatHeadId());
            giftHat.setGiftId(message.getGiftId());
            giftHat.setGiftName(message.getGiftName());
            giftHat.setGiftIcon(message.getGiftIcon());
            giftHat.setHatType(message.getHatType());
            adapter.appendData(giftHat);
        }

        // Scrolling happens after both appends so the hat row is visible too.
        adapter.scrollToBottom();

        // Listeners receive the original message, not the hat copy.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY, message));
    }

    private void setImage(ImageView view, String url) {
        // A null url leaves the view unchanged. Paths not starting with "http" are prefixed with
        // Config.CND_AVATAR.
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, view, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, view, true);
            }
        }
    }

    /**
     * Same as setImage except that false is passed to ImageUtil.showImg.
     */
    private void setImageRect(ImageView view, String url) {
        if (url != null) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, view, false);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, view, false);
            }
        }
    }

    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }

    private void addUser( ChatMessage otherInfo) {
        // The local user is never added to the online list, but the count is still refreshed.
        if (!otherInfo.getUid().equals(Preference.getString(this, "userId"))) {
            boolean contains = false;
            for (ChatMessage other : onlineList) {
                if (other.getUid().equals(otherInfo.getUid())) {
                    contains = true;
                    break;
                }
            }
            // Duplicates are detected by uid, and the first stored copy is kept rather than
            // replaced.
            if (!contains) {
                onlineList.add(otherInfo);
            }
            if (allAdapter != null) {
                allAdapter.setData(onlineList);
            }
        }
        updateOnlineCount();
    }

    private void addApply(ActionApply applyUserInfo) {
        // Only the owner tracks applications. Blacklisted users are ignored, and an applicant not
        // found in onlineList is dropped without being recorded.
        if (isOwner) {
            if(BlackListHelper.isHasBlackList(this,applyUserInfo.getUid())){
                return;
            }
            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(applyUserInfo.getUid())) {
                    ChatMessage room = onlineList.get(i);
                    room.setSpeakerApply(applyUserInfo.isSpeakerApply());
                    onlineList.set(i, room);
                    part1Adapter.setData(onlineList);
                    // Any earlier application from the same uid is taken out so the new one is
                    // appended at the end.
                    for(int j = 0;j<applyUserList.size();j++){
                        ActionApply apply=applyUserList.get(j);
                        if(apply.getUid().equals(applyUserInfo.getUid())){
                            applyUserList.remove(apply);
                        }
                    }
                    applyUserList.add(applyUserInfo);
                    break;
                }
            }
            updateOnlineCount();
        }
    }

    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ActionApply applyInfo : applyUserList) {
                if (applyInfo.getUid().equals(uid)) {
                    // The break right after remove is required: removing inside a for-each and
                    // then continuing would throw ConcurrentModificationException. Only the first
                    // entry for the uid is removed.
                    applyUserList.remove(applyInfo);
                    break;
                }
            }
        }
        if(speakerLeaveList!=null&&speakerLeaveList.contains(uid)){
            speakerLeaveList.remove(uid);
        }
        if (onlineList != null) {
            for (ChatMessage other : onlineList) {
                if (other.getUid().equals(uid)) {
                    onlineList.remove(other);
                    break;
                }
            }
        }
        if (allAdapter != null&&onlineList!=null) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
        /** 如果是主动上麦用户下线触发离开事件 */
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(streamId) && (uid + "qqs").equals(streamId)) {
                // The uid passed to removeVideo is read before resetSpeaker runs, so it is the
                // value the slot held before the reset.
                removeVideo(speaker.getUid(), false, i); //移除远程状态
                switch (i) {
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                        // Alpha 0 hides the slot's group while it keeps its place in the layout,
                        // unlike GONE. Slot i shows guest i's invite icon and hides layout_group
                        // i+1.
                        layout_group2.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank1();
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                        layout_group3.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank2();
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                        layout_group4.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank3();
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                        layout_group5.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank4();
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                        layout_group6.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank5();
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                        layout_group7.setAlpha(0f);
                        speaker = chatSpeakerList.get(i);
                        speaker.resetSpeaker();
                        chatSpeakerList.set(i,speaker);
                        resetSpeakerRank6();
                        break;

                    default:
                        break;
                }
                break;
            }
        }
        // The owner's invite list is rebuilt only while layout_online is visible.
        if(isOwner){
            if(layout_online.getVisibility()==View.VISIBLE){
                updateInviteData();
            }
        }

    }


    private void updateOnlineCount() {
        if (isOwner) {
            // The count shown is online users minus blacklisted ones. For example, 5 online with 2
            // blacklisted and 2 applications displays "2申请/3在线".
            int totalCount = onlineList.size();
            if (!CommonHelper.isEmpty(onlineList)) {
                for (ChatMessage other : onlineList) {
                    if(BlackListHelper.isHasBlackList(this,other.getUid())){
                        totalCount--;
                    }
                }
                if (totalCount < 0) totalCount = 0;
            }
            anchor_guest2_online.setText(String.format("%d申请/%d在线",applyUserList.size(), totalCount));
        }
    }

    /**
     * Pending handler messages and animators are cleared before super.onDestroy, so no callback
     * runs on a torn-down view.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator!=null) {
            levelUpdateAnimator.cancel();
        }
        if (mPropDataFactory != null) {
            mPropDataFactory.removeAllProp();
        }
        WorldBroadcastHelper.INSTANCE.release();
        //停止渲染本地视频流。不对本地预览进行渲染
        mPreprocessor.setRenderEnable(false);
        // Local preview rendering stops before the engine leaves the room further down.
        rtcEngine().stopPreview();
        if (checkTimeHandler != null) {
            checkTimeHandler.removeCallbacksAndMessages(null);
            checkTimeHandler = null;
        }
        if (freeHandler != null) {
            freeHandler.removeCallbacksAndMessages(null);
        }
        if (bdHandler != null) {
            bdHandler.removeCallbacksAndMessages(null);
        }
        if (bdDialog != null && bdDialog.isShowing()) {
            bdDialog.dismiss();
        }
        LogUtils.log("AngelActivity","onDestroy isOwner -->" + isOwner);
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }
        if (coronateAnimator != null) {
            coronateAnimator.cancel();
        }
        if (angel1View != null) {
            angel1View.clearAnimator();
        }
        if (angel2View != null) {
            angel2View.clearAnimator();
        }
        if (angel3View != null) {
            angel3View.clearAnimator();
        }
        if (angel4View != null) {
            angel4View.clearAnimator();
        }
        if (mzEnterView != null) {
            mzEnterView.clearAnimator();
        }
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }
        if (laborEnterView != null) {
            laborEnterView.clearAnimator();
        }
        // userPresenter and dialogHandler are used without a null check, so both must have been
        // created before the activity can be destroyed.
        userPresenter.detachView();
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (angelAnimHandler != null) {
            angelAnimHandler.removeCallbacksAndMessages(null);
        }
        angelAnimHandler = null;
        dialogHandler.removeCallbacksAndMessages(null);
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        mGiftContinueHandler = null;
        // Event 88888 is posted while this activity is still registered. After unregister it no
        // longer gets events.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);
        leaveRoom(); //离开房间
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (qrHandler != null) {
            qrHandler.removeCallbacksAndMessages(null);
        }
        if (spoofHandler != null) {
            spoofHandler.removeCallbacksAndMessages(null);
            spoofHandler = null;
        }
        if (laborHandler != null) {
            laborHandler.removeCallbacksAndMessages(null);
            laborHandler = null;
        }
        // Each player is stopped, then released, then set to null, so nothing below can use a
        // released MediaPlayer.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer2 != null) {
            mediaPlayer2.stop();
            mediaPlayer2.release();
            mediaPlayer2 = null;
        }
        if (mediaPlayer3 != null) {
            mediaPlayer3.stop();
            mediaPlayer3.release();
            mediaPlayer3 = null;
        }
        if (mediaPlayer4 != null) {
            mediaPlayer4.stop();
            mediaPlayer4.release();
            mediaPlayer4 = null;
        }
        if (mediaPlayer5 != null) {
            mediaPlayer5.stop();
            mediaPlayer5.release();
            mediaPlayer5 = null;
        }
        // The shared player manager is released and level config saved only after the base class
        // has done its own teardown.
        super.onDestroy();
        LMediaPlayerManger.getInstance().releaseAllPlayer();
        LevelConfigManager.getInstance().saveToLocal();
    }
    /**
     * Runs on the UI thread. enterRoom must already be set, because getAgoraConfig is called on it
     * without a null check. The Agora config is read before the room login and the engine start
     * use it.
     */
    private void initRoom() {
        XQArgoRoomAngelActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agoraConfig = enterRoom.getAgoraConfig();
                LogUtils.log("AngelActivity","initRoom");
                loginRoom2();
                initializeEngine();
            }
        });
    }

    private void loginRoom2() {
        // The entry time is stamped before any helper is told about the room.
        kbTime = System.currentTimeMillis();
        if (enterRoom!=null){
            if (activeRoomHelper!=null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
            if (loveBindHelper!=null) {
                loveBindHelper.enterRoom(enterRoom);
            }
            if (liveRoomEndHelper!=null) {
                liveRoomEndHelper.enterRoom(enterRoom);
            }
            if (liveRoomPrizeHelper!=null) {
                liveRoomPrizeHelper.enterRoom(enterRoom);
            }
            if (pkChatRoomWorldMessageHelper!=null) {
                pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
            }
            //房间任务
            if (roomActiveRewardHelper!=null) {
                roomActiveRewardHelper.enterRoom(enterRoom);
            }
        }
        // The broadcast helper always gets the room id and speaker list, even when enterRoom is
        // null.
        WorldBroadcastHelper.INSTANCE.setRoomData(rid,chatSpeakerList);
        if (enterRoom!=null&&enterRoom.getOwnerInfo()!=null){
            ownerIsVip = FormatUtil.isNotEmpty(enterRoom.getOwnerInfo().getVipType());
            // History records are replayed as message type 2 before the room tip, so old chat
            // appears above it.
            if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
                for (ChatMessage message : enterRoom.getRecords()) {
                    message.setMessageType(2);
                    updateData(message);
                }
            }

            // The room tip is type 1. It uses the server remind text, or the default string when
            // that text is empty.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setContent(TextUtils.isEmpty(enterRoom.getRemind())?getResources().getString(R.string.chat_room_msg_tip):enterRoom.getRemind());
            chatMessage.setMessageType(1);
            updateData(chatMessage);

            // Your own entry line (type 7) is only added when userHide is 0. It is built from
            // locally stored profile values.
            if(Preference.getInt(this, "userHide") == 0) {
                ChatMessage msg = new ChatMessage();
                msg.setSuperAdmin(Preference.getInt(this, "key_super_admin"));
                msg.setMessageType(7);
                msg.setUid(Preference.getString(this, "userId"));
                msg.setNickName(Preference.getString(this, "userName"));
                msg.setAvatar(Preference.getString(this, "avatar"));
                msg.setGender(Preference.getInt(this, "userGender"));
                msg.setAngelLevel(Preference.getString(this, "key_angel_level"));
                msg.setLoverName(Preference.getString(this, "key_lover_name"));
                msg.setAge(Preference.getString(this, "age"));
                msg.setGuardName(Preference.getString(this, "key_guard_name"));
                msg.setVipType(Preference.getString(this, "key_vip_tag"));
                msg.setHeadType(Preference.getString(this, "key_head_tag"));
                msg.setBlessLevel(Preference.getString(this, "key_bless_tag"));
                msg.rankTitle = Preference.getString(this, "KEY_USER_TITLE_END");
                int level = Preference.getInt(this, "key_spoof_level");
                int labor = Preference.getInt(this, "key_labor_level");
                msg.setSpoofLevel(level);
                msg.setLaborLevel(labor);

                long qixiLoverEndtime = Preference.getLong(this, "KEY_QIXI_LOVER_END_TIME");
                boolean qixiWear = Preference.getBoolean(this, "KEY_QIXI_LOVER_WEAR");

                // The qixi lover badge is shown only while its stored end time is still in the
                // future and the wear flag is set.
                if (qixiLoverEndtime-System.currentTimeMillis() > 0&&qixiWear) {
                    msg.setQixiLoverLevel(Preference.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                    msg.setQixiLoverName(Preference.getString(this, "KEY_QIXI_LOVER_NAME"));
                }

                // When the "2022single" activity has ended, or no time is left, the stored
                // single-love name and bind time are cleared instead of shown.
                if (!CommonActiveManager.INSTANCE.isActiveEndByType("2022single",acList)){
                    //流星单身情缘
                    if (CommonActiveManager.INSTANCE.isHaveTimeBySingleLove()) {
                        msg.setSingleLoveName(Preference.getString(this, "KEY_SINGLE_LOVE_NAME"));
                    } else {
                        Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                        Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                    }
                }else {
                    Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                    Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                }

                String tailStr = Preference.getString(this, "KEY_ACTIVITY_TAIL_INFO");
                if (FormatUtil.isNotEmpty(tailStr)) {
                    msg.setActivityTail(tailStr);
                }

                ConfigResponse.EffectShop bubble = DataUtil.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
                if (bubble != null) {
                    msg.bubbelId = bubble.getEffectId();
                }

                ConfigResponse.EffectShop head = DataUtil.getHeadData(this);
                ConfigResponse.EffectShop enter = DataUtil.getEnterData(this);
                if (head != null) {
                    msg.setHeadId(head.getEffectId());
                }
                if (enter != null) {
                    msg.setEnterId(enter.getEffectId());
                }

                ConfigResponse.EffectShop medal = DataUtil.getBubbelOrMedalData(this, "key_shop_medal");
                if (medal != null) {
                    msg.setMedalId(medal.getEffectId());
                }

                EnterHall.User user = MemoryModel.getInstance().getUser();
                if (user!=null) {
                    msg.setVipRank(user.getVipRank());
                    msg.setRankTagId(user.getRankTagId());
                    msg.setRankMedalId(user.getRankMedalId());
                    msg.setLoverConfigId(user.getLoverConfigId());
                    msg.setVipAlias(user.getVipAlias());
                    msg.setVipEnter(user.getVipEnter());
                }

                // The entry line is added to chat first. It is queued for an angel entrance only
                // if it has an enter effect id, a spoof level of 1 or 2, or a labor level above 0.
                updateData(msg);
                //天使守护进场
                if (FormatUtil.isNotEmpty(msg.getEnterId()) || level == 1 || level == 2 || labor > 0) {
                    addAngelToList(msg);
                }
            }
        }
    }


    /**
     * Shows the room task countdown one minute at a time. The label shows the whole minutes left,
     * rounded up, and the ring counts down only the seconds of the current minute. Nothing happens
     * when taskSecond is zero or negative.
     */
    private void showCountDown(){
        if(roomTaskView == null){
            roomTaskView = findViewById(R.id.roomTaskView);
        }
        if(tv_task_time == null){
            tv_task_time = findViewById(R.id.tv_task_time);
        }
        if(taskSecond > 0){
            roomTaskView.setVisibility(View.VISIBLE);
            tv_task_time.setVisibility(View.VISIBLE);
            // An exact multiple of 60 runs a full 60-second ring. For 120 the label reads 2 and
            // mProgress is 60.
            if(taskSecond%60 == 0){
                mProgress = 60;
                tv_task_time.setText(String.format("%s",(taskSecond/60)));
            }else{
                // mProgress is taskSecond mod 60. For 150 it is 30 and the label reads 3. After
                // the ring ends, 120 remains, then 60, then 0.
                mProgress = taskSecond - (taskSecond/60)*60;
                tv_task_time.setText(String.format("%s",(taskSecond/60)+1));
            }
            roomTaskView.setCountdownTime(mProgress);
            roomTaskView.addCountDownListener(new CountDownView.OnCountDownFinishListener() {
                @Override
                public void countDownFinished() {
                    // Take off the seconds just shown, then start the next minute, or hide both
                    // views once nothing is left.
                    taskSecond = taskSecond - mProgress;
                    if(taskSecond>0){
                        showCountDown();
                    }else{
                        roomTaskView.setVisibility(View.INVISIBLE);
                        tv_task_time.setVisibility(View.INVISIBLE);
                    }
                }
            });
            roomTaskView.startCountDown();
        }
    }

	private void checkTime(){
		try {
			Date today = new Date(System.currentTimeMillis());
			SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// Formatting to a date and parsing it back truncates to local midnight in the default
			// time zone.
			long startTime = date1.parse(date1.format(today)).getTime();//获取当天 0:00的时间戳,毫秒
			long endTime = startTime+(24*60*60*1000);//获取次日 0:00的时间戳,毫秒
			// Only when less than taskSecond remains before midnight is a message queued for
			// midnight. Example: at 23:50 the gap is 600 s, so with taskSecond 900 the handler
			// fires after 600000 ms. Any pending messages are dropped first, so only one is
			// queued.
			if((endTime-System.currentTimeMillis())/1000<taskSecond){

				if(checkTimeHandler!=null){
					checkTimeHandler.removeCallbacksAndMessages(null);
					checkTimeHandler.sendEmptyMessageDelayed(0,endTime-System.currentTimeMillis());
				}

			}

		}catch (Exception e){
		}
	}


	/**
	 * Uses the same route as sendInvite but has no double-click guard and posts nothing on
	 * success.
	 */
	private void speakerOnFromInvite(int index,String speakerId ){

		try {
			JSONObject info = new JSONObject();
			info.put("index", index);
			info.put("speakerId", speakerId);
			Log.d("AngelActivity", "sendInvite: "+info.toString());
			QQSApplication.getClient().request("chat.chatHandler.speakerOne", info.toString(), new OnDataHandler(){
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:speakerOnFromInvite "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getCode() == 200) {

					} else {
						EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "speakerOnFromInvite: "+e.getMessage()+e.getCause());
		}
	}


	private void enterRoom(){
		try {
			JSONObject info = new JSONObject();
			info.put("rid", rid);
			info.put("roomType", roomType);
			LogUtils.log("AngelActivity","enterRoom请求 用户id--> "+ UserManager.getUid()+" 房间id --> "+rid+" 房间类型 --> "+roomType);
			QQSApplication.getClient().request("connector.entryHandler.enterRoom", info.toString(), new OnDataHandler() {

				@Override
				public void onData(PomeloMessage.Message message) {
					enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
					Log.d("AngelActivity", "onData: enterRoom"+message.getBodyJson());
					LogUtils.log("AngelActivity","enterRoom请求完毕");
					// A positive kick time skips the success and error branches entirely. The
					// angel rule check below still runs afterwards.
					if(enterRoom.getKickRoomTime()>0){
						Log.d("AngelActivity", "onData: KickRoom"+enterRoom.getKickRoomTime() + " AND "+System.currentTimeMillis());
						EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_KICK,enterRoom.getKickRoomTime()));

					}else {
						if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
							//成功进入房间
							if (enterRoom.getOwnerInfo() == null) {
								// 房主不在房间
								LogUtils.log("AngelActivity","onData: enterRoom"+message.getBodyJson());
								EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_EXCEPTION));
								// Returning here also skips the angel rule check at the end.
								return;
							}
							RoomManager.setSocketDisconnectByRoom(false);
							EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_NOTIFY));
							CombonHelper.INSTANCE.setEnterRoom(enterRoom);
						} else {
							//进入房间异常
							EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, enterRoom, rid));
						}
					}



					// The rule panel is shown only to the owner and only when the angel status
					// string is "2".
					if (isOwner && "2".equals(enterRoom.getAngelStauts())){
						mLlAngelRuleContainer.setVisibility(View.VISIBLE);
					}
				}

			});

		} catch (Exception e) {
			Log.d("AngelActivity", "enterRoom: "+e.getMessage()+e.getCause());
			LogUtils.log("AngelActivity",""+e);
		}

	}




	private void disconnect() {
		redRainCount = 0;
		if(redPacketView != null){
			if(redPacketView.getVisibility() == View.VISIBLE){
				redPacketView.setVisibility(View.GONE);
				redPacketView.clearAnimator();
				if(redHandler != null){
					redHandler.removeCallbacksAndMessages(null);
				}
			}
		}

		// Reads slots 0 to 6 without a size check, so the list must hold at least seven entries.
		// Here the slot number passed on is the list index itself, not shifted by one.
		if (chatSpeakerList != null){
			ChatSpeaker s1 = chatSpeakerList.get(0);
			ChatSpeaker s2 = chatSpeakerList.get(1);
			ChatSpeaker s3 = chatSpeakerList.get(2);
			ChatSpeaker s4 = chatSpeakerList.get(3);
			ChatSpeaker s5 = chatSpeakerList.get(4);
			ChatSpeaker s6 = chatSpeakerList.get(5);
			ChatSpeaker s7 = chatSpeakerList.get(6);

			String userId = Preference.getString(this,"userId");
			// The local user's seat is removed with the flag set to true, every other occupied
			// seat with false. Seats with an empty uid are skipped.
			if (FormatUtil.isNotEmpty(userId) && userId.equals(s1.getUid())){
				removeVideo(userId,true,0);
			}else {
				if (FormatUtil.isNotEmpty(s1.getUid()))
					removeVideo(s1.getUid(),false,0);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s2.getUid())){
				removeVideo(userId,true,1);
			}else {
				if (FormatUtil.isNotEmpty(s2.getUid()))
					removeVideo(s2.getUid(),false,1);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s3.getUid())){
				removeVideo(userId,true,2);
			}else {
				if (FormatUtil.isNotEmpty(s3.getUid()))
					removeVideo(s3.getUid(),false,2);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s4.getUid())){
				removeVideo(userId,true,3);
			}else {
				if (FormatUtil.isNotEmpty(s4.getUid()))
					removeVideo(s4.getUid(),false,3);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s5.getUid())){
				removeVideo(userId,true,4);
			}else {
				if (FormatUtil.isNotEmpty(s5.getUid()))
					removeVideo(s5.getUid(),false,4);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s6.getUid())){
				removeVideo(userId,true,5);
			}else {
				if (FormatUtil.isNotEmpty(s6.getUid()))
					removeVideo(s6.getUid(),false,5);
			}

			if (FormatUtil.isNotEmpty(userId) && userId.equals(s7.getUid())){
				removeVideo(userId,true,6);
			}else {
				if (FormatUtil.isNotEmpty(s7.getUid()))
					removeVideo(s7.getUid(),false,6);
			}

		}
		disconnectRtc();
	}

	private void leaveRoom(){
		// The flag is never cleared here, so a second call is ignored for the life of the
		// activity.
		if (mIsLeaving){
			return;
		}
		mIsLeaving = true;
		// Cleared before the request is sent, and disconnect runs at once without waiting for the
		// server reply.
		enterRoom = null;
		try {
			JSONObject info = new JSONObject();
			QQSApplication.getClient().request("connector.entryHandler.leaveRoom", info.toString(), new OnDataHandler(){

				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:leaveRoom "+message.getBodyJson().toString());
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}
		disconnect();
	}

	private void request4() {
		// With no helper nothing happens. The follow-up runs only when the camera and audio
		// permissions are granted.
		if (permissionHelper == null) return;
		permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {

			@Override
			public void onGranted(String[] permissions) {
				goToSpeaker();
			}

		});
	}

	private void checkSpeakerStatus() {
		request4();
	}

	/**
	 * Picks the first empty seat by stream id, never looking at slot 0. In room type "3", gender 1
	 * may only take slot 1 and other genders take slot 2 or later. In other room types the rule is
	 * reversed for gender 2. Needs at least two entries in chatSpeakerList.
	 */
	private int getEmptyIndex() {
		int position= -1;

		if ("3".equals(roomType)){
			if (Preference.getInt(this, "userGender") == 1){
				if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()))
				{
					position = 1;
				}
			}else {
				for (int i = 2; i < chatSpeakerList.size(); i++) {
					if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId()))
					{
						position = i;
						break;
					}
				}
			}
		}else {
			if (Preference.getInt(this, "userGender") == 2){
				if (FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()))
				{
					position = 1;
				}
			}else {
				for (int i = 2; i < chatSpeakerList.size(); i++) {
					if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId()))
					{
						position = i;
						break;
					}
				}
			}
		}
		// Returns the list slot minus one, the same shift goToSpeaker applies before sending
		// "index". Slot 1 gives 0, slot 3 gives 2, and finding no slot gives -2, not -1.
		return position-1;
	}

	private void goToSpeaker(){
		int position= -1;
		try {
			//先判断是否已经在麦上了
			for (int i = 1; i < chatSpeakerList.size(); i++) {
				if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())){
					if (Preference.getString(this,"userId").equals(chatSpeakerList.get(i).getUid())){
						//麦上已存在该用户
						ToastUtil.show("该用户已在麦上");
						return;
					}
				}

			}



			// Seat search starts at slot 1 and uses an empty stream id, not an empty uid, as the
			// sign of a free seat.
			for (int i = 1; i < chatSpeakerList.size(); i++) {
				if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId()))
				{
					position = i;
					break;
				}
			}

			if (position==-1){
				ToastUtil.show("麦上有人");
				return;
			}

			JSONObject info = new JSONObject();
			// The server index is the list slot minus one. An empty slot 2 sends index 1.
			info.put("index", position-1);
			QQSApplication.getClient().request("hall.hallHandler.speaker", info.toString(), new OnDataHandler(){

				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:goToSpeaker "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getCode() == 200) {
						EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
					} else {
						// The exact error text "玫瑰不足" switches mMoneyType to 102 before the error
						// is posted.
						if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))){
							mMoneyType = 102;
						}
						EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}

	}

	private void sendInvite(int position,int writebackIndex,String speakerId,boolean isNoTip){
		// Repeated taps within the double-click window send nothing.
		if (isFastDoubleClick()) {
			return;
		}
		try {
			JSONObject info = new JSONObject();
			info.put("index", position);
			info.put("speakerId", speakerId);
			Log.d("AngelActivity", "sendInvite: "+info.toString());
			QQSApplication.getClient().request("chat.chatHandler.speakerOne", info.toString(), new OnDataHandler(){
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:sendInvite "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					// isNoTip only chooses the event code, 16003 or 16000. Both carry
					// writebackIndex, not the index sent to the server.
					if (baseResponse.getCode() == 200) {
						if (isNoTip){
							EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP,writebackIndex));
						}else {
							EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND,writebackIndex));
						}
					} else {
						EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}
	}

	private void speakerOff(int position, String uid){
		Log.d("AngelActivity", "speakerOff: info=="+position+" and "+uid);
		// An empty uid returns before any request is made.
		if (FormatUtil.isEmpty(uid))return;
		try {
			JSONObject info = new JSONObject();
			info.put("index", position);
			info.put("speakerId", uid);
			Log.d("AngelActivity", "speakerOff: "+info.toString());
			QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", info.toString(), new OnDataHandler(){
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData:speakerOff "+message.getBodyJson());
					BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
					if (baseResponse.getCode() == 200) {

					} else {
						EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(baseResponse.getError())));
					}
				}
			});

		} catch (Exception e) {
			Log.d("AngelActivity", "leaveRoom: "+e.getMessage()+e.getCause());
		}

	}

	//获取附近的人
	private void getActiveNear(){

		try {
			JSONObject info = new JSONObject();
			info.put("rid", rid);
			info.put("cdAge", Preference.getString(this,"cdAge"));
			info.put("age", Preference.getString(this,"age"));
			info.put("location", Preference.getString(this,"userProvince"));
			Log.d("AngelActivity", "getActiveNear:request== "+info.toString());
			// Added after the log line, so the logged request omits the limit.
			info.put("limit", 50);
			QQSApplication.getClient().request("hall.hallHandler.getNearby", info.toString(), new OnDataHandler() {
				@Override
				public void onData(PomeloMessage.Message message) {
					Log.d("AngelActivity", "onData: getActiveNear ==" + message.getBodyJson().toString());
					EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM,message));
				}

			});
		} catch (Exception e) {
			Log.d("AngelActivity", "getRoomList: "+e.getMessage()+e.getCause());
		}
	}

	//获取熟人
	private void getFamiliar(){
		userPresenter.getFamiliar(UserView.GET_FAMILIAR);
	}

	private void request3() {

			if (permissionHelper == null) return;
			permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {

				@Override
				public void onGranted(String[] permissions) {
					applySpeaker();
				}

			});
	}



	private void checkShareCondition() {
		shareToMiniWX();
	}

	private void checkApplyCondition() {
		// The checks run in a fixed order: phone binding, already seated, already applied,
		// forbidden from mic, then the payment route. The first check that fails stops the apply
		// without a message for the forbidden case.
		if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
			//    没有绑定手机
			PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
			return;
		}

		boolean micing = false;
		for (int i = 1; i < chatSpeakerList.size(); i++) {
			if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())){
				if (chatSpeakerList.get(i).getUid().equals(Preference.getString(XQArgoRoomAngelActivity.this,"userId"))){
					//麦上已存在该用户
					micing = true;
					break;
				}
			}
		}

		if (micing){
			//麦上已存在该用户
			ToastUtil.show("已在麦上，无需申请");
			return;
		}


		if (applyed){
			//之前申请过
			ToastUtil.show("已发送过申请，无需重复申请");
			return;
		}

		//小黑屋：被禁止上麦时不再申请
		if (StopForbidHelper.isStopUpForbid(this)) {
			return;
		}


		// Gender 2 applies with no card, free-use or share check.
		if (Preference.getInt(XQArgoRoomAngelActivity.this,"userGender")==2){
			request3();
		}else {
			if (Preference.getInt(XQArgoRoomAngelActivity.this,"KEY_SPEAKER_CARD_COUNT")>0){
				//有上麦卡
				request3();
			}else {
				//无上麦卡

				int diamond = Preference.getInt(XQArgoRoomAngelActivity.this,"diamond");
				// Three free applications per day are assumed. With speakerFree at 1, two remain.
				int remainingFreeCount = 3-Preference.getInt(XQArgoRoomAngelActivity.this,"speakerFree");
				int shareCount = Preference.getInt(XQArgoRoomAngelActivity.this,"key_speaker_share_count");
				int remainingShareCount = shareCount-Preference.getInt(XQArgoRoomAngelActivity.this,"speakerShare");
				if (remainingFreeCount>0){
					//有免费次数
					request3();
				}else if (remainingShareCount>0){
					//有分享次数
					if (diamond<20){
						//开启自动分享
						autoToMic = true;
						shareRequestPermission();
					}else {
						// The dialog is built once and reused, so its text keeps the shareCount
						// from the first build.
						if (applyDialog == null) {
							View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
							TextView shareHintView = dialogView.findViewById(R.id.tv_share_content);
							shareHintView.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
							View shareBtn = dialogView.findViewById(R.id.dialog_apply_cancel);
							View payBtn = dialogView.findViewById(R.id.dialog_apply_confirm);
							dialogView.findViewById(R.id.dialog_apply_close).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (applyDialog != null) {
										applyDialog.dismiss();
									}
								}
							});
							// The button with the cancel id applies directly, while the confirm id
							// starts the share.
							shareBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									request3();
									if (applyDialog != null) {
										applyDialog.dismiss();
									}
								}
							});
							payBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									autoToMic = true;
									shareRequestPermission();
									if (applyDialog != null) {
										applyDialog.dismiss();
									}
								}
							});
							applyDialog = new AlertDialog.Builder(XQArgoRoomAngelActivity.this, R.style.UserPreferDialogStyle)
									.setView(dialogView)
									.create();
						}
						applyDialog.show();
					}
				}else {
					request3();
				}
			}
		}
	}


	private void shareRequestPermission() {
		if (permissionHelper == null) return;
		permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {

			@Override
			public void onGranted(String[] permissions) {
				shareToMiniWX();
			}

		});
	}

    /**
     * 申请上麦
     */
    private void applySpeaker() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object. Any exception while sending is swallowed,
            // so a failed send gives no feedback.
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData:applySpeaker " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
                    } else {
                        // The error text is compared after ParseErrorUtil parsing. The "玫瑰不足" case
                        // sets mMoneyType to 102 here and to 101 after a gift send, then posts the
                        // same 15002 event as any other error.
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 邀请好友进入房间
     */
    private void sendInviteFromOutSide(ArrayList<String> uids) {
        // Rapid repeat taps are dropped. This means a second invite sent right after the first is
        // ignored.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("roomType", roomType);
            JSONArray array = new JSONArray();
            // An empty uid list still sends a request with an empty invitedUids array.
            for (String uid: uids) {
                array.put(uid);
            }
            object.put("invitedUids", array);
            Log.d("AngelActivity", "sendInvite: " + object.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData:sendInvite " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 显示用户信息弹窗，并处理其中的点击事件
     */
    private void parseDialogUserInfoPrefer(Object object) {
        if (object instanceof MainPageResponse) {
            // Blacklisted users get no dialog at all, and any pending auto-close is left
            // untouched.
            if (BlackListHelper.isHasBlackList(this, ((MainPageResponse) object).getUid())) {
                return;
            }

            // This cancels any auto-close still pending from an earlier dialog, so the old timer
            // cannot dismiss the dialog being shown now.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(object, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL: // user detail page
                                UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, customEvent.getContent(), enterRoom.getRid(), "");
                                break;
                            case CustomEvent.EVENT_USER_PREFER_RIGHT: //send gift
                                // This sends gift id 3 with an amount of 1.
                                sendPreferGift(3, customEvent.getContent(), 1);
                                break;
                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                //判断玫瑰是否足够
                                if (Preference.getInt(XQArgoRoomAngelActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, customEvent.getContent(), 50);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            //设置 自动关闭
            dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }
    private void parseApplyFriend(ActionApplyFriend bean) {
        // A request from a blacklisted user is dropped before the dialog or its timer is touched.
        if (BlackListHelper.isHasBlackList(this, bean.getApplyId())) {
            return;
        }
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(bean, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) object;
                    switch (event.getType()) {
                        case CustomEvent.EVENT_USER_APPLY: // agree to friend request
                            // The applicant is taken from the event's object field, which is
                            // assumed to hold an ActionApplyFriend.
                            ActionApplyFriend applyFriend = (ActionApplyFriend) event.object;
                            userPresenter.friendAgree(applyFriend.getApplyId(), applyFriend);
                            break;
                        case CustomEvent.EVENT_USER_INFO_DETAIL: // user detail page
                            UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;
                    }
                }
            }
        });
        //设置 自动关闭
        dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
    }
    private void sendPreferGift(int giftId, String receiverId, int giftAmount) {
        //判断玫瑰是否足够
        if (giftList != null) {
            for (int i=0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // The local check needs price times amount. For example, a gift priced 10 sent
                    // with amount 3 needs a balance of at least 30. If giftList is null or holds
                    // no matching id, no local check is made and the request is still sent.
                    if (Preference.getInt(this, "diamond") < (gift.getDiamond()*giftAmount)) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", giftId);
            object.put("giftAmount", giftAmount);
            object.put("giftCurType", "diamond");
            Log.d("AngelActivity", "sendPreferGift: " + object.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData:sendGift " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // On success the locally stored "diamond" balance is lowered without
                        // waiting for the server. For gift 100 it drops by giftAmount itself, so
                        // the 17007 path (amount 50) subtracts 50. Other gifts subtract the gift's
                        // getDiamond() value once.
                        if (giftId == 100) {
                            int total = Preference.getInt(XQArgoRoomAngelActivity.this, "diamond");
                            Preference.saveInt(XQArgoRoomAngelActivity.this, "diamond", (total - (giftAmount * 1)));
                        } else {
                            for (Gift gift: giftList) {
                                if (gift.getId() == giftId) {
                                    int total = Preference.getInt(XQArgoRoomAngelActivity.this, "diamond");
                                    Preference.saveInt(XQArgoRoomAngelActivity.this, "diamond", (total - gift.getDiamond()));
                                    break;
                                }
                            }
                        }

                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, data));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * 更新麦位前3排行
     *
     * @param id 麦位上用户的id
     * @param index 麦位号
     */
    private void updateSpeakerRanks(String id, int index, boolean isOwner) {
        if (FormatUtil.isEmpty(id)) {
            return;
        }
        if (isOwner) {
            // replace strips every "qqs" in the id, not only a prefix. For example, "qqs123"
            // becomes "123". The rank type, 16016 for the owner and 16017 for others, travels with
            // the result so its handler can tell the two apart.
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS, index, id.replace("qqs", ""));
        } else {
            getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_NOT_SHOW, index, id.replace("qqs", ""));
        }
    }

    /**
     * 查看麦位前3排行
     *
     * @param index 麦位号
     * @param id 麦位上用户的id
     */
    private void getSpeakerRank(int rankType, int index, String id) {
        // The double-click guard is shared with other guarded actions, so a rank request fired
        // right after one of them is skipped.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(id)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("speakerId", id);
            QQSApplication.getClient().request("chat.chatHandler.speakerRank", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData: getSpeakerRank ==" + data.getBodyJson().toString());
                    SpeakerRankResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
                    // This endpoint counts code 0 as success, while the other requests in this
                    // class check for 200.
                    if (baseResponse.getCode() == 0) {
                        // The rank type and seat index are passed back in the event so the
                        // response can be routed to the right seat row.
                        EventBus.getDefault().post(new CustomEvent(rankType, index, data));
                    } else {
                        // The toast is posted through runOnUiThread because onData is not assumed
                        // to run on the UI thread.
                        runOnUiThread(() -> {
                            ToastUtil.show(ParseErrorUtil.parseError(baseResponse.getError()));
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 解析麦位排行数据
     */
    private void parseSpeakerRank(int rankType, int index, PomeloMessage.Message response, boolean isShowRank) {
        // Parses the rank response again from the raw message so it can fill the avatar row. The
        // list dialog opens only when isShowRank is set.
        SpeakerRankResponse baseResponse = new Gson().fromJson(response.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(index, baseResponse.getSpeakerRanks());
        if (isShowRank) {
            // Opening the rank list also reads chatSpeakerList at this index, so the index must be
            // valid there too.
            updateRanksList(chatSpeakerList.get(index).getStreamName(), baseResponse);
        }
    }

    /**
     * 根据麦位号 更新麦位排行head
     *
     * @param index 麦位号
     * @param sRanks 排行数据
     */
    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> sRanks) {
        ArrayList<String> ranks = new ArrayList<>();
        if (sRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks speakerRanks: sRanks) {
                // Empty avatars fall back to a default picture chosen by gender: 1 gets the boy
                // image, any other value the girl image.
                ranks.add(FormatUtil.isNotEmpty(speakerRanks.getAvatar()) ? speakerRanks.getAvatar() :
                        speakerRanks.getGender() == 1 ? Config.CND_AVATAR_NORMAL_BOY : Config.CND_AVATAR_NORMAL_GIRL);
            }
            if (avatarObject != null) {
                try {
                    // The cached avatar list is keyed by the uid of the speaker at this index, so
                    // index must be within chatSpeakerList. When sRanks is null the cache is left
                    // alone, but the row is still cleared below.
                    avatarObject.put(chatSpeakerList.get(index).getUid(), ranks);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        // Seat index maps to a row key one lower for speakers: 0 is "owner", and n from 1 to 6 is
        // "speaker" plus (n-1). For example, index 3 gives "speaker2", which fills guest31 to
        // guest33. Any other index changes nothing.
        switch (index) {
            case 0://anchor
                parseRoomTopAvatar("owner", ranks);
                break;
            case 1: //speaker 1
                parseRoomTopAvatar("speaker0", ranks);
                break;
            case 2: //speaker 2
                parseRoomTopAvatar("speaker1", ranks);
                break;
            case 3: //speaker 3
                parseRoomTopAvatar("speaker2", ranks);
                break;
            case 4: //speaker 4
                parseRoomTopAvatar("speaker3", ranks);
                break;
            case 5: //speaker 5
                parseRoomTopAvatar("speaker4", ranks);
                break;
            case 6: //speaker 6
                parseRoomTopAvatar("speaker5", ranks);
                break;
        }
    }

    /**
     * 填充麦位排行榜
     *
     * @param index 麦位号
     * @param ranks 排行数据
     */
    private void initRankAvatar(int index, ArrayList<String> ranks) {
        switch (index) {
            case 0://anchor
                parseRoomTopAvatar("owner", ranks);
                break;
            case 1: //speaker 1
                parseRoomTopAvatar("speaker0", ranks);
                break;
            case 2: //speaker 2
                parseRoomTopAvatar("speaker1", ranks);
                break;
            case 3: //speaker 3
                parseRoomTopAvatar("speaker2", ranks);
                break;
            case 4: //speaker 4
                parseRoomTopAvatar("speaker3", ranks);
                break;
            case 5: //speaker 5
                parseRoomTopAvatar("speaker4", ranks);
                break;
            case 6: //speaker 6
                parseRoomTopAvatar("speaker5", ranks);
                break;
        }
    }


    /**
     * 点击麦上用户显示排行榜
     *
     * @param streamName 麦上用户的name
     * @param response 麦位排行数据
     */
    private void updateRanksList(String streamName, SpeakerRankResponse response) {
        // Without a stream name the rank list is not shown, although the avatars were already
        // updated by the caller.
        if (FormatUtil.isEmpty(streamName)) {
            return;
        }
        response.setRankName(streamName);
        // The rank dialog is created on first use and reused afterwards. Each call replaces its
        // data and sets the rank name to the speaker's stream name.
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(response);
    }

    /**
     * 显示麦位排行head
     *
     * @param id 麦位号
     * @param ranks 排行数据
     */
    private void parseRoomTopAvatar(String id, ArrayList<String> ranks) {
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        switch (id) {
            case "owner": //主播
                // All three slots are hidden first, so a list shorter than three leaves the unused
                // slots hidden. A list with no entries hides the whole row. Entries past the third
                // are ignored.
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker0": //麦上1
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker1": //麦上2
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker2": //麦上3
                avatar_rank_guest31.setVisibility(View.INVISIBLE);
                avatar_rank_guest32.setVisibility(View.INVISIBLE);
                avatar_rank_guest33.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker3": //麦上4
                avatar_rank_guest41.setVisibility(View.INVISIBLE);
                avatar_rank_guest42.setVisibility(View.INVISIBLE);
                avatar_rank_guest43.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker4": //麦上5
                avatar_rank_guest51.setVisibility(View.INVISIBLE);
                avatar_rank_guest52.setVisibility(View.INVISIBLE);
                avatar_rank_guest53.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker5": //麦上6
                avatar_rank_guest61.setVisibility(View.INVISIBLE);
                avatar_rank_guest62.setVisibility(View.INVISIBLE);
                avatar_rank_guest63.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, ranks.get(i));
                            break;
                    }
                }
                break;
        }
    }

    private void resetSpeakerRank1() {
        // GONE removes the slots from layout, unlike the INVISIBLE used when a row is refilled,
        // which keeps their space.
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

    private void resetSpeakerRank5() {
        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    private void resetSpeakerRank6() {
        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String url) {
        imageView.setVisibility(View.VISIBLE);
        // Urls that do not start with "http" are treated as paths and prefixed with
        // Config.CND_AVATAR. An empty url shows Config.DEFAULT_AVATAR. The view is made visible in
        // every case.
        if (FormatUtil.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, imageView, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, imageView, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, imageView, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm leaving in a dialog. The confirm button only dismisses the dialog
        // and finishes the activity.
        if(isOwner) {
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            bundle.putString("cancel_content", "取消");
            bundle.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    commonButtonDialogFragment.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(bundle);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // A non-owner must press back twice within 2000 ms. exitTime starts at 0, so the first
            // press always shows the toast. finish() runs before leaveRoom().
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                finish();
                leaveRoom();
            }
        }
    }

    /*
        初始化微信
     */
    private void regToWx() {
        // This must run before pay(), which sends through api and has no null check of its own.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
    /*
        发起微信支付
     */
    private void pay(OrderCreateResponse response){
        Log.d("AngelActivity", "pay: "+response.toString());
        // The order id is kept on the activity before the request goes out, so it is already set
        // when the WeChat result comes back.
        orderId=response.getOrderId();
        PayReq req = new PayReq();
        req.appId			= response. getAppid();
        req.partnerId		= response. getPartnerid();
        req.prepayId		= response. getPrepayid();
        req.packageValue	= response. getPackagevalue();
        req.nonceStr		= response. getNoncestr();
        req.timeStamp		= response. getTimestamp();
        req.sign			= response. getPaySign();
        api.sendReq(req);
    }
    /*
        发起支付宝支付
     */
    private void aliPay(OrderCreateAliResponse response){
        Log.d("AngelActivity", "pay: "+response.toString());
        final String orderInfo = response.getOrderInfo();
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and never on
        // the UI thread.
        Runnable payRunnable=new Runnable() {
            @Override
            public void run() {
                PayTask alipay=new PayTask(XQArgoRoomAngelActivity.this);
                // The second argument asks the SDK to show its own loading view while paying.
                Map<String ,String > result=alipay.payV2(orderInfo,true);
                Message msg=new Message();
                msg.what=SDK_PAY_FLAG;
                msg.obj=result;
                // The result map is posted with SDK_PAY_FLAG, so mHandler must treat SDK_PAY_FLAG as the
                // Alipay result.
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread=new Thread(payRunnable);
        payThread.start();
    }

    /*
        七人间房间分享
     */

    public void shareToMiniWX(int roomShareId,long totalShareTime,boolean isRoomTimeCharge){
        StringBuilder stringBuilder = new StringBuilder();
        String maleAvatar = "";
        //获取图片
        String avatar = "";

        ChatSpeaker femaleSpeaker = new ChatSpeaker();
        ChatSpeaker maleSpeaker = new ChatSpeaker();
        // For roomType "3", seat 1 holds the male guest and the female guest is the first later
        // seat with a stream id. For other types the roles are swapped. If no later seat has a
        // stream, the empty ChatSpeaker made above stays in place.
        if ("3".equals(roomType)) {
            maleSpeaker =chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    femaleSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        } else {
            femaleSpeaker =chatSpeakerList.get(1);
            for (int i = 2; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                    maleSpeaker = chatSpeakerList.get(i);
                    break;
                }
            }
        }
        // The image is picked in this order: female guest avatar, then male guest avatar, then the
        // user's stored avatar, then Config.DEFAULT_AVATAR. The share text follows the same
        // choice.
        if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            avatar = femaleSpeaker.getStreamAvatar();
            // Avatars that already start with "http" are used as they are. Other avatars are
            // treated as paths and get Config.CND_AVATAR in front.
            if (avatar.startsWith("http")){
                maleAvatar=avatar;
            }else {
                maleAvatar = Config.CND_AVATAR + avatar;
            }
        } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            avatar = maleSpeaker.getStreamAvatar();
            if (avatar.startsWith("http")){
                maleAvatar=avatar;
            }else {
                maleAvatar = Config.CND_AVATAR + avatar;
            }
        } else {
            stringBuilder.append("我在主播视频聚会房间里等你！");
            avatar = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(avatar)) {
                if (avatar.startsWith("http")){
                    maleAvatar=avatar;
                }else {
                    maleAvatar = Config.CND_AVATAR + avatar;
                }
            } else {
                maleAvatar = Config.DEFAULT_AVATAR;
            }
        }
        // The two %s are filled with rid and roomType by String.format below. The charge values
        // are added first, but they are numbers, so they bring in no % signs.
        String path="&rid=%s&roomType=%s&shareId=1000";

        if (isRoomTimeCharge){
            // Example: roomShareId 5 and totalShareTime 60, with rid "r1" and roomType "3", give
            // "&rid=r1&roomType=3&shareId=1000&roomShareId=5&roomShareTime=60".
            path=path+"&roomShareId="+roomShareId+"&roomShareTime="+totalShareTime;
        }

        new WxHelper.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(maleAvatar)
                .setShareEventBean(new ShareEventBean("3000000000000","七人间","房间内分享","&shareSource=3000000000001_","1000", UserManager.getInviteCode(),String.format(path, rid, roomType)))
                .build()
                .shareToWx();
    }
    public void shareToMiniWX(){
        // This overload passes isRoomTimeCharge=false, so only the base path is shared and the
        // 1000 and 0L are never used.
        shareToMiniWX(1000,0L,false);
    }

    /*
        红包雨分享
     */
    public void shareToMiniWX2(){
        StringBuilder stringBuilder = new StringBuilder();
            String maleAvatar = "";
            //获取图片
            String avatar = "";

            ChatSpeaker femaleSpeaker = new ChatSpeaker();
            ChatSpeaker maleSpeaker = new ChatSpeaker();
            // Same seat and avatar choice as shareToMiniWX, but with an empty share tag and a path
            // that has no shareId.
            if ("3".equals(roomType)) {
                maleSpeaker =chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        femaleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            } else {
                femaleSpeaker =chatSpeakerList.get(1);
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getStreamId())) {
                        maleSpeaker = chatSpeakerList.get(i);
                        break;
                    }
                }
            }
            if (FormatUtil.isNotEmpty(femaleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
                avatar = femaleSpeaker.getStreamAvatar();
                if (avatar.startsWith("http")){
                    maleAvatar=avatar;
                }else {
                    maleAvatar = Config.CND_AVATAR + avatar;
                }
            } else if (FormatUtil.isNotEmpty(maleSpeaker.getStreamAvatar())) {
                stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
                avatar = maleSpeaker.getStreamAvatar();
                if (avatar.startsWith("http")){
                    maleAvatar=avatar;
                }else {
                    maleAvatar = Config.CND_AVATAR + avatar;
                }
            } else {
                stringBuilder.append("我在主播视频聚会房间里等你！");
                avatar = Preference.getString(this, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")){
                        maleAvatar=avatar;
                    }else {
                        maleAvatar = Config.CND_AVATAR + avatar;
                    }
                } else {
                    maleAvatar = Config.DEFAULT_AVATAR;
                }
            }
            new WxHelper.WxBuilder()
                    .setShareTag("")
                    .setUserPresenter(userPresenter)
                    .setWxContent(stringBuilder.toString())
                    .setWxShareImagePath(maleAvatar)
                    .setShareEventBean(new ShareEventBean("3000000000000","三人间","红包雨分享","&shareSource=3000000000001_","", UserManager.getInviteCode(),String.format("&rid=%s&roomType=%s", rid, roomType)))
                    .build()
                    .shareToWx();
    }

    /*
        禁言
     */
    private void changeSpeakerForbid(String forbidId){
        try {
            JSONObject object=new JSONObject();
            object.put("forbidId" ,forbidId);
            // forbid and kickRoom both send the target id with time 24.
            object.put("time",24);
            QQSApplication.getClient().request("chat.chatHandler.forbid",object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: changeSpeakerHide =="+message.getBodyJson().toString());
                    BaseResponse response= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    // Success is error==0. The event carries forbidId so listeners know which user
                    // it was.
                    if ((response.getError()==0)){
                        //禁言对方已经
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID,forbidId));
                    }else {
                        // On failure the error code is turned into text and posted as event 15002,
                        // the same event the other requests here use.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        }catch (Exception e){

        }
    }
    /*
        踢人
     */
    private void kickCustomer(String forbidId){
        try {
            JSONObject object=new JSONObject();
            object.put("forbidId" ,forbidId);
            object.put("time",24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom",object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: changeSpeakerHide =="+message.getBodyJson().toString());
                    BaseResponse response= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
                    if ((response.getError()==0)){
                        //已踢出对方
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK,forbidId));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        }catch (Exception e){

        }
    }

    /*
        发起cp匹配
     */
    private void loverMatch(String sendUid,String receiveUid){
        try {
            JSONObject object=new JSONObject();
            object.put("sendUid" ,sendUid);
            object.put("receiveUid" ,receiveUid);
            QQSApplication.getClient().request("chat.chatHandler.loverMatch",object.toString(), new LoverMatchHandler(this));
        }catch (Exception e){

        }
    }
    /**
     * Static, and it holds the activity only weakly, so a pending loverMatch request does not keep
     * a finished activity in memory.
     */
    private static class LoverMatchHandler implements OnDataHandler {

        private LoverMatchHandler(XQArgoRoomAngelActivity cls){
            weakReference = new WeakReference<>(cls);
        }
        private WeakReference<XQArgoRoomAngelActivity> weakReference;
        @Override
        public void onData(PomeloMessage.Message message) {
            // A reply that arrives after the activity is collected or destroyed is dropped and
            // posts no event.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse response= new Gson().fromJson(message.getBodyJson().toString(),BaseResponse.class);
            // This request is judged by code==200, not by error==0 as forbid and kickRoom are.
            if ((response.getCode()==200)){
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            }else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    //充值弹窗
    private void cz(){
        // The dialog is created once and reused. setDataAndEvent runs on every call, so the newest
        // listener replaces the old one.
        if (userPreferInCJDialog==null){
            userPreferInCJDialog=new UserPreferInCJDialog(XQArgoRoomAngelActivity.this,R.style.UserPreferDialogStyle);
        }
        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                // No order is made until a phone is bound. Otherwise the bind-phone popup is shown
                // and this confirm ends.
                if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)){
                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this,userPresenter);
                    return;
                }
                if (object instanceof Charge){
                    Log.d("AngelActivity", "onConfirm:Charge== "+object.toString());
                    Charge molds=(Charge)object;
                    // fromBD and goodsCount are set before the order is created, so they already
                    // hold this purchase when its result arrives.
                    fromBD=false;
                    goodsCount=molds.getDiamond();
                    Map<String,Object> params=new HashMap<>();
                    params.put("goodsId",molds.getId());
                    params.put("goodsType","diamond");
                    params.put("source",104);//订单来源
                    int type=molds.getChargeType();
                    // chargeType 0 goes to createOrder and 1 goes to createAliOrder. Any other
                    // value creates no order.
                    if(type==0){
                        userPresenter.createOrder(params);
                    }else if(type==1){
                        userPresenter.createAliOrder(params);
                    }
                }
            }
        });
    }

    //初始化声网引擎
    private void initializeEngine() {
        try {
            // Without agoraConfig there is no token or channel, so the engine is not set up and
            // the channel is never joined.
            if (agoraConfig==null)
                return;
            LogUtils.log("AngelActivity", "initializeEngine声网初始化开始");

            VideoEncoderConfiguration.VideoDimensions dimensions = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
            //设置采集宽高
            CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(640, 480, 15));
            // With this false, capture stays at 640x480 and does not follow the encoder's aspect
            // ratio.
            cameraCapturerConfiguration.followEncodeDimensionRatio=false;
            //设置采集配置
            rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);

            // Capture, encoder and audio settings are all applied before joinChannel, so the first
            // stream published uses them.
            VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
            //设置最大码率，防止画质过高导致码率不协调导致  消耗过多流量
            encoderConfiguration.bitrate = 280;
            //设置分辨率
            rtcEngine().setVideoEncoderConfiguration(encoderConfiguration);

            //设置音频属性和场景
            rtcEngine().setAudioProfile(2,3);
            //降噪功能
            RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

            //加入频道
            joinChannel();
            LogUtils.log("AngelActivity", "initializeEngine声网初始化结束");
        } catch (Exception e) {
            LogUtils.log("AngelActivity", "initializeEngine:error-->" + e);
        }

    }

    /**
     * 加入频道：房主和麦上嘉宾推流，其余只订阅
     */
    private void joinChannel() {
        String uid = UserManager.getUid();
        ChannelMediaOptions options = new ChannelMediaOptions();

        //默认订阅（观众）
        options.clientRoleType=2;
        // Everyone starts as an audience member who publishes nothing. Only the owner, or a user
        // found on seats 1 to 6, is raised to broadcaster.
        options.publishCameraTrack=false;
        options.publishMicrophoneTrack=false;

        // Seats 1 to 6 are read by index, so chatSpeakerList must hold at least 7 entries. Seat 0
        // is not checked here.
        ChatSpeaker chatSpeaker1=chatSpeakerList.get(1);
        ChatSpeaker chatSpeaker2=chatSpeakerList.get(2);
        ChatSpeaker chatSpeaker3=chatSpeakerList.get(3);
        ChatSpeaker chatSpeaker4=chatSpeakerList.get(4);
        ChatSpeaker chatSpeaker5=chatSpeakerList.get(5);
        ChatSpeaker chatSpeaker6=chatSpeakerList.get(6);
        if (isOwner){
            //房主加入（主播）
            options.publishCameraTrack=true;
            options.publishMicrophoneTrack=true;
            options.clientRoleType=1;
            // For the owner, the seat-6 area and its fun icon are shown, while layout_fun6 and the
            // anchor_mic_guest66 icon are hidden.
            layout_area6.setVisibility(View.VISIBLE);
            iv_fun6.setVisibility(View.VISIBLE);
            layout_fun6.setVisibility(View.GONE);
            anchor_mic_guest66.setVisibility(View.GONE);
            LogUtils.log("AngelActivity", "joinChannel 房主加入");
        }else {
            //非房主
            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())||FormatUtil.isNotEmpty(chatSpeaker2.getUid())||FormatUtil.isNotEmpty(chatSpeaker3.getUid())||
                    FormatUtil.isNotEmpty(chatSpeaker4.getUid())||FormatUtil.isNotEmpty(chatSpeaker5.getUid())||FormatUtil.isNotEmpty(chatSpeaker6.getUid())){
                // Seats are matched in order 1 to 6, and only the first seat whose uid equals the
                // user's is used.
                if (uid.equals(chatSpeaker1.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    // A guest on a seat always publishes the camera. The mic is published only
                    // when the seat is not muted, and the mic icon is set to match.
                    if (chatSpeaker1.isSpeakerMute()){
                        anchor_mic_guest1.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }

                    LogUtils.log("AngelActivity", "joinChannel 1麦嘉宾");
                }else if(uid.equals(chatSpeaker2.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;

                    if (chatSpeaker2.isSpeakerMute()){
                        anchor_mic_guest2.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 2麦嘉宾");
                }
                else if(uid.equals(chatSpeaker3.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;

                    if (chatSpeaker3.isSpeakerMute()){
                        anchor_mic_guest3.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest3.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 3麦嘉宾");
                }
                else if(uid.equals(chatSpeaker4.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    if (chatSpeaker4.isSpeakerMute()){
                        anchor_mic_guest4.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest4.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 4麦嘉宾");
                }else if(uid.equals(chatSpeaker5.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    if (chatSpeaker5.isSpeakerMute()){
                        anchor_mic_guest5.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest5.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 5麦嘉宾");
                }
                else if(uid.equals(chatSpeaker6.getUid())){
                    options.clientRoleType=1;
                    options.publishCameraTrack=true;
                    if (chatSpeaker6.isSpeakerMute()){
                        anchor_mic_guest6.setImageResource(R.mipmap.mic_mute);
                        options.publishMicrophoneTrack=false;
                    }else {
                        anchor_mic_guest6.setImageResource(R.mipmap.ic_room_mic_on);
                        options.publishMicrophoneTrack=true;
                    }
                    LogUtils.log("AngelActivity", "joinChannel 6麦嘉宾");
                }
            }
        }
        // The uid must be numeric, or Integer.parseInt throws. When called from initializeEngine,
        // that exception is caught and logged there.
        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(uid), options);
        LogUtils.log("AngelActivity", "joinChannel: result=="+result);
    }

    /**
     * Unbinds the video for one seat and resets that seat's views. An empty agoraId returns before
     * any engine or view change. A non-numeric id throws NumberFormatException, because nothing
     * here catches it.
     */
    protected void removeVideo(String agoraId, boolean isAnchor, int index) {
        if (FormatUtil.isEmpty(agoraId)) {
            return;
        }
        int uid = Integer.parseInt(agoraId);
        // isAnchor means the local user's own video. It drops the local role and stops the camera
        // preview instead of touching a remote stream.
        if (isAnchor) {
            LogUtils.log("AngelActivity", "removeVideo uid " + "自己");
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            muteRemoteData(uid, true);
            // A canvas with a null view detaches the renderer for this uid while leaving the
            // remote user's data muted.
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        resetSpeakerUi(index);
    }

    /**
     * 处理远端用户离线时 speaker 相关view的ui变化，就是全部用户回到原始样子
     */
    private void resetSpeakerUi(int index) {
        // Indexes outside 0 to 6 change nothing. Seat 0 only clears its video and hides its
        // placeholder; guest seats also show the invite icon again and fade their group to alpha
        // 0.
        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                // Alpha 0 hides the group but keeps its place in the layout, so the seat grid does
                // not shift.
                layout_group2.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group3.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
            case 3:
                anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                layout_group4.setAlpha(0);
                layout_user3.removeAllViews();
                layout_user33.setVisibility(View.GONE);
                mIvVideoMask3.setVisibility(View.INVISIBLE);
                break;
            case 4:
                anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                layout_group5.setAlpha(0);
                layout_user4.removeAllViews();
                layout_user44.setVisibility(View.GONE);
                mIvVideoMask4.setVisibility(View.INVISIBLE);
                break;
            case 5:
                anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                layout_group6.setAlpha(0);
                layout_user5.removeAllViews();
                layout_user55.setVisibility(View.GONE);
                mIvVideoMask5.setVisibility(View.INVISIBLE);
                break;
            case 6:
                anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                layout_group7.setAlpha(0);
                layout_user6.removeAllViews();
                layout_user66.setVisibility(View.GONE);
                mIvVideoMask6.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 本地视频
     */
    private void setupLocalVideo(int index) {
        // Any failure in this block, including an index with no entry in chatSpeakerList, is only
        // logged. Seat views already changed by then stay changed, and the engine calls after the
        // switch are skipped.
        try {
            SurfaceView localSurfaceView = new SurfaceView(this);
            localSurfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // The outline is sized from the view's visible rectangle on screen with corner
                    // radius 0. A partly off-screen view is clipped to its visible size.
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), 0);
                }
            });
            localSurfaceView.setClipToOutline(true);
            //刷新本地麦位麦克风静音状态
            ChatSpeaker userSpeaker = chatSpeakerList.get(index);
            // The local sending state follows the seat's stored mute flag before any view is
            // touched, so a muted speaker does not send audio once preview starts.
            rtcEngine().muteLocalAudioStream(userSpeaker.isSpeakerMute());


            switch (index) {
                case 0:
                    layout_user0.removeAllViews();
                    // -1, -1 is MATCH_PARENT for width and height, so the surface fills the seat
                    // container.
                    layout_user0.addView(localSurfaceView, -1, -1);
                    layout_user00.setVisibility(View.GONE);
                    Log.d("AngelActivity", "setupLocalVideo2: " + index);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1);
                    layout_area1.setVisibility(View.VISIBLE);
                    // Both mic icons are given the same image, so whichever one is visible matches
                    // the state. The owner shows the first one and other users show the
                    // doubled-name one.
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest11, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest11, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest11.setVisibility(View.VISIBLE);
                    }
                    // Old children are removed first so a seat never holds two surfaces when it is
                    // set up again.
                    layout_user1.removeAllViews();
                    layout_user1.addView(localSurfaceView, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group3.setAlpha(1);
                    layout_area2.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest22, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest22, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest22.setVisibility(View.VISIBLE);
                    }
                    layout_user2.removeAllViews();
                    layout_user2.addView(localSurfaceView, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
                case 3:
                    anchor_view_guest3_invite.setVisibility(View.GONE);
                    layout_group4.setAlpha(1);
                    layout_area3.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest3, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest33, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest3, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest33, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest3.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest33.setVisibility(View.VISIBLE);
                    }
                    layout_user3.removeAllViews();
                    layout_user3.addView(localSurfaceView, -1, -1);
                    layout_user33.setVisibility(View.GONE);
                    break;
                case 4:
                    anchor_view_guest4_invite.setVisibility(View.GONE);
                    layout_group5.setAlpha(1);
                    layout_area4.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest4, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest44, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest4, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest44, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest4.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest44.setVisibility(View.VISIBLE);
                    }
                    layout_user4.removeAllViews();
                    layout_user4.addView(localSurfaceView, -1, -1);
                    layout_user44.setVisibility(View.GONE);
                    break;
                case 5:
                    anchor_view_guest5_invite.setVisibility(View.GONE);
                    layout_group6.setAlpha(1);
                    layout_area5.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest5, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest55, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest5, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest55, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest5.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest55.setVisibility(View.VISIBLE);
                    }
                    layout_user5.removeAllViews();
                    layout_user5.addView(localSurfaceView, -1, -1);
                    layout_user55.setVisibility(View.GONE);
                    break;
                case 6:
                    anchor_view_guest6_invite.setVisibility(View.GONE);
                    layout_group7.setAlpha(1);
                    layout_area6.setVisibility(View.VISIBLE);
                    if (!userSpeaker.isSpeakerMute()) {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest6, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest66, false);
                    } else {
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest6, false);
                        ImageUtil.showImg(this, R.mipmap.ic_room_mic_off, anchor_mic_guest66, false);
                    }
                    if (isOwner) {
                        anchor_mic_guest6.setVisibility(View.VISIBLE);
                    } else {
                        anchor_mic_guest66.setVisibility(View.VISIBLE);
                    }
                    layout_user6.removeAllViews();
                    layout_user6.addView(localSurfaceView, -1, -1);
                    layout_user66.setVisibility(View.GONE);
                    break;
            }

            // An empty user id falls back to uid 0. A non-numeric id throws NumberFormatException,
            // which the surrounding catch logs.
            int uid = TextUtils.isEmpty(UserManager.getUid()) ? 0 : Integer.parseInt(UserManager.getUid());
            // Setup local video to render your local camera preview
            rtcEngine().setupLocalVideo(new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 2, uid));
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();
            // The owner's seat is always forced to unmuted here. This overrides the stored flag
            // applied just above and writes false back into chatSpeakerList.
            if (isOwner && index == 0) {
                changeOwnerMic(anchor_mic, 0, false);
            }

        } catch (Exception e) {
            LogUtils.log("AngelActivity", "" + e);
        }

    }

    /**
     * 远端视频
     *
     * @param uid   remote uid
     * @param index seat index
     */
    private void setupRemoteVideo(int uid, int index) {
        SurfaceView mRemoteView = RtcEngine.CreateRendererView(getApplicationContext());
        // The view starts hidden and is shown only after the delay below, together with the seat's
        // placeholder changes, so the seat does not flash an empty surface.
        mRemoteView.setVisibility(View.GONE);

        switch (index) {
            case 0:
                layout_user0.removeAllViews();
                layout_user0.addView(mRemoteView);
                break;
            case 1:
                layout_user1.removeAllViews();
                layout_user1.addView(mRemoteView);
                // Seat 0 never goes through updateSeatViewStatus; only guest seats 1 to 6 do.
                updateSeatViewStatus(uid, 1, true);
                break;
            case 2:
                layout_user2.removeAllViews();
                layout_user2.addView(mRemoteView);
                updateSeatViewStatus(uid, 2, true);
                break;
            case 3:
                layout_user3.removeAllViews();
                layout_user3.addView(mRemoteView);
                updateSeatViewStatus(uid, 3, true);
                break;
            case 4:
                layout_user4.removeAllViews();
                layout_user4.addView(mRemoteView);
                updateSeatViewStatus(uid, 4, true);
                break;
            case 5:
                layout_user5.removeAllViews();
                layout_user5.addView(mRemoteView);
                updateSeatViewStatus(uid, 5, true);
                break;
            case 6:
                layout_user6.removeAllViews();
                layout_user6.addView(mRemoteView);
                updateSeatViewStatus(uid, 6, true);
                break;
            // Indexes outside 0 to 6 still get a remote canvas bound below, but the view is never
            // attached to a layout, so nothing appears on screen.
            default:
                break;
        }
        long delay = Preference.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY");
        //远端视频延迟显示，未配置时默认200毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The speaker is looked up when the runnable runs, not when it is posted, so mute
                // changes made during the delay are picked up. If several entries share the uid,
                // the last match wins.
                ChatSpeaker mSpeaker = null;
                for (ChatSpeaker chatSpeaker : chatSpeakerList) {
                    if (("" + uid).equals(chatSpeaker.getUid())) {
                        mSpeaker = chatSpeaker;
                    }
                }

                mRemoteView.setVisibility(View.VISIBLE);
                switch (index) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1);
                        // Only the owner sees the guest mic icon here. Other viewers' icons are
                        // not touched by remote video setup.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            // A speaker missing from the list is drawn as muted rather than left
                            // without an icon.
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                            }
                        }
                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group3.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                            }
                        }
                        layout_user22.setVisibility(View.GONE);
                        break;
                    case 3:
                        anchor_view_guest3_invite.setVisibility(View.GONE);
                        layout_group4.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest3.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest3, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest3, false);
                            }
                        }
                        layout_user33.setVisibility(View.GONE);
                        break;
                    case 4:
                        anchor_view_guest4_invite.setVisibility(View.GONE);
                        layout_group5.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest4.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest4, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest4, false);
                            }
                        }
                        layout_user44.setVisibility(View.GONE);
                        break;
                    case 5:
                        anchor_view_guest5_invite.setVisibility(View.GONE);
                        layout_group6.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest5.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest5, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest5, false);
                            }
                        }
                        layout_user55.setVisibility(View.GONE);
                        break;
                    case 6:
                        anchor_view_guest6_invite.setVisibility(View.GONE);
                        layout_group7.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest6.setVisibility(View.VISIBLE);
                            if (mSpeaker == null || mSpeaker.isSpeakerMute()) {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_off, anchor_mic_guest6, false);
                            } else {
                                ImageUtil.showImg(XQArgoRoomAngelActivity.this, R.mipmap.ic_room_mic_on, anchor_mic_guest6, false);
                            }
                        }
                        layout_user66.setVisibility(View.GONE);
                        break;
                }
            }
        }, delay == 0 ? 200 : delay);
        // Setup remote video to render
        VideoCanvas canvas = new VideoCanvas(mRemoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        rtcEngine().setupRemoteVideo(canvas);
        // Same rule as for local video: whenever the owner's seat gets video, the owner's mic is
        // set to unmuted.
        if (isOwner && index == 0) {
            changeOwnerMic(anchor_mic, 0, false);
        }
    }

    /**
     * Writes the mute flag into chatSpeakerList and applies it. Seat 0 is the local owner: its
     * audio stream and icon change here. Any other seat is handed to muteMic with index minus one,
     * so seat 3 maps to muteMic(2, ...). anchorMic is used only for seat 0.
     */
    private void changeOwnerMic(ImageView anchorMic, int index, boolean speakerMute) {
        // Throws IndexOutOfBoundsException if chatSpeakerList has no entry at index; callers
        // outside a try block get the exception.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        chatSpeaker.setSpeakerMute(speakerMute);
        chatSpeakerList.set(index, chatSpeaker);
        if (index == 0) {
            rtcEngine().muteLocalAudioStream(speakerMute);
            if (speakerMute) {
                anchorMic.setImageResource(R.mipmap.ic_room_mic_off);
            } else {
                anchorMic.setImageResource(R.mipmap.ic_room_mic_on);
            }
        } else {
            muteMic(index - 1, speakerMute);
        }

    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_angel_argo;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(() -> {
            LogUtils.log("AngelActivity","onJoinChannelSuccess---"+uid);
            // Slots 0 to 6 are read by index, so chatSpeakerList must hold at least seven entries
            // here or get() throws.
            ChatSpeaker speaker0 = chatSpeakerList.get(0);
            ChatSpeaker speaker1 = chatSpeakerList.get(1);
            ChatSpeaker speaker2 = chatSpeakerList.get(2);
            ChatSpeaker speaker3 = chatSpeakerList.get(3);
            ChatSpeaker speaker4 = chatSpeakerList.get(4);
            ChatSpeaker speaker5 = chatSpeakerList.get(5);
            ChatSpeaker speaker6 = chatSpeakerList.get(6);

            // Receiving is re-enabled for every seated uid except our own. A non-numeric uid makes
            // parseInt throw inside this UI-thread runnable.
            for(ChatSpeaker speak : chatSpeakerList) {
                if (FormatUtil.isNotEmpty(speak.getUid()) && !speak.getUid().equals(String.valueOf(uid))) {
                    // 不能是自己
                    muteRemoteData(Integer.parseInt(speak.getUid()), false);
                }
            }
            // The else-if chain binds the local preview to the first slot whose uid matches. Slot
            // 0 is taken only when this user is the owner, so a non-owner whose uid sits in slot 0
            // gets no local preview.
            if (isOwner && String.format("%s", uid).equals(speaker0.getUid())) {
                // 房主 0
                LogUtils.log("AngelActivity","onJoinChannelSuccess----0->"+uid+"-----》"+speaker0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", uid).equals(speaker1.getUid())) {
                // 1
                LogUtils.log("AngelActivity","onJoinChannelSuccess----1->"+uid+"-----》"+speaker1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", uid).equals(speaker2.getUid())) {
                // 2
                LogUtils.log("AngelActivity","onJoinChannelSuccess----2->"+uid+"-----》"+speaker2.getUid());
                setupLocalVideo(2);
            } else if (String.format("%s", uid).equals(speaker3.getUid())) {
                // 3
                LogUtils.log("AngelActivity","onJoinChannelSuccess----3->"+uid+"-----》"+speaker3.getUid());
                setupLocalVideo(3);
            } else if (String.format("%s", uid).equals(speaker4.getUid())) {
                // 4
                LogUtils.log("AngelActivity","onJoinChannelSuccess----4->"+uid+"-----》"+speaker4.getUid());
                setupLocalVideo(4);
            } else if (String.format("%s", uid).equals(speaker5.getUid())) {
                // 5
                LogUtils.log("AngelActivity","onJoinChannelSuccess----5->"+uid+"-----》"+speaker5.getUid());
                setupLocalVideo(5);
            } else if (String.format("%s", uid).equals(speaker6.getUid())) {
                // 6
                LogUtils.log("AngelActivity","onJoinChannelSuccess----6->"+uid+"-----》"+speaker6.getUid());
                setupLocalVideo(6);
            }
        });
    }
    @Override
    public void onUserJoined(int uid, int elapsed) {
        for(ChatSpeaker speak : chatSpeakerList) {
            // Only the uid that just joined is unmuted, and only if it holds a seat and is not the
            // current user. Unlike onJoinChannelSuccess, this runs on the callback's own thread.
            if (FormatUtil.isNotEmpty(speak.getUid()) && speak.getUid().equals(String.valueOf(uid))
                    && !UserManager.getUid().equals(""+uid)) {
                // 不能是自己
                muteRemoteData(Integer.parseInt(speak.getUid()), false);
            }
        }
    }
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // States 3 and 4 are only logged. Nothing else reacts to them.
        if (state == 3 || state == 4) {
            LogUtils.log("AngelActivity","onRemoteVideoStateChanged-> 远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        // Only state 1 binds a view. Unlike the local chain, these are independent ifs, so a uid
        // that appears in several slots is shown in each.
        if (state == 1) {
            runOnUiThread(() -> {
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);
                ChatSpeaker speaker3 = chatSpeakerList.get(3);
                ChatSpeaker speaker4 = chatSpeakerList.get(4);
                ChatSpeaker speaker5 = chatSpeakerList.get(5);
                ChatSpeaker speaker6 = chatSpeakerList.get(6);
                 // 0
                if (String.format("%s", uid).equals(speaker0.getUid())) {
                    layout_user00.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 0);
                }
                // 1
                if (String.format("%s", uid).equals(speaker1.getUid())) {
                    layout_user11.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 1);
                }
                // 2
                if (String.format("%s", uid).equals(speaker2.getUid())) {
                    layout_user22.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 2);
                }

                // 3
                if (String.format("%s", uid).equals(speaker3.getUid())) {
                    layout_user33.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 3);
                }
                // 4
                if (String.format("%s", uid).equals(speaker4.getUid())) {
                    layout_user44.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 4);
                }
                // 5
                if (String.format("%s", uid).equals(speaker5.getUid())) {
                    layout_user55.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 5);
                }

                // 6
                if (String.format("%s", uid).equals(speaker6.getUid())) {
                    layout_user66.setVisibility(View.VISIBLE);
                    setupRemoteVideo(uid, 6);
                }
            });
        }
    }
    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int errorReason) {
        super.onLocalVideoStateChanged(source, state, errorReason);
        runOnUiThread(() -> {
            // On state 1 the overlay of the slot holding our own stored userId is hidden. Every
            // slot with that uid is hidden, not just the first.
            if (state == 1) {
                String s = Preference.getString(this, "userId");
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);
                ChatSpeaker speaker3 = chatSpeakerList.get(3);
                ChatSpeaker speaker4 = chatSpeakerList.get(4);
                ChatSpeaker speaker5 = chatSpeakerList.get(5);
                ChatSpeaker speaker6 = chatSpeakerList.get(6);
                 // 0
                if (String.format("%s", s).equals(speaker0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }
                // 1
                if (String.format("%s", s).equals(speaker1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }
                // 2
                if (String.format("%s", s).equals(speaker2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
                // 3
                if (String.format("%s", s).equals(speaker3.getUid())) {
                    layout_user33.setVisibility(View.GONE);
                }
                // 4
                if (String.format("%s", s).equals(speaker4.getUid())) {
                    layout_user44.setVisibility(View.GONE);
                }
                // 5
                if (String.format("%s", s).equals(speaker5.getUid())) {
                    layout_user55.setVisibility(View.GONE);
                }
                // 6
                if (String.format("%s", s).equals(speaker6.getUid())) {
                    layout_user66.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }
    
    @Override
    public void onUserOffline(int uid, int reason) {
    }

    @Override
    public void updateGiftChatSpeaker() {
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // This runs on every local stats report, so checkRoomUploadImage is called repeatedly for
        // as long as local video runs.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        if (errCode == 0) {
            try {
                // Only a successful snapshot with uid 0 is uploaded. Both the compressed file and
                // the original file are passed on. Any exception from compressing is caught and
                // printed, and nothing is uploaded.
                if (FormatUtil.isNotEmpty(filePath) && uid == 0) {
                    ImageUtil.compress(filePath, mPornInfo.getCompress(), file -> {
                        if (null != userPresenter) {
                            userPresenter.uploadPornPic(file, new File(filePath));
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void request() {
    }

    private void onRedPacketMethod(OnRedPacketEvent event) {
        // 其他房间红包消息不接收
        if (!rid.equals(String.valueOf(event.rid))) {
            return;
        }

        ChatMessage message = new ChatMessage();
        message.setNickName(event.nickName);
        message.setAvatar(event.avatar);
        message.setUid(String.valueOf(event.uid));
        message.setAge(String.valueOf(event.age));
        message.setContent("发送了一个全员红包");
        message.setGender(event.gender);
        message.setRid(String.valueOf(event.rid));
        message.isRedPacket = true;
        // Type 2 together with isRedPacket marks this chat line as a red packet notice.
        message.setMessageType(2);
        updateData(message);
        // 红包飞过来的动画启动
        AnimatorSet animatorSet = AnimUtil.generateTranslationAndAlphaAnim(mIvRedPacketAnim
                , DeviceUtil.getWindowWidth(this)/2
                ,pos[0]
                , DeviceUtil.getWindowHeight(this)-100
                , pos[1]);
        // The animation flies from the horizontal center, 100 px above the screen bottom, to the
        // point held in pos. The view is visible only while the animation runs.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mIvRedPacketAnim.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        mRlRedContainer.setVisibility(View.VISIBLE);
        // Packets queue up in arrival order. Only the first one shows the sender head and starts a
        // countdown, and later packets wait in the list.
        mRedPackets.add(event);

        if (mRedPackets.size() == 1) {
            ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
            // 第一个红包开始倒计时
            mCountDownHelper.countDownTimer(mRedPackets.get(0).surplusTime + mRedPackets.get(0).snatchTime
                    , mRedPackets.get(0).snatchTime, true); // 倒计时第一个红包领取
        }

        // Style 1 marks that more than one packet is waiting, and style 0 marks a single one.
        if (mRedPackets.size()>1) {
            mSmallPacket.setImageStyle(1);
        } else {
            mSmallPacket.setImageStyle(0);
        }
    }

    private void updateAngelSpeakerTag(int index, String type) {
        // Only indexes 0 to 5 have tags, so slot 6 and any other index change nothing.
        switch (index) {
            case 0:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagOne);
                break;
            case 1:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagTwo);
                break;
            case 2:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagThree);
                break;
            case 3:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFour);
                break;
            case 4:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagFive);
                break;
            case 5:
                updateSpeakerTypeUi(type, mTvAngelSpeakerTagSix);
                break;
        }
    }

    private void updateSpeakerTypeUi(String type, TextView textView) {
        // 不是房主，全部隐藏
        if (!isOwner) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        // Newlines stack the four characters vertically. Any other type, including null, hides the
        // tag.
        if ("card".equals(type)) {
            textView.setText("免\n费\n上\n麦");
        } else if ("share".equals(type)) {
            textView.setText("分\n享\n上\n麦");
        } else if ("newbie".equals(type)) {
            textView.setText("新\n手\n上\n麦");
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The time is stored only when a click is accepted, so a run of rapid taps is measured
        // from the last accepted one. A zero or negative gap, as on the first call or after a
        // clock change, counts as a new click.
        if ( 0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The release hook runs after the state has been saved by super.
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void showQR(LoveDayResponse data) {

    }

    private void checkQRList() {

    }


    }
