// Stand-in for Agora RTC 4.x io.agora.rtc2.ChannelMediaOptions (plain stand-in: the fields the app sets).
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean publishMediaPlayerAudioTrack;
    public Integer publishMediaPlayerId;
    public Integer clientRoleType;
    public Integer defaultVideoStreamType;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
}
