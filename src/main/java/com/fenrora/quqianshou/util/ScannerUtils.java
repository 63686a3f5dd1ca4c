package com.fenrora.quqianshou.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ScannerUtils {

    public enum ScannerType {
        RECEIVER, MEDIA
    }

    /**
     * Writes bmp as a PNG under the "android" folder of external storage, requests a media scan
     * and returns the path, or null if the write fails. The bitmap is recycled afterwards, so
     * callers must not draw it again.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp, ScannerType type) {
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "android");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Names come from the current millisecond, so two saves in the same millisecond write to
        // one file.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            saved = false;
            e.printStackTrace();
        } finally {
            // This runs whether or not the write succeeded. The scan request does not depend on it;
            // the path is returned only when the write succeeded.
            if (type == ScannerType.RECEIVER) {
                ScannerByReceiver(context, file.getAbsolutePath());
            } else if (type == ScannerType.MEDIA) {
                ScannerByMedia(context, file.getAbsolutePath());
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
            return saved ? file.getAbsolutePath() : null;
        }
    }

    /**
     * 通过广播实现媒体库的更新
     */
    private static void ScannerByReceiver(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
    }

    /**
     * 通过MediaScannerConnection实现媒体库的更新
     */
    private static void ScannerByMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteSuccess(Context activity, String filePath) {
        final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final ContentResolver resolver = activity.getContentResolver();
        // The stored path must match exactly, so pass the same absolute path that
        // saveImageToGallery returned.
        final String selection = MediaStore.Images.Media.DATA + "=?";
        resolver.delete(uri, selection, new String[]{filePath});
    }
}
