package com.fenrora.quqianshou.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainThreadExecutor {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();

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
        HANDLER.removeCallbacks(runnable);
    }

    public static void postAsync(Runnable runnable) {
        ASYNC.execute(runnable);
    }
}
