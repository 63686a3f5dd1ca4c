package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dorrato.library.PermissionHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.adapter.QLSetAdapter;
import com.fenrora.quqianshou.adapter.XQRoomListAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.RecommendUpSeatHelper;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.BDDialog;
import com.fenrora.quqianshou.widget.BalloonView;
import com.fenrora.quqianshou.widget.CSDialog;
import com.fenrora.quqianshou.widget.CountDownView;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.InviteDialog;
import com.fenrora.quqianshou.widget.InviteNewRoomDialog;
import com.fenrora.quqianshou.widget.NotInterestView;
import com.fenrora.quqianshou.widget.ReceiverAwardDialog;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RewardDialog;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.UserCommentDialog;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import com.fenrora.quqianshou.widget.UserInterestingDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;
import com.fenrora.quqianshou.widget.UserQubaoDialog;
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.WrapLinearLayout;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import java.util.Date;
import android.view.LayoutInflater;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.quqianshou.QQSApplication;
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
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import org.json.JSONArray;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import android.view.WindowManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.quqianshou.util.ActivitysHelper;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.response.basicResponse.VipCharge;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.response.socketResponse.RoomChangeAction;
import com.fenrora.quqianshou.util.LevelUpdateUtils;
import com.fenrora.quqianshou.handler.OnResultListener;
import io.reactivex.Observer;
import java.util.concurrent.TimeUnit;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.commonlibrary.manage.RoomManager;
import android.view.MotionEvent;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import org.json.JSONException;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.quqianshou.util.share.WxHelper;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.ViewOutlineProvider;
import androidx.annotation.NonNull;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import java.io.File;

