package com.fenrora.quqianshou.module.part2.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.RoomSocketHandlerHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.OnlineInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.SpeakerRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.RoomMsgHelper;
import com.fenrora.quqianshou.widget.CustomDialog;
import com.fenrora.quqianshou.widget.RoomRankDialog;
import com.fenrora.quqianshou.widget.UserCommentDialog;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Deprecated
public class XQArgoRoomNewActivity extends BaseActivity implements UserView, View.OnClickListener, OnSendGiftResultListener
{
    private static int mMoneyType = 1;

    private ImageView avatar_rank_owner1;
    private ImageView avatar_rank_owner2;
    private ImageView avatar_rank_owner3;

    private ImageView avatar_rank_guest11;
    private ImageView avatar_rank_guest12;
    private ImageView avatar_rank_guest13;

    private ImageView avatar_rank_guest21;
    private ImageView avatar_rank_guest22;
    private ImageView avatar_rank_guest23;

    private TextView special_diamond;
    private TextView special_time;

    private UserPresenter userPresenter;

    private EnterRoom enterRoom;
    private boolean isOwner;
    private long exitTime;
    private CustomDialog customDialog;
    private RoomRankDialog roomRankDialog;
    private UserPreferDialog userPreferDialog;

    private RoomMsgHelper roomMsgHelper;

    private boolean commentShowed = false;
    private UserCommentDialog userCommentDialog;

    private JSONObject avatarObject;

    private ArrayList<ChatSpeaker> chatSpeakerList;

