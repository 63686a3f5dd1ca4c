package com.fenrora.quqianshou.module.part2.activity;
import android.Manifest;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.bean.XQRoomActive;
import com.fenrora.commonlibrary.manage.CommonActiveManager;
import com.fenrora.commonlibrary.manage.RoomManager;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.ChatAllAdapter;
import com.fenrora.quqianshou.adapter.ChatInvitePart1NewAdapter;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.module.broadcast.WorldBroadcastHelper;
import com.fenrora.quqianshou.module.helper.ChestActiveHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.RoomHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ActionApply;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.ActiveRoomHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.AuctionRoomSpeakerManagerLayout;
import com.fenrora.quqianshou.widget.RedPacketView;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@Deprecated
public class AuctionRoomActivity extends RtcBaseActivity implements View.OnClickListener, UserView, OnSendGiftResultListener, CheckReceivedUserInRoom {
    private static final String TAG;

    private String rid;
    private String roomType;
    private EnterRoom enterRoom;
    private EnterRoom.AgoraConfig agoraConfig;
    private RedPacketView redPacketView;
    private ImageView image_wb;
    private int redRainCount; //红包雨次数
    private Banner mBannerActive;
    private ArrayList<String> speakerLeaveList; // 刚下麦的人
    private ArrayList<ActionApply> applyUserList;//申请上麦的人
    private ArrayList<ChatMessage> onlineList;//在线用户
    private ArrayList<ChatMessage> angelList; // 天使
    private TextView btn_apply_tag;
    private TextView anchor_guest2_online;//房间在线人数
    private long kbTime; //来房间的时间
    private boolean isOwner;//是否是房主
    private List<EnterRoom.Speaker> speakerRanks;
    //房间座位布局
    private RelativeLayout mRlEmptyContainer;
    private RelativeLayout mRlHaveContainer;
    private AuctionRoomSpeakerManagerLayout mArsmlContainer;
    //正常聊天消息Listview适配器
    private ChatInvitePart1NewAdapter part1Adapter;
    private ArrayList<XQRoomActive> acList;
    private ChatAllAdapter allAdapter;
    private final ChestActiveHelper mChestActiveHelper = new ChestActiveHelper(this, this);
    private ActiveRoomHelper activeRoomHelper;
    private boolean mIsInvite;//是否被邀请上麦
    private ArrayList<ChatSpeaker> chatSpeakerList; // 房间座位的坑位数据
    private boolean mIsLeaving;
    private FrameLayout mFlVideoContainer;
    private HashMap<String, String> mContentMaps;
    private boolean angelShowed;
    private int mCurVideoResolutionType;

    private void removeUser(String uid) {
        if (applyUserList != null) {
            for (ActionApply apply : applyUserList) {
                if (apply.getUid().equals(uid)) {
                    // Removing inside the for-each is only safe because the loop breaks right
                    // after; continuing to iterate would throw ConcurrentModificationException.
                    // Only the first entry with this uid is removed.
                    applyUserList.remove(apply);
                    break;
                }
            }
        }


        //如果上麦后 又离开房间，删除掉当前用户
        if (speakerLeaveList != null && speakerLeaveList.contains(uid)) {
            speakerLeaveList.remove(uid);
        }

        if (onlineList != null) {
            for (ChatMessage message : onlineList) {
                if (message.getUid().equals(uid)) {
                    // As above, the break right after the remove avoids
                    // ConcurrentModificationException, and only the first matching online entry is
                    // dropped.
                    onlineList.remove(message);
                    break;
                }
            }
        }


        // The seat layout gets the remaining online uids plus the local user's own id, so the
        // local user counts as present even when not in onlineList.
        List<String> uidList = new ArrayList<>();
        for (ChatMessage message : onlineList) {
            uidList.add(message.getUid());
        }

        String acceptId = Preference.getString(this, "userId");
        if (FormatUtil.isNotEmpty(acceptId)) {
            uidList.add(acceptId);
        }

        mArsmlContainer.leaveStatusData(speakerRanks, uidList);


        //当有人离开房间后人数更新
        updateOnlineCount();

        //如果离开的用户在麦上，重置其座位
        for (int i = 1; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
            if (FormatUtil.isNotEmpty(streamId) && (uid + "qqs").equals(streamId)) {
                switch (i) {
                    // Seat 1 is the only seat with a video view: its remote video is unbound and
                    // the layout switches to the empty-seat container before the seat is reset.
                    case 1:
                        removeVideo(chatSpeaker.getUid(), false, i);
                        mRlEmptyContainer.setVisibility(View.VISIBLE);
                        mRlHaveContainer.setVisibility(View.GONE);
                        chatSpeaker = chatSpeakerList.get(i);
                        chatSpeaker.resetSpeaker();
                        chatSpeakerList.set(i, chatSpeaker);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        chatSpeaker = chatSpeakerList.get(i);
                        chatSpeaker.resetSpeaker();
                        chatSpeakerList.set(i, chatSpeaker);
                        break;
                }
                // A user holds at most one seat, so the scan stops at the first match.
                break;
            }
        }


        if (part1Adapter != null)
            part1Adapter.setData(onlineList);
        if (allAdapter != null) {
            allAdapter.setData(onlineList);
        }
        updateAllChatSpeakers();

    }

