/*
 * Runs a three-seat voice and video room: it asks the Pomelo server to enter the room, fills seat
 * data from the reply, then starts the Agora RTC engine and joins the channel. Control starts in
 * initView, which sends the enter request; the reply handler posts a notify event that fills
 * chatSpeakerList, then schedules engine setup on the UI thread, which reads that list. The engine
 * callbacks, clearView and the onEvent handler all share chatSpeakerList, indexed 0 for the owner
 * seat, 1 for left and 2 for right. onDestroy sends a leave request, unbinds the seat videos and
 * tears the engine down.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.CustomEvent;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 语音房
 */
public class RoomTestActivity extends BaseActivity {

    /**
     * Room id and type from the launching intent; both are sent as-is in the enter request.
     */
    private String rid;
    private String roomType;
    /**
     * Owner flag from the intent; when true, the left and right seat mute states both drive local
     * audio during engine setup.
     */
    private boolean isOwner;
    private boolean isInvited;
    private String roomName;
    /**
     * Parsed enter-room reply; null until the server answers, so onEvent checks it before use.
     */
    private EnterRoom enterRoom;
    /**
     * Agora app id, token and channel name taken from the reply; a null value stops engine setup.
     */
    private EnterRoom.AgoraConfig agoraConfig;
    private String gid;
    private FrameLayout mFlMineVideo;
    private FrameLayout mFlLeftVideo;
    private FrameLayout mFlRightVideo;
    /**
     * Engine handle; set on the UI thread in initializeEngine and set to null on a background
     * thread once destroyed, so every user checks it for null first.
     */
    private RtcEngine mRtcEngine;
    /**
     * Three seats, always exactly three entries after initView, addressed by index 0 owner, 1 left
     * and 2 right.
     */
    private List<ChatSpeaker> chatSpeakerList;
    private static final int MIRROR_MODE = 0;
    /**
     * Encoder resolution used by configVideo, together with 15 fps and fixed portrait orientation.
     */
    private static final VideoEncoderConfiguration.VideoDimensions VIDEO_SIZE = VideoEncoderConfiguration.VD_320x180;

    /**
     * Extra keys written here must match the ones parseIntent reads; missing booleans fall back to
     * false there.
     */
    public static void startActivity(Context context, String rid, String roomType, boolean isOwner, boolean isInvited) {
        Intent intent = new Intent();
        intent.setClass(context, RoomTestActivity.class);
        intent.putExtra("rid", rid);
        intent.putExtra("roomType", roomType);
        intent.putExtra("isOwner", isOwner);
        intent.putExtra("isInvited", isInvited);
        context.startActivity(intent);
    }


    /**
     * Registers with EventBus before sending the enter request so the notify event posted from the
     * reply is never missed; the three empty seats must exist before that event fills them.
     */
    @Override
    public void initView() {

        EventBus.getDefault().register(this);

        mFlMineVideo = findViewById(R.id.fl_mine_video);
        mFlLeftVideo = findViewById(R.id.fl_left_video);
        mFlRightVideo = findViewById(R.id.fl_right_video);

        tvMine = findViewById(R.id.tv_mine_zg);
        tvLeft = findViewById(R.id.tv_left_zg);
        tvRight = findViewById(R.id.tv_right_zg);

        chatSpeakerList = new ArrayList<>();
        // Creates placeholder seats so that later get(0..2) calls cannot go out of range, even
        // when the server sends fewer speakers.
        for (int i = 0; i < 3; i++) {
            ChatSpeaker speaker = new ChatSpeaker();
            chatSpeakerList.add(speaker);
        }

        enterRoom();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_room_test;
    }

    /**
     * Reads the extras written by startActivity.
     */
    @Override
    public void parseIntent() {
        rid = getIntent().getStringExtra("rid");
        roomType = getIntent().getStringExtra("roomType");
        isOwner = getIntent().getBooleanExtra("isOwner", false);
        isInvited = getIntent().getBooleanExtra("isInvited", false);
    }

