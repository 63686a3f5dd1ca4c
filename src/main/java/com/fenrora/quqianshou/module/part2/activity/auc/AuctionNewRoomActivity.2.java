package com.fenrora.quqianshou.module.part2.activity.auc;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.RoomChatInputCallBack;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.OnItemClickListener;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.util.helper.RoomUpdateListener;
import com.fenrora.quqianshou.widget.ActiveDialog;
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
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.auc.AucManagerRoomView;
import com.fenrora.quqianshou.widget.auc.AucRoomHeadView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @usage 拍卖间界面
 */
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    /**
     * A separate helper drives only the red packet rain view. mEffectAnimHelper serves the active
     * room and love-bind effects.
     */
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);
    private ActiveRoomHelper activeRoomHelper;
    private ImageView mIvSettingRelationIcon, mIvSettingGiftIcon, mAuctionAniIv;
    private TextView mTvJpOrInvite, mTvSettingTitle, mTvSettingContent,
            mTvSettingGiftTitle, mTvSettingGiftContent, mTvRightItem
            , mTvFinishText, mTvHaveAuctionSuccess;
    private RelativeLayout mRlEmptyContainer, mRlMicContainer,
            mRlUnSpeakerContainer, mRlVideoContainer,
            mRlHaveContainer, mRlAuctionRoomContainer, mRlFinishContainer;
    private FrameLayout mFlVideoContainer;
    private ImageView mIvAuctionMic, mIvAuctionVideo, mIvAuctionVideoExit
            , mIvMaskAuction, mIvNoVideoHead;
    private LinearLayout mLlNoVideoContainer;
    private TextView mTvNoVideoName;
    private View backView, layout_online_all, layout_online, layout_apply;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private AucManagerRoomView mArlRuleContainer;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private AuctionBiddingLayoutView mAblvAuctionContainer;
    private SettingAuctionLayout mSettingAuctionLayout;
    private AuctionEndHolderHelper mAelvContainer;
    private WorldChestView layout_chest;
    private boolean isForbidSpeak;
    private LiveRoomEndHelper liveRoomEndHelper;
    private boolean fromNotification;

    private ArrayList<ChatMessage> onlineList;

    private View layout_online2;
    private View layout_user1111;
    private TextView tvLevelUpdate;
    private int vipRank;

    private UserPreferDialog userPreferDialog;
    private CustomDialog customDialog;
    private ActiveDialog mActiveDialog;//活动弹窗
    private Gift mCurAuctionGift;

    private Gift diamondGift;
    private RoomMsgHelper roomMsgHelper;
    private RoomRedPacketHelper roomPacketHelper;

    private GiftAnimatorLayout animation100;

    private UserPresenter userPresenter;

    private RoomInputView roomInputView;

    private RedPacketView redPacketView;

    private AucRoomHeadTopHelper aucRoomHeadTopHelper;

    private ArrayList<TextView> titleList;

    private String rid, roomType;

    private EnterRoom enterRoom;

    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private ShopEnterView shopEnterView;
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    /**
     * Set to 98 when the owner taps an empty seat in the manager view.
     */
    private int invitedPos;

    private RoomActiveRewardHelper roomActiveHelper;
    /**
     * Starts at 1. It is replaced by each RoomActiveRewardHelper update and set to 109 before a
     * direct diamond gift.
     */
    private int mMoneyType = 1;
    /**
     * Read by onShowGift, where 1, 2 and 4 open the bidding panel.
     */
    private int mAuctionStatus = 0;
    private ArrayList<Gift> mMultiGiftList;//多人礼物
    private ArrayList<ChatMessage> sendGiftList;//送礼成功列表记录
    private ArrayList<OnGiftContinueBean> mGiftContinueList;

    private GiftBoxLayout mGiftContainer;
    private int mCurVideoResolutionType;
    /**
     * Uids of guests who left; checked before showing the bidding panel.
     */
    private ArrayList<String> speakerLeaveList;

    private PKChatRoomWorldMessageHelper pkChatRoomWorldMessageHelper;
    private ArrayList<ChatMessage> mEnterRoomUsers;

    //-----------线下天使活动------------
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private PermissionHelper permissionHelper;

    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;

    private GiftAfterView giftAfterView;

    private HashMap<String, String> mContentMaps;
    private TextView anchor_guest2_online;

    /**
     * Builds every view, helper and listener of the auction room, then starts the join flow. The
     * order matters: owner functions, then enterRoom(), then the auction-time check.
     */
    @Override
    public void initView() {
        initImmersionBar();
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final String userId = Preference.getString(this, "userId");
        // Owner only when both ids are non-empty and equal, so the room id must match the owner's
        // user id. rid and roomType must already be set before initView runs; otherwise the user
        // is treated as a non-owner and the helpers below receive a null rid.
        boolean self = FormatUtil.isNotEmpty(userId) && FormatUtil.isNotEmpty(rid) && userId.equals(rid);
        // Copied into a final local so the anonymous listeners can capture it. It is fixed at init
        // time, which is why notifySelfEmcee asks aucRoomSpeakerHelper.isOwner() instead.
        final boolean isOwner = self;
        // Requires the cached user in MemoryModel to be loaded; its result is dereferenced
        // directly.
        vipRank = MemoryModel.getInstance().getUser().getVipRank();
        tvLevelUpdate = findViewById(R.id.tv_update);

        speakerLeaveList = new ArrayList<>();
        animation100 = findViewById(R.id.animation100);
        mGiftContainer = findViewById(R.id.gbl_auctionContainer);
        mGiftContainer.setLifecycleObserver(this, this);
        mGiftContainer.setActionListener(new GiftBoxActionListener() {
            @Override
            public void onGiftBoxUiShow(int height) {
                GiftBoxActionListener.super.onGiftBoxUiShow(height);
                // animation100 must sit in a ConstraintLayout, or this cast fails. Its bottom
                // margin follows the gift box height so the combo animation stays above the open
                // box.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                params.bottomMargin = height;
                animation100.setLayoutParams(params);
            }
        });
        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 7);
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(AuctionNewRoomActivity.this, "key_angel_angelcrown");
        Preference.saveString(this, "key_msg_3", null);

        mContentMaps = ConfigHelper.getContentMap(this);
        layout_chest = findViewById(R.id.layout_chest);
        userPresenter.messageConfigAuction();
        // Needs roomType and rid already set.
        mAuctionHelper.initData(userPresenter, roomType, rid);
        mAuctionHelper.removeNotification();

        regToWx();
        // Built before the input, red packet and message callbacks, all of which read its
        // speakers.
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
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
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
                // Taps without a uid are ignored.
                if (FormatUtil.isEmpty(uid)) return;
                userPresenter.getMainPage(uid, 10005);
            }

            @Override
            public void showGiftBox(String userid) {

            }

            @Override
            public void share(Integer shareType, long shareId) {
                if (mAuctionHelper == null) return;

                // A null share type falls back to 1000.
                mAuctionHelper.shareToMiniWX(aucRoomSpeakerHelper.getAllSpeakers(), "main", shareType == null ? 1000 : shareType, shareId, true, userPresenter);
            }
        });

        roomActiveHelper = new RoomActiveRewardHelper(this, rid, roomType);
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
                    userPresenter.getMainPage(uid, 10005);
                }
            }

            @Override
            public void showOnlineListDialog() {
                backView.setVisibility(View.VISIBLE);
                layout_online_all.setVisibility(View.VISIBLE);
            }

            @Override
            public void muteAction(boolean mute) {
                // Only the owner may mute from the head view. enterRoom must be set by the time
                // this fires, since its rid is read. The local mic UI changes before the socket
                // call.
                if (!isOwner) return;

                setMyTopMicUI(mute);
                AucSocketHelper.muteSeatVip(enterRoom.getRid(), mute);
            }


        });


        // Existing end and world-message helpers are kept if initView runs again.
        if (liveRoomEndHelper == null) {
            liveRoomEndHelper = new LiveRoomEndHelper(this, rid, false, null);
        }

        if (pkChatRoomWorldMessageHelper == null) {
            pkChatRoomWorldMessageHelper = new PKChatRoomWorldMessageHelper(this,rid);
        }

        // Each helper is registered only after it is fully built and its listeners are set.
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

                // Recomputed on every query from the current enterRoom, so the cached flag follows
                // the latest room state.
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
                // getGuestSpeakers() must return a non-null speaker; an empty uid means no guest
                // is seated.
                ChatSpeaker mCurSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

                if (FormatUtil.isEmpty(mCurSpeaker.getUid())) {
                    //没有嘉宾 直接选嘉宾
                    showGiftChoose(0);
                } else {
                    //有嘉宾 判断竞拍状态
                    if (mCurAuctionGift != null && (mAuctionStatus == 1 || mAuctionStatus == 2 || mAuctionStatus == 4)) {
                        String uid = mCurSpeaker.getUid();
                        // A guest whose uid is in speakerLeaveList gets the leave dialog instead
                        // of the bidding panel.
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
        mArlRuleContainer.setRankClickListener(new AucManagerRoomView.OnRankClickListener() {
            @Override
            public void onItemClick(String uid) {
                if (FormatUtil.isNotEmpty(uid)) {
                    userPresenter.getMainPage(uid, 10005);
                } else {
                    // An empty seat lets the owner open the online list on its first tab with
                    // invitedPos 98, so titleList must hold at least one tab. A non-owner applies
                    // for the emcee seat instead.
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
                // A member may change only their own seat's mute state; the owner may change
                // anyone's.
                if (TextUtils.equals(UserManager.getUid(), muteUid) || isOwner) {
                    AucSocketHelper.muteSeatVip(muteUid, mute);
                }
            }

            @Override
            public void directSendGift(String uid) {
                // No direct send when no diamond gift is available.
                if (diamondGift == null) return;

                // Set before the throttle check, so the money type stays 109 even when a fast
                // repeat click is dropped.
                mMoneyType = 109;
                // Taps within 300 ms under the same roomType key are ignored.
                if (EventUtil.INSTANCE.isFastClick(roomType + "sendGift", 300L)) {
                    return;
                }
                // Sends one diamond gift to the current emcee.
                sendGift(diamondGift, aucRoomSpeakerHelper.getEmceeSpeakers().getUid(), "", 1, aucRoomSpeakerHelper.getEmceeSpeakers());
                CombonHelper.INSTANCE.directSendGift(CombonHelper.INSTANCE.isSupportComGift(diamondGift.getId()));
            }

            @Override
            public void showGiftBox() {
                showGiftChoose(1);
            }

            @Override
            public void notifySelfEmcee(boolean online) {

                // Only non-owners switch emcee mode here; the owner's functions are fixed by
                // initOwnerFun(isOwner, true) at init.
                if (!aucRoomSpeakerHelper.isOwner()) {
                    initOwnerFun(online, false);
                    updateEmceeRole();
                    backView.setVisibility(View.GONE);
                    layout_online_all.setVisibility(View.GONE);
                    layout_online.setVisibility(View.GONE);
                    updateAuctionViewStatus();
                    // The online count is refreshed only on going online.
                    if (online) {
                        updateOnlineCount();
                    }
                }
            }
        });

        // These views are assigned after the listeners that use them. That is fine only because
        // those listeners run later, on user action.
        backView = findViewById(R.id.backView);
        // Passing null still makes backView clickable, so while the overlay is visible it absorbs
        // taps that would otherwise reach the views beneath it.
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

        parseGift();
        initPagView();

        activeRoomHelper = ActiveRoomHelper.createActive(AuctionNewRoomActivity.this, mEffectAnimHelper);

        addRoomHelper(new LoveBindHelper(this, rid, mEffectAnimHelper, new CallBack<String>() {
            @Override
            public void onCall(String id) {
                if (userPresenter != null) {
                    // Uses request code 10004, while the other profile taps in this screen use
                    // 10005.
                    userPresenter.getMainPage(id, 10004);
                }
            }
        }));
        //初始化房主功能
        initOwnerFun(isOwner, true);
        //加入房间流程
        enterRoom();

        // Cleared first so the wake-up trace is sent only once per notification launch.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000", "系统通知-唤醒", null, null, null));
            }
        }

        // Only owners outside the woman free room schedule the auction-time message.
        if (isOwner && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
            // Milliseconds left until the stored auction time. For example, a time two hours ahead
            // gives 7,200,000, which is under one day, so message 5 is posted with that delay. A
            // time already past gives a negative value and posts it at once, as does a stored 0. A
            // time more than 86,400,000 ms (one day) ahead schedules nothing here.
            long auctionTime = Preference.getLong(this, "KEY_AUCTION_TIME") - System.currentTimeMillis();
            if (auctionTime < 0) {
                mLifeHandler.sendEmptyMessage(5);
            } else if (auctionTime < 86400000L) {
                mLifeHandler.sendEmptyMessageDelayed(5, auctionTime);
            }
        }

        //权限申请
        permissionHelper = new PermissionHelper(this);
    }

}
