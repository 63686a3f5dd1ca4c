// Stand-in for Agora RTC 4.x io.agora.rtc2.IRtcEngineEventHandler (plain stand-in: the callbacks the app uses,
// called by the stand-in RtcEngine).
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {
    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = Constants.CLIENT_ROLE_BROADCASTER;
        public static final int CLIENT_ROLE_AUDIENCE = Constants.CLIENT_ROLE_AUDIENCE;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
    }

    /**
     * Only the total duration is kept here; the SDK's RtcStats carries many more call statistics,
     * such as byte counts and user count.
     */
    public static class RtcStats {
        public int totalDuration;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onLeaveChannel(RtcStats stats) {}
    public void onConnectionStateChanged(int state, int reason) {}
    public void onConnectionLost() {}
    public void onClientRoleChanged(int oldRole, int newRole) {}
    public void onClientRoleChangeFailed(int reason, int currentRole) {}
    public void onError(int err) {}
    public void onPermissionError(int permission) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {}
    public void onLocalVideoStats(Constants.VideoSourceType source, LocalVideoStats stats) {}
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {}
    public void onAudioRouteChanged(int routing) {}
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
    public void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {}
}