/**
 * Room screen built on RtcBaseActivity. This instance is also its own click listener, gift-result
 * listener, RTC event handler and received-user check, so all of those callbacks arrive on this
 * object.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        OnSendGiftResultListener, RtcEngineEventHandler , CheckReceivedUserInRoom {

    private String gid;

    private int GIFTUSERINDEX = 0;


    //1 女用户列表，其他为男用户列表
    private int INVITEGENDER = 0;
    private int TIME;
    private int pointTag;
    private String receiverId;
    private String rid;
    private String roomName;
    private boolean fromBD;
    private int groupType;
    private boolean isOwner;


    private int TITLETAG = 0;//在线列表查看TITLETAG
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;
    private boolean fromNotification;
    private ArrayList<XQList.RoomList> xqRoomList;
    private boolean ownerIsVip;

	private boolean isInvited = false;

    private boolean tiped;
    private int vipRank;

    private int formNewDialog;
    private String danUrl;


    private static final String TAG = "XQArgoRoomActivity";

    private int windowWidth;
    private int windowHeight;


    // view
    private TextureView anchor_view;
    private ImageView anchor_avatar;
    private ImageView anchor_avatar_type_mask;
    private ImageView anchor_mic;
    private TextView anchor_name;
    private TextureView anchor_view_guest1;
    private ImageView anchor_avatar_guest1;
    private ImageView anchor_avatar_guest1_type_mask;
    private TextView anchor_name_guest1;
    private TextView anchor_name_guest11;
    private ConstraintLayout anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ImageView anchor_avatar_guest2;
    private ImageView anchor_avatar_guest2_type_mask;
    private TextView anchor_name_guest2;
    private TextView anchor_name_guest22;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private TextView anchor_guest1_online;
    private TextView anchor_guest2_online;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private TextView btn_room_change;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private TextView btn_group_join;
    private TextView btn_title4;
    private View backView;
    private TextView header_title;
    private RecyclerView recyclerView;
    private View btn_close;
    private RoomInputView roomInputView;
    private View layout_fun2;
    private ConstraintLayout layout_room_special;
    private View layout_special_gift;
    private TextView special_diamond;
    private TextView special_charge;
    private TextView special_cost;
    private TextView special_time;
    private View special_close;
    private View special_layout_diamond;

    /**
     * 红包雨
     */
    private RedPacketView redPacketView;
    private View layout_online;
    private View layout_online_all;
    private RecyclerView online_recycler;
    private View online_empty;
    private View layout_group1;
    private View layout_group2;
    private RoomQjView mRqjvDjsZdc;

    /**
     * 任务倒计时
     */
    private CountDownView roomTaskView;

    /**
     * 表情素材
     */
    private HashMap<String, String> mContentMaps;

    /**
     * Maps a speaker uid to that speaker's latest rank avatar list. It is written only while
     * non-null.
     */
    private JSONObject avatarObject;
    private TextView mTvNormalZdc;
    private ImageView mIvNormalZdc;
    private TextView mTvThreeSpeakerManStatus;
    private GiftBoxLayout mGiftBoxLayout;

    /**
     * Time of the last first back press, in milliseconds, used for the 2000 ms double-press
     * window.
     */
    private long exitTime;
    private boolean commentShowed;
    private Gift bdGift;

    /**
     * 壁咚
     */
    private BDDialog bdDialog;

    private WorldChestView layout_chest;//世界宝箱

    /**
     * 任务倒计时文字
     */
    private TextView tv_task_time;
    private TextView tvLevelUpdate;
    private ObjectAnimator levelUpdateAnimator;
    private boolean bdShowed;
    private Random random;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private boolean showAfterView;
    /**
     * 1000 * 60 = 60000 ms, one minute.
     */
    private final int mDurationTime = 1000 * 60;
    private static final int APPLY_COUNT = 20;
    public static final int TIME_INTERVAL = 500;
    /**
     * Durations in milliseconds: 60 * 1000 = 60 000, 5 * 60 * 1000 = 300 000, 10 * 60 * 1000 = 600
     * 000, all well within int range. RecommendHandler also switches on these values as message
     * codes, so they must stay distinct.
     */
    public static final int RECOMMEND_TIME60 = 60 * 1000;
    public static final int RECOMMEND_TIME300 = 5 * 60 * 1000;
    public static final int RECOMMEND_TIME600 = 10 * 60 * 1000;
    /**
     * Static, so it is shared by every instance of this activity and keeps its value across
     * recreation within the same process.
     */
    private static long lastClickTime;
    private long kbTime;
    private long stayTime;
    private AlertDialog joinDialog;
    private AlertDialog applyDialog;
    private AlertDialog inviteDialog;
    private AlertDialog qlRuleDialog;
    private AlertDialog qlSetDialog;
    private AlertDialog stopDialog;
    /**
     * When true, a confirmed diamond payment leaves the stored diamond count unchanged.
     */
    private boolean mIsEnterPush = false;
    private IWXAPI api;

    /**
     * Index 0 is the owner slot and indexes 1 and 2 are the guest slots. Rank types, avatar rows
     * and rewards all rely on this order.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<String> speakerLeaveList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private long resumeTime;
    private boolean isRunning;
    private int lastIndex;
    private int mProgress;

    View layout_user1111;
    RelativeLayout layout_user1;
    View layout_user11;
    View layout_user2222;
    RelativeLayout layout_user2;
    View layout_user22;
    RelativeLayout layout_user0;
    View layout_user00;

    // msg
    private RoomMsgAdapter adapter;
    private ChatAllAdapter allAdapter;

    private boolean applyed;
    private boolean firstToShow;
    private boolean sendGiftShowed;
    private boolean angelShowed;
    private boolean qrShowed;
    private ArrayList<ChatMessage> sendGiftList;
    //房间用户列表
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> angelList;
    private ArrayList<LoveDayResponse> qrList;
    private EnterRoom.AgoraConfig agoraConfig;
    private PermissionHelper permissionHelper;
    private UserPresenter userPresenter;
    // 房间数据
    private EnterRoom enterRoom;
    private ActionOnBind onBind;

    TextView tv_tip;
    // view
    ImageView item_sex;
    TextView item_location;
    TextView item_age;
    View iv_tip_close;
    View layout_tip;
    View layout_location;
    View layout_age;

    private ArrayList<NearBy.User> maleUserList;
    private ArrayList<NearBy.User> femaleUserList;
    private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
    private ActionLeave mLeaveMessage;

    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    /**
     * 座驾入场
     */
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;

    private ChatMessage cardMsg;
    private View parentView;
    private ImageView dialog_room_invite_icon;
    private ImageView dialog_room_invite_icon_tag;
    private View dialog_room_invite_btn_cancel;

    private View dialog_room_invite_btn_confirm;
    private TextView dialog_room_invite_tv_content;

    private boolean allSelected = false;
    private View layout_other_room;
    private View layout_other_room_tip;
    private ChatInvitePart3Adapter part4Adapter;
    // 用户偏好弹窗
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    UserQubaoDialog qubaoDialog;
    private View layout_room_change;
    private WrapLinearLayout wrapLayout;
    private WrapLinearLayout wrapLayout2;
    private View layout_guest_info;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private TextView guest_info_declare;
    private View layout_apply;
    private String goodsPrice;

    private CSDialog mCSDialog;
    private TextView mTvLsqj;
    private RewardDialog rewardDialog;
    private RoomRankDialog roomRankDialog;
    private UserCommentDialog userCommentDialog;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private RoomRedPacketHelper roomPacketHelper;
    private LiveRoomEndHelper liveRoomEndHelper;
    private ReceiverAwardDialog mReceiverAwardDialog;
    private LiveRoomPrizeHelper liveRoomPrizeHelper;
    private MainPageResponse mReceiverResponse;
    private Gift diamondGift;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private InviteDialog mInviteDialog;
    private InviteNewRoomDialog inviteNewRoomDialog;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private LoveBindHelper loveBindHelper;
    private ImageView mIvAvatarFrame;
    private ImageView mIvLeftAvatarFrame;
    private ImageView mIvRightAvatarFrame;
    private ImageView mIvBoomWebp1;
    private ImageView mIvBoomWebp2;
    private ImageView mIvBoomWebp3;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;
    private ImageView mIvGiftVoiceSwitch;
    private boolean mIsOpenGiftVoice;
    private ActionSpeakerOn mActionSpeakerOn;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private InterestHandler interestHandler;
    private UserInterestingDialog interestingDialog;
    private NotInterestView layout_interest_not;
    private View layout_all_invite;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> familiarFemaleUserList;

    private ArrayList<TextView> titleList;
    private ArrayList<Familiar.User> mailGroupUserList;
    private ArrayList<Familiar.User> femailGroupUserList;
    private ArrayList<MainPageResponse.LoverApplys> mLoverApplysList;
    private Disposable mDisposable;
    private int curIndex;
    private String sendUid;
    /**
     * The amount credited to gold or diamonds locally when a payment is confirmed.
     */
    private int goodsCount;

    private Bitmap manBmp;
    private Bitmap womanBmp;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    /**
     * This holds the image tag last applied by the multi-gift helper. It starts at "-1".
     */
    private String curImageTag = "-1";

    /**
     * Capture settings are static constants, so every instance of this screen encodes with the
     * same 640x360 preset at 15 frames per second.
     */
    private static final VideoEncoderConfiguration.VideoDimensions VIDEO_SIZE = VideoEncoderConfiguration.VD_640x360;
    private static final int CAPTURE_FRAME_RATE = 15;
    private static final int MIRROR_MODE = 0;


    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them. It starts at 1, and the handlers below overwrite it only when a failure's parsed error
     * text equals one fixed string: 102 for going on or applying for the mic and for a speaker
     * going off, 402 for invites sent from outside the room, and 1 for reward and forbid changes.
     * The last such failure decides the value.
     */
    private static int mMoneyType = 1;
    /**
     * Holds the id of the pending payment order and is cleared to null once payment succeeds.
     */
    private String orderId;

    /**
     * Set only by the order-creation cases (10061, 10063, 10071, 10073) and read when payment is
     * confirmed (10062). The most recent order created decides which balance a confirmation
     * credits.
     */
    boolean chargeQubao;
    private int mCurVideoResolutionType = 0;

    private int taskSecond;
    private RoomActiveRewardHelper roomActiveRewardHelper;
    /**
     * This stays 0 until the first red packet rain notice sets the packet type, and is 1 after
     * that.
     */
    private int redRainCount;
    private ShopEnterView shopEnterView;

    /**
     * Starts empty. In the handlers shown, only the value "2" changes behaviour: a failed mic
     * request then closes the room.
     */
    private String roomType = "";
    /**
     * Created eagerly, so it is non-null from construction onward and needs no lazy
     * initialization.
     */
    private Map<String, Long> timeMap = new HashMap<>();
    private boolean mIsRefreshActive = false;
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;
    private boolean isForbidSpeak;
    private int lastRotation;
    private ArrayList<XQRoomActive> acList;
    private XQRoomListAdapter xqRoomListAdapter;
    private GiftHandler giftHandler;
    private ArrayList<Gift> allGiftList;
    private QLSetAdapter qlSetAdapter;
    private boolean mIsExitAutoClickApp = false;

    private BalloonView animation6;

    //--------------------------------------- 甜蜜红包、礼物系统

    private GiftAfterView giftAfterView;
    private ImageView animation_image3;
    private int mClickSendCount = 0;
    private static final int HANDLER_CLICK_SEND = 0X6F;
    //礼物离开提示
    private GiftLeaveHintDialog giftLeaveHintDialog;
    //连送
    private GiftContinueHandler mGiftContinueHandler;
    private GiftAnimatorLayout animation100;
    private static final int SDK_PAY_FLAG = 1;
    private boolean mGiftContinueShowed;
    private static final String PARAMS_LEFT_VALUE = "left";
    private static final String PARAMS_RIGHT_VALUE = "right";
    private boolean isInChest;

    // posts event 60014 for what == 1, otherwise 60013, then closes the room
    private Handler freeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE2));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE));
            }
            XQArgoRoomActivity.this.finish();
        }
    };
    /**
     * Camera and microphone are runtime permissions on Android 6.0 and later. Declaring them in
     * the manifest alone is not enough; they must be granted at runtime before capture starts.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    /**
     * Static nested class with a WeakReference: unlike an anonymous or inner Handler, it holds no
     * implicit reference to the activity. A delayed message still in the queue therefore does not
     * keep a finished activity reachable.
     */
    private static class QRHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;


        /**
         * Built without a Looper argument, so it binds to the Looper of the constructing thread.
         * It must be created on a thread that has one, normally the main thread.
         */
        private QRHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Drops the message once the activity has been collected or destroyed, so checkQRList
            // never runs against torn-down views.
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkQRList();
        }
    }

    /**
     * Same weak-reference pattern as QRHandler. It forwards each message to speakerExclusive while
     * the activity is alive.
     */
    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;


        private SpeakerExclusiveHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().speakerExclusive();
        }
    }

    /**
     * Same weak-reference pattern. Any message hides the custom dialog while the activity is
     * alive, whatever its code.
     */
    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;


        private DialogHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();
        }
    }

    /**
     * Same weak-reference pattern. Each message triggers checkSendGiftList while the activity is
     * alive.
     */
    private static class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;


        private GiftHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkSendGiftList();
        }
    }

    /**
     * Same weak-reference pattern. Each message triggers checkGiftContinueList while the activity
     * is alive.
     */
    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;


        private GiftContinueHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().checkGiftContinueList();
        }
    }

    /**
     * Same weak-reference pattern. Each message triggers updateTimeAndDiamond while the activity
     * is alive.
     */
    private static class TimeHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;


        private TimeHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().updateTimeAndDiamond();

        }
    }

    /**
     * Same weak-reference pattern, with the message code selecting the action.
     */
    private static class InterestHandler extends Handler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private InterestHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (weakReference.get() == null || weakReference.get().isDestroyed()) return;
            // Code 0 shows the interest dialog and 1 hides it. Any other code is ignored.
            switch (message.what) {
                case 0:
                    weakReference.get().showInterestDialog();
                    break;
                case 1:
                    weakReference.get().hideInterestDialog();
                    break;
            }
        }
    }

    /**
     * Steps a timing type forward based on the message code. Like the other handlers, it is static
     * with a weak reference so that queued messages never pin the activity.
     */
    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // The referent is read once into a local, so the null/destroyed check and the
            // changeType call use the same object even if the weak reference is cleared meanwhile.
            XQArgoRoomActivity activity = reference.get();
            if (null == activity || activity.isDestroyed()) {
                return;
            }
            switch (message.what) {
                // Message codes here are the millisecond values themselves. A 60 000 message moves
                // to the 300 000 step, and both 300 000 and 600 000 map to 600 000, so once past
                // the first step the type stays at the ten-minute value.
                case RECOMMEND_TIME60:
                    activity.changeType(RECOMMEND_TIME300);
                    break;
                case RECOMMEND_TIME300:
                case RECOMMEND_TIME600:
                    activity.changeType(RECOMMEND_TIME600);
                    break;
                // Codes other than the three durations are ignored, leaving the type unchanged.
                default:
                    break;
            }
        }
    }

    private RecommendUpSeatHelper recommendUpSeatHelper;
    private RecommendHandler recommendHandler;
    private DialogHandler dialogHandler;
    private QRHandler qrHandler;
    private TimeHandler timeHandler;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private ActiveRoomHelper activeRoomHelper;

    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited) {
        // A blacklisted room shows a toast and returns before any intent is built, so nothing is
        // started.
        if(BlackListHelper.isHasBlackList(context,rid)){
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, XQArgoRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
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
        if(fromNotification){
            if(userPresenter!=null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,"1028100000000","系统通知-唤醒",null,null,null));
        }
        removeNotification();
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false upward, whatever the caller asks for.
        super.setFitsSystemWindows(false);
    }

    private final LifecycleHandler mLifeHandler = new LifecycleHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == HANDLER_CLICK_SEND) {
                checkClickEvent();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }, this);

    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        roomName = getIntent().getStringExtra("roomName");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);

    }

    private Handler angelHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkAngelList();
        }
    };

    private Handler inviteCountDownHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    private boolean mIsVersionUpdate = false;

    /**
     * No looper is given, so this binds to the constructing thread's looper; any message, whatever
     * its what, finishes the activity.
     */
    private Handler mDjsTimeOutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    /**
     * 重新播放红包雨
     */
    private Handler redHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // Each replay lowers redRainCount by one; the view is hidden and its animators cleared
            // before the rain restarts.
            redRainCount --;
            redPacketView.redRain();
        }
    };

    // --------------------------------------- 特效组件

    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);

    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);

    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);

    private Handler afterViewHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(giftAfterView!=null)
                giftAfterView.updateView(90,giftList);
        }
    };

    // 壁咚弹窗引导的充值完成后上报
    private void postDot(){
        // fromBD is cleared first so one completed charge is reported only once.
        if(fromBD){
            fromBD = false;
            long currentTime = System.currentTimeMillis();
            long lastNewBieChargeTime = Preference.getLong(this,"new_bie_time");

            int timeGap = FormatUtil.differentDays(new Date(currentTime),new Date(lastNewBieChargeTime));
            String newBieChargeState;
            // State "2" when differentDays returns a positive gap, otherwise "1", which also
            // covers zero and negative gaps.
            if(timeGap>0)
                newBieChargeState = "2";
            else
                newBieChargeState = "1";

            userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1027100000000","壁咚礼物-充值",null,String.format("%s",Preference.getInt(this,"userGender")),newBieChargeState));
        }
    }
    private Handler bdHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 没有玫瑰且未弹过时，弹一次壁咚礼物
            if (Preference.getInt(XQArgoRoomActivity.this, "diamond") == 0 && !bdShowed){
                int timeRatio = new Random().nextInt(10);
                if(bdHandler!=null)
                    bdHandler.removeCallbacksAndMessages(null);
                // Marked shown before the dialog is built, so the wall gift pops at most once per
                // activity instance even if later messages arrive.
                bdShowed = true;
                if (bdDialog == null)
                    bdDialog = new BDDialog(XQArgoRoomActivity.this, R.style.UserPreferDialogStyle);

                long currentTime = System.currentTimeMillis();
                long lastNewBieChargeTime = Preference.getLong(XQArgoRoomActivity.this,"new_bie_time");

                int timeGap = FormatUtil.differentDays(new Date(currentTime),new Date(lastNewBieChargeTime));
                String newBieChargeState;
                if(timeGap>0)
                    newBieChargeState = "2";
                else
                    newBieChargeState = "1";
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,"1027000000000","壁咚礼物",null,String.format("%s",Preference.getInt(XQArgoRoomActivity.this,"userGender")),newBieChargeState));
                // Checked after the trace call but before the dialog is wired up, so a destroyed
                // activity still reports the popup but never shows it.
                if(isDestroyed()){
                    return;
                }
                bdDialog.setDataAndEvent(new BDDialog.OnClickEvent() {
                    @Override
                    public void onConfirm(int time) {
                        if(isDestroyed()){
                            return;
                        }
                        // Diamonds are read again at click time, because a charge made while the
                        // dialog was open can change the count.
                        int diamond = Preference.getInt(XQArgoRoomActivity.this, "diamond");
                        if ( diamond >= 1) {
                            bdDialog.dismiss();
                            // Reset to 0 ahead of sendGift so no earlier recipient selection
                            // carries into this send.
                            GIFTUSERINDEX = 0;
                            sendGift(bdGift);
                        } else {
                            ToastUtil.show("玫瑰不足");
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object object) {
                                    if (object instanceof Charge) {
                                        if(!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)){
                                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this,userPresenter);
                                            return;
                                        }

                                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + object.toString());
                                        // fromBD is set before the order is created, so postDot
                                        // reports this charge once payment completes; the
                                        // bind-phone early return above leaves it unset.
                                        fromBD = true;
                                        Charge charge = (Charge) object;
                                        goodsCount = charge.getDiamond();
                                        goodsPrice = charge.getPrice();
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", charge.getId());
                                        map.put("goodsType", "diamond");
                                        // mMoneyType is static, so every instance reports the same
                                        // charge source.
                                        map.put("source", mMoneyType);
                                        // Only charge type 0 goes to createOrder and type 1 to
                                        // createAliOrder; any other type creates no order, yet
                                        // fromBD, goodsCount and goodsPrice stay set from this
                                        // choice.
                                        switch (charge.getChargeType()) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    };

    /**
     * 礼物消息过滤
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage message) {
            updateData(message);
        }
    });

    private Handler checkTimeHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // INVISIBLE rather than GONE keeps the task views' space in the layout while the
            // countdown resets.
            roomTaskView.setVisibility(View.INVISIBLE);
            tv_task_time.setVisibility(View.INVISIBLE);
            roomTaskView.resetCountDown();
            // 60 * 5 = 300 seconds, a five-minute task countdown restarted after every reset.
            taskSecond = 60 * 5;
            showCountDown();
        }
    };

    private Handler speakerHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkToDialog();
        }
    };
    private boolean mIsLeaving = false;


    /**
     * 1 * 1000 * 60 = 60000 ms, the same one minute as mDurationTime.
     */
    private int CURRENT_TYPE = 1 * 1000 * 60;
    private boolean isSendUpdateInfo = true;


    /**
     * Any message turns isSendUpdateInfo back on, so the flag acts as a throttle that a delayed
     * message lifts.
     */
    private Handler mUpdateActiveHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isSendUpdateInfo = true;
        }
    };
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // msg.obj must be a Map<String, String>; the cast is unchecked and fails only when
                // PayResult reads it.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" asks for the payed result, and only while orderId is set; any
                // other status clears orderId so a later result query cannot pick up the dropped
                // order.
                if (TextUtils.equals(resultStatus, "9000")) {
                    if(FormatUtil.isNotEmpty(orderId))
                        userPresenter.getAliPayedResult(orderId);
                }
                else {
                    orderId = null;
                    ToastUtil.show("取消支付");
                }
            }
        }
    };

    /**
     * Bound to the looper of the thread that constructs the activity; what 0 shows the special
     * gift, 1 hides it, 2 removes its layout from view.
     */
    private Handler specialHandler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    showSpecialGift();
                    break;
                case 1:
                    hideGift();
                    break;
                case 2:
                    layout_special_gift.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    public void success(int type, Object result) {

        // Dispatches a finished request by its numeric type code. Most cases act only when result
        // has the expected class and otherwise do nothing. Codes not listed are ignored.
        switch (type) {
            case UserView.GET_DIALOG_USER_PREFER:
                parseDialogUserInfoPrefer(result);
                break;
            case UserView.GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(result);
                break;
            case UserView.GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(result);
                break;
            case UserView.GET_DIALOG_USER_INTEREST:
                showInterestDialog(result);
                break;
            case UserView.FRIEND_AGREE:
                ToastUtil.show("好友添加成功");
                break;
            case UserView.GET_DIALOG_USER_INFO:
                parseUserInfo(result);
                break;
            case UserView.GET_FAMILIAR_FEMAIL:
                if (result instanceof Familiar) {
                    // The list is cleared before refilling, so a null or empty user list from the
                    // server leaves it empty and shows the empty state below.
                    familiarFemaleUserList.clear();
                    Familiar familiar = (Familiar) result;
                    if (familiar.getUserList() != null) {
                        if (familiar.getUserList().size() > 0) {
                            familiarFemaleUserList.addAll(familiar.getUserList());
                        }
                    }
                    // A new adapter replaces part3Adapter on every response. The click handler
                    // reads the field at click time, so it always updates the adapter currently
                    // attached to online_recycler.
                    part3Adapter = new ChatInvitePart3Adapter(this, familiarFemaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            // The list toggled is chosen by INVITEGENDER at click time, not by the
                            // list this adapter was built on. A value of 1 selects the female list
                            // and any other value the male list. pos indexes into whichever list
                            // is chosen.
                            if (INVITEGENDER == 1) {
                                if (CommonHelper.isEmpty(familiarFemaleUserList))
                                    return;
                                Familiar.User user = familiarFemaleUserList.get(pos);
                                // The entry is flipped in place and written back at the same
                                // position. The whole list is then pushed to the adapter so the
                                // row redraws with its new selection.
                                user.setSelected(!familiarFemaleUserList.get(pos).isSelected());
                                familiarFemaleUserList.set(pos, user);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                if (CommonHelper.isEmpty(familiarMaleUserList))
                                    return;
                                Familiar.User user = familiarMaleUserList.get(pos);
                                user.setSelected(!familiarMaleUserList.get(pos).isSelected());
                                familiarMaleUserList.set(pos, user);
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    // A non-empty list shows the recycler and layout_fun2 and hides btn_close. An
                    // empty list does the reverse, so exactly one of the two action areas is
                    // visible.
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case UserView.GET_FAMILIAR_MAIL:
                if (result instanceof Familiar) {
                    familiarMaleUserList.clear();
                    Log.d("XQArgoRoomActivity", "success:Mail " + result.toString());
                    Familiar familiar = (Familiar) result;
                    if (familiar.getUserList() != null) {
                        if (familiar.getUserList().size() > 0) {
                            familiarMaleUserList.addAll(familiar.getUserList());
                        }
                    }
                    part3Adapter = new ChatInvitePart3Adapter(this, familiarMaleUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                if (CommonHelper.isEmpty(familiarFemaleUserList))
                                    return;
                                Familiar.User user = familiarFemaleUserList.get(pos);
                                user.setSelected(!familiarFemaleUserList.get(pos).isSelected());
                                familiarFemaleUserList.set(pos, user);
                                part3Adapter.setData(familiarFemaleUserList);
                            } else {
                                if (CommonHelper.isEmpty(familiarMaleUserList))
                                    return;
                                Familiar.User user = familiarMaleUserList.get(pos);
                                user.setSelected(!familiarMaleUserList.get(pos).isSelected());
                                familiarMaleUserList.set(pos, user);
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part3Adapter);
                    if (part3Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case UserView.GET_GROUP_MEMBER_IN_CHATROOM_FEMAIL:
                if (result instanceof Familiar) {
                    femailGroupUserList.clear();
                    Log.d("XQArgoRoomActivity", "success:Mail " + result.toString());
                    Familiar familiar = (Familiar) result;
                    if (familiar.getUserList() != null) {
                        if (familiar.getUserList().size() > 0) {
                            femailGroupUserList.addAll(familiar.getUserList());
                        }
                    }
                    // The group lists feed part4Adapter and follow the same rule: INVITEGENDER 1
                    // selects femailGroupUserList and any other value mailGroupUserList.
                    part4Adapter = new ChatInvitePart3Adapter(this, femailGroupUserList, new OnItemClickHandler() {
                        @Override
                        public void onItemClick(int pos) {
                            if (INVITEGENDER == 1) {
                                if (CommonHelper.isEmpty(femailGroupUserList))
                                    return;
                                Familiar.User user = femailGroupUserList.get(pos);
                                user.setSelected(!femailGroupUserList.get(pos).isSelected());
                                femailGroupUserList.set(pos, user);
                                part4Adapter.setData(femailGroupUserList);
                            } else {
                                if (CommonHelper.isEmpty(mailGroupUserList))
                                    return;
                                Familiar.User user = mailGroupUserList.get(pos);
                                user.setSelected(!mailGroupUserList.get(pos).isSelected());
                                mailGroupUserList.set(pos, user);
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                    });
                    online_recycler.setAdapter(part4Adapter);
                    if (part4Adapter.getItemCount() > 0) {
                        online_recycler.setVisibility(View.VISIBLE);
                        online_empty.setVisibility(View.GONE);
                        layout_fun2.setVisibility(View.VISIBLE);
                        btn_close.setVisibility(View.GONE);
                    } else {
                        online_recycler.setVisibility(View.GONE);
                        online_empty.setVisibility(View.VISIBLE);
                        layout_fun2.setVisibility(View.GONE);
                        btn_close.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case UserView.GET_GROUP_MEMBER_IN_CHATROOM_MAIL: {
                // This case casts result to Familiar without an instanceof test, so result must be
                // a Familiar whenever type is 10046.
                mailGroupUserList.clear();
                Log.d("XQArgoRoomActivity", "success:Mail " + result.toString());
                Familiar familiar = (Familiar) result;
                if (familiar.getUserList() != null) {
                    if (familiar.getUserList().size() > 0) {
                        mailGroupUserList.addAll(familiar.getUserList());
                    }
                }
                part4Adapter = new ChatInvitePart3Adapter(this, mailGroupUserList, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        if (INVITEGENDER == 1) {
                            if (CommonHelper.isEmpty(femailGroupUserList))
                                return;
                            Familiar.User user = femailGroupUserList.get(pos);
                            user.setSelected(!femailGroupUserList.get(pos).isSelected());
                            femailGroupUserList.set(pos, user);
                            part4Adapter.setData(femailGroupUserList);
                        } else {
                            if (CommonHelper.isEmpty(mailGroupUserList))
                                return;
                            Familiar.User user = mailGroupUserList.get(pos);
                            user.setSelected(!mailGroupUserList.get(pos).isSelected());
                            mailGroupUserList.set(pos, user);
                            part4Adapter.setData(mailGroupUserList);
                        }
                    }
                });
                online_recycler.setAdapter(part4Adapter);
                if (part4Adapter.getItemCount() > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun2.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.GONE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun2.setVisibility(View.GONE);
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;
            }
            case UserView.POST_COMMENT:
                ToastUtil.show("评价成功");
                break;
            case UserView.SINGLE_LOVE_RANK_STATE:
                if (result instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) result;
                    // The popup is destroyed on dismiss, so each 20132 response builds a fresh
                    // DivorceLoverPopupView.
                    new XPopup.Builder(this).
                            isDestroyOnDismiss(true).
                            asCustom(new DivorceLoverPopupView(this, singleLoveRankBean)).show();

                }
                break;
            case UserView.APP_PAY_ORDER2:
                if (result instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) result;
                    chargeQubao = true;
                    pay(response);
                }
                break;
            case UserView.APP_PAY_RESULT:
                if (result instanceof OrderPayedResponse) {
                    // chargeQubao picks where the paid amount goes. It is true for orders from
                    // 10071 and 10073, so goodsCount is added to "key_gold". Otherwise it is added
                    // to "diamond". For example, a stored gold of 100 and a goodsCount of 60 is
                    // saved as 160.
                    if (this.chargeQubao) {
                        int gold = Preference.getInt(this, "key_gold");
                        Preference.saveInt(this, "key_gold", gold + goodsCount);
                    } else {
                        int d = Preference.getInt(this, "diamond");
                        // When mIsEnterPush is true, the diamond balance is left as stored and
                        // only logged. The wallet view is still refreshed and orderId is still
                        // cleared below.
                        if (!mIsEnterPush) {
                            Preference.saveInt(this, "diamond", d + goodsCount);
                            Log.e("TAG", "微信支付是否相加---" + (d + goodsCount));
                        } else {
                            Log.e("TAG", "微信支付没有相加---" + d);
                        }
                    }
                    postDot();
                    mGiftBoxLayout.updateDiamond();
                    // Clearing orderId ends the pending order once its payment is confirmed. Cases
                    // 10063 and 10073 set it again for the next order.
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case UserView.APP_PAY_ORDER_ALI2:
                if (result instanceof OrderCreateAliResponse) {
                    chargeQubao = true;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) result;
                    orderId = response.getOrderId();
                    // An AdaPay order hands its order info to another app through
                    // CommonUtils.startToApp. Any other type goes through aliPay. orderId is
                    // stored first in both paths so the confirmation can clear it.
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(XQArgoRoomActivity.this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:
                if (result instanceof OrderCreateAliResponse) {
                    chargeQubao = false;
                    OrderCreateAliResponse response = (OrderCreateAliResponse) result;
                    orderId = response.getOrderId();
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(XQArgoRoomActivity.this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                break;
            case UserView.APP_PAY_ORDER:
                if (result instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) result;
                    chargeQubao = false;
                    pay(response);
                }
                break;
        }
    }

    /**
     * Fills the guest info panel from a MainPageResponse and then makes it visible. Any other
     * result type leaves the panel unchanged.
     */
    private void parseUserInfo(Object result) {
        if (result instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) result;
            if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                String url = response.getAvatar().get(0);
                // An avatar beginning with "http" is used as given. Anything else is treated as a
                // path under Config.CND_AVATAR, so "a/b.jpg" becomes Config.CND_AVATAR +
                // "a/b.jpg". Only the first avatar is shown.
                if (url.startsWith("http")) {
                    ImageUtil.showImg(this, url, guest_info_image, true);
                } else {
                    ImageUtil.showImg(this, Config.CND_AVATAR + url, guest_info_image, true);
                }
            } else {
                // Gender 2 gets the girl placeholder and every other value the boy placeholder.
                // The same split picks the sex icon and age background below.
                if (response.getGender() == 2) {
                    ImageUtil.showImg(this, R.mipmap.default_girl, guest_info_image, false);
                } else {
                    ImageUtil.showImg(this, R.mipmap.default_boy, guest_info_image, false);
                }
            }
            //头像
            guest_info_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the profile is skipped for a uid on the black list. The click reads
                    // enterRoom at that moment, so enterRoom must be set by then.
                    if (BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, response.getUid())) {
                        return;
                    }
                    UserDetailPageActivity.startActivity(XQArgoRoomActivity.this, response.getUid(), enterRoom.getRid(), "");
                }
            });
            //昵称
            guest_info_title.setText(response.getNickName());
            //宣言
            guest_info_declare.setText(FormatUtil.isNotEmpty(response.getDeclaration()) ? response.getDeclaration() : "暂无");
            //性别
            if (response.getGender() == 2) {
                ImageUtil.showImg(this, R.mipmap.ic_tc_nv, item_sex, false);
                // The age background follows gender even when the age text itself is hidden below.
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(this, R.mipmap.ic_tc_nan, item_sex, false);
                layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
            }
            //年龄
            if (FormatUtil.isNotEmpty(response.getAge())) {
                item_age.setVisibility(View.VISIBLE);
                item_age.setText(response.getAge());
            } else {
                item_age.setVisibility(View.GONE);
            }
            //地区
            if (FormatUtil.isNotEmpty(response.getLocation())) {
                layout_location.setVisibility(View.VISIBLE);
                item_location.setText(response.getLocation());
            } else {
                layout_location.setVisibility(View.GONE);
            }

            //条件标签
            ArrayList<String> tags = new ArrayList<>();
            // Only non-empty conditions become tags, always in this order: location, age, height,
            // education, income.
            if (FormatUtil.isNotEmpty(response.getCdLocation())) {
                tags.add(String.format("所在地：%s", response.getCdLocation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdAge())) {
                tags.add(String.format("年龄：%s", response.getCdAge()));
            }
            if (FormatUtil.isNotEmpty(response.getCdHeight())) {
                tags.add(String.format("身高：%s", response.getCdHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getCdEducation())) {
                tags.add(String.format("最低学历：%s", response.getCdEducation()));
            }
            if (FormatUtil.isNotEmpty(response.getCdIncome())) {
                tags.add(String.format("最低收入：%s", response.getCdIncome()));
            }
            // Old tags are removed first so that a second call does not stack tags from an earlier
            // guest.
            wrapLayout.removeAllViews();
            for (String str : tags) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag, null);
                TextView textView = (TextView) view.findViewById(R.id.guest_item);
                textView.setText(str);
                wrapLayout.addView(view);
            }

            //基本信息
            ArrayList<String> basicList = new ArrayList<>();
            // Height is skipped when it contains "未知", and otherwise gets a unit suffix, so "170"
            // is shown as "170cm".
            if (FormatUtil.isNotEmpty(response.getHeight()) && !response.getHeight().contains("未知")) {
                basicList.add(String.format("%scm", response.getHeight()));
            }
            if (FormatUtil.isNotEmpty(response.getMarital())) {
                basicList.add(String.format("%s", response.getMarital()));
            }
            if (FormatUtil.isNotEmpty(response.getEducation())) {
                basicList.add(String.format("学历：%s", response.getEducation()));
            }
            if (FormatUtil.isNotEmpty(response.getIncome())) {
                basicList.add(String.format("月收入：%s", response.getIncome()));
            }
            if (FormatUtil.isNotEmpty(response.getProfession())) {
                basicList.add(String.format("职业：%s", response.getProfession()));
            }
            // Cleared before refilling for the same reason as wrapLayout above.
            wrapLayout2.removeAllViews();
            for (String str : basicList) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_guest_info_tag_basic, null);
                TextView textView = (TextView) view.findViewById(R.id.guest_item);
                textView.setText(str);
                wrapLayout2.addView(view);
            }
            // Both views are shown only after every field is filled, so the panel never appears
            // half-populated.
            backView.setVisibility(View.VISIBLE);
            layout_guest_info.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void setStatusBarDarkTheme(boolean b) {
        // The argument is ignored. This screen always passes false to the base class, whatever the
        // caller asks for.
        super.setStatusBarDarkTheme(false);
    }

    /**
     * Opens the gift box for the user in info. Input that is not a MainPageResponse is ignored.
     * Any exception, including a null enterRoom or a non-numeric room type in Integer.parseInt, is
     * caught, and then no gift box is shown.
     */
    private void parseGiftUserInfo(Object info) {
        if (info instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) info;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                boolean boolGiftboxMultipleModeIsShow = Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE");
                if (boolGiftboxMultipleModeIsShow) {
                    // Multiple mode needs both the stored flag and a receiver who holds a speaker
                    // seat. Otherwise the single-receiver box is used.
                    if (CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList)) {
                        mGiftBoxLayout.showGiftBoxMultipleMode(chatSpeakerList,receiverId,
                                3,Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftBoxLayout.showGiftBoxSingleMode(receiverId,
                                CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                                response.getNickName(),
                                response.getGender(),
                                3);
                    }
                } else {
                    mGiftBoxLayout.showGiftBoxSingleMode(receiverId,
                            CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(),
                            response.getGender(),
                            3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the in-room profile dialog. A blacklisted user only gets a toast, and no dialog is
     * created or updated.
     */
    private void parseDialogUserInfo(Object s) {
        if (s instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) s;
            if(BlackListHelper.isHasBlackList(this,response.getUid())){
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);
            boolean isSpeaker = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker user = chatSpeakerList.get(i);
                // Seats with an empty stream id or uid are skipped, so a user counts as a speaker
                // only on a filled seat.
                if ((!FormatUtil.isNotEmpty(user.getStreamId())) || (!FormatUtil.isNotEmpty(user.getUid()))) {
                    continue;
                }
                if (user.getUid().equals(response.getUid())) {
                    isSpeaker = true;
                    break;
                } else {
                    isSpeaker = false;
                }
            }
            response.setOnSpeaker(isSpeaker);
            response.setRoomType(roomType);
            // The dialog is created once and reused. Each call replaces its data and click
            // handler.
            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new UserInfoInRoomDialog(this, R.style.UserPreferDialogStyle);
            }
            response.setmList(acList);
            userInfoInRoomDialog.setDataAndEvent(response, new UserInfoInRoomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) data;
                        switch (event.getType()) {
                            case CustomEvent.EVENT_USER_AT:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(event);
                                }
                                break;

                            case CustomEvent.EVENT_SHOW_CHAT_DIALOG://点击私聊按钮
                                MainPageResponse onChatRoomResponse = event.getResponse();
                                // The new chat screen is used only when its preference is on and
                                // the event carries a response. Every other case falls back to the
                                // fragment.
                                if (Preference.getBoolean(XQArgoRoomActivity.this, "KEY_IS_MESSAGE_NEW") && onChatRoomResponse != null) {
                                    ChatRoomNewActivity.startActivityFrom(XQArgoRoomActivity.this,
                                            event.getContent(),onChatRoomResponse.getNickName(),
                                            onChatRoomResponse.getAvatar() == null || onChatRoomResponse.getAvatar().size() <= 0 ? null: onChatRoomResponse.getAvatar().get(0),
                                            onChatRoomResponse.getGender(),"room",rid,"",false);
                                } else {
                                    DialogHelper.showNormalFragment(XQArgoRoomActivity.this,
                                            RoomChatTab5Fragment.newInstance(rid, event.getContent()));
                                }

                                break;

                            case CustomEvent.EVENT_USER_GIFT: //送礼物操作
                                receiverId = event.getContent();
                                mReceiverResponse = event.getResponse();
                                showGiftChoose(4);
                                break;

                            case CustomEvent.EVENT_USER_INFO_DETAIL://点击查看详情按钮

                                boolean onS = false;
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker user = chatSpeakerList.get(i);
                                    if ((!FormatUtil.isNotEmpty(user.getStreamId())) || (!FormatUtil.isNotEmpty(user.getUid()))) {
                                        continue;
                                    }
                                    if (user.getUid().equals(event.getContent())) {
                                        onS = true;
                                        break;
                                    }
                                }

                                // Blacklisted users get no detail page and no message.
                                if(BlackListHelper.isHasBlackList(XQArgoRoomActivity.this,event.getContent())){
                                    return;
                                }

                                String rids;
                                // The room id from the intent is used until enterRoom has arrived.
                                if (enterRoom == null) {
                                    rids = rid;
                                } else {
                                    rids = enterRoom.getRid();
                                }

                                UserDetailPageActivity.startActivity(XQArgoRoomActivity.this,
                                        event.getContent(),rids, "");

                                break;
                            case CustomEvent.EVENT_USER_INFO_FANS:
                                GuardianActivity.start(XQArgoRoomActivity.this,event.getContent());
                                break;

                            case CustomEvent.EVENT_USER_GIFT_MSG://点击房内聊天按钮操作
                                // This uses the profile this dialog was opened for, not the
                                // event's response.
                                if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                    ChatRoomActivity.startActivity(XQArgoRoomActivity.this, response.getUid(),  response.getNickName(),  response.getAvatar().get(0), response.getGender());
                                } else {
                                    ChatRoomActivity.startActivity(XQArgoRoomActivity.this, response.getUid(),  response.getNickName(),  null, response.getGender());
                                }
                                break;

                            case CustomEvent.EVENT_REPORT_STATE:
                                String url = event.getContent();
                                JBActivity.startActivity(XQArgoRoomActivity.this,url);
                                break;

                            case CustomEvent.EVENT_SINGLE_ACTIVE_STATE:
                                String uid = event.getContent();
                                if (response == null) {
                                    return;
                                }
                                userPresenter.querySingleLoveRank(uid, response);
                                break;

                            case CustomEvent.EVENT_QL_LIST:

                                event.getLoverApplys();
                                // Nothing is shown while qlRuleDialog has not been built.
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }

                                break;

                        }
                    }
                }
            });


        }
    }

    @Override
    public void failed(String s) {
        ToastUtil.show(s);
    }


    /**
     * Rebuilds the gift lists. Id 100 goes to diamondGift and id 99 to bdGift, and neither enters
     * any list. For ids 99, 100, 5 (show 1) and 6 (show 0): allGiftList = [5, 6], giftList = [5],
     * mMultiGiftList = [5].
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                // The multi list is cleared in place rather than replaced, so repeated calls don't
                // duplicate entries.
                mMultiGiftList.clear();
            }
            for (Gift gift : DataUtil.parseAllGiftData(this)) {
                if (gift.getId() == 100) {
                    diamondGift = gift;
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

            // A stored JSON gift replaces the id-100 gift from the list. If parsing fails, the
            // list's gift is kept.
            String heart = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(heart)) {
                try {
                    Gson gson = new Gson();
                    diamondGift = gson.fromJson(heart, Gift.class);
                } catch (Exception e) {

                }
            }

            // If anything above throws, this line is skipped and the gift box keeps its previous
            // gifts.
            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "parseGift: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_room_lsqj:
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The request body is empty and the reply is ignored.
                    QQSApplication.getClient().request("chat.chatHandler.askForLeave", jsonObject.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void groupJoin() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gid", gid);
            // The reply is handled by JoinDataHandler, which holds this activity only weakly.
            QQSApplication.getClient().request("hall.hallHandler.groupJoin", jsonObject.toString(), new JoinDataHandler(XQArgoRoomActivity.this));
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "groupJoin: error");
        }
    }

    private void removeNotification() {
        // This cancels every notification this app has posted, not only those for this room.
        NotificationManager cancel = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (cancel != null) {
            cancel.cancelAll();
        }
    }

    @Override
    public void onResult(BaseResponse result, Gift gift, ChatSpeaker receiverInfo, boolean isBatch) {
        // A reply without a result or a gift is dropped and nothing is saved.
        if (result == null || gift == null) {
            return;
        }
        GiftSendResultSaveHelper.saveDBGiftResult(this, result, gift, receiverInfo, isBatch,mReceiverResponse, allGiftList);
    }

    @Override
    public void onError(int error) {
        // The match is on the parsed message text, so a change to that text stops mMoneyType from
        // being set.
        if ("玫瑰不足".equals(ParseErrorUtil.parseError(error))) {
            mMoneyType = 101;
        }
    }
    @Override
    public boolean isInRoomByUid(ChatSpeaker receiverInfo) {
        // The room owner and the current user always count as present, even when the online list
        // is empty. receiverInfo must not be null.
        if (enterRoom != null) {
            if (enterRoom.getOwnerInfo() != null) {
                if (TextUtils.equals(receiverInfo.getUid(), enterRoom.getOwnerInfo().getUid())) {
                    return true;
                }
            }
        }

        if (TextUtils.equals(receiverInfo.getUid(), UserManager.getUid())) {
            return true;
        }

        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }

        for (ChatMessage user : onlineList) {
            // TextUtils.equals treats two null uids as equal.
            if (TextUtils.equals(user.getUid(), receiverInfo.getUid())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getRoomId() {
        // This returns the id this screen was given, which can differ from enterRoom's id.
        return rid;
    }


    /**
     * This is a static class with a weak reference, so a pending socket reply does not keep a
     * closed activity alive. Replies that arrive after the activity is destroyed are dropped.
     */
    private static class ChangeRoomTypeHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQArgoRoomActivity roomActivity) {
            weakReference = new WeakReference<>(roomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Only failures are reported, through event 15002. A successful change posts nothing
            // here.
            if (baseResponse.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private static class JoinDataHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private JoinDataHandler(XQArgoRoomActivity roomActivity) {
            weakReference = new WeakReference<>(roomActivity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            // Success needs both error 0 and code 200. Any other reply is reported as a failure.
            if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN_IN_ROOM));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    // mMoneyType is static, so this value outlives the activity. A later
                    // insufficient-roses error in onError overwrites it with 101.
                    mMoneyType = 108;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void changeRoomType() {
        // Type "1" offers the exclusive conversion. Any other value, including the initial empty
        // string, offers the hall conversion. Both dialogs send the same empty request, and
        // neither can be dismissed without choosing.
        if ("1".equals(roomType)) {
            new AlertDialog.Builder(this)
                    .setTitle("转换专属")
                    .setMessage("转换专属后只保留男女嘉宾，是否转换")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            roomChange();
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
                    .create()
                    .show();

        } else {
            new AlertDialog.Builder(this)
                    .setTitle("转换大厅")
                    .setMessage("是否转换大厅聚会")
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            roomChange();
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
                    .create()
                    .show();
        }
    }

    private void roomChange() {
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.change", jsonObject.toString(), new ChangeRoomTypeHandler(XQArgoRoomActivity.this));
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "changeRoomType: ");
        }
    }

    /**
     * Rebuilds acList from the stored activity JSON. A missing or malformed value throws inside
     * the try, which leaves acList empty.
     */
    private void checkActive() {
        String acObj = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray arrayObj = new JSONArray(acObj);
            Gson gson = new Gson();
            for (int index = 0; index < arrayObj.length(); index++) {
                JSONObject each = arrayObj.optJSONObject(index);
                if (each != null) {
                    XQRoomActive object = gson.fromJson(each.toString(), XQRoomActive.class);
                    // A null parse ends the loop, so entries after it are not read.
                    if (object == null) {
                        break;
                    }
                    // redPacketRain entries are skipped before the time check, so they never touch
                    // acList or danUrl.
                    if (TextUtils.equals("redPacketRain", object.getType())) {
                        continue;
                    }

                    // Both bounds are strict. An activity is live only when startTime < now <
                    // endTime.
                    if (object.getEndTime() > System.currentTimeMillis()
                            && System.currentTimeMillis() > object.getStartTime()
                    ) {

                        // danUrl follows the last eggNewYear entry read. It is set when that entry
                        // is live and cleared when it is not, whatever its display role.
                        if (TextUtils.equals("eggNewYear", object.getType())) {
                            danUrl = object.getUrl();
                        }
                        // An empty display role shows the activity to everyone. Otherwise owners
                        // and other users are filtered separately.
                        if (FormatUtil.isNotEmpty(object.getDisplayRole())) {
                            if (isOwner) {
                                if (DisplayRoleUtil.isOwner(object.getDisplayRole())) {
                                    acList.add(object);
                                }
                            } else {
                                if (DisplayRoleUtil.isOther(object.getDisplayRole())) {
                                    acList.add(object);
                                }
                            }
                        } else {
                            acList.add(object);
                        }

                    } else {
                        if (TextUtils.equals("eggNewYear", object.getType())) {
                            danUrl = null;
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }


    //显示房内聊天弹窗
    private void showRoomChatDialog() {
        // Nothing opens until enterRoom has arrived.
        if (enterRoom == null) {
            return;
        }
        // The owner flag is written to preferences before the chat screen is started.
        Preference.saveBoolean(this, "key_owner", isOwner);
        RoomChatActivity.Companion.startAction(this,enterRoom.getRid(), "");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.log("XQArgoRoomActivity", "onRestoreInstanceState");
    }

    @Override
    public void initView() {
        // A fresh entry is never treated as leaving, even after a switch that ran leaveRoom.
        mIsLeaving = false; // 加入房间时，初始化离开状态为false
        // Clears key_msg_3 on every room entry, including room switches.
        Preference.saveString(this, "key_msg_3", null);// 加入房间时置空

        mContentMaps = ConfigHelper.getContentMap(this); //获取表情数据
        mFaceEffects = ConfigHelper.getFaceEffects(this);//美颜素材
        // roomType "2" selects resolution setting 2. Every other value, including null, uses
        // setting 1.
        if ("2".equals(roomType)) {
            mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 2);
        } else { // 默认
            mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 1);
        }

        String userId = Preference.getString(this, "userId");
        // The user owns the room when the stored userId equals rid. A missing userId or rid always
        // means not owner.
        if (userId != null && rid != null) {
            isOwner = userId.equals(rid);
        } else {
            isOwner = false;
        }
        permissionHelper = new PermissionHelper(this);
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(this, "key_angel_angelcrown");
        // Takes a new baseline time for snapshots on each entry.
        mCurSnapshotImageTime = System.currentTimeMillis();
        layout_chest = findViewById(R.id.layout_chest);
        // Resets the left and right time entries to 0 for the room being entered.
        timeMap.put("left", 0L);
        timeMap.put("right", 0L);

        //送礼和跑道
        animation100 = findViewById(R.id.animation100);
        mGiftBoxLayout = findViewById(R.id.gbl_giftContainer);
        mGiftBoxLayout.setLifecycleObserver(this, this);
        // Lifts the gift animation container by the gift box's bottom margin so the animation
        // stays above the open box.
        mGiftBoxLayout.setActionListener(new GiftBoxActionListener() {
            @Override
            public void onGiftBoxUiShow(int bottomMargin) {
                GiftBoxActionListener.super.onGiftBoxUiShow(bottomMargin);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = bottomMargin; //设置当前控件布局的底部边距
                animation100.setLayoutParams(layoutParams);//将设置好的布局参数应用到控件中
            }
        });

        // vipRank is only replaced when a user is cached. Otherwise the previous value is kept.
        if (MemoryModel.getInstance().getUser() != null) {
            vipRank = MemoryModel.getInstance().getUser().getVipRank();
        }

        tvLevelUpdate = findViewById(R.id.tv_level_update);
        roomInputView = findViewById(R.id.layout_bottom);
        roomInputView.showDirectSendGiftFun();
        roomInputView.hideBackFun();

        // The red-packet entry in the input bar follows KEY_RED_PACKET_SEND_SHOW. An unset value
        // hides it.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }

        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();// 房间聊天框弹窗
            }
        });

        findViewById(R.id.tv_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        View iv_rule = findViewById(R.id.iv_rule);
        iv_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonHelper.toHtmlUrl(XQArgoRoomActivity.this, "behavior");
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

        DisplayMetrics dm = getResources().getDisplayMetrics();
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;

        redPacketView = findViewById(R.id.redPacketView);

        giftAfterView = findViewById(R.id.giftAfterView); // 重大礼物飘屏提示


        parentView = findViewById(R.id.parentView);
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        angel4View = findViewById(R.id.angel4View);
        shopEnterView = findViewById(R.id.shopEnterView);

        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // Always exactly three slots. Fixed indexes 1 and 2 are read from this list later without
        // size checks.
        for (int i = 0; i < 3; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }

        removeNotification();

        // The EventBus subscription and the presenter belong to the activity, not to a room. So
        // they are set up only on the first entry and kept through changeRoom or changeZSANDDTRoom
        // re-entries.
        if (!changeZSANDDTRoom) {
            if (!changeRoom) {
                changeRoom = false;
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                userPresenter = new UserPresenter();
                userPresenter.attachView(this);
            }
        }

        mActiveDialog = new ActiveDialog(this);

        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);

        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0); //直播间底层背景
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1); //直播间底层背景
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2); //直播间底层背景

        mIvBoomWebp1 = findViewById(R.id.iv_boom_webp1);
        mIvBoomWebp2 = findViewById(R.id.iv_boom_webp2);
        mIvBoomWebp3 = findViewById(R.id.iv_boom_webp3);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);

        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        mTvLsqj.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 27))
                .build());
        mTvLsqj.setVisibility(View.GONE);
        mTvLsqj.setOnClickListener(this);
        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);
        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        // The volume call receives the flag as it was before this tap. The inverted value is then
        // saved, and the field is re-read from storage so it matches what was stored.
        mIvGiftVoiceSwitch.setOnClickListener(view -> {
            LMediaPlayerManger.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            LiveHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
            mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        });

        regToWx();
        // Every pending message on every handler is dropped before the handlers are reused. This
        // stops delayed callbacks from the previous room firing into the new one.
        if (null != timeHandler) {
            timeHandler.removeCallbacksAndMessages(null);
        }

        if (null != angelHandler) {
            angelHandler.removeCallbacksAndMessages(null);
        }

        if (null != recommendHandler) {
            recommendHandler.removeCallbacksAndMessages(null);
        }

        if (null != dialogHandler) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        if (null != giftHandler) {
            giftHandler.removeCallbacksAndMessages(null);
        }

        if (null != mGiftContinueHandler) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }

        if (null != speakerExclusiveHandler) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }

        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (null != interestHandler) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Handlers are created only when absent, so a re-entry keeps the same instances that were
        // just cleared above.
        if (null == recommendHandler) {
            recommendHandler = new RecommendHandler(this);
        }

        if (null == giftHandler) {
            giftHandler = new GiftHandler(this);
        }

        if (null == mGiftContinueHandler) {
            mGiftContinueHandler = new GiftContinueHandler(this);
        }

        if (null == speakerExclusiveHandler) {
            speakerExclusiveHandler = new SpeakerExclusiveHandler(this);
        }

        if (null == timeHandler) {
            timeHandler = new TimeHandler(this);
        }

        if (null == dialogHandler) {
            dialogHandler = new DialogHandler(this);
        }

        if (null == userPreferDialog) {
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customVipDialog == null) {
            //充值弹窗
            customVipDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        }

        // 聚会设置 - 绑定
        View dialogQLSet = LayoutInflater.from(this).inflate(R.layout.dialog_ql_set, null);
        ImageView mIvQlBindRuleTip = dialogQLSet.findViewById(R.id.iv_ql_bind_rule_tip);
        ImageUtil.showImg(this, R.mipmap.icon_ql_rule_tip, mIvQlBindRuleTip, false);
        mIvQlBindRuleTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.show();
                }
            }
        });
        View dialogQLSetCancel = dialogQLSet.findViewById(R.id.tv_ql_set_cancel);
        View dialogQLSetConfirm = dialogQLSet.findViewById(R.id.tv_ql_set_confirm);
        dialogQLSetCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlSetDialog != null) {
                    qlSetDialog.dismiss();
                }
            }
        });
        dialogQLSetConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the first selected applicant. With no selection, nothing is matched and
                // the dialog stays open with a toast.
                MainPageResponse.LoverApplys loverApplys = null;
                for (int i = 0; i < mLoverApplysList.size(); i++) {
                    if (mLoverApplysList.get(i).isSelected()) {
                        loverApplys = mLoverApplysList.get(i);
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
        RecyclerView mRecyclerViewQL = dialogQLSet.findViewById(R.id.qlRecyclerView);
        mRecyclerViewQL.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The applicant list is recreated on each entry. The adapter created just below is bound
        // to this new instance.
        mLoverApplysList = new ArrayList<>();
        qlSetAdapter = new QLSetAdapter(this, mLoverApplysList, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {
                // Keeps exactly one applicant selected: the tapped position is set and every other
                // entry is cleared.
                for (int index = 0; index < mLoverApplysList.size(); index++) {
                    MainPageResponse.LoverApplys loverApplys = mLoverApplysList.get(index);
                    if (index != position) {
                        loverApplys.setSelected(false);
                    } else {
                        loverApplys.setSelected(true);
                    }
                    mLoverApplysList.set(index, loverApplys);
                }
                qlSetAdapter.setData(mLoverApplysList);
            }
        });
        mRecyclerViewQL.setAdapter(qlSetAdapter);
        qlSetDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogQLSet).create();
        View dialogQLRule = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        dialogQLRule.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(dialogQLRule).create();


        checkActive();

        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_join.setVisibility(View.GONE);
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the tap while room data or owner info is not loaded, or while the button
                // is not visible.
                if (enterRoom == null || enterRoom.getOwnerInfo() == null || btn_group_join.getVisibility() != View.VISIBLE) {
                    return;
                }
                //↓【1015150】点击事件
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015150000000", "直播间页面", "加群", null, null));
                // The dialog is built on the first tap and reused after that. Its text, including
                // the owner's nickname, is fixed when it is built.
                if (joinDialog == null) {
                    StringBuilder message = new StringBuilder();
                    message.append("是否加入");
                    message.append("【").append(enterRoom.getOwnerInfo().getNickName()).append("】的");
                    message.append(String.format("%s？", ConfigManager.getAppFieldNameByKey("groupTail", "聚会派对群")));

                    //如果不是女生，则提示消耗20玫瑰
                    if (Preference.getInt(XQArgoRoomActivity.this, "userGender") != 2) {
                        message.append("（消耗20玫瑰）");
                    }
                    joinDialog = new AlertDialog.Builder(XQArgoRoomActivity.this)
                            .setMessage("提示")
                            .setMessage(message.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    groupJoin();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    joinDialog.dismiss();
                                }
                            })
                            .create();
                }
                joinDialog.show();
            }
        });

        avatarObject = new JSONObject();

        initPagView(); /*Pag 相关动画*/

        /*创建各类相关动画*/
        activeRoomHelper = ActiveRoomHelper.createActive(this, mEffectAnimHelper);

        firstToShow = true;

        // The helper is built once with the rid current at that time. Later entries only refresh
        // its roomType and re-run parseIntent.
        if (null == loveBindHelper) {
            loveBindHelper = new LoveBindHelper(XQArgoRoomActivity.this, rid, mEffectAnimHelper, new CallBack<String>() {
                @Override
                public void onCall(String uid) {
                    if (null != userPresenter) {
                        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
                    }
                }
            });
        } else {
            loveBindHelper.setRoomType(roomType);
            loveBindHelper.parseIntent();
        }
        // These helpers are created only on the first entry. A later entry keeps the instances
        // built with the first rid.
        if (null == liveRoomEndHelper) {
            liveRoomEndHelper =
                    new LiveRoomEndHelper(XQArgoRoomActivity.this, rid, false, new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean aBoolean) {
                            showQuitDialog();
                        }
                    });
        }

        if (null == pkChatRoomWorldMessageHelper) {
            pkChatRoomWorldMessageHelper =
                    new PKChatRoomWorldMessageHelper(XQArgoRoomActivity.this, rid);
        }

        if (null == roomActiveRewardHelper) {
            roomActiveRewardHelper = new RoomActiveRewardHelper(XQArgoRoomActivity.this, rid, roomType);
        }

        if (null == liveRoomPrizeHelper) {
            liveRoomPrizeHelper = new LiveRoomPrizeHelper(XQArgoRoomActivity.this, rid);
        }

        layout_room_change = findViewById(R.id.layout_room_change);
        btn_room_change = findViewById(R.id.btn_room_change);
        layout_room_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //房间切换逻辑
                changeRoomType();
            }
        });

        // The owner's switch label names the opposite room type. The mTvLsqj button is only shown
        // to the owner in a room whose type is not "2".
        if (isOwner) {
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }
            // The room-type switch is shown only when exclusive rooms are enabled in config.
            if (ConfigManager.isOpenEnableExclusive()) {
                layout_room_change.setVisibility(View.VISIBLE);
            } else {
                layout_room_change.setVisibility(View.GONE);
            }
            iv_rule.setVisibility(View.VISIBLE);
        } else {
            mTvLsqj.setVisibility(View.GONE);
            iv_rule.setVisibility(View.GONE);
        }

        layout_special_gift = findViewById(R.id.layout_special_gift);
        TIME = 0;
        animation_image3 = (ImageView) findViewById(R.id.animation_image3);
        animation6 = (BalloonView) findViewById(R.id.animation6);
        sendGiftList = new ArrayList<>();
        mGiftContinueList = new ArrayList<>();
        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);
        backView = findViewById(R.id.backView);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        View item_close_online_all = findViewById(R.id.item_close_online_all);
        View item_close_online_all2 = findViewById(R.id.item_close_online_all2);
        // In Android, setting even a null click listener makes the view clickable. The backdrop
        // therefore swallows taps instead of passing them to views beneath the overlay.
        backView.setOnClickListener(null);
        // userHide is read once here. Its value 0 gates both the other-room tip and the
        // exclusive-room overlay below.
        int userHide = Preference.getInt(this, "userHide");
        item_close_online_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });
        item_close_online_all2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
            }
        });

        // The centre header that opens the full online list is visible only to the owner of a
        // roomType "1" room.
        View header_center = findViewById(R.id.header_center);
        if (isOwner) {
            if ("1".equals(roomType)) {
                header_center.setVisibility(View.VISIBLE);
            } else {
                header_center.setVisibility(View.GONE);
            }
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }
        });

        // Makes the exclusive-room overlay swallow taps so the room beneath cannot be touched
        // through it.
        layout_room_special.setOnClickListener(null);
        special_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        special_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userPreferDialog != null) {
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            // Only a Charge result starts an order, and only once a phone is
                            // bound. Otherwise the bind-phone popup opens and nothing is ordered.
                            if (data instanceof Charge) {
                                if(!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)){
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                                fromBD = false;
                                Charge charge = (Charge) data;
                                // Diamond count and price are kept in fields so the purchase
                                // result can be handled after the order returns.
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                // Sends the static mMoneyType, always 1 in the shown code, as the
                                // order source.
                                map.put("source", mMoneyType);
                                // chargeType 0 creates an order through createOrder and 1 through
                                // createAliOrder. Any other type creates no order but is still
                                // tracked below.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;
                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                    default:
                                        break;
                                }
                                //↓【1015170】
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
            }
        });
        View quit = findViewById(R.id.quit);
        header_title = (TextView) findViewById(com.push.R.id.header_title);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialog();
            }
        });

        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);

        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);
        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);
        // Only the first rank avatar of each group gets the tap handler.
        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        layout_other_room = findViewById(R.id.layout_other_room);
        View layout_other_room_tag = findViewById(R.id.layout_other_room_tag);
        RecyclerView otherRecyclerView = findViewById(R.id.otherRecyclerView);

        if (isOwner) {
            // 自己的房间不显示其他房间按钮
            layout_other_room_tip.setVisibility(View.GONE);
        } else {
            // With userHide not 0, the tip's visibility is left as the layout sets it.
            if (userHide == 0) {
                layout_other_room_tip.setVisibility(View.VISIBLE);
            }
        }
        layout_other_room.setVisibility(View.GONE);

        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastDoubleClick()) {
                    return;
                }
                //↓【1015110】点击事件
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015110000000", "直播间页面", "正在聚会", null, null));
                getRoomList();
                layout_other_room.setVisibility(View.VISIBLE);
            }
        });

        // The inner panel consumes its own taps, so only taps outside it reach the outer dismiss
        // listener below.
        layout_other_room_tag.setOnClickListener(null);
        layout_other_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_other_room.setVisibility(View.GONE);
            }
        });

        xqRoomList = new ArrayList<>();
        xqRoomListAdapter = new XQRoomListAdapter(XQArgoRoomActivity.this, xqRoomList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int index) {
                // The adapter data may be stale when the click arrives, so an out-of-range index
                // is ignored. Picking the current room only shows a toast.
                if (xqRoomList == null || index >= xqRoomList.size()) {
                    return;
                }
                XQList.RoomList item = xqRoomList.get(index);
                if (rid.equals(item.getRid())) {
                    ToastUtil.show("您正在当前房间中");
                    return;
                }
                rid = item.getRid();
                roomType = item.getRoomType();
                isOwner = false;
                isInvited = false;
                recommendHandler.removeCallbacksAndMessages(null);

                if (null != dialogHandler) {
                    dialogHandler.removeCallbacksAndMessages(null);
                }

                if (null != giftHandler) {
                    giftHandler.removeCallbacksAndMessages(null);
                }

                if (null != mGiftContinueHandler) {
                    mGiftContinueHandler.removeCallbacksAndMessages(null);
                }
                changeRoom = true;
                LogUtils.log("XQArgoRoomActivity", "XQRoomListAdapter leaveRoom()");
                leaveRoom();
                // Switching rooms reuses this activity. rid and roomType are replaced first, then
                // leaveRoom() runs for the old room, then initView() rebuilds the screen for the
                // new rid. With changeRoom true, the re-entry skips EventBus registration and
                // presenter creation.
                initView();
            }
        });
        otherRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        otherRecyclerView.setAdapter(xqRoomListAdapter);

        anchor_view = findViewById(R.id.anchor_view);
        anchor_view_guest1 = findViewById(R.id.anchor_view_guest1);
        anchor_view_guest2 = findViewById(R.id.anchor_view_guest2);

        anchor_view_guest1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner) {//房主端
                    // An empty guest seat is ignored. The owner opens the profile with source
                    // 10020 and a viewer with 10005.
                    if(FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())){
                        userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10020);
                    }
                }else{//观众端
                    if(FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())){
                        userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                    }
                }
            }
        });

        anchor_view_guest2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner) {//房主端
                    if(FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())){
                        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10020);
                    }
                }else{//观众端
                    if(FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())){
                        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                    }
                }
            }
        });

        mTvThreeSpeakerManStatus = findViewById(R.id.tv_threeSpeakerMan_up);

        anchor_avatar = findViewById(R.id.anchor_avatar);
        mIvAvatarFrame = findViewById(R.id.iv_anchor_avatarFrame); //房主头像框
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        mIvLeftAvatarFrame = findViewById(R.id.iv_anchorLeft_avatarFrame); //嘉宾头像框
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        mIvRightAvatarFrame = findViewById(R.id.iv_anchorRight_avatarFrame); //嘉宾头像框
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
        // Initial seat state: invite placeholders are fully visible and the guest group overlays
        // are fully transparent.
        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);
        layout_group1.setAlpha(0f);
        layout_group2.setAlpha(0f);
        anchor_view_guest1_invite.setAlpha(1f);
        anchor_view_guest2_invite.setAlpha(1f);

        layout_guest_info = findViewById(R.id.layout_guest_info);
        View guest_close = findViewById(R.id.guest_close);
        guest_info_image = findViewById(R.id.guest_info_image);
        guest_info_title = findViewById(R.id.guest_info_title);
        guest_info_declare = findViewById(R.id.guest_info_declare);
        wrapLayout = findViewById(R.id.wrapLayout);
        wrapLayout2 = findViewById(R.id.wrapLayout2);
        item_age = findViewById(R.id.item_age);
        item_location = findViewById(R.id.item_location);
        layout_location = findViewById(R.id.layout_location);
        layout_age = findViewById(R.id.layout_age);
        item_sex = findViewById(R.id.item_sex);
        guest_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backView.setVisibility(View.GONE);
                layout_guest_info.setVisibility(View.GONE);
            }
        });

        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);

        findViewById(R.id.iv_jb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatMessage chatMessage = new ChatMessage();
                if (enterRoom != null) {
                    chatMessage.setUid(enterRoom.getOwnerInfo().getUid());
                    chatMessage.setNickName(enterRoom.getOwnerInfo().getNickName());
                    chatMessage.setAvatar(enterRoom.getOwnerInfo().getAvatar());
                    chatMessage.setGender(enterRoom.getOwnerInfo().getGender());
                    boolean hasA = false;
                    // The owner and then the current user are appended if no entry with the same
                    // uid exists. The list passed on therefore holds each of them once.
                    for (int i = 0; i < onlineList.size(); i++) {
                        if (onlineList.get(i).getUid().equals(enterRoom.getOwnerInfo().getUid())) {
                            hasA = true;
                            break;
                        }
                    }
                    if (!hasA) {
                        onlineList.add(chatMessage);
                    }
                }
                ChatMessage chatMessage2 = new ChatMessage();
                String uid = Preference.getString(XQArgoRoomActivity.this, "userId");
                chatMessage2.setUid(uid);
                chatMessage2.setNickName(Preference.getString(XQArgoRoomActivity.this, "userName"));
                chatMessage2.setAvatar(Preference.getString(XQArgoRoomActivity.this, "avatar"));
                chatMessage2.setGender(Preference.getInt(XQArgoRoomActivity.this, "userGender"));
                if (onlineList == null) {
                    onlineList = new ArrayList<>();
                }
                boolean hasA = false;
                for (int i = 0; i < onlineList.size(); i++) {
                    if (onlineList.get(i).getUid().equals(uid)) {
                        hasA = true;
                        break;
                    }
                }
                if (!hasA) {
                    onlineList.add(chatMessage2);
                }

                JBActivity.startActivity(XQArgoRoomActivity.this, onlineList, chatSpeakerList);
            }
        });

        mMultiGiftList = new ArrayList<>();

        parseGift();
        recyclerView = findViewById(com.push.R.id.recyclerView);

        // A roomType "2" room hides the chat list and the input bar. Every other type shows them
        // and hides the exclusive overlay.
        if ("2".equals(roomType)) {
            if (userHide == 0) {
                layout_room_special.setVisibility(View.VISIBLE);
            }
            recyclerView.setVisibility(View.GONE);
            roomInputView.setVisibility(View.GONE);
            if (isOwner) {
                // The owner of a roomType "2" room keeps only the last child of the overlay
                // visible. Every child before it is hidden.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else if (Preference.getInt(this, "userGender") == 2) {
                special_cost.setVisibility(View.INVISIBLE);
                special_layout_diamond.setVisibility(View.INVISIBLE);
                special_charge.setVisibility(View.GONE);
            } else {
                // Everyone else sees their stored diamond balance.
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            roomInputView.setVisibility(View.VISIBLE);
        }

        isForbidSpeak = false;
        layout_all_invite = findViewById(R.id.layout_all_invite);
        layout_all_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (TITLETAG) {
                    case 1://同城
                        // INVITEGENDER 1 picks the female lists and anything else the male lists.
                        // TITLETAG 1, 2 and 3 choose the nearby, familiar and group tabs, and any
                        // other value does nothing.
                        if (INVITEGENDER == 1) {
                            // Select-all marks at most the first 10 users: 25 users gives indexes
                            // 0..9, 4 users gives 0..3. Deselect clears every user. One
                            // allSelected flag is shared by all tabs and both genders.
                            if (!allSelected) {
                                allSelected = true;
                                int size = 10;
                                if(femaleUserList.size() < 10){
                                    size = femaleUserList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    NearBy.User user = femaleUserList.get(i);
                                    user.setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                for (int i = 0; i < femaleUserList.size(); i++) {
                                    NearBy.User user = femaleUserList.get(i);
                                    user.setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(femaleUserList);
                            }
                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                int size = 10;
                                if(maleUserList.size() < 10){
                                    size = maleUserList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    NearBy.User user = maleUserList.get(i);
                                    user.setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                for (int i = 0; i < maleUserList.size(); i++) {
                                    NearBy.User user = maleUserList.get(i);
                                    user.setSelected(false);
                                }
                            }
                            if (part2Adapter != null) {
                                part2Adapter.setData(maleUserList);
                            }
                        }
                        break;
                    case 2:
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                int size = 10;
                                if(familiarFemaleUserList.size() < 10){
                                    size = familiarFemaleUserList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    Familiar.User user = familiarFemaleUserList.get(i);
                                    user.setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                for (int i = 0; i < familiarFemaleUserList.size(); i++) {
                                    Familiar.User user = familiarFemaleUserList.get(i);
                                    user.setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarFemaleUserList);
                            }
                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                int size = 10;
                                if(familiarMaleUserList.size() < 10){
                                    size = familiarMaleUserList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    Familiar.User user = familiarMaleUserList.get(i);
                                    user.setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                for (int i = 0; i < familiarMaleUserList.size(); i++) {
                                    Familiar.User user = familiarMaleUserList.get(i);
                                    user.setSelected(false);
                                }
                            }
                            if (part3Adapter != null) {
                                part3Adapter.setData(familiarMaleUserList);
                            }
                        }
                        break;
                    case 3://群
                        if (INVITEGENDER == 1) {
                            if (!allSelected) {
                                allSelected = true;
                                int size = 10;
                                if(femailGroupUserList.size() < 10){
                                    size = femailGroupUserList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    Familiar.User user = femailGroupUserList.get(i);
                                    user.setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                for (int i = 0; i < femailGroupUserList.size(); i++) {
                                    Familiar.User user = femailGroupUserList.get(i);
                                    user.setSelected(false);
                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(femailGroupUserList);
                            }
                        } else {
                            if (!allSelected) {
                                allSelected = true;
                                int size = 10;
                                if(mailGroupUserList.size() < 10){
                                    size = mailGroupUserList.size();
                                }
                                for (int i = 0; i < size; i++) {
                                    Familiar.User user = mailGroupUserList.get(i);
                                    user.setSelected(true);
                                }
                            } else {
                                allSelected = false;
                                for (int i = 0; i < mailGroupUserList.size(); i++) {
                                    Familiar.User user = mailGroupUserList.get(i);
                                    user.setSelected(false);
                                }
                            }
                            if (part4Adapter != null) {
                                part4Adapter.setData(mailGroupUserList);
                            }
                        }
                        break;
                }
            }
        });
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new RoomMsgAdapter(new ArrayList<ChatMessage>(), new OnItemChildClickHandler() {

            @Override
            public void onItemClick(int adapterId, String uid) {

                if (FormatUtil.isEmpty(uid)) {
                    return;
                }

                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG);
            }

            @Override
            public void share(Integer shareType, long position) {
                OnItemChildClickHandler.super.share(shareType, position);
                //↓【1015120】点击事件
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                // A missing shareType falls back to 1000. Slot 2 and slot 1 stream avatars are
                // passed in that order.
                ShareHelper.shareToMiniWX(XQArgoRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType, shareType == null ? 1000 : shareType, position, true);
            }
        });
        adapter.setOwner(isOwner);
        adapter.bindToRecyclerView(recyclerView);

        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        // Unlike the helpers above, the red-packet helper is rebuilt on every entry with the
        // current rid and roomType.
        roomPacketHelper = new RoomRedPacketHelper(XQArgoRoomActivity.this, rid);
        roomPacketHelper.setRoomType(roomType);
        //设置数量显示在View上
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        roomPacketHelper.setCallBack(new CallBack<Boolean>() {
            @Override
            public void onCall(Boolean aBoolean) {
                //↓【1015120】点击事件
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                ShareHelper.shareToMiniWX(XQArgoRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(), chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }
        });


        setRoomInputCallBack();

        if (isOwner) {
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);

            online_recycler = findViewById(R.id.online_recycler);
            online_empty = findViewById(R.id.online_empty);
            layout_fun2 = findViewById(R.id.layout_fun2);
            btn_close = findViewById(R.id.btn_close);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(XQArgoRoomActivity.this));
            titleList = new ArrayList<>();
            titleList.add(btn_title1);
            titleList.add(btn_title2);
            titleList.add(btn_title3);
            titleList.add(btn_title4);

            initTitleClickEvent(btn_title1, 0);
            initTitleClickEvent(btn_title2, 1);
            initTitleClickEvent(btn_title3, 2);
            initTitleClickEvent(btn_title4, 3);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backView.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                }
            });
            initConfirmClickEvent(btn_confirm);

            anchor_speaker_off_view1.setVisibility(View.VISIBLE);
            anchor_speaker_off_view2.setVisibility(View.VISIBLE);
            initSpeakerOffClickEvent(anchor_speaker_off_view1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off_view2, 1);

            // Invite and apply lists exist only on the owner side. The select-all handler above
            // reads them.
            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();

            maleUserList = new ArrayList<>();
            femaleUserList = new ArrayList<>();
            familiarMaleUserList = new ArrayList<>();
            familiarFemaleUserList = new ArrayList<>();
            femailGroupUserList = new ArrayList<>();
            mailGroupUserList = new ArrayList<>();

            RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
            allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(XQArgoRoomActivity.this));
            allAdapter = new ChatAllAdapter(XQArgoRoomActivity.this, onlineList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int index) {
                    // These indexes come from the adapter and are checked against the live
                    // onlineList before use.
                    if (index < onlineList.size()) {
                        UserDetailPageActivity.startActivity(XQArgoRoomActivity.this, onlineList.get(index).getUid(), enterRoom.getRid(), "");
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int index) {
                    if (index < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        changeSpeakerForbid(onlineList.get(index).getUid());
                        allAdapter.setData(onlineList);
                    }
                }
            }, new OnItemClickHandler() {
                @Override
                public void onItemClick(int index) {
                    if (index < onlineList.size()) {
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        kickCustomer(onlineList.get(index).getUid());
                    }
                }
            }, new OnItemClickHandler() {//@
                @Override
                public void onItemClick(int index) {
                    if (index < onlineList.size()) {
                        // Blacklisted users cannot be @-mentioned or opened for a private message
                        // from the online list.
                        if(BlackListHelper.isHasBlackList(XQArgoRoomActivity.this ,onlineList.get(index).getUid()))
                            return;
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        if (roomInputView != null)
                            roomInputView.setText(String.format("@%s ", onlineList.get(index).getNickName()));
                    }
                }
            },new OnItemClickHandler() {//私信
                @Override
                public void onItemClick(int index) {
                    if (index < onlineList.size()) {
                        if(BlackListHelper.isHasBlackList(XQArgoRoomActivity.this ,onlineList.get(index).getUid()))
                            return;
                        backView.setVisibility(View.GONE);
                        layout_online_all.setVisibility(View.GONE);
                        userPresenter.getMainPage(onlineList.get(index).getUid(), 10004);
                    }
                }
            });
            allRecyclerView.setAdapter(allAdapter);
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);
            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);
            // Clears any invite handlers set by an earlier owner-side run of initView. The null
            // listener also leaves the views clickable, so taps on them are consumed.
            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView anchor_speaker_off_view1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off_view2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off_view1.setVisibility(View.GONE);
            anchor_speaker_off_view2.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            // A viewer's apply tag starts cleared on each entry.
            checkApplyTag(false, "");

            btn_apply.setText("申请聚会");
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pointTag is set before checkApplyCondition runs, which may read it.
                    pointTag = 1;
                    checkApplyCondition();
                }
            });
            // Viewers see only the first child of each invite placeholder.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);

            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);
        }

        // The notification flag is consumed once. That entry goes through request5 instead of
        // enterRoom, and it leaves changeZSANDDTRoom unchanged.
        if (fromNotification) {
            fromNotification = false;
            //↓【1028100】页面展示
            if (null != userPresenter) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            enterRoom();
            // changeZSANDDTRoom is reset only after enterRoom has been called for the switched
            // room.
            changeZSANDDTRoom = false;
        }

        // Slides the special-gift banner in from 375 dp right of its place to 0 over 1800 ms,
        // overshooting at the end.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", FormatUtil.Dp2Px(this, 375), 0);
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());

        // Slides the banner out from 0 to 375 dp left over 1800 ms, pulling back first.
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift, "translationX", 0, 0 - FormatUtil.Dp2Px(this, 375));
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());

        // 开放免费聊天且免费，关闭倒计时
        boolean isOpenFree = Preference.getBoolean(this, "key_open_free");
        int userGender = Preference.getInt(this, "userGender");
        boolean isFreeUser = isOpenFree && userGender == 2;
        // The countdown is armed only for the owner, and only when the user is not free. A user is
        // free when key_open_free is on and userGender is 2.
        if (!isFreeUser && isOwner) {
            int freeDuration = Preference.getInt(this, "key_free_time");
            long freeStartTime = Preference.getLong(this, "key_three_time");
            // After this subtraction freeStartTime holds the milliseconds left until the stored
            // key_three_time. It is negative once that moment has passed. Example: stored time
            // 90000 ms ahead of now gives 90000.
            freeStartTime -= System.currentTimeMillis();

            // Any countdown posted by an earlier entry is cancelled, so only one timer is live.
            freeHandler.removeCallbacksAndMessages(null);
            // A positive key_free_time wins and is read as minutes: 5 posts message 0 after 5 * 60
            // * 1000 = 300000 ms. The product is int arithmetic, so it stays correct only up to
            // 35791 minutes.
            if (freeDuration > 0) {
                freeHandler.sendEmptyMessageDelayed(0, freeDuration * 60 * 1000);
            } else if (freeStartTime < 0) {
                freeHandler.sendEmptyMessage(1);
            } else if (freeStartTime < 24 * 60 * 60 * 1000) {
                freeHandler.sendEmptyMessageDelayed(1, freeStartTime);
            }
        }

        int qqsCheat = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // This runs only for the owner in roomType "2" with KEY_QQS_CLICK_CHEAT above 0.
        // mClickSendCount is reset, then message 111 goes to mLifeHandler after 60000 ms.
        if ("2".equals(roomType) && isOwner && qqsCheat > 0) {
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_CLICK_SEND, 1 * 60 * 1000);//1分钟
        }
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);

        showTipDialog();// 直播间提示框
    }

    private void showQuitDialog() {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));

        CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "提示");
        args.putString("content", ConfigManager.getAppFieldNameByKey( "leave","是否退出本次聚会派对？"));
        args.putString("cancel_content", "取消");
        args.putString("confirm_content", "确定");
        commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                commonButtonDialogFragment.dismiss();
                // Runs before finish so the check still sees a live activity.
                checkHostComment();
                finish();
            }

            @Override
            public void onCancel() {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                commonButtonDialogFragment.dismiss();
            }
        });
        commonButtonDialogFragment.setArguments(args);
        commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
    }

    private void setRoomInputCallBack() {
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null)
                    roomPacketHelper.onShowSendRedPackage();
            }

            @Override
            public boolean isForbidSpeak() {
                // Recomputed on every query, and the result is also stored in the field.
                isForbidSpeak = RoomHelper.isForbidSpeaker(XQArgoRoomActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, rid);
            }

            @Override
            public void onShowGift() {
                showGiftChoose(0);
            }

            @Override
            public void onShare() {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015120000000", "直播间页面", "分享", null, null));
                // Reads slots 2 and 1, so chatSpeakerList must hold at least three entries or get
                // throws IndexOutOfBoundsException.
                ShareHelper.shareToMiniWX(XQArgoRoomActivity.this, chatSpeakerList.get(2).getStreamAvatar(),
                        chatSpeakerList.get(1).getStreamAvatar(), rid, roomType);
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onSendGift() {
                // Quick gifts always go to speaker slot 0. The debounce key joins roomType and the
                // slot, so the 300 ms window is kept per room type and slot. A null diamondGift
                // returns before mMoneyType changes.
                GIFTUSERINDEX = 0;
                if (diamondGift == null) return;
                mMoneyType = 109;
                String sendUid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                // A recipient who has left gets the leave dialog, and nothing is sent.
                if (speakerLeaveList.contains(sendUid)) {
                    showGiftLeaveDialog();
                } else if (diamondGift != null) {
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)) return;
                    sendGift(diamondGift);
                    boolean comboBoolean = CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId());
                    CombonHelper.INSTANCE.directSendGift(comboBoolean);
                }
            }
        });
    }

    private void initPagView() {
        RelativeLayout rlContainer = findViewById(R.id.rl_pagView_container);
        // Cleared first so that binding again does not stack a second effect view in the
        // container.
        if (rlContainer.getChildCount() > 0) {
            rlContainer.removeAllViews();
        }
        // Helper for in-room effects. endPlay type 0 moves on to the next queued gift unless
        // showAfterView is set. Type 4 clears mGiftContinueShowed before posting, so the next
        // continuation can show. loveBindHelper sees every end type.
        mEffectAnimHelper.bindBaseData(this, userPresenter, rlContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild implementation, int type) {
                if (implementation == null) return;
                // Type 0 plays its voice with playSound, and every other type with playSounds.
                if (type == 0) {
                    if (FormatUtil.isNotEmpty(implementation.getAnimVoice())) {
                        playSound(implementation.getAnimVoice());
                    }
                } else {
                    if (FormatUtil.isNotEmpty(implementation.getAnimVoice())) {
                        playSounds(implementation.getAnimVoice());
                    }
                }
            }

            @Override
            public void endPlay(int type) {
                if (type == 0) {
                    if (!showAfterView && giftHandler != null)
                        giftHandler.sendEmptyMessage(100);
                } else if (type == 4) {
                    mGiftContinueShowed = false;
                    if (mGiftContinueHandler != null)
                        mGiftContinueHandler.sendEmptyMessage(100);
                }
                if (loveBindHelper != null) loveBindHelper.setPagePlayEndState(type, cardMsg);
            }
        }, 0);

        rlContainer = findViewById(R.id.rl_pagView_enter_banner_container);
        if (rlContainer.getChildCount() > 0) {
            rlContainer.removeAllViews();
        }
        // The enter banner has its own helper and container. Its end callback does nothing.
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, rlContainer, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild implementation, int type) {
                if (implementation == null) return;
                if (FormatUtil.isNotEmpty(implementation.getAnimVoice())) {
                    playSounds(implementation.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int type) {
            }
        }, 0);
    }

    /**
     * Scans installed non-system apps on the io scheduler. Any label containing 点击 or 连点 sets the
     * flag. The result is written on the main thread. An exception is only logged, and the value
     * found so far is emitted.
     */
    private void performAccessibilityData() {
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            boolean isHasAutoApp = false;
            try {
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
                for (PackageInfo packageInfo : packages) {
                    //判断是否为非系统预装的应用程序
                    if ((packageInfo.applicationInfo.flags & packageInfo.applicationInfo.FLAG_SYSTEM) <= 0) {
                        //第三方应用
                        String label = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                        if (label.contains("点击") || label.contains("连点")) {
                            isHasAutoApp = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            emitter.onNext(isHasAutoApp);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.e("XQArgoRoomActivity", "Observable ---- >" + aBoolean);
                        mIsExitAutoClickApp = aBoolean;
                    }
                });
    }

    /**
     * Only rooms whose roomType is not "2" show the apply button. Gender 2 gets no tag. Otherwise
     * the tag picks the first that applies: speaker cards, then free tries (3 minus speakerFree),
     * then share credits, then the 20-rose price.
     */
    private void checkApplyTag(boolean isNeedCallBack, String speakerType) {

        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            if (Preference.getInt(this, "userGender") == 2) {
                btn_apply.setText("申请聚会");
                btn_apply_tag.setVisibility(View.GONE);
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);

                int speakerCard = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                if (speakerCard > 0) {
                    btn_apply.setText("申请聚会");
                    btn_apply_tag.setText(String.format("上麦卡%s次", speakerCard));
                } else {
                    if (!FormatUtil.isEmpty(speakerType) && "card".equals(speakerType)) {

                    } else if (isNeedCallBack) {
                        if (Preference.getInt(this, "userGender") == 1) {
                            if ((3 - Preference.getInt(this, "speakerFree")) > 0) {
                                Preference.saveInt(this, "speakerFree", Preference.getInt(this, "speakerFree") + 1);
                            } else {
                                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                            }
                        }
                    }
                    int dimonds = Preference.getInt(this, "diamond");
                    int freeCount = 3 - Preference.getInt(this, "speakerFree");
                    int userUseCount = Preference.getInt(this, "key_speaker_share_count");
                    // Share credits are the granted count minus the used count. For example,
                    // key_speaker_share_count 3 and speakerShare 1 give the tag 免费2/3次. A zero or
                    // negative result falls through to the rose price.
                    int applyShareCount = userUseCount - Preference.getInt(this, "speakerShare");
                    Log.d("XQArgoRoomActivity", "checkApplyTag: " + applyShareCount);
                    if (freeCount > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s次", freeCount));
                    } else if (applyShareCount > 0) {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText(String.format("免费%s/%s次", applyShareCount, userUseCount));
                    } else {
                        btn_apply.setText("申请聚会");
                        btn_apply_tag.setText("玫瑰x20");
                    }
                }
            }
        }
    }

    /**
     * Buying requires a bound phone, else the bind popup opens. goodsCount and goodsPrice are kept
     * for later use. chargeType 0 calls createOrder, 1 calls createAliOrder, and 2 or any other
     * value places no order. The trace is still sent in every case.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object bean) {
                    if (bean instanceof Charge) {
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                        } else {
                            Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + bean.toString());
                            fromBD = false;
                            Charge charge = (Charge) bean;
                            goodsCount = charge.getDiamond();
                            goodsPrice = charge.getPrice();
                            Map<String, Object> params = new HashMap<>();
                            params.put("goodsId", charge.getId());
                            params.put("goodsType", "diamond");
                            params.put("source", mMoneyType);
                            switch (charge.getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(params);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(params);
                                    break;
                                case 2:
                                    break;
                            }
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * formNewDialog 4 takes one diamond locally, and the trace's last argument tells the two paths
     * apart ("2" versus "1"). Reset to 0 so the deduction happens once per dialog.
     */
    private void checkApplyTag2() {
        if (formNewDialog == 4) {
            Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 1);
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "2"));
        } else {
            if (userPresenter != null)
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029110000000", "新手上麦弹窗", "接受", null, "1"));
        }
        formNewDialog = 0;

        // 非计费场景，更新一下状态
        checkApplyTag(false, "");
    }

    /**
     * Each request code resumes a different action once both camera and audio are held: 312
     * speaker-on, 313 apply, 314 and 316 speaker entry, 315 enter room. Permissions are rechecked
     * rather than read from grantResults. A partial grant only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results can arrive after the activity is destroyed, and none of these actions may run
        // then.
        if (isDestroyed()) return;

        switch (requestCode) {
            case 312: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    if (mActionSpeakerOn != null) {
                        setSpeakerOn(mActionSpeakerOn, true);
                    }
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 313: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    applySpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 314: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 315: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    enterRoom();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            case 316: {
                if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) && OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    goToSpeaker2();
                } else {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                }
            }
            break;
            default:
                break;
        }
    }

    private void request5() {
        // Does nothing when permissionHelper is null. Only the granted outcome enters the room.
        if (permissionHelper == null) return;
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                enterRoom();
            }
        });
    }


    /**
     * One listener on the given view, switched on its own id: the two rank avatars map to slots 1
     * and 2, the third case maps to slot 0, and any other id does nothing. Each slot must exist in
     * chatSpeakerList.
     */
    private void initTopAvatarEvent(View window) {
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.avatar_rank_guest11:
                        updateSpeakerRanks(chatSpeakerList.get(1).getStreamId(), true);
                        break;
                    case R.id.avatar_rank_guest21:
                        updateSpeakerRanks(chatSpeakerList.get(2).getStreamId(), true);
                        break;
                    case 2131296539:
                        updateSpeakerRanks(chatSpeakerList.get(0).getStreamId(), true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initAvatarClickEvent(View anchor_avatar) {
        anchor_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_avatar:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        }
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        }
                        break;
                    default:
                }
            }
        });
    }


    private void initShowGiftChooseClickEvent(View anchor_gift) {

        // A hidden user who is not the owner in a private room never gets a listener, so gift taps
        // do nothing.
        if ("2".equals(roomType) && !isOwner) {//私密房非房主
            int userHide = Preference.getInt(this, "userHide");
            if (userHide == 2) {//用户隐身返回  没有赠送礼物权限
                return;
            }
        }

        anchor_gift.setOnClickListener(new View.OnClickListener() {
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
                }
            }
        });


    }


    /**
     * 弹出礼物面板
     */
    private void showGiftChoose(int flag) {
     userPresenter.traceAll(DeviceUtil.getTrackMap(this,"1015180000000","直播间页面","礼物",null,null));
     
        // Stored before the checks so sendGift, which runs later, targets the same seat. 0–2 are
        // mic seats and any other value means receiverId.
        GIFTUSERINDEX = flag;
        String uid = null;
        boolean error = true;
        if (flag == 0 || flag == 1 || flag == 2) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(flag);
            if (!FormatUtil.isEmpty(chatSpeaker.getUid())) {
                error = false;
                uid = chatSpeaker.getUid();
            }
        } else {
            error = false;
            uid = receiverId;
        }

        if (error) {
            ToastUtil.show("该用户信息异常，请稍后重试");
            return;
        }
        // A seat user on the leave list goes through the leave dialog before the profile request.
        if (speakerLeaveList.contains(uid)) {//离开的麦上用户
            showGiftLeaveDialog(uid);
        } else {
            // 10004 is the code used on the gift path. Avatar taps use 10005.
            userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
        }
    }

    private void showGiftLeaveDialog(final String uid) {
        if (giftLeaveHintDialog == null)
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
            }
        });
    }

    private void initDiamondClickEvent(View diamond) {
        if ("2".equals(roomType) && !isOwner) {//私密房非房主
            int userHide = Preference.getInt(this, "userHide");
            if (userHide == 2) {//用户隐身返回  没有赠送礼物权限
                return;
            }
        }
        diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two guards apply: a general double-click check, then a 300 ms per-key check. The
                // key combines roomType and the seat index, so each seat is throttled on its own.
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
                        // Any other view, including the host's diamond button, targets seat 0.
                        GIFTUSERINDEX = 0;
                        break;

                }

                if (diamondGift != null) {
                    mMoneyType = 109;
                    String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
                    if (speakerLeaveList.contains(uid)) {//离开的麦上用户
                        showGiftLeaveDialog();
                    } else {
                        if (diamondGift != null) {
                            if(EventUtil.INSTANCE.isFastClick(roomType + "sendGift" + GIFTUSERINDEX, 300L)){
                                return;
                            }
                            sendGift(diamondGift);
                            CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                        }
                    }
                }
            }
        });
    }

    private void showGiftLeaveDialog() {
        if (giftLeaveHintDialog == null)
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (diamondGift != null) {
                    sendGift(diamondGift);
                    CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
            }
        });
    }

    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof Charge) {
                        // Phone binding is checked before any order is created. Without a bound
                        // phone only the bind popup appears.
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this,userPresenter);
                            return;
                        }

                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
                        Charge charge = (Charge) o;
                        fromBD = false;
                        // Kept in fields as they stood when this order was placed.
                        goodsCount = charge.getDiamond();
                        goodsPrice = charge.getPrice();
                        Map<String, Object> parmas = new HashMap<>();
                        parmas.put("goodsId", charge.getId());
                        parmas.put("goodsType", "diamond");
                        parmas.put("source", mMoneyType);
                        // 0 creates a regular order and 1 an Ali order. Other types create none,
                        // but the trace below is still sent.
                        switch (charge.getChargeType()) {
                            case 0:
                                userPresenter.createOrder(parmas);
                                break;
                            case 1:
                                userPresenter.createAliOrder(parmas);
                                break;
                            default:
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,"1015170000000","直播间页面","玫瑰充值",null,null));
                    }
                }
            });
        }
    }


    /**
     * 发送礼物
     */
    private void sendGift(Gift gift) {
        // Failures, such as a missing seat entry, are only logged, and no gift is sent.
        try {
            ChatSpeaker chatSpeaker;
            if (GIFTUSERINDEX == 0 || GIFTUSERINDEX == 1 || GIFTUSERINDEX == 2) {
                chatSpeaker = chatSpeakerList.get(GIFTUSERINDEX);
            } else {
                // An off-seat recipient is wrapped in a fresh ChatSpeaker that carries only the
                // uid.
                chatSpeaker = new ChatSpeaker();
                chatSpeaker.setUid(receiverId);
            }

            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }

            mGiftBoxLayout.sendGift(gift, chatSpeaker);
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "sendGift: " + e.getMessage() + e.getCause() );
        }

    }


    private void initSpeakerOffClickEvent(View speaker_off_star_tag, int i) {
        speaker_off_star_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaker-off buttons are indexed from 0 for guests, so i maps to seat i + 1.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(i + 1);
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    speakerOff(i, chatSpeaker.getUid());
                }
            }
        });
    }


    private void initConfirmClickEvent(View btn_confirm) {


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TITLETAG picks the list to invite from: 1 active users, 2 familiar, 3 group. 0
                // does nothing.
                switch (TITLETAG) {
                    case 1:
                        // INVITEGENDER 0 targets seat 1 and 1 targets seat 2, matching the
                        // "left"/"right" keys in inviteActive. An occupied seat, one with a stream
                        // id, blocks the invite.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            // Only the private-room owner inviting from the active list is
                            // counted.
                            if (roomType.equals("2") && isOwner) {
                                mClickSendCount++;
                            }
                            inviteActive();
                        }
                        break;
                    case 2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteFamiliar();
                        }
                        break;
                    case 3:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                        } else {
                            inviteGroup();
                        }
                        break;
                    default:
                }
            }
        });
    }

    private void inviteActive() {
        ArrayList<String> memberIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (NearBy.User maleUser : femaleUserList) {
                if (maleUser.isSelected()) {
                    memberIds.add(maleUser.getUid());
                }
            }
        } else {
            for (NearBy.User maleUser : maleUserList) {
                if (maleUser.isSelected()) {
                    memberIds.add(maleUser.getUid());
                }
            }
        }
        Log.d("XQArgoRoomActivity", "inviteActive: " + memberIds.toString());
        // An empty selection closes the panel without sending.
        if (memberIds.size() > 0) {
            //私密房限制邀请频率
            if ("2".equals(roomType)) {
                // The interval is read as an int, turned into a string and parsed back to a long,
                // in seconds. With no stored value it is whatever Preference.getInt returns by
                // default.
                String sLimitTime = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL") + "";
                try {
                    if (INVITEGENDER == 0) {//左
                        // The first invite has no "left" entry. Unboxing that null throws, and the
                        // catch below still sends the invite, so the first invite is never
                        // throttled.
                        long lastLeft = timeMap.get("left");
                        long left = System.currentTimeMillis();
                        // Whole seconds, truncated. Example: last at 10,000 ms, now 40,900 ms
                        // gives 30. With a limit of 30 that is not greater, so the invite is held
                        // back.
                        long subTime = (left - lastLeft) / 1000;
                        if (subTime > Long.parseLong(sLimitTime)) {//大于限制时间
                            timeMap.put("left", System.currentTimeMillis());
                            sendInviteFromOutSide(memberIds);
                        } else {
                            // A throttled invite is not sent, but the panel closes and the same
                            // success toast is shown as for a real send.
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    } else {//右
                        // Same first-use rule as the left side: a missing "right" entry throws and
                        // the catch sends the invite.
                        long lastRight = timeMap.get("right");
                        long cur = System.currentTimeMillis();
                        long subTime = (cur - lastRight) / 1000;
                        if (subTime > Long.parseLong(sLimitTime)) {//大于限制时间
                            timeMap.put("right", System.currentTimeMillis());
                            sendInviteFromOutSide(memberIds);
                        } else {
                            backView.setVisibility(View.GONE);
                            layout_online.setVisibility(View.GONE);
                            ToastUtil.show("邀请已发送成功");
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including a missing time entry or a bad interval, falls
                    // back to sending without a limit.
                    e.printStackTrace();
                    sendInviteFromOutSide(memberIds);
                }
            } else {
                sendInviteFromOutSide(memberIds);
            }
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteGroup() {
        ArrayList<String> memberIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User female : femailGroupUserList) {
                if (female.isSelected()) {
                    memberIds.add(female.getUid());
                }
            }
        } else {
            for (Familiar.User male : mailGroupUserList) {
                if (male.isSelected()) {
                    memberIds.add(male.getUid());
                }
            }
        }
        // With nothing selected the panel just closes.
        if (memberIds.size() > 0) {
            sendInviteFromOutSide(memberIds);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    private void inviteFamiliar() {
        ArrayList<String> memberIds = new ArrayList<>();
        if (INVITEGENDER == 1) {
            for (Familiar.User female : familiarFemaleUserList) {
                if (female.isSelected()) {
                    memberIds.add(female.getUid());
                }
            }
        } else {
            for (Familiar.User male : familiarMaleUserList) {
                if (male.isSelected()) {
                    memberIds.add(male.getUid());
                }
            }
        }
        // With nothing selected the panel just closes.
        if (memberIds.size() > 0) {
            sendInviteFromOutSide(memberIds);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //在线列表查看
    private void initTitleClickEvent(TextView text, int position) {
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs clears "select all" and hides the list, empty view and action
                // buttons until updateInviteData fills them again.
                allSelected = false;
                online_recycler.setVisibility(View.GONE);
                online_empty.setVisibility(View.GONE);
                layout_fun2.setVisibility(View.GONE);
                btn_close.setVisibility(View.GONE);

                // Every title's text color is reset, but only the previously active title loses
                // its background.
                for (int i = 0; i < titleList.size(); i++) {
                    titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
                }
                titleList.get(position).setBackgroundColor(Color.parseColor("#FF545B"));
                titleList.get(position).setTextColor(getResources().getColor(R.color.color_new_main_white));

                // This runs before TITLETAG is overwritten, so it still points at the old tab.
                // Re-tapping the active tab keeps its highlight.
                if (TITLETAG != position) {
                    titleList.get(TITLETAG).setBackgroundColor(Color.TRANSPARENT);
                }
                TITLETAG = position;
                updateInviteData();
            }
        });
    }

    /**
     * 检测作弊
     */
    private void checkClickEvent() {
        // The threshold is read on every round, so a new value takes effect at the next check.
        // onResume only starts the rounds when it is above zero.
        int clickCheat = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        if (mClickSendCount >= clickCheat) {
            String isExit = mIsExitAutoClickApp ? "1" : "0";
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1033000000000",
                    "拉人作弊", null,
                    null, isExit,
                    String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("XQArgoRoomActivity", "存在作弊行为");
            }
        } else {
            Log.e("XQArgoRoomActivity", "不存在作弊行为");
        }
        // 重置数据
        mClickSendCount = 0;
        // 下一轮
        mLifeHandler.sendEmptyMessageDelayed(HANDLER_CLICK_SEND, 60 * 1000);
    }

    private void inviteClickEvent(View view, int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index is stored as the side being invited: 1 is the female list and anything
                // else is the male list.
                INVITEGENDER = index;
                backView.setVisibility(View.VISIBLE);
                layout_online.setVisibility(View.VISIBLE);
                // Clearing this flag lets the first refresh of tab 1 after opening the panel go to
                // the server again.
                mIsRefreshActive = false;
                // Tapping the first title runs its click handler as if the user had chosen that
                // tab.
                titleList.get(0).performClick();
            }
        });
    }


    private void micClickEvent(ImageView imageView, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeMicStatus(imageView, index);
            }
        });
    }

    private void changeMicStatus(ImageView imageView, int index) {
        ChatSpeaker speaker = chatSpeakerList.get(index);
        boolean mute = !speaker.isSpeakerMute();
        speaker.setSpeakerMute(mute);
        LogUtils.log("XQArgoRoomActivity", "changeMicStatus---uid--->" + speaker.getUid() + "--index-->" + index);
        chatSpeakerList.set(index, speaker);
        switch (index) {
            // Seat 0 is this device, so it is muted directly in the engine and the icon is updated
            // here. Seats 1 and 2 are sent to the server as its seat indexes 0 and 1.
            case 0:
                rtcEngine().muteLocalAudioStream(mute);
                if (mute) {
                    imageView.setImageResource(R.mipmap.ic_room_mic_off);
                } else {
                    imageView.setImageResource(R.mipmap.ic_room_mic_on);
                }
                break;
            case 1:
                muteMic(0, mute);
                break;
            case 2:
                muteMic(1, mute);
                break;
        }
    }

    /**
     * 禁言
     * {"index":0,"mute":true}
     */
    private void muteMic(int index, boolean mute) {
        // Rapid repeated taps are dropped before any request is sent.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("mute", mute);
            QQSApplication.getClient().request("chat.chatHandler.speakerMute", object.toString(), new MuteHandler(this));
        } catch (Exception e) {
            Log.d("XQArgoRoomActivity", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }

    /**
     * This holds the activity weakly so a pending server reply does not keep it alive. Apart from
     * the guard, the reply is ignored.
     */
    private static class MuteHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> weakReference;

        private MuteHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            XQArgoRoomActivity activity = weakReference.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
        }
    }

    private void updateInviteData() {
        // Only the room owner can invite, so for everyone else the panel is never refreshed.
        if (!isOwner)
            return;
        // Tabs 1 to 3 load from the server and return. Only tab 0 falls through to rebuild the
        // list from the cached male and female lists.
        switch (TITLETAG) {
            case 0:
                break;
            case 1:
                if ("2".equals(roomType)) {
                    boolean isUpdate = false;
                    // This is an interval in seconds since the last recorded time for that side.
                    // For example, with an interval of 30 and a last time 45 s ago, 45 > 30 and
                    // the list is refreshed.
                    int time = Preference.getInt(this, "KEY_EXCLUSIVE_INVITE_INTERVAL");
                    if (INVITEGENDER == 1) {
                        long right = timeMap.get("right");
                        if ((System.currentTimeMillis() - right) / 1000L > time) {
                            isUpdate = true;
                        }
                    } else {
                        long rlet = timeMap.get("left");
                        if ((System.currentTimeMillis() - rlet) / 1000L > time) {
                            isUpdate = true;
                        }
                    }
                    // At most one server fetch happens per opening of the panel. Every other case
                    // reuses the cached data.
                    if (!mIsRefreshActive && isUpdate) {
                        mIsRefreshActive = true;
                        getActiveNear();
                    } else {
                        activeUserData();
                    }
                } else {
                    getActiveNear();
                }
                return;
            case 2:
                getFamiliar();
                return;
            case 3:
                getGroupMember();
                return;
            default:
                return;
        }
        // 找女时刷新女方列表，否则刷新男方列表
        if (INVITEGENDER == 1) {
            ArrayList<ChatMessage> lnewList = new ArrayList<>();
            ArrayList<ChatMessage> lRemarks = new ArrayList<>();
            for (ChatMessage chatMessage : femaleList) {
                // key_new_time is in minutes and is multiplied as an int, so it is exact only up
                // to 35791. For example, with 10, an entry created 5 minutes ago goes to the front
                // with the "good" mark.
                if (chatMessage.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    chatMessage.setShowGood(true);
                    lnewList.add(chatMessage);
                } else {
                    lRemarks.add(chatMessage);
                }
            }
            // New entries come first and older ones after, each group keeping its previous order.
            femaleList.clear();
            femaleList.addAll(lnewList);
            femaleList.addAll(lRemarks);
            // Users on the block list are removed from the shared list itself, not just from the
            // view. Null entries are kept.
            Iterator<ChatMessage> iterator = femaleList.iterator();
            while (iterator.hasNext()) {
                ChatMessage message = iterator.next();
                if (message == null) {
                    continue;
                }
                if (BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, message.getUid())) {
                    iterator.remove();
                }
            }
            part1Adapter = new ChatInvitePart1NewAdapter(this, femaleList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {//找女
                        // Seat INVITEGENDER + 1 is the seat being filled. A stream id there means
                        // it is occupied, so no invite is sent.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        // The list can change after the adapter was built, so the position is
                        // checked against the current size.
                        if (position < femaleList.size()) {
                            // Room type "2" invites through the outside path with a single-uid
                            // list. Other rooms use the seat invite, where 1 means female and 0
                            // means male.
                            if ("2".equals(roomType)) {
                                ArrayList<String> idList = new ArrayList<>();
                                idList.add(femaleList.get(position).getUid());
                                sendInviteFromOutSide(idList);
                            } else {
                                if (position < femaleList.size()) {
                                    sendInvite(1, position, femaleList.get(position).getUid(), femaleList.get(position).isSpeakerApply());
                                }
                            }
                        }
                    } else {//找男
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        if (position < maleList.size()) {
                            if ("2".equals(roomType)) {
                                ArrayList<String> idList = new ArrayList<>();
                                idList.add(maleList.get(position).getUid());
                                sendInviteFromOutSide(idList);
                            } else {
                                if (position < maleList.size()) {
                                    sendInvite(0, position, maleList.get(position).getUid(), maleList.get(position).isSpeakerApply());
                                }
                            }
                        }
                    }
                }

            });
        } else {
            ArrayList<ChatMessage> lnewList = new ArrayList<>();
            ArrayList<ChatMessage> lRemarks = new ArrayList<>();
            for (ChatMessage chatMessage : maleList) {
                if (chatMessage.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    chatMessage.setShowGood(true);
                    lnewList.add(chatMessage);
                } else {
                    lRemarks.add(chatMessage);
                }
            }
            maleList.clear();
            maleList.addAll(lnewList);
            maleList.addAll(lRemarks);
            Iterator<ChatMessage> iterator = maleList.iterator();
            while (iterator.hasNext()) {
                ChatMessage message = iterator.next();
                if (message == null) {
                    continue;
                }
                if (BlackListHelper.isHasBlackList(XQArgoRoomActivity.this, message.getUid())) {
                    iterator.remove();
                }
            }
            // The click handler reads whichever list INVITEGENDER selects at tap time, not
            // necessarily the list this adapter shows.
            part1Adapter = new ChatInvitePart1NewAdapter(this, maleList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {//找女
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        if ("2".equals(roomType)) {
                            ArrayList<String> idList = new ArrayList<>();
                            if (position < femaleList.size()) {
                                idList.add(femaleList.get(position).getUid());
                            }
                            sendInviteFromOutSide(idList);
                        } else {
                            if (position < femaleList.size()) {
                                sendInvite(1, position, femaleList.get(position).getUid(), femaleList.get(position).isSpeakerApply());
                            }
                        }
                    } else {//找男
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(INVITEGENDER + 1).getStreamId())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        if ("2".equals(roomType)) {
                            ArrayList<String> idList = new ArrayList<>();
                            if (position < maleList.size()) {
                                idList.add(maleList.get(position).getUid());
                            }
                            sendInviteFromOutSide(idList);
                        } else {
                            if (position < maleList.size()) {
                                sendInvite(0, position, maleList.get(position).getUid(), maleList.get(position).isSpeakerApply());
                            }
                        }
                    }
                }

            });
        }

        online_recycler.setAdapter(part1Adapter);
        // The empty placeholder replaces the list when nothing is left after filtering.
        if (part1Adapter.getItemCount() > 0) {
            online_recycler.setVisibility(View.VISIBLE);
            online_empty.setVisibility(View.GONE);
        } else {
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.VISIBLE);
        }
        layout_fun2.setVisibility(View.GONE);
        btn_close.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("XQArgoRoomActivity", "onResume");
        mGiftBoxLayout.setScene(0);
        int clickCheat = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // The click check runs only for an owner of a type "2" room with a positive threshold. The
        // count restarts on each resume.
        if ("2".equals(roomType) && isOwner && clickCheat > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015100000000",
                    "直播间页面",
                    "页面加载",
                    String.format("%s", Preference.getInt(this, "userGender")), null));
        }

        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        mPreprocessor.setRenderEnable(true);
        // This is the start of the visible period that onStop measures.
        resumeTime = System.currentTimeMillis();
        // The screen stays on while the room is in the foreground. onStop clears this flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("XQArgoRoomActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("XQArgoRoomActivity", "onStop");
        // stayTime covers only the latest resume-to-stop span, not the total time spent in the
        // room.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            // Pending recommend messages are dropped so the sequence does not run while the room
            // is hidden.
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * @param bool 使用标志，true:进入， false:退出
     */
    private void updateJoin(boolean bool) {
        try {
            // key_gids holds a JSON array of numeric room ids. If the stored value cannot be
            // parsed, the exception below leaves it unchanged.
            String key_gids = Preference.getString(XQArgoRoomActivity.this, "key_gids");
            JSONArray array = new JSONArray(key_gids);
            if (bool) {
                boolean hasGid = false;
                for (int i = 0; i < array.length(); i++) {
                    // getString returns a stored number in string form, so the match only works
                    // when gid is written exactly that way.
                    if (!array.getString(i).equals(gid)) {
                        continue;
                    }
                    hasGid = true;
                    break;
                }
                if (!hasGid) {
                    // gid is stored as a number. A non-numeric gid throws, and nothing is saved.
                    array.put(Integer.parseInt(gid));
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + array.toString());
                Preference.saveString(XQArgoRoomActivity.this, "key_gids", array.toString());
            } else {
                JSONArray newArray = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    String value = array.getString(i);
                    // Every matching entry is dropped. The others are rewritten as ints, so one
                    // non-integer entry aborts the whole update.
                    if (value.equals(gid)) {
                        continue;
                    }
                    newArray.put(Integer.parseInt(value));
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + newArray.toString());
                Preference.saveString(XQArgoRoomActivity.this, "key_gids", newArray.toString());
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        Log.d("XQArgoRoomActivity", "onEvent: " + response.getType());
        switch (response.getType()) {
            case 2:
                disconnectRtc();
                break;
        }
    }

    /**
     * Events are delivered on the main thread, so every case may touch views directly. Each case
     * is chosen by the numeric event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        String content;

        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // The dialog is shown only if it is not already showing, so repeated events do not
                // stack it.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            case CustomEvent.EVENT_CAHT_ROOM_NOTIFY:
                // EVENT_CAHT_ROOM_NOTIFY
                if (enterRoom != null) {
                    LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY 执行开始");
                    header_title.setText(enterRoom.getName());
                    roomName = enterRoom.getName();
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        if (FormatUtil.isNotEmpty(gid)) {
                            //显示群和退出群
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.VISIBLE);
                            }
                            // When the owner's group id equals the current user's own id, the join
                            // button is hidden.
                            if (gid.equals(Preference.getString(XQArgoRoomActivity.this, "userId"))) {
                                //刚好在本群中
                                btn_group_join.setVisibility(View.GONE);
                            } else {
                                btn_group_join.setVisibility(View.VISIBLE);
                                // key_gids is read as a JSON array of group id strings. Finding
                                // gid in it sets groupType 2 and otherwise 3, matching the field's
                                // meaning. If the stored value cannot be parsed, the exception is
                                // swallowed and the button stays visible with whatever text and
                                // enabled state it had before.
                                try {
                                    String string = Preference.getString(XQArgoRoomActivity.this, "key_gids");
                                    JSONArray jsonArray = new JSONArray(string);
                                    boolean isexit = false;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getString(i).equals(gid)) {
                                            isexit = true;
                                            break;
                                        }
                                    }
                                    if (isexit) {
                                        btn_group_join.setEnabled(false);
                                        btn_group_join.setText("已入群");
                                        groupType = 2;
                                    } else {
                                        btn_group_join.setEnabled(true);
                                        btn_group_join.setText("加群");
                                        groupType = 3;
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            //隐藏群和退出群
                            if (isOwner && btn_title4 != null) {
                                btn_title4.setVisibility(View.GONE);
                            }
                        }
                        if (ownerInfo.getGender() == 2) {
                            //女
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        iv_mask0.setVisibility(View.INVISIBLE);
                        String headType = ownerInfo.getHeadType();
                        ownerInfo.getHeadId();
                        AnchorImageUtils.replaceImage(this, headType, anchor_avatar_type_mask, iv_mask0);
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        String videoFrameTag = ownerInfo.getVideoFrameTag();
                        AnchorImageUtils.showVideoFrameBg(this, 0, mIvVideoMask0, videoFrameTag, 0);
                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    // Slot 0 of chatSpeakerList always holds the room owner and slots 1 and 2 hold
                    // the two guest seats, so the list must already have at least three entries
                    // before this event arrives. The stream id is the uid with "qqs" appended; for
                    // example, uid "1024" gives stream id "1024qqs".
                    if (enterRoom.getOwnerInfo() != null) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
                        chatSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                        chatSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                        chatSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                        chatSpeaker.setSpeakerMute(false);
                        chatSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                        chatSpeaker.setUid(enterRoom.getOwnerInfo().getUid());
                        chatSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                        if (enterRoom.getOwnerInfo().getGender() == 2) {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        } else {
                            chatSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                        }
                        chatSpeakerList.set(0, chatSpeaker);
                        ImageUtil.showCircleImage(this, anchor_avatar, chatSpeaker.getStreamAvatar(),
                                chatSpeaker.getGender());
                        setContent(anchor_name, chatSpeaker.getStreamName());
                        AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomActivity.this, enterRoom.getOwnerInfo().getHeadId(), mIvAvatarFrame);
                    }

                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        //麦位置数据
                        ArrayList<EnterRoom.Speaker> speakers = enterRoom.getSpeaker();
                        EnterRoom.Speaker speaker1 = null, speaker2 = null;
                        maleList.clear();
                        femaleList.clear();
                        // Only the guest seat entries 1 and 2 are replaced with fresh ChatSpeaker
                        // objects before refilling. This stops a seat that has emptied since the
                        // last notify from keeping its old uid, and the owner entry in slot 0 is
                        // left alone.
                        for (int i = 1; i < 3; i++) {
                            //只清除公麦数据
                            ChatSpeaker chatSpeaker = new ChatSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);
                        }

                        // Seats are filled only when the speaker list has exactly one or two
                        // entries. The first speaker goes to seat 1 and the second to seat 2.
                        if (speakers.size() == 2) {
                            speaker1 = speakers.get(0);
                            speaker2 = speakers.get(1);
                        } else if (speakers.size() == 1) {
                            speaker1 = speakers.get(0);
                        }

                        if (speaker1 != null) {
                            ImageUtil.showCircleImage(this, anchor_avatar_guest1, speaker1.getAvatar(), speaker1.getGender());
                            setContent(anchor_name_guest1, speaker1.getNickName());
                            // The info line joins height, age and location, skipping any part that
                            // is empty. For example, height "175", age "28" and location
                            // "Shanghai" give "175cm 28岁 Shanghai", and an empty age gives "175cm
                            // Shanghai".
                            StringBuilder sb = new StringBuilder();
                            if (FormatUtil.isNotEmpty(speaker1.getHeight())) {
                                sb.append(speaker1.getHeight() + "cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getAge())) {
                                sb.append(speaker1.getAge() + "岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker1.getLocation())) {
                                sb.append(speaker1.getLocation());
                            }
                            setContent(anchor_name_guest11, sb.toString());
                            initRankAvatar(1, speaker1.getRankAvatars());
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                            chatSpeaker.setAge(speaker1.getAge());
                            chatSpeaker.setGender(speaker1.getGender());
                            chatSpeaker.setLocation(speaker1.getLocation());
                            chatSpeaker.setSpeakerMute(speaker1.isMute());
                            chatSpeaker.setStreamAvatar(speaker1.getAvatar());
                            chatSpeaker.setUid(speaker1.getUid());
                            chatSpeaker.setStreamId(speaker1.getUid() + "qqs");
                            chatSpeaker.setStreamName(speaker1.getNickName());
                            LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY---index=1--->" + chatSpeaker.getUid());
                            chatSpeakerList.set(1, chatSpeaker);
                            String headType = speaker1.getHeadType();
                            AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomActivity.this, speaker1.getHeadId(), mIvLeftAvatarFrame);
                            mIvVideoMask1.setVisibility(View.INVISIBLE);
                            String videoFrameTag = speaker1.getVideoFrameTag();
                            AnchorImageUtils.showVideoFrameBg(this, 1, mIvVideoMask1, videoFrameTag, 0);
                        }
                        if (speaker2 != null) {
                            ImageUtil.showCircleImage(this, anchor_avatar_guest2, speaker2.getAvatar(), speaker2.getGender());
                            setContent(anchor_name_guest2, speaker2.getNickName());
                            StringBuilder sb = new StringBuilder();
                            if (FormatUtil.isNotEmpty(speaker2.getHeight())) {
                                sb.append(speaker2.getHeight() + "cm ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getAge())) {
                                sb.append(speaker2.getAge() + "岁 ");
                            }
                            if (FormatUtil.isNotEmpty(speaker2.getLocation())) {
                                sb.append(speaker2.getLocation());
                            }
                            setContent(anchor_name_guest22, sb.toString());
                            initRankAvatar(2, speaker2.getRankAvatars());
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                            chatSpeaker.setAge(speaker2.getAge());
                            chatSpeaker.setGender(speaker2.getGender());
                            chatSpeaker.setLocation(speaker2.getLocation());
                            chatSpeaker.setSpeakerMute(speaker2.isMute());
                            chatSpeaker.setStreamAvatar(speaker2.getAvatar());
                            chatSpeaker.setUid(speaker2.getUid());
                            chatSpeaker.setStreamId(speaker2.getUid() + "qqs");
                            chatSpeaker.setStreamName(speaker2.getNickName());
                            LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY---index=2--->" + chatSpeaker.getUid());
                            chatSpeakerList.set(2, chatSpeaker);
                            String headType = speaker2.getHeadType();
                            AnchorImageUtils.replaceImage(this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                            AvatarFrameUtils.setAvatarImageFrameData(XQArgoRoomActivity.this, speaker2.getHeadId(), mIvRightAvatarFrame);
                            mIvVideoMask2.setVisibility(View.INVISIBLE);
                            String videoFrameTag = speaker2.getVideoFrameTag();
                            AnchorImageUtils.showVideoFrameBg(this, 2, mIvVideoMask2, videoFrameTag, 0);
                        }
                    }
                    // A user with an empty speakerHide value is always added. In room type "2"
                    // every value except "2" is added, and in any other room type only "0" is
                    // added.
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide())) {
                                if ("2".equals(enterRoom.getRoomType())) {
                                    if (!"2".equals(chatMessage.getSpeakerHide())) {
                                        addUser(chatMessage);
                                    }
                                } else {
                                    if ("0".equals(chatMessage.getSpeakerHide())) {
                                        addUser(chatMessage);
                                    }
                                }
                            } else {
                                addUser(chatMessage);
                            }

                        }
                    }
                }
                LogUtils.log("XQArgoRoomActivity", "EVENT_CAHT_ROOM_NOTIFY 执行完毕");
                break;

            // The dialog shown by event 9997 is dismissed before the room is entered again.
            case CustomEvent.EVENT_ROOM_RELOGIN:
                // EVENT_ROOM_RE_LOGIN
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                LogUtils.log("XQArgoRoomActivity", "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                break;

            // Exceptions from leaveRoom are swallowed so that the gift box is still hidden
            // afterwards.
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                //房间执行权限错误
                try {
                    LogUtils.log("XQArgoRoomActivity", "EVENT_ERROR_ON_ROOM_DESTROY leaveRoom()");
                    leaveRoom();
                } catch (Exception e) {
                }
                mGiftBoxLayout.giftBoxUiShow(false);
                break;

            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
                mGiftBoxLayout.giftBoxUiShow(false);
                break;

            case CustomEvent.EVENT_MESSAGE_SEND:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;

            case CustomEvent.EVENT_GO_SPEAKER:
                // EVENT_GO_SPEAKER
                if (Preference.getInt(this, "userGender") != 2) {
                    if ("2".equals(roomType)) {
                        //不能操作1麦位
                        return;
                    }
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    layout_group1.setAlpha(1.0f);
                    // The local user's own profile from preferences fills the seat before
                    // updateLocalRoleInfo(true). setupLocalVideo must get the same index as the
                    // list slot just written.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "EVENT_GO_SPEAKER--index=1--uid--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(1, chatSpeaker);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                } else {
                    //女声上麦成功
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    layout_group2.setAlpha(1.0f);
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userName"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "EVENT_GO_SPEAKER--index=2--uid--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(2, chatSpeaker);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                }
                break;

            case CustomEvent.EVENT_ERROR:
                if (event.getMessage() != null) {
                    ToastUtil.show(ParseErrorUtil.parseError(event.getMessage()));
                }
                break;

            // The toast appears only while the screen is visible to the user, but the recharge
            // prompt opens whenever the content is "玫瑰不足", whether the screen is visible or not.
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    // 弹出充值选择
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object o) {
                            if (o instanceof Charge) {
                                // A bound phone is required before any order is created. Without
                                // one, the bind popup opens and nothing else in this handler runs.
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
                                Charge charge = (Charge) o;
                                // goodsCount and goodsPrice are kept in fields from the chosen
                                // Charge before the order request goes out.
                                fromBD = false;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", mMoneyType);
                                int chargeType = charge.getChargeType();
                                // chargeType 0 creates an order through createOrder and 1 through
                                // createAliOrder. Any other value creates no order, but the trace
                                // call below still runs.
                                if (chargeType == 0) {
                                    userPresenter.createOrder(map);
                                } else if (chargeType == 1) {
                                    userPresenter.createAliOrder(map);
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,
                                        "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
                break;

            case CustomEvent.EVENT_GET_GIFT_DATA:
                showGiftChoose(0); //普通充值
                break;

            // Content "onMultiGift" returns before parseGift, so a batch gift event parses nothing
            // here.
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                content = event.getContent();
                if ("onMultiGift".equals(content)) {
                    //批量赠送礼物
                    return;
                }
                parseGift();
                break;

            // Message 0 is posted to redHandler after 15000 ms, that is 15 seconds. Nothing is
            // scheduled while the handler is null.
            case CustomEvent.EVENT_RED_RAIN_START:
                if (redHandler != null) {
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;

            case CustomEvent.EVENT_APPLY_SEND:
                applyed = true;
                btn_apply.setText("已申请");
                btn_apply_tag.setVisibility(View.GONE);
                ToastUtil.show(ConfigManager.getAppFieldNameByKey("apply", "交友申请已发送"));
                break;

            case CustomEvent.EVENT_SPEAKER_CARD_COUNT_UPDATE_STATE:
                checkApplyTag(false, "");
                break;

            case CustomEvent.EVENT_INVITE_SEND:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;

            case CustomEvent.EVENT_INVITE_SEND_NO_TIP:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;

            case CustomEvent.EVENT_GIFT_SEND:
                backView.setVisibility(View.GONE);
                break;

            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(event.getContent());
                break;

            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
            case CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW:
                parseSpeakerRank(event.getType(), event.getMessage());
                break;

            // This block applies only to male non-owner users. The free count is 3 minus
            // speakerFree; for example, speakerFree 1 gives 2 and request3(false) is called, while
            // speakerFree 3 or more gives 0 or less and nothing is requested.
            case CustomEvent.EVENT_SHARE_SUCCESS_NEXT:
                checkApplyTag(false, "");
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    //当前为男性用户
                    int free = 3 - Preference.getInt(this, "speakerFree");
                    boolean isSpeaker = false;
                    // The loop starts at 1 so the owner slot is never counted. The request is also
                    // skipped when the user already sits in seat 1 or 2.
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                            isSpeaker = true;
                            break;
                        }
                    }
                    if (free > 0 && !isSpeaker) {
                        request3(false);
                    }
                }

                break;

            // The paid result is queried only when an order id is known.
            case CustomEvent.EVENT_PAY_SUCCESS:
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            // An empty content falls back to the default removal text. The activity closes in
            // either case.
            case CustomEvent.EVENT_EXCLUSIVE_ERROR:
                content = event.getContent();
                if (FormatUtil.isNotEmpty(content)) {
                    ToastUtil.show(content);
                } else {
                    ToastUtil.show("您的玫瑰不足，已被移出房间");
                }
                finish();
                break;

            // Every online entry whose uid matches the event content is marked forbidden, and the
            // adapter is refreshed in place. The event content must not be null.
            case CustomEvent.EVENT_REFRESH_FORBID:
                for (ChatMessage chatMessage : onlineList) {
                    if (event.getContent().equals(chatMessage.getUid())) {
                        chatMessage.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                ToastUtil.show("该用户已被禁言");
                break;

            // Only the first matching online entry is marked, and the list is passed to the
            // adapter again through setData. The event content must not be null.
            case CustomEvent.EVENT_KICK:
                ToastUtil.show("该用户已被踢出");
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

            // Both user lists are cleared first, so a null result leaves them empty and
            // activeUserData still runs.
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM:
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                maleUserList.clear();
                femaleUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null) {
                    //筛选掉在黑名单里的人
                    for (Iterator<NearBy.User> iterator = nearBy.getUserList().iterator(); iterator.hasNext(); ) {
                        NearBy.User user = iterator.next();
                        if (user != null && BlackListHelper.isHasBlackList(this, user.getUid())) {
                            iterator.remove();
                        }
                    }

                    for (NearBy.User user : nearBy.getUserList()) {
                        // Only gender 2 goes to the female list; every other value, including 0,
                        // goes to the male list.
                        if (user.getGender() != 2) {
                            maleUserList.add(user);
                        } else {
                            femaleUserList.add(user);
                        }
                    }
                }
                activeUserData();
                break;

            case CustomEvent.EVENT_CAHT_ROOM_XQ_LIST:
                // The room list is cleared before the result check. A response with a nonzero code
                // or error therefore shows an empty list rather than the previous one.
                XQList xqList = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.class);
                xqRoomList.clear();
                if (xqList.getCode() == 0 && xqList.getError() == 0) {
                    Log.d("XQArgoRoomActivity", "onData: " + xqList.getRoomList());
                    xqRoomList.addAll(xqList.getRoomList());
                }
                xqRoomListAdapter.setData(xqRoomList);
                break;

            // The activity closes only while it is visible to the user.
            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                if (visiableToUser) {
                    finish();
                }
                break;

            case CustomEvent.EVENT_GROUP_JOIN:
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;

            case CustomEvent.EVENT_GROUP_QUIT:
                btn_group_join.setEnabled(true);
                btn_group_join.setText("加群");
                groupType = 3;
                break;

            // Only male users (gender 1) have their cached diamond balance lowered by 20 here. For
            // example, 100 becomes 80.
            case CustomEvent.EVENT_GROUP_JOIN_IN_ROOM:
                if (Preference.getInt(this, "userGender") == 1) {
                    //男用户
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
                updateJoin(true);
                ToastUtil.show("成功加入群组");
                btn_group_join.setEnabled(false);
                btn_group_join.setText("已入群");
                groupType = 2;
                break;

            case CustomEvent.EVENT_CAHT_ROOM_KICK:
                layout_other_room_tip.setVisibility(View.VISIBLE);
                break;

            case CustomEvent.EVENT_CHAT_ROOM_EXCEPTION:
                runOnUiThread(() -> layout_other_room_tip.setVisibility(View.VISIBLE));
                break;

            // Setting the flag also refreshes the diamond count in the gift box. Event 20077
            // clears the flag without a refresh.
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                mIsEnterPush = true;
                mGiftBoxLayout.updateDiamond();
                break;

            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;

            case CustomEvent.EVENT_YEAR_CARD_REWARD_CLOSE:
                // The field is read once into a local before the null and showing checks.
                RewardDialog dialog2 = rewardDialog;
                if (dialog2 != null && dialog2.isShowing()) {
                    rewardDialog.dismiss();
                }
                break;

            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET:
                ToastUtil.show("冻结奖励领取成功");
                checkOnlineReward();
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK:
                parseOnlineRewardCheck(new Gson().fromJson(event.getMessage().getBodyJson().toString(), OnlineInfoResponse.class));
                break;
            case CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET:
                ToastUtil.show("时长奖励已被领取，请到限时领取钱包中查看");
                checkOnlineReward();
                break;
            // The room is left before the activity finishes.
            case CustomEvent.EVENT_ARGO_ROOM_CLOSE:
                leaveRoom();
                finish();
                break;
            case CustomEvent.EVENT_CHECK_PHONE_BIND:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case CustomEvent.EVENT_QL_MATCH:
                ToastUtil.show("绑定消息发送成功");
                break;
            case CustomEvent.EVENT_QL_BIND:
                ToastUtil.show("情侣关系绑定成功");
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                shareToMiniWX2("");
                break;
            // 领取红包
            case CustomEvent.EVENT_RED_RAIN:
                // Any running red packet animation is cleared before the reward is shown. Message
                // 0 then makes the gift handler run checkSendGiftList without delay.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
                break;
            //检测到轮播图红点消除
            case CustomEvent.EVENT_ACTIVE_AC:
                checkActive();
                break;
            // The room is left only when the owner's uid is in the local blacklist. Content "0"
            // shows the exit text and any other value shows the removal text.
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE:
                // 房主在黑名单中则离开房间
                content = event.getContent();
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
            case CustomEvent.EVENT_RECHARGE_STATE:
                goToCharge();
                break;
            case CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE:
                content = event.getContent();
                userPresenter.getMainPage(content, UserView.GET_MAIN_PAGE_DIALOG);
                break;
            case CustomEvent.EVENT_AGORA_VOICE_CONFIG_STATE:
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            // event.object must be a RoomBean, or the cast throws ClassCastException. The room
            // type is kept as a string, for example 2 becomes "2", so it can be compared with the
            // string checks used in other cases.
            case CustomEvent.EVENT_REFRESH_CHEST_ROOM:
                RoomBean roomBean = (RoomBean) event.object;
                roomType = roomBean.getRoomType() + "";
                rid = roomBean.getRid();
                exitRoom(roomBean.getRoomType(), rid);
                break;
            default:
                break;
        }
    }
    /**
     * Receives the not-interested reply without acting on it.
     */
    private static class NotInterestHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private NotInterestHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
        }
    }

    private void showTipDialog() {
        // Only non-owners whose gender is not 2 get the recommendation timer.
        if (isOwner) {
            return;
        }
        if (UserManager.getGender() == 2) {
            return;
        }
        if (recommendHandler != null) {
            // CURRENT_TYPE is sent as the message code, so it must be one of the codes
            // RecommendHandler handles, or the message is ignored.
            recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000);
        }
    }


    // 使新注册的用户具有排序优势
    private void activeUserData() {
        if (INVITEGENDER == 1) {// 女用户
            ArrayList<NearBy.User> newUsers = new ArrayList<>();
            ArrayList<NearBy.User> oldUsers = new ArrayList<>();
            for (NearBy.User user : femaleUserList) {
                // A user counts as new while createTime plus key_new_time minutes is still in the
                // future. For example, key_new_time = 30 gives 1,800,000 ms, so a user created 10
                // minutes ago is new. The product is computed in int, so key_new_time must stay
                // below 35792 minutes or it turns negative.
                if (user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    // The flag is only ever set here, never cleared, so a user stays marked across
                    // repeated calls.
                    user.setShowGood(true);
                    newUsers.add(user);
                } else {
                    oldUsers.add(user);
                }
            }

            // Rebuilds the list as all new users followed by all old users, keeping each group's
            // original relative order.
            femaleUserList.clear();
            femaleUserList.addAll(newUsers);
            femaleUserList.addAll(oldUsers);

            part2Adapter = new ChatInvitePart2Adapter(this, femaleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    // Checks INVITEGENDER at click time, not the list this adapter was built with,
                    // so changing INVITEGENDER without rebuilding the adapter toggles the other
                    // list.
                    if (INVITEGENDER == 1) {//女用户
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        } else {// 男用户

            ArrayList<NearBy.User> newUsers = new ArrayList<>();
            ArrayList<NearBy.User> oldUsers = new ArrayList<>();
            for (NearBy.User user : maleUserList) {
                if (user.getCreateTime() + Preference.getInt(this, "key_new_time") * 60 * 1000 > System.currentTimeMillis()) {
                    user.setShowGood(true);
                    newUsers.add(user);
                } else {
                    oldUsers.add(user);
                }
            }
            maleUserList.clear();
            maleUserList.addAll(newUsers);
            maleUserList.addAll(oldUsers);

            part2Adapter = new ChatInvitePart2Adapter(this, maleUserList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    if (INVITEGENDER == 1) {//女用户
                        femaleUserList.get(position).setSelected(!femaleUserList.get(position).isSelected());
                        part2Adapter.setData(femaleUserList);
                    } else {
                        maleUserList.get(position).setSelected(!maleUserList.get(position).isSelected());
                        part2Adapter.setData(maleUserList);
                    }
                }
            });
        }
        online_recycler.setAdapter(part2Adapter);

        // With an empty list, only the empty view and the close button are shown.
        if (part2Adapter.getItemCount() > 0) {
            online_recycler.setVisibility(View.VISIBLE);
            online_empty.setVisibility(View.GONE);
            layout_fun2.setVisibility(View.VISIBLE);
            btn_close.setVisibility(View.GONE);

        } else {
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.VISIBLE);
            layout_fun2.setVisibility(View.GONE);
            btn_close.setVisibility(View.VISIBLE);
        }
    }

    private void updateDiamond() {
        // No request is sent while the stored diamond count is 0.
        if (Preference.getInt(this, "diamond") == 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String messageFormat = data.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(messageFormat, OnUpdateDiamond.class);
                    // The stored count changes only on a zero error code. Other replies leave it
                    // as it was.
                    if (onUpdateDiamond.getError() == 0) {
                        Preference.saveInt(XQArgoRoomActivity.this, "diamond", onUpdateDiamond.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void request2(final ActionSpeakerOn speakerOn) {
        // Without a permission helper the speaker request is dropped silently. Only the granted
        // path turns the speaker on.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setSpeakerOn(speakerOn, true);
            }
        });
    }

    private void hideInterestDialog() {
        if (interestingDialog != null && interestingDialog.isShowing()) {
            interestingDialog.dismiss();
        }
    }


    private void showInterestDialog() {
        // Repeats the seat check from checkInterestingDialog because the seats may have changed
        // during the 3-minute wait.
        ChatSpeaker manMirco = chatSpeakerList.get(1);
        ChatSpeaker gNumberSpeaker = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(manMirco.getStreamId()) && FormatUtil.isNotEmpty(gNumberSpeaker.getStreamId())
                && FormatUtil.isNotEmpty(manMirco.getUid()) && manMirco.getUid().equals(Preference.getString(this, "userId"))) {
            String gUserId = gNumberSpeaker.getUid();
            if (FormatUtil.isNotEmpty(gUserId)) {
                userPresenter.getMainPage(gUserId, UserView.GET_DIALOG_USER_INTEREST);
            }
        }
    }

    //兴趣爱好 弹窗
    private void showInterestDialog(Object object) {
        if (!(object instanceof MainPageResponse)) {
            return;
        }
        MainPageResponse response = (MainPageResponse) object;
        if (BlackListHelper.isHasBlackList(this, response.getUid())) {
            return;
        }
        // One dialog instance is created lazily and reused, and its data is replaced on each show.
        if (interestingDialog == null) {
            interestingDialog = new UserInterestingDialog(this, R.style.UserPreferDialogStyle);
        }
        if (interestHandler == null) {
            interestHandler = new InterestHandler(this);
        }
        //一分钟后隐藏
        interestHandler.removeCallbacksAndMessages(null);
        interestHandler.sendEmptyMessageDelayed(1, 60000);//一分钟
        interestingDialog.setDataAndEvent((MainPageResponse) object, new UserInterestingDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) object;
                    switch (event.getType()) {
                        case CustomEvent.EVENT_USER_INFO_DETAIL://主页
                            // enterRoom must be set before the user can open the profile page from
                            // the dialog.
                            UserDetailPageActivity.startActivity(XQArgoRoomActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;
                        case CustomEvent.EVENT_USER_PREFER_LEFT://不感兴趣
                            postNotInterest();
                            break;
                        case CustomEvent.EVENT_USER_PREFER_RIGHT://喜欢 送礼物
                            sendPreferGift(ActivitysHelper.INSTANCE.getRoomInterestGiftId(), event.getContent(), 2);
                            break;
                    }
                }
            }
        });
    }

    private void postNotInterest() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reply is ignored, and any exception from building or sending the request is
            // swallowed.
            QQSApplication.getClient().request("chat.chatHandler.nofeeling", jsonObject.toString(), new NotInterestHandler(this));
        } catch (Exception e) {

        }
    }


    //兴趣弹窗计时（3分钟）
    private void checkInterestingDialog() {
        //显示兴趣爱好弹窗
        ChatSpeaker manMirco = chatSpeakerList.get(1);
        ChatSpeaker gNumberSpeaker = chatSpeakerList.get(2);
        if (FormatUtil.isNotEmpty(manMirco.getStreamId()) && FormatUtil.isNotEmpty(gNumberSpeaker.getStreamId())
                && FormatUtil.isNotEmpty(manMirco.getUid()) && manMirco.getUid().equals(Preference.getString(this, "userId"))) {
            if (interestHandler == null) {
                interestHandler = new InterestHandler(this);
            }
            //显示
            interestHandler.removeCallbacksAndMessages(null);
            interestHandler.sendEmptyMessageDelayed(0, 3 * 60 * 1000);//3分钟
        }
    }

    private void setSpeakerOn(ActionSpeakerOn speakerOn, boolean local) {
        if (local) {
            switch (pointTag) {
                case 1:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015161000000", "直播间页面", "申请聚会-成功上麦", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 2:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211200000", "直播间页面", "邀请上麦弹框-成功上麦", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));
                    break;
                case 3:
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015220000000", "直播间页面", "成功上麦", String.format("%s", Preference.getInt(this, "userGender")), null));
                    break;
            }
            // pointTag is cleared after one trace, so a later speaker-on is not reported again
            // under the same source.
            pointTag = 0;
        }
        if (local) {
            applyed = false;
        }
        switch (speakerOn.getIndex()) {
            case 0:
                // Filling a seat hides its invite view and makes its group fully opaque.
                // speakerOff reverses both.
                anchor_view_guest1_invite.setVisibility(View.GONE);
                layout_group1.setAlpha(1.0f);
                if (local) {
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                    // A nonzero formNewDialog takes the checkApplyTag2 path. Otherwise a missing
                    // user is passed to checkApplyTag as an empty speaker type.
                    if (formNewDialog != 0) {
                        checkApplyTag2();
                    } else {
                        if (speakerOn.getUser() != null) {
                            checkApplyTag(true, speakerOn.getUser().getSpeakerType());
                        } else {
                            checkApplyTag(true, "");
                        }
                    }
                    // The existing ChatSpeaker in slot 1 is changed in place and then set back, so
                    // other holders of that object see the change.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    // The stream id is the uid with "qqs" appended, e.g. uid "1234" gives stream
                    // id "1234qqs". The remote branch builds it the same way.
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setSpeakerMute(false);
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn---index=1--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(1, chatSpeaker);
                    updateLocalRoleInfo(true);
                    setupLocalVideo(1);
                } else {
                    // Remote uids are parsed as ints for muteRemoteData, so a non-numeric uid
                    // throws NumberFormatException here.
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest1.setVisibility(View.VISIBLE);
                        anchor_mic_guest1.setImageResource(R.mipmap.ic_room_mic_on);
                    }
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setUid(speakerOn.getUser().getUid());
                    chatSpeaker.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    chatSpeaker.setStreamName(speakerOn.getUser().getNickName());
                    chatSpeaker.setStreamAvatar(speakerOn.getUser().getAvatar());
                    chatSpeaker.setAge(speakerOn.getUser().getAge());
                    chatSpeaker.setCdAge(speakerOn.getUser().getCdAge());
                    chatSpeaker.setLocation(speakerOn.getUser().getLocation());
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn--other--index=1--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(1, chatSpeaker);
                    layout_user11.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest1.setText(speakerOn.getUser().getNickName());
                    // Builds the info line from whichever fields are non-empty. Height "170", age
                    // "25" and location "X" give "170cm 25岁 X"; with only an age it is "25岁 ".
                    StringBuilder sb = new StringBuilder();
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest11, sb.toString());
                    if (avatarObject != null) {
                        try {
                            // A uid with no array in avatarObject still calls initRankAvatar with
                            // an empty list. If reading an element throws, the exception is
                            // swallowed and initRankAvatar is not called for this speaker.
                            ArrayList<String> data = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    data.add(jsonArray.getString(i));
                                }
                            }
                            // initRankAvatar takes the 1-based seat number, i.e. index + 1.
                            initRankAvatar(speakerOn.getIndex() + 1, data);
                        } catch (Exception ignored) {

                        }
                    }
                    parseRoomTopAvatar("speaker0", speakerOn.getUser().getRankAvatars());
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AvatarFrameUtils.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvLeftAvatarFrame);
                        AnchorImageUtils.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask1);
                    }
                }
                ImageUtil.showCircleImage(this, anchor_avatar_guest1, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());
                if (isOwner) {
                    // Removing from the list inside the for-each is only safe because of the break
                    // right after it; without the break the next iteration would throw
                    // ConcurrentModificationException. Only the first apply with a matching uid is
                    // removed.
                    for (ActionApply apply : applyMaleList) {
                        if (apply.getUid().equals(speakerOn.getUser().getUid())) {
                            applyMaleList.remove(apply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                break;
            case 1:
                anchor_view_guest2_invite.setVisibility(View.GONE);
                layout_group2.setAlpha(1.0f);
                if (local) {
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                    checkApplyTag(false, "");
                    // Seat index 1 keeps its data in slot 2. The local guest's stream name is set
                    // from the stored userId.
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamId(Preference.getString(this, "userId") + "qqs");
                    chatSpeaker.setStreamName(Preference.getString(this, "userId"));
                    chatSpeaker.setStreamAvatar(Preference.getString(this, "avatar"));
                    chatSpeaker.setSpeakerMute(false);
                    chatSpeaker.setAge(Preference.getString(this, "age"));
                    chatSpeaker.setCdAge(Preference.getString(this, "cdAge"));
                    chatSpeaker.setLocation(Preference.getString(this, "userProvince"));
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn---index=2--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(2, chatSpeaker);
                    // In room type "2" the local guest in seat index 1 starts the timer tick one
                    // second after going on mic.
                    if ("2".equals(roomType)) {
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                    }
                    updateLocalRoleInfo(true);
                    setupLocalVideo(2);
                } else {
                    muteRemoteData(Integer.parseInt(speakerOn.getUser().getUid()), false);
                    if (isOwner) {
                        anchor_mic_guest2.setVisibility(View.VISIBLE);
                        anchor_mic_guest2.setImageResource(R.mipmap.ic_room_mic_on);
                    }
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(2);
                    chatSpeaker.setUid(speakerOn.getUser().getUid());
                    chatSpeaker.setStreamId(speakerOn.getUser().getUid() + "qqs");
                    chatSpeaker.setStreamName(speakerOn.getUser().getNickName());
                    chatSpeaker.setStreamAvatar(speakerOn.getUser().getAvatar());
                    chatSpeaker.setAge(speakerOn.getUser().getAge());
                    chatSpeaker.setCdAge(speakerOn.getUser().getCdAge());
                    chatSpeaker.setLocation(speakerOn.getUser().getLocation());
                    LogUtils.log("XQArgoRoomActivity", "setSpeakerOn--other--index=2--->" + chatSpeaker.getUid());
                    chatSpeakerList.set(2, chatSpeaker);
                    layout_user22.setVisibility(View.VISIBLE);
                }
                if (speakerOn.getUser() != null) {
                    anchor_name_guest2.setText(speakerOn.getUser().getNickName());
                    StringBuilder sb = new StringBuilder();
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeight())) {
                        sb.append(speakerOn.getUser().getHeight());
                        sb.append("cm ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getAge())) {
                        sb.append(speakerOn.getUser().getAge());
                        sb.append("岁 ");
                    }
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getLocation())) {
                        sb.append(speakerOn.getUser().getLocation());
                    }
                    setContent(anchor_name_guest22, sb.toString());
                    if (avatarObject != null) {
                        try {
                            ArrayList<String> data = new ArrayList<>();
                            JSONArray jsonArray = avatarObject.optJSONArray(speakerOn.getUser().getUid());
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    data.add(jsonArray.getString(i));
                                }
                            }
                            initRankAvatar(speakerOn.getIndex() + 1, data);
                        } catch (Exception ignored) {

                        }
                    }
                    parseRoomTopAvatar("speaker1", speakerOn.getUser().getRankAvatars());
                    if (FormatUtil.isNotEmpty(speakerOn.getUser().getHeadId())) {
                        AnchorImageUtils.replaceImage(this, speakerOn.getUser().getHeadType(), anchor_avatar_guest2_type_mask, iv_mask2);
                        AvatarFrameUtils.setAvatarImageFrameData(this, speakerOn.getUser().getHeadId(), mIvRightAvatarFrame);
                    }
                }
                ImageUtil.showCircleImage(this, anchor_avatar_guest2, speakerOn.getUser().getAvatar(), speakerOn.getUser().getGender());

                if (isOwner) {
                    for (ActionApply apply : applyFemaleList) {
                        if (apply.getUid().equals(speakerOn.getUser().getUid())) {
                            applyFemaleList.remove(apply);
                            updateOnlineCount();
                            break;
                        }
                    }
                }
                // startHandler runs only when seat index 1 is filled.
                startHandler();
                break;
        }
        // Runs for either seat and for local and remote speakers, so the gift box always sees the
        // updated speaker slots.
        updateAllChatSpeakers();
        checkInterestingDialog();
    }

    private void speakerOn(ActionSpeakerOn message) {
        // The local user's own speaker-on goes through request2; every other user's goes straight
        // to setSpeakerOn with local = false.
        if (message.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            // In room type "2", when the user's gender is not 2, the timer tick is scheduled one
            // second out. Pending exclusive messages are cleared first, so only one exclusive call
            // is queued and it runs at once.
            if ("2".equals(roomType) && UserManager.getGender() != 2) {
                if (timeHandler != null) {
                    timeHandler.sendEmptyMessageDelayed(0, 1000);
                }
                if (speakerExclusiveHandler != null) {
                    speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    speakerExclusiveHandler.sendEmptyMessage(0);
                }
            }
            request2(message);
        } else {
            setSpeakerOn(message, false);
        }
    }

    private void speakerOff(ActionSpeakerOff message) {
        Log.d("XQArgoRoomActivity", "speakerOff: " + message.toString());
        // Seat index n is stored in chatSpeakerList slot n + 1, so index 0 uses slot 1 and index 1
        // uses slot 2. The list must already hold at least three entries.
        ChatSpeaker chatSpeaker = chatSpeakerList.get(message.getIndex() + 1);
        boolean isSelf = false;
        // checkHostComment2 runs before the self check, so it also runs when the activity is about
        // to finish.
        checkHostComment2();
        String currGuestUid = chatSpeaker.getUid();
        String myUid = Preference.getString(this, "userId");
        // A null or empty uid in the slot never counts as self. In room type "2" the activity
        // finishes and returns before removeVideo, so no seat view or speaker slot is reset on
        // that path.
        if (FormatUtil.isNotEmpty(currGuestUid) && currGuestUid.equals(myUid)) {
            isSelf = true;
            if ("2".equals(roomType)) {
                ToastUtil.show("您已经被移出专属房间");
                finish();
                return;
            }
        }
        removeVideo(currGuestUid, isSelf, message.getIndex() + 1);
        switch (message.getIndex()) {
            case 0:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                layout_group1.setAlpha(0f);
                anchor_mic_guest1.setVisibility(View.GONE);
                // The cleared ChatSpeaker object is written back to the same slot so the list and
                // the gift box agree.
                chatSpeaker.resetSpeaker();
                LogUtils.log("XQArgoRoomActivity", "speakerOff---index=1--->" + chatSpeaker.getUid());
                chatSpeakerList.set(message.getIndex() + 1, chatSpeaker);
                resetSpeakerRank1();
                break;
            case 1:
                // Taking seat index 1 off the mic also drops any pending RecommendHandler
                // messages.
                if (recommendHandler != null) {
                    recommendHandler.removeCallbacksAndMessages(null);
                }
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0f);
                anchor_mic_guest2.setVisibility(View.GONE);
                chatSpeaker.resetSpeaker();
                LogUtils.log("XQArgoRoomActivity", "speakerOff---index=2--->" + chatSpeaker.getUid());
                chatSpeakerList.set(message.getIndex() + 1, chatSpeaker);
                resetSpeakerRank2();
                break;
        }
        updateAllChatSpeakers();
        // Any pending interest dialog show or hide is dropped once a speaker leaves either seat.
        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updateAllChatSpeakers() {
        mGiftBoxLayout.updateChatSpeakers(chatSpeakerList);
    }

    /**
     * Queues an entry animation. Only an entry added to an empty queue triggers the handler, and
     * only when nothing is on screen. Entries added while one is showing wait for checkAngelList.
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
     * Hides every entry view, then shows and removes the head of the queue. angelShowed stays true
     * while entries remain and goes false once the queue is empty, which lets addAngelToList start
     * a new run.
     */
    private void checkAngelList() {
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        shopEnterView.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    // Shows the entrance effect for a chat message, chosen by its enter id and the shop item's sub_type.
    private void showAngel(ChatMessage chatMessage) {

        // A skipped message, like a message with no enter id, posts message 0 at once.
        if (MemoryModel.getInstance().isSkipGiftEffect(chatMessage)) {
            angelHandler.sendEmptyMessage(0);
            return;
        }
        LogUtils.log("XQArgoRoomActivity", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            JSONObject shopBean = DataUtil.getShopBean(this, chatMessage.getEnterId());
            String subType = shopBean.optString("sub_type");
            // optString yields "" for a missing key, so an absent sub_type is treated the same as
            // "0". A sub_type other than "0", empty or "1" to "3" shows nothing and posts no
            // message.
            if ("0".equals(subType) || TextUtils.isEmpty(subType)) {
                // No sub_type: pick the entrance view by the enter id
                switch (chatMessage.getEnterId()) {
                    // Ids must match exactly; any unlisted id falls through to the shop entrance
                    // view.
                    case "angel1":
                        if (angelHandler != null) {
                            // The value updateView returns is the delay in milliseconds before
                            // message 0 reaches angelHandler.
                            angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                        }
                        break;
                    case "angel2":
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        }
                        break;
                    case "angel3":
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        }
                        break;
                    // angel4 to angel7 all share angel4View.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, angel4View.updateView(chatMessage, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        }
                        break;
                    default:
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage, mEffectAnimHelper));
                            // The shop item's music plays only on this default path, and only
                            // while ACTIVE_ACTIVITY_COUNT is above zero and the music value is not
                            // empty.
                            if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0 && shopBean != null) {
                                if (FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }

            } else if ("1".equals(subType) || "2".equals(subType) || "3".equals(subType)) {
                // sub_type 1-3: the PAG entrance is played by EnterRoomHelper
                angelHandler.sendEmptyMessageDelayed(0, EnterRoomHelper.INSTANCE.enterRoomPlayPag(chatMessage, shopBean, subType, mEffectAnimHelper, mEnterBannerAnimHelper));
            } else {
                angelHandler.sendEmptyMessage(0);
            }
        } else {
            if (angelHandler != null) {
                // With no enter id, message 0 is posted at once with no delay.
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Runs on the main thread for every socket push. It dispatches on route, and each case parses
     * the body with Gson. Because nothing follows the switch, return and break end the method the
     * same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message msg) {

        switch (msg.getRoute()) {


            case "onHeadChange":                //换头像
                HeadChangeResponse headChangeResponse = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeResponse.class);

                String headType = headChangeResponse.getHeadType();
                String headId = headChangeResponse.getHeadId();
                // Slot 0 is the owner and uses mIvAvatarFrame. Slots 1 and 2 are the left and
                // right guests. A match in any higher slot changes nothing.
                for (int i = 0; i < chatSpeakerList.size(); i++) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(headChangeResponse.getUid())
                            && headChangeResponse.getUid().equals(chatSpeaker.getUid())) {
                        switch (i) {
                            case 0:
                                AnchorImageUtils.replaceImage(XQArgoRoomActivity.this, headType, anchor_avatar_type_mask, iv_mask0);
                                // A head id refreshes the frame. Without one, the masks are hidden
                                // only when the head type is also empty.
                                if (FormatUtil.isNotEmpty(headId)) {
                                    AvatarFrameUtils.setAvatarImageFrameData(this, headId, mIvAvatarFrame);
                                } else {
                                    if (FormatUtil.isEmpty(headType)) {
                                        anchor_avatar_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask0.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 1:
                                AnchorImageUtils.replaceImage(XQArgoRoomActivity.this, headType, anchor_avatar_guest1_type_mask, iv_mask1);
                                if (FormatUtil.isNotEmpty(headId)) {
                                    AvatarFrameUtils.setAvatarImageFrameData(this, headId, mIvLeftAvatarFrame);
                                } else {
                                    if (FormatUtil.isEmpty(headType)) {
                                        anchor_avatar_guest1_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask1.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 2:
                                AnchorImageUtils.replaceImage(XQArgoRoomActivity.this, headType, anchor_avatar_guest2_type_mask, iv_mask2);
                                if (FormatUtil.isNotEmpty(headId)) {
                                    AvatarFrameUtils.setAvatarImageFrameData(this, headId, mIvRightAvatarFrame);
                                } else {
                                    if (FormatUtil.isEmpty(headType)) {
                                        anchor_avatar_guest2_type_mask.setVisibility(View.INVISIBLE);
                                        iv_mask2.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                        }

                    }
                }
                break;
            case "onForbid": //禁言
                Log.d("XQArgoRoomActivity", "onBroadCast:onForbid== " + msg.getBodyJson());
                ActionForbid mActionForbid = new Gson().fromJson(msg.getBodyJson().toString(), ActionForbid.class);
                // The mute state changes only when the forbidden uid is the logged-in user.
                if (mActionForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    this.isForbidSpeak = true;
                    long mCurrent = System.currentTimeMillis();
                    // The forbid time is read as hours and turned into an absolute end time in ms.
                    // For example, 2 hours adds 2 * 60 * 60 * 1000 = 7,200,000 ms to the current
                    // time.
                    long time = mCurrent + mActionForbid.getTime() * 60 * 60 * 1000;
                    this.enterRoom.setForbidTime(time);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            case "onStop":      //停服公告
                ActionStop mActionStop = new Gson().fromJson(msg.getBodyJson().toString(), ActionStop.class);
                // A stop of type "kickMsg" makes this client leave the room instead of showing a
                // notice.
                if (!TextUtils.isEmpty(mActionStop.getType()) && mActionStop.getType().equals("kickMsg")) {
                    LogUtils.log("XQArgoRoomActivity", "onStop leaveRoom()");
                    leaveRoom();
                } else {
                    // A time of 1 or less means the stop is immediate. A larger value is shown as
                    // minutes remaining, unless the server supplied its own message.
                    if (mActionStop.getTime() <= 1) {
                        if (FormatUtil.isNotEmpty(mActionStop.getMsg())) {
                            ToastUtil.show(mActionStop.getMsg());
                        } else {
                            ToastUtil.show("服务器停服");
                        }
                    } else {
                        if (FormatUtil.isNotEmpty(mActionStop.getMsg())) {
                            ToastUtil.show(mActionStop.getMsg());
                        } else {
                            ToastUtil.show("为了更好的体验，即将停服维护" + mActionStop.getTime() + "分钟");
                        }

                    }
                }
                break;
            case "onWorld":     //小喇叭通告 飞屏
                OnWorldEvent onWorldEvent = null;
                // A body that fails to parse is logged and the event is dropped.
                try {
                    onWorldEvent = new Gson().fromJson(msg.getBodyJson().toString(), OnWorldEvent.class);
                } catch (Exception e) {
                    Log.e("XQArgoRoomActivity", e.getMessage());
                }
                if (onWorldEvent != null) {
                    // A board-type-1 red packet is ignored in an exclusive room. It counts as "my
                    // room" when its rid is this room, when the user is a speaker, or as
                    // CommonHelper.isOneAll decides. It is both queued as a banner of type 99999
                    // and handled as a red packet event.
                    if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
                        if ("2".equals(roomType)) {
                            return;
                        }
                        LoveDayResponse l = new LoveDayResponse();
                        l.setNickName(onWorldEvent.nickName);
                        l.setAvatar(onWorldEvent.avatar);
                        l.setGender(onWorldEvent.gender);
                        l.setUid(String.valueOf(onWorldEvent.uid));
                        l.setContent(onWorldEvent.content);
                        l.setDiamond(onWorldEvent.diamond);
                        l.setRid(String.valueOf(onWorldEvent.rid));
                        if (rid.equals(String.valueOf(onWorldEvent.rid))) {
                            l.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                            l.setMySelfRoom(true);
                        } else {
                            l.setMySelfRoom(CommonHelper.isOneAll(this));
                        }
                        l.setRoomType(onWorldEvent.roomType);
                        l.setType(99999);
                        addQrList(l);
                        onRedPacketMethod(CommonHelper.convertToOnRedPacketEvent(onWorldEvent));
                        return;
                    } else if ("chest".equals(onWorldEvent.type)) {
                        return;
                    } else if ("angelBroadCast".equals(onWorldEvent.type)) {
                        LoveDayResponse l = new LoveDayResponse();
                        l.setOnWorldType(onWorldEvent.type);
                        l.setAngelAvatar(onWorldEvent.angelAvatar);
                        l.setTopAvatar(onWorldEvent.topAvatar);
                        l.setImg(onWorldEvent.img);
                        l.setAngelLevel(onWorldEvent.angelLevel);
                        l.setAngelNickName(onWorldEvent.angelNickName);
                        l.setTopNickName(onWorldEvent.topNickName);
                        l.setAngelGender(onWorldEvent.angelGender);
                        l.setTopGender(onWorldEvent.topGender);
                        addQrList(l);
                        return;
                    } else if ("confess".equals(onWorldEvent.type)) {
                        LoveDayResponse l = new LoveDayResponse();
                        l.setOnWorldType(onWorldEvent.type);
                        l.setImg(onWorldEvent.img);
                        l.setSendAvatar(onWorldEvent.sendAvatar);
                        l.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        l.setGender(onWorldEvent.gender);
                        l.setReceiverGender(onWorldEvent.receiverGender);
                        l.setContent(onWorldEvent.content);
                        addQrList(l);
                        return;
                    }


                    // Top-all-time activity events go only to activeRoomHelper, never to the
                    // banner queue. They are dropped when there is no helper.
                    if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
                        if (null != activeRoomHelper) {
                            activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
                        }
                        return;
                    }


                    // An "activityNormal" fly event for this same room is dropped. Other fly kinds
                    // for this room still show.
                    if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {   //同一房间 不通知
                        if ("activityNormal".equals(onWorldEvent.fly)) {
                            return;
                        }
                    }
                    LoveDayResponse l = new LoveDayResponse();

                    l.setOnWorldType(onWorldEvent.type);
                    l.setImg(onWorldEvent.img);

                    l.setReceiverAvatar(onWorldEvent.receiverAvatar);
                    l.setReceiverGender(onWorldEvent.receiverGender);
                    l.setReceiverName(onWorldEvent.receiverName);

                    l.setName(onWorldEvent.name);
                    l.setGender(onWorldEvent.gender);
                    l.setAvatar(onWorldEvent.avatar);
                    l.setNickName(onWorldEvent.nickName);



                    if ("activityUnifyNew".equals(onWorldEvent.type)){
                        // The content map is loaded lazily on first use. The text is built from
                        // the map id and its replacement values.
                        if (CommonHelper.isEmpty(mContentMaps)){
                            mContentMaps = ConfigHelper.getContentMap(this);
                        }
                        String contentByMapId = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
                        l.setContent(contentByMapId);
                    }else {
                        l.setContent(onWorldEvent.content);
                    }


                    // A fly value on the banner turns off jumpAll.
                    if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
                        l.setOnWorldFly(onWorldEvent.fly);
                        l.setJumpAll(false);
                    }
                    addQrList(l);
                }
                break;
            case "onMessage":      //聊天
                ChatMessage chatMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage.class);
                // Messages with show range 1 are not shown in this room at all.
                if (chatMessage.getShowRange() == 1) {
                    return;
                } else {
                    // This condition has no outer grouping. The isNotEmpty check guards only the
                    // first three types, and the remaining equals checks are OR-ed at the top
                    // level. A null type still fails them all, because each check calls equals on
                    // the constant. Any listed type becomes message type 8.
                    if (FormatUtil.isNotEmpty(chatMessage.getType()) && (
                            "2021NewYear".equals(chatMessage.getType()) || "goddess".equals(chatMessage.getType())
                                    || "tomb".equals(chatMessage.getType())) || "activityUnify".equals(chatMessage.getType())
                            || "activityNewEgg".equals(chatMessage.getType())
                            || "felling".equals(chatMessage.getType())
                            || "fellingAllRoom".equals(chatMessage.getType())) {
                        if ("activityUnify".equals(chatMessage.getType())) {
                            // A content-map lookup fills in text only when the server sent no
                            // content, contentMapId is positive, and mContentMaps already holds
                            // that id. The map is not loaded here, so if it is still empty the
                            // content stays empty.
                            if (FormatUtil.isEmpty(chatMessage.getContent()) && chatMessage.getContentMapId() > 0) {
                                if (null != mContentMaps && mContentMaps.containsKey(chatMessage.getContentMapId() + "")) {
                                    String content = ConfigHelper.getContentByMapId(mContentMaps, chatMessage.getContentMapId() + "", chatMessage.getReplaces());
                                    chatMessage.setContent(content);
                                }
                            }

                        }
                        chatMessage.setMessageType(8);
                    } else if (FormatUtil.isNotEmpty(chatMessage.getType()) && (
                            "system".equals(chatMessage.getType()))) {
                        chatMessage.setMessageType(6);
                        String msgContent = chatMessage.getContent();
                        if (!FormatUtil.isEmpty(msgContent) && "2".equals(roomType)) {
                            // A system message opens a popup only in room type "2" and only when
                            // it has content. The owner with a nonzero timeout gets the timeout
                            // dialog: the timeout is in seconds, so 30 posts message 1 to
                            // mDjsTimeOutHandler after 30000 ms. Everyone else gets a plain
                            // dialog.
                            int timeouts = chatMessage.getTimeout();
                            if (timeouts != 0 && isOwner) {
                                mDjsTimeOutHandler.sendEmptyMessageDelayed(1, timeouts * 1000);
                                AlertDialogUtils.getInstance().showTimeOut(this, msgContent, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closing the dialog by button or by cancel runs the same
                                        // steps. It drops the pending timeout message, clears
                                        // isSendUpdateInfo, sends an update at once, and schedules
                                        // mUpdateActiveHanlder message 1 one minute later (60000
                                        // ms).
                                        if (mDjsTimeOutHandler != null)
                                            mDjsTimeOutHandler.removeMessages(1);
                                        isSendUpdateInfo = false;
                                        activeUpdateMethod();
                                        if (mUpdateActiveHanlder != null) {
                                            mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000);
                                        }
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (mDjsTimeOutHandler != null)
                                            mDjsTimeOutHandler.removeMessages(1);
                                        isSendUpdateInfo = false;
                                        activeUpdateMethod();
                                        if (mUpdateActiveHanlder != null) {
                                            mUpdateActiveHanlder.sendEmptyMessageDelayed(1, 60000);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                AlertDialogUtils.getInstance().show(this, msgContent);
                            }
                        }
                    } else {
                        // A share message needs a positive share id, a positive content-map id and
                        // a room type other than "2". When the map lacks the id, the text is just
                        // "nickname: ".
                        if (chatMessage.getShareId() > 0 && chatMessage.getContentMapId() > 0 && !TextUtils.equals(this.roomType, "2")) {
                            String text = chatMessage.getNickName() + ": ";
                            if (null != mContentMaps && mContentMaps.containsKey(chatMessage.getContentMapId() + ""))
                                text += mContentMaps.get(chatMessage.getContentMapId() + "");
                            chatMessage.setContent(text);
                            chatMessage.setMessageType(1); //分享
                        } else {
                            chatMessage.setMessageType(2);  //普通消息
                        }
                    }

                }
                // Every chat message that did not return early is added to the list, including
                // system messages that also opened a dialog.
                updateData(chatMessage);
                break;
            //    进入房间广播
            case "onAdd":
                ChatMessage mChatMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage.class);
                // In an exclusive room only speakerHide "2" hides an entrant. Elsewhere "1" or "2"
                // hides it. Hidden entrants are neither shown nor added to the user list.
                if (FormatUtil.isNotEmpty(mChatMessage.getSpeakerHide())) {
                    if ("2".equals(roomType)) {
                        if ("2".equals(mChatMessage.getSpeakerHide())) return;
                    } else {
                        if ("2".equals(mChatMessage.getSpeakerHide()) || "1".equals(mChatMessage.getSpeakerHide()))
                            return;
                    }
                }
                mChatMessage.setMessageType(4);
                updateData(mChatMessage);
                addUser(mChatMessage);
                int qxss = mChatMessage.getSpoofLevel();
                int laborLevel = mChatMessage.getLaborLevel();
                // The entry effect is queued for entrants with an enter id, spoof level 1 or 2, or
                // a positive labor level.
                if (FormatUtil.isNotEmpty(mChatMessage.getEnterId()) || (qxss == 1 || qxss == 2 || laborLevel > 0)) {
                    addAngelToList(mChatMessage);
                }
                break;
            case "onLoverDay":
                LoveDayResponse loveDayResponse = new Gson().fromJson(msg.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse);
                break;
            // 恭喜成为模拟情侣
            case "onLoveBind":  //恭喜绑定
                // The bind payload is kept in the onBind field as well as being shown as a system
                // line and a type-3 banner.
                onBind = new Gson().fromJson(msg.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessageBind = new ChatMessage();
                chatMessageBind.setMessageType(6);
                String bind = String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName());
                chatMessageBind.setContent(bind);
                updateData(chatMessageBind);
                LoveDayResponse l = new LoveDayResponse();
                l.setAvatar(onBind.getSendAvatar());
                l.setReceiverAvatar(onBind.getReceiveAvatar());
                l.setGender(onBind.getSendGender());
                l.setReceiverGender(onBind.getReceiveGender());
                l.setNickName(onBind.getSendNickName());
                l.setReceiverName(onBind.getReceiveNickName());


                l.setType(3);
                addQrList(l);
                break;
            case "onLeave":
                // This local shadows the field of the same name. The field is still updated so the
                // last leave stays available.
                ActionLeave mLeaveMessage = new Gson().fromJson(msg.getBodyJson().toString(), ActionLeave.class);
                this.mLeaveMessage = mLeaveMessage;
                if (mLeaveMessage != null && mLeaveMessage.getUid() != null) {
                    removeUser(this.mLeaveMessage.getUid());
                }
                break;
            case "onApply":
                ActionApplyFriend mActionInvite = new Gson().fromJson(msg.getBodyJson().toString(), ActionApplyFriend.class);
                // Applications with gift id 0 are ignored.
                if (mActionInvite.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(mActionInvite);
                break;
            case "onVipCharge":  //会员中心
                VipCharge vipCharge = new Gson().fromJson(msg.getBodyJson().toString(), VipCharge.class);
                // Slot 0 holds the owner, so the list must not be empty here. ownerIsVip is only
                // ever set true on this route.
                if (vipCharge.getUid().equals(this.chatSpeakerList.get(0).getUid())) {
                    if (FormatUtil.isNotEmpty(vipCharge.getVipType())) {
                        this.ownerIsVip = true;
                    }
                }
                break;
            case "onInviteGuest":   //邀请上麦
                ActionInvite mInvite = new Gson().fromJson(msg.getBodyJson().toString(), ActionInvite.class);
                StringBuilder inviteContent = new StringBuilder();
                if (this.enterRoom != null && this.enterRoom.getOwnerInfo() != null) {
                    EnterRoom.OwnerInfo ownerInfo = this.enterRoom.getOwnerInfo();
                    inviteContent.append("主播");
                }
                inviteContent.append(mInvite.getNickName()).append("邀请您来上麦");
                // Only users whose stored gender is not 2 see the cost note. A positive card count
                // is shown first. Otherwise "speakerFree" below 3 means free: with 1 used, 3 - 1 =
                // 2 > 0, so this one is free. From 3 onward it costs 20 roses.
                if (Preference.getInt(this, "userGender") != 2) {
                    int speakerCardCount = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
                    if (speakerCardCount > 0) {
                        inviteContent.append(String.format("（还有%d张上麦卡）", speakerCardCount));
                    } else if (3 - Preference.getInt(this, "speakerFree") > 0) {
                        inviteContent.append("（本次免费）");
                    } else {
                        inviteContent.append("（上麦需要消耗20玫瑰）");
                    }
                }
                // The invite dialog is inflated once and reused for later invites. It cannot be
                // cancelled by back or by an outside touch, so it closes only through its two
                // buttons.
                if (null == inviteDialog) {
                    View inviteView = LayoutInflater.from(this).inflate(R.layout.dialog_room_invite, null);

                    dialog_room_invite_icon = inviteView.findViewById(R.id.dialog_room_invite_icon);
                    dialog_room_invite_icon_tag = inviteView.findViewById(R.id.dialog_room_invite_icon_tag);
                    dialog_room_invite_tv_content = inviteView.findViewById(R.id.dialog_room_invite_tv_content);
                    dialog_room_invite_btn_cancel = inviteView.findViewById(R.id.dialog_room_invite_btn_cancel);
                    dialog_room_invite_btn_confirm = inviteView.findViewById(R.id.dialog_room_invite_btn_confirm);

                    AlertDialog.Builder inviteBuilder = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(inviteView);
                    inviteBuilder.setCancelable(false);
                    inviteDialog = inviteBuilder.create();
                    inviteDialog.setCanceledOnTouchOutside(false);

                    inviteDialog.setCancelable(false);
                }
                dialog_room_invite_tv_content.setText(inviteContent.toString());
                // An avatar starting with "http" is used as it stands. Any other value is a path
                // under Config.CND_AVATAR. With no avatar, the default picture follows the owner's
                // gender.
                if (null != this.enterRoom && this.enterRoom.getOwnerInfo() != null) {
                    EnterRoom.OwnerInfo ownerInfo = this.enterRoom.getOwnerInfo();
                    if (FormatUtil.isNotEmpty(ownerInfo.getAvatar())) {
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
                // The listeners are reassigned on every invite, replacing the previous ones.
                this.dialog_room_invite_btn_cancel.setOnClickListener(v -> {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211000000", "直播间页面", "邀请上麦弹框-取消", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));

                    if (this.inviteDialog != null) {
                        this.inviteDialog.dismiss();
                    }
                });
                this.dialog_room_invite_btn_confirm.setOnClickListener(v -> {
                    // Without a bound phone the bind popup opens and the invite dialog stays on
                    // screen.
                    if (!DeviceUtil.checkPhoneBind(this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                        return;
                    }
                    // pointTag is set before checkSpeakerStatus runs. If StopForbidHelper blocks
                    // going on-mic, the dialog is dismissed first and nothing else happens.
                    pointTag = 2;
                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015211100000", "直播间页面", "邀请上麦弹框-确认", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));

                    if (this.inviteDialog != null) {
                        this.inviteDialog.dismiss();
                    }
                    if (StopForbidHelper.isStopUpForbid(this)) {
                        return;
                    }
                    checkSpeakerStatus();
                });
                // A repeated invite while the dialog is open only refreshes its text. The trace
                // and show run only when the dialog is not already showing.
                if (!this.inviteDialog.isShowing()) {

                    userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015210000000", "直播间页面", "邀请上麦弹框", String.format("%s", Preference.getInt(this, "userGender")), getDiamondTag()));

                    this.inviteDialog.show();
                }
                break;
            case "onRoomTopAvatar":
                Log.d("XQArgoRoomActivity", "onBroadCast: onRoomTopAvatar" + msg.getBodyJson().toString());
                ActionRoomTopAvatar roomTopAvatar = new Gson().fromJson(msg.getBodyJson().toString(), ActionRoomTopAvatar.class);

                if (roomTopAvatar.isRedPacketRain()) {
                    // redRainCount goes from 0 to 1 on the first rain notice, so only the first
                    // notice sets the red packet type. This route never starts the rain itself.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(roomTopAvatar.getRedPacketType());
                    }
                }
                if (FormatUtil.isNotEmpty(roomTopAvatar.getType())) {
                    parseRoomTopAvatar(roomTopAvatar.getType(), roomTopAvatar.getAvatars());
                }
                break;
            case "onRoomDestroy":   //房间解散
                LogUtils.log("XQArgoRoomActivity", "收到房间销毁的推送-->onRoomDestroy");
                // Room teardown is posted as event 15006 carrying this room id.
                CustomEvent customEvent = new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid);
                EventBus.getDefault().post(customEvent);
                break;
            case "onRoomChange":  //房间切换
                // roomType is replaced before any branch runs, so each branch below already sees
                // the new type.
                roomType = new Gson().fromJson(msg.getBodyJson().toString(), RoomChangeAction.class).getRoomType();
                changeZSANDDTRoom = true;
                // For the owner the room change is handled locally. The owner drops the
                // connection, empties the speaker list, resets the owner mic icon and rebuilds the
                // view. No prompt is shown.
                if (isOwner) {//房主转换房间
                    disconnect();
                    chatSpeakerList.clear();
                    anchor_mic.setImageResource(R.mipmap.ic_room_mic_on);
                    initView();
                    return;
                }

                if ("2".equals(roomType)) {  //房间变更为专属房间
                    String userId = Preference.getString(this, "userId");
                    boolean exit = false;
                    // The scan starts at 1 to skip the owner slot. The current user counts as
                    // on-mic only when a guest slot has both a stream id and a matching uid.
                    for (int i = 1; i < this.chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = this.chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) &&
                                FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                                chatSpeaker.getUid().equals(userId)) {
                            exit = true;
                            break;
                        }
                    }
                    // When the room turns exclusive, only an on-mic guest leaves the RTC room and
                    // is asked to rejoin. Anyone not on-mic is told and the activity finishes.
                    if (exit) {
                        LogUtils.log("XQArgoRoomActivity", "onRoomChange1 leaveRoom()");
                        leaveRoom();
                        new AlertDialog.Builder(this).setTitle("房间转换为专属聚会").setMessage("是否进入").setPositiveButton("同意", (dialog, which) -> {
                            int gender = Preference.getInt(XQArgoRoomActivity.this, "userGender");
                            int diamond = Preference.getInt(XQArgoRoomActivity.this, "diamond");
                            switch (gender) {
                                case 1:
                                    // Gender 1 needs at least 20 diamonds to rejoin. With fewer,
                                    // the toast shows, initView is skipped and the screen closes.
                                    // Gender 2 rejoins as invited. Any other gender leaves
                                    // isInvited unchanged.
                                    if (diamond < 20) {
                                        ToastUtil.show("玫瑰不足，无法上麦");
                                        finish();
                                        return;
                                    }
                                    this.isInvited = false;
                                    break;
                                case 2:
                                    this.isInvited = true;
                                    break;
                            }
                            initView();
                            dialog.dismiss();
                        }).setNegativeButton("拒绝", (dialog, which) -> {
                            finish();
                        }).setCancelable(false).create().show();
                    } else {
                        ToastUtil.show("房主已将房间转为专属房间！");
                        finish();
                    }
                } else {
                    // Pending exclusive-speaker messages are dropped when the room leaves the
                    // exclusive type.
                    if (null != speakerExclusiveHandler)
                        speakerExclusiveHandler.removeCallbacksAndMessages(null);
                    String userId = Preference.getString(this, "userId");
                    boolean exit = false;
                    for (int i = 1; i < this.chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker = this.chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) &&
                                FormatUtil.isNotEmpty(chatSpeaker.getUid()) &&
                                chatSpeaker.getUid().equals(userId)) {
                            exit = true;
                            break;
                        }
                    }
                    LogUtils.log("XQArgoRoomActivity", "onRoomChange2 leaveRoom()");
                    // In this branch every non-owner leaves the RTC room, not only on-mic guests.
                    // Only on-mic guests are offered a rejoin. Everyone else triggers event 15006
                    // with an empty room id.
                    leaveRoom();
                    if (exit) {
                        new AlertDialog.Builder(this).setTitle("房间转换为大厅聚会").setMessage("是否进入").setPositiveButton("同意", (dialog, which) -> {
                            int gender = Preference.getInt(XQArgoRoomActivity.this, "userGender");
                            switch (gender) {
                                case 1:
                                    this.isInvited = false;
                                    break;
                                case 2:
                                    this.isInvited = true;
                                    break;
                            }
                            initView();
                            dialog.dismiss();
                        }).setNegativeButton("拒绝", (dialog, which) -> {
                            finish();
                        }).setCancelable(false).create().show();
                    } else {
                        LogUtils.log("XQArgoRoomActivity", "转换房间error");
                        CustomEvent customEventChange = new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, "");
                        EventBus.getDefault().post(customEventChange);
                    }
                }
                break;
            case "onSpeaker":
            case "onSpeakerOne":    //上麦
                ActionSpeakerOn mActionSpeakerOn = new Gson().fromJson(msg.getBodyJson().toString(), ActionSpeakerOn.class);
                // Only the owner sees the label for a free, shared or newbie mic. Any other
                // speaker type, and every non-owner, hides it.
                if (isOwner) {
                    mTvThreeSpeakerManStatus.setVisibility(View.VISIBLE);
                    String speakerType = mActionSpeakerOn.getUser().getSpeakerType();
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
                speakerOn(mActionSpeakerOn);
                break;
            case "onKickRoom":  //踢出房间
                ActionKick kickRes = new Gson().fromJson(msg.getBodyJson().toString(), ActionKick.class);
                // A kicked user finishes the activity, and the uid is still removed from the user
                // list.
                if (kickRes.getUid().equals(Preference.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                removeUser(kickRes.getUid());
                break;
            case "onVideoFrameTag":
                HeadChangeResponse headChange = new Gson().fromJson(msg.getBodyJson().toString(), HeadChangeResponse.class);
                if (headChange == null) return;
                AnchorImageUtils.setVideoFrameData(this, headChange, this.chatSpeakerList, mIvVideoMask0, mIvVideoMask1, mIvVideoMask2);
                break;
            case "onSpeakerLeave":
                ActionLeave mSLMessage = new Gson().fromJson(msg.getBodyJson().toString(), ActionLeave.class);
                // Uids that left the mic but may come back are tracked here. add does not check
                // for duplicates, and a later remove takes out only one occurrence.
                this.speakerLeaveList.add(mSLMessage.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave mReAddMessage = new Gson().fromJson(msg.getBodyJson().toString(), ActionLeave.class);
                if (this.speakerLeaveList.contains(mReAddMessage.getUid())) {
                    this.speakerLeaveList.remove(mReAddMessage.getUid());
                }
                break;
            case "onUnspeakerOne":  //下麦
                ActionSpeakerOff actionSpeakerOff = new Gson().fromJson(msg.getBodyJson().toString(), ActionSpeakerOff.class);
                if (this.speakerLeaveList.contains(actionSpeakerOff.getUid())) {
                    this.speakerLeaveList.remove(actionSpeakerOff.getUid());
                }
                // A mic-off without a room id is applied as it stands. One with a room id is
                // applied only when it matches this room.
                if (FormatUtil.isEmpty(actionSpeakerOff.getRid()) ||
                        (FormatUtil.isNotEmpty(actionSpeakerOff.getRid()) && actionSpeakerOff.getRid().equals(rid))) {
                    speakerOff(actionSpeakerOff);
                }
                break;
            case "onSpeakerMute":   //静音
                ActionMute mActionMute = new Gson().fromJson(msg.getBodyJson().toString(), ActionMute.class);
                // onSpeakerMute carries a 0-based guest index, but chatSpeakerList keeps the owner
                // in slot 0, so the list slot is index + 1. Index 0 maps to slot 1 and the guest1
                // mic icon; index 1 maps to slot 2 and guest2. The list must already hold at least
                // index + 2 entries.
                ChatSpeaker chatSpeaker = this.chatSpeakerList.get(mActionMute.getIndex() + 1);
                chatSpeaker.setSpeakerMute(mActionMute.isMute());
                LogUtils.log("XQArgoRoomActivity", "onSpeakerMute---index=" + (mActionMute.getIndex() + 1) + "--->" + chatSpeaker.getUid());
                this.chatSpeakerList.set(mActionMute.getIndex() + 1, chatSpeaker);
                switch (mActionMute.getIndex()) {
                    case 0:
                        anchor_mic_guest1.setImageResource(mActionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId")))
                            rtcEngine().muteLocalAudioStream(mActionMute.isMute());
                        break;
                    case 1:
                        anchor_mic_guest2.setImageResource(mActionMute.isMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
                        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId")))
                            rtcEngine().muteLocalAudioStream(mActionMute.isMute());
                        break;
                }
                // If the muted slot is the current user, the local stream is muted and the local
                // role info is refreshed. Any other filled slot has its remote stream muted on
                // this client instead.
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                    rtcEngine().muteLocalAudioStream(mActionMute.isMute());
                    updateLocalRoleInfo(true);
                } else {
                    // A remote mute is addressed by the speaker's uid parsed as an int, so the uid
                    // must be numeric. An empty uid means the slot is vacant, and nothing is
                    // muted.
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid()))
                        rtcEngine().muteRemoteAudioStream(Integer.parseInt(chatSpeaker.getUid()), mActionMute.isMute());
                }
                break;
            case "onUpdate":
                ActionUpdate mActionUpdate = new Gson().fromJson(msg.getBodyJson().toString(), ActionUpdate.class);
                // speakerCount arrives as a string and is stored as an int, so it must be numeric
                // when present.
                if (FormatUtil.isNotEmpty(mActionUpdate.getSpeakerCount())) {
                    Preference.saveInt(this, "key_speaker_count", Integer.parseInt(mActionUpdate.getSpeakerCount()));
                }
                if (MemoryModel.getInstance().getUser() != null) {
                    //VIP 升级
                    if (mActionUpdate.getVipRank() > this.vipRank) {
                        vipRank = mActionUpdate.getVipRank();
                        tvLevelUpdate.setVisibility(View.VISIBLE);
                        levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
                        levelUpdateAnimator.setDuration(5000).start();
                        LevelUpdateUtils.updateLevelView(tvLevelUpdate, mActionUpdate.getVipRank());
                    }
                }
                break;
            case "onGift":      //礼物广播事件
                ChatMessage giftMessage = new Gson().fromJson(msg.getBodyJson().toString(), ChatMessage.class);
                Log.d("XQArgoRoomActivity", "onBroadCast: onGift" +giftMessage.toString());
                giftMessage.setMessageType(3);
                // Only diamond-currency gifts get their name and icon filled in locally. The
                // lookup tries diamondGift, then bdGift, then the first id match in allGiftList.
                // Other currencies keep the server values.
                if ("diamond".equals(giftMessage.getCurrencyType())) {
                    if (diamondGift != null && giftMessage.getGiftId() == diamondGift.getId()) {
                        giftMessage.setGiftName(diamondGift.getName());
                        giftMessage.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && giftMessage.getGiftId() == bdGift.getId()) {
                        giftMessage.setGiftName(bdGift.getName());
                        giftMessage.setGiftIcon(bdGift.getImg());
                    } else {
                        if (allGiftList != null) {
                            for (Gift g : allGiftList) {
                                if (g.getId() == giftMessage.getGiftId()) {
                                    giftMessage.setGiftName(g.getName());
                                    giftMessage.setGiftIcon(g.getImg());
                                    break;
                                }
                            }
                        }
                    }
                }
                // Gold-miner gifts skip the chat line but still go to the animation queue.
                if (!giftMessage.isGiftGoldMiner()) {
                    updateGiftMessage(giftMessage);
                }
                // With combo gifts on, only isCombo 0 or 2 is queued for animation. Any other
                // value is skipped.
                if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                    if (giftMessage.getIsCombo() == 0 || giftMessage.getIsCombo() == 2) {
                        addGiftToList(giftMessage);
                    }
                } else {
                    addGiftToList(giftMessage);
                }

                try {
                    // A luxury gift adds a separate entry with gift id -1 to sendGiftList. Errors
                    // here are caught, so the short list below is still updated.
                    if (FormatUtil.isNotEmpty(giftMessage.getLuxuryType())) {


                        ChatMessage giftWelcomeMessage = new ChatMessage();
                        giftWelcomeMessage.setGiftId(-1);

                        giftWelcomeMessage.setReceiverCardId(giftMessage.getReceiverCardId());
                        giftWelcomeMessage.setSendCardId(giftMessage.getSendCardId());

                        giftWelcomeMessage.setUid(giftMessage.getUid());
                        giftWelcomeMessage.setReceiverId(giftMessage.getReceiverId());
                        giftWelcomeMessage.setNickName(giftMessage.getNickName());
                        giftWelcomeMessage.setAvatar(giftMessage.getAvatar());
                        giftWelcomeMessage.setGender(giftMessage.getGender());
                        giftWelcomeMessage.setReceiverName(giftMessage.getReceiverName());
                        giftWelcomeMessage.setReceiverGender(giftMessage.getReceiverGender());
                        giftWelcomeMessage.setReceiverAvatar(giftMessage.getReceiverAvatar());
                        giftWelcomeMessage.setCostAmount(giftMessage.getCostAmount());


                        giftWelcomeMessage.setLuxuryAndrAnim(giftMessage.getLuxuryAndrAnim());
                        giftWelcomeMessage.setLuxuryContent(giftMessage.getLuxuryContent());
                        giftWelcomeMessage.setLuxuryVerb(giftMessage.getLuxuryVerb());
                        giftWelcomeMessage.setLuxuryType(giftMessage.getLuxuryType());
                        giftWelcomeMessage.setLuxuryAndrPag(giftMessage.getLuxuryAndrPag());
                        giftWelcomeMessage.setReplaceTextIndex(giftMessage.getReplaceTextIndex());
                        giftWelcomeMessage.setReplaceAvatarIndex(giftMessage.getReplaceAvatarIndex());
                        sendGiftList.add(giftWelcomeMessage);
                        if (giftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage chatMessageLover = new ChatMessage();
                            chatMessageLover.setMessageType(6);
                            chatMessageLover.setContent(giftMessage.getLuxuryContent());
                            updateData(chatMessageLover);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addGiftToShortList(giftMessage);
                break;
            case "onMultiGift":
                try {
                    OnMultiGiftBean data1 = new Gson().fromJson(msg.getBodyJson().toString(), OnMultiGiftBean.class);
                    // The helper chat line appears only when the gift list is loaded and multiType
                    // is "1".
                    if (giftList != null) {
                        if ("1".equals(data1.getMultiType())) {
                            ChatMessage chatMessageMulti = new ChatMessage();
                            chatMessageMulti.setType("xiaozhushou");
                            chatMessageMulti.setMessageType(8);
                            chatMessageMulti.setNickName("趣牵手小助手");
                            chatMessageMulti.setContent(data1.getMultContent());
                            updateData(chatMessageMulti);
                        }
                    }
                    ActiveHelper.setMultiGift(this, mActiveDialog, data1, giftList, curImageTag, (nGiftList, imageTag) -> {
                        curImageTag = imageTag;
                        // The callback replaces the gift list in place. A null list restores
                        // mMultiGiftList, and the gift box is then refreshed.
                        giftList.clear();
                        if (nGiftList == null) {
                            giftList.addAll(mMultiGiftList);
                        } else {
                            giftList.addAll(nGiftList);
                        }
                        mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "onGiftContinue":
                OnGiftContinueBean onGiftContinueBean = new Gson().fromJson(msg.getBodyJson().toString(), OnGiftContinueBean.class);
                if (onGiftContinueBean == null) {
                    return;
                }
                addGiftContinueToList(onGiftContinueBean);
                break;
            case "onNoFeeling":
                try {
                    // A missing "nofeeling" key reads as false, so nothing updates.
                    boolean data1 = msg.getBodyJson().optBoolean("nofeeling");
                    if (data1) {
                        layout_interest_not.updateView();
                    }
                } catch (Exception e) {

                }
                break;
            case "onFaceEffect":
                String faceEffectJson = msg.getBodyJson().toString();
                LogUtils.log("XQArgoRoomActivity", "faceEffectJson=>" + faceEffectJson);
                OnFaceEffectBean data1 = new Gson().fromJson(faceEffectJson, OnFaceEffectBean.class);
                mPropDataFactory.addPropBean(data1.getFaceEffects(), mFaceEffects);
                break;
            case "onSpeakerApply":  //申请上麦
                ActionApply actionApply = new Gson().fromJson(msg.getBodyJson().toString(), ActionApply.class);
                addApply(actionApply);
                ToastUtil.show("有人申请上麦啦～");
                break;
            case "onSpeakerApplyDel":
                ActionApply actionApply0 = new Gson().fromJson(msg.getBodyJson().toString(), ActionApply.class);
                addApplyDel(actionApply0);
                break;
            case "onRedPacket":
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(msg.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            case "onGoldLevelUp":
                ActionUpdate actionUpdate = new Gson().fromJson(msg.getBodyJson().toString(), ActionUpdate.class);
                // Matchmaker level "3" posts event 20023 and creates the CS dialog once. Its
                // confirm callback does nothing.
                if (FormatUtil.isNotEmpty(actionUpdate.getMatchmaker()) && "3".equals(actionUpdate.getMatchmaker())) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HIDE_CS));
                    if (null == mCSDialog) mCSDialog = new CSDialog(this, R.style.UserPreferDialogStyle);
                    mCSDialog.setDataAndEvent(new CSDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(int pointTag) {

                        }
                    });
                }
                break;
            case "onSpeakerExclusive"://个人专属上麦
                // The work is deferred to specialHandler as message 0.
                specialHandler.sendEmptyMessage(0);
                break;
            case "onRedPacketRain"://红包雨
                ActionRoomTopAvatar redPacketRain = new Gson().fromJson(msg.getBodyJson().toString(), ActionRoomTopAvatar.class);

                // The rain starts only while no red packet is already on screen. The view is set
                // to GONE just before startRedRain is called.
                if (redPacketRain.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(redPacketRain.getRedPacketType());
                    }
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onVacate"://请假
                AskForLeave askForLeave = new Gson().fromJson(msg.getBodyJson().toString(), AskForLeave.class);
                if (askForLeave != null) {
                    // A remaining time of 0 or less ends the leave. It stops the countdown and
                    // hides the countdown view and both normal views.
                    if (askForLeave.getAskForLeaveSurplusTime() <= 0) {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                            mDisposable = null;
                        }
                        mRqjvDjsZdc.setVisibility(View.GONE);
                        mTvNormalZdc.setVisibility(View.GONE);
                        mIvNormalZdc.setVisibility(View.GONE);
                        return;
                    }
                    // The owner starts the countdown, and its view appears only after the dialog
                    // is dismissed. The minutes shown come from getAskForLeaveTime.
                    if (isOwner) {
                        countDownTime(askForLeave);
                        AlertDialogUtils.getInstance().show(this, "请假成功", String.format("请在%d分钟内返回直播间！倒计时结束未归将关闭房间！", askForLeave.getAskForLeaveTime()),
                                "我知道了", false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                                    }
                                });
                        return;
                    }

                    String avatar = enterRoom.getOwnerInfo().getAvatar();
                    if (TextUtils.isEmpty(avatar)) {
                        // With no owner avatar, the default picture is chosen from the stored
                        // userGender. The loaded picture is set as the view background, not its
                        // image.
                        if (Preference.getInt(this, "userGender") == 1) {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                        } else {
                            mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                        }
                    } else {
                        if (avatar.startsWith("http")) {
                            Glide.with(this)
                                    .asDrawable()
                                    .load(avatar)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                        } else {
                            String fullAvatar = Config.CND_AVATAR + avatar;
                            Glide.with(this)
                                    .asDrawable()
                                    .load(fullAvatar)
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mIvNormalZdc.setBackground(resource);
                                        }
                                    });
                        }
                    }


                    mIvNormalZdc.setVisibility(View.VISIBLE);
                    mTvNormalZdc.setVisibility(View.VISIBLE);
                }
                break;
            case "onVersionUpdate":
                // Only a flag is set here.
                mIsVersionUpdate = true;
                break;
        }
    }

    /**
     * Shows the view and plays the webp. When the result arrives the view becomes INVISIBLE rather
     * than GONE, so the layout keeps its space.
     */
    private void loadWebp(ImageView imgEffectFeng) {
        imgEffectFeng.setVisibility(View.VISIBLE);
        ImageUtil.showWebPAnim(this, Config.CND_BG + "qqs_webp_face_boom_v1.webp", imgEffectFeng, 1, new OnResultListener() {
            @Override
            public void onStartAnim() {

            }

            @Override
            public void onResult(boolean result) {
                if (imgEffectFeng != null) {
                    imgEffectFeng.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Binds the leave time and, when time remains, runs a one-second countdown that closes this
     * screen when it ends.
     */
    private void countDownTime(AskForLeave object) {
        mRqjvDjsZdc.bindData(object.getAskForLeaveTime());
        // When the remaining time is zero or less, only the time is bound, and a countdown that is
        // already running keeps going.
        if (object.getAskForLeaveSurplusTime() > 0) {
            // Only one countdown may run, so a new leave notice replaces the old timer instead of
            // stacking a second one.
            if (mDisposable != null && !mDisposable.isDisposed()) {
                mDisposable.dispose();
                mDisposable = null;
            }
            final long duration = object.getAskForLeaveSurplusTime();
            // intervalRange emits 0 to duration-1, one value per second, starting at once, and
            // completes right after the last value. With duration 3 the view shows 3, 2 and 1 at 0
            // s, 1 s and 2 s, and then the screen closes.
            Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(Long value) {
                            mRqjvDjsZdc.updateTime((int) (duration - value));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            mRqjvDjsZdc.setVisibility(View.GONE);
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns "diamond" only when userGender is 1 and speakerFree is at least 3. In every other
     * case it returns null, so callers must handle null.
     */
    private String getDiamondTag() {
        String tag = null;
        if (Preference.getInt(this, "userGender") == 1
                && 3 <= Preference.getInt(this, "speakerFree")) {
            tag = "diamond";
        }
        return tag;
    }

    /**
     * Runs from GiftHandler. It takes the head of the queue and shows it; cardMsg follows the gift
     * on screen and is cleared once the queue is empty.
     */
    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else { //没有档位礼物
            cardMsg = null;
            sendGiftShowed = false;
            // Red rain waits until every queued gift has played, and it is not restarted while a
            // packet is already showing.
            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0) {
                if (!redPacketView.isShowingRedPacket()) {
                    redPacketView.setVisibility(View.GONE);
                    redPacketView.startRedRain();
                }
            }
        }
    }

    /**
     * Runs from GiftContinueHandler. It pops and plays the next continuous gift, or marks the
     * queue idle.
     */
    private void checkGiftContinueList() {
        if (mGiftContinueList != null && mGiftContinueList.size() > 0) {
            showGiftContinue(mGiftContinueList.get(0));
            mGiftContinueList.remove(0);
        } else { //没有档位礼物
            mGiftContinueShowed = false;
        }
    }

    /**
     * Gifts that the model says to skip never enter the queue.
     */
    private void addGiftToList(ChatMessage message) {
        if (MemoryModel.getInstance().isSkipGiftEffect(message)) {
            return;
        }
        // sendGiftList must already exist here, because unlike the other queues it is not created
        // on first use.
        if (sendGiftList.size() > 0) {
            sendGiftList.add(message);
            // With a backlog, a new gift also posts to the handler when effect slot 0 is idle, so
            // a stalled queue starts again.
            if (!mEffectAnimHelper.isPlaying(0) && giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        } else {
            sendGiftList.add(message);
            // On an empty queue the handler is posted only if nothing is on screen; otherwise the
            // current gift leads on to the next one.
            if (!sendGiftShowed && giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Only the first item added to an empty, idle queue starts playback. Later items wait until
     * GiftContinueHandler drains the queue.
     */
    private void addGiftContinueToList(OnGiftContinueBean message) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(message);
        } else {
            mGiftContinueList.add(message);
            if (!mGiftContinueShowed && mGiftContinueHandler != null) {
                mGiftContinueHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Resets the room state and drops every pending handler message first, so gifts or dialogs
     * queued for the old room never fire afterwards.
     */
    private void exitRoom(int roomType, String roomId) {
        isOwner = false;
        isInvited = false;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }
        changeRoom = true;
        if (mGiftBoxLayout != null) {
            mGiftBoxLayout.giftBoxUiShow(false);
        }
        if (loveBindHelper != null) {
            loveBindHelper.onDestroy();
        }
        loveBindHelper = null;
        // Clears the gift target so it is not carried over to the next room.
        if (getIntent() != null) {
            getIntent().putExtra("giftToUid", "");
        }
        // Types 1 and 2 stay in this activity and rebuild its views. Types 5 and 7 close it and
        // open another screen. Any other type gets only the reset above.
        switch (roomType) {
            case Const.ROOM_TYPE_THREE:
            case Const.ROOM_TYPE_EXCLUSIVE:
                LogUtils.log("XQArgoRoomActivity", "exitRoom leaveRoom()");
                leaveRoom();
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
                initView();
                break;
            case Const.ROOM_TYPE_SEVEN:
                finish();
                XQRoomAngelActivity.startActivity(this, roomId, String.valueOf(roomType), false);
                break;
            case Const.ROOM_TYPE_AUCTION:
                finish();
                AuctionRoomActivity.start(this, roomId, String.valueOf(roomType), false);
                break;
            default:
                break;
        }
    }

    private void addGiftToShortList(ChatMessage message) {
        if (animation100 != null) {
            animation100.addData(message);
        }
    }

    /**
     * Same queue pattern as the gift lists; the list and its handler are created on first use.
     */
    private void addQrList(LoveDayResponse message) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrHandler == null) {
            qrHandler = new QRHandler(this);
        }
        if (qrList.size() > 0) {
            qrList.add(message);
        } else {
            qrList.add(message);
            if (!qrShowed && qrHandler != null) {
                qrHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Uses a shared player. Any failure is swallowed, so a bad URL never interrupts the room.
     */
    private void playSound(String musicUrl) {
        try {
            if (FormatUtil.isEmpty(musicUrl)) return;
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, musicUrl), 0, mIsOpenGiftVoice);
        } catch (Exception e) {

        }
    }

    /**
     * The sound already on this player is stopped and released before the URL check, so an empty
     * URL still silences it.
     */
    private void playSound2(String musicUrl) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
            // Playback starts in onPrepared. On completion the player is released and its field is
            // set to null, so playSounds treats it as free.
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

    private void playSound3(String musicUrl) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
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

    private void playSound4(String musicUrl) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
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

    private void playSound5(String musicUrl) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(musicUrl)) return;
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", Config.CND_MUSIC, musicUrl));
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

    // Plays on the first of the four players that is idle
    private void playSounds(String musicUrl) {
        if (FormatUtil.isEmpty(musicUrl)) return;
        // When all four players are busy, the new sound is dropped rather than cutting off one
        // that is playing.
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(musicUrl);
                    }
                } else {
                    playSound4(musicUrl);
                }
            } else {
                playSound3(musicUrl);
            }
        } else {
            playSound2(musicUrl);
        }
    }

    /**
     * Marks the queue busy and plays on effect slot 4, with the bean's content replacing the text
     * layer at its text index.
     */
    private void showGiftContinue(OnGiftContinueBean bean) {
        mGiftContinueShowed = true;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(bean.getTextIndex());
        EffectAnimBuild build = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + bean.getPag())
                .setCommonContent(bean.getContent())
                .setReplaceTextIndex(list)
                .build();
        mEffectAnimHelper.play(build, 4);
    }

    private void showGift(ChatMessage message) {
        // GiftId -1 plays a luxury effect on slot 0 with both avatars and names, each name cut to
        // 5 characters. It returns without setting sendGiftShowed.
        if (message.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild build = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(message.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(message.getReceiverAvatar()))
                    .setReplaceAvatarIndex(message.getReplaceAvatarIndex())
                    .setReplaceTextIndex(message.getReplaceTextIndex())
                    .setName(FormatUtil.subString(message.getNickName(), 5))
                    .setReceiveName(FormatUtil.subString(message.getReceiverName(), 5))
                    .setGender(message.getGender())
                    .setReceiveGender(message.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(message))
                    .setAnimAni(Config.CND_PAG + message.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(build, 0);
            return;
        }
        Log.d("XQArgoRoomActivity", "showGift: GiftId=" + message.getGiftId());
        sendGiftShowed = true;
        String animation = getAnimation(message);
        String music = getMusic(message);
        // Only .pag animations are played; anything else moves straight on to the next queued
        // gift.
        if (FormatUtil.isNotEmpty(animation) && animation.contains(".pag")) {
            try {
                // Gift 63 runs on a fixed schedule: the after view is triggered at 7 s and the
                // next queued gift at 15 s.
                if (message.getGiftId() == 63) {
                    showAfterView = true;
                    if (afterViewHandler != null) {
                        afterViewHandler.sendEmptyMessageDelayed(0, 7000L);
                    }
                    if (giftHandler != null) {
                        giftHandler.sendEmptyMessageDelayed(0, 15000L);
                    }
                } else {
                    showAfterView = false;
                }
                if (message.getGiftId() == 69) {
                    showKuZi(message);
                }
                mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                        .setAnimAni(animation)
                        .setIsAssets(false)
                        .setAnimVoice(music)
                        .build(), 0);
            } catch (Exception e) {
                // If playback throws, the queue moves on at once instead of stalling.
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Shows the gift tip banner, but only for gift id 69. The host always sees it; other users see
     * it only when they are the receiver.
     */
    private void showKuZi(ChatMessage msg) {
        // The tip views are looked up on first use and cached in the fields, so later calls skip
        // findViewById.
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (msg.getGiftId() == 69) {
            if (isOwner) {
                layout_tip.setVisibility(View.VISIBLE);
                tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                // Listeners are set again on every matching gift; each replaces the previous one,
                // so repeats do not stack.
                layout_tip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                        CommonHelper.toHtmlUrl(XQArgoRoomActivity.this, "address");
                    }
                });

                iv_tip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_tip.setVisibility(View.GONE);
                    }
                });
            } else {
                if (msg.getReceiverId().equals(Preference.getString(XQArgoRoomActivity.this, "userId"))) {
                    layout_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
                    layout_tip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_tip.setVisibility(View.GONE);
                            CommonHelper.toHtmlUrl(XQArgoRoomActivity.this, "address");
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


    }


    /**
     * Gift messages are dropped silently while no filter strategy is set.
     */
    private void updateGiftMessage(ChatMessage msg) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(msg);
        }
    }

    /*
     * Appends a chat message; a message with a hat also gets an extra hat message.
     * */
    private void updateData(ChatMessage chatMessage) {
        // With no adapter, the message is dropped and no CustomEvent is posted either.
        if (adapter == null) {
            return;
        }
        adapter.appendData(chatMessage);
        // The hat entry needs both a hat type and a hat head id. It copies the sender, receiver
        // and gift fields so the adapter can render it alone as message type 9, right after the
        // original.
        if (FormatUtil.isNotEmpty(chatMessage.getHatType()) && FormatUtil.isNotEmpty(chatMessage.getHatHeadId())) {
            ChatMessage hatMessage = new ChatMessage();
            hatMessage.setMessageType(9);
            hatMessage.setAvatar(chatMessage.getAvatar());
            hatMessage.setReceiverAvatar(chatMessage.getReceiverAvatar());
            hatMessage.setReceiverGender(chatMessage.getReceiverGender());
            hatMessage.setGender(chatMessage.getGender());
            hatMessage.setUid(chatMessage.getUid());
            hatMessage.setReceiverId(chatMessage.getReceiverId());
            hatMessage.setReceiverName(chatMessage.getReceiverName());
            hatMessage.setNickName(chatMessage.getNickName());
            hatMessage.setHeadId(chatMessage.getHatHeadId());
            hatMessage.setGiftId(chatMessage.getGiftId());
            hatMessage.setGiftName(chatMessage.getGiftName());
            hatMessage.setGiftIcon(chatMessage.getGiftIcon());
            hatMessage.setHatType(chatMessage.getHatType());
            adapter.appendData(hatMessage);
        }
        adapter.scrollToBottom();
        // Only the original message is posted, never the extra hat message.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SEND_MESSAGE_TO_UNITY, chatMessage));
    }


    private void setContent(TextView textView, String string) {
        textView.setText(string);
    }

    /*
     * @ When new participant joins, update information in user list
     * */
    private void addUser(ChatMessage vo) {
        // The current user is never added to any list, but the counts are still refreshed below.
        if (!vo.getUid().equals(Preference.getString(this, "userId"))) {
            // Gender 2 goes to the female list and every other value goes to the male list.
            if (vo.getGender() == 2) {
                boolean isHas = false;
                // Lists are kept unique by uid, so a repeated join leaves the first entry in
                // place.
                for (ChatMessage user : femaleList) {
                    if (user.getUid().equals(vo.getUid())) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    femaleList.add(vo);
                }
            } else {
                boolean isHas = false;
                for (ChatMessage user : maleList) {
                    if (user.getUid().equals(vo.getUid())) {
                        isHas = true;
                        break;
                    }
                }
                if (!isHas) {
                    maleList.add(vo);
                }
            }
            boolean isHas = false;
            for (ChatMessage user : onlineList) {
                if (user.getUid().equals(vo.getUid())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                onlineList.add(vo);
            }
            if (allAdapter != null) {
                allAdapter.setData(onlineList);
            }
        }
        updateOnlineCount();
    }

    /*
     * @ When user applies to be placed on stage, list refresh
     * */
    private void addApply(ActionApply vo) {
        // Only the host keeps the apply queues, and applicants on the black list are ignored.
        if (isOwner) {
            if (BlackListHelper.isHasBlackList(this, vo.getUid())) {
                return;
            }
            if ("2".equals(roomType)) {
                if (vo.getGender() == 2) {
                    // An earlier entry with this uid is removed so the new application is added at
                    // the end of the queue.
                    for (int i = 0; i < applyFemaleList.size(); i++) {
                        ActionApply item = applyFemaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyFemaleList.remove(item);
                        }
                    }
                    applyFemaleList.add(vo);
                    for (int i = 0; i < femaleList.size(); i++) {
                        ChatMessage item = femaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            femaleList.remove(item);
                        }
                    }
                    // In room type 2 the applicant is put back into the non-speaker list as a new
                    // entry with speakerApply set, rebuilt from the apply data.
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setAvatar(vo.getAvatar());
                    chatMessage.setNickName(vo.getNickName());
                    chatMessage.setAge(vo.getAge());
                    chatMessage.setLocation(vo.getLocation());
                    chatMessage.setGender(vo.getGender());
                    chatMessage.setSpeakerApply(true);
                    chatMessage.setDiamond(vo.getDiamond());
                    chatMessage.setUid(vo.getUid());
                    femaleList.add(chatMessage);
                } else {
                    for (int i = 0; i < applyMaleList.size(); i++) {
                        ActionApply item = applyMaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyMaleList.remove(item);
                        }
                    }
                    applyMaleList.add(vo);
                    for (int i = 0; i < maleList.size(); i++) {
                        ChatMessage item = maleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            maleList.remove(item);
                        }
                    }
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setAvatar(vo.getAvatar());
                    chatMessage.setNickName(vo.getNickName());
                    chatMessage.setAge(vo.getAge());
                    chatMessage.setLocation(vo.getLocation());
                    chatMessage.setGender(vo.getGender());
                    chatMessage.setSpeakerApply(true);
                    chatMessage.setDiamond(vo.getDiamond());
                    chatMessage.setUid(vo.getUid());
                    maleList.add(chatMessage);
                }
            } else {
                // In other room types an application counts only if the uid is already in the male
                // or female list. An unknown uid changes nothing, although the count is still
                // refreshed.
                for (int i = 0; i < maleList.size(); i++) {
                    ChatMessage item = maleList.get(i);
                    if (item.getUid().equals(vo.getUid())) {
                        maleList.get(i).setSpeakerApply(vo.isSpeakerApply());
                        for (int j = 0; j < applyMaleList.size(); j++) {
                            ActionApply actionApply = applyMaleList.get(j);
                            if (actionApply.getUid().equals(vo.getUid())) {
                                applyMaleList.remove(actionApply);
                            }
                        }
                        applyMaleList.add(vo);
                        // Stops at the first match, so only the first entry with this uid gets the
                        // flag.
                        break;
                    }
                }
                for (int i = 0; i < femaleList.size(); i++) {
                    ChatMessage item = femaleList.get(i);
                    if (item.getUid().equals(vo.getUid())) {
                        femaleList.get(i).setSpeakerApply(vo.isSpeakerApply());
                        for (int j = 0; j < applyFemaleList.size(); j++) {
                            ActionApply actionApply = applyFemaleList.get(j);
                            if (actionApply.getUid().equals(vo.getUid())) {
                                applyFemaleList.remove(actionApply);
                            }
                        }
                        applyFemaleList.add(vo);
                        break;
                    }
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * 当有用户取消排麦申请时
     */
    private void addApplyDel(ActionApply vo) {
        // Cancellations are handled only for the host in room type 2; every other case leaves the
        // lists unchanged.
        if (isOwner) {
            if ("2".equals(roomType)) {
                if (vo.getGender() == 2) {
                    for (int i = 0; i < applyFemaleList.size(); i++) {
                        ActionApply item = applyFemaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyFemaleList.remove(item);
                        }
                    }
                    for (int i = 0; i < femaleList.size(); i++) {
                        ChatMessage item = femaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            femaleList.remove(item);
                        }
                    }
                } else {
                    for (int i = 0; i < applyMaleList.size(); i++) {
                        ActionApply item = applyMaleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            applyMaleList.remove(item);
                        }
                    }
                    for (int i = 0; i < maleList.size(); i++) {
                        ChatMessage item = maleList.get(i);
                        if (item.getUid().equals(vo.getUid())) {
                            maleList.remove(item);
                        }
                    }
                }
                //在线+申请
                updateOnlineCount();
            }
        }
    }

    /**
     * 当有用户退出房间时
     */
    private void removeUser(String userId) {
        // Each list drops at most one entry for the uid. The break right after remove also keeps
        // the for-each iterator from being used on a changed list, which would throw
        // ConcurrentModificationException.
        if (maleList != null) {
            for (ChatMessage item : maleList) {
                if (item.getUid().equals(userId)) {
                    maleList.remove(item);
                    break;
                }
            }
        }
        if (speakerLeaveList != null && speakerLeaveList.contains(userId)) {
            speakerLeaveList.remove(userId);
        }
        if (femaleList != null) {
            for (ChatMessage item : femaleList) {
                if (item.getUid().equals(userId)) {
                    femaleList.remove(item);
                    break;
                }
            }
        }
        if (applyMaleList != null) {
            for (ActionApply item : applyMaleList) {
                if (item.getUid().equals(userId)) {
                    applyMaleList.remove(item);
                    break;
                }
            }
        }
        if (applyFemaleList != null) {
            for (ActionApply item : applyFemaleList) {
                if (item.getUid().equals(userId)) {
                    applyFemaleList.remove(item);
                    break;
                }
            }
        }
        if (onlineList != null) {
            for (ChatMessage item : onlineList) {
                if (item.getUid().equals(userId)) {
                    onlineList.remove(item);
                    break;
                }
            }
        }
        if (allAdapter != null && onlineList != null) {
            allAdapter.setData(onlineList);
        }

        //在线+申请
        updateOnlineCount();

        // Starts at 1, so index 0 is never cleared here. Only indexes 1 and 2 are reset; a match
        // at a higher index is left alone.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker item = chatSpeakerList.get(i);
            // A seat counts as taken only when it has both a stream id and a uid.
            if (FormatUtil.isNotEmpty(item.getStreamId()) && FormatUtil.isNotEmpty(item.getUid())) {
                if (item.getUid().equals(userId)) {
                    if (i == 1) {
                        removeVideo(item.getUid(), false, 1);
                        resetSpeakerRank1();
                        item.resetSpeaker();
                        LogUtils.log("XQArgoRoomActivity", "removeUser---index=1--->" + item.getUid());
                        chatSpeakerList.set(i, item);
                        if (interestHandler != null) {
                            // Clears every pending show and hide message for the interest dialog,
                            // so none fires for a guest who has left.
                            interestHandler.removeCallbacksAndMessages(null);
                        }
                    } else if (i == 2) {
                        removeVideo(item.getUid(), false, 2);
                        resetSpeakerRank2();
                        item.resetSpeaker();
                        LogUtils.log("XQArgoRoomActivity", "removeUser---index=2--->" + item.getUid());
                        chatSpeakerList.set(i, item);
                        if (interestHandler != null) {
                            interestHandler.removeCallbacksAndMessages(null);
                        }
                    }
                }
            }
        }
        // layout_online is read only for the host, so it must be bound whenever isOwner is true.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }

    /**
     * Only the host's labels are updated. The male queue fills anchor_guest1_online and the female
     * queue fills anchor_guest2_online, in the form "applicants申请/online在线".
     */
    private void updateOnlineCount() {
        if (isOwner) {
            if ("2".equals(roomType)) {
                StringBuilder stringBuilder = new StringBuilder();
                // In room type 2, "online" is 0 or 1 depending on whether seat 1 has a stream id
                // (seat 2 for the female label). For example, 3 male applicants and an empty seat
                // 1 give "3申请/0在线". This needs chatSpeakerList to have at least 3 entries.
                stringBuilder.append(applyMaleList.size()).append("申请/").append(FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId()) ? 0 : 1).append("在线");
                anchor_guest1_online.setText(stringBuilder.toString());
                // The builder is reused, so it is emptied before the second label is written.
                stringBuilder.delete(0, stringBuilder.toString().length());
                stringBuilder.append(applyFemaleList.size()).append("申请/").append(FormatUtil.isEmpty(chatSpeakerList.get(2).getStreamId()) ? 0 : 1).append("在线");
                anchor_guest2_online.setText(stringBuilder.toString());
            } else {
                // In other room types, "online" is the list size minus black-listed uids, never
                // below 0. For example, 5 males with 2 black-listed and 1 applicant give
                // "1申请/3在线".
                int maleSize = maleList.size();
                if (!CommonHelper.isEmpty(maleList)) {
                    for (ChatMessage male : maleList) {
                        if (BlackListHelper.isHasBlackList(this, male.getUid())) {
                            maleSize--;
                        }
                    }
                    if (maleSize < 0) maleSize = 0;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(applyMaleList.size()).append("申请/").append(maleSize).append("在线");
                anchor_guest1_online.setText(stringBuilder.toString());

                int femaleSize = femaleList.size();
                if (!CommonHelper.isEmpty(femaleList)) {
                    for (ChatMessage female : femaleList) {
                        if (BlackListHelper.isHasBlackList(this, female.getUid())) {
                            femaleSize--;
                        }
                    }
                    if (femaleSize < 0) femaleSize = 0;
                }
                stringBuilder.delete(0, stringBuilder.toString().length());
                stringBuilder.append(applyFemaleList.size()).append("申请/").append(femaleSize).append("在线");
                anchor_guest2_online.setText(stringBuilder.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }

        if (mPropDataFactory != null) {
            mPropDataFactory.removeAllProp();
        }

        WorldBroadcastHelper.INSTANCE.release();


        // Rendering is turned off before the preview stops, so the preprocessor gets no more
        // frames once the engine stops.
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (checkTimeHandler != null) {
            // Passing null removes every pending message and callback on this handler, not just
            // one kind.
            checkTimeHandler.removeCallbacksAndMessages(null);
            // Set to null so any later null check skips this handler.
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

        LogUtils.log("XQArgoRoomActivity", "onDestroy isOwner -->" + isOwner);

        // Posted only when mIsVersionUpdate was set; otherwise no event is sent.
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }

        specialHandler.removeCallbacksAndMessages(null);

        showAnimator.cancel();
        hideAnimator.cancel();
        if (inviteCountDownHandler != null) {
            inviteCountDownHandler.removeCallbacksAndMessages(null);
            inviteCountDownHandler = null;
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
        if (shopEnterView != null) {
            shopEnterView.clearAnimator();
        }

        if (animation_image3 != null) {
            animation_image3.clearAnimation();
        }

        if (animation6 != null) {
            animation6.clearAnimator();
        }


        if (layout_special_gift != null) {
            layout_special_gift.clearAnimation();
        }



        showAnimator = null;
        hideAnimator = null;

        userPresenter.detachView();
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        redHandler = null;
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = null;
        if (angelHandler != null) {
            angelHandler.removeCallbacksAndMessages(null);
        }
        angelHandler = null;
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        recommendHandler = null;
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        dialogHandler = null;
        if (giftHandler != null) {
            giftHandler.removeCallbacksAndMessages(null);
        }
        giftHandler = null;
        if (mGiftContinueHandler != null) {
            mGiftContinueHandler.removeCallbacksAndMessages(null);
        }

        mGiftContinueHandler = null;
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
        }

        speakerExclusiveHandler = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (mUpdateActiveHanlder != null) {
            mUpdateActiveHanlder.removeCallbacksAndMessages(null);
        }

        mUpdateActiveHanlder = null;

        if (interestHandler != null) {
            interestHandler.removeCallbacksAndMessages(null);
        }
        // Posted while this activity is still registered, and only then unregistered, so no later
        // events reach a destroyed activity.
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHOW_TIP));
        EventBus.getDefault().unregister(this);

        LogUtils.log("XQArgoRoomActivity", "onDestroy leaveRoom()");
        // Leaves the room before super.onDestroy runs, while the RTC state from the base class
        // still exists.
        leaveRoom();

        giftAfterView.clearAnimator();
        if (afterViewHandler != null) {
            afterViewHandler.removeCallbacksAndMessages(null);
            afterViewHandler = null;
        }
        if (speakerHandler != null) {
            speakerHandler.removeCallbacksAndMessages(null);
            speakerHandler = null;
        }

        // Each player is stopped before release and then set to null, so it is released only once
        // and later null checks skip it.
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
        // The base-class teardown runs after every handler in this class is cleared, so no queued
        // message reaches a half-destroyed activity.
        super.onDestroy();

        // Shared players are released last, after this activity's own players and the base-class
        // teardown.
        LMediaPlayerManger.getInstance().releaseAllPlayer();
    }

    private void initRoom() {
        // Posted to the UI thread so the caller may be on any thread. Nothing happens while
        // enterRoom is still null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (enterRoom != null) {

                    // agoraConfig must be set from the enter-room reply before loginRoom2 runs.
                    agoraConfig = enterRoom.getAgoraConfig();

                    Log.d("XQArgoRoomActivity", "initRoom: ");
                    loginRoom2();
                }
            }
        });

    }

	private void loginRoom2() {
		// The entry time is kept when switching between room kinds, so it still counts from the
		// first entry.
		if (!changeZSANDDTRoom) {
			kbTime = System.currentTimeMillis();
		}

		ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
		EnterRoom.Speaker speaker1 = null, speaker2 = null;
		if (speakerList != null) {
			// Only lists of exactly one or two speakers fill the seats; any other size leaves both
			// null, which resets both seat views below.
			if (speakerList.size() == 2) {
				speaker1 = speakerList.get(0);
				speaker2 = speakerList.get(1);
			} else if (speakerList.size() == 1) {
				speaker1 = speakerList.get(0);
			}
		}

		// In room type "2", a visible non-owner may only take the seat for their gender: seat 1
		// for gender 1, seat 2 for gender 2. If someone else holds it, the page closes before the
		// engine starts.
		if ("2".equals(roomType) && !isOwner && Preference.getInt(this,"userHide") == 0) {
			if (Preference.getInt(this,"userGender") == 1) {
				if (speaker1 != null && !speaker1.getUid().equals(Preference.getString(this,"userId"))) {
					ToastUtil.show("当前麦序已有人");
					finish();
					return;
				}
			} else if (Preference.getInt(this,"userGender") == 2) {
				if (speaker2 != null && !speaker2.getUid().equals(Preference.getString(this,"userId"))) {
					ToastUtil.show("当前麦序已有人");
					finish();
					return;
				}
			}
		}

		if (speaker1 == null) {
			resetSpeakerUi(1);
		}

		if (speaker2 == null) {
			resetSpeakerUi(2);
		}

		Log.d("XQArgoRoomActivity", "loginRoom: " + Config.ROOM_HEAD+rid);
		int gender = Preference.getInt(this,"userGender");

		if (enterRoom != null) {
			if (loveBindHelper != null) {
				loveBindHelper.enterRoom(enterRoom);
			}
			if (liveRoomPrizeHelper != null) {
				liveRoomPrizeHelper.enterRoom(enterRoom);
			}
			if (liveRoomEndHelper != null) {
				liveRoomEndHelper.enterRoom(enterRoom);
			}
			if (pkChatRoomWorldMessageHelper != null) {
				pkChatRoomWorldMessageHelper.enterRoom(enterRoom);
			}
			if (roomActiveRewardHelper != null) {
				roomActiveRewardHelper.enterRoom(enterRoom);
			}
		}

		WorldBroadcastHelper.INSTANCE.setRoomData(rid,chatSpeakerList);

		if (enterRoom != null && enterRoom.getOwnerInfo() != null) {

			// Order of chat entries: history first (shown as type 2), then the room tip, then the
			// user's own entry, then the owner's welcome.
			if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
				for (ChatMessage entity : enterRoom.getRecords()) {
					entity.setMessageType(2);
					updateData(entity);
				}
			}

			ChatMessage entity = new ChatMessage();
			// Falls back to the bundled tip when the server sends no reminder.
			entity.setContent(TextUtils.isEmpty(enterRoom.getRemind()) ? getResources().getString(R.string.chat_room_msg_tip) : enterRoom.getRemind());
			entity.setMessageType(1);
			updateData(entity);
			if (Preference.getInt(this,"userHide") == 0) {
				entity = new ChatMessage();
				entity.setSuperAdmin(Preference.getInt(this,"key_super_admin"));
				entity.setMessageType(7);
				entity.setUid(Preference.getString(this,"userId"));
				entity.setNickName(Preference.getString(this,"userName"));
				entity.setAvatar(Preference.getString(this,"avatar"));
				entity.setGender(Preference.getInt(this,"userGender"));
				entity.setAge(Preference.getString(this,"age"));
				entity.setAngelLevel(Preference.getString(this,"key_angel_level"));
				entity.setLoverName(Preference.getString(this,"key_lover_name"));
				entity.setGuardName(Preference.getString(this,"key_guard_name"));
				entity.setVipType(Preference.getString(this,"key_vip_tag"));
				entity.setHeadType(Preference.getString(this,"key_head_tag"));
				entity.setBlessLevel(Preference.getString(this,"key_bless_tag"));
				entity.rankTitle = Preference.getString(this,"KEY_USER_TITLE_END");
				int spoofLevel = Preference.getInt(this,"key_spoof_level");
				int laborLevel = Preference.getInt(this,"key_labor_level");
				entity.setSpoofLevel(spoofLevel);
				entity.setLaborLevel(laborLevel);
				//七夕活动
				long qixiEndTime = Preference.getLong(this,"KEY_QIXI_LOVER_END_TIME");
				boolean qixiWear = Preference.getBoolean(this,"KEY_QIXI_LOVER_WEAR");
				// The Qixi lover tag is attached only while its end time is still ahead and the
				// user has chosen to wear it.
				if (qixiEndTime - System.currentTimeMillis() > 0){
					if (qixiWear) {
						entity.setQixiLoverLevel(Preference.getInt(this,"KEY_QIXI_LOVER_LEVEL"));
						entity.setQixiLoverName(Preference.getString(this,"KEY_QIXI_LOVER_NAME"));
					}
				}
				//单身活动
				if (CommonActiveManager.INSTANCE.isActiveEndByType("2022single",acList)){
					Preference.saveString(this,"KEY_SINGLE_LOVE_NAME","");
					Preference.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
				}else {
					if (CommonActiveManager.INSTANCE.isHaveTimeBySingleLove()){
						entity.setSingleLoveName(Preference.getString(this,"KEY_SINGLE_LOVE_NAME"));
					}else {
						Preference.saveString(this,"KEY_SINGLE_LOVE_NAME","");
						Preference.saveString(this,"KEY_SINGLE_LOVE_BIND_TIME","");
					}
				}
				//活动尾巴
				String activityTail = Preference.getString(this,"KEY_ACTIVITY_TAIL_INFO");
				if (FormatUtil.isNotEmpty(activityTail)) {
					entity.setActivityTail(activityTail);
				}
				//气泡
				ConfigResponse.EffectShop headData = DataUtil.getBubbelOrMedalData(this,"KEY_PERSONAL_GET_QQS_BUBBEL");
				if (headData != null) {
					entity.bubbelId = headData.getEffectId();
				}

				ConfigResponse.EffectShop userHead = DataUtil.getHeadData(this);
				ConfigResponse.EffectShop userEnter = DataUtil.getEnterData(this);
				if (userHead != null) {
					Log.d("XQArgoRoomActivity", "onLoginCompletion: headBean=" + userHead.getEffectId());
					entity.setHeadId(userHead.getEffectId());
				}
				if (userEnter != null) {
					entity.setEnterId(userEnter.getEffectId());
				}
				//勋章数据
				ConfigResponse.EffectShop userMedal = DataUtil.getBubbelOrMedalData(this,"key_shop_medal");
				if (userMedal != null) {
					entity.setMedalId(userMedal.getEffectId());
				}

				EnterHall.User user = MemoryModel.getInstance().getUser();
				if (user != null) {
					entity.setVipRank(user.getVipRank());
					entity.setRankTagId(user.getRankTagId());
					entity.setRankMedalId(user.getRankMedalId());
					entity.setLoverConfigId(user.getLoverConfigId());
					entity.setVipAlias(user.getVipAlias());
					entity.setVipEnter(user.getVipEnter());
				}

				updateData(entity);
				// Only entries with an entry effect, spoof level 1 or 2, or a labor level above
				// zero join the angel list.
				if (FormatUtil.isNotEmpty(entity.getEnterId()) || spoofLevel == 1 || spoofLevel == 2  || laborLevel > 0) {
					addAngelToList(entity);
				}
			}

			// The owner's welcome, addressed to the user by name, is added only for visible users
			// who are not the owner.
			if (Preference.getInt(this,"userHide") == 0 && !enterRoom.getOwnerInfo().getUid().equals(Preference.getString(this,"userId"))) {
				if (enterRoom.getOwnerInfo() != null) {
					entity = new ChatMessage();
					entity.setMessageType(2);
					entity.setUid(enterRoom.getOwnerInfo().getUid());
					entity.setNickName(enterRoom.getOwnerInfo().getNickName());
					entity.setAvatar(enterRoom.getOwnerInfo().getAvatar());
					entity.setGender(enterRoom.getOwnerInfo().getGender());
					entity.setContent(String.format("@%s#FDF300 %s", Preference.getString(this, "userName"), enterRoom.getWelcome()));
					updateData(entity);
				}
			}

			// The seat-type label is shown only to the owner, and only for the card, share or
			// newbie seat types. It stays hidden otherwise.
			if (isOwner) {
				if (speaker1 != null) {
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
			} else {
				mTvThreeSpeakerManStatus.setVisibility(View.INVISIBLE);
			}

			startHandler();

			if (activeRoomHelper != null) {
				activeRoomHelper.enterRoom(mContentMaps);
			}
		}

		// Invited non-owners apply to speak only when their gender is 2, and the room-type-"2"
		// rule is skipped. pointTag must be set before goToSpeaker.
		if (isInvited && !isOwner) {
			if (gender == 2) {
				pointTag = 3;
				goToSpeaker();//直接申请上麦
			}
		} else {
			if ("2".equals(roomType) && !isOwner && Preference.getInt(this,"userHide") == 0) {
				pointTag = 3;
				goToSpeaker();//直接申请上麦
			}
		}
		// Runs last, after seats, helpers and chat history are set. The early finish above never
		// reaches it.
		initializeEngine();
	}

	private void showCountDown() {
		if (roomTaskView == null) roomTaskView = findViewById(R.id.roomTaskView);
		if (tv_task_time == null) tv_task_time = findViewById(R.id.tv_task_time);

		if (taskSecond > 0) {
			roomTaskView.setVisibility(View.VISIBLE);
			tv_task_time.setVisibility(View.VISIBLE);
			// Splits the remaining time into minute rounds: each round's arc runs only the
			// leftover seconds, and the label shows whole minutes rounded up. For example, 150 s
			// gives a 30 s round showing "3", then 60 s rounds showing "2" and "1".
			if (taskSecond % 60 == 0) {
				mProgress = 60;
				tv_task_time.setText(String.format("%s", taskSecond / 60));
			} else {
				mProgress = taskSecond - (taskSecond / 60) * 60;
				tv_task_time.setText(String.format("%s", (taskSecond / 60) + 1));
			}
			roomTaskView.setCountdownTime(mProgress);
			roomTaskView.addCountDownListener(new CountDownView.OnCountDownFinishListener() {
				@Override
				public void countDownFinished() {
					// Subtracts only the round just finished, so this method keeps calling itself
					// until taskSecond reaches zero, then hides both views.
					taskSecond -= mProgress;
					if (taskSecond > 0) {
						showCountDown();
					} else {
						roomTaskView.setVisibility(View.INVISIBLE);
						tv_task_time.setVisibility(View.INVISIBLE);
					}
				}
			});
			roomTaskView.startCountDown();
		}
	}


	private void checkToDialog() {
		// The newbie invite is for room type "1" only and is never shown to gender 2.
		if (!"1".equals(roomType)) {
			return;
		}

		if (Preference.getInt(this,"userGender") == 2) {
			return;
		}

		// Needs at least three seats, because indexes 1 and 2 are read below. The invite only
		// appears when seat 1 is empty and the user is neither owner nor seated.
		if (chatSpeakerList != null && chatSpeakerList.size() > 2) {
			boolean isSpeaker = false;
			for (int i = 0; i < chatSpeakerList.size(); i++) {
				ChatSpeaker speaker = chatSpeakerList.get(i);
				if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this,"userId"))) {
					isSpeaker = true;
					break;
				}
			}
			if (!isOwner && !isSpeaker && FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
				int speakerCount = Preference.getInt(this,"key_speaker_count");
				boolean usable = System.currentTimeMillis() < Preference.getLong(this,"key_new_user_time");
				if (inviteNewRoomDialog == null) {
					inviteNewRoomDialog = new InviteNewRoomDialog(this, R.style.UserPreferDialogStyle);
				}

				// Seat 2 is shown in the invite. If it is empty, seat 0 is used instead.
				ChatSpeaker speaker = chatSpeakerList.get(2);
				if (FormatUtil.isEmpty(speaker.getUid())) {
					speaker = chatSpeakerList.get(0);
				}

				// Shown only while the new-user time window is open and the user has taken fewer
				// than three seats.
				if (speaker != null && !FormatUtil.isEmpty(speaker.getUid()) && usable && speakerCount < 3) {
					speaker.setStreamId("4");
					if (userPresenter != null) {
						userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000", "新手上麦弹窗", null,null,"2"));
					}
					inviteNewRoomDialog.setDataAndEvent(speaker, new InviteNewRoomDialog.OnClickEvent() {
						@Override
						public void onConfirm(Object o) {
							if (o instanceof String) {
								String type = (String) o;
								switch (type) {
									case "1":
										if (userPresenter != null) {
											userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1029100000000", "新手上麦弹窗", "拒绝",null,"2"));
										}
										break;
									case "2":
										// Taking the seat needs at least one diamond. Below that,
										// the charge dialog opens instead of the request.
										if (Preference.getInt(XQArgoRoomActivity.this,"diamond") < 1) {
											ToastUtil.show("玫瑰不足");
											userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
												@Override
												public void onConfirm(Object o) {
													if (o instanceof Charge) {
														if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
															PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
															return;
														}
														fromBD = false;
														Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + o.toString());
														Charge charge = (Charge) o;
														// Count and price are kept on the page so the order
														// result can use them.
														goodsCount = charge.getDiamond();
														goodsPrice = charge.getPrice();
														Map<String, Object> map = new HashMap<>();
														map.put("goodsId", charge.getId());
														map.put("goodsType", "diamond");
														map.put("source", mMoneyType);
														// Only charge types 0 and 1 create an order. Other
														// types create none but are still traced.
														switch (charge.getChargeType()) {
															case 0:
																userPresenter.createOrder(map);
																break;
															case 1:
																userPresenter.createAliOrder(map);
																break;
														}
														userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
													}
												}
											});
										} else {
											inviteNewRoomDialog.dismiss();
											// Marks the request as coming from this invite dialog
											// before request33 is sent.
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

    private static class SpeakerOffHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private SpeakerOffHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // The reply is dropped once the activity is collected or destroyed; the weak reference
            // keeps a pending request from holding the activity.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Any code other than 200 is a failure. The error text is posted as event 15002,
                // and that one message switches the shared money type to 102.
                if (baseResponse.getCode() != 200) {
                    String error = ParseErrorUtil.parseError(baseResponse.getError());
                    if ("玫瑰不足".equals(error))
                        mMoneyType = 102;
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, error));
                }
            }
        }
    }

    private static class SendInviteHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(XQArgoRoomActivity activity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendInvite(data, index, position, noTip);
            }
        }
    }

    private static class EnterRoomHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private EnterRoomHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseEnterRoom(data);
                // Posted after parsing even when parseEnterRoom returned early, so listeners get
                // the raw reply in every case.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ENTER, data));
            }
        }
    }

    private static class LeaveHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private LeaveHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null) {
                weakReference.get().isDestroyed();
            }
        }
    }

    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private GetActiveNearHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message portraitData) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                // The raw reply is forwarded unparsed as event 11002.
                android.util.Log.d("XQArgoRoomActivity", "onNear: " + portraitData.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, portraitData));
            }
        }
    }

    /**
     * Runs on the socket callback thread, so view work is posted with runOnUiThread. The checks
     * are ordered: a null body, a positive kick time, an error or status code, then missing owner
     * info. Each one posts its own event and stops, so a kicked user never reaches the error
     * check.
     */
    private void parseEnterRoom(PomeloMessage.Message portraitData) {
        enterRoom = new Gson().fromJson(portraitData.getBodyJson().toString(), EnterRoom.class);

        if (enterRoom == null) {
            LogUtils.log("XQArgoRoomActivity", "enterRoom请求完毕 data is null ");
            return;
        }
        LogUtils.log("XQArgoRoomActivity", "enterRoom请求完毕");

        if (enterRoom.getKickRoomTime() > 0) {
            android.util.Log.d("XQArgoRoomActivity", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_KICK, enterRoom.getKickRoomTime()));
            return;
        }

        if (enterRoom.getError() != 0 || enterRoom.getStatusCode() != 0) {
            LogUtils.log("XQArgoRoomActivity", "enterRoom error--->" + enterRoom.getError() + " statusCode --->" + enterRoom.getStatusCode());

            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, enterRoom, rid));
            return;
        }

        if (enterRoom.getOwnerInfo() == null) {
            LogUtils.log("XQArgoRoomActivity", "onData: enterRoom" + portraitData.getBodyJson());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_EXCEPTION));
            return;
        }

        // Only a response that passed every check above is handed to CombonHelper and clears the
        // room-disconnect flag.
        CombonHelper.INSTANCE.setEnterRoom(enterRoom);
        RoomManager.setSocketDisconnectByRoom(false);//主动进入房间清空disconnectByRoom标志位
        if (isOwner) {
            //若为主播显示请假倒计时
            if (enterRoom != null) {
                if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                    runOnUiThread(() -> {
                        AskForLeave askForLeave = new AskForLeave();
                        askForLeave.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                        askForLeave.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                        countDownTime(askForLeave);
                    });
                }
            }
        } else {
            runOnUiThread(() -> {
                if (enterRoom != null) {
                    // The label and avatar are shown only while the leave time left is positive.
                    mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    if (enterRoom.getOwnerInfo() != null && enterRoom.getOwnerInfo().getGender() == 2) {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    } else {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    }
                    if (enterRoom.getOwnerInfo() != null && enterRoom.getAskForLeaveSurplusTime() > 0) {
                        String avatar = enterRoom.getOwnerInfo().getAvatar();
                        if (TextUtils.isEmpty(avatar)) {
                            // With no avatar, the default image follows the locally stored
                            // userGender: 1 gives default_boy, anything else default_girl.
                            if (Preference.getInt(this, "userGender") == 1) {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                            } else {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                            }
                        } else {
                            // Full http(s) URLs are loaded as given; anything else is treated as a
                            // path under Config.CND_AVATAR.
                            if (avatar.startsWith("http")) {
                                // Loaded into a SimpleTarget so the image is set as the view
                                // background, not its src.
                                Glide.with(this).asDrawable().load(avatar)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                            } else {
                                String url = Config.CND_AVATAR + avatar;
                                Glide.with(this).asDrawable().load(url)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                            }

                        }
                    }
                } else {
                    LogUtils.log("XQArgoRoomActivity", "enterRoom guest data is null ");
                }
            });
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enterRoom == null || !FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                    Preference.saveString(XQArgoRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                } else {
                    // The copy shares the same Gift objects as giftList, so the icon swap below
                    // also shows through mMultiGiftList; only the order differs.
                    mMultiGiftList.clear();
                    mMultiGiftList.addAll(giftList);
                    // Move the multi gift to the second slot with its special icon
                    for (int i = 0; i < giftList.size(); i++) {
                        if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                            Gift gift = giftList.get(i);
                            // Keeps the gift's own icon before it is replaced by the multi-gift
                            // image.
                            curImageTag = gift.getIcon();
                            gift.setIcon(enterRoom.getMultiImg());
                            giftList.remove(gift);
                            giftList.add(1, gift);
                            break;
                        }
                    }
                    // The saved JSON reflects the reordered list and the replaced icon. When the
                    // room has no multi-gift id, the key is reset to "" instead.
                    String giftContent = new Gson().toJson(giftList);
                    Preference.saveString(XQArgoRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", giftContent);
                    try {
                        if (!giftList.isEmpty()) {
                            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_NOTIFY));
        // Refreshed from the new room data before initRoom() runs.
        isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);
        initRoom();
        runOnUiThread(() -> {
            // When the room sends no face effects, the bean's own default list is passed instead.
            if (enterRoom != null) {
                OnFaceEffectBean onFaceEffectBean = new OnFaceEffectBean();
                if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                    onFaceEffectBean.setFaceEffects(enterRoom.getFaceEffects());
                }
                mPropDataFactory.initPropId(onFaceEffectBean.getFaceEffects(), mFaceEffects);
            }
        });
        LogUtils.log("XQArgoRoomActivity", "enterRoom执行完毕");
    }
    private void enterRoom() {

        try {
            LogUtils.log("XQArgoRoomActivity", "enterRoom请求 " + "用户id--> " + UserManager.getUid() +  " 房间id --> " + rid + " 房间类型 --> " + roomType);
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            params.put("roomType", roomType);
            android.util.Log.d("XQArgoRoomActivity", "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", params.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void clearView() {
        redRainCount = 0;
        // Pending red-rain callbacks go with the count, so none lowers it below zero later. The
        // red-packet animation is torn down only while the view is visible.
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
        }

        // Assumes at least three speaker slots, 0 to 2. The slot holding the local user is removed
        // with the true flag, other filled slots with false, and empty slots are skipped.
        if (chatSpeakerList != null) {
            ChatSpeaker guest0 = chatSpeakerList.get(0);
            ChatSpeaker guest1 = chatSpeakerList.get(1);
            ChatSpeaker guest2 = chatSpeakerList.get(2);

            String curUid = Preference.getString(this, "userId");

            if (FormatUtil.isNotEmpty(curUid) && curUid.equals(guest0.getUid())) {
                removeVideo(curUid, true, 0);
            } else {
                if (FormatUtil.isNotEmpty(guest0.getUid())) {
                    removeVideo(guest0.getUid(), false, 0);
                }
            }

            if (FormatUtil.isNotEmpty(curUid) && curUid.equals(guest1.getUid())) {
                removeVideo(curUid, true, 1);
            } else {
                if (FormatUtil.isNotEmpty(guest1.getUid())) {
                    removeVideo(guest1.getUid(), false, 1);
                }
            }

            if (FormatUtil.isNotEmpty(curUid) && curUid.equals(guest2.getUid())) {
                removeVideo(curUid, true, 2);
            } else {
                if (FormatUtil.isNotEmpty(guest2.getUid())) {
                    removeVideo(guest2.getUid(), false, 2);
                }
            }

        }
    }

    private void disconnect() {
        // Views are cleared before the RTC connection is dropped.
        clearView();
        disconnectRtc();

    }

    private void leaveRoom() {
        // mIsLeaving makes this one-shot: later calls return at once, and nothing here sets it
        // back to false.
        if (mIsLeaving) return;
        // Cleared before anything else so UI runnables still queued by parseEnterRoom find it null
        // and skip their work.
        enterRoom = null;
        mIsLeaving = true;

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        try {
            JSONObject joData = new JSONObject();
            // The leave request carries an empty JSON object.
            QQSApplication.getClient().request("connector.entryHandler.leaveRoom", joData.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Local teardown runs whether the leave request was sent or threw.
        disconnect();
    }

    private void request4() {
        // Without a helper nothing is requested, and goToSpeaker runs only from the granted
        // callback.
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                goToSpeaker();
            }
        });
    }

    private void checkSpeakerStatus() {
        request4();
    }


    private void goToSpeaker() {
        try {
            JSONObject joData = new JSONObject();
            // Index 1 is sent only when the stored gender is exactly 2; any other value, including
            // a missing one, sends 0.
            if (Preference.getInt(this, "userGender") != 2) {
                joData.put("index", 0);
            } else {
                joData.put("index", 1);
            }
            android.util.Log.d("XQArgoRoomActivity", "goToSpeaker: " + joData.toString());
            QQSApplication.getClient().request("hall.hallHandler.speaker", joData.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void goToSpeaker2() {
        try {
            JSONObject joData = new JSONObject();
            if (Preference.getInt(this, "userGender") != 2) {
                joData.put("index", 0);
            } else {
                joData.put("index", 1);
            }
            android.util.Log.d("XQArgoRoomActivity", "goToSpeaker: " + joData.toString());
            // Same body as goToSpeaker, sent to the speakerNewbie route instead.
            QQSApplication.getClient().request("hall.hallHandler.speakerNewbie", joData.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }



    private void parseSendInvite(PomeloMessage.Message portraitData, int index, int position, boolean noTip) {
        BaseResponse baseResponse = new Gson().fromJson(portraitData.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {

            // On success, noTip picks event 16003 over 16000.
            if (noTip) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
            }

            // Any index other than 1 clears the flag in maleList, and index 1 clears it in
            // femaleList. position must be a valid index in that list.
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            String error = ParseErrorUtil.parseError(baseResponse.getError());
            if ("玫瑰不足".equals(error))
                mMoneyType = 102;
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, error));
        }
    }

    private void sendInvite(int index, int position, String speakId, boolean noTip) {
        // Repeated taps within the fast-click window are dropped before any request is sent.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject joData = new JSONObject();
            joData.put("index", index);
            joData.put("speakerId", speakId);
            android.util.Log.d("XQArgoRoomActivity", "sendInvite: " + joData.toString());
            // index and position travel with the handler so the reply updates the entry that was
            // invited.
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", joData.toString(), new SendInviteHandler(this, index, position, noTip));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String speakId) {
        try {
            JSONObject joData = new JSONObject();
            joData.put("index", index);
            joData.put("speakerId", speakId);
            android.util.Log.d("XQArgoRoomActivity", "speakerOff: " + joData.toString());
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", joData.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void getActiveNear() {
        try {
            JSONObject joData = new JSONObject();
            joData.put("rid", rid);
            // The slot is INVITEGENDER + 1: 0 reads slot 1, 1 reads slot 2. A slot with a stream
            // id supplies its own age and location; otherwise the user's stored profile is used.
            ChatSpeaker guestSelf = chatSpeakerList.get(INVITEGENDER + 1);
            if (FormatUtil.isNotEmpty(guestSelf.getStreamId())) {
                joData.put("cdAge", guestSelf.getCdAge());
                joData.put("age", guestSelf.getAge());
                joData.put("location", guestSelf.getLocation());
            } else {
                joData.put("cdAge", Preference.getString(this, "cdAge"));
                joData.put("age", Preference.getString(this, "age"));
                joData.put("location", Preference.getString(this, "userProvince"));
            }
            // INVITEGENDER 1 requests gender 1; any other value requests gender 2.
            if (INVITEGENDER == 1) {
                joData.put("gender", 1);
            } else {
                joData.put("gender", 2);
            }
            android.util.Log.d("XQArgoRoomActivity", "getActiveNear:request== " + joData.toString());
            // Added after the log line, so the logged body leaves out limit.
            joData.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", joData.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        // The request code tells the two replies apart: 10007 for INVITEGENDER 1, 10006 otherwise.
        if (INVITEGENDER == 1) {
            userPresenter.getFamiliar(UserView.GET_FAMILIAR_FEMAIL);
        } else {
            userPresenter.getFamiliar(UserView.GET_FAMILIAR_MAIL);
        }
    }

    private void getGroupMember() {
        // INVITEGENDER 1 sends 2 with code 10045; any other value sends 1 with code 10046.
        if (INVITEGENDER == 1) {
            userPresenter.getRoomGroupMember(2, UserView.GET_GROUP_MEMBER_IN_CHATROOM_FEMAIL);
        } else {
            userPresenter.getRoomGroupMember(1, UserView.GET_GROUP_MEMBER_IN_CHATROOM_MAIL);
        }
    }

    private void request3(boolean isConsumeDiamond) {
        // The trace is sent before the permission check, so it is recorded even if permission is
        // then refused.
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015160000000",
                "直播间页面", "申请聚会", String.format("%s", Preference.getInt(this, "userGender")), isConsumeDiamond ? "diamond" : null));
        // Unlike shareRequestPermission, this does not create the helper. With no helper, nothing
        // is requested and no application is sent.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                applySpeaker();
            }
        });
    }

    private void request33() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                goToSpeaker2();
            }
        });
    }

    private void checkApplyCondition() {
        if (!DeviceUtil.checkPhoneBind(this)) {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }
        // Seat 0 is skipped; look for the current user on the other seats
        boolean isOccupied = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                isOccupied = true;
                break;
            }
        }
        if (isOccupied) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        if (applyed) {
            ToastUtil.show("已发送过申请，无需重复申请");
            return;
        }
        if (StopForbidHelper.isStopUpForbid(this)) {
            return;
        }
        // Checks run in order: phone bound, not already seated, no earlier application, not banned
        // from the seat. Gender 2 then applies for free. Others use, in turn: a speaker card, a
        // free daily turn, a share turn, and finally diamonds.
        if (Preference.getInt(this, "userGender") == 2) {
            request3(false);
        } else {
            int speakCardCount = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
            if (speakCardCount > 0) {
                request3(false);
                return;
            }

            int diamondCount = Preference.getInt(this, "diamond");
            // Free turns left out of 3 a day; for example, speakerFree 1 leaves 2.
            int c = 3 - Preference.getInt(this, "speakerFree");
            int shareCount = Preference.getInt(this, "key_speaker_share_count");
            // Share turns left; for example, a share count of 2 with speakerShare 2 leaves 0,
            // which falls through to the diamond check.
            int c2 = shareCount - Preference.getInt(this, "speakerShare");
            if (c > 0) {
                request3(false);
            } else if (c2 > 0) {
                // With fewer than 20 diamonds, sharing is the only way, so the choice dialog is
                // skipped.
                if (diamondCount < 20) {
                    shareRequestPermission();
                } else {
                    // The dialog is built on first need and reused on later calls, so its text and
                    // listeners come from that first build.
                    if (applyDialog == null) {
                        View v = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                        View cancel = v.findViewById(R.id.dialog_apply_cancel);

                        TextView shareContent = v.findViewById(R.id.tv_share_content);
                        shareContent.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
                        View determine = v.findViewById(R.id.dialog_apply_confirm);
                        View close = v.findViewById(R.id.dialog_apply_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cancel button applies by spending diamonds. Only the confirm
                                // button takes the free share route.
                                request3(true);
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        determine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareRequestPermission();
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(v).create();
                    }
                    applyDialog.show();
                }
            } else {
                if (diamondCount < 20) {
                    ToastUtil.show("玫瑰不足");
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            if (data instanceof Charge) {
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                                Charge charge = (Charge) data;
                                // Kept in fields so the order result can be matched to the package
                                // that was chosen.
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 102);
                                // Only charge types 0 and 1 create an order. Any other type still
                                // sends the trace event but places no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;

                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                } else {
                    request3(true);
                }
            }
        }
    }

    private void shareRequestPermission() {
        // Created on demand, so the share route works even before any other permission request.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                shareToMiniWX();
            }
        });
    }

    private void applySpeaker() {
        try {
            JSONObject params = new JSONObject();
            // Any exception is swallowed, so a failed request leaves the UI with no feedback.
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", params.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }
    }

    private void applySpeaker2() {
        try {
            JSONObject params = new JSONObject();
            // Same response handling as applySpeaker, through a different server route.
            QQSApplication.getClient().request("hall.hallHandler.speakerNewbie", params.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * 申请上麦返回
     */
    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private ApplySpeakerHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The handler holds the activity weakly; a reply that arrives after the activity is
            // gone is dropped.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            String json = message.getBodyJson().toString();
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            // Code 200 posts event 16001; any other code posts 15002 carrying the parsed error
            // text.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> usersInBoard) {
        // Repeated taps are dropped before any request is built. An empty list still sends an
        // empty invitedUids array.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("roomType", roomType);
            JSONArray usesId = new JSONArray();
            for (String user : usersInBoard) {
                usesId.put(user);
            }
            params.put("invitedUids", usesId);
            Log.d("XQArgoRoomActivity", "sendInvite: " + params.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite",
                    params.toString(), new SendInviteFromOutSideHandler(this));
        } catch (Exception e) {

            Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private SendInviteFromOutSideHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            String json = message.getBodyJson().toString();
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    mMoneyType = 402;
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void onRedPacketMethod(OnRedPacketEvent event) {
        // Red packet events from other rooms are ignored; rid must be set before events arrive.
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

        // Flagged so the chat list can show it as a red packet entry and not as plain text.
        message.isRedPacket = true;

        message.setMessageType(2);
        updateData(message);
    }

    private void changeType(int type) {
        // Without a handler the method returns before recording resumeTime or CURRENT_TYPE.
        if (recommendHandler == null) {
            return;
        }
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        // Needs at least three entries in chatSpeakerList. If seat 2 is empty, or the current user
        // is the owner, no new message is sent and the recommend chain stops. resumeTime and
        // CURRENT_TYPE have already been updated by then.
        if (!FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
            return;
        }
        if (isOwner) {
            return;
        }
        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
        // The type value doubles as the delay in milliseconds
        if (recommendHandler != null) {
            recommendHandler.sendEmptyMessageDelayed(type, (long) type);
        }
    }

    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) data;
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                return;
            }
            if (dialogHandler != null) {
                // Drops any earlier auto-hide timer so it can't close the dialog that is about to
                // be shown.
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) data;
                        switch (event.getType()) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                UserDetailPageActivity.startActivity(
                                        XQArgoRoomActivity.this, event.getContent(), enterRoom.getRid(), "");
                                break;

                            case CustomEvent.EVENT_USER_PREFER_LEFT:
                                // Below 50 the user is sent to recharge, because this send costs
                                // 50 units; see parseSendPreferGift.
                                if (Preference.getInt(XQArgoRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                } else {
                                    sendPreferGift(100, event.getContent(), 50);
                                }
                                break;

                            case CustomEvent.EVENT_USER_PREFER_RIGHT:
                                sendPreferGift(ActivitysHelper.INSTANCE.getRoomPreferGiftId(), event.getContent(), 1);
                                break;
                        }
                    }
                }
            });
            if (dialogHandler != null) {
                // This dialog hides itself after 10 seconds; the friend-request dialog stays up
                // for 20.
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    private void activeUpdateMethod() {
        try {
            // When the socket is closed the activity report is skipped, not queued; the reply is
            // ignored.
            if (!QQSApplication.getClient().isOpen()) {
                return;
            }
            JSONObject params = new JSONObject();
            Log.d("XQArgoRoomActivity", "触发UPDATE_ACTIVE接口");
            QQSApplication.getClient().request("chat.chatHandler.updateActive",
                    params.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                        }
                    });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down in a room of type "2" with a nonzero check time counts as owner
        // activity. The event is always passed on to super, so the touch still reaches the views.
        if (event.getAction() == MotionEvent.ACTION_DOWN && enterRoom != null && roomType.equals("2") && enterRoom.getActiveCheckTime() != 0) {
            if (isSendUpdateInfo && isOwner) {
                if (mDjsTimeOutHandler != null) {
                    // Cancels the pending timeout message (what 1), because the owner has just
                    // shown activity.
                    mDjsTimeOutHandler.removeMessages(1);
                }
                // Cleared so that later touches don't report again until the flag is set
                // elsewhere.
                isSendUpdateInfo = false;
                activeUpdateMethod();
                // Schedules the next activity check after activeCheckTime seconds; for example, 30
                // gives 30000 ms. mUpdateActiveHanlder must be non-null whenever the owner branch
                // runs.
                mUpdateActiveHanlder.sendEmptyMessageDelayed(1, enterRoom.getActiveCheckTime() * 1000);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void parseApplyFriend(ActionApplyFriend data) {
        if (BlackListHelper.isHasBlackList(this, data.getApplyId())) {
            return;
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) data;
                    switch (event.getType()) {
                        case CustomEvent.EVENT_USER_INFO_DETAIL:
                            UserDetailPageActivity.startActivity(
                                    XQArgoRoomActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;

                        case CustomEvent.EVENT_USER_APPLY:
                            // Event 17003 carries the original friend request in its object field;
                            // the cast relies on that.
                            ActionApplyFriend friend = (ActionApplyFriend) event.object;
                            userPresenter.friendAgree(friend.getApplyId(), friend);
                            break;
                    }
                }

            }
        });
        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    private void parseSendPreferGift(PomeloMessage.Message message, int giftId, int dimonsType) {
        Gson gson = new Gson();
        String json = message.getBodyJson().toString();
        BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);

        if (baseResponse.getCode() == 200) {

            if (giftId != 100) {
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        // Deducts the local balance only for the first gift with a matching id. If
                        // no gift matches, the balance is left as it was. For example, a count of
                        // 3 of a 10-diamond gift removes 30.
                        Preference.saveInt(this, "diamond",
                                Preference.getInt(this, "diamond") - dimonsType * gift.getDiamond());
                        break;
                    }
                }
            } else {
                // Gift id 100 costs one unit each, so the 50-count gift sent from the prefer
                // dialog removes 50.
                Preference.saveInt(this, "diamond",
                        Preference.getInt(this, "diamond") - dimonsType * 1);
            }

            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GIFT_SEND, message));
        } else {
            if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                mMoneyType = 101;
            }
            EventBus.getDefault().post(
                    new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }


    private static class SendPreferGiftHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQArgoRoomActivity weakReference, int giftId, int giftAmount) {
            this.weakReference = new WeakReference<>(weakReference);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // The activity is held weakly so a pending request does not keep it alive. Replies
            // that arrive after it is collected or destroyed are dropped.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendPreferGift(data, giftId, giftAmount);
            }
        }
    }

    /**
     * giftId and giftAmount are passed to the handler so the reply can be parsed against the same
     * gift and count.
     */
    private void sendPreferGift(int giftId, String userId, int giftAmount) {
        // 检查钻石余额
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // The cost is unit price times amount. For example, 30 diamonds times 5 gifts
                    // is 150, so a stored balance of 120 opens the charge screen and nothing is
                    // sent. If giftList is null or lacks giftId, the request goes out with no
                    // local balance check.
                    if (Preference.getInt(this, "diamond") < gift.getDiamond() * giftAmount) {
                        goToCharge();
                        return;
                    }
                    // The search stops at the first gift whose id matches.
                    break;
                }
            }
        }
        try {
            JSONObject data = new JSONObject();
            data.put("receiverId", userId);
            data.put("giftId", giftId);
            data.put("giftAmount", giftAmount);
            // The currency is fixed to diamond, which matches the diamond balance checked above.
            data.put("giftCurType", "diamond");
            Log.d("XQArgoRoomActivity", "sendPreferGift: " + data.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendGift", data.toString(), new XQArgoRoomActivity.SendPreferGiftHandler(this, giftId, giftAmount));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "sendGift: " + ex.getMessage() + ex.getCause());
        }

    }

    private static class GetSpeakerRankHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(XQArgoRoomActivity weakReference, int type) {
            this.weakReference = new WeakReference<>(weakReference);
            this.roomRankType = type;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                SpeakerRankResponse response = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
                // A code of 0 means success. The raw message goes out on EventBus tagged with the
                // rank type, and a subscriber parses it.
                if (response.getCode() == 0) {
                    EventBus.getDefault().post(new CustomEvent(roomRankType, data));
                } else {
                    // runOnUiThread makes the toast appear on the main thread, whichever thread
                    // delivers the reply.
                    weakReference.get().runOnUiThread(() -> ToastUtil.show(ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private GetRoomListHandler(XQArgoRoomActivity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_XQ_LIST, data));
            }
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Slot position picks the rank event type: slot 0 gives 16007 when open and 16010 when closed,
     * slot 1 gives 16008 or 16011, and slot 2 gives 16009 or 16012. Speakers past index 2 match no
     * case and request nothing, and entries with an empty uid or streamId are skipped.
     */
    private void updateSpeakerRanks(String streamId, boolean isOpen) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                if (streamId.equals(chatSpeaker.getStreamId())) {
                    switch (i) {
                        case 0:
                            if (isOpen) {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW, chatSpeaker.getUid());
                            }
                            break;
                        case 1:
                            if (isOpen) {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW, chatSpeaker.getUid());
                            }
                            break;
                        case 2:
                            if (isOpen) {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW, chatSpeaker.getUid());
                            }
                            break;
                    }
                }
            }
        }
    }

    private void getSpeakerRank(int type, String speakerId) {
        // This guard drops calls made in quick succession. That includes calls from
        // updateSpeakerRanks, so when several slots change at once, only the first rank request
        // may be sent.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        // A failure while building or sending the request is swallowed, so no toast or log
        // appears.
        try {
            JSONObject data = new JSONObject();
            data.put("speakerId", speakerId);
            QQSApplication.getClient().request("chat.chatHandler.speakerRank", data.toString(), new GetSpeakerRankHandler(this, type));
        } catch (Exception ex) {
        }
    }

    /**
     * Every type refreshes the avatar strip, but only the open types 16007 to 16009 also push a
     * list into the rank dialog. The closed types 16010 to 16012 change avatars only.
     * chatSpeakerList must hold the slot used by the type.
     */
    private void parseSpeakerRank(int type, PomeloMessage.Message data) {
        SpeakerRankResponse response = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatar(type, response.getSpeakerRanks());
        switch (type) {
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), response);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), response);
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), response);
                break;
        }
    }

    private void updateRanksList(String streamName, SpeakerRankResponse response) {
        if (FormatUtil.isEmpty(streamName)) {
            return;
        }
        response.setRankName(streamName);
        // The dialog is created lazily and reused, and each call overwrites its content with the
        // latest response. The stream name becomes the title of the rank list.
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(response);
    }

    /**
     * All three slots are hidden first, using INVISIBLE so the layout keeps its space. Then up to
     * three avatars are shown in rank order. Entries beyond the third are ignored, a null list
     * leaves all three hidden, and an unknown speakerStr changes nothing.
     */
    private void parseRoomTopAvatar(String speakerStr, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (speakerStr) {
            case "owner":
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int j = 0; j < avatars.size(); j++) {
                    switch (j) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(j));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(j));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(j));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int j = 0; j < avatars.size(); j++) {
                    switch (j) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(j));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(j));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(j));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int j = 0; j < avatars.size(); j++) {
                    switch (j) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(j));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(j));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(j));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * GONE collapses the row, unlike the INVISIBLE used when avatars are refreshed.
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

    /**
     * The view becomes visible even when avatar is empty, and then shows the default avatar.
     * Values starting with "http", which includes https, are used as they are. Any other value is
     * treated as a path under Config.CND_AVATAR.
     */
    private void showImg(ImageView imageView, String avatar) {
        imageView.setVisibility(View.VISIBLE);
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, imageView, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, imageView, true);
        }
    }

    private void updateRankAvatar(int type, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanksList) {
        ArrayList<String> avatars = new ArrayList<>();
        if (speakerRanksList != null) {
            for (SpeakerRankResponse.SpeakerRanks speakerRanks : speakerRanksList) {
                // A missing avatar is replaced by a gender default. Gender 1 gets the boy default
                // and any other value gets the girl default, so the list always has one entry per
                // rank.
                avatars.add(FormatUtil.isNotEmpty(speakerRanks.getAvatar()) ? speakerRanks.getAvatar() : (speakerRanks.getGender() == 1 ? Config.CND_AVATAR_NORMAL_BOY : Config.CND_AVATAR_NORMAL_GIRL));
            }
        }

        // Open and closed types for the same slot are handled alike. The list is also stored in
        // avatarObject under that slot's uid when avatarObject exists. A failed put is ignored.
        switch (type) {
            case CustomEvent.EVENT_ROOM_RANKS_OWNER:
            case CustomEvent.EVENT_ROOM_RANKS_OWNER_NOT_SHOW:
                parseRoomTopAvatar("owner", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                    } catch (Exception ex) {
                    }
                }
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST1_NOT_SHOW:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                    } catch (Exception ex) {
                    }
                }
                break;
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2:
            case CustomEvent.EVENT_ROOM_RANKS_GUEST2_NOT_SHOW:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                    } catch (Exception ex) {
                    }
                }
                break;
        }
    }

    private void initRankAvatar(int i, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (i) {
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

    /**
     * This fires only in room type "1", only when the current user sits in slot 1, and only while
     * commentShowed is false. It posts event 50010 with the uid and avatar from slot 0.
     */
    private void checkHostComment() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                    if (!commentShowed) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_HOST_COMMENT, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
                    }
                }
            }
        }
    }

    /**
     * The conditions match checkHostComment. commentShowed is set first so that a later back press
     * does not post event 50010 again. The dialog is created once and reused.
     */
    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                    commentShowed = true;
                    if (userCommentDialog == null) {
                        userCommentDialog = new UserCommentDialog(this);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", chatSpeakerList.get(0).getUid());
                    bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                    userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(String content, int rating) {
                            if (userPresenter != null) {
                                userPresenter.postComment(content, rating);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner gets a confirmation dialog, and confirming finishes the activity. Other users
        // must press back twice within 2000 ms. Because exitTime starts at 0, the first press
        // always shows the toast.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            bundle.putString("cancel_content", "取消");
            bundle.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                    commonButtonDialogFragment.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(bundle);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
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

    private static class CheckOnlineRewardHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQArgoRoomActivity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                OnlineInfoResponse response = new Gson().fromJson(data.getBodyJson().toString(), OnlineInfoResponse.class);
                // Success here is judged by getError() == 0. Any other value is posted as event
                // 15002 with the parsed message.
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_CHECK, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private static class GetRewardHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private GetRewardHandler(XQArgoRoomActivity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // This reply counts as successful only when code is 200.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_GET));
                } else {
                    // When the parsed error equals the insufficient-roses message, mMoneyType is
                    // set to 1 before the error event is posted.
                    if ("玫瑰不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                        mMoneyType = 1;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private void getRoomList() {
        try {
            JSONObject data = new JSONObject();
            data.put("type", "room");
            // The limit is sent as the string "10". The reply is forwarded unparsed as event
            // 13002.
            data.put("limit", "10");
            data.put("isRefresh", true);
            data.put("isCacheRid", true);
            QQSApplication.getClient().request("hall.hallHandler.getRoomList", data.toString(), new XQArgoRoomActivity.GetRoomListHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    private void checkOnlineReward() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.onlineInfo", data.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    /**
     * customDialog must already exist when this runs. A confirm status that is not a String is
     * ignored.
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse response) {
        response.setRoomType(roomType);
        customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object status) {
                if (status instanceof String) {
                    String status1 = (String) status;
                    Log.d("XQArgoRoomActivity", "onConfirm: " + status1);
                    switch (status1) {
                        case "getReward":
                            getReward();
                            break;
                        default:
                            // any other value is the date of a frozen reward to unfreeze
                            getFreezeReward(status1);
                            break;
                    }
                }
            }
        });
    }

    /**
     * The reward is claimed against the owner in slot 0. An empty owner uid sends nothing, and the
     * list must hold index 0.
     */
    private void getReward() {
        if (FormatUtil.isEmpty(chatSpeakerList.get(0).getUid())) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("ownerUid", chatSpeakerList.get(0).getUid());
            QQSApplication.getClient().request("hall.hallHandler.onlineReward", data.toString(), new GetRewardHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    private void getFreezeReward(String date) {
        // The owner uid is checked here but not sent, and only the date goes out.
        if (FormatUtil.isEmpty(chatSpeakerList.get(0).getUid())) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("date", date);
            QQSApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", data.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    /**
     * Reply to a kick request. Success posts event 20015 with the kicked id so listeners can
     * update. Failure posts 15002 with the parsed error text.
     */
    private static class KickCustomerHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private String forbidId;

        private KickCustomerHandler(XQArgoRoomActivity activity, String forbidId) {
            this.weakReference = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (this.weakReference.get() == null || this.weakReference.get().isDestroyed()) {
                return;
            }

            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, forbidId));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Runs once a second. It advances the elapsed-seconds counter and re-arms itself while
     * timeHandler exists. With TIME starting at 0, the first text shown is one second.
     */
    private void updateTimeAndDiamond() {
        ++TIME;
        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));

            // The balance is shown only for users whose stored gender is not 2, matching the users
            // who are charged.
            if (Preference.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }

        }

        // Nulling timeHandler is what stops this loop. A message already queued still arrives, but
        // it is dropped once the activity is destroyed.
        if (timeHandler != null) timeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Reply to the per-minute charge request. It only reports failures; success is silent.
     */
    private static class ExclusiveHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private ExclusiveHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (this.weakReference.get() == null || this.weakReference.get().isDestroyed())
                return;

            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getError() != 0) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_EXCLUSIVE_ERROR,
                        ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Per-minute charge for speaking. Users with gender 2 return at once, so they are never
     * charged and the timer is not re-armed for them.
     */
    private void speakerExclusive() {
        if (UserManager.getGender() == 2) return;

        // Clearing first keeps at most one pending tick, so repeated calls never stack into
        // several charges a minute.
        if (speakerExclusiveHandler != null) {
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }


        // The local balance drops by 20 every tick, even when it is already 20 or less, so the
        // stored value can go below zero. For example, 45 becomes 25, then 5 (prompt shown, stored
        // -15), and the next tick finishes the activity.
        int diamond = Preference.getInt(this, "diamond");
        if (diamond <= 20) {
            // The prompt is shown only once in a low run. A second low tick in a row closes the
            // room, and any tick above 20 clears the flag again.
            if (tiped) {
                finish();
                return;
            }
            tiped = true;
            Preference.saveInt(this, "diamond", diamond - 20);
            new AlertDialog.Builder(this)
                    .setMessage("你的玫瑰数量还可聚会1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                    .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(Object data) {
                                    // Ordering requires a bound phone. Otherwise the bind popup is
                                    // shown and no order is created.
                                    if (data instanceof Charge) {
                                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                            return;
                                        }

                                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                                        fromBD = false;
                                        // goodsCount and goodsPrice are kept in fields before the
                                        // order is requested, because the payment result arrives
                                        // later through other callbacks.
                                        goodsCount = ((Charge) data).getDiamond();
                                        goodsPrice = ((Charge) data).getPrice();

                                        Map<String, Object> map = new HashMap<>();
                                        map.put("goodsId", ((Charge) data).getId());
                                        map.put("goodsType", "diamond");
                                        // mMoneyType is static, so every instance of this screen
                                        // shares the same source value.
                                        map.put("source", mMoneyType);
                                        int type = ((Charge) data).getChargeType();

                                        // 0: 微信支付, 1: 支付宝支付
                                        switch (type) {
                                            case 0:
                                                userPresenter.createOrder(map);
                                                break;
                                            case 1:
                                                userPresenter.createAliOrder(map);
                                                break;
                                        }

                                        // The tracking call runs for any charge type, including
                                        // values for which no order was created.
                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this,
                                                "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            tiped = false;
            Preference.saveInt(this, "diamond", diamond - 20);
        }

        // The server is notified on every tick, whichever branch ran. Build or send failures are
        // swallowed, so the local deduction still stands.
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusive", jsonObject.toString(), new ExclusiveHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The same app id is used to create the API and to register it. Both must match for sendReq to
     * reach WeChat.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    private void pay(OrderCreateResponse response) {
        Log.d("XQArgoRoomActivity", "pay: " + response.toString());
        // The order id is kept before the request goes out, so it is already set when the WeChat
        // result comes back.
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

    // 支付宝支付在子线程中调起，结果通过mHandler回传
    private void aliPay(OrderCreateAliResponse response) {
        Log.d("XQArgoRoomActivity", "pay: " + response.toString());
        final String orderInfo = response.getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(XQArgoRoomActivity.this).payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * A failure to build or send the request is swallowed, and no reply handler is attached in
     * that case.
     */
    private void changeSpeakerForbid(String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.forbid", jsonObject.toString(), new ChangeSpeakerForbidHandler(this, forbidId));
        } catch (Exception e) {

        }
    }

    private void kickCustomer(String forbidId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("forbidId", forbidId);
            jsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom", jsonObject.toString(), new KickCustomerHandler(this, forbidId));
        } catch (Exception e) {

        }
    }

    /**
     * Success here is judged by code 200, while the failure text is still taken from the error
     * field.
     */
    private static class LoverMatchHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private LoverMatchHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (this.weakReference.get() == null || this.weakReference.get().isDestroyed()) return;

            BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_MATCH));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Pending hide and reset messages are cleared first, so a new gift restarts the 3 s window
     * instead of being cut short by an older one.
     */
    private void showSpecialGift() {
        specialHandler.removeCallbacksAndMessages(null);

        showAnimator.start();
        layout_special_gift.setVisibility(View.VISIBLE);

        specialHandler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * Message 2 follows 3 s after the hide animation starts, replacing any message still pending.
     */
    private void hideGift() {
        specialHandler.removeCallbacksAndMessages(null);

        hideAnimator.start();

        specialHandler.sendEmptyMessageDelayed(2, 3000);
    }

    private void loverMatch(String sid, String strangerId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sid);
            jsonObject.put("receiveUid", strangerId);
            QQSApplication.getClient().request("chat.chatHandler.loverMatch", jsonObject.toString(), new LoverMatchHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * The dialog is created once and reused. Each call only rebinds its data and confirm handler,
     * with source fixed at 104 instead of mMoneyType.
     */
    private void cz() {
        if (userPreferInCJDialog == null) {
            userPreferInCJDialog = new UserPreferInCJDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }

        userPreferInCJDialog.setDataAndEvent("charge", new UserPreferInCJDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof Charge) {
                    if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                        return;
                    }
                    Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                    fromBD = false;
                    goodsCount = ((Charge) data).getDiamond();

                    Map<String, Object> map = new HashMap<>();
                    map.put("goodsId", ((Charge) data).getId());
                    map.put("goodsType", "diamond");
                    map.put("source", 104);
                    int type = ((Charge) data).getChargeType();

                    // 0: 微信支付, 1: 支付宝支付
                    switch (type) {
                        case 0:
                            userPresenter.createOrder(map);
                            break;
                        case 1:
                            userPresenter.createAliOrder(map);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 根据Agora配置初始化视频
     */
    private void initializeEngine() {
        if (agoraConfig == null)
            return;
        LogUtils.log("XQArgoRoomActivity", "initializeEngine声网初始化开始");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 根据视频质量设置视频分辨率
                    VideoEncoderConfiguration.VideoDimensions videoDimension
                            = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
                    // 设置摄像头采集格式
                    CameraCapturerConfiguration cameraCapturerConfiguration
                            = new CameraCapturerConfiguration(
                            new CameraCapturerConfiguration.CaptureFormat(640,480, 15)
                    );
                    // Capture stays at 640x480, 15 fps, and is not cropped to the encoder's aspect
                    // ratio. The encoder scales it into the chosen dimensions.
                    cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                    rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                    VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(
                            videoDimension,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            0,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                    );
                    // Overrides the 0 passed to the constructor. Agora takes this value in Kbps,
                    // so the encoder targets 800 Kbps.
                    videoEncoderConfiguration.bitrate = 800;
                    rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);

                    // 设置音频属性和音频场景
                    rtcEngine().setAudioProfile(2, 3);

                    RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

                    // Joining happens only after every setting above is applied. If any step
                    // throws, the error is logged and the channel is never joined.
                    joinChannel();   // 初始化完成后加入频道
                    LogUtils.log("XQArgoRoomActivity", "initializeEngine声网初始化结束");
                } catch (Exception e) {
                    Log.e("XQArgoRoomActivity", Log.getStackTraceString(e));
                }
            }
        });

    }

    /**
     * Needs at least three entries in chatSpeakerList, since indexes 1 and 2 are read. The image
     * comes from index 2 first, then index 1, then the user's own avatar, then the default.
     * Relative paths get Config.CND_AVATAR prepended.
     */
    public void shareToMiniWX() {
        StringBuilder stringBuilder = new StringBuilder();
        String imagePath = Config.DEFAULT_AVATAR;
        String mCoverAvatar = chatSpeakerList.get(2).getStreamAvatar();
        String mMaleAvatar = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(mCoverAvatar)) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            if (!mCoverAvatar.startsWith("http")) {
                mCoverAvatar = Config.CND_AVATAR + mCoverAvatar;
            }
            imagePath = mCoverAvatar;
        } else if (FormatUtil.isNotEmpty(mMaleAvatar)) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!mMaleAvatar.startsWith("http")) {
                mMaleAvatar = Config.CND_AVATAR + mMaleAvatar;
            }
            imagePath = mMaleAvatar;
        } else {
            stringBuilder.append("我在趣牵手房间里等你！");
            imagePath = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(imagePath)) {
                if (!imagePath.startsWith("http")) {
                    imagePath = Config.CND_AVATAR + imagePath;
                }
            } else {
                imagePath = Config.DEFAULT_AVATAR;
            }
        }

        WxHelper.WxBuilder builder = new WxHelper.WxBuilder()
                .setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(imagePath)
                .setShareEventBean(new ShareEventBean(
                        "3000000000000",
                        "三人间",
                        "房间内分享",
                        "&shareSource=3000000000001_",
                        "1000",
                        UserManager.getInviteCode(),
                        String.format("&rid=%s&roomType=%s&shareId=1000", rid, roomType)
                ));

        builder.build().shareToWx();
    }

    /**
     * Same image and text choice as shareToMiniWX. It uses an empty share tag and no share id, and
     * the link is built from the field rid.
     */
    public void shareToMiniWX2(String mRid) {
        StringBuilder stringBuilder = new StringBuilder();
        String imagePath = Config.DEFAULT_AVATAR;
        String mCoverAvatar = chatSpeakerList.get(2).getStreamAvatar();
        String mMaleAvatar = chatSpeakerList.get(1).getStreamAvatar();
        if (FormatUtil.isNotEmpty(mCoverAvatar)) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            if (!mCoverAvatar.startsWith("http")) {
                mCoverAvatar = Config.CND_AVATAR + mCoverAvatar;
            }
            imagePath = mCoverAvatar;
        } else if (FormatUtil.isNotEmpty(mMaleAvatar)) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (!mMaleAvatar.startsWith("http")) {
                mMaleAvatar = Config.CND_AVATAR + mMaleAvatar;
            }
            imagePath = mMaleAvatar;
        } else {
            stringBuilder.append("我在趣牵手房间里等你！");
            imagePath = Preference.getString(this, "avatar");
            if (FormatUtil.isNotEmpty(imagePath)) {
                if (!imagePath.startsWith("http")) {
                    imagePath = Config.CND_AVATAR + imagePath;
                }
            } else {
                imagePath = Config.DEFAULT_AVATAR;
            }
        }

        WxHelper.WxBuilder builder = new WxHelper.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(imagePath)
                .setShareEventBean(new ShareEventBean(
                        "3000000000000",
                        "三人间",
                        "红包雨分享",
                        "&shareSource=3000000000001_",
                        "",
                        UserManager.getInviteCode(),
                        String.format("&rid=%s&roomType=%s", rid, roomType)
                ));

        builder.build().shareToWx();
    }

    private void joinChannel() {
        String uid = UserManager.getUid();
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        // Join as audience by default; the owner and guests on the mic publish camera and microphone.
        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE;
        channelMediaOptions.publishCameraTrack = false;
        channelMediaOptions.publishMicrophoneTrack = false;
        // Seats 1 and 2 of chatSpeakerList are the guest seats and seat 0 belongs to the owner.
        // The list must hold at least three entries, or get throws IndexOutOfBoundsException.
        ChatSpeaker speaker0 = chatSpeakerList.get(1);
        ChatSpeaker speaker1 = chatSpeakerList.get(2);
        if (isOwner) {
            channelMediaOptions.publishCameraTrack = true;
            channelMediaOptions.publishMicrophoneTrack = true;
            channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        } else {
            // A non-owner becomes a broadcaster only when their id is in one of the guest seats.
            // With both seats empty, or with the user not seated, they stay in the audience and
            // publish nothing.
            if (FormatUtil.isNotEmpty(speaker0.getUid()) || FormatUtil.isNotEmpty(speaker1.getUid())) {
                if (uid.equals(speaker0.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    // A muted guest still joins as broadcaster and publishes video, but the
                    // microphone track stays off and the seat's icon shows muted.
                    if (speaker0.isSpeakerMute()) {
                        anchor_mic_guest1.setImageResource(R.mipmap.mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                } else if (uid.equals(speaker1.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (speaker1.isSpeakerMute()) {
                        anchor_mic_guest2.setImageResource(R.mipmap.mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                }
            }
        }
        // The user id must be a decimal int. An empty or non-numeric id makes Integer.parseInt
        // throw NumberFormatException, and the join is never attempted.
        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(uid), channelMediaOptions);
        LogUtils.log("XQArgoRoomActivity", "joinChannel: result==" + result);
    }

    /**
     * 移除视频
     **/
    protected void removeVideo(String uid, boolean local, int postion) {
        // An empty uid returns before the seat UI is reset, so the seat stays as it is.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        int uId = Integer.parseInt(uid);
        if (local) {
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            muteRemoteData(uId, true);
            // Binding a null view to the remote uid detaches its renderer. Its audio and video
            // were muted just before this.
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uId));
        }
        resetSpeakerUi(postion);
    }

    private void resetSpeakerUi(int position) {
        // Seat 0 has no invite placeholder. Guest seats 1 and 2 show theirs again and hide the
        // group with alpha 0. Positions outside 0 to 2 do nothing.
        switch (position) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                // Alpha 0 only makes the group transparent: it keeps its layout space and can
                // still receive touches.
                layout_group1.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void setupLocalVideo(int position) {
        // Any failure, including a position outside the list, is only logged and leaves the seat
        // without a local preview.
        try {
            LogUtils.log("XQArgoRoomActivity", "setupLocalVideo----------------->" + position);
            SurfaceView surfaceView = new SurfaceView(this);

            ChatSpeaker speaker = chatSpeakerList.get(position);
            // Round the corners of the video view.
            surfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // The outline is sized from the view's visible region, with a 24 px corner
                    // radius. For example, a fully visible 300×400 view gets a rounded rect of
                    // 0,0,300,400.
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top), 24.0F);
                }
            });
            surfaceView.setClipToOutline(true);
            switch (position) {
                case 0:
                    layout_user0.removeAllViews();
                    // -1 is MATCH_PARENT, so the video fills the seat in both directions.
                    layout_user0.addView(surfaceView, -1, -1);
                    ImageUtil.showImg(this, !speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic, false);
                    layout_user00.setVisibility(View.GONE);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    // Guest seats apply the seat's mute flag to the outgoing audio. Seat 0 leaves
                    // the audio stream unchanged here.
                    rtcEngine().muteLocalAudioStream(speaker.isSpeakerMute());
                    layout_group1.setAlpha(1);
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(this, !speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);

                    layout_user1.removeAllViews();
                    layout_user1.addView(surfaceView, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    rtcEngine().muteLocalAudioStream(speaker.isSpeakerMute());
                    layout_group2.setAlpha(1);
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(this, !speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);

                    layout_user2.removeAllViews();
                    layout_user2.addView(surfaceView, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // An empty id falls back to 0, which the engine treats as the local user.
            int uid = TextUtils.isEmpty(UserManager.getUid()) ? 0 : Integer.parseInt(UserManager.getUid());

            rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 2, uid));
            // You have to call startPreview to see the preview.
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();
        } catch (Exception e) {
            LogUtils.log("XQArgoRoomActivity", e + "");
        }
    }

    private void setupRemoteVideo(int uid, int position) {
        try {
            // The surface is created from the application context rather than the activity.
            SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
            // The renderer stays hidden until the delayed task below reveals it together with the
            // seat's controls.
            surfaceView.setVisibility(View.GONE);
            // Round the corners of the video view.
            surfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top), 24.0F);
                }
            });
            surfaceView.setClipToOutline(true);
            switch (position) {
                case 0:
                    layout_user0.removeAllViews();
                    layout_user0.addView(surfaceView);
                    break;
                case 1:
                    layout_user1.removeAllViews();
                    layout_user1.addView(surfaceView);
                    break;
                case 2:
                    layout_user2.removeAllViews();
                    layout_user2.addView(surfaceView);
                    break;
                default:
                    break;
            }
            LogUtils.log("rtcError", "setupRemoteVideo");
            VideoCanvas videoCanvas2 = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
            int remoteResultCode = rtcEngine().setupRemoteVideo(videoCanvas2);
            LogUtils.log("rtcError", "remoteResultCode--->" + remoteResultCode);
            // A stored delay of 0 falls back to 200 ms. For example, a stored 500 waits 500 ms and
            // a stored 0 waits 200 ms.
            long roomPlayDelay = Preference.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY");
            // The no-argument Handler posts to the calling thread's looper. This method is reached
            // from runOnUiThread, so the task runs on the main thread.
            new Handler().postDelayed(() -> {
                switch (position) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group1.setAlpha(1);
                        // When a remote stream starts, only the owner sees the guest's mic icon.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                        }
                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                        }
                        layout_user22.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                surfaceView.setVisibility(View.VISIBLE);
            }, roomPlayDelay == 0 ? 200 : roomPlayDelay);
        } catch (Exception e) {
            LogUtils.log("XQArgoRoomActivity", "remoteVideo-->" + e);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Engine callbacks can arrive off the main thread, so all view and seat work is posted to
        // the UI thread.
        runOnUiThread(() -> {
            LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess---" + uid);
            ChatSpeaker speaker0 = chatSpeakerList.get(0);
            ChatSpeaker speaker1 = chatSpeakerList.get(1);
            ChatSpeaker speaker2 = chatSpeakerList.get(2);
            // Unmutes remote audio and video for every occupied seat except the one matching the
            // joined local uid.
            for (ChatSpeaker speaker : chatSpeakerList) {
                if (FormatUtil.isNotEmpty(speaker.getUid()) && !speaker.getUid().equals(String.valueOf(uid))) {
                    Integer uid1 = Integer.parseInt(speaker.getUid());
                    muteRemoteData(uid1, false);
                }
            }

            // The seat whose id equals the local uid gets the local preview. A user in no seat
            // gets no local video.
            if (String.format("%s", uid).equals(speaker0.getUid())) {
                layout_user00.setVisibility(View.VISIBLE);
                LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess----0->" + uid + "-----》" + speaker0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", uid).equals(speaker1.getUid())) {
                layout_user11.setVisibility(View.VISIBLE);
                LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess----1->" + uid + "-----》" + speaker1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", uid).equals(speaker2.getUid())) {
                layout_user22.setVisibility(View.VISIBLE);
                LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess----2->" + uid + "-----》" + speaker2.getUid());
                setupLocalVideo(2);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // This callback stays off the UI thread because it only touches the engine.
        for (ChatSpeaker speaker : chatSpeakerList) {
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(String.valueOf(uid))) {
                // The local user's own uid is never unmuted as a remote stream.
                if (!UserManager.getUid().equals("" + uid)) {
                    Integer uid1 = Integer.parseInt(speaker.getUid());
                    muteRemoteData(uid1, false);
                }
            }
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    /**
     * 该回调描述远端视频流状态发生改变时的原因。
     *
     * @param uid     远端用户/主播 ID。
     * @param state   远端视频流状态。参见 RemoteVideoState。
     * @param reason  远端视频流状态发生改变的原因。
     * @param elapsed Time elapsed (ms) from the local user calling the joinChannel method until the SDK triggers this callback.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Frozen and failed streams are only logged, and the seat view is left unchanged.
        if (state == Constants.REMOTE_VIDEO_STATE_FROZEN || state == Constants.REMOTE_VIDEO_STATE_FAILED) {
            LogUtils.log("XQArgoRoomActivity", "onRemoteVideoStateChanged-> " + "远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        // 远程视频流开始
        if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
            runOnUiThread(() -> {
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);

                LogUtils.e("XQArgoRoomActivity", "----->" + uid + "----" + speaker1.getUid());
                // The three checks are independent, so a uid listed in several seats gets a
                // renderer in each.
                if (String.format("%s", uid).equals(speaker0.getUid())) {
                    setupRemoteVideo(uid, 0);
                }
                if (String.format("%s", uid).equals(speaker1.getUid())) {
                    setupRemoteVideo(uid, 1);
                }
                if (String.format("%s", uid).equals(speaker2.getUid())) {
                    setupRemoteVideo(uid, 2);
                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
        LogUtils.log("XQArgoRoomActivity", "onLocalVideoStateChanged error-->" + error);
        runOnUiThread(() -> {
            // Once the camera is capturing, the placeholder over the user's own seat is hidden.
            if (state == Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING) {
                // The uid comes from the "userId" preference here, not from UserManager. A null
                // value formats to "null" and matches no seat.
                String uid = Preference.getString(this, "userId");
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);
                if (String.format("%s", uid).equals(speaker0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }
                if (String.format("%s", uid).equals(speaker1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }
                if (String.format("%s", uid).equals(speaker2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // Runs on every local video stats report, so the image check follows that callback's
        // cadence.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 500 ms of the last accepted click counts as a double click and does not
        // move lastClickTime. For example, after a click accepted at 1000, a click at 1300 is
        // rejected and one at 1600 is accepted. A zero or negative gap is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        switch (errCode) {
            case 0:
                // 截图成功
                try {
                    if (FormatUtil.isNotEmpty(filePath)) {
                        // uid 0 is the local user's snapshot. Snapshots of remote users are not
                        // uploaded.
                        if (uid == 0) {
                            // Compresses with the configured setting, then uploads the compressed
                            // file together with the original.
                            ImageUtil.compress(filePath, mPornInfo.getCompress(), compressFile -> {
                                if (userPresenter != null) {
                                    //上传压缩图
                                    userPresenter.uploadPornPic(compressFile, new File(filePath));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void showQR(LoveDayResponse rsp) {
    }

    private void startHandler() {
    }

    private void checkQRList() {
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_argo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    @Override
    public void updateGiftChatSpeaker() {

    }

    /**
     * 用户到麦上
     */
    private static class GoToSpeakerHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GoToSpeakerHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                // The body is turned back into a string and parsed with a new Gson on every
                // response.
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Success here means code 200. Other handlers use other rules: the rank request
                // expects code 0, and the online reward, exclusive, forbid and kick requests check
                // getError() == 0 instead of the code.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                } else {
                    // The error text is compared as a whole string, so any change to the server's
                    // wording stops mMoneyType from being set. The branch below runs either way.
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        mMoneyType = 102;
                    }
                    // When roomType is "2", a failed request finishes the activity and posts no
                    // error event. Every other room type posts the error text as event 15002 and
                    // stays open.
                    if ("2".equals(activityRef.get().roomType)) {
                        activityRef.get().finish();
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            }
        }
    }

    /**
     * 领取冻结奖励
     */
    private static class GetFreezeRewardHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private GetFreezeRewardHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ONLINE_REWARD_FREEZE_GET));
                } else {
                    // Unlike the other reward path, a failed freeze reward never touches
                    // mMoneyType.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 修改主播禁止状态
     */
    private static class ChangeSpeakerForbidHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;
        /**
         * forbidId is posted in event 20014 in place of the response body, so subscribers learn
         * which user changed.
         */
        private String forbidId;

        private ChangeSpeakerForbidHandler(XQArgoRoomActivity activity, String forbidId) {
            this.activityRef = new WeakReference<>(activity);
            this.forbidId = forbidId;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, forbidId));
                } else {
                    if ("\u73ab\u7470\u4e0d\u8db3".equals(ParseErrorUtil.parseError(response.getError()))) {
                        // A shortfall here also sets 1.
                        mMoneyType = 1;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * 房间内发送消息
     */
    private static class SendMessageHandler implements OnDataHandler {

        private WeakReference<XQArgoRoomActivity> activityRef;

        private SendMessageHandler(XQArgoRoomActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (activityRef.get() != null && !activityRef.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    // On success the raw message travels with event 16002. Failures post only the
                    // parsed error text.
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_MESSAGE_SEND, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }
}
