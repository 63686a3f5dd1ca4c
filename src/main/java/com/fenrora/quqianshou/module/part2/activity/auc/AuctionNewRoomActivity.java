package com.fenrora.quqianshou.module.part2.activity.auc;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrato.library.PermissionHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.dialog.AucManagerDialog;
import com.fenrora.quqianshou.dialog.CommonCheckDialog;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.CJResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.gift.GiftMsgFilterStrategy;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.MsgActionEvent;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.AuctionBiddingLayoutView;
import com.fenrora.quqianshou.widget.AuctionEndHolderHelper;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.CustomDialog;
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
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {
    public static final int TIME_INTERVAL = 500;
    private static final String TAG = AuctionNewRoomActivity.class.getSimpleName();

    /**
     * These are the what values dispatched by mLifeHandler. Each must stay unique among them.
     */
    private static final int HANDLER_GIFT_STATE = 6;
    private static final int HANDLER_FREE_STATE = 5;
    private static final int HANDLER_AFTER_VIEW_STATE = 7;
    private static final int HANDLER_ANGEL_GIFT_LIST_STATE = 8;
    private static final int HANDLER_QR_VIEW_STATE = 9;
    private static final int HANDLER_APPLY_FRIEND_STATE = 10;
    private static final int HANDLER_SHORT_GIFT_STATE = 11;
    private static final int HANDLER_GIFT_CONTINUE_STATE = 12;

    private View layout_tip;
    private TextView tv_tip;
    private View iv_tip_close;
    private View layout_apply;
    private TextView btn_apply_tag;
    private ImageView btn_apply;

    /**
     * Used only by mHandler, which is a separate handler from mLifeHandler, so it is read apart
     * from the HANDLER_* codes.
     */
    private static final int SDK_PAY_FLAG = 1;

    private boolean isRunning = false;
    private boolean isInChest = false;
    private Gift bdGift;
    private int TITLETAG;
    private boolean isForbidSpeak;
    private CommonCheckDialog costVipDialog;//消费达到，提示升级
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs for every message on this handler, whatever its what value. It hides the
            // packet view and clears its animator before counting one round off redRainCount and
            // starting the next rain.
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            redRainCount--;
            redPacketView.redRain();
        }
    };
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The cast is unchecked. Whoever posts SDK_PAY_FLAG must put a Map<String,
                    // String> from the pay SDK in obj, or this line throws ClassCastException.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads on to asking the server for the order result, and
                    // only while orderId is non-empty. Any other status drops orderId and shows a
                    // cancel toast, so that order is never queried afterwards.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (FormatUtil.isNotEmpty(orderId)) {
                            userPresenter.getAliPayedResult(orderId);
                        }
                    } else {
                        orderId = null;
                        ToastUtil.show("取消支付");
                    }
                    break;
                }
            }
        }
    };
    private int EggAmount;

    /**
     * Static, so the value is shared by every instance of this activity and is not reset per room.
     */
    private static long lastClickTime;
    private int vipIndex;//点击vip用户的位置
    private int vipRank;//点击vip用户等级
    private boolean isActive;
    private long kbTime;
    private CommonCheckDialog vipDialog;//提示vip
    private int GIFTUSERINDEX;//获取用户Index
    private boolean shortGiftShowed;//短队列展示
    private boolean sendGiftShowed;//单个队列展示
    private boolean mIsEnterPush;
    private boolean mIsLeaving;
    private GiftLeaveHintDialog giftLeaveHintDialog;//离开直播间提示
    private CJResponse cjResponse;//抽奖结果
    private AlertDialog inviteDialog;
    private boolean allSelected;
    private TextView btn_title4;
    private TextView anchor_guest2_online;
    private boolean angelShowed;

    private int lastRotation;
    private ArrayList<Gift> giftList;
    private float ownerSy;

    private int lastIndex = 0;
    private long exitTime;

    private String orderId;
    private boolean mIsInvite = false;//是否是受邀身份
    private int invitedPos;
    private boolean fromBD = false;

    private EnterRoom.AgoraConfig agoraConfig;

    private CustomDialog customDialog;
    private CommonCheckDialog emceeCandidateDialog = null;
    private CommonCheckDialog emceeDialog = null;
    /**
     * Camera and microphone are requested as one set.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private boolean mIsVersionUpdate = false;

    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage msg) {
            // This initializer runs before roomMsgHelper is assigned. Messages that pass the
            // filter before then are dropped rather than shown.
            if (roomMsgHelper != null) {
                roomMsgHelper.sendMsg(msg);
            }
        }
    });

    private int mCurVideoResolutionType;

    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private TextView mTvJpOrInvite;
    private ImageView mAuctionAniIv;
    private TextView mTvRightItem;
    private String mLoverGiftStartPath;
    private GiftAnimatorLayout animation100;
    private SettingAuctionLayout mSettingAuctionLayout;
    private LinearLayout mLlNoVideoContainer;
    private ImageView mIvNoVideoHead;
    private TextView mTvNoVideoName;
    private FrameLayout mFlVideoContainer;
    private HashMap<String, String> mContentMaps;
    private List<EnterRoom.Speaker> speakerRanks;
    private MainPageResponse mReceiverResponse;
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private AuctionBiddingLayoutView mAblvAuctionContainer;//竞拍中
    private AuctionEndHolderHelper mAelvContainer;//竞拍结束
    private AucManagerRoomView mArlRuleContainer;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    private int mMoneyType = 1;
    private RelativeLayout mRlEmptyContainer;//没人上麦
    private RelativeLayout mRlHaveContainer;
    private RelativeLayout mRlUnSpeakerContainer;//自己没有上麦
    private RelativeLayout mRlVideoContainer;//本地自己上麦了
    private RelativeLayout mRlMicContainer;
    private RelativeLayout mRlFinishContainer;
    private TextView mTvFinishText;
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);//进入直播间横幅
    private ImageView mIvMaskAuction;
    private String receiverId;
    private RelativeLayout mRlAuctionRoomContainer;
    private TextView mTvHaveAuctionSuccess;
    private ImageView mIvSettingRelationIcon;
    private TextView mTvSettingTitle;
    private TextView mTvSettingContent;
    private ImageView mIvSettingGiftIcon;
    private TextView mTvSettingGiftTitle;
    private TextView mTvSettingGiftContent;
    private AuctionConfigBean mAuctionConfigBean;
    private AuctionConfigBean.AuctionRelationBean mCurRelation;
    private AuctionConfigBean.AuctionTimeBean mCurTime;
    private Gift mCurAuctionGift;
    private int mAuctionStatus = 0;//拍卖状态

    private RoomActiveRewardHelper roomActiveHelper;//活动专用
    private ActiveRewardDialog mActiveRewardDialog;
    private WBDialog wbDialog;

    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private AucRoomHeadTopHelper aucRoomHeadTopHelper;

    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);

    private View layout_fun22;
    private Gift diamondGift;
    private PermissionHelper permissionHelper;

    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<ChatMessage> onlineList;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;

    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();

    private ActiveRoomHelper activeRoomHelper;
    private ChatAllAdapter allAdapter;
    private ArrayList<Gift> allGiftList;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private ArrayList<ChatMessage> angelList;
    private IWXAPI api;
    private ArrayList<ActionApply> applyUserList;
    private boolean applyed;
    private AucManagerDialog aucManagerDialog;
    private View backView;
    private View btn_close;
    private ChatMessage cardMsg;
    private int curIndex;
    private EnterRoom enterRoom;
    private boolean fromNotification;
    private GiftAfterView giftAfterView;
    private int goodsCount;
    private WorldChestView layout_chest;
    private View layout_online;
    private View layout_online2;
    private View layout_online_all;
    private View layout_user1111;
    private ObjectAnimator levelUpdateAnimator;
    private LiveRoomEndHelper liveRoomEndHelper;
    private ActionSpeakerOn mActionSpeakerOn;
    private ActiveDialog mActiveDialog;
    private ArrayList<ChatMessage> mEnterRoomUsers;
    private GiftBoxLayout mGiftContainer;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;
    private ArrayList<Gift> mMultiGiftList;
    private ActionOnBind onBind;
    private View online_empty;
    private RecyclerView online_recycler;
    private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
    private AlertDialog qlRuleDialog;
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private RedPacketView redPacketView;
    private int redRainCount;
    private String rid;
    private RoomInputView roomInputView;
    private RoomMsgHelper roomMsgHelper;
    private RoomRedPacketHelper roomPacketHelper;
    private String roomType;
    private ArrayList<ChatMessage> sendGiftList;
    private ShopEnterView shopEnterView;
    private boolean showAfterView;
    private ArrayList<String> speakerLeaveList;
    private ArrayList<TextView> titleList;
    private TextView tvLevelUpdate;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private UserPresenter userPresenter;
    private String curImageTag = "-1";
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);
    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;

    // Dispatches delayed room events (gift queues, angel entries, lover info, dialogs)
    private final LifecycleHandler mLifeHandler = new LifecycleHandler(msg -> {
        // Codes here must stay distinct from each other. Unknown codes fall through to default and
        // do nothing, and the callback returns false for every message.
        switch (msg.what) {
            // The 60014 event is posted before finish() is called, so receivers get it ahead of
            // this activity being torn down.
            case HANDLER_FREE_STATE:
                EventBus.getDefault().post(new CustomEvent(60014));
                finish();
                break;
            case HANDLER_GIFT_STATE:
                checkSendGiftList();
                break;
            case HANDLER_AFTER_VIEW_STATE:
                if (giftAfterView != null) {
                    // Does nothing while giftAfterView is null.
                    giftAfterView.updateView(90, giftList);
                }
                break;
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

    /**
     * Behaves like the overload below with isInvite always false.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner) {
        // A room on the blacklist shows a toast and starts nothing.
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, AuctionNewRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvite", false);
        context.startActivity(intent);
    }

    public static void start(Context context, String rid, String roomType, boolean isOwner, boolean isInvite) {
        if (BlackListHelper.isHasBlackList(context, rid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }
        Intent intent = new Intent(context, AuctionNewRoomActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvite", isInvite);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored and the base class always receives false. The root view
        // therefore gets no system bar insets, and the layout draws under the status bar set up in
        // initImmersionBar.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        // The boolean extras default to false when absent. rid and roomType stay null if the
        // caller did not put them.
        mIsInvite = getIntent().getBooleanExtra("isInvite", false);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    private static final int CAPTURE_FRAME_RATE = 15;//帧率

    private void addRoomHelper(BaseRoomHelper helper) {
        // Registrations already in roomHelpers (by equals) are skipped, so each helper gets one
        // observer and one list entry. The room type is set before observing starts.
        if (!roomHelpers.contains(helper)) {
            helper.setRoomType(roomType);
            // The observer is bound to this activity as its LifecycleOwner. Event types other than
            // the two below are ignored.
            helper.getActionEvent().observe(this, new Observer<MsgActionEvent>() {
                @Override
                public void onChanged(MsgActionEvent event) {
                    if (TextUtils.equals(event.getType(), "enter_angle_effect_type")) {
                        addAngelToList(event.getGiftMsg());
                    } else if (TextUtils.equals(event.getType(), "pay_charge_type")) {
                        cz2();
                    }
                }
            });
            roomHelpers.add(helper);
        }
    }

    private void initImmersionBar() {
        // statusBarDarkFont(false, 0.2f) asks for light status bar icons rather than dark ones.
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(false, 0.2f).init();
    }

    /**
     * 倒计时
     */
    private int countDown;

}
