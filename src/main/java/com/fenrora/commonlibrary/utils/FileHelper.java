/*
 * Keeps the app's download folders and saves a network body or a byte array into them under a
 * given name. Both paths go through save, which writes a temporary file beside the target, renames
 * it into place, then reports to the optional listener on the calling thread. The folder roots
 * come from the application instance at class load, so that instance must exist before FileHelper
 * is first used.
 */
package com.fenrora.commonlibrary.utils;

import com.fenrora.commonlibrary.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * The app's download folders (each path ends with "/") and the saving of downloaded files into
 * them.
 */
public class FileHelper {
    private static final String ROOT = BaseApplication.getInstance().getFilesDir().getAbsolutePath();
    private static final String CACHE = BaseApplication.getInstance().getCacheDir().getAbsolutePath();

    /**
     * These sit under the cache dir, which the system may clear when storage runs low; the ROOT
     * folders below live in internal files storage.
     */
    public static final String NORMAL_CACHE_FILE = CACHE + "/normal/";
    public static final String AUDIO_CACHE_FILE = CACHE + "/audio/";
    public static final String PAG_ANIM_FILE = ROOT + "/pag/";
    public static final String FACE_BUNDLE_FILE = ROOT + "/face_bundle/";
    public static final String MUSIC_FILE = ROOT + "/music/";
    public static final String AGORA_MUSIC_FILE = ROOT + "/agora_music/";

    public interface OnFileSaveListener {
        void onSaveFinish(String path);

        void onSaveError(Exception e);
    }

    public static boolean isExists(String dir, String name) {
        // isFile is false both for a missing path and for a directory of that name.
        return new File(dir, name).isFile();
    }

    /**
     * The saved file's path, or "" when it has not been saved.
     */
    public static String isExistsFile(String dir, String name) {
        File file = new File(dir, name);
        return file.isFile() ? file.getAbsolutePath() : "";
    }

    public static void saveNetFile(ResponseBody body, String dir, String name, OnFileSaveListener listener) {
        // try-with-resources closes the body's stream after save returns, whatever its outcome.
        try (InputStream in = body.byteStream()) {
            save(in, null, dir, name, listener);
        } catch (IOException e) {
            if (listener != null) listener.onSaveError(e);
        }
    }

    public static void saveNetBytesFile(byte[] bytes, String dir, String name, OnFileSaveListener listener) {
        save(null, bytes, dir, name, listener);
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Writes to a temporary file first, so a failed save never leaves a partial file under name.
     */
    private static void save(InputStream in, byte[] bytes, String dir, String name, OnFileSaveListener listener) {
        File file = new File(dir, name);
        File tmp = new File(dir, name + ".tmp");
        try {
            File parent = file.getParentFile();
            // mkdirs is tried only when the folder is missing, and a failure goes to onSaveError.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (OutputStream out = new FileOutputStream(tmp)) {
                // A non-null byte array wins; otherwise the stream is copied in 8 KB chunks until
                // read returns -1.
                if (bytes != null) {
                    out.write(bytes);
                } else {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            if (file.exists()) file.delete();
            // The rename moves the finished temp file onto name; a failed rename is reported like
            // a write error.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            if (listener != null) listener.onSaveFinish(file.getAbsolutePath());
        } catch (IOException e) {
            // The partial temp file is removed before the error is reported.
            tmp.delete();
            if (listener != null) listener.onSaveError(e);
        }
    }
}
