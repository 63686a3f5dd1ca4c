package com.fenrora.quqianshou.module.part2.activity;

import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.gson.Gson;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.response.socketResponse.LoveDayResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.ReleaseActivityUtils;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.video.VideoCanvas;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class XQArgoRoomActivity extends RtcBaseActivity implements UserView, View.OnClickListener,
        OnSendGiftResultListener, RtcEngineEventHandler, CheckReceivedUserInRoom {

    /**
     * Static, so the double-click window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    /**
     * Static: it starts at 1, only JoinDataHandler sets it to 108, and it keeps that value across
     * activity instances in the same process.
     */
    private static int mMoneyType = 1;
    private UserPresenter userPresenter;
    private EnterRoom.AgoraConfig agoraConfig;
    RelativeLayout layout_user0, layout_user1, layout_user2;
    View layout_user00, layout_user11, layout_user22;
    private String rid;
    private View layout_group1, layout_group2;
    private boolean isOwner;
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private ImageView anchor_mic;
    private ImageView anchor_mic_guest1;
    private ImageView anchor_mic_guest2;
    private ConstraintLayout anchor_view_guest1_invite;
    private ConstraintLayout anchor_view_guest2_invite;
    private ImageView mIvVideoMask1, mIvVideoMask2;
    private String roomType = "";

    private void joinChannel() {
        String uid = UserManager.getUid();
        ChannelMediaOptions channelMediaOptions = new ChannelMediaOptions();
        // Join as audience by default; the owner and guests on the mic publish camera and microphone.
        channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_AUDIENCE;
        channelMediaOptions.publishCameraTrack = false;
        channelMediaOptions.publishMicrophoneTrack = false;
        // Seats 1 and 2 of chatSpeakerList are the guest seats and seat 0 belongs to the owner.
        // The list must hold at least three entries, or get throws IndexOutOfBoundsException.
        ChatSpeaker speaker0 = chatSpeakerList.get(1);
        ChatSpeaker speaker1 = chatSpeakerList.get(2);
        if (isOwner) {
            channelMediaOptions.publishCameraTrack = true;
            channelMediaOptions.publishMicrophoneTrack = true;
            channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
        } else {
            // A non-owner becomes a broadcaster only when their id is in one of the guest seats.
            // With both seats empty, or with the user not seated, they stay in the audience and
            // publish nothing.
            if (FormatUtil.isNotEmpty(speaker0.getUid()) || FormatUtil.isNotEmpty(speaker1.getUid())) {
                if (uid.equals(speaker0.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    // A muted guest still joins as broadcaster and publishes video, but the
                    // microphone track stays off and the seat's icon shows muted.
                    if (speaker0.isSpeakerMute()) {
                        anchor_mic_guest1.setImageResource(R.mipmap.mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                } else if (uid.equals(speaker1.getUid())) {
                    channelMediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                    channelMediaOptions.publishCameraTrack = true;
                    if (speaker1.isSpeakerMute()) {
                        anchor_mic_guest2.setImageResource(R.mipmap.mic_mute);
                        channelMediaOptions.publishMicrophoneTrack = false;
                    } else {
                        channelMediaOptions.publishMicrophoneTrack = true;
                    }
                }
            }
        }
        // The user id must be a decimal int. An empty or non-numeric id makes Integer.parseInt
        // throw NumberFormatException, and the join is never attempted.
        int result = rtcEngine().joinChannel(agoraConfig.getToken(), agoraConfig.getChannelName(), Integer.parseInt(uid), channelMediaOptions);
        LogUtils.log("XQArgoRoomActivity", "joinChannel: result==" + result);
    }

    /**
     * 移除视频
     **/
    protected void removeVideo(String uid, boolean local, int postion) {
        // An empty uid returns before the seat UI is reset, so the seat stays as it is.
        if (FormatUtil.isEmpty(uid)) {
            return;
        }
        int uId = Integer.parseInt(uid);
        if (local) {
            updateLocalRoleInfo(false);
            rtcEngine().stopPreview();
        } else {
            muteRemoteData(uId, true);
            // Binding a null view to the remote uid detaches its renderer. Its audio and video
            // were muted just before this.
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uId));
        }
        resetSpeakerUi(postion);
    }

    private void resetSpeakerUi(int position) {
        // Seat 0 has no invite placeholder. Guest seats 1 and 2 show theirs again and hide the
        // group with alpha 0. Positions outside 0 to 2 do nothing.
        switch (position) {
            case 0:
                layout_user0.removeAllViews();
                layout_user00.setVisibility(View.GONE);
                break;
            case 1:
                anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                // Alpha 0 only makes the group transparent: it keeps its layout space and can
                // still receive touches.
                layout_group1.setAlpha(0);
                layout_user1.removeAllViews();
                layout_user11.setVisibility(View.GONE);
                mIvVideoMask1.setVisibility(View.INVISIBLE);
                break;
            case 2:
                anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                layout_group2.setAlpha(0);
                layout_user2.removeAllViews();
                layout_user22.setVisibility(View.GONE);
                mIvVideoMask2.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void setupLocalVideo(int position) {
        // Any failure, including a position outside the list, is only logged and leaves the seat
        // without a local preview.
        try {
            LogUtils.log("XQArgoRoomActivity", "setupLocalVideo----------------->" + position);
            SurfaceView surfaceView = new SurfaceView(this);

            ChatSpeaker speaker = chatSpeakerList.get(position);
            // Round the corners of the video view.
            surfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    // The outline is sized from the view's visible region, with a 24 px corner
                    // radius. For example, a fully visible 300×400 view gets a rounded rect of
                    // 0,0,300,400.
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top), 24.0F);
                }
            });
            surfaceView.setClipToOutline(true);
            switch (position) {
                case 0:
                    layout_user0.removeAllViews();
                    // -1 is MATCH_PARENT, so the video fills the seat in both directions.
                    layout_user0.addView(surfaceView, -1, -1);
                    ImageUtil.showImg(this, !speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic, false);
                    layout_user00.setVisibility(View.GONE);
                    break;
                case 1:
                    anchor_view_guest1_invite.setVisibility(View.GONE);
                    // Guest seats apply the seat's mute flag to the outgoing audio. Seat 0 leaves
                    // the audio stream unchanged here.
                    rtcEngine().muteLocalAudioStream(speaker.isSpeakerMute());
                    layout_group1.setAlpha(1);
                    anchor_mic_guest1.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(this, !speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest1, false);

                    layout_user1.removeAllViews();
                    layout_user1.addView(surfaceView, -1, -1);
                    layout_user11.setVisibility(View.GONE);
                    break;
                case 2:
                    anchor_view_guest2_invite.setVisibility(View.GONE);
                    rtcEngine().muteLocalAudioStream(speaker.isSpeakerMute());
                    layout_group2.setAlpha(1);
                    anchor_mic_guest2.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(this, !speaker.isSpeakerMute() ? R.mipmap.ic_room_mic_on : R.mipmap.ic_room_mic_off, anchor_mic_guest2, false);

                    layout_user2.removeAllViews();
                    layout_user2.addView(surfaceView, -1, -1);
                    layout_user22.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // An empty id falls back to 0, which the engine treats as the local user.
            int uid = TextUtils.isEmpty(UserManager.getUid()) ? 0 : Integer.parseInt(UserManager.getUid());

            rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 2, uid));
            // You have to call startPreview to see the preview.
            rtcEngine().enableVideo();
            rtcEngine().enableAudio();
            rtcEngine().enableLocalAudio(true);
            rtcEngine().enableLocalVideo(true);
            rtcEngine().startPreview();
        } catch (Exception e) {
            LogUtils.log("XQArgoRoomActivity", e + "");
        }
    }

    private void setupRemoteVideo(int uid, int position) {
        try {
            // The surface is created from the application context rather than the activity.
            SurfaceView surfaceView = RtcEngine.CreateRendererView(getApplicationContext());
            // The renderer stays hidden until the delayed task below reveals it together with the
            // seat's controls.
            surfaceView.setVisibility(View.GONE);
            // Round the corners of the video view.
            surfaceView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    outline.setRoundRect(new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top), 24.0F);
                }
            });
            surfaceView.setClipToOutline(true);
            switch (position) {
                case 0:
                    layout_user0.removeAllViews();
                    layout_user0.addView(surfaceView);
                    break;
                case 1:
                    layout_user1.removeAllViews();
                    layout_user1.addView(surfaceView);
                    break;
                case 2:
                    layout_user2.removeAllViews();
                    layout_user2.addView(surfaceView);
                    break;
                default:
                    break;
            }
            LogUtils.log("rtcError", "setupRemoteVideo");
            VideoCanvas videoCanvas2 = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
            int remoteResultCode = rtcEngine().setupRemoteVideo(videoCanvas2);
            LogUtils.log("rtcError", "remoteResultCode--->" + remoteResultCode);
            // A stored delay of 0 falls back to 200 ms. For example, a stored 500 waits 500 ms and
            // a stored 0 waits 200 ms.
            long roomPlayDelay = Preference.getLong(this, "KEY_ROOM_VIDEO_PLAY_DELAY");
            // The no-argument Handler posts to the calling thread's looper. This method is reached
            // from runOnUiThread, so the task runs on the main thread.
            new Handler().postDelayed(() -> {
                switch (position) {
                    case 0:
                        layout_user00.setVisibility(View.GONE);
                        break;
                    case 1:
                        anchor_view_guest1_invite.setVisibility(View.GONE);
                        layout_group1.setAlpha(1);
                        // When a remote stream starts, only the owner sees the guest's mic icon.
                        if (isOwner) {
                            anchor_mic_guest1.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest1, false);
                        }
                        layout_user11.setVisibility(View.GONE);
                        break;
                    case 2:
                        anchor_view_guest2_invite.setVisibility(View.GONE);
                        layout_group2.setAlpha(1);
                        if (isOwner) {
                            anchor_mic_guest2.setVisibility(View.VISIBLE);
                            ImageUtil.showImg(this, R.mipmap.ic_room_mic_on, anchor_mic_guest2, false);
                        }
                        layout_user22.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                surfaceView.setVisibility(View.VISIBLE);
            }, roomPlayDelay == 0 ? 200 : roomPlayDelay);
        } catch (Exception e) {
            LogUtils.log("XQArgoRoomActivity", "remoteVideo-->" + e);
        }
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Engine callbacks can arrive off the main thread, so all view and seat work is posted to
        // the UI thread.
        runOnUiThread(() -> {
            LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess---" + uid);
            ChatSpeaker speaker0 = chatSpeakerList.get(0);
            ChatSpeaker speaker1 = chatSpeakerList.get(1);
            ChatSpeaker speaker2 = chatSpeakerList.get(2);
            // Unmutes remote audio and video for every occupied seat except the one matching the
            // joined local uid.
            for (ChatSpeaker speaker : chatSpeakerList) {
                if (FormatUtil.isNotEmpty(speaker.getUid()) && !speaker.getUid().equals(String.valueOf(uid))) {
                    Integer uid1 = Integer.parseInt(speaker.getUid());
                    muteRemoteData(uid1, false);
                }
            }

            // The seat whose id equals the local uid gets the local preview. A user in no seat
            // gets no local video.
            if (String.format("%s", uid).equals(speaker0.getUid())) {
                layout_user00.setVisibility(View.VISIBLE);
                LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess----0->" + uid + "-----》" + speaker0.getUid());
                setupLocalVideo(0);
            } else if (String.format("%s", uid).equals(speaker1.getUid())) {
                layout_user11.setVisibility(View.VISIBLE);
                LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess----1->" + uid + "-----》" + speaker1.getUid());
                setupLocalVideo(1);
            } else if (String.format("%s", uid).equals(speaker2.getUid())) {
                layout_user22.setVisibility(View.VISIBLE);
                LogUtils.log("XQArgoRoomActivity", "onJoinChannelSuccess----2->" + uid + "-----》" + speaker2.getUid());
                setupLocalVideo(2);
            }
        });
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // This callback stays off the UI thread because it only touches the engine.
        for (ChatSpeaker speaker : chatSpeakerList) {
            if (FormatUtil.isNotEmpty(speaker.getUid()) && speaker.getUid().equals(String.valueOf(uid))) {
                // The local user's own uid is never unmuted as a remote stream.
                if (!UserManager.getUid().equals("" + uid)) {
                    Integer uid1 = Integer.parseInt(speaker.getUid());
                    muteRemoteData(uid1, false);
                }
            }
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
    }

    /**
     * 该回调描述远端视频流状态发生改变时的原因。
     *
     * @param uid     远端用户/主播 ID。
     * @param state   远端视频流状态。参见 RemoteVideoState。
     * @param reason  远端视频流状态发生改变的原因。
     * @param elapsed Time elapsed (ms) from the local user calling the joinChannel method until the SDK triggers this callback.
     */
    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        // Frozen and failed streams are only logged, and the seat view is left unchanged.
        if (state == Constants.REMOTE_VIDEO_STATE_FROZEN || state == Constants.REMOTE_VIDEO_STATE_FAILED) {
            LogUtils.log("XQArgoRoomActivity", "onRemoteVideoStateChanged-> " + "远端uid -> " + uid + " reason-> " + reason + " state-> " + state);
        }
        // 远程视频流开始
        if (state == Constants.REMOTE_VIDEO_STATE_STARTING) {
            runOnUiThread(() -> {
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);

                LogUtils.e("XQArgoRoomActivity", "----->" + uid + "----" + speaker1.getUid());
                // The three checks are independent, so a uid listed in several seats gets a
                // renderer in each.
                if (String.format("%s", uid).equals(speaker0.getUid())) {
                    setupRemoteVideo(uid, 0);
                }
                if (String.format("%s", uid).equals(speaker1.getUid())) {
                    setupRemoteVideo(uid, 1);
                }
                if (String.format("%s", uid).equals(speaker2.getUid())) {
                    setupRemoteVideo(uid, 2);
                }
            });
        }
    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        super.onLocalVideoStateChanged(source, state, error);
        LogUtils.log("XQArgoRoomActivity", "onLocalVideoStateChanged error-->" + error);
        runOnUiThread(() -> {
            // Once the camera is capturing, the placeholder over the user's own seat is hidden.
            if (state == Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING) {
                // The uid comes from the "userId" preference here, not from UserManager. A null
                // value formats to "null" and matches no seat.
                String uid = Preference.getString(this, "userId");
                ChatSpeaker speaker0 = chatSpeakerList.get(0);
                ChatSpeaker speaker1 = chatSpeakerList.get(1);
                ChatSpeaker speaker2 = chatSpeakerList.get(2);
                if (String.format("%s", uid).equals(speaker0.getUid())) {
                    layout_user00.setVisibility(View.GONE);
                }
                if (String.format("%s", uid).equals(speaker1.getUid())) {
                    layout_user11.setVisibility(View.GONE);
                }
                if (String.format("%s", uid).equals(speaker2.getUid())) {
                    layout_user22.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {
        super.onLocalVideoStats(source, stats);
        // Runs on every local video stats report, so the image check follows that callback's
        // cadence.
        checkRoomUploadImage(roomType, chatSpeakerList, rid);
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 500 ms of the last accepted click counts as a double click and does not
        // move lastClickTime. For example, after a click accepted at 1000, a click at 1300 is
        // rejected and one at 1600 is accepted. A zero or negative gap is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private static class TimeHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding a finished activity. Delivery is
         * skipped once the activity is gone or destroyed.
         */
        private WeakReference<XQArgoRoomActivity> reference;

        private TimeHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().updateTimeAndDiamond();
            }
        }
    }

    private static class SpeakerExclusiveHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private SpeakerExclusiveHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().speakerExclusive();
            }
        }
    }

    private static class GiftHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private GiftHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkSendGiftList();
            }
        }
    }

    private static class GiftContinueHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private GiftContinueHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkGiftContinueList();
            }
        }
    }

    private static class RecommendHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private RecommendHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                XQArgoRoomActivity activity = reference.get();
                // msg.what steps the type: 60000 leads to 300000, and both 300000 and 600000 lead
                // to 600000, so 600000 is the last step.
                switch (msg.what) {
                    case 60000:
                        activity.changeType(300000);
                        break;
                    case 300000:
                    case 600000:
                        activity.changeType(600000);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private static class DialogHandler extends Handler {
        private WeakReference<XQArgoRoomActivity> reference;

        private DialogHandler(XQArgoRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().hideCustomDialog();
            }
        }
    }

    private static class JoinDataHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private JoinDataHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // Replies that arrive after the activity is gone or destroyed are dropped.
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Success needs both error 0 and code 200. Anything else is reported as a 15002 event
            // carrying the parsed message.
            if (response.getError() == 0 && response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(20054));
            } else {
                String error = ParseErrorUtil.parseError(response.getError());
                // This compares the parsed error text. Only this message changes mMoneyType, and
                // the error event is still posted afterwards.
                if ("玫瑰不足".equals(error)) {
                    mMoneyType = 108;
                }
                EventBus.getDefault().post(new CustomEvent(15002, error));
            }
        }
    }

    private static class ChangeRoomTypeHandler implements OnDataHandler {
        private WeakReference<XQArgoRoomActivity> weakReference;

        private ChangeRoomTypeHandler(XQArgoRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // Only failures are reported. A reply with error 0 posts nothing, whatever its code.
            if (response.getError() != 0) {
                String error = ParseErrorUtil.parseError(response.getError());
                EventBus.getDefault().post(new CustomEvent(15002, error));
            }
        }
    }

    @Override
    public boolean isSupportForbidSecure() {
        return true;
    }

    @Override
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {
        super.onSnapshotTaken(uid, filePath, width, height, errCode);
        switch (errCode) {
            case 0:
                // 截图成功
                try {
                    if (FormatUtil.isNotEmpty(filePath)) {
                        // uid 0 is the local user's snapshot. Snapshots of remote users are not
                        // uploaded.
                        if (uid == 0) {
                            // Compresses with the configured setting, then uploads the compressed
                            // file together with the original.
                            ImageUtil.compress(filePath, mPornInfo.getCompress(), compressFile -> {
                                if (userPresenter != null) {
                                    //上传压缩图
                                    userPresenter.uploadPornPic(compressFile, new File(filePath));
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void showQR(LoveDayResponse rsp) {
    }

    private void startHandler() {
    }

    private void checkQRList() {
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_xq_room_argo;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ReleaseActivityUtils.INSTANCE.callOnActivitySaveInstance(this);
    }

    @Override
    public void updateGiftChatSpeaker() {

    }
}
