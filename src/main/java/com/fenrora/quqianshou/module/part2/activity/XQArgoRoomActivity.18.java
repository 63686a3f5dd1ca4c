package com.fenrora.quqianshou.module.part2.activity;
import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.OnFaceEffectBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.AskForLeave;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.GiftBoxLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.RoomQjView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;
import io.reactivex.disposables.Disposable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    /**
     * Static, so the value is shared by every instance and outlives this activity. It starts at 1
     * and is only ever set to 102 here.
     */
    private static int mMoneyType = 1;

    /**
     * Both are requested together before taking a speaker seat.
     */
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    private EnterRoom enterRoom;

    private RoomQjView mRqjvDjsZdc;
    private TextView mTvNormalZdc;
    private ImageView mIvNormalZdc;

    private ArrayList<Gift> allGiftList;
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> mMultiGiftList;
    private boolean isForbidSpeak;
    private Disposable mDisposable;
    private List<ConfigResponse.FaceEffectBean> mFaceEffects;
    private String rid;
    private UserPresenter userPresenter;

    private static class SpeakerOffHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private SpeakerOffHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // The reply is dropped once the activity is collected or destroyed; the weak reference
            // keeps a pending request from holding the activity.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // Any code other than 200 is a failure. The error text is posted as event 15002,
                // and that one message switches the shared money type to 102.
                if (baseResponse.getCode() != 200) {
                    String error = ParseErrorUtil.parseError(baseResponse.getError());
                    if ("玫瑰不足".equals(error))
                        mMoneyType = 102;
                    EventBus.getDefault().post(new CustomEvent(15002, error));
                }
            }
        }
    }

    private static class SendInviteHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(XQArgoRoomActivity activity, int index, int position, boolean noTip) {
            this.weakReference = new WeakReference<>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendInvite(data, index, position, noTip);
            }
        }
    }

    private static class EnterRoomHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private EnterRoomHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseEnterRoom(data);
                // Posted after parsing even when parseEnterRoom returned early, so listeners get
                // the raw reply in every case.
                EventBus.getDefault().post(new CustomEvent(16094, data));
            }
        }
    }

    private static class LeaveHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private LeaveHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null) {
                weakReference.get().isDestroyed();
            }
        }
    }

    private static class GetActiveNearHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private GetActiveNearHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message portraitData) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                // The raw reply is forwarded unparsed as event 11002.
                android.util.Log.d("XQArgoRoomActivity", "onNear: " + portraitData.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(11002, portraitData));
            }
        }
    }

    /**
     * Runs on the socket callback thread, so view work is posted with runOnUiThread. The checks
     * are ordered: a null body, a positive kick time, an error or status code, then missing owner
     * info. Each one posts its own event and stops, so a kicked user never reaches the error
     * check.
     */
    private void parseEnterRoom(PomeloMessage.Message portraitData) {
        enterRoom = new Gson().fromJson(portraitData.getBodyJson().toString(), EnterRoom.class);

        if (enterRoom == null) {
            LogUtils.log("XQArgoRoomActivity", "enterRoom请求完毕 data is null ");
            return;
        }
        LogUtils.log("XQArgoRoomActivity", "enterRoom请求完毕");

        if (enterRoom.getKickRoomTime() > 0) {
            android.util.Log.d("XQArgoRoomActivity", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
            return;
        }

        if (enterRoom.getError() != 0 || enterRoom.getStatusCode() != 0) {
            LogUtils.log("XQArgoRoomActivity", "enterRoom error--->" + enterRoom.getError() + " statusCode --->" + enterRoom.getStatusCode());

            EventBus.getDefault().post(new CustomEvent(15003, enterRoom, rid));
            return;
        }

        if (enterRoom.getOwnerInfo() == null) {
            LogUtils.log("XQArgoRoomActivity", "onData: enterRoom" + portraitData.getBodyJson());
            EventBus.getDefault().post(new CustomEvent(70024));
            return;
        }

        // Only a response that passed every check above is handed to CombonHelper and clears the
        // room-disconnect flag.
        CombonHelper.INSTANCE.setEnterRoom(enterRoom);
        RoomManager.setSocketDisconnectByRoom(false);//主动进入房间清空disconnectByRoom标志位
        if (isOwner) {
            //若为主播显示请假倒计时
            if (enterRoom != null) {
                if (enterRoom.getAskForLeaveSurplusTime() > 0) {
                    runOnUiThread(() -> {
                        AskForLeave askForLeave = new AskForLeave();
                        askForLeave.setAskForLeaveSurplusTime(enterRoom.getAskForLeaveSurplusTime());
                        askForLeave.setAskForLeaveTime(enterRoom.getAskForLeaveTime());
                        mRqjvDjsZdc.setVisibility(View.VISIBLE);
                        countDownTime(askForLeave);
                    });
                }
            }
        } else {
            runOnUiThread(() -> {
                if (enterRoom != null) {
                    // The label and avatar are shown only while the leave time left is positive.
                    mTvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    mIvNormalZdc.setVisibility(enterRoom.getAskForLeaveSurplusTime() > 0 ? View.VISIBLE : View.GONE);
                    if (enterRoom.getOwnerInfo() != null && enterRoom.getOwnerInfo().getGender() == 2) {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    } else {
                        mTvNormalZdc.setText("主播请假中\n稍等即回...");
                    }
                    if (enterRoom.getOwnerInfo() != null && enterRoom.getAskForLeaveSurplusTime() > 0) {
                        String avatar = enterRoom.getOwnerInfo().getAvatar();
                        if (TextUtils.isEmpty(avatar)) {
                            // With no avatar, the default image follows the locally stored
                            // userGender: 1 gives default_boy, anything else default_girl.
                            if (Preference.getInt(this, "userGender") == 1) {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_boy);
                            } else {
                                mIvNormalZdc.setBackgroundResource(R.mipmap.default_girl);
                            }
                        } else {
                            // Full http(s) URLs are loaded as given; anything else is treated as a
                            // path under Config.CND_AVATAR.
                            if (avatar.startsWith("http")) {
                                // Loaded into a SimpleTarget so the image is set as the view
                                // background, not its src.
                                Glide.with(this).asDrawable().load(avatar)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                            } else {
                                String url = Config.CND_AVATAR + avatar;
                                Glide.with(this).asDrawable().load(url)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                mIvNormalZdc.setBackground(resource);
                                            }
                                        });
                            }

                        }
                    }
                } else {
                    LogUtils.log("XQArgoRoomActivity", "enterRoom guest data is null ");
                }
            });
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (enterRoom == null || !FormatUtil.isNotEmpty(enterRoom.getMultiGiftId())) {
                    Preference.saveString(XQArgoRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", "");
                } else {
                    // The copy shares the same Gift objects as giftList, so the icon swap below
                    // also shows through mMultiGiftList; only the order differs.
                    mMultiGiftList.clear();
                    mMultiGiftList.addAll(giftList);
                    // Move the multi gift to the second slot with its special icon
                    for (int i = 0; i < giftList.size(); i++) {
                        if (String.valueOf(giftList.get(i).getId()).equals(enterRoom.getMultiGiftId())) {
                            Gift gift = giftList.get(i);
                            // Keeps the gift's own icon before it is replaced by the multi-gift
                            // image.
                            curImageTag = gift.getIcon();
                            gift.setIcon(enterRoom.getMultiImg());
                            giftList.remove(gift);
                            giftList.add(1, gift);
                            break;
                        }
                    }
                    // The saved JSON reflects the reordered list and the replaced icon. When the
                    // room has no multi-gift id, the key is reset to "" instead.
                    String giftContent = new Gson().toJson(giftList);
                    Preference.saveString(XQArgoRoomActivity.this, "KEY_CRIT_GIFT_CONTENT", giftContent);
                    try {
                        if (!giftList.isEmpty()) {
                            mGiftBoxLayout.setNormalGifts(giftList, allGiftList);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        EventBus.getDefault().post(new CustomEvent(13000));
        // Refreshed from the new room data before initRoom() runs.
        isForbidSpeak = RoomHelper.isForbidSpeaker(this, enterRoom);
        initRoom();
        runOnUiThread(() -> {
            // When the room sends no face effects, the bean's own default list is passed instead.
            if (enterRoom != null) {
                OnFaceEffectBean onFaceEffectBean = new OnFaceEffectBean();
                if (!CommonHelper.isEmpty(enterRoom.getFaceEffects())) {
                    onFaceEffectBean.setFaceEffects(enterRoom.getFaceEffects());
                }
                mPropDataFactory.initPropId(onFaceEffectBean.getFaceEffects(), mFaceEffects);
            }
        });
        LogUtils.log("XQArgoRoomActivity", "enterRoom执行完毕");
    }

    private GiftBoxLayout mGiftBoxLayout;

    private boolean isOwner;
    private ArrayList<ChatMessage> maleList;
    private ArrayList<ChatMessage> femaleList;
    private int redRainCount;
    private RedPacketView redPacketView;
    private ArrayList<ChatSpeaker> chatSpeakerList;

    private Handler redHandler;

    private boolean mIsLeaving;
    private void enterRoom() {

        try {
            LogUtils.log("XQArgoRoomActivity", "enterRoom请求 " + "用户id--> " + UserManager.getUid() +  " 房间id --> " + rid + " 房间类型 --> " + roomType);
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            params.put("roomType", roomType);
            android.util.Log.d("XQArgoRoomActivity", "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", params.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void clearView() {
        redRainCount = 0;
        // Red-packet animation and pending red-rain callbacks are torn down only while the view is
        // visible.
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }

        // Assumes at least three speaker slots, 0 to 2. The slot holding the local user is removed
        // with the true flag, other filled slots with false, and empty slots are skipped.
        if (chatSpeakerList != null) {
            ChatSpeaker guest0 = chatSpeakerList.get(0);
            ChatSpeaker guest1 = chatSpeakerList.get(1);
            ChatSpeaker guest2 = chatSpeakerList.get(2);

            String curUid = Preference.getString(this, "userId");

            if (FormatUtil.isNotEmpty(curUid) && curUid.equals(guest0.getUid())) {
                removeVideo(curUid, true, 0);
            } else {
                if (FormatUtil.isNotEmpty(guest0.getUid())) {
                    removeVideo(guest0.getUid(), false, 0);
                }
            }

            if (FormatUtil.isNotEmpty(curUid) && curUid.equals(guest1.getUid())) {
                removeVideo(curUid, true, 1);
            } else {
                if (FormatUtil.isNotEmpty(guest1.getUid())) {
                    removeVideo(guest1.getUid(), false, 1);
                }
            }

            if (FormatUtil.isNotEmpty(curUid) && curUid.equals(guest2.getUid())) {
                removeVideo(curUid, true, 2);
            } else {
                if (FormatUtil.isNotEmpty(guest2.getUid())) {
                    removeVideo(guest2.getUid(), false, 2);
                }
            }

        }
    }

    private void disconnect() {
        // Views are cleared before the RTC connection is dropped.
        clearView();
        disconnectRtc();

    }

    private void leaveRoom() {
        // mIsLeaving makes this one-shot: later calls return at once, and nothing here sets it
        // back to false.
        if (mIsLeaving) return;
        // Cleared before anything else so UI runnables still queued by parseEnterRoom find it null
        // and skip their work.
        enterRoom = null;
        mIsLeaving = true;

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }

        try {
            JSONObject joData = new JSONObject();
            // The leave request carries an empty JSON object.
            QQSApplication.getClient().request("connector.entryHandler.leaveRoom", joData.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        // Local teardown runs whether the leave request was sent or threw.
        disconnect();
    }

    private PermissionHelper permissionHelper;

    private void request4() {
        // Without a helper nothing is requested, and goToSpeaker runs only from the granted
        // callback.
        if (permissionHelper == null) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] grantedPermissions) {
                goToSpeaker();
            }
        });
    }

    private void checkSpeakerStatus() {
        request4();
    }


    private void goToSpeaker() {
        try {
            JSONObject joData = new JSONObject();
            // Index 1 is sent only when the stored gender is exactly 2; any other value, including
            // a missing one, sends 0.
            if (Preference.getInt(this, "userGender") != 2) {
                joData.put("index", 0);
            } else {
                joData.put("index", 1);
            }
            android.util.Log.d("XQArgoRoomActivity", "goToSpeaker: " + joData.toString());
            QQSApplication.getClient().request("hall.hallHandler.speaker", joData.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void goToSpeaker2() {
        try {
            JSONObject joData = new JSONObject();
            if (Preference.getInt(this, "userGender") != 2) {
                joData.put("index", 0);
            } else {
                joData.put("index", 1);
            }
            android.util.Log.d("XQArgoRoomActivity", "goToSpeaker: " + joData.toString());
            // Same body as goToSpeaker, sent to the speakerNewbie route instead.
            QQSApplication.getClient().request("hall.hallHandler.speakerNewbie", joData.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }



    private void parseSendInvite(PomeloMessage.Message portraitData, int index, int position, boolean noTip) {
        BaseResponse baseResponse = new Gson().fromJson(portraitData.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {

            // On success, noTip picks event 16003 over 16000.
            if (noTip) {
                EventBus.getDefault().post(new CustomEvent(16003));
            } else {
                EventBus.getDefault().post(new CustomEvent(16000));
            }

            // Any index other than 1 clears the flag in maleList, and index 1 clears it in
            // femaleList. position must be a valid index in that list.
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            String error = ParseErrorUtil.parseError(baseResponse.getError());
            if ("玫瑰不足".equals(error))
                mMoneyType = 102;
            EventBus.getDefault().post(new CustomEvent(15002, error));
        }
    }

    private void sendInvite(int index, int position, String speakId, boolean noTip) {
        // Repeated taps within the fast-click window are dropped before any request is sent.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject joData = new JSONObject();
            joData.put("index", index);
            joData.put("speakerId", speakId);
            android.util.Log.d("XQArgoRoomActivity", "sendInvite: " + joData.toString());
            // index and position travel with the handler so the reply updates the entry that was
            // invited.
            QQSApplication.getClient().request("chat.chatHandler.speakerOne", joData.toString(), new SendInviteHandler(this, index, position, noTip));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void speakerOff(int index, String speakId) {
        try {
            JSONObject joData = new JSONObject();
            joData.put("index", index);
            joData.put("speakerId", speakId);
            android.util.Log.d("XQArgoRoomActivity", "speakerOff: " + joData.toString());
            QQSApplication.getClient().request("chat.chatHandler.unspeakerOne", joData.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private int INVITEGENDER;

    private void getActiveNear() {
        try {
            JSONObject joData = new JSONObject();
            joData.put("rid", rid);
            // The slot is INVITEGENDER + 1: 0 reads slot 1, 1 reads slot 2. A slot with a stream
            // id supplies its own age and location; otherwise the user's stored profile is used.
            ChatSpeaker guestSelf = chatSpeakerList.get(INVITEGENDER + 1);
            if (FormatUtil.isNotEmpty(guestSelf.getStreamId())) {
                joData.put("cdAge", guestSelf.getCdAge());
                joData.put("age", guestSelf.getAge());
                joData.put("location", guestSelf.getLocation());
            } else {
                joData.put("cdAge", Preference.getString(this, "cdAge"));
                joData.put("age", Preference.getString(this, "age"));
                joData.put("location", Preference.getString(this, "userProvince"));
            }
            // INVITEGENDER 1 requests gender 1; any other value requests gender 2.
            if (INVITEGENDER == 1) {
                joData.put("gender", 1);
            } else {
                joData.put("gender", 2);
            }
            android.util.Log.d("XQArgoRoomActivity", "getActiveNear:request== " + joData.toString());
            // Added after the log line, so the logged body leaves out limit.
            joData.put("limit", 50);
            QQSApplication.getClient().request("hall.hallHandler.getNearby", joData.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            android.util.Log.d("XQArgoRoomActivity", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        // The request code tells the two replies apart: 10007 for INVITEGENDER 1, 10006 otherwise.
        if (INVITEGENDER == 1) {
            userPresenter.getFamiliar(10007);
        } else {
            userPresenter.getFamiliar(10006);
        }
    }

    private void getGroupMember() {
        // INVITEGENDER 1 sends 2 with code 10045; any other value sends 1 with code 10046.
        if (INVITEGENDER == 1) {
            userPresenter.getRoomGroupMember(2, 10045);
        } else {
            userPresenter.getRoomGroupMember(1, 10046);
        }
    }
    /**
     * Sent as-is in the enterRoom request; it stays "" unless set elsewhere.
     */
    private String roomType = "";

    /**
     * Stays "-1" until a matching multi-gift is found during room entry.
     */
    private String curImageTag = "-1";

}
