/*
 * Eagerly created singleton whose setup initializes the native library only while fuIsLibraryInit
 * reports 0.
 */
package com.fenrora.commonlibrary.nama;

import android.content.Context;

import com.faceunity.wrapper.faceunity;

/**
 * Loads the FaceUnity beauty library once per process.
 */
public class FURenderer {
    private static final FURenderer INSTANCE = new FURenderer();

    private FURenderer() {
    }

    public static FURenderer getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent callers can't both initialize; passing the application context
     * avoids holding an Activity.
     */
    public synchronized void setup(Context context) {
        if (faceunity.fuIsLibraryInit() == 0) {
            faceunity.fuSetup(context.getApplicationContext());
        }
    }
}
