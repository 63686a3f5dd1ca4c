/*
 * Per-screen holder of one beauty factory, one prop factory and the selected function index.
 */
package com.fenrora.commonlibrary.nama.data;

/**
 * Holds the beauty and prop factories of one screen; function 0 is face beauty.
 */
public class FaceUnityDataFactory {
    public static final int FUNCTION_FACE_BEAUTY = 0;
    public final FaceBeautyDataFactory mFaceBeautyDataFactory = new FaceBeautyDataFactory();
    public final PropDataFactory mPropDataFactory = new PropDataFactory();
    private int mCurrentFunctionIndex;

    public FaceUnityDataFactory(int index) {
        mCurrentFunctionIndex = index;
    }

    /**
     * Every selection is recorded, but only index 0 calls bindCurrentRenderer on the beauty
     * factory.
     */
    public void onFunctionSelected(int index) {
        mCurrentFunctionIndex = index;
        if (index == FUNCTION_FACE_BEAUTY) {
            mFaceBeautyDataFactory.bindCurrentRenderer();
        }
    }
}
