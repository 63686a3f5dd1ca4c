/*
 * Runs the chat-room actions of this activity: sending chat text, inviting users, sending gifts,
 * fetching speaker ranks, applying for a speaker seat and showing a user or friend-request popup.
 * Each server call goes through XQApplication.getClient with a route and JSON params, and a static
 * nested OnDataHandler that holds the activity only through a WeakReference receives the reply.
 * Replies that arrive after the activity is gone or destroyed are dropped; the others are mostly
 * turned into CustomEvent posts on EventBus, with 15002 carrying a parsed error. chatSpeakerList
 * is shared seat state read by position 0 to 2, and several methods read index 2 directly, so it
 * must hold at least three entries.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.fenrora.hongniang.widget.UserPreferDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    /**
     * Rank dialog; updateRanksList feeds it speaker-rank replies with no click listener.
     */
    private CustomDialog customDialog;
    private TypeRZDialog typeRZDialog;
    private UserPreferDialog userPreferDialog;
    private EditText input_message;
    /**
     * Set by changeType to the type it schedules.
     */
    private int CURRENT_TYPE;

    /**
     * Gift catalogue used to price gifts, both for the balance check before sending and for the
     * local diamond deduction after a successful send; when null, neither step can find a price.
     */
    private ArrayList<Gift> giftList;

    /**
     * Built on first need in checkApplyCondition and reused afterwards.
     */
    private AlertDialog applyDialog;
    /**
     * When true, checkApplyCondition refuses to send another seat request.
     */
    private boolean applyed;
    private boolean isForbidSpeak;
    private boolean isOwner;
    /**
     * Cleared when a Charge is picked in the charge dialog.
     */
    private boolean fromBD;

    private String roomType;

    /**
     * goodsCount and goodsPrice hold the diamond amount and price of the last Charge picked in the
     * charge dialog.
     */
    private int goodsCount;
    private String goodsPrice;

    /**
     * Time of the last accepted send press, used for the one-second throttle in sendMessage.
     */
    private long pressTime;
    private long resumeTime;

    private DialogHandler dialogHandler;
    private RecommendHandler recommendHandler;

    private UserPresenter userPresenter;

    /**
     * These three event types mark an all-rank reply for seats 0, 1 and 2; parseSpeakerRank
     * matches them, while updateSpeakerRanks uses the same values as literals.
     */
    private static final int GET_SPEAKER_RANK_ALL_FRIST = 16007;
    private static final int GET_SPEAKER_RANK_ALL_SECOND = 16008;
    private static final int GET_SPEAKER_RANK_ALL_THREE = 16009;

    private ArrayList<ChatSpeaker> chatSpeakerList;


    /**
     * Reply handler for chat.chatHandler.send: code 200 posts event 16002 with the raw message,
     * and any other code posts 15002 with the parsed error text.
     */
    private static class SendMessageHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendMessageHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Holding only a weak reference means a late reply cannot keep a finished activity
            // alive; such replies are ignored here.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16002, message));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Sends the text in input_message as a chat message, with at most one accepted press per
     * second.
     */
    private void sendMessage() {
        long currentClickTime = System.currentTimeMillis();
        // Example: an accepted press at 10000 ms followed by one at 10600 ms gives 600 < 1000, so
        // the second press returns at once.
        if (currentClickTime - pressTime < 1000) {
            return;
        }
        // The timestamp is stored before the mute and empty checks, so a rejected press still
        // starts a new one-second window.
        pressTime = currentClickTime;
        if (isForbidSpeak) {
            ToastUtil.show(this, "您在当前房间被禁言");
        } else {

            String content = input_message.getText().toString();

            if (content.length() == 0) {
                Toast.makeText(this, "请输入要发送的消息", Toast.LENGTH_SHORT).show();
                return;
            }

            // The keyboard is hidden only once there is text to send.
            SoftInputManager.hideSoftInput(this, input_message);

            try {
                JSONObject params = new JSONObject();
                params.put("content", content);
                Log.d("XQRoomActivity===", "sendMessage: " + params.toString());
                // Request errors are caught and dropped, so a failed build or send gives no
                // feedback to the user.
                XQApplication.getClient(this)
                        .request("chat.chatHandler.send", params.toString(), new SendMessageHandler(this));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reply handler for chat.chatHandler.chooseInvite: code 200 posts event 16000 with no payload,
     * otherwise 15002 with the parsed error.
     */
    private static class SendInviteFromOutSideHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private SendInviteFromOutSideHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16000));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Sends the given user ids as one invitedUids array together with the current roomType; an
     * empty list still sends a request with an empty array.
     */
    private void sendInviteFromOutSide(ArrayList<String> list) {
        try {
            JSONObject params = new JSONObject();
            params.put("roomType", roomType);
            JSONArray array = new JSONArray();
            for (String id : list) {
                array.put(id);
            }
            params.put("invitedUids", array);
            Log.d("XQRoomActivity===", "sendInvite: " + params.toString());
            XQApplication.getClient(this)
                    .request("chat.chatHandler.chooseInvite", params.toString(), new SendInviteFromOutSideHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Does nothing unless recommendHandler exists. When the third seat has a uid and this user is
     * not the owner, it loads that uid's main page with code 10012 and schedules message type on
     * recommendHandler.
     */
    private void changeType(int type) {
        if (recommendHandler != null) {
            resumeTime = System.currentTimeMillis();
            CURRENT_TYPE = type;
            if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getUid()) && !isOwner) {
                userPresenter.getMainPage(chatSpeakerList.get(2).getUid(), 10012);
                if (recommendHandler != null) {
                    // The type is both the message code and the delay in milliseconds, so type
                    // 60000 fires message 60000 after 60 seconds.
                    recommendHandler.sendEmptyMessageDelayed(type, type);
                }
            }
        }

    }

    /**
     * Clears every pending recommendHandler message, then schedules message 60000 after 60 seconds
     * only when the third seat has a stream, the stored userGender is 1 and userHide is not 2.
     */
    private void startHandler() {
        if (recommendHandler != null) {
            recommendHandler.removeCallbacksAndMessages(null);
        }
        if (FormatUtil.isNotEmpty(chatSpeakerList.get(2).getStreamId())) {
            if (Preference.getInt(this, "userGender") == 1 && Preference.getInt(this, "userHide") != 2) {
                if (recommendHandler != null) {
                    recommendHandler.sendEmptyMessageDelayed(60000, 60000);
                }
            }
        }
    }

    /**
     * Fills userPreferDialog from a MainPageResponse and wires its buttons; any other data type is
     * ignored.
     */
    private void parseDialogUserInfoPrefer(Object data) {
        if (data instanceof MainPageResponse) {
            if (dialogHandler != null) {
                // Pending dialogHandler messages are cleared before the new content is set, so an
                // older scheduled message cannot act on this popup.
                dialogHandler.removeCallbacksAndMessages(null);
            }
            userPreferDialog.setDataAndEvent(data, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object o) {
                    if (o instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) o;
                        switch (customEvent.getType()) {

                            case 17002:
                                UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                                break;
                            // Checks a fixed price of 50 diamonds here and then sends gift 100
                            // with amount 50; parseSendPreferGift deducts exactly that 50 for gift
                            // 100.
                            case 17007:
                                if (Preference.getInt(XQRoomActivity.this, "diamond") < 50) {
                                    goToCharge();
                                } else {
                                    sendPreferGift(100, customEvent.getContent(), 50);
                                }
                                break;
                            // Gift 34 is sent as a single unit with no balance check here;
                            // sendPreferGift still checks it against giftList.
                            case 17008:
                                sendPreferGift(34, customEvent.getContent(), 1);
                                break;
                            default:
                                break;

                        }
                    }

                }
            });
            if (dialogHandler != null) {
                // Message 0 is scheduled 10 seconds after the popup is filled.
                dialogHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * Fills userPreferDialog with an incoming friend request: 17002 opens the sender's detail page
     * and 17003 accepts the request with the content passed back by the dialog.
     */
    private void parseApplyFriend(ActionApplyFriend friend) {
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }
        userPreferDialog.setDataAndEvent(friend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object o) {
                if (o instanceof CustomEvent) {
                    CustomEvent customEvent = (CustomEvent) o;
                    switch (customEvent.getType()) {
                        case 17002:
                            UserDetailPageActivity.startActivity(XQRoomActivity.this, customEvent.getContent());
                            break;
                        case 17003:
                            userPresenter.friendAgree(customEvent.getContent());
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        if (dialogHandler != null) {
            // The friend-request popup gets a 20-second delay, twice the one used for the
            // user-info popup.
            dialogHandler.sendEmptyMessageDelayed(0, 20000);
        }
    }

    /**
     * Keeps giftId and giftAmount with the request so the reply can deduct the right number of
     * diamonds.
     */
    private static class SendPreferGiftHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQRoomActivity activity, int giftId, int giftAmount) {
            weakReference = new WeakReference<>(activity);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }

            weakReference.get().parseSendPreferGift(message, giftId, giftAmount);
        }
    }

    /**
     * On code 200, updates the stored diamond balance and posts 16004 with the message; on failure
     * posts 15002. The balance changes only after the server confirms the gift.
     */
    private void parseSendPreferGift(PomeloMessage.Message message, int giftId, int amount) {
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            // Gift 100 has no catalogue lookup: the amount itself is deducted, e.g. 120 diamonds
            // minus 50 leaves 70.
            if (giftId == 100) {
                Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - amount * 1);
            } else if (giftList != null) {
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        // Other gifts cost their catalogue price times the amount, e.g. price 5
                        // with amount 3 deducts 15; a gift missing from giftList deducts nothing.
                        Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - gift.getDiamond() * amount);
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new CustomEvent(16004, message));
        } else {
            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    /**
     * Checks the balance against the gift's catalogue price and opens charging when it is short;
     * otherwise sends the gift through hall.hallHandler.sendGift, always paid in diamonds.
     */
    private void sendPreferGift(int giftId, String receiverId, int amount) {
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // Example: balance 10, price 4, amount 3 needs 12, so goToCharge is called and
                    // nothing is sent.
                    if (Preference.getInt(this, "diamond") < gift.getDiamond() * amount) {
                        goToCharge();
                        return;
                    }
                    // Only the first gift with a matching id is checked. If the id is absent or
                    // giftList is null, the request goes out with no balance check.
                    break;
                }
            }
        }
        try {
            JSONObject params = new JSONObject();
            params.put("receiverId", receiverId);
            params.put("giftId", giftId);
            params.put("giftAmount", amount);
            params.put("giftCurType", "diamond");
            Log.d("XQRoomActivity===", "sendPreferGift: " + params.toString());
            XQApplication.getClient(this)
                    .request("hall.hallHandler.sendGift", params.toString(), new SendPreferGiftHandler(this, giftId, amount));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Posts the reply with the event type chosen at request time, so the receiver can tell which
     * seat and rank kind it belongs to. The reply code is not checked here.
     */
    private static class GetSpeakerRankHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(XQRoomActivity activity, int roomRankType) {
            weakReference = new WeakReference<>(activity);
            this.roomRankType = roomRankType;
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            EventBus.getDefault().post(new CustomEvent(roomRankType, message));
        }
    }

    /**
     * Requests ranks for each seat that has a uid and whose streamId equals the given one; an
     * empty streamId does nothing.
     */
    private void updateSpeakerRanks(String streamId, boolean isRankAll) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && FormatUtil.isNotEmpty(speaker.getStreamId())) {
                if (!streamId.equals(speaker.getStreamId())) {
                    continue;
                }
                // Seat position picks the event type: 0, 1 and 2 map to 16007, 16008 and 16009 for
                // all ranks, or to 16010, 16011 and 16012 otherwise. Seats past index 2 are
                // skipped. Matching seats later in the list are still checked, so several seats
                // sharing a stream each get a request.
                switch (i) {
                    case 0:
                        if (isRankAll) {
                            getSpeakerRank(16007, speaker.getUid());
                        } else {
                            getSpeakerRank(16010, speaker.getUid());
                        }
                        break;
                    case 1:
                        if (isRankAll) {
                            getSpeakerRank(16008, speaker.getUid());
                        } else {
                            getSpeakerRank(16011, speaker.getUid());
                        }
                        break;
                    case 2:
                        if (isRankAll) {
                            getSpeakerRank(16009, speaker.getUid());
                        } else {
                            getSpeakerRank(16012, speaker.getUid());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends chat.chatHandler.speakerRank for one speaker and tags the reply with receivetype; an
     * empty id sends nothing and errors are dropped.
     */
    private void getSpeakerRank(int receivetype, String speakerId) {
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        try {

            JSONObject params = new JSONObject();
            params.put("speakerId", speakerId);
            XQApplication.getClient(this)
                    .request("chat.chatHandler.speakerRank", params.toString(), new GetSpeakerRankHandler(this, receivetype));
        } catch (Exception ignored) {
        }
    }

    /**
     * Every rank reply updates the avatars first. Only the three all-rank types go on to fill the
     * rank list, using the stream of their seat; e.g. 16008 uses seat 1's streamId, while 16010 to
     * 16012 stop after the avatars.
     */
    private void parseSpeakerRank(int type, PomeloMessage.Message message) {
        Gson gson = new Gson();
        SpeakerRankResponse response = gson.fromJson(message.getBodyJson().toString(), SpeakerRankResponse.class);

        updateRankAvatar(type, response.getSpeakerRanks());
        switch (type) {
            case GET_SPEAKER_RANK_ALL_FRIST:
                updateRanksList(chatSpeakerList.get(0).getStreamId(), response);
                break;
            case GET_SPEAKER_RANK_ALL_SECOND:
                updateRanksList(chatSpeakerList.get(1).getStreamId(), response);
                break;
            case GET_SPEAKER_RANK_ALL_THREE:
                updateRanksList(chatSpeakerList.get(2).getStreamId(), response);
                break;
        }
    }

    /**
     * Skips seats that have no stream and otherwise labels the response with the streamId before
     * handing it to the rank dialog.
     */
    private void updateRanksList(String streamId, SpeakerRankResponse response) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        response.setRankName(streamId);
        customDialog.setDataAndEvent(response, null);
        customDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shared by applySpeaker and applySpeaker2: code 200 posts event 16001, otherwise 15002 with
     * the parsed error.
     */
    private static class ApplySpeakerHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ApplySpeakerHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);

            if (baseResponse.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(16001));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
            }
        }
    }

    /**
     * Both apply calls send an empty JSON object and differ only in the route.
     */
    private void applySpeaker() {
        try {

            JSONObject params = new JSONObject();
            XQApplication.getClient(this)
                    .request("hall.hallHandler.speakerApply", params.toString(), new ApplySpeakerHandler(this));
        } catch (Exception ignored) {
        }
    }

    private void applySpeaker2() {
        try {

            JSONObject params = new JSONObject();
            XQApplication.getClient(this)
                    .request("hall.hallHandler.speakerNewbie", params.toString(), new ApplySpeakerHandler(this));
        } catch (Exception ignored) {
        }
    }

    /**
     * Decides how the user may request a speaker seat: refuse, send for free with request3(false),
     * send with request3(true) on the paid paths, offer a share, or open charging.
     */
    private void checkApplyCondition() {
        //已在麦上
        boolean isAlreadySpeaker = false;
        // The loop starts at index 1, so a uid matching this user at seat 0 does not count as
        // already being on a seat.
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            ChatSpeaker speaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(Preference.getString(this, "userId"))) {
                isAlreadySpeaker = true;
                break;
            }
        }
        if (isAlreadySpeaker) {
            ToastUtil.show(this, "已在麦上，无需申请");
            return;
        }
        //已申请
        if (applyed) {
            ToastUtil.show(this, "已发送过申请，无需重复申请");
        } else {
            // userGender 2 always gets a free request. userGender 1 gets one only while
            // key_new_user_time is still in the future and roomType is "1".
            if (Preference.getInt(this, "userGender") == 2) {
                request3(false);
            } else if (Preference.getInt(this, "userGender") == 1 && System.currentTimeMillis() < Preference.getLong(this, "key_new_user_time") && "1".equals(roomType)) {
                request3(false);
            } else {
                int diamondCount = Preference.getInt(this, "diamond");
                // Example: speakerFree 1 leaves 3 - 1 = 2 free requests, so request3(false) is
                // used.
                int freeSpeakerCount = 3 - Preference.getInt(this, "speakerFree");//剩余次数，次数==0，必须用分享、钻石
                int shareSpeakerCount = Preference.getInt(this, "key_speaker_share_count");//分享上麦总次数
                // Example: key_speaker_share_count 2 and speakerShare 0 leave 2 share requests.
                int preShareSpeakerCount = shareSpeakerCount - Preference.getInt(this, "speakerShare");//剩余次数
                if (freeSpeakerCount > 0) {
                    request3(false);
                } else if (preShareSpeakerCount > 0) {
                    // Below 20 diamonds the share flow starts directly; with 20 or more the dialog
                    // lets the user pick between sharing and the request3(true) path.
                    if (diamondCount < 20) {
                        shareToMiniWX();
                    } else {
                        if (applyDialog == null) {
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_apply, null);
                            View close = view.findViewById(R.id.dialog_apply_close);
                            View cancel = view.findViewById(R.id.dialog_apply_cancel);
                            TextView content = (TextView) view.findViewById(R.id.tv_share_content);
                            // The text shows the total share count from key_speaker_share_count,
                            // not the remaining count.
                            content.setText(String.format("你今天%s次免费上麦机会，是否选择免费申请", shareSpeakerCount));
                            View confirm = view.findViewById(R.id.dialog_apply_confirm);
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cancel button takes the request3(true) path rather than
                                    // only closing the dialog.
                                    request3(true);
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareToMiniWX();
                                    if (applyDialog != null) {
                                        applyDialog.dismiss();
                                    }
                                }
                            });
                            // Created only once, so later calls reuse the same view and listeners.
                            applyDialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).setView(view).create();
                        }
                        applyDialog.show();
                    }
                } else {
                    // With no free or share requests left, below 20 diamonds the user gets a
                    // notice and the charge dialog; otherwise request3(true) is used.
                    if (diamondCount < 20) {
                        ToastUtil.show(this, "玫瑰不足");
                        userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(Object o) {
                                if (o instanceof Charge) {
                                    fromBD = false;
                                    Log.d("XQRoomActivity===", "onConfirm:Charge== " + o.toString());
                                    Charge charge = (Charge) o;
                                    goodsCount = charge.getDiamond();
                                    goodsPrice = charge.getPrice();
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("goodsId", charge.getId());
                                    params.put("goodsType", "diamond");
                                    // Charge type 0 calls createOrder and type 1 calls
                                    // createAliOrder; any other type creates no order but is still
                                    // traced below.
                                    switch (charge.getChargeType()) {
                                        case 0:
                                            userPresenter.createOrder(params);
                                            break;
                                        case 1:
                                            userPresenter.createAliOrder(params);
                                            break;
                                        default:
                                            break;
                                    }
                                    // The trace is sent for every Charge picked, whatever its
                                    // charge type.
                                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                }
                            }
                        });

                    } else {
                        request3(true);
                    }
                }
            }
        }
    }

    /**
     * Creates the dialog on first use and refills it on every call.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent();
    }
}
