/*
 * Plays one audio item at a time with a single MediaPlayer, driven from the main looper.
 * startPlayAudioDelay stops anything current, records the new item and listener, and schedules
 * play. play prepares asynchronously, starts on prepare, tells the listener it is ready, and
 * begins a progress tick every 200 ms. Completion, errors, setup failures and explicit calls all
 * end in stopAudio, which cancels pending tasks, releases the player and reports onEndPlay.
 * Subclasses choose the item type and call the protected start method.
 */
package com.fenrora.quqianshou.util.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/** Plays one Playable at a time and reports readiness, progress and end to one listener. */
public abstract class BaseAudioControl<T extends Playable> {
    /**
     * Milliseconds between progress reports while a player is active.
     */
    private static final long PROGRESS_INTERVAL = 200L;

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected AudioControlListener audioControlListener;
    protected T playingAudio;
    private MediaPlayer player;
    /**
     * Bound to the main looper, so the delayed start and each progress tick run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pending delayed start, kept so stopAudio can cancel it before it runs.
     */
    private Runnable startTask;
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling itself once stopAudio has cleared the player or the item.
            if (player != null && playingAudio != null) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(playingAudio, player.getCurrentPosition());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    public T getPlayingAudio() {
        return playingAudio;
    }

    /** Stops what is playing and starts the given audio after delay ms. */
    protected void startPlayAudioDelay(long delay, final T playable, AudioControlListener listener) {
        // Runs before the listener is replaced, so the previous item's onEndPlay goes to the
        // previous listener.
        stopAudio();
        playingAudio = playable;
        audioControlListener = listener;
        startTask = new Runnable() {
            @Override
            public void run() {
                play(playable);
            }
        };
        handler.postDelayed(startTask, delay);
    }

    private void play(final T playable) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        // Assigned before preparing so every callback can tell whether its player is still the
        // current one.
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(playable.getPath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores a player that was replaced or released while it prepared; without
                    // this check, stale audio could start.
                    if (player != mp) {
                        return;
                    }
                    mp.start();
                    if (audioControlListener != null) {
                        audioControlListener.onAudioControllerReady(playable);
                    }
                    handler.post(progressTask);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (player == mp) {
                        stopAudio();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (player == mp) {
                        stopAudio();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // Returns at once; the player starts later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path from setDataSource lands here, and stopAudio then releases the player and
            // reports onEndPlay.
            stopAudio();
        }
    }

    /** Stops and releases the player; the listener hears onEndPlay for the audio that was playing. */
    public void stopAudio() {
        // Pending work is cancelled before the player is released, so no tick or start runs
        // against a released player.
        handler.removeCallbacks(progressTask);
        if (startTask != null) {
            handler.removeCallbacks(startTask);
            startTask = null;
        }
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
        // playingAudio is cleared before the callback, so a stopAudio called from inside onEndPlay
        // finds nothing to end, and a new start made there is kept.
        T ended = playingAudio;
        playingAudio = null;
        if (ended != null && audioControlListener != null) {
            audioControlListener.onEndPlay(ended);
        }
    }
}
