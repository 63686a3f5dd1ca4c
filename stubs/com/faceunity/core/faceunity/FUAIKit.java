// Stand-in for FaceUnity com.faceunity.core.faceunity.FUAIKit (plain stand-in: keeps the landmark quality).
package com.faceunity.core.faceunity;

public class FUAIKit {
    private static final FUAIKit INSTANCE = new FUAIKit();
    private volatile int faceLandmarkQuality;

    public static FUAIKit getInstance() {
        return INSTANCE;
    }

    public void faceProcessorSetFaceLandmarkQuality(int quality) {
        faceLandmarkQuality = quality;
    }
}
