package com.fenrora.quqianshou.module.part2.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Charge;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.pomelo.exception.PomeloException;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.OnRedPacketEvent;
import com.fenrora.quqianshou.util.ActivitysHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room screen built on the RTC base. It handles seat applications, invites, gifts, red packets and
 * the timed recommend and dialog handlers.
 */
public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener,
        RtcEngineEventHandler, CheckReceivedUserInRoom {
    /**
     * Static, so the value outlives this instance and can be written from the static response
     * handlers. Each failure path stores its own code when the error is "玫瑰不足": 102 for a seat
     * application, 402 for an invite, 101 for a preferred gift.
     */
    private static int mMoneyType = 1;
    private RecommendHandler recommendHandler;
    private AlertDialog applyDialog;
    private UserPresenter userPresenter;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<Gift> giftList;
    private int CURRENT_TYPE;
    private EnterRoom enterRoom;

    private PermissionHelper permissionHelper;
    /**
     * Both camera and microphone are needed before any seat request or share is sent.
     */
    private final String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private boolean applyed;
    private boolean fromBD;
    private boolean isOwner;

    private long resumeTime;
    private String rid;

    private int goodsCount;

    private String goodsPrice;

    private UserPreferDialog userPreferDialog;

    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity act) {
            reference = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XQArgoRoomActivity act = reference.get();
            // The handler holds the activity weakly; messages that arrive after it is destroyed do
            // nothing.
            if (act == null || act.isDestroyed()) {
                return;
            }
            // Each delay step schedules the next through changeType, where the message code is
            // also the delay in milliseconds. A 60000 message (one minute) leads to a 300000
            // message (five minutes), and from then on 600000 messages repeat every ten minutes.
            // The chain ends once changeType returns before rescheduling.
            switch (msg.what) {
                case 60000:
                    act.changeType(300000);
                    break;

                case 300000:
                case 600000:
                    act.changeType(600000);
                    break;
            }
        }
    }

    private String roomType = "";
    private DialogHandler dialogHandler;

    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private DialogHandler(XQArgoRoomActivity act) {
            reference = new WeakReference<>(act);
        }

        /**
         * Every message, whatever its code, hides the custom dialog; the caller clears pending
         * messages before showing a new dialog.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() == null || reference.get().isDestroyed()) {
                return;
            }
            reference.get().hideCustomDialog();
        }
    }

    private void request3(boolean isConsumeDiamond) {
        // The trace is sent before the permission check, so it is recorded even if permission is
        // then refused.
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015160000000",
                "直播间页面", "申请聚会", String.format("%s", Preference.getInt(this, "userGender")), isConsumeDiamond ? "diamond" : null));
        // Unlike shareRequestPermission, this does not create the helper. With no helper, nothing
        // is requested and no application is sent.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                applySpeaker();
            }
        });
    }

    private void request33() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                goToSpeaker2();
            }
        });
    }

    private void checkApplyCondition() {
        if (!DeviceUtil.checkPhoneBind(this)) {
            PopupHelper.INSTANCE.showBindPhonePopupView(this, userPresenter);
            return;
        }
        // Seat 0 is skipped; look for the current user on the other seats
        boolean isOccupied = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                isOccupied = true;
                break;
            }
        }
        if (isOccupied) {
            ToastUtil.show("已在麦上，无需申请");
            return;
        }
        if (applyed) {
            ToastUtil.show("已发送过申请，无需重复申请");
            return;
        }
        if (StopForbidHelper.isStopUpForbid(this)) {
            return;
        }
        // Checks run in order: phone bound, not already seated, no earlier application, not banned
        // from the seat. Gender 2 then applies for free. Others use, in turn: a speaker card, a
        // free daily turn, a share turn, and finally diamonds.
        if (Preference.getInt(this, "userGender") == 2) {
            request3(false);
        } else {
            int speakCardCount = Preference.getInt(this, "KEY_SPEAKER_CARD_COUNT");
            if (speakCardCount > 0) {
                request3(false);
                return;
            }

            int diamondCount = Preference.getInt(this, "diamond");
            // Free turns left out of 3 a day; for example, speakerFree 1 leaves 2.
            int c = 3 - Preference.getInt(this, "speakerFree");
            int shareCount = Preference.getInt(this, "key_speaker_share_count");
            // Share turns left; for example, a share count of 2 with speakerShare 2 leaves 0,
            // which falls through to the diamond check.
            int c2 = shareCount - Preference.getInt(this, "speakerShare");
            if (c > 0) {
                request3(false);
            } else if (c2 > 0) {
                // With fewer than 20 diamonds, sharing is the only way, so the choice dialog is
                // skipped.
                if (diamondCount < 20) {
                    shareRequestPermission();
                } else {
                    // The dialog is built on first need and reused on later calls, so its text and
                    // listeners come from that first build.
                    if (applyDialog == null) {
                        View v = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                        View cancel = v.findViewById(R.id.dialog_apply_cancel);

                        TextView shareContent = v.findViewById(R.id.tv_share_content);
                        shareContent.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareCount));
                        View determine = v.findViewById(R.id.dialog_apply_confirm);
                        View close = v.findViewById(R.id.dialog_apply_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cancel button applies by spending diamonds. Only the confirm
                                // button takes the free share route.
                                request3(true);
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        determine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                shareRequestPermission();
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(v).create();
                    }
                    applyDialog.show();
                }
            } else {
                if (diamondCount < 20) {
                    ToastUtil.show("玫瑰不足");
                    userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            if (data instanceof Charge) {
                                if (!DeviceUtil.checkPhoneBind(XQArgoRoomActivity.this)) {
                                    PopupHelper.INSTANCE.showBindPhonePopupView(XQArgoRoomActivity.this, userPresenter);
                                    return;
                                }
                                fromBD = false;
                                Log.d("XQArgoRoomActivity", "onConfirm:Charge== " + data.toString());
                                Charge charge = (Charge) data;
                                // Kept in fields so the order result can be matched to the package
                                // that was chosen.
                                goodsCount = charge.getDiamond();
                                goodsPrice = charge.getPrice();
                                Map<String, Object> map = new HashMap<>();
                                map.put("goodsId", charge.getId());
                                map.put("goodsType", "diamond");
                                map.put("source", 102);
                                // Only charge types 0 and 1 create an order. Any other type still
                                // sends the trace event but places no order.
                                switch (charge.getChargeType()) {
                                    case 0:
                                        userPresenter.createOrder(map);
                                        break;

                                    case 1:
                                        userPresenter.createAliOrder(map);
                                        break;
                                }
                                userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                            }
                        }
                    });
                } else {
                    request3(true);
                }
            }
        }
    }

    private void shareRequestPermission() {
        // Created on demand, so the share route works even before any other permission request.
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(this);
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                shareToMiniWX();
            }
        });
    }

    private void applySpeaker() {
        try {
            JSONObject params = new JSONObject();
            // Any exception is swallowed, so a failed request leaves the UI with no feedback.
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", params.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }
    }

    private void applySpeaker2() {
        try {
            JSONObject params = new JSONObject();
            // Same response handling as applySpeaker, through a different server route.
            QQSApplication.getClient().request("hall.hallHandler.speakerNewbie", params.toString(), new ApplySpeakerHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * 申请上麦返回
     */
    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private ApplySpeakerHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The handler holds the activity weakly; a reply that arrives after the activity is
            // gone is dropped.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            String json = message.getBodyJson().toString();
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            // Code 200 posts event 16001; any other code posts 15002 carrying the parsed error
            // text.
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16001));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    mMoneyType = 102;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void sendInviteFromOutSide(ArrayList<String> usersInBoard) {
        // Repeated taps are dropped before any request is built. An empty list still sends an
        // empty invitedUids array.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("roomType", roomType);
            JSONArray usesId = new JSONArray();
            for (String user : usersInBoard) {
                usesId.put(user);
            }
            params.put("invitedUids", usesId);
            Log.d("XQArgoRoomActivity", "sendInvite: " + params.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite",
                    params.toString(), new SendInviteFromOutSideHandler(this));
        } catch (Exception e) {

            Log.d("XQArgoRoomActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private SendInviteFromOutSideHandler(XQArgoRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            String json = message.getBodyJson().toString();
            BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16000));
            } else {
                if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                    mMoneyType = 402;
                }
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    private void onRedPacketMethod(OnRedPacketEvent event) {
        // Red packet events from other rooms are ignored; rid must be set before events arrive.
        if (!rid.equals(String.valueOf(event.rid))) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.setNickName(event.nickName);
        message.setAvatar(event.avatar);
        message.setUid(String.valueOf(event.uid));
        message.setAge(String.valueOf(event.age));
        message.setContent("发送了一个全员红包");
        message.setGender(event.gender);
        message.setRid(String.valueOf(event.rid));

        // Flagged so the chat list can show it as a red packet entry and not as plain text.
        message.isRedPacket = true;

        message.setMessageType(2);
        updateData(message);
    }

    private void changeType(int type) {
        // Without a handler the method returns before recording resumeTime or CURRENT_TYPE.
        if (recommendHandler == null) {
            return;
        }
        resumeTime = System.currentTimeMillis();
        CURRENT_TYPE = type;
        // Needs at least three entries in chatSpeakerList. If seat 2 is empty, or the current user
        // is the owner, no new message is sent and the recommend chain stops. resumeTime and
        // CURRENT_TYPE have already been updated by then.
        if (!FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid())) {
            return;
        }
        if (isOwner) {
            return;
        }
        userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
        // The type value doubles as the delay in milliseconds
        if (recommendHandler != null) {
            recommendHandler.sendEmptyMessageDelayed(type, (long) type);
        }
    }

    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            MainPageResponse response = (MainPageResponse) data;
            if (BlackListHelper.isHasBlackList(this, response.getUid())) {
                return;
            }
            if (dialogHandler != null) {
                // Drops any earlier auto-hide timer so it can't close the dialog that is about to
                // be shown.
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent event = (CustomEvent) data;
                        switch (event.getType()) {
                            case 17002:
                                UserDetailPageActivity.startActivity(
                                        XQArgoRoomActivity.this, event.getContent(), enterRoom.getRid(), "");
                                break;

                            case 17007:
                                // Below 50 the user is sent to recharge, because this send costs
                                // 50 units; see parseSendPreferGift.
                                if (Preference.getInt(XQArgoRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                } else {
                                    sendPreferGift(100, event.getContent(), 50);
                                }
                                break;

                            case 17008:
                                sendPreferGift(ActivitysHelper.INSTANCE.getRoomPreferGiftId(), event.getContent(), 1);
                                break;
                        }
                    }
                }
            });
            if (dialogHandler != null) {
                // This dialog hides itself after 10 seconds; the friend-request dialog stays up
                // for 20.
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    private Handler mUpdateActiveHanlder;
    private Handler mDjsTimeOutHandler;

    private boolean isSendUpdateInfo;

    private void activeUpdateMethod() {
        try {
            // When the socket is closed the activity report is skipped, not queued; the reply is
            // ignored.
            if (!QQSApplication.getClient().isOpen()) {
                return;
            }
            JSONObject params = new JSONObject();
            Log.d("XQArgoRoomActivity", "触发UPDATE_ACTIVE接口");
            QQSApplication.getClient().request("chat.chatHandler.updateActive",
                    params.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                        }
                    });
        } catch (PomeloException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down in a room of type "2" with a nonzero check time counts as owner
        // activity. The event is always passed on to super, so the touch still reaches the views.
        if (event.getAction() == MotionEvent.ACTION_DOWN && enterRoom != null && roomType.equals("2") && enterRoom.getActiveCheckTime() != 0) {
            if (isSendUpdateInfo && isOwner) {
                if (mDjsTimeOutHandler != null) {
                    // Cancels the pending timeout message (what 1), because the owner has just
                    // shown activity.
                    mDjsTimeOutHandler.removeMessages(1);
                }
                // Cleared so that later touches don't report again until the flag is set
                // elsewhere.
                isSendUpdateInfo = false;
                activeUpdateMethod();
                // Schedules the next activity check after activeCheckTime seconds; for example, 30
                // gives 30000 ms. mUpdateActiveHanlder must be non-null whenever the owner branch
                // runs.
                mUpdateActiveHanlder.sendEmptyMessageDelayed(1, enterRoom.getActiveCheckTime() * 1000);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void parseApplyFriend(ActionApplyFriend data) {
        if (BlackListHelper.isHasBlackList(this, data.getApplyId())) {
            return;
        }
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) data;
                    switch (event.getType()) {
                        case 17002:
                            UserDetailPageActivity.startActivity(
                                    XQArgoRoomActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;

                        case 17003:
                            // Event 17003 carries the original friend request in its object field;
                            // the cast relies on that.
                            ActionApplyFriend friend = (ActionApplyFriend) event.object;
                            userPresenter.friendAgree(friend.getApplyId(), friend);
                            break;
                    }
                }

            }
        });
        if (dialogHandler != null) {
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    private void parseSendPreferGift(PomeloMessage.Message message, int giftId, int dimonsType) {
        Gson gson = new Gson();
        String json = message.getBodyJson().toString();
        BaseResponse baseResponse = gson.fromJson(json, BaseResponse.class);

        if (baseResponse.getCode() == 200) {

            if (giftId != 100) {
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        // Deducts the local balance only for the first gift with a matching id. If
                        // no gift matches, the balance is left as it was. For example, a count of
                        // 3 of a 10-diamond gift removes 30.
                        Preference.saveInt(this, "diamond",
                                Preference.getInt(this, "diamond") - dimonsType * gift.getDiamond());
                        break;
                    }
                }
            } else {
                // Gift id 100 costs one unit each, so the 50-count gift sent from the prefer
                // dialog removes 50.
                Preference.saveInt(this, "diamond",
                        Preference.getInt(this, "diamond") - dimonsType * 1);
            }

            EventBus.getDefault().post(new CustomEvent(16004, message));
        } else {
            if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                mMoneyType = 101;
            }
            EventBus.getDefault().post(
                    new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }


}
