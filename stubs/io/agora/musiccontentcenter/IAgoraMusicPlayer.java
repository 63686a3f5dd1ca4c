// Stand-in for the Agora 4.1.x music player io.agora.musiccontentcenter.IAgoraMusicPlayer (plain stand-in: no audio).
// A song opens at once and, having no media data (duration 0), ends as soon as it plays. State callbacks come on
// the main thread.
package io.agora.musiccontentcenter;

import android.os.Handler;
import android.os.Looper;

import io.agora.mediaplayer.Constants.MediaPlayerError;
import io.agora.mediaplayer.Constants.MediaPlayerState;
import io.agora.mediaplayer.IMediaPlayerObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class IAgoraMusicPlayer {
    private static final AtomicInteger sIds = new AtomicInteger();
    private final int mId = sIds.incrementAndGet();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<IMediaPlayerObserver> mObservers = new CopyOnWriteArrayList<>();
    private volatile MediaPlayerState mState = MediaPlayerState.PLAYER_STATE_IDLE;
    private volatile String mSrc;

    private void setState(MediaPlayerState state) {
        mState = state;
        mMain.post(() -> {
            for (IMediaPlayerObserver o : mObservers) o.onPlayerStateChanged(state, MediaPlayerError.PLAYER_ERROR_NONE);
        });
    }

    public int registerPlayerObserver(IMediaPlayerObserver observer) {
        if (observer != null && !mObservers.contains(observer)) mObservers.add(observer);
        return 0;
    }

    public int unRegisterPlayerObserver(IMediaPlayerObserver observer) {
        mObservers.remove(observer);
        return 0;
    }

    public int open(long songCode, long startPos) {
        mSrc = String.valueOf(songCode);
        setState(MediaPlayerState.PLAYER_STATE_OPENING);
        setState(MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED);
        return 0;
    }

    /**
     * No audio plays here: the player goes to playing and then straight to playback completed,
     * where the SDK stays in playing until the song ends or is stopped.
     */
    public int play() {
        if (mState != MediaPlayerState.PLAYER_STATE_OPEN_COMPLETED) return -1;
        setState(MediaPlayerState.PLAYER_STATE_PLAYING);
        setState(MediaPlayerState.PLAYER_STATE_PLAYBACK_COMPLETED);
        return 0;
    }

    public int stop() {
        if (mState != MediaPlayerState.PLAYER_STATE_IDLE && mState != MediaPlayerState.PLAYER_STATE_STOPPED) setState(MediaPlayerState.PLAYER_STATE_STOPPED);
        return 0;
    }

    public int destroy() {
        mObservers.clear();
        mState = MediaPlayerState.PLAYER_STATE_IDLE;
        return 0;
    }

    public MediaPlayerState getState() { return mState; }
    public String getPlaySrc() { return mSrc; }
    /**
     * Always 0 here, where the SDK gives the opened song's length in milliseconds.
     */
    public long getDuration() { return 0; }
    public long getPlayPosition() { return 0; }
    public int getMediaPlayerId() { return mId; }
    public int adjustPlayoutVolume(int volume) { return 0; }
    public int adjustPublishSignalVolume(int volume) { return 0; }
    public int setAudioDualMonoMode(int mode) { return 0; }
    public int selectAudioTrack(int index) { return 0; }
    public int setAudioPitch(int pitch) { return 0; }
}
