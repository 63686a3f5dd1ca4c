/*
 * Runs the auction room screen: seat 0 holds the room owner, seat 1 the guest being auctioned, and
 * seats 2 to 7 the bidders in rank order, with RTC audio and video, chat, gifts, effects and
 * top-up payment around them. Entry goes through the static start methods, then parseIntent and
 * initView, which builds the views and calls enterRoom. That reply is posted as
 * EVENT_CAHT_ROOM_NOTIFY, which onEvent uses to fill the seats before initRoom joins the RTC
 * channel. Server pushes reach onBroadCast by route name and change chatSpeakerList,
 * mAuctionStatus and the online and apply lists, which the seat views, the gift box and the stream
 * mute rules all read. Gift, entrance, continue-gift and banner effects each wait in a queue that
 * mLifeHandler drains one item at a time as the effect helpers report the end of play.
 */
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
import com.fenrora.commonlibrary.utils.Const;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import java.util.Iterator;
import org.json.JSONObject;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import org.json.JSONArray;
import android.Manifest;
import android.os.Bundle;
import com.lxj.xpopup.XPopup;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
import org.json.JSONException;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.quqianshou.handler.OnMultiResultListener;
import com.fenrora.quqianshou.helper.ActiveHelper;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionForbid;
import com.fenrora.quqianshou.response.socketResponse.ActionInvite;
import com.fenrora.quqianshou.response.socketResponse.ActionKick;
import com.fenrora.quqianshou.response.socketResponse.ActionLeave;
import com.fenrora.quqianshou.response.socketResponse.ActionMute;
import com.fenrora.quqianshou.response.socketResponse.ActionRoomTopAvatar;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOff;
import com.fenrora.quqianshou.response.socketResponse.ActionStop;
import com.fenrora.quqianshou.response.socketResponse.ActionUpdate;
import com.fenrora.quqianshou.response.socketResponse.ChestRefreshBean;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.OnActionInfo;
import com.fenrora.quqianshou.response.socketResponse.OnAuctionRankBean;
import com.fenrora.quqianshou.response.socketResponse.OnEffectRewardBean;
import com.fenrora.quqianshou.response.socketResponse.OnItemRewardBean;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.response.socketResponse.OnVideoStatusBean;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenrora.quqianshou.response.basicResponse.AuctionInfoBean;
import io.reactivex.functions.Consumer;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import java.util.Date;
import android.view.LayoutInflater;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import java.lang.ref.WeakReference;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewOutlineProvider;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;

