package com.fenrora.quqianshou.module.part2.activity;

import android.Manifest;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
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
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.UserPreferDialog;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {

    private static final String TAG;

    private EnterRoom enterRoom;
    private ActionSpeakerOn mActionSpeakerOn;//当前要上麦的人的事件

    private String roomType;
    private boolean isOwner;

    private boolean applyed;

    private ArrayList<TextView> titleList;
    private int invitedPos;

    private List<EnterRoom.Speaker> speakerRanks;

    private PermissionHelper permissionHelper;

    private UserPreferDialog userPreferDialog;

    private View layout_online;
    private UserPresenter userPresenter;

    private ChatInvitePart1NewAdapter part1Adapter;
    private ChatAllAdapter allAdapter;

    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ArrayList<ActionApply> applyUserList;
    private ArrayList<ChatMessage> onlineList;

    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private ImageView mIvMaskAuction;
    private LinearLayout mLlNoVideoContainer;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    private RelativeLayout mRlUnSpeakerContainer;
    private TextView mTvJpOrInvite;

    private int mMoneyType = 1;
    private int mAuctionStatus = 0;

    /**
     * With a head frame but no url, the view keeps whatever visibility it had. It is hidden only
     * when both are empty.
     */
    private void setAnchorImage(ImageView imageView, String url, String headFrame) {
        if (FormatUtil.isNotEmpty(headFrame)) {
            if (FormatUtil.isNotEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(AuctionRoomActivity.this, url, imageView, false);
            }
        } else {
            if (FormatUtil.isNotEmpty(url)) {
                imageView.setVisibility(View.VISIBLE);
                ImageUtil.showEffectImg(AuctionRoomActivity.this, url, imageView, false);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts at 2 because slots 0 and 1 are not part of the speaker manager layout.
     */
    private void settingSpeakerData() {
        for (int i = 2; i < chatSpeakerList.size(); i++) {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            mArsmlContainer.setSpeakerUIChange(i, chatSpeaker);
        }
    }

    private void updateDiamond() {
        // A stored balance of 0 skips the refresh entirely. The stored value changes only when the
        // server reports error 0.
        int diamond = Preference.getInt(AuctionRoomActivity.this, "diamond");
        if (diamond == 0) {
            return;
        }
        try {
            JSONObject msg = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.updateDiamond", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    String result = message.getBodyJson().toString();
                    OnUpdateDiamond onUpdateDiamond = new Gson().fromJson(result, OnUpdateDiamond.class);
                    if (onUpdateDiamond.getError() == 0) {
                        Preference.saveInt(AuctionRoomActivity.this, "diamond", onUpdateDiamond.diamond);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void inviteClickEvent(View view, final int pos) {
        view.setOnClickListener(v -> {
            // Stores the seat being invited for, then clicks the first tab so the online list
            // opens on it.
            invitedPos = pos;
            layout_online.setVisibility(View.VISIBLE);
            titleList.get(0).performClick();
        });
    }

    private void setChatSpeaker(int pos, EnterRoom.Speaker speaker) {
        if (speaker == null) {
            return;
        }
        try {
            // The server's position is offset by one, so position 0 fills slot 1. Any out-of-range
            // position or null field is caught below and only logged.
            ChatSpeaker chatSpeaker = chatSpeakerList.get(pos + 1);
            chatSpeaker.setAge(speaker.getAge());
            chatSpeaker.setGender(speaker.getGender());
            chatSpeaker.setLocation(speaker.getLocation());
            chatSpeaker.setSpeakerMute(speaker.isMute());
            chatSpeaker.setStreamAvatar(speaker.getAvatar());
            chatSpeaker.setUid(speaker.getUid());
            // The stream id is the uid plus "qqs". setSpeakerOn builds it the same way, so both
            // paths must keep the same suffix.
            chatSpeaker.setStreamId(speaker.getUid() + "qqs");
            chatSpeaker.setStreamName(speaker.getNickName());
            chatSpeaker.setTotalAmount(speaker.getTotalAmount());
            chatSpeaker.setVideoStatus(speaker.getVideoStatus());
            chatSpeakerList.set(pos + 1, chatSpeaker);

            // Auction status 3 shows the reserve-price prompt only to the user in slot 1; everyone
            // else sees a waiting label, and the container stays visible for the owner alone.
            if (mAuctionStatus == 3) {
                if (isJiaBinUser()) {
                    mTvJpOrInvite.setText("设置拍卖底价");
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mTvJpOrInvite.setText("设置中...");
                    if (isOwner) {
                        mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                    } else {
                        mRlUnSpeakerContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                mRlUnSpeakerContainer.setVisibility(View.GONE);
            }

            // Slot 1 is drawn through the mask image and local video, not through the speaker
            // layout, so only positions above 0 refresh the layout.
            if (pos > 0) {
                mArsmlContainer.setSpeakerUIChange(pos + 1, chatSpeakerList.get(pos + 1));
            }
            jinzhiLaLiu();

            updateAllChatSpeakers();
            // 麦位2-4按静音状态推流,麦位5-7只推视频不推音频
            switch (pos + 1) {
                case 2:
                case 3:
                case 4:
                    if (this.rtcEngine() != null
                            && chatSpeaker.getUid().equals(Preference.getString(AuctionRoomActivity.this, "userId"))) {
                        this.rtcEngine().muteLocalAudioStream(chatSpeaker.isSpeakerMute());
                        ChannelMediaOptions ops = new ChannelMediaOptions();
                        ops.publishMicrophoneTrack = !chatSpeaker.isSpeakerMute();
                        ops.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        this.rtcEngine().updateChannelMediaOptions(ops);
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    if (this.rtcEngine() != null
                            && chatSpeaker.getUid().equals(Preference.getString(AuctionRoomActivity.this, "userId"))) {
                        this.rtcEngine().muteLocalAudioStream(true);
                        ChannelMediaOptions ops = new ChannelMediaOptions();
                        ops.publishMicrophoneTrack = false;
                        ops.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        this.rtcEngine().updateChannelMediaOptions(ops);
                    }
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "setChatSpeaker:Exception== " + e.getMessage());
        }
    }


    /**
     * An empty slot-1 uid returns false even when the local user holds slot 0.
     */
    private boolean isFirstOrSecondUser(ChatSpeaker chatSpeaker) {
        String userId = Preference.getString(this, "userId");
        String userId1 = chatSpeakerList.get(0).getUid();
        String userId2 = chatSpeakerList.get(1).getUid();
        if (FormatUtil.isEmpty(userId2)) {
            return false;
        }
        if (userId1.equals(userId) ||
                userId2.equals(userId)) {
            return true;
        }
        return false;
    }

    /**
     * True only when the local user is in slot 1. An empty slot counts as not being there.
     */
    private boolean isJiaBinUser() {
        String userId = Preference.getString(this, "userId");
        String userId2 = chatSpeakerList.get(1).getUid();
        if (FormatUtil.isEmpty(userId2)) {
            return false;
        }
        if (userId2.equals(userId)) {
            return true;
        }
        return false;
    }

    //更新麦位视图
    private void setChatSpeaker(int pos, ChatSpeaker chatSpeaker) {
        if (chatSpeaker == null) {
            return;
        }
        try {
            chatSpeakerList.set(pos + 1, chatSpeaker);
            if (pos > 0) {
                mArsmlContainer.setSpeakerUIChange(pos + 1, chatSpeakerList.get(pos + 1));
            }
            updateAllChatSpeakers();
        } catch (Exception e) {
            Log.d(TAG, "setChatSpeaker:Exception== " + e.getMessage());
        }
    }

    private void parseApplyFriend(ActionApplyFriend actionApplyFriend) {
        // Requests from blacklisted users get no dialog.
        if (BlackListHelper.isHasBlackList(this, actionApplyFriend.getApplyId())) {
            return;
        }
        userPreferDialog.setDataAndEvent(actionApplyFriend, result -> {
            if (result instanceof CustomEvent) {
                CustomEvent customEvent = (CustomEvent) result;
                switch (customEvent.getType()) {
                    case 17002://个人资料
                        // Passes an empty string when slot 1 is null.
                        ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
                        UserDetailPageActivity.startActivity(AuctionRoomActivity.this,
                                customEvent.getContent(),
                                enterRoom.getRid(),
                                chatSpeaker == null ? "" : chatSpeaker.getUid());
                        break;
                    case 17003://确定
                        ActionApplyFriend applyFriend = (ActionApplyFriend) customEvent.object;
                        userPresenter.friendAgree(applyFriend.getApplyId(), applyFriend);
                        break;
                }
            }
        });

        // Message 10 is posted 20 seconds later, that is 20 × 1000 = 20000 ms.
        mLifeHandler.sendEmptyMessageDelayed(10, 20 * 1000);
    }

    /**
     * 上麦邀请
     *
     * @param actionSpeakerOn
     */
    private void speakerOn(ActionSpeakerOn actionSpeakerOn) {
        // Only the local user must grant camera and microphone before taking the seat. Other
        // users' seats are filled at once.
        if (actionSpeakerOn.getUser().getUid().equals(Preference.getString(this, "userId"))) {
            request2(actionSpeakerOn);//上麦申请通过后,需要申请摄像头权限和麦克风权限
        } else {//别的人上麦
            setInitSpeakerOn(actionSpeakerOn, false);
        }
    }

    //申请权限后上麦
    private void request2(final ActionSpeakerOn actionSpeakerOn) {
        // Without a permission helper the invitation is dropped silently.
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissionName) {
                setInitSpeakerOn(actionSpeakerOn, true);
            }
        });
    }

    private void setInitSpeakerOn(ActionSpeakerOn actionSpeakerOn, boolean isChengQ) {
        // Only index 0, which is slot 1, is handled; invitations for any other index are ignored.
        // Remote audio for the incoming user is released before the slot is taken.
        if (actionSpeakerOn.getIndex() == 0) {
            if (actionSpeakerOn.getUser() != null)
                releaseRemoteAudioStream(actionSpeakerOn.getUser().getUid());
            setSpeakerOn(actionSpeakerOn.getIndex() + 1, isChengQ, actionSpeakerOn);
        }
    }

    private void setSpeakerOn(int pos, boolean isChengQ, ActionSpeakerOn result) {
        String streamId = result.getUser().getUid() + "qqs";

        ChatSpeaker chatSpeaker = chatSpeakerList.get(pos);
        chatSpeaker.setUid(result.getUser().getUid());
        chatSpeaker.setStreamId(streamId);
        chatSpeaker.setStreamName(result.getUser().getNickName());
        chatSpeaker.setStreamAvatar(result.getUser().getAvatar());
        chatSpeaker.setAge(result.getUser().getAge());
        chatSpeaker.setCdAge(result.getUser().getCdAge());
        chatSpeaker.setLocation(result.getUser().getLocation());
        chatSpeaker.setSpeakerMute(false);
        chatSpeakerList.set(pos, chatSpeaker);

        Log.e(TAG, "当前的speakerId--->" + chatSpeaker.getUid());

        if (mAuctionStatus == 3) {
            if (isJiaBinUser()) {
                mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                mTvJpOrInvite.setText("设置拍卖底价");
            } else {
                mTvJpOrInvite.setText("设置中...");
                if (isOwner) {
                    mRlUnSpeakerContainer.setVisibility(View.VISIBLE);
                } else {
                    mRlUnSpeakerContainer.setVisibility(View.GONE);
                }
            }
        } else {
            mRlUnSpeakerContainer.setVisibility(View.GONE);
        }

        // Local user: the apply flag is cleared and, outside room type "2", the apply tag is
        // reset; local video starts only for slot 1. Another user: their audio and video are
        // unmuted and the no-video placeholder is hidden.
        if (isChengQ) {
            applyed = false;
            if (!"2".equals(roomType)) {
                checkApplyTag(true);
            }
            if (pos == 1) {
                setupLocalVideo(1);
            }
        } else {
            // The uid is parsed as an int for the RTC engine. A non-numeric uid throws here, and
            // rtcEngine() is assumed to be non-null on this path.
            rtcEngine().muteRemoteAudioStream(Integer.parseInt(result.getUser().getUid()), false);
            rtcEngine().muteRemoteVideoStream(Integer.parseInt(result.getUser().getUid()), false);
            mLlNoVideoContainer.setVisibility(View.GONE);
        }

        if (result.getUser() != null) {
            if (pos == 1) {/*头像*/
                setAnchorImage(mIvMaskAuction, result.getUser().getHeadType(), result.getUser().getHeadId());
            }
        }

        // Drops the newcomer's pending apply. The loop stops after the first match, so removing
        // inside it does not skip entries.
        for (int i = 0; i < applyUserList.size(); i++) {
            ActionApply apply = applyUserList.get(i);
            if (apply.getUid().equals(result.getUser().getUid())) {
                //删除相同uid的申请
                applyUserList.remove(apply);
                //通知界面更新
                updateOnlineCount();
                break;
            }
        }

        updateAllChatSpeakers();
    }

    /**
     * 上麦申请
     */
    private void request4() {
        if (permissionHelper == null) {
            return;
        }
        permissionHelper.request(permissions,
                PermissionScene.camera_audio,
                new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissionName) {
                        goToSpeaker();
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isDestroyed()) return;
        switch (requestCode) {
            case 317:
                if (this.rtcEngine() != null)
                    this.rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                break;
            case 312:
                if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                } else {
                    if (mActionSpeakerOn != null) {
                        setInitSpeakerOn(mActionSpeakerOn, true);
                    }
                }
                break;
            case 313:
                if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                } else {
                    applySpeaker();
                }
                break;
            case 314:
                if (!OSUtils.hasPermission(this, Manifest.permission.CAMERA)
                        || !OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)
                ) {
                    ToastUtil.show("请前往设置中打开相机/录音权限");
                } else {
                    goToSpeaker();
                }
                break;
        }
    }

    private void applySpeaker() {
        try {
            JSONObject msg = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.speakerApply", msg.toString(), message -> {
                Log.d(TAG, "onData:applySpeaker " + message.getBodyJson());

                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Code 200 means success. A "玫瑰不足" error switches mMoneyType to 102 before the
                // error event goes out. Exceptions from building the request are swallowed.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(16001));
                } else {
                    if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                        mMoneyType = 102;
                    }
                    EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 去上麦(申请的权限通过了,这里再判断麦位是否被占用)
     */
    private void goToSpeaker() {
        try {
            ChatSpeaker chatSpeaker = chatSpeakerList.get(1);
            // The local user already sitting in slot 1 gets its own message, checked before the
            // generic occupied-seat message.
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid()) && Preference.getString(AuctionRoomActivity.this, "userId").equals(chatSpeaker.getUid())
                    ) {
                ToastUtil.show("该用户已在麦上");
                return;
            }
            if (FormatUtil.isNotEmpty(chatSpeaker.getUid())) {
                ToastUtil.show("麦上有人");
                return;
            }
            JSONObject msg = new JSONObject();
            // Always asks for seat index 0, which is slot 1 here.
            msg.put("index", 0);
            QQSApplication.getClient().request("hall.hallHandler.speaker", msg.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:goToSpeaker " + message.getBodyJson());

                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(14000));
                    } else {
                        if ("玫瑰不足".equals(ParseErrorUtil.parseError(baseResponse.getError()))) {
                            mMoneyType = 102;
                        }
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
        }
    }

    private void addUser(ChatMessage msg) {
        // The local user is never put into onlineList and duplicate uids are skipped. The local
        // uid is still added to the id list below so the layout treats the local user as present.
        if (!msg.getUid().equals(Preference.getString(this, "userId"))) {
            boolean is = false;
            for (int i = 0; i < onlineList.size(); i++) {
                ChatMessage chatMessage = onlineList.get(i);
                if (chatMessage.getUid().equals(msg.getUid())
                        ) {
                    is = true;
                    break;
                }
            }
            if (!is) {
                onlineList.add(msg);
            }
        }

        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage chatMessage = onlineList.get(i);
            stringList.add(chatMessage.getUid());
        }

        String uid = Preference.getString(AuctionRoomActivity.this, "userId");
        if (FormatUtil.isNotEmpty(uid)) {
            stringList.add(uid);
        }
        mArsmlContainer.leaveStatusData(speakerRanks, stringList);
        if (part1Adapter != null) {
            part1Adapter.setData(onlineList);
        }
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateOnlineCount();
    }

    /**
     * Only users already in the online list can have an apply recorded. Any earlier apply for the
     * same uid is replaced by this one.
     */
    private void addApply(ActionApply action) {
        if (BlackListHelper.isHasBlackList(this, action.getUid())) {
            return;
        }
        for (int i = 0; i < onlineList.size(); i++) {
            ChatMessage chatMessage = onlineList.get(i);
            if (chatMessage.getUid().equals(action.getUid())) {
                chatMessage.setSpeakerApply(action.isSpeakerApply());
                onlineList.set(i, chatMessage);
                for (int j = 0; j < applyUserList.size(); j++) {
                    ActionApply apply = applyUserList.get(j);
                    if (apply.getUid().equals(action.getUid())) {
                        applyUserList.remove(apply);
                    }
                }
                applyUserList.add(action);
                break;
            }
        }
        // The online count is refreshed even when the uid was not found.
        updateOnlineCount();
    }
}
