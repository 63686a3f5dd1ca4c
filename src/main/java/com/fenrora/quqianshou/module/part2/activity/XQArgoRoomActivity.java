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

/**
 * Room screen built on RtcBaseActivity. This instance is also its own click listener, gift-result
 * listener, RTC event handler and received-user check, so all of those callbacks arrive on this
 * object.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        OnSendGiftResultListener, RtcEngineEventHandler , CheckReceivedUserInRoom {

    private String gid;
    private int GIFTUSERINDEX;
    private int INVITEGENDER;
    private int TIME;
    private int pointTag;
    private String receiverId;
    private String rid;
    private String roomName;
    private boolean fromBD;
    private int groupType;
    private boolean isOwner;
    private int TITLETAG;
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;
    private boolean fromNotification;
    private ArrayList<XQList.RoomList> xqRoomList;
    private boolean ownerIsVip;
    private boolean isInvited;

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
    private RedPacketView redPacketView;
    private View layout_online;
    private View layout_online_all;
    private RecyclerView online_recycler;
    private View online_empty;
    private View layout_group1;
    private View layout_group2;
    private RoomQjView mRqjvDjsZdc;
    private CountDownView roomTaskView;
    private HashMap<String, String> mContentMaps;
    private JSONObject avatarObject;
    private TextView mTvNormalZdc;
    private ImageView mIvNormalZdc;
    private TextView mTvThreeSpeakerManStatus;
    private GiftBoxLayout mGiftBoxLayout;
    private long exitTime;
    private boolean commentShowed;
    private Gift bdGift;
    private BDDialog bdDialog;

    private WorldChestView layout_chest;//世界宝箱

    private TextView tv_task_time;
    private TextView tvLevelUpdate;
    private ObjectAnimator levelUpdateAnimator;
    private boolean bdShowed;
    private Random random;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private boolean showAfterView;
    /**
     * Final with no initializer, so every constructor must assign it exactly once, or the class
     * will not compile.
     */
    private final int mDurationTime;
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
    private boolean mIsEnterPush = false;
    private IWXAPI api;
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
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> angelList;
    private ArrayList<LoveDayResponse> qrList;
    private EnterRoom.AgoraConfig agoraConfig;
    private PermissionHelper permissionHelper;
    private UserPresenter userPresenter;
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
    private boolean allSelected;
    private View layout_other_room;
    private View layout_other_room_tip;
    private ChatInvitePart3Adapter part4Adapter;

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

    private int goodsCount;

    private Bitmap manBmp;
    private Bitmap womanBmp;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    private String curImageTag = "-1";

    /**
     * Capture settings are static constants, so every instance of this screen encodes with the
     * same 640x360 preset at 15 frames per second.
     */
    private static final VideoEncoderConfiguration.VideoDimensions VIDEO_SIZE = VideoEncoderConfiguration.VD_640x360;
    private static final int CAPTURE_FRAME_RATE = 15;
    private static final int MIRROR_MODE = 0;

    /**
     * Static, so it starts at 1 only when the class loads. After that it is shared across
     * instances and is not reset when a new room screen opens.
     */
    private static int mMoneyType = 1;
    private String orderId;
    boolean chargeQubao;
    private int mCurVideoResolutionType = 0;

    private int taskSecond;
    private RoomActiveRewardHelper roomActiveRewardHelper;
    private int redRainCount;
    private ShopEnterView shopEnterView;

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
                EventBus.getDefault().post(new CustomEvent(60014));
            } else {
                EventBus.getDefault().post(new CustomEvent(60013));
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
}