    /**
     * 进房
     */
    private void enterRoom() {
        // Sends rid and roomType to the enter route; the reply arrives in EnterRoomHandler, and a
        // failure to build or send the request is only printed, leaving the room uninitialised.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            jsonObject.put("roomType", roomType);
            Log.d("TAG", "enterRoom: " + rid + " " + roomType);
            QQSApplication.getClient().request("connector.entryHandler.enterRoom", jsonObject.toString(), new EnterRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the activity weakly so a pending request does not keep it alive, and drops a reply
     * that arrives after the activity is gone or destroyed.
     */
    private static class EnterRoomHandler implements OnDataHandler {

        private WeakReference<RoomTestActivity> weakReference;

        private EnterRoomHandler(RoomTestActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            weakReference.get().parseEnterRoom(data);
        }
    }

    /**
     * 解析enterRoom的结果
     *
     * @param data
     */
    private void parseEnterRoom(PomeloMessage.Message data) {
        // The response body is mapped whole onto EnterRoom with Gson.
        enterRoom = new Gson().fromJson(data.getBodyJson().toString(), EnterRoom.class);
        Log.d("TAG", "onData: enterRoom statusCode=" + enterRoom.getStatusCode());
        // A positive kick time only logs; no room setup or error event follows in that case.
        if (enterRoom.getKickRoomTime() > 0) {
            Log.d("TAG", "onData: KickRoom" + enterRoom.getKickRoomTime() + " AND " + System.currentTimeMillis());
        } else {
            // Both error and statusCode must be 0 to proceed; any other value posts the
            // destroy-init error event instead.
            if (enterRoom.getError() == 0 && enterRoom.getStatusCode() == 0) {
                // Posted before initRoom so that onEvent fills the seats from the reply before
                // initializeEngine reads them on the UI thread.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_CAHT_ROOM_NOTIFY));
                initRoom();
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT));
            }
        }
    }

