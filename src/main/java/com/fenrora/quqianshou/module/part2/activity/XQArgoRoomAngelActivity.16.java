package com.fenrora.quqianshou.module.part2.activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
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
import com.fenrora.quqianshou.helper.CountDownHelper;
import com.fenrora.quqianshou.module.part2.dialog.CommonButtonDialogFragment;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room screen with an owner seat and six speaker seats. Each seat shows up to three top-rank
 * avatars. Seat, gift, invite and friend actions go over the Pomelo client, and their results are
 * posted as CustomEvent.
 */
public class XQArgoRoomAngelActivity extends RtcBaseActivity implements UserView, View.OnClickListener, CountDownHelper.OnCountDownListener, OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {
    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;
    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;
    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;
    private ImageView avatar_rank_guest31;
    private ImageView avatar_rank_guest32;
    private ImageView avatar_rank_guest33;
    private ImageView avatar_rank_guest41;
    private ImageView avatar_rank_guest42;
    private ImageView avatar_rank_guest43;
    private ImageView avatar_rank_guest51;
    private ImageView avatar_rank_guest52;
    private ImageView avatar_rank_guest53;
    private ImageView avatar_rank_guest61;
    private ImageView avatar_rank_guest62;
    private ImageView avatar_rank_guest63;


    private String roomType;
    private EnterRoom enterRoom;
    private ArrayList<Gift> giftList;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long exitTime = 0;
    private int mMoneyType = 1;
    private boolean isOwner;
    /**
     * Maps a speaker's uid to that seat's list of top-rank avatar urls.
     */
    private JSONObject avatarObject;
    private UserPresenter userPresenter;
    private UserPreferDialog userPreferDialog;
    private DialogHandler dialogHandler;
    private RoomRankDialog roomRankDialog;

