package com.fenrora.quqianshou.module.part2.activity;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.adapter.QLSetAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.basicResponse.SpeakerHeartResponse;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionOnAngelBind;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.AngelTotalDiamondRankLayout;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.DanmuLayout;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.LaborEnterView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen for the angel mode. Seat 0 is the room owner and seats 1 to 6 are guests. Whether
 * the local user is the owner decides which controls are wired up in initView.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    /**
     * Selects which list the select-all toggle acts on: 1 is the nearby list and 2 the familiar
     * list. Any other value makes select-all do nothing.
     */
    private int TITLETAG;
    private ActiveRoomHelper activeRoomHelper;
    private RoomMsgAdapter adapter;
    private ChatAllAdapter allAdapter;
    /**
     * One flag is shared by both lists, so after switching tabs the next tap may deselect instead
     * of select.
     */
    private boolean allSelected;
    private TextView anchor_guest2_online;
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest11, anchor_mic_guest2, anchor_mic_guest22, anchor_mic_guest3, anchor_mic_guest33;
    private ImageView anchor_mic_guest4, anchor_mic_guest44, anchor_mic_guest5, anchor_mic_guest55, anchor_mic_guest6, anchor_mic_guest66;
    private TextView anchor_name, anchor_name_guest0_heart, anchor_name_guest1, anchor_name_guest1_heart, anchor_name_guest2, anchor_name_guest2_heart;
    private TextView anchor_name_guest3, anchor_name_guest3_heart, anchor_name_guest4, anchor_name_guest4_heart;
    private TextView anchor_name_guest5, anchor_name_guest5_heart, anchor_name_guest6, anchor_name_guest6_heart;
    private TextureView anchor_view;
    private TextureView anchor_view_guest1;
    private ImageView anchor_view_guest1_invite;
    private TextureView anchor_view_guest2;
    private ImageView anchor_view_guest2_invite;
    private TextureView anchor_view_guest3;
    private ImageView anchor_view_guest3_invite;
    private TextureView anchor_view_guest4;
    private ImageView anchor_view_guest4_invite;
    private TextureView anchor_view_guest5;
    private ImageView anchor_view_guest5_invite;
    private TextureView anchor_view_guest6;
    private ImageView anchor_view_guest6_invite;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private AngelAnimHandler angelAnimHandler;
    private List<ActionOnAngelBind> angelAnimList;
    private ConfigResponse.AngelCrownBean angelCrownBean;
    private AngelRankAdapter angelRankAdapter;
    private GiftAnimatorLayout animation100;
    /**
     * Created only for the owner and null in a guest's session.
     */
    private ArrayList<ActionApply> applyUserList;
    private JSONObject avatarObject;
    private ImageView avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13;
    private ImageView avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23;
    private ImageView avatar_rank_guest31, avatar_rank_guest32, avatar_rank_guest33;
    private ImageView avatar_rank_guest41, avatar_rank_guest42, avatar_rank_guest43;
    private ImageView avatar_rank_guest51, avatar_rank_guest52, avatar_rank_guest53;
    private ImageView avatar_rank_guest61, avatar_rank_guest62, avatar_rank_guest63;
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3;
    private View backView;
    private ImageView btn_angel_set;
    private ImageView btn_apply;
    private TextView btn_apply_tag;
    private View btn_close;
    private TextView btn_title4;
    /**
     * Always seven entries after initView. An empty uid or stream id marks a free seat.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private AnimatorSet coronateAnimator;
    private CustomDialog customDialog;
    private DanmuLayout danmuLayout;
    private AlertDialog destroyDialog;
    private DialogHandler dialogHandler;
    private EnterRoom enterRoom;
    /**
     * Created only for the owner, together with groupUserList and nearbyUserList.
     */
    private ArrayList<Familiar.User> familiarUserList;
    private boolean fromNotification;
    private GiftAfterView giftAfterView;
    private GiftHandler giftHandler;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<SpeakerHeartResponse> heartList;
    /**
     * Set by the invite click for a seat: 1 to 6 for a seat, 100 for the whole-list entry.
     */
    private int invitedPos;
    private boolean isForbidSpeak;
    private boolean isOwner;
    private ImageView iv_angel1, iv_angel2;
    private View iv_fun1, iv_fun2, iv_fun3, iv_fun4, iv_fun5, iv_fun6;
    private ImageView iv_mask0, iv_mask1, iv_mask2, iv_mask3, iv_mask4, iv_mask5, iv_mask6;
    private LaborEnterView laborEnterView;
    private View layout_all_invite;
    private View layout_apply;
    private View layout_area1;
    private View layout_area2;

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
                    userPresenter.getMainPage(user.getUid(), 10005);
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
                    userPresenter.getMainPage(value, 10004);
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
                userPresenter.getMainPage(uid, 10005);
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

}