    private String roomType = "";

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs the owner check on every touch-down before normal dispatch. The result of super is
        // returned unchanged, so touch handling is not affected.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (roomMsgHelper != null) {
                roomMsgHelper.checkOwnerExist();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private RoomSocketHandlerHelper.DialogHandler dialogHandler;
    /**
     * 解析好友请求信息
     */
    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {
        // Requests from a blacklisted applicant are dropped silently, leaving the dialog and its
        // timer untouched.
        if (BlackListHelper.isHasBlackList(XQArgoRoomNewActivity.this, actionApplyFriend.getApplyId())) {
            return;
        }

        // Clear any pending timeout before showing the new request so an earlier 20 s message
        // cannot act on the new dialog.
        if (dialogHandler != null) {
            dialogHandler.removeCallbacksAndMessages(null);
        }

        userPreferDialog.setDataAndEvent(actionApplyFriend, new UserPreferDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof CustomEvent) {
                    CustomEvent event = (CustomEvent) obj;
                    switch (event.getType()) {
                        case 17002:
                            UserDetailPageActivity.startActivity(XQArgoRoomNewActivity.this, event.getContent(), enterRoom.getRid(), "");
                            break;
                        case 17003:
                            // This is the applicant carried by the event, not the method parameter
                            // it shadows.
                            ActionApplyFriend actionApplyFriend = (ActionApplyFriend) event.object;
                            userPresenter.friendAgree(actionApplyFriend.getApplyId(), actionApplyFriend);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        if (dialogHandler != null) {
            // Restart the timeout after the new data is bound: 20 * 1000 = 20000 ms.
            dialogHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    }

    /**
     * On code 200 the local "diamond" balance is deducted without waiting for a refreshed balance.
     * Gift 100 costs 1 per unit, so sending 5 deducts 5. Other gifts cost their diamond price
     * times the count, so a 10-diamond gift sent 3 times deducts 30. An id not found in the gift
     * list deducts nothing.
     */
    private void parseSendPreferGift(PomeloMessage.Message response, int giftId, int totalCount) {
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(response.getBodyJson().toString(), BaseResponse.class);
        if (baseResponse.getCode() == 200) {
            if (giftId == 100) {
                Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", Preference.getInt(XQArgoRoomNewActivity.this, "diamond") - totalCount * 1);
            } else {
                List<Gift> giftList = getGiftList();
                for (Gift gift : giftList) {
                    if (gift.getId() == giftId) {
                        Preference.saveInt(XQArgoRoomNewActivity.this, "diamond", Preference.getInt(XQArgoRoomNewActivity.this, "diamond") - gift.getDiamond() * totalCount);
                        break;
                    }
                }
            }
            EventBus.getDefault().post(new CustomEvent(16004, response));
        } else {
            String s = ParseErrorUtil.parseError(baseResponse.getError());
            if ("玫瑰不足".equals(s)) {
                // This field is static, so 101 stays for every instance of this screen until
                // something else assigns it. It starts at 1 and is only changed on the
                // rose-shortage error.
                mMoneyType = 101;
            }
            EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
        }
    }

    /**
     * Checks the balance before sending. If the balance is short, it opens the charge page and
     * sends no request. If the list is null or the id is not found, the request goes out
     * unchecked.
     */
    private void sendPreferGift(int giftId, String userId, int count) {
        List<Gift> giftList1 = getGiftList();
        if (giftList1 != null) {
            for (int i = 0; i < giftList1.size(); i++) {
                Gift gift = giftList1.get(i);
                if (giftId == gift.getId()) {
                    if (Preference.getInt(XQArgoRoomNewActivity.this, "diamond") < gift.getDiamond() * count) {
                        goToCharge();
                        return;
                    }
                    break;
                }
            }
        }
        RoomSocketHandlerHelper.getInstance().sendPreferGiftRequest(userId, giftId, count);
    }

    private void hideCustomDialog() {
        // Dismisses only the friend-request dialog, and only while it is showing.
        if (userPreferDialog != null && userPreferDialog.isShowing()) {
            userPreferDialog.dismiss();
        }
    }

    private void updateSpeakerRanks(String streamId, boolean isUpload) {
        if (FormatUtil.isEmpty(streamId)) {
            return;
        }
        for (int i = 0; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && FormatUtil.isNotEmpty(chatSpeaker.getStreamId()) && streamId.equals(chatSpeaker.getStreamId())) {
                if (isFastDoubleClick()) {
                    return;
                }
            }
        }
    }

    /**
     * Avatars are updated for every type. Only 16007/16008/16009 also refresh the rank dialog, for
     * speaker slots 0/1/2. chatSpeakerList must hold that slot.
     */
    private void parseSpeakerRank(int type, PomeloMessage.Message response) {
        Gson gson = new Gson();
        SpeakerRankResponse speakerRankResponse = gson.fromJson(response.getBodyJson().toString(), SpeakerRankResponse.class);
        updateRankAvatar(type, speakerRankResponse.getSpeakerRanks());
        switch (type) {
            case 16007:
                updateRanksList(chatSpeakerList.get(0).getStreamName(), speakerRankResponse);
                break;
            case 16008:
                updateRanksList(chatSpeakerList.get(1).getStreamName(), speakerRankResponse);
                break;
            case 16009:
                updateRanksList(chatSpeakerList.get(2).getStreamName(), speakerRankResponse);
                break;
        }
    }

    private void updateRanksList(String title, SpeakerRankResponse speakerRankResponse) {
        // Without a stream name the rank dialog is not touched.
        if (FormatUtil.isEmpty(title)) {
            return;
        }
        speakerRankResponse.setRankName(title);
        // The rank dialog is created once and reused for later updates.
        if (roomRankDialog == null) {
            roomRankDialog = new RoomRankDialog(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle);
        }
        roomRankDialog.setDataAndEvent(speakerRankResponse);
    }

    private void parseRoomTopAvatar(String from, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (from) {
            // All three views are hidden first so a shorter list leaves no stale avatars. A null
            // list hides all three. At most three avatars are shown and the rest are ignored. An
            // unknown "from" changes nothing.
            case "owner":
                avatar_rank_owner1.setVisibility(View.INVISIBLE);
                avatar_rank_owner2.setVisibility(View.INVISIBLE);
                avatar_rank_owner3.setVisibility(View.INVISIBLE);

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
                avatar_rank_guest11.setVisibility(View.INVISIBLE);
                avatar_rank_guest12.setVisibility(View.INVISIBLE);
                avatar_rank_guest13.setVisibility(View.INVISIBLE);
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
                avatar_rank_guest21.setVisibility(View.INVISIBLE);
                avatar_rank_guest22.setVisibility(View.INVISIBLE);
                avatar_rank_guest23.setVisibility(View.INVISIBLE);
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
     * GONE here releases the layout space. The hiding in parseRoomTopAvatar uses INVISIBLE, which
     * keeps it.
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
     * The view is always made visible. A value starting with "http" is used as given, any other
     * non-empty value gets the CDN prefix, and an empty value falls back to the default avatar.
     */
    private void showImg(ImageView imageView, String headUrl) {
        imageView.setVisibility(View.VISIBLE);
        if (FormatUtil.isNotEmpty(headUrl)) {
            if (headUrl.startsWith("http")) {
                ImageUtil.showImg(this, headUrl, imageView, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + headUrl, imageView, true);
            }
        } else {
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, imageView, true);
        }
    }

    private void updateRankAvatar(int type, ArrayList<SpeakerRankResponse.SpeakerRanks> speakerRanks) {
        ArrayList<String> avatars = new ArrayList<>();
        if (speakerRanks != null) {
            for (SpeakerRankResponse.SpeakerRanks sr : speakerRanks) {
                String s = sr.getAvatar();
                // 如果头像不为空
                if (FormatUtil.isNotEmpty(s)) {
                    avatars.add(s);
                } else {
                    // A missing avatar is replaced by a gender default. Gender 1 gets the boy
                    // image and any other value gets the girl image.
                    if (sr.getGender() == 1) {
                        avatars.add(Config.CND_AVATAR_NORMAL_BOY);
                    } else {
                        avatars.add(Config.CND_AVATAR_NORMAL_GIRL);
                    }
                }
            }
        }
        switch (type) {
            // Types 16007/16010, 16008/16011 and 16009/16012 map to slots 0, 1 and 2. The list is
            // also cached in avatarObject under that slot's uid. A failing put is ignored, so the
            // views are still updated.
            case 16007:
            case 16010:
                parseRoomTopAvatar("owner", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(0).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            case 16008:
            case 16011:
                parseRoomTopAvatar("speaker0", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(1).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
            case 16009:
            case 16012:
                parseRoomTopAvatar("speaker1", avatars);
                if (avatarObject != null) {
                    try {
                        avatarObject.put(chatSpeakerList.get(2).getUid(), avatars);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * Slot index 0 maps to the owner row, 1 to speaker0 and 2 to speaker1. Other indexes are
     * ignored, and null is treated as empty.
     */
    private void initRankAvatar(int currentSpeaker, ArrayList<String> avatars) {
        if (avatars == null) {
            avatars = new ArrayList<>();
        }
        switch (currentSpeaker) {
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

    private void checkHostComment() {
        // This only applies in room type "1" when the current user is the speaker in slot 1. The
        // event carries the slot-0 host's uid and avatar. It is no longer posted once
        // checkHostComment2 has set commentShowed.
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                // 当前用户是麦序二
                if (chatSpeakerList.get(1).getUid().equals(Preference.getString(XQArgoRoomNewActivity.this, "userId"))) {
                    if (!commentShowed) {
                        EventBus.getDefault().post(new CustomEvent(50010, chatSpeakerList.get(0).getUid(), chatSpeakerList.get(0).getStreamAvatar()));
                    }
                }
            }
        }
    }

    private void checkHostComment2() {
        if ("1".equals(roomType)) {
            if (chatSpeakerList != null && chatSpeakerList.size() > 1 && FormatUtil.isNotEmpty(chatSpeakerList.get(1).getUid())) {
                // 当前用户是麦序二
                if (chatSpeakerList.get(1).getUid().equals(Preference.getString(XQArgoRoomNewActivity.this, "userId"))) {
                    // Set before the dialog is built so checkHostComment stops posting 50010 from
                    // then on. The dialog is created once and reused.
                    commentShowed = true;
                    if (userCommentDialog == null) {
                        userCommentDialog = new UserCommentDialog(XQArgoRoomNewActivity.this);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", chatSpeakerList.get(0).getUid());
                    bundle.putString("avatar", chatSpeakerList.get(0).getStreamAvatar());
                    userCommentDialog.setDataAndEvent(bundle, new UserCommentDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(String content, int score) {
                            if (userPresenter != null) {
                                userPresenter.postComment(content, score);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Owners get a confirmation dialog instead of the double-press rule. Each choice is traced
        // separately.
        if (isOwner) {
            userPresenter.traceAll(DeviceUtil.getTrackMap(this, "1015200000000", "直播间页面", "返回", null, null));
            new AlertDialog.Builder(this).setMessage(ConfigManager.getAppFieldNameByKey("leave", "是否退出本次聚会派对？")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201100000", "直播间页面", "返回-确认", null, null));
                    dialog.dismiss();
                    finish();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    userPresenter.traceAll(DeviceUtil.getTrackMap(XQArgoRoomNewActivity.this, "1015201000000", "直播间页面", "返回-取消", null, null));
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            // A non-owner must press back twice within 2000 ms. exitTime starts at 0, so the first
            // press always lands here.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                ToastUtil.show("再按一次退出");
            } else {
                // The host-comment check runs before finish(). leaveRoom() still runs after
                // finish() because finish() does not end this method.
                checkHostComment();
                finish();
                LogUtils.log("XQArgoRoomActivity", "onBackPressed() leaveRoom()");
                leaveRoom();
            }
        }
    }

    /**
     * 解析在线奖励信息
     */
    private void parseOnlineRewardCheck(OnlineInfoResponse onlineInfoResponse) {
        // The room type is set before the data reaches the dialog.
        onlineInfoResponse.setRoomType(roomType);
        customDialog.setDataAndEvent(onlineInfoResponse, new CustomDialog.OnClickEvent() {
            @Override
            public void onConfirm(Object obj) {
                if (obj instanceof String) {
                    String action = (String) obj;
                    Log.d("XQArgoRoomActivity", "onConfirm: " + action);
                    switch (action) {
                        // "getReward" claims the normal reward. Any other string from the dialog
                        // is passed through as the freeze-reward action.
                        case "getReward":
                            RoomSocketHandlerHelper.getInstance().getReward(chatSpeakerList);
                            break;
                        default:
                            RoomSocketHandlerHelper.getInstance().getFreezeReward(chatSpeakerList, action);
                            break;
                    }
                }
            }
        });
    }

    private int TIME;
    private RoomSocketHandlerHelper.TimeHandler timeHandler;

    /**
     * Called once per tick. TIME counts seconds of stay. The method reschedules itself every 1000
     * ms for as long as timeHandler is set.
     */
    private void updateTimeAndDiamond() {
        TIME++;
        if (special_time != null && special_diamond != null) {
            special_time.setText(FormatUtil.formatTimeInChat(TIME));
            // The balance text is not refreshed for userGender 2. The timer still advances.
            if (Preference.getInt(this, "userGender") != 2) {
                special_diamond.setText(String.format("%s", Preference.getInt(this, "diamond")));
            }
        }
        if (timeHandler != null) {
            timeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

}
