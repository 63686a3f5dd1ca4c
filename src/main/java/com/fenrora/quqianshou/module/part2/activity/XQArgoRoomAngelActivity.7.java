package com.fenrora.quqianshou.module.part2.activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloResponse;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.AngelRankAdapter;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart2Adapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AngelRankResponse;
import com.fenrora.quqianshou.response.basicResponse.SpeakerHeartResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.GetRedPacketResponse;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.AnchorImageUtils;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RewardDialog;
import com.fenrora.quqianshou.widget.RoomInputView;
import com.fenrora.quqianshou.widget.SmallRedPacketView;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {


    private int mMoneyType = 1;
    private boolean applyed;
    private RoomInputView roomInputView;
    private View backView;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EnterRoom enterRoom;
    private View btn_close;
    private ChatAllAdapter allAdapter;
    private RecyclerView online_recycler;
    private ChatInvitePart2Adapter part2Adapter;
    private TextView btn_title4;
    private View layout_online;
    private View online_empty;
    private SmallRedPacketView mSmallPacket;
    private ArrayList<NearBy.User> nearbyUserList;
    private ImageView btn_apply;
    private View layout_fun22;
    private ArrayList<ChatMessage> onlineList;
    private ChatInvitePart1NewAdapter part1Adapter;

    private TextView anchor_name_guest0_heart;
    private TextView anchor_name_guest1_heart;
    private TextView anchor_name_guest2_heart;
    private TextView anchor_name_guest3_heart;

    private TextView anchor_name_guest4_heart;

    private TextView anchor_name_guest5_heart;

    private TextView anchor_name_guest6_heart;

    private ArrayList<SpeakerHeartResponse> heartList;

    private ArrayList<Gift> mMultiGiftList;

    private List<AngelRankResponse> rankList;

    private ImageView iv_mask0;
    private ImageView iv_mask1;
    private ImageView iv_mask2;
    private ImageView iv_mask3;
    private ImageView iv_mask4;
    private ImageView iv_mask5;
    private ImageView iv_mask6;
    private ImageView mIvVideoMask0;
    private ImageView mIvVideoMask1;
    private ImageView mIvVideoMask2;
    private ImageView mIvVideoMask3;
    private ImageView mIvVideoMask4;
    private ImageView mIvVideoMask5;
    private ImageView mIvVideoMask6;
    private TextView btn_apply_tag;
    private AngelRankAdapter angelRankAdapter;
    private TextView anchor_name;
    private ImageView btn_angel_set;
    private GiftHandler giftHandler;

    /**
     * A fast repeat click drops the request. The server reply is only logged, and a failure while
     * building the request is logged, not shown.
     */
    private void muteMic(int index, boolean isMute) {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("mute", isMute);
            QQSApplication.getClient().request("chat.chatHandler.speakerMute", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("AngelActivity", "onData: muteMic" + message.getBodyJson());
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "onData: muteMic" + e.getMessage() + e.getCause());
        }
    }


    private CountDownHelper mCountDownHelper = new CountDownHelper(this, this, this);
    private boolean isActive;
    private RelativeLayout mRlRedContainer;
    private RedPacketView redPacketView;
    private RewardDialog rewardDialog;
    private boolean fromBD;
    private UserPresenter userPresenter;
    private String gid;
    private String rid;
    private String roomType;
    private long stayTime;
    private int goodsCount;
    private long resumeTime;
    private String goodsPrice;
    private GiftBoxLayout mGiftContainer;
    private boolean mIsOpenGiftVoice;
    private boolean isForbidSpeak;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;
    private ImageView mIvGiftVoiceSwitch;
    private String orderId;
    private boolean isOwner;
    private UserPreferDialog userPreferDialog;
    private ImageView mIvSendHeadImg;
    private int mCurInitSelectIndex = 0;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;
    /**
     * Queue of red packets. Index 0 is the packet currently shown and counting down, and later
     * entries wait their turn in arrival order.
     */
    private List<OnRedPacketEvent> mRedPackets = new ArrayList<>();

    /**
     * Checks the pending send-gift list once angel animations have finished.
     */
    private class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomAngelActivity> reference;

        private GiftHandler(XQArgoRoomAngelActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // While an angel animation plays, or while animations are still queued, the message is
            // dropped rather than re-posted.
            if (angelAnimPlayState) {
                return;
            }
            if (angelAnimList.size() <= 0) {
                // The weak reference lets the handler skip the gift check once the activity is
                // gone or destroyed.
                if (reference.get() == null || reference.get().isDestroyed()) {
                    return;
                }
                reference.get().checkSendGiftList();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log("AngelActivity", "onResume");
        // Start of the visible span. onStop subtracts it, so stayTime covers only the last
        // resume-to-stop span and is overwritten each time. For example, a resume at 10000 ms and
        // a stop at 25000 ms give 15000.
        resumeTime = System.currentTimeMillis();
        mGiftContainer.setScene(0);
        mIsOpenGiftVoice = LiveHelper.isOpenGiftVoice(this);
        mPreprocessor.setRenderEnable(true);
        LiveHelper.saveGiftVoice(this, mIsOpenGiftVoice, mIvGiftVoiceSwitch, 5);
        //支持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("AngelActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("AngelActivity", "onStop");
        stayTime = System.currentTimeMillis() - resumeTime;
        // Undoes the keep-screen-on flag added in onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Set by event 20076 and cleared by 20077.
     */
    private boolean mIsEnterPush = false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomeloResponse response) {
        if (response.getType() == 2) {
            // A response of type 2 tears down the RTC connection.
            disconnectRtc();
        }
    }

    /**
     * Starts at -1 and becomes 3 on event 50006.
     */
    private int bindAngelState = -1;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        // Delivered on the main thread and dispatched on the event type. The enter-room case sets
        // up every seat.
        Log.d("AngelActivity", "CustomEvent: " + event.getType());
        int type = event.getType();
        switch (type) {
            case 9997:
                // Guards against showing the dialog again when the event repeats.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 50006:
                bindAngelState = 3;
                // State 3 is the same value that angel status "3" produces on room entry.
                btn_angel_set.setImageResource(R.mipmap.ic_angel_getd);
                break;
            case 11002:
                // nearbyUserList is cleared even when the reply is null or empty, so the panel
                // then switches to its empty state.
                NearBy nearBy = new Gson().fromJson(event.getMessage().getBodyJson().toString(), NearBy.class);
                nearbyUserList.clear();
                if (nearBy != null && nearBy.getUserList() != null && nearBy.getUserList().size() > 0) {
                    // Blacklisted users are removed through the iterator so the list can change
                    // during the loop. Null entries are not removed.
                    Iterator<NearBy.User> it = nearBy.getUserList().iterator();
                    while (it.hasNext()) {
                        NearBy.User s = it.next();
                        if (s != null && BlackListHelper.isHasBlackList(this, s.getUid())) {
                            it.remove();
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
            case 15002:
                // Only the toast depends on visibility; the charge dialog is prepared either way.
                if (visiableToUser) {
                    ToastUtil.show(event.getContent());
                }
                // Exact match on the toast text. Any other wording skips the balance refresh and
                // the charge dialog.
                if ("玫瑰不足".equals(event.getContent())) {
                    updateDiamond();
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof Charge) {
                                Log.d("AngelActivity", "onConfirm:Charge== " + object.toString());
                                // Without a bound phone, the bind popup is shown and no order is
                                // created.
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomAngelActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this,userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Charge charge = (Charge) object;
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> params = new HashMap<>();
                                params.put("goodsId", charge.getId());
                                params.put("goodsType", "diamond");
                                params.put("source", mMoneyType);
                                // Charge type 0 goes to createOrder and 1 to the Alipay order. Any
                                // other type creates nothing.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(params);
                                        break;
                                    //支付宝支付
                                    case 1:
                                        userPresenter.createAliOrder(params);
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case 15006:
                try {
                    // A failure while leaving is ignored so the red packet and gift box are still
                    // hidden.
                    leaveRoom();
                } catch (Exception es) {

                }
                // falls through: after leaving, the red packet and gift box are hidden as well
            case 15003:
                mRlRedContainer.setVisibility(View.GONE);
                mGiftContainer.giftBoxUiShow(false);
                break;
            case 13000:
                LogUtils.log("AngelActivity", "enterRoom执行开始");
                if (enterRoom != null) {
                    if (enterRoom.getOwnerInfo() != null) {
                        EnterRoom.OwnerInfo ownerInfo = enterRoom.getOwnerInfo();
                        gid = ownerInfo.getGid();
                        // The title button is shown or hidden only for the owner; other users'
                        // visibility is left as it is.
                        if (FormatUtil.isNotEmpty(gid)) {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (isOwner) {
                                if (btn_title4 != null) {
                                    btn_title4.setVisibility(View.GONE);
                                }
                            }
                        }
                        setAnchorImage(iv_mask0, ownerInfo.getHeadType(), ownerInfo.getHeadId());
                        if (ownerInfo.getGender() == 2) {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        } else {
                            setContent(anchor_name, "主播" + ownerInfo.getNickName());
                        }
                        setOwnerSpeaker(ownerInfo);
                        setAvatarRank(ownerInfo.getUid(), ownerInfo.getRankAvatars());
                        // Set to INVISIBLE first; showVideoFrameBg then decides the frame for seat
                        // 0.
                        mIvVideoMask0.setVisibility(View.INVISIBLE);
                        AnchorImageUtils.showVideoFrameBg(this, 0, mIvVideoMask0, ownerInfo.getVideoFrameTag(), 1);

                        initRankAvatar(0, ownerInfo.getRankAvatars());
                    }
                    if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                        ArrayList<EnterRoom.Speaker> speaker = enterRoom.getSpeaker();
                        if (speaker != null && speaker.size() > 0) {
                            // Seats 1 to 6 are replaced with blank speakers before being refilled.
                            // Because set is used rather than add, chatSpeakerList must already
                            // hold at least 7 entries. Seat 0 is the owner and is left untouched.
                            onlineList.clear();
                            for (int j = 1; j < 7; j++) {
                                ChatSpeaker chatSpeaker = new ChatSpeaker();
                                chatSpeakerList.set(j, chatSpeaker);
                            }
                            // Speaker list index i fills seat i + 1, including its mask views and
                            // rank avatar, while updateAngelSpeakerTag takes the list index i. An
                            // index that is missing or holds null has its seat UI reset.
                            if (speaker.size() > 0 && speaker.get(0) != null) {
                                setChatSpeaker(0, speaker.get(0));
                                setAvatarRank(speaker.get(0).getUid(), speaker.get(0).getRankAvatars());
                                initRankAvatar(1, speaker.get(0).getRankAvatars());
                                setAnchorImage(iv_mask1, speaker.get(0).getHeadType(), speaker.get(0).getHeadId());
                                updateAngelSpeakerTag(0, speaker.get(0).getSpeakerType());
                                mIvVideoMask1.setVisibility(View.INVISIBLE);
                                AnchorImageUtils.showVideoFrameBg(this, 1, mIvVideoMask1, speaker.get(0).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(1);
                            }

                            if (1 < speaker.size() && speaker.get(1) != null) {
                                setChatSpeaker(1, speaker.get(1));
                                setAvatarRank(speaker.get(1).getUid(), speaker.get(1).getRankAvatars());
                                initRankAvatar(2, speaker.get(1).getRankAvatars());
                                setAnchorImage(iv_mask2, speaker.get(1).getHeadType(), speaker.get(1).getHeadId());
                                updateAngelSpeakerTag(1, speaker.get(1).getSpeakerType());
                                mIvVideoMask2.setVisibility(View.INVISIBLE);
                                AnchorImageUtils.showVideoFrameBg(this, 2, mIvVideoMask2, speaker.get(1).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(2);
                            }

                            if (2 < speaker.size() && speaker.get(2) != null) {
                                setChatSpeaker(2, speaker.get(2));
                                setAvatarRank(speaker.get(2).getUid(), speaker.get(2).getRankAvatars());
                                initRankAvatar(3, speaker.get(2).getRankAvatars());
                                setAnchorImage(iv_mask3, speaker.get(2).getHeadType(), speaker.get(2).getHeadId());
                                updateAngelSpeakerTag(2, speaker.get(2).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 3, mIvVideoMask3, speaker.get(2).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(3);
                            }

                            if (3 < speaker.size() && speaker.get(3) != null) {
                                setChatSpeaker(3, speaker.get(3));
                                setAvatarRank(speaker.get(3).getUid(), speaker.get(3).getRankAvatars());
                                initRankAvatar(4, speaker.get(3).getRankAvatars());
                                setAnchorImage(iv_mask4, speaker.get(3).getHeadType(), speaker.get(3).getHeadId());
                                updateAngelSpeakerTag(3, speaker.get(3).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 4, mIvVideoMask4, speaker.get(3).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(4);
                            }

                            if (4 < speaker.size() && speaker.get(4) != null) {
                                setChatSpeaker(4, speaker.get(4));
                                setAvatarRank(speaker.get(4).getUid(), speaker.get(4).getRankAvatars());
                                initRankAvatar(5, speaker.get(4).getRankAvatars());
                                setAnchorImage(iv_mask5, speaker.get(4).getHeadType(), speaker.get(4).getHeadId());
                                updateAngelSpeakerTag(4, speaker.get(4).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 5, mIvVideoMask5, speaker.get(4).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(5);
                            }

                            if (5 < speaker.size() && speaker.get(5) != null) {
                                setChatSpeaker(5, speaker.get(5));
                                setAvatarRank(speaker.get(5).getUid(), speaker.get(5).getRankAvatars());
                                initRankAvatar(6, speaker.get(5).getRankAvatars());
                                setAnchorImage(iv_mask6, speaker.get(5).getHeadType(), speaker.get(5).getHeadId());
                                updateAngelSpeakerTag(5, speaker.get(5).getSpeakerType());
                                AnchorImageUtils.showVideoFrameBg(this, 6, mIvVideoMask6, speaker.get(5).getVideoFrameTag(), 1);
                            } else {
                                resetSpeakerUi(6);
                            }
                        }
                    }
                    if (enterRoom.getUsers() != null && enterRoom.getUsers().size() > 0) {
                        for (ChatMessage message : enterRoom.getUsers()) {
                            // Users whose speakerHide is "1" or "2" are left out of the online
                            // list.
                            if (FormatUtil.isNotEmpty(message.getSpeakerHide()) && ("2".equals(message.getSpeakerHide()) || "1".equals(message.getSpeakerHide()))) {
                                continue;
                            }
                            addUser(message);
                        }
                    }
                    getRedPacketData();
                }
                if (enterRoom != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                                        mMultiGiftList.clear();
                                        // mMultiGiftList takes the references held by giftList
                                        // before the reorder. setIcon below therefore also changes
                                        // the matching entry in mMultiGiftList, because both lists
                                        // hold the same Gift object.
                                        mMultiGiftList.addAll(giftList);
                                        for (int i = 0; i < giftList.size(); i++) {
                                            if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                                                Gift m = giftList.get(i);
                                                // The gift's own icon is kept in curImageTag before
                                                // being replaced by the multi-gift image. The gift
                                                // is then moved to position 1, which needs at least
                                                // one other gift left in giftList after the remove.
                                                curImageTag = m.getIcon();
                                                m.setIcon(enterRoom.getMultiImg());
                                                giftList.remove(m);
                                                giftList.add(1, m);
                                                break;
                                            }
                                        }
                                        Gson gson = new Gson();
                                        String content1 = gson.toJson(giftList);
                                        // The reordered list is stored as JSON under this key, and
                                        // the key is set to the empty string when the room has no
                                        // multi gift.
                                        Preference.saveString(XQArgoRoomAngelActivity.this, "KEY_CRIT_GIFT_CONTENT", content1);
                                        try {
                                            // Gifts are pushed to the gift box only when the list
                                            // is non-empty, and failures there are ignored.
                                            if (!giftList.isEmpty())
                                                mGiftContainer.setNormalGifts(giftList, allGiftList);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        Preference.saveString(XQArgoRoomAngelActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                                    }
                                }
                            });
                        }
                    });
                    if (enterRoom.getAngelInfos() != null) {
                        try {
                            // angelInfos is read as a JSON object keyed by uid. Keys that are
                            // empty, or whose values are not objects, are skipped. Any exception
                            // thrown inside this try abandons the remaining entries and the seat
                            // heart updates.
                            JSONObject remoteUidOb = new JSONObject(enterRoom.getAngelInfos().toString());
                            Iterator<String> iterator = remoteUidOb.keys();
                            while (iterator.hasNext()) {
                                String uid = iterator.next();
                                if (FormatUtil.isNotEmpty(uid)) {
                                    if (remoteUidOb.optJSONObject(uid) == null) {
                                        continue;
                                    }
                                    JSONObject remoteUidOb2 = remoteUidOb.optJSONObject(uid);
                                    SpeakerHeartResponse speakerHeartResponse = new SpeakerHeartResponse();
                                    speakerHeartResponse.setUid(uid);
                                    speakerHeartResponse.setTopUid(remoteUidOb2.optString("topUid"));
                                    speakerHeartResponse.setNickName(remoteUidOb2.optString("nickName"));
                                    speakerHeartResponse.setAvatar(remoteUidOb2.optString("avatar"));
                                    speakerHeartResponse.setGender(remoteUidOb2.optInt("gender"));
                                    speakerHeartResponse.setTotalAmount(remoteUidOb2.optInt("totalAmount"));
                                    // The owner's own total goes straight to the seat 0 heart
                                    // label.
                                    if (enterRoom.getOwnerInfo().getUid().equals(uid)) {
                                        anchor_name_guest0_heart.setText(String.format("%s", remoteUidOb2.optInt("totalAmount")));
                                    }
                                    // heartList keeps at most one entry per uid. A newer entry
                                    // replaces the old one and moves to the end of the list.
                                    SpeakerHeartResponse old = null;
                                    for (int i = 0; i < heartList.size(); i++) {
                                        SpeakerHeartResponse item = heartList.get(i);
                                        if (uid.equals(item.getUid())) {
                                            old = item;
                                            break;
                                        }
                                    }
                                    if (old == null) {
                                        heartList.add(speakerHeartResponse);
                                    } else {
                                        heartList.remove(old);
                                        heartList.add(speakerHeartResponse);
                                    }
                                }
                            }
                            // Starts at 1 because the owner's heart count, seat 0, is set while
                            // the entries are parsed. Each seat shows the total of the first
                            // heartList entry with the same uid.
                            for (int forIndex = 1; forIndex < chatSpeakerList.size(); forIndex++) {
                                ChatSpeaker item = chatSpeakerList.get(forIndex);
                                if (FormatUtil.isNotEmpty(item.getUid())) {
                                    for (int j = 0; j < heartList.size(); j++) {
                                        SpeakerHeartResponse m2 = heartList.get(j);
                                        if (FormatUtil.isNotEmpty(m2.getUid())) {
                                            if (item.getUid().equals(m2.getUid())) {
                                                switch (forIndex) {
                                                    case 1:
                                                        anchor_name_guest1_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 2:
                                                        anchor_name_guest2_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 3:
                                                        anchor_name_guest3_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 4:
                                                        anchor_name_guest4_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 5:
                                                        anchor_name_guest5_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                    case 6:
                                                        anchor_name_guest6_heart.setText(String.format("%s", m2.getTotalAmount()));
                                                        break;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception es) {

                        }

                    }
                    if (enterRoom.getAngelSends() != null) {
                        rankList.clear();
                        if (enterRoom.getAngelSends().size() > 0) {
                            rankList.addAll(enterRoom.getAngelSends());
                        }
                        if (isOwner) {
                            // The owner's rank strip shows at most 5 entries and everyone else
                            // sees at most 6. subList hands the adapter a view backed by rankList,
                            // not a copy.
                            if (rankList.size() > 5) {
                                angelRankAdapter.setData(rankList.subList(0, 5));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        } else {
                            if (rankList.size() > 6) {
                                angelRankAdapter.setData(rankList.subList(0, 6));
                            } else {
                                angelRankAdapter.setData(rankList);
                            }
                        }

                    }

                    if (FormatUtil.isNotEmpty(enterRoom.getAngelStauts()) && isOwner) {
                        // Status "3" re-posts event 50006, so an already bound angel gets the same
                        // state and icon as a fresh bind.
                        if ("2".equals(enterRoom.getAngelStauts())) {
                            btn_angel_set.setVisibility(View.VISIBLE);
                        } else if ("3".equals(enterRoom.getAngelStauts())) {
                            EventBus.getDefault().post(new CustomEvent(50006));
                        }
                    }

                }
                // These steps run even when enterRoom is null, so initRoom and the forbid-speak
                // check must cope with a missing room.
                isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);
                initRoom();
                runOnUiThread(() -> {
                    if (enterRoom != null) {
                        OnFaceEffectBean faceEffectBean = new OnFaceEffectBean();
                        // With no face effects from the room, the bean keeps its default list, and
                        // that default is what gets passed on.
                        if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                            faceEffectBean.setFaceEffects(enterRoom.getFaceEffects());
                        }
                        mPropDataFactory.initPropId(faceEffectBean.getFaceEffects(), mFaceEffects);
                    }
                });
                LogUtils.log("AngelActivity", "enterRoom执行结束");
                break;
            case 15000:
                if (event.getMessage() != null)
                    ToastUtil.show(ParseErrorUtil.parseError(event.getMessage()));
                break;
            case 16000:
                try {
                    // The event time carries the list position of the invited user. A bad position
                    // is ignored, and the panels still close and the toast still shows.
                    int pos = (int) event.getTime();
                    ChatMessage m1 = onlineList.get(pos);
                    m1.setSpeakerApply(false);
                    onlineList.set(pos, m1);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {

                }
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                ToastUtil.show("邀请已发送成功");

                break;
            case 16003:
                backView.setVisibility(View.GONE);
                layout_online.setVisibility(View.GONE);
                try {
                    int pos = (int) event.getTime();
                    ChatMessage m1 = onlineList.get(pos);
                    m1.setSpeakerApply(false);
                    onlineList.set(pos, m1);
                    part1Adapter.notifyItemChanged(pos);
                } catch (Exception e) {

                }
                break;
            case 16004:
                backView.setVisibility(View.GONE);
                break;
            //交友申请
            case 16001:
                applyed = true;
                ImageUtil.showImg(this, R.mipmap.icon_room_applyed, btn_apply, false);
                btn_apply_tag.setVisibility(View.INVISIBLE);
                ToastUtil.show(ConfigManager.getAppFieldNameByKey("apply", "交友申请已发送"));
                break;
            case 70016:
                checkApplyTag(false, "");
                break;
            case 16002:
                if (roomInputView != null) {
                    roomInputView.onEvent(event);
                }
                break;
            case 16016:
                parseSpeakerRank(16016, event.getIndex(), event.getMessage(), true);
                break;
            case 16017:
                parseSpeakerRank(16017, event.getIndex(), event.getMessage(), false);
                break;
            case 20032:
                checkApplyTag(false, "");
                // Applies only to gender-1 users who are not the owner. leftTime is 3 minus the
                // stored speakerFree count; for example, 1 used gives 2 left. Seat 0 is not
                // checked.
                if (Preference.getInt(this, "userGender") == 1 && !isOwner) {
                    // Inside this block, onlineList is this local flag and not the field holding
                    // the online users.
                    boolean onlineList = false;
                    int leftTime = 3 - Preference.getInt(this, "speakerFree");
                    for (int forIndex = 1; forIndex < chatSpeakerList.size(); forIndex++) {
                        ChatSpeaker item = chatSpeakerList.get(forIndex);
                        if (FormatUtil.isNotEmpty(item.getUid()) && item.getUid().equals(Preference.getString(this, "userId"))) {
                            onlineList = true;
                            break;
                        }
                    }
                    if (leftTime > 0 && !onlineList) {
                        request3();
                    }
                }
                break;
            case 40062:
                PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomAngelActivity.this,userPresenter);
                break;
            case 18014:
                leaveRoom();
                // Leaves the room before closing the activity.
                finish();
                break;
            case 20015:
                ToastUtil.show("该用户已被踢出");
                // Only the first user with a matching uid is marked. This case re-sets the adapter
                // data, while 20014 only notifies it.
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
            case 20014:
                ToastUtil.show("该用户已被禁言");
                for (int i = 0; i < onlineList.size(); i++) {
                    if (event.getContent().equals(onlineList.get(i).getUid())) {
                        onlineList.get(i).setSpeakerForbidden(true);
                        break;
                    }
                }
                if (allAdapter != null) {
                    allAdapter.notifyDataSetChanged();
                }
                break;
            case 15005:
                ToastUtil.show(event.getContent());
                isActive = false;
                break;
            case 80000:
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                break;
            case 70001:
                mCurInitSelectIndex = 0;
                showGiftChoose(mCurInitSelectIndex);
                break;
            case 70002:
                // A multi-gift notice leaves the gift list unparsed.
                if ("onMultiGift".equals(event.getContent())) {
                    return;
                }
                parseGift();
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    // The dialog is dismissed before re-entering the room.
                    alertDialog.dismiss();
                }
                LogUtils.log("AngelActivity", "EVENT_ROOM_RE_LOGIN");
                enterRoom();
                break;
            case 20003:
                if (visiableToUser) {
                    finish();
                }
                break;
            case 20004:
                if (FormatUtil.isNotEmpty(orderId))
                    userPresenter.getPayedResult(orderId);
                break;
            case 20007:
                ToastUtil.show("您的玫瑰不足，已被移出房间");
                finish();
                break;
            case 20076:
                mIsEnterPush = true;
                mGiftContainer.updateDiamond();
                break;
            case 20077:
                mIsEnterPush = false;
                break;
            case 31007:
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                break;
            case 50007:
                redPacketView.clearAnimator();
                redPacketView.showReward(event.getMessage());
                if (giftHandler != null)
                    giftHandler.sendEmptyMessage(0);
                break;
            case 50008:
                shareToMiniWX2();
                break;
            case 70011:
                if (redHandler != null) {
                    // The red packet handler is triggered after 15000 ms, that is 15 seconds.
                    redHandler.sendEmptyMessageDelayed(0, 15000L);
                }
                break;
            case 70012:
                checkActive();
                break;
            case 70019: {
                String content = event.getContent();
                // The room is left only when the owner is on the blacklist, and content "0" picks
                // the first message.
                if (enterRoom != null && enterRoom.getOwnerInfo() != null
                        && BlackListHelper.isHasBlackList(this, enterRoom.getOwnerInfo().getUid())) {
                    if ("0".equals(content)) {
                        ToastUtil.show("您已退出房间");
                    } else {
                        ToastUtil.show("您已被移出房间");
                    }
                    finish();
                }
                break;
            }
            case 70021:
                goToCharge();
                break;
            case 70022: {
                String content = event.getContent();
                userPresenter.getMainPage(content, 10005);
                break;
            }
            case 1000000: {
                // The event object must be a RoomBean. Its room type is kept as a string, and its
                // rid is kept before exiting.
                RoomBean roomBean = (RoomBean) event.object;
                roomType = "" + roomBean.getRoomType();
                rid = roomBean.getRid();
                // exitRoom receives the numeric room type, not the string stored in roomType.
                exitRoom(roomBean.getRoomType(), rid);
                break;
            }
            case 70000:
                // The event object may be null, in which case the server time offset counts as 0.
                GetRedPacketResponse m = (GetRedPacketResponse) event.object;
                long time = 0;
                if (m != null) {
                    time = m.curTime;
                }
                mCountDownHelper.cancelCountDownCd();
                // With at most one packet queued, no packet follows. The container is hidden and
                // the head entry is dropped without starting a new countdown.
                if (mRedPackets.size() <= 1) {
                    mRlRedContainer.setVisibility(View.GONE);
                    mRedPackets.remove(0);
                    return;
                }
                // Starts the next packet's countdown. The gap in seconds between the two packets'
                // times is capped at the next packet's surplusTime, then the server curTime is
                // added. For example, times 100000 and 130000 ms give a gap of 30; a surplusTime
                // of 20 caps it at 20; a curTime of 5 makes it 25.
                int countDownTime = mRedPackets.get(1).snatchTime;
                int surplusTime = mRedPackets.get(1).surplusTime;
                long time0 = mRedPackets.get(0).time;
                long time1 = mRedPackets.get(1).time;
                int diff = (int) ((time1 - time0) / 1000);
                if (diff > surplusTime) {
                    diff = surplusTime;
                }
                diff += (int) time;
                if (time <= countDownTime) {
                    mCountDownHelper.countDownTimer(diff, countDownTime, true);
                } else {
                    mCountDownHelper.countDownTimer(diff, countDownTime, true);
                }
                // Drops the finished packet, so index 0 becomes the packet now counting down. Its
                // sender's avatar is shown, and the small packet uses style 1 while more packets
                // are still queued behind it.
                mRedPackets.remove(0);
                ImageUtil.showCircleImage(this, mIvSendHeadImg, mRedPackets.get(0).avatar, mRedPackets.get(0).gender);
                if (mRedPackets.size() > 1) {
                    mSmallPacket.setImageStyle(1);
                } else {
                    mSmallPacket.setImageStyle(0);
                }
                break;
        }
    }

    /**
     * Holds "-1" until a multi gift is found on room entry; from then on it holds that gift's icon
     * from before the swap.
     */
    private String curImageTag = "-1";

}
