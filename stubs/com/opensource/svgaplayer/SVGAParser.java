// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer, not served): downloads an SVGA file (kept in the
// cache dir by URL), parses it off the main thread and reports the movie or an error on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
        void onPlay(List<? extends File> file);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** playCallback would get the movie's audio files; the placeholder playback has none, so it is not called. */
    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        new Thread(() -> {
            SVGAVideoEntity entity;
            try {
                File dir = new File(context.getCacheDir(), "svga");
                dir.mkdirs();
                File cached = new File(dir, Integer.toHexString(url.toString().hashCode()) + ".svga");
                if (!cached.isFile()) {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(cached + ".part")) {
                        out.write(SVGAVideoEntity.readAll(in));
                    } finally {
                        connection.disconnect();
                    }
                    new File(cached + ".part").renameTo(cached);
                }
                entity = SVGAVideoEntity.parse(Files.readAllBytes(cached.toPath()));
            } catch (Exception e) {
                entity = null;
            }
            SVGAVideoEntity result = entity;
            main.post(() -> {
                if (callback == null) return;
                if (result != null) callback.onComplete(result);
                else callback.onError();
            });
        }, "SVGAParser").start();
    }
}
