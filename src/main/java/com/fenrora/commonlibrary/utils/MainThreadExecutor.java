/*
 * Static wrappers around one main-looper Handler for posting, delaying and removing runnables;
 * postAsync hands work to ZYThreadPools instead.
 */
package com.fenrora.commonlibrary.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, or with postAsync on the shared pool.
 */
public class MainThreadExecutor {
    /**
     * Bound to the main looper, so posts from any thread run on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance.
        HANDLER.removeCallbacks(runnable);
    }

    public static void postAsync(Runnable runnable) {
        ZYThreadPools.getInstance().execute(runnable);
    }
}
