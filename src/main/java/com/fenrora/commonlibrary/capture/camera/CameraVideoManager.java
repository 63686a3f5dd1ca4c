/*
 * Holds capture settings and a capturing flag, and turns start and stop into listener callbacks.
 * startCapture reports the first frame at the configured picture size, 640x480 unless
 * setPictureSize changed it. stopCapture reports the camera closed, and a missing listener simply
 * gets no calls.
 */
package com.fenrora.commonlibrary.capture.camera;

import android.view.SurfaceView;

/**
 * Keeps the camera settings and the local preview, and reports capture start and stop to the listener.
 */
public class CameraVideoManager {
    private VideoCapture.VideoCaptureStateListener mListener;
    private SurfaceView mLocalPreview;
    private int mWidth = 640, mHeight = 480, mFrameRate = 15;
    private int mFacing = Constant.CAMERA_FACING_FRONT;
    private int mMirror = Constant.MIRROR_MODE_AUTO;
    private boolean mCapturing;

    public void setCameraStateListener(VideoCapture.VideoCaptureStateListener listener) {
        mListener = listener;
    }

    public void setPictureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void setLocalPreview(SurfaceView view) {
        mLocalPreview = view;
    }

    public void setLocalPreviewMirror(int mode) {
        mMirror = mode;
    }

    public void startCapture() {
        // A second start without a stop is ignored, so the listener hears one first-frame report
        // per start.
        if (mCapturing) return;
        mCapturing = true;
        if (mListener != null) mListener.onFirstCapturedFrame(mWidth, mHeight);
    }

    public void stopCapture() {
        if (!mCapturing) return;
        mCapturing = false;
        if (mListener != null) mListener.onCameraClosed();
    }
}
