package com.fenrora.commonlibrary;

/**
 * FaceUnity settings: the device level picks the face landmark quality (0 low, 1 mid, 2 high).
 */
public class FUConfig {
    public static final int DEVICE_LEVEL = 1;
}
