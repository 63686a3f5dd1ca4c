package com.fenrora.quqianshou.module.part2.activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.UserCommentDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    private String roomType = "";

    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;

    private CustomDialog customDialog;

    /**
     * Index 0 is the owner slot and indexes 1 and 2 are the guest slots. Rank types, avatar rows
     * and rewards all rely on this order.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean commentShowed;
    private UserPresenter userPresenter;

    /**
     * Maps a speaker uid to that speaker's latest rank avatar list. It is written only while
     * non-null.
     */
    private JSONObject avatarObject;

    /**
     * Time of the last first back press, in milliseconds, used for the 2000 ms double-press
     * window.
     */
    private long exitTime;

    private UserPreferDialog userPreferDialog;
    private UserCommentDialog userCommentDialog;
    private RoomRankDialog roomRankDialog;

    private ArrayList<Gift> giftList;
    private boolean isOwner;


    private static class SendPreferGiftHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private int giftId;
        private int giftAmount;

        private SendPreferGiftHandler(XQArgoRoomActivity weakReference, int giftId, int giftAmount) {
            this.weakReference = new WeakReference<>(weakReference);
            this.giftId = giftId;
            this.giftAmount = giftAmount;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // The activity is held weakly so a pending request does not keep it alive. Replies
            // that arrive after it is collected or destroyed are dropped.
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                weakReference.get().parseSendPreferGift(data, giftId, giftAmount);
            }
        }
    }

    /**
     * giftId and giftAmount are passed to the handler so the reply can be parsed against the same
     * gift and count.
     */
    private void sendPreferGift(int giftId, String userId, int giftAmount) {
        // 检查钻石余额
        if (giftList != null) {
            for (int i = 0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // The cost is unit price times amount. For example, 30 diamonds times 5 gifts
                    // is 150, so a stored balance of 120 opens the charge screen and nothing is
                    // sent. If giftList is null or lacks giftId, the request goes out with no
                    // local balance check.
                    if (Preference.getInt(this, "diamond") < gift.getDiamond() * giftAmount) {
                        goToCharge();
                        return;
                    }
                    // The search stops at the first gift whose id matches.
                    break;
                }
            }
        }
        try {
            JSONObject data = new JSONObject();
            data.put("receiverId", userId);
            data.put("giftId", giftId);
            data.put("giftAmount", giftAmount);
            // The currency is fixed to diamond, which matches the diamond balance checked above.
            data.put("giftCurType", "diamond");
            Log.d("XQArgoRoomActivity", "sendPreferGift: " + data.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendGift", data.toString(), new XQArgoRoomActivity.SendPreferGiftHandler(this, giftId, giftAmount));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "sendGift: " + ex.getMessage() + ex.getCause());
        }

    }

    private static class GetSpeakerRankHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;
        private int roomRankType;

        private GetSpeakerRankHandler(XQArgoRoomActivity weakReference, int type) {
            this.weakReference = new WeakReference<>(weakReference);
            this.roomRankType = type;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                SpeakerRankResponse response = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
                // A code of 0 means success. The raw message goes out on EventBus tagged with the
                // rank type, and a subscriber parses it.
                if (response.getCode() == 0) {
                    EventBus.getDefault().post(new CustomEvent(roomRankType, data));
                } else {
                    // runOnUiThread makes the toast appear on the main thread, whichever thread
                    // delivers the reply.
                    weakReference.get().runOnUiThread(() -> ToastUtil.show(ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private GetRoomListHandler(XQArgoRoomActivity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                EventBus.getDefault().post(new CustomEvent(13002, data));
            }
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * Slot position picks the rank event type: slot 0 gives 16007 when open and 16010 when closed,
     * slot 1 gives 16008 or 16011, and slot 2 gives 16009 or 16012. Speakers past index 2 match no
     * case and request nothing, and entries with an empty uid or streamId are skipped.
     */
    private void updateSpeakerRanks(String streamId, boolean isOpen) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(chatSpeaker.getStreamId())) {
                if (streamId.equals(chatSpeaker.getStreamId())) {
                    switch (i) {
                        case 0:
                            if (isOpen) {
                                getSpeakerRank(16007, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(16010, chatSpeaker.getUid());
                            }
                            break;
                        case 1:
                            if (isOpen) {
                                getSpeakerRank(16008, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(16011, chatSpeaker.getUid());
                            }
                            break;
                        case 2:
                            if (isOpen) {
                                getSpeakerRank(16009, chatSpeaker.getUid());
                            } else {
                                getSpeakerRank(16012, chatSpeaker.getUid());
                            }
                            break;
                    }
                }
            }
        }
    }

    private void getSpeakerRank(int type, String speakerId) {
        // This guard drops calls made in quick succession. That includes calls from
        // updateSpeakerRanks, so when several slots change at once, only the first rank request
        // may be sent.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(speakerId)) {
            return;
        }
        // A failure while building or sending the request is swallowed, so no toast or log
        // appears.
        try {
            JSONObject data = new JSONObject();
            data.put("speakerId", speakerId);
            QQSApplication.getClient().request("chat.chatHandler.speakerRank", data.toString(), new GetSpeakerRankHandler(this, type));
        } catch (Exception ex) {
        }
    }

    /**
     * Every type refreshes the avatar strip, but only the open types 16007 to 16009 also push a
     * list into the rank dialog. The closed types 16010 to 16012 change avatars only.
     * chatSpeakerList must hold the slot used by the type.
     */
    private void parseSpeakerRank(int type, PomeloMessage.Message data) {
        SpeakerRankResponse response = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatar(type, response.getSpeakerRanks());
        switch (type) {
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), response);
                break;
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), response);
                break;
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), response);
                break;
        }
    }

    private void updateRanksList(String streamName, SpeakerRankResponse response) {
        if (FormatUtil.isEmpty(streamName)) {
            return;
        }
        response.setRankName(streamName);
        // The dialog is created lazily and reused, and each call overwrites its content with the
        // latest response. The stream name becomes the title of the rank list.
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(response);
    }

    /**
     * All three slots are hidden first, using INVISIBLE so the layout keeps its space. Then up to
     * three avatars are shown in rank order. Entries beyond the third are ignored, a null list
     * leaves all three hidden, and an unknown speakerStr changes nothing.
     */
    private void parseRoomTopAvatar(String speakerStr, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (speakerStr) {
            case "owner":
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int j = 0; j < avatars.size(); j++) {
                    switch (j) {
                        case 0:
                            showImg(avatar_rank_owner1, avatars.get(j));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, avatars.get(j));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, avatars.get(j));
                            break;
                    }
                }
                break;
            case "speaker0":
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int j = 0; j < avatars.size(); j++) {
                    switch (j) {
                        case 0:
                            showImg(avatar_rank_guest11, avatars.get(j));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, avatars.get(j));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, avatars.get(j));
                            break;
                    }
                }
                break;
            case "speaker1":
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int j = 0; j < avatars.size(); j++) {
                    switch (j) {
                        case 0:
                            showImg(avatar_rank_guest21, avatars.get(j));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, avatars.get(j));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, avatars.get(j));
                            break;
                    }
                }
                break;
        }
    }

    /**
     * GONE collapses the row, unlike the INVISIBLE used when avatars are refreshed.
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
     * The view becomes visible even when avatar is empty, and then shows the default avatar.
     * Values starting with "http", which includes https, are used as they are. Any other value is
     * treated as a path under Config.CND_AVATAR.
     */
    private void showImg(ImageView imageView, String avatar) {
        imageView.setVisibility(View.VISIBLE);
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, imageView, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, imageView, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, imageView, true);
        }
    }

    private void updateRankAvatar(int type, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanksList) {
        ArrayList<String> avatars = new ArrayList<>();
        if (speakerRanksList != null) {
            for (SpeakerRankResponse.SpeakerRanks speakerRanks : speakerRanksList) {
                // A missing avatar is replaced by a gender default. Gender 1 gets the boy default
                // and any other value gets the girl default, so the list always has one entry per
                // rank.
                avatars.add(FormatUtil.isNotEmpty(speakerRanks.getAvatar()) ? speakerRanks.getAvatar() : (speakerRanks.getGender() == 1 ? Config.CND_AVATAR_NORMAL_BOY : Config.CND_AVATAR_NORMAL_GIRL));
            }
        }

        // Open and closed types for the same slot are handled alike. The list is also stored in
        // avatarObject under that slot's uid when avatarObject exists. A failed put is ignored.
        switch (type) {
            case 16007:
            case 16010:
                parseRoomTopAvatar("owner", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                    } catch (Exception ex) {
                    }
                }
                break;
            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                    } catch (Exception ex) {
                    }
                }
                break;
            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                    } catch (Exception ex) {
                    }
                }
                break;
        }
    }

    private void initRankAvatar(int i, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (i) {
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
     * This fires only in room type "1", only when the current user sits in slot 1, and only while
     * commentShowed is false. It posts event 50010 with the uid and avatar from slot 0.
     */
    private void checkHostComment() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                    if (!commentShowed) {
                        EventBus.getDefault().post(new CustomEvent(50010, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
                    }
                }
            }
        }
    }

    /**
     * The conditions match checkHostComment. commentShowed is set first so that a later back press
     * does not post event 50010 again. The dialog is created once and reused.
     */
    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1) {
                if (FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid()) && chatSpeakerList.get(1).getUid().equals(Preference.getString(this, "userId"))) {
                    commentShowed = true;
                    if (userCommentDialog == null) {
                        userCommentDialog = new UserCommentDialog(this);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", chatSpeakerList.get(0).getUid());
                    bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                    userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(String content, int rating) {
                            if (userPresenter != null) {
                                userPresenter.postComment(content, rating);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The owner gets a confirmation dialog, and confirming finishes the activity. Other users
        // must press back twice within 2000 ms. Because exitTime starts at 0, the first press
        // always shows the toast.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            bundle.putString("cancel_content", "取消");
            bundle.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                    commonButtonDialogFragment.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(bundle);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                checkHostComment();
                finish();
                LogUtils.log("XQArgoRoomActivity", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }

    }

    private static class CheckOnlineRewardHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private CheckOnlineRewardHandler(XQArgoRoomActivity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                OnlineInfoResponse response = new Gson().fromJson(data.getBodyJson().toString(), OnlineInfoResponse.class);
                // Success here is judged by getError() == 0. Any other value is posted as event
                // 15002 with the parsed message.
                if (response.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(16013, data));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private static class GetRewardHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private GetRewardHandler(XQArgoRoomActivity weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // This reply counts as successful only when code is 200.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16014));
                } else {
                    // When the parsed error equals the insufficient-roses message, mMoneyType is
                    // set to 1 before the error event is posted.
                    if ("玫瑰不足".equals(ParseErrorUtil.parseError(response.getError()))) {
                        mMoneyType = 1;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    private void getRoomList() {
        try {
            JSONObject data = new JSONObject();
            data.put("type", "room");
            // The limit is sent as the string "10". The reply is forwarded unparsed as event
            // 13002.
            data.put("limit", "10");
            data.put("isRefresh", true);
            data.put("isCacheRid", true);
            QQSApplication.getClient().request("hall.hallHandler.getRoomList", data.toString(), new XQArgoRoomActivity.GetRoomListHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    private void checkOnlineReward() {
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("chat.chatHandler.onlineInfo", data.toString(), new CheckOnlineRewardHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    /**
     * customDialog must already exist when this runs. A confirm status that is not a String is
     * ignored.
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse response) {
        response.setRoomType(roomType);
        customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object status) {
                if (status instanceof String) {
                    String status1 = (String) status;
                    Log.d("XQArgoRoomActivity", "onConfirm: " + status1);
                    switch (status1) {
                        case "getReward":
                            getReward();
                            break;
                        default:
                            // any other value is the date of a frozen reward to unfreeze
                            getFreezeReward(status1);
                            break;
                    }
                }
            }
        });
    }

    /**
     * The reward is claimed against the owner in slot 0. An empty owner uid sends nothing, and the
     * list must hold index 0.
     */
    private void getReward() {
        if (FormatUtil.isEmpty(chatSpeakerList.get(0).getUid())) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("ownerUid", chatSpeakerList.get(0).getUid());
            QQSApplication.getClient().request("hall.hallHandler.onlineReward", data.toString(), new GetRewardHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }

    private void getFreezeReward(String date) {
        // The owner uid is checked here but not sent, and only the date goes out.
        if (FormatUtil.isEmpty(chatSpeakerList.get(0).getUid())) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("date", date);
            QQSApplication.getClient().request("chat.chatHandler.onlineRewardUnfreeze", data.toString(), new GetFreezeRewardHandler(this));
        } catch (Exception ex) {
            Log.d("XQArgoRoomActivity", "getRoomList: " + ex.getMessage() + ex.getCause());
        }
    }
}
