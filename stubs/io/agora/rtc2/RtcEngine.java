// Stand-in for Agora RTC 4.x io.agora.rtc2.RtcEngine (plain stand-in: no native engine, no media, no network).
// Calls return success codes; the event handlers get, on the main thread, the callbacks a real engine gives the
// local user (join/leave, connection state, role change, local preview state, snapshot failure).
package io.agora.rtc2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class RtcEngine {
    private static RtcEngine sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<IRtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();
    private String mChannel;
    private int mUid;
    private int mRole = Constants.CLIENT_ROLE_AUDIENCE;
    private int mNextStreamId;
    private boolean mVideoEnabled, mPreviewing;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (sInstance == null) sInstance = new RtcEngine();
        sInstance.addHandler(handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /**
     * A fixed string here, where the SDK returns the version of the native library it loaded.
     */
    public static String getSdkVersion() {
        return "4.1.1";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void post(Consumer<IRtcEngineEventHandler> event) {
        mMain.post(() -> {
            for (IRtcEngineEventHandler h : mHandlers) event.accept(h);
        });
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) mHandlers.add(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        mHandlers.remove(handler);
    }

    /**
     * No server is contacted: the connecting, joined and connected callbacks are queued at once
     * and no remote user ever joins, unlike the SDK, where joining can fail or time out.
     */
    public synchronized int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        if (channelName == null || channelName.isEmpty()) return Constants.ERR_INVALID_ARGUMENT;
        if (mChannel != null) return Constants.ERR_JOIN_CHANNEL_REJECTED;
        if (options != null && options.clientRoleType != null) mRole = options.clientRoleType;
        mChannel = channelName;
        mUid = uid;
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING));
        post(h -> h.onJoinChannelSuccess(channelName, uid, 0));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        return joinChannel(token, channelName, uid, null);
    }

    public synchronized int leaveChannel() {
        if (mChannel != null) {
            mChannel = null;
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            post(h -> h.onLeaveChannel(stats));
            post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
        return 0;
    }

    public synchronized int setClientRole(int role) {
        int old = mRole;
        mRole = role;
        if (mChannel != null && old != role) post(h -> h.onClientRoleChanged(old, role));
        return 0;
    }

    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        if (options != null && options.clientRoleType != null) setClientRole(options.clientRoleType);
        return 0;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        mVideoEnabled = enabled;
        return 0;
    }

    public int startPreview() {
        if (mVideoEnabled && !mPreviewing) {
            mPreviewing = true;
            post(h -> h.onLocalVideoStateChanged(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY, Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING, 0));
        }
        return 0;
    }

    public int stopPreview() {
        if (mPreviewing) {
            mPreviewing = false;
            post(h -> h.onLocalVideoStateChanged(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY, Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED, 0));
        }
        return 0;
    }

    /** No video frames exist here, so the snapshot fails as it does on an engine without local video. */
    public int takeSnapshot(int uid, String filePath) {
        if (mChannel == null) return Constants.ERR_REFUSED;
        post(h -> h.onSnapshotTaken(uid, filePath, 0, 0, -1));
        return 0;
    }

    public synchronized int createDataStream(DataStreamConfig config) {
        return ++mNextStreamId;
    }

    /**
     * The message goes nowhere here; the SDK sends it to the channel's other users, who get
     * onStreamMessage.
     */
    public int sendStreamMessage(int streamId, byte[] message) {
        return mChannel == null || streamId <= 0 || streamId > mNextStreamId ? Constants.ERR_REFUSED : 0;
    }

    /**
     * These calls ignore their arguments and change nothing here, while the SDK applies each
     * setting to the native engine.
     */
    public int enableAudio() { return 0; }
    public int enableLocalAudio(boolean enabled) { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int muteRemoteAudioStream(int uid, boolean muted) { return 0; }
    public int muteRemoteVideoStream(int uid, boolean muted) { return 0; }
    public int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int muteAllRemoteVideoStreams(boolean muted) { return 0; }
    public int setupLocalVideo(VideoCanvas canvas) { return 0; }
    public int setupRemoteVideo(VideoCanvas canvas) { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) { return 0; }
    public int setLocalVideoMirrorMode(int mode) { return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int setAudioProfile(int profile) { return 0; }
    public int setAudioProfile(int profile, int scenario) { return 0; }
    public int setAudioScenario(int scenario) { return 0; }
    public int setParameters(String parameters) { return 0; }
    public int adjustRecordingSignalVolume(int volume) { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return 0; }
    public int enableInEarMonitoring(boolean enabled, int includeAudioFilters) { return 0; }
    public int enableDualStreamMode(boolean enabled) { return 0; }
    public int enableSoundPositionIndication(boolean enabled) { return 0; }
    public int setAudioEffectPreset(int preset) { return 0; }
    public int setVoiceBeautifierPreset(int preset) { return 0; }
    public int setVoiceBeautifierParameters(int preset, int param1, int param2) { return 0; }
}