/**
 * Besides being the screen, the activity serves as the presenter's UserView (success and failed),
 * the gift box's send-result listener (onResult and onError) and the gift-message filter's room
 * check (isInRoomByUid and getRoomId).
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {
    private static final String TAG = "AuctionRoomActivity";

    private static final int HANDLER_EGG_STATE = 1;
    // 倒计时
    private static final int HANDLER_COUNT_DOWN_STATE = 2;
    // 倒计时消失
    private static final int HANDLER_COUNT_DOWN_OTHER_STATE = 3;
    /**
     * Sent by initView to an owner whose stored KEY_AUCTION_TIME has passed or will pass within a
     * day; mLifeHandler then posts EVENT_FREE_CLOSE2 and closes the screen.
     */
    private static final int HANDLER_FREE_STATE = 5;
    // 送礼物展示中转
    private static final int HANDLER_GIFT_STATE = 6;
    // 查看礼物展示效果
    private static final int HANDLER_AFTER_VIEW_STATE = 7;
    // 查看守护
    private static final int HANDLER_ANGEL_GIFT_LIST_STATE = 8;
    // 查看情侣
    private static final int HANDLER_QR_VIEW_STATE = 9;
    /**
     * Sent 20 seconds after parseApplyFriend opens the friend-request dialog; handling it
     * dismisses that dialog if it is still on screen.
     */
    private static final int HANDLER_APPLY_FRIEND_STATE = 10;
    // 短礼物展示
    private static final int HANDLER_SHORT_GIFT_STATE = 11;
    // 连送数据显示
    private static final int HANDLER_GIFT_CONTINUE_STATE = 12;
    /**
     * The what value that aliPay's worker thread uses to hand the Alipay result map to mHandler;
     * it shares the value 1 with HANDLER_EGG_STATE, but the two go to different handlers.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * room bean
     */
    private RoomInputView roomInputView;

    /**
     * 进入房间后的   房间信息
     */
    private EnterRoom enterRoom;
    /**
     * Profile of the user last picked as gift receiver, set from the user card or the gift-box
     * profile fetch and passed to GiftSendResultSaveHelper in onResult.
     */
    private MainPageResponse mReceiverResponse;

    public static final int TIME_INTERVAL = 500;
    private static final int CAPTURE_FRAME_RATE = 15;
    /**
     * Static, so the 500 ms window in isFastDoubleClick is shared by every instance of this
     * activity and by every button that calls it.
     */
    private static long lastClickTime;
    /**
     * Room type string from the intent or from a chest room switch; for type "2", checkApplyTag
     * does nothing and setSpeakerOn skips the apply-button refresh.
     */
    private String roomType;

    /**
     * 房间id
     */
    private String rid;
    /**
     * Uid chosen on the user card for gifting; showGiftChoose(100) reads it instead of a seat uid.
     */
    private String receiverId;
    private String danUrl;
    /**
     * invitedPos holds 100 for "first free seat" or 1 to 6 for a chosen seat, and part1Adapter's
     * click handler reads it. GIFTUSERINDEX records the last argument passed to showGiftChoose.
     */
    private int countDown, invitedPos, GIFTUSERINDEX;
    /**
     * isOwner is recomputed in initView from the stored userId and cleared by exitRoom. fromBD
     * marks a top-up that postDot should trace and is cleared before each order.
     */
    private boolean isOwner, isActive, isRunning, fromBD;
    private UserPresenter userPresenter;
    /**
     * Token and channel name from the enter reply; initializeEngine returns at once while this is
     * null.
     */
    private EnterRoom.AgoraConfig agoraConfig;
    /**
     * Wealth level last seen; onUpdate plays the level-up banner only when the pushed rank is
     * higher than this value.
     */
    private int vipRank;
    private ActiveRoomHelper activeRoomHelper;
    private FadingEdgeTopRecyclerView recyclerView;
    /**
     * 红包view
     */
    private RedPacketView redPacketView;
    private RoomRedPacketHelper roomPacketHelper;
    private View layout_finish, iv_tip_close;
    private TextView text_in_finish, btn_title4, dialog_gift_title, dialog_gift_title_sub;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private GiftLeaveHintDialog giftLeaveHintDialog;

    // 用户偏好设置
    private UserPreferDialog userPreferDialog;

    /**
     * WeChat API handle registered by regToWx; pay sends the PayReq through it.
     */
    private IWXAPI api;
    /**
     * curImageTag keeps the multi-gift's icon from before it was replaced by the room icon and is
     * handed to ActiveHelper on onMultiGift. orderId is the pending payment order; it is cleared
     * after a confirmed payment or a cancelled Alipay payment.
     */
    private String curImageTag = "-1", orderId;
    private CustomDialog customDialog;
    /**
     * True while the gift-63 sequence controls the gift queue timing; endPlay for type 0 then does
     * not start the next gift, because the delayed HANDLER_GIFT_STATE does.
     */
    private boolean showAfterView;
    private Banner mBannerActive;

    private int EggAmount;

    /**
     * Selected invite tab: 0 online users, 1 nearby, 2 familiar, 3 group members.
     * updateInviteData, the confirm button and select-all all branch on it.
     */
    private int TITLETAG = 0;
    /**
     * Activities that are inside their time window and allowed for this role, rebuilt by
     * checkActive and drawn by acListMethod's banner.
     */
    private ArrayList<XQRoomActive> acList;
    private RoomMsgAdapter adapter;
    private ChatAllAdapter allAdapter;

    // 所有礼物（普通菜单礼物）
    private ArrayList<Gift> allGiftList;
    /**
     * Toggle state for select-all on the invite panel; each tab switch sets it back to false.
     */
    private boolean allSelected;
    private TextView anchor_guest2_online;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    /**
     * Queue of entrance effects (users with an enter effect or a listed level). checkAngelList
     * pops the head and showAngel plays it.
     */
    private ArrayList<ChatMessage> angelList;
    private AngelRankAdapter angelRankAdapter;
    /**
     * True while an entrance effect is on screen; addAngelToList starts draining only when it is
     * false.
     */
    private boolean angelShowed;
    private GiftAnimatorLayout animation100;
    /**
     * Pending seat applications from onSpeakerApply; the owner's counter shows the larger of this
     * size and the number of flagged online rows.
     */
    private ArrayList<ActionApply> applyUserList;
    // 是否已申请上麦
    private boolean applyed;
    private View backView;
    /**
     * Gift id 99, held apart by parseGift and kept out of the panel lists; onGift uses it to name
     * and show the icon of diamond gifts.
     */
    private Gift bdGift = null;
    /**
     * Last lover bind request from onLoveApply; refuseBind builds its key from this request's uid
     * and time.
     */
    private ActionQLBindMsg bindMsg;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View btn_close;
    /**
     * Gift currently playing from sendGiftList, or null when the queue is idle; endPlay for type 0
     * checks it to decide whether to show the lover bind dialog again.
     */
    private ChatMessage cardMsg;
    /**
     * Eight seats: 0 the owner, 1 the auction guest, 2 to 7 the auction rank in order. Entries are
     * only replaced with set(), so the fixed indexes 0 to 7 used throughout stay valid.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private CJResponse cjResponse;
    private int curIndex;
    private Gift diamondGift = null;//玫瑰
    /**
     * Time of the first back press for a member; a second press within 2000 ms leaves the room.
     */
    private long exitTime;
    private ArrayList<Familiar.User> familiarUserList;
    private boolean fromNotification;
    private GiftAfterView giftAfterView;
    // 礼物列表
    private ArrayList<Gift> giftList;
    // 当前充值商品的钻石数
    private int goodsCount;
    private ArrayList<Familiar.User> groupUserList;
    private ImageView image_wb;
    private AlertDialog inviteDialog;
    private boolean isForbidSpeak;
    /**
     * True while this room has an active chest; set by the chest world event and cleared when the
     * chest dialog finishes or the chest is gone.
     */
    private boolean isInChest;
    private ImageView iv_ql_icon;
    /**
     * Time at which loginRoom2 began applying room data.
     */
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
    /**
     * Alpha animator of the level-up banner; onDestroy cancels it.
     */
    private ObjectAnimator levelUpdateAnimator;
    private AuctionBiddingLayoutView mAblvAuctionContainer;
    private ActionSpeakerOn mActionSpeakerOn;
    private ActiveDialog mActiveDialog;
    private ActiveRewardDialog mActiveRewardDialog;
    private AuctionEndLayoutView mAelvContainer;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private AuctionRuleLayout mArlRuleContainer;
    //上下麦动画
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    /**
     * Auction options from the AUCTION_CONFIG_STATE reply. loadAuctionInfo needs it to turn
     * relation and time ids into beans, and the price setting layout needs it to open.
     */
    private AuctionConfigBean mAuctionConfigBean;
    /**
     * Maps content-map ids to text; used to expand shared-room messages and activity broadcasts,
     * and reloaded when it turns out empty.
     */
    private HashMap<String, String> mContentMaps;
    /**
     * The current auction's base gift, relation and duration, set by loadAuctionInfo and cleared
     * by resetAuctionInfo. Bidding needs mCurAuctionGift to open.
     */
    private Gift mCurAuctionGift;
    private AuctionConfigBean.AuctionRelationBean mCurRelation;
    private AuctionConfigBean.AuctionTimeBean mCurTime;
    private int mCurVideoResolutionType;
    /**
     * Every user in the enter reply, hidden users included. jinzhiOtherLaLiu mutes the audio of
     * those who are not in a seat.
     */
    private ArrayList<ChatMessage> mEnterRoomUsers;
    private FrameLayout mFlVideoContainer;
    private GiftBoxLayout mGiftContainer;
    /**
     * Queue of continue-gift PAGs and its busy flag. endPlay for type 4 clears the flag and asks
     * for the next item.
     */
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;
    /**
     * True between an onLoveApply and this user's answer; after a lover gift effect ends, endPlay
     * for type 0 shows the bind dialog again while it is set.
     */
    private boolean mIsBindQling;
    /**
     * Set when a WeChat payment success push arrives; APP_PAY_RESULT then leaves the cached
     * balance as it is instead of adding goodsCount a second time.
     */
    private boolean mIsEnterPush;
    private boolean mIsInvite;
    /**
     * Guards leaveRoom so that the leave request and the RTC disconnect happen once; exitRoom
     * resets it before rejoining another auction room.
     */
    private boolean mIsLeaving;
    /**
     * 开启or关闭礼物音效
     */
    private boolean mIsOpenGiftVoice;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    /**
     * 开启or关闭礼物音效按钮
     */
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
    // 替换图标前的礼物列表
    private ArrayList<Gift> mMultiGiftList;
    private RelativeLayout mRlAuctionRoomContainer;
    //房间座位布局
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
    /**
     * Released in onDestroy together with the four pool players.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Pool of four players used by playSounds, so that up to four effect sounds can overlap; each
     * player releases itself when its sound completes.
     */
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    // 附近用户列表
    private ArrayList<NearBy.User> nearbyUserList;
    /**
     * Lover bind being animated; showBindAnim reads its avatars and genders, and endPlay for type
     * 2 clears it.
     */
    private ActionOnBind onBind;
    // 麦下用户信息
    private ArrayList<ChatMessage> onlineList;
    private View online_empty;
    private RecyclerView online_recycler;
    private float ownerSy;
    // 邀请弹框麦下用户
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private PermissionHelper permissionHelper;
    private AlertDialog qlBindDialog;
    private AlertDialog qlRuleDialog;
    /**
     * Banner queue filled by addQrList from world events and lover binds; HANDLER_QR_VIEW_STATE is
     * sent when the first item goes into an empty queue.
     */
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private ArrayList<AngelRankResponse> rankList;
    /**
     * Red-packet rain rounds still pending: raised from 0 to 1 by the rain and top-avatar pushes,
     * lowered by redHandler, and set back to 0 by disconnect.
     */
    private int redRainCount;
    /**
     * Queue of gift and luxury effects waiting to play; showGift treats giftId -1 as a luxury
     * entry.
     */
    private ArrayList<ChatMessage> sendGiftList;
    private boolean sendGiftShowed;
    private String sendUid;
    private ShopEnterView shopEnterView;
    private boolean shortGiftShowed;
    /**
     * Uids of seated users who reported onSpeakerLeave; gifting or bidding on one of them first
     * shows GiftLeaveHintDialog. onSpeakerReAdd, onUnspeaker and removeUser take the uid back out.
     */
    private ArrayList<String> speakerLeaveList;
    //麦位相关信息
    private List<EnterRoom.Speaker> speakerRanks;
    private ArrayList<TextView> titleList;
    private TextView tvLevelUpdate;
    private TextView tv_ql_title;
    private TextView tv_ql_title_sub;
    private TextView tv_tip;
    private UserPreferInCJDialog userPreferInCJDialog;
    private WBDialog wbDialog;
    // 麦上的房主是否禁麦
    private boolean mOwnerMic = false;
    /**
     * Source code sent with top-up orders: 1 by default and after a chest "玫瑰不足", 101 after a
     * failed or auction gift send, 102 after a failed seat request, 109 before the heart gift to
     * the owner.
     */
    private int mMoneyType = 1;
    // 进场玩法选择的项目索引
    private int mCurInitSelectIndex = 0;
    /**
     * Auction phase: 0 no guest, 3 guest seated and terms being set, 1 bidding, 2 sold, 4 sold
     * more than 30 seconds ago. The values -1 and -2 arrive only as onAuctionStatus endings and
     * are never stored.
     */
    private int mAuctionStatus = 0;
    /**
     * True until the owner's first rank entry has been reconciled; until then the local mic state
     * wins over the server's in onAuctionRank.
     */
    private boolean mIsOwnerFirstUpMic = true;
    /**
     * Helpers built at field init with this activity; mAuctionHelper sends the auction requests
     * (mute, video, mark, end, share) and resolves auction ids.
     */
    private final ChestActiveHelper mChestActiveHelper = new ChestActiveHelper(this, this);
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    /**
     * 入场横幅动效播放
     */
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    /**
     * Separate effect helper for the red-packet rain PAG, so the rain does not share a slot with
     * gift effects.
     */
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);
    /**
     * Camera and microphone, requested together before this user takes or applies for a seat.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    /**
     * Set by onVersionUpdate; onDestroy then posts EVENT_APP_VERSION_UPDATE_STATE so the update
     * check runs after leaving.
     */
    private boolean mIsVersionUpdate = false;

    /**
     * Gift chat messages pass through this filter, and the ones it accepts come back through
     * addMsg into the chat list via updateData.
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
            // Lowered before redRain starts the next round, so the count reflects rounds still
            // pending; the message comes 15 seconds after EVENT_RED_RAIN_START.
            redRainCount--;
            redPacketView.redRain();
        }
    };

    // 支付结果回调
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == SDK_PAY_FLAG) {
                // Wraps the map returned by the Alipay SDK. Status "9000" is treated as paid, and
                // the server is asked to confirm orderId; any other status clears orderId and
                // shows a cancel toast.
                PayResult result = new PayResult((Map) message.obj);
                result.getResult();
                if (TextUtils.equals(result.getResultStatus(), "9000")) {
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

    /**
     * Main-thread driver for the effect queues, tied to the activity lifecycle; each HANDLER_*
     * value maps to one queue step, and every case returns false.
     */
    private final LifecycleHandler mLifeHandler = new LifecycleHandler(message -> {
        switch (message.what) {
            case HANDLER_FREE_STATE:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE2));
                finish();
                break;
            case HANDLER_GIFT_STATE:
                checkSendGiftList();
                break;
            // Fires 7 seconds after gift 63 starts, refreshing the after view with the current
            // panel gift list.
            case HANDLER_AFTER_VIEW_STATE: {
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

    /**
     * Opens an auction room unless the room is on the local blacklist. For a non-owner with the
     * fish-room invite enabled, the screen starts only from ConfigManager.fishRoomApply's
     * callback, whatever Boolean it delivers; otherwise it starts at once. MemoryModel's
     * new-auction flag picks AuctionNewRoomActivity or this class.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner) {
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
     * Same as the four-argument start, but also carries giftToUid as an extra when it is not
     * empty.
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
     * Here the caller decides the fish-room check through fishInviteCheck instead of isOwner, and
     * isInvite is passed on; for a non-owner with isInvite, loginRoom2 later tries to take the
     * guest seat straight away.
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

    /**
     * Passes false to the base class whatever value is requested.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Reads the extras set by start. isOwner from the intent is replaced in initView, and
     * fromNotification only triggers one trace call.
     */
    @Override
    public void parseIntent() {
        mIsInvite = getIntent().getBooleanExtra("isInvite", false);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    /**
     * Builds the whole screen and then starts the room: presenter and EventBus, gift box, input
     * bar callbacks, auction views, chat list, the owner's invite panel or the member's apply
     * button, and finally enterRoom. exitRoom runs it again to switch to another auction room, so
     * the seats and lists here are created anew on each call.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Checked first because exitRoom runs initView again while still registered, and EventBus
        // throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // The room id equals the owner's user id, so ownership comes from comparing the stored
        // userId with rid; a missing value on either side means not owner.
        String userId = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(userId) && FormatUtil.isNotEmpty(rid))
            isOwner = userId.equals(rid);
        else
            isOwner = false;

        //会员等级
        vipRank = MemoryModel.getInstance().getUser().getVipRank();
        tvLevelUpdate = findViewById(R.id.tv_level_update);

        //=================================================动态显示礼物高度=============================================
        animation100 = findViewById(R.id.animation100);
        mGiftContainer = findViewById(R.id.gbl_auctionContainer);
        mGiftContainer.setLifecycleObserver(this, this);
        // Keeps the short-gift strip just above the gift panel by setting its bottom margin to the
        // panel's reported height.
        mGiftContainer.setActionListener(new GiftBoxActionListener() {

            @Override
            public void onGiftBoxUiShow(int height) {
                GiftBoxActionListener.super.onGiftBoxUiShow(height);

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = height;
                animation100.setLayoutParams(layoutParams);
            }
        });

        // Resolution type that initializeEngine later turns into capture and encoder dimensions.
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 7);
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(this, "key_angel_angelcrown");
        // Clears the stored key_msg_3 value each time the room screen is built.
        Preference.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigHelper.getContentMap(this);

        //空投礼物
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        mBannerActive = findViewById(R.id.banner_active);
        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });

        //配置信息
        userPresenter.messageConfigAuction();
        mAuctionHelper.initData(userPresenter, roomType, rid);
        mAuctionHelper.removeNotification();

        this.regToWx();
        //头像麦位初始化
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        // Eight empty seats are created up front, so the fixed indexes 0 to 7 read by later code
        // exist before any server data arrives.
        for (int i = 0; i < 8; i++) {
            ChatSpeaker speaker = new ChatSpeaker();
            chatSpeakerList.add(speaker);
        }

        onlineList = new ArrayList<>();
        rankList = new ArrayList<>();
        userPreferDialog = new UserPreferDialog(this);
        customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        mActiveDialog = new ActiveDialog(this);
        mMultiGiftList = new ArrayList<>();
        sendGiftList = new ArrayList<>();
        mGiftContinueList = new ArrayList<>();
        applyUserList = new ArrayList<>();
        groupUserList = new ArrayList<>();
        nearbyUserList = new ArrayList<>();
        familiarUserList = new ArrayList<>();
        mEnterRoomUsers = new ArrayList<>();

        initLoverView();

        findViewById(R.id.layout_all_invite).setOnClickListener(this);
       //底部输入框
        roomInputView = (RoomInputView) findViewById(R.id.layout_bottom);

        roomPacketHelper = new RoomRedPacketHelper(AuctionRoomActivity.this, this.rid);
        //显示红包
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        // The helper keeps the red-packet count badge on the input bar up to date; its callback
        // shares the room to the WeChat mini program.
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        roomPacketHelper.setCallBack(new CallBack<Boolean>() {
            @Override
            public void onCall(Boolean bo) {
                //分享
                if (mAuctionHelper==null){
                    return;
                }
                mAuctionHelper.shareToMiniWX(chatSpeakerList,"main",userPresenter);
            }
        });
        // Input bar actions route back here: gifting, sharing, chat, report and back all go
        // through this activity or mAuctionHelper.
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null) {
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            @Override
            public boolean isForbidSpeak() {
                // Forbid state is recomputed from enterRoom on each check, so an onForbid that
                // changed enterRoom's forbid time takes effect without a reload.
                isForbidSpeak = RoomHelper.isForbidSpeaker(AuctionRoomActivity.this, enterRoom);
                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                return BlackListHelper.isHasBlackList(AuctionRoomActivity.this, rid);
            }

            @Override
            public void onBack() {
                if (mAuctionHelper!=null){
                    mAuctionHelper.finishAuctionRoom();
                }
            }

            // Three cases: no guest seated → gift picker for the owner seat; guest seated during
            // bidding states 1, 2 or 4 with a known base gift → the bidding panel, after a leave
            // warning if the guest stepped away; otherwise → gift picker for the guest seat.
            @Override
            public void onShowGift() {
                //送礼物弹出框
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
                    mCurInitSelectIndex = 0;
                    showGiftChoose(0);
                } else if (mCurAuctionGift !=null&&(mAuctionStatus ==1||mAuctionStatus ==2||mAuctionStatus ==4)){
                    //竞价房间
                    String uidOne = chatSpeakerList.get(1).getUid();
                    // A guest who stepped away is warned about, and confirming the warning still
                    // opens the bidding panel.
                    if(speakerLeaveList.contains(uidOne)){
                        showGiftLeaveDialog();
                        return;
                    }

                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else {
                    mCurInitSelectIndex = 0;
                    showGiftChoose(1);
                }
            }

            @Override
            public void onShare() {
                //分享
                if (mAuctionHelper==null){
                    return;
                }
                mAuctionHelper.shareToMiniWX(chatSpeakerList,"main",userPresenter);
            }

            @Override
            public void onShowChatDialog() {
                //聊天输入框
                showRoomChatDialog();
            }

            @Override
            public void onReport() {
                if (mAuctionHelper==null){
                    return;
                }
                //举报
                mAuctionHelper.reportUser(enterRoom,onlineList,chatSpeakerList);
            }
        });

        mIvMaskAuction = findViewById(R.id.iv_mask_auction);
        //结束容器
        mRlFinishContainer = findViewById(R.id.rl_auctionRoom_finishContainer);
        //结束文本
        mTvFinishText = findViewById(R.id.tv_auctionRoom_finishText);
        //竞拍成功文本
        mTvHaveAuctionSuccess = findViewById(R.id.tv_auctionRoom_haveAuctionSuccess);

        mAelvContainer = findViewById(R.id.aelv_container);
        //设置布局
        mSettingAuctionLayout = findViewById(R.id.sal_auctionContainer);
        //设置关系
        mIvSettingRelationIcon = findViewById(R.id.iv_auctionRoom_noSettingIcon);
        //设置礼物
        mIvSettingGiftIcon = findViewById(R.id.iv_auctionRoom_giftIcon);
//        竞价规则容器
        mAblvAuctionContainer = findViewById(R.id.ablv_auctionContainer);
//        开始竞价或者邀请上麦
        mTvJpOrInvite = findViewById(R.id.tv_auctionRoom_jpOrInvite);
        // This label doubles as the auction state: onClick chooses its action from the text
        // currently shown.
        mTvJpOrInvite.setOnClickListener(this);

//        竞价房间点击容器
        mRlAuctionRoomContainer = findViewById(R.id.rl_auctionRoom_clickContainer);
//        竞价房间
        mTvSettingTitle = findViewById(R.id.tv_auctionRoom_noSettingTitle);
        mTvSettingContent = findViewById(R.id.tv_auctionRoom_noSettingContent);
        mTvSettingGiftTitle = findViewById(R.id.tv_auctionRoom_giftTitle);
        mTvSettingGiftContent = findViewById(R.id.tv_auctionRoom_giftContent);

        mArsmlContainer = findViewById(R.id.arsml_speakerManager_container);
//        本视频房间名字
        mIvTopRoomHead = findViewById(R.id.iv_auctionRoom_topRoomHead);
        mIvTopRoomMic = findViewById(R.id.iv_auctionRoom_topRoomMic);
        mIvTopRoomMic.setOnClickListener(this);

        mTvTopRoomName = findViewById(R.id.tv_auctionRoom_topRoomName);
        mTvTopRoomId = findViewById(R.id.tv_auctionRoom_topRoomId);
//        加入视频房间容器
        mRlEmptyContainer = findViewById(R.id.rl_auctionRoom_emptyContainer);
        mRlEmptyContainer.setOnClickListener(this);
        layout_user1111     = findViewById(R.id.layout_user1111);
        //加入视频房间
        mRlHaveContainer = findViewById(R.id.rl_auctionRoom_haveContainer);
        mRlHaveContainer.setOnClickListener(this);
        mFlVideoContainer = findViewById(R.id.fl_auctionRoom_videoContainer);
        mIvAuctionVideoExit = findViewById(R.id.iv_auctionRoom_videoExit);
        //挂麦
        mRlMicContainer = findViewById(R.id.rl_auctionRoom_micContainer);
        mRlMicContainer.setOnClickListener(this);
        //闭麦
        mRlUnSpeakerContainer = findViewById(R.id.rl_auctionRoom_unSpeakerContainer);
        mRlUnSpeakerContainer.setOnClickListener(this);
        mIvAuctionMic = findViewById(R.id.iv_auctionRoom_mic);

//        视频
        mRlVideoContainer = findViewById(R.id.rl_auctionRoom_videoContainer);
        mRlVideoContainer.setOnClickListener(this);
        mIvAuctionVideo = findViewById(R.id.iv_auctionRoom_video);

//        空的视频容器
        mLlNoVideoContainer = findViewById(R.id.ll_auctionRoom_noVideoContainer);
        mIvNoVideoHead = findViewById(R.id.iv_auctionRoom_noVideoHead);
        mTvNoVideoName = findViewById(R.id.tv_auctionRoom_noVideoName);

//      导航条
         mTvRightItem   = findViewById(R.id.tv_auctionRoom_rightItem);
         mTvRightItem.setOnClickListener(this);

        mArlRuleContainer = findViewById(R.id.arl_auctionRule_container);

        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        mIvGiftVoiceSwitch.setOnClickListener(this);

        backView = findViewById(R.id.backView);
        // Passing null still marks the mask clickable, so taps on it are consumed instead of
        // reaching views beneath it.
        backView.setOnClickListener(null);
        layout_apply = findViewById(R.id.layout_apply);
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply_tag = findViewById(R.id.btn_apply_tag);

        layout_online2 = findViewById(R.id.layout_online2);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = (TextView) findViewById(R.id.text_in_finish);
        layout_finish.setVisibility(View.GONE);
        layout_finish.setOnClickListener(this);
        //红包
        redPacketView = findViewById(R.id.redPacketView);
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);
        //送礼物后
        giftAfterView = findViewById(R.id.giftAfterView);
        //房间内的进入效果
        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        angel4View = findViewById(R.id.angel4View);
        shopEnterView = findViewById(R.id.shopEnterView);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        isForbidSpeak = false;

        recyclerView = findViewById(R.id.rv_auctionRoom_chat);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mList = new ArrayList<>();

        // Tapping a name in the chat opens that user's card through GET_MAIN_PAGE_DIALOG; a share
        // row shares the room again with the row's type (1000 when the type is null) and position.
        adapter = new RoomMsgAdapter(mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int type, String uid) {
                if (FormatUtil.isEmpty(uid)) {
                    return;
                }
                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG);
            }

            @Override
            public void share(Integer type,long position) {
                OnItemChildClickHandler.super.share(type,position);
                if (mAuctionHelper==null){
                    return;
                }
                mAuctionHelper.shareToMiniWX(chatSpeakerList,"main",type==null?1000:type,position,true,userPresenter);
            }
        });
        adapter.setOwner(isOwner);
        adapter.bindToRecyclerView(recyclerView);

        mWaveNoVideoHeadView = findViewById(R.id.waveView_noVideoHeadView);
        mWaveNoVideoHeadView.startAnim(2);

        // Volume 0 hides the guest's ripple until real volume readings arrive.
        startSetJiaBinAnim(0);

        RecyclerView rv_auction_topScoreList = findViewById(R.id.rv_auctionRoom_topScoreList);
        rv_auction_topScoreList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The top list shows the angel ranking; tapping an entry with a uid opens that user's
        // card.
        angelRankAdapter = new AngelRankAdapter(this, rankList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                AngelRankResponse responseItem = rankList.get(position);
                if (FormatUtil.isNotEmpty(responseItem.getUid())) {
                    //查看个人信息
                    userPresenter.getMainPage(responseItem.getUid(), UserView.GET_MAIN_PAGE_DIALOG);
                }
            }
        });
        rv_auction_topScoreList.setAdapter(angelRankAdapter);
        //关闭天使列表
        findViewById(R.id.item_close_online_all).setOnClickListener(this);
        findViewById(R.id.item_close_online_all2).setOnClickListener(this);

        TextView tv_auction_topMore = findViewById(R.id.tv_auctionRoom_topMore);
        tv_auction_topMore.setOnClickListener(this);

        //竞价房礼物
        parseGift();

        //PAG动画
        initPagView();
        activeRoomHelper = ActiveRoomHelper.createActive(this, mEffectAnimHelper);

        // The owner gets the invite panel with its four tabs, the online list and the top "more"
        // button; members get the apply button. titleList, online_recycler and the invite adapters
        // are created only on this owner path.
        if (isOwner) {
            mIsOwnerFirstUpMic = true;
            tv_auction_topMore.setVisibility(View.VISIBLE);
            layout_online2.setVisibility(View.VISIBLE);

            layout_apply.setVisibility(View.GONE);
            online_recycler = findViewById(R.id.online_recycler);
            online_empty = findViewById(R.id.online_empty);
            btn_close = findViewById(R.id.btn_close);
            btn_close.setOnClickListener(this);

            layout_fun22 = findViewById(R.id.layout_fun22);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btn_title1 = findViewById(R.id.btn_title1);
            TextView btn_title2 = findViewById(R.id.btn_title2);
            TextView btn_title3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);

            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));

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
            // 100 tells part1Adapter's click handler to use the first free seat rather than a
            // fixed one.
            inviteClickEvent(layout_online2, 100);

            initAllRecyclerViewData();
        } else {
            mIsOwnerFirstUpMic = false;
            //普通成员
            tv_auction_topMore.setVisibility(View.GONE);
            layout_online2.setVisibility(View.GONE);

            layout_apply.setVisibility(View.VISIBLE);
            // Draws the member apply button with its free-use text before any room data arrives.
            checkApplyTag(false);
            btn_apply.setOnClickListener(this);
        }

        //进入房间请求
        enterRoom();

        // Reported once per notification launch; the flag is cleared so a rebuild from exitRoom
        // does not trace again.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                //上报点
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000",
                        "\u7cfb\u7edf\u901a\u77e5-\u5524\u9192", null, null, null));
            }
        }

        // For an owner, unless UserManager.isWomanFreeRoom is true for the current gender,
        // KEY_AUCTION_TIME is an end time: already past closes the room now, within 24 hours
        // schedules the close, and later sets nothing. For example, 90 minutes left sends
        // HANDLER_FREE_STATE after 5,400,000 ms.
        if (isOwner && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
            long time = Preference.getLong(this, "KEY_AUCTION_TIME") - System.currentTimeMillis();
            if (time<0){
                mLifeHandler.sendEmptyMessage(HANDLER_FREE_STATE);
            }else if (time<1000*60*60*24L){
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_FREE_STATE,time);
            }

        }
        // Created last; request2, request3 and request4 return without doing anything while it is
        // null.
        permissionHelper = new PermissionHelper(this);
    }

    /**
     * 初始化礼物动画
     */
    private void initPagView() {
        // Any views left from an earlier bind are removed before the helper binds again, since
        // initView can run more than once.
        RelativeLayout flEffectLayout = findViewById(R.id.fl_pagView_container);
        if (flEffectLayout.getChildCount() > 0) {
            flEffectLayout.removeAllViews();
        }
        // startPlay sends type-0 voices through LMediaPlayerManger, which honours the gift voice
        // switch, and other types through the MediaPlayer pool. endPlay advances the queues: 2
        // clears the lover bind, 4 frees the continue-gift queue, and 0 may reshow the lover
        // dialog and then starts the next gift unless the gift-63 sequence controls the timing.
        mEffectAnimHelper.bindBaseData(this, userPresenter, flEffectLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int type) {
                if (effectAnimBuild == null) {
                    return;
                }
                if (type == 0) {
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
            public void endPlay(int type) {
                switch (type) {
                    case 2:
                        onBind = null;
                        break;
                    case 4:
                        mGiftContinueShowed = false;
                        mLifeHandler.sendEmptyMessage(HANDLER_GIFT_CONTINUE_STATE);
                        break;
                    case 0:
                        // The bind dialog comes back only when the gift that just ended is a lover
                        // gift and a bind request is still unanswered; dismiss then show brings it
                        // to the front.
                        if (cardMsg != null && mIsBindQling && DataUtil.isQlGift(AuctionRoomActivity.this, cardMsg.getGiftId())) {
                            if (qlBindDialog != null) {
                                if (qlBindDialog.isShowing()) {
                                    qlBindDialog.dismiss();
                                }
                                qlBindDialog.show();
                            }
                        }
                        if (!showAfterView) {
                            mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }, 0);

        RelativeLayout rlEffectBannerLayout = findViewById(R.id.rl_pagView_enter_banner_container);
        if (rlEffectBannerLayout.getChildCount() > 0) {
            rlEffectBannerLayout.removeAllViews();
        }
        // Entrance banners get their own container and helper, so they can play alongside a gift
        // effect; their sound goes through the MediaPlayer pool.
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, rlEffectBannerLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int type) {
                if (effectAnimBuild == null) {
                    return;
                }
                if (FormatUtil.isNotEmpty(effectAnimBuild.getAnimVoice())) {
                    playSounds(effectAnimBuild.getAnimVoice());
                }
            }

            @Override
            public void endPlay(int type) {
            }
        }, 0);
    }

    /**
     * Turns rendering back on, puts the gift box in scene 0, reloads the gift voice setting and
     * keeps the screen on while visible; onStop clears that flag again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPreprocessor.setRenderEnable(true);
        mGiftContainer.setScene(0);
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Asks the server for the current chest. A reply with a uid opens the chest dialog; no uid
     * means the chest is gone, so its icon hides and the activity banner returns. An error goes to
     * EVENT_ERROR_ON_SOCKET, and a "玫瑰不足" error first resets mMoneyType to 1 for the top-up that
     * follows.
     */
    private void getChestInfo() {
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.chestInfo", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d(TAG, "getChestInfo: " + msg.getBodyJson().toString());
                    // The success branch wraps its view changes in runOnUiThread, while the error
                    // branch changes only fields and posts an event, which EventBus delivers on
                    // the main thread.
                    EnterRoom.ChestInfo response = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    if (response.getError() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (FormatUtil.isNotEmpty(response.getUid())) {
                                    showWBDialog(response);
                                    isInChest = true;
                                } else {
                                    isInChest = false;
                                    //空宝箱了
                                    ToastUtil.show("宝箱不存在");
                                    image_wb.setVisibility(View.INVISIBLE);
                                    acListMethod();
                                }
                            }
                        });
                    } else {
                        isInChest = false;
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getChestInfo: " + e.getMessage());
        }

    }

    /**
     * One dialog is reused. Finishing hides the chest icon and rebuilds the activity banner;
     * charging opens the top-up picker.
     */
    private void showWBDialog(EnterRoom.ChestInfo chestInfo) {
        if (wbDialog == null) {
            wbDialog = new WBDialog(this, R.style.UserPreferDialogStyle);
        }
        wbDialog.setDataAndEvent(chestInfo, new WBDialog.OnClickEvent() {
            @Override
            public void onFinish() {
                isInChest = false;
                image_wb.setVisibility(View.INVISIBLE);
                acListMethod();
            }

            @Override
            public void onCharge() {
                cz2();
            }
        });

    }

    /**
     * The first back press only hides the mask, but the key is still passed on, so onBackPressed
     * runs on the same press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先隐藏遮罩层
        if (keyCode == KeyEvent.KEYCODE_BACK && backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Top-up picker opened from the chest dialog. A bound phone is required; goodsCount is kept so
     * APP_PAY_RESULT can add it to the cached balance; then an Alipay order (type 1) or a WeChat
     * order (type 0) is created with mMoneyType as source.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        Log.d(TAG, "onConfirm:Charge== " + data.toString());
                        boolean isBindPhone = DeviceUtil.checkPhoneBind(AuctionRoomActivity.this);
                        if (!isBindPhone) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this,userPresenter);
                            return;
                        }
                        fromBD = false;
                        Charge charge = (Charge) data;
                        goodsCount = charge.getDiamond();
                        Map<String, Object> goodsMap = new HashMap<>();
                        goodsMap.put("goodsId", charge.getId());
                        goodsMap.put("goodsType", "diamond");
                        goodsMap.put("source", mMoneyType);
                        switch (charge.getChargeType()) {
                            case 1://支付宝支付
                                userPresenter.createAliOrder(goodsMap);
                                break;
                            case 0:
                                userPresenter.createOrder(goodsMap);
                                break;
                            default:
                                break;
                        }
                        Map<String, Object> params = DeviceUtil.getTrackMap(AuctionRoomActivity.this, "1015170000000", "直播间页面", "爱心充值", null, null);
                        userPresenter.traceAll(params);
                    }
                }
            });
        }
    }

    /**
     * 初始化中间部分RecyclerView
     */
    private void initAllRecyclerViewData() {
        // 聊天消息展示列表
        RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
        // Owner-only setup. allAdapter's five callbacks act on onlineList rows: open the detail
        // page, forbid chat, kick, @mention in the input bar, and open the user card. Each one
        // checks position < size, because the list can shrink between binding and the click.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        allRecyclerView.setLayoutManager(linearLayoutManager);
        allAdapter = new ChatAllAdapter(AuctionRoomActivity.this, onlineList, position -> {
            if (position < onlineList.size()) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                UserDetailPageActivity.startActivity(AuctionRoomActivity.this, onlineList.get(position).getUid(), enterRoom.getRid(), chatSpeaker == null ? "" : chatSpeaker.getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                changeSpeakerForbid(onlineList.get(position).getUid());
                allAdapter.setData(onlineList);
            }
        }, position -> {
            if (position < onlineList.size()) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                // The user in the guest seat cannot be kicked while seated.
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(onlineList.get(position).getUid())) {
                    ToastUtil.show("拍卖嘉宾不能被踢出！");
                    return;
                }
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                kickCustomer(onlineList.get(position).getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                // 黑名单中不能被点击
                if (BlackListHelper.isHasBlackList(this, onlineList.get(position).getUid())) {
                    return;
                }
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                if (roomInputView != null) {
                    roomInputView.setInputText(onlineList.get(position).getNickName());
                }
            }
        }, position -> {
            if (position < onlineList.size()) {
                // 黑名单中不能被点击
                if (BlackListHelper.isHasBlackList(this, onlineList.get(position).getUid())) {
                    return;
                }
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
            }
        });
        allRecyclerView.setAdapter(allAdapter);

        //邀请列表
        part1Adapter = new ChatInvitePart1NewAdapter(this, onlineList, (position) -> {
            // Invites an online user into the guest seat, refused while seat 1 is taken. A user
            // who has not applied gets the first seat from index 1 that has no streamId; an
            // applicant follows invitedPos, where 100 also means first free seat and 1 to 6 a
            // chosen seat.
            if (onlineList == null) {
                return;
            }
            if (position >= onlineList.size()) {
                return;
            }
            ChatMessage bean = onlineList.get(position);
            if (bean == null) {
                part1Adapter.setData(onlineList);
                return;
            }
            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
            //用户本人已经在麦上，禁止邀请
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && bean.getUid().equals(chatSpeaker.getUid())) {
                ToastUtil.show("该用户已在麦上");
                return;
            }
            //有人上麦禁止邀请
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("麦上有人");
                return;
            }
            Log.d(TAG, "onItemClick: adapter1==" + invitedPos);
            //邀请观众
            if (!bean.isSpeakerApply()) {
                // pos is an index into chatSpeakerList, and sendInvite receives pos - 1; with seat
                // 1 empty, pos is 1 and 0 is passed.
                int pos = -1;
                for (int i = 1; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        pos = i;
                        break;
                    }
                }
                if (pos == -1) {
                    ToastUtil.show("麦上有人");
                    return;
                }
                sendInvite(pos - 1, position, bean.getUid(), bean.isSpeakerApply());
                return;
            }
            //申请上麦
            switch (invitedPos) {
                //任意位置而不是单独某个位置
                case 100:
                    int pos = -1;
                    for (int i = 1; i < chatSpeakerList.size(); i++) {
                        if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos == -1) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    sendInvite(pos - 1, position, bean.getUid(), bean.isSpeakerApply());
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    sendInvite(invitedPos - 1, position, bean.getUid(), bean.isSpeakerApply());
                    break;
            }
        });
        // Nearby, familiar and group rows only toggle selection here; the confirm button sends the
        // selected uids.
        part2Adapter = new ChatInvitePart2Adapter(this, nearbyUserList, position -> {
            nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
            part2Adapter.setData(nearbyUserList);
        });
        part3Adapter = new ChatInvitePart3Adapter(this, familiarUserList, position -> {
            familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
            part3Adapter.setData(familiarUserList);
        });
        part4Adapter = new ChatInvitePart3Adapter(this, groupUserList, position -> {
            groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
            part4Adapter.setData(groupUserList);
        });
    }

    /**
     * Syncs the guest area with the guest's video and mic flags: icons, the avatar-and-name
     * placeholder while video is off, and RTC. Callers pass videoStatus == 0 as isOpenVideo. If
     * this device is the guest, local video is switched and local audio muted to match; otherwise
     * the guest's remote streams are unmuted.
     */
    private void mainVideoScreenData(boolean isOpenVideo, boolean isOpenMic) {
        mIvAuctionMic.setImageResource(isOpenMic ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off);
        mIvAuctionVideo.setImageResource(isOpenVideo ? R.mipmap.icon_room_video_open : R.mipmap.icon_room_video_close);
        mIvAuctionVideoExit.setImageResource(isOpenVideo ? R.mipmap.icon_auction_video_zz : R.mipmap.icon_auction_voice_zz);
        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
        // 拍卖嘉宾视频关闭时显示头像和昵称
        if (isOpenVideo) {
            mLlNoVideoContainer.setVisibility(View.GONE);
        } else {
            mLlNoVideoContainer.setVisibility(View.VISIBLE);
            ImageUtil.showCircleImage(this, mIvNoVideoHead, chatSpeaker.getStreamAvatar(), chatSpeaker.getGender());
            mTvNoVideoName.setText(chatSpeaker.getStreamName());
        }

        // Seat uids are numeric strings that also serve as RTC uids, which is why they go through
        // Integer.parseInt in the remote branch.
        if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            // 自己是上麦人
            rtcEngine().enableLocalVideo(isOpenVideo);
            if (isOpenVideo) {
                updateLocalRoleInfo(true);
                // 开启视频采集
                rtcEngine().enableVideo();
                //视频帧预览开启
                rtcEngine().startPreview();
            }
            rtcEngine().muteLocalAudioStream(!isOpenMic);
        } else {
            // 自己不是上麦人
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                //订阅上麦人的远端音视频流
                rtcEngine().muteRemoteVideoStream(Integer.parseInt(chatSpeaker.getUid()), false);
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(chatSpeaker.getUid()), false);
            }
        }
    }

    /**
     * Updates the member apply button; room type "2" skips it. A user whose stored gender is 2
     * gets the button without counts. Others see free uses (3 minus speakerFree) first, then daily
     * share uses, e.g. speakerFree 1 → "免费上麦2次", or speakerFree 3 with 5 total and 2 used →
     * "今日免费3/5次".
     */
    private void checkApplyTag(boolean isApply) {
        if ("2".equals(roomType)) {
            return;
        }
        layout_apply.setVisibility(View.VISIBLE);
        if (Preference.getInt(this, "userGender") == 2) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
            btn_apply_tag.setVisibility(View.VISIBLE);
        } else {
            btn_apply_tag.setVisibility(View.VISIBLE);
            Preference.getInt(this, "diamond");
            int speakerFree = Preference.getInt(this, "speakerFree");
            // The free allowance is a fixed 3; a stored speakerFree of 3 or more leaves freeCount
            // at 0 or below and falls through to the share count.
            int freeCount = 3 - speakerFree;
            int totalTimes = Preference.getInt(this, "key_speaker_share_count");
            int speakerShare = Preference.getInt(this, "speakerShare");
            int times = totalTimes - speakerShare;
            Log.d(TAG, "checkApplyTag: " + times);
            if (freeCount > 0) {
                ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                btn_apply_tag.setText(String.format("免费上麦%s次", freeCount));
            } else if (times > 0) {
                ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                btn_apply_tag.setText(String.format("今日免费%s/%s次", times, totalTimes));
            } else {
                ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);
            }
        }
        // updateOnlineCount runs last and, for a member, writes the queue count into the same tag.
        updateOnlineCount();
    }

    /**
     * Switching tabs hides the list, empty view, bottom bar and close button until data arrives,
     * resets every title's text color, highlights the tapped title and clears the previous one's
     * background, then loads the tab through updateInviteData.
     */
    private void initTitleClickEvent(TextView tv, int index) {
        tv.setOnClickListener(v -> {
            allSelected = false;
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.GONE);
            layout_fun22.setVisibility(View.GONE);
            btn_close.setVisibility(View.GONE);
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
            }
            titleList.get(index).setBackgroundColor(Color.parseColor("#FF545B"));
            titleList.get(index).setTextColor(getResources().getColor(R.color.color_new_main_white));
            if (TITLETAG != index) {
                titleList.get(TITLETAG).setBackgroundColor(Color.parseColor("#00000000"));
            }

            TITLETAG = index;
            updateInviteData();
        });
    }

    //在线列表踢出拉黑的人
    private void onLineListUpdate() {
        // Uses the iterator's remove, so dropping blacklisted users while looping does not throw
        // ConcurrentModificationException.
        Iterator<ChatMessage> iterator = onlineList.iterator();
        while (iterator.hasNext()) {
            ChatMessage mm = iterator.next();
            if (mm != null && BlackListHelper.isHasBlackList(this, mm.getUid())) {
                iterator.remove();
            }
        }
    }

    /**
     * Owner only. Tab 0 is built locally: online users are reordered with applicants first,
     * keeping the order inside each group, e.g. [A, B*, C, D*] → [B*, D*, A, C]. Tabs 1 to 3 are
     * fetched and drawn when their replies arrive.
     */
    private void updateInviteData() {
        if (!isOwner) return;
        switch (TITLETAG) {
            case 0:
                onLineListUpdate();
                ArrayList<ChatMessage> temp1 = new ArrayList<>();
                ArrayList<ChatMessage> temp2 = new ArrayList<>();
                for (ChatMessage m : onlineList) {
                    if (m.isSpeakerApply()) temp1.add(m);
                    else temp2.add(m);
                }
                onlineList.clear();
                onlineList.addAll(temp1);
                onlineList.addAll(temp2);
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

    //附近人列表
    private void getActiveNear() {
        // Requests up to 50 nearby users using the stored ages and province; the reply is reposted
        // as EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM so that onEvent updates the list on the main thread.
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("rid", rid);
            mJsonObject.put("cdAge", Preference.getString(this, "cdAge"));
            mJsonObject.put("age", Preference.getString(this, "age"));
            mJsonObject.put("location", Preference.getString(this, "userProvince"));
            Log.d(TAG, "getActiveNear:request== " + mJsonObject.toString());
            mJsonObject.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: getActiveNear ==" + message.getBodyJson().toString());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    //群成员列表
    private void getGroupMember() {
        // The reply returns through success with GET_GROUP_MEMBER_IN_CHATROOM and fills
        // part4Adapter.
        userPresenter.getRoomGroupMember(0, UserView.GET_GROUP_MEMBER_IN_CHATROOM);
    }

    //亲密列表（加入直播间）
    private void getFamiliar() {
        userPresenter.getFamiliar(UserView.GET_FAMILIAR);
    }

    /**
     * On tabs 1 to 3, confirm invites the selected users only while some seat from index 1 still
     * has no streamId; tab 0 has no confirm action here.
     */
    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(v -> {
            switch (TITLETAG) {
                case 1:
                    if (hasPlacePosition()) inviteActive();
                    else ToastUtil.show("麦上有人");
                    break;
                case 2:
                    if (hasPlacePosition()) inviteFamiliar();
                    else ToastUtil.show("麦上有人");
                    break;
                case 3:
                    if (hasPlacePosition()) inviteGroupMember();
                    else ToastUtil.show("麦上有人");
                    break;
            }
        });
    }

    //邀约附近人上麦
    private void inviteActive() {
        // Collects the selected uids; with none selected, the panel simply closes.
        ArrayList<String> temp = new ArrayList<>();
        for (NearBy.User m : nearbyUserList) {
            if (m.isSelected()) {
                temp.add(m.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + temp.toString());
        if (temp.size() > 0) sendInviteFromOutSide(temp);
        else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //邀约亲密上麦
    private void inviteFamiliar() {
        ArrayList<String> temp = new ArrayList<>();
        for (Familiar.User m : familiarUserList) {
            if (m.isSelected()) {
                temp.add(m.getUid());
            }
        }
        if (temp.size() > 0) sendInviteFromOutSide(temp);
        else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    //邀约群成员上麦
    private void inviteGroupMember() {
        ArrayList<String> temp = new ArrayList<>();
        for (Familiar.User m : groupUserList) {
            if (m.isSelected()) {
                temp.add(m.getUid());
            }
        }
        if (temp.size() > 0) sendInviteFromOutSide(temp);
        else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * Sends all chosen uids in one chooseInvite request with the room type. Code 200 posts
     * EVENT_INVITE_SEND; errors go through ParseErrorUtil to EVENT_ERROR_ON_SOCKET. Repeated taps
     * within 500 ms are dropped.
     */
    private void sendInviteFromOutSide(ArrayList<String> temp) {
        if (isFastDoubleClick()) return;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("roomType", roomType);
            JSONArray array = new JSONArray();
            for (String a : temp) {
                array.put(a);
            }
            mJsonObject.put("invitedUids", array);
            Log.d(TAG, "sendInvite: " + mJsonObject.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });

        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //除房主麦位外是否还有空麦位
    private boolean hasPlacePosition() {
        // A seat counts as free when its streamId is empty; index 0 (the owner) is left out of the
        // search.
        int index = -1;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                index = i;
                break;
            }
        }
        return index != -1;
    }



    /**
     * Forbids chat for the user with time 24. On success EVENT_REFRESH_FORBID marks that user in
     * the online list; JSON errors are swallowed.
     */
    private void changeSpeakerForbid(String handRaiseId) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("forbidId", handRaiseId);
            mJsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.forbid", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, handRaiseId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Same payload shape as the forbid request but sent to kickRoom; success posts EVENT_KICK with
     * the uid.
     */
    private void kickCustomer(String uid) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("forbidId", uid);
            mJsonObject.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, uid));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Puts a user straight into the guest seat through speakerOne, sending index 0 and the uid.
     * The list position index is only echoed back in the success event, so that row's apply flag
     * can be cleared; autoSpeaker, true for applicants, selects the event without the toast.
     */
    private void sendInvite(int type, int index, String uid, boolean autoSpeaker) {
        if (isFastDoubleClick()) return;
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("index", 0);
            mJsonObject.put("speakerId", uid);
            Log.d(TAG, "sendInvite: " + mJsonObject.toString());
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", mJsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        if (autoSpeaker) EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP, index));
                        else EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, index));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }

                }
            });

        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Click router for the auction screen; several cases read seat 1 (the guest) and compare it
     * with the stored userId before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                checkApplyCondition();
                break;
            case R.id.item_close_online_all2:
            case R.id.item_close_online_all:
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                break;
            case R.id.btn_close:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            // Only the seated guest can open the price setting, and only in status 3 with the
            // auction config loaded.
            case R.id.iv_auctionRoom_giftIcon:
            case R.id.iv_auctionRoom_noSettingIcon: {
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(speaker.getUid()) && mAuctionConfigBean != null
                        && speaker.getUid().equals(Preference.getString(this, "userId")) && mAuctionStatus == 3) {
                    mSettingAuctionLayout.bindData(mAuctionConfigBean);
                }
                break;
            }
            // The owner toggles their own mute: RTC first, then the seat animation and top icon,
            // and the server rank mute if the owner is in the rank.
            case R.id.iv_auctionRoom_topRoomMic:
                if (!isOwner) return;
                if (rtcEngine() != null) {
                    mOwnerMic = !mOwnerMic;
                    rtcEngine().muteLocalAudioStream(mOwnerMic);
                    mArsmlContainer.ownerMicData(mOwnerMic);
                    setMyTopMicUI(mOwnerMic);
                    setOwnerMicData(mOwnerMic);
                }
                break;
            // The player volume is set from the old flag, then the opposite is saved, and the flag
            // is read back from storage.
            case R.id.iv_giftVoice_switch:
                LMediaPlayerManger.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
                LiveHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
                mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
                break;
            case R.id.layout_all_invite:
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            // Select-all selects at most the first 10 rows and a second tap clears
                            // every row; e.g. 25 nearby users → rows 0 to 9 selected. Only the
                            // nearby and familiar tabs respond.
                            int num1 = nearbyUserList.size() < 10 ? nearbyUserList.size() : 10;
                            for (int j = 0; j < num1; j++) {
                                nearbyUserList.get(j).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int j = 0; j < nearbyUserList.size(); j++) {
                                nearbyUserList.get(j).setSelected(false);
                            }
                        }
                        part2Adapter.setData(nearbyUserList);
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            int num2 = familiarUserList.size() < 10 ? familiarUserList.size() : 10;
                            for (int j = 0; j < num2; j++) {
                                familiarUserList.get(j).setSelected(true);
                            }
                        } else {
                            allSelected = false;
                            for (int j = 0; j < familiarUserList.size(); j++) {
                                familiarUserList.get(j).setSelected(false);
                            }
                        }
                        part3Adapter.setData(familiarUserList);
                        break;
                }
                break;
            case R.id.layout_finish:
                finish();
                break;
            // Only the owner with no auction running opens the invite panel by tapping the empty
            // guest area.
            case R.id.rl_auctionRoom_emptyContainer:
                if (isOwner && mAuctionStatus == 0) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    titleList.get(0).performClick();
                }
                break;
            // While the label reads "点击竞拍" and a base gift is known, tapping the guest video opens
            // bidding; otherwise it opens the gift picker for the guest.
            case R.id.rl_auctionRoom_haveContainer:
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍") && mCurAuctionGift != null) {
                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                    break;
                }
                mCurInitSelectIndex = 0;
                showGiftChoose(1);
                break;
            // The guest or the owner can toggle the guest's mic. If the guest is in the auction
            // rank, the rank mute request is used; otherwise, or with no rank at all, seat 0 is
            // muted.
            case R.id.rl_auctionRoom_micContainer: {
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (FormatUtil.isEmpty(speaker.getUid())) return;
                if (!speaker.getUid().equals(Preference.getString(this, "userId")) && !isOwner) return;
                // With no rank, the rank search below would find nothing, so the seat mute is sent
                // at once.
                if (CommonHelper.isEmpty(speakerRanks)) {
                    mAuctionHelper.muteMic(0, !speaker.isSpeakerMute());
                    break;
                }
                boolean inRank = false;
                for (EnterRoom.Speaker rank : speakerRanks) {
                    if (rank.getUid().equals(speaker.getUid())) {
                        inRank = true;
                        break;
                    }
                }
                if (inRank) mAuctionHelper.auctionRankMute(Integer.parseInt(speaker.getUid()), !speaker.isSpeakerMute());
                else mAuctionHelper.muteMic(0, !speaker.isSpeakerMute());
                break;
            }
            // The owner removes the guest with unspeakerOne; the guest leaves through the helper
            // with empty callbacks. In both cases the seat is cleared when the onUnspeaker push
            // arrives.
            case R.id.rl_auctionRoom_unSpeakerContainer:
                if (isOwner) {
                    speakerOff();
                    break;
                }
                mAuctionHelper.auctionUnSpeaker(0, new AuctionRoomHelper.OnAuctionListener() {
                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                break;
            // Only the guest can switch their own video: status 0 asks for 1, any other value asks
            // for 0.
            case R.id.rl_auctionRoom_videoContainer: {
                ChatSpeaker speaker = chatSpeakerList.get(1);
                if (FormatUtil.isEmpty(speaker.getUid())) return;
                if (!speaker.getUid().equals(Preference.getString(this, "userId"))) return;
                if (speaker.getVideoStatus() == 0) mAuctionHelper.auctionVideoChange(1);
                else mAuctionHelper.auctionVideoChange(0);
                break;
            }
            // Each label maps to one action: bid, open invites, apply for the seat, or set the
            // base price.
            case R.id.tv_auctionRoom_jpOrInvite: {
                String text = mTvJpOrInvite.getText().toString();
                if (text.equals("点击竞拍")) {
                    String uid = chatSpeakerList.get(1).getUid();
                    if (speakerLeaveList.contains(uid)) showGiftLeaveDialog();
                    else mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else if (text.equals("邀请上麦")) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    if (!CommonHelper.isEmpty(titleList)) {
                        titleList.get(0).performClick();
                    }
                } else if (text.equals("我要上麦")) {
                    checkApplyCondition();
                } else if (text.equals("设置拍卖底价")) {
                    if (mAuctionConfigBean != null) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;
            }
            // "流 拍" and "成 交" both call auctionMark(null); "结 束" calls auctionEnd(null). The
            // labels keep their inner space, since trim only removes outer spaces.
            case R.id.tv_auctionRoom_rightItem: {
                String s = mTvRightItem.getText().toString().trim();
                if (s.equals("流 拍")) {
                    mAuctionHelper.auctionMark(null);
                } else if (s.equals("成 交")) {
                    mAuctionHelper.auctionMark(null);
                } else if (s.equals("结 束")) {
                    mAuctionHelper.auctionEnd(null);
                }
                break;
            }
            case R.id.tv_auctionRoom_topMore:
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Stores the mute flag in seat 0 and swaps the top icon; RTC is left untouched.
     */
    public void setMyTopMicUI(boolean mute) {//顶部是自己的麦
        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
        chatSpeaker.setSpeakerMute(mute);
        chatSpeakerList.set(0, chatSpeaker);
        mIvTopRoomMic.setImageResource(mute ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
    }

    /**
     * Sends the owner's mute to the server only when the owner appears in speakerRanks; rid is the
     * owner uid and is parsed as an int.
     */
    public void setOwnerMicData(boolean mute) {
        int ownerId = Integer.parseInt(enterRoom.getRid());
        if(CommonHelper.isEmpty(speakerRanks)) return;
        boolean have = false;
        for (EnterRoom.Speaker speaker : speakerRanks) {
            if(ownerId == Integer.parseInt(speaker.getUid())) {
                have = true;
                break;
            }
        }

        if(have) mAuctionHelper.auctionRankMute(ownerId, mute);
    }

    /**
     * Warns that the guest stepped away; confirming still opens the bidding panel for the current
     * base gift.
     */
    private void showGiftLeaveDialog() {
        if(giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                mAblvAuctionContainer.bindData(mCurAuctionGift);
            }
        });
    }

    /**
     * Checks in order: bound phone, not already the guest, a second tap cancels an existing
     * application, the forbid state, then camera and mic permission before the apply request.
     */
    private void checkApplyCondition() {
        if (!DeviceUtil.checkPhoneBind(this)) {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }
        ChatSpeaker selfSpeaker = chatSpeakerList.get(1);

        if (FormatUtil.isNotEmpty(selfSpeaker.getUid()) && selfSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        // applyed turns true on EVENT_APPLY_SEND and false on an onSpeakerApplyDel for this user
        // or on taking the seat.
        if (applyed) {
            //申请过
            cancelApply();
            return;
        }
        if (StopForbidHelper.isStopUpForbid(this))
            return;

        request3();
    }

    /**
     * Only failures are handled here; applyed changes back only when an onSpeakerApplyDel push for
     * this user arrives.
     */
    private void cancelApply() {

        JSONObject jsonObject = new JSONObject();
        try {
            QQSApplication.getClient().request("hall.hallHandler.speakerApplyDel", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    JSONObject data = message.getBodyJson();
                    BaseStatusResponse baseStatusResponse = new Gson().fromJson(data.toString(), BaseStatusResponse.class);
                    if (baseStatusResponse.getError() != 0) {
                        AuctionRoomActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                            }
                        });
                    }

                }
            });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the owner flag under key_owner for the chat screen to read, and passes the guest's
     * uid (seat 1) as the room context.
     */
    private void showRoomChatDialog() {
        if (enterRoom == null) return;
        Preference.saveBoolean(this, "key_owner", this.isOwner);
        ChatSpeaker owner = chatSpeakerList.get(1);
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), owner.getUid());
    }


    /**
     * Asks for camera and mic together; applySpeaker runs only from the granted callback.
     */
    private void request3() {
        if (permissionHelper == null)
            return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                applySpeaker();
            }
        });
    }

    /**
     * Presenter results arrive here keyed by request code; each case checks the result type before
     * casting.
     */
    @Override
    public void success(int code, Object o) {
        switch (code) {
            case UserView.GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(o);
                break;
            case UserView.GET_MAIN_PAGE_GIFT://礼物弹窗点用户头像
                parseGiftUserInfo(o);
                break;
            case UserView.GET_FAMILIAR:
                if (o instanceof Familiar) {
                    familiarUserList.clear();
                    Log.d(TAG, "success:Mail " + o.toString());
                    Familiar familiar = (Familiar) o;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarUserList.addAll(familiar.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
                    online_recycler.setAdapter(part3Adapter);
                    //在线列表是否有用户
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
                if (o instanceof Familiar) {
                    groupUserList.clear();
                    Log.d(TAG, "success:Mail " + o.toString());
                    Familiar familiar = (Familiar) o;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
                    }
                    part4Adapter.setData(groupUserList);
                    online_recycler.setAdapter(part4Adapter);
                    //在线列表是否有用户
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

            case UserView.AUCTION_CONFIG_STATE:
                AuctionConfigBean auctionConfigBean = (AuctionConfigBean) o;
                if (auctionConfigBean != null) {
                    mAuctionConfigBean = auctionConfigBean;
                    Preference.saveString(this, "KEY_AUCTION_INTRODUCE_PAGE", mAuctionConfigBean.getAuctionIntroducePage());
                }
                break;
            case UserView.APP_PAY_ORDER:
                if (o instanceof OrderCreateResponse) {
                    OrderCreateResponse response = (OrderCreateResponse) o;
                    pay(response);
                }
                break;
            // If the WeChat success push already arrived, the cached balance is left as it is;
            // otherwise goodsCount is added, e.g. 120 + 60 = 180. The gift box then reloads the
            // balance and the order is cleared.
            case UserView.APP_PAY_RESULT:
                if (o instanceof OrderPayedResponse) {
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }
                    postDot();
                    //更新钻石余额
                    mGiftContainer.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            // orderId is stored first so mHandler can confirm the order after the Alipay result.
            case UserView.APP_PAY_ORDER_ALI:
                if (o instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response1 = (OrderCreateAliResponse) o;
                    orderId = response1.getOrderId();
                    // Orders that CommonUtils.isAdaPay accepts are handed to
                    // CommonUtils.startToApp instead of the Alipay SDK.
                    if (CommonUtils.isAdaPay(response1.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, response1.getOrderInfo());
                    } else {
                        aliPay(response1);
                    }

                }
                break;
            case UserView.SINGLE_LOVE_RANK_STATE:
                if (o instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) o;
                    new XPopup.Builder(this)
                            .isDestroyOnDismiss(true)
                            .asCustom(new DivorceLoverPopupView(this, singleLoveRankBean))
                            .show();
                }
                break;
            default:
                break;
        }

    }


    // 解析房间成员信息，弹出用户信息框
    private void parseDialogUserInfo(final Object o) {
        // Builds the in-room user card: blocked users are refused, onSpeaker is true only when the
        // uid sits in a seat with a streamId, and the activity list is attached. The dialog's
        // actions come back here as CustomEvent types.
        if (o instanceof MainPageResponse) {

            final MainPageResponse response = (MainPageResponse) o;
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }
            response.setOwner(isOwner);


            // A seat counts only when it has both a streamId and a uid matching the profile.
            boolean accept = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                ChatSpeaker item = chatSpeakerList.get(i);
                if (FormatUtil.isNotEmpty(item.getStreamId()) && FormatUtil.isNotEmpty(item.getUid()) && item.getUid().equals(response.getUid())) {
                    accept = true;
                    break;
                }
            }
            response.setOnSpeaker(accept); // 是否上麦
            response.setRoomType(roomType);

            if (userInfoInRoomDialog == null) {
                userInfoInRoomDialog = new UserInfoInRoomDialog(this, R.style.UserPreferDialogStyle);

            }

            response.setmList(acList);

            userInfoInRoomDialog.setDataAndEvent(response, new UserInfoInRoomDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object content) {
                    if (content instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) content;

                        switch (customEvent.getType()) {
                            case CustomEvent.EVENT_USER_AT:
                                if (roomInputView != null) {
                                    roomInputView.onEvent(customEvent);
                                }
                                break;
                            case CustomEvent.EVENT_REPORT_STATE:
                                String userId = customEvent.getContent();
                                JBActivity.startActivity(AuctionRoomActivity.this, userId);
                                break;
                            case CustomEvent.EVENT_SHOW_CHAT_DIALOG:
                                String Pros = customEvent.getContent();
                                DialogHelper.showNormalFragment(AuctionRoomActivity.this, RoomChatTab5Fragment.newInstance(rid, Pros));
                                break;
                            // Records the chosen receiver, and showGiftChoose(100) then fetches
                            // the profile for the gift box.
                            case CustomEvent.EVENT_USER_GIFT:
                                //送礼物
                                receiverId = customEvent.getContent();
                                mReceiverResponse = customEvent.getResponse();
                                mCurInitSelectIndex = 0;
                                showGiftChoose(100);
                                break;
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                String userid = customEvent.getContent();
                                for (int i = 0; i < chatSpeakerList.size(); i++) {
                                    ChatSpeaker item = chatSpeakerList.get(i);
                                    if (FormatUtil.isNotEmpty(item.getStreamId()) && FormatUtil.isNotEmpty(item.getUid()) && item.getUid().equals(userid)) {
                                        break;
                                    }
                                }
                                if (BlackListHelper.isHasBlackList(AuctionRoomActivity.this, userid)) {
                                    return;
                                }
                                ChatSpeaker owner = chatSpeakerList.get(1);
                                UserDetailPageActivity.startActivity(AuctionRoomActivity.this, userid, enterRoom.getRid(), owner == null ? "" : owner.getUid());
                                break;
                            // KEY_IS_MESSAGE_NEW picks the new or old private chat screen; the
                            // first avatar is passed when there is one, null otherwise.
                            case CustomEvent.EVENT_USER_GIFT_MSG:
                                if (Preference.getBoolean(AuctionRoomActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                        ChatRoomNewActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                                    } else {
                                        ChatRoomNewActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), null, response.getGender());
                                    }

                                } else {
                                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                                        ChatRoomActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                                    } else {
                                        ChatRoomActivity.startActivity(AuctionRoomActivity.this, response.getUid(), response.getNickName(), null, response.getGender());
                                    }
                                }
                                break;
                            case CustomEvent.EVENT_USER_INFO_FANS:
                                GuardianActivity.start(AuctionRoomActivity.this, customEvent.getContent());
                                break;
                            case CustomEvent.EVENT_QL_LIST:
                                if (qlRuleDialog != null) {
                                    qlRuleDialog.show();
                                }
                                break;
                            case CustomEvent.EVENT_SINGLE_ACTIVE_STATE:
                                String rank = customEvent.getContent();
                                if (response == null) return;
                                userPresenter.querySingleLoveRank(rank, response);
                                break;
                            default:
                                break;
                        }

                    }


                }
            });
        }
    }


    // 解析房间礼物信息
    private void parseGiftUserInfo(Object o) {
        // Opens the gift box for the fetched receiver. With KEY_GIFT_MULT_ENABLE and a seated
        // receiver, multi mode gets all seats; otherwise single mode gets the first avatar or "".
        // Any exception, such as a non-numeric room type, is caught and printed.
        if (o instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) o;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                //开启多人送礼时，麦上用户使用多人模式
                if (Preference.getBoolean(this, "KEY_GIFT_MULT_ENABLE")) {
                    // CommonHelper decides whether receiverId currently holds a seat in
                    // chatSpeakerList.
                    boolean isSpeaker = CommonHelper.isSpeakerByUid(receiverId, chatSpeakerList);
                    if (isSpeaker) {
                        mGiftContainer.showGiftBoxMultipleMode(chatSpeakerList, receiverId, 3, Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId,
                                CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId,
                            CommonHelper.isEmpty(response.getAvatar()) ? "" : response.getAvatar().get(0),
                            response.getNickName(), response.getGender(), 3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The owner must confirm leaving. A member presses back twice within 2000 ms; finish runs
     * before leaveRoom, and the later onDestroy call to leaveRoom does nothing because mIsLeaving
     * is already set.
     */
    @Override
    public void onBackPressed() {
        if (isOwner) {
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", "提示");
            args.putString("content", "是否退出本次拍卖？");
            args.putString("cancel_content", "取消");
            args.putString("confirm_content", "确定");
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
            commonButtonDialogFragment.setArguments(args);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            if (System.currentTimeMillis() - exitTime > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                finish();
                leaveRoom();
            }
        }


    }

    /**
     * Main-thread handler for all room pushes, keyed by route; each branch parses the body with
     * Gson into its own bean. Branches that return instead of break end the method, which has no
     * work after the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBroadCast(PomeloMessage.Message event) {
        switch (event.getRoute()) {
            // The owner only gets a toast; a member who is the applicant sees "已申请" while the
            // guest seat is empty. Both then record the application.
            case "onSpeakerApply":
                ActionApply onSpeakerApply = new Gson().fromJson(event.getBodyJson().toString(), ActionApply.class);
                if (isOwner) {
                    ToastUtil.show("有人申请上麦啦～");
                    layout_apply.setVisibility(View.GONE);
                } else {
                    //房间非主播  展示出申请列表
                    layout_apply.setVisibility(View.VISIBLE);
                    if (onSpeakerApply.getUid().equals(Preference.getString(this, "userId"))
                            && FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
                        //自己处于申请中
                        mTvJpOrInvite.setText("已申请");
                    }
                }
                addApply(onSpeakerApply);
                break;
            // Any seat-on push moves the room to status 3 (guest seated, terms not yet set) before
            // the seat is filled.
            case "onSpeaker":
            case "onSpeakerOne":
                ActionSpeakerOn onSpeaker = new Gson().fromJson(event.getBodyJson().toString(), ActionSpeakerOn.class);
                mAuctionStatus = 3;
                mArlRuleContainer.bindData(mAuctionStatus);
                speakerOn(onSpeaker);
                break;
            // Only seat 0, the guest seat, is handled, and a push that carries a different rid is
            // ignored. onUnspeakerOne (the guest left) passes true to resetAuctionInfo, so an
            // owner does not send another unspeakerOne.
            case "onUnspeaker":
            case "onUnspeakerOne":
                ActionSpeakerOff onSpeakerOff = new Gson().fromJson(event.getBodyJson().toString(), ActionSpeakerOff.class);
                if (onSpeakerOff != null && onSpeakerOff.getIndex() == 0) {
                    if (speakerLeaveList.contains(onSpeakerOff.getUid())) {
                        speakerLeaveList.remove(onSpeakerOff.getUid());
                    }
                    if (FormatUtil.isEmpty(onSpeakerOff.getRid()) ||
                            (FormatUtil.isNotEmpty(onSpeakerOff.getRid()) && onSpeakerOff.getRid().equals(rid))) {
                        boolean isLeave = event.getRoute().equals("onUnspeakerOne");
                        resetAuctionInfo(isLeave);
                    }
                }
                break;
            // Index 0 is the guest: the flag is stored on seat 1, the guest's rank seat, if
            // present, is set again to redraw it, and the video area is refreshed.
            case "onSpeakerMute":
                ActionMute onSpeakerMute = new Gson().fromJson(event.getBodyJson().toString(), ActionMute.class);
                if (onSpeakerMute.getIndex() == 0) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    chatSpeaker.setSpeakerMute(onSpeakerMute.isMute());
                    for (int i = 2; i < chatSpeakerList.size(); i++) {
                        ChatSpeaker chatSpeaker2 = chatSpeakerList.get(i);
                        if (FormatUtil.isNotEmpty(chatSpeaker2.getUid())) {
                            if (chatSpeaker.getUid().equals(chatSpeaker2.getUid())) {
                                setChatSpeaker(i - 1, chatSpeaker2);
                                break;
                            }
                        }
                    }
                    boolean isSpeakMiniVideo = chatSpeaker.getVideoStatus() == 0;
                    mainVideoScreenData(isSpeakMiniVideo, !onSpeakerMute.isMute());
                }
                break;
            // Seated users can step away without leaving; gifting them while listed here shows a
            // warning first.
            case "onSpeakerLeave":
                ActionLeave onSpeakerLeave = new Gson().fromJson(event.getBodyJson().toString(), ActionLeave.class);
                speakerLeaveList.add(onSpeakerLeave.getUid());
                break;
            case "onSpeakerReAdd":
                ActionLeave onSpeakerReAdd = new Gson().fromJson(event.getBodyJson().toString(), ActionLeave.class);
                if (speakerLeaveList.contains(onSpeakerReAdd.getUid())) {
                    speakerLeaveList.remove(onSpeakerReAdd.getUid());
                }
                break;
            case "onSpeakerApplyDel":
                ActionApply onSpeakerApplyDel = new Gson().fromJson(event.getBodyJson().toString(), ActionApply.class);
                addApplyDel(onSpeakerApplyDel);
                break;
            // Hidden users (speakerHide "1" or "2") are ignored. Others get an entry line (type
            // 4), join onlineList, queue an entrance effect when they have an enter effect or a
            // listed level, and, if they are in the rank, are rebuilt into seat rank index + 2.
            case "onAdd":
                ChatMessage onAddMessage = new Gson().fromJson(event.getBodyJson().toString(), ChatMessage.class);
                if (FormatUtil.isNotEmpty(onAddMessage.getSpeakerHide())) {
                    if ("2".equals(onAddMessage.getSpeakerHide())) {
                        break;
                    }
                    if ("1".equals(onAddMessage.getSpeakerHide())) {
                        break;
                    }
                }
                onAddMessage.setMessageType(4);
                updateData(onAddMessage);

                addUser(onAddMessage);
                // Spoof level 1 or 2, or any labor level above 0, earns an entrance effect even
                // without an enter id.
                int spoofLevel = onAddMessage.getSpoofLevel();
                int angelLevel = onAddMessage.getLaborLevel();
                if (FormatUtil.isNotEmpty(onAddMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || angelLevel > 0) {
                    addAngelToList(onAddMessage);
                }

                // A ranked user who rejoins gets the rank's mute, amount and video status combined
                // with the fresh profile from this push.
                if (!CommonHelper.isEmpty(speakerRanks)) {
                    for (int i = 0; i < speakerRanks.size(); i++) {
                        if (onAddMessage.getUid().equals(speakerRanks.get(i).getUid())) {
                            ChatSpeaker chatSpeaker = new ChatSpeaker();
                            chatSpeaker.setAge(onAddMessage.getAge());
                            chatSpeaker.setGender(onAddMessage.getGender());
                            chatSpeaker.setLocation(onAddMessage.getLocation());
                            chatSpeaker.setSpeakerMute(speakerRanks.get(i).isMute());
                            chatSpeaker.setStreamAvatar(onAddMessage.getAvatar());
                            chatSpeaker.setUid(onAddMessage.getUid());
                            chatSpeaker.setStreamId(onAddMessage.getUid() + "qqs");
                            chatSpeaker.setStreamName(onAddMessage.getNickName());
                            chatSpeaker.setTotalAmount(speakerRanks.get(i).getTotalAmount());
                            chatSpeaker.setVideoStatus(speakerRanks.get(i).getVideoStatus());
                            setChatSpeaker(i + 1, chatSpeaker);
                            break;
                        }
                    }
                }
                break;
            // The guest leaving while terms are set (status 3) resets the room without sending
            // unspeakerOne; the guest leaving after a sale (status 2) makes the owner end the
            // auction. Either way the uid then leaves every list.
            case "onLeave":
                ActionLeave onLeave = new Gson().fromJson(event.getBodyJson().toString(), ActionLeave.class);
                if (onLeave != null && onLeave.getUid() != null) {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        if (onLeave.getUid().equals(chatSpeaker.getUid())) {
                            if (mAuctionStatus == 3) {
                                resetAuctionInfo(true);
                            }
                            if (mAuctionStatus == 2 && isOwner) { //表示竞拍成功后人走了
                                if (mAuctionHelper != null) {
                                    mAuctionHelper.auctionEnd(null);
                                }
                            }
                        }
                    }
                    removeUser(onLeave.getUid());
                }
                break;
            // showRange 1 is skipped. Activity types become type 8, "system" type 6, shared-room
            // messages type 1 with text from mContentMaps (only the nickname prefix when the id is
            // unknown), and everything else plain chat, type 2.
            case "onMessage":
                ChatMessage onMessage = new Gson().fromJson(event.getBodyJson().toString(), ChatMessage.class);
                if (onMessage.getShowRange() == 1) {
                    return;
                }
                if (FormatUtil.isNotEmpty(onMessage.getType()) && ("2021NewYear".equals(onMessage.getType()) || "goddess".equals(onMessage.getType())
                        || "tomb".equals(onMessage.getType()) || "activityUnify".equals(onMessage.getType())
                        || "activityNewEgg".equals(onMessage.getType()))) {
                    onMessage.setMessageType(8);
                } else if (FormatUtil.isNotEmpty(onMessage.getType()) && "system".equals(onMessage.getType())) {
                    onMessage.setMessageType(6);
                } else {
                    if (onMessage.getShareId() > 0 && onMessage.getContentMapId() > 0) {
                        String s = onMessage.getNickName() + ": ";
                        //分享房间
                        if (mContentMaps != null && mContentMaps.containsKey("" + onMessage.getContentMapId())) {
                            onMessage.setContent(s + mContentMaps.get(onMessage.getContentMapId() + ""));
                        } else {
                            onMessage.setContent(s);
                        }
                        onMessage.setMessageType(1);
                    } else {
                        onMessage.setMessageType(2);
                    }
                }
                updateData(onMessage);
                break;
            case "onVersionUpdate":
                mIsVersionUpdate = true;
                break;
            // The banner fades in and out over 5 seconds, since the first and last of its ten
            // keyframes are 0. Colors by rank band: under 10, 10-29, 30-49, 50-69 and 70-89 solid;
            // 90-109, 110-129 and 130-149 gradients; 150 and above keep the drawable's current
            // color. E.g. rank 35 → #149CFF.
            case "onUpdate":
                ActionUpdate onUpdate = new Gson().fromJson(event.getBodyJson().toString(), ActionUpdate.class);
                if (MemoryModel.getInstance().getUser() != null && onUpdate.getVipRank() > vipRank) {
                    tvLevelUpdate.setVisibility(View.VISIBLE);
                    vipRank = onUpdate.getVipRank();
                    levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha",
                            0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F);
                    levelUpdateAnimator.setDuration(5000).start();
                    //按财富等级区间设置背景色
                    GradientDrawable background = (GradientDrawable) tvLevelUpdate.getBackground();
                    // The background is cast to GradientDrawable and changed in place, then set
                    // back on the view.
                    if (onUpdate.getVipRank() < 10) {
                        background.setColor(Color.parseColor("#3FCC96"));
                    } else if (onUpdate.getVipRank() >= 10 && onUpdate.getVipRank() < 30) {
                        background.setColor(Color.parseColor("#16CCD8"));
                    } else if (onUpdate.getVipRank() >= 30 && onUpdate.getVipRank() < 50) {
                        background.setColor(Color.parseColor("#149CFF"));
                    } else if (onUpdate.getVipRank() >= 50 && onUpdate.getVipRank() < 70) {
                        background.setColor(Color.parseColor("#FD5A58"));
                    } else if (onUpdate.getVipRank() >= 70 && onUpdate.getVipRank() < 90) {
                        background.setColor(Color.parseColor("#C443F1"));
                    } else if (onUpdate.getVipRank() >= 90 && onUpdate.getVipRank() < 110) {
                        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        background.setColors(new int[]{Color.parseColor("#9D3FFC"), Color.parseColor("#AB83FF"),
                                Color.parseColor("#992AFB")});
                    } else if (onUpdate.getVipRank() >= 110 && onUpdate.getVipRank() < 130) {
                        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        background.setColors(new int[]{Color.parseColor("#FA6400"), Color.parseColor("#F5C416"),
                                Color.parseColor("#FA6400")});
                    } else if (onUpdate.getVipRank() >= 130 && onUpdate.getVipRank() < 150) {
                        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        background.setColors(new int[]{Color.parseColor("#21002D"), Color.parseColor("#750311"),
                                Color.parseColor("#21002D")});
                    }
                    tvLevelUpdate.setText("恭喜您财富等级升级至 Lv." + onUpdate.getVipRank());
                    tvLevelUpdate.setBackground(background);
                }
                break;
            // multiType "1" also adds a helper line to the chat. ActiveHelper decides the new
            // panel list; a null list restores the copy kept in mMultiGiftList.
            case "onMultiGift":
                try {
                    OnMultiGiftBean bean = new Gson().fromJson(event.getBodyJson().toString(), OnMultiGiftBean.class);

                    if (giftList != null) {
                        if ("1".equals(bean.getMultiType())) {
                            ChatMessage chatMessage = new ChatMessage();
                            chatMessage.setType("xiaozhushou");
                            chatMessage.setMessageType(8);
                            chatMessage.setNickName("趣牵手小助手");
                            chatMessage.setContent(bean.getMultContent());
                            updateData(chatMessage);
                        }
                    }
                    ActiveHelper.setMultiGift(this, mActiveDialog, bean, giftList, curImageTag, new OnMultiResultListener() {
                        @Override
                        public void onResult(ArrayList<Gift> dataList, String curImageTag) {
                            AuctionRoomActivity.this.curImageTag = curImageTag;
                            giftList.clear();
                            if (dataList == null) {
                                giftList.addAll(mMultiGiftList);
                            } else {
                                giftList.addAll(dataList);
                            }
                            mGiftContainer.setNormalGifts(giftList, allGiftList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // The message names the inviter and adds a free note for users whose stored gender is
            // not 2. Confirm checks the phone binding and forbid state, then requests permissions
            // and takes the guest seat through request4 and goToSpeaker.
            case "onInviteGuest":
                ActionInvite onInvite = new Gson().fromJson(event.getBodyJson().toString(), ActionInvite.class);
                StringBuilder builder = new StringBuilder();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        builder.append("主播");
                    } else {
                        builder.append("主播");
                    }
                }
                builder.append(onInvite.getNickName());
                builder.append("邀请您来上麦");
                if (Preference.getInt(this, "userGender") != 2) {
                    Preference.getInt(this, "speakerFree");
                    builder.append("（本次免费）");
                }
                // Built once and reused on later invites; it is only shown when not already on
                // screen.
                if (inviteDialog == null) {
                    inviteDialog = new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(builder.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //未绑定手机号时先弹出绑定
                                    if (!DeviceUtil.checkPhoneBind(AuctionRoomActivity.this)) {
                                        PopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                        return;
                                    }
                                    if (!StopForbidHelper.isStopUpForbid(AuctionRoomActivity.this)) {
                                        request4();
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create();
                }
                if (!inviteDialog.isShowing()) {
                    inviteDialog.show();
                }
                break;
            // Diamond gifts get their name and icon from diamondGift, bdGift or the full list,
            // where the loop keeps the last match. Gold-miner gifts skip the chat filter. With
            // combo on, only combo states 0 and 2 queue an effect. Every gift also feeds the
            // short-gift strip.
            case "onGift":
                ChatMessage giftMessage = new Gson().fromJson(event.getBodyJson().toString(), ChatMessage.class);
                Log.d(TAG, "onBroadCast: onGift" + giftMessage.toString());
                giftMessage.setMessageType(3);
                //钻石礼物补全名称和图标
                if ("diamond".equals(giftMessage.getCurrencyType())) {
                    // Gift ids are compared as numbers; diamondGift and bdGift are checked before
                    // the full list.
                    if (diamondGift != null && giftMessage.getGiftId() == diamondGift.getId()) {
                        giftMessage.setGiftName(diamondGift.getName());
                        giftMessage.setGiftIcon(diamondGift.getImg());
                    } else if (bdGift != null && giftMessage.getGiftId() == bdGift.getId()) {
                        giftMessage.setGiftName(bdGift.getName());
                        giftMessage.setGiftIcon(bdGift.getImg());
                    } else if (allGiftList != null) {
                        for (Gift gift : allGiftList) {
                            if (gift.getId() == giftMessage.getGiftId()) {
                                giftMessage.setGiftName(gift.getName());
                                giftMessage.setGiftIcon(gift.getImg());
                            }
                        }
                    }
                }
                if (!giftMessage.isGiftGoldMiner()) {
                    updateGiftMessage(giftMessage);
                }
                if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
                    if (giftMessage.getIsCombo() == 0 || giftMessage.getIsCombo() == 2) {
                        addGiftToList(giftMessage);
                    }
                } else {
                    addGiftToList(giftMessage);
                }
                try {
                    // A luxuryType adds a second queued entry with giftId -1, which showGift plays
                    // as a luxury PAG with both users' avatars and names; "2022qixiLover" also
                    // posts a system line.
                    if (FormatUtil.isNotEmpty(giftMessage.getLuxuryType())) {
                        ChatMessage luxuryMessage = new ChatMessage();
                        luxuryMessage.setGiftId(-1);
                        luxuryMessage.setReceiverId(giftMessage.getReceiverId());
                        luxuryMessage.setUid(giftMessage.getUid());
                        luxuryMessage.setNickName(giftMessage.getNickName());
                        luxuryMessage.setAvatar(giftMessage.getAvatar());
                        luxuryMessage.setGender(giftMessage.getGender());
                        luxuryMessage.setReceiverName(giftMessage.getReceiverName());
                        luxuryMessage.setReceiverGender(giftMessage.getReceiverGender());
                        luxuryMessage.setReceiverAvatar(giftMessage.getReceiverAvatar());
                        luxuryMessage.setCostAmount(giftMessage.getCostAmount());
                        luxuryMessage.setLuxuryAndrAnim(giftMessage.getLuxuryAndrAnim());
                        luxuryMessage.setLuxuryContent(giftMessage.getLuxuryContent());
                        luxuryMessage.setLuxuryVerb(giftMessage.getLuxuryVerb());
                        luxuryMessage.setLuxuryType(giftMessage.getLuxuryType());
                        luxuryMessage.setLuxuryAndrPag(giftMessage.getLuxuryAndrPag());
                        luxuryMessage.setReplaceTextIndex(giftMessage.getReplaceTextIndex());
                        luxuryMessage.setReplaceAvatarIndex(giftMessage.getReplaceAvatarIndex());
                        sendGiftList.add(luxuryMessage);
                        if (giftMessage.getLuxuryType().equals("2022qixiLover")) {
                            ChatMessage systemMessage = new ChatMessage();
                            systemMessage.setMessageType(6);
                            systemMessage.setContent(giftMessage.getLuxuryContent());
                            updateData(systemMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The strip is fed for every gift, including gold-miner and non-final combo steps.
                addGiftToShortList(giftMessage);
                break;
            // World broadcasts: red packets, chests, angel and confess banners, top activity PAGs,
            // and a general banner for everything else.
            case "onWorld":
                OnWorldEvent onWorldEvent = new Gson().fromJson(event.getBodyJson().toString(), OnWorldEvent.class);
                if (onWorldEvent != null) {
                    // A board-type-1 red packet becomes a banner (type 99999) and, for this room
                    // only, a chat line through onRedPacketMethod.
                    if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
                        LoveDayResponse loveDayResponse = new LoveDayResponse();
                        loveDayResponse.setNickName(onWorldEvent.nickName);
                        loveDayResponse.setAvatar(onWorldEvent.avatar);
                        loveDayResponse.setGender(onWorldEvent.gender);
                        loveDayResponse.setUid(String.valueOf(onWorldEvent.uid));
                        loveDayResponse.setContent(onWorldEvent.content);
                        loveDayResponse.setDiamond(onWorldEvent.diamond);
                        loveDayResponse.setRid(String.valueOf(onWorldEvent.rid));
                        //当前房间或自己是麦上用户时算作我的房间
                        if (rid.equals(String.valueOf(onWorldEvent.rid))) {
                            // The banner counts as the user's own room when it is this rid, when
                            // the user is seated, or when CommonHelper.isOneAll says so.
                            loveDayResponse.setMySelfRoom(true);
                        } else if (CommonHelper.isSpeaker(this, chatSpeakerList)) {
                            //用户是麦上用户
                            loveDayResponse.setMySelfRoom(true);
                        } else {
                            boolean isOneAll = CommonHelper.isOneAll(this);
                            loveDayResponse.setMySelfRoom(isOneAll);
                        }
                        loveDayResponse.setRoomType(onWorldEvent.roomType);
                        loveDayResponse.setType(99999);
                        addQrList(loveDayResponse);

                        OnRedPacketEvent onRedPacketEvent = CommonHelper.convertToOnRedPacketEvent(onWorldEvent);
                        onRedPacketMethod(onRedPacketEvent);
                    } else if ("chest".equals(onWorldEvent.type)) {
                        if (String.valueOf(onWorldEvent.rid).equals(rid)) {
                            isInChest = true;
                            image_wb.setVisibility(View.VISIBLE);
                            mBannerActive.setVisibility(View.INVISIBLE);
                        }
                    } else if ("angelBroadCast".equals(onWorldEvent.type)) {
                        LoveDayResponse loveDayResponse1 = new LoveDayResponse();
                        loveDayResponse1.setOnWorldType(onWorldEvent.type);
                        loveDayResponse1.setAngelAvatar(onWorldEvent.angelAvatar);
                        loveDayResponse1.setTopAvatar(onWorldEvent.topAvatar);
                        loveDayResponse1.setImg(onWorldEvent.img);
                        loveDayResponse1.setAngelLevel(onWorldEvent.angelLevel);
                        loveDayResponse1.setAngelNickName(onWorldEvent.angelNickName);
                        loveDayResponse1.setTopNickName(onWorldEvent.topNickName);
                        loveDayResponse1.setAngelGender(onWorldEvent.angelGender);
                        loveDayResponse1.setTopGender(onWorldEvent.topGender);
                        addQrList(loveDayResponse1);
                    } else if ("confess".equals(onWorldEvent.type)) {
                        LoveDayResponse loveDayResponse2 = new LoveDayResponse();
                        loveDayResponse2.setOnWorldType(onWorldEvent.type);
                        loveDayResponse2.setImg(onWorldEvent.img);
                        loveDayResponse2.setSendAvatar(onWorldEvent.sendAvatar);
                        loveDayResponse2.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse2.setGender(onWorldEvent.gender);
                        loveDayResponse2.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse2.setContent(onWorldEvent.content);
                        addQrList(loveDayResponse2);
                    } else if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
                        if (activeRoomHelper != null) {
                            activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
                        }
                    } else {
                        // An activity broadcast for this room with fly "activityNormal" is not
                        // shown as a banner here.
                        if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid)) && rid.equals(String.valueOf(onWorldEvent.rid))) {
                            if ("activityNormal".equals(onWorldEvent.fly)) {
                                //表示是当前房间的活动飘屏信息
                                //不走小喇叭飘屏
                                return;
                            }
                        }
                        LoveDayResponse loveDayResponse0 = new LoveDayResponse();
                        loveDayResponse0.setOnWorldType(onWorldEvent.type);
                        loveDayResponse0.setImg(onWorldEvent.img);
                        loveDayResponse0.setReceiverAvatar(onWorldEvent.receiverAvatar);
                        loveDayResponse0.setAvatar(onWorldEvent.avatar);
                        loveDayResponse0.setReceiverGender(onWorldEvent.receiverGender);
                        loveDayResponse0.setReceiverName(onWorldEvent.receiverName);
                        loveDayResponse0.setNickName(onWorldEvent.nickName);
                        loveDayResponse0.setGender(onWorldEvent.gender);
                        loveDayResponse0.setName(onWorldEvent.name);

                        // activityUnifyNew texts are built from the content map and the pushed
                        // replacements; the map is reloaded first when empty.
                        if ("activityUnifyNew".equals(onWorldEvent.type)) {
                            if (CommonHelper.isEmpty(mContentMaps)) {
                                mContentMaps = ConfigHelper.getContentMap(this);
                            }
                            String content = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
                            loveDayResponse0.setContent(content);
                        } else {
                            loveDayResponse0.setContent(onWorldEvent.content);
                        }

                        //小喇叭飘屏携带跳转指令
                        if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
                            loveDayResponse0.setOnWorldFly(onWorldEvent.fly);
                            loveDayResponse0.setJumpAll(false);
                        }
                        addQrList(loveDayResponse0);
                    }
                }
                break;
            // When this user is kicked the screen finishes, but the uid is still taken out of the
            // lists before the activity goes.
            case "onKickRoom":
                ActionKick onKick = new Gson().fromJson(event.getBodyJson().toString(), ActionKick.class);
                if (onKick.getUid().equals(Preference.getString(this, "userId"))) {
                    ToastUtil.show("您已被踢出房间");
                    finish();
                }
                removeUser(onKick.getUid());
                break;
            // The count only goes from 0 to 1. The rain starts at once unless a packet is already
            // showing; otherwise checkSendGiftList starts it when the gift queue empties.
            case "onRedPacketRain":
                ActionRoomTopAvatar onRedPacketRain = new Gson().fromJson(event.getBodyJson().toString(), ActionRoomTopAvatar.class);
                if (onRedPacketRain.isRedPacketRain()) {
                    // The packet type is taken only from the push that raises the count from 0.
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(onRedPacketRain.getRedPacketType());
                    }
                    if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
                break;
            case "onRoomTopAvatar":
                ActionRoomTopAvatar onRoomTopAvatar = new Gson().fromJson(event.getBodyJson().toString(), ActionRoomTopAvatar.class);
                // Unlike the rain push, this sets a pending round without starting it; the rank
                // update below runs either way.
                if (onRoomTopAvatar.isRedPacketRain()) {
                    if (redRainCount == 0) {
                        redRainCount++;
                        redPacketView.setRedPacketType(onRoomTopAvatar.getRedPacketType());
                    }
                }
                if (onRoomTopAvatar != null && onRoomTopAvatar.getAngelSends() != null) {
                    rankList.clear();
                    if (onRoomTopAvatar.getAngelSends().size() > 0) {
                        rankList.addAll(onRoomTopAvatar.getAngelSends());
                    }
                    angelRankAdapter.setData(rankList);
                }
                break;
            // Fills the bind dialog with the requester and this user. The dialog is not shown
            // here; it appears when a lover gift effect ends while mIsBindQling is set.
            case "onLoveApply":
                bindMsg = new Gson().fromJson(event.getBodyJson().toString(), ActionQLBindMsg.class);
                tv_ql_title.setText(bindMsg.getNickName());
                tv_ql_title_sub.setText(String.format("ID:%s", bindMsg.getUid()));
                sendUid = bindMsg.getUid();

                String myAvatar = Preference.getString(this, "avatar");
                int myGender = Preference.getInt(this, "userGender");
                String myName = Preference.getString(this, "userName");
                String myId = Preference.getString(this, "userId");
                ImageUtil.showCircleImage(this, mIvMyHead, myAvatar, myGender);
                mTvMyName.setText(myName);
                mTvMyUid.setText(String.format("ID:%s", myId));

                String avatar = bindMsg.getAvatar();
                ImageUtil.showCircleImage(this, iv_ql_icon, avatar, bindMsg.getGender());
                mIsBindQling = true;
                break;
            // Posts a system line, plays the bind animation and queues a banner of type 3 for the
            // pair.
            case "onLoveBind":
                onBind = new Gson().fromJson(event.getBodyJson().toString(), ActionOnBind.class);
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMessageType(6);
                String content = String.format("恭喜%s和%s成为平台认证虚拟情侣", onBind.getSendNickName(), onBind.getReceiveNickName());
                chatMessage.setContent(content);
                updateData(chatMessage);
                // The receiving user no longer has a bind request pending.
                if (Preference.getString(this, "userId").equals(onBind.getReceiveUid())) {
                    mIsBindQling = false;
                }
                showBindAnim();

                LoveDayResponse loveDayResponse = new LoveDayResponse();
                loveDayResponse.setAvatar(onBind.getSendAvatar());
                loveDayResponse.setReceiverAvatar(onBind.getReceiveAvatar());
                loveDayResponse.setGender(onBind.getSendGender());
                loveDayResponse.setReceiverGender(onBind.getReceiveGender());
                loveDayResponse.setNickName(onBind.getSendNickName());
                loveDayResponse.setReceiverName(onBind.getReceiveNickName());
                loveDayResponse.setType(3);
                addQrList(loveDayResponse);
                break;
            case "onLoverDay":
                LoveDayResponse loveDayResponse2 = new Gson().fromJson(event.getBodyJson().toString(), LoveDayResponse.class);
                addQrList(loveDayResponse2);
                break;
            case "onRedPacket":
                OnRedPacketEvent onRedPacketEvent = new Gson().fromJson(event.getBodyJson().toString(), OnRedPacketEvent.class);
                if (onRedPacketEvent != null) {
                    onRedPacketMethod(onRedPacketEvent);
                }
                break;
            // Closes the previous reward dialog, fills it with the item reward (type 2), and a
            // worker thread dismisses it after 250 ms.
            case "onItemReward":
                // 道具礼物奖励 推送
                OnItemRewardBean onItemRewardBean = new Gson().fromJson(event.getBodyJson().toString(), OnItemRewardBean.class);
                if (onItemRewardBean != null) {
                    //先把前一个奖励弹窗关闭
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(2, onItemRewardBean);
                    new Thread(() -> {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                            mActiveRewardDialog.dismiss();
                        }
                    }).start();
                }
                break;
            // A null bean ends the handler; otherwise the bean joins the continue-gift queue.
            case "onGiftContinue":
                OnGiftContinueBean bean = new Gson().fromJson(event.getBodyJson().toString(), OnGiftContinueBean.class);
                if (bean == null) {
                    return;
                }

                //添加礼物
                addGiftContinueToList(bean);

                break;
            // Effect rewards use type 1, and the worker thread waits 1300 ms before dismissing.
            case "onEffectReward":
                OnEffectRewardBean rewardBean = new Gson().fromJson(event.getBodyJson().toString(), OnEffectRewardBean.class);
                if (rewardBean != null) {
                    rewardBean.getEffectIds();
                    if (mActiveRewardDialog == null) {
                        mActiveRewardDialog = new ActiveRewardDialog(this);
                    }
                    if (mActiveRewardDialog.isShowing()) {
                        mActiveRewardDialog.dismiss();
                    }
                    mActiveRewardDialog.setDataAndEvent(1, rewardBean);
                    new Thread(() -> {
                        try {
                            Thread.sleep(1300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mActiveRewardDialog != null && mActiveRewardDialog.isShowing()) {
                            mActiveRewardDialog.dismiss();
                        }
                    }).start();
                }
                break;
            // The status applies to the guest seat; videoStatus 0 counts as video on in
            // mainVideoScreenData.
            case "onVideoStatus":
                OnVideoStatusBean videoStatusBean = new Gson().fromJson(event.getBodyJson().toString(), OnVideoStatusBean.class);

                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                chatSpeaker.setVideoStatus(videoStatusBean.getVideoStatus());
                boolean isSpeakMiniVideo = chatSpeaker.getVideoStatus() == 0;
                mainVideoScreenData(isSpeakMiniVideo, !chatSpeaker.isSpeakerMute());
                break;
            // Replaces speakerRanks, shows "成 交" to the owner during bidding, fills seats 2 onward
            // from the rank, syncs the guest's mute and video when the guest is ranked, and
            // reconciles the owner's mic for the owner's own entry.
            case "onAuctionRank":
                OnAuctionRankBean onAuctionRankBean = new Gson().fromJson(event.getBodyJson().toString(), OnAuctionRankBean.class);
                // 当前主播流信息
                speakerRanks = onAuctionRankBean.getAuctionRank();
                // An empty or missing rank leaves seats and labels as they were.
                if (!CommonHelper.isEmpty(speakerRanks)) {
                    if (mAuctionStatus == 1) {
                        if (isOwner) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                    ChatSpeaker chatSpeakerOwner = chatSpeakerList.get(0);
                    ChatSpeaker chatSpeakerGuest = chatSpeakerList.get(1);
                    for (int i = 0; i < speakerRanks.size(); i++) {
                        setChatSpeaker(i + 1, speakerRanks.get(i));
                        if (FormatUtil.isNotEmpty(chatSpeakerGuest.getUid())) {
                            if (speakerRanks.get(i).getUid().equals(chatSpeakerGuest.getUid())) {
                                mainVideoScreenData(chatSpeakerGuest.getVideoStatus() == 0, !speakerRanks.get(i).isMute());
                                chatSpeakerGuest.setSpeakerMute(speakerRanks.get(i).isMute());
                            }
                        }
                        if (FormatUtil.isNotEmpty(chatSpeakerOwner.getUid())) {
                            if (speakerRanks.get(i).getUid().equals(chatSpeakerOwner.getUid()) && isOwner) {
                                if (rtcEngine() != null) {
                                    Log.e(TAG, "==mIsOwnerFirstUpMic->" + mIsOwnerFirstUpMic + "，===  chatSpeakerOwner.isSpeakerMute() ==》" + chatSpeakerOwner.isSpeakerMute() + "===speakerRanks.get(i).isMute()-》" + speakerRanks.get(i).isMute());
                                    // On the first rank after the owner goes up, the local state
                                    // wins and the server is told when the two differ, e.g. muted
                                    // locally while the rank says unmuted → setOwnerMicData(true).
                                    // Later pushes take the server's value.
                                    if (mIsOwnerFirstUpMic) {
                                        mOwnerMic = chatSpeakerOwner.isSpeakerMute();
                                        //两个状态不一致时同步房主麦状态
                                        if ((speakerRanks.get(i).isMute() && mOwnerMic) || (!speakerRanks.get(i).isMute() && !mOwnerMic)) {
                                            //状态一致，无需处理
                                        } else {
                                            setOwnerMicData(mOwnerMic);
                                        }
                                    } else {
                                        mOwnerMic = speakerRanks.get(i).isMute();
                                    }
                                    rtcEngine().muteLocalAudioStream(mOwnerMic);
                                    mArsmlContainer.ownerMicData(mOwnerMic);
                                    setMyTopMicUI(mOwnerMic);
                                    if (mIsOwnerFirstUpMic) {
                                        mIsOwnerFirstUpMic = false;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // Friend requests with giftId 0 or in the range 1000 to 1999 are ignored.
            case "onApply":
                ActionApplyFriend onApplyFriend = new Gson().fromJson(event.getBodyJson().toString(), ActionApplyFriend.class);
                if ((onApplyFriend.getGiftId() >= 1000 && onApplyFriend.getGiftId() < 2000) || onApplyFriend.getGiftId() == 0) {
                    return;
                }
                parseApplyFriend(onApplyFriend);
                break;
            case "onForbid": //禁言
                Log.d(TAG, "onBroadCast:onForbid== " + event.getBodyJson());
                ActionForbid onForbid = new Gson().fromJson(event.getBodyJson().toString(), ActionForbid.class);
                if (onForbid.getUid().equals(Preference.getString(this, "userId"))) {
                    isForbidSpeak = true;
                    long curTime = System.currentTimeMillis();
                    // The pushed time is in hours: 2 → now + 7,200,000 ms, stored as the forbid
                    // end in enterRoom.
                    long afterTime = curTime + onForbid.getTime() * 60 * 60 * 1000;
                    enterRoom.setForbidTime(afterTime);
                    ToastUtil.show("您在当前房间被禁言");
                }
                break;
            // Reposted so that onEvent leaves the room and shows the finish panel.
            case "onRoomDestroy":
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
                break;
            // Only handled while the chest dialog is open. Status 2 or 3 refreshes the period, and
            // 3 also starts the countdown timer; any other status can show a big prize.
            case "onChestHit":
                if (wbDialog != null && wbDialog.isShowing()) {
                    ChestRefreshBean chestRefreshBean = new Gson().fromJson(event.getBodyJson().toString(), ChestRefreshBean.class);
                    if (chestRefreshBean.getStatus() == 2 || chestRefreshBean.getStatus() == 3) {
                        //刷新期次数据
                        wbDialog.refreshData(chestRefreshBean);
                        if (chestRefreshBean.getStatus() == 3) {
                            mChestActiveHelper.startTimer(chestRefreshBean.getCountTime(), mBannerActive, image_wb);
                        }
                        return;
                    }
                    if (FormatUtil.isNotEmpty(chestRefreshBean.getBigReward())) {
                        wbDialog.showBigPrize(chestRefreshBean.getBigReward());
                    }
                }
                break;
            // A new head frame for the guest goes on the guest mask; one for the owner goes to the
            // seat manager.
            case "onHeadChange":
                HeadChangeResponse headChangeResponse = new Gson().fromJson(event.getBodyJson().toString(), HeadChangeResponse.class);
                String headId = headChangeResponse.getHeadId();
                ChatSpeaker chatSpeakerOwner = chatSpeakerList.get(0);
                ChatSpeaker chatSpeakerGuest = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(headChangeResponse.getUid())) {
                    if (FormatUtil.isNotEmpty(chatSpeakerGuest.getUid())) {
                        if (headChangeResponse.getUid().equals(chatSpeakerGuest.getUid())) {
                            setAnchorImage(mIvMaskAuction, headChangeResponse.getHeadType(), headId);
                        }
                    }
                    if (FormatUtil.isNotEmpty(chatSpeakerOwner.getUid())) {
                        if (headChangeResponse.getUid().equals(chatSpeakerOwner.getUid())) {
                            mArsmlContainer.setOwnerAnchorImage(headChangeResponse.getHeadType(), headId);
                        }
                    }
                }
                break;
            // 0 means no sale (the animation plays and its container hides after 2.6 s); -1 and -2
            // show end panel variants. All three reset with isAuctionSuccess false, so an owner
            // also sends unspeakerOne. 1 starts bidding; 2 marks the sale.
            case "onAuctionStatus":
                //拍卖状态事件
                OnActionInfo onActionInfo = new Gson().fromJson(event.getBodyJson().toString(), OnActionInfo.class);
                mRlUnSpeakerContainer.setVisibility(View.GONE);
                // The leave button is hidden first for every status.
                if (onActionInfo.getAuctionStatus() == 0 || onActionInfo.getAuctionStatus() == -1 || onActionInfo.getAuctionStatus() == -2) {
                    //结束事件命令，展示结束页面
                    if (onActionInfo.getAuctionStatus() == -1) {
                        ChatSpeaker guestSpeaker = chatSpeakerList.get(1);
                        mAelvContainer.bindData(-1, guestSpeaker, null, null, null);
                    }
                    if (onActionInfo.getAuctionStatus() == -2) {
                        ChatSpeaker guestSpeaker = chatSpeakerList.get(1);
                        mAelvContainer.bindData(-2, guestSpeaker, null, null, null);
                    }
                    if (onActionInfo.getAuctionStatus() == 0) {
                        //流拍
                        mRlFinishContainer.setVisibility(View.VISIBLE);
                        // The text slides down by half of 240 dp and back, e.g. at density 3 that
                        // is 720 px wide and 360 px of travel.
                        float widthPx = FormatUtil.Dp2Px(this, 240.0F);
                        float translateSize = widthPx / 2;
                        AnimUtil
                                .generateTranslationYAndAlphaEndAnim(mTvFinishText, new float[]{0, translateSize, translateSize,
                                        translateSize, translateSize, translateSize, translateSize, translateSize, 0})
                                .start();
                        Observable.timer(2 * 1000 + 600, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> mRlFinishContainer.setVisibility(View.GONE));
                    }
                    resetAuctionInfo(false);
                    return;
                }
                // Bidding: countdown PAG, terms loaded from the push, "流 拍" for the owner, and the
                // action label switches to bidding.
                if (onActionInfo.getAuctionStatus() == 1) {
                    //拍卖中
                    mAuctionStatus = 1;
                    mArlRuleContainer.bindData(mAuctionStatus);
                    String animUrl = Config.CND_PAG + "qqs_app_pag_activity_countDown_v1.pag";
                    EffectAnimBuild effectAnimBuild = new EffectAnimBuild.Builder()
                            .setIsAssets(false)
                            .setAnimAni(animUrl)
                            .setAnimVoice("xq_auction_ani_time_v1.mp3")
                            .build();
                    mEffectAnimHelper.play(effectAnimBuild, 3);
                    loadAuctionInfo(onActionInfo.getAuctionInfo());
                    if (isOwner) {
                        mTvRightItem.setVisibility(View.VISIBLE);
                        mTvRightItem.setText("流 拍");
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }
                    mTvJpOrInvite.setText("点击竞拍");
                } else if (onActionInfo.getAuctionStatus() == 2) {
                    //拍卖成功
                    mAuctionStatus = 2;
                    mArlRuleContainer.bindData(mAuctionStatus);
                    mTvRightItem.setVisibility(View.GONE);
                    mTvHaveAuctionSuccess.setVisibility(View.VISIBLE);
                    mArsmlContainer.auctionSuccess();
                    // The hammer effect plays, then the result panel appears, and after 30 s the
                    // sold state moves to 4.
                    timeDurationData();
                }
                break;
            // The helper shows the stop dialog for the pushed stop details.
            case "onStop":
                ActionStop onStop = new Gson().fromJson(event.getBodyJson().toString(), ActionStop.class);
                mAuctionHelper.stopDialog(onStop);
                break;
            default:
                break;

        }

    }

    /**
     * Gift lines reach the chat only through the filter's addMsg callback.
     */
    private void updateGiftMessage(ChatMessage chatMessage) {
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(chatMessage);
        }
    }
    /**
     * Only red packets for this rid add a chat line; it is plain chat (type 2) with isRedPacket
     * set.
     */
    private void onRedPacketMethod(OnRedPacketEvent onRedPacketEvent){
        if (!rid.equals(String.valueOf(onRedPacketEvent.rid))) {
            return;
        }
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setNickName(onRedPacketEvent.nickName);
        chatMessage.setAvatar(onRedPacketEvent.avatar);
        chatMessage.setUid(String.valueOf(onRedPacketEvent.uid));
        chatMessage.setAge(String.valueOf(onRedPacketEvent.age));
        chatMessage.setContent("发送了一个全员红包");
        chatMessage.setGender(onRedPacketEvent.gender);
        chatMessage.setRid(String.valueOf(onRedPacketEvent.rid));
        chatMessage.isRedPacket = true;
        chatMessage.setMessageType(2);
        updateData(chatMessage);
    }

    /**
     * The gift box needs the seat list to offer receivers, so it is refreshed after every seat
     * change.
     */
    private void updateAllChatSpeakers() {
        mGiftContainer.updateChatSpeakers(chatSpeakerList);
    }

    private void goneVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
        // 判断上麦的人，是否为视频连麦人
        if (String.format("%s", uid).equals(chatSpeaker.getUid())) {
            layout_user1111.setVisibility(View.GONE);
        }
    }

    private void showVideoLinkHint(String uid) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
        // 判断下麦的人，是否为视频连麦人
        if (String.format("%s", uid).equals(chatSpeaker.getUid())) {
            layout_user1111.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the uid's application and clears its flag in onlineList. For this user it also
     * resets applyed, the button image and, with an empty guest seat, the action label.
     */
    private void addApplyDel(ActionApply data) {
        for (int i = 0; i < applyUserList.size(); i++) {
            if (applyUserList.get(i).getUid().equals(data.getUid())) {
                applyUserList.remove(applyUserList.get(i));
            }
        }
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(data.getUid())) {
                onlineList.get(i).setSpeakerApply(false);
            }
        }
        if (data.getUid().equals(Preference.getString(this, "userId"))) {
            applyed = false;
            ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
            if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())){
                mTvJpOrInvite.setText("我要上麦");
            }
        }
        updateOnlineCount();
    }

    /*退出房间*/
    private void exitRoom(int type, String rid) {
        // Switches rooms from the chest event. Other room types finish this screen and open the
        // matching activity; another auction room rebuilds in place by leaving, resetting
        // mIsLeaving and running initView again with rid and roomType already replaced.
        isOwner = false;
        mLifeHandler.removeMessages(HANDLER_GIFT_STATE);
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        switch (type) {
            case Const.ROOM_TYPE_THREE:
            case Const.ROOM_TYPE_EXCLUSIVE:
                finish();
                XQRoomActivity.startActivity(AuctionRoomActivity.this, rid, String.valueOf(type), false, false);
                break;
            case Const.ROOM_TYPE_SEVEN:
                finish();
                XQRoomAngelActivity.startActivity(AuctionRoomActivity.this, rid, String.valueOf(type), false);
                break;
            // leaveRoom sets mIsLeaving, so it must be reset before the rebuilt room can leave
            // again later.
            case Const.ROOM_TYPE_AUCTION:
                leaveRoom();
                mIsLeaving = false;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
                initView();
                break;
        }
    }

    /**
     * Plays the hammer PAG. At 1.9 s the result panel shows the guest (seat 1) and the top bidder
     * (seat 2); at 30 s status 2 becomes 4 unless the status has changed in between.
     */
    private void timeDurationData() {
        mEffectAnimHelper.play(new EffectAnimBuild.Builder().setIsAssets(false)//是否是assets下面 控制地址
                .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_hitHammer_v1.pag")
                .setAnimVoice("xq_auction_ani_hit_v1.mp3")
                .build(), 3);

        // Timers run on io and deliver on the main thread, so the views are touched there.
        Observable.timer(1900, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        ChatSpeaker owner = chatSpeakerList.get(1);
                        ChatSpeaker winner = chatSpeakerList.get(2);
                        mAelvContainer.bindData(0, owner, winner, mCurRelation, mCurAuctionGift);
                        if (isOwner) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("结 束");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                });
        // Unlike the timer in the notify handler, this one does not change the right-hand label.
        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mAuctionStatus != 2) {
                            return;
                        }
                        mAuctionStatus = 4;
                        mArlRuleContainer.bindData(mAuctionStatus);
                    }
                });
    }

    /**
     * Returns the room to status 0: clears the terms and labels, resets the guest seat (enabling
     * local video again if it was this user), empties the rank and seats 2 to 7, mutes this user
     * if they sat there, and applies the remote mute rules again.
     */
    private void resetAuctionInfo(boolean isAuctionSuccess) {
        mCurRelation = null;
        mCurAuctionGift = null;
        mCurTime = null;
        mTvHaveAuctionSuccess.setVisibility(View.GONE);
        mAuctionStatus = 0;
        mArlRuleContainer.bindData(0);
        mIvMaskAuction.setVisibility(View.GONE);
        mIvSettingRelationIcon.setImageResource(R.mipmap.icon_auction_no_setting);
        mIvSettingGiftIcon.setImageResource(R.mipmap.icon_auction_no_gift);
        mTvSettingTitle.setText("拍卖关系");
        mTvSettingContent.setText("未设置");
        mTvSettingGiftTitle.setText("底价礼物");
        mTvSettingGiftContent.setText("未设置");
        // The owner regains the first-mic reconciliation and, when isAuctionSuccess is false,
        // sends unspeakerOne for the guest.
        if (isOwner) {
            // 如果是房主，恢复初始化，文本变成邀请上麦
            mIsOwnerFirstUpMic = true;
            mTvJpOrInvite.setText("邀请上麦");
            // speakerOff must run before seat 1 is reset below, because it reads the guest's uid
            // from that seat.
            if (!isAuctionSuccess) {
                // 如果是拍卖流程失败了，关闭麦克风，拍卖成功了，就不需要关闭麦克风了
                speakerOff();
            }
        } else {
            mTvJpOrInvite.setText("我要上麦");
        }
        mTvRightItem.setVisibility(View.GONE);

        // Local variables name seat 1 the owner, but it is the guest seat.
        ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);
        String userId = Preference.getString(this, "userId");//当前用户id
        boolean isMe = false;//清除之前的房主
        if (FormatUtil.isNotEmpty(ownerSpeaker.getUid())) {
            String oldOwnerId = ownerSpeaker.getUid();
            if (FormatUtil.isNotEmpty(oldOwnerId) && oldOwnerId.equals(userId)) {
                rtcEngine().enableLocalVideo(true);
                isMe = true;
            }
            ownerSpeaker.resetSpeaker();
            chatSpeakerList.set(1, ownerSpeaker);
            removeVideo(oldOwnerId, isMe,  1);
        }

        mRlHaveContainer.setVisibility(View.GONE);
        mRlEmptyContainer.setVisibility(View.VISIBLE);
        mArsmlContainer.leaveStatusData();
        // Clearing the shared list also empties whatever list object the last rank push or the
        // enter reply supplied.
        if (speakerRanks!=null){
            speakerRanks.clear();
        }
        for (int i = 2; i < chatSpeakerList.size(); i++) {//重置上麦数据
            // Each seat's remote view is torn down before resetSpeaker clears the uid that
            // removeVideo needs.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                if (userId.equals(chatSpeaker.getUid())) {
                    rtcEngine().muteLocalAudioStream(true);
                }
                removeVideo(chatSpeaker.getUid(), chatSpeaker.getUid().equals(userId), i);
            }
            chatSpeaker.resetSpeaker();
            chatSpeakerList.set(i, chatSpeaker);
            mArsmlContainer.setSpeakerUIChange(i, chatSpeaker);
        }
        // The stream rules run only with an engine present, once the seats are cleared.
        updateAllChatSpeakers();
        if (rtcEngine() != null) {
            jinzhiLaLiu();
            jinzhiOtherLaLiu();
        }
    }


    /**
     * Does nothing when seat 1 is empty. The reply is ignored; the seat clears when the
     * onUnspeaker push arrives.
     */
    private void speakerOff() {
        ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);//房主
        String speakerId = ownerSpeaker.getUid();
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("index", 0);
            obj.put("speakerId", speakerId);
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    //加载拍卖条件
    private void loadAuctionInfo(AuctionInfoBean auctionInfoBean) {
        // Ids that are all zero mean no terms are set. The duration in seconds is shown in the
        // largest unit it reaches: 1800 → "30分", 7200 → "2小时", 172800 → "2天"; integer division
        // means 5400 → "1小时".
        if (auctionInfoBean == null) {
            return;
        }
        if (auctionInfoBean.getGiftId() == 0 && auctionInfoBean.getRelationId() == 0 && auctionInfoBean.getTimeId() == 0) {
            return;
        }
        mCurTime = mAuctionHelper.getDurationById(mAuctionConfigBean, auctionInfoBean.getTimeId());
        mCurRelation = mAuctionHelper.getRelationById(mAuctionConfigBean, auctionInfoBean.getRelationId());
        mCurAuctionGift = mAuctionHelper.getAuctionGiftById(auctionInfoBean.getGiftId());
        if (mCurRelation != null) {
            if (FormatUtil.isNotEmpty(mCurRelation.getIcon())) {
                ImageUtil.showImg(this, Config.CND_BG + mCurRelation.getIcon(), mIvSettingRelationIcon, true);
            }
            mTvSettingTitle.setText(mCurRelation.getRelation());
        }
        if (mCurTime != null) {
            String time = "";
            if (mCurTime.getDuration() < 60 * 60) {
                time = String.format("%d分", mCurTime.getDuration() / 60);
            } else if (mCurTime.getDuration() < 60 * 60 * 24) {
                time = String.format("%d小时", mCurTime.getDuration() / (60 * 60));
            } else {
                time = String.format("%d天", mCurTime.getDuration() / (60 * 60 * 24));
            }
            mTvSettingContent.setText(time);
        }
        if (mCurAuctionGift != null) {
            if (FormatUtil.isNotEmpty(mCurAuctionGift.getImg())) {
                ImageUtil.showImg(this, Config.CND_GIFT + mCurAuctionGift.getImg(), mIvSettingGiftIcon, true);
            }
            mTvSettingGiftTitle.setText(mCurAuctionGift.getName());
            mTvSettingGiftContent.setText(mCurAuctionGift.getDiamond() + "玫瑰");
        }
    }

    /**
     * Main-thread handler for app events; default is listed first, which changes nothing in a Java
     * switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {

            default:
                break;

            // 显示提示弹框
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // Shows the reconnect-failed dialog once; EVENT_ROOM_RELOGIN dismisses it and
                // enters the room again.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            /*
             * 用户管理模块
             */
            // 附近用户列表
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM:
                // Blacklisted users are removed from the reply before it is copied into
                // nearbyUserList.
                NearBy friends = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();

                if (friends != null && friends.getUserList() != null && friends.getUserList().size() > 0) {
                    Iterator<NearBy.User> iterator = friends.getUserList().iterator();

                    while (iterator.hasNext()) {
                        NearBy.User tmpSpeaker = iterator.next();

                        if (tmpSpeaker != null && BlackListHelper.isHasBlackList(this, tmpSpeaker.getUid())) {
                            iterator.remove();
                        }
                    }

                    nearbyUserList.addAll(friends.getUserList());

                }

                part2Adapter.setData(nearbyUserList);
                online_recycler.setAdapter(part2Adapter);

                int count = part2Adapter.getItemCount();
                if (count > 0) {
                    online_recycler.setVisibility(View.VISIBLE);
                    online_empty.setVisibility(View.GONE);
                    layout_fun22.setVisibility(View.VISIBLE);
                } else {
                    online_recycler.setVisibility(View.GONE);
                    online_empty.setVisibility(View.VISIBLE);
                    layout_fun22.setVisibility(View.GONE);
                }

                if (count > 0) {
                    btn_close.setVisibility(View.GONE);
                } else {
                    btn_close.setVisibility(View.VISIBLE);
                }
                break;

            // 被踢
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                // No break: after leaving, the destroy case falls through to show the finish
                // panel.
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                // 继续显示拍卖结束界面
            // 拍卖结束
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT: {
                // endRoom can be null here, for example on the fall-through, which leads to the
                // generic ended text.
                EnterRoom endRoom = (EnterRoom) event.object;
                if (endRoom != null && ParseErrorUtil.parseError(endRoom.getError()).equals ("您因违规已被停播")) {
                    text_in_finish.setText("您因违规已被停播");
                } else {
                    text_in_finish.setText("当前拍卖已结束");
                }
                layout_finish.setVisibility(View.VISIBLE);
                mGiftContainer.giftBoxUiShow(false);
                break;
            }

            // 服务端提示，玫瑰不足时弹出充值
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                // The toast shows only while visible. For "玫瑰不足" the balance is refreshed and the
                // top-up picker opens, with mMoneyType as set by the failing request.
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d(TAG, "onConfirm:Charge== " + object.toString());
                                //去充值
                                if (!DeviceUtil.checkPhoneBind(AuctionRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this, userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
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
                                }
                            }
                        }
                    });
                    return;
                }
                break;

            // 进入房间后的房间信息
            case CustomEvent.EVENT_CAHT_ROOM_NOTIFY:

                // Applies the enter reply: owner seat and top bar, status and terms, angel rank,
                // guest seat, auction rank, online users, the 30 s timer when joining a sold room,
                // the gift list change, forbid state, then initRoom joins RTC.
                if (enterRoom != null) {

                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo tmpOwnerInfo = enterRoom.getOwnerInfo();
                        if (tmpOwnerInfo != null) {
                            ImageUtil.showCircleImage(this, mIvTopRoomHead, tmpOwnerInfo.getAvatar(), tmpOwnerInfo.getGender());
                            mTvTopRoomName.setText(tmpOwnerInfo.getNickName());
                            if (isOwner) {
                                mIvTopRoomMic.setVisibility(View.VISIBLE);
                            } else {
                                mIvTopRoomMic.setVisibility(View.GONE);
                            }
                            mOwnerMic = false;
                            mIvTopRoomMic.setImageResource(R.mipmap.ic_room_mic_on);
                            mTvTopRoomId.setText(String.format("ID:%s", tmpOwnerInfo.getUid()));
                            mArsmlContainer.bindOwnerData(tmpOwnerInfo, isOwner, mAuctionHelper, mOwnerMic);
                            setOwnerSpeaker(tmpOwnerInfo);
                        }
                    }

                    // Status comes from the server and may be raised to 3 below when a guest
                    // already sits in a room at status 0.
                    mAuctionStatus = enterRoom.getAuctionStatus();
                    mArlRuleContainer.bindData(mAuctionStatus);
                    // Ids that are all zero mean no terms; otherwise the terms are drawn, and the
                    // owner gets the "流 拍" action.
                    if (enterRoom.getAuctionInfo() != null) {
                        if (enterRoom.getAuctionInfo().getGiftId() == 0 && enterRoom.getAuctionInfo().getRelationId() == 0
                                && enterRoom.getAuctionInfo().getTimeId() == 0){
                            mTvRightItem.setVisibility(View.GONE);
                        } else {
                            loadAuctionInfo(enterRoom.getAuctionInfo());
                            if (isOwner) {
                                mTvRightItem.setVisibility(View.VISIBLE);
                                mTvRightItem.setText("流 拍");
                            } else {
                                mTvRightItem.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }

                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if (enterRoom.getAngelSends().size() > 0) {
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        angelRankAdapter.setData(rankList);
                    }

                    // 拍卖中竞拍用户
                    if (!CommonHelper.isEmpty(enterRoom.getSpeaker())) {
                        // The enter reply's speaker list holds the guest at index 0.
                        ArrayList<EnterRoom.Speaker> tmpEnterRoomSpeakers = enterRoom.getSpeaker();
                        if (tmpEnterRoomSpeakers != null && tmpEnterRoomSpeakers.size() > 0) {
                            if (tmpEnterRoomSpeakers.get(0) != null) {
                                // A guest present at status 0 means terms are being set (3); at
                                // any other status the label switches to bidding.
                                if (0 == mAuctionStatus) {
                                    mAuctionStatus = 3;
                                    mArlRuleContainer.bindData(mAuctionStatus);
                                } else {
                                    mTvJpOrInvite.setText("点击竞拍");
                                }
                                // setChatSpeaker(0, …) writes seat 1, the guest seat.
                                setChatSpeaker(0, tmpEnterRoomSpeakers.get(0));
                                setAnchorImage(mIvMaskAuction, tmpEnterRoomSpeakers.get(0).getHeadType(), tmpEnterRoomSpeakers.get(0).getHeadId());
                            } else {
                                if (isOwner) {
                                    mTvJpOrInvite.setText("邀请上麦");
                                } else {
                                    mTvJpOrInvite.setText("我要上麦");
                                }
                            }
                        }
                    } else {
                        if (isOwner) {
                            mTvJpOrInvite.setText("邀请上麦");
                        } else {
                            mTvJpOrInvite.setText("我要上麦");
                        }
                    }

                    // 拍卖排行
                    if (!CommonHelper.isEmpty(enterRoom.getAuctionRank())) {
                        // Rank entry i fills seat i + 2, and the owner sees "成 交" only while
                        // bidding.
                        speakerRanks = enterRoom.getAuctionRank();
                        if (enterRoom.getAuctionStatus() == 1 && isOwner) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }

                        ArrayList<EnterRoom.Speaker> enterRoomSpeakers = enterRoom.getAuctionRank();

                        for(int i = 0; i < enterRoomSpeakers.size(); i++) {
                            setChatSpeaker(i + 1, enterRoomSpeakers.get(i));
                        }
                    }
                    // 用户列表，隐身用户不显示
                    if (!CommonHelper.isEmpty(enterRoom.getUsers())) {
                        for (ChatMessage user : enterRoom.getUsers()) {
                            // Adds users whose speakerHide is empty or is neither "1" nor "2";
                            // mEnterRoomUsers keeps everyone for the stream mute pass.
                            if (!FormatUtil.isNotEmpty(user.getSpeakerHide()) || !("2".equals(user.getSpeakerHide()) || "1".equals(user.getSpeakerHide()))) {
                                addUser(user);
                            }
                        }

                        mEnterRoomUsers.addAll(enterRoom.getUsers());
                    }


                    // 30 秒后拍卖进入结束状态
                    if (2 == mAuctionStatus) {
                        // After 30 s, if the status is still 2, it sets status 4. For example, a
                        // room entered at status 2 shows "结 束" to the owner 30 s later.
                        Observable.timer(30, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (mAuctionStatus != 2) return;
                                        mAuctionStatus = 4;
                                        mArlRuleContainer.bindData(mAuctionStatus);
                                        if (isOwner) {
                                            mTvRightItem.setVisibility(View.VISIBLE);
                                            mTvRightItem.setText("结 束");
                                        } else {
                                            mTvRightItem.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }
                    // 房间指定的礼物换成房间图标并排到第二位
                    runOnUiThread(() -> {
                        // On the main thread runOnUiThread runs this block at once. Without a
                        // multi-gift id, the saved crit gift content is cleared.
                        if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                            mMultiGiftList.clear();
                            mMultiGiftList.addAll(giftList);
                            for (int i = 0; i < giftList.size(); i++) {
                                // The matched gift gets the room icon and moves to index 1, e.g.
                                // from index 5, shifting indexes 1 to 4 down by one.
                                // mMultiGiftList keeps the earlier order but shares the Gift
                                // objects, so it sees the new icon too.
                                if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                    Gift multiGift = giftList.get(i);
                                    // 保存原始图标
                                    curImageTag = multiGift.getIcon();
                                    // 先改图标
                                    multiGift.setIcon(enterRoom.getMultiImg());
                                    // 必须要删除原有的数据才能添加新的数据
                                    giftList.remove(multiGift);
                                    giftList.add(1, multiGift);
                                    break;
                                }
                            }
                            // 保存礼物数据
                            Preference.saveString(this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(giftList));
                            try {
                                if (!giftList.isEmpty()) {
                                    mGiftContainer.setNormalGifts(giftList, allGiftList);
                                }
                            } catch (Exception e) {
                                // 礼物面板更新失败时忽略
                            }
                        } else {
                            Preference.saveString(this, "KEY_CRIT_GIFT_CONTENT", "");
                        }
                    });

                    // Forbid state from the reply, read again by the input bar on each send.
                    isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);

                    // RTC joins only after all seats are filled, because initializeEngine reads
                    // seats 0 to 4.
                    initRoom();
                    break;
                }
                // 房间信息为空时按 16003 处理
            // 关闭在线列表弹框并重置申请状态
            case CustomEvent.EVENT_INVITE_SEND_NO_TIP:
                // Also reached by fall-through from the notify case when enterRoom is null; the
                // row index comes from the event time, and a bad index is caught.
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int current = (int) event.getTime();

                    ChatMessage nearbyUser = onlineList.get(current);
                    nearbyUser.setSpeakerApply(false);
                    onlineList.set(current, nearbyUser);
                    part1Adapter.notifyItemChanged(current);
                } catch (Exception e) {
                }
                break;

            // 被踢出房间后的等待时间
            case CustomEvent.EVENT_CAHT_ROOM_KICK:
                // The kick event carries the time when entry is allowed again.
                layout_finish.setVisibility(View.VISIBLE);


                // The difference in seconds is split into hours and minutes, e.g. 5400 s → 1 hour
                // 30 min.
                long diff = (event.getTime() - System.currentTimeMillis()) / 1000;

                long hours = diff / 60 / 60;
                long min = (diff - hours * 60 * 60) / 60;
                text_in_finish.setText(String.format("你被踢出房间，%s小时%s分后才可进入", hours, min));
                break;

            case CustomEvent.EVENT_ARGO_ROOM_CLOSE:
                finish();

                break;

            // 公屏禁言
            case CustomEvent.EVENT_REFRESH_FORBID:
                // The forbidden flag is set on every matching row, and the whole list redraws.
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
            // 用户被踢出
            case CustomEvent.EVENT_KICK:
                ToastUtil.show("该用户已被踢出");
                // The kicked user stays in onlineList with the forbidden flag set until an onLeave
                // or onKickRoom removes them.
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

            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                if (visiableToUser) {
                    finish();
                }
                break;

            // 支付结果
            case CustomEvent.EVENT_PAY_SUCCESS:
                // WeChat payment success asks the server to confirm the pending order; the balance
                // changes in success(APP_PAY_RESULT).
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;

            case CustomEvent.EVENT_EXCLUSIVE_ERROR:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            // 充值
            case CustomEvent.EVENT_RECHARGE_STATE:
                goToCharge();
                break;
            // 礼物盒子
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                if ("onMultiGift".equals(event.getContent())) {
                    break;
                }
                parseGift();
                break;

            // 给拍卖位用户送礼物
            case CustomEvent.EVENT_AUCTION_GIFT_STATE:
                // A bid from the bidding panel: the gift goes to the guest with giftType "auction"
                // and the chosen count, and mMoneyType 101 tags any top-up that follows.
                int position = event.getIndex();
                Gift carGift = event.getGift();
                mMoneyType = 101;
                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                sendGift(carGift, chatSpeaker.getUid(), "auction", position, chatSpeaker);
                break;

            // 用户首页
            case CustomEvent.EVENT_GET_USER_MAIN_PAGE:
                // Opens the guest's card when a guest is seated.
                ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                    userPresenter.getMainPage(chatSpeaker1.getUid(), UserView.GET_MAIN_PAGE_DIALOG);
                }
                break;

            // 显示礼物
            case CustomEvent.EVENT_GET_GIFT_DATA:
                mCurInitSelectIndex = 0;
                showGiftChoose(0);
                break;
            // 房主在黑名单中时退出房间
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE:
                // Leaves only when the room owner is on this user's blacklist; state "0" chooses
                // the "left" toast, anything else the "removed" toast.
                String stateValue = event.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(stateValue)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            // 红包打开
            case CustomEvent.EVENT_RED_RAIN_START:
                // The next rain round starts 15 seconds after a rain opens, through redHandler.
                if (null != redHandler) {
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            // 活动
            case CustomEvent.EVENT_ACTIVE_AC:
                // Rebuilds the activity list from storage and redraws the banner.
                checkActive();
                acListMethod();
                break;
            // 用户首页
            case CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE:
                String currentUserId = event.getContent();
                userPresenter.getMainPage(currentUserId, UserView.GET_MAIN_PAGE_DIALOG);
                break;
            // 房间异常
            case CustomEvent.EVENT_CHAT_ROOM_EXCEPTION:
                runOnUiThread(() -> {
                    layout_finish.setVisibility(View.VISIBLE);
                    text_in_finish.setText("房间异常，请重试进入！");
                });
                break;
            // 连接rtc
            case CustomEvent.EVENT_AGORA_VOICE_CONFIG_STATE:
                // Applies the room audio settings to the current engine.
                RoomHelper.INSTANCE.setAdjustAllConfig(this.rtcEngine());
                break;

            // 绑定手机号
            case CustomEvent.EVENT_CHECK_PHONE_BIND:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            // 分享到微信小程序
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                mAuctionHelper.shareToMiniWX(chatSpeakerList, "", userPresenter);
                break;
            // 分享结束之后
            case CustomEvent.EVENT_RED_RAIN:
                // Stops the rain animation and shows the reward carried by the event.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                mHandler.sendEmptyMessage(6);
                break;
            case CustomEvent.EVENT_CJ_MORE:
                if (userPresenter != null) {
                    userPresenter.getCJJL(event.getTime());
                }
                break;
            // 邀请
            case CustomEvent.EVENT_INVITE_SEND:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int current = (int) event.getTime();

                    ChatMessage nearbyUser = onlineList.get(current);
                    nearbyUser.setSpeakerApply(false);
                    onlineList.set(current, nearbyUser);
                    part1Adapter.notifyItemChanged(current);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.show("邀请已发送成功");
                break;
            // 申请
            case CustomEvent.EVENT_APPLY_SEND:
                // Marks this user as applied; the button image changes and the queue count is
                // redrawn.
                applyed = true;
                ImageUtil.showImg(this, R.mipmap.icon_auction_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);
                updateOnlineCount();
                ToastUtil.show("拍卖申请已发送");
                break;

            case CustomEvent.EVENT_MESSAGE_SEND:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;

            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {

                    alertDialog.dismiss();

                }
                // A relogin dismisses the reconnect dialog and sends the enter request again.
                enterRoom();
                break;

            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(event.getContent());
                isActive = false;
                break;

            // 发送礼物
            case CustomEvent.EVENT_SEND_GIFT_OWNER:

                // Sends within 500 ms of the previous accepted tap are dropped.
                if (isFastDoubleClick()) {
                    return;
                }

                // Time 1 means "open the picker" for the seat index in time2; any other value
                // sends one heart gift to the owner.
                long type = event.getTime();
                int priceType = (int) event.getTime2();
                if (type == 1) {
                    mCurInitSelectIndex = 0;
                    showGiftChoose(priceType);
                    return;
                }

                // With no heart gift parsed, nothing is sent.
                if (null != diamondGift) {

                    mMoneyType = 109;
                    // The heart gift goes through the gift box (empty giftType), at most once per
                    // 300 ms per room type, with mMoneyType 109.
                    if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) {
                        return;
                    }
                    sendGift(diamondGift, chatSpeakerList.get(0).getUid(), "", 1, chatSpeakerList.get(0));
                    CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                }
                break;
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                // A pushed WeChat success refreshes the gift box balance and keeps APP_PAY_RESULT
                // from adding goodsCount again.
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;

            // 切换房间
            case CustomEvent.EVENT_REFRESH_CHEST_ROOM:
                // rid and roomType are replaced before exitRoom, which initView reads again for
                // the auction case.
                RoomBean roomBean = (RoomBean) event.object;
                roomType = "" + roomBean.getRoomType();
                rid = roomBean.getRid();
                exitRoom(roomBean.getRoomType(), rid);
                break;

        }
    }

    /**
     * A url shows the frame image. With neither a url nor a headFrame the view turns invisible;
     * with a headFrame but no url it is left as it was.
     */
    private void setAnchorImage(ImageView imageView, String url, String headFrame) {
        if (FormatUtil.isNotEmpty(headFrame)) {
            if (FormatUtil.isNotEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(AuctionRoomActivity.this, url, imageView, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(AuctionRoomActivity.this, url, imageView, false);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Redraws rank seats 2 to 7 after the RTC engine is bound to the seat manager.
     */
    private void settingSpeakerData() {
        for (int i = 2; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            mArsmlContainer.setSpeakerUIChange(i, chatSpeaker);
        }
    }

    /**
     * With a cached balance of 0 nothing is requested; otherwise the server's balance replaces the
     * cached one.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(AuctionRoomActivity.this, "diamond");
        if (diamond == 0) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String result = message.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(result, OnUpdateDiamond.class);
                    if (onUpdateDiamond.getError() == 0) {
                        Preference.saveInt(AuctionRoomActivity.this, "diamond", onUpdateDiamond.diamond);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening the invite panel records the target seat and selects the online tab.
     */
    private void inviteClickEvent(View view, final int pos) {
        view.setOnClickListener(v -> {
            invitedPos = pos;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        });
    }

    /**
     * Writes seat pos + 1: 0 fills the guest seat, and rank entry i, passed as i + 1, fills seat i
     * + 2. Also sets the action label and leave button for status 3, redraws rank seats, applies
     * the remote mute rules again and, if the seat is this user, adjusts what is published.
     */
    private void setChatSpeaker(int pos, EnterRoom.Speaker speaker) {
        if (speaker == null) {
            return;
        }
        try {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(pos + 1);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());
            chatSpeaker.setStreamId(speaker.getUid() + "qqs");
            chatSpeaker.setStreamName(speaker.getNickName());
            chatSpeaker.setTotalAmount(speaker.getTotalAmount());
            chatSpeaker.setVideoStatus(speaker.getVideoStatus());
            chatSpeakerList.set(pos + 1, chatSpeaker);

            // In status 3 the guest sees the price-setting label, and others see a waiting label;
            // the leave button shows for the guest and the owner.
            if (mAuctionStatus == 3) {
                if (isJiaBinUser()) {
                    mTvJpOrInvite.setText("设置拍卖底价");
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mTvJpOrInvite.setText("设置中...");
                    if (isOwner) {
                        mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                    } else {
                        mRlUnSpeakerContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                mRlUnSpeakerContainer.setVisibility(View.GONE);
            }

            // The seat manager draws rank seats only; pos 0 is the guest area drawn elsewhere.
            if (pos > 0) {
                mArsmlContainer.setSpeakerUIChange(pos + 1, chatSpeakerList.get(pos + 1));
            }
            // Remote mute rules run again after each seat change, since a new uid may need muting.
            jinzhiLaLiu();

            updateAllChatSpeakers();
            // 麦位2-4按静音状态推流,麦位5-7只推视频不推音频
            switch (pos + 1) {
                case 2:
                case 3:
                case 4:
                    if (this.rtcEngine() != null
                            && chatSpeaker.getUid().equals(Preference.getString(AuctionRoomActivity.this, "userId"))) {
                        this.rtcEngine().muteLocalAudioStream(chatSpeaker.isSpeakerMute());
                        ChannelMediaOptions ops = new ChannelMediaOptions();
                        ops.publishMicrophoneTrack = !chatSpeaker.isSpeakerMute();
                        ops.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        this.rtcEngine().updateChannelMediaOptions(ops);
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    if (this.rtcEngine() != null
                            && chatSpeaker.getUid().equals(Preference.getString(AuctionRoomActivity.this, "userId"))) {
                        this.rtcEngine().muteLocalAudioStream(true);
                        ChannelMediaOptions ops = new ChannelMediaOptions();
                        ops.publishMicrophoneTrack = false;
                        ops.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        this.rtcEngine().updateChannelMediaOptions(ops);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "setChatSpeaker:Exception== " + e.getMessage());
        }
    }


    private boolean isFirstOrSecondUser(ChatSpeaker chatSpeaker) {
        String userId = Preference.getString(this, "userId");
        String userId1 = chatSpeakerList.get(0).getUid();
        String userId2 = chatSpeakerList.get(1).getUid();
        if (FormatUtil.isEmpty(userId2)) {
            return false;
        }
        if (userId1.equals(userId) ||
                userId2.equals(userId)) {
            return true;
        }
        return false;
    }

    /**
     * True only when this user is the guest in seat 1.
     */
    private boolean isJiaBinUser() {
        String userId = Preference.getString(this, "userId");
        String userId2 = chatSpeakerList.get(1).getUid();
        if (FormatUtil.isEmpty(userId2)) {
            return false;
        }
        if (userId2.equals(userId)) {
            return true;
        }
        return false;
    }

    //更新麦位视图
    private void setChatSpeaker(int pos, ChatSpeaker chatSpeaker) {
        // Same pos + 1 convention, but the given object is stored as it is, without RTC or label
        // changes.
        if (chatSpeaker == null) {
            return;
        }
        try {
            chatSpeakerList.set(pos + 1, chatSpeaker);
            if (pos > 0) {
                mArsmlContainer.setSpeakerUIChange(pos + 1, chatSpeakerList.get(pos + 1));
            }
            updateAllChatSpeakers();
        } catch (Exception e) {
            Log.d(TAG, "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    /**
     * Blocked requesters are ignored. The dialog lets the user open the requester's details or
     * agree, and it closes itself after 20 s through HANDLER_APPLY_FRIEND_STATE.
     */
    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {
        if (BlackListHelper.isHasBlackList(this, actionApplyFriend.getApplyId())) {
            return;
        }
        userPreferDialog.setDataAndEvent(actionApplyFriend, result -> {
            if (result instanceof CustomEvent) {
                CustomEvent customEvent = (CustomEvent) result;
                switch (customEvent.getType()) {
                    case CustomEvent.EVENT_USER_INFO_DETAIL://个人资料
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                        UserDetailPageActivity.startActivity(AuctionRoomActivity.this,
                                customEvent.getContent(),
                                enterRoom.getRid(),
                                chatSpeaker == null ? "" : chatSpeaker.getUid());
                        break;
                    case CustomEvent.EVENT_USER_APPLY://确定
                        ActionApplyFriend applyFriend = (ActionApplyFriend) customEvent.object;
                        userPresenter.friendAgree(applyFriend.getApplyId(), applyFriend);
                        break;
                }
            }
        });

        mLifeHandler.sendEmptyMessageDelayed(HANDLER_APPLY_FRIEND_STATE, 20 * 1000);
    }

    /**
     * 上麦邀请
     *
     * @param actionSpeakerOn
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {
        // Only this user's own seat needs camera and mic first; another user's seat is set up at
        // once.
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);//上麦申请通过后,需要申请摄像头权限和麦克风权限
        } else {//别的人上麦
            setInitSpeakerOn(actionSpeakerOn, false);
        }
    }

    //申请权限后上麦
    private void request2(final ActionSpeakerOn actionSpeakerOn) {
        // setInitSpeakerOn runs only from the granted callback; without permission the seat is not
        // set up locally.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionName) {
                setInitSpeakerOn(actionSpeakerOn, true);
            }
        });
    }

    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isChengQ) {
        // Only seat index 0, the guest seat, is handled; the user's remote audio is unmuted unless
        // they are the owner or this user.
        if (actionSpeakerOn.getIndex() == 0) {
            if (actionSpeakerOn.getUser() != null)
                releaseRemoteAudioStream(actionSpeakerOn.getUser().getUid());
            setSpeakerOn(actionSpeakerOn.getIndex() + 1, isChengQ, actionSpeakerOn);
        }
    }

    /**
     * Fills seat pos from the push, sets the status-3 labels, sets up local capture for this user
     * or unmutes the remote streams for others, shows the head frame, and removes the user's
     * pending application.
     */
    private void setSpeakerOn(int pos, boolean isChengQ, ActionSpeakerOn result) {
        String streamId = result.getUser().getUid() + "qqs";

        ChatSpeaker chatSpeaker = chatSpeakerList.get(pos);
        chatSpeaker.setUid(result.getUser().getUid());
        chatSpeaker.setStreamId(streamId);
        chatSpeaker.setStreamName(result.getUser().getNickName());
        chatSpeaker.setStreamAvatar(result.getUser().getAvatar());
        chatSpeaker.setAge(result.getUser().getAge());
        chatSpeaker.setCdAge(result.getUser().getCdAge());
        chatSpeaker.setLocation(result.getUser().getLocation());
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(pos, chatSpeaker);

        Log.e(TAG, "当前的speakerId--->" + chatSpeaker.getUid());

        // Same label rules as in setChatSpeaker: the guest sets the price; others wait, and the
        // owner keeps the leave button.
        if (mAuctionStatus == 3) {
            if (isJiaBinUser()) {
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                mTvJpOrInvite.setText("设置拍卖底价");
            } else {
                mTvJpOrInvite.setText("设置中...");
                if (isOwner) {
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }

        // For this user the apply state is cleared and, in the guest seat, local video starts. For
        // another user the remote streams are unmuted and the placeholder hidden until video
        // arrives.
        if (isChengQ) {
            applyed = false;
            if (!"2".equals(roomType)) {
                checkApplyTag(true);
            }
            if (pos == 1) {
                setupLocalVideo(1);
            }
        } else {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(result.getUser().getUid()), false);
            rtcEngine().muteRemoteVideoStream(Integer.parseInt(result.getUser().getUid()), false);
            mLlNoVideoContainer.setVisibility(View.GONE);
        }

        if (result.getUser() != null) {
            if (pos == 1) {/*头像*/
                setAnchorImage(mIvMaskAuction, result.getUser().getHeadType(), result.getUser().getHeadId());
            }
        }

        // Only the first matching application is removed, and the loop stops, so the list is not
        // changed again while it is traversed.
        for (int i = 0; i < applyUserList.size(); i++) {
            ActionApply apply = applyUserList.get(i);
            if (apply.getUid().equals(result.getUser().getUid())) {
                //删除相同uid的申请
                applyUserList.remove(apply);
                //通知界面更新
                updateOnlineCount();
                break;
            }
        }

        updateAllChatSpeakers();
    }

    /**
     * 上麦申请
     */
    private void request4() {
        // Used by the invite dialog: permission first, then goToSpeaker checks the seat.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions,
                PermissionScene.camera_audio,
                new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissionName) {
                        goToSpeaker();
                    }
                });
    }


    /**
     * Handles request codes 312 to 314 and 317: 312 sets up the seat again from mActionSpeakerOn,
     * 313 applies, 314 takes the seat, 317 becomes broadcaster. The three seat codes need both
     * camera and mic granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) return;
        switch (requestCode) {
            case 317:
                if (this.rtcEngine() != null)
                    this.rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                break;
            case 312:
                if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                } else {
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                }
                break;
            case 313:
                if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                } else {
                    applySpeaker();
                }
                break;
            case 314:
                if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                } else {
                    goToSpeaker();
                }
                break;
        }
    }

    /**
     * Code 200 posts EVENT_APPLY_SEND. On "玫瑰不足" mMoneyType becomes 102 before the error event
     * opens the top-up picker.
     */
    private void applySpeaker() {
        try {
            JSONObject msg = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", msg.toString(), message -> {
                Log.d(TAG, "onData:applySpeaker " + message.getBodyJson());

                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
                } else {
                    if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 去上麦(申请的权限通过了,这里再判断麦位是否被占用)
     */
    private void goToSpeaker() {
        // Refuses when this user or anyone else already holds the guest seat, then asks for index
        // 0. Success posts EVENT_GO_SPEAKER; the seat itself fills when the onSpeaker push
        // arrives.
        try {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && Preference.getString(AuctionRoomActivity.this, "userId").equals(chatSpeaker.getUid())
                    ) {
                ToastUtil.show("该用户已在麦上");
                return;
            }
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("麦上有人");
                return;
            }
            JSONObject msg = new JSONObject();
            msg.put("index", 0);
            QQSApplication.getClient().request("hall.hallHandler.speaker", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:goToSpeaker " + message.getBodyJson());

                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Other users are added once by uid; this user is never listed. The seat manager then gets
     * every present uid plus this user's, so it can mark ranked users who are absent.
     */
    private void addUser(ChatMessage msg) {
        if (!msg.getUid().equals(Preference.getString(this, "userId"))) {
            boolean is = false;
            for (int i = 0; i < onlineList.size(); i++) {
                ChatMessage chatMessage = onlineList.get(i);
                if (chatMessage.getUid().equals(msg.getUid())
                        ) {
                    is = true;
                    break;
                }
            }
            if (!is) {
                onlineList.add(msg);
            }
        }

        // The uid list is rebuilt from scratch, so absent marks reflect the current onlineList.
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage chatMessage = onlineList.get(i);
            stringList.add(chatMessage.getUid());
        }

        String uid = Preference.getString(AuctionRoomActivity.this, "userId");
        if (FormatUtil.isNotEmpty(uid)) {
            stringList.add(uid);
        }
        mArsmlContainer.leaveStatusData(speakerRanks, stringList);
        if (part1Adapter != null) {
            part1Adapter.setData(onlineList);
        }
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Only users already in onlineList are recorded, and an older application with the same uid is
     * replaced by the new one.
     */
    private void addApply(ActionApply action) {
        if (BlackListHelper.isHasBlackList(this, action.getUid())) {
            return;
        }
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage chatMessage = onlineList.get(i);
            if (chatMessage.getUid().equals(action.getUid())) {
                chatMessage.setSpeakerApply(action.isSpeakerApply());
                onlineList.set(i, chatMessage);
                for (int j = 0; j < applyUserList.size(); j++) {
                    ActionApply apply = applyUserList.get(j);
                    if (apply.getUid().equals(action.getUid())) {
                        applyUserList.remove(apply);
                    }
                }
                applyUserList.add(action);
                break;
            }
        }
        updateOnlineCount();
    }

    /**
     * Removes the uid's application, leave mark and online entry, and passes the present uids to
     * the seat manager. If the uid held a seat (matched by uid + "qqs"), the guest seat also drops
     * its remote view and shows the empty placeholder; other seats are only reset.
     */
    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ActionApply apply : applyUserList) {
                if (apply.getUid().equals(uid)) {
                    applyUserList.remove(apply);
                    break;
                }
            }
        }


        //如果上麦后 又离开房间，删除掉当前用户
        if (speakerLeaveList != null && speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid);
        }

        // Each for-each loop here breaks right after remove, so the iterator is not advanced over
        // a changed list.
        if (onlineList != null) {
            for (ChatMessage message : onlineList) {
                if (message.getUid().equals(uid)) {
                    onlineList.remove(message);
                    break;
                }
            }
        }


        List<String> uidList = new ArrayList<>();
        for (ChatMessage message : onlineList) {
            uidList.add(message.getUid());
        }

        String acceptId = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(acceptId)) {
            uidList.add(acceptId);
        }

        mArsmlContainer.leaveStatusData(speakerRanks, uidList);


        //当有人离开房间后人数更新
        updateOnlineCount();

        //如果离开的用户在麦上，重置其座位
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            // Seats are matched by streamId, which is the uid with "qqs" appended.
            String streamId = chatSpeakerList.get(i).getStreamId();
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(streamId) && (uid + "qqs").equals(streamId)) {
                switch (i) {
                    case 1:
                        removeVideo(chatSpeaker.getUid(), false, i);
                        mRlEmptyContainer.setVisibility(View.VISIBLE);
                        mRlHaveContainer.setVisibility(View.GONE);
                        chatSpeaker = chatSpeakerList.get(i);
                        chatSpeaker.resetSpeaker();
                        chatSpeakerList.set(i, chatSpeaker);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        chatSpeaker = chatSpeakerList.get(i);
                        chatSpeaker.resetSpeaker();
                        chatSpeakerList.set(i, chatSpeaker);
                        break;
                }
                break;
            }
        }


        if (part1Adapter != null)
            part1Adapter.setData(onlineList);
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateAllChatSpeakers();

    }

    /**
     * Guest seat: if it was this device, it drops to audience and stops the preview; otherwise the
     * remote view is unbound. The video container is cleared either way. For seats 2 to 4, leaving
     * keeps this user a broadcaster; other seats do nothing.
     */
    private void removeVideo(String uid, boolean needLeave, int mVideoPosition) {
        if (rtcEngine() == null) {
            return;
        }
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        int userId = Integer.parseInt(uid);
        switch (mVideoPosition) {
            case 1:
                if (needLeave) {
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                    rtcEngine().stopPreview();
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, userId));
                }
                mFlVideoContainer.removeAllViews();
                break;
            case 2:
            case 3:
            case 4:
                if (needLeave) {
                    rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                }
                break;
        }
    }


    /**
     * The count leaves out blacklisted users and never goes below 0. The owner sees
     * "applications/online" using the larger of flagged rows and applications, e.g. 3 flagged, 4
     * applications, 20 online with 2 blacklisted → "4申请/18在线". Members see the number of flagged
     * rows as the queue.
     */
    private void updateOnlineCount() {
        int count = onlineList.size();
        int applyNum = 0;
        if (!CommonHelper.isEmpty(onlineList)) {
            for (ChatMessage msg : onlineList) {
                if (BlackListHelper.isHasBlackList(this, msg.getUid())) {
                    count--;
                }
                if (msg.isSpeakerApply()) {
                    applyNum++;
                }
            }
            if (count < 0) {
                count = 0;
            }
        }

        if (isOwner) {
            int total = Math.max(applyNum, applyUserList.size());
            anchor_guest2_online.setText(String.format("%d申请/%d在线", total, count));
        } else {
            String applyC = "排队:" + applyNum + "人";
            btn_apply_tag.setText(applyC);
        }
    }

    /**
     * The owner seat's streamId is the owner uid with "qqs" appended, matching the other seats.
     */
    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        try {
            ChatSpeaker owner = chatSpeakerList.get(0);
            owner.setStreamAvatar(ownerInfo.getAvatar());
            owner.setStreamId(ownerInfo.getUid() + "qqs");
            owner.setStreamName(ownerInfo.getNickName());
            owner.setGender(ownerInfo.getGender());
            owner.setLocation(ownerInfo.getLocation());
            owner.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, owner);
        } catch (Exception e) {
            Log.d(TAG, "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }


    /**
     * Both steps run on the main thread: the room data first, then the RTC join using the enter
     * reply's agora config.
     */
    private void initRoom() {
        runOnUiThread(() -> {
            agoraConfig = enterRoom.getAgoraConfig();
            Log.d(TAG, "initRoom: ");
            loginRoom2();
            initializeEngine();
        });
    }


    /**
     * Runs once room data exists: activity helpers, global broadcast data, history as type 2, the
     * notice as type 1 (a default string when empty), and, unless the user is hidden, this user's
     * own entrance line as type 7 with stored decorations.
     */
    private void loginRoom2() {
        kbTime = System.currentTimeMillis();

        if (enterRoom != null) {
            mChestActiveHelper.bindAcData(acList);
            mChestActiveHelper.loginInit(enterRoom, mBannerActive, image_wb);

            if (activeRoomHelper != null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
        }
        //全局广播需要用到
        WorldBroadcastHelper.INSTANCE.setRoomData(rid, chatSpeakerList);
        // Without owner info, history and entrance lines are skipped; the broadcast data above is
        // still set.
        if (enterRoom == null || enterRoom.getOwnerInfo() == null) {
            return;
        }
        // Each history record becomes plain chat (type 2), so updateData's time labels apply to
        // it.
        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
            for (ChatMessage msg : enterRoom.getRecords()) {
                msg.setMessageType(2);
                updateData(msg);
            }
        }

        //房间公告
        ChatMessage msg = new ChatMessage();
        String notice = enterRoom.getRemind();
        boolean isEmpty = TextUtils.isEmpty(notice);
        if (isEmpty) {
            notice = getResources().getString(R.string.chat_room_msg_tip);
        }
        msg.setContent(notice);
        msg.setMessageType(1);//公告
        updateData(msg);

        // A stored userHide of 0 means this user enters visibly and sees their own entrance line
        // and effect.
        int userHide = Preference.getInt(this, "userHide");
        if (userHide == 0) {
            msg = new ChatMessage();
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
            int kefuLevel = Preference.getInt(this, "key_spoof_level");
            int jobLevel = Preference.getInt(this, "key_labor_level");
            msg.setSpoofLevel(kefuLevel);
            msg.setLaborLevel(jobLevel);

            // The qixi lover tag is added only while the stored end time lies ahead and the tag is
            // being worn.
            long loverEnd = Preference.getLong(this, "KEY_QIXI_LOVER_END_TIME");
            boolean isWear = Preference.getBoolean(this, "KEY_QIXI_LOVER_WEAR");
            boolean isTime = loverEnd - System.currentTimeMillis() > 0;
            if (isTime && isWear) {
                msg.setQixiLoverLevel(Preference.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                msg.setQixiLoverName(Preference.getString(this, "KEY_QIXI_LOVER_NAME"));
            }

            // The single-love name is shown only while that activity is running and its time has
            // not run out; otherwise the stored name and bind time are cleared.
            if (!CommonActiveManager.INSTANCE.isActiveEndByType("2022single", acList)) {
                if (CommonActiveManager.INSTANCE.isHaveTimeBySingleLove()) {
                    msg.setSingleLoveName(Preference.getString(this, "KEY_SINGLE_LOVE_NAME"));
                } else {
                    Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                    Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                }
            } else {
                Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
            }

            String activityTail = Preference.getString(this, "KEY_ACTIVITY_TAIL_INFO");
            if (FormatUtil.isNotEmpty(activityTail)) {
                msg.setActivityTail(activityTail);
            }
            ConfigResponse.EffectShop bubbel = DataUtil.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
            if (null != bubbel) {
                msg.bubbelId = bubbel.getEffectId();
            }
            ConfigResponse.EffectShop head = DataUtil.getHeadData(this);
            ConfigResponse.EffectShop enterEffect = DataUtil.getEnterData(this);
            if (head != null) {
                msg.setHeadId(head.getEffectId());
            }
            if (enterEffect != null) {
                msg.setEnterId(enterEffect.getEffectId());
            }
            ConfigResponse.EffectShop medal = DataUtil.getBubbelOrMedalData(this, "key_shop_medal");
            if (null != medal) {
                msg.setMedalId(medal.getEffectId());
            }


            EnterHall.User myInfo = MemoryModel.getInstance().getUser();
            if (myInfo != null) {
                msg.setVipRank(myInfo.getVipRank());
                msg.setRankTagId(myInfo.getRankTagId());
                msg.setRankMedalId(myInfo.getRankMedalId());
            }
            updateData(msg);

            // The same entrance rule as onAdd applies to this user's own entry.
            if (FormatUtil.isNotEmpty(msg.getEnterId()) || kefuLevel == 1 || kefuLevel == 2 || jobLevel > 0) {
                addAngelToList(msg);
            }
        }

        // A member who came from an invite tries to take the guest seat straight away.
        if (mIsInvite && !isOwner) {
            goToSpeaker();
        }
    }


    /**
     * Sends the leave request once, with the reply only logged, then drops red-packet state and
     * the RTC channel.
     */
    public void leaveRoom() {
        if (!mIsLeaving) {
            mIsLeaving = true;
            try {
                JSONObject data = new JSONObject();
                QQSApplication.getClient().request("connector.entryHandler.leaveRoom", data.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d(TAG, "onData:leaveRoom " + message.getBodyJson().toString());
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
            }
            disconnect();
        }
    }


    /**
     * Clears any pending rain and, if the rain is on screen, hides it and drops redHandler's
     * messages; then leaves the RTC channel.
     */
    private void disconnect() {
        redRainCount = 0;
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        if (rtcEngine() != null) {
            rtcEngine().leaveChannel();
        }
    }

    /**
     * Only the first entry into an empty queue starts draining, and only while nothing is playing;
     * later entries wait for checkAngelList.
     */
    private void addAngelToList(ChatMessage msg) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(msg);
        } else {
            angelList.add(msg);
            if (!angelShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_ANGEL_GIFT_LIST_STATE);
            }
        }
    }

    /**
     * 引擎初始化
     */
    private void initializeEngine() {
        // Configures and joins the RTC channel with this user's numeric uid, then binds the engine
        // to the seat manager. Any exception is logged and thrown again wrapped in a
        // RuntimeException.
        if (agoraConfig == null) return;
        runOnUiThread(() -> {
            try {
                // Users with microphone permission start as broadcasters, others as audience.
                rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                if (OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                } else {
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                }

                String userId = Preference.getString(this, "userId");
                ChatSpeaker owner = chatSpeakerList.get(0);
                ChatSpeaker guest1 = chatSpeakerList.get(1);
                ChatSpeaker guest2 = chatSpeakerList.get(2);
                ChatSpeaker guest3 = chatSpeakerList.get(3);
                ChatSpeaker guest4 = chatSpeakerList.get(4);
                rtcEngine().enableVideo();
                rtcEngine().enableAudio();

                // Anyone but the owner starts with local audio muted until a seat unmutes them.
                if (!rid.equals(UserManager.getUid())) {
                    rtcEngine().muteLocalAudioStream(true);
                }

                // The camera track is not published on join; it starts only when this user takes
                // the guest seat.
                ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                mediaOptions.publishCameraTrack = false;
                mediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                rtcEngine().updateChannelMediaOptions(mediaOptions);

                // Volume reports every 500 ms drive the mic animations in onAudioVolumeIndication.
                rtcEngine().enableAudioVolumeIndication(500, 3, true);

                //设置自己压麦
                if (FormatUtil.isNotEmpty(owner.getUid()) && userId.equals(owner.getUid())) {
                    // A seated user, owner or guest, keeps the mute flag stored on their seat;
                    // another user's guest video is attached at once.
                    rtcEngine().muteLocalAudioStream(owner.isSpeakerMute());
                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest1.getUid())) {
                    if (userId.equals(guest1.getUid())) {
                        rtcEngine().muteLocalAudioStream(guest1.isSpeakerMute());
                    } else {
                        setupRemoteVideo(Integer.parseInt(guest1.getUid()));
                    }
                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest2.getUid()) && userId.equals(guest2.getUid())) {
                    if (guest2.isSpeakerMute()) {
                        rtcEngine().muteLocalAudioStream(true);
                    } else {
                        rtcEngine().muteLocalAudioStream(false);
                    }

                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest3.getUid()) && userId.equals(guest3.getUid())) {
                    if (guest3.isSpeakerMute()) {
                        rtcEngine().muteLocalAudioStream(true);
                    } else {
                        rtcEngine().muteLocalAudioStream(false);
                    }

                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest4.getUid()) && userId.equals(guest4.getUid())) {
                    if (guest4.isSpeakerMute()) {
                        rtcEngine().muteLocalAudioStream(true);
                    } else {
                        rtcEngine().muteLocalAudioStream(false);
                    }

                }
                // 禁止拉流
                jinzhiLaLiu();
                jinzhiOtherLaLiu();
                // Capture and encoder use the chosen resolution at 15 fps, fixed portrait, with
                // bitrate 280.
                VideoEncoderConfiguration.VideoDimensions dimensions = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
                CameraCapturerConfiguration.CaptureFormat captureFormat = new CameraCapturerConfiguration.CaptureFormat(dimensions.width, dimensions.height, 15);
                CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(captureFormat);
                cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                configuration.bitrate = 280;
                rtcEngine().setVideoEncoderConfiguration(configuration);
                rtcEngine().setAudioProfile(2, 3);
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                // The stored userId must be numeric, since it doubles as the RTC uid.
                int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), "", Integer.parseInt(userId));
                Log.d(TAG, "joinChannel: result==" + result);
                mArsmlContainer.bindRtcEngine(rtcEngine());
                // Seats 2 to 7 are drawn again once the engine is bound, so their mic animations
                // have an engine to read.
                settingSpeakerData();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
        });
    }


    /**
     * Sends the enter request. A kick time posts EVENT_CAHT_ROOM_KICK; error 0 and status 0 with
     * owner info posts the notify, room-enter and combo setup; missing owner info shows the
     * exception panel; any other result shows the destroy-init panel.
     */
    private void enterRoom() {
        try {
            JSONObject data = new JSONObject();
            data.put("rid", rid);
            data.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", data.toString(), message -> {
                // enterRoom is replaced before the checks, so even an error reply becomes the
                // current room data.
                enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                Log.d(TAG, "onData: enterRoom" + message.getBodyJson());

                if (enterRoom.getKickRoomTime() > 0) {
                    Log.d(TAG, "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_KICK, enterRoom.getKickRoomTime()));
                } else {
                    if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                        if (enterRoom.getOwnerInfo() == null) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_EXCEPTION));
                            return;
                        }
                        RoomManager.setSocketDisconnectByRoom(false);
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_NOTIFY));
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ENTER, message));
                        CombonHelper.INSTANCE.setEnterRoom(enterRoom);
                    } else
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, enterRoom, rid));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * 更新消息
     *
     * @param msg 消息
     */
    private void updateData(ChatMessage msg) {

        // Appends the message and, when a hat is set, a hat line of type 9. The whole list is then
        // scanned again: a chat line (type 2) shows its time when it is more than 3 minutes after
        // the last shown one, e.g. lines at 0, 2 and 4 minutes show times on the first and third.
        mList.add(msg);
        if (FormatUtil.isNotEmpty(msg.getHatType()) && FormatUtil.isNotEmpty(msg.getHatHeadId())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMessageType(9);
            chatMessage.setAvatar(msg.getAvatar());
            chatMessage.setReceiverAvatar(msg.getReceiverAvatar());
            chatMessage.setReceiverGender(msg.getReceiverGender());
            chatMessage.setGender(msg.getGender());
            chatMessage.setUid(msg.getUid());
            chatMessage.setReceiverId(msg.getReceiverId());
            chatMessage.setReceiverName(msg.getReceiverName());
            chatMessage.setNickName(msg.getNickName());
            chatMessage.setHeadId(msg.getHatHeadId());
            chatMessage.setGiftId(msg.getGiftId());
            chatMessage.setGiftName(msg.getGiftName());
            chatMessage.setGiftIcon(msg.getGiftIcon());
            chatMessage.setHatType(msg.getHatType());
            mList.add(chatMessage);
        }
        // lastTime starts at 0, so the first chat line in the list always shows its time.
        long lastTime = 0L;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageType() == 2 && mList.get(i).getTime() - lastTime > 3 * 60 * 1000) {
                mList.get(i).setTimeShow(true);
                lastTime = mList.get(i).getTime();
            }
        }
        adapter.setNewData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    //礼物选择
    private void showGiftChoose(int i) {
        // 100 uses receiverId; 0 and 1 use the owner or guest seat; 2 and above use speakerRanks[i
        // - 2], e.g. 3 → rank index 1. An empty seat does nothing. For 100 the empty check is
        // skipped.
        GIFTUSERINDEX = i;
        String uid = "";
        boolean isReceiverIdEmpty = false;
        if (i == 100) {
            uid = receiverId;
        } else {
            if (i > 1) {
                if (!CommonHelper.isEmpty(speakerRanks)) {
                    if (speakerRanks.get(i - 2) != null) {
                        uid = speakerRanks.get(i - 2).getUid();
                    }
                }
            } else {
                uid = chatSpeakerList.get(i).getUid();
            }
            isReceiverIdEmpty = FormatUtil.isEmpty(uid);
        }
        if (!isReceiverIdEmpty) {
            // A receiver who stepped away gets the leave warning first; confirming fetches the
            // profile for the gift box.
            if (speakerLeaveList.contains(uid)) {
                showGiftLeaveDialog(uid);
            } else {
                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_GIFT);
            }
        }
    }

    /**
     * The uid-taking overload confirms into a profile fetch for the gift box, unlike the bidding
     * variant above.
     */
    private void showGiftLeaveDialog(String receiverId) {
        if (giftLeaveHintDialog == null) {
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        }
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(receiverId, UserView.GET_MAIN_PAGE_GIFT);
            }
        });
    }

    /**
     * 本接口是用来触发送礼的动画、消息
     *
     * @param currentGift 礼物
     * @param receiverId  接收礼物对方ID
     * @param giftType    送礼类型，为空时只播放送礼动画
     * @param giftAmount  礼物数量
     * @param user        需要赠送的用户
     */
    private void sendGift(Gift currentGift, String receiverId, String giftType, int giftAmount, ChatSpeaker user) {
        // An empty giftType hands the gift to the gift box, building a seat from receiverId when
        // user is null and refusing an empty uid.
        if (FormatUtil.isEmpty(giftType)) {
            if (user == null) {
                user = new ChatSpeaker();
                user.setUid(receiverId);
            }
            if (FormatUtil.isEmpty(user.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }
            mGiftContainer.sendGift(currentGift, user);
        } else {//钻石送礼
            // Direct diamond send: inside [discountStart, discountEnd] (millisecond strings) the
            // discount price is used, otherwise the list price. A cached balance below that unit
            // price opens the top-up picker, e.g. price 10 with discount 8 in the window and
            // balance 9 → sent at 8.
            int currentMiliCurrency = Preference.getInt(this, "diamond");
            int unitPrice = currentGift.getDiamond();
            long discountEnd = 0;
            long discountStart = 0;
            if (FormatUtil.isNotEmpty(currentGift.getDiscountEnd()) && FormatUtil.isNotEmpty(currentGift.getDiscountStart())) {
                discountEnd = Long.parseLong(currentGift.getDiscountEnd());
                discountStart = Long.parseLong(currentGift.getDiscountStart());
                if (discountStart <= System.currentTimeMillis() && System.currentTimeMillis() <= discountEnd) {
                    unitPrice = currentGift.getDiscountDiamond();
                    if (currentMiliCurrency < currentGift.getDiscountDiamond()) {
                        goToCharge();
                        return;
                    }
                } else {
                    if (currentMiliCurrency < currentGift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (currentMiliCurrency < currentGift.getDiamond()) {
                    goToCharge();
                    return;
                }
            }
            try {
                final int price = unitPrice;
                JSONObject jsonObject = new JSONObject();
                // giftAmount is put twice under the same key; the second put replaces the first
                // with the same value.
                jsonObject.put("receiverId", receiverId);
                jsonObject.put("giftId", currentGift.getId());
                jsonObject.put("giftAmount", giftAmount);
                jsonObject.put("giftCurType", "diamond");
                jsonObject.put("giftAmount", giftAmount);
                if (FormatUtil.isNotEmpty(giftType)) {
                    jsonObject.put("giftType", giftType);
                }
                Log.d(TAG, "sendGift: " + jsonObject.toString());
                QQSApplication.getClient().request("hall.hallHandler.sendGift", jsonObject.toString(), message -> {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // On success the cached balance drops by the price checked above times
                        // giftAmount, e.g. 10 × 3 = 30.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - (price * giftAmount));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
            }
        }

    }

    /**
     * 去充值
     */
    private void goToCharge() {
        // Same top-up flow as cz2, with the chosen diamonds kept in goodsCount and mMoneyType as
        // source.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", o -> {
                if (o instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + o.toString());
                    if (!DeviceUtil.checkPhoneBind(this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                        return;
                    }
                    Charge c = (Charge) o;
                    fromBD = false;
                    goodsCount = c.getDiamond();
                    Map<String, Object> params = new HashMap<>();
                    params.put("goodsId", c.getId());
                    params.put("goodsType", "diamond");
                    params.put("source", mMoneyType);
                    // 0: 微信支付, 1: 支付宝
                    switch (c.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(params);
                            break;
                        case 1:
                            userPresenter.createAliOrder(params);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Traces a bidong top-up only when fromBD is set, which clears it. The user counts as new
     * while differentDays between now and new_bie_time is 0 or less.
     */
    private void postDot() {
        if (fromBD) {
            fromBD = false;
            long lastRecordTime = Preference.getLong(this, "new_bie_time");
            boolean isXinShou = true;
            if (FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(lastRecordTime)) > 0) {
                isXinShou = false;
            }
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1027100000000", "壁咚礼物-充值", null, String.format("%s", Preference.getInt(this, "userGender")), isXinShou ? "1" : "2"));
        }
    }

    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    /**
     * Stops animators, detaches the presenter, releases the broadcast data and video, unregisters
     * from EventBus, destroys the views' animations and the red-packet handler, releases all five
     * players, leaves the room, and releases LMediaPlayerManger after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (levelUpdateAnimator != null) {
            levelUpdateAnimator.cancel();
        }
        if (userPresenter != null) {
            userPresenter.detachView();
        }
        WorldBroadcastHelper.INSTANCE.release();
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (EventBus.getDefault().isRegistered(AuctionRoomActivity.this)) {
            EventBus.getDefault().unregister(AuctionRoomActivity.this);
        }
        if (mWaveNoVideoHeadView != null)
            mWaveNoVideoHeadView.destroyData();

        //判断是否需要离开房间的时候跳出去判断是否版本更新
        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }

        if (mArsmlContainer != null)
            mArsmlContainer.destroyAllAnim();

        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
        // redHandler is set to null here, and the rain-start event checks for null before posting.
        redHandler = null;
        giftAfterView.clearAnimator();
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
        // leaveRoom does nothing if back or exitRoom already left, thanks to mIsLeaving.
        leaveRoom();
        super.onDestroy();
        LMediaPlayerManger.getInstance().releaseAllPlayer();
    }

    /**
     * Copies the server's WeChat prepay fields into a PayReq; the result comes back as
     * EVENT_PAY_SUCCESS, which confirms orderId.
     */
    private void pay(OrderCreateResponse objects) {
        Log.d(TAG, "pay: " + objects.toString());
        orderId = objects.getOrderId();
        final PayReq req = new PayReq();
        req.appId = objects.getAppid();
        req.partnerId = objects.getPartnerid();
        req.prepayId = objects.getPrepayid();
        req.packageValue = objects.getPackagevalue();
        req.nonceStr = objects.getNoncestr();
        req.timeStamp = objects.getTimestamp();
        req.sign = objects.getPaySign();
        api.sendReq(req);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a worker thread and posts its result
     * map to mHandler.
     */
    private void aliPay(OrderCreateAliResponse objects) {
        Log.d(TAG, "pay: " + objects.toString());
        String orderInfo = objects.getOrderInfo();
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(AuctionRoomActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Gift ids 100 and 99 are held apart as diamondGift and bdGift and left out of the lists.
     * Gifts with show == 1 form the panel list and its restore copy. A stored key_gift_heart gift
     * replaces diamondGift.
     */
    private void parseGift() {
        //礼物分类
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            List<Gift> modifiedList = DataUtil.parseAllGiftData(this);
            for (Gift gift : modifiedList) {
                // Ids are compared as numbers; each gift lands in exactly one of diamondGift,
                // bdGift or allGiftList.
                if (gift.getId() == 100) {
                    diamondGift = gift;
                    continue;
                }
                if (gift.getId() == 99) {
                    bdGift = gift;
                    continue;
                }
                allGiftList.add(gift);
                if (gift.getShow() == 1) {
                    giftList.add(gift);
                    mMultiGiftList.add(gift);
                }
            }
            String modifiedGift = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(modifiedGift)) {
                try {
                    diamondGift = new Gson().fromJson(modifiedGift, Gift.class);
                } catch (Exception e) {

                }
            }
            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }


    /**
     * Registers the WeChat API under the configured app id before any payment request.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Shows the banner only when acList has entries. Clicks route by activity type to fixed
     * screens, or by jumpType to a full web page (1, and 3 for newYear), a half web page (2, 4) or
     * a typed half page (5).
     */
    private void acListMethod() {
        if (acList != null && acList.size() > 0) {
            mBannerActive.setVisibility(View.VISIBLE);
            mBannerActive.setAdapter(new BannerImageAdapter<XQRoomActive>(acList) {
                @Override
                public void onBindView(BannerImageHolder holder, XQRoomActive data, int position, int size) {
                    ImageUtil.showImg(AuctionRoomActivity.this, Config.CND_QQS_BG + data.getIcon(), holder.imageView, false);
                }
            }).setIndicator(new CircleIndicator(this))
                    .addBannerLifecycleObserver(this);
        } else {
            mBannerActive.setVisibility(View.INVISIBLE);
        }
        mBannerActive.setOnBannerListener(new OnBannerListener<XQRoomActive>() {
            @Override
            public void OnBannerClick(XQRoomActive data, int position) {
                switch (data.getType()) {
                    case "pumpkin":
                        PlayPumpkinActivity.start(AuctionRoomActivity.this);
                        break;
                    case "national":  //国庆
                        Active101Activity.startActivity(AuctionRoomActivity.this);
                        break;
                    case "salute":
                        SaluteActivity.start(AuctionRoomActivity.this, 101);
                        break;
                    case "newYear":
                        if (data.getJumpType() == 3 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            WebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4");
                            break;
                        }
                        YuanDanActivity.start(AuctionRoomActivity.this, 106);
                        break;
                    case "qixiInvite":
                        InviteFriendActivity.startAction(AuctionRoomActivity.this, 1);
                        break;
                    case "slot":
                        if (data.getJumpType() == 4 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4", data.getJumpType());
                        }
                        break;
                    case "eggNewYear":
                        if (data.getJumpType() == 4 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4", data.getJumpType());
                        } else if (data.getJumpType() == 5 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "5", data.getType());
                        }
                        break;
                    default:
                        if (data.getJumpType() == 1 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            WebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4");
                        } else if (data.getJumpType() == 2 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "4");
                        } else if (data.getJumpType() == 5 && FormatUtil.isNotEmpty(data.getJumpUrl())) {
                            HalfWebActivity.startActivity(AuctionRoomActivity.this, data.getJumpUrl(), "5", data.getType());
                        }
                        break;
                }
            }
        });
    }


    /**
     * Static with a weak reference, so a pending bind request does not keep the activity alive;
     * replies after the activity is gone or destroyed are dropped.
     */
    private static class LoverBindHandler implements OnDataHandler {
        private WeakReference<AuctionRoomActivity> weakReference;

        private LoverBindHandler(AuctionRoomActivity mActivity) {
            this.weakReference = new WeakReference<>(mActivity);
        }

        @Override
        public void onData(PomeloMessage.Message mMessage) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            BaseResponse baseResponse = new Gson().fromJson(mMessage.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_BIND));
            } else {
                String msg = ParseErrorUtil.parseError(baseResponse.getError());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, msg));
            }
        }
    }

    /**
     * Rebuilds acList from the stored JSON, skipping redPacketRain and keeping items with start <
     * now < end, filtered by displayRole for owner or others. It also tracks the eggNewYear url. A
     * null parse stops the scan; bad JSON leaves what was built so far.
     */
    private void checkActive() {
        String jString = Preference.getString(this, "key_active_content");
        acList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jString);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    XQRoomActive xqRoomActive = gson.fromJson(object.toString(), XQRoomActive.class);
                    // A null bean returns at once, so later activities in the array are not read.
                    if (xqRoomActive == null) {
                        return;
                    }
                    if (!TextUtils.equals("redPacketRain", xqRoomActive.getType())) {
                        if (xqRoomActive.getEndTime() > System.currentTimeMillis() && System.currentTimeMillis() > xqRoomActive.getStartTime()) {
                            if (TextUtils.equals("eggNewYear", xqRoomActive.getType())) {
                                danUrl = xqRoomActive.getUrl();
                            }
                            if (FormatUtil.isNotEmpty(xqRoomActive.getDisplayRole())) {
                                if (isOwner) {
                                    if (DisplayRoleUtil.isOwner(xqRoomActive.getDisplayRole())) {
                                        acList.add(xqRoomActive);
                                    }
                                } else {
                                    if (DisplayRoleUtil.isOther(xqRoomActive.getDisplayRole())) {
                                        acList.add(xqRoomActive);
                                    }
                                }
                            } else {
                                acList.add(xqRoomActive);
                            }
                        } else {
                            if (TextUtils.equals("eggNewYear", xqRoomActive.getType())) {
                                danUrl = null;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private void initLoverView() {
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind, null);
        iv_ql_icon = mView.findViewById(R.id.iv_ql_icon);
        tv_ql_title = mView.findViewById(R.id.tv_ql_title);
        tv_ql_title_sub = mView.findViewById(R.id.tv_ql_title_sub);

        mIvMyHead = mView.findViewById(R.id.iv_bind_my_head);
        mTvMyName = mView.findViewById(R.id.tv_bind_my_name);
        mTvMyUid = mView.findViewById(R.id.tv_bind_my_uid);

        mView.findViewById(R.id.tv_bind_refuse).setOnClickListener(v -> {
            mIsBindQling = false;
            refuseBind();
            if (qlBindDialog != null) {
                qlBindDialog.dismiss();
            }
        });

        mView.findViewById(R.id.tv_bind_confirm).setOnClickListener(v -> {
            mIsBindQling = false;
            loverBind();
            if (qlBindDialog != null) {
                qlBindDialog.dismiss();
            }
        });

        qlBindDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(mView)
                .create();
        qlBindDialog.setCanceledOnTouchOutside(false);
        qlBindDialog.setCancelable(false);


        View rView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);

        rView.findViewById(R.id.dialog_rule_close).setOnClickListener(v -> {
            if (qlRuleDialog != null) {
                qlRuleDialog.dismiss();
            }
        });

        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(rView)
                .create();
    }

    //拒绝绑定青灵
    private void refuseBind() {
        // Stores the refusal under "requesterUid_myUid_requestTime" through LiveHelper.
        if (bindMsg == null) {
            return;
        }
        String myId = Preference.getString(this, "userId");
        String refuseString = bindMsg.getUid() + "_" + myId + "_" + bindMsg.getTime();
        LiveHelper.refuseLoverBind(refuseString);
    }

    //同意绑定
    private void loverBind() {
        // The bind needs the requester's uid from onLoveApply; the reply is handled by
        // LoverBindHandler.
        if (FormatUtil.isEmpty(sendUid)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendUid", sendUid);
            QQSApplication.getClient().request("hall.hallHandler.loverBind", jsonObject.toString(), new LoverBindHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Saves the send result for the gift box only when both the response and the gift are present.
     */
    @Override
    public void onResult(BaseResponse baseResponse, Gift gift, ChatSpeaker toSpeaker, boolean shortAnim) {//送礼点击成功
        if (baseResponse == null || gift == null) {
            return;
        }
        GiftSendResultSaveHelper.saveDBGiftResult(this, baseResponse, gift, toSpeaker, shortAnim, mReceiverResponse, allGiftList);
    }

    /**
     * A "玫瑰不足" error from the gift box tags the next top-up with source 101.
     */
    @Override
    public void onError(int errorCode) {
        String msg = ParseErrorUtil.parseError(errorCode);
        if ("玫瑰不足".equals(msg)) {
            mMoneyType = 101;
        }
    }


    /**
     * A receiver counts as in the room when it is the owner, this user, or anyone in onlineList.
     */
    @Override
    public boolean isInRoomByUid(ChatSpeaker toSpeaker) {
        if (enterRoom != null && enterRoom.getOwnerInfo() != null && TextUtils.equals(toSpeaker.getUid(), enterRoom.getOwnerInfo().getUid())) {
            return true;
        }
        if (TextUtils.equals(toSpeaker.getUid(), UserManager.getUid())) {
            return true;
        }
        if (onlineList == null || onlineList.isEmpty()) {
            return false;
        }
        for (ChatMessage chatMessage : onlineList) {
            if (TextUtils.equals(chatMessage.getUid(), toSpeaker.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The room id used by the gift filter is rid, which a chest room switch can replace.
     */
    @Override
    public String getRoomId() {
        return rid;
    }

    /**
     * Hides every entrance view before showing the next queued entry; an empty queue clears
     * angelShowed.
     */
    private void checkAngelList() {
        shopEnterView.setVisibility(View.GONE);
        angel1View.setVisibility(View.GONE);
        angel2View.setVisibility(View.GONE);
        angel3View.setVisibility(View.GONE);
        angel4View.setVisibility(View.GONE);
        if (angelList != null && angelList.size() > 0) {
            angelShowed = true;
            showAngel(angelList.get(0));
            angelList.remove(0);
        } else {
            angelShowed = false;
        }
    }

    /**
     * Skipped effects and unknown sub types schedule the next entry with no delay. The built-in
     * views return their own play time, which becomes the delay before the next entry.
     */
    private void showAngel(ChatMessage message) {
        if (MemoryModel.getInstance().isSkipGiftEffect(message)) {//防止禁止效果还出现这个效果
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0L);
            return;
        }
        Log.d(TAG, "showAngel: " + message.getNickName() + " and " + message.getEnterId());
        // The enter id is looked up in the shop data to get sub_type and music.
        if (FormatUtil.isNotEmpty(message.getEnterId())) {
            JSONObject object = DataUtil.getShopBean(this, message.getEnterId());
            String type = object.optString("sub_type");
            // A sub_type of "0", or no sub_type, uses the built-in entrance views. "1" to "3" go
            // through the PAG helper. Any other value moves straight on to the next entry.
            if ("0".equals(type) || TextUtils.isEmpty(type)) {
                switch (message.getEnterId()) {
                    case "angel1": {
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, angel1View.updateView(message));
                        break;
                    }
                    case "angel2": {
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, angel2View.updateView(message, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    }
                    case "angel3": {
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, angel3View.updateView(message, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    }
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7": {
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, angel4View.updateView(message, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        break;
                    }
                    default: {
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, shopEnterView.updateView(message, mEffectAnimHelper));
                        if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0) {
                            if (object != null) {
                                if (FormatUtil.isNotEmpty(object.optString("music"))) {
                                    playSounds(object.optString("music"));
                                }
                            }
                        }
                        break;
                    }
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                // PAG entrances return their duration through EnterRoomHelper, which is used the
                // same way.
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, EnterRoomHelper.INSTANCE.enterRoomPlayPag(message, object, type, mEffectAnimHelper, mEnterBannerAnimHelper));
            } else {
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0L);
            }
        } else {
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0L);
        }
    }


    /**
     * Only the first item into an empty queue sends HANDLER_QR_VIEW_STATE, and only when no banner
     * is showing.
     */
    private void addQrList(LoveDayResponse message) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrList.size() > 0) {
            qrList.add(message);
        } else {
            qrList.add(message);
            if (!qrShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_QR_VIEW_STATE);
            }
        }
    }


    /**
     * Each of the four pool players works the same way: any old playback is stopped and released,
     * then the file from Config.CND_MUSIC plays once the player is prepared and releases itself on
     * completion.
     */
    private void playSound2(String audioUrl) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer2.prepareAsync();
            // The listener is set after prepareAsync; prepareAsync returns at once, so in practice
            // the listener is in place before preparation ends.
            mediaPlayer2.setOnPreparedListener(mp -> mediaPlayer2.start());
            mediaPlayer2.setOnCompletionListener(mp -> {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Second spare player for overlapping effect sounds.
     */
    private void playSound3(String audioUrl) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(mp -> mediaPlayer3.start());
            mediaPlayer3.setOnCompletionListener(mp -> {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Third spare player.
     */
    private void playSound4(String audioUrl) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(mp -> mediaPlayer4.start());
            mediaPlayer4.setOnCompletionListener(mp -> {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Last spare player; playSounds uses it only when the other three are all playing.
     */
    private void playSound5(String audioUrl) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(audioUrl)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", Config.CND_MUSIC, audioUrl));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(mp -> mediaPlayer5.start());
            mediaPlayer5.setOnCompletionListener(mp -> {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            });
        } catch (Exception ignored) {
        }
    }


    // Plays on the first player that is not busy; drops the sound if all four are playing.
    private void playSounds(String audioUrl) {
        // An empty url plays nothing.
        if (FormatUtil.isEmpty(audioUrl)) {
            return;
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(audioUrl);
                    }
                } else {
                    playSound4(audioUrl);
                }
            } else {
                playSound3(audioUrl);
            }
        } else {
            playSound2(audioUrl);
        }
    }

    /**
     * Every gift goes to the short-gift strip, whatever happens to its full effect.
     */
    private void addGiftToShortList(ChatMessage chatMessage) {
        if (animation100 != null) {
            animation100.addData(chatMessage);
        }
    }

    /**
     * Plays the next continue-gift PAG; with an empty queue the busy flag clears so that the next
     * item starts at once.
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
     * Hides the after view and plays the next gift, keeping it as cardMsg. When the queue is
     * empty, a pending red rain starts, so rain waits until gift effects finish.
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
            // Rain starts only while no packet is already showing.
            if (sendGiftList != null && sendGiftList.size() == 0) {
                if (redRainCount > 0) {
                    if (!redPacketView.isShowingRedPacket()) {
                        redPacketView.setVisibility(View.GONE);
                        redPacketView.startRedRain();
                    }
                }
            }
        }
    }

    /**
     * Only the first entry into an empty queue starts draining, and only while nothing is playing.
     */
    private void addGiftContinueToList(OnGiftContinueBean ct) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(ct);
        } else {
            mGiftContinueList.add(ct);
            if (!mGiftContinueShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_CONTINUE_STATE);
            }
        }
    }

    /**
     * With a non-empty queue, the drain is also kicked when the main effect slot is idle, so the
     * queue moves on even if a step was missed; with an empty queue it starts unless a gift is
     * showing.
     */
    private void addGiftToList(ChatMessage chatMessage) {
        if (sendGiftList.size() > 0) {
            sendGiftList.add(chatMessage);
            // Slot 0 of the effect helper is the gift slot that endPlay type 0 reports on.
            if (!mEffectAnimHelper.isPlaying(0)) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        } else {
            sendGiftList.add(chatMessage);
            if (!sendGiftShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        }
    }

    /**
     * The PAG's text slot given by textIndex is replaced with the pushed content.
     */
    private void showGiftContinue(OnGiftContinueBean ct) {
        mGiftContinueShowed = true;
        ArrayList<Integer> replaceTextIndex = new ArrayList<>();
        replaceTextIndex.add(ct.getTextIndex());
        EffectAnimBuild build = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + ct.getPag())
                .setCommonContent(ct.getContent())
                .setReplaceTextIndex(replaceTextIndex)
                .build();
        mEffectAnimHelper.play(build, 4);
    }

    //展示礼物
    private void showGift(ChatMessage chatMessage) {
        // giftId -1 marks a luxury entry from onGift: it plays the luxury PAG with both users'
        // avatars, names and text, and leaves the after-view sequence off.
        if (chatMessage.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild effectAnim = new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(chatMessage.getAvatar()))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(chatMessage.getReceiverAvatar()))
                    .setReplaceAvatarIndex(chatMessage.getReplaceAvatarIndex())
                    .setReplaceTextIndex(chatMessage.getReplaceTextIndex())
                    .setName(chatMessage.getNickName())
                    .setReceiveName(chatMessage.getReceiverName())
                    .setGender(chatMessage.getGender())
                    .setReceiveGender(chatMessage.getReceiverGender())
                    .setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(chatMessage))
                    .setAnimAni(Config.CND_PAG + chatMessage.getLuxuryAndrPag())
                    .setPagShowType(0)
                    .build();
            mEffectAnimHelper.play(effectAnim, 0);
            return;
        }
        //礼物
        sendGiftShowed = true;
        String pagUrl = getAnimation(chatMessage);
        String audio = getMusic(chatMessage);
        if (FormatUtil.isNotEmpty(pagUrl) && pagUrl.contains(".pag")) {
            try {
                // Gift 63 starts an after-view sequence: the after view at 7 s and the next gift
                // at 15 s, while endPlay leaves the queue alone. A pagUrl that is empty or has no
                // ".pag" skips straight to the next gift.
                if (chatMessage.getGiftId() == 63) {
                    showAfterView = true;
                    mLifeHandler.sendEmptyMessageDelayed(HANDLER_AFTER_VIEW_STATE, 7000);
                    mLifeHandler.sendEmptyMessageDelayed(HANDLER_GIFT_STATE, 15000);
                } else {
                    showAfterView = false;
                }
                if (chatMessage.getGiftId() == 69) {//酷子
                    showKuZi(chatMessage);
                }
                // Gift ids above 1000 use show type 2, others 3.
                EffectAnimBuild effectAnim = new EffectAnimBuild.Builder()
                        .setAnimAni(pagUrl)
                        .setIsAssets(false)
                        .setPagShowType(chatMessage.getGiftId() > 1000 ? 2 : 3)
                        .setAnimVoice(audio)
                        .build();
                mEffectAnimHelper.play(effectAnim, 0);
            } catch (Exception e) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        } else {
            mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
        }
    }

    /**
     * Plays through LMediaPlayerManger on channel 0 and honours the gift voice switch; errors are
     * ignored.
     */
    private void playSound(String audio) {
        try {
            if (FormatUtil.isEmpty(audio)) {
                return;
            }
            LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, audio), 0, mIsOpenGiftVoice);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shows the gift-69 tip only to the owner or the receiver; tapping it opens the address page
     * and hides it.
     */
    private void showKuZi(ChatMessage chatMessage) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        if (chatMessage.getGiftId() == 69 && (isOwner || chatMessage.getReceiverId().equals(Preference.getString(AuctionRoomActivity.this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(v -> {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(AuctionRoomActivity.this, "address");
            });
            iv_tip_close.setOnClickListener(v -> {
                layout_tip.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Looks up the music file for a gift id in the stored key_anim_content JSON; returns null when
     * it is missing or cannot be parsed.
     */
    private String getMusicById(int giftId) {
        String content = Preference.getString(AuctionRoomActivity.this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == giftId) {
                        return object.optString("music");
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }

    /**
     * Needs KEY_LOVER_BIND_ANIM. The avatar of the gender-1 user goes into the first slot, and PAG
     * avatar layers 19 and 20 are replaced.
     */
    private void showBindAnim() {
        String content = Preference.getString(AuctionRoomActivity.this, "KEY_LOVER_BIND_ANIM");
        if (FormatUtil.isEmpty(content)) {
            return;
        }
        try {
            //绑定动画
            String music = Preference.getString(AuctionRoomActivity.this, "key_music_lover");
            String srcAvatar, dstAvatar;
            // Gender 1 is placed as the sender side and marked gender 1, the other as gender 2.
            if (this.onBind.getSendGender() == 1) {
                srcAvatar = this.onBind.getSendAvatar();
                dstAvatar = this.onBind.getReceiveAvatar();
            } else {
                srcAvatar = this.onBind.getReceiveAvatar();
                dstAvatar = this.onBind.getSendAvatar();
            }
            ArrayList<Integer> avatarList = new ArrayList<>();
            avatarList.add(19);
            avatarList.add(20);
            EffectAnimBuild effectAnim = new EffectAnimBuild.Builder()
                    .setAnimAni(Config.CND_PAG + content)
                    .setAnimVoice(music)
                    .setAvatar(RoomHelper.INSTANCE.getAllAvatar(srcAvatar))
                    .setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(dstAvatar))
                    .setGender(1)
                    .setReceiveGender(2)
                    .setReplaceAvatarIndex(avatarList)
                    .build();
            mEffectAnimHelper.play(effectAnim, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the friend-request dialog 20 s after it opened, if it is still on screen.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * RTC callback moved to the main thread. The owner renders local video for seat 0; the joined
     * uid is matched against seats 1 to 4 to choose the local setup.
     */
    @Override
    public void onJoinChannelSuccess(String channelName, int uid, int elapsed) {
        runOnUiThread(() -> {
            ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);
            ChatSpeaker speakerLeft = chatSpeakerList.get(2);
            ChatSpeaker speakerRight = chatSpeakerList.get(3);
            ChatSpeaker speakerAux = chatSpeakerList.get(4);
            //标记自己是否进行本地视频渲染
            if (isOwner) {
                setupLocalVideo(0);
            }
            if (String.format("%s", uid).equals(ownerSpeaker.getUid())) {
                setupLocalVideo(1);
            }
            if (String.format("%s", uid).equals(speakerLeft.getUid())) {
                setupLocalVideo(2);
            }
            if (String.format("%s", uid).equals(speakerRight.getUid())) {
                setupLocalVideo(3);
            }
            if (String.format("%s", uid).equals(speakerAux.getUid())) {
                setupLocalVideo(4);
            }
        });
    }

    /**
     * Anyone who joins is unmuted first; jinzhiLaLiu and jinzhiOtherLaLiu mute again where their
     * rules say so.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        rtcEngine().muteRemoteAudioStream(uid, false);
        rtcEngine().muteRemoteVideoStream(uid, false);
    }

    /**
     * Nothing is done here; leaving users are handled by the onLeave push.
     */
    @Override
    public void onUserOffline(int uid, int reason) {

    }

    /**
     * When a remote video starts, it is attached to the guest area only if it belongs to the
     * guest.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
            runOnUiThread(() -> {
                ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
                if (String.format("%s", uid).equals(mainSpeaker.getUid())) {
                    setupRemoteVideo(uid);
                }
            });
        }
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
    }

    /**
     * A null array clears every mic animation. In the RTC volume report, uid 0 is this device: the
     * owner drives the owner animation, others drive the animation of the seat they sit in. Other
     * uids are matched to seats 0 to 4.
     */
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
        runOnUiThread(() -> {
            if (speakers == null) {
                mArsmlContainer.ownerSpeakerMicAnim(0);
                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                startSetJiaBinAnim(0);
            } else {
                ChatSpeaker ownerSpeaker = chatSpeakerList.get(0);
                ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
                ChatSpeaker speakerLeft = chatSpeakerList.get(2);
                ChatSpeaker speakerRight = chatSpeakerList.get(3);
                ChatSpeaker speakerAux = chatSpeakerList.get(4);
                String userId = Preference.getString(AuctionRoomActivity.this, "userId");
                for (int index = 0; index < speakers.length; index++) {
                    IRtcEngineEventHandler.AudioVolumeInfo speaker = speakers[index];
                    if (speaker == null) {
                        continue;
                    }
                    // For uid 0, a non-owner who holds no seat drives no animation.
                    if (speaker.uid == 0) {
                        if (isOwner) {
                            mArsmlContainer.ownerSpeakerMicAnim(speaker.volume);
                        } else {
                            if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(userId)) {
                                startSetJiaBinAnim(speaker.volume);
                            }
                            if (FormatUtil.isNotEmpty(speakerLeft.getUid()) && speakerLeft.getUid().equals(userId)) {
                                mArsmlContainer.otherSpeakerMicAnim(0, speaker.volume);
                            }
                            if (FormatUtil.isNotEmpty(speakerRight.getUid()) && speakerRight.getUid().equals(userId)) {
                                mArsmlContainer.otherSpeakerMicAnim(1, speaker.volume);
                            }
                            if (FormatUtil.isNotEmpty(speakerAux.getUid()) && speakerAux.getUid().equals(userId)) {
                                mArsmlContainer.otherSpeakerMicAnim(2, speaker.volume);
                            }
                        }
                    } else {
                        // Remote uids are compared as strings against the seat uids.
                        String interactUid = String.valueOf(speaker.uid);
                        if (FormatUtil.isNotEmpty(ownerSpeaker.getUid()) && ownerSpeaker.getUid().equals(interactUid)) {
                            mArsmlContainer.ownerSpeakerMicAnim(speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(mainSpeaker.getUid()) && mainSpeaker.getUid().equals(interactUid)) {
                            startSetJiaBinAnim(speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerLeft.getUid()) && speakerLeft.getUid().equals(interactUid)) {
                            mArsmlContainer.otherSpeakerMicAnim(0, speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerRight.getUid()) && speakerRight.getUid().equals(interactUid)) {
                            mArsmlContainer.otherSpeakerMicAnim(1, speaker.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerAux.getUid()) && speakerAux.getUid().equals(interactUid)) {
                            mArsmlContainer.otherSpeakerMicAnim(2, speaker.volume);
                        }
                    }
                }
            }
        });
    }

    //渲染远端视频画布
    private void setupRemoteVideo(int uid) {
        // The SurfaceView is clipped to a rounded rectangle with a 24-pixel radius sized from its
        // visible area, e.g. a 600 × 800 visible rect gives a 600 × 800 outline.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        surfaceView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = 0;
                int top = 0;
                //计算裁剪区域的宽度和高度
                Rect rect = new Rect();
                // The visible rect gives the outline's width and height; the left and top offsets
                // are fixed at 0.
                view.getGlobalVisibleRect(rect);
                int right = rect.right - rect.left - left;
                int bottom = rect.bottom - rect.top - top;
                //指定Outline对象为圆角矩形
                outline.setRoundRect(new Rect(left, top, right, bottom), 24);
            }
        });
        //为SurfaceView设置裁剪选项
        surfaceView.setClipToOutline(true);
        mRlEmptyContainer.setVisibility(View.GONE);
        mRlHaveContainer.setVisibility(View.VISIBLE);
        mFlVideoContainer.removeAllViews();
        mFlVideoContainer.addView(surfaceView);
        ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
        if (FormatUtil.isNotEmpty(mainSpeaker.getUid())) {
            mainVideoScreenData(mainSpeaker.getVideoStatus() == 0, !mainSpeaker.isSpeakerMute());
        }
        // Hidden render mode with the guest's uid, set only while an engine exists.
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, 1, uid);
        if (rtcEngine() != null) {
            rtcEngine().setupRemoteVideo(videoCanvas);
        }
    }

    /**
     * Seat 1 renders this device's camera in the guest area and starts capture and preview,
     * turning this user into the guest locally when the uids match. Other seats publish only the
     * microphone, or drop to audience without microphone permission.
     */
    private void setupLocalVideo(int interactIndex) {
        if (rtcEngine() == null) {
            return;
        }
        // Only the guest seat publishes video.
        if (interactIndex == 1) {
            ChatSpeaker mainSpeaker = chatSpeakerList.get(1);
            if (UserManager.getUid().equals(mainSpeaker.getUid())) {
                updateLocalRoleInfo(true);
            }
            TextureView textureView = new TextureView(this);
            textureView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    int left = 0;
                    int top = 0;
                    //计算TextureView裁剪区域的宽度和高度
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int right = rect.right - rect.left - left;
                    int bottom = rect.bottom - rect.top - top;
                    //指定Outline对象为圆角矩形
                    outline.setRoundRect(new Rect(left, top, right, bottom), 24);
                }
            });
            //为TextureView设置裁剪选项
            textureView.setClipToOutline(true);
            if (interactIndex == 1) {
                mRlEmptyContainer.setVisibility(View.GONE);
                mRlHaveContainer.setVisibility(View.VISIBLE);
                mFlVideoContainer.removeAllViews();
                mFlVideoContainer.addView(textureView);
                ChatSpeaker currentSpeaker = chatSpeakerList.get(1);
                if (FormatUtil.isNotEmpty(currentSpeaker.getUid())) {
                    mainVideoScreenData(currentSpeaker.getVideoStatus() == 0, !currentSpeaker.isSpeakerMute());
                }
            }
            // uid 0 in the canvas means the local user; mirroring is turned off for the preview.
            rtcEngine().setupLocalVideo(new VideoCanvas(textureView, 1, 0));
            rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_DISABLED);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableAudio();
            rtcEngine().enableVideo();
            rtcEngine().startPreview();
        } else {
            // The microphone is published without the camera; without record permission the client
            // becomes audience instead.
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            if (OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
                channelMediaOptions.publishCameraTrack = false;
                channelMediaOptions.publishMicrophoneTrack = true;
                channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                rtcEngine().updateChannelMediaOptions(channelMediaOptions);
            } else {
                rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            }
            ChatSpeaker currentSpeaker = chatSpeakerList.get(interactIndex);
            if (FormatUtil.isNotEmpty(currentSpeaker.getUid())) {
                mainVideoScreenData(currentSpeaker.getVideoStatus() == 0, !currentSpeaker.isSpeakerMute());
            }
        }
    }

    /**
     * Unmutes a newly seated user's remote audio unless that user is the owner or this device.
     */
    private void releaseRemoteAudioStream(String userId) {
        if (FormatUtil.isEmpty(userId)) {
            return;
        }
        ChatSpeaker chatSpeaker = chatSpeakerList.get(0);
        if (userId.equals(chatSpeaker.getUid())) {
            return;
        }
        if (userId.equals(Preference.getString(AuctionRoomActivity.this, "userId"))) {
            return;
        }
        if (rtcEngine() != null) {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(userId), false);
        }
    }

    //禁止拉流
    private void jinzhiLaLiu() {
        //二麦
        ChatSpeaker speakerLeft = chatSpeakerList.get(2);
        // Remote audio rules: owner and guest follow their mute flags (this device is skipped),
        // rank seats 2 to 4 follow their flags, and seats 5 to 7 are muted. Rank seats that share
        // a uid with the owner or guest are skipped, so the first two rules win.
        ChatSpeaker speakerCenterLeft = chatSpeakerList.get(3);
        ChatSpeaker speakerCenterRight = chatSpeakerList.get(4);
        ChatSpeaker speakerCenter = chatSpeakerList.get(0);
        ChatSpeaker ownerSpeaker = chatSpeakerList.get(1);
        // The owner's own device is skipped, since muteRemoteAudioStream applies to remote users
        // only.
        if (FormatUtil.isNotEmpty(speakerCenter.getUid()) && (!UserManager.getUid().equals(speakerCenter.getUid()))) {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerCenter.getUid()), speakerCenter.isSpeakerMute());
        }
        if (FormatUtil.isNotEmpty(ownerSpeaker.getUid()) && (!UserManager.getUid().equals(ownerSpeaker.getUid()))) {
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(ownerSpeaker.getUid()), ownerSpeaker.isSpeakerMute());
        }
        //二麦
        if (FormatUtil.isNotEmpty(speakerLeft.getUid()) && !speakerLeft.getUid().equals(speakerCenter.getUid())
                && !speakerLeft.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerLeft.getUid()), speakerLeft.isSpeakerMute());
            }
        }
        if (FormatUtil.isNotEmpty(speakerCenterLeft.getUid()) && !speakerCenterLeft.getUid().equals(speakerCenter.getUid())
                && !speakerCenterLeft.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerCenterLeft.getUid()), speakerCenterLeft.isSpeakerMute());
            }
        }
        if (FormatUtil.isNotEmpty(speakerCenterRight.getUid()) && !speakerCenterRight.getUid().equals(speakerCenter.getUid())
                && !speakerCenterRight.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(speakerCenterRight.getUid()), speakerCenterRight.isSpeakerMute());
            }
        }
        //游客
        ChatSpeaker visitorA = chatSpeakerList.get(5);
        // Seats 5 to 7 are muted whatever their flags say, matching setChatSpeaker, which never
        // publishes their microphone.
        ChatSpeaker visitorB = chatSpeakerList.get(6);
        ChatSpeaker visitorC = chatSpeakerList.get(7);
        if (FormatUtil.isNotEmpty(visitorA.getUid()) && !visitorA.getUid().equals(speakerCenter.getUid()) && !visitorA.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(visitorA.getUid()), true);
            }
        }
        if (FormatUtil.isNotEmpty(visitorB.getUid()) && !visitorB.getUid().equals(speakerCenter.getUid()) && !visitorB.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(visitorB.getUid()), true);
            }
        }
        if (FormatUtil.isNotEmpty(visitorC.getUid()) && !visitorC.getUid().equals(speakerCenter.getUid()) && !visitorC.getUid().equals(ownerSpeaker.getUid())) {
            if (rtcEngine() != null) {
                rtcEngine().muteRemoteAudioStream(Integer.parseInt(visitorC.getUid()), true);
            }
        }
    }

    //禁止其他人的拉流
    private void jinzhiOtherLaLiu() {
        // Mutes everyone from the enter reply who does not hold a seat; empty seats contribute
        // empty uids, which match no real user.
        if (CommonHelper.isEmpty(mEnterRoomUsers)) {
            return;
        }
        //已经上麦的拉流不禁止,其他人的拉流都禁止
        List<String> onlineUserList = new ArrayList<>();
        // All eight seats are collected, empty ones included.
        for (ChatSpeaker speaker : chatSpeakerList) {
            onlineUserList.add(speaker.getUid());
        }
        for (ChatMessage enterRoomUser : mEnterRoomUsers) {
            String uid = enterRoomUser.getUid();
            if (!onlineUserList.contains(uid) && rtcEngine() != null) {
                int uid2 = Integer.parseInt(uid);
                rtcEngine().muteRemoteAudioStream(uid2, true);
            }
        }
    }

    //嘉宾说话时显示波纹
    private void startSetJiaBinAnim(int volume) {
        // Readings above 10 show the guest's ripple; 10 or below hide it.
        if (volume > 10) {
            mWaveNoVideoHeadView.setAlpha(1);
        } else {
            mWaveNoVideoHeadView.setAlpha(0);
        }
    }

    /**
     * Rejects a tap that comes less than 500 ms after the last accepted one; a rejected tap does
     * not move lastClickTime. E.g. taps at 0, 300 and 600 ms: 300 is rejected and 600 is accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // The 0 < timeD check lets a tap through when the clock reads the same or earlier than
        // lastClickTime.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Lets ReleaseActivityUtils know the activity is saving state, after the base class has saved
     * its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    /**
     * Layout inflated by the base class before initView looks up the views.
     */
    @Override
    public int layoutResId() {
        return R.layout.activity_auction_room;
    }

    private void showQR(LoveDayResponse loveDayResponse) {
    }

    private void checkQRList() {
    }

}
