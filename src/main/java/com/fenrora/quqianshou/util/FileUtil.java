package com.fenrora.quqianshou.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileUtil {
    public static byte[] parseBmpToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
