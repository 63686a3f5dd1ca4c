// Stand-in for KLog (com.socks.library, not served): e(..) writes to android.util.Log at error level while
// logging is on (init(false) turns it off).
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String DEFAULT_TAG = "KLog";
    private static boolean showLog = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        showLog = isShowLog;
    }

    public static void e(Object msg) {
        if (showLog) Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... objects) {
        if (!showLog) return;
        if (objects == null || objects.length == 0) {
            Log.e(DEFAULT_TAG, String.valueOf(tag));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < objects.length; i++) text.append(i == 0 ? "" : " ").append(objects[i]);
        Log.e(tag == null ? DEFAULT_TAG : tag, text.toString());
    }
}
