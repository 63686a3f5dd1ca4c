// Stand-in for the Agora 4.1.x music content center io.agora.musiccontentcenter.IAgoraMusicContentCenter (plain
// stand-in: no catalogue service). Every song preloads at once as an empty song; no song has lyrics. Callbacks come
// on the main thread.
package io.agora.musiccontentcenter;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.RtcEngine;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class IAgoraMusicContentCenter {
    private static IAgoraMusicContentCenter sInstance;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Set<Long> mPreloaded = ConcurrentHashMap.newKeySet();
    private final AtomicInteger mRequests = new AtomicInteger();
    private volatile IMusicContentCenterEventHandler mHandler;

    public static synchronized IAgoraMusicContentCenter create(RtcEngine engine) {
        if (sInstance == null) sInstance = new IAgoraMusicContentCenter();
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    private void post(Consumer<IMusicContentCenterEventHandler> event) {
        mMain.post(() -> {
            IMusicContentCenterEventHandler h = mHandler;
            if (h != null) event.accept(h);
        });
    }

    public int initialize(MusicContentCenterConfiguration configuration) {
        mHandler = configuration.eventHandler;
        return 0;
    }

    public void unregisterEventHandler() {
        mHandler = null;
    }

    public IAgoraMusicPlayer createMusicPlayer() {
        return new IAgoraMusicPlayer();
    }

    /**
     * Nothing is downloaded here: the song is marked preloaded and 100 percent is reported at
     * once, where the SDK fetches the song and reports its progress as it loads.
     */
    public int preload(long songCode, String jsonOption) {
        mPreloaded.add(songCode);
        post(h -> h.onPreLoadEvent(songCode, 100, "", 0, 0));
        return 0;
    }

    public int isPreloaded(long songCode) {
        return mPreloaded.contains(songCode) ? 0 : -1;
    }

    public String getLyric(long songCode, int lyricType) {
        String requestId = String.valueOf(mRequests.incrementAndGet());
        post(h -> h.onLyricResult(requestId, null, 1));
        return requestId;
    }
}
