package com.fenrora.quqianshou.module.part2.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.dorrato.library.PermissionHelper;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.helper.ConfigHelper;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.AgoExcepHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.LMediaPlayerManger;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.dialog.RecommendRoomDialogFragment;
import com.fenrora.quqianshou.module.part2.dialog.RoomOnlineUserDialogFragment;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.helper.LoveBindHelper;
import com.fenrora.quqianshou.util.helper.OnItemClickListener;
import com.fenrora.quqianshou.util.helper.RoomActiveRewardHelper;
import com.fenrora.quqianshou.util.helper.RoomEnterEffectHelper;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.util.helper.RoomRedPacketHelper;
import com.fenrora.quqianshou.util.helper.RoomThreeGiftHelper;
import com.fenrora.quqianshou.util.helper.RoomUpdateListener;
import com.fenrora.quqianshou.util.helper.SeatStatusListener;
import com.fenrora.quqianshou.util.helper.UserProfileDialogHelper;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.NotInterestView;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WorldChestView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {
    private boolean fromNotification;

    private String roomType = "";
    private String rid;
    private String gid;
    private static int mMoneyType = 1;
    private AlertDialog joinDialog;
    private int GIFTUSERINDEX;
    private String receiverId;
    private PermissionHelper permissionHelper;
    private int pointTag;
    private JSONObject avatarObject;
    private boolean isOwner;
    private boolean isInvited;
    private boolean isForbidSpeak;
    private boolean changeRoom;
    private boolean changeZSANDDTRoom;

    private RoomOnlineUserDialogFragment roomOnlineUserDialogFragment;
    private ArrayList<ChatMessage> onlineList;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private ArrayList<ActionApply> applyMaleList;
    private ArrayList<ActionApply> applyFemaleList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private UserProfileDialogHelper profileDialogHelper;
    private HashMap<String, String> mContentMaps;
    private TextView btn_group_join;

    private TextView header_title;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2;
    private ImageView avatar_rank_owner1, avatar_rank_owner2, avatar_rank_owner3;
    private ImageView avatar_rank_guest11, avatar_rank_guest12, avatar_rank_guest13;
    private ImageView avatar_rank_guest21, avatar_rank_guest22, avatar_rank_guest23;
    private ImageView anchor_avatar_type_mask, anchor_avatar_guest1_type_mask, anchor_avatar_guest2_type_mask;
    private ImageView anchor_mic, anchor_mic_guest1, anchor_mic_guest2;
    private ImageView iv_mask0, iv_mask1, iv_mask2;
    private ImageView mIvAvatarFrame, mIvLeftAvatarFrame, mIvRightAvatarFrame;//头像框
    private TextView anchor_name, anchor_name_guest1, anchor_name_guest11, anchor_name_guest2, anchor_name_guest22;
    private TextView anchor_guest1_online, anchor_guest2_online;
    private TextView btn_room_change, btn_apply, btn_apply_tag;
    private View layout_group1, layout_group2, layout_apply;
    private NotInterestView layout_interest_not;
    private ConstraintLayout anchor_view_guest1_invite, anchor_view_guest2_invite, layout_room_special;
    RelativeLayout layout_user0, layout_user1, layout_user2;
    View layout_user00, layout_user11, layout_user1111, layout_user22, layout_user2222;
    private View layout_special_gift;
    private View layout_room_change, layout_finish, special_close, layout_other_room_tip, special_layout_diamond;
    private TextView special_diamond, special_charge, special_cost, special_time;
    private WorldChestView layout_chest;

    private RoomInputView roomInputView;
    private GiftBoxLayout mGiftBoxLayout;
    private RoomThreeGiftHelper roomGiftHelper;
    private RoomRedPacketHelper roomPacketHelper;
    private RoomActiveRewardHelper roomActiveHelper;

    private RoomSocketHandlerHelper.RecommendHandler recommendHandler;//推荐房间handler
    private RoomSocketHandlerHelper.GiftContinueHandler mGiftContinueHandler;
    private RoomSocketHandlerHelper.SpeakerExclusiveHandler speakerExclusiveHandler;
    private RoomSocketHandlerHelper.DialogHandler dialogHandler;//弹Dialog计时的Handler
    private RoomEnterEffectHelper roomEnterEffectHelper;//进场动画

    private boolean mIsOpenGiftVoice;

    private AlertDialog qlRuleDialog;
    private CustomDialog customDialog;
    private CustomDialog customVipDialog;

    private RoomMsgHelper roomMsgHelper;
    private int goodsCount;


    private TextView mTvNormalZdc, mTvLsqj;
    private RoomQjView mRqjvDjsZdc;
    private ImageView mIvNormalZdc, mIvGiftVoiceSwitch;
    private ImageView mIvVideoMask0, mIvVideoMask1, mIvVideoMask2;

    private EnterRoom enterRoom;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private int TIME;

    private AgoExcepHelper agoExcepHelper;

    private TextView mTvThreeSpeakerManStatus;

    private ConfigResponse.AngelCrownBean mAngelCrownBean;

    /**
     * Runs on first entry and again after a room switch from the recommend dialog. Every step must
     * tolerate a second pass: handlers and dialogs are only created when null, helpers are cleared
     * before being re-added, and EventBus and the presenter are only set up when no switch flag is
     * set.
     */
    @Override
    public void initView() {
        mIsLeaving = false;
        // Clears key_msg_3 on every entry, including room switches.
        Preference.saveString(this, "key_msg_3",null);
        mContentMaps = ConfigHelper.getContentMap(this);
        permissionHelper = new PermissionHelper(this);
        mAngelCrownBean = (ConfigResponse.AngelCrownBean) Preference.getObject(this, "key_angel_angelcrown");
        layout_chest = findViewById(R.id.layout_chest);
        //底部输入栏
        roomInputView = findViewById(R.id.layout_bottom);
        roomInputView.showDirectSendGiftFun();
        roomInputView.hideBackFun();
        // The red packet entry in the input bar follows the stored KEY_RED_PACKET_SEND_SHOW flag.
        if (Preference.getBoolean(this, "KEY_RED_PACKET_SEND_SHOW")) {
            roomInputView.showRedPackageFun(true);
        } else {
            roomInputView.showRedPackageFun(false);
        }
        findViewById(R.id.btn_chat2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoomChatDialog();
            }
        });

        View rule = findViewById(R.id.iv_rule);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.toHtmlUrl(XQArgoRoomNewActivity.this, "behavior");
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

        // Exactly three seats. Index 0 backs the anchor views, and 1 and 2 back the guest1 and
        // guest2 views, matching the micClickEvent indices further down.
        chatSpeakerList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ChatSpeaker chatSpeaker = new ChatSpeaker();
            chatSpeakerList.add(chatSpeaker);
        }
        removeNotification();

        // On a room switch (changeRoom or changeZSANDDTRoom true), the EventBus registration and
        // presenter from the first pass are kept and reused.
        if (!changeZSANDDTRoom && !changeRoom) {
            changeRoom = false;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            userPresenter = new UserPresenter();
            userPresenter.attachView(this);
        }
        // enterRoom must already be set when initView runs, because its Agora config is read here
        // without a null check. The three ChatSpeaker slots built just above are handed over as
        // the seat list.
        singRoomAgoraManager.initRtcEngine(rid, chatSpeakerList, enterRoom.getAgoraConfig());
        iv_mask0 = findViewById(R.id.iv_mask0);
        iv_mask1 = findViewById(R.id.iv_mask1);
        iv_mask2 = findViewById(R.id.iv_mask2);

        anchor_avatar_type_mask = findViewById(R.id.anchor_avatar_type_mask);
        anchor_avatar_guest1_type_mask = findViewById(R.id.anchor_avatar_guest1_type_mask);
        anchor_avatar_guest2_type_mask = findViewById(R.id.anchor_avatar_guest2_type_mask);

        mIvVideoMask0 = findViewById(R.id.iv_videoMask0);
        mIvVideoMask1 = findViewById(R.id.iv_videoMask1);
        mIvVideoMask2 = findViewById(R.id.iv_videoMask2);

        mTvNormalZdc = findViewById(R.id.tv_normal_zdc);
        mIvNormalZdc = findViewById(R.id.iv_normal_zdc);
        mTvLsqj = findViewById(R.id.tv_room_lsqj);
        // Black at alpha 0x33 (about 20%) with 27 dp corners. The button starts hidden, and the
        // owner check below decides whether it shows.
        mTvLsqj.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#33000000")).setAllRoundDp(FormatUtil.Dp2Px(this, 27.0F)).build());
        mTvLsqj.setVisibility(View.GONE);//默认不显示

        mTvLsqj.setOnClickListener(this);

        mRqjvDjsZdc = findViewById(R.id.rqjv_hnDjs_zdc);
        mRqjvDjsZdc.setVisibility(View.GONE);
        mIvGiftVoiceSwitch = findViewById(R.id.iv_giftVoice_switch);
        mIvGiftVoiceSwitch.setOnClickListener(v -> {
            // setVolumeByType receives the value from before the toggle. The inverse is then
            // saved, and the field is reread from storage so it matches what was stored.
            LMediaPlayerManger.getInstance().setVolumeByType(mIsOpenGiftVoice, 0);
            LiveHelper.saveGiftVoice(this, !mIsOpenGiftVoice, mIvGiftVoiceSwitch);
            mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        });
        regToWxNew();
        // Handlers and dialogs are created only once, so a second pass reuses them instead of
        // replacing them.
        if (recommendHandler == null)
            recommendHandler = new RoomSocketHandlerHelper.RecommendHandler();
        if (mGiftContinueHandler == null)
            mGiftContinueHandler = new RoomSocketHandlerHelper.GiftContinueHandler();
        if (speakerExclusiveHandler == null)
            speakerExclusiveHandler = new RoomSocketHandlerHelper.SpeakerExclusiveHandler();
        if (timeHandler == null)
            timeHandler = new RoomSocketHandlerHelper.TimeHandler();
        if (dialogHandler == null)
            dialogHandler = new RoomSocketHandlerHelper.DialogHandler();
        if (userPreferDialog == null)
            userPreferDialog = new UserPreferDialog(this, R.style.UserPreferDialogStyle);

        if (customDialog == null) {
            customDialog = new CustomDialog(this, R.style.UserPreferDialogStyle);
        }

        if (customVipDialog == null) {
            customVipDialog = new CustomDialog(this,R.style.UserPreferDialogStyle);
        }

        View ql_rule = LayoutInflater.from(this).inflate(R.layout.dialog_ql_bind_rule, null);
        ql_rule.findViewById(R.id.dialog_rule_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qlRuleDialog != null) {
                    qlRuleDialog.dismiss();
                }
            }
        });
        qlRuleDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle)
                .setView(ql_rule).create();

        btn_group_join = findViewById(R.id.btn_group_join);
        btn_group_join.setVisibility(View.GONE);
        btn_group_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until owner info has arrived, and while the button is hidden.
                if (enterRoom == null || enterRoom.getOwnerInfo() == null) return;
                if (btn_group_join.getVisibility() != View.VISIBLE) return;
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015150000000",
                        "直播间页面", "加群", null, null));
                // The dialog is built on the first tap, using the owner nickname at that moment,
                // and reused on every later tap.
                if (joinDialog == null) {
                    StringBuilder dialogTips = new StringBuilder();
                    dialogTips.append("是否加入【").append(enterRoom.getOwnerInfo().getNickName()).append(String.format("】的%s？", ConfigManager.getAppFieldNameByKey("groupTail", "聚会派对群")));
                    // The rose cost note is added for every userGender except 2.
                    if (Preference.getInt(XQArgoRoomNewActivity.this, "userGender") != 2) {
                        dialogTips.append("（消耗20玫瑰花）");
                    }
                    joinDialog = new AlertDialog.Builder(XQArgoRoomNewActivity.this)
                            .setTitle("提示").setMessage(dialogTips.toString())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    RoomSocketHandlerHelper.getInstance().groupJoin(gid);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    joinDialog.dismiss();
                                }
                            }).create();
                }
                joinDialog.show();
            }
        });

        avatarObject = new JSONObject();
        initPagView();

        // Drops the helpers bound to the previous rid before new ones are added, so a room switch
        // does not keep both the old and the new set.
        clearRoomHelpers();
        agoExcepHelper = new AgoExcepHelper(this);

        addRoomHelper(new LoveBindHelper(this, rid, mEffectAnimHelper, null));

        roomGiftHelper = new RoomThreeGiftHelper(this, mEffectAnimHelper, rid, null);
        mGiftBoxLayout = roomGiftHelper.getMGiftBoxLayout();
        if (mGiftBoxLayout != null){
            mGiftBoxLayout.setLifecycleObserver(this, this);
        }
        roomPacketHelper = new RoomRedPacketHelper(this, rid);
        roomMsgHelper = new RoomMsgHelper(this, rid);
        roomActiveHelper = new RoomActiveRewardHelper(this, rid, roomType);
        profileDialogHelper = new UserProfileDialogHelper(this, rid, roomMsgHelper, roomInputView);


        addRoomHelper(roomGiftHelper);
        addRoomHelper(roomPacketHelper);
        addRoomHelper(roomMsgHelper);
        addRoomHelper(roomEnterEffectHelper);
        addRoomHelper(roomActiveHelper);

        roomPacketHelper.attachRedCountView(roomInputView.getRedPackageView());
        roomMsgHelper.setItemClickListener(new OnItemClickListener() {
            @Override
            public void showOrderSeat(String nickName) {
            }

            @Override
            public void showGiftBox(String uid) {
            }

            @Override
            public void getMainPage(String uid, int roomId) {
                if (profileDialogHelper != null) {
                    profileDialogHelper.getUserDetail(uid, true, false, false);
                }
            }

            @Override
            public void onItemKtvWheatClick() {
            }

            @Override
            public void share(Integer target, long redpackageId) {

            }
        });
        roomGiftHelper.setSeatStatusListener(new SeatStatusListener() {
            @Override
            public List<ChatSpeaker> getSeatList() {
                return chatSpeakerList;
            }

            @Override
            public boolean isOnSeat(String uid) {
                return CommonHelper.isSpeakerByUid(uid, chatSpeakerList);
            }

            @Override
            public String getChooseUid(int position) {
                String uid;
                boolean isError;

                // Positions outside 0–2 fall back to receiverId. An empty seat shows a toast and
                // returns null.
                if (position != 0 && position != 1 && position != 2) {
                    isError = false;
                    uid = receiverId;
                } else {
                    ChatSpeaker chatSpeaker = chatSpeakerList.get(position);
                    if (FormatUtil.isEmpty(chatSpeaker.getUid())) {
                        //座位为空,麦上无人
                        isError = true;
                        uid = null;
                    } else {
                        isError = false;
                        uid = chatSpeaker.getUid();
                    }
                }
                if (isError) {
                    ToastUtil.show("该用户信息异常，请稍后重试");
                    return null;
                }
                return uid;
            }

            @Override
            public ChatSpeaker getGiftSendUid() {
                ChatSpeaker chatSpeaker;

                // Indexes outside 0–2 get a fresh empty ChatSpeaker instead of null, so callers
                // always receive an object.
                if (GIFTUSERINDEX != 0 && GIFTUSERINDEX != 1 && GIFTUSERINDEX != 2) {
                    chatSpeaker = new ChatSpeaker();
                } else {
                    chatSpeaker = chatSpeakerList.get(GIFTUSERINDEX);
                }

                return chatSpeaker;
            }
        });
        roomActiveHelper.setRoomUpdateListener(new RoomUpdateListener<Integer>() {
            @Override
            public void updateRoomData(Integer integer) {
                // mMoneyType is static, so its value carries over into later instances of this
                // activity. It is sent as the order "source" when charging.
                mMoneyType = integer;
            }
        });


        String userId1 = Preference.getString(this, "userId");
        // Ownership means the stored user id equals the room id. A missing id on either side
        // counts as not owner.
        if (userId1 != null && rid != null) {
            isOwner = userId1.equals(rid);
        } else {
            isOwner = false;
        }

        layout_room_change = findViewById(R.id.layout_room_change);
        btn_room_change = findViewById(R.id.btn_room_change);
        layout_room_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeRoomType();
            }
        });
        if (isOwner) {
            // roomType "2" is the exclusive room. The owner gets the switch to the hall there, and
            // the switch to exclusive plus the mTvLsqj button in any other room type.
            if ("2".equals(roomType)) {
                btn_room_change.setText("转为大厅");
                mTvLsqj.setVisibility(View.GONE);
            } else {
                btn_room_change.setText("转为专属");
                mTvLsqj.setVisibility(View.VISIBLE);
            }
            layout_room_change.setVisibility(View.VISIBLE);
            rule.setVisibility(View.VISIBLE);
        } else {
            mTvLsqj.setVisibility(View.GONE);
            rule.setVisibility(View.GONE);
        }

        layout_special_gift = findViewById(R.id.layout_special_gift);

        // The counter restarts at 0 on every pass, including room switches.
        TIME = 0;
        layout_room_special = findViewById(R.id.layout_room_special);
        special_time = findViewById(R.id.special_time);
        special_cost = findViewById(R.id.special_cost);
        special_diamond = findViewById(R.id.special_diamond);
        special_layout_diamond = findViewById(R.id.special_layout_diamond);
        special_charge = findViewById(R.id.special_charge);
        special_close = findViewById(R.id.special_close);
        // Read once and used for both the other-room tip and the special-room overlay.
        int userHide = Preference.getInt(this, "userHide");

        View header_center = findViewById(R.id.header_center);
        // The online-user entry is shown only to the owner when roomType is "1". Any other value,
        // including the initial "", hides it.
        if (isOwner && "1".equals(roomType)) {
            header_center.setVisibility(View.VISIBLE);
        } else {
            header_center.setVisibility(View.GONE);
        }
        header_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomOnlineUserDialogFragment = new RoomOnlineUserDialogFragment();
                roomOnlineUserDialogFragment.setOnlineUserActionListener(new RoomOnlineUserDialogFragment.RoomOnlineUserActionListener() {
                    @Override
                    public void addFriend(String uid) {
                        if (roomInputView != null) {
                            roomInputView.setText(uid);
                        }
                    }

                    @Override
                    public void onSpeakerForbidError() {
                        // Resets the order source to its default of 1.
                        mMoneyType = 1;
                    }

                    @Override
                    public void giveGift(String uid) {
                        if (profileDialogHelper != null) {
                            profileDialogHelper.getUserDetail(uid, false, false, false);
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                // The dialog gets the online list as it is at tap time.
                bundle.putSerializable("onlineList", onlineList);
                roomOnlineUserDialogFragment.setArguments(bundle);
                roomOnlineUserDialogFragment.show(getSupportFragmentManager(), "RoomOnlineUserDialogFragment");

            }
        });
        // Setting a null listener still marks the view clickable, so the special-room overlay
        // consumes taps instead of passing them to the views beneath it.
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
                        public void onConfirm(Object obj) {
                            if (obj instanceof Charge) {
                                // Charging requires a bound phone. Without one, the bind popup is
                                // shown and no order is created.
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                                    return;
                                }
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + obj.toString());
                                Charge charge = (Charge) obj;
                                // goodsCount keeps the diamond amount of the chosen item.
                                goodsCount = charge.getDiamond();
                                Map<String, Object> orderMap = new HashMap<>();
                                orderMap.put("goodsId", charge.getId());
                                orderMap.put("goodsType", "diamond");
                                orderMap.put("source", mMoneyType);
                                // chargeType 0 creates a normal order and 1 an Alipay order. Any
                                // other value creates no order, but the trace below is still sent.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(orderMap);
                                        break;
                                    case 1://支付宝
                                        userPresenter.createAliOrder(orderMap);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000",
                                        "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                }
            }
        });

        View back = findViewById(R.id.header_back);
        View back2 = findViewById(R.id.header_back2);
        // This id comes from com.push.R, not from the app's own R.
        header_title = findViewById(com.push.R.id.header_title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRequest();
            }
        });
        back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRequest();
            }
        });

        layout_finish = findViewById(R.id.layout_finish);
        text_in_finish = findViewById(R.id.text_in_finish);

        layout_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_finish.setVisibility(View.GONE);

        avatar_rank_owner1 = findViewById(R.id.avatar_rank_owner1);
        avatar_rank_owner2 = findViewById(R.id.avatar_rank_owner2);
        avatar_rank_owner3 = findViewById(R.id.avatar_rank_owner3);

        avatar_rank_guest11 = findViewById(R.id.avatar_rank_guest11);
        avatar_rank_guest12 = findViewById(R.id.avatar_rank_guest12);
        avatar_rank_guest13 = findViewById(R.id.avatar_rank_guest13);

        avatar_rank_guest21 = findViewById(R.id.avatar_rank_guest21);
        avatar_rank_guest22 = findViewById(R.id.avatar_rank_guest22);
        avatar_rank_guest23 = findViewById(R.id.avatar_rank_guest23);

        initTopAvatarEvent(avatar_rank_owner1);
        initTopAvatarEvent(avatar_rank_guest11);
        initTopAvatarEvent(avatar_rank_guest21);

        layout_other_room_tip = findViewById(R.id.layout_other_room_tip);
        // Owners never see the tip. Others see it only when userHide is 0; otherwise it keeps its
        // layout visibility.
        if (isOwner) {
            layout_other_room_tip.setVisibility(View.GONE);
        } else {
            //隐身
            if (userHide == 0) {
                layout_other_room_tip.setVisibility(View.VISIBLE);
            }
        }
        layout_other_room_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the recommend dialog is not opened twice.
                if (isFastDoubleClick())
                    return;
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015110000000",
                        "直播间页面", "正在聚会", null, null));
                RecommendRoomDialogFragment recommendRoomDialogFragment = new RecommendRoomDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("rid", rid);
                recommendRoomDialogFragment.setArguments(bundle);
                recommendRoomDialogFragment.show(getSupportFragmentManager(), "RecommendRoomDialogFragment");
                recommendRoomDialogFragment.setChangeRoomClickListener(new RecommendRoomDialogFragment.ChangeRoomClickListener() {
                    @Override
                    public void changeRoomClick(XQList.RoomList item) {
                        //切換房間
                        rid = item.getRid();
                        roomType = item.getRoomType();
                        isOwner = false;
                        isInvited = false;
                        // recommendHandler has no null check because initView creates it before
                        // this dialog can be opened.
                        recommendHandler.removeCallbacksAndMessages(null);
                        if (dialogHandler != null)
                            dialogHandler.removeCallbacksAndMessages(null);
                        if (mGiftContinueHandler != null)
                            mGiftContinueHandler.removeCallbacksAndMessages(null);
                        changeRoom = true;
                        LogUtils.log("XQArgoRoomActivity", "XQRoomListAdapter leaveRoom()");
                        leaveRoom();
                        initView();
                    }
                });
            }
        });

        mTvThreeSpeakerManStatus = findViewById(R.id.tv_threeSpeakerMan_up);

        //three anchors
        anchor_avatar = findViewById(R.id.anchor_avatar);
        mIvAvatarFrame = findViewById(R.id.iv_anchor_avatarFrame);
        anchor_avatar_guest1 = findViewById(R.id.anchor_avatar_guest1);
        mIvLeftAvatarFrame = findViewById(R.id.iv_anchorLeft_avatarFrame);
        anchor_avatar_guest2 = findViewById(R.id.anchor_avatar_guest2);
        mIvRightAvatarFrame = findViewById(R.id.iv_anchorRight_avatarFrame);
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

        anchor_view_guest1_invite.setVisibility(View.VISIBLE);
        anchor_view_guest2_invite.setVisibility(View.VISIBLE);

        // Guest seats start fully transparent with the invite placeholder fully opaque. Both stay
        // VISIBLE, so only alpha decides which one shows.
        layout_group1.setAlpha(0);
        layout_group2.setAlpha(0);

        anchor_view_guest1_invite.setAlpha(1);
        anchor_view_guest2_invite.setAlpha(1);

        View anchor_gift_guest1 = findViewById(R.id.anchor_gift_guest1);
        View anchor_gift_guest2 = findViewById(R.id.anchor_gift_guest2);
        View anchor_diamond_guest1 = findViewById(R.id.anchor_diamond_guest1);
        View anchor_diamond_guest2 = findViewById(R.id.anchor_diamond_guest2);
        initShowGiftChooseClickEvent(anchor_gift_guest1);
        initShowGiftChooseClickEvent(anchor_gift_guest2);
        initDiamondClickEvent(anchor_diamond_guest1);
        initDiamondClickEvent(anchor_diamond_guest2);


        //专属房
        if ("2".equals(roomType)) {
            if (userHide == 0) {
                layout_room_special.setVisibility(View.VISIBLE);
            }
            roomInputView.setVisibility(View.GONE);
            if (isOwner) {
                // The bound stops one short, so the owner keeps only the last child of the overlay
                // visible.
                for (int i = 0; i < layout_room_special.getChildCount() - 1; i++) {
                    layout_room_special.getChildAt(i).setVisibility(View.GONE);
                }
            } else {
                // Users with userGender 2 see no cost, balance or charge button. Everyone else
                // sees their current diamond balance.
                if (Preference.getInt(this, "userGender") == 2) {
                    special_cost.setVisibility(View.INVISIBLE);
                    special_layout_diamond.setVisibility(View.INVISIBLE);
                    special_charge.setVisibility(View.GONE);
                } else {
                    special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
                }
            }
        } else {
            layout_room_special.setVisibility(View.GONE);
            roomInputView.setVisibility(View.VISIBLE);
        }

        isForbidSpeak = false;
        anchor_guest1_online = findViewById(R.id.anchor_guest1_online);
        anchor_guest2_online = findViewById(R.id.anchor_guest2_online);

        micClickEvent(anchor_mic, 0);
        micClickEvent(anchor_mic_guest1, 1);
        micClickEvent(anchor_mic_guest2, 2);

        onlineList = new ArrayList<>();
        maleList = new ArrayList<>();
        femaleList = new ArrayList<>();

        if (isOwner) {
            //房主观察席
            anchor_guest1_online.setVisibility(View.VISIBLE);
            anchor_guest2_online.setVisibility(View.VISIBLE);
            //房主上麦
            anchor_mic.setVisibility(View.VISIBLE);
            anchor_mic_guest1.setVisibility(View.VISIBLE);
            anchor_mic_guest2.setVisibility(View.VISIBLE);
            //房主邀请主播
            inviteClickEvent(anchor_guest1_online, 0);
            inviteClickEvent(anchor_guest2_online, 1);
            //房主邀请主播
            inviteClickEvent(anchor_view_guest1_invite, 0);
            inviteClickEvent(anchor_view_guest2_invite, 1);
            //房主下麦
            TextView anchor_speaker_off1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off1.setVisibility(View.VISIBLE);
            anchor_speaker_off2.setVisibility(View.VISIBLE);
            // Speaker-off indices follow the same 0/1 guest numbering as the invite views.
            initSpeakerOffClickEvent(anchor_speaker_off1, 0);
            initSpeakerOffClickEvent(anchor_speaker_off2, 1);

            // The apply lists are only allocated for the owner. For others they keep their
            // previous value, which is null on the first pass.
            applyMaleList = new ArrayList<>();
            applyFemaleList = new ArrayList<>();
        } else {
            anchor_guest1_online.setVisibility(View.GONE);
            anchor_guest2_online.setVisibility(View.GONE);

            anchor_mic.setVisibility(View.GONE);
            anchor_mic_guest1.setVisibility(View.GONE);
            anchor_mic_guest2.setVisibility(View.GONE);

            anchor_view_guest1_invite.setOnClickListener(null);
            anchor_view_guest2_invite.setOnClickListener(null);

            TextView anchor_speaker_off1 = findViewById(R.id.anchor_speaker_off_view1);
            TextView anchor_speaker_off2 = findViewById(R.id.anchor_speaker_off_view2);
            anchor_speaker_off1.setVisibility(View.GONE);
            anchor_speaker_off2.setVisibility(View.GONE);

            btn_apply = findViewById(R.id.btn_apply);
            btn_apply_tag = findViewById(R.id.btn_apply_tag);
            layout_apply = findViewById(R.id.layout_apply);
            checkApplyTag(false, "");
            btn_apply.setText("申请聚会");
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pointTag is set to 1 for this entry point before the apply condition is
                    // checked.
                    pointTag = 1;
                    checkApplyCondition();
                }
            });

            // Non-owners see only the first child of each invite placeholder; the second child is
            // hidden.
            anchor_view_guest1_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest1_invite.getChildAt(1).setVisibility(View.GONE);
            anchor_view_guest2_invite.getChildAt(0).setVisibility(View.VISIBLE);
            anchor_view_guest2_invite.getChildAt(1).setVisibility(View.GONE);
        }

        // fromNotification is a one-shot flag. It is cleared here so that a later room switch
        // calls enterRoom instead of request5.
        if (fromNotification) {
            fromNotification = false;
            if (userPresenter != null) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1028100000000",
                        "系统通知-唤醒", null, null, null));
            }
            request5();
        } else {
            RoomSocketHandlerHelper.getInstance().enterRoom(rid, roomType);
            // changeZSANDDTRoom is only cleared on this path.
            changeZSANDDTRoom = false;
        }

        // Slides the special gift banner in from 375 dp right of its place to 0, with overshoot,
        // over 1.8 s.
        showAnimator = ObjectAnimator.ofFloat(layout_special_gift,"translationX",new float[]{FormatUtil.Dp2Px(this,375.0F),0});
        showAnimator.setDuration(1800);
        showAnimator.setInterpolator(new OvershootInterpolator());
        // Slides the banner out to 375 dp left of its place, with an anticipating start, over 1.8
        // s.
        hideAnimator = ObjectAnimator.ofFloat(layout_special_gift,"translationX",new float[]{0,0-FormatUtil.Dp2Px(this,375.0F)});
        hideAnimator.setDuration(1800);
        hideAnimator.setInterpolator(new AnticipateInterpolator());

        boolean giftEnable = Preference.getBoolean(this, "key_open_free");
        int sex = Preference.getInt(this, "userGender");
        // The free-time timer runs only for the owner, and is skipped only when key_open_free is
        // on and userGender is 2. Pending messages are removed first, so a second pass does not
        // schedule twice.
        if ((!giftEnable || sex != 2) && isOwner ){
            int minute = Preference.getInt(this, "key_free_time");
            long diff = Preference.getLong(this, "key_three_time") - System.currentTimeMillis();
            freeHandler.removeCallbacksAndMessages(null);
            // A stored minute count wins. For example, 5 minutes posts message 0 after 5 × 60 ×
            // 1000 = 300000 ms. The product is int arithmetic, which holds for up to 35791
            // minutes.
            if (minute > 0){
                freeHandler.sendEmptyMessageDelayed(0,minute * 60 * 1000);
            }else if (diff < 0 ) {
                freeHandler.sendEmptyMessage(1);
            } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000) {
                freeHandler.sendEmptyMessageDelayed(1, diff);
            }
        }

        int qqsClick = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Applies only to the owner of an exclusive room with KEY_QQS_CLICK_CHEAT above 0. The
        // send count restarts and message 111 is posted after 60 s.
        if ("2".equals(roomType) && isOwner && qqsClick > 0){
            mClickSendCount = 0;
            mLifeHandler.sendEmptyMessageDelayed(111,60 * 1000L);
        }
        setRoomInputCallBack();
    }

}
