/*
 * Receives room UI events: local and remote views by slot index, a slot being closed, errors, and
 * join success. The volume and remote-video-state methods have empty defaults, so implementers may
 * skip them.
 */
package com.fenrora.quqianshou.module.argo

import android.view.SurfaceView
import io.agora.rtc2.IRtcEngineEventHandler

interface OnBaseAgoraRoomCallback {
    fun setupLocalVideoUpdateUI(index: Int, mLocalView: SurfaceView?)
    fun setupRemoteVideoUpdateUI(mRemoteView: SurfaceView?, index: Int, uid: Int)
    /**
     * 当其中一个封麦
     * @param index
     */
    fun speakerOffUpdateUI(index: Int)
    fun onError(err: Int)
    fun onJoinChannelSuccessUpdateUI(uid:Int)

    fun onAudioVolumeIndication(speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {}
    fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int) {

    }
}
