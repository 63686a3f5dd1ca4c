/*
 * Runs the client side of a live matchmaking room over a Pomelo socket client. It sends JSON
 * requests to enter or leave the room, take or release speaker seats, invite users and fetch
 * nearby users. Each socket reply goes to a small static handler that holds the activity only
 * through a WeakReference and drops the reply once the activity is destroyed. Results mostly reach
 * the rest of the screen as CustomEvent codes posted on the EventBus. Seat requests first check
 * camera and microphone permission and otherwise ask for both, using a request code that differs
 * per caller (313, 314 or 316).
 */
package com.fenrora.hongniang.module.part2.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.InviteNewRoomDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Read by checkToDialog, where a room owner never gets the newbie seat dialog.
     */
    private boolean isOwner;
    /**
     * Room id sent with both the enterRoom and getNearby requests.
     */
    private String rid;
    /**
     * Sent with enterRoom; checkToDialog does nothing unless this equals "1".
     */
    private String roomType;
    /**
     * Last parsed enterRoom reply, overwritten on every reply to that request.
     */
    private EnterRoom enterRoom;
    private ZegoLiveRoom zegoLiveRoom;
    /**
     * Applicant list updated by parseSendInvite when the invite index is anything other than 1.
     */
    private ArrayList<ChatMessage> maleList;
    /**
     * Applicant list updated by parseSendInvite when the invite index is 1.
     */
    private ArrayList<ChatMessage> femaleList;
    /**
     * Seat list: disconnect stops the stream of every entry, checkToDialog reads entries 0 to 2,
     * and getActiveNear reads entry INVITEGENDER + 1.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Disabled by parseEnterRoom when the user is under a speaking ban.
     */
    private EditText input_message;
    /**
     * Set to true by parseEnterRoom when a ban time lies in the future; nothing here sets it back
     * to false.
     */
    private boolean isForbidSpeak;
    /**
     * Value 1 selects gender 1, familiar code 10007 and group args (2, 10045); any other value
     * selects gender 2, 10006 and (1, 10046).
     */
    private int INVITEGENDER;
    private UserPreferDialog userPreferDialog;
    private InviteNewRoomDialog inviteNewRoomDialog;
    /**
     * Set to 3 or 4 just before request33, depending on which newbie dialog variant the apply came
     * from.
     */
    private int formNewDialog;
    /**
     * Diamond count and price of the chosen Charge, stored before the order is created.
     */
    private int goodsCount;
    private String goodsPrice;
    private UserPresenter userPresenter;
    /**
     * Cleared when a recharge starts from the newbie dialog.
     */
    private boolean fromBD;

    /**
     * The weak reference means a pending socket reply does not keep a finished activity reachable.
     */
    private static class EnterRoomHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private EnterRoomHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // get() returns null once the activity has been collected, and the isDestroyed check
            // covers an activity that is gone but not yet collected.
            if (weakReference.get() != null) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
                weakReference.get().parseEnterRoom(message);
            }
        }
    }

    /**
     * Shared by goToSpeaker and goToSpeaker2: code 200 posts event 14000, and any other code posts
     * 15002 with the parsed error text.
     */
    private static class GoToSpeakerHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private GoToSpeakerHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(14000));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Keeps index, position and noTip from the request, so the reply can update the same list
     * entry the invite was sent for.
     */
    private static class SendInviteHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;
        private int index;
        private int position;
        private boolean noTip;

        private SendInviteHandler(XQRoomActivity activity, int index, int position, boolean noTip) {
            weakReference = new WeakReference<XQRoomActivity>(activity);
            this.index = index;
            this.position = position;
            this.noTip = noTip;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
                weakReference.get().parseSendInvite(message, index, position, noTip);
            }
        }
    }

    /**
     * Only failures are reported; a code of 200 produces no event.
     */
    private static class SpeakerOffHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private SpeakerOffHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() != 200) {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Forwards the whole raw message in event 11002, leaving parsing to whoever subscribes.
     */
    private static class GetActiveNearHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private GetActiveNearHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
                Log.d("XQRoomActivity===", "onNear: " + message.getBodyJson());
                EventBus.getDefault().post(new CustomEvent(11002, message));
            }
        }
    }

    /**
     * Does nothing past the destroyed check, so the leaveRoom reply is ignored.
     */
    private static class LeaveHandler implements OnDataHandler {

        private WeakReference<XQRoomActivity> weakReference;

        private LeaveHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<XQRoomActivity>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null) {
                if (weakReference.get().isDestroyed()) {
                    return;
                }
            }
        }
    }

    /**
     * Decides whether to show the newbie "take a seat" dialog. It needs room type "1", a gender
     * other than 2, more than two seats, a user who holds no seat and is not the owner, and an
     * empty seat 1. Only then does it pick a dialog variant.
     */
    private void checkToDialog() {
        if (!"1".equals(roomType)) {
            return;
        }
        if (Preference.getInt(this, "userGender") == 2) {
            return;
        }
        // Becomes 1 if the current user's id matches the uid of any seat.
        int speaker = 0;
        // Returning at two seats or fewer keeps the later reads of indexes 0, 1 and 2 in range.
        if (chatSpeakerList == null || chatSpeakerList.size() <= 2) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && chatSpeaker.getUid().equals(Preference.getString(this, "userId"))) {
                speaker = 1;
                break;
            }
        }
        //非房主、不在麦位且 1 号麦位空着时弹新手上麦弹窗
        if (!isOwner && speaker == 0) {
            ChatSpeaker chatSpeaker1 = chatSpeakerList.get(1);
            if (FormatUtil.isEmpty(chatSpeaker1.getUid())) {
                int speakerCount = Preference.getInt(this, "key_speaker_count");
                boolean addSpeaker = false;
                // addSpeaker turns true once the current time reaches the stored
                // key_new_user_time.
                if (System.currentTimeMillis() >= Preference.getLong(this, "key_new_user_time")) {
                    addSpeaker = true;
                }
                // Created lazily, then reused on later calls with new data and a new listener.
                if (inviteNewRoomDialog == null) {
                    inviteNewRoomDialog = new InviteNewRoomDialog(this, R.style.UserPreferDialogStyle);
                }
                // The speaker shown in the dialog is seat 2 if it is occupied, otherwise seat 0;
                // if neither has a uid, no dialog is set up.
                ChatSpeaker chatSpeaker4 = chatSpeakerList.get(2);
                if (FormatUtil.isEmpty(chatSpeaker4.getUid())) {
                    chatSpeaker4 = chatSpeakerList.get(0);
                }
                if (chatSpeaker4 == null || FormatUtil.isEmpty(chatSpeaker4.getUid())) {
                    return;
                }
                // Free variant "3" is used when the time is not yet reached or the count is 0;
                // paid variant "4" is used when the time is reached and the count is 1 to 3. For
                // example, a count of 2 after the time gives "4", while a count of 5 after the
                // time matches neither branch and sets up no dialog.
                if (!addSpeaker || speakerCount == 0) {
                    // The variant tag is written into the stream id of the chosen seat entry,
                    // which is the same object held in chatSpeakerList.
                    chatSpeaker4.setStreamId("3");
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1029000000000"
                                , "新手上麦弹窗", null, null, "1"));
                    }
                    inviteNewRoomDialog.setDataAndEvent(chatSpeaker4, new InviteNewRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            if (data instanceof String) {
                                // "1" only sends a reject trace; "2" records origin 3 and goes
                                // through the permission check to speakerNewbie.
                                switch ((String) data) {
                                    case "1"://拒绝
                                        if (userPresenter != null) {
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029100000000"
                                                    , "新手上麦弹窗", "拒绝", null, "1"));
                                        }
                                        break;
                                    case "2"://申请
                                        formNewDialog = 3;
                                        request33();
                                        break;
                                }
                            }
                        }
                    });
                } else if (addSpeaker && speakerCount > 0 && speakerCount <= 3) {
                    chatSpeaker4.setStreamId("4");
                    if (userPresenter != null) {
                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029000000000"
                                , "新手上麦弹窗", null, null, "2"));
                    }
                    inviteNewRoomDialog.setDataAndEvent(chatSpeaker4, new InviteNewRoomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object data) {
                            if (data instanceof String) {
                                switch ((String) data) {
                                    case "1"://拒绝
                                        if (userPresenter != null) {
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1029100000000"
                                                    , "新手上麦弹窗", "拒绝", null, "2"));
                                        }

                                        break;
                                    case "2"://申请
                                        // With fewer than 1 stored diamond it shows a toast, opens
                                        // the charge dialog and returns, so the newbie dialog is
                                        // not dismissed and no seat request is sent.
                                        if (Preference.getInt(XQRoomActivity.this, "diamond") < 1) {
                                            ToastUtil.show(XQRoomActivity.this, "玫瑰不足");
                                            userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                                @Override
                                                public void onConfirm(Object data1) {
                                                    if (data1 instanceof Charge) {
                                                        fromBD = false;
                                                        Log.d("XQRoomActivity===", "onConfirm:Charge== " + data1.toString());
                                                        Charge charge = (Charge) data1;
                                                        goodsCount = charge.getDiamond();
                                                        goodsPrice = charge.getPrice();
                                                        Map<String, Object> params = new HashMap<>();
                                                        params.put("goodsId", charge.getId());
                                                        params.put("goodsType", "diamond");
                                                        // Type 0 calls createOrder and type 1 calls
                                                        // createAliOrder; any other type creates no order,
                                                        // but the trace below is still sent.
                                                        switch (charge.getChargeType()) {
                                                            case 0:
                                                                userPresenter.createOrder(params);
                                                                break;
                                                            case 1:
                                                                userPresenter.createAliOrder(params);
                                                                break;
                                                        }
                                                        userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000"
                                                                , "直播间页面", "玫瑰充值", null, null));
                                                    }
                                                }
                                            });
                                            return;
                                        }
                                        // In this variant the dialog is dismissed before the seat
                                        // request is made.
                                        inviteNewRoomDialog.dismiss();
                                        formNewDialog = 4;
                                        request33();
                                        break;
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A kick time above 0 takes priority and posts 13004 with that time, and the room is not set
     * up. Otherwise success needs both error and statusCode to be 0, which posts 13000 and
     * continues into initRoom; anything else posts 15003.
     */
    private void parseEnterRoom(PomeloMessage.Message message) {
        Gson gson = new Gson();
        enterRoom = gson.fromJson(message.getBodyJson().toString(), EnterRoom.class);
        Log.d("XQRoomActivity===", "onData: enterRoom" + message.getBodyJson());
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("XQRoomActivity===", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
            EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
        } else {
            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                EventBus.getDefault().post(new CustomEvent(13000));
                long forbidTime = 0l;
                if (enterRoom != null) {
                    forbidTime = enterRoom.getForbidTime();
                }
                // The ban applies if either the server's forbidTime or the locally stored
                // key_forbid_time is later than now. For example, a server value of 0 with a
                // stored time an hour ahead still disables input.
                long preTime = Preference.getLong(this, "key_forbid_time");
                if (forbidTime > System.currentTimeMillis() || preTime > System.currentTimeMillis()) {
                    isForbidSpeak = true;
                    input_message.setEnabled(false);
                }
                initRoom();
            } else {
                EventBus.getDefault().post(new CustomEvent(15003));
            }
        }
    }

    /**
     * Any exception while building or sending the request is only logged, so in that case no
     * handler runs and no event is posted.
     */
    private void enterRoom() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            object.put("roomType", roomType);
            Log.d("XQRoomActivity===", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient(this).request("connector.entryHandler.enterRoom", object.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Does nothing unless the SDK object exists. The filter factory is cleared first, then every
     * seat stream is stopped, and only after publish, preview, view and room logout does unInitSDK
     * run last.
     */
    private void disconnect() {
        if (zegoLiveRoom != null) {
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                zegoLiveRoom.stopPlayingStream(chatSpeakerList.get(i).getStreamId());
            }
            //停止数据推流
            zegoLiveRoom.stopPublishing();
            //停止预览
            zegoLiveRoom.stopPreview();
            //预览视图置空
            zegoLiveRoom.setPreviewView(null);
            //退出直播间
            zegoLiveRoom.logoutRoom();
            //反初始化SDK
            zegoLiveRoom.unInitSDK();
        }
    }

    /**
     * Sends an empty JSON body; disconnect runs right after the request is sent, whether or not it
     * threw and without waiting for the reply.
     */
    private void leaveRoom() {
        try {
            JSONObject object = new JSONObject();
            XQApplication.getClient(this).request("connector.entryHandler.leaveRoom", object.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
        disconnect();
    }

    /**
     * Goes straight to goToSpeaker only when both camera and audio permissions are held; otherwise
     * it asks for both with request code 314.
     */
    private void request4() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 314);
        }
    }

    private void checkSpeakerStatus() {
        request4();
    }

    //index 按用户性别取 0 或 1
    private void goToSpeaker() {
        try {
            JSONObject object = new JSONObject();
            // Gender 2 sends index 1, and any other stored value, including an unset one, sends
            // index 0.
            if (Preference.getInt(this, "userGender") != 2) {
                object.put("index", 0);
            } else {
                object.put("index", 1);
            }
            Log.d("XQRoomActivity===", "goToSpeaker: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.speaker", object.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }
    //index 按用户性别取 0 或 1
    private void goToSpeaker2() {
        try {
            JSONObject object = new JSONObject();
            if (Preference.getInt(this, "userGender") != 2) {
                object.put("index", 0);
            } else {
                object.put("index", 1);
            }
            Log.d("XQRoomActivity===", "goToSpeaker: " + object.toString());
            XQApplication.getClient(this).request("hall.hallHandler.speakerNewbie", object.toString(), new GoToSpeakerHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * On code 200 it posts 16003 when noTip is set and 16000 otherwise. It then clears
     * speakerApply at the given position in femaleList for index 1, or in maleList for any other
     * index.
     */
    private void parseSendInvite(PomeloMessage.Message message, int index, int position, boolean noTip) {
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (noTip) {
                EventBus.getDefault().post(new CustomEvent(16003));
            } else {
                EventBus.getDefault().post(new CustomEvent(16000));
            }
            if (index != 1) {
                maleList.get(position).setSpeakerApply(false);
            } else {
                femaleList.get(position).setSpeakerApply(false);
            }
        } else {
            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    /**
     * The index and position passed here travel inside SendInviteHandler to parseSendInvite.
     */
    private void sendInvite(int index, int position, String speakerId, boolean noTip) {
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", speakerId);
            Log.d("XQRoomActivity===", "sendInvite: " + object.toString());
            XQApplication.getClient(this).request("chat.chatHandler.speakerOne", object.toString(), new SendInviteHandler(this, index, position, noTip));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Asks the server to take speakerId off the seat at index; the reply matters only if it fails.
     */
    private void speakerOff(int index, String speakerId) {
        try {
            JSONObject object = new JSONObject();
            object.put("index", index);
            object.put("speakerId", speakerId);
            Log.d("XQRoomActivity===", "speakerOff: " + object.toString());
            XQApplication.getClient(this).request("chat.chatHandler.unspeakerOne", object.toString(), new SpeakerOffHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Reads seat INVITEGENDER + 1. If that seat has a stream id, its age, cdAge and location are
     * sent; otherwise the user's own stored profile values are sent. For example, INVITEGENDER 1
     * reads seat 2 and requests gender 1.
     */
    private void getActiveNear() {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            ChatSpeaker chatSpeaker = chatSpeakerList.get(INVITEGENDER + 1);
            if (FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                object.put("cdAge", chatSpeaker.getCdAge());
                object.put("age", chatSpeaker.getAge());
                object.put("location", chatSpeaker.getLocation());
            } else {
                object.put("cdAge", Preference.getString(this, "cdAge"));
                object.put("age", Preference.getString(this, "age"));
                object.put("location", Preference.getString(this, "userProvince"));
            }
            if (INVITEGENDER == 1) {
                object.put("gender", 1);
            } else {
                object.put("gender", 2);
            }
            Log.d("XQRoomActivity===", "getActiveNear:request== " + object.toString());
            // The limit of 50 is added after the log line, so the logged request does not show it.
            object.put("limit", 50);
            XQApplication.getClient(this).request("hall.hallHandler.getNearby", object.toString(), new GetActiveNearHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Only the code passed to the presenter differs, chosen by INVITEGENDER as in getGroupMember.
     */
    private void getFamiliar() {
        if (INVITEGENDER == 1) {
            userPresenter.getFamiliar(10007);
        } else {
            userPresenter.getFamiliar(10006);
        }
    }

    private void getGroupMember() {
        if (INVITEGENDER == 1) {
            userPresenter.getRoomGroupMember(2, 10045);
        } else {
            userPresenter.getRoomGroupMember(1, 10046);
        }
    }

    /**
     * The trace is sent before the permission check, so it is recorded even when permission is
     * missing. A true rose flag adds "diamond" as the last trace value; without permission it asks
     * for both with request code 313.
     */
    private void request3(boolean rose) {
        userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015160000000", "直播间页面"
                , "申请相亲", String.format("%s", Preference.getInt(this, "userGender")), rose ? "diamond" : null));
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 313);
        }
    }

    /**
     * Same permission check as request4, but it leads to goToSpeaker2 and uses request code 316.
     */
    private void request33() {
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker2();
        } else {
            ActivityCompat.requestPermissions(this, new String[]
                    {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 316);
        }
    }

}