    private void removeVideo(String uid, boolean needLeave, int mVideoPosition) {
        if (rtcEngine() == null) {
            return;
        }
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        // Uids must be numeric; a non-numeric uid throws NumberFormatException here.
        int userId = Integer.parseInt(uid);
        switch (mVideoPosition) {
            case 1:
                // With needLeave the local user is the one on seat 1: drop to audience and stop
                // the camera preview. Otherwise only the remote user's view is unbound by passing
                // a null view.
                if (needLeave) {
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                    rtcEngine().stopPreview();
                } else {
                    rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, userId));
                }
                mFlVideoContainer.removeAllViews();
                break;
            case 2:
            case 3:
            case 4:
                // Seats 2–4 only change role when leaving; any other position does nothing.
                if (needLeave) {
                    rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                }
                break;
        }
    }


    private void updateOnlineCount() {
        // Start from all online entries, subtract blacklisted users, and clamp at 0. For example,
        // 4 online with 1 blacklisted shows 3.
        int count = onlineList.size();
        int applyNum = 0;
        if (!CommonHelper.isEmpty(onlineList)) {
            for (ChatMessage msg : onlineList) {
                if (BlackListHelper.isHasBlackList(this, msg.getUid())) {
                    count--;
                }
                if (msg.isSpeakerApply()) {
                    applyNum++;
                }
            }
            if (count < 0) {
                count = 0;
            }
        }

        if (isOwner) {
            // The owner sees the larger of two apply counts. With 3 online entries flagged as
            // applying and 5 entries in applyUserList, the label reads "5申请/…".
            int total = Math.max(applyNum, applyUserList.size());
            anchor_guest2_online.setText(String.format("%d申请/%d在线", total, count));
        } else {
            String applyC = "排队:" + applyNum + "人";
            btn_apply_tag.setText(applyC);
        }
    }

    private void setOwnerSpeaker(EnterRoom.OwnerInfo ownerInfo) {
        // Any failure, such as an empty seat list or null owner info, is only logged, and seat 0
        // keeps its previous data.
        try {
            ChatSpeaker owner = chatSpeakerList.get(0);
            owner.setStreamAvatar(ownerInfo.getAvatar());
            owner.setStreamId(ownerInfo.getUid() + "qqs");
            owner.setStreamName(ownerInfo.getNickName());
            owner.setGender(ownerInfo.getGender());
            owner.setLocation(ownerInfo.getLocation());
            owner.setUid(ownerInfo.getUid());
            chatSpeakerList.set(0, owner);
        } catch (Exception e) {
            Log.d(TAG, "setOwnerSpeaker:Exception== " + e.getMessage());
        }
    }


    private void initRoom() {
        // agoraConfig must be set before initializeEngine, which returns early when it is null.
        // Room messages are loaded before the engine joins the channel.
        runOnUiThread(() -> {
            agoraConfig = enterRoom.getAgoraConfig();
            Log.d(TAG, "initRoom: ");
            loginRoom2();
            initializeEngine();
        });
    }


    private void loginRoom2() {
        // Records the time the user came into the room.
        kbTime = System.currentTimeMillis();

        if (enterRoom != null) {
            mChestActiveHelper.bindAcData(acList);
            mChestActiveHelper.loginInit(enterRoom, mBannerActive, image_wb);

            if (activeRoomHelper != null) {
                activeRoomHelper.enterRoom(mContentMaps);
            }
        }
        //全局广播需要用到
        WorldBroadcastHelper.INSTANCE.setRoomData(rid, chatSpeakerList);
        if (enterRoom == null || enterRoom.getOwnerInfo() == null) {
            return;
        }
        if (enterRoom.getRecords() != null && enterRoom.getRecords().size() > 0) {
            for (ChatMessage msg : enterRoom.getRecords()) {
                // Type 2 marks history records replayed on entry.
                msg.setMessageType(2);
                updateData(msg);
            }
        }

        //房间公告
        ChatMessage msg = new ChatMessage();
        String notice = enterRoom.getRemind();
        boolean isEmpty = TextUtils.isEmpty(notice);
        // An empty remind falls back to the default room tip.
        if (isEmpty) {
            notice = getResources().getString(R.string.chat_room_msg_tip);
        }
        msg.setContent(notice);
        msg.setMessageType(1);//公告
        updateData(msg);

        int userHide = Preference.getInt(this, "userHide");
        // The local user's own entry message (type 7) is shown only when userHide is 0.
        if (userHide == 0) {
            msg = new ChatMessage();
            msg.setSuperAdmin(Preference.getInt(this, "key_super_admin"));
            msg.setMessageType(7);
            msg.setUid(Preference.getString(this, "userId"));
            msg.setNickName(Preference.getString(this, "userName"));
            msg.setAvatar(Preference.getString(this, "avatar"));
            msg.setGender(Preference.getInt(this, "userGender"));
            msg.setAngelLevel(Preference.getString(this, "key_angel_level"));
            msg.setLoverName(Preference.getString(this, "key_lover_name"));
            msg.setAge(Preference.getString(this, "age"));
            msg.setGuardName(Preference.getString(this, "key_guard_name"));
            msg.setVipType(Preference.getString(this, "key_vip_tag"));
            msg.setHeadType(Preference.getString(this, "key_head_tag"));
            msg.setBlessLevel(Preference.getString(this, "key_bless_tag"));
            msg.rankTitle = Preference.getString(this, "KEY_USER_TITLE_END");
            int kefuLevel = Preference.getInt(this, "key_spoof_level");
            int jobLevel = Preference.getInt(this, "key_labor_level");
            msg.setSpoofLevel(kefuLevel);
            msg.setLaborLevel(jobLevel);

            long loverEnd = Preference.getLong(this, "KEY_QIXI_LOVER_END_TIME");
            boolean isWear = Preference.getBoolean(this, "KEY_QIXI_LOVER_WEAR");
            // The lover tag is attached only while its end time is still in the future and the
            // user has chosen to wear it.
            boolean isTime = loverEnd - System.currentTimeMillis() > 0;
            if (isTime && isWear) {
                msg.setQixiLoverLevel(Preference.getInt(this, "KEY_QIXI_LOVER_LEVEL"));
                msg.setQixiLoverName(Preference.getString(this, "KEY_QIXI_LOVER_NAME"));
            }

            // The stored single-love name is cleared whenever the activity has ended or its bound
            // time has run out, so a stale name is not shown later.
            if (!CommonActiveManager.INSTANCE.isActiveEndByType("2022single", acList)) {
                if (CommonActiveManager.INSTANCE.isHaveTimeBySingleLove()) {
                    msg.setSingleLoveName(Preference.getString(this, "KEY_SINGLE_LOVE_NAME"));
                } else {
                    Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                    Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
                }
            } else {
                Preference.saveString(this, "KEY_SINGLE_LOVE_NAME", "");
                Preference.saveString(this, "KEY_SINGLE_LOVE_BIND_TIME", "");
            }

            String activityTail = Preference.getString(this, "KEY_ACTIVITY_TAIL_INFO");
            if (FormatUtil.isNotEmpty(activityTail)) {
                msg.setActivityTail(activityTail);
            }
            ConfigResponse.EffectShop bubbel = DataUtil.getBubbelOrMedalData(this, "KEY_PERSONAL_GET_QQS_BUBBEL");
            if (null != bubbel) {
                msg.bubbelId = bubbel.getEffectId();
            }
            ConfigResponse.EffectShop head = DataUtil.getHeadData(this);
            ConfigResponse.EffectShop enterEffect = DataUtil.getEnterData(this);
            if (head != null) {
                msg.setHeadId(head.getEffectId());
            }
            if (enterEffect != null) {
                msg.setEnterId(enterEffect.getEffectId());
            }
            ConfigResponse.EffectShop medal = DataUtil.getBubbelOrMedalData(this, "key_shop_medal");
            if (null != medal) {
                msg.setMedalId(medal.getEffectId());
            }


            EnterHall.User myInfo = MemoryModel.getInstance().getUser();
            if (myInfo != null) {
                msg.setVipRank(myInfo.getVipRank());
                msg.setRankTagId(myInfo.getRankTagId());
                msg.setRankMedalId(myInfo.getRankMedalId());
            }
            updateData(msg);

            // Users with an entry effect, spoof level 1 or 2, or any labor level also go to the
            // angel queue.
            if (FormatUtil.isNotEmpty(msg.getEnterId()) || kefuLevel == 1 || kefuLevel == 2 || jobLevel > 0) {
                addAngelToList(msg);
            }
        }

        // An invited non-owner is put on the mic only after the entry messages are shown.
        if (mIsInvite && !isOwner) {
            goToSpeaker();
        }
    }


    public void leaveRoom() {
        // One-shot guard: repeated calls send the leave request and disconnect only once.
        if (!mIsLeaving) {
            mIsLeaving = true;
            try {
                JSONObject data = new JSONObject();
                QQSApplication.getClient().request("connector.entryHandler.leaveRoom", data.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Log.d(TAG, "onData:leaveRoom " + message.getBodyJson().toString());
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "leaveRoom: " + e.getMessage() + e.getCause());
            }
            // Runs even when the leave request throws, so the channel is always left.
            disconnect();
        }
    }


    private void disconnect() {
        redRainCount = 0;
        // Red packet state is cleared only when the view is visible; the rain counter is reset
        // regardless.
        if (redPacketView != null && redPacketView.getVisibility() == View.VISIBLE) {
            redPacketView.setVisibility(View.GONE);
            redPacketView.clearAnimator();
            if (redHandler != null) {
                redHandler.removeCallbacksAndMessages(null);
            }
        }
        if (rtcEngine() != null) {
            rtcEngine().leaveChannel();
        }
    }

    private void addAngelToList(ChatMessage msg) {
        if (angelList == null) {
            angelList = new ArrayList<>();
        }
        // Only the first queued angel triggers message 8, and only if none has been shown yet.
        // Later entries wait in the list.
        if (angelList.size() > 0) {
            angelList.add(msg);
        } else {
            angelList.add(msg);
            if (!angelShowed) {
                mLifeHandler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * 引擎初始化
     */
    private void initializeEngine() {
        if (agoraConfig == null) return;
        runOnUiThread(() -> {
            try {
                rtcEngine().setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                // Without RECORD_AUDIO permission the user joins as audience.
                if (OSUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                } else {
                    rtcEngine().setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                }

                String userId = Preference.getString(this, "userId");
                // Seats 0–4 must exist; with fewer, get throws and the catch below rethrows,
                // crashing the app.
                ChatSpeaker owner = chatSpeakerList.get(0);
                ChatSpeaker guest1 = chatSpeakerList.get(1);
                ChatSpeaker guest2 = chatSpeakerList.get(2);
                ChatSpeaker guest3 = chatSpeakerList.get(3);
                ChatSpeaker guest4 = chatSpeakerList.get(4);
                rtcEngine().enableVideo();
                rtcEngine().enableAudio();

                // Anyone who is not the room owner (rid equals the owner's uid) starts with the
                // microphone muted.
                if (!rid.equals(UserManager.getUid())) {
                    rtcEngine().muteLocalAudioStream(true);
                }

                ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                // Joins as broadcaster but without publishing the camera track.
                mediaOptions.publishCameraTrack = false;
                mediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                rtcEngine().updateChannelMediaOptions(mediaOptions);

                // Volume callbacks arrive every 500 ms with smoothing 3, and local voice is
                // included.
                rtcEngine().enableAudioVolumeIndication(500, 3, true);

                //设置自己压麦
                if (FormatUtil.isNotEmpty(owner.getUid()) && userId.equals(owner.getUid())) {
                    rtcEngine().muteLocalAudioStream(owner.isSpeakerMute());
                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest1.getUid())) {
                    if (userId.equals(guest1.getUid())) {
                        rtcEngine().muteLocalAudioStream(guest1.isSpeakerMute());
                    } else {
                        // Seat 1 is the video seat: other users' video on it is rendered here.
                        setupRemoteVideo(Integer.parseInt(guest1.getUid()));
                    }
                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest2.getUid()) && userId.equals(guest2.getUid())) {
                    if (guest2.isSpeakerMute()) {
                        rtcEngine().muteLocalAudioStream(true);
                    } else {
                        rtcEngine().muteLocalAudioStream(false);
                    }

                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest3.getUid()) && userId.equals(guest3.getUid())) {
                    if (guest3.isSpeakerMute()) {
                        rtcEngine().muteLocalAudioStream(true);
                    } else {
                        rtcEngine().muteLocalAudioStream(false);
                    }

                }

                //设置自己压麦
                if (FormatUtil.isNotEmpty(guest4.getUid()) && userId.equals(guest4.getUid())) {
                    if (guest4.isSpeakerMute()) {
                        rtcEngine().muteLocalAudioStream(true);
                    } else {
                        rtcEngine().muteLocalAudioStream(false);
                    }

                }
                // 禁止拉流
                jinzhiLaLiu();
                jinzhiOtherLaLiu();
                VideoEncoderConfiguration.VideoDimensions dimensions = RoomManager.getVideoConfiguration(mCurVideoResolutionType);
                // Capture runs at 15 fps with the encoder's dimensions, without matching the
                // encoder aspect ratio.
                CameraCapturerConfiguration.CaptureFormat captureFormat = new CameraCapturerConfiguration.CaptureFormat(dimensions.width, dimensions.height, 15);
                CameraCapturerConfiguration cameraCapturerConfiguration = new CameraCapturerConfiguration(captureFormat);
                cameraCapturerConfiguration.followEncodeDimensionRatio = false;
                rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
                VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(dimensions, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
                // The encoder bitrate is fixed at 280 Kbps.
                configuration.bitrate = 280;
                rtcEngine().setVideoEncoderConfiguration(configuration);
                rtcEngine().setAudioProfile(2, 3);
                RoomHelper.INSTANCE.setAdjustAllConfig(rtcEngine());
                // The local user id must be numeric, since it is parsed to the int uid used for
                // the channel.
                int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), "", Integer.parseInt(userId));
                Log.d(TAG, "joinChannel: result==" + result);
                // The seat layout is bound to the engine only after the join call.
                mArsmlContainer.bindRtcEngine(rtcEngine());
                settingSpeakerData();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                // Any failure during setup is rethrown and crashes the app rather than leaving a
                // half-set-up room.
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
        });
    }


    private void enterRoom() {
        try {
            JSONObject data = new JSONObject();
            data.put("rid", rid);
            data.put("roomType", roomType);
            Log.d(TAG, "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", data.toString(), message -> {
                enterRoom = new Gson().fromJson(message.getBodyJson().toString(), EnterRoom.class);
                Log.d(TAG, "onData: enterRoom" + message.getBodyJson());

                // A positive kick time takes priority over every other result and reports that the
                // user was kicked out of the room.
                if (enterRoom.getKickRoomTime() > 0) {
                    Log.d(TAG, "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
                    EventBus.getDefault().post(new CustomEvent(13004, enterRoom.getKickRoomTime()));
                } else {
                    // Success requires both error and statusCode to be 0. A successful reply
                    // without owner info is reported separately, and nothing else is posted for
                    // it.
                    if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                        if (enterRoom.getOwnerInfo() == null) {
                            EventBus.getDefault().post(new CustomEvent(70024));
                            return;
                        }
                        RoomManager.setSocketDisconnectByRoom(false);
                        EventBus.getDefault().post(new CustomEvent(13000));
                        EventBus.getDefault().post(new CustomEvent(16094, message));
                        CombonHelper.INSTANCE.setEnterRoom(enterRoom);
                    } else
                        EventBus.getDefault().post(new CustomEvent(15003, enterRoom, rid));
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "enterRoom: " + e.getMessage() + e.getCause());
        }
    }
}
