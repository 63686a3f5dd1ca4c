package com.fenrora.quqianshou.module.part2.activity.auc;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ActionApplyFriend;
import com.fenrora.quqianshou.response.socketResponse.ActionSpeakerOn;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.OnUpdateDiamond;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionNewRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.UserPreferDialog;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Auction room screen: tracks the speaker seats, online users and speaker applications, and
 * switches the bottom and right-hand controls by auction status.
 */
public class AuctionNewRoomActivity extends RtcBaseActivity
        implements View.OnClickListener, UserView, OnSendGiftResultListener,
        CheckReceivedUserInRoom, ApplySpeakerListener {
    private static final String TAG;

    private ImageView mIvMaskAuction;

    private int invitedPos;//邀请到上麦的位置

    /**
     * Starts at 1 and becomes 102 once a speaker or apply request fails with the parsed error
     * "玫瑰不足".
     */
    private int mMoneyType = 1;

    private UserPresenter userPresenter;

    private PermissionHelper permissionHelper;

    private ArrayList<ActionApply> applyUserList;

    private AucRoomSpeakersHelper aucRoomSpeakerHelper;

    /**
     * Order matters: setChatSpeaker checks permissions[1], RECORD_AUDIO, to decide between
     * applying the seat's mute state and forcing the mic off.
     */
    private final String[] permissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
    };

    private ChatAllAdapter allAdapter;

    private ChatInvitePart1NewAdapter part1Adapter;

    private ArrayList<ChatMessage> onlineList;


    private ArrayList<TextView> titleList;
    private EnterRoom enterRoom;


    private int mAuctionStatus = 0;


    private List<EnterRoom.Speaker> speakerRanks;

    private UserPreferDialog userPreferDialog;
    private boolean applyed;

    private View layout_online;
    private AuctionNewRoomSpeakerManagerLayout mArsmlContainer;
    private RelativeLayout mRlUnSpeakerContainer;
    private TextView mTvJpOrInvite;
    private TextView mTvRightItem;

    /**
     * A non-empty headType always shows the effect image. With headId set but headType empty, the
     * visibility is left as it was. The view is hidden only when both are empty.
     */
    private void setAnchorImage(ImageView img, String headType, String headId) {
        if (FormatUtil.isNotEmpty(headId)) {
            if (FormatUtil.isNotEmpty(headType)) {
                img.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(this, headType, img, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(headType)) {
                img.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(this, headType, img, false);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Starts at index 3, so seats 0 to 2 keep their current mute UI. Index 2 is the seat that
     * setSpeakerOn fills.
     */
    private void updateRankMuteSpeakerData() {
        ArrayList<ChatSpeaker> chatSpeakerList = aucRoomSpeakerHelper.getChatSpeakerList();
        for (int i = 3; i < chatSpeakerList.size(); i++) {
            mArsmlContainer.setSpeakerMuteUIChange(i, chatSpeakerList.get(i));
        }
    }

    private void settingSpeakerData() {
        ArrayList<ChatSpeaker> chatSpeakerList = aucRoomSpeakerHelper.getChatSpeakerList();
        for (int i = 3; i < chatSpeakerList.size(); i++) {
            mArsmlContainer.setSpeakerUIChange(i, chatSpeakerList.get(i));
        }
    }


    private void updateDiamond() {
        // A stored diamond count of 0 skips the server call entirely.
        if (Preference.getInt(this, "diamond") == 0) {
            return;
        }

        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String jsonString = message.getBodyJson().toString();
                    OnUpdateDiamond diamond = new Gson().fromJson(jsonString, OnUpdateDiamond.class);
                    // The stored count is overwritten only when the response error is 0. Any other
                    // result keeps the old value.
                    if (diamond.getError() == 0) {
                        Preference.saveInt(AuctionNewRoomActivity.this, "diamond", diamond.diamond);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inviteClickEvent(View v, int position) {
        v.setOnClickListener(v1 -> {
            // The seat position is stored before the panel opens, so the later invite knows which
            // seat was tapped. Clicking the first title selects the first tab.
            invitedPos = position;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        });
    }

    private void updateAuctionViewStatus() {

        // Status 3: a JiaBin user gets the reserve-price prompt. Anyone else sees "设置中...", and
        // only the anchor keeps the container visible.
        if (mAuctionStatus == 3) {
            if (isJiaBinUser()) {
                mTvJpOrInvite.setText("设置拍卖底价");
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
            } else {
                mTvJpOrInvite.setText("设置中...");
                if (aucRoomSpeakerHelper.isAnchor()) {
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }

        // Status 1 shows "成 交" to the anchor when there are bids in speakerRanks, and "流 拍" when
        // there are none. Status 2 shows "结 束". Any other status leaves mTvRightItem unchanged.
        if (mAuctionStatus == 1) {
            if (!CommonHelper.isEmpty(speakerRanks)) {
                if (mAuctionStatus == 1) {//拍卖状态
                    if (aucRoomSpeakerHelper.isAnchor()) {
                        mTvRightItem.setVisibility(View.VISIBLE);
                        mTvRightItem.setText("成 交");
                    } else {
                        mTvRightItem.setVisibility(View.GONE);
                    }
                }
            } else {
                if (aucRoomSpeakerHelper.isAnchor()) {
                    mTvRightItem.setVisibility(View.VISIBLE);
                    mTvRightItem.setText("流 拍");
                } else {
                    mTvRightItem.setVisibility(View.GONE);
                }
            }
            mTvJpOrInvite.setText("点击竞拍");
        } else if (mAuctionStatus == 2) {
            if (aucRoomSpeakerHelper.isAnchor()) {
                mTvRightItem.setVisibility(View.VISIBLE);
                mTvRightItem.setText("结 束");
            } else {
                mTvRightItem.setVisibility(View.GONE);
            }
        }
        updateAllChatSpeakers();
    }

    /**
     * 设置   speaker
     */
    private void setChatSpeaker(int position, EnterRoom.Speaker speaker) {

        if (null == speaker) return;
        try {

            ChatSpeaker chatSpeaker = aucRoomSpeakerHelper.updateChatSpeakerInfo(position, speaker);
            if (chatSpeaker != null) {

                // Audio setup runs only for the local user on a plain seat, not on the owner,
                // emcee or guest seat. If any of those three is null, the call throws and the
                // exception is only logged.
                if (speaker.getUid().equals(UserManager.getUid())) {
                    ChatSpeaker ownerSpeaker = aucRoomSpeakerHelper.getOwnerSpeakers();
                    ChatSpeaker emceeSpeaker = aucRoomSpeakerHelper.getEmceeSpeakers();
                    ChatSpeaker guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();

                    if (!TextUtils.equals(ownerSpeaker.getUid(), speaker.getUid())
                            && !TextUtils.equals(emceeSpeaker.getUid(), speaker.getUid())) {
                        if (!TextUtils.equals(guestSpeaker.getUid(), speaker.getUid())) {
                            setClientRole(1, speaker.getUid());

                            // Without mic permission the seat is forced muted in three places: the
                            // local engine, the helper's rank data and the server. This keeps
                            // every view consistent.
                            if (permissionHelper.isGranted(permissions[1])) {
                                muteLocalAudioStream(speaker.isMute(), speaker.getUid());
                            } else {
                                disableAudio(speaker.getUid());
                                aucRoomSpeakerHelper.updateSpeakersRankById(speaker.getUid(), true);
                                AucSocketHelper.muteSeatVip(speaker.getUid(), true);//上麦后必须设为禁麦
                            }

                        }

                    }
                }
            }

        } catch (Exception e) {
            Log.d(TAG, "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    private boolean isJiaBinUser() {
        return aucRoomSpeakerHelper.isJiaBinUser();
    }

    /**
     * Apply Friend
     */

    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {

        // Requests from blacklisted users are dropped before any dialog is filled.
        if (BlackListHelper.isHasBlackList(this, actionApplyFriend.getApplyId())) {
            return;
        }

        userPreferDialog.setDataAndEvent(actionApplyFriend,
                data -> {
                    if (data instanceof CustomEvent) {
                        CustomEvent newCustom = (CustomEvent) data;
                        int type = newCustom.getType();
                        switch (type) {
                            case 17002:
                                ChatSpeaker guestSpeaker = aucRoomSpeakerHelper.getGuestSpeakers();
                                UserDetailPageActivity.startActivity(AuctionNewRoomActivity.this, newCustom.getContent(),
                                        enterRoom.getRid(), (guestSpeaker == null ? "" : guestSpeaker.getUid()));
                                break;
                            case 17003:
                                //接受好友
                                ActionApplyFriend fApplyFriend = (ActionApplyFriend) newCustom.object;
                                userPresenter.friendAgree(fApplyFriend.getApplyId(), fApplyFriend);
                                break;
                        }
                    }
                });
        // Message 10 is posted 20 000 ms (20 s) after the dialog data is set.
        mLifeHandler.sendEmptyMessageDelayed(10, 1000 * 20);
    }


    /******
     * speaker On
     ***********/

    private void speakerOn(ActionSpeakerOn speakerOn) {
        String configUserId = Preference.getString(this, "userId");
        // The local user must pass the camera and audio permission request before the seat is
        // taken. If permission is not granted, nothing is updated. Other users are placed
        // directly.
        if (speakerOn.getUser().getUid().equals(configUserId)) {
            request2(speakerOn);
        } else {
            setInitSpeakerOn(speakerOn, false);
        }
    }

    private void request2(ActionSpeakerOn speakerOn) {
        if (null == permissionHelper) return;

        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                setInitSpeakerOn(speakerOn, true);
            }
        });
    }


    private void setInitSpeakerOn(ActionSpeakerOn speakerOn, boolean isConfigUser) {
        // Every speaker-on event lands in seat index 2.
        int pos = 2;
        setSpeakerOn(pos, isConfigUser, speakerOn);
    }


    private void setSpeakerOn(int pos, boolean isConfigUser, ActionSpeakerOn speakerOn) {

        ChatSpeaker vipValidSpeaker = aucRoomSpeakerHelper.getVipValidSpeaker(speakerOn.getUser().getUid());

        // The stream id is the uid with "qqs" appended, e.g. uid "10086" gives "10086qqs".
        String streamId = speakerOn.getUser().getUid() + "qqs";
        ChatSpeaker speaker = aucRoomSpeakerHelper.getChatSpeakerList().get(pos);
        speaker.setUid(speakerOn.getUser().getUid());
        speaker.setStreamId(streamId);
        speaker.setGender(speakerOn.getUser().getGender());
        speaker.setStreamName(speakerOn.getUser().getNickName());
        speaker.setStreamAvatar(speakerOn.getUser().getAvatar());
        speaker.setAge(speakerOn.getUser().getAge());
        speaker.setCdAge(speakerOn.getUser().getCdAge());
        speaker.setLocation(speakerOn.getUser().getLocation());
        // A user already holding a VIP seat keeps that seat's mute flag. Otherwise the seat starts
        // unmuted.
        if (vipValidSpeaker != null && FormatUtil.isNotEmpty(vipValidSpeaker.getUid())) {
            speaker.setSpeakerMute(vipValidSpeaker.isSpeakerMute());
        } else {
            speaker.setSpeakerMute(false);
        }
        aucRoomSpeakerHelper.getChatSpeakerList().set(pos, speaker);

        Log.e(TAG, "当前的speakerId--->" + speaker.getUid());

        if (mAuctionStatus == 3) {
            if (isJiaBinUser()) {
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                mTvJpOrInvite.setText("设置拍卖底价");
            } else {
                mTvJpOrInvite.setText("设置中...");
                if (aucRoomSpeakerHelper.isAnchor()) {
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }
        // The local user gets the local preview and has the applied state cleared. A remote user
        // gets a remote view, which needs a numeric uid; a non-numeric uid throws
        // NumberFormatException from parseInt.
        if (isConfigUser) {
            applyed = false;
            checkApplyTag(true);
            setupLocalVideo(speakerOn.getUser().getUid(), 2);
        } else {
            ChatSpeaker vipValidSpeaker1 = aucRoomSpeakerHelper.getVipValidSpeaker(speakerOn.getUser().getUid());
            if (vipValidSpeaker1 != null && FormatUtil.isNotEmpty(vipValidSpeaker1.getUid()) && pos == 2) {
                setupLocalVideo(speakerOn.getUser().getUid(), 2);
            } else {
                setupRemoteVideo(Integer.parseInt(speakerOn.getUser().getUid()));
            }
        }
        if (speakerOn.getUser() != null) {
            if (pos == 1) {
                setAnchorImage(mIvMaskAuction, speakerOn.getUser().getHeadType(), speakerOn.getUser().getHeadId());
            }

        }

        // The loop breaks right after the removal. Continuing to iterate the list after removing
        // from it would throw ConcurrentModificationException.
        for (ActionApply apply : applyUserList) {
            if (apply.getUid().equals(speakerOn.getUser().getUid())) {
                applyUserList.remove(apply);
                break;
            }
        }
        updateOnlineListApplyStatus(speakerOn.getUser().getUid());
        updateOnlineCount();
        updateAllChatSpeakers();
    }

    private void updateOnlineListApplyStatus(String uid) {
        if (onlineList != null && !onlineList.isEmpty()) {
            for (ChatMessage chatMessage : onlineList) {
                if (TextUtils.equals(uid, chatMessage.getUid())) {
                    chatMessage.setSpeakerApply(false);
                }
            }
        }
    }

    /**
     * goToSpeaker
     */


    private void request4() {
        if (null == permissionHelper) return;
        permissionHelper.request(permissions,
                PermissionScene.camera_audio,
                new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissions) {
                        goToSpeaker();
                    }
                });
    }

    /********
     * 申请上麦
     ********/
    private void applySpeaker() {
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", data.toString(), message -> {
                Log.d(TAG, "onData:applySpeaker " + message.getBodyJson());
                String json = message.getBodyJson().toString();
                BaseResponse baseResponse = new Gson().fromJson(json, BaseResponse.class);
                // Only code 200 counts as success and posts event 16001. Any other code posts
                // 15002 with the parsed error text.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16001));
                } else {
                    if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002,
                            ParseErrorUtil.parseError(baseResponse.getError())));
                }
            });
        } catch (Exception e) {

        }
    }

    private void goToSpeaker() {
        try {
            ChatSpeaker guestSpeakers = aucRoomSpeakerHelper.getGuestSpeakers();
            // The local user on the guest seat is checked first so they get their own message.
            // After that, any occupied guest seat blocks the request.
            if (FormatUtil.isNotEmpty(guestSpeakers.getUid())
                    && Preference.getString(this, "userId").equals(guestSpeakers.getUid())) {
                ToastUtil.show("该用户已在麦上");
                return;
            }

            if (FormatUtil.isNotEmpty(guestSpeakers.getUid())) {
                ToastUtil.show("麦上有人");
                return;
            }
            JSONObject data = new JSONObject();
            // The request always asks for seat index 0.
            data.put("index", 0);//第index个麦，这里传入都是0
            QQSApplication.getClient().request("hall.hallHandler.speaker", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:goToSpeaker " + message.getBodyJson());
                    String json = message.getBodyJson().toString();
                    BaseResponse baseResponse =
                            new Gson().fromJson(json, BaseResponse.class);
                    // Success posts event 14000. Failures follow the same 15002 path as
                    // applySpeaker.
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(14000));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002,
                                ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void updateApplyData(ChatMessage chatMessage) {
        try {
            // This acts only when the fish-invite flag is set. The flag is cleared first, so a
            // repeat call does nothing. At most one matching apply is removed, and the break
            // guards the iteration.
            if (chatMessage.isFishInvite()) {
                chatMessage.setFishInvite(false);
                if (null != applyUserList) {
                    for (ActionApply apply : applyUserList) {
                        if (apply.getUid().equals(chatMessage.getUid())) {
                            applyUserList.remove(apply);
                            updateOnlineListApplyStatus(chatMessage.getUid());
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {

        }

    }

    private void addUser(ChatMessage chatMessage) {
        // The local user is never added to onlineList. A repeated uid is not added again; instead
        // the existing entry's invite state is processed.
        if (!chatMessage.getUid().equals(Preference.getString(this, "userId"))) {//不包含自己
            boolean exist = false;
            for (ChatMessage enter : onlineList) {
                if (enter.getUid().equals(chatMessage.getUid())) {
                    exist = true;
                    updateApplyData(enter);
                    break;
                }
            }
            if (!exist) {
                onlineList.add(chatMessage);
            }
        }

        List<String> onLineUserIds = new ArrayList<>();
        for (ChatMessage lineChatMessage : onlineList) {
            onLineUserIds.add(lineChatMessage.getUid());
        }
        // The local uid is added only to this id list, so the seat leave-status check treats the
        // local user as present even though onlineList excludes them.
        String userId = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(userId)) {
            onLineUserIds.add(userId);
        }

        aucRoomSpeakerHelper.updateAuctionRank(this.speakerRanks);

        mArsmlContainer.leaveStatusData(speakerRanks, onLineUserIds);

        if (null != part1Adapter) {
            part1Adapter.setData(onlineList);
        }
        if (null != allAdapter) {
            allAdapter.setData(onlineList);
        }

        updateOnlineCount();
    }

    private void addApply(ActionApply actionApply) {

        if (BlackListHelper.isHasBlackList(this, actionApply.getUid())) {
            return;
        }

        // An apply is recorded only for a user already in onlineList. An apply from anyone else
        // only refreshes the count.
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage connectorUser = onlineList.get(i);
            if (connectorUser.getUid().equals(actionApply.getUid())) {
                connectorUser.setSpeakerApply(actionApply.isSpeakerApply());

                onlineList.set(i, connectorUser);

                // The earlier apply from the same user is dropped and the new one appended, so the
                // latest apply sits at the end of the list.
                for (int j = 0; j < applyUserList.size(); j++) {
                    ActionApply apply = applyUserList.get(j);
                    if (apply.getUid().equals(actionApply.getUid())) {
                        applyUserList.remove(apply);
                    }
                }
                applyUserList.add(actionApply);

                break;
            }
        }
        updateOnlineCount();
    }


}
