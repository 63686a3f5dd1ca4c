/*
 * Runs the auction room screen: it joins a room over the socket client, joins the RTC channel for
 * audio and video, and keeps a seat model, chat, gift effects and auction state in step with
 * server broadcasts. The enterRoom request posts EVENT_CAHT_ROOM_NOTIFY through EventBus; onEvent
 * then fills the views from the response and calls initRoom, which configures the RTC engine and
 * joins the channel. After that, onBroadCast handles socket routes such as onAuctionStatus,
 * onAuctionRank, onSpeaker and onGift. These move mAuctionStatus between 0, 1, 2, 3 and 4 and
 * update the seats held by aucRoomSpeakerHelper. Gift, entrance and prize effects wait in queues
 * that mLifeHandler drains one item at a time, moving on when an effect ends or its run time
 * passes. User actions such as inviting, applying for the mic, bidding and charging go out as
 * socket requests or presenter calls, and their replies come back as CustomEvent posts or
 * presenter success callbacks.
 */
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
import com.fenrora.commonlibrary.utils.Const;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.OnItemClickListener;
import com.fenrora.quqianshou.util.helper.RoomUpdateListener;
import com.fenrora.quqianshou.widget.auc.AucRoomHeadView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import android.graphics.Color;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.util.PermissionScene;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.BaseStatusResponse;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part2.activity.RoomChatActivity;
import com.fenrora.quqianshou.response.basicResponse.CommonDialogBean;
import com.fenrora.quqianshou.response.socketResponse.ActionVipSpeakerInvite;
import org.json.JSONException;
import android.content.DialogInterface;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.SingleLoveRankBean;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part3.activity.GuardianActivity;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.util.popup.DivorceLoverPopupView;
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
import com.fenrora.quqianshou.response.socketResponse.EmceeInfoBean;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;
import com.fenrora.quqianshou.response.socketResponse.OnActionInfo;
import com.fenrora.quqianshou.response.socketResponse.OnAuctionRankBean;
import com.fenrora.quqianshou.response.socketResponse.OnMultiGiftBean;
import com.fenrora.quqianshou.response.socketResponse.OnVideoStatusBean;
import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.LevelUpdateUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.response.basicResponse.AuctionInfoBean;
import io.reactivex.functions.Consumer;
import android.util.Pair;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import android.view.LayoutInflater;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.helper.GiftSendResultSaveHelper;
import java.util.Date;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewOutlineProvider;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import java.lang.ref.WeakReference;

