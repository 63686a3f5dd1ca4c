// Stand-in for the native library loader org.extra.relinker.ReLinker (plain stand-in: there is no native library
// to load on the JVM; the stand-ins that would need it do not, so loading reports success).
package org.extra.relinker;

import android.content.Context;

public class ReLinker {
    public interface LoadListener {
        void success();
        void failure(Throwable t);
    }

    public static void loadLibrary(Context context, String library) {
    }

    public static void loadLibrary(Context context, String library, LoadListener listener) {
        if (listener != null) listener.success();
    }
}
