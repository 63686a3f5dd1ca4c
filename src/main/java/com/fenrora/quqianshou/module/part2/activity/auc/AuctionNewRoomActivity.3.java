package com.fenrora.quqianshou.module.part2.activity.auc;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.dialog.AucManagerDialog;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.util.helper.BaseRoomHelper;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 拍賣專用房間頁面*/
public class AuctionNewRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView,
        OnSendGiftResultListener, CheckReceivedUserInRoom, ApplySpeakerListener {

    private static final String TAG;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    private TextView mTvJpOrInvite;
    private int goodsCount;
    private View backView;
    private UserPreferDialog userPreferDialog;
    private RoomInputView roomInputView;
    private View btn_close, layout_online_all, layout_apply;
    private View layout_fun22;
    private TextView btn_title4;
    private ImageView btn_apply;
    private RecyclerView online_recycler;
    /**
     * Every helper here is told of each finished effect animation, together with cardMsg.
     */
    private List<BaseRoomHelper> roomHelpers = new ArrayList<>();
    private ArrayList<ChatMessage> onlineList;
    private ChatAllAdapter allAdapter;
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);
    // 通用动画
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);

    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private ArrayList<TextView> titleList;
    private View layout_online2;
    private View online_empty;
    private GiftBoxLayout mGiftContainer;
    private ChatMessage cardMsg;
    private boolean fromBD;
    private UserPresenter userPresenter;
    private ImageView mIvNoVideoHead;
    private TextView mTvNoVideoName;
    private LinearLayout mLlNoVideoContainer;
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlHaveContainer;
    private int vipIndex;
    private EnterRoom enterRoom;
    private boolean showAfterView;
    private boolean mGiftContinueShowed;
    /**
     * Selects which seat the part1 invite list targets: 100 checks the guest seat, 99 the VIP
     * seats and 98 the emcee seat, as compared in initAllRecyclerViewData.
     */
    private int invitedPos;
    private boolean applyed;
    /**
     * Sent as the "source" field of every charge order built in cz2.
     */
    private int mMoneyType = 1;
    private AucRoomHeadTopHelper aucRoomHeadTopHelper;
    private AucRoomSpeakersHelper aucRoomSpeakerHelper;
    private AucManagerDialog aucManagerDialog;


    /**
     * Opens the auction manager dialog with fresh speaker data. It does nothing before the speaker
     * helper exists or while the dialog is already showing, so repeated taps never stack a second
     * dialog.
     */
    private void showAuctionFunDialog() {
        if (aucRoomSpeakerHelper == null) {
            return;
        }
        if (aucManagerDialog != null && aucManagerDialog.isShow()) {
            return;
        }
        // The dialog is built only inside the callback, so it always receives the fetched speaker
        // list rather than an older one.
        aucRoomSpeakerHelper.fetchData(new CallBack<ArrayList<EnterRoom.Speaker>>() {
            @Override
            public void onCall(ArrayList<EnterRoom.Speaker> data) {
                aucManagerDialog = AucManagerDialog.newInstance(data, aucRoomSpeakerHelper.getOwnerSpeakers());
                DialogHelper.showDialogFrag(AuctionNewRoomActivity.this, aucManagerDialog);
            }
        });
    }

    /**
     * Room owners get the invite panel with its four tabs; everyone else gets the apply button. A
     * non-local call for a user who has already applied refreshes the online count instead of
     * re-checking the apply tag.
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
            // Tab indices 0 to 3 follow the order in which the titles were added to titleList.
            initTitleClickEvent(btnTitle1, 0);
            initTitleClickEvent(btnTitle2, 1);
            initTitleClickEvent(btnTitle3, 2);
            initTitleClickEvent(btn_title4, 3);
            initConfirmClickEvent(btn_confirm);
            // With 100 the invite panel targets the guest seat.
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
     * The button text is set only while the guest seat is empty (no speaker or no uid); an
     * occupied seat keeps its current text. The online manager view is refreshed either way.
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
     * Binds the large effect player and the entry banner player. Existing children are removed
     * first, so a repeated call does not leave a second set of views in either container.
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
                // Flag 0 posts message 6 unless showAfterView is set; flag 4 clears
                // mGiftContinueShowed before posting 12, so the next continued gift can show.
                // Every flag, listed here or not, is then passed on to the room helpers.
                switch (flag) {
                    case 0:
                        if (!showAfterView) {
                            mLifeHandler.sendEmptyMessage(6);
                        }
                        break;
                    case 4:
                        mGiftContinueShowed = false;
                        mLifeHandler.sendEmptyMessage(12);
                        break;
                }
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
                        if (animBuild == null)
                            return;
                        // The entry banner plays a sound only when it carries a non-empty voice.
                        if (!FormatUtil.isNotEmpty(animBuild.getAnimVoice()))
                            return;
                        playSounds(animBuild.getAnimVoice());
                    }

                    @Override
                    public void endPlay(int flag) {

                    }
                }, 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPreprocessor.setRenderEnable(true);
        mGiftContainer.setScene(0);
        // Set while resumed and cleared in onStop, so the screen may sleep again once the room is
        // no longer visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only hides the overlay here; the event still goes to super, so the default back
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cz2() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        Log.d(TAG, "onConfirm:Charge== " + data.toString());
                        // Without a bound phone no order is created; the bind popup shows instead.
                        if (!DeviceUtil.checkPhoneBind(AuctionNewRoomActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(AuctionNewRoomActivity.this, userPresenter);
                        } else {
                            fromBD = false;
                            // Taken from the chosen package before the order request goes out.
                            goodsCount = ((Charge) data).getDiamond();
                            // 创建支付宝/微信订单
                            Map<String, Object> params = new HashMap<>();
                            params.put("goodsId", ((Charge) data).getId());
                            params.put("goodsType", "diamond");
                            params.put("source", mMoneyType);
                            // Type 0 uses createOrder and type 1 createAliOrder; any other type
                            // creates no order, but the trace below is still sent.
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

    private void initAllRecyclerViewData() {
        RecyclerView allRecyclerView = findViewById(R.id.allRecyclerView);
        allRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        allAdapter = new ChatAllAdapter(this, onlineList, position -> {
            // Each handler ignores positions past the end of onlineList, which guards clicks that
            // arrive after the list has shrunk.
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
            if (position < onlineList.size()) {
                ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                // The user on the guest seat cannot be kicked while seated.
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
                // Users on the local blacklist cannot be mentioned or opened from this list.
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
        // Invalid clicks (null list, stale position, null item) only rebind the adapter, so the
        // rows match onlineList again.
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
            // Fish invites skip every seat check and go out as a one-element uid list.
            if (item.isFishInvite()) {
                ArrayList<String> uids = new ArrayList<>();
                uids.add(item.getUid());
                sendInviteFromOutSide(uids);
                return;
            } else {
                // First pass: refuse when the target seat is taken, or when the user already sits
                // on a VIP seat.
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
                // Second pass per seat type. Applicants and direct invites take the same steps,
                // and isSpeakerApply is passed through for the guest seat.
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
                            AucSocketHelper.emceeSeatInvite(item.getUid(), new CallBack<Boolean>() {
                                @Override
                                public void onCall(Boolean isSuccess) {
                                    // Posts event 16000 with the clicked position once the emcee
                                    // invite call returns.
                                    EventBus.getDefault().post(new CustomEvent(16000, position));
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
                                EventBus.getDefault().post(new CustomEvent(16000, position));
                            }
                        });
                    }
                }
            }

        });
        // The nearby, familiar and group tabs only toggle selection and rebind; part3 and part4
        // share one adapter class over different lists.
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
        // Visibility is changed only when it differs from the target state.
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

        // Without video, the guest's avatar and name are shown in place of the stream.
        if (videoStream) {
            mLlNoVideoContainer.setVisibility(View.GONE);
        } else {
            mLlNoVideoContainer.setVisibility(View.VISIBLE);
            ImageUtil.showCircleImage(this, mIvNoVideoHead, guestSpeaker.getStreamAvatar(), guestSpeaker.getGender());
            mTvNoVideoName.setText(guestSpeaker.getStreamName());
        }
        // A closed mic starts the seat animation with 0.
        if (!micOpen) {
            startSetJiaBinAnim(0);
        }
    }
}
