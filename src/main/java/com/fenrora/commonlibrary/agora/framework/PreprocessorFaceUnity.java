package com.fenrora.commonlibrary.agora.framework;

/**
 * Switch for the FaceUnity beauty pass on local camera frames.
 */
public class PreprocessorFaceUnity {
    private static final PreprocessorFaceUnity INSTANCE = new PreprocessorFaceUnity();
    private volatile boolean mRenderEnable;

    private PreprocessorFaceUnity() {
    }

    public static PreprocessorFaceUnity getInstance() {
        return INSTANCE;
    }

    public void setRenderEnable(boolean enable) {
        mRenderEnable = enable;
    }
}
