// Stand-in for the Cretin update library (com.cretin.www.cretinautoupdatelibrary, not served): checkUpdate compares
// the given version with the installed one and tells the info listeners; download() fetches that version's APK
// through the configured connection (plain HttpURLConnection without one) into the app's files, reporting progress,
// completion or failure and, when configured, the MD5 check on the main thread.
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppUpdateInfoListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateUtils {
    private static final String TAG = "AppUpdateUtils";
    private static final AppUpdateUtils INSTANCE = new AppUpdateUtils();
    private static Context context;
    private static UpdateConfig config = new UpdateConfig();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AppDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();
    private final List<AppUpdateInfoListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<MD5CheckListener> md5Listeners = new CopyOnWriteArrayList<>();
    private DownloadInfo downloadInfo;
    private boolean downloading;

    public static void init(Context context, UpdateConfig config) {
        AppUpdateUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppUpdateUtils.config = config;
    }

    public static AppUpdateUtils getInstance() {
        return INSTANCE;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        if (!downloadListeners.contains(listener)) downloadListeners.add(listener);
        return this;
    }

    public AppUpdateUtils addAppUpdateInfoListener(AppUpdateInfoListener listener) {
        if (!infoListeners.contains(listener)) infoListeners.add(listener);
        return this;
    }

    public AppUpdateUtils addMd5CheckListener(MD5CheckListener listener) {
        if (!md5Listeners.contains(listener)) md5Listeners.add(listener);
        return this;
    }

    public void checkUpdate(DownloadInfo info) {
        downloadInfo = info;
        boolean latest = AppUtils.getVersionCode(context) >= info.getProdVersionCode();
        if (config.debug) Log.d(TAG, "installed " + AppUtils.getVersionCode(context) + ", offered " + info.getProdVersionCode());
        for (AppUpdateInfoListener listener : infoListeners) listener.isLatestVersion(latest);
        if (!latest && config.autoDownloadBackground) download();
    }

    /** Downloads the APK of the version given to the last checkUpdate. */
    public void download() {
        DownloadInfo info = downloadInfo;
        if (info == null || downloading) return;
        downloading = true;
        main.post(() -> {
            for (AppDownloadListener listener : downloadListeners) listener.downloadStart();
        });
        new Thread(() -> {
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File apk = new File(dir != null ? dir : context.getFilesDir(), "update_" + info.getProdVersionCode() + ".apk");
            try {
                fetch(info, apk);
                main.post(() -> {
                    downloading = false;
                    for (AppDownloadListener listener : downloadListeners) listener.downloadComplete(apk.getPath());
                    checkMd5(info, apk);
                });
            } catch (IOException e) {
                apk.delete();
                main.post(() -> {
                    downloading = false;
                    for (AppDownloadListener listener : downloadListeners) listener.downloadFail(e.getMessage());
                });
            }
        }, TAG).start();
    }

    private void fetch(DownloadInfo info, File apk) throws IOException {
        InputStream in;
        long total = info.getFileSize();
        Runnable close;
        if (config.connectionCreator != null) {
            com.liulishuo.filedownloader.connection.FileDownloadConnection connection = config.connectionCreator.create(info.getApkUrl());
            connection.execute();
            if (connection.getResponseCode() / 100 != 2) {
                connection.ending();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            in = connection.getInputStream();
            close = connection::ending;
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getApkUrl()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            if (total <= 0) total = connection.getContentLengthLong();
            in = connection.getInputStream();
            close = connection::disconnect;
        }
        try (InputStream source = in; OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[16384];
            long done = 0;
            int lastProgress = -1;
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                int progress = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    main.post(() -> {
                        for (AppDownloadListener listener : downloadListeners) listener.downloading(progress);
                    });
                }
            }
        } finally {
            close.run();
        }
    }

    private void checkMd5(DownloadInfo info, File apk) {
        String expected = info.getMd5Check();
        if (!config.needFileMD5Check || expected == null || expected.isEmpty()) return;
        String actual;
        try (InputStream in = new FileInputStream(apk)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) > 0; ) md5.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) hex.append(String.format("%02x", b));
            actual = hex.toString();
        } catch (Exception e) {
            actual = "";
        }
        for (MD5CheckListener listener : md5Listeners) {
            if (expected.equalsIgnoreCase(actual)) listener.fileMd5CheckSuccess();
            else listener.fileMd5CheckFail(apk.getPath(), actual);
        }
    }
}
