// Stand-in for Agora RTC 4.x io.agora.mediaplayer.Constants (plain stand-in: the media player states the app uses).
package io.agora.mediaplayer;

public class Constants {
    public enum MediaPlayerState {
        PLAYER_STATE_IDLE, PLAYER_STATE_OPENING, PLAYER_STATE_OPEN_COMPLETED, PLAYER_STATE_PLAYING,
        PLAYER_STATE_PLAYBACK_COMPLETED, PLAYER_STATE_STOPPED, PLAYER_STATE_FAILED, PLAYER_STATE_UNKNOWN
    }

    public enum MediaPlayerError { PLAYER_ERROR_NONE }

    public enum MediaPlayerEvent {}

    public enum MediaPlayerMetadataType {}

    public enum MediaPlayerPreloadEvent {}
}
