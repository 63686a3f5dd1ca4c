package com.fenrora.quqianshou.module.part2.activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.AuctionRoomHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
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
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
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
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.SettingAuctionLayout;
import com.fenrora.quqianshou.widget.ShopEnterView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WaveView;
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Deprecated screen for an auction voice/video room. It wires the chat list, gift box, red
 * packets, the speaker slots and the owner or member controls, all in initView.
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener,
        UserView,
        OnSendGiftResultListener,
        CheckReceivedUserInRoom
{
    private String rid;
    private String roomType;
    private boolean fromNotification;
    private TextView btn_title4;
    private EnterRoom enterRoom;
    private UserPresenter userPresenter;
    private ArrayList<ChatMessage> mList;
    private RoomMsgAdapter adapter;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private View btn_close, layout_fun22;
    private View layout_online, layout_online2, layout_online_all, layout_user1111, backView, layout_finish;
    private View layout_apply;
    private ImageView btn_apply;
    private TextView text_in_finish, btn_apply_tag, tvLevelUpdate;
    private CustomDialog customDialog;
    private PermissionHelper permissionHelper;
    private Gift mCurAuctionGift;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private WorldChestView layout_chest;
    private ImageView image_wb;
    private HashMap<String, String> mContentMaps;
    private ActiveDialog mActiveDialog;
    private ArrayList<Gift> mMultiGiftList;
    private ArrayList<ChatMessage> sendGiftList;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<Familiar.User> groupUserList, familiarUserList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<TextView> titleList;
    private FadingEdgeTopRecyclerView recyclerView;
    private TextView anchor_guest2_online;
    private RoomRedPacketHelper roomPacketHelper;
    private ArrayList<ChatMessage> mEnterRoomUsers;
    private ShopEnterView shopEnterView;
    private int vipRank;
    private RoomInputView roomInputView;
    private GiftAnimatorLayout animation100;
    private GiftBoxLayout mGiftContainer;
    private ImageView mIvGiftVoiceSwitch, mIvMaskAuction;
    private RelativeLayout mRlFinishContainer, mRlAuctionRoomContainer, mRlEmptyContainer, mRlHaveContainer, mRlMicContainer,
            mRlUnSpeakerContainer, mRlVideoContainer;
    private RedPacketView redPacketView;
    private GiftAfterView giftAfterView;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private ArrayList<ChatMessage> onlineList;
    private RecyclerView online_recycler;
    private View online_empty;
    private AngelRankAdapter angelRankAdapter;
    private ArrayList<AngelRankResponse> rankList;
    private UserPreferDialog userPreferDialog;
    private ActiveRoomHelper activeRoomHelper;
    private boolean isOwner;
    private boolean isForbidSpeak;
    private int mCurVideoResolutionType;
    private FrameLayout mFlVideoContainer;
    private ImageView mIvAuctionVideoExit;
    private ImageView mIvAuctionMic, mIvAuctionVideo;
    private TextView mTvSettingGiftTitle, mTvSettingGiftContent;
    private LinearLayout mLlNoVideoContainer;
    private ImageView mIvNoVideoHead;
    private TextView mTvNoVideoName;
    private ImageView mIvTopRoomHead, mIvTopRoomMic;
    private TextView mTvTopRoomName, mTvTopRoomId;
    private ImageView mIvSettingRelationIcon;
    private TextView mTvSettingTitle, mTvSettingContent, mTvJpOrInvite, mTvFinishText, mTvHaveAuctionSuccess, mTvRightItem;
    private ImageView mIvSettingGiftIcon;
    private AuctionBiddingLayoutView mAblvAuctionContainer;
    private AuctionEndLayoutView mAelvContainer;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private AuctionRuleLayout mArlRuleContainer;
    private SettingAuctionLayout mSettingAuctionLayout;
    /**
     * Two separate effect helpers. The red-rain one goes to redPacketView and the other to
     * ActiveRoomHelper, so the two kinds of effect do not share one player.
     */
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    private final EffectAnimHelper mEffectRedRainHelper = new EffectAnimHelper(this);
    private int mCurInitSelectIndex = 0;
    /**
     * Only the values 1, 2 and 4 let the gift button open the bidding panel. Any other value falls
     * back to the normal gift chooser.
     */
    private int mAuctionStatus = 0;
    /**
     * Built at field initialisation and never reassigned here, so it exists before initView runs.
     */
    private final AuctionRoomHelper mAuctionHelper = new AuctionRoomHelper(this, this);
    private WaveView mWaveNoVideoHeadView;
    /**
     * Overwritten in initView: true for the owner, false for a member.
     */
    private boolean mIsOwnerFirstUpMic = true;
    /**
     * Uids checked against speaker slot 1 before the bidding panel is opened.
     */
    private ArrayList<String> speakerLeaveList;

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initView runs again.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // A user counts as owner only when the stored userId and rid are both non-empty and equal.
        // If rid is not yet set, the user is treated as a member.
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
        // Keeps gift animations above the gift box by moving their bottom margin up to the box
        // height each time the box shows.
        mGiftContainer.setActionListener(new GiftBoxActionListener() {

            @Override
            public void onGiftBoxUiShow(int height) {
                GiftBoxActionListener.super.onGiftBoxUiShow(height);

                // This cast requires animation100 to sit directly inside a ConstraintLayout.
                // Otherwise it throws ClassCastException.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) animation100.getLayoutParams();
                layoutParams.bottomMargin = height;
                animation100.setLayoutParams(layoutParams);
            }
        });

        mCurVideoResolutionType = CommonHelper.getVideoResolutionType(this, 7);
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(this, "key_angel_angelcrown");
        // Clears this stored message each time the room screen is set up.
        Preference.saveString(this, "key_msg_3", null);
        mContentMaps = ConfigHelper.getContentMap(this);

        //空投礼物
        layout_chest = findViewById(R.id.layout_chest);
        image_wb = findViewById(R.id.image_wb);
        image_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChestInfo();
            }
        });

        //配置信息
        userPresenter.messageConfigAuction();
        // Needs userPresenter, which is created at the top of this method, so this call must stay
        // below that line.
        mAuctionHelper.initData(userPresenter, roomType, rid);
        mAuctionHelper.removeNotification();

        this.regToWx();
        //头像麦位初始化
        chatSpeakerList = new ArrayList<>();
        speakerLeaveList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ChatSpeaker speaker = new ChatSpeaker();
            chatSpeakerList.add(speaker);
        }

        // These lists are created before initLoverView, the adapters and enterRoom, which may read
        // them.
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

        // roomInputView must already be found, because its red packet view is attached right
        // below.
        roomPacketHelper = new RoomRedPacketHelper(AuctionRoomActivity.this, this.rid);
        //显示红包
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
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
        roomInputView.setRoomChatInputCallBack(new RoomChatInputCallBack() {
            @Override
            public void onShowRedPackage() {
                if (roomPacketHelper != null) {
                    roomPacketHelper.onShowSendRedPackage();
                }
            }

            // Re-evaluated on every query from the input view, and the result is cached in the
            // field.
            @Override
            public boolean isForbidSpeak() {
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

            @Override
            public void onShowGift() {
                //送礼物弹出框
                if (FormatUtil.isEmpty(chatSpeakerList.get(1).getUid())) {
                    mCurInitSelectIndex = 0;
                    showGiftChoose(0);
                } else if (mCurAuctionGift !=null&&(mAuctionStatus ==1||mAuctionStatus ==2||mAuctionStatus ==4)){
                    //竞价房间
                    String uidOne = chatSpeakerList.get(1).getUid();
                    // If the slot-1 speaker is in the leave list, only the leave dialog is shown
                    // and bidding is skipped.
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
        // Passing null still makes the view clickable, so it swallows touches instead of letting
        // them reach views beneath it.
        backView.setOnClickListener(null);
        layout_apply = findViewById(R.id.layout_apply);
        btn_apply = findViewById(R.id.btn_apply);
        btn_apply_tag = findViewById(R.id.btn_apply_tag);

        layout_online2 = findViewById(R.id.layout_online2);
        layout_online = findViewById(R.id.layout_online);
        layout_online_all = findViewById(R.id.layout_online_all);

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = (TextView) findViewById(R.id.text_in_finish);
        // Hidden at start and shown only once the room finishes.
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

        adapter = new RoomMsgAdapter(mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int type, String uid) {
                // Messages without a uid are ignored, so no profile request is sent with an empty
                // id.
                if (FormatUtil.isEmpty(uid)) {
                    return;
                }
                userPresenter.getMainPage(uid, 10005);
            }

            @Override
            public void share(Integer type,long position) {
                OnItemChildClickHandler.super.share(type,position);
                if (mAuctionHelper==null){
                    return;
                }
                // A null type from the adapter is sent as 1000.
                mAuctionHelper.shareToMiniWX(chatSpeakerList,"main",type==null?1000:type,position,true,userPresenter);
            }
        });
        // Owner mode is set before binding, so the first draw already uses it.
        adapter.setOwner(isOwner);
        adapter.bindToRecyclerView(recyclerView);

        mWaveNoVideoHeadView = findViewById(R.id.waveView_noVideoHeadView);
        mWaveNoVideoHeadView.startAnim(2);

        startSetJiaBinAnim(0);

        RecyclerView rv_auction_topScoreList = findViewById(R.id.rv_auctionRoom_topScoreList);
        rv_auction_topScoreList.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        angelRankAdapter = new AngelRankAdapter(this, rankList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // rankList is the same list given to the adapter, so the clicked position indexes
                // it directly. Entries with an empty uid do nothing.
                AngelRankResponse responseItem = rankList.get(position);
                if (FormatUtil.isNotEmpty(responseItem.getUid())) {
                    //查看个人信息
                    userPresenter.getMainPage(responseItem.getUid(), 10005);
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

        // The owner gets the online list, the invite tabs and the "more" button. A member gets
        // only the apply button.
        if (isOwner) {
            mIsOwnerFirstUpMic = true;
            tv_auction_topMore.setVisibility(View.VISIBLE);
            layout_online2.setVisibility(View.VISIBLE);

            layout_apply.setVisibility(View.GONE);
            // online_recycler, online_empty, btn_close, layout_fun22, btn_title4 and titleList are
            // set here only for the owner. Code touching them must check isOwner.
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

            // The list order must match the indices 0–3 passed to initTitleClickEvent below.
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
            inviteClickEvent(layout_online2, 100);

            initAllRecyclerViewData();
        } else {
            mIsOwnerFirstUpMic = false;
            //普通成员
            tv_auction_topMore.setVisibility(View.GONE);
            layout_online2.setVisibility(View.GONE);

            layout_apply.setVisibility(View.VISIBLE);
            // The apply tag starts in its "not applied" state for members.
            checkApplyTag(false);
            btn_apply.setOnClickListener(this);
        }

        //进入房间请求
        enterRoom();

        if (fromNotification) {
            // The flag is cleared first, so the notification trace is sent at most once per flag
            // set.
            fromNotification = false;
            if (userPresenter != null) {
                //上报点
                userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1028100000000",
                        "\u7cfb\u7edf\u901a\u77e5-\u5524\u9192", null, null, null));
            }
        }

        // Only owners outside the women's free room schedule the auction timer message.
        if (isOwner && !UserManager.isWomanFreeRoom(UserManager.getGender())) {
            // time is the stored auction time minus now, in ms. A value already past fires at
            // once. A value within 24 h (86,400,000 ms) fires after the remainder; for example 90
            // minutes ahead gives a 5,400,000 ms delay. A value 24 h or more ahead schedules
            // nothing.
            long time = Preference.getLong(this, "KEY_AUCTION_TIME") - System.currentTimeMillis();
            if (time<0){
                mLifeHandler.sendEmptyMessage(5);
            }else if (time<1000*60*60*24L){
                mLifeHandler.sendEmptyMessageDelayed(5,time);
            }

        }
        // Created last, after all views are set up.
        permissionHelper = new PermissionHelper(this);
    }
}
