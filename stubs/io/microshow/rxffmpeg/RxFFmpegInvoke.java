// Stand-in for RxFFmpeg io.microshow.rxffmpeg.RxFFmpegInvoke (plain stand-in: the native ffmpeg cannot load on the
// JVM, so every command fails with an error, delivered on the main thread).
package io.microshow.rxffmpeg;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public Flowable<Integer> runCommandRxJava(String[] command) {
        return Flowable.<Integer>error(new UnsupportedOperationException("ffmpeg is not available: " + String.join(" ", command)))
                .observeOn(AndroidSchedulers.mainThread());
    }
}
