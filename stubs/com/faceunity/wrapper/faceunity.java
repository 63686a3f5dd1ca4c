// Stand-in for the FaceUnity native wrapper com.faceunity.wrapper.faceunity (plain stand-in: no native library;
// fuSetup marks the library as loaded).
package com.faceunity.wrapper;

import android.content.Context;

public class faceunity {
    private static volatile int sInit;

    public static void fuSetup(Context context) {
        sInit = 1;
    }

    public static int fuIsLibraryInit() {
        return sInit;
    }
}