/**
 * Screen for one auction room. Besides handling clicks, it is the presenter's view (success and
 * failed receive results keyed by request code) and the gift box's send listener (onResult and
 * onError). It also answers the room membership check used by gift code (isInRoomByUid and
 * getRoomId), and it is the seat listener that receives showInviteApplyCondition and
 * showVipSeatGiftBox.
 */
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {
    public static final int TIME_INTERVAL = 500;
    private static final String TAG = AuctionNewRoomActivity.class.getSimpleName();

    /**
     * Message codes for mLifeHandler, one step per code. 5 posts the free-close event and
     * finishes, 6 shows the next queued gift effect, 7 updates the after view, 8 shows the next
     * entrance effect, 9 runs checkQRList, 10 hides the friend-apply dialog, and 12 shows the next
     * prize effect. The queues keep going by sending their code again when the current item is
     * done.
     */
    private static final int HANDLER_GIFT_STATE = 6;
    private static final int HANDLER_FREE_STATE = 5;
    private static final int HANDLER_AFTER_VIEW_STATE = 7;
    private static final int HANDLER_ANGEL_GIFT_LIST_STATE = 8;
    private static final int HANDLER_QR_VIEW_STATE = 9;
    private static final int HANDLER_APPLY_FRIEND_STATE = 10;
    private static final int HANDLER_SHORT_GIFT_STATE = 11;
    private static final int HANDLER_GIFT_CONTINUE_STATE = 12;

    /**
     * Tip banner views for the gift 69 notice; showKuZi looks them up the first time it needs them
     * and keeps them here.
     */
    private View layout_tip;
    private TextView tv_tip;
    private View iv_tip_close;
    /**
     * Apply area shown to non-owners. btn_apply_tag under it shows free chances from
     * checkApplyCondition's helpers or the queue size written by updateOnlineCount.
     */
    private View layout_apply;
    private TextView btn_apply_tag;
    private ImageView btn_apply;

    /**
     * what value that the Alipay worker thread in aliPay posts to mHandler; mHandler only handles
     * this code.
     */
    private static final int SDK_PAY_FLAG = 1;

    private boolean isRunning = false;
    private boolean isInChest = false;
    /**
     * Gift with id 99, held apart from the normal lists by parseGift; onGift uses it only to fill
     * in the name and icon of broadcast gifts carrying that id.
     */
    private Gift bdGift;

    /**
     * Index of the selected invite tab: 0 online users, 1 nearby, 2 familiar, 3 group members.
     * updateInviteData, the confirm button and the select-all button all branch on it, and
     * initTitleClickEvent uses the old value to clear the previous tab's highlight before storing
     * the new one.
     */
    private int TITLETAG;
    /**
     * Whether the local user may not chat. The input view recomputes it from
     * RoomHelper.isForbidSpeaker on each check, EVENT_CAHT_ROOM_NOTIFY recomputes it from the room
     * data, and an onForbid broadcast naming the local user sets it to true.
     */
    private boolean isForbidSpeak;
    private CommonCheckDialog costVipDialog;//消费达到，提示升级
    /**
     * Main-thread handler that ends one red-packet rain round. EVENT_RED_RAIN_START schedules it
     * 15 seconds later; it hides the view, stops its animation, lowers redRainCount and calls
     * redRain on the view. onDestroy clears its messages and then sets the field to null, and the
     * posting paths check for null.
     */
    private Handler redHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            // redRainCount is raised from 0 to 1 by the rain broadcasts; dropping it back here
            // lets the next rain broadcast arm a new round.
            redRainCount--;
            redPacketView.redRain();
        }
    };
    /**
     * Receives the Alipay result that the worker thread in aliPay posts. Only the result status
     * "9000" goes on to ask the server for the order result, and only while an orderId is still
     * held. Any other status drops the orderId and shows a cancel toast, so a later paid-result
     * query has no order to use.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw result map; only the status string it exposes
                    // decides the branch below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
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
     * Time of the last accepted tap for isFastDoubleClick. It is static, so every instance of this
     * activity shares one debounce window.
     */
    private static long lastClickTime;
    /**
     * vipIndex is the VIP seat the anchor picked in showInviteApplyCondition, sent later by the
     * invite list's VIP path. vipRank below starts at the user's rank in initView and only rises
     * through onUpdate, so the level-up banner plays only for a higher rank.
     */
    private int vipIndex;//点击vip用户的位置
    private int vipRank;//点击vip用户等级
    private boolean isActive;
    private long kbTime;
    private CommonCheckDialog vipDialog;//提示vip
    /**
     * The index first passed to showGiftChoose, kept before that method shifts its local copy by
     * 3, so the lookup can fall back to the full seat list at the original index.
     */
    private int GIFTUSERINDEX;//获取用户Index
    private boolean shortGiftShowed;//短队列展示
    /**
     * True while a regular gift effect from sendGiftList is on screen. addGiftToList sends
     * HANDLER_GIFT_STATE for a previously empty queue only while this is false; checkSendGiftList
     * clears it once the queue is empty.
     */
    private boolean sendGiftShowed;//单个队列展示
    /**
     * Set by EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID, which also refreshes the gift box balance,
     * and cleared by the matching failure event. While it is set, APP_PAY_RESULT does not add
     * goodsCount to the stored balance.
     */
    private boolean mIsEnterPush;
    private boolean mIsLeaving;
    /**
     * Created on first need and reused by both showGiftLeaveDialog overloads; each call only
     * replaces its confirm action.
     */
    private GiftLeaveHintDialog giftLeaveHintDialog;//离开直播间提示
    private CJResponse cjResponse;//抽奖结果
    /**
     * Kept so that a second onInviteGuest broadcast while this alert is still showing does not
     * stack another alert.
     */
    private AlertDialog inviteDialog;
    /**
     * Select-all toggle for the nearby and familiar tabs; clicking any tab header resets it to
     * false.
     */
    private boolean allSelected;
    private TextView btn_title4;
    private TextView anchor_guest2_online;
    /**
     * True while the entrance queue is being played. addAngelToList starts the queue only when
     * this is false, and checkAngelList clears it when the queue runs dry.
     */
    private boolean angelShowed;

    private int lastRotation;
    private ArrayList<Gift> giftList;
    private float ownerSy;

    private int lastIndex = 0;

    /**
     * Time of the first back press for non-owners; a second press within 2000 ms leaves the room.
     */
    private long exitTime = 0;

    /**
     * Order id of the payment in progress. Set when an order is created, used to query the paid
     * result, and cleared on success or when the Alipay result is not a success.
     */
    private String orderId;
    private boolean mIsInvite = false;//是否是受邀身份
    /**
     * Which seat the invite list targets: 100 sends a guest invite through sendInvite, 99 a VIP
     * seat invite through AucSocketHelper.showVipInvite, and 98 an emcee seat invite through
     * AucSocketHelper.emceeSeatInvite. Each entry point sets it just before opening the list.
     */
    private int invitedPos;
    /**
     * Read only by postDot, which sends its trace when this is true and then clears it; the charge
     * paths in this class set it to false.
     */
    private boolean fromBD = false;

    /**
     * Token and channel name from the enterRoom response; initializeEngine does nothing while this
     * is null.
     */
    private EnterRoom.AgoraConfig agoraConfig;

    private CustomDialog customDialog;
    /**
     * Emcee invitation dialogs. Each show method returns early while its dialog is already
     * showing, and dismissDialog closes them when the room is torn down.
     */
    private CommonCheckDialog emceeCandidateDialog = null;
    private CommonCheckDialog emceeDialog = null;
    /**
     * Camera and record-audio permissions asked for before any seat action. setChatSpeaker checks
     * permissions[1], the record-audio entry, to decide whether the local user can be unmuted.
     */
    private final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Set by the onVersionUpdate broadcast; onDestroy then posts the app update event.
     */
    private boolean mIsVersionUpdate = false;

    /**
     * Filters broadcast gift messages before they reach the chat list; the messages it lets
     * through go to roomMsgHelper when that helper exists.
     */
    private GiftMsgFilterStrategy msgFilterStrategy = new GiftMsgFilterStrategy(this, new GiftMsgFilterStrategy.MsgValidCountListener() {
        @Override
        public void addMsg(ChatMessage msg) {
            if (roomMsgHelper != null) {
                roomMsgHelper.sendMsg(msg);
            }
        }
    });

    /**
     * Video resolution type looked up with the fixed argument 7; initializeEngine turns it into
     * the capture and encoder dimensions.
     */
    private int mCurVideoResolutionType;

    //-----------线下天使活动------------
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    /**
     * Main action button under the guest seat. Its text is also its state: onClick compares it
     * with "点击竞拍", "邀请上麦", "我要上麦" and "设置拍卖底价" to pick the action, so changing a label changes
     * behaviour.
     */
    private TextView mTvJpOrInvite;
    private ImageView mAuctionAniIv;
    /**
     * Anchor-only action button. Its text "流 拍", "成 交" or "结 束" selects which auction request
     * onClick sends.
     */
    private TextView mTvRightItem;
    private String mLoverGiftStartPath;
    private GiftAnimatorLayout animation100;
    private SettingAuctionLayout mSettingAuctionLayout;
    private LinearLayout mLlNoVideoContainer;
    private ImageView mIvNoVideoHead;
    private TextView mTvNoVideoName;
    private FrameLayout mFlVideoContainer;
    /**
     * Content templates keyed by id, used to build the text of activityUnifyNew world events and
     * passed to the activity helper; onBroadCast reloads it if it is found empty.
     */
    private HashMap<String, String> mContentMaps;
    /**
     * Bidders shown on the rank seats, at most three after onAuctionRank trims the list.
     * resetAuctionInfo clears it, and addUser and removeUser pass it to the seat helper and seat
     * panel.
     */
    private List<EnterRoom.Speaker> speakerRanks;
    /**
     * Profile of the chosen gift receiver; onResult hands it to GiftSendResultSaveHelper together
     * with the send result.
     */
    private MainPageResponse mReceiverResponse;

    // ---- AUC
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private AuctionBiddingLayoutView mAblvAuctionContainer;//竞拍中

    //拍卖结果
    private AuctionEndHolderHelper mAelvContainer;
    /**
     * Emcee panel. bindData receives mAuctionStatus whenever the status changes, and setViewData
     * receives the emcee seat and the owner flag.
     */
    private AucManagerRoomView mArlRuleContainer;
    /**
     * Panel with the rank seats and the VIP seats; many seat updates in this class end by pushing
     * one seat to it by index.
     */
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    /**
     * Source code sent with every charge order. Paths here set 101 for auction or gift sends, 102
     * when applying or going on the mic fails for lack of roses, and 109 for one-tap diamond
     * gifts; roomActiveHelper can set other values.
     */
    private int mMoneyType = 1;
    private RelativeLayout mRlEmptyContainer;//没人上麦
    private RelativeLayout mRlHaveContainer;
    private RelativeLayout mRlUnSpeakerContainer;//自己没有上麦
    private RelativeLayout mRlVideoContainer;//本地自己上麦了
    private RelativeLayout mRlMicContainer;
    private RelativeLayout mRlFinishContainer;
    private TextView mTvFinishText;
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);//进入直播间横幅
    /**
     * Head frame drawn over the guest seat, set by setAnchorImage and hidden by resetAuctionInfo.
     */
    private ImageView mIvMaskAuction;
    /**
     * Receiver chosen from a user card; showGiftChoose(100) sends gifts to this id instead of a
     * seat.
     */
    private String receiverId;
    private RelativeLayout mRlAuctionRoomContainer;
    private TextView mTvHaveAuctionSuccess;
    private ImageView mIvSettingRelationIcon;
    private TextView mTvSettingTitle;
    private TextView mTvSettingContent;
    private ImageView mIvSettingGiftIcon;
    private TextView mTvSettingGiftTitle;
    private TextView mTvSettingGiftContent;
    /**
     * Auction options from the config request; loadAuctionInfo resolves relation and duration ids
     * against it, and the base price layout is filled from it.
     */
    private AuctionConfigBean mAuctionConfigBean;
    /**
     * Relation, duration and base gift of the current auction, resolved by loadAuctionInfo and set
     * back to null by resetAuctionInfo. A non-null mCurAuctionGift is what lets gift and seat taps
     * open the bidding panel.
     */
    private AuctionConfigBean.AuctionRelationBean mCurRelation;
    private AuctionConfigBean.AuctionTimeBean mCurTime;
    private Gift mCurAuctionGift;
  /**
   * Auction state as this class moves it: 0 after a reset, 3 when a guest takes the seat, 1 when
   * the server starts bidding, 2 when it reports a deal, and 4 thirty seconds after a deal if
   * nothing changed it meanwhile. onAuctionStatus codes 0, -1 and -2 all lead back to 0.
   */
  private int mAuctionStatus = 0;

    private RoomActiveRewardHelper roomActiveHelper;//活动专用
    private ActiveRewardDialog mActiveRewardDialog;
    private WBDialog wbDialog;

    /**
     * Seat model shared by most methods. Its chat speaker list is used as seat 0 owner, 1 emcee, 2
     * guest and 3 onward for the ranked bidders, and it keeps a separate VIP seat list.
     */
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private AucRoomHeadTopHelper aucRoomHeadTopHelper;
    // 通用动画
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private View layout_fun22;//列表有数据时显示的底部布局
    /**
     * Gift with id 100 from parseGift, or the cached gift under key_gift_heart when that parses;
     * one-tap sends to the emcee or owner use it and do nothing while it is null.
     */
    private Gift diamondGift;
    /**
     * Created at the end of initView; every permission request path returns early while it is
     * still null.
     */
    private PermissionHelper permissionHelper;

    /**
     * Data for invite tabs 2, 1 and 3 in declaration order; each item carries its own selected
     * flag, and the confirm button invites the selected uids.
     */
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> groupUserList;

    /*----------------------数据集合--------------------------*/
    private ArrayList<ChatMessage> onlineList;
    /**
     * Adapters for the four invite tabs; part4Adapter reuses the familiar adapter class for group
     * members.
     */
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    /**
     * Helpers registered through addRoomHelper. loginRoom2 passes each one the room response, and
     * the effect listener in initPagView tells each one when an effect ends.
     */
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

    /**
     * 频道成员
     */
    private ArrayList<ActionApply> applyUserList;
    /**
     * Whether the local user has a pending mic application. EVENT_APPLY_SEND sets it; a successful
     * cancel, an apply-delete broadcast for the local user, or the local user taking the guest
     * seat clears it. checkApplyCondition uses it to choose between apply and cancel.
     */
    private boolean applyed = false;
    private AucManagerDialog aucManagerDialog;

    /*----------------------聊天布局布局--------------------------*/

    private View backView;
    private View btn_close;
    /**
     * Gift message currently playing from sendGiftList, or null; passed to every helper when an
     * effect ends.
     */
    private ChatMessage cardMsg;
    private int curIndex;
    /**
     * Parsed enterRoom response. leaveRoom sets it to null, so code that can run after leaving has
     * to check it.
     */
    private EnterRoom enterRoom;
    private boolean fromNotification;
    private GiftAfterView giftAfterView;
    /**
     * Rose count of the chosen charge item, added to the stored balance when the paid result
     * arrives without a push.
     */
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
    /**
     * Users listed in the enterRoom response, appended each time the room data is applied.
     */
    private ArrayList<ChatMessage> mEnterRoomUsers;
    private GiftBoxLayout mGiftContainer;
    /**
     * Queue of prize effects from onGiftContinue. mGiftContinueShowed is true while one plays;
     * effect end flag 4 clears it and asks for the next.
     */
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private boolean mGiftContinueShowed;
    /**
     * Copy of the shown gifts kept for multi-gift handling; when the multi-gift helper returns
     * null, giftList is rebuilt from this copy.
     */
    private ArrayList<Gift> mMultiGiftList;
    private ActionOnBind onBind;
    private View online_empty;
    private RecyclerView online_recycler;
    private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
    private AlertDialog qlRuleDialog;
    /**
     * Queue of world and love broadcasts. addQrList sends HANDLER_QR_VIEW_STATE when it adds to an
     * empty queue while qrShowed is false.
     */
    private ArrayList<LoveDayResponse> qrList;
    private boolean qrShowed;
    private RedPacketView redPacketView;
  /**
   * Moves only between 0 and 1 in this class: rain broadcasts raise it from 0, redHandler lowers
   * it, and disconnect sets it to 0. While it is above 0, checkSendGiftList starts the rain once
   * the gift queue is empty.
   */
  private int redRainCount;// 是否在下红包雨中
    private String rid;
    private RoomInputView roomInputView;
    private RoomMsgHelper roomMsgHelper;
    private RoomRedPacketHelper roomPacketHelper;
    private String roomType;
    /**
     * Queue of gift effects. addGiftToList and luxury broadcasts append; checkSendGiftList takes
     * the head each time HANDLER_GIFT_STATE arrives.
     */
    private ArrayList<ChatMessage> sendGiftList;
    private ShopEnterView shopEnterView;
    /**
     * True while a gift 63 effect shows its after view. Effect end flag 0 then does not advance
     * the queue; the 15-second message sent by showGift does it instead.
     */
    private boolean showAfterView;
    /**
     * Uids that stepped away from their seat (onSpeakerLeave) and have not come back. Gift paths
     * show a hint dialog before sending to one of them.
     */
    private ArrayList<String> speakerLeaveList;
    /**
     * Tab headers of the invite list, built only when initOwnerFun runs its owner branch; several
     * handlers open the list by clicking entry 0.
     */
    private ArrayList<TextView> titleList;
    private TextView tvLevelUpdate;
    private UserInfoInRoomDialog userInfoInRoomDialog;
    private UserPreferDialog userPreferDialog;
    private UserPreferInCJDialog userPreferInCJDialog;
    private UserPresenter userPresenter;
  /**
   * 房间自定义连贯礼物动画
   */
  private String curImageTag = "-1";
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);
    private int mWeLoverCount = 0;
    private int mPlayAnimCount = 2;

    // Dispatches delayed room events (gift queues, angel entries, lover info, dialogs)
    private final LifecycleHandler mLifeHandler = new LifecycleHandler(msg -> {
        switch (msg.what) {
            // Timer armed in initView for owners: when the stored auction time runs out, the
            // free-close event is posted and the screen closes.
            case HANDLER_FREE_STATE:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_FREE_CLOSE2));
                finish();
                break;
            case HANDLER_GIFT_STATE:
                checkSendGiftList();
                break;
            case HANDLER_AFTER_VIEW_STATE:
                // Seven seconds into a gift 63 effect, the after view gets the value 90 and the
                // current gift list.
                if (giftAfterView != null) {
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
     * Opens the room unless rid is on the local blacklist, in which case only a toast is shown.
     * parseIntent reads rid, roomType and isInvite back; ownership itself is decided in initView
     * by comparing the stored userId with rid, not from the isOwner extra.
     */
    public static void start(Context context, String rid, String roomType, boolean isOwner) {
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

    /**
     * Same as the overload above, but passes the caller's isInvite value, which parseIntent stores
     * in mIsInvite.
     */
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

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Reads the launch extras; rid and roomType must be set before initView, which sends them to
     * the server and passes them to the helpers.
     */
    @Override
    public void parseIntent() {
        mIsInvite = getIntent().getBooleanExtra("isInvite", false);
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
    }

    /**
     * Frame rate constant; initializeEngine passes the same value 15 as a literal when building
     * the capture format.
     */
    private static final int CAPTURE_FRAME_RATE = 15;//帧率

    /**
     * Registers a helper once, compared with equals. The observer is tied to this activity's
     * lifecycle; an "enter_angle_effect_type" event queues an entrance effect and a
     * "pay_charge_type" event opens the charge dialog through cz2.
     */
    private void addRoomHelper(BaseRoomHelper helper) {
        if (!roomHelpers.contains(helper)) {
            helper.setRoomType(roomType);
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

    /**
     * Light status bar text with keyboard handling off; applied at the start of every initView
     * run.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(false).statusBarDarkFont(false, 0.2f).init();
    }

    /**
     * 倒计时
     */
    private int countDown;

    /**
     * Builds the screen and starts joining. It can run more than once, because exitRoom calls it
     * again when switching to another auction room; that is why EventBus registration is guarded
     * and the effect containers are cleared. Order matters: the gift container is found before
     * parseGift, the seat helper is created before any listener calls it, initOwnerFun runs before
     * the enterRoom request, and the permission helper is created last.
     */
    @Override
    public void initView() {
        initImmersionBar();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // EventBus throws on a second register of the same subscriber, and this method can run
        // again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The user owns the room only when both ids are non-empty and equal, e.g. userId "123"
        // with rid "123"; later code addresses the owner's seat by rid for that reason.
        final String userId = Preference.getString(this, "userId");
        boolean self = FormatUtil.isNotEmpty(userId) && FormatUtil.isNotEmpty(rid) && userId.equals(rid);
        final boolean isOwner = self;
        // Baseline rank for the onUpdate level-up check.
        vipRank = MemoryModel.getInstance().getUser().getVipRank();
        tvLevelUpdate = findViewById(R.id.tv_update);

        speakerLeaveList = new ArrayList<>();
        animation100 = findViewById(R.id.animation100);
        mGiftContainer = findViewById(R.id.gbl_auctionContainer);
        mGiftContainer.setLifecycleObserver(this, this);
        // When the gift box opens, the short gift strip is lifted by the box height so the two do
        // not overlap.
        mGiftContainer.setActionListener(new GiftBoxActionListener() {
            @Override
            public void onGiftBoxUiShow(int height) {
                GiftBoxActionListener.super.onGiftBoxUiShow(height);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                params.bottomMargin = height;
                animation100.setLayoutParams(params);
            }
        });
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 7);
        // Angel crown data cached under key_angel_angelcrown, passed on to the angel entrance
        // views.
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(AuctionNewRoomActivity.this, "key_angel_angelcrown");
        // Clears the cached key_msg_3 string on each entry.
        Preference.saveString(this, "key_msg_3", null);

        mContentMaps = ConfigHelper.getContentMap(this);
        layout_chest = findViewById(R.id.layout_chest);
        // Requests the auction config; the reply lands in success under AUCTION_CONFIG_STATE and
        // fills mAuctionConfigBean. The auction helper gets the presenter, room type and rid next.
        userPresenter.messageConfigAuction();
        mAuctionHelper.initData(userPresenter, roomType, rid);
        mAuctionHelper.removeNotification();

        regToWx();
        // Created before the listeners below, which call into it when they fire.
        aucRoomSpeakerHelper = new AucRoomSpeakersHelper(rid, this, userPresenter);

        onlineList = new ArrayList<>();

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

        roomInputView = findViewById(R.id.layout_bottom);
        roomInputView.showAucFunView();

        roomPacketHelper = new RoomRedPacketHelper(this, rid);
        // KEY_RED_PACKET_SEND_SHOW decides whether the input bar offers the red packet button.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        // The red packet helper asks to share the room; it is shared with all seat holders under
        // the "main" scene.
        roomPacketHelper.setCallBack(new CallBack<Boolean>() {
            @Override
            public void onCall(Boolean callBack) {
                if (mAuctionHelper == null) return;
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "main", userPresenter);
            }
        });
        roomMsgHelper = new RoomMsgHelper(this, rid);
        roomMsgHelper.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemKtvWheatClick() {

            }

            @Override
            public void showOrderSeat(String uid) {

            }

            @Override
            public void getMainPage(String uid, int requestType) {
                // Empty uids from chat items are ignored; others open the user card.
                if (FormatUtil.isEmpty(uid)) return;
                userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG);
            }

            @Override
            public void showGiftBox(String userid) {

            }

            @Override
            public void share(Integer shareType, long shareId) {
                if (mAuctionHelper == null) return;

                // Shares with the chat item's share type, or 1000 when it has none, together with
                // its share id.
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "main", shareType == null ? 1000 : shareType, shareId, true, userPresenter);
            }
        });

        roomActiveHelper = new RoomActiveRewardHelper(this, rid, roomType);
        // Active events set mMoneyType, which becomes the source of the next charge order.
        roomActiveHelper.setRoomUpdateListener(new RoomUpdateListener<Integer>() {
            @Override
            public void updateRoomData(Integer data) {
                mMoneyType = data;
            }
        });
        aucRoomHeadTopHelper = new AucRoomHeadTopHelper(this, rid);
        aucRoomHeadTopHelper.setRankClickListener(new AucRoomHeadView.OnRankClickListener() {

            @Override
            public void onItemClick(String uid) {
                if (FormatUtil.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG);
                }
            }

            @Override
            public void showOnlineListDialog() {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }

            @Override
            public void muteAction(boolean mute) {
                // Only the owner may toggle the top mic. The owner's stored user id equals rid, so
                // sending enterRoom's rid addresses the owner's own seat.
                if (!isOwner) return;

                setMyTopMicUI(mute);
                AucSocketHelper.muteSeatVip(enterRoom.getRid(), mute);
            }


        });


        // Created once; a second initView run keeps the existing end and world message helpers.
        if (liveRoomEndHelper == null) {
            liveRoomEndHelper = new LiveRoomEndHelper(this, rid, false, null);
        }

        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PKChatRoomWorldMessageHelper(this,rid);
        }

        // Registered helpers get the room data in loginRoom2 and effect end notices from
        // initPagView's listener; addRoomHelper skips helpers already in the list.
        addRoomHelper(roomPacketHelper);
        addRoomHelper(roomMsgHelper);
        addRoomHelper(roomActiveHelper);
        addRoomHelper(aucRoomHeadTopHelper);
        addRoomHelper(liveRoomEndHelper);//直播结束 控制
        addRoomHelper(new LiveRoomPrizeHelper(this,rid));
        addRoomHelper(pkChatRoomWorldMessageHelper);

        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null) {
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            @Override
            public boolean isForbidSpeak() {

                // Recomputed from enterRoom on every check and stored in isForbidSpeak.
                isForbidSpeak = RoomHelper.isForbidSpeaker(AuctionNewRoomActivity.this, enterRoom);

                return isForbidSpeak;
            }

            @Override
            public boolean isHasBlackList() {
                // 是否在房间有屏蔽指定人发言
                return BlackListHelper.isHasBlackList(AuctionNewRoomActivity.this, rid);
            }

            @Override
            public void onBack() {
                if (mAuctionHelper == null) return;
                mAuctionHelper.finishAuctionRoom();
            }

            @Override
            public void onShowGift() {
                // With no guest on the seat, the gift box targets seat 0. With a guest, a current
                // auction gift and status 1, 2 or 4, the bidding panel opens, after a hint dialog
                // if the guest stepped away. Any other case targets the guest seat 2 through
                // showGiftChoose.
                ChatSpeaker mCurSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

                if (FormatUtil.isEmpty(mCurSpeaker.getUid())) {
                    //没有嘉宾 直接选嘉宾
                    showGiftChoose(0);
                } else {
                    //有嘉宾 判断竞拍状态
                    if (mCurAuctionGift != null && (mAuctionStatus == 1 || mAuctionStatus == 2 || mAuctionStatus == 4)) {
                        String uid = mCurSpeaker.getUid();
                        if (speakerLeaveList.contains(uid)) {
                            showGiftLeaveDialog();
                        } else {
                            mAblvAuctionContainer.bindData(mCurAuctionGift);
                        }
                    } else {
                        showGiftChoose(2);
                    }
                }
            }

            @Override
            public void onShare() {
                if (mAuctionHelper == null) return;
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "main", userPresenter);
            }

            @Override
            public void onShowChatDialog() {
                showRoomChatDialog();
            }

            @Override
            public void onReport() {
                if (mAuctionHelper == null) return;
                // Reports with the room, the online list and all seat holders.
                mAuctionHelper.reportUser(enterRoom, onlineList, aucRoomSpeakerHelper.getAllSpeakers());
            }

            @Override
            public void showAucFuncDialog() {
                RoomChatInputCallBack.super.showAucFuncDialog();
                showAuctionFunDialog();
            }
        });

        mIvMaskAuction = findViewById(R.id.iv_mask_auction);
        mRlFinishContainer = findViewById(R.id.rl_auctionRoom_finishContainer);
        mTvFinishText = findViewById(R.id.tv_auctionRoom_finishText);
        mTvHaveAuctionSuccess = findViewById(R.id.tv_auctionRoom_haveAuctionSuccess);
        mAelvContainer = new AuctionEndHolderHelper(this);
        mSettingAuctionLayout = findViewById(R.id.sal_auctionContainer);
        mIvSettingRelationIcon = findViewById(R.id.iv_auctionRoom_noSettingIcon);
        mIvSettingGiftIcon = findViewById(R.id.iv_auctionRoom_giftIcon);
        mAblvAuctionContainer = findViewById(R.id.ablv_auctionContainer);
        mTvJpOrInvite = findViewById(R.id.tv_auctionRoom_jpOrInvite);
        mTvJpOrInvite.setOnClickListener(this);
        mRlAuctionRoomContainer = findViewById(R.id.rl_auctionRoom_clickContainer);

        mAuctionAniIv = findViewById(R.id.auctionRoom_webp_iv);

        mTvSettingTitle = findViewById(R.id.tv_auctionRoom_noSettingTitle);
        mTvSettingContent = findViewById(R.id.tv_auctionRoom_noSettingContent);
        mTvSettingGiftTitle = findViewById(R.id.tv_auctionRoom_giftTitle);
        mTvSettingGiftContent = findViewById(R.id.tv_auctionRoom_giftContent);

        mArsmlContainer = findViewById(R.id.arsml_speakerManager_container);

        mRlEmptyContainer = findViewById(R.id.rl_auctionRoom_emptyContainer);
        mRlEmptyContainer.setOnClickListener(this);
        layout_user1111 = findViewById(R.id.layout_user1111);
        mRlHaveContainer = findViewById(R.id.rl_auctionRoom_haveContainer);
        mRlHaveContainer.setOnClickListener(this);
        mFlVideoContainer = findViewById(R.id.fl_auctionRoom_videoContainer);
        mIvAuctionVideoExit = findViewById(R.id.iv_auctionRoom_videoExit);
        mRlMicContainer = findViewById(R.id.rl_auctionRoom_micContainer);
        mRlMicContainer.setOnClickListener(this);
        mRlUnSpeakerContainer = findViewById(R.id.rl_auctionRoom_unSpeakerContainer);
        mRlUnSpeakerContainer.setOnClickListener(this);
        mIvAuctionMic = findViewById(R.id.iv_auctionRoom_mic);
        mRlVideoContainer = findViewById(R.id.rl_auctionRoom_videoContainer);
        mRlVideoContainer.setOnClickListener(this);
        mIvAuctionVideo = findViewById(R.id.iv_auctionRoom_video);
        mLlNoVideoContainer = findViewById(R.id.ll_auctionRoom_noVideoContainer);
        mIvNoVideoHead = findViewById(R.id.iv_auctionRoom_noVideoHead);
        mTvNoVideoName = findViewById(R.id.tv_auctionRoom_noVideoName);
        mTvRightItem = findViewById(R.id.tv_auctionRoom_rightItem);
        mTvRightItem.setOnClickListener(this);

        //管理房
        mArlRuleContainer = findViewById(R.id.arl_auctionRule_container);
        // An empty uid means the emcee seat is empty. The owner then opens the invite list in
        // emcee mode (98) on the online tab; anyone else applies for the emcee seat.
        mArlRuleContainer.setRankClickListener(new AucManagerRoomView.OnRankClickListener() {
            @Override
            public void onItemClick(String uid) {
                if (FormatUtil.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE_DIALOG);
                } else {
                    if (isOwner) {
                        //上麦
                        invitedPos = 98;
                        layout_online.setVisibility(View.VISIBLE);
                        titleList.get(0).performClick();
                    } else {
                        AucSocketHelper.emceeSeatApply();
                    }
                }
            }

            @Override
            public void muteAction(String muteUid, boolean mute) {
                // Mute changes are sent only for the user's own seat or by the owner.
                if (TextUtils.equals(UserManager.getUid(), muteUid) || isOwner) {
                    AucSocketHelper.muteSeatVip(muteUid, mute);
                }
            }

            @Override
            public void directSendGift(String uid) {
                // One-tap diamond gift to the emcee: source 109, at most one send per 300 ms for
                // this room type, and the empty role sends it through the gift box instead of a
                // direct request.
                if (diamondGift == null) return;

                mMoneyType = 109;
                if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) {
                    return;
                }
                sendGift(diamondGift, aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), "", 1, aucRoomSpeakerHelper.getEmceeSpeakers());
                CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }

            @Override
            public void showGiftBox() {
                showGiftChoose(1);
            }

            @Override
            public void notifySelfEmcee(boolean online) {

                // Runs only for non-owners whose emcee state changed. An online emcee gets the
                // invite panel through initOwnerFun, the button text and seat views are refreshed,
                // overlays close, and the online count is redrawn when going online.
                if (!aucRoomSpeakerHelper.isOwner()) {
                    initOwnerFun(online, false);
                    updateEmceeRole();
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                    updateAuctionViewStatus();
                    if (online) {
                        updateOnlineCount();
                    }
                }
            }
        });

        backView = findViewById(R.id.backView);
        // A null listener still makes the overlay clickable, so taps on it do not reach the views
        // below.
        backView.setOnClickListener(null);
        layout_apply = findViewById(R.id.layout_apply);
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply_tag = findViewById(R.id.btn_apply_tag);
        layout_online2 = findViewById(R.id.layout_online2);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);
        redPacketView = findViewById(R.id.redPacketView);
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);

        giftAfterView = findViewById(R.id.giftAfterView);

        angel1View = findViewById(R.id.angel1View);
        angel2View = findViewById(R.id.angel2View);
        angel3View = findViewById(R.id.angel3View);
        angel4View = findViewById(R.id.angel4View);

        shopEnterView = findViewById(R.id.shopEnterView);

        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);
        isForbidSpeak = false;

        //点击关闭
        findViewById(R.id.item_close_online_all).setOnClickListener(this);
        findViewById(R.id.item_close_online_all2).setOnClickListener(this);

        // parseGift needs mGiftContainer, found above; initPagView clears and rebinds the two
        // effect containers.
        parseGift();
        initPagView();

        activeRoomHelper = ActiveRoomHelper.createActive(AuctionNewRoomActivity.this, mEffectAnimHelper);

        // The love-bind helper asks for a profile by id; the reply opens the gift box through
        // GET_MAIN_PAGE_GIFT.
        addRoomHelper(new LoveBindHelper(this, rid, mEffectAnimHelper, new CallBack<String>() {
            @Override
            public void onCall(String id) {
                if (userPresenter != null) {
                    userPresenter.getMainPage(id, UserView.GET_MAIN_PAGE_GIFT);
                }
            }
        }));
        //初始化房主功能
        initOwnerFun(isOwner, true);
        //加入房间流程
        enterRoom();

        // A notification launch is traced once and the flag cleared, so a later initView run does
        // not trace again. initOwnerFun and the join request run just before this.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }

        if (isOwner && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
            // Remaining auction time for owners outside the free room. Already past: close now.
            // Under one day: schedule the close, e.g. 300000 ms left gives a five-minute delay. A
            // day or more: no timer is set.
            long auctionTime = Preference.getLong(this, "KEY_AUCTION_TIME") - System.currentTimeMillis();
            if (auctionTime < 0) {
                mLifeHandler.sendEmptyMessage(HANDLER_FREE_STATE);
            } else if (auctionTime < 86400000L) {
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_FREE_STATE, auctionTime);
            }
        }

        //权限申请
        permissionHelper = new PermissionHelper(this);
    }


    /**
     * Opens the manager dialog, one at a time. The seat list is fetched first, and the dialog is
     * built from the fetched list and the owner seat.
     */
    private void showAuctionFunDialog() {
        if (aucRoomSpeakerHelper == null) {
            return;
        }
        if (aucManagerDialog != null && aucManagerDialog.isShow()) {
            return;
        }
        aucRoomSpeakerHelper.fetchData(new CallBack<ArrayList<EnterRoom.Speaker>>() {
            @Override
            public void onCall(ArrayList<EnterRoom.Speaker> data) {
                aucManagerDialog = AucManagerDialog.newInstance(data, aucRoomSpeakerHelper.getOwnerSpeakers());
                DialogHelper.showDialogFrag(AuctionNewRoomActivity.this, aucManagerDialog);
            }
        });
    }

    /**
     * Callers passing true (the owner, or an emcee through notifySelfEmcee) get the invite panel
     * with four tabs, confirm button and online list; others get the apply button. On a later
     * non-owner call, a pending application keeps its queue text through updateOnlineCount instead
     * of having its tag reset.
     */
    private void initOwnerFun(boolean isOwner, boolean isLocal) {
        if (isOwner) {
            layout_online2.setVisibility(View.VISIBLE);
            layout_apply.setVisibility(View.GONE);
            btn_close = findViewById(R.id.btn_close);
            btn_close.setOnClickListener(this);
            online_recycler = findViewById(R.id.online_recycler);
            online_empty = findViewById(R.id.online_empty);
            layout_fun22 = findViewById(R.id.layout_fun22);
            View btn_confirm = findViewById(R.id.btn_confirm);
            TextView btnTitle1 = findViewById(R.id.btn_title1);
            TextView btnTitle2 = findViewById(R.id.btn_title2);
            TextView btnTitle3 = findViewById(R.id.btn_title3);
            btn_title4 = findViewById(R.id.btn_title4);
            online_recycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
            titleList = new ArrayList<>();
            titleList.add(btnTitle1);
            titleList.add(btnTitle2);
            titleList.add(btnTitle3);
            titleList.add(btn_title4);
            initTitleClickEvent(btnTitle1, 0);
            initTitleClickEvent(btnTitle2, 1);
            initTitleClickEvent(btnTitle3, 2);
            initTitleClickEvent(btn_title4, 3);
            initConfirmClickEvent(btn_confirm);
            // Tapping the invite area opens the online tab in guest mode (100).
            inviteClickEvent(layout_online2, 100);
            initAllRecyclerViewData();
        } else {
            layout_online2.setVisibility(View.GONE);
            layout_apply.setVisibility(View.VISIBLE);
            if (isLocal) {
                checkApplyTag(false);
            } else {
                if (applyed) {
                    updateOnlineCount();
                } else {
                    checkApplyTag(false);
                }
            }
            btn_apply.setOnClickListener(this);
        }

    }

    /**
     * Sets the action button only while the guest seat is empty: anchors see the invite label,
     * users with a pending application the applied label, others the apply label. The head view's
     * manager control follows the anchor flag in every case.
     */
    private void updateEmceeRole() {
        ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
        if (emceeSpeakers == null || FormatUtil.isEmpty(emceeSpeakers.getUid())) {
            if (aucRoomSpeakerHelper.isAnchor()) {
                mTvJpOrInvite.setText("邀请上麦");
            } else {
                if (applyed) {
                    mTvJpOrInvite.setText("已申请");
                } else {
                    mTvJpOrInvite.setText("我要上麦");
                }
            }
        }
        aucRoomHeadTopHelper.setOnlineManagerView(aucRoomSpeakerHelper.isAnchor());
    }

    /**
     * Binds the two effect layers. Earlier children are removed first, because initView can run
     * again in the same activity.
     */
    private void initPagView() {
        //大动画
        RelativeLayout flPagViewContainer = findViewById(R.id.fl_pagView_container);
        if (flPagViewContainer.getChildCount() > 0) {
            flPagViewContainer.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(flPagViewContainer, new OnEffectPlayingListener() {
            @Override
            public boolean isOpenGiftVoice() {
                return LiveHelper.isOpenGiftVoice(AuctionNewRoomActivity.this);
            }

            @Override
            public void endPlay(int flag) {
                // Flag 0 is the gift queue and flag 4 the prize queue; each end asks mLifeHandler
                // for the next item. A gift 63 effect keeps its queue paused through showAfterView
                // until its own delayed message.
                switch (flag) {
                    case 0:
                        if (!showAfterView) {
                            mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
                        }
                        break;
                    case 4:
                        mGiftContinueShowed = false;
                        mLifeHandler.sendEmptyMessage(HANDLER_GIFT_CONTINUE_STATE);
                        break;
                }
                // Every registered helper hears every effect end of the large layer, with the gift
                // message that was playing.
                for (BaseRoomHelper roomHelper : roomHelpers) {
                    roomHelper.setPagePlayEndState(flag, cardMsg);
                }
            }

            @Override
            public boolean enableUseInnerPlayer() {
                return true;
            }
        }, 0);
        //入场动画
        RelativeLayout pagViewEnterBannerContainer = findViewById(R.id.rl_pagView_enter_banner_container);
        if (pagViewEnterBannerContainer.getChildCount() > 0) {
            pagViewEnterBannerContainer.removeAllViews();
        }
        mEnterBannerAnimHelper.bindBaseData(this, userPresenter, pagViewEnterBannerContainer,
                new OnEffectPlayingListener() {
                    @Override
                    public void startPlay(EffectAnimBuild animBuild, int source) {
                        // Entrance banners play their sound only when the build carries a voice
                        // name.
                        if (animBuild == null)
                            return;
                        if (!FormatUtil.isNotEmpty(animBuild.getAnimVoice()))
                            return;
                        playSounds(animBuild.getAnimVoice());
                    }

                    @Override
                    public void endPlay(int flag) {

                    }
                }, 0);
    }


    /**
     * Video preprocessing, gift scene 0 and keep-screen-on are tied to the visible lifetime;
     * onStop drops the screen flag again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPreprocessor.setRenderEnable(true);
        mGiftContainer.setScene(0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Back first hides the overlay; the key still goes to super, so the usual back handling
     * follows.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the charge dialog. A chosen item needs a bound phone; then goodsCount takes its roses
     * and an order is created with the current mMoneyType as source, charge type 0 through the
     * WeChat order and type 1 through the Alipay order. Other charge types create no order.
     */
    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        Log.d(TAG, "onConfirm:Charge== " + data.toString());
                        if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                        } else {
                            fromBD = false;
                            goodsCount = ((Charge) data).getDiamond();
                            // 创建支付宝/微信订单
                            Map<String, Object> params = new HashMap<>();
                            params.put("goodsId", ((Charge) data).getId());
                            params.put("goodsType", "diamond");
                            params.put("source", mMoneyType);
                            switch (((Charge) data).getChargeType()) {
                                case 0:
                                    userPresenter.createOrder(params);
                                    break;
                                case 1:
                                    userPresenter.createAliOrder(params);
                                    break;
                            }
                            userPresenter.traceAll(DeviceUtil.getTrackMap(AuctionNewRoomActivity.this,
                                    "1015170000000", "直播间页面", "爱心充值", null, null));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the full online list adapter and the four invite tab adapters. The full list has five
     * item actions: open the detail page, forbid chat, kick, mention in the input, and open the
     * user card. Each action checks the position against the current list size, since the list
     * changes between binding and tapping.
     */
    private void initAllRecyclerViewData() {
        RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        allAdapter = new ChatAllAdapter(this, onlineList, position -> {
            if (position < onlineList.size()) {
                ChatSpeaker guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                UserDetailPageActivity.startActivity(AuctionNewRoomActivity.this, onlineList.get(position).getUid(),
                        enterRoom.getRid(), guestSpeaker == null ? "" : guestSpeaker.getUid());
            }
        }, position -> {
            if (position < onlineList.size()) {
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                changeSpeakerForbid(onlineList.get(position).getUid());
                allAdapter.setData(onlineList);
            }
        }, position -> {
            // The guest of the current auction cannot be kicked.
            if (position < onlineList.size()) {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(onlineList.get(position).getUid())) {
                    ToastUtil.show("拍卖嘉宾不能被踢出！");
                    return;
                }
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                kickCustomer(onlineList.get(position).getUid());
            }
        }, position -> {
            // Blacklisted users are ignored by the mention and profile actions.
            if (position < onlineList.size()) {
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
                if (BlackListHelper.isHasBlackList(this, onlineList.get(position).getUid())) {
                    return;
                }
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                userPresenter.getMainPage(onlineList.get(position).getUid(), 10004);
            }
        });
        allRecyclerView.setAdapter(allAdapter);
        // Online tab tap. Out-of-range or null items just redraw the list. A fishInvite user is
        // invited into the room at once. Otherwise the seat chosen by invitedPos must be free, and
        // the invite goes out on that seat's path; applicants and others follow the same paths,
        // except that a guest invite passes the apply flag so the reply event can skip its toast.
        part1Adapter = new ChatInvitePart1NewAdapter(this, onlineList, position -> {
            if (onlineList == null) {
                return;
            }
            if (position >= onlineList.size()) {
                part1Adapter.setData(onlineList);
                return;
            }
            ChatMessage item = onlineList.get(position);
            if (item == null) {
                part1Adapter.setData(onlineList);
                return;
            }
            if (item.isFishInvite()) {
                ArrayList<String> uids = new ArrayList<>();
                uids.add(item.getUid());
                sendInviteFromOutSide(uids);
                return;
            } else {
                // Guest mode: the same user already seated, or anyone on the guest seat, blocks
                // the invite.
                if (invitedPos == 100) {
                    ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                    if (FormatUtil.isNotEmpty(emceeSpeakers.getUid()) && item.getUid().equals(emceeSpeakers.getUid())) {
                        ToastUtil.show("该用户已在麦上");
                        return;
                    }
                    if (FormatUtil.isNotEmpty(emceeSpeakers.getUid())) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                } else if (invitedPos == 99) {//vip
                    boolean exits = false;
                    ArrayList<ChatSpeaker> vipChatSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
                    for (int i = 0; i < vipChatSpeakerList.size(); i++) {
                        if (FormatUtil.isNotEmpty(vipChatSpeakerList.get(i).getUid()) && vipChatSpeakerList.get(i).getUid().equals(item.getUid())) {
                            exits = true;
                            break;
                        }
                    }
                    if (exits) {
                        ToastUtil.show("该用户已在麦上");
                        return;
                    }
                } else if (invitedPos == 98) {
                    ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
                    if (FormatUtil.isNotEmpty(emceeSpeakers.getUid())) {
                        ToastUtil.show("麦上有人");
                        return;
                    }
                }
                Log.d(TAG, "onItemClick: adapter1==" + invitedPos);
                if (item.isSpeakerApply()) {
                    switch (invitedPos) {
                        case 100:
                            if (FormatUtil.isNotEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                                ToastUtil.show("麦上有人");
                                return;
                            }
                            sendInvite(position, item.getUid(), item.isSpeakerApply());
                            break;
                        case 99:
                            // 查找空闲的vip麦位
                            int leaveCount = -1;
                            // Looks for any VIP seat without a stream id, e.g. seats [taken,
                            // empty, empty] give 1. The index found only proves a seat is free;
                            // the invite itself uses the vipIndex the anchor picked.
                            for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                                if (FormatUtil.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(i).getStreamId())) {
                                    leaveCount = i;
                                    break;
                                }
                            }
                            if (leaveCount == -1) {
                                ToastUtil.show("麦上有人");
                                return;
                            }
                            AucSocketHelper.showVipInvite(vipIndex, item.getUid(), position);
                            break;
                        case 98:
                            // On reply, the list row at this position is updated through
                            // EVENT_INVITE_SEND, whatever the reply value.
                            AucSocketHelper.emceeSeatInvite(item.getUid(), new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean isSuccess) {
                                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, position));
                                }
                            });
                            break;
                    }
                } else {//直接邀请
                    if (invitedPos == 100) {
                        if (FormatUtil.isNotEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        sendInvite(position, item.getUid(), item.isSpeakerApply());
                    } else if (invitedPos == 99) {
                        // 查找空闲的vip麦位
                        int leaveCount = -1;
                        for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                            if (FormatUtil.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(i).getStreamId())) {
                                leaveCount = i;
                                break;
                            }
                        }
                        if (leaveCount == -1) {
                            ToastUtil.show("麦上有人");
                            return;
                        }
                        AucSocketHelper.showVipInvite(vipIndex, item.getUid(), position);
                    } else if (invitedPos == 98) {
                        AucSocketHelper.emceeSeatInvite(item.getUid(), new CallBack<Boolean>() {
                            @Override
                            public void onCall(Boolean isSuccess) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, position));
                            }
                        });
                    }
                }
            }

        });
        // Tapping a row in tabs 1 to 3 flips its selected flag and redraws the list.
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
     * 显示嘉宾麦
     */
    private void setGuestSpeakerViewData(boolean videoStream, boolean micOpen) {
        // Swaps the empty guest seat for the filled one and sets the mic and video icons. Without
        // video, the guest's avatar and name fill the seat. A closed mic also resets the speaking
        // animation to the static icon.
        if (mRlEmptyContainer.getVisibility() != View.GONE) {
            mRlEmptyContainer.setVisibility(View.GONE);
        }
        if (mRlHaveContainer.getVisibility() != View.VISIBLE) {
            mRlHaveContainer.setVisibility(View.VISIBLE);
        }
        mIvAuctionMic.setImageResource(micOpen ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off);
        mIvAuctionVideo.setImageResource(videoStream ? R.mipmap.icon_room_video_open : R.mipmap.icon_room_video_close);
        mIvAuctionVideoExit.setImageResource(videoStream ? R.mipmap.icon_auction_video_zz : R.mipmap.icon_auction_voice_zz);

        ChatSpeaker guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

        if (videoStream) {
            mLlNoVideoContainer.setVisibility(View.GONE);
        } else {
            mLlNoVideoContainer.setVisibility(View.VISIBLE);
            ImageUtil.showCircleImage(this, mIvNoVideoHead, guestSpeaker.getStreamAvatar(), guestSpeaker.getGender());
            mTvNoVideoName.setText(guestSpeaker.getStreamName());
        }
        if (!micOpen) {
            startSetJiaBinAnim(0);
        }
    }

    /**
     * Redraws the guest seat. When the local user is the guest, local video follows isPublish, the
     * camera preview starts when publishing, and the local audio stream is muted when the mic is
     * closed. Callers pass videoStatus == 0 as isPublish and the inverse of the seat mute flag as
     * originSpeaker.
     */
    private void mainVideoScreenData(boolean isPublish, boolean originSpeaker) {
        setGuestSpeakerViewData(isPublish, originSpeaker);

        ChatSpeaker currentSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        if (FormatUtil.isNotEmpty(currentSpeaker.getUid()) && currentSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
            rtcEngine().enableLocalVideo(isPublish);
            if (isPublish) {
                updateLocalRoleInfo(true);
                rtcEngine().enableVideo();
                rtcEngine().startPreview();// 开启本地预览
            }
            muteLocalAudioStream(!originSpeaker, currentSpeaker.getUid());
        }
    }

    /**
     * Fills the apply tag for rooms other than type "2". Users with gender 2 get the icon without
     * counts. Others see free chances left from 3 minus the used count, e.g. 1 used gives
     * "免费上麦2次"; once those are gone, share chances left and total, e.g. "今日免费2/5次".
     * updateOnlineCount, called at the end, then writes the queue size into the tag for
     * non-anchors.
     */
    private void checkApplyTag(boolean isFirstLive) {
        if (!"2".equals(roomType)) {
            layout_apply.setVisibility(View.VISIBLE);
            if (Preference.getInt(this, "userGender") == 2) {
                ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);
            } else {
                btn_apply_tag.setVisibility(View.VISIBLE);
                int diamond = Preference.getInt(this, "diamond");
                int totalFreeTimes = 3;
                int usedFreeTimes = Preference.getInt(this, "speakerFree");
                int leftFreeTimes = totalFreeTimes - usedFreeTimes;
                int totalShareTimes = Preference.getInt(this, "key_speaker_share_count");
                int usedShareTimes = Preference.getInt(this, "speakerShare");
                int leftShareTimes = totalShareTimes - usedShareTimes;
                Log.d(TAG, "checkApplyTag: " + leftShareTimes);
                if (leftFreeTimes > 0) {
                    ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                    btn_apply_tag.setText(String.format("免费上麦%s次", leftFreeTimes));
                } else {
                    if (leftShareTimes > 0) {
                        ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                        btn_apply_tag.setText(String.format("今日免费%s/%s次",
                                leftShareTimes,
                                totalShareTimes));
                    } else {
                        ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
                        btn_apply_tag.setVisibility(View.VISIBLE);
                    }
                }
            }
            updateOnlineCount();
        }
    }

    /**
     * Tab click: hides list, empty view and buttons, greys every tab, highlights this one, clears
     * the previous tab's background when it differs, then records the tab and loads its data.
     */
    private void initTitleClickEvent(TextView view, int position) {
        view.setOnClickListener(view1 -> {
            allSelected = false;
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.GONE);
            layout_fun22.setVisibility(View.GONE);
            btn_close.setVisibility(View.GONE);
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
            }
            titleList.get(position).setBackgroundColor(Color.parseColor("#FF545B"));
            titleList.get(position).setTextColor(getResources().getColor(R.color.color_new_main_white));
            if (TITLETAG != position) {
                titleList.get(TITLETAG).setBackgroundColor(0);
            }
            TITLETAG = position;
            updateInviteData();
        });
    }

    /**
     * Drops blacklisted users from the online list, removing through the iterator so the loop can
     * keep going.
     */
    private void onLineListUpdate() {
        Iterator<ChatMessage> iterator = onlineList.iterator();
        while (iterator.hasNext()) {
            ChatMessage user = iterator.next();
            if (user != null) {
                if (BlackListHelper.isHasBlackList(this, user.getUid())) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * Loads the selected tab, for anchors only. Tab 0 is built locally: applicants move in front
     * of everyone else while keeping order within each group, e.g. [A, B(applied), C] becomes [B,
     * A, C]. Tabs 1 to 3 send a request and fill the list when the reply arrives.
     */
    private void updateInviteData() {
        if (!aucRoomSpeakerHelper.isAnchor()) {// 非主播不显示邀请列表
            return;
        }
        switch (TITLETAG) {
            case 0:
                onLineListUpdate();// 移除黑名单中的在线成员
                List list1 = new ArrayList();
                List list2 = new ArrayList();
                for (ChatMessage user : onlineList) {
                    if (user.isSpeakerApply()) {
                        list1.add(user);
                    } else {
                        list2.add(user);
                    }
                }
                onlineList.clear();
                onlineList.addAll(list1);
                onlineList.addAll(list2);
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

    /**
     * Asks the hall server for up to 50 nearby users matching the stored ages and province. The
     * reply is posted as EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, which onEvent handles on the main
     * thread.
     */
    private void getActiveNear() {
        try {
            JSONObject data = new JSONObject();
            data.put("rid", rid);
            data.put("cdAge", Preference.getString(this, "cdAge"));
            data.put("age", Preference.getString(this, "age"));
            data.put("location", Preference.getString(this, "userProvince"));
            Log.d(TAG, "getActiveNear:request== " + data.toString());
            data.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", data.toString(), message -> {
                Log.d(TAG, "onData: getActiveNear ==" + message.getBodyJson().toString());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM, message));
            });
        } catch (Exception e) {
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getGroupMember() {
        // The reply arrives in success under GET_GROUP_MEMBER_IN_CHATROOM.
        userPresenter.getRoomGroupMember(0, UserView.GET_GROUP_MEMBER_IN_CHATROOM);
    }

    private void getFamiliar() {
        // The reply arrives in success under GET_FAMILIAR.
        userPresenter.getFamiliar(UserView.GET_FAMILIAR);
    }

    /**
     * Confirm for tabs 1 to 3 sends the selected users only when some seat from index 1 up is
     * free; tab 0 has no confirm action here.
     */
    private void initConfirmClickEvent(View view) {
        view.setOnClickListener(view1 -> {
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
        });
    }

    /**
     * Collects the selected nearby uids and sends one room invite; with nothing selected it just
     * closes the panel.
     */
    private void inviteActive() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (NearBy.User user : nearbyUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        Log.d(TAG, "inviteActive: " + inviteList.toString());
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }

    }

    /**
     * Same as inviteActive, for the familiar tab.
     */
    private void inviteFamiliar() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : familiarUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * Same as inviteActive, for the group member tab.
     */
    private void inviteGroupMember() {
        ArrayList<String> inviteList = new ArrayList<>();
        for (Familiar.User user : groupUserList) {
            if (user.isSelected()) {
                inviteList.add(user.getUid());
            }
        }
        if (inviteList.size() > 0) {
            sendInviteFromOutSide(inviteList);
        } else {
            backView.setVisibility(View.GONE);
            layout_online.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one room invite for all given uids, dropped if tapped within 500 ms of the last
     * accepted tap. Code 200 posts EVENT_INVITE_SEND; anything else posts the parsed error for
     * onEvent to toast.
     */
    private void sendInviteFromOutSide(ArrayList<String> speakerList) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("roomType", roomType);
            JSONArray chinArray = new JSONArray();
            for (String speakerId : speakerList) {
                chinArray.put(speakerId);
            }
            data.put("invitedUids", chinArray);
            Log.d(TAG, "sendInvite: " + data.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", data.toString(), message -> {
                Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (base.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(base.getError())));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * True when any seat from index 1 onward has no stream id; seat 0 is not checked. For example,
     * a six-seat list with seat 4 empty gives true, and a list with only seat 0 gives false.
     */
    private boolean hasPlacePosition() {
        boolean hasPlace = true;
        int pos = -1;
        for (int i = 1; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {// 查找空着的麦位
            ChatSpeaker speaker = aucRoomSpeakerHelper.getChatSpeakerList().get(i);
            if (FormatUtil.isEmpty(speaker.getStreamId())) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            hasPlace = false;
        }
        return hasPlace;
    }

    /**
     * Asks the server to forbid a user from chatting, with a fixed time value of 24. Success here
     * is error 0, not code 200; it posts EVENT_REFRESH_FORBID so the list can mark the user.
     */
    private void changeSpeakerForbid(String speakerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("forbidId", speakerId);
            object.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.forbid", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (base.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID, speakerId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Kicks a user out of the room with the same body fields as the forbid request. On error 0,
     * EVENT_KICK marks the user in the online list.
     */
    private void kickCustomer(String speakerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("forbidId", speakerId);
            object.put("time", 24);
            QQSApplication.getClient().request("chat.chatHandler.kickRoom", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: changeSpeakerHide ==" + message.getBodyJson().toString());
                    BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (base.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_KICK, speakerId));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Invites a user to seat index 0 through speakerOne, debounced like the other invites. On code
     * 200, invitePos is carried back as the list position whose apply flag is cleared; notTip
     * picks the event that closes the panel without a toast.
     */
    private void sendInvite(int invitePos, String speakerId, boolean notTip) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("index", 0);
            data.put("speakerId", speakerId);
            Log.d(TAG, "sendInvite: " + data.toString());
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendInvite " + message.getBodyJson());
                    BaseResponse base = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (base.getCode() == 200) {
                        if (notTip) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND_NO_TIP, invitePos));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INVITE_SEND, invitePos));
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(base.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Click router for the views registered with this listener in initView and initOwnerFun.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_close_online_all:
            case R.id.item_close_online_all2:
                backView.setVisibility(View.GONE);
                layout_online_all.setVisibility(View.GONE);
                break;
            // Apply or cancel, after the phone and seat checks in checkApplyCondition.
            case R.id.btn_apply:
                checkApplyCondition();
                break;
            case R.id.btn_close:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                break;
            // Select-all for tabs 1 and 2 selects the first ten users at most, e.g. 25 users
            // select 10 and 4 users select all 4; a second tap clears every selection.
            case R.id.layout_all_invite:
                switch (TITLETAG) {
                    case 1:
                        if (!allSelected) {
                            allSelected = true;
                            int size = 10;
                            if (nearbyUserList.size() < 10) {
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
                        break;
                    case 2:
                        if (!allSelected) {
                            allSelected = true;
                            int size = 10;
                            if (familiarUserList.size() < 10) {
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
                        break;
                }
                break;

            case R.id.tv_auctionRoom_jpOrInvite:// 点击竞拍，邀请上麦
                // The label decides the action: bid (after a hint when the guest stepped away),
                // invite a guest in mode 100, apply for the mic, or open the base price layout
                // from the config.
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍")) {
                    String uid = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
                    if (speakerLeaveList.contains(uid)) {
                        showGiftLeaveDialog();
                        break;
                    }
                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else if (mTvJpOrInvite.getText().toString().equals("邀请上麦")) {
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    if (!CommonHelper.isEmpty(titleList)) {
                        titleList.get(0).performClick();
                    }
                } else if (mTvJpOrInvite.getText().toString().equals("我要上麦")) {
                    checkApplyCondition();
                } else if (mTvJpOrInvite.getText().toString().equals("设置拍卖底价")) {
                    if (mAuctionConfigBean != null) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;

            case R.id.iv_auctionRoom_giftIcon:
            case R.id.iv_auctionRoom_noSettingIcon:
                // Only the guest, and only while status is 3, can open the base price setting from
                // the two setting icons.
                ChatSpeaker speaker = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isNotEmpty(speaker.getUid()) && mAuctionConfigBean != null && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                    if (mAuctionStatus == 3) {
                        mSettingAuctionLayout.bindData(mAuctionConfigBean);
                    }
                }
                break;

            case R.id.tv_auctionRoom_rightItem:
                // Both "流 拍" and "成 交" send auctionMark; "结 束" ends the auction.
                String item = mTvRightItem.getText().toString().trim();
                if (item.equals("流 拍")) {
                    mAuctionHelper.auctionMark(null);
                } else if (item.equals("成 交")) {
                    mAuctionHelper.auctionMark(null);
                } else if (item.equals("结 束")) {
                    mAuctionHelper.auctionEnd(null);
                }
                break;

            case R.id.rl_auctionRoom_micContainer:
                // Toggles the guest's mic; only the guest or an anchor may do it, and the new
                // state is the inverse of the seat's mute flag.
                ChatSpeaker speaker1 = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isEmpty(speaker1.getUid())) {
                    return;
                }
                if (!speaker1.getUid().equals(Preference.getString(this, "userId")) && !aucRoomSpeakerHelper.isAnchor()) {
                    return;
                }
                AucSocketHelper.muteSeatVip(speaker1.getUid(), !speaker1.isSpeakerMute());
                break;

            case R.id.rl_auctionRoom_haveContainer:
                // Tapping the filled seat bids while the label reads "点击竞拍" and a gift is set;
                // otherwise it opens the gift box for the guest.
                if (mTvJpOrInvite.getText().toString().equals("点击竞拍") && mCurAuctionGift != null) {
                    mAblvAuctionContainer.bindData(mCurAuctionGift);
                } else {
                    showGiftChoose(2);
                }
                break;

            case R.id.rl_auctionRoom_videoContainer:
                // Only the guest may switch video; video status 0 asks for 1 and any other value
                // asks for 0.
                ChatSpeaker speaker2 = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isEmpty(speaker2.getUid())) {
                    return;
                }
                if (!speaker2.getUid().equals(Preference.getString(this, "userId"))) {
                    return;
                }
                if (speaker2.getVideoStatus() == 0) {
                    mAuctionHelper.auctionVideoChange(1);
                } else {
                    mAuctionHelper.auctionVideoChange(0);
                }
                break;

            case R.id.rl_auctionRoom_emptyContainer:
                // An empty-seat tap invites a guest, for anchors and only while the status is 0.
                if (aucRoomSpeakerHelper.isAnchor() && mAuctionStatus == 0) {// 主播在未竞拍时邀请嘉宾上麦
                    invitedPos = 100;
                    layout_online.setVisibility(View.VISIBLE);
                    titleList.get(0).performClick();
                }
                break;

            case R.id.rl_auctionRoom_unSpeakerContainer:
                // Anchors take the guest off the seat; others leave the seat through the auction
                // helper.
                if (aucRoomSpeakerHelper.isAnchor()) {
                    speakerOff();
                } else {
                    mAuctionHelper.auctionUnSpeaker(0, null);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 显示礼物弹窗
     */
    private void showGiftLeaveDialog() {
        // Hint shown before bidding for a guest who stepped away; confirming opens the bidding
        // panel with the current gift.
        if (giftLeaveHintDialog == null) {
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
     * Updates seat 0, the owner seat, and the head view's mic icon.
     */
    public void setMyTopMicUI(boolean isOpen){
        aucRoomSpeakerHelper.updateChatSpeakerByPos(0,isOpen);
        if(aucRoomHeadTopHelper != null)
            aucRoomHeadTopHelper.updateMicStatus(isOpen);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        KLog.e("onClientRoleChanged-> oldRole :" + oldRole + "  newRole : " + newRole);
    }
    /**
     * Sends the owner's mute state; the owner is addressed by the room id.
     */
    public void setOwnerMicData(boolean isOpen){
        AucSocketHelper.muteSeatVip(enterRoom.getRid(), isOpen);
    }
    /**
     * VIP seat tap from the seat panel. The user needs a bound phone and must not already hold a
     * VIP seat. Anchors open the online list in VIP mode for the tapped vipIndex; others, unless
     * stop-forbidden, apply for that seat themselves with isInvite 0.
     */
    @Override
    public void showInviteApplyCondition(boolean isMine,int vipIndex) {
        //检查手机绑定
        if (DeviceUtil.checkPhoneBind(this)) {
            //检查自己有没有在麦上
            ArrayList<ChatSpeaker> chatSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
            boolean inMic = false;
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                    inMic = true;
                    break;
                }
            }
            if (inMic) {
                ToastUtil.show("已在麦上，无需申请");
                return;
            }
            if (aucRoomSpeakerHelper.isAnchor()) {
                invitedPos = 99;
                this.vipIndex = vipIndex;
                layout_online.setVisibility(View.VISIBLE);
                titleList.get(0).performClick();
            } else {
                if (StopForbidHelper.isStopUpForbid(this)) {
                    //权限判断
                    return;
                }
                showVipInvite(vipIndex, 0);
            }
        } else {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
        }
    }

    /**
     * 贵宾申请上麦
     */
    private void showVipInvite(int index,int isInvite){
        //权限判断
        if (permissionHelper == null) {
            return;
        }
        // Once camera and audio are granted, applies for VIP seat index; isInvite is 1 when
        // accepting an invitation. The reply callbacks refresh the rose balance, show the
        // contribution hint, or open the charge dialog.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                AucSocketHelper.applyVipInvite(index,isInvite, new ApplyVipInviteCallBack() {
                    @Override
                    public void updateDiamondAuc() {
                        updateDiamond();
                    }

                    @Override
                    public void showCostDialog() {
                        showCostDialogTip();
                    }

                    @Override
                    public void showChargeDialog() {
                        goToCharge();
                    }
                });
            }
        });
    }

    /**
     * Closes every invitation and manager dialog that exists, allowing state loss, since it also
     * runs while the room is being torn down.
     */
    private void dismissDialog(){
        if(emceeCandidateDialog!=null)
            emceeCandidateDialog.dismissAllowingStateLoss();
        if(emceeDialog!=null)
            emceeDialog.dismissAllowingStateLoss();
        if(vipDialog!=null)
            vipDialog.dismissAllowingStateLoss();
        if(aucManagerDialog!=null)
            aucManagerDialog.dismissAllowingStateLoss();
        if(costVipDialog!=null)
            costVipDialog.dismissAllowingStateLoss();
    }


    /**
     * 被主持邀请弹窗
     */
    private void showInviteEmceeCandidateDialogTip(String content){
        // Emcee candidate invitation, ignored while already showing. Accepting needs a bound
        // phone, no stop-forbid, and camera and audio permission before the accept is sent.
        if (emceeCandidateDialog != null && emceeCandidateDialog.isShow()) return;
        emceeCandidateDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "温馨提示", "房主邀请你成为本场的主持", "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;

                    if (permissionHelper == null) {
                        return;
                    }
                    permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            AucSocketHelper.emceeCandidateAccept();
                        }
                    });
                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, emceeCandidateDialog);

    }
    /**
     * 被主持邀请弹窗
     */
    private void showInviteEmceeDialogTip(String content){
        // Same flow as the candidate dialog, but accepting takes the emcee seat directly.
        if (emceeDialog != null && emceeDialog.isShow()) return;
        emceeDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "上麦邀请", "房主邀请你成为本场的主持", "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;

                    if (permissionHelper == null) {
                        return;
                    }
                    permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
                        @Override
                        public void onGranted(String[] permissions) {
                            AucSocketHelper.emceeSeatInviteAccept();
                        }
                    });
                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, emceeDialog);

    }

    /**
     * Paid VIP invitation. The text names the emcee when role is 2 and the room owner otherwise.
     * On accept, after phone and forbid checks, a free VIP seat must exist; the invited index is
     * used if that seat is empty, else the first free seat, e.g. invited seat 1 taken and seat 2
     * free sends seat 2.
     */
    private void showInviteVipCostDialogTip(ActionVipSpeakerInvite speakerInvite){
        if (costVipDialog != null && costVipDialog.isShow()) return;
        StringBuilder stringBuilder =new StringBuilder();
        if(speakerInvite.getRole()==2){
            ChatSpeaker emceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
            stringBuilder.append("主持");
            if (emceeSpeaker != null && FormatUtil.isNotEmpty(emceeSpeaker.getUid())) {
                stringBuilder.append(emceeSpeaker.getStreamName());
            }
            stringBuilder.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        }else {
            stringBuilder.append("房主");
            if(enterRoom.getOwnerInfo()!=null){
                stringBuilder.append(enterRoom.getOwnerInfo().getNickName());
            }
            stringBuilder.append("邀请你成为本场的贵宾\n本次上麦需20玫瑰");
        }
        costVipDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "上麦邀请", stringBuilder.toString(), "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;
                   int freeIndex = -1;
                    for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                        if(FormatUtil.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(i).getStreamId())){
                            freeIndex = i;
                            break;
                        }
                    }
                    if(freeIndex==-1){
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipSpeakerByIndex(speakerInvite.getIndex());
                    if(chatSpeaker==null||FormatUtil.isEmpty(chatSpeaker.getUid())){
                        showVipInvite(speakerInvite.getIndex(),1);
                    }else {
                        showVipInvite(freeIndex,1);
                    }

                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, costVipDialog);
    }
    /**
     * 被贵宾邀请弹窗
     */
    private void showFreeInviteVipDialogTip(ActionVipSpeakerInvite speakerInvite){
        // Free VIP invitation; same text and seat choice as the paid one, without the cost line.
        if (vipDialog != null && vipDialog.isShow()) return;
        StringBuilder stringBuilder =new StringBuilder();
        if(speakerInvite.getRole()==2){
            ChatSpeaker emceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
            stringBuilder.append("主持");
            if (emceeSpeaker != null && FormatUtil.isNotEmpty(emceeSpeaker.getUid())) {
                stringBuilder.append(emceeSpeaker.getStreamName());
            }
            stringBuilder.append("邀请你成为本场的贵宾");
        }else {
            stringBuilder.append("房主");
            if(enterRoom.getOwnerInfo()!=null){
                stringBuilder.append(enterRoom.getOwnerInfo().getNickName());
            }
            stringBuilder.append("邀请你成为本场的贵宾");
        }
        vipDialog = CommonCheckDialog.newInstance(new CommonDialogBean(
                "上麦邀请", stringBuilder.toString(), "等下看看", "接受邀请",
                true), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                if (DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                    //权限判断
                    if (StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) return;

                    int freeIndex = -1;
                    for (int i = 0; i < aucRoomSpeakerHelper.getVipChatSpeakerList().size(); i++) {
                        if(FormatUtil.isEmpty(aucRoomSpeakerHelper.getVipChatSpeakerList().get(i).getStreamId())){
                            freeIndex = i;
                            break;
                        }
                    }
                    if(freeIndex==-1){
                        ToastUtil.show("麦上有人");
                        return;
                    }
                    ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipSpeakerByIndex(speakerInvite.getIndex());
                    if(chatSpeaker==null||FormatUtil.isEmpty(chatSpeaker.getUid())){
                        showVipInvite(speakerInvite.getIndex(),1);
                    }else {
                        showVipInvite(freeIndex,1);
                    }

                } else {
                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                }
            }
        });
        DialogHelper.showDialogFrag(this, vipDialog);

    }

    /**
     * 消耗提示
     */
    private void showCostDialogTip() {
        // Hint for too little contribution; its only button opens the gift box for seat 0.
        DialogHelper.showDialogFrag(this, CommonCheckDialog.newInstance(new CommonDialogBean(
                "温馨提示", "今日贡献不足，给房间里你心仪的对象刷个小礼物吧", "", "我要上位",
                false), new CommonCheckDialog.ConfirmListener() {
            @Override
            public void confirm() {
                showGiftChoose(0);
            }
        }));
    }

    /**
     * 检查申请上麦条件
     */
    private void checkApplyCondition() {
        // Apply button logic: a bound phone is required, the current guest cannot apply, a pending
        // application is cancelled, and otherwise, unless stop-forbidden, request3 applies once
        // permissions are granted.
        if (DeviceUtil.checkPhoneBind(this)) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                //检查自己有没有在麦上
                ToastUtil.show("已在麦上，无需申请");
                return;
            }
            if (applyed) {
                cancelApply();
            } else {
                if (StopForbidHelper.isStopUpForbid(this)) return;
                request3();
            }
        } else {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
        }
    }

    /**
     * Withdraws the mic application; applyed is cleared only when the server reports error 0.
     * Errors are toasted through runOnUiThread.
     */
    private void cancelApply() {
        JSONObject jsonObject = new JSONObject();
        try {
            QQSApplication.getClient().request("hall.hallHandler.speakerApplyDel", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseStatusResponse baseStatusResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseStatusResponse.class);
                    if (baseStatusResponse.getError() != 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ParseErrorUtil.parseError(baseStatusResponse.getError()));
                            }
                        });
                    } else {
                        applyed = false;
                    }
                }
            });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRoomChatDialog() {
        // Needs the room response; stores the owner flag under key_owner for the chat screen, then
        // opens it with the guest uid.
        if (enterRoom == null) return;
        Preference.saveBoolean(this, "key_owner", aucRoomSpeakerHelper.isOwner());
        ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        RoomChatActivity.Companion.startAction(this, enterRoom.getRid(), chatSpeaker.getUid());
    }

    /**
     * 申请权限后申请上麦
     */
    private void request3() {
        //权限判断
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

    /**
     * Presenter replies, dispatched by the request code the caller passed.
     */
    @Override
    public void success(int method, Object object) {
        switch (method) {
            case UserView.GET_MAIN_PAGE_GIFT:
                parseGiftUserInfo(object);
                break;
            case UserView.GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(object, null);
                break;
            case UserView.GET_FAMILIAR:
                // Familiar tab reply: replaces the list, then shows the confirm area when it has
                // rows or the close button when it is empty.
                if (object instanceof Familiar) {
                    familiarUserList.clear();
                    Log.d(TAG, "success:Mail " + object.toString());
                    Familiar familiar = (Familiar) object;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        familiarUserList.addAll(familiar.getUserList());
                    }
                    part3Adapter.setData(familiarUserList);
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
                // Group member reply, drawn the same way as the familiar tab.
                if (object instanceof Familiar) {
                    groupUserList.clear();
                    Log.d(TAG, "success:Mail " + object.toString());
                    Familiar familiar = (Familiar) object;
                    if (familiar.getUserList() != null && familiar.getUserList().size() > 0) {
                        groupUserList.addAll(familiar.getUserList());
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
            case UserView.VIP_GET_MAIN_PAGE_DIALOG:
                parseDialogUserInfo(object, "vip");
                break;
            case UserView.SINGLE_LOVE_RANK_STATE:

                if (object instanceof SingleLoveRankBean) {
                    SingleLoveRankBean singleLoveRankBean = (SingleLoveRankBean) object;
                    new XPopup.Builder(AuctionNewRoomActivity.this)
                            .isDestroyOnDismiss(true) //对于只使用一次的弹窗，对性能有优化
                            .asCustom(new DivorceLoverPopupView(AuctionNewRoomActivity.this, singleLoveRankBean))
                            .show();
                }

                break;
            // WeChat order created: it is handed to the WeChat SDK through pay.
            case UserView.APP_PAY_ORDER://充值
                if (object instanceof OrderCreateResponse) {
                    pay((OrderCreateResponse) object);
                }
                break;
            case UserView.APP_PAY_ORDER_ALI:
                // Alipay order: its id is kept, then the order info opens through CommonUtils when
                // isAdaPay says so, or through the Alipay SDK otherwise.
                if (object instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse response = (OrderCreateAliResponse) object;
                    orderId = response.getOrderId();
                    if (CommonUtils.isAdaPay(response.getChargeAlipayType())) {
                        CommonUtils.startToApp(AuctionNewRoomActivity.this, response.getOrderInfo());
                    } else {
                        aliPay(response);
                    }
                }
                break;
            case UserView.APP_PAY_RESULT:
                // Paid result: without a push, goodsCount is added to the stored balance, e.g. 100
                // stored and 60 bought gives 160. Then the trace runs, the gift box balance
                // refreshes and the order is cleared.
                if (object instanceof OrderPayedResponse) {
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + goodsCount);
                        Log.e("TAG", "微信支付是否相加---" + (diamond + goodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                    }
                    postDot();
                    mGiftContainer.updateDiamond();
                    orderId = null;
                    ToastUtil.show("充值成功");
                }
                break;
            case UserView.AUCTION_CONFIG_STATE:
                // Stores the config and caches its intro and rank page values under
                // KEY_AUCTION_INTRODUCE_PAGE and KEY_AUCTION_RANK_PAGE.
                AuctionConfigBean auctionConfigBean = (AuctionConfigBean) object;
                if (null != auctionConfigBean) {
                    mAuctionConfigBean = auctionConfigBean;
                    Preference.saveString(this, "KEY_AUCTION_INTRODUCE_PAGE",
                            auctionConfigBean.getAuctionIntroducePage());//拍卖介绍页面
                    Preference.saveString(this, "KEY_AUCTION_RANK_PAGE",
                            mAuctionConfigBean.getAuctionRankPage());//拍卖排行榜页面
                }

                break;
            default:
                break;
        }
    }

    /**
     * Opens the in-room user card for a profile reply, unless the user is blacklisted. Seat
     * controls show only when the local user is an anchor and the target holds a VIP seat or the
     * emcee seat. vip is stored as the card's source.
     */
    private void parseDialogUserInfo(Object object, String vip) {
        if (object instanceof MainPageResponse) {
            MainPageResponse userinfo = (MainPageResponse) object;

            if (BlackListHelper.isHasBlackList(AuctionNewRoomActivity.this, userinfo.getUid())) {
                ToastUtil.show("对方已设置隐私");
                return;
            }

            ChatSpeaker validSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(userinfo.getUid());
            ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
            boolean iAmAnchor = aucRoomSpeakerHelper.isAnchor();//我是主持
            if (iAmAnchor && ((validSpeaker != null && TextUtils.equals(validSpeaker.getUid(),
                    userinfo.getUid()))
                    || TextUtils.equals(emceeSpeakers.getUid(),
                    userinfo.getUid()))) {
                userinfo.setShowSeatFun(true);
            } else {
                userinfo.setShowSeatFun(false);
            }

            userinfo.setSource(vip);

            //检查用户是否在麦上
            boolean isOnSpeaker = false, isSpeakerMute = false;
            // Finds the user among seats that have a stream, to mark whether they are seated and
            // whether that seat is muted.
            for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getAllSpeakers().get(i);
                if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())
                        && FormatUtil.isNotEmpty(chatSpeaker.getUid())
                        && chatSpeaker.getUid().equals(userinfo.getUid())) {
                    isOnSpeaker = true;
                    isSpeakerMute = chatSpeaker.isSpeakerMute();
                    break;
                }
            }
            // The stored value is the inverse of the seat mute flag, so it is also true for users
            // who are not seated.
            userinfo.setSpeakerMute(!isSpeakerMute);//查看是否被禁麦
            userinfo.setOnSpeaker(isOnSpeaker);
            userinfo.setRoomType(roomType);
            userinfo.setCandidateEmcee(aucRoomSpeakerHelper.isCandidateEmcee(userinfo.getUid()));//查看是不是有申请主持

            userinfo.setEmcee(aucRoomSpeakerHelper.isEmcee());
            userinfo.setOwner(aucRoomSpeakerHelper.isOwner());

            // The card dialog is created once and reused for later cards.
            if (userInfoInRoomDialog == null)
                userInfoInRoomDialog =
                        new UserInfoInRoomDialog(AuctionNewRoomActivity.this,
                                R.style.UserPreferDialogStyle);

            //roomMsgHelper 可能为空
            if (roomMsgHelper != null) {
                userinfo.setmList(roomMsgHelper.checkActList());
            }

            userInfoInRoomDialog.setDataAndEvent(userinfo,
                    new UserInfoInRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            // Actions from the card arrive as CustomEvent objects and are
                            // dispatched by type.
                            if (object instanceof CustomEvent) {
                                CustomEvent event = (CustomEvent) object;
                                switch (event.getType()) {
                                    case CustomEvent.EVENT_SHOW_CHAT_DIALOG://开启与用户聊天 UserInfoInRoomDialog
                                        // With KEY_IS_MESSAGE_NEW set and a profile present, the
                                        // new chat screen opens with the first avatar; otherwise
                                        // the room chat fragment opens.
                                        if (Preference.getBoolean(AuctionNewRoomActivity.this,
                                                "KEY_IS_MESSAGE_NEW")) {
                                            final MainPageResponse responseEvent = event.getResponse();
                                            if (Preference.getBoolean(
                                                    AuctionNewRoomActivity.this, "KEY_IS_MESSAGE_NEW") && responseEvent != null) {
                                                String icon = null;
                                                if (responseEvent.getAvatar() != null && responseEvent.getAvatar().size() > 0) {
                                                    icon = responseEvent.getAvatar().get(0);
                                                }
                                                ChatRoomNewActivity.startActivityFrom(AuctionNewRoomActivity.this,
                                                        event.getContent(), responseEvent.getNickName(),
                                                        icon, responseEvent.getGender(), "room", rid, "", false);
                                            } else {
                                                DialogHelper.showNormalFragment(AuctionNewRoomActivity.this, RoomChatTab5Fragment.newInstance(rid, event.getContent()));

                                            }

                                        } else {
                                            DialogHelper.showNormalFragment(AuctionNewRoomActivity.this,
                                                    RoomChatTab5Fragment.newInstance(rid,
                                                            event.getContent()));

                                        }
                                        break;
                                    case CustomEvent.EVENT_USER_GIFT://点击显示礼物面板
                                        receiverId = event.getContent();
                                        mReceiverResponse = event.getResponse();
                                        showGiftChoose(100);
                                        break;
                                    case CustomEvent.EVENT_USER_AT://点击输入框显示@某某
                                        if (roomInputView != null) {
                                            roomInputView.onEvent(event);
                                        }
                                        break;
                                    case CustomEvent.EVENT_USER_INFO_DETAIL://跳转个人主页
                                        for (int i = 0; i < aucRoomSpeakerHelper.getAllSpeakers().size(); i++) {
                                            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getAllSpeakers().get(i);
                                            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())
                                                    && FormatUtil.isNotEmpty(chatSpeaker.getUid())
                                                    && chatSpeaker.getUid().equals(event.getContent())) {
                                                break;
                                            }
                                        }

                                        // Blacklisted users are not opened; the room id falls back
                                        // to rid when enterRoom has been cleared.
                                        if (BlackListHelper.isHasBlackList(AuctionNewRoomActivity.this, event.getContent()))
                                            return;
                                        ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                                        String rid = enterRoom == null ? AuctionNewRoomActivity.this.rid : enterRoom.getRid();
                                        UserDetailPageActivity.startActivity(AuctionNewRoomActivity.this, event.getContent(), rid, emceeSpeakers == null ? "" : emceeSpeakers.getUid());
                                        break;
                                    case CustomEvent.EVENT_OPERATE_EMCEE:// 申请主持
                                        final MainPageResponse responses = event.getResponse();
                                        final String uid = responses.getUid();
                                        // Toggles candidacy: users already candidates or emcee are
                                        // cleared and, after the reply, removed from the local
                                        // emcee list; others are proposed.
                                        if (responses.isCandidateEmcee() || responses.isEmcee()) {
                                            AucSocketHelper.emceeCandidateClear(uid,
                                                    new CallBack<Boolean>() {
                                                        @Override
                                                        public void onCall(Boolean value) {//取消主持申请
                                                            aucRoomSpeakerHelper.removeEmceeUser(uid);
                                                        }
                                                    });
                                        } else {
                                            AucSocketHelper.emceeCandidate(uid);
                                        }
                                        break;
                                    case CustomEvent.EVENT_USER_INFO_FANS://开通守护
                                        GuardianActivity.start(AuctionNewRoomActivity.this, event.getContent());
                                        break;
                                    case CustomEvent.EVENT_QL_LIST://显示规则弹框
                                        if (qlRuleDialog != null) {
                                            qlRuleDialog.show();
                                        }
                                        break;
                                    case CustomEvent.EVENT_USER_GIFT_MSG:
                                        // Opens private chat, new or old screen by
                                        // KEY_IS_MESSAGE_NEW, using the first avatar when there is
                                        // one.
                                        if (Preference.getBoolean(AuctionNewRoomActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                            final MainPageResponse response1 = userinfo;
                                            if (response1.getAvatar() != null && response1.getAvatar().size() > 0) {
                                                ChatRoomNewActivity.startActivity(AuctionNewRoomActivity.this,
                                                        response1.getUid(), response1.getNickName(),
                                                        response1.getAvatar().get(0), response1.getGender());
                                            } else {
                                                ChatRoomNewActivity.startActivity(AuctionNewRoomActivity.this,
                                                        response1.getUid(), response1.getNickName(),
                                                        null, response1.getGender());
                                            }
                                        } else {
                                            if (userinfo.getAvatar()!= null && userinfo.getAvatar().size() > 0) {
                                                ChatRoomActivity.startActivity(AuctionNewRoomActivity.this,
                                                        userinfo.getUid(), userinfo.getNickName(),
                                                        userinfo.getAvatar().get(0), userinfo.getGender());
                                            } else {
                                                ChatRoomActivity.startActivity(AuctionNewRoomActivity.this,
                                                        userinfo.getUid(), userinfo.getNickName(),
                                                        null, userinfo.getGender());
                                            }
                                        }

                                        break;
                                    case CustomEvent.EVENT_REPORT_STATE:
                                        String content = event.getContent();
                                        JBActivity.startActivity(AuctionNewRoomActivity.this, content);
                                        break;
                                    case CustomEvent.EVENT_SINGLE_ACTIVE_STATE:

                                        // Queries the single-love rank for the card's user; the
                                        // reply shows the divorce popup in success.
                                        String lovetag = event.getContent();
                                        if (userinfo == null) return;
                                        userPresenter.querySingleLoveRank(lovetag, userinfo);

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
     * Opens the gift box for a profile reply. With multi-gift enabled and the receiver seated, the
     * box lists all seat holders; otherwise it targets this one user. Any exception, for example
     * from parsing the room type, is printed and no box opens.
     */
    private void parseGiftUserInfo(Object object) {
        if (object instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) object;
            receiverId = response.getUid();
            mReceiverResponse = response;
            try {
                if (Preference.getBoolean(AuctionNewRoomActivity.this, "KEY_GIFT_MULT_ENABLE")) {
                    if (CommonHelper.isSpeakerByUid(receiverId, aucRoomSpeakerHelper.getAllSpeakers())) {
                        mGiftContainer.showGiftBoxMultipleMode(aucRoomSpeakerHelper.getAllSpeakers(), receiverId, 3, Integer.parseInt(enterRoom.getRoomType()));
                    } else {
                        mGiftContainer.showGiftBoxSingleMode(receiverId, !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : "",
                                response.getNickName(), response.getGender(), 3);
                    }
                } else {
                    mGiftContainer.showGiftBoxSingleMode(receiverId, !CommonHelper.isEmpty(response.getAvatar()) ? response.getAvatar().get(0) : "",
                            response.getNickName(), response.getGender(), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Owners confirm before finishing, and onDestroy then leaves the room. Others must press back
     * twice within 2000 ms; the second press finishes and leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (aucRoomSpeakerHelper.isOwner()) {
            new AlertDialog.Builder(this)
                    .setMessage("是否退出本次拍卖")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                finish();
                leaveRoom();
            }
        }
    }

  /**
   * Socket broadcasts, handled on the main thread and dispatched by route. Most cases parse the
   * body with Gson into the route's bean and then update seats, queues or auction state.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onBroadCast(PomeloMessage.Message message) {
    switch (message.getRoute()) {
      case "onMultiGift":
        // Multi gift: ActiveHelper decides the gift list and icon tag. The result replaces
        // giftList, or mMultiGiftList is restored when it returns null, and the gift box is
        // refreshed.
        try {
          OnMultiGiftBean onMultiGiftBean = new Gson().fromJson(message.getBodyJson().toString(), OnMultiGiftBean.class);
          ActiveHelper.setMultiGift(this, mActiveDialog, onMultiGiftBean,
                  giftList, curImageTag, new OnMultiResultListener() {

                    @Override
                    public void onResult(ArrayList<Gift> giftList, String curImageTag) {
                      AuctionNewRoomActivity.this.curImageTag = curImageTag;
                      AuctionNewRoomActivity.this.giftList.clear();
                      if (giftList == null) {
                        AuctionNewRoomActivity.this.giftList.addAll(mMultiGiftList);
                      } else {
                        AuctionNewRoomActivity.this.giftList.addAll(giftList);
                      }
                      mGiftContainer.setNormalGifts(AuctionNewRoomActivity.this.giftList, allGiftList);
                    }
                  });
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      case "onGift":

        // Each gift broadcast becomes a type 3 chat message.
        ChatMessage chatMessage1 = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
        Log.d(TAG, "onBroadCast: onGift" + chatMessage1.toString());
        chatMessage1.setMessageType(3);
        /* 后端返回的BeanGift里面没有礼物的名字和图标，拿全部礼物的数据往_id关联的对象里set一下要用到的bd金币和钻石去显示*/
        if ("diamond".equals(chatMessage1.getCurrencyType())) {

          // The id is matched against the diamond gift, then the gift with id 99, then the full
          // list; in the full list the last matching entry wins.
          if (diamondGift != null && chatMessage1.getGiftId() == diamondGift.getId()) {
            chatMessage1.setGiftName(diamondGift.getName());
            chatMessage1.setGiftIcon(diamondGift.getImg());
          } else if (bdGift != null && chatMessage1.getGiftId() == bdGift.getId()) {
            chatMessage1.setGiftName(bdGift.getName());
            chatMessage1.setGiftIcon(bdGift.getImg());
          } else {
            if (allGiftList != null) {
              for (Gift bean : allGiftList) {
                if (bean.getId() == chatMessage1.getGiftId()) {
                  chatMessage1.setGiftName(bean.getName());
                  chatMessage1.setGiftIcon(bean.getImg());
                }
              }
            }

          }
        }
        // Gold miner gifts get no chat line.
        if (!chatMessage1.isGiftGoldMiner()) {
          updateGiftMessage(chatMessage1);
        }

        //礼物连击和广播
        if (CombonHelper.INSTANCE.comboGiftFunOpen()) {
          // With combo on, only isCombo 0 or 2 get a queued effect; other values skip it.
          if (chatMessage1.getIsCombo() == 0 || chatMessage1.getIsCombo() == 2) {
            addGiftToList(chatMessage1);
          }
        } else {
          addGiftToList(chatMessage1);
        }
        // 新增队列动画
        try {
          // Luxury broadcasts add a second queued item with gift id -1, which showGift plays as a
          // personalised effect with both users' names and avatars.
          if (FormatUtil.isNotEmpty(chatMessage1.getLuxuryType())) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setGiftId(-1);
            chatMessage.setReceiverId(chatMessage1.getReceiverId());
            chatMessage.setUid(chatMessage1.getUid());
            chatMessage.setNickName(chatMessage1.getNickName());
            chatMessage.setAvatar(chatMessage1.getAvatar());
            chatMessage.setGender(chatMessage1.getGender());
            chatMessage.setReceiverName(chatMessage1.getReceiverName());
            chatMessage.setReceiverGender(chatMessage1.getReceiverGender());
            chatMessage.setReceiverAvatar(chatMessage1.getReceiverAvatar());
            chatMessage.setCostAmount(chatMessage1.getCostAmount());
            chatMessage.setLuxuryAndrAnim(chatMessage1.getLuxuryAndrAnim());
            chatMessage.setLuxuryContent(chatMessage1.getLuxuryContent());
            chatMessage.setLuxuryVerb(chatMessage1.getLuxuryVerb());
            chatMessage.setLuxuryType(chatMessage1.getLuxuryType());
            chatMessage.setLuxuryAndrPag(chatMessage1.getLuxuryAndrPag());
            chatMessage.setReplaceTextIndex(chatMessage1.getReplaceTextIndex());
            chatMessage.setReplaceAvatarIndex(chatMessage1.getReplaceAvatarIndex());
            sendGiftList.add(chatMessage);
            // The "2022qixiLover" luxury type also posts its text as a type 6 chat message.
            if (chatMessage1.getLuxuryType().equals("2022qixiLover")) {
              ChatMessage chatMessage3 = new ChatMessage();
              chatMessage3.setMessageType(6);
              chatMessage3.setContent(chatMessage1.getLuxuryContent());
              if (roomMsgHelper != null) {
                roomMsgHelper.sendMsg(chatMessage3);
              }
            }

          }
        } catch (Exception e) {
          e.printStackTrace();
        }


        // Each gift also goes to the short gift strip, including gifts whose queued effect was
        // skipped.
        addGiftToShortList(chatMessage1);


        break;
      case "onInviteGuest":
        // 邀请嘉宾上麦
        ActionInvite actionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionInvite.class);
        // The invite text names the emcee for role 2, and otherwise the inviter's nickname once
        // room data is present.
        StringBuilder builder = new StringBuilder();
        if (actionInvite.getRole() == 2) {
          ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
          builder.append("主持");
          if (emceeSpeakers != null && FormatUtil.isNotEmpty(emceeSpeakers.getUid())) {
            builder.append(emceeSpeakers.getStreamName());
          }
        } else {
          if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
            if (enterRoom.getOwnerInfo().getGender() == 2) {
              builder.append("主播").append(actionInvite.getNickName());
            } else {
              builder.append("主播").append(actionInvite.getNickName());
            }
          }
        }
        builder.append("邀请您来上麦");
        // Users whose stored gender is not 2 are told the invite is free.
        if (Preference.getInt(AuctionNewRoomActivity.this, "userGender") != 2) {
          Preference.getInt(AuctionNewRoomActivity.this, "speakerFree");
          builder.append("（本次免费）");
        }
        // One alert at a time; accepting needs a bound phone and no stop-forbid, then request4
        // asks for permissions and goes on the mic.
        if (inviteDialog != null && inviteDialog.isShowing()) {

        } else {
          inviteDialog = new AlertDialog.Builder(AuctionNewRoomActivity.this)
                  .setTitle("提示")
                  .setMessage(builder.toString())
                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      //未绑定手机号
                      if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                      } else {
                        if (!StopForbidHelper.isStopUpForbid(AuctionNewRoomActivity.this)) {
                          //上麦
                          request4();
                        }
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
          inviteDialog.show();
        }
        break;
      case "onSpeaker":
      case "onSpeakerOne":
        // 主播或者主持同意上麦
        ActionSpeakerOn onSpeaker = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
        // A guest taking the seat moves the auction to status 3 before the seat is filled.
        mAuctionStatus = 3;
        mArlRuleContainer.bindData(3);
        speakerOn(onSpeaker);
        break;
      case "onSpeakerApplyDel":
      case "onfishRoomApplyDel":
        //取消上麦
        ActionApply applyOff = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
        // For onfishRoomApplyDel, the user is also removed from the online list.
        if (TextUtils.equals(message.getRoute(), "onfishRoomApplyDel")) {
          try {
            if (onlineList != null) {
              Iterator<ChatMessage> iterator = onlineList.iterator();
              while (iterator.hasNext()) {
                ChatMessage next = iterator.next();
                if (next.getUid().equals(applyOff.getUid())) {
                  onlineList.remove(next);
                  break;
                }
              }
            }
          } catch (Exception e) {
            KLog.e(e.getMessage());
          }
        }
        addApplyDel(applyOff);

        break;
      case "onSpeakerApply":
      case "onfishRoomApply":
        //申请上麦
        ActionApply apply = new Gson().fromJson(message.getBodyJson().toString(), ActionApply.class);
        // onfishRoomApply marks the user as fishInvite, adding them to the online list when
        // absent.
        if (TextUtils.equals(message.getRoute(), "onfishRoomApply")) {
          //觅玩申请进房
          boolean isPlay = false;
          for (ChatMessage first : onlineList) {
            if (!first.getUid().equals(apply.getUid())) {
              continue;
            }
            first.setFishInvite(true);
            isPlay = true;
            break;
          }
          if (!isPlay) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setAge(apply.getAge());
            chatMessage.setNickName(apply.getNickName());
            chatMessage.setAvatar(apply.getAvatar());
            chatMessage.setDiamond(apply.getDiamond());
            chatMessage.setUid(apply.getUid());
            chatMessage.setGender(apply.getGender());
            chatMessage.setLocation(apply.getLocation());
            chatMessage.setFishInvite(true);
            addUser(chatMessage);
          }
        }
        // Anchors get a toast and lose the apply button; others see it, and if the applicant is
        // the local user and the guest seat is empty the button reads "已申请".
        if (aucRoomSpeakerHelper.isAnchor()) {
          if (TextUtils.equals(message.getRoute(), "onfishRoomApply")) {
            ToastUtil.show("有人申请进房啦～");
          } else {
            ToastUtil.show("有人申请上麦啦～");
          }
          layout_apply.setVisibility(View.GONE);
        } else {
          layout_apply.setVisibility(View.VISIBLE);
          if (apply.getUid().equals(Preference.getString(this, "userId"))) {
            //判断为自己
            if (FormatUtil.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
              mTvJpOrInvite.setText("已申请");
            }
          }
        }

        addApply(apply);
        break;
      case "onHeadChange":
        //头像变更
        HeadChangeResponse headChangeResponse = new Gson().fromJson(message.getBodyJson().toString(),
                HeadChangeResponse.class);
        String headId = headChangeResponse.getHeadId();
        ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
        // Only a head change for the current guest updates the guest frame.
        if (FormatUtil.isNotEmpty(headChangeResponse.getUid()) && FormatUtil.isNotEmpty(guestSpeakers.getUid()) &&
                headChangeResponse.getUid().equals(guestSpeakers.getUid())) {
          setAnchorImage(mIvMaskAuction, headChangeResponse.getHeadType(), headId);
        }
        break;
      case "onGiftContinue":
        //中奖礼物广播
        OnGiftContinueBean onGiftContinueBean = new Gson().fromJson(message.getBodyJson().toString(), OnGiftContinueBean.class);
        // A body that parses to null stops handling here.
        if (onGiftContinueBean == null) {
          return;
        }
        addGiftContinueToList(onGiftContinueBean);
        break;
      case "onSpeakerLeave":
        //麦上用户暂时离开
        ActionLeave speakerLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
        // Kept until onSpeakerReAdd, an index-0 unspeaker or removeUser drops it.
        speakerLeaveList.add(speakerLeave.getUid());
        break;
      case "onSpeakerReAdd":
        //重新回到麦位
        ActionLeave speakerReAdd = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
        if (speakerLeaveList.contains(speakerReAdd.getUid())) {
          speakerLeaveList.remove(speakerReAdd.getUid());
        }

        break;
      case "onLeave":
        //离开房间
        ActionLeave actionLeave = new Gson().fromJson(message.getBodyJson().toString(), ActionLeave.class);
        // When the guest leaves: during status 3 the auction resets as a departure, without the
        // anchor's speakerOff; during 2 or 4 the owner ends the auction. The user is then removed
        // from every list and seat.
        if (actionLeave != null && actionLeave.getUid() != null) {
          ChatSpeaker guestSpeakers1 = aucRoomSpeakerHelper.getGuestSpeakers();
          if (FormatUtil.isNotEmpty(guestSpeakers1.getUid()) && actionLeave.getUid().equals(guestSpeakers1.getUid())) {
            if (mAuctionStatus == 3) {//准备拍 也就是 上麦瞬间
              resetAuctionInfo(true);
            }
            // 拍卖中 和 等待拍
            if ((mAuctionStatus == 2 || mAuctionStatus == 4) && aucRoomSpeakerHelper.isOwner()) {
              mAuctionHelper.auctionEnd(null);
            }
          }
          // 移出在线用户
          removeUser(actionLeave.getUid());

        }
        break;
      case "onUnspeaker":
      case "onUnspeakerOne":
        //下麦
        ActionSpeakerOff speakerOff = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOff.class);
        // Only index 0, the guest seat, is handled. The auction resets when the message has no rid
        // or this room's rid.
        if (speakerOff != null && speakerOff.getIndex() == 0) {
          //清理speakerLeaveList对应
          if (speakerLeaveList.contains(speakerOff.getUid())) {
            speakerLeaveList.remove(speakerOff.getUid());
          }
          if (FormatUtil.isEmpty(speakerOff.getRid()) ||
                  (FormatUtil.isNotEmpty(speakerOff.getRid()) && speakerOff.getRid().equals(rid))) {

            resetAuctionInfo(true);
          }

          // 下麦后 禁麦处理
          if ((TextUtils.equals(speakerOff.getRid(), UserManager.getUid()))) {
            // Reached only when the rid equals the local uid, which is the owner's case; when no
            // valid seat holds that id, the owner's seat is sent unmuted.
            ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(speakerOff.getRid());
            if (allValidSpeaker == null || FormatUtil.isEmpty(allValidSpeaker.getUid())) {
              AucSocketHelper.muteSeatVip(speakerOff.getRid(), false);
            }

          }
        }
        break;
      case "onAdd":
        //进入房间
        ChatMessage chatMessage = new Gson().fromJson(message.getBodyJson().toString(), ChatMessage.class);
        // Users hidden with speakerHide "1" or "2" are not listed.
        if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide()) &&
                ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide()))) {
          return;
        }
        chatMessage.setMessageType(4);
        addUser(chatMessage);
        int spoofLevel = chatMessage.getSpoofLevel();
        int laborLevel = chatMessage.getLaborLevel();
        // An entrance effect is queued for users with an enter id, spoof level 1 or 2, or a labor
        // level above 0.
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId()) || spoofLevel == 1 || spoofLevel == 2 || laborLevel > 0) {
          addAngelToList(chatMessage);
        }
        break;
      case "onStop":
        //流拍
        ActionStop actionStop = new Gson().fromJson(message.getBodyJson().toString(), ActionStop.class);
        mAuctionHelper.stopDialog(actionStop);
        break;
      case "onAuctionStatus":
        // 后台拍卖状态同步给所有房间成员
        OnActionInfo onActionInfo = new Gson().fromJson(message.getBodyJson().toString(), OnActionInfo.class);
        // Codes 0, -1 and -2 all finish the round and reset with otherUser false, so an anchor
        // also takes the guest off the seat. -1 and -2 show the end holder with that code; -2 also
        // hides the setting and bidding panels; 0 shows the finish banner for 2.6 seconds.
        if (onActionInfo.getAuctionStatus() == 0 || onActionInfo.getAuctionStatus() == -1 || onActionInfo.getAuctionStatus() == -2) {
          if (onActionInfo.getAuctionStatus() == -1) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            mAelvContainer.bindData(-1, chatSpeaker, null, null, null);
          }
          if (onActionInfo.getAuctionStatus() == -2) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            mAelvContainer.bindData(-2, chatSpeaker, null, null, null);
            if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
              mSettingAuctionLayout.setVisibility(View.GONE);
            }
            if (mAblvAuctionContainer.getVisibility() != View.GONE) {
              mAblvAuctionContainer.setVisibility(View.GONE);
            }
          }
          if (onActionInfo.getAuctionStatus() == 0) {
            mRlFinishContainer.setVisibility(View.VISIBLE);
            // The banner slides down half of 240 dp, holds across the middle keyframes and returns
            // to 0.
            float finishHeight = FormatUtil.Dp2Px(this, 240);
            AnimUtil
                    .generateTranslationYAndAlphaEndAnim(mTvFinishText, new float[]{0, finishHeight / 2, finishHeight / 2, finishHeight / 2,
                            finishHeight / 2, finishHeight / 2, finishHeight / 2, finishHeight / 2, 0})
                    .start();
            Observable.timer(2600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                      mRlFinishContainer.setVisibility(View.GONE);
                    });


          }
          resetAuctionInfo(false);
        } else {
          // Status 1 starts bidding: countdown effect and sound, auction details, "流 拍" for
          // anchors, and the bid label for everyone.
          if (onActionInfo.getAuctionStatus() == 1) {

            mAuctionStatus = 1;
            mArlRuleContainer.bindData(1);


            mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                    .setIsAssets(false)
                    .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_countDown_v1.pag")
                    .setAnimVoice("xq_auction_ani_time_v1.mp3")
                    .build(),3);

            loadAuctionInfo(onActionInfo.getAuctionInfo());
            if (aucRoomSpeakerHelper.isAnchor()) {
              mTvRightItem.setVisibility(View.VISIBLE);
              mTvRightItem.setText("流 拍");
            } else {
              mTvRightItem.setVisibility(View.GONE);
            }

            mTvJpOrInvite.setText("点击竞拍");

          } else if (onActionInfo.getAuctionStatus() == 2) {
            // Status 2 is a deal: success badge, hammer effect, result after a short delay and
            // status 4 after 30 seconds, all through timeDurationData.
            mAuctionStatus = 2;
            mArlRuleContainer.bindData(2);
            mTvRightItem.setVisibility(View.GONE);
            auctionSuccessAction();
            // 刷新竞拍数据
            timeDurationData();
          }
        }
        // Buttons and the status animation are redrawn after every status broadcast.
        updateAuctionViewStatus();
        updateAucStatusAni();
        break;

      case "onAuctionRank":
        // Rank list of bidders. An empty list only demotes the local user when needed. Otherwise
        // the list is cut to three, anchors get "成 交" while bidding, mute flags are synced, the
        // ranks are written into the rank seats, and local role is checked again.
        OnAuctionRankBean onAuctionRankBean = new Gson().fromJson(message.getBodyJson().toString(), OnAuctionRankBean.class);
        speakerRanks = onAuctionRankBean.getAuctionRank();
        if (CommonHelper.isEmpty(speakerRanks)) {
          offOtherAudience();
          return;
        }
        // Example: five bidders keep the first three.
        if (speakerRanks.size() > 3) {
          speakerRanks = speakerRanks.subList(0, 3);
        }
        // 这里拍卖中，拍卖状态 都可以接收拍位信息， 只是根据状态挂麦之后的操作不一样
        if (mAuctionStatus == 1) { // 准备中
          if (aucRoomSpeakerHelper.isAnchor()) {
            mTvRightItem.setVisibility(View.VISIBLE);
            mTvRightItem.setText("成 交");
          } else {
            mTvRightItem.setVisibility(View.GONE);
          }
        }
        // 处理流程
        for (int i = 0; i < speakerRanks.size(); i++) {
          EnterRoom.Speaker speaker = speakerRanks.get(i);
          // A bidder already seated keeps that seat's mute flag. A new bidder who is the local
          // user is unmuted only with record-audio permission, and the server is told the same
          // state.
          ChatSpeaker validSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(speaker.getUid());

          if (validSpeaker != null && FormatUtil.isNotEmpty(validSpeaker.getUid())) {
            speaker.setMute(validSpeaker.isSpeakerMute());

          } else {
            if ((TextUtils.equals(speaker.getUid(), UserManager.getUid()))) {
              if (permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
                speaker.setMute(false);
                AucSocketHelper.muteSeatVip(speaker.getUid(), false);
              } else {
                speaker.setMute(true);
                AucSocketHelper.muteSeatVip(speaker.getUid(), true);
              }
            }
          }
        }
        // Rank i goes to position i + 2, which updateChatSpeakerInfo turns into seat i + 3: rank 0
        // to seat 3, rank 2 to seat 5. Seat 1 is the emcee seat set in onEmcee, seat 2 the guest's.
        for (int i = 0; i < speakerRanks.size(); i++) {
          setChatSpeaker(i + 2, speakerRanks.get(i));
        }
        updateAuctionViewStatus();
        settingSpeakerData();
        // 信息 差异化替换
        aucRoomSpeakerHelper.diffAuctionRankList(speakerRanks);
        offOtherAudience();
        break;
      case "onLoveBind":
        // A love-bind broadcast becomes a type 3 queued banner with both users.
        onBind = new Gson().fromJson(message.getBodyJson().toString(), ActionOnBind.class);
        LoveDayResponse response2 = new LoveDayResponse();
        response2.setAvatar(onBind.getSendAvatar());
        response2.setReceiverAvatar(onBind.getReceiveAvatar());
        response2.setGender(onBind.getSendGender());
        response2.setReceiverGender(onBind.getReceiveGender());
        response2.setNickName(onBind.getSendNickName());
        response2.setReceiverName(onBind.getReceiveNickName());
        response2.setType(3);
        addQrList(response2);
        break;
      case "onLoverDay":
        LoveDayResponse response = new Gson().fromJson(message.getBodyJson().toString(), LoveDayResponse.class);
        addQrList(response);
        break;
      case "onUpdate":
        //VIP等级晋升
        ActionUpdate actionUpdate = new Gson().fromJson(message.getBodyJson().toString(), ActionUpdate.class);
        // Level-up banner only for a rank above the known one; the alpha keyframes fade in, hold
        // and fade out over five seconds.
        if (MemoryModel.getInstance().getUser() != null && actionUpdate.getVipRank() > vipRank) {
          tvLevelUpdate.setVisibility(View.VISIBLE);
          vipRank = actionUpdate.getVipRank();
          levelUpdateAnimator = ObjectAnimator.ofFloat(tvLevelUpdate, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f);
          levelUpdateAnimator.setDuration(5000);
          levelUpdateAnimator.start();
          LevelUpdateUtils.updateLevelView(tvLevelUpdate, actionUpdate.getVipRank());
        }
        break;
      case "onWorld":
        //弹窗广播
        OnWorldEvent onWorldEvent = new Gson().fromJson(message.getBodyJson().toString(), OnWorldEvent.class);
        if (onWorldEvent != null) {
          // Red packet broadcast with board type 1. It is marked as the user's own room when it is
          // this room or when CommonHelper.isSpeaker is true for the seat holders; otherwise the
          // mark comes from CommonHelper.isOneAll.
          if (onWorldEvent.type.equals("redPacket") && onWorldEvent.boardtype == 1) {
            //红包广播
            LoveDayResponse annRedPacketResponse = new LoveDayResponse();
            annRedPacketResponse.setNickName(onWorldEvent.nickName);
            annRedPacketResponse.setAvatar(onWorldEvent.avatar);
            annRedPacketResponse.setGender(onWorldEvent.gender);
            annRedPacketResponse.setUid(String.valueOf(onWorldEvent.uid));
            annRedPacketResponse.setContent(onWorldEvent.content);
            annRedPacketResponse.setDiamond(onWorldEvent.diamond);
            annRedPacketResponse.setRid(String.valueOf(onWorldEvent.rid));
            //在房间红包广播不跳转
            if (rid.equals(String.valueOf(onWorldEvent.rid))) {
              annRedPacketResponse.setMySelfRoom(true);
            } else if (CommonHelper.isSpeaker(this, aucRoomSpeakerHelper.getAllSpeakers())) {
              annRedPacketResponse.setMySelfRoom(true);
            } else {
              annRedPacketResponse.setMySelfRoom(CommonHelper.isOneAll(this));
            }
            annRedPacketResponse.setRoomType(onWorldEvent.roomType);
            annRedPacketResponse.setType(99999);
            addQrList(annRedPacketResponse);
          } else if ("angelBroadCast".equals(onWorldEvent.type)) {
            //天使广播
            LoveDayResponse angelBroadCastResponse = new LoveDayResponse();
            angelBroadCastResponse.setOnWorldType(onWorldEvent.type);
            angelBroadCastResponse.setAngelAvatar(onWorldEvent.angelAvatar);
            angelBroadCastResponse.setTopAvatar(onWorldEvent.topAvatar);
            angelBroadCastResponse.setImg(onWorldEvent.img);
            angelBroadCastResponse.setAngelLevel(onWorldEvent.angelLevel);
            angelBroadCastResponse.setAngelNickName(onWorldEvent.angelNickName);
            angelBroadCastResponse.setTopNickName(onWorldEvent.topNickName);
            angelBroadCastResponse.setAngelGender(onWorldEvent.angelGender);
            angelBroadCastResponse.setTopGender(onWorldEvent.topGender);
            addQrList(angelBroadCastResponse);
          } else if ("confess".equals(onWorldEvent.type)) {
            //告白广播
            LoveDayResponse confessBroadCastResponse = new LoveDayResponse();
            confessBroadCastResponse.setOnWorldType(onWorldEvent.type);
            confessBroadCastResponse.setImg(onWorldEvent.img);
            confessBroadCastResponse.setSendAvatar(onWorldEvent.sendAvatar);
            confessBroadCastResponse.setReceiverAvatar(onWorldEvent.receiverAvatar);
            confessBroadCastResponse.setGender(onWorldEvent.gender);
            confessBroadCastResponse.setReceiverGender(onWorldEvent.receiverGender);
            confessBroadCastResponse.setContent(onWorldEvent.content);
            addQrList(confessBroadCastResponse);
          } else if (TextUtils.equals("activityTopAllTime", onWorldEvent.type)) {
            // Activity top broadcasts play through the active room helper with the content map.
            if (activeRoomHelper != null) {
              activeRoomHelper.showActivePag(onWorldEvent, mContentMaps);
            }
          }else if (FormatUtil.isNotEmpty(String.valueOf(onWorldEvent.rid))&&rid.equals(String.valueOf(onWorldEvent.rid))&&"activityNormal".equals(onWorldEvent.fly)){
            // A normal activity broadcast flying for this very room is dropped.
            return;
          } else {
            // Any other type becomes a generic banner. activityUnifyNew builds its text from the
            // content map and the replacements, others use the raw content, and a fly value marks
            // the banner and turns off jumping to all.
            LoveDayResponse ldr = new LoveDayResponse();
            ldr.setOnWorldType(onWorldEvent.type);
            ldr.setImg(onWorldEvent.img);
            ldr.setReceiverAvatar(onWorldEvent.receiverAvatar);
            ldr.setAvatar(onWorldEvent.avatar);
            ldr.setReceiverGender(onWorldEvent.receiverGender);
            ldr.setReceiverName(onWorldEvent.receiverName);
            ldr.setNickName(onWorldEvent.nickName);
            ldr.setGender(onWorldEvent.gender);
            ldr.setName(onWorldEvent.name);
            if ("activityUnifyNew".equals(onWorldEvent.type)) {
              if (CommonHelper.isEmpty(mContentMaps)) {
                mContentMaps = ConfigHelper.getContentMap(this);
              }
              String content = ConfigHelper.getContentByMapId(mContentMaps, onWorldEvent.getContentMapId(), onWorldEvent.getReplaces());
              ldr.setContent(content);
            } else {
              ldr.setContent(onWorldEvent.content);
            }

            //角标显示
            if (FormatUtil.isNotEmpty(onWorldEvent.fly)) {
              ldr.setOnWorldFly(onWorldEvent.fly);
              ldr.setJumpAll(false);
            }
            addQrList(ldr);
          }
        }
        break;
      case "onRedPacketRain":
        // 房间顶部信息 提供 红包雨等 广播
        ActionRoomTopAvatar redActionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
        //红包雨
        if (redActionRoomTopAvatar.isRedPacketRain()) {
          // Only the first rain broadcast of a round sets the packet type. Rain starts at once if
          // no packet is showing; otherwise checkSendGiftList starts it after the gift queue
          // empties.
          if (redRainCount == 0) {//自行判断是否下雨雨中
            redRainCount++;
            redPacketView.setRedPacketType(redActionRoomTopAvatar.getRedPacketType());
          }
          if (redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.startRedRain();
          }
        }
        break;
      case "onApply":
        // 好友申请
        ActionApplyFriend actionApplyFriend = new Gson().fromJson(message.getBodyJson().toString(), ActionApplyFriend.class);
        // Friend requests carrying gift id 0 or an id from 1000 to 1999 are ignored; e.g. 1500 is
        // ignored and 2000 shows the dialog.
        if ((actionApplyFriend.getGiftId() >= 1000 && actionApplyFriend.getGiftId() < 2000) || actionApplyFriend.getGiftId() == 0) {

        } else {
          parseApplyFriend(actionApplyFriend);
        }
        break;
      case "onRoomTopAvatar":
        // 房间顶部信息 提供 红包雨等 广播
        ActionRoomTopAvatar actionRoomTopAvatar = new Gson().fromJson(message.getBodyJson().toString(), ActionRoomTopAvatar.class);
        //红包雨
        if (actionRoomTopAvatar.isRedPacketRain()) {
          // Top-avatar broadcasts only arm the rain counter and type; they do not start the rain.
          if (redRainCount == 0) {//自行判断是否下雨雨中
            redRainCount++;
            redPacketView.setRedPacketType(actionRoomTopAvatar.getRedPacketType());
          }
        }
        break;
      case "onEmcee":

        EmceeInfoBean emceeInfoBean = new Gson()
                .fromJson(message.getBodyJson().toString(), EmceeInfoBean.class);
        // The emcee info is required. The new emcee keeps the mute flag of any valid seat with the
        // same uid, then fills seat 1.
        if (emceeInfoBean == null) {
          return;
        }
        if (emceeInfoBean.getEmceeInfo() == null) {
          return;
        }
        EnterRoom.Speaker emceeInfo = emceeInfoBean.getEmceeInfo();
        ChatSpeaker validSpeaker = aucRoomSpeakerHelper.getValidSpeaker(emceeInfo.getUid());
        if (validSpeaker != null && TextUtils.equals(validSpeaker.getUid(), emceeInfo.getUid())) {
          emceeInfo.setMute(validSpeaker.isSpeakerMute());
        }

        aucRoomSpeakerHelper.setSpeakerInfoByPos(emceeInfo, 1);


        // The local emcee also becomes a broadcaster with its mute flag applied.
        if (TextUtils.equals(emceeInfo.getUid(), UserManager.getUid())) { // 主持通知了观众 自己变为主持
          setClientRole(1, emceeInfo.getUid());
          muteLocalAudioStream(emceeInfo.isMute(), emceeInfo.getUid());
        }
        mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
        aucRoomSpeakerHelper.addEmceeUser(emceeInfo);

        break;
      case "onVideoStatus":
        OnVideoStatusBean onVideoStatusBean = new Gson().fromJson(message.getBodyJson().toString(), OnVideoStatusBean.class);
        // 翻转 主播视屏
        ChatSpeaker guestSpeakers1 = aucRoomSpeakerHelper.getGuestSpeakers();
        // Video status 0 shows video; the guest seat and, for a local guest, the camera follow it.
        guestSpeakers1.setVideoStatus(onVideoStatusBean.getVideoStatus());
        mainVideoScreenData(guestSpeakers1.getVideoStatus() == 0, !guestSpeakers1.isSpeakerMute());
        break;
      case "onEmceeInvite": // 邀请主持
        ActionVipSpeakerInvite actionVipSpeakerInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionVipSpeakerInvite != null) {
          showInviteEmceeDialogTip(actionVipSpeakerInvite.getOwnerNickName());
        }
        break;
      case "onEmceeCandidateAccept": // 後台点击 同意主持邀请= 添加主持候选人
        ActionVipSpeakerInvite actionVipSpeakerInviteAccept = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionVipSpeakerInviteAccept != null) {
          aucRoomSpeakerHelper.addEmceeUser(actionVipSpeakerInviteAccept.getUid(), onlineList);
        }
        break;
      case "onEmceeCandidateInvite": // 邀请候选主持
        ActionVipSpeakerInvite actionVipSpeakerInviteEscandidate = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionVipSpeakerInviteEscandidate != null) {
          showInviteEmceeCandidateDialogTip(actionVipSpeakerInviteEscandidate.getOwnerNickName());
        }
        break;
      case "onUnemcee": // 主持被取消
        EnterRoom.Speaker emceeInfoBeanUnInfo = new Gson()
                .fromJson(message.getBodyJson().toString(), EnterRoom.Speaker.class);
        if (emceeInfoBeanUnInfo == null) {
          return;
        }
        // Emcee removed: seat 1 is cleared; the local ex-emcee becomes audience unless still in a
        // valid seat, and is sent unmuted when it holds no seat at all.
        aucRoomSpeakerHelper.setSpeakerInfoByPos(null, 1);
        ChatSpeaker guestSpeakers2 = aucRoomSpeakerHelper.getValidSpeaker(emceeInfoBeanUnInfo.getEmceeUid());
        if ((guestSpeakers2 == null || FormatUtil.isEmpty(guestSpeakers2.getUid())) && TextUtils.equals(emceeInfoBeanUnInfo.getEmceeUid(), UserManager.getUid())) { // 自己变为观众
          setClientRole(2, emceeInfoBeanUnInfo.getEmceeUid());
        }
        mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
        aucRoomSpeakerHelper.removeEmceeUser(emceeInfoBeanUnInfo.getEmceeUid());
        if ((TextUtils.equals(emceeInfoBeanUnInfo.getEmceeUid(), UserManager.getUid()))) {
          ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(emceeInfoBeanUnInfo.getEmceeUid());
          if (allValidSpeaker == null || FormatUtil.isEmpty(allValidSpeaker.getUid())) {
            AucSocketHelper.muteSeatVip(emceeInfoBeanUnInfo.getEmceeUid(), false);
          }

        }
        break;
      case "onForbid":
        Log.d(TAG, "onBroadCast:onForbid== " + message.getBodyJson());

        ActionForbid actionForbid = new Gson().fromJson(message.getBodyJson().toString(), ActionForbid.class);
        // Forbid for the local user: the hours become an end time, e.g. 24 gives now plus
        // 86,400,000 ms, stored on enterRoom. Every forbid is posted so the lists mark that user.
        if (actionForbid.getUid().equals(Preference.getString(AuctionNewRoomActivity.this, "userId"))) {
          isForbidSpeak = true;

          long currentTimeMillis = System.currentTimeMillis();

          // 禁言时长（小时）换算为毫秒
          long statusTime = actionForbid.getTime() * 3600L * 1000;

          long statusFinishTime = currentTimeMillis + statusTime;

          enterRoom.setForbidTime(statusFinishTime);
          ToastUtil.show("您在当前房间被禁言");
        }
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_FORBID_DATA, actionForbid.getUid()));
        break;
      case "onVersionUpdate":
        //版本更新
        mIsVersionUpdate = true;
        break;
      case "onRoomDestroy":
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY, rid));
        break;
      case "onKickRoom":
        //被踢出房间
        ActionKick actionKick = new Gson().fromJson(message.getBodyJson().toString(), ActionKick.class);
        // Being kicked finishes the screen; the uid is removed from the lists either way.
        if (actionKick.getUid().equals(Preference.getString(AuctionNewRoomActivity.this, "userId"))) {
          ToastUtil.show("您已被踢出房间");
          finish();
        }
        removeUser(actionKick.getUid());
        break;
      case "onAuctionInvite":
        ActionVipSpeakerInvite actionAuctionInvite = new Gson().fromJson(message.getBodyJson().toString(), ActionVipSpeakerInvite.class);
        if (actionAuctionInvite != null) {
          // Style 3 invitations cost roses; every other style uses the free dialog.
          if (actionAuctionInvite.getStyle() == 3) {
            showInviteVipCostDialogTip(actionAuctionInvite);
          } else {
            showFreeInviteVipDialogTip(actionAuctionInvite);
          }
        }
        break;
      case "onAuctionVip": //VIP麦位有变化
        // VIP seat change at the given index. Taking a seat: the local user becomes broadcaster,
        // the mute flag comes from any valid seat the user already holds (the local stream follows
        // it, or is unmuted if none), and the seat is written. Leaving: the local user becomes
        // audience unless seated elsewhere, the seat is cleared, and a local user left with no
        // seat is sent unmuted. The seat view is then redrawn.
        ActionSpeakerOn onVip = new Gson().fromJson(message.getBodyJson().toString(), ActionSpeakerOn.class);
        if (onVip != null) {
          ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipChatSpeakerList().get(onVip.getIndex());
          String oldSeatUid = chatSpeaker.getUid();
          if (onVip.isOn()) {// 上麦
            boolean UidIsSelf = TextUtils.equals(UserManager.getUid(), onVip.getUser().getUid());
            if (UidIsSelf) { // 自身需要被提升权限
              setClientRole(1, onVip.getUser().getUid());
            }
            // 进入麦位逻辑
            ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getValidSpeaker(onVip.getUser().getUid());
            if (allValidSpeaker != null && FormatUtil.isNotEmpty(allValidSpeaker.getUid())) {
              chatSpeaker.setSpeakerMute(allValidSpeaker.isSpeakerMute());
              aucRoomSpeakerHelper.updateVipSpeakersRankById(allValidSpeaker.getUid(), allValidSpeaker.isSpeakerMute());
              if (UidIsSelf) {
                muteLocalAudioStream(allValidSpeaker.isSpeakerMute(), onVip.getUser().getUid());
              }
            } else {
              if (UidIsSelf) {
                muteLocalAudioStream(false, onVip.getUser().getUid());
              }
            }
            aucRoomSpeakerHelper.updateVipChatSpeakerInfo(onVip.getIndex(), onVip, chatSpeaker.isSpeakerMute());

          } else {
            // 下麦逻辑
            ChatSpeaker validSpeaker1 = aucRoomSpeakerHelper.getValidSpeaker(chatSpeaker.getUid());
            if (validSpeaker1 == null || FormatUtil.isEmpty(validSpeaker1.getUid())) { // 不在上麦的列表中
              if (TextUtils.equals(chatSpeaker.getUid(), UserManager.getUid())) { // 必须时自身
                setClientRole(2, chatSpeaker.getUid());
              }
            }

            aucRoomSpeakerHelper.updateVipChatSpeakerInfo(onVip.getIndex(), null, false); // 此时设置下麦

            // 下麦后 禁麦处理
            if ((TextUtils.equals(oldSeatUid, UserManager.getUid()))) {
              ChatSpeaker allValidSpeaker = aucRoomSpeakerHelper.getAllValidSpeaker(oldSeatUid);
              if (allValidSpeaker == null || FormatUtil.isEmpty(allValidSpeaker.getUid())) {
                AucSocketHelper.muteSeatVip(oldSeatUid, false);
              }

            }
          }

          mArsmlContainer.updateVipUiChange(onVip.getIndex(), aucRoomSpeakerHelper.getVipChatSpeakerList().get(onVip.getIndex()));
        }
        break;
      case "onAuctionMute": //是否静音
        ActionMute mute = new Gson().fromJson(message.getBodyJson().toString(), ActionMute.class);
        // Mute change for one uid: the owner updates the top mic, the emcee the emcee panel, and
        // the guest its rank record and seat view; otherwise, for the local user, the local stream
        // follows. VIP and rank seats are updated for every uid.
        if (mute != null) {
          ChatSpeaker ownerSpeakers = aucRoomSpeakerHelper.getOwnerSpeakers();
          ChatSpeaker emceeSpeakers = aucRoomSpeakerHelper.getEmceeSpeakers();
          ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
          if (FormatUtil.isNotEmpty(mute.getUid()) && TextUtils.equals(ownerSpeakers.getUid(), mute.getUid())) {
            setMyTopMicUI(mute.isMute());
          }
          if (FormatUtil.isNotEmpty(mute.getUid()) && TextUtils.equals(emceeSpeakers.getUid(), mute.getUid())) {
            mArlRuleContainer.updateMicStatus(mute.isMute());
          }
          if (FormatUtil.isNotEmpty(mute.getUid()) && TextUtils.equals(chatSpeaker.getUid(), mute.getUid())) {
            aucRoomSpeakerHelper.updateSpeakersRankById(chatSpeaker.getUid(), mute.isMute());
            mainVideoScreenData(chatSpeaker.getVideoStatus() == 0, !mute.isMute());
          } else if (TextUtils.equals(mute.getUid(), UserManager.getUid())) {
            muteLocalAudioStream(mute.isMute(), mute.getUid());
          }
          aucRoomSpeakerHelper.updateVipChatSpeakerByUid(mute.getUid(), mute.isMute());
          mArsmlContainer.updateVipViewStatus(aucRoomSpeakerHelper.getVipChatSpeakerList());
          aucRoomSpeakerHelper.updateSpeakersRankById(mute.getUid(), mute.isMute());
          updateRankMuteSpeakerData();
        }
        break;
    }
  }

    /**
     * Shows the deal badge and lets the seat panel play its success state.
     */
    private void auctionSuccessAction() {
        mTvHaveAuctionSuccess.setVisibility(View.VISIBLE);
        mArsmlContainer.auctionSuccess();
    }

    private void updateAucStatusAni() {
        // Status 1 plays the bid icon animation; every other status plays the idle one.
        if (mAuctionStatus == 1) {
            ImageUtil.showWebPAnim("xq_auction_icon_btnPlay_iSpt.webp", mAuctionAniIv, FormatUtil.dip2Pixel(50.0F));
        } else {
            ImageUtil.showWebPAnim("xq_auction_icon_btnNobody_iSpt.webp", mAuctionAniIv, FormatUtil.dip2Pixel(50.0F));
        }
    }

    private void updateGiftMessage(ChatMessage defaultChatMessage) {
        // Gift chat lines go through the filter, which forwards the kept messages to the chat
        // helper.
        if (msgFilterStrategy != null) {
            msgFilterStrategy.filterMsg(defaultChatMessage);
        }
    }


    /**
     * 更新所有的用户信息到语音上麦
     */
    private void updateAllChatSpeakers() {
        // The gift box gets every seat holder so it can offer them as receivers.
        mGiftContainer.updateChatSpeakers(aucRoomSpeakerHelper.getAllSpeakers());
    }

    /**
     * 频道成员
     *
     * @param applyDel
     */
    private void addApplyDel(ActionApply applyDel) {
        // An application was withdrawn: the user leaves the apply list and loses the apply and
        // fishInvite flags. For the local user, applyed and the apply icon reset, and "我要上麦" shows
        // when the guest seat is empty.
        for (int i = 0; i < applyUserList.size(); i++) {
            ActionApply apply = applyUserList.get(i);
            if (apply.getUid().equals(applyDel.getUid())) {
                applyUserList.remove(apply);
            }
        }
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getUid().equals(applyDel.getUid())) {
                ChatMessage chatMessage = onlineList.get(i);
                chatMessage.setSpeakerApply(false);
                chatMessage.setFishInvite(false);
            }
        }
        if (applyDel.getUid().equals(Preference.getString(this, "userId"))) {
            applyed = false;
            ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
            if (FormatUtil.isEmpty(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                mTvJpOrInvite.setText("我要上麦");
            }
        }
        updateOnlineCount();
    }

    /**
     * Switches to another room. Room types three and exclusive open XQRoomActivity, type seven
     * opens the angel room, and the auction type reuses this screen: it leaves the current room,
     * clears mIsLeaving, posts EVENT_ROOM_CHAT_CLOSE and runs initView again with the rid and
     * roomType the caller has set.
     */
    private void exitRoom(int type, String key) {
        aucRoomSpeakerHelper.setOwner(false);
        mLifeHandler.removeMessages(HANDLER_GIFT_STATE);
        if (mGiftContainer != null) {
            mGiftContainer.giftBoxUiShow(false);
        }
        if (null != getIntent()) {
            getIntent().putExtra("giftToUid", "");
        }
        switch (type) {
            case Const.ROOM_TYPE_THREE:
            case Const.ROOM_TYPE_EXCLUSIVE:
                finish();
                XQRoomActivity.startActivity(AuctionNewRoomActivity.this, key, String.valueOf(type), false, false);
                break;
            case Const.ROOM_TYPE_SEVEN:
                finish();
                XQRoomAngelActivity.startActivity(AuctionNewRoomActivity.this, key, String.valueOf(type), false);
                break;
            case Const.ROOM_TYPE_AUCTION:
                leaveRoom();
                mIsLeaving = false;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_CHAT_CLOSE));
                initView();
                break;
        }
    }

    /**
     * 时间到了  拍卖结束
     */
    private void timeDurationData() {
        // Deal flow: plays the hammer effect, takes the top bidder from the seat panel, shows the
        // result after 1.9 seconds with the anchor's end button, and after 30 seconds moves status
        // 2 to 4 if nothing changed it.
        mEffectAnimHelper.play(new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + "qqs_app_pag_activity_hitHammer_v1.pag")
                .setAnimVoice("xq_auction_ani_hit_v1.mp3")
                .build(), 3);
        mAelvContainer.setCurTime(mCurTime);
        final ChatSpeaker giftMaxSpeaker = mArsmlContainer.getChatRankOne();
        Observable.timer(1900, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        //设置拍卖关系 时间 礼物
                        ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
                        mAelvContainer.bindData(0, guestSpeakers, giftMaxSpeaker, mCurRelation, mCurAuctionGift);
                        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
                            mSettingAuctionLayout.setVisibility(View.GONE);
                        }
                        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
                            mAblvAuctionContainer.setVisibility(View.GONE);
                        }
                        if (aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("结 束");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }
                    }
                });

        Observable.timer(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mAuctionStatus == 2) {
                            mAuctionStatus = 4;
                            mArlRuleContainer.bindData(mAuctionStatus); //拍卖结果展示
                        }
                    }
                });
    }

    /**
     * 嘉宾麦位为空时 显示空麦位
     */
    private void reLoginReset() {
        // With the guest seat empty after a re-login, the empty seat shows and any old video view
        // is dropped.
        ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
        if (guestSpeakers == null || FormatUtil.isEmpty(guestSpeakers.getUid())) {
            mRlHaveContainer.setVisibility(View.GONE);
            mRlEmptyContainer.setVisibility(View.VISIBLE);
            mFlVideoContainer.removeAllViews();
        }
    }

    /**
     * 初始化拍卖内容
     */
    private void resetAuctionInfo(boolean otherUser) {
        // Clears the current auction and every seat from the guest seat onward. onAuctionStatus
        // passes false, so an anchor also sends speakerOff; guest leave and unspeaker broadcasts
        // pass true. Anchors then stay broadcasters through checkOwnerRole.
        mCurRelation = null;
        mCurAuctionGift = null;
        mCurTime = null;
        mTvHaveAuctionSuccess.setVisibility(View.GONE);
        mAuctionStatus = 0;
        mArlRuleContainer.bindData(mAuctionStatus);
        mIvMaskAuction.setVisibility(View.GONE);
        mIvSettingRelationIcon.setImageResource(R.mipmap.icon_auction_no_setting);
        mIvSettingGiftIcon.setImageResource(R.mipmap.icon_auction_no_gift);
        mTvSettingTitle.setText("拍卖关系");
        mTvSettingContent.setText("未设置");
        mTvSettingGiftTitle.setText("底价礼物");
        mTvSettingGiftContent.setText("未设置");
        if (aucRoomSpeakerHelper.isAnchor()) {
            mTvJpOrInvite.setText("邀请上麦");
            if (!otherUser) {
                speakerOff();
            }
            checkOwnerRole();

        } else {
            mTvJpOrInvite.setText("我要上麦");
        }
        mTvRightItem.setVisibility(View.GONE);
        String currentUserId = Preference.getString(this, "userId");
        mRlHaveContainer.setVisibility(View.GONE);
        mRlEmptyContainer.setVisibility(View.VISIBLE);

        mArsmlContainer.leaveStatusData();
        if (speakerRanks != null) {
            speakerRanks.clear();
        }

        // Seats from 2 up are reset; removeVideo stops the local preview only for the seat the
        // local user held.
        for (int i = 2; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getChatSpeakerList().get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                removeVideo(chatSpeaker.getUid(), chatSpeaker.getUid().equals(currentUserId), i);
            }
            chatSpeaker.resetSpeaker();
            aucRoomSpeakerHelper.getChatSpeakerList().set(i, chatSpeaker);
            mArsmlContainer.setSpeakerUIChange(i, chatSpeaker);
        }
        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());

        if (mSettingAuctionLayout.getVisibility() == View.VISIBLE) {
            mSettingAuctionLayout.setVisibility(View.GONE);
        }
        if (mAblvAuctionContainer.getVisibility() != View.GONE) {
            mAblvAuctionContainer.setVisibility(View.GONE);
        }
        mArsmlContainer.clearCacheAni();
        updateAllChatSpeakers();
        offOtherAudience();
    }


    /**
     * The local user, listed as a bidder but not in any seat, is switched to audience, role 2.
     */
    private void offOtherAudience() {
        ArrayList<EnterRoom.Speaker> auctionRankList = aucRoomSpeakerHelper.getAuctionRankList();
        if (CommonHelper.isEmpty(auctionRankList)) {
            return;
        }
        // 自己不在麦位上时 切回观众角色
        ArrayList<ChatSpeaker> allSpeakers = aucRoomSpeakerHelper.getAllSpeakers();
        List<String> onlineUids = new ArrayList<>();
        for (ChatSpeaker chatSpeaker : allSpeakers) {
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                onlineUids.add(chatSpeaker.getUid());
            }
        }
        for (EnterRoom.Speaker speaker : auctionRankList) {
            if (!onlineUids.contains(speaker.getUid()) && TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
                setClientRole(2, speaker.getUid());
            }
        }
    }


    private void checkOwnerRole() {
        // The local owner stays a broadcaster and keeps its seat mute state.
        ChatSpeaker ownerSpeakers = aucRoomSpeakerHelper.getOwnerSpeakers();
        if (FormatUtil.isNotEmpty(ownerSpeakers.getUid()) && TextUtils.equals(ownerSpeakers.getUid(), UserManager.getUid())) {
            setClientRole(1, ownerSpeakers.getUid());
            muteLocalAudioStream(ownerSpeakers.isSpeakerMute(), ownerSpeakers.getUid());
        }
    }

    /**
     * Takes the guest off seat 0; nothing happens without a guest, and the reply is not read.
     */
    private void speakerOff() {
        // 根据第一个人 获取mic 0 下麦
        String speakerId = aucRoomSpeakerHelper.getGuestSpeakers().getUid();
        if (FormatUtil.isEmpty(speakerId)) {  // 没有人了 就不操作
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", 0);
            jsonObject.put("speakerId", speakerId);
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // 不处理返回
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void loadAuctionInfo(AuctionInfoBean auctionInfoBean) {
        // A null bean, or one whose gift, relation and time ids are all 0, means no auction is
        // set. Durations are whole seconds: under 3600 shown as minutes, under 86400 as hours,
        // else days, with integer division, e.g. 1800 gives "30分", 5400 gives "1小时", 172800 gives
        // "2天".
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
            String text;
            if (mCurTime.getDuration() < 3600) {
                text = String.format("%d分", mCurTime.getDuration() / 60);
            } else if (mCurTime.getDuration() < 86400) {
                text = String.format("%d小时", mCurTime.getDuration() / 3600);
            } else {
                text = String.format("%d天", mCurTime.getDuration() / 86400);
            }
            mTvSettingContent.setText(text);
        }
        if (mCurAuctionGift != null) {
            if (FormatUtil.isNotEmpty(mCurAuctionGift.getImg())) {
                ImageUtil.showImg(this, Config.CND_GIFT + mCurAuctionGift.getImg(), mIvSettingGiftIcon, true);
            }
            mTvSettingGiftTitle.setText(mCurAuctionGift.getName());
            mTvSettingGiftContent.setText(mCurAuctionGift.getDiamond() + "玫瑰");
            mArsmlContainer.setAucGiftBean(mCurAuctionGift);
        }
    }
    /**
     * App events, handled on the main thread. Socket replies and UI actions from this class and
     * its helpers arrive here as CustomEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_AUC_USER_OFF_MIC:
                // Off-mic request for a uid: with no content and the uid being the emcee, the
                // emcee seat is freed; otherwise the uid's seat index is looked up and that seat
                // is freed.
                if (event.object instanceof String) {
                    String uid = (String) event.object;
                    if (FormatUtil.isEmpty(event.getContent()) && TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), uid)) {
                        AucSocketHelper.offEmceeSeat();
                        return;
                    }

                    Pair<Integer, ChatSpeaker> speakerPair = aucRoomSpeakerHelper.getSpeakerByUid(uid);
                    if (speakerPair != null) {
                        AucSocketHelper.offSeatVip(speakerPair.first, uid);
                    }
                }
                break;
            case CustomEvent.EVENT_ROOM_AUC_USER_OFF_AUDIO:
                // Toggles the mic of the emcee, or of the uid's seat, to the opposite of its mute
                // flag.
                if (event.object instanceof String) {
                    String uid = (String) event.object;
                    if (TextUtils.equals(aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), uid)) {
                        AucSocketHelper.muteSeatVip(uid, !aucRoomSpeakerHelper.getEmceeSpeakers().isSpeakerMute());
                    } else {
                        Pair<Integer, ChatSpeaker> speakerPair = aucRoomSpeakerHelper.getSpeakerByUid(uid);
                        if (speakerPair != null) {
                            AucSocketHelper.muteSeatVip(uid, !speakerPair.second.isSpeakerMute());
                        }
                    }
                }
                break;
            case CustomEvent.EVENT_REFRESH_FORBID_DATA:
            case CustomEvent.EVENT_REFRESH_FORBID:
                // Marks the user as forbidden in the full list; only EVENT_REFRESH_FORBID, posted
                // by changeSpeakerForbid, toasts, and only for anchors.
                for (ChatMessage user : onlineList) {
                    if (event.getContent().equals(user.getUid())) {
                        user.setSpeakerForbidden(true);
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                if (event.getType() == CustomEvent.EVENT_REFRESH_FORBID) {
                    if (aucRoomSpeakerHelper != null && aucRoomSpeakerHelper.isAnchor()) {
                        ToastUtil.show("该用户已被禁言");
                    }
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                // Re-login closes the reconnect dialog and joins again.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                enterRoom();
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                // Room destroyed while open: leave first, then run the same cleanup as a failed
                // join.
                try {
                    leaveRoom();
                } catch (Exception e) {
                }
                // falls through
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT: {
                EnterRoom roomData = (EnterRoom) event.object;
                // Closes the gift box, the keyboard and all invitation dialogs.
                mGiftContainer.giftBoxUiShow(false);
                roomInputView.hideSoftInput();
                dismissDialog();
                break;
            }
            case CustomEvent.EVENT_AGORA_VOICE_CONFIG_STATE:
                // Voice settings changed: they are applied to the RTC engine again.
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case CustomEvent.EVENT_ARGO_ROOM_CLOSE:
                leaveRoom();
                finish();
                break;
            case CustomEvent.EVENT_CAHT_ROOM_NOTIFY:
                // Successful join: apply the room data. Seats, owner, head view, VIP seats and
                // emcee panel are filled first, then auction state, guest seat, ranks, users and
                // gifts, and finally initRoom joins the RTC channel.
                if (enterRoom != null) {
                    aucRoomSpeakerHelper.enterRoom(enterRoom);

                    if (enterRoom.getOwnerInfo() != null) {
                        mArsmlContainer.setOwnerInfo(enterRoom.getOwnerInfo());
                        mArsmlContainer.updateOwnerStatus(aucRoomSpeakerHelper.isAnchor());
                    }

                    //reLogin
                    reLoginReset();
                    agoraConfig = enterRoom.getAgoraConfig();

                    // top
                    aucRoomHeadTopHelper.setViewData(enterRoom);
                    aucRoomHeadTopHelper.updateMicStatus(aucRoomSpeakerHelper.getOwnerSpeakers().isSpeakerMute());

                    // speaker list
                    mArsmlContainer.enterRoom(aucRoomSpeakerHelper.getVipChatSpeakerList());

                    // left rule
                    mArlRuleContainer.setViewData(aucRoomSpeakerHelper.getEmceeSpeakers(), aucRoomSpeakerHelper.isOwner());
                    // Status comes from the server and is pushed to the emcee panel.
                    mAuctionStatus = enterRoom.getAuctionStatus();
                    mArlRuleContainer.bindData(mAuctionStatus);

                    if (enterRoom.getAuctionInfo() != null) {
                        // Auction info with all three ids 0 means nothing is set, and the anchor
                        // button is hidden.
                        if (enterRoom.getAuctionInfo().getGiftId() == 0 && enterRoom.getAuctionInfo().getRelationId() == 0 && enterRoom.getAuctionInfo().getTimeId() == 0) {
                            mTvRightItem.setVisibility(View.GONE);
                        } else {
                            loadAuctionInfo(enterRoom.getAuctionInfo());

                            if (aucRoomSpeakerHelper.isAnchor()) {
                                mTvRightItem.setVisibility(View.VISIBLE);
                                mTvRightItem.setText("流 拍");
                            } else {
                                mTvRightItem.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }


                    if (!CommonHelper.isEmpty(enterRoom.getSpeaker())) {
                        ArrayList<EnterRoom.Speaker> speakerList = enterRoom.getSpeaker();
                        if (speakerList != null && speakerList.size() > 0) {
                            // A guest in the first speaker entry moves status 0 to 3; with an
                            // auction already running, the bid label shows.
                            if (speakerList.get(0) != null) {
                                if (mAuctionStatus == 0) {
                                    mAuctionStatus = 3;
                                    mArlRuleContainer.bindData(mAuctionStatus);
                                } else {
                                    mTvJpOrInvite.setText("点击竞拍");
                                }
                                updateAuctionViewStatus();

                                setAnchorImage(mIvMaskAuction, speakerList.get(0).getHeadType(), speakerList.get(0).getHeadId());
                            } else {
                                if (aucRoomSpeakerHelper.isAnchor()) {
                                    mTvJpOrInvite.setText("邀请上麦");
                                } else {
                                    mTvJpOrInvite.setText("我要上麦");
                                }
                            }
                            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                            // A known guest gets the seat view with its video and mic state.
                            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                                setGuestSpeakerViewData(chatSpeaker.getVideoStatus() == 0, !chatSpeaker.isSpeakerMute());
                            }
                        }
                    } else if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvJpOrInvite.setText("邀请上麦");
                    } else {
                        mTvJpOrInvite.setText("我要上麦");
                    }


                    settingSpeakerData();

                    if (!CommonHelper.isEmpty(enterRoom.getAuctionRank())) {
                        speakerRanks = enterRoom.getAuctionRank();

                        // Anchors see "成 交" while bidding with ranks present.
                        if (enterRoom.getAuctionStatus() == 1 && aucRoomSpeakerHelper.isAnchor()) {
                            mTvRightItem.setVisibility(View.VISIBLE);
                            mTvRightItem.setText("成 交");
                        } else {
                            mTvRightItem.setVisibility(View.GONE);
                        }

                        updateAuctionViewStatus();
                    }

                    //users
                    onlineList.clear();
                    if (!CommonHelper.isEmpty(enterRoom.getUsers())) {
                        for (ChatMessage chatMessage : enterRoom.getUsers()) {
                            // hidden speakers are not added
                            if (FormatUtil.isNotEmpty(chatMessage.getSpeakerHide())) {
                                if ("2".equals(chatMessage.getSpeakerHide()) || "1".equals(chatMessage.getSpeakerHide())) {
                                    continue;
                                }
                            }
                            addUser(chatMessage);
                        }
                        mEnterRoomUsers.addAll(enterRoom.getUsers());
                    }

                    // Status 2 runs the success action, then after 30 seconds, if the status is
                    // still 2, switches to status 4 and gives the anchor the end button.
                    if (mAuctionStatus == 2) {
                        // 竞拍成功
                        auctionSuccessAction();

                        Observable.timer(30, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        if (mAuctionStatus != 2) return;
                                        mAuctionStatus = 4;
                                        mArlRuleContainer.bindData(mAuctionStatus);

                                        if (aucRoomSpeakerHelper.isAnchor()) {
                                            mTvRightItem.setVisibility(View.VISIBLE);
                                            mTvRightItem.setText("结 束");
                                        } else {
                                            mTvRightItem.setVisibility(View.GONE);
                                        }
                                    }
                                });
                    }

                    // Example: [a, b, c, d] with d as the multi gift gives [a, d, b, c], and d's
                    // old icon goes into curImageTag. mMultiGiftList keeps the order before the
                    // move. The result is cached under KEY_CRIT_GIFT_CONTENT, which is emptied
                    // when the room has no multi gift.
                    runOnUiThread(() -> {
                        if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                            mMultiGiftList.clear();
                            mMultiGiftList.addAll(giftList);

                            for (int i = 0; i < giftList.size(); i++) {
                                if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                    // move the multi gift to the second slot with its special icon
                                    Gift tempGift = giftList.get(i);
                                    curImageTag = tempGift.getIcon();
                                    tempGift.setIcon(enterRoom.getMultiImg());
                                    giftList.remove(tempGift);
                                    giftList.add(1, tempGift);
                                    break;
                                }
                            }
                            Preference.saveString(AuctionNewRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", new Gson().toJson(giftList));
                            try {
                                if (!giftList.isEmpty()) {
                                    mGiftContainer.setNormalGifts(giftList, allGiftList);
                                }
                            } catch (Exception e) {

                            }
                        } else {
                            Preference.saveString(AuctionNewRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                        }
                    });
                    // Forbid state comes from the room data, then RTC setup and the status
                    // animation run.
                    isForbidSpeak = RoomHelper.isForbidSpeaker(AuctionNewRoomActivity.this, enterRoom);
                    initRoom();
                    updateAucStatusAni();
                    return;
                }
                // falls through
            case CustomEvent.EVENT_INVITE_SEND_NO_TIP:
                // Invite sent without toast: the panel closes and the row at the event's position
                // loses its apply flag; a bad position is ignored.
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int position = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(position);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(position, chatMessage);
                    part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                }
                break;
            case CustomEvent.EVENT_NEARBY_NOTIFY_IN_CHAT_ROOM: {
                // Nearby reply: blacklisted users are removed before the list is filled, and the
                // confirm area or close button shows as with the other tabs.
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    Iterator iterator = nearBy.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearBy.User user = (NearBy.User) iterator.next();
                        if (user != null) {
                            if (BlackListHelper.isHasBlackList(this, user.getUid())) {
                                iterator.remove();
                            }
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
            }
            case CustomEvent.EVENT_ERROR_ON_SOCKET:
                // Socket error text is toasted only while the screen is visible. "玫瑰不足" also
                // refreshes the balance and opens the charge dialog, which creates orders with the
                // current mMoneyType.
                if (visiableToUser)
                    ToastUtil.show(event.getContent());
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d(TAG, "onConfirm:Charge== " + object.toString());
                                if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");// 充值金币  diamond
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
                }

                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_FOR_EGG:
                ToastUtil.show(event.getContent());
                isActive = false;
                break;
            case CustomEvent.EVENT_INVITE_SEND:
                // Invite sent: the row at the event position loses its apply flag, then the panel
                // closes with a success toast.
                try {
                    int position = (int) event.getTime();
                    ChatMessage chatMessage = onlineList.get(position);
                    chatMessage.setSpeakerApply(false);
                    onlineList.set(position, chatMessage);
                    part1Adapter.notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");
                break;
            case CustomEvent.EVENT_APPLY_SEND:
                // 申请上麦
                applyed = true;
                // The server accepted the application: the applied icon and queue text show.
                ImageUtil.showImg(this, R.mipmap.icon_auction_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.VISIBLE);
                updateOnlineCount();
                ToastUtil.show("拍卖申请已发送");
                break;
            case CustomEvent.EVENT_MESSAGE_SEND:
                // Message events go to the input view.
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case CustomEvent.EVENT_GET_USER_MAIN_PAGE: {
                // Opens the guest's user card when a guest is seated.
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    userPresenter.getMainPage(chatSpeaker.getUid(), UserView.GET_MAIN_PAGE_DIALOG);
                }
                break;
            }
            case CustomEvent.EVENT_ROOM_CREATE_FAILED:
                // A failed room creation closes the screen only while it is visible.
                if (visiableToUser)
                    finish();
                break;
            case CustomEvent.EVENT_PAY_SUCCESS:
                // WeChat payment done: the order result is queried while an order is held.
                if (FormatUtil.isNotEmpty(orderId)) {
                    userPresenter.getPayedResult(orderId);
                }
                break;
            case CustomEvent.EVENT_EXCLUSIVE_ERROR:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            case CustomEvent.EVENT_KICK:
                // Kick done: the first row with that uid is marked in the full list.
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
            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID:
                // The push path already refreshed the balance here, so APP_PAY_RESULT skips adding
                // goodsCount.
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID:
                mIsEnterPush = false;
                break;
            case CustomEvent.EVENT_CHECK_PHONE_BIND:
                PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
                break;
            case CustomEvent.EVENT_RED_RAIN_START:
                // A rain round ends 15 seconds after it starts, through redHandler.
                if (redHandler != null) {
                    redHandler.sendEmptyMessageDelayed(0, 15000);
                }
                break;
            case CustomEvent.EVENT_RED_RAIN:
                // Shows the rain reward from the event message.
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                mHandler.sendEmptyMessage(6);
                break;
            case CustomEvent.EVENT_RED_RAIN_INVITE:
                // The rain invitation shares the room with all seat holders and an empty scene.
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "", userPresenter);
                break;
            case CustomEvent.EVENT_GET_GIFT_DATA:
                showGiftChoose(0);
                break;
            case CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE: {
                // When the owner is blacklisted the screen closes; content "0" shows the left-room
                // toast and any other value the removed toast.
                String roomUid = event.getContent();
                if (enterRoom != null && enterRoom.getOwnerInfo() != null) {
                    if (BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                        if ("0".equals(roomUid)) {
                            ToastUtil.show("您已退出房间");
                        } else {
                            ToastUtil.show("您已被移出房间");
                        }
                        finish();
                    }
                }
                break;
            }
            case CustomEvent.EVENT_AUCTION_GIFT_STATE: {
                // Bid from the bidding panel: the gift goes to the guest with role "auction", the
                // amount comes from the event index, and source 101 applies to any charge that
                // follows.
                int giftid = event.getIndex();
                Gift gift = event.getGift();
                mMoneyType = 101;
                ChatSpeaker chatSpeakerTemp = aucRoomSpeakerHelper.getGuestSpeakers();
                sendGift(gift, chatSpeakerTemp.getUid(), "auction", giftid, chatSpeakerTemp);
                break;
            }
            case CustomEvent.EVENT_SEND_GIFT_OWNER: {
                // Owner seat gift: time 1 opens the gift box at index time2; anything else sends
                // one diamond gift to the owner, at most once per 300 ms.
                if (isFastDoubleClick()) {
                    return;
                }
                long position = event.getTime();
                int index = (int) event.getTime2();
                if (position == 1L) {
                    showGiftChoose(index);
                } else {
                    if (diamondGift != null) {
                        mMoneyType = 109;
                        if (!EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300)) {
                            sendGift(diamondGift, aucRoomSpeakerHelper.getOwnerSpeakers().getUid(), "", 1, aucRoomSpeakerHelper.getOwnerSpeakers());
                            CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
                        }
                    }
                }

                break;
            }
            case CustomEvent.EVENT_ON_CHANGE_GIFT_DATA:
                //多人礼物
                if ("onMultiGift".equals(event.getContent())) {
                    // Multi-gift changes return here, since onMultiGift handles them; other
                    // changes reload the gift lists.
                    return;
                }
                //普通礼物
                parseGift();
                break;
            case CustomEvent.EVENT_RECHARGE_STATE:
                goToCharge();
                break;
            case CustomEvent.EVENT_USER_PERSONAL_DIALOG_STATE: {
                String content = event.getContent();
                userPresenter.getMainPage(content, UserView.GET_MAIN_PAGE_DIALOG);
                break;
            }
            case CustomEvent.EVENT_REFRESH_CHEST_ROOM: {
                // Chest room: in fish-room invite mode only an application is sent; otherwise rid
                // and roomType are replaced and exitRoom switches rooms.
                RoomBean roomBean = (RoomBean) event.object;
                if (ConfigManager.isFishRoomInvite()) {
                    ConfigManager.fishRoomApply(roomBean.getRid(), null);
                    return;
                }
                roomType = "" + roomBean.getRoomType();
                rid = roomBean.getRid();
                exitRoom(roomBean.getRoomType(), rid);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Shows the frame when headType is non-empty; with both values empty it is made invisible. A
     * headId without a headType leaves the view as it was.
     */
    private void setAnchorImage(ImageView img, String headType, String headId) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                img.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(this, headType, img, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(headType)) {
                img.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(this, headType, img, false);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Redraws the mute state of the rank seats, index 3 onward.
     */
    private void updateRankMuteSpeakerData() {
        ArrayList<ChatSpeaker> chatSpeakerList = aucRoomSpeakerHelper.getChatSpeakerList();
        for (int i = 3; i < chatSpeakerList.size(); i++) {
            mArsmlContainer.setSpeakerMuteUIChange(i, chatSpeakerList.get(i));
        }
    }

    /**
     * Redraws the rank seats, index 3 onward.
     */
    private void settingSpeakerData() {
        ArrayList<ChatSpeaker> chatSpeakerList = aucRoomSpeakerHelper.getChatSpeakerList();
        for (int i = 3; i < chatSpeakerList.size(); i++) {
            mArsmlContainer.setSpeakerUIChange(i, chatSpeakerList.get(i));
        }
    }


    /**
     * Refreshes the stored rose balance from the server; skipped while the stored balance is 0,
     * and left unchanged when the reply has an error.
     */
    private void updateDiamond() {
        if (Preference.getInt(this, "diamond") == 0) {
            return;
        }

        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String jsonString = message.getBodyJson().toString();
                    OnUpdateDiamond diamond = new Gson().fromJson(jsonString, OnUpdateDiamond.class);
                    if (diamond.getError() == 0) {
                        Preference.saveInt(AuctionNewRoomActivity.this, "diamond", diamond.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the online tab in the given invite mode.
     */
    private void inviteClickEvent(View v, int position) {
        v.setOnClickListener(v1 -> {
            invitedPos = position;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        });
    }

    /**
     * Redraws the action button, leave control and anchor button from mAuctionStatus. Status 3:
     * the guest sees "设置拍卖底价" and the leave control, others "设置中..." with the control only for
     * anchors. Status 1: anchors see "成 交" with ranks or "流 拍" without, and everyone the bid
     * label. Status 2: anchors see "结 束". Seat holders then go to the gift box.
     */
    private void updateAuctionViewStatus() {

        if (mAuctionStatus == 3) {
            if (isJiaBinUser()) {
                mTvJpOrInvite.setText("设置拍卖底价");
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
            } else {
                mTvJpOrInvite.setText("设置中...");
                if (aucRoomSpeakerHelper.isAnchor()) {
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }

        if (mAuctionStatus == 1) {
            if (!CommonHelper.isEmpty(speakerRanks)) {
                if (mAuctionStatus == 1) {//拍卖状态
                    if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvRightItem.setVisibility(View.VISIBLE);
                        mTvRightItem.setText("成 交");
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }
                }
            } else {
                if (aucRoomSpeakerHelper.isAnchor()) {
                    mTvRightItem.setVisibility(View.VISIBLE);
                    mTvRightItem.setText("流 拍");
                } else {
                    mTvRightItem.setVisibility(View.GONE);
                }
            }
            mTvJpOrInvite.setText("点击竞拍");
        } else if (mAuctionStatus == 2) {
            if (aucRoomSpeakerHelper.isAnchor()) {
                mTvRightItem.setVisibility(View.VISIBLE);
                mTvRightItem.setText("结 束");
            } else {
                mTvRightItem.setVisibility(View.GONE);
            }
        }
        updateAllChatSpeakers();
    }

    /**
     * 设置   speaker
     */
    private void setChatSpeaker(int position, EnterRoom.Speaker speaker) {

        // Writes a bidder into a seat. When that bidder is the local user and not also owner,
        // emcee or guest, the local user becomes a broadcaster; with audio permission the stream
        // follows the bidder's mute flag, otherwise audio is disabled and the seat is marked and
        // sent as muted. Errors are logged and ignored.
        if (null == speaker) return;
        try {

            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.updateChatSpeakerInfo(position, speaker);
            if (chatSpeaker != null) {

                if (speaker.getUid().equals(UserManager.getUid())) {
                    ChatSpeaker ownerSpeaker = aucRoomSpeakerHelper.getOwnerSpeakers();
                    ChatSpeaker emceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
                    ChatSpeaker guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

                    if (!TextUtils.equals(ownerSpeaker.getUid(), speaker.getUid())
                            && !TextUtils.equals(emceeSpeaker.getUid(), speaker.getUid())) {
                        if (!TextUtils.equals(guestSpeaker.getUid(), speaker.getUid())) {
                            setClientRole(1, speaker.getUid());

                            if (permissionHelper.isGranted(permissions[1])) {
                                muteLocalAudioStream(speaker.isMute(), speaker.getUid());
                            } else {
                                disableAudio(speaker.getUid());
                                aucRoomSpeakerHelper.updateSpeakersRankById(speaker.getUid(), true);
                                AucSocketHelper.muteSeatVip(speaker.getUid(), true);//上麦后必须设为禁麦
                            }

                        }

                    }
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    private boolean isJiaBinUser() {
        return aucRoomSpeakerHelper.isJiaBinUser();
    }

    /**
     * Apply Friend
     */

    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {

        // Friend request dialog for non-blacklisted senders; it opens a detail page or accepts the
        // request, and closes itself after 20 seconds through HANDLER_APPLY_FRIEND_STATE.
        if (BlackListHelper.isHasBlackList(this, actionApplyFriend.getApplyId())) {
            return;
        }

        userPreferDialog.setDataAndEvent(actionApplyFriend,
                data -> {
                    if (data instanceof CustomEvent) {
                        CustomEvent newCustom = (CustomEvent) data;
                        int type = newCustom.getType();
                        switch (type) {
                            case CustomEvent.EVENT_USER_INFO_DETAIL:
                                ChatSpeaker guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                                UserDetailPageActivity.startActivity(AuctionNewRoomActivity.this, newCustom.getContent(),
                                        enterRoom.getRid(), (guestSpeaker == null ? "" : guestSpeaker.getUid()));
                                break;
                            case CustomEvent.EVENT_USER_APPLY:
                                //接受好友
                                ActionApplyFriend fApplyFriend = (ActionApplyFriend) newCustom.object;
                                userPresenter.friendAgree(fApplyFriend.getApplyId(), fApplyFriend);
                                break;
                        }
                    }
                });
        mLifeHandler.sendEmptyMessageDelayed(HANDLER_APPLY_FRIEND_STATE, 1000 * 20);
    }


    /******
     * speaker On
     ***********/

    private void speakerOn(ActionSpeakerOn speakerOn) {
        // The local user needs camera and audio permission before its seat is set up; other users'
        // seats are set up at once.
        String configUserId = Preference.getString(this, "userId");
        if (speakerOn.getUser().getUid().equals(configUserId)) {
            request2(speakerOn);
        } else {
            setInitSpeakerOn(speakerOn, false);
        }
    }

    private void request2(ActionSpeakerOn speakerOn) {
        if (null == permissionHelper) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setInitSpeakerOn(speakerOn, true);
            }
        });
    }


    private void setInitSpeakerOn(ActionSpeakerOn speakerOn, boolean isConfigUser) {
        // Every onSpeaker broadcast fills seat 2, the guest seat.
        int pos = 2;
        setSpeakerOn(pos, isConfigUser, speakerOn);
    }


    /**
     * Fills the seat at pos from the broadcast user. The stream id is the uid plus "qqs", e.g.
     * "123" gives "123qqs", which removeUser later matches. Mute comes from the user's VIP seat if
     * any, else open. Then the action button, video, apply lists and counts are updated.
     */
    private void setSpeakerOn(int pos, boolean isConfigUser, ActionSpeakerOn speakerOn) {

        ChatSpeaker vipValidSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(speakerOn.getUser().getUid());

        String streamId = speakerOn.getUser().getUid() + "qqs";
        ChatSpeaker speaker = aucRoomSpeakerHelper.getChatSpeakerList().get(pos);
        speaker.setUid(speakerOn.getUser().getUid());
        speaker.setStreamId(streamId);
        speaker.setGender(speakerOn.getUser().getGender());
        speaker.setStreamName(speakerOn.getUser().getNickName());
        speaker.setStreamAvatar(speakerOn.getUser().getAvatar());
        speaker.setAge(speakerOn.getUser().getAge());
        speaker.setCdAge(speakerOn.getUser().getCdAge());
        speaker.setLocation(speakerOn.getUser().getLocation());
        if (vipValidSpeaker != null && FormatUtil.isNotEmpty(vipValidSpeaker.getUid())) {
            speaker.setSpeakerMute(vipValidSpeaker.isSpeakerMute());
        } else {
            speaker.setSpeakerMute(false);
        }
        aucRoomSpeakerHelper.getChatSpeakerList().set(pos, speaker);

        Log.e(TAG, "当前的speakerId--->" + speaker.getUid());

        // Same status 3 rules as updateAuctionViewStatus.
        if (mAuctionStatus == 3) {
            if (isJiaBinUser()) {
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                mTvJpOrInvite.setText("设置拍卖底价");
            } else {
                mTvJpOrInvite.setText("设置中...");
                if (aucRoomSpeakerHelper.isAnchor()) {
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }
        // The local user drops its application and renders its own camera. Other users are
        // rendered remotely, except that a VIP holder on seat 2 goes through setupLocalVideo,
        // which picks remote rendering for users who are not local.
        if (isConfigUser) {
            applyed = false;
            checkApplyTag(true);
            setupLocalVideo(speakerOn.getUser().getUid(), 2);
        } else {
            ChatSpeaker vipValidSpeaker1 = aucRoomSpeakerHelper.getVipValidSpeaker(speakerOn.getUser().getUid());
            if (vipValidSpeaker1 != null && FormatUtil.isNotEmpty(vipValidSpeaker1.getUid()) && pos == 2) {
                setupLocalVideo(speakerOn.getUser().getUid(), 2);
            } else {
                // Users join the channel with their numeric user id, so the uid string is parsed
                // for remote video.
                setupRemoteVideo(Integer.parseInt(speakerOn.getUser().getUid()));
            }
        }
        if (speakerOn.getUser() != null) {
            if (pos == 1) {
                setAnchorImage(mIvMaskAuction, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
            }

        }

        // Only the first matching application is removed, and the loop stops right after, so the
        // for-each does not continue over the changed list.
        for (ActionApply apply : applyUserList) {
            if (apply.getUid().equals(speakerOn.getUser().getUid())) {
                applyUserList.remove(apply);
                break;
            }
        }
        updateOnlineListApplyStatus(speakerOn.getUser().getUid());
        updateOnlineCount();
        updateAllChatSpeakers();
    }

    private void updateOnlineListApplyStatus(String uid) {
        // Clears the apply flag on every online row with this uid.
        if (onlineList != null && !onlineList.isEmpty()) {
            for (ChatMessage chatMessage : onlineList) {
                if (TextUtils.equals(uid, chatMessage.getUid())) {
                    chatMessage.setSpeakerApply(false);
                }
            }
        }
    }

    /**
     * goToSpeaker
     */


    private void request4() {
        // Goes on the mic once camera and audio are granted.
        if (null == permissionHelper) return;
        permissionHelper.request(permissions,
                PermissionScene.camera_audio,
                new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        goToSpeaker();
                    }
                });
    }

    /********
     * 申请上麦
     ********/
    private void applySpeaker() {
        // Applies for the mic; code 200 posts EVENT_APPLY_SEND, and a "玫瑰不足" error sets source 102
        // before the error event opens the charge dialog.
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", data.toString(), message -> {
                Log.d(TAG, "onData:applySpeaker " + message.getBodyJson());
                String json = message.getBodyJson().toString();
                BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_SEND));
                } else {
                    if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,
                            ParseErrorUtil.parseError(baseResponse.getError())));
                }
            });
        } catch (Exception e) {

        }
    }

    private void goToSpeaker() {
        try {
            // Refuses when the local user or anyone else already holds the guest seat, then
            // requests seat index 0. Code 200 posts EVENT_GO_SPEAKER; a "玫瑰不足" error sets source
            // 102.
            ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(guestSpeakers.getUid())
                    && Preference.getString(this, "userId").equals(guestSpeakers.getUid())) {
                ToastUtil.show("该用户已在麦上");
                return;
            }

            if (FormatUtil.isNotEmpty(guestSpeakers.getUid())) {
                ToastUtil.show("麦上有人");
                return;
            }
            JSONObject data = new JSONObject();
            data.put("index", 0);//第index个麦，这里传入都是0
            QQSApplication.getClient().request("hall.hallHandler.speaker", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:goToSpeaker " + message.getBodyJson());
                    String json = message.getBodyJson().toString();
                    BaseResponse baseResponse =
                            new Gson().fromJson(json, BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_SPEAKER));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,
                                ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void updateApplyData(ChatMessage chatMessage) {
        try {
            // A returning fishInvite user loses that flag and its application entry.
            if (chatMessage.isFishInvite()) {
                chatMessage.setFishInvite(false);
                if (null != applyUserList) {
                    for (ActionApply apply : applyUserList) {
                        if (apply.getUid().equals(chatMessage.getUid())) {
                            applyUserList.remove(apply);
                            updateOnlineListApplyStatus(chatMessage.getUid());
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {

        }

    }

    private void addUser(ChatMessage chatMessage) {
        // Adds a user once, never the local user; a user already listed instead has its fishInvite
        // application cleared.
        if (!chatMessage.getUid().equals(Preference.getString(this, "userId"))) {//不包含自己
            boolean exist = false;
            for (ChatMessage enter : onlineList) {
                if (enter.getUid().equals(chatMessage.getUid())) {
                    exist = true;
                    updateApplyData(enter);
                    break;
                }
            }
            if (!exist) {
                onlineList.add(chatMessage);
            }
        }

        // The uid list for the seat panel holds every online user plus the local user, and the
        // ranks are refreshed against it.
        List<String> onLineUserIds = new ArrayList<>();
        for (ChatMessage lineChatMessage : onlineList) {
            onLineUserIds.add(lineChatMessage.getUid());
        }
        String userId = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(userId)) {
            onLineUserIds.add(userId);
        }

        aucRoomSpeakerHelper.updateAuctionRank(this.speakerRanks);

        mArsmlContainer.leaveStatusData(speakerRanks, onLineUserIds);

        if (null != part1Adapter) {
            part1Adapter.setData(onlineList);
        }
        if (null != allAdapter) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }

    private void addApply(ActionApply actionApply) {

        // Applications from blacklisted users are ignored, as are applicants not in the online
        // list. A listed applicant gets the flag from the broadcast and replaces any older entry
        // in applyUserList.
        if (BlackListHelper.isHasBlackList(this, actionApply.getUid())) {
            return;
        }

        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage connectorUser = onlineList.get(i);
            if (connectorUser.getUid().equals(actionApply.getUid())) {
                connectorUser.setSpeakerApply(actionApply.isSpeakerApply());

                onlineList.set(i, connectorUser);

                for (int j = 0; j < applyUserList.size(); j++) {
                    ActionApply apply = applyUserList.get(j);
                    if (apply.getUid().equals(actionApply.getUid())) {
                        applyUserList.remove(apply);
                    }
                }
                applyUserList.add(actionApply);

                break;
            }
        }
        updateOnlineCount();
    }

    //下麦操作使用
    private void removeUser(String uid) {
        // Removes a departed user from every local list: applications, leave list and online list.
        // If the user was emcee, seat 1 is cleared. Lists and seat holders are redrawn at the end.
        if (applyUserList != null) {
            for (ActionApply action : applyUserList) {
                if (action.getUid().equals(uid)) {
                    applyUserList.remove(action);
                    updateOnlineListApplyStatus(uid);
                    break;
                }
            }
        }

        if (speakerLeaveList != null) {
            if (speakerLeaveList.contains(uid)) {
                speakerLeaveList.remove(uid);
            }
        }

        if (onlineList != null) {
            for (ChatMessage chat : onlineList) {
                if (chat.getUid().equals(uid)) {
                    onlineList.remove(chat);
                    break;
                }
            }
        }
        List<String> allUsers = new ArrayList<>();
        for (ChatMessage chat : onlineList) {
            allUsers.add(chat.getUid());
        }

        String mUid = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(mUid)) {
            allUsers.add(mUid);
        }

        aucRoomSpeakerHelper.updateAuctionRank(speakerRanks);
        updateOnlineCount();//在线更新
        boolean isUpdateAllData = false;//是否需要更新所有麦位状态
        ChatSpeaker mEmceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
        if (FormatUtil.isNotEmpty(uid) && TextUtils.equals(mEmceeSpeaker.getUid(), uid)) {
            mArlRuleContainer.setViewData(null, aucRoomSpeakerHelper.isOwner());
            aucRoomSpeakerHelper.resetChatSpeakerByPos(1);

            //下麦用户把音视频流也删除了
            aucRoomSpeakerHelper.removeEmceeUser(mEmceeSpeaker.getUid());
        }

        //判断下麦用户是否在麦位
        ArrayList<ChatSpeaker> mList = aucRoomSpeakerHelper.getChatSpeakerList();
        // The first seat from 2 up whose stream id is the uid plus "qqs" is handled: seat 2
        // empties the guest seat with its video, a rank seat is only unmuted.
        for (int i = 2; i < mList.size(); i++) {
            String streamId = mList.get(i).getStreamId();
            ChatSpeaker chatSpeaker = mList.get(i);
            if (FormatUtil.isNotEmpty(streamId)) {
                if ((uid + "qqs").equals(streamId)) {
                    isUpdateAllData = true;
                    if (i == 2) {
                        removeVideo(chatSpeaker.getUid(), false, i);
                        mRlEmptyContainer.setVisibility(View.VISIBLE);
                        mRlHaveContainer.setVisibility(View.GONE);
                        chatSpeaker = mList.get(i);
                        chatSpeaker.resetSpeaker();
                        mList.set(i, chatSpeaker);
                        break;
                    } else {
                        chatSpeaker = mList.get(i);
                        chatSpeaker.setSpeakerMute(false);//静音状态也要更新
                        mList.set(i, chatSpeaker);
                        break;
                    }
                }
            }
        }

        if (isUpdateAllData) {
            updateRankMuteSpeakerData();
        }
        mArsmlContainer.leaveStatusData(speakerRanks, allUsers);

        //重置VIP麦位上的该用户
        ArrayList<ChatSpeaker> mVipSpeakerList = aucRoomSpeakerHelper.getVipChatSpeakerList();
        // A VIP seat holding that stream is reset and redrawn.
        for (int i = 0; i < mVipSpeakerList.size(); i++) {
            String streamId = mVipSpeakerList.get(i).getStreamId();
            ChatSpeaker chatSpeaker = mVipSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(streamId)) {
                if ((uid + "qqs").equals(streamId)) {
                    chatSpeaker.resetSpeaker();
                    mVipSpeakerList.set(i, chatSpeaker);
                    mArsmlContainer.updateVipUiChange(i, chatSpeaker);
                    break;
                }
            }
        }

        if (part1Adapter != null) {
            part1Adapter.setData(onlineList);
        }
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateAllChatSpeakers();
    }


    //下麦取消音视频流
    private void removeVideo(String uid, boolean isStop, int mDirectionPos) {

        // Drops the video of a seat holder. For seat 2 with isStop, the local user becomes
        // audience unless it still holds a VIP seat, and the preview stops; without isStop the
        // remote view is unbound. Other seats change nothing for anchors; for others with isStop,
        // the local user becomes audience unless it still holds a VIP seat.
        if (rtcEngine() == null) {
            return;
        }
        if (FormatUtil.isEmpty(uid))
            return;
        int id = Integer.parseInt(uid);
        ChatSpeaker mChatSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);
        switch (mDirectionPos) {
            case 2://主麦

                if (isStop) {

                    if (mChatSpeaker == null || FormatUtil.isEmpty(mChatSpeaker.getUid())) {
                        setClientRole(2, uid);
                    }
                    rtcEngine().stopPreview();
                } else {
                    VideoCanvas mVideoCanvas = new VideoCanvas(null, 1, id);
                    rtcEngine().setupRemoteVideo(mVideoCanvas);
                }
                mFlVideoContainer.removeAllViews();
                break;
            default://其他麦位
                if (aucRoomSpeakerHelper.isAnchor()) {
                    //房主不做操作

                } else {
                    if (isStop) {

                        if (mChatSpeaker == null || FormatUtil.isEmpty(mChatSpeaker.getUid())) {
                            setClientRole(2, uid);
                        }
                    }
                }
                break;
        }


    }

    /**
     * Counts online users and applicants. Blacklisted and fishInvite users are not counted as
     * online, e.g. 5 rows with 1 blacklisted, 1 fishInvite and 2 applying give 3 online and 2
     * applying. Anchors see the larger of the two applicant counts and the online count; others
     * only see the queue size.
     */
    private void updateOnlineCount() {
        int mSize = onlineList.size();//在线人数(包括黑名单中人)
        int mApplySize;

        /**
         * 被拉黑或被邀请的用户不计入在线人数，同时统计申请上麦的人数
         * */
        if (!CommonHelper.isEmpty(onlineList)) {
            mApplySize = 0;
            for (ChatMessage chatMsg : onlineList) {
                //被拉黑就-1
                if (BlackListHelper.isHasBlackList(this, chatMsg.getUid())
                        || chatMsg.isFishInvite()) {
                    mSize--;
                }
                //遍历出申请
                if (chatMsg.isSpeakerApply()) {
                    mApplySize++;
                }
            }

            if (mSize < 0) {
                mSize = 0;
            }
        } else {
            mSize = 0;
            mApplySize = 0;
        }


        //获取在线总人数
        if (aucRoomSpeakerHelper.isAnchor()) {
            // applyUserList can hold entries the online rows no longer flag, so the larger count
            // is shown.
            int maxNum = Math.max(mApplySize, applyUserList.size());
            anchor_guest2_online.setText(String.format("%d申请/%d在线", maxNum, mSize));
        } else {
            String btnInfo = "排队:" + mApplySize + "人";
            btn_apply_tag.setText(btnInfo);//普通用户只显示申请麦序
        }
    }


    private void initRoom() {
        // On the UI thread: takes the RTC config, configures the engine and joins the channel,
        // then hands the room to the helpers.
        runOnUiThread(() -> {
            agoraConfig = enterRoom.getAgoraConfig();
            Log.d(TAG, "initRoom: ");
            initializeEngine();
            loginRoom2();
        });
    }


    //最终进入房间
    private void loginRoom2() {
        // Hands the room data to the activity helper and every registered helper, then gives the
        // world broadcast helper the room id and seat holders.
        kbTime = System.currentTimeMillis();
        if (enterRoom != null) {
            if (activeRoomHelper != null)
                activeRoomHelper.enterRoom(mContentMaps);
            for (BaseRoomHelper helper : roomHelpers) {
                helper.enterRoom(enterRoom);
            }
        }
        //通知广播房间里面的数据
        WorldBroadcastHelper.INSTANCE.setRoomData(rid, aucRoomSpeakerHelper.getAllSpeakers());
    }


    //离开调用逻辑
    public void leaveRoom() {
        // The leave request and disconnect run once per room; switching rooms resets mIsLeaving.
        if (!mIsLeaving) {
            // Cleared first, so later code that checks enterRoom treats the room as left.
            enterRoom = null;
            mIsLeaving = true;

            try {
                final JSONObject json = new JSONObject();
                QQSApplication.getClient().request("connector.entryHandler.leaveRoom", json.toString(), new OnDataHandler() {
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


    private void disconnect() {
        // Ends any rain round: counter to 0, and the view hidden with redHandler emptied when the
        // view was showing; then the RTC channel is left.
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

    //列表原本为空时才发消息开始展示
    private void addAngelToList(ChatMessage chat) {
        // Queues an entrance effect. Only an add to an empty queue while nothing is showing starts
        // playback, e.g. three quick joins start playback once and then play in turn.
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        if (angelList.size() > 0) {
            angelList.add(chat);
        } else {
            angelList.add(chat);
            if (!angelShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_ANGEL_GIFT_LIST_STATE);
            }
        }
    }


    private void initializeEngine() {
        // Needs agoraConfig. On the UI thread the engine gets profile 1, role 1 (broadcaster) for
        // the owner and 2 (audience) for others, audio, volume reports every 500 ms, 15 fps
        // capture at the chosen size, a fixed-portrait 280 kbps encoder, mic publishing without
        // camera, and joins with the numeric user id. Any error is logged and rethrown as a
        // RuntimeException.
        if (agoraConfig == null) return;
        runOnUiThread(() -> {
            try {
                rtcEngine().setChannelProfile(1);
                if (aucRoomSpeakerHelper.isOwner()) {
                    rtcEngine().setClientRole(1);
                } else {
                    rtcEngine().setClientRole(2);
                }
                rtcEngine().enableAudio();
                rtcEngine().enableAudioVolumeIndication(500, 3, true);

                String mUid = Preference.getString(this, "userId");
                VideoEncoderConfiguration.VideoDimensions videoConfiguration = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
                CameraCapturerConfiguration.CaptureFormat captureFormat = new CameraCapturerConfiguration.CaptureFormat(videoConfiguration.width,
                        videoConfiguration.height, 15);
                CameraCapturerConfiguration captureConfiguration = new CameraCapturerConfiguration(captureFormat);
                captureConfiguration.followEncodeDimensionRatio = false;
                rtcEngine().setCameraCapturerConfiguration(captureConfiguration);

                VideoEncoderConfiguration videoEncoderConfiguration = new VideoEncoderConfiguration(videoConfiguration,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                videoEncoderConfiguration.bitrate = 280;
                rtcEngine().setVideoEncoderConfiguration(videoEncoderConfiguration);//视频属性

                ChannelMediaOptions option = new ChannelMediaOptions();
                option.autoSubscribeAudio = true;
                option.autoSubscribeVideo = true;
                option.publishMicrophoneTrack = true;
                option.publishCameraTrack = false;

                rtcEngine().setAudioProfile(2, 3);

                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());

                int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(),
                        Integer.parseInt(mUid), option);
                LogUtils.log(TAG, "joinChannel: result==" + result + " mUid :" + mUid);

                // The seat panel gets the engine for its own video views.
                mArsmlContainer.bindRtcEngine(rtcEngine());
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
        });
    }


    /**
     * Join request. A kick time above 0 posts the kick event and stops. Error 0 with status 0
     * needs owner info, then posts EVENT_CAHT_ROOM_NOTIFY, which applies the data, and
     * EVENT_ROOM_ENTER. Any other result posts the failed-join event.
     */
    private void enterRoom() {
        try {
            final JSONObject json = new JSONObject();
            json.put("rid", rid);
            json.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", json.toString(), message -> {


                enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                Log.d(TAG, "onData: enterRoom" + message.getBodyJson());
                if (enterRoom.getKickRoomTime() > 0) {
                    //踢出房间
                    Log.d(TAG, "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_KICK, enterRoom.getKickRoomTime()));
                    return;
                }

                //验证错误
                if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                    if (enterRoom.getOwnerInfo() == null) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CHAT_ROOM_EXCEPTION));
                        return;
                    }
                    //进入房间成功，权限通过
                    RoomManager.setSocketDisconnectByRoom(false);
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_NOTIFY));
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_ENTER, message));

                    CombonHelper.INSTANCE.setEnterRoom(enterRoom);
                } else {
                    //进入房间失败
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT, enterRoom, rid));
                }

            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Finds the gift receiver for a seat index. 100 is the stored card receiver, 0 and 1 are the
     * owner and emcee seats, and larger values subtract 3 to index speakerRanks, e.g. 4 gives rank
     * 1; without that rank the seat at the original index is used, so 2, which becomes -1, falls
     * back to the guest seat.
     */
    private void showGiftChoose(int index) {
        GIFTUSERINDEX = index;
        String receiverId = "";
        if (index == 100) {//送给房主
            receiverId = this.receiverId;
        } else if (index <= 1) {
            receiverId = aucRoomSpeakerHelper.getAllSpeakers().get(index).getUid();
        } else {
            index -= 3;//mAllSpeakers比mOnmicros多了3个元素。
            try {
                if (!CommonHelper.isEmpty(speakerRanks) && index < speakerRanks.size()
                        && index >= 0
                        && speakerRanks.get(index) != null)
                    receiverId = speakerRanks.get(index).getUid();
            } catch (Exception e) {
            }
            if (FormatUtil.isEmpty(receiverId))
                receiverId = aucRoomSpeakerHelper.getAllSpeakers().get(GIFTUSERINDEX).getUid();
        }

        //送给房主时不检查id是否为空
        if (GIFTUSERINDEX == 100 || !FormatUtil.isEmpty(receiverId)) {
            // A receiver who stepped away gets a hint first; otherwise the profile is fetched and
            // its reply opens the gift box.
            if (speakerLeaveList.contains(receiverId)) {//用户下麦
                showGiftLeaveDialog(receiverId);
            } else {
                userPresenter.getMainPage(receiverId, UserView.GET_MAIN_PAGE_GIFT);
            }
        }
    }


    /**
     * VIP seat tap: anchors open the user card with seat controls; others open the gift box, after
     * a hint if the holder stepped away.
     */
    @Override
    public void showVipSeatGiftBox(ChatSpeaker vipSpeaker) {
        if (vipSpeaker == null) return;
        if (aucRoomSpeakerHelper.isAnchor()) {//房主
            userPresenter.getMainPage(vipSpeaker.getUid(), UserView.VIP_GET_MAIN_PAGE_DIALOG);
        } else {//普通用户
            String receiverId = vipSpeaker.getUid();
            if (speakerLeaveList.contains(receiverId)) {//用户下麦
                showGiftLeaveDialog(receiverId);
            } else {
                userPresenter.getMainPage(receiverId, UserView.GET_MAIN_PAGE_GIFT);
            }
        }
    }


    /**
     * Hint before gifting someone who stepped away; confirming fetches their profile and opens the
     * gift box.
     */
    private void showGiftLeaveDialog(String receiverId) {
        if (giftLeaveHintDialog == null)
            giftLeaveHintDialog = new GiftLeaveHintDialog(this);
        giftLeaveHintDialog.setDataAndEvent(new GiftLeaveHintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                userPresenter.getMainPage(receiverId, UserView.GET_MAIN_PAGE_GIFT);
            }
        });
    }

    //role为空时走背包礼物，否则先检查余额再请求送礼
    private void sendGift(Gift gift, String receiverId, String role,
                          int giftAmount, ChatSpeaker chatSpeaker) {
        // An empty role needs a receiver uid, else a toast and no send. With a role and a discount
        // window, the discount price applies only inside the window, e.g. a gift of 520 with
        // discount 400 costs 400 between start and end and 520 outside. Too few stored roses opens
        // the charge dialog.
        int unitPrice = gift.getDiamond();

        /*背包礼物*/
        if (FormatUtil.isEmpty(role)) {
            if (chatSpeaker == null) {
                chatSpeaker = new ChatSpeaker();
                chatSpeaker.setUid(receiverId);
            }
            if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("该用户信息异常，请稍后重试");
                return;
            }
            mGiftContainer.sendGift(gift, chatSpeaker);
            return;
        } else {
            int diamond = Preference.getInt(this, "diamond");
            if (FormatUtil.isNotEmpty(gift.getDiscountEnd()) && FormatUtil.isNotEmpty(gift.getDiscountStart())) {
                long discountEnd = Long.parseLong(gift.getDiscountEnd());
                long discountStart = Long.parseLong(gift.getDiscountStart());
                if (discountStart > System.currentTimeMillis() || System.currentTimeMillis() > discountEnd) {
                    if (diamond < gift.getDiamond()) {
                        goToCharge();
                        return;
                    }
                } else {
                    unitPrice = gift.getDiscountDiamond();
                    if (diamond < gift.getDiscountDiamond()) {
                        goToCharge();
                        return;
                    }
                }
            } else {
                if (diamond < gift.getDiamond()) {
                    goToCharge();
                    return;
                }
            }
        }


        try {
            final JSONObject json = new JSONObject();
            // Request body: receiver, gift, amount and currency, plus the role as giftType when
            // present.
            json.put("receiverId", receiverId);
            json.put("giftId", gift.getId());
            json.put("giftAmount", giftAmount);
            json.put("giftCurType", "diamond");
            json.put("giftAmount", giftAmount);
            if (FormatUtil.isNotEmpty(role)) {
                json.put("giftType", role);
            }

            Log.d(TAG, "sendGift: " + json.toString());
            final int price = unitPrice;
            QQSApplication.getClient().request("hall.hallHandler.sendGift", json.toString(), message -> {
                Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    // On code 200 the stored balance drops by the price checked above × giftAmount.
                    // Example: 520 × 3 lowers it by 1560.
                    Preference.saveInt(this, "diamond", (Preference.getInt(this,"diamond")) - (price * giftAmount));
                } else {
                    String moneyFlag = "玫瑰不足";
                    if (moneyFlag.equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 101;
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            });


        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Presenter errors are shown as toasts.
     */
    @Override
    public void failed(String s) {
        ToastUtil.show(s);
    }

    /**
     * Charge dialog used by gift and VIP paths; same order creation as cz2.
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", data -> {
                if (data instanceof Charge) {
                    Log.d(TAG, "onConfirm:Charge== " + data.toString());

                    if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                        PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                        return;
                    }

                    Charge charge = (Charge) data;
                    fromBD = false;
                    goodsCount = charge.getDiamond();
                    Map<String, Object> dMap = new HashMap<>();
                    dMap.put("goodsId", charge.getId());
                    dMap.put("goodsType", "diamond");
                    dMap.put("source", mMoneyType);
                    switch (charge.getChargeType()) {
                        case 0:
                            userPresenter.createOrder(dMap);
                            break;
                        case 1:
                            userPresenter.createAliOrder(dMap);
                            break;
                    }
                }
            });
        }
    }

    private void postDot() {
        // Traces a charge only on the fromBD path. A user counts as new when the day difference
        // from the stored newbie time is 0 or less, sent as "1", else "2".
        if (fromBD) {
            fromBD = false;
            long newTime = Preference.getLong(this, "new_bie_time");
            int diffDays = FormatUtil.differentDays(new Date(System.currentTimeMillis()), new Date(newTime));
            int newUser;
            newUser = diffDays > 0 ? 0 : 1;
            userPresenter.traceAll(DeviceUtil.getTrackMap(this,
                    "1027100000000"
                    , "壁咚礼物-充值"
                    , null, String.format("%s", Preference.getInt(this, "userGender")), newUser != 0 ? "1" : "2"));
        }
    }

    /**
     * Stops animations, detaches the presenter, releases broadcasts and the preview, unregisters
     * from EventBus, clears handlers and views, and leaves the room before super runs; media
     * players are released last.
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
        //关闭前置摄像头预览
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (aucRoomSpeakerHelper != null) {
            aucRoomSpeakerHelper.isOwner();
        }

        if (mIsVersionUpdate) {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APP_VERSION_UPDATE_STATE));
        }
        if (mArsmlContainer != null) {
            mArsmlContainer.destroyAllAnim();
        }
        if (redHandler != null) {
            redHandler.removeCallbacksAndMessages(null);
        }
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
        leaveRoom();
        super.onDestroy();

        LMediaPlayerManger.getInstance().releaseAllPlayer();
    }

    /**
     * WeChat payment: keeps the order id and sends a pay request built from the order fields. The
     * result comes back as EVENT_PAY_SUCCESS, which queries the order.
     */
    private void pay(OrderCreateResponse ocr) {
        Log.d(TAG, "pay: " + ocr.toString());
        orderId = ocr.getOrderId();
        PayReq request = new PayReq();
        request.appId = ocr.getAppid();
        request.partnerId = ocr.getPartnerid();
        request.prepayId = ocr.getPrepayid();
        request.packageValue = ocr.getPackagevalue();
        request.nonceStr = ocr.getNoncestr();
        request.timeStamp = ocr.getTimestamp();
        request.sign = ocr.getPaySign();
        api.sendReq(request);
    }

    /**
     * Alipay payment: the pay call runs on a new thread, and its result is posted to mHandler
     * under SDK_PAY_FLAG.
     */
    private void aliPay(OrderCreateAliResponse ocr) {
        Log.d(TAG, "pay: " + ocr.toString());
        final String orderInfo = ocr.getOrderInfo();   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AuctionNewRoomActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Rebuilds the gift lists from stored gift data. Id 100 becomes diamondGift and id 99 bdGift;
     * every other gift goes to allGiftList, and those with show 1 also to giftList and
     * mMultiGiftList. A cached key_gift_heart gift then replaces diamondGift, and the box gets
     * both lists.
     */
    private void parseGift() {
        try {
            allGiftList = new ArrayList<>();
            giftList = new ArrayList<>();
            if (mMultiGiftList == null) {
                mMultiGiftList = new ArrayList<>();
            } else {
                mMultiGiftList.clear();
            }
            for (Gift g : DataUtil.parseAllGiftData(this)) {
                if (g.getId() == 100) {
                    diamondGift = g;
                } else if (g.getId() == 99) {
                    bdGift = g;
                } else {
                    allGiftList.add(g);
                    if (g.getShow() == 1) {
                        giftList.add(g);
                        mMultiGiftList.add(g);
                    }
                }
            }

            String changHeart = Preference.getString(this, "key_gift_heart");
            if (FormatUtil.isNotEmpty(changHeart)) {
                try {
                    diamondGift = new Gson().fromJson(changHeart, Gift.class);
                } catch (Exception e) {
                    // keep the parsed gift when the cached one is malformed
                }
            }
            mGiftContainer.setNormalGifts(giftList, allGiftList);
        } catch (Exception e) {
            Log.d(TAG, "parseGift: " + e.getMessage());
        }
    }

    /**
     * Creates the WeChat API object that pay uses and registers the app id with it.
     */
    private void regToWx() {
        //通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        //将应用的appId注册到微信
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    /**
     * Rule dialog for the love bind, built once here and shown from the user card.
     */
    private void initLoverView() {
        View loverView = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        loverView.findViewById(R.id.dialog_rule_close).setOnClickListener(v -> {
            if (qlRuleDialog != null) {
                qlRuleDialog.dismiss();
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(loverView)
                .create();
    }

    /**
     * Saves a successful send for gift history; a null response or gift is skipped.
     */
    @Override
    public void onResult(BaseResponse response, Gift gift, ChatSpeaker selectSpeaker, boolean isMultiple) {
        if (response == null || gift == null) {
            return;
        }
        GiftSendResultSaveHelper.saveDBGiftResult(this, response, gift, selectSpeaker, isMultiple, mReceiverResponse, allGiftList);
    }

    /**
     * A "玫瑰不足" error sets source 101 for the next charge order.
     */
    @Override
    public void onError(int error) {
        if ("玫瑰不足".equals(ParseErrorUtil.parseError(error))) {
            mMoneyType = 101;
        }
    }

    @Override
    public void onLocalAudioStateChanged(int state, int errorCode) {
        super.onLocalAudioStateChanged(state, errorCode);
        LogUtils.log(TAG, "onLocalAudioStateChanged-->  state = "+state +"  error = "+errorCode);
    }

    /**
     * A receiver counts as in the room if it is the owner, the local user, or in the online list.
     */
    @Override
    public boolean isInRoomByUid(ChatSpeaker speaker) {
        if (enterRoom != null && enterRoom.getOwnerInfo() != null && TextUtils.equals(speaker.getUid()
                , enterRoom.getOwnerInfo().getUid())) {
            return true;
        }
        if (TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
            return true;
        }
        if (onlineList == null) {
            return false;
        }
        if (onlineList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage message = onlineList.get(i);
            if (TextUtils.equals(message.getUid(), speaker.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Room id for gift code.
     */
    @Override
    public String getRoomId() {
        return rid;
    }

    /**
     * Hides every entrance view, then plays the next queued entry or marks the queue idle.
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

    private void showAngel(ChatMessage msg) {
        // A skipped message posts message 8 at once, so the next entry is not held up.
        if (MemoryModel.getInstance().isSkipGiftEffect(msg)) {
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0);
            return;
        }
        LogUtils.log(TAG, "showAngel: " + msg.getNickName() + " and " + msg.getEnterId());
        // The shop entry's sub_type picks the player: "0" or empty uses the angel views by enter
        // id (angel4 to angel7 share one view) or the shop view, "1" to "3" use the PAG helper,
        // and others skip. Each player returns its run time, used as the delay before the next
        // entry.
        if (FormatUtil.isNotEmpty(msg.getEnterId())) {
            JSONObject json = DataUtil.getShopBean(this, msg.getEnterId());
            String type = json.optString("sub_type");
            if ("0".equals(type) || TextUtils.isEmpty(type)) {
                switch (msg.getEnterId()) {
                    case "angel1":
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, angel1View.updateView(msg));
                        break;
                    case "angel2":
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE,
                                angel2View.updateView(msg,
                                        mEffectAnimHelper,
                                        mEnterBannerAnimHelper,
                                        mAngelCrownBean));
                        break;
                    case "angel3":
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE,
                                angel3View.updateView(msg,
                                        mEffectAnimHelper,
                                        mEnterBannerAnimHelper,
                                        mAngelCrownBean));
                        break;
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE,
                                angel4View.updateView(msg,
                                        mEffectAnimHelper,
                                        mEnterBannerAnimHelper,
                                        mAngelCrownBean));
                        break;
                    default:
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE,
                                shopEnterView.updateView(msg, mEffectAnimHelper));
                        // The shop view also plays its music, only while an activity is active and
                        // the entry has music.
                        if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0 && json != null && FormatUtil.isNotEmpty(json.optString("music"))) {
                            playSounds(json.optString("music"));
                        }
                        break;
                }
            } else if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE,
                        EnterRoomHelper.INSTANCE.enterRoomPlayPag(msg, json, type,
                                mEffectAnimHelper, mEnterBannerAnimHelper));
            } else {
                mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0);
            }
        } else {
            mLifeHandler.sendEmptyMessageDelayed(HANDLER_ANGEL_GIFT_LIST_STATE, 0);
        }
    }

    /**
     * Plays a sound from the music base path with the fixed arguments 8 and true.
     */
    private void playSounds(String music) {
        LMediaPlayerManger.getInstance().playMusic(String.format("%s%s", Config.CND_MUSIC, music), 8, true);
    }

    /**
     * Queues a broadcast banner; only an add to an empty queue while none is showing asks for the
     * next.
     */
    private void addQrList(LoveDayResponse loveDayResponse) {
        if (qrList == null) {
            qrList = new ArrayList<>();
        }
        if (qrList.size() > 0) {
            qrList.add(loveDayResponse);
        } else {
            qrList.add(loveDayResponse);
            if (!qrShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_QR_VIEW_STATE);
            }
        }
    }

    /**
     * The short gift strip gets each gift directly, without a queue here.
     */
    private void addGiftToShortList(ChatMessage msg) {
        if (animation100 != null) {
            animation100.addData(msg);
        }
    }

    /**
     * Plays the next prize effect, or marks the queue idle.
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
     * Hides the after view and plays the next gift, keeping it as cardMsg. With the queue empty it
     * marks gifts idle and starts a pending rain round.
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

            if (sendGiftList != null && sendGiftList.size() == 0 && redRainCount > 0 && !redPacketView.isShowingRedPacket()) {
                redPacketView.setVisibility(View.GONE);
                redPacketView.startRedRain();
            }
        }
    }

    /**
     * Queues a prize effect; an add to an empty queue while none plays starts it.
     */
    private void addGiftContinueToList(OnGiftContinueBean data) {
        if (mGiftContinueList == null) {
            mGiftContinueList = new ArrayList<>();
        }
        if (mGiftContinueList.size() > 0) {
            mGiftContinueList.add(data);
        } else {
            mGiftContinueList.add(data);
            if (!mGiftContinueShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_CONTINUE_STATE);
            }
        }
    }


    /**
     * Gifts whose effect is skipped are not queued. When the queue already has items, the gift
     * layer is asked to continue if it is idle; for an empty queue playback starts unless a gift
     * is showing.
     */
    private void addGiftToList(ChatMessage msg) {
        if (MemoryModel.getInstance().isSkipGiftEffect(msg)) {
            return;
        }
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
            if (!mEffectAnimHelper.isPlaying(0)) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed) {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        }
    }

    /**
     * Prize effect on channel 4, replacing the text at its index with the broadcast content; its
     * end asks for the next.
     */
    private void showGiftContinue(OnGiftContinueBean data) {
        mGiftContinueShowed = true;
        ArrayList<Integer> numbers = new ArrayList<>();
        numbers.add(data.getTextIndex());
        EffectAnimBuild effectAnimBuild = new EffectAnimBuild.Builder()
                .setIsAssets(false)
                .setAnimAni(Config.CND_PAG + data.getPag())
                .setCommonContent(data.getContent())
                .setReplaceTextIndex(numbers)
                .build();
        mEffectAnimHelper.play(effectAnimBuild, 4);
    }

    /**
     * Gift id -1 is a luxury item from onGift, played with both avatars and both names cut to 5
     * characters. Other gifts play only when the animation is a .pag file; anything else, or any
     * error, moves on to the next gift. Gift 63 pauses the queue with an after view at 7 s and the
     * next gift at 15 s; gift 69 shows a tip. Gifts above 1000 use show type 2, others 3.
     */
    private void showGift(ChatMessage obj) {
        if (obj.getGiftId() == -1) {
            showAfterView = false;
            EffectAnimBuild build = new EffectAnimBuild.Builder().setIsAssets(false).setAvatar(RoomHelper.INSTANCE.getAllAvatar(obj.getAvatar())).setReceiveAvatar(RoomHelper.INSTANCE.getAllAvatar(obj.getReceiverAvatar())).setReplaceAvatarIndex(obj.getReplaceAvatarIndex()).setReplaceTextIndex(obj.getReplaceTextIndex()).setName(FormatUtil.subString(obj.getNickName(), 5)).setReceiveName(FormatUtil.subString(obj.getReceiverName(), 5)).setGender(obj.getGender()).setReceiveGender(obj.getReceiverGender()).setCommonContent(RoomHelper.INSTANCE.getEffectLuxuryContent(obj)).setAnimAni(Config.CND_PAG + obj.getLuxuryAndrPag()).setPagShowType(0).build();
            mEffectAnimHelper.play(build, 0);
        } else {
            sendGiftShowed = true;
            String animUrl = getAnimation(obj);
            String animVoice = getMusic(obj);
            if (FormatUtil.isNotEmpty(animUrl) && animUrl.contains(".pag")) {
                try {
                    if (obj.getGiftId() == 63) {
                        showAfterView = true;
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_AFTER_VIEW_STATE,7*1000);
                        mLifeHandler.sendEmptyMessageDelayed(HANDLER_GIFT_STATE, 15 * 1000);
                    } else {
                        showAfterView = false;
                    }
                    if (obj.getGiftId() == 69){
                        showKuZi(obj);
                    }
                    EffectAnimBuild.Builder builder = new EffectAnimBuild.Builder().setAnimAni(animUrl).setIsAssets(false).setPagShowType(obj.getGiftId() > 1000 ? 2 : 3).setAnimVoice(animVoice);
                    EffectAnimBuild build = builder.build();
                    mEffectAnimHelper.play(build, 0);
                } catch (Exception e) {
                    mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
                }
            } else {
                mLifeHandler.sendEmptyMessage(HANDLER_GIFT_STATE);
            }
        }
    }
    /**
     * Views are found on first use. The tip shows only for gift 69, to anchors or to the receiver;
     * tapping it opens the address page, and the close icon hides it.
     */
    private void showKuZi(ChatMessage obj) {
        if (layout_tip == null) {
            layout_tip = findViewById(R.id.layout_tip);
        }
        if (tv_tip == null) {
            tv_tip = (TextView) findViewById(R.id.tv_tip);
        }
        if (iv_tip_close == null) {
            iv_tip_close = findViewById(R.id.iv_tip_close);
        }
        // 主播或受礼人本人才显示提示
        if (obj.getGiftId() == 69 && (aucRoomSpeakerHelper.isAnchor() || obj.getReceiverId().equals(Preference.getString(this, "userId")))) {
            layout_tip.setVisibility(View.VISIBLE);
            tv_tip.setText("恭喜你收到国内一线品牌，商场直购价值518元精品牛仔裤一条，前往完善收货地址和尺码~");
            layout_tip.setOnClickListener(view -> {
                layout_tip.setVisibility(View.GONE);
                CommonHelper.toHtmlUrl(this, "address");
            });
            iv_tip_close.setOnClickListener(view -> {
                layout_tip.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Closes the user dialog used for friend requests when it is showing.
     */
    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Local join done: sets up video for the seat holding the local uid, if any.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        runOnUiThread(() -> {
            for (int i = 0; i < aucRoomSpeakerHelper.getChatSpeakerList().size(); i++) {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getChatSpeakerList().get(i);

                if (TextUtils.equals(chatSpeaker.getUid(), "" + uid)) {
                    setupLocalVideo(chatSpeaker.getUid(), i);
                }
            }
        });
    }

    /**
     * Reply handler holding the activity weakly, so a pending reply does not keep a closed screen;
     * replies after destroy are ignored. Code 200 posts EVENT_QL_BIND, anything else the parsed
     * error.
     */
    private static class LoverBindHandler implements OnDataHandler {
        private WeakReference<AuctionNewRoomActivity> weakReference;

        private LoverBindHandler(AuctionNewRoomActivity aucScreen) {
            weakReference = new WeakReference<>(aucScreen);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed())
                return;
            Gson gson = new Gson();
            BaseResponse data = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (data.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_QL_BIND));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(data.getError())));
            }
        }
    }


    @Override
    public void onUserOffline(int uid, int reason) {

    }


    /**
     * 其他用户加入回调
     *
     * @param uid     其他用户ID
     * @param elapsed 延迟
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Another user joined: if they are the guest and no video view exists yet, their video is
        // shown.
        runOnUiThread(() -> {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

            if (String.format("%s", uid).equals(chatSpeaker.getUid()) && mFlVideoContainer.getChildCount() <= 0) {
                setupRemoteVideo(uid);
            }
        });
    }

    /**
     * Same guest check after a rejoin.
     */
    @Override
    public void onRejoinChannelSuccess(String channelNmae, int uid, int elapsed) {
        super.onRejoinChannelSuccess(channelNmae, uid, elapsed);
        runOnUiThread(() -> {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

            if (String.format("%s", uid).equals(chatSpeaker.getUid()) && mFlVideoContainer.getChildCount() <= 0) {
                setupRemoteVideo(uid);
            }
        });
    }

    /**
     * 远程视频状态改变回调，开始接收加宾的视频流时显示其画面
     *
     * @param uid
     * @param state
     * @param reason
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // A remote video starting for the guest replaces the view, even when one already exists.
        if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
            runOnUiThread(() -> {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

                if (String.format("%s", uid).equals(chatSpeaker.getUid())) {
                    setupRemoteVideo(uid);
                }
            });
        }
    }


    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int reason) {

        super.onLocalVideoStateChanged(source, state, reason);

    }

    /**
     * @param speakers 说话者信息，一个数组，包含说话者的 ID 和音量
     * @param i
     */

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int i) {
        // Volume reports. A null array resets the owner, emcee and guest indicators. Otherwise uid
        // 0 is the local user and is matched to seats by the stored user id; other uids are
        // matched by value. Seats 0 to 5 feed the head view, emcee panel, guest icon and three
        // rank seats, showing 0 for muted seats. The seat list must have at least six entries.
        runOnUiThread(() -> {
            if (speakers == null) {
                aucRoomHeadTopHelper.ownerSpeakerMicAnim(0);
                mArlRuleContainer.ownerSpeakerMicAnim(0, mArlRuleContainer.isMute());
                startSetJiaBinAnim(0);
            } else {
                ArrayList<ChatSpeaker> chatSpeakers = aucRoomSpeakerHelper.getChatSpeakerList();

                ChatSpeaker onlyAnchor = chatSpeakers.get(0);
                ChatSpeaker speakerLeftIcon_1 = chatSpeakers.get(1);
                ChatSpeaker speakerRightIcon_2 = chatSpeakers.get(2);
                ChatSpeaker speakerLeftIcon_3 = chatSpeakers.get(3);
                ChatSpeaker speakerCenterIcon_4 = chatSpeakers.get(4);
                ChatSpeaker speakerRightIcon_5 = chatSpeakers.get(5);
                String userId = Preference.getString(this, "userId");
                for (int i1 = 0; i1 < speakers.length; i1++) {
                    IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo = speakers[i1];
                    if (audioVolumeInfo == null)
                        continue;
                    if (audioVolumeInfo.uid == 0) {
                        if (aucRoomSpeakerHelper.isOwner()) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(audioVolumeInfo.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_1.getUid()) && speakerLeftIcon_1.getUid().equals(userId)) {
                            if (speakerLeftIcon_1.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(audioVolumeInfo.volume, false);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_2.getUid()) && speakerRightIcon_2.getUid().equals(userId)) {
                            if (speakerRightIcon_2.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_3.getUid()) && speakerLeftIcon_3.getUid().equals(userId)) {
                            if (speakerLeftIcon_3.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerCenterIcon_4.getUid()) && speakerCenterIcon_4.getUid().equals(userId)) {
                            if (speakerCenterIcon_4.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_5.getUid()) && speakerRightIcon_5.getUid().equals(userId)) {
                            if (speakerRightIcon_5.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, audioVolumeInfo.volume);
                            }
                        }
                    } else {
                        String uid = String.valueOf(audioVolumeInfo.uid);
                        if (FormatUtil.isNotEmpty(onlyAnchor.getUid()) && onlyAnchor.getUid().equals(uid)) {
                            aucRoomHeadTopHelper.ownerSpeakerMicAnim(audioVolumeInfo.volume);
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_1.getUid()) && speakerLeftIcon_1.getUid().equals(uid)) {
                            if (speakerLeftIcon_1.isSpeakerMute()) {
                                mArlRuleContainer.ownerSpeakerMicAnim(0, true);
                            } else {
                                mArlRuleContainer.ownerSpeakerMicAnim(audioVolumeInfo.volume, false);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_2.getUid()) && speakerRightIcon_2.getUid().equals(uid)) {
                            if (speakerRightIcon_2.isSpeakerMute()) {
                                startSetJiaBinAnim(0);
                            } else {
                                startSetJiaBinAnim(audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerLeftIcon_3.getUid()) && speakerLeftIcon_3.getUid().equals(uid)) {
                            if (speakerLeftIcon_3.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(0, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(0, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerCenterIcon_4.getUid()) && speakerCenterIcon_4.getUid().equals(uid)) {
                            if (speakerCenterIcon_4.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(1, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(1, audioVolumeInfo.volume);
                            }
                        }
                        if (FormatUtil.isNotEmpty(speakerRightIcon_5.getUid()) && speakerRightIcon_5.getUid().equals(uid)) {
                            if (speakerRightIcon_5.isSpeakerMute()) {
                                mArsmlContainer.otherSpeakerMicAnim(2, 0);
                            } else {
                                mArsmlContainer.otherSpeakerMicAnim(2, audioVolumeInfo.volume);
                            }
                        }
                    }
                }
            }
            mArsmlContainer.onAudioVolumeIndication(speakers);
        });
    }

    /**
     * Renders a remote user into the guest container: a SurfaceView with 24-pixel rounded corners
     * in hidden render mode replaces any old view, and the guest seat view is refreshed.
     */
    private void setupRemoteVideo(int uid) {
        // Create a SurfaceView object and add it as a child to the FrameLayout.
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());

        ViewOutlineProvider provider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                Rect self = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                outline.setRoundRect(self, 24);
            }
        };
        surfaceView.setOutlineProvider(provider);
        surfaceView.setClipToOutline(true);
        mRlEmptyContainer.setVisibility(View.GONE);
        mRlHaveContainer.setVisibility(View.VISIBLE);
        mFlVideoContainer.removeAllViews();
        mFlVideoContainer.addView(surfaceView);
        ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
        if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
            mainVideoScreenData(chatSpeaker.getVideoStatus() == 0, !chatSpeaker.isSpeakerMute());
        }
        // Render the remote user's video in the SurfaceView.
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, Constants.RENDER_MODE_HIDDEN, uid);

        if (rtcEngine() != null) {
            // Initializes the video view of a remote user.
            rtcEngine().setupRemoteVideo(videoCanvas);
        }

    }

    /**
     * Sets up video for a seat index. For seat 2, the local guest becomes broadcaster and renders
     * a local preview with audio on and its mute flag applied; a non-local holder of a VIP seat is
     * shown remotely. Other seats refresh the guest view or, for the local user, set broadcaster
     * role and audio by permission.
     */
    private void setupLocalVideo(String uid, int index) {

        if (rtcEngine() == null) {
            return;
        }
        /**表示的是第三个位置，也就是加宾位置，进行下判断*/
        if (index == 2) {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(uid);
            if (UserManager.getUid().equals(aucRoomSpeakerHelper.getGuestSpeakers().getUid())) {
                updateLocalRoleInfo(true);
                //配置Client角色为直播
                setClientRole(Constants.CLIENT_ROLE_BROADCASTER, UserManager.getUid());

                TextureView textureView = new TextureView(this);
                ViewOutlineProvider provider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect();
                        view.getGlobalVisibleRect(rect);
                        Rect self = new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);
                        outline.setRoundRect(self, 24);
                    }
                };
                textureView.setOutlineProvider(provider);
                textureView.setClipToOutline(true);
                mRlEmptyContainer.setVisibility(View.GONE);
                mRlHaveContainer.setVisibility(View.VISIBLE);
                mFlVideoContainer.removeAllViews();
                mFlVideoContainer.addView(textureView);

                rtcEngine().setupLocalVideo(new VideoCanvas(textureView, Constants.RENDER_MODE_HIDDEN, 0));
                rtcEngine().setLocalVideoMirrorMode(2);

                rtcEngine().enableLocalVideo(true);
                rtcEngine().enableLocalAudio(true);
                rtcEngine().enableAudio();
                rtcEngine().enableVideo();
                rtcEngine().startPreview();


                //自己在加宾位上麦
                muteLocalAudioStream(aucRoomSpeakerHelper.getGuestSpeakers().isSpeakerMute(), uid);
            } else {
                if (chatSpeaker != null) {
                    if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                        setupRemoteVideo(Integer.parseInt(uid));
                    }
                }
            }


            ChatSpeaker chatSpeaker1 = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(chatSpeaker1.getUid())) {
                mainVideoScreenData(chatSpeaker1.getVideoStatus() == 0, !chatSpeaker1.isSpeakerMute());
            }
        } else {
            ChatSpeaker speaker = aucRoomSpeakerHelper.getChatSpeakerList().get(index);
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && TextUtils.equals(chatSpeaker.getUid(), speaker.getUid())) {
                if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                    mainVideoScreenData(chatSpeaker.getVideoStatus() == 0, !chatSpeaker.isSpeakerMute());
                }
            } else {
                if (TextUtils.equals(speaker.getUid(), UserManager.getUid())) {
                    //配置Client角色为直播
                    setClientRole(Constants.CLIENT_ROLE_BROADCASTER, speaker.getUid());
                    //有录音权限时按麦位状态静音，否则关闭音频
                    if (permissionHelper.isGranted("android.permission.RECORD_AUDIO")) {
                        muteLocalAudioStream(speaker.isSpeakerMute(), speaker.getUid());
                    } else {
                        disableAudio(speaker.getUid());
                        aucRoomSpeakerHelper.updateSpeakersRankById(speaker.getUid(), true);
                    }
                }
            }
        }
    }

    /**
     * Volume above 10 plays the speaking GIF; otherwise the guest's static mic icon returns.
     */
    private void startSetJiaBinAnim(int volume) {
        if (volume > 10) {
            GlideHelper.loadGif(mIvAuctionMic, R.drawable.ic_voice_ani);
        } else {
            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                mIvAuctionMic.setImageResource(chatSpeaker.isSpeakerMute() ? R.mipmap.ic_room_mic_off : R.mipmap.ic_room_mic_on);
            }
        }
    }



    /**
     * True when the last accepted tap was under 500 ms ago; a rejected tap does not move the
     * window. E.g. taps at 0, 300 and 600 ms accept the first and third.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    /**
     * Lets the release utility record that this activity is saving state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    private void checkQRList() {
    }

    private void showQR(LoveDayResponse loveDayResponse) {
    }


    /**
     * Returns true to the base class's forbid-secure support check.
     */
    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_auction_new_room;
    }

}
