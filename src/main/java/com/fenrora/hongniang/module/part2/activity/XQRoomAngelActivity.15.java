/*
 * Client-side logic for a matchmaking room screen. Each room action (entering, leaving, taking or
 * leaving a mic slot, inviting, applying, chatting, nearby lookup) sends a JSON request through
 * the app-wide Pomelo client from XQApplication.getClient. Reply handlers parse the body with Gson
 * and post a numbered CustomEvent on the default EventBus; they do not touch views directly. The
 * methods share the chatSpeakerList slot list, where a slot is free when its stream id is empty
 * and list index i is sent to the server as i - 1. Mic requests pass a camera and microphone
 * permission check first, and leaving the room also tears down the ZegoLiveRoom session.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.EnterRoom;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.OSUtils;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红娘天使房间
 */
public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * Source of the chat text that sendMessage reads; an empty string is rejected before any
     * request.
     */
    private EditText input_message;

    /**
     * Mic slots scanned from index 1 upward by goToSpeaker, checkApplyCondition and getEmptyIndex.
     * A slot counts as free when its stream id is empty, and as the user's own when its uid equals
     * the stored "userId".
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;

    /**
     * Time in milliseconds of the last accepted send press, used by sendMessage to drop presses
     * less than 1000 ms apart.
     */
    private long pressTime;

    private TypeRZDialog typeRZDialog;

    private String roomType;//房间类型

    private UserPreferDialog userPreferDialog;

    private ZegoLiveRoom zegoLiveRoom;
    private EnterRoom enterRoom;
    /**
     * While true, sendMessage shows a toast and sends nothing.
     */
    private boolean isForbidSpeak;//禁言

    private String rid;

    /**
     * Auto-dismiss timer for userPreferDialog: pending messages are cleared before new content is
     * shown, then a what=0 message is queued, 10 s for profiles and 20 s for friend requests.
     */
    private DialogHandler dialogHandler;
    /**
     * Read by checkApplyCondition; when true a second mic application is refused with a toast.
     */
    private boolean applyed;
    /**
     * Built lazily on first need in checkApplyCondition and reused; its listeners dismiss it
     * through this field.
     */
    private AlertDialog applyDialog;
    /**
     * Set to true by checkApplyCondition just before it calls shareToMiniWX.
     */
    private boolean autoToMic;
    private UserPresenter userPresenter;

    /**
     * 邀请上麦
     */
    private void speakerOnFromInvite(int index, String speakerId) {
        // Sends the slot index and speaker id to chat.chatHandler.speakerOne. Only a non-200 reply
        // produces an event, 15002 with the parsed error; success is silent. Any exception while
        // building or sending is logged and swallowed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("speakerId", speakerId);

            Log.d("XQRoomAngelActivity==", "sendInvite: " + jsonObject.toString());

            XQApplication.getClient(this).request("chat.chatHandler.speakerOne", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:speakerOnFromInvite " + data.getBodyJson());
                    // Replies are judged by BaseResponse.getCode(), with 200 taken as success, the
                    // same rule every handler here uses.
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() != 200) {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "speakerOnFromInvite: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Asks the server to enter room rid of type roomType. The reply is checked in order: a
     * positive kick time posts 13004 carrying that time; otherwise error 0 with status code 0
     * posts 13000, and any other combination posts 15003. Example: kickRoomTime 0, error 0,
     * statusCode 1 gives 15003.
     */
    private void enterRoom() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("roomType", roomType);

            Log.d("XQRoomAngelActivity==", "enterRoom: " + rid + " " + roomType);
            XQApplication.getClient(this).request("connector.entryHandler.enterRoom", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    // Stored in the field, replacing any earlier reply, so the enter result stays
                    // readable after this callback.
                    enterRoom = new Gson().fromJson(data.getBodyJson().toString(), EnterRoom.class);
                    Log.d("XQRoomAngelActivity==", "onData: enterRoom" + data.getBodyJson());
                    if (enterRoom.getKickRoomTime() > 0) {
                        Log.d("XQRoomAngelActivity==", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());

                        EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
                    } else {
                        if (enterRoom.getError() == 0) {
                            if (enterRoom.getStatusCode() == 0) {
                                EventBus.getDefault().post(new CustomEvent(13000));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(15003));
                            }
                        } else {
                            EventBus.getDefault().post(new CustomEvent(15003));
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "enterRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Does nothing when no ZegoLiveRoom exists. Otherwise it clears the external video filter
     * factory, stops playback of every slot's stream, stops publishing and preview, detaches the
     * preview view, logs out, and uninitialises the SDK last, after all the calls that use it.
     */
    private void disconnect() {
        if (zegoLiveRoom != null) {
            ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);

            // Walks every slot including index 0 and passes each stream id as it is, empty ones
            // too.
            for (int i = 0; i < chatSpeakerList.size(); i++) {
                String streamId = chatSpeakerList.get(i).getStreamId();
                zegoLiveRoom.stopPlayingStream(streamId);
            }

            zegoLiveRoom.stopPublishing();
            zegoLiveRoom.stopPreview();
            zegoLiveRoom.setPreviewView(null);

            zegoLiveRoom.logoutRoom();

            zegoLiveRoom.unInitSDK();
        }
    }

    private void leaveRoom() {
        try {
            JSONObject jsonObject = new JSONObject();

            // The leave request carries an empty JSON object, and its reply is only logged.
            XQApplication.getClient(this).request("connector.entryHandler.leaveRoom", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:leaveRoom " + data.getBodyJson().toString());
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());

        }

        // Runs right after the request is issued, without waiting for the reply, and also when
        // building the request threw.
        disconnect();
    }

    /**
     * goToSpeaker runs at once only if both camera and audio permission are held. Otherwise both
     * are requested with code 314, which the permission result callback receives to tell this
     * request apart from code 313 used by request3.
     */
    private void request4() {
        //申请权限
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            goToSpeaker();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                    }, 314);
        }
    }

    /**
     * 上麦
     */
    private void checkSpeakerStatus() {
        request4();
    }

    /**
     * 获取空麦位
     */
    private int getEmptyIndex() {
        // Chooses a free slot by room type and stored gender. In room type "3", gender 1 may only
        // take slot 1 and other genders take the first free slot from 2. In any other room type
        // gender 2 takes slot 1 and the rest search from 2. Slot 1 is read directly, so the list
        // must hold at least two entries.
        int result = -1;
        if ("3".equals(roomType)) {
            if (Preference.getInt(this, "userGender") == 1) {
                result = 1;
                if (!FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    result = -1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        result = i;
                        break;
                    }
                }
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                result = 1;
                if (!FormatUtil.isEmpty(chatSpeakerList.get(1).getStreamId())) {
                    result = -1;
                }
            } else {
                for (int i = 2; i < chatSpeakerList.size(); i++) {
                    if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                        result = i;
                        break;
                    }
                }
            }
        }

        // Converts the list index to the server index. Example: type "3", gender 2, slots 2 and 3
        // occupied and 4 free gives 4 and returns 3; with no free slot -1 becomes -2, so callers
        // must treat any negative result as none.
        result -= 1;
        return result;
    }

    /**
     * 去上麦
     */
    private void goToSpeaker() {
        try {
            // First pass: if the user already holds any slot from 1 up, a toast is shown and no
            // request is sent.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid())) {
                    if (Preference.getString(this, "userId").equals(chatSpeakerList.get(i).getUid())) {
                        ToastUtil.show(this, "该用户已在麦上");
                        return;
                    }
                }
            }
            int nextSpeakerIndex = -1;
            // Second pass takes the lowest free slot from index 1, with no gender or room-type
            // rule, unlike getEmptyIndex.
            for (int i = 1; i < chatSpeakerList.size(); i++) {
                if (FormatUtil.isEmpty(chatSpeakerList.get(i).getStreamId())) {
                    nextSpeakerIndex = i;
                    break;
                }
            }

            if (nextSpeakerIndex == -1) {
                ToastUtil.show(this, "麦上有人");
                return;
            }

            JSONObject jsonObject = new JSONObject();
            // The server index is one less than the list index, so list slot 1 is sent as 0.
            jsonObject.put("index", nextSpeakerIndex - 1);

            XQApplication.getClient(this).request("hall.hallHandler.speaker", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:goToSpeaker " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    // On success 14000 is posted; otherwise the error goes out as 15002, as in the
                    // other handlers.
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(14000));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 上麦邀请
     */
    private void sendInvite(int index, final int position, String speakerId, final boolean isFromMessage) {
        // Same route and payload as speakerOnFromInvite, but success is reported too. The caller's
        // position is echoed in the event, and isFromMessage chooses 16003 over 16000. Both are
        // final because the reply callback uses them.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("speakerId", speakerId);

            Log.d("XQRoomAngelActivity==", "sendInvite: " + jsonObject.toString());

            XQApplication.getClient(this).request("chat.chatHandler.speakerOne", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:sendInvite " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        if (isFromMessage) {
                            EventBus.getDefault().post(new CustomEvent(16003, position));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(16000, position));
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 下麦
     */
    private void speakerOff(int index, String speakerId) {
        Log.d("XQRoomAngelActivity==", "speakerOff: info==" + index + " and " + speakerId);
        // An empty speaker id ends the call after the log line, so no unspeak request is sent for
        // a vacant slot.
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            jsonObject.put("speakerId", speakerId);

            Log.d("XQRoomAngelActivity==", "speakerOff: " + jsonObject.toString());

            // Only failure is reported; a 200 reply leaves updating the slot to later events.
            XQApplication.getClient(this).request("chat.chatHandler.unspeakerOne", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:speakerOff " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                    if (baseResponse.getCode() != 200) {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Sends the room id and the stored "cdAge", "age" and "userProvince" values to
     * hall.hallHandler.getNearby. The whole reply is posted as 11002 without checking its code.
     */
    private void getActiveNear() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("cdAge", Preference.getString(this, "cdAge"));
            jsonObject.put("age", Preference.getString(this, "age"));
            jsonObject.put("location", Preference.getString(this, "userProvince"));

            Log.d("XQRoomAngelActivity==", "getActiveNear:request== " + jsonObject.toString());

            // Added after the log line, so the logged request omits the 50-entry limit.
            jsonObject.put("limit", 50);

            XQApplication.getClient(this).request("hall.hallHandler.getNearby", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData: getActiveNear ==" + data.getBodyJson().toString());
                    EventBus.getDefault().post(new CustomEvent(11002, data));
                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    private void getFamiliar() {
        // Delegates to the presenter, passing 10051; the answer arrives through the UserView
        // callbacks this activity implements.
        userPresenter.getFamiliar(10051);
    }

    /**
     * 申请上麦
     */
    private void request3() {
        //申请权限
        if (OSUtils.hasPermission(this, Manifest.permission.CAMERA) &&
                OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            // Same gate as request4, except it leads to applySpeaker and the permission request
            // uses code 313.
            applySpeaker();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            }, 313);
        }
    }

    private void checkShareCondition() {
        // Goes straight to sharing; no condition is actually tested here.
        shareToMiniWX();
    }

    /**
     * 申请上麦的条件
     */
    private void checkApplyCondition() {
        // Checks run in order: already on a mic, already applied, gender 2, then quota. Gender 2
        // always goes on to request3. Other users get free = 3 - "speakerFree" and share =
        // "key_speaker_share_count" - "speakerShare". Example: speakerFree 3, share count 2,
        // speakerShare 1 gives free 0 and share 1; with 10 diamonds it shares at once, with 30 it
        // shows the dialog.
        boolean isOnMic = false;
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(i).getUid()) && chatSpeakerList.get(i).getUid().equals(Preference.getString(this, "userId"))) {
                isOnMic = true;
                break;
            }
        }
        if (isOnMic) {
            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }

        if (applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
            return;
        }
        if (Preference.getInt(this, "userGender") == 2) {
            request3();
        } else {
            int diamond = Preference.getInt(this, "diamond");
            int free = 3 - Preference.getInt(this, "speakerFree");
            int share_free = Preference.getInt(this, "key_speaker_share_count");
            int share = share_free - Preference.getInt(this, "speakerShare");

            if (free > 0) {
                request3();
            } else if (share > 0) {
                // Below 20 diamonds the dialog is skipped and sharing starts directly, with
                // autoToMic set.
                if (diamond < 20) {//直接分享
                    autoToMic = true;
                    shareToMiniWX();
                } else {
                    if (applyDialog == null) {
                        View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                        TextView contentTv = (TextView) view.findViewById(R.id.tv_share_content);
                        // The text is filled from share_free, the daily allowance from
                        // preferences, not from the remaining share count.
                        contentTv.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", share_free));
                        View cancle = view.findViewById(R.id.dialog_apply_cancel);
                        View confirm = view.findViewById(R.id.dialog_apply_confirm);
                        View close = view.findViewById(R.id.dialog_apply_close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        // The cancel button still applies through request3, only without sharing;
                        // the confirm button shares instead.
                        cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                request3();
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                autoToMic = true;
                                shareToMiniWX();
                                if (applyDialog != null) {
                                    applyDialog.dismiss();
                                }
                            }
                        });

                        // Built once with these listeners, so later calls only reuse it and the
                        // text is not refreshed.
                        applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(view).create();
                    }
                    applyDialog.show();
                }

            } else {
                // With no free or share uses left, the application still goes through request3.
                request3();
            }
        }
    }

    /**
     * 发送上麦的请求
     */
    private void applySpeaker() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The apply request sends an empty JSON object. A 200 reply posts 16001, anything else
            // 15002; exceptions are dropped without a log.
            XQApplication.getClient(this).request("hall.hallHandler.speakerApply", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:applySpeaker " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16001));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Creates the dialog once and, on every call, sets up its data and events again.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // pressTime is updated before the mute and empty-text checks, so even a refused attempt
        // starts a new one-second window.
        long curTime = System.currentTimeMillis();
        if (curTime - pressTime < 1000) {
            return;
        } else {
            pressTime = curTime;
        }
        if (isForbidSpeak) {
            ToastUtil.show(this, "您在当前房间被禁言");
            return;
        }

        final String msg = input_message.getText().toString();

        if (msg.length() == 0) {
            Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
            return;
        }

        // The keyboard is hidden before the request, and the input text is not cleared here.
        SoftInputManager.hideSoftInput(this, input_message);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", msg);

            Log.d("XQRoomAngelActivity==", "sendMessage: " + jsonObject.toString());

            XQApplication.getClient(this).request("chat.chatHandler.send", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:sendMessage " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // On success the whole reply message is posted with 16002, not just the
                        // parsed code.
                        EventBus.getDefault().post(new CustomEvent(16002, data));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 发送邀请
     */
    private void sendInviteFromOutSide(ArrayList<String> arrayList) {
        // Sends the room type and the given user ids as a JSON array to
        // chat.chatHandler.chooseInvite. An empty list sends an empty array. Success posts 16000
        // without a position, unlike sendInvite.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("roomType", roomType);

            JSONArray jsonArray = new JSONArray();
            for (String s : arrayList) {
                jsonArray.put(s);
            }
            jsonObject.put("invitedUids", jsonArray);

            Log.d("XQRoomAngelActivity==", "sendInvite: " + jsonObject.toString());
            XQApplication.getClient(this).request("chat.chatHandler.chooseInvite", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("XQRoomAngelActivity==", "onData:sendInvite " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16000));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }

                }
            });
        } catch (Exception e) {
            Log.d("XQRoomAngelActivity==", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Only MainPageResponse data is handled; anything else is ignored.
     */
    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            // Clearing first stops an earlier timer from acting on the content about to be shown.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object data) {
                    if (data instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) data;
                        switch (customEvent.getType()) {
                            case 17008://点赞表情
                                // Sends the like emoji with arguments 3, the target from the event
                                // and 1.
                                sendPreferGift(3, customEvent.getContent(), 1);
                                break;
                            case 17007://点赞礼物
                                // The gift case needs at least 50 stored diamonds, the same 50
                                // passed to sendPreferGift; with fewer, goToCharge is called
                                // instead.
                                if (Preference.getInt(XQRoomAngelActivity.this, "diamond") < 50) {
                                    goToCharge();
                                } else {
                                    sendPreferGift(100, customEvent.getContent(), 50);
                                }
                                break;
                            case 17002://查看详情
                                UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                                break;
                        }
                    }
                }
            });

            // Queued after the content is set, so the 10-second countdown starts from this
            // display.
            dialogHandler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    /**
     * 处理弹窗信息
     */
    private void parseApplyFriend(ActionApplyFriend object) {
        // Cancels any pending dismissal so an earlier timer does not cut this friend request
        // short.
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(object, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) data;
                    switch (customEvent.getType()) {
                        case 17003://同意结交
                            // Agreeing goes through the presenter with the id carried in the event
                            // content.
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                        case 17002://查看详情
                            UserDetailPageActivity.startActivity(XQRoomAngelActivity.this, customEvent.getContent());
                            break;
                    }
                }
            }
        });

        // Friend requests stay up for 20 seconds, twice the time used for profile dialogs.
        dialogHandler.sendEmptyMessageDelayed(0, 20000);
    }
}
