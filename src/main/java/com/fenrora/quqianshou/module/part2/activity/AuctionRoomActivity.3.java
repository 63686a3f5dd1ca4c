package com.fenrora.quqianshou.module.part2.activity;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.builder.EffectAnimBuild;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart3Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnEffectPlayingListener;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionOnBind;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.Familiar;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import com.fenrora.quqianshou.widget.WBDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Auction room screen: chat list, invite lists, gift and entry-banner effects, treasure chest and
 * recharge flow, plus mic and video state for the auction guest.
 */
@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    private static final String TAG;
    private View online_empty;
    private RecyclerView online_recycler;
    private View btn_close;
    private View backView;
    private ImageView btn_apply;
    private ArrayList<TextView> titleList;
    private TextView btn_apply_tag;
    private View layout_online_all, layout_apply, layout_fun22;

    private ArrayList<ChatMessage> onlineList;
    private ArrayList<NearBy.User> nearbyUserList;
    private ArrayList<Familiar.User> familiarUserList;
    private ArrayList<Familiar.User> groupUserList;
    private EnterRoom enterRoom;
    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatInvitePart2Adapter part2Adapter;
    private ChatInvitePart3Adapter part3Adapter;
    private ChatInvitePart3Adapter part4Adapter;
    private ChatAllAdapter allAdapter;
    private GiftBoxLayout mGiftContainer;
    private ImageView image_wb;
    private RoomInputView roomInputView;
    /**
     * Seat chosen for an apply-to-mic invite. 100 means any free seat; 1 to 6 map to seat
     * invitedPos - 1; any other value sends nothing.
     */
    private int invitedPos;
    /**
     * Index in titleList of the tab that is currently highlighted.
     */
    private int TITLETAG;
    private boolean allSelected;
    private WBDialog wbDialog;
    private boolean isInChest;
    private boolean mGiftContinueShowed;
    private boolean fromBD;
    private String roomType;
    private ActionOnBind onBind;
    /**
     * Sent as the order "source" when recharging, and reset to 1 when the chest request fails for
     * lack of roses.
     */
    private int mMoneyType = 1;
    private UserPresenter userPresenter;
    private ChatMessage cardMsg;
    private int goodsCount;
    private UserPreferDialog userPreferDialog;
    private boolean mIsBindQling;
    private AlertDialog qlBindDialog;
    /**
     * 开启or关闭礼物音效
     */
    private boolean mIsOpenGiftVoice;
    /**
     * 开启or关闭礼物音效按钮
     */
    private ImageView mIvGiftVoiceSwitch;
    private ImageView mIvAuctionMic;
    private ImageView mIvAuctionVideo;
    private ImageView mIvAuctionVideoExit;
    private ImageView mIvNoVideoHead;
    private LinearLayout mLlNoVideoContainer;
    private TextView mTvNoVideoName;
    /**
     * Index 1 is read as the auction guest's slot, so this list needs at least two entries before
     * any of the click handlers or mainVideoScreenData run.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * When false, the end of a type 0 effect posts message 6 to mLifeHandler.
     */
    private boolean showAfterView;
    /**
     * 礼物等动效播放
     */
    private final EffectAnimHelper mEffectAnimHelper = new EffectAnimHelper(this);
    /**
     * 入场横幅动效播放
     */
    private final EffectAnimHelper mEnterBannerAnimHelper = new EffectAnimHelper(this);

    /**
     * 初始化礼物动画
     */
    private void initPagView() {
        RelativeLayout flEffectLayout = findViewById(R.id.fl_pagView_container);
        // Clear views left from an earlier call so that a repeated init does not stack effect
        // views in the same container.
        if (flEffectLayout.getChildCount() > 0) {
            flEffectLayout.removeAllViews();
        }
        mEffectAnimHelper.bindBaseData(this, userPresenter, flEffectLayout, new OnEffectPlayingListener() {
            @Override
            public void startPlay(EffectAnimBuild effectAnimBuild, int type) {
                if (effectAnimBuild == null) {
                    return;
                }
                // Type 0 voices go through playSound and every other type through playSounds; an
                // effect with no voice plays no sound.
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
                // Types 1 and 3 and any unknown type need no cleanup here.
                switch (type) {
                    case 2:
                        onBind = null;
                        break;
                    case 4:
                        // Reset the continuous-gift flag before posting message 12.
                        mGiftContinueShowed = false;
                        mLifeHandler.sendEmptyMessage(12);
                        break;
                    case 0:
                        // Re-show the bind dialog only after a full-screen effect for a gift that
                        // DataUtil.isQlGift accepts, and only while a bind is pending.
                        if (cardMsg != null && mIsBindQling && DataUtil.isQlGift(AuctionRoomActivity.this, cardMsg.getGiftId())) {
                            if (qlBindDialog != null) {
                                // Dismiss first so the dialog is shown again instead of being left
                                // as it was.
                                if (qlBindDialog.isShowing()) {
                                    qlBindDialog.dismiss();
                                }
                                qlBindDialog.show();
                            }
                        }
                        if (!showAfterView) {
                            mLifeHandler.sendEmptyMessage(6);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering is turned back on each time the screen returns to the foreground.
        mPreprocessor.setRenderEnable(true);
        mGiftContainer.setScene(0);
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);
        // Paired with the clear in onStop, so the screen stays awake only while the room is in the
        // foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void getChestInfo() {
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.chestInfo", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d(TAG, "getChestInfo: " + msg.getBodyJson().toString());
                    EnterRoom.ChestInfo response = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.ChestInfo.class);
                    // Only error 0 reaches the UI. Any other code clears isInChest and reports the
                    // parsed text through event 15002.
                    if (response.getError() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-empty uid means a chest is open. An empty uid means it is
                                // gone, so the icon is hidden and acListMethod runs again.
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
                        // This matches on the parsed error text, so a change to that text in
                        // ParseErrorUtil stops the reset.
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                            mMoneyType = 1;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "getChestInfo: " + e.getMessage());
        }

    }

    private void showWBDialog(EnterRoom.ChestInfo chestInfo) {
        // The dialog is created once and reused; each call replaces its data and callbacks.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先隐藏遮罩层
        if (keyCode == KeyEvent.KEYCODE_BACK && backView.getVisibility() == View.VISIBLE) {
            backView.setVisibility(View.GONE);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cz2() {
        // No recharge dialog is shown while userPreferDialog is null.
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        Log.d(TAG, "onConfirm:Charge== " + data.toString());
                        boolean isBindPhone = DeviceUtil.checkPhoneBind(AuctionRoomActivity.this);
                        // A bound phone is required; without one, no order is created and no trace
                        // is sent.
                        if (!isBindPhone) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(AuctionRoomActivity.this,userPresenter);
                            return;
                        }
                        fromBD = false;
                        Charge charge = (Charge) data;
                        // The diamond count is kept in goodsCount before the order is placed.
                        goodsCount = charge.getDiamond();
                        Map<String, Object> goodsMap = new HashMap<>();
                        goodsMap.put("goodsId", charge.getId());
                        goodsMap.put("goodsType", "diamond");
                        goodsMap.put("source", mMoneyType);
                        // Type 1 creates an Alipay order and type 0 creates the other order type.
                        // Other types create no order, but the trace below is still sent.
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
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        allRecyclerView.setLayoutManager(linearLayoutManager);
        allAdapter = new ChatAllAdapter(AuctionRoomActivity.this, onlineList, position -> {
            // Each handler checks the position against onlineList.size() in case the list has
            // shrunk since the row was bound.
            if (position < onlineList.size()) {
                ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                // An empty string is passed when the guest slot is null.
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
                // The auction guest cannot be kicked while on the mic.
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
            if (onlineList == null) {
                return;
            }
            if (position >= onlineList.size()) {
                return;
            }
            ChatMessage bean = onlineList.get(position);
            if (bean == null) {
                // A null row refreshes the adapter and sends no invite.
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
                int pos = -1;
                // The search starts at index 1, and pos - 1 is sent as the seat. For example, an
                // empty stream at index 1 invites to seat 0.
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
        part2Adapter = new ChatInvitePart2Adapter(this, nearbyUserList, position -> {
            // Each tap toggles the selection flag and rebinds the whole list.
            nearbyUserList.get(position).setSelected(!nearbyUserList.get(position).isSelected());
            part2Adapter.setData(nearbyUserList);
        });
        part3Adapter = new ChatInvitePart3Adapter(this, familiarUserList, position -> {
            familiarUserList.get(position).setSelected(!familiarUserList.get(position).isSelected());
            part3Adapter.setData(familiarUserList);
        });
        // The group list reuses the familiar-list adapter type.
        part4Adapter = new ChatInvitePart3Adapter(this, groupUserList, position -> {
            groupUserList.get(position).setSelected(!groupUserList.get(position).isSelected());
            part4Adapter.setData(groupUserList);
        });
    }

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

        // The speaker is the local user when the guest uid equals the stored userId.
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

    private void checkApplyTag(boolean isApply) {
        // Room type "2" shows no apply button and skips updateOnlineCount.
        if ("2".equals(roomType)) {
            return;
        }
        layout_apply.setVisibility(View.VISIBLE);
        // Gender 2 shows the button without updating the tag text.
        if (Preference.getInt(this, "userGender") == 2) {
            ImageUtil.showImg(this, R.mipmap.icon_room_apply_auction, btn_apply, false);
            btn_apply_tag.setVisibility(View.VISIBLE);
        } else {
            btn_apply_tag.setVisibility(View.VISIBLE);
            Preference.getInt(this, "diamond");
            int speakerFree = Preference.getInt(this, "speakerFree");
            // Free applies come first. For example, speakerFree 1 gives "免费上麦2次". Once that count
            // reaches 0, share-earned applies are shown instead: key_speaker_share_count 5 and
            // speakerShare 2 give "今日免费3/5次".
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
        updateOnlineCount();
    }

    private void initTitleClickEvent(TextView tv, int index) {
        tv.setOnClickListener(v -> {
            allSelected = false;
            online_recycler.setVisibility(View.GONE);
            online_empty.setVisibility(View.GONE);
            layout_fun22.setVisibility(View.GONE);
            btn_close.setVisibility(View.GONE);
            // All titles go back to the default text color, and only the new tab gets the
            // highlight.
            for (int i = 0; i < titleList.size(); i++) {
                titleList.get(i).setTextColor(getResources().getColor(R.color.color_new_main_black));
            }
            titleList.get(index).setBackgroundColor(Color.parseColor("#FF545B"));
            titleList.get(index).setTextColor(getResources().getColor(R.color.color_new_main_white));
            // The previous tab's background is cleared only when it differs from the new one;
            // otherwise the highlight just set would be wiped. TITLETAG has to be updated after
            // this step.
            if (TITLETAG != index) {
                titleList.get(TITLETAG).setBackgroundColor(Color.parseColor("#00000000"));
            }

            TITLETAG = index;
            updateInviteData();
        });
    }

    //在线列表踢出拉黑的人
    private void onLineListUpdate() {
        // Removing through the iterator avoids ConcurrentModificationException. Null entries are
        // left in the list.
        Iterator<ChatMessage> iterator = onlineList.iterator();
        while (iterator.hasNext()) {
            ChatMessage mm = iterator.next();
            if (mm != null && BlackListHelper.isHasBlackList(this, mm.getUid())) {
                iterator.remove();
            }
        }
    }
}
