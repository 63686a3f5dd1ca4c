/*
 * Resolves the app's working directories: a cache root chosen by storage state, a qqshou folder
 * under it, named data folders under that, and log folders under qlog. Each level is created on
 * demand on the way down. getLogSubDir calls getDataDir, which calls getAppRootDir, which takes
 * its base from getDiskCacheRootDir, so every call resolves the whole chain again.
 * getDiskFileRootDir stands apart and prefers the files directories.
 */
package com.fenrora.commonlibrary.utils;

import android.app.Application;
import android.os.Environment;

import com.fenrora.commonlibrary.base.BaseApplication;

import java.io.File;

/**
 * 缓存工具类
 * 根目录为缓存根目录下的 qqshou/，日志在其下的 qlog/ 目录
 */

public class CacheUtils {

    /**
     * 获取根目录，不存在时创建
     */
    public static File getAppRootDir() {
        File file = new File(getDiskCacheRootDir(BaseApplication.getInstance()));
        File SDCardDir = new File(file, "qqshou");
        if (!SDCardDir.exists()) {
            SDCardDir.mkdirs();
        }
        return SDCardDir;
    }

    /**
     * 根据不同类型创建新的子目录
     */
    public static File getDataDir(String dirName) {
        File file = new File(getAppRootDir(), dirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    // 日志目录
    public static String getFuLog() {
        return getLogSubDir("fulog").getAbsolutePath();
    }

    public static String getAgroLog() {
        return getLogSubDir("agora.log").getAbsolutePath();
    }

    public static File getLogSubDir(String dirName) {
        File file = getDataDir("qlog");
        // Only qlog is created here; the returned log folder itself may not exist yet.
        return new File(file, dirName);
    }

    /**
     * True when external storage is mounted, or is built in and not removable; in either case the
     * external cache is tried first.
     */
    private static Boolean existsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable();

    }

    public static File getDiskFileRootDir(Application context) {
        // mnt/sdcard/Android/data/<包名>/files/
        File cacheDir = context.getExternalFilesDir(null);
        // Falls back from external files to external cache, then internal files, then internal
        // cache, taking the first that is not null.
        if (cacheDir == null) {
            cacheDir = context.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getFilesDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }


    /**
     * 动态返回缓存根目录
     *
     * @return cacheDir
     */
    private static String getDiskCacheRootDir(Application context) {
        File cacheDir;
        if (existsSdcard()) {
            // mnt/sdcard/Android/data/<包名>/cache/
            cacheDir = context.getExternalCacheDir();
        } else {
            // /data/data/<包名>/cache/
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getExternalFilesDir(null);
        }
        // When every option is null, null reaches getAppRootDir, and new File with a null path
        // throws NullPointerException there.
        return cacheDir != null ? cacheDir.getPath() : null;
    }
}
