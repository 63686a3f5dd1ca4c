package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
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
import com.youth.banner.Banner;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.ChestActiveHelper;
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionQLBindMsg;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.CJResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.AuctionEndLayoutView;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.AuctionRuleLayout;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.FadingEdgeTopRecyclerView;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.GiftLeaveHintDialog;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.UserInfoInRoomDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;
import com.fenrora.quqianshou.widget.WBDialog;
import com.fenrora.quqianshou.widget.WaveView;
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Auction room screen, kept as deprecated. Every start overload checks
 * MemoryModel.isEnableNewAuction() and opens AuctionNewRoomActivity when it is on, so these
 * overloads only open this class while that flag is off.
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {
    private static final String TAG = "AuctionRoomActivity";

    /**
     * Message codes for mLifeHandler. Only the FREE, GIFT, AFTER_VIEW, ANGEL_GIFT_LIST, QR_VIEW,
     * APPLY_FRIEND and GIFT_CONTINUE codes have a case there. The egg, countdown and short-gift
     * codes fall to default and do nothing. The value 4 is not used.
     */
    private static final int HANDLER_EGG_STATE = 1;
    // 倒计时
    private static final int HANDLER_COUNT_DOWN_STATE = 2;
    // 倒计时消失
    private static final int HANDLER_COUNT_DOWN_OTHER_STATE = 3;
    private static final int HANDLER_FREE_STATE = 5;
    // 送礼物展示中转
    private static final int HANDLER_GIFT_STATE = 6;
    // 查看礼物展示效果
    private static final int HANDLER_AFTER_VIEW_STATE = 7;
    // 查看守护
    private static final int HANDLER_ANGEL_GIFT_LIST_STATE = 8;
    // 查看情侣
    private static final int HANDLER_QR_VIEW_STATE = 9;
    private static final int HANDLER_APPLY_FRIEND_STATE = 10;
    // 短礼物展示
    private static final int HANDLER_SHORT_GIFT_STATE = 11;
    // 连送数据显示
    private static final int HANDLER_GIFT_CONTINUE_STATE = 12;
    /**
     * Has the same value 1 as HANDLER_EGG_STATE. The two do not clash, because only mHandler
     * checks this flag and only mLifeHandler switches on the HANDLER_ codes.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * room bean
     */
    private RoomInputView roomInputView;
    private EnterRoom enterRoom;
    private MainPageResponse mReceiverResponse;

    public static final int TIME_INTERVAL = 500;
    private static final int CAPTURE_FRAME_RATE = 15;
    /**
     * Static, so one value is shared by every instance of this activity.
     */
    private static long lastClickTime;
    private String roomType;
    private String rid;
    private String receiverId;
    private String danUrl;
    private int countDown, invitedPos, GIFTUSERINDEX;
    private boolean isOwner, isActive, isRunning, fromBD;
    private UserPresenter userPresenter;
    private EnterRoom.AgoraConfig agoraConfig;
    private int vipRank;
    private ActiveRoomHelper activeRoomHelper;
    private FadingEdgeTopRecyclerView recyclerView;
    private RedPacketView redPacketView;
    private RoomRedPacketHelper roomPacketHelper;
    private View layout_finish, iv_tip_close;
    private TextView text_in_finish, btn_title4, dialog_gift_title, dialog_gift_title_sub;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private GiftLeaveHintDialog giftLeaveHintDialog;
    private UserPreferDialog userPreferDialog;

    private IWXAPI api;
    /**
     * mHandler clears orderId when a payment is not confirmed, so a later success result with no
     * new order does not query the old one.
     */
    private String curImageTag = "-1", orderId;
    private CustomDialog customDialog;
    private boolean showAfterView;
    private Banner mBannerActive;

    private int EggAmount;
    private int TITLETAG;
    private ArrayList<XQRoomActive> acList;
    private RoomMsgAdapter adapter;
    private ChatAllAdapter allAdapter;
    private ArrayList<Gift> allGiftList;
    private boolean allSelected;
    private TextView anchor_guest2_online;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private ArrayList<ChatMessage> angelList;
    private AngelRankAdapter angelRankAdapter;
    private boolean angelShowed;
    private GiftAnimatorLayout animation100;
    private ArrayList<ActionApply> applyUserList;
    private boolean applyed;
    private View backView;
    private Gift bdGift;
    private ActionQLBindMsg bindMsg;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View btn_close;
    private ChatMessage cardMsg;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private CJResponse cjResponse;
    private int curIndex;
    private Gift diamondGift;
    private long exitTime;
    private ArrayList<Familiar.User> familiarUserList;
    private boolean fromNotification;
    private GiftAfterView giftAfterView;
    private ArrayList<Gift> giftList;
    private int goodsCount;
    private ArrayList<Familiar.User> groupUserList;
    private ImageView image_wb;
    private AlertDialog inviteDialog;
    private boolean isForbidSpeak;
    private boolean isInChest;
    private ImageView iv_ql_icon;
    private long kbTime;
    private int lastIndex;
    private int lastRotation;
    private View layout_apply;
    private WorldChestView layout_chest;
    private View layout_fun22;
    private View layout_online;
    private View layout_online2;
    private View layout_online_all;
    private View layout_tip;
    private View layout_user1111;
    private ObjectAnimator levelUpdateAnimator;
    private AuctionBiddingLayoutView mAblvAuctionContainer;
    private ActionSpeakerOn mActionSpeakerOn;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private AuctionEndLayoutView mAelvContainer;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private AuctionRuleLayout mArlRuleContainer;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private AuctionConfigBean mAuctionConfigBean;
    private HashMap<String, String> mContentMaps;
    private Gift mCurAuctionGift;
    private AuctionConfigBean.AuctionRelationBean mCurRelation;
    private AuctionConfigBean.AuctionTimeBean mCurTime;
    private int mCurVideoResolutionType;
    private ArrayList<ChatMessage> mEnterRoomUsers;
    private FrameLayout mFlVideoContainer;
    private GiftBoxLayout mGiftContainer;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;
    private boolean mIsBindQling;
    private boolean mIsEnterPush;
    private boolean mIsInvite;
    private boolean mIsLeaving;
    private boolean mIsOpenGiftVoice;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    private ImageView mIvGiftVoiceSwitch;
    private ImageView mIvMaskAuction;
    private ImageView mIvMyHead;
    private ImageView mIvNoVideoHead;
    private ImageView mIvSettingGiftIcon;
    private ImageView mIvSettingRelationIcon;
    private ImageView mIvTopRoomHead;
    private ImageView mIvTopRoomMic;
    private ArrayList<ChatMessage> mList;
    private LinearLayout mLlNoVideoContainer;
    private String mLoverGiftStartPath;
    private ArrayList<Gift> mMultiGiftList;
    private RelativeLayout mRlAuctionRoomContainer;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlFinishContainer;
    private RelativeLayout mRlHaveContainer;
    private RelativeLayout mRlMicContainer;
    private RelativeLayout mRlUnSpeakerContainer;
    private RelativeLayout mRlVideoContainer;
    private SettingAuctionLayout mSettingAuctionLayout;
    private TextView mTvFinishText;
    private TextView mTvHaveAuctionSuccess;
    private TextView mTvJpOrInvite;
    private TextView mTvMyName;
    private TextView mTvMyUid;
    private TextView mTvNoVideoName;
    private TextView mTvRightItem;
    private TextView mTvSettingContent;
    private TextView mTvSettingGiftContent;
    private TextView mTvSettingGiftTitle;
    private TextView mTvSettingTitle;
    private TextView mTvTopRoomId;
    private TextView mTvTopRoomName;
    private WaveView mWaveNoVideoHeadView;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private ArrayList<NearBy.User> nearbyUserList;
    private ActionOnBind onBind;
    private ArrayList<ChatMessage> onlineList;
    private View online_empty;
    private RecyclerView online_recycler;
    private float ownerSy;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private PermissionHelper permissionHelper;
    private AlertDialog qlBindDialog;
    private AlertDialog qlRuleDialog;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private ArrayList<AngelRankResponse> rankList;
    private int redRainCount;
    private ArrayList<ChatMessage> sendGiftList;
    private boolean sendGiftShowed;
    private String sendUid;
    private ShopEnterView shopEnterView;
    private boolean shortGiftShowed;
    private ArrayList<String> speakerLeaveList;
    private List<EnterRoom.Speaker> speakerRanks;
    private ArrayList<TextView> titleList;
    private TextView tvLevelUpdate;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TextView tv_tip;
    private UserPreferInCJDialog userPreferInCJDialog;
    private WBDialog wbDialog;
    private boolean mOwnerMic = false;
    private int mMoneyType = 1;
    private int mCurInitSelectIndex = 0;
    private int mAuctionStatus = 0;
    private boolean mIsOwnerFirstUpMic = true;
    /**
     * These helpers are built in field initializers, so they get this during construction, before
     * onCreate and before any view exists.
     */
    private final ChestActiveHelper mChestActiveHelper = new ChestActiveHelper(this, this);
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);
    /**
     * Runtime permissions for the camera and the microphone, given as plain strings.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private boolean mIsVersionUpdate = false;

    /**
     * Gift messages reach updateData only through addMsg, so a message the strategy drops never
     * reaches the list.
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this,
            new GiftMsgFilterStrategy.MsgValidCountListener() {
                @Override
                public void addMsg(ChatMessage message) {
                    updateData(message);
                }
            });

    // 红包雨：隐藏红包视图后开始下一轮
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // Each message ends one round. The view is hidden and its animator cleared before the
            // count drops and redRain() starts the next round, so each round starts from a cleared
            // view.
            redRainCount--;
            redPacketView.redRain();
        }
    };

    // 支付结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only SDK_PAY_FLAG is handled and other what values are ignored. message.obj must be
            // a Map, because anything else throws ClassCastException in the cast.
            if (message.what == SDK_PAY_FLAG) {
                PayResult result = new PayResult((Map) message.obj);
                result.getResult();
                // Only status "9000", the Alipay success code, counts as paid. Every other status,
                // failures as well as cancels, clears orderId and shows the cancel toast.
                if (TextUtils.equals(result.getResultStatus(), "9000")) {
                    // The server check runs only while an orderId is held. A success result
                    // without one does nothing.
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

    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;

    private final LifecycleHandler mLifeHandler = new LifecycleHandler(message -> {
        switch (message.what) {
            case HANDLER_FREE_STATE:
                // The event is posted before finish(), so listeners hear that the room is closing
                // before this screen goes away.
                EventBus.getDefault().post(new CustomEvent(60014));
                finish();
                break;
            case HANDLER_GIFT_STATE:
                checkSendGiftList();
                break;
            case HANDLER_AFTER_VIEW_STATE: {
                // The view is read once into a local, so the null check and the update use the
                // same object.
                GiftAfterView afterView = this.giftAfterView;
                if (afterView != null) {
                    afterView.updateView(90, giftList);
                }
                break;
            }
            case HANDLER_ANGEL_GIFT_LIST_STATE:
                checkAngelList();
                break;
            case HANDLER_QR_VIEW_STATE:
                checkQRList();
                break;
            case HANDLER_APPLY_FRIEND_STATE:
                hideCustomDialog();
                break;
            case HANDLER_GIFT_CONTINUE_STATE:
                checkGiftContinueList();
                break;
            default:
                break;
        }
        return false;
    }, this);

    public static void start(Context context, String rid, String roomType, boolean isOwner) {
        // A blacklisted room stops here with a toast, and no intent is built or started.
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        // Only non-owners go through fishRoomApply, and only while fish room invite is on. The
        // room opens inside the callback, so nothing starts until the callback fires.
        if (!isOwner && ConfigManager.isFishRoomInvite()) {
            ConfigManager.fishRoomApply(rid, new CallBack<Boolean>() {
                @Override
                public void onCall(Boolean aBoolean) {
                    Intent intent = null;
                    // The new-auction flag is read when the callback runs, not when start was
                    // called, so a change in between picks the other screen.
                    if (MemoryModel.getInstance().isEnableNewAuction()) {
                        // new auction
                        intent = new Intent(context, AuctionNewRoomActivity.class);
                    } else {
                        intent = new Intent(context, AuctionRoomActivity.class);
                    }
                    intent.putExtra("rid", rid);
                    intent.putExtra("roomType", roomType);
                    intent.putExtra("isOwner", isOwner);
                    // This overload always opens the room as not invited.
                    intent.putExtra("isInvite", false);
                    context.startActivity(intent);
                }
            });
        } else {
            Intent intent = null;
            if (MemoryModel.getInstance().isEnableNewAuction()) {
                // new auction
                intent = new Intent(context, AuctionNewRoomActivity.class);
            } else {
                intent = new Intent(context, AuctionRoomActivity.class);
            }
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            intent.putExtra("isInvite", false);
            context.startActivity(intent);
        }
    }

    /**
     * Same flow as the four-argument start, with an extra giftToUid passed on to the room.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner, String giftToUid) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        if (!isOwner && ConfigManager.isFishRoomInvite()) {
            ConfigManager.fishRoomApply(rid, new CallBack<Boolean>() {
                @Override
                public void onCall(Boolean aBoolean) {
                    Intent intent = null;
                    if (MemoryModel.getInstance().isEnableNewAuction()) {
                        // new auction
                        intent = new Intent(context, AuctionNewRoomActivity.class);
                    } else {
                        intent = new Intent(context, AuctionRoomActivity.class);
                    }
                    intent.putExtra("rid", rid);
                    intent.putExtra("roomType", roomType);
                    intent.putExtra("isOwner", isOwner);
                    intent.putExtra("isInvite", false);
                    // giftToUid is added only when it is non-empty, so the opened room must read a
                    // missing extra as having no target.
                    if (FormatUtil.isNotEmpty(giftToUid)) {
                        intent.putExtra("giftToUid", giftToUid);
                    }
                    context.startActivity(intent);
                }
            });
        } else {
            Intent intent = null;
            if (MemoryModel.getInstance().isEnableNewAuction()) {
                // new auction
                intent = new Intent(context, AuctionNewRoomActivity.class);
            } else {
                intent = new Intent(context, AuctionRoomActivity.class);
            }
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            intent.putExtra("isInvite", false);
            if (FormatUtil.isNotEmpty(giftToUid)) {
                intent.putExtra("giftToUid", giftToUid);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Here fishInviteCheck, not isOwner, decides whether the apply step runs. An owner can be
     * routed through it, and a non-owner can skip it.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner, boolean isInvite, boolean fishInviteCheck) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        if (fishInviteCheck && ConfigManager.isFishRoomInvite()) {
            ConfigManager.fishRoomApply(rid, new CallBack<Boolean>() {
                @Override
                public void onCall(Boolean aBoolean) {
                    Intent intent = null;
                    if (MemoryModel.getInstance().isEnableNewAuction()) {
                        // new auction
                        intent = new Intent(context, AuctionNewRoomActivity.class);
                    } else {
                        intent = new Intent(context, AuctionRoomActivity.class);
                    }
                    intent.putExtra("rid", rid);
                    intent.putExtra("roomType", roomType);
                    intent.putExtra("isOwner", isOwner);
                    intent.putExtra("isInvite", isInvite);
                    context.startActivity(intent);
                }
            });
        } else {
            Intent intent = null;
            if (MemoryModel.getInstance().isEnableNewAuction()) {
                // new auction
                intent = new Intent(context, AuctionNewRoomActivity.class);
            } else {
                intent = new Intent(context, AuctionRoomActivity.class);
            }
            intent.putExtra("rid", rid);
            intent.putExtra("roomType", roomType);
            intent.putExtra("isOwner", isOwner);
            intent.putExtra("isInvite", isInvite);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // Always passes false, whatever value the caller gives.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // Missing boolean extras default to false. rid and roomType are null when they are absent.
        mIsInvite = getIntent().getBooleanExtra("isInvite", false);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        // None of the start overloads set fromNotification, so it stays false unless another
        // caller adds the extra.
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

}
