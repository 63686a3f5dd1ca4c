/*
 * Runs a live chat room screen: back-press handling, online-reward requests, speaker rank avatars,
 * host comment prompts, a per-second elapsed-time display and a per-minute exclusive speaker
 * charge. Requests go through the application's Pomelo client. Each reply reaches a static handler
 * that holds only a weak reference to the activity. While the activity is alive, the handler turns
 * the reply into a CustomEvent on EventBus, so subscriber code acts on the results, not the
 * handlers. Several methods read chatSpeakerList by index, where 0 is the owner slot and 1 and 2
 * are the two speaker slots.
 */
package com.fenrora.hongniang.module.part2.activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.OnlineInfoResponse;
import com.fenrora.hongniang.response.socketResponse.SpeakerRankResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.fenrora.hongniang.widget.UserCommentDialog;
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

    private View layout_other_room;

    /**
     * Chooses the back-press path: a true value gives a confirm dialog, a false value gives the
     * room list and then a double press to exit.
     */
    private boolean isOwner;
    /**
     * Cleared, together with re-enabling the input box, by resetMessageSend.
     */
    private boolean isForbidSpeak;
    /**
     * Set together with goodsPrice from the chosen Charge just before an order is created.
     */
    private int goodsCount;
    private String goodsPrice;
    private UserPresenter userPresenter;
    private CustomDialog customDialog;
    private TimeHandler timeHandler;
    private TextView special_time;
    private TextView special_diamond;
    private String roomType;
    private boolean fromBD;
    private IWXAPI api;
    /**
     * Set by checkHostComment2. Once true, checkHostComment no longer posts its prompt event.
     */
    private boolean commentShowed;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    /**
     * Cache from a speaker uid to that speaker's rank avatar list. While it is null, rows are
     * still redrawn but nothing is stored.
     */
    private JSONObject avatarObject;
    /**
     * Records that the low-balance prompt has been shown. If the balance is still low on the next
     * tick, the activity finishes instead of prompting again.
     */
    private boolean tiped;
    private SpeakerExclusiveHandler speakerExclusiveHandler;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private EditText input_message;
    private UserPreferDialog userPreferDialog;
    private UserCommentDialog userCommentDialog;

    /**
     * Elapsed seconds. updateTimeAndDiamond adds one on each call.
     */
    private int TIME = 0;//总秒数
    /**
     * Time of the last back press that only showed the exit toast. It starts at 0, so the first
     * press after the panel opens always toasts.
     */
    private long exitTime;


    /**
     * The owner gets a confirm dialog, and each choice is traced. Anyone else first gets the
     * other-room panel. A second press more than 2000 ms after the recorded time only toasts. A
     * press within 2000 ms leaves the room.
     */
    @Override
    public void onBackPressed() {
        if (isOwner) {
            // The trace is sent when the dialog opens, before the user picks either button.
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this)
                    .setMessage("是否退出本次相亲")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            // The first press from a non-owner does not leave the room. It loads the room list and
            // reveals the panel instead.
            if (layout_other_room.getVisibility() == View.GONE) {
                getRoomList();
                layout_other_room.setVisibility(View.VISIBLE);
            } else {
                // Example: a press at t=10000 sets exitTime to 10000 and toasts. A press at 11500
                // gives a difference of 1500, which is not over 2000, so the room closes. A press
                // at 12500 instead gives 2500 and only toasts again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    exitTime = System.currentTimeMillis();
                    ToastUtil.show(this, "再按一次退出");
                } else {
                    // Runs before finish so that the comment event is posted while the speaker
                    // list is still in place.
                    checkHostComment();
                    finish();
                }
            }
        }
    }

    /**
     * Requests up to ten entries of type "room", with the limit sent as the string "10". The reply
     * is posted unparsed as event 13002. Errors while building or sending are only logged.
     */
    private void getRoomList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "room");
            jsonObject.put("limit", "10");
            XQApplication.getClient(this).request("hall.hallHandler.getRoomList", jsonObject.toString(), new GetRoomListHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }


    /**
     * Sends an empty body. CheckOnlineRewardHandler receives the reply and posts it as event
     * 16013.
     */
    private void checkOnlineReward() {
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient(this).request("chat.chatHandler.onlineInfo", jsonObject.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Stamps the current room type onto the response before the dialog gets it. The dialog's
     * confirm value must be a String; any other type is ignored.
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse onlineInfoResponse) {

        onlineInfoResponse.setRoomType(roomType);
        customDialog.setDataAndEvent(onlineInfoResponse, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object data) {
                if (data instanceof String) {
                    String type = (String) data;
                    Log.d("XQRoomActivity===", "onConfirm: " + type);
                    // any value other than "getReward" is the date of a frozen reward
                    switch (type) {
                        case "getReward":
                            getReward();
                            break;
                        default:
                            getFreezeReward(type);
                            break;
                    }
                }
            }
        });

    }

    /**
     * Precondition: chatSpeakerList is non-null and has an entry 0, because it is read outside the
     * try block. An empty owner uid stops the request. Otherwise the owner uid is sent, and
     * GetRewardHandler reports the result.
     */
    private void getReward() {
        if (FormatUtil.isEmpty(chatSpeakerList.get(0).getUid())) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ownerUid", chatSpeakerList.get(0).getUid());
            XQApplication.getClient(this).request("hall.hallHandler.onlineReward", jsonObject.toString(), new GetRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * Checks the same owner-uid guard as getReward, but sends only the date string chosen in the
     * dialog.
     */
    private void getFreezeReward(String type) {
        if (FormatUtil.isEmpty(chatSpeakerList.get(0).getUid())) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", type);
            XQApplication.getClient(this).request("chat.chatHandler.onlineRewardUnfreeze", jsonObject.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception e) {
            Log.d("XQRoomActivity===", "getRoomList: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * The weak reference lets the activity be collected while a request is still pending. This
     * handler treats code 200 as success and posts 16014. Any other code posts 15002 with the
     * parsed error.
     */
    private static class GetRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetRewardHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(final PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200)
                    EventBus.getDefault().post(new CustomEvent(16014));
                else EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }

        }
    }

    /**
     * Has the same shape as GetRewardHandler, but success posts 16030.
     */
    private static class GetFreezeRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetFreezeRewardHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(final PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200)
                    EventBus.getDefault().post(new CustomEvent(16030));
                else EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }

        }
    }

    /**
     * Decides success by an error value of 0, not by a code of 200. On success it posts the raw
     * message, not the parsed object, so the subscriber parses it again.
     */
    private static class CheckOnlineRewardHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(final PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                OnlineInfoResponse response = new Gson().fromJson(data.getBodyJson().toString(), OnlineInfoResponse.class);
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(16013, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }

            }

        }
    }

    /**
     * Posts the raw reply as 13002 without checking it; the subscriber does all parsing and error
     * handling.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private GetRoomListHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(final PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                EventBus.getDefault().post(new CustomEvent(13002, data));
            }

        }
    }

    /**
     * Stays silent when the error is 0 and posts 20007 for any other value, so only failures reach
     * subscribers.
     */
    private static class ExclusiveHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private ExclusiveHandler(XQRoomActivity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(final PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                if (response.getError() != 0) {
                    EventBus.getDefault().post(new CustomEvent(20007));
                }
            }

        }
    }

    /**
     * The role picks one row of three image views. All three are hidden first, then only entries
     * at indices 0 to 2 are drawn, so extra avatars are dropped. An unknown role leaves every row
     * untouched. Example: owner with ["a", "", "c", "d"] shows a in owner1, keeps owner2 hidden
     * because showImg skips empty values, shows c in owner3 and drops d.
     */
    private void parseRoomTopAvatar(String role, ArrayList<String> avatars) {

        // A null list is treated as empty, which simply hides the whole row.
        if (avatars == null) avatars = new ArrayList<>();
        switch (role) {
            case "owner":
                avatar_rank_owner1.setVisibility(View.GONE);
                avatar_rank_owner2.setVisibility(View.GONE);
                avatar_rank_owner3.setVisibility(View.GONE);

                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.GONE);
                avatar_rank_guest12.setVisibility(View.GONE);
                avatar_rank_guest13.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(i));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.GONE);
                avatar_rank_guest22.setVisibility(View.GONE);
                avatar_rank_guest23.setVisibility(View.GONE);
                for (int i = 0; i < avatars.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(i));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Hides the first speaker row but leaves its cached list in avatarObject.
     */
    private void resetSpeakerRank1() {
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    /**
     * An empty value leaves the view as it was, which is hidden after a row reset. A value
     * starting with "http" covers both http and https and is loaded as given. Any other value is
     * treated as a path and appended to the fixed avatar base URL.
     */
    private void showImg(ImageView imageView, String imgUrl) {
        if (FormatUtil.isNotEmpty(imgUrl)) {
            imageView.setVisibility(View.VISIBLE);

            if (imgUrl.startsWith("http")) {
                ImageUtil.showImg(this, imgUrl, imageView, true);
            } else
                ImageUtil.showImg(this, "https://cdn.avatars.example/user/avatar/v1/" + imgUrl, imageView, true);
        }
    }

    /**
     * Gathers the avatar from each rank entry, where a null list gives an empty one. Two event
     * codes map to each row, and the row's list is cached under the matching speaker uid. Example:
     * 16011 with two entries redraws the speaker0 row with two images and stores them under the
     * uid at chatSpeakerList index 1.
     */
    private void updateRankAvatar(int avatarType, ArrayList<SpeakerRankResponse.SpeakerRanks> infoList) {
        ArrayList<String> avatars = new ArrayList<>();
        if (infoList != null) {
            for (SpeakerRankResponse.SpeakerRanks info : infoList
            ) {
                avatars.add(info.getAvatar());
            }
        }
        // the event code selects which speaker's rank row is refreshed
        switch (avatarType) {
            case 16007:
            case 16010:
                parseRoomTopAvatar("owner", avatars);
                // With no cache, only the drawing above takes effect.
                if (avatarObject == null) break;
                // Any exception from reading the speaker slot or writing the cache is swallowed.
                // The row already drawn stays.
                try {
                    avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                } catch (Exception e) {
                    break;
                }
                break;
            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject == null) break;
                try {
                    avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                } catch (Exception e) {
                    break;
                }
                break;
            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject == null) break;
                try {
                    avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                } catch (Exception e) {
                    break;
                }
                break;
        }
    }

    /**
     * Maps slot 0, 1 and 2 to the owner, speaker0 and speaker1 rows. Other values draw nothing,
     * and avatarObject is never written here.
     */
    private void initRankAvatar(int speakerType, ArrayList<String> avatars) {
        if (avatars == null) avatars = new ArrayList<>();
        switch (speakerType) {
            case 0:
                parseRoomTopAvatar("owner", avatars);
                break;
            case 1:
                parseRoomTopAvatar("speaker0", avatars);
                break;
            case 2:
                parseRoomTopAvatar("speaker1", avatars);
                break;
        }
    }

    /**
     * Fires only in room type "1" when the signed-in user, by the stored userId, sits at speaker
     * index 1 and no comment has been shown yet. It then posts event 50010 with the owner's uid
     * and stream avatar instead of opening the dialog itself.
     */
    private void checkHostComment() {
        if ("1".equals(roomType) && chatSpeakerList != null && chatSpeakerList.size() > 1 && FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId")) && !commentShowed) {
            EventBus.getDefault().post(new CustomEvent(50010, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
        }
    }

    /**
     * Checks the same room and seat as checkHostComment, but ignores commentShowed. It sets
     * commentShowed first, so a later back press no longer posts 50010. The dialog is created once
     * and reused, and each call passes it the current owner's uid and avatar.
     */
    private void checkHostComment2() {
        if ("1".equals(roomType) && chatSpeakerList != null && chatSpeakerList.size() > 1 && FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
            commentShowed = true;
            if (userCommentDialog == null)
                userCommentDialog = new UserCommentDialog(this);
            Bundle bundle = new Bundle();
            bundle.putString("uid", chatSpeakerList.get(0).getUid());
            bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
            userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                @Override
                public void onConfirm(String content, int score) {
                    // The comment is dropped if the presenter is gone by the time the user
                    // confirms.
                    if (userPresenter != null) {
                        userPresenter.postComment(content, score);
                    }
                }
            });
        }
    }

    /**
     * Clears the speaking ban locally and re-enables typing, with a toast.
     */
    private void resetMessageSend() {
        ToastUtil.show(this, "您的禁言已被解禁");
        isForbidSpeak = false;
        input_message.setEnabled(true);
    }

    /**
     * Counts one second per call, even when the views are missing. Example: after 65 calls TIME is
     * 65, which is passed to formatTimeInChat. The diamond text is skipped when the stored gender
     * is 2. The method schedules its own next run after 1000 ms, so the chain stops once
     * timeHandler is null.
     */
    private void updateTimeAndDiamond() {
        TIME += 1;

        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));

            if (Preference.getInt(XQRoomActivity.this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(XQRoomActivity.this, "diamond")));
            }
        }
        if (timeHandler != null)
            timeHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Runs once a minute. It restarts its own 60-second timer, then settles the charge against the
     * locally stored diamond balance at 20 per minute. Example: 45 becomes 25, then 25 becomes 5.
     * At 5 the prompt appears and tiped becomes true. Still at or below 20 on the next tick, the
     * activity finishes. The server request at the end is sent on every call, including the one
     * that finishes.
     */
    private void speakerExclusive() {
        if (speakerExclusiveHandler != null) {
            // Clearing pending messages first keeps only one queued tick, even if this is called
            // again early.
            speakerExclusiveHandler.removeCallbacksAndMessages(null);
            speakerExclusiveHandler.sendEmptyMessageDelayed(0, 1000 * 60);
        }

        int diamond = Preference.getInt(this, "diamond");
        // The balance is not deducted while it is 20 or below; the user gets one more minute with
        // the prompt.
        if (diamond <= 20) {
            if (!tiped) {
                tiped = true;
                new AlertDialog.Builder(this)
                        .setMessage("你的玫瑰数量还可相亲1分钟，1分钟后将自动下麦。是否立即充值玫瑰？")
                        .setPositiveButton("充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // userPreferDialog must already exist here. The chosen Charge
                                // fills goodsCount and goodsPrice and the order params. chargeType
                                // 0 creates a normal order and 1 an Ali order; any other type
                                // creates no order but is still traced.
                                userPreferDialog.setDataAndEvent("charge", new UserPreferDialog.OnClickEvent() {
                                    @Override
                                    public void onConfirm(Object data) {
                                        if (data instanceof Charge) {
                                            Log.d("XQRoomActivity===", "onConfirm:Charge== " + data.toString());
                                            fromBD = false;
                                            Charge charge = (Charge) data;
                                            goodsCount = charge.getDiamond();
                                            goodsPrice = charge.getPrice();
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("goodsId", charge.getId());
                                            params.put("goodsType", "diamond");
                                            params.put("source", 1);
                                            switch (charge.getChargeType()) {
                                                case 0:
                                                    userPresenter.createOrder(params);
                                                    break;
                                                case 1:
                                                    userPresenter.createAliOrder(params);
                                                    break;
                                            }
                                            userPresenter.traceAll(DeviceUtil.getTrackMap(XQRoomActivity.this, "1015170000000", "直播间页面", "玫瑰充值", null, null));
                                        }
                                    }
                                });
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else finish();
        } else {
            // Resetting the flag means that a later drop to 20 or below prompts again, instead of
            // finishing at once.
            tiped = false;
            // Deducts only the local copy; the server is notified by the request below.
            Preference.saveInt(this, "diamond", diamond - 20);
        }

        // Failures building or sending this request are ignored silently, and the timer keeps
        // running.
        try {
            JSONObject jsonObject = new JSONObject();
            XQApplication.getClient(this).request("hall.hallHandler.speakerExclusive", jsonObject.toString(), new ExclusiveHandler(this));
        } catch (Exception e) {

        }
    }
    /**
     * Creates the WeChat open SDK client for this context and registers the app id with it. The
     * api field stays null until this runs.
     */
    private void regToWx() {
        this.api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }
}
