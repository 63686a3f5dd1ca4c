/*
 * Every method has an empty default, so an implementation overrides only the events it uses and
 * ignores the rest. Arguments are the engine's raw values, including its nested stats,
 * video-source and volume types, passed through unchanged.
 */
package com.fenrora.commonlibrary.agora;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;

/**
 * Engine callbacks as AgoraRtcEngine hands them to each registered handler; implement only those needed.
 */
public interface RtcEngineEventHandler {
    default void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    default void onRejoinChannelSuccess(String channel, int uid, int elapsed) {}
    /**
     * stats may be null, since the forwarding override declares it nullable.
     */
    default void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {}
    default void onConnectionStateChanged(int state, int reason) {}
    default void onConnectionLost() {}
    default void onClientRoleChanged(int oldRole, int newRole) {}
    default void onClientRoleChangeFailed(int reason, int currentRole) {}
    default void onError(int err) {}
    default void onPermissionError(int permission) {}
    default void onUserJoined(int uid, int elapsed) {}
    default void onUserOffline(int uid, int reason) {}
    default void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    default void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {}
    default void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {}
    /**
     * source is the engine's video source enum and may be null; state and error are int codes
     * passed through.
     */
    default void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {}
    default void onLocalVideoStats(Constants.VideoSourceType source, IRtcEngineEventHandler.LocalVideoStats stats) {}
    /**
     * speakers may be null, exactly as the engine delivered it.
     */
    default void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {}
    default void onAudioRouteChanged(int routing) {}
    default void onLocalAudioStateChanged(int state, int errorCode) {}
    default void onNetworkQuality(int uid, int txQuality, int rxQuality) {}
    /**
     * data may be null, as the forwarder declares it nullable.
     */
    default void onStreamMessage(int uid, int streamId, byte[] data) {}
    default void onSnapshotTaken(int uid, String filePath, int width, int height, int errCode) {}
}