    /**
     * 申请上麦
     */
    private void applySpeaker() {
        try {
            JSONObject object = new JSONObject();
            // The request body is an empty JSON object. Any exception while sending is swallowed,
            // so a failed send gives no feedback.
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData:applySpeaker " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16001));
                    } else {
                        // The error text is compared after ParseErrorUtil parsing. The "玫瑰不足" case
                        // sets mMoneyType to 102 here and to 101 after a gift send, then posts the
                        // same 15002 event as any other error.
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 邀请好友进入房间
     */
    private void sendInviteFromOutSide(ArrayList<String> uids) {
        // Rapid repeat taps are dropped. This means a second invite sent right after the first is
        // ignored.
        if (isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("roomType", roomType);
            JSONArray array = new JSONArray();
            // An empty uid list still sends a request with an empty invitedUids array.
            for (String uid: uids) {
                array.put(uid);
            }
            object.put("invitedUids", array);
            Log.d("AngelActivity", "sendInvite: " + object.toString());
            QQSApplication.getClient().request("chat.chatHandler.chooseInvite", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData:sendInvite " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(16000));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    /**
     * 显示用户信息弹窗，并处理其中的点击事件
     */
    private void parseDialogUserInfoPrefer(Object object) {
        if (object instanceof MainPageResponse) {
            // Blacklisted users get no dialog at all, and any pending auto-close is left
            // untouched.
            if (BlackListHelper.isHasBlackList(this, ((MainPageResponse) object).getUid())) {
                return;
            }

            // This cancels any auto-close still pending from an earlier dialog, so the old timer
            // cannot dismiss the dialog being shown now.
            dialogHandler.removeCallbacksAndMessages(null);
            userPreferDialog.setDataAndEvent(object, new UserPreferDialog.OnClickEvent() {
                @Override
                public void onConfirm(Object object) {
                    if (object instanceof CustomEvent) {
                        CustomEvent customEvent = (CustomEvent) object;
                        switch (customEvent.getType()) {
                            case 17002: // user detail page
                                UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, customEvent.getContent(), enterRoom.getRid(), "");
                                break;
                            case 17008: //send gift
                                // This sends gift id 3 with an amount of 1.
                                sendPreferGift(3, customEvent.getContent(), 1);
                                break;
                            case 17007:
                                //判断玫瑰是否足够
                                if (Preference.getInt(XQArgoRoomAngelActivity.this, "diamond") < 50) {
                                    goToCharge();
                                    return;
                                }
                                sendPreferGift(100, customEvent.getContent(), 50);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            //设置 自动关闭
            dialogHandler.sendEmptyMessageDelayed(0, 10 * 1000);
        }
    }
    private void parseApplyFriend(ActionApplyFriend bean) {
        // A request from a blacklisted user is dropped before the dialog or its timer is touched.
        if (BlackListHelper.isHasBlackList(this, bean.getApplyId())) {
            return;
        }
        dialogHandler.removeCallbacksAndMessages(null);
        userPreferDialog.setDataAndEvent(bean, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object object) {
                if (object instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) object;
                    switch (event.getType()) {
                        case 17003: // agree to friend request
                            // The applicant is taken from the event's object field, which is
                            // assumed to hold an ActionApplyFriend.
                            ActionApplyFriend applyFriend = (ActionApplyFriend) event.object;
                            userPresenter.friendAgree(applyFriend.getApplyId(), applyFriend);
                            break;
                        case 17002: // user detail page
                            UserDetailPageActivity.startActivity(XQArgoRoomAngelActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;
                    }
                }
            }
        });
        //设置 自动关闭
        dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
    }
    private void sendPreferGift(int giftId, String receiverId, int giftAmount) {
        //判断玫瑰是否足够
        if (giftList != null) {
            for (int i=0; i < giftList.size(); i++) {
                Gift gift = giftList.get(i);
                if (giftId == gift.getId()) {
                    // The local check needs price times amount. For example, a gift priced 10 sent
                    // with amount 3 needs a balance of at least 30. If giftList is null or holds
                    // no matching id, no local check is made and the request is still sent.
                    if (Preference.getInt(this, "diamond") < (gift.getDiamond()*giftAmount)) {
                        goToCharge();
                        return;
                    } else {
                        break;
                    }
                }
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("receiverId", receiverId);
            object.put("giftId", giftId);
            object.put("giftAmount", giftAmount);
            object.put("giftCurType", "diamond");
            Log.d("AngelActivity", "sendPreferGift: " + object.toString());
            QQSApplication.getClient().request("hall.hallHandler.sendGift", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData:sendGift " + data.getBodyJson());
                    BaseResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        // On success the locally stored "diamond" balance is lowered without
                        // waiting for the server. For gift 100 it drops by giftAmount itself, so
                        // the 17007 path (amount 50) subtracts 50. Other gifts subtract the gift's
                        // getDiamond() value once.
                        if (giftId == 100) {
                            int total = Preference.getInt(XQArgoRoomAngelActivity.this, "diamond");
                            Preference.saveInt(XQArgoRoomAngelActivity.this, "diamond", (total - (giftAmount * 1)));
                        } else {
                            for (Gift gift: giftList) {
                                if (gift.getId() == giftId) {
                                    int total = Preference.getInt(XQArgoRoomAngelActivity.this, "diamond");
                                    Preference.saveInt(XQArgoRoomAngelActivity.this, "diamond", (total - gift.getDiamond()));
                                    break;
                                }
                            }
                        }

                        EventBus.getDefault().post(new CustomEvent(16004, data));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 101;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d("AngelActivity", "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    private void hideCustomDialog() {
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    /**
     * 更新麦位前3排行
     *
     * @param id 麦位上用户的id
     * @param index 麦位号
     */
    private void updateSpeakerRanks(String id, int index, boolean isOwner) {
        if (FormatUtil.isEmpty(id)) {
            return;
        }
        if (isOwner) {
            // replace strips every "qqs" in the id, not only a prefix. For example, "qqs123"
            // becomes "123". The rank type, 16016 for the owner and 16017 for others, travels with
            // the result so its handler can tell the two apart.
            getSpeakerRank(16016, index, id.replace("qqs", ""));
        } else {
            getSpeakerRank(16017, index, id.replace("qqs", ""));
        }
    }

    /**
     * 查看麦位前3排行
     *
     * @param index 麦位号
     * @param id 麦位上用户的id
     */
    private void getSpeakerRank(int rankType, int index, String id) {
        // The double-click guard is shared with other guarded actions, so a rank request fired
        // right after one of them is skipped.
        if (isFastDoubleClick()) {
            return;
        }
        if (FormatUtil.isEmpty(id)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("speakerId", id);
            QQSApplication.getClient().request("chat.chatHandler.speakerRank", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    Log.d("AngelActivity", "onData: getSpeakerRank ==" + data.getBodyJson().toString());
                    SpeakerRankResponse baseResponse = new Gson().fromJson(data.getBodyJson().toString(), SpeakerRankResponse.class);
                    // This endpoint counts code 0 as success, while the other requests in this
                    // class check for 200.
                    if (baseResponse.getCode() == 0) {
                        // The rank type and seat index are passed back in the event so the
                        // response can be routed to the right seat row.
                        EventBus.getDefault().post(new CustomEvent(rankType, index, data));
                    } else {
                        // The toast is posted through runOnUiThread because onData is not assumed
                        // to run on the UI thread.
                        runOnUiThread(() -> {
                            ToastUtil.show(ParseErrorUtil.parseError(baseResponse.getError()));
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * 解析麦位排行数据
     */
    private void parseSpeakerRank(int rankType, int index, PomeloMessage.Message response, boolean isShowRank) {
        // Parses the rank response again from the raw message so it can fill the avatar row. The
        // list dialog opens only when isShowRank is set.
        SpeakerRankResponse baseResponse = new Gson().fromJson(response.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatarByIndex(index, baseResponse.getSpeakerRanks());
        if (isShowRank) {
            // Opening the rank list also reads chatSpeakerList at this index, so the index must be
            // valid there too.
            updateRanksList(chatSpeakerList.get(index).getStreamName(), baseResponse);
        }
    }

    /**
     * 根据麦位号 更新麦位排行head
     *
     * @param index 麦位号
     * @param sRanks 排行数据
     */
    private void updateRankAvatarByIndex(int index, ArrayList<SpeakerRankResponse.SpeakerRanks> sRanks) {
        ArrayList<String> ranks = new ArrayList<>();
        if (sRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks speakerRanks: sRanks) {
                // Empty avatars fall back to a default picture chosen by gender: 1 gets the boy
                // image, any other value the girl image.
                ranks.add(FormatUtil.isNotEmpty(speakerRanks.getAvatar()) ? speakerRanks.getAvatar() :
                        speakerRanks.getGender() == 1 ? Config.CND_AVATAR_NORMAL_BOY : Config.CND_AVATAR_NORMAL_GIRL);
            }
            if (avatarObject != null) {
                try {
                    // The cached avatar list is keyed by the uid of the speaker at this index, so
                    // index must be within chatSpeakerList. When sRanks is null the cache is left
                    // alone, but the row is still cleared below.
                    avatarObject.put(chatSpeakerList.get(index).getUid(), ranks);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        // Seat index maps to a row key one lower for speakers: 0 is "owner", and n from 1 to 6 is
        // "speaker" plus (n-1). For example, index 3 gives "speaker2", which fills guest31 to
        // guest33. Any other index changes nothing.
        switch (index) {
            case 0://anchor
                parseRoomTopAvatar("owner", ranks);
                break;
            case 1: //speaker 1
                parseRoomTopAvatar("speaker0", ranks);
                break;
            case 2: //speaker 2
                parseRoomTopAvatar("speaker1", ranks);
                break;
            case 3: //speaker 3
                parseRoomTopAvatar("speaker2", ranks);
                break;
            case 4: //speaker 4
                parseRoomTopAvatar("speaker3", ranks);
                break;
            case 5: //speaker 5
                parseRoomTopAvatar("speaker4", ranks);
                break;
            case 6: //speaker 6
                parseRoomTopAvatar("speaker5", ranks);
                break;
        }
    }

    /**
     * 填充麦位排行榜
     *
     * @param index 麦位号
     * @param ranks 排行数据
     */
    private void initRankAvatar(int index, ArrayList<String> ranks) {
        switch (index) {
            case 0://anchor
                parseRoomTopAvatar("owner", ranks);
                break;
            case 1: //speaker 1
                parseRoomTopAvatar("speaker0", ranks);
                break;
            case 2: //speaker 2
                parseRoomTopAvatar("speaker1", ranks);
                break;
            case 3: //speaker 3
                parseRoomTopAvatar("speaker2", ranks);
                break;
            case 4: //speaker 4
                parseRoomTopAvatar("speaker3", ranks);
                break;
            case 5: //speaker 5
                parseRoomTopAvatar("speaker4", ranks);
                break;
            case 6: //speaker 6
                parseRoomTopAvatar("speaker5", ranks);
                break;
        }
    }


    /**
     * 点击麦上用户显示排行榜
     *
     * @param streamName 麦上用户的name
     * @param response 麦位排行数据
     */
    private void updateRanksList(String streamName, SpeakerRankResponse response) {
        // Without a stream name the rank list is not shown, although the avatars were already
        // updated by the caller.
        if (FormatUtil.isEmpty(streamName)) {
            return;
        }
        response.setRankName(streamName);
        // The rank dialog is created on first use and reused afterwards. Each call replaces its
        // data and sets the rank name to the speaker's stream name.
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(response);
    }

    /**
     * 显示麦位排行head
     *
     * @param id 麦位号
     * @param ranks 排行数据
     */
    private void parseRoomTopAvatar(String id, ArrayList<String> ranks) {
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        switch (id) {
            case "owner": //主播
                // All three slots are hidden first, so a list shorter than three leaves the unused
                // slots hidden. A list with no entries hides the whole row. Entries past the third
                // are ignored.
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_owner1, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_owner2, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_owner3, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker0": //麦上1
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest11, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest12, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest13, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker1": //麦上2
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest21, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest22, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest23, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker2": //麦上3
                avatar_rank_guest31.setVisibility(View.INVISIBLE);
                avatar_rank_guest32.setVisibility(View.INVISIBLE);
                avatar_rank_guest33.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest31, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest32, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest33, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker3": //麦上4
                avatar_rank_guest41.setVisibility(View.INVISIBLE);
                avatar_rank_guest42.setVisibility(View.INVISIBLE);
                avatar_rank_guest43.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest41, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest42, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest43, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker4": //麦上5
                avatar_rank_guest51.setVisibility(View.INVISIBLE);
                avatar_rank_guest52.setVisibility(View.INVISIBLE);
                avatar_rank_guest53.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest51, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest52, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest53, ranks.get(i));
                            break;
                    }
                }
                break;
            case "speaker5": //麦上6
                avatar_rank_guest61.setVisibility(View.INVISIBLE);
                avatar_rank_guest62.setVisibility(View.INVISIBLE);
                avatar_rank_guest63.setVisibility(View.INVISIBLE);
                for (int i = 0; i < ranks.size(); i++) {
                    switch (i) {
                        case 0:
                            showImg(avatar_rank_guest61, ranks.get(i));
                            break;
                        case 1:
                            showImg(avatar_rank_guest62, ranks.get(i));
                            break;
                        case 2:
                            showImg(avatar_rank_guest63, ranks.get(i));
                            break;
                    }
                }
                break;
        }
    }

    private void resetSpeakerRank1() {
        // GONE removes the slots from layout, unlike the INVISIBLE used when a row is refilled,
        // which keeps their space.
        avatar_rank_guest11.setVisibility(View.GONE);
        avatar_rank_guest12.setVisibility(View.GONE);
        avatar_rank_guest13.setVisibility(View.GONE);
    }

    private void resetSpeakerRank2() {
        avatar_rank_guest21.setVisibility(View.GONE);
        avatar_rank_guest22.setVisibility(View.GONE);
        avatar_rank_guest23.setVisibility(View.GONE);
    }

    private void resetSpeakerRank3() {
        avatar_rank_guest31.setVisibility(View.GONE);
        avatar_rank_guest32.setVisibility(View.GONE);
        avatar_rank_guest33.setVisibility(View.GONE);
    }

    private void resetSpeakerRank4() {
        avatar_rank_guest41.setVisibility(View.GONE);
        avatar_rank_guest42.setVisibility(View.GONE);
        avatar_rank_guest43.setVisibility(View.GONE);
    }

    private void resetSpeakerRank5() {
        avatar_rank_guest51.setVisibility(View.GONE);
        avatar_rank_guest52.setVisibility(View.GONE);
        avatar_rank_guest53.setVisibility(View.GONE);
    }

    private void resetSpeakerRank6() {
        avatar_rank_guest61.setVisibility(View.GONE);
        avatar_rank_guest62.setVisibility(View.GONE);
        avatar_rank_guest63.setVisibility(View.GONE);
    }

    private void showImg(ImageView imageView, String url) {
        imageView.setVisibility(View.VISIBLE);
        // Urls that do not start with "http" are treated as paths and prefixed with
        // Config.CND_AVATAR. An empty url shows Config.DEFAULT_AVATAR. The view is made visible in
        // every case.
        if (FormatUtil.isNotEmpty(url)) {
            if (url.startsWith("http")) {
                ImageUtil.showImg(this, url, imageView, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + url, imageView, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, imageView, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The owner must confirm leaving in a dialog. The confirm button only dismisses the dialog
        // and finishes the activity.
        if(isOwner) {
            CommonButtonDialogFragment commonButtonDialogFragment = new CommonButtonDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", "提示");
            bundle.putString("content", ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？"));
            bundle.putString("cancel_content", "取消");
            bundle.putString("confirm_content", "确定");
            commonButtonDialogFragment.setOnButtonClickListener(new CommonButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onConfirm() {
                    commonButtonDialogFragment.dismiss();
                    finish();
                }

                @Override
                public void onCancel() {
                    commonButtonDialogFragment.dismiss();
                }
            });
            commonButtonDialogFragment.setArguments(bundle);
            commonButtonDialogFragment.show(getSupportFragmentManager(), "commonButtonDialogFragment");
        } else {
            // A non-owner must press back twice within 2000 ms. exitTime starts at 0, so the first
            // press always shows the toast. finish() runs before leaveRoom().
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                finish();
                leaveRoom();
            }
        }
    }

}
