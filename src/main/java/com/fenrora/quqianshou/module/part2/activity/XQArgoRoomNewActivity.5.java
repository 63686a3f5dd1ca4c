package com.fenrora.quqianshou.module.part2.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.module.part2.dialog.RoomInviteSpeakerDialogFragment;
import com.fenrora.quqianshou.module.sing.SingRoomAgoraManager;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.helper.RoomThreeGiftHelper;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Room screen with a host seat and two guest seats. The seat order 0, 1, 2 is shared by
 * chatSpeakerList, GIFTUSERINDEX and the click handlers.
 */
@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener {

    private GiftBoxLayout mGiftBoxLayout;
    private String gid;
    private int goodsCount;

    /**
     * Used both as the recommend message code and as its delay in ms.
     */
    private int CURRENT_TYPE;

    private boolean inviteHasGroup;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ImageView anchor_avatar, anchor_avatar_guest1, anchor_avatar_guest2;
    private boolean isOwner;
    private UserPresenter userPresenter;
    private long stayTime;
    private long resumeTime;
    private RoomSocketHandlerHelper.RecommendHandler recommendHandler;
    private EnterRoom enterRoom;

    private SingRoomAgoraManager singRoomAgoraManager = new SingRoomAgoraManager();

    private RoomInviteSpeakerDialogFragment inviteSpeakerDialogFragment;
    private ArrayList<ChatMessage> onlineList;

    private RoomThreeGiftHelper roomGiftHelper;
    private int GIFTUSERINDEX;
    /**
     * Static, so it is shared by every instance of this activity.
     */
    private static int mMoneyType = 1;

    private UserPreferDialog userPreferDialog;

    private boolean mIsOpenGiftVoice;
    private ImageView mIvGiftVoiceSwitch;

    private String roomType = "";

    /**
     * Scripted-click cheat detection
     */
    private boolean mIsExitAutoClickApp = false;
    private int mClickSendCount = 0;

    private final LifecycleHandler mLifeHandler;

    /**
     * Avatar click: opens the main page of the speaker at that seat
     */
    private void initAvatarClickEvent(View viewById) {
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.anchor_avatar:
                        // Seats 0 to 2 read chatSpeakerList directly, so the list must hold at
                        // least three entries. Empty seats are ignored.
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(0).getUid()))
                            userPresenter.getMainPage(chatSpeakerList.get(0).getUid(), 10005);
                        break;
                    case R.id.anchor_avatar_guest1:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()))
                            userPresenter.getMainPage(chatSpeakerList.get(1).getUid(), 10005);
                        break;
                    case R.id.anchor_avatar_guest2:
                        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()))
                            userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10005);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Gift click: shows the gift list for the speaker at that seat
     */
    private void initShowGiftChooseClickEvent(View viewById) {
        // The listener is left unset only when all three hold: room type "2", not the owner, and
        // userHide equal to 2.
        if (!("2".equals(roomType)) || isOwner || Preference.getInt(this, "userHide") != 2) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.anchor_gift:
                            showGiftChoose(0);
                            break;
                        case R.id.anchor_gift_guest1:
                            showGiftChoose(1);
                            break;
                        case R.id.anchor_gift_guest2:
                            showGiftChoose(2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * @param index 选择送麦上人的下标
     */
    private void showGiftChoose(int index) {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015180000000", "直播间页面", "礼物", null, null));
        // The chosen seat is kept even when the helper is missing, so a later send still targets
        // it.
        GIFTUSERINDEX = index;
        if (roomGiftHelper != null) {
            roomGiftHelper.showGiftChoose(index);
        }
    }

    /**
     * Diamond click: sends a gift to the speaker at that seat
     */
    private void initDiamondClickEvent(View viewById) {
        // Same rule as the gift-list click, so hidden users in type "2" rooms cannot send either.
        if (!("2".equals(roomType)) || isOwner || Preference.getInt(this, "userHide") != 2) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
                        return;
                    }
                    switch (v.getId()) {
                        case R.id.anchor_diamond_guest1:
                            GIFTUSERINDEX = 1;
                            break;
                        case R.id.anchor_diamond_guest2:
                            GIFTUSERINDEX = 2;
                            break;
                        default:
                            // Any other view, including the host diamond, targets seat 0.
                            GIFTUSERINDEX = 0;
                            break;
                    }
                    sendGift();
                }
            });
        }
    }

    private List<Gift> getGiftList() {
        // With no helper, callers get an empty list instead of null.
        if (roomGiftHelper == null) {
            return new ArrayList<>();
        } else {
            return roomGiftHelper.getGiftList();
        }
    }

    private void sendGift() {
        // mMoneyType is static, so this source value outlives the activity and is what a later
        // charge order reports.
        mMoneyType = 109;
        if (roomGiftHelper != null) {
            String uid = chatSpeakerList.get(GIFTUSERINDEX).getUid();
            roomGiftHelper.sendGift(uid);
        }
    }

    /**
     * Charge: creates an order for the chosen package
     */
    private void goToCharge() {
        if (userPreferDialog != null) {
            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof Charge) {
                        // Charging requires a bound phone, otherwise the bind popup is shown and
                        // no order is made.
                        if (!DeviceUtil.checkPhoneBind(XQArgoRoomNewActivity.this)) {
                            PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomNewActivity.this, userPresenter);
                            return;
                        }
                        Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                        Charge charge = (Charge) data;
                        goodsCount = charge.getDiamond();
                        Map<String, Object> map = new HashMap<>();
                        map.put("goodsId", charge.getId());
                        map.put("goodsType", "diamond");
                        // Records where the charge began, as last set by sendGift.
                        map.put("source", mMoneyType);
                        int chargeType = charge.getChargeType();
                        // Only charge types 0 and 1 create an order, but the trace below is sent
                        // for any type.
                        switch (chargeType) {
                            case 0:
                                userPresenter.createOrder(map);
                                break;
                            case 1:
                                userPresenter.createAliOrder(map);
                                break;
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                    }
                }
            });
        }
    }

    /**
     * Takes the guest at the given position off the mic
     */
    private void initSpeakerOffClickEvent(View viewById, int index) {
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index counts guests from 0, while seat 0 of chatSpeakerList is the host, hence
                // the +1.
                ChatSpeaker chatSpeaker = chatSpeakerList.get(index + 1);
                // An empty seat has no uid, so nothing is sent.
                if (!FormatUtil.isNotEmpty(chatSpeaker.getUid())) return;
                RoomSocketHandlerHelper.getInstance().speakerOff(index, chatSpeaker.getUid());
            }
        });
    }

    private void inviteClickEvent(View viewById, int index) {
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteSpeakerDialogFragment = new RoomInviteSpeakerDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("rid", enterRoom.getRid());
                bundle.putSerializable("onlineUserList", onlineList);
                // The first guest seat asks for gender 2, every other seat for gender 1.
                bundle.putInt("gender", index == 0 ? 2 : 1);
                bundle.putString("roomType", roomType);
                bundle.putBoolean("isThreeRoom", true);
                bundle.putBoolean("inviteHasGroup", inviteHasGroup);
                bundle.putSerializable("chatSpeakerList", chatSpeakerList);//当前麦上信息
                // The dialog expects the seat position in chatSpeakerList, not the guest index.
                bundle.putInt("index", index + 1);
                inviteSpeakerDialogFragment.setArguments(bundle);
                inviteSpeakerDialogFragment.show(getSupportFragmentManager(), "RoomInviteSpeakerDialogFragment");
            }
        });
    }

    /**
     * Mic click
     */
    private void micClickEvent(ImageView bt_mic, int index) {
        bt_mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMicStatus(bt_mic, index);
            }
        });
    }

    /**
     * Toggles mute for the speaker at the given seat
     */
    private void changeMicStatus(ImageView img, int index) {
        ChatSpeaker chatSpeaker = chatSpeakerList.get(index);
        // The flag is flipped and written back before the switch below acts on the new value.
        boolean b = !chatSpeaker.isSpeakerMute();
        chatSpeaker.setSpeakerMute(b);
        chatSpeakerList.set(index, chatSpeaker);
        switch (index) {
            case 0:
                // Seat 0 is the local user. A true flag unmutes the local stream and shows the
                // mic-on icon.
                AgoraRtcEngine.INSTANCE.muteLocalAudioStream(!b);
                if (b) {
                    img.setImageResource(R.mipmap.ic_room_mic_on);
                } else {
                    img.setImageResource(R.mipmap.ic_room_mic_off);
                }
                break;
            case 1:
                if (isFastDoubleClick()) {
                    return;
                }
                // Guest seats 1 and 2 are addressed to the server as 0 and 1.
                RoomSocketHandlerHelper.getInstance().muteMic(0, b);

                break;
            case 2:
                if (isFastDoubleClick()) {
                    return;
                }
                RoomSocketHandlerHelper.getInstance().muteMic(1, b);
                break;
            default:
                break;
        }

    }

    /**
     * Reports click cheating and schedules the next check
     */
    private void checkClickEvent() {
        int confSendCount = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Reports once the clicks counted in this window reach the configured threshold. The
        // report carries whether an auto-click app was found and the count.
        if (mClickSendCount >= confSendCount) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1033000000000",
                    "拉人作弊", null, null, mIsExitAutoClickApp ? "1" : "0", String.valueOf(mClickSendCount)));
            if (mIsExitAutoClickApp) {
                Log.e("XQArgoRoomActivity", "存在作弊行为");
            }
        } else {
            Log.e("XQArgoRoomActivity", "不存在作弊行为");
        }

        // The counter restarts for each window, and message 111 reruns this check every 60 s while
        // the handler lives.
        mClickSendCount = 0;
        mLifeHandler.sendEmptyMessageDelayed(111, 60000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("XQArgoRoomActivity", "onResume");
        mGiftBoxLayout.setScene(0);

        int confSendCount = Preference.getInt(this, "KEY_QQS_CLICK_CHEAT");
        // Cheat checking runs only for the owner of a type "2" room, and only when a positive
        // threshold is configured.
        if ("2".equals(roomType) && isOwner && confSendCount > 0) {
            mClickSendCount = 0;
            performAccessibilityData();
        }

        //统计埋点
        if (userPresenter != null) {
            //页面加载-直播间页面
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015100000000", "直播间页面", "页面加载",
                    String.format("%s", Preference.getInt(this, "userGender")), null));
        }

        //是否开启礼物音效
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch);

        // stayTime is only non-zero after an onStop, so the first resume schedules nothing here.
        // CURRENT_TYPE serves both as the message code and as the target delay in ms. The
        // remaining time is clamped to at least 60 s. For example, with 180000 and stayTime 150000
        // the remainder 30000 becomes 60000, while stayTime 100000 waits the real 80000.
        if (stayTime > 0) {
            if (stayTime < CURRENT_TYPE) {
                if (CURRENT_TYPE - stayTime < 60000L) {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000L);
                    }
                } else {
                    if (recommendHandler != null) {
                        recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, CURRENT_TYPE - stayTime);
                    }
                }
            } else {
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessageDelayed(CURRENT_TYPE, 60000L);
                }
            }
        }

        resumeTime = System.currentTimeMillis();
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("XQArgoRoomActivity", "onStop");
        // Measures only the latest resume-to-stop span, not a running total, so each onResume sees
        // the last visit alone.
        stayTime = System.currentTimeMillis() - resumeTime;
        if (recommendHandler != null) {
            // Drops every pending recommend message so onResume can reschedule without stacking
            // duplicates.
            recommendHandler.removeCallbacksAndMessages(null);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Adds the current gid to, or removes it from, the saved list of joined gids
     */
    private void updateJoin(boolean isPush) {
        try {
            String content = Preference.getString(this, "key_gids");
            // Missing or malformed saved content makes this throw, and then nothing is saved.
            JSONArray whiteListArray = new JSONArray(content);
            boolean bset = false;
            if (isPush) {
                for (int i = 0; i < whiteListArray.length(); i++) {
                    if (whiteListArray.getString(i).equals(gid)) {
                        bset = true;
                        break;
                    }
                }

                // Entries are stored as numbers but compared through getString, so a saved 12
                // still matches gid "12" and no duplicate is added.
                if (bset == false) {
                    // A non-numeric gid throws here, and the catch below leaves the saved list
                    // unchanged.
                    whiteListArray.put(Integer.parseInt(gid));
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + whiteListArray.toString());
                Preference.saveString(this, "key_gids", whiteListArray.toString());
            } else {
                // Removal rebuilds the array without gid. One non-numeric entry aborts the whole
                // rewrite through the catch.
                JSONArray whiteListNewArray = new JSONArray();
                for (int i = 0; i < whiteListArray.length(); i++) {
                    String s = whiteListArray.getString(i);
                    if (!s.equals(gid)) {
                        whiteListNewArray.put(Integer.parseInt(s));
                    }
                }
                Log.d("XQArgoRoomActivity", "updateJoin: " + whiteListNewArray.toString());
                Preference.saveString(this, "key_gids", whiteListNewArray.toString());
            }
        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse pomeloResponse) {
        Log.d("XQArgoRoomActivity", "onEvent: " + pomeloResponse.getType());

        switch (pomeloResponse.getType()) {
            // Type 2 disconnects the sing room engine, and every other type is ignored here.
            case 2:
                singRoomAgoraManager.disconnect();
                break;
            default:
                break;
        }
    }
}