    /**
     * Moves config extraction and engine start onto the UI thread, since the reply handler's
     * thread is not controlled here.
     */
    private void initRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agoraConfig = enterRoom.getAgoraConfig();
                initializeEngine();
            }
        });
    }

    /**
     * Without an Agora config nothing is created, so mRtcEngine stays null and later engine calls
     * return early.
     */
    private void initializeEngine() {
        if (agoraConfig == null) {
            Log.d("init", "initializeEngine: fail");
            return;
        }
        Log.d("init", "initializeEngine:");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Engine callbacks go to mRtcEventHandler; any exception in this block is
                    // logged and rethrown as a RuntimeException, which ends the app.
                    mRtcEngine = RtcEngine.create(getApplicationContext(), agoraConfig.getAppID(), mRtcEventHandler);
                    mRtcEngine.enableVideo();
                    setChannelProfile();

                    //设置为纯收听模式
                    mRtcEngine.setClientRole(2);
                    mRtcEngine.setParameters("'{\"che.audio.live_for_comm\": true}'");
                    ChatSpeaker minSpeaker = chatSpeakerList.get(0);
                    ChatSpeaker leftSpeaker = chatSpeakerList.get(1);
                    ChatSpeaker rightSpeaker = chatSpeakerList.get(2);
                    String userId = Preference.getString(RoomTestActivity.this, "userId");

                    // The result of this check is not used, so the owner seat never affects local
                    // audio here.
                    FormatUtil.isNotEmpty(minSpeaker.getUid());

                    // 房主或自己所在的麦位按麦位静音状态设置本地音频
                    if (FormatUtil.isNotEmpty(leftSpeaker.getUid())) {
                        if (isOwner || userId.equals(leftSpeaker.getUid())) {
                            if (leftSpeaker.isSpeakerMute()) {
                                mRtcEngine.muteLocalAudioStream(true);
                            } else {
                                mRtcEngine.muteLocalAudioStream(false);
                            }
                        }
                    }
                    if (FormatUtil.isNotEmpty(rightSpeaker.getUid())) {
                        if (isOwner || userId.equals(rightSpeaker.getUid())) {
                            if (rightSpeaker.isSpeakerMute()) {
                                mRtcEngine.muteLocalAudioStream(true);
                            } else {
                                mRtcEngine.muteLocalAudioStream(false);
                            }
                        }
                    }
                    // Runs after the engine exists, since configVideo returns early on a null
                    // engine.
                    configVideo();

                    mRtcEngine.setAudioProfile(2, 3);

                    //开启本地视频预览
                    mRtcEngine.startPreview();

                    /**
                     * 开启双流模式。
                     */
                    mRtcEngine.enableDualStreamMode(true);

                    // Joins last, after role, audio, video and preview are set.
                    joinChannel();

                    Log.d("initializeEngine", "initializeEngine: version=" + RtcEngine.getSdkVersion());
                    Log.d("initializeEngine", "initializeEngine: success");
                } catch (Exception e) {
                    Log.e("initializeEngine", Log.getStackTraceString(e));

                    throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                }


            }
        });
    }

    private void configVideo() {
        // A null engine means setup failed or has not happened yet, so there is nothing to
        // configure.
        if (mRtcEngine == null) {
            return;
        }
        // 320x180 at 15 fps with portrait orientation fixed; the third argument is passed as 0.
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                VIDEO_SIZE,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        );
        mRtcEngine.setVideoEncoderConfiguration(configuration);
    }

    /**
     * Must be called after RtcEngine.create, as it dereferences mRtcEngine without a null check.
     */
    private void setChannelProfile() {
        //设置为直播模式
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    }

    private void joinChannel() {
        if (mRtcEngine == null) {
            return;
        }
        // agoraConfig is non-null here because initializeEngine returned early otherwise.
        Log.e("RoomTestActivity", "joinChannel: " + agoraConfig.getChannelName());
        String userId = Preference.getString(RoomTestActivity.this, "userId");
        // The stored userId is parsed as the numeric RTC uid; a non-numeric or missing value
        // throws here, which initializeEngine's catch turns into a RuntimeException.
        int result = mRtcEngine.joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), "", Integer.parseInt(userId));
        Log.d("joinChannel", "joinChannel: result==" + result);
    }

    /**
     * 移除麦位视频
     *
     * @param url       麦位用户的 uid
     * @param isSelf    区分是否是当前自己的位
     * @param showIndex 麦位区分 0 麦主  ， 1 左，2 右
     */
    protected void removeVideo(String url, boolean isSelf, int showIndex) {
        // Does nothing before the engine exists or after disconnect cleared it, and ignores an
        // empty uid.
        if (mRtcEngine == null) {
            return;
        }
        if (FormatUtil.isEmpty(url)) {
            return;
        }
        // The seat uid must be numeric, e.g. "1234" becomes 1234; other text throws
        // NumberFormatException.
        final int uid = Integer.parseInt(url);
        // For the local seat it only drops back to the audience role; for a remote seat it binds a
        // null view to that uid, which detaches its rendering.
        if (isSelf) {
            mRtcEngine.setClientRole(2);
        } else {
            VideoCanvas canvas = new VideoCanvas(null, Constants.RENDER_MODE_HIDDEN, uid);
            mRtcEngine.setupRemoteVideo(canvas);
        }
    }

    /**
     * 声网
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        /**
         * 本地用户成功加入频道回调
         * @param channel	频道名。
         * @param rtcUid	本地用户 ID。
         * @param elapsed	从调用加入频道到加入成功的时间，单位毫秒。
         */
        @Override
        public void onJoinChannelSuccess(String channel, int rtcUid, int elapsed) {
            // Engine callbacks are not delivered on the UI thread, so seat lookup and view
            // creation are posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Masking with 0xFFFFFFFFL prints the uid as unsigned, e.g. -1 prints as
                    // 4294967295.
                    Log.i("TAG", "Join channel success, uid: " + (rtcUid & 0xFFFFFFFFL));

                    ChatSpeaker minSpeaker = chatSpeakerList.get(0);
                    ChatSpeaker leftSpeaker = chatSpeakerList.get(1);
                    ChatSpeaker rightSpeaker = chatSpeakerList.get(2);

                    // The numeric uid is compared as text with each seat uid, e.g. 1234 matches
                    // "1234"; a match makes the local user broadcast into that seat's frame.
                    if (String.format("%s", rtcUid).equals(minSpeaker.getUid())) {
                        setupLocalVideo(0);
                    }
                    if (String.format("%s", rtcUid).equals(leftSpeaker.getUid())) {
                        setupLocalVideo(1);
                    }
                    if (String.format("%s", rtcUid).equals(rightSpeaker.getUid())) {
                        setupLocalVideo(2);
                    }
                }
            });
        }

        /**
         * 其他用户加入当前Cannel的回调。
         * 广播者角色的用户也能触发此回调。
         * @param uid	新加入频道的用户 ID。
         * @param elapsed	从本地用户调用接口加入频道到触发此回调的延迟，单位为毫秒。
         */
        @Override
        public void onUserJoined(int uid, int elapsed) {
            // Only logs; no remote view is attached in this callback.
            Log.e("RoomTestActivity", "onUserJoined uid-->" + uid + "--onUserJoined");
        }

        /**
         * 用户成功重新加入频道时，会触发此回调。
         */
        @Override
        public void onRejoinChannelSuccess(String uids, int uid, int elapsed) {
            Log.e("eRoomTestActivity", "onRejoinChannelSuccess, uids: " + uids);

        }

        /**
         * 远端视频状态变化回调
         */
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            // Only logs the state change after the default handling.
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            Log.e("RoomTestActivity", "onRemoteVideoStateChanged uid-->" + uid + "--state-->" + state);
        }

        /**
         * 远端用户离开当前频道的回调。
         * @param rtcUid	离线用户 ID。
         * @param reason	用户离线原因：
         */
        @Override
        public void onUserOffline(int rtcUid, int reason) {
            // Only logs the departure on the UI thread; the seat data and its view are left
            // unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "User offline, uid: " + (rtcUid & 0xFFFFFFFFL));
                }
            });
        }

        /**
         * onFirstRemoteVideoFrame 用于在接收和显示远端第一帧视频
         * <p>
         * uid	指定的远端用户 ID。
         * width	视频流宽 (px)。
         * height	视频流高 (px)。
         * elapsed	从远端用户开始发送视频流到本地首帧视频显示的延迟，表示首帧显示的快慢，单位为 ms。
         */
        @Override
        public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
            // Only logs the timing; rendering is not set up here.
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            Log.e("RoomTestActivity", "onFirstRemoteVideoFrame uid--->" + uid + "--elapsed--->" + elapsed);
        }


        /**
         * 远端首帧视频解码回调，此处不处理
         */
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {

        }


    };

    /***
     * 移除声网
     */
    private void clearView() {
        // Runs during disconnect while the engine still exists, so removeVideo can act; the null
        // check covers teardown before initView ran.
        if (chatSpeakerList != null) {
            ChatSpeaker minSpeaker = chatSpeakerList.get(0);
            ChatSpeaker leftSpeaker = chatSpeakerList.get(1);
            ChatSpeaker rightSpeaker = chatSpeakerList.get(2);
            String userId = Preference.getString(RoomTestActivity.this, "userId");

            // A seat held by the local user is passed with isSelf true, so the role returns to
            // audience; any other non-empty seat has its remote view unbound instead.
            if (FormatUtil.isNotEmpty(userId) && userId.equals(minSpeaker.getUid())) {
                removeVideo(userId, true, 0);
            } else {
                if (FormatUtil.isNotEmpty(minSpeaker.getUid())) {
                    removeVideo(minSpeaker.getUid(), false, 0);
                }
            }

            if (FormatUtil.isNotEmpty(userId) && userId.equals(leftSpeaker.getUid())) {
                removeVideo(userId, true, 1);
            } else {
                if (FormatUtil.isNotEmpty(leftSpeaker.getUid())) {
                    removeVideo(leftSpeaker.getUid(), false, 1);
                }
            }
            if (FormatUtil.isNotEmpty(userId) && userId.equals(rightSpeaker.getUid())) {
                removeVideo(userId, true, 2);
            } else {
                if (FormatUtil.isNotEmpty(rightSpeaker.getUid())) {
                    removeVideo(rightSpeaker.getUid(), false, 2);
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so seat updates do not race the UI-thread engine setup that
     * reads them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_CAHT_ROOM_NOTIFY) {
            if (enterRoom != null) {
                roomName = enterRoom.getName();
                // The owner block fills seat 0 and always marks it muted, whatever the server
                // sent.
                if (enterRoom.getOwnerInfo() != null) {
                    gid = enterRoom.getOwnerInfo().getGid();
                }
                //房主有专门的结构体
                if (enterRoom.getOwnerInfo() != null) {
                    ChatSpeaker minSpeaker = chatSpeakerList.get(0);
                    minSpeaker.setAge(enterRoom.getOwnerInfo().getAge());
                    minSpeaker.setGender(enterRoom.getOwnerInfo().getGender());
                    minSpeaker.setLocation(enterRoom.getOwnerInfo().getLocation());
                    minSpeaker.setSpeakerMute(true);
                    minSpeaker.setStreamAvatar(enterRoom.getOwnerInfo().getAvatar());
                    minSpeaker.setUid(enterRoom.getOwnerInfo().getUid());
                    // The stream id is the uid followed by a fixed suffix, e.g. uid "1234" gives
                    // "1234qqs".
                    minSpeaker.setStreamId(enterRoom.getOwnerInfo().getUid() + "qqs");
                    // Both branches build the same name, "主播" followed by the nickname.
                    if (enterRoom.getOwnerInfo().getGender() == 2) {
                        minSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                    } else {
                        minSpeaker.setStreamName(String.format("%s%s", "主播", enterRoom.getOwnerInfo().getNickName()));
                    }
                    chatSpeakerList.set(0, minSpeaker);
                }
                if (enterRoom.getSpeaker() != null && enterRoom.getSpeaker().size() > 0) {
                    ArrayList<EnterRoom.Speaker> speakers = enterRoom.getSpeaker();
                    EnterRoom.Speaker mLeftSpeaker = null;
                    EnterRoom.Speaker mRightSpeaker = null;
                    // Exactly two speakers fill left and right in order; one fills only left; any
                    // other count leaves both seats as they were.
                    if (speakers.size() == 2) {
                        mLeftSpeaker = speakers.get(0);
                        mRightSpeaker = speakers.get(1);
                    } else if (speakers.size() == 1) {
                        mLeftSpeaker = speakers.get(0);
                    }

                    if (mLeftSpeaker != null) {
                        ChatSpeaker leftSpeaker = chatSpeakerList.get(1);
                        if (FormatUtil.isNotEmpty(mLeftSpeaker.getHeight())) {
                            String height = mLeftSpeaker.getHeight();
                        }
                        if (FormatUtil.isNotEmpty(mLeftSpeaker.getAge())) {
                            String age = mLeftSpeaker.getAge();
                        }
                        if (FormatUtil.isNotEmpty(mLeftSpeaker.getLocation())) {
                            String location = mLeftSpeaker.getLocation();
                        }
                        // Copies the server speaker onto the existing seat object, including its
                        // mute flag, which initializeEngine later uses for local audio.
                        leftSpeaker.setAge(mLeftSpeaker.getAge());
                        leftSpeaker.setGender(mLeftSpeaker.getGender());
                        leftSpeaker.setLocation(mLeftSpeaker.getLocation());
                        leftSpeaker.setSpeakerMute(mLeftSpeaker.isMute());
                        leftSpeaker.setStreamAvatar(mLeftSpeaker.getAvatar());
                        leftSpeaker.setUid(mLeftSpeaker.getUid());
                        leftSpeaker.setStreamId(mLeftSpeaker.getUid() + "qqs");
                        leftSpeaker.setStreamName(mLeftSpeaker.getNickName());
                        chatSpeakerList.set(1, leftSpeaker);
                    }
                    // Same mapping as the left seat, writing into index 2.
                    if (mRightSpeaker != null) {
                        ChatSpeaker rightSpeaker = chatSpeakerList.get(2);
                        if (FormatUtil.isNotEmpty(mRightSpeaker.getHeight())) {
                            String height = mRightSpeaker.getHeight();
                        }
                        if (FormatUtil.isNotEmpty(mRightSpeaker.getAge())) {
                            String age = mRightSpeaker.getAge();
                        }
                        if (FormatUtil.isNotEmpty(mRightSpeaker.getLocation())) {
                            String location = mRightSpeaker.getLocation();
                        }
                        rightSpeaker.setAge(mRightSpeaker.getAge());
                        rightSpeaker.setGender(mRightSpeaker.getGender());
                        rightSpeaker.setLocation(mRightSpeaker.getLocation());
                        rightSpeaker.setSpeakerMute(mRightSpeaker.isMute());
                        rightSpeaker.setStreamAvatar(mRightSpeaker.getAvatar());
                        rightSpeaker.setUid(mRightSpeaker.getUid());
                        rightSpeaker.setStreamId(mRightSpeaker.getUid() + "qqs");
                        rightSpeaker.setStreamName(mRightSpeaker.getNickName());
                        chatSpeakerList.set(2, rightSpeaker);
                    }
                    Log.e("拿到", "speakers 全部拿到");
                }
            }
        }
    }

    /**
     * Switches to role 1 so the local user publishes, then puts a new render view into the frame
     * matching the seat; a tag outside 0..2 still binds the view but adds it to no frame.
     */
    private void setupLocalVideo(int tag) {
        Log.d("setupLocalVideo", "setupLocalVideo: " + tag);
        mRtcEngine.setClientRole(1);

        SurfaceView localSurfaceView = RtcEngine.CreateRendererView(getApplicationContext());
        if (tag == 0) {
            mFlMineVideo.addView(localSurfaceView);
        } else if (tag == 1) {
            mFlLeftVideo.addView(localSurfaceView);
        } else if (tag == 2) {
            mFlRightVideo.addView(localSurfaceView);
        }
        // Uid 0 in the canvas stands for the local user.
        VideoCanvas localCanvas = new VideoCanvas(localSurfaceView, Constants.RENDER_MODE_HIDDEN, 0);
        mRtcEngine.setupLocalVideo(localCanvas);

    }

    /**
     * Seat labels bound in initView; setupRemoteVideo hides one once that seat's remote view is
     * shown.
     */
    private TextView tvMine;
    private TextView tvLeft;
    private TextView tvRight;

    /**
     * Posts to the UI thread because the views and the handler it creates must belong to it.
     */
    private void setupRemoteVideo(int uid, int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SurfaceView mRemoteView = RtcEngine.CreateRendererView(getApplicationContext());
                // The view is added hidden and shown 200 ms later, at the same time as that seat's
                // label is hidden.
                mRemoteView.setVisibility(View.GONE);
                if (index == 0) {
                    mFlMineVideo.addView(mRemoteView);
                } else if (index == 1) {
                    mFlLeftVideo.addView(mRemoteView);
                } else if (index == 2) {
                    mFlRightVideo.addView(mRemoteView);
                }
                // 延迟显示远端视频并隐藏对应麦位的文字
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRemoteView.setVisibility(View.VISIBLE);
                        if (index == 0) {
                            tvMine.setVisibility(View.GONE);
                        } else if (index == 1) {
                            tvLeft.setVisibility(View.GONE);
                        } else if (index == 2) {
                            tvRight.setVisibility(View.GONE);
                        }
                    }
                }, 200);
                Log.e("拿到", "juti 数据---diaoyn  qian -- gahah hh 展示-》" + index + "===" + Thread.currentThread().getName());
                VideoCanvas remoteCanvas = new VideoCanvas(mRemoteView, Constants.RENDER_MODE_HIDDEN, uid);
                // A return of 0 means the remote canvas was accepted; any other value only logs.
                if (mRtcEngine.setupRemoteVideo(remoteCanvas) == 0) {
                    Log.e("拿到", "juti 数据---展示-》" + index);
                } else {
                    Log.e("拿到", "调用失败---" + index);
                }

            }
        });
    }


    /**
     * Leaves the room before unregistering so teardown completes while the activity still exists.
     */
    @Override
    protected void onDestroy() {
        leaveRoom();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The leave request is sent with an empty body; a failure to send it is only logged, and the
     * engine teardown still runs.
     */
    private void leaveRoom() {
        try {
            JSONObject jsonObject = new JSONObject();
            QQSApplication.getClient().request("connector.entryHandler.leaveRoom", jsonObject.toString(), new LeaveHandler(this));
        } catch (Exception e) {
            Log.d("TAG", "leaveRoom: " + e.getMessage() + e.getCause());
        }

        disconnect();

    }

    /**
     * clearView runs first because removeVideo needs the engine that is torn down next.
     */
    private void disconnect() {
        clearView();
        if (mRtcEngine != null) {
            mRtcEngine.stopPreview();
            // The event handler is removed before leaving so no further callbacks reach this
            // finishing activity.
            mRtcEngine.removeHandler(mRtcEventHandler);
            mRtcEngine.leaveChannel();
            // Destroy runs on a new thread so it does not block the UI thread, and the field is
            // cleared after it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RtcEngine.destroy();
                    mRtcEngine = null;
                }
            }).start();
        }
    }

    /**
     * Weakly held like EnterRoomHandler; it only checks that the activity is still alive and
     * otherwise ignores the reply.
     */
    private static class LeaveHandler implements OnDataHandler {

        private WeakReference<RoomTestActivity> weakReference;

        private LeaveHandler(RoomTestActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
        }
    }

}
