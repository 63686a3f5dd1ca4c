/*
 * Plays audio from URLs through ExoPlayer, keeping one player wrapper per integer type in a
 * concurrent map. The public play, release and release-all calls wrap their arguments in a message
 * and post it to one background HandlerThread, so these actions run one at a time in the order
 * they were posted. On that thread the handler looks up or creates the type's ExoPlayerImpl, which
 * builds a fresh SimpleExoPlayer for every new URL and frees it when playback ends or fails.
 * isPlaying, getPlayerByType and setVolumeByType skip the queue and read the map on the caller's
 * thread.
 */
package com.fenrora.quqianshou.helper.pag;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.response.PlayerBean;
import com.fenrora.quqianshou.util.DeviceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LMediaPlayerManger {
    private static final String TAG = "LMediaPlayerManger";
    private static LMediaPlayerManger instance;
    /**
     * Entries are added on first play of a type and never removed, so after a release the wrapper
     * stays here holding a null player.
     */
    private final Map<Integer, ExoPlayerImpl> playerMap = new ConcurrentHashMap<>();
    /**
     * Started once in the constructor; every queued action runs on its looper.
     */
    private HandlerThread playHandlerThread;
    private Handler playHandler;
    /**
     * Message.what codes read by the handler; PLAY, STOP and RELEASE carry a PlayerBean in obj,
     * RELEASE_ALL carries nothing.
     */
    private static final int PLAY = 101;
    private static final int STOP = 102;
    private static final int RELEASE = 103;

    private static final int RELEASE_ALL = 105;

    private LMediaPlayerManger() {
        // The thread must be started before the handler is built, because the handler takes the
        // thread's looper.
        createHandlerThreadIfNeed();
        createHandlerIfNeed();
    }

    private void createHandlerThreadIfNeed() {
        if (this.playHandlerThread == null) {
            this.playHandlerThread = new HandlerThread("playHandlerThread");
            this.playHandlerThread.start();
        }
    }

    private void createHandlerIfNeed() {
        if (this.playHandler == null) {
            this.playHandler = new Handler(this.playHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case PLAY:
                            // Each action catches its own exception and reports it, so a failing
                            // action does not propagate out of the looper and end the background
                            // thread.
                            try {
                                PlayerBean playerBean = (PlayerBean) msg.obj;
                                playMusicNow(playerBean);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            break;
                        case STOP:
                            try {
                                PlayerBean playerBean = (PlayerBean) msg.obj;
                                stopMediaPlayerDispatch(playerBean);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            break;
                        case RELEASE:
                            try {
                                PlayerBean playerBean = (PlayerBean) msg.obj;
                                releaseMediaPlayerNow(playerBean);
                            } catch (Exception e) {
                                CrashReport.postCatchedException(e);
                            }
                            break;
                        case RELEASE_ALL:
                            // Unlike the other actions, a failure here is only logged, not
                            // reported.
                            try {
                                releaseAllAction();
                            } catch (Exception e) {
                                KLog.e(e.getMessage());
                            }

                            break;
                    }
                }
            };
        }
    }

    /**
     * The first call creates the manager and with it the background thread and handler.
     */
    public static LMediaPlayerManger getInstance() {
        if (instance == null) {
            synchronized (LMediaPlayerManger.class) {
                if (instance == null) {
                    instance = new LMediaPlayerManger();
                }
            }
        }
        return instance;
    }

    public void playMusic(final String localUrl, final int musicType) {
        playMusic(localUrl, musicType, true);
    }

    /**
     * Returns at once; playback starts later on the background thread. With openVoice false the
     * player starts at volume 0.
     */
    public void playMusic(String localUrl, int musicType, boolean openVoice) {
        Message message = new Message();
        message.what = PLAY;
        message.obj = new PlayerBean(localUrl,openVoice,musicType);
        playHandler.sendMessage(message);
    }

    /**
     * For example, playMusic(url, 2) twice: the first call creates and stores the wrapper for key
     * 2, the second reuses it, and play() releases the old player before starting the new URL.
     */
    private synchronized void playMusicNow(PlayerBean playerBean) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(playerBean.type);
        if (exoPlayerImpl == null) {
            exoPlayerImpl = new ExoPlayerImpl();
            playerMap.put(playerBean.type, exoPlayerImpl);
        }
        exoPlayerImpl.openVoice = playerBean.openVoice;
        exoPlayerImpl.play(playerBean.url);
    }

    /**
     * The bean carries only the type, since release needs no URL.
     */
    public void releaseMediaPlayer(int musicType) {
        Message message = new Message();
        message.what = RELEASE;
        message.obj = new PlayerBean(musicType);
        playHandler.sendMessage(message);
    }

    /**
     * Returns null when the type was never played or its player has been released, which happens
     * on its own when a track ends.
     */
    public SimpleExoPlayer getPlayerByType(int type) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(type);
        if (exoPlayerImpl != null && exoPlayerImpl.exoPlayer != null) {
            return exoPlayerImpl.exoPlayer;
        }
        return null;
    }

    /**
     * Only the current player is changed; the next play() sets the volume again from openVoice, so
     * a mute set here does not carry over to the next track.
     */
    public void setVolumeByType(boolean isMute,int type) {
        SimpleExoPlayer exoPlayer = getPlayerByType(type);
        if (exoPlayer == null) {
            return;
        }
        if(!isMute){
            float volume = DeviceUtil.getMusicVolume(BaseApplication.getInstance());
            exoPlayer.setVolume(volume);
        }else {
            exoPlayer.setVolume(0);
        }
    }

    /**
     * Does nothing when the type has never been played.
     */
    private void stopMediaPlayerDispatch(PlayerBean playerBean) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(playerBean.type);
        if (exoPlayerImpl != null) {
            exoPlayerImpl.stopMediaPlayerDispatch();
        }
    }


    /**
     * Releases the player of every type but keeps the map entries, so later plays reuse the same
     * wrappers.
     */
    public void releaseAllPlayer() {
        Message message = new Message();
        message.what = RELEASE_ALL;
        playHandler.sendMessage(message);
    }

    private void  releaseAllAction(){
        if(playerMap.isEmpty()){
            //do nothing
        }else {
            // Iterating a ConcurrentHashMap does not throw if a type is added meanwhile from
            // another thread.
            for(Map.Entry<Integer,ExoPlayerImpl> item : playerMap.entrySet()){
                ExoPlayerImpl exoPlayer = item.getValue();
                if(exoPlayer!=null){
                    exoPlayer.releaseMediaPlayerNow();
                }
            }
        }
    }

    private void releaseMediaPlayerNow(PlayerBean playerBean) {
        ExoPlayerImpl exoPlayerImpl = playerMap.get(playerBean.type);
        if (exoPlayerImpl != null) {
            exoPlayerImpl.releaseMediaPlayerNow();
        }
    }

    public boolean isPlaying(int type){
        ExoPlayerImpl exoPlayerImpl = playerMap.get(type);
        if (exoPlayerImpl != null) {
            return exoPlayerImpl.isPlaying();
        }
        return false;
    }

    /**
     * Wraps at most one SimpleExoPlayer at a time; openVoice is set by the manager just before
     * each play call.
     */
    private static class ExoPlayerImpl {

        private boolean openVoice;
        private SimpleExoPlayer exoPlayer;

        /**
         * Builds only when the field is null, which is the case after any release, so each play
         * gets a new player.
         */
        private void createPlayer() {
            if (exoPlayer == null) {
                DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(BaseApplication.getInstance());
                exoPlayer = new SimpleExoPlayer.Builder(BaseApplication.getInstance(), defaultRenderersFactory).build();
            }
        }

        public void play(String url) {
            // An empty URL returns early and leaves any current player running.
            if (FormatUtil.isEmpty(url)) {
                return;
            }
            try {
                // Any current player is released here, and createPlayer then builds a fresh one
                // for the new source.
                releaseMediaPlayerNow();
                createPlayer();
                if (exoPlayer != null) {
                    exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
                    // The listener is added again each time because every play uses a newly built
                    // player.
                    exoPlayer.addListener(playListener);
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(buildDataSourceFactory(BaseApplication.getInstance())).createMediaSource(Uri.parse(url));
                    exoPlayer.prepare(mediaSource);

                    // With openVoice the device's music volume is used, otherwise the track plays
                    // silently at volume 0.
                    if(openVoice){
                        float volume = DeviceUtil.getMusicVolume(BaseApplication.getInstance());
                        exoPlayer.setVolume(volume);
                    }else {
                        exoPlayer.setVolume(0);
                    }
                    // Playback starts on its own once the source is prepared.
                    exoPlayer.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }

        }

        /**
         * Any exception from the player is treated as not playing.
         */
        public boolean isPlaying(){
            try {
                return exoPlayer!=null&&exoPlayer.isPlaying();
            }catch (Exception e){
                return false;
            }
        }

        /**
         * Errors go to stopMediaPlayerDispatch, and reaching the end releases the player, so a
         * finished track frees its resources without a call from outside.
         */
        private final Player.EventListener playListener = new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Player.EventListener.super.onPlayerError(error);
                Log.e(TAG, "onPlayerError" + error.toString());
                stopMediaPlayerDispatch();
            }


            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e(TAG, "onPlayerStateChanged" + playbackState);
                // With repeat set to off in play(), the end state is reached after one pass
                // through the track.
                if (playbackState == Player.STATE_ENDED) {
                    releaseMediaPlayerNow();
                }
            }
        };

        private DataSource.Factory buildDataSourceFactory(Context context) {
            // The user agent is built with the fixed label "BaseApplication" and used by the data
            // source that loads the URL.
            String userAgent = Util.getUserAgent(context, "BaseApplication");
            return new DefaultDataSourceFactory(context, userAgent);
        }

        /**
         * Releases the player whether it is playing, paused or ended. Nulling after release
         * makes createPlayer build a fresh instance.
         */
        public void releaseMediaPlayerNow() {
            if (exoPlayer != null) {
                try {
                    exoPlayer.stop();
                    exoPlayer.release();
                    exoPlayer = null;
                } catch (Exception e) {
                    Log.e(TAG, "releaseMediaPlayerNow -- > " + e.getMessage());
                }
            }
        }

        /**
         * Unlike releaseMediaPlayerNow, this returns early and keeps a player that is still
         * playing; otherwise it stops and releases it and clears the field even if stop or release
         * throws.
         */
        private void stopMediaPlayerDispatch() {
            if (exoPlayer != null) {
                try {
                    Log.e(TAG, "player stopMediaPlayerDispatch" + exoPlayer.isPlaying());
                    if (exoPlayer.isPlaying()) {
                        return;
                    }
                    exoPlayer.stop();
                    exoPlayer.release();
                } catch (Exception e) {
                    Log.e(TAG, "player stop" + e.getMessage());
                }
            }
            exoPlayer = null;
        }
    }
}
