/*
 * Covers bitmap encoding and size checks, recursive delete and zip of app files, and saving a
 * bitmap into the device gallery. The bitmap helpers compress into an in-memory buffer and read
 * its size or bytes. deleteFile and zip both walk a folder tree by recursing through listFiles.
 */
package com.fenrora.commonlibrary.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenrora.commonlibrary.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    public static byte[] parseBmpToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Whether the bitmap, as a JPEG at full quality, is larger than maxKb kilobytes.
     */
    public static boolean isOverSize(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Integer division rounds down to whole kilobytes: 103,000 bytes count as 100 KB, which is
        // not over a maxKb of 100.
        return out.size() / 1024 > maxKb;
    }

    /**
     * JPEG bytes of the bitmap, lowering the quality step by step until they fit in 128 KB.
     */
    public static byte[] imageZoom(Bitmap bitmap) {
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, down to 10. At 10 the loop ends whatever the size, after at most
        // ten compressions.
        while (out.size() > 128 * 1024 && quality > 10) {
            quality -= 10;
            // reset reuses the buffer, so each pass measures only the new encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static File getAppFileRootDir() {
        File dir = BaseApplication.getInstance().getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and internal files
        // storage is used instead.
        return dir != null ? dir : BaseApplication.getInstance().getFilesDir();
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only folders recurse. Children go first because a
        // folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Packs the file or folder at srcPath into the zip file zipPath, keeping the folder layout; a missing
     * srcPath makes no zip file.
     */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        if (!src.exists()) return;
        // The zip file is created or overwritten, and it is closed even when an entry fails.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // Entry names start at the source's own name: zipping /x/logs holding a.txt yields
            // "logs/" and "logs/a.txt".
            zipEntry(out, src, src.getName());
        }
    }

    private static void zipEntry(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A name ending in "/" marks a folder entry, so empty folders are kept in the archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zipEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        out.closeEntry();
    }

    /**
     * Saves the bitmap as a JPEG named fileName into the gallery and tells the user the result.
     */
    public static void updateAndSaveSystemImage(Activity activity, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        try {
            // The gallery row is inserted first to obtain a uri to write into.
            uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("no gallery");
            }
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    throw new IOException("cannot write " + uri);
                }
            }
            ToastUtil.show("保存成功");
        } catch (Exception e) {
            // Removes the inserted row so that a failed write leaves no empty gallery entry.
            if (uri != null) {
                activity.getContentResolver().delete(uri, null, null);
            }
            ToastUtil.show("保存失败");
        }
    }
}
