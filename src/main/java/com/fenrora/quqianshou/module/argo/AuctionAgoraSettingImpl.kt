/*
 * Specializes the default Agora setting for auction rooms. It configures the shared engine from
 * AgoraRtcEngine.rtcEngine(), chooses the publishing options before joining a channel, and sets up
 * local video on a new SurfaceView. Volume reports and the new local view are handed to the
 * optional callback. joinChannel builds mediaOptions lazily before changing them.
 */
package com.fenrora.quqianshou.module.argo

import android.util.Log
import android.view.SurfaceView
import com.webank.normal.thread.ThreadOperate
import com.fenrora.commonlibrary.agora.AgoraRtcEngine
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.log.LogUtils
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.quqianshou.base.ChatSpeaker
import com.fenrora.quqianshou.response.socketResponse.EnterRoom
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas

class AuctionAgoraSettingImpl(callback: OnBaseAgoraRoomCallback?) : DefaultAgoSetting<OnBaseAgoraRoomCallback>() {
    /**
     * Overrides the base property and may be null, so each forward checks it first.
     */
    override var callback: OnBaseAgoraRoomCallback? =  callback

    /**
     * 是否开启本地音频
     */
    fun muteLocalAudioData(isMute: Boolean) {
        // True stops sending the local microphone stream without leaving the channel.
        AgoraRtcEngine.rtcEngine().muteLocalAudioStream(isMute)
        LogUtils.log("BaseAgoSetting", "muteLocalAudioData：音频流->$isMute")
    }

    override fun configRtcEngine(rtc: RtcEngine) {
        super.configRtcEngine(rtc)
        // Volume reports come every 500 ms with a smoothing factor of 3, and voice-activity
        // detection is included for the local user.
        rtc.enableAudioVolumeIndication(500, 3, true)
    }

    override fun joinChannel(rid: String, chatSpeakerList: ArrayList<ChatSpeaker>?, agoraConfig: EnterRoom.AgoraConfig?) {
        if (mediaOptions == null) {
            setupChannelMediaOptions()
        }
        // When rid is the current user, the user is the host and every entry writes the options.
        // Otherwise only the entry with the current user's uid does. With a null list or no match,
        // the options stay as setupChannelMediaOptions left them.
        if (chatSpeakerList != null) {
            for (chatSpeaker in chatSpeakerList) {
                //1、是否是主播
                if (rid == UserManager.getUid()) {
                    mediaOptions?.publishCameraTrack = false
                    // The camera is never published here, and the microphone is published only
                    // when the speaker is not muted.
                    mediaOptions?.publishMicrophoneTrack = !chatSpeaker.isSpeakerMute
                    mediaOptions?.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
                } else {//2、是否是观众
                    if (chatSpeaker.uid == UserManager.getUid()) {
                        mediaOptions?.publishCameraTrack = false
                        mediaOptions?.publishMicrophoneTrack = !chatSpeaker.isSpeakerMute
                        mediaOptions?.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
                    }
                }
            }
        }
        // The uid string is converted with toInt, so a non-numeric uid throws. The join result
        // code is only logged.
        LogUtils.log(
            "BaseAgoSetting",
            "roomType--> KTV -- joinChannel result-->" + AgoraRtcEngine.rtcEngine().joinChannel(agoraConfig?.token, agoraConfig?.channelName, UserManager.getUid().toInt(), mediaOptions)
        )
    }


    /**
     * Switches to broadcaster, enables audio and video, and starts the preview only for index 1.
     */
    override fun setupLocalVideo(index: Int, uid: Int) {
        Log.d("BaseAgoSetting", "setupLocalVideo: $index")
        AgoraRtcEngine.rtcEngine().setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        val mLocalView = SurfaceView(BaseApplication.getInstance().applicationContext)
        AgoraRtcEngine.rtcEngine().setupLocalVideo(VideoCanvas(mLocalView, VideoCanvas.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_DISABLED, uid))
        AgoraRtcEngine.rtcEngine().enableVideo()
        AgoraRtcEngine.rtcEngine().enableAudio()
        AgoraRtcEngine.rtcEngine().enableLocalAudio(true)
        AgoraRtcEngine.rtcEngine().enableLocalVideo(true)
        if (index == 1) {
            AgoraRtcEngine.rtcEngine().startPreview()
        }
        // The callback updates views, so it is posted to the UI thread.
        ThreadOperate.runOnUiThread({
            if (callback != null) {
                callback!!.setupLocalVideoUpdateUI(index, mLocalView)
            }
        })
    }

    fun enableLocalVideo(isExitVideo: Boolean) {
        AgoraRtcEngine.rtcEngine().enableLocalVideo(isExitVideo)
    }

    fun startPreview() {
        AgoraRtcEngine.rtcEngine().startPreview()
    }

    override fun audioVolumeIndication(
        speakers: Array<IRtcEngineEventHandler.AudioVolumeInfo>?,
        totalVolume: Int
    ) {
        // Base handling runs before the callback gets the same values.
        super.audioVolumeIndication(speakers, totalVolume)
        if (callback != null) {
            callback!!.onAudioVolumeIndication(speakers, totalVolume)
        }
    }



}
