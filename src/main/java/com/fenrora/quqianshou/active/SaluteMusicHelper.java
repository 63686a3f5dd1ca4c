/*
 * Plays sound for the salute screen on three MediaPlayers: a looping background track, an
 * animation voice and a cannon voice. Each source is loaded from Config.CND_MUSIC followed by a
 * file name. The constructor registers the helper with the lifecycle owner. ON_CREATE starts the
 * background track, and ON_DESTROY releases all three players and unregisters. Between those two
 * events, the voice methods can be called repeatedly, and each call replaces its own player. Each
 * player reads the device music volume once, when it is set up.
 */
package com.fenrora.quqianshou.active;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.io.IOException;

public class SaluteMusicHelper implements LifecycleObserver {

    private final Context mContext;
    private final LifecycleOwner mLifecycleOwner;
    /**
     * The background player is reused for the whole lifecycle and is also driven by
     * setVoiceVolume. The other two players are recreated for each sound and set to null when the
     * sound finishes.
     */
    private MediaPlayer mBgMediaPlayer;
    private MediaPlayer mMainMediaPlayer;
    private MediaPlayer mCannonMediaPlayer;

    public SaluteMusicHelper(Context context, LifecycleOwner lifecycleOwner) {
        mContext = context;
        mLifecycleOwner = lifecycleOwner;
        addObserver();
    }

    /**
     * Creates all three players eagerly. If the owner is null, no lifecycle callbacks fire, so the
     * background track never starts and nothing is released automatically.
     */
    private void addObserver() {
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(this);
        }

        if (mBgMediaPlayer == null) {
            mBgMediaPlayer = new MediaPlayer();
        }

        if (mMainMediaPlayer == null) {
            mMainMediaPlayer = new MediaPlayer();
        }

        if (mCannonMediaPlayer == null) {
            mCannonMediaPlayer = new MediaPlayer();
        }
    }

    private void startBgMusic() {
        try {
            if (mBgMediaPlayer == null) {
                mBgMediaPlayer = new MediaPlayer();
            }
            mBgMediaPlayer.setDataSource(String.format("%s%s", Config.CND_MUSIC, "qqs_music_rocket_bgm_v1.mp3"));
            // 设置循环播放
            mBgMediaPlayer.setLooping(true);
            float curMusicVolume = DeviceUtil.getCurMusicVolume(mContext);
            mBgMediaPlayer.setVolume(curMusicVolume, curMusicVolume);
            // Playback begins in the prepared listener once async preparation finishes. The null
            // check skips start if onDestroy has already released the player.
            mBgMediaPlayer.prepareAsync();
            mBgMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                // 准备完成，开始播放
                if (mBgMediaPlayer != null) {
                    mBgMediaPlayer.start();
                }
            });
            mBgMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // 播放完成，
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        startBgMusic();
    }

    /**
     * Stops and releases any earlier player first, so only one animation voice plays at a time.
     * Passing an empty voice therefore simply silences the current one.
     */
    public void startAnimVoice(String voice) {
        // 如果已经存在准备播放讲stop
        if (mMainMediaPlayer != null) {
            mMainMediaPlayer.stop();
            mMainMediaPlayer.release();
            mMainMediaPlayer = null;
        }
        if (FormatUtil.isEmpty(voice)) return;
        mMainMediaPlayer = new MediaPlayer();

        try {
            mMainMediaPlayer.setDataSource(String.format("%s%s", Config.CND_MUSIC, voice));
            float curMusicVolume = DeviceUtil.getCurMusicVolume(mContext);
            mMainMediaPlayer.setVolume(curMusicVolume, curMusicVolume);
            mMainMediaPlayer.prepareAsync();
            mMainMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                // 准备完成，开始播放
                if (mMainMediaPlayer != null) {
                    mMainMediaPlayer.start();
                }
            });
            // Releasing on completion frees the player at once and leaves the field null, so the
            // next call starts from a fresh instance.
            mMainMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // 播放完成，
                if (mMainMediaPlayer != null) {
                    mMainMediaPlayer.stop();
                    mMainMediaPlayer.release();
                    mMainMediaPlayer = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows the same replace-then-play steps as startAnimVoice, but on a separate player, so a
     * cannon sound can overlap the animation voice.
     */
    public void startCannonVoice(String voice) {
        // 如果已经存在准备播放讲stop
        if (mCannonMediaPlayer != null) {
            mCannonMediaPlayer.stop();
            mCannonMediaPlayer.release();
            mCannonMediaPlayer = null;
        }
        if (FormatUtil.isEmpty(voice)) return;

        mCannonMediaPlayer = new MediaPlayer();
        try {
            mCannonMediaPlayer.setDataSource(String.format("%s%s", Config.CND_MUSIC, voice));
            float curMusicVolume = DeviceUtil.getCurMusicVolume(mContext);
            mCannonMediaPlayer.setVolume(curMusicVolume, curMusicVolume);
            mCannonMediaPlayer.prepareAsync();
            mCannonMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                // 准备完成，开始播放
                if (mCannonMediaPlayer != null) {
                    mCannonMediaPlayer.start();
                }
            });
            mCannonMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // 播放完成，
                if (mCannonMediaPlayer != null) {
                    mCannonMediaPlayer.stop();
                    mCannonMediaPlayer.release();
                    mCannonMediaPlayer = null;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes or pauses the background track instead of changing its volume. It does nothing once
     * onDestroy has nulled the player.
     */
    public void setVoiceVolume(boolean enable) {
        if (mBgMediaPlayer == null) return;
        if (enable) {
            mBgMediaPlayer.start();
        } else {
            mBgMediaPlayer.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        if (mBgMediaPlayer != null) {
            mBgMediaPlayer.stop();
            mBgMediaPlayer.release();
            mBgMediaPlayer = null;
        }
        if (mMainMediaPlayer != null) {
            mMainMediaPlayer.stop();
            mMainMediaPlayer.release();
            mMainMediaPlayer = null;
        }

        if (mCannonMediaPlayer != null) {
            mCannonMediaPlayer.stop();
            mCannonMediaPlayer.release();
            mCannonMediaPlayer = null;
        }
        // Runs last, after every player has been released, so no further lifecycle callbacks reach
        // this helper.
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

}
