package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.OnGiftContinueBean;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.QLSetAdapter;
import com.fenrora.quqianshou.adapter.XQRoomListAdapter;
import com.fenrora.quqianshou.adapter.msg.RoomMsgAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.GiftBoxActionListener;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.common.JBActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.LiveRoomEndHelper;
import com.fenrora.quqianshou.util.helper.LiveRoomPrizeHelper;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.PKChatRoomWorldMessageHelper;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.ActiveDialog;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.BalloonView;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.GiftAfterView;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.NotInterestView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WorldChestView;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.quqianshou.widget.gift.GiftAnimatorLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Room screen with three video seats. chatSpeakerList slot 0 is the owner (anchor_*), slots 1 and
 * 2 are the guests (anchor_*_guest1, anchor_*_guest2). initView runs again when another room is
 * picked from the list, so the setup below has to be safe to repeat on the same instance.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    View layout_age;
    View layout_location;
    TextView item_age;
    TextView item_location;
    ImageView item_sex;

    private int INVITEGENDER; // 1：女 2：男
    private int TITLETAG;
    private boolean isOwner, allSelected;

    private RoomMsgAdapter adapter;
    private ChatAllAdapter allAdapter;//全部在线人

    private EnterRoom enterRoom;

    private CustomDialog customDialog;
    private CustomDialog customVipDialog;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2;
    private ImageView anchor_avatar_type_mask, anchor_avatar_guest1_type_mask, anchor_avatar_guest2_type_mask;
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest2, iv_mask0, iv_mask1, iv_mask2;
    private TextView anchor_name, anchor_name_guest1, anchor_name_guest11, anchor_name_guest2, anchor_name_guest22;
    private TextureView anchor_view, anchor_view_guest1, anchor_view_guest2;
    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite;
    private TextView anchor_guest1_online, anchor_guest2_online;

    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3;
    private ImageView avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13;
    private ImageView avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23;

    private JSONObject avatarObject;
    private GiftAnimatorLayout animation100;
    private BalloonView animation6;


    private boolean fromNotification;
    private boolean fromBD;
    private boolean isForbidSpeak; //是否禁言
    private boolean isInvited;

    private String goodsPrice; //商品金额
    private int goodsCount; //商品个数

    private ImageView animation_image3;
    private int TIME;
    private RelativeLayout layout_user0, layout_user1, layout_user2;
    private View layout_user00, layout_user11, layout_user22, layout_user1111, layout_user2222;
    private NotInterestView layout_interest_not;

    private static int mMoneyType = 1;//1：钻石   （PS:后台充值渠道使用）

    private boolean changeRoom, changeZSANDDTRoom; //是否切换房间
    private boolean firstToShow;
    private GiftBoxLayout mGiftBoxLayout;// 送礼弹框的布局容器
    private WorldChestView layout_chest;
    /**
     * 座驾入场
     */
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;

    /**
     * 表情素材
     */
    private HashMap<String, String> mContentMaps;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;

    // 重大礼物提示
    private GiftAfterView giftAfterView;
    private ArrayList<OnGiftContinueBean> mGiftContinueList;

    private ActiveRoomHelper activeRoomHelper;

    private boolean mIsOpenGiftVoice; // 送礼音效开关

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<NearBy.User> femaleUserList;
    private ArrayList<Familiar.User> familiarMaleUserList;
    private ArrayList<Familiar.User> familiarFemaleUserList;
    private ArrayList<Familiar.User> femailGroupUserList;

    private DialogHandler dialogHandler;
    private GiftHandler giftHandler;
    private GiftContinueHandler mGiftContinueHandler;
    private InterestHandler interestHandler;

    private ActiveDialog mActiveDialog;
    private AlertDialog joinDialog;
    private ObjectAnimator hideAnimator;

    private LoveBindHelper loveBindHelper;
    private LiveRoomEndHelper liveRoomEndHelper;
    private LiveRoomPrizeHelper liveRoomPrizeHelper;

    private View backView;
    private TextView btn_apply;
    private TextView btn_apply_tag;
    private View btn_close;
    private TextView btn_group_join;
    private TextView btn_room_change;
    private TextView btn_title4;
    private TextView header_title;
    private TextView guest_info_declare;
    private ImageView guest_info_image;
    private TextView guest_info_title;
    private View layout_all_invite;
    private View layout_apply;
    private View layout_fun2;
    private View layout_group1;
    private View layout_group2;
    private View layout_guest_info;
    private View layout_online;
    private View layout_online_all;
    private View layout_other_room;
    private View layout_other_room_tip;
    private View layout_room_change;
    private ConstraintLayout layout_room_special;
    private View layout_special_gift;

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
                        userPresenter.getMainPage(uid, 10004);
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
        View quit = (View) findViewById(R.id.quit);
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

                userPresenter.getMainPage(uid, 10005);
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
            mLifeHandler.sendEmptyMessageDelayed(111, 1 * 60 * 1000);//1分钟
        }
        redPacketView.bindPagData(this, mEffectRedRainHelper, userPresenter);

        showTipDialog();// 直播间提示框
    }

}
