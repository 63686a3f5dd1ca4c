package com.fenrora.commonlibrary.capture.camera;

/**
 * Camera capture; its state reaches a VideoCaptureStateListener.
 */
public abstract class VideoCapture {

    public interface VideoCaptureStateListener {
        void onFirstCapturedFrame(int width, int height);

        void onCameraCaptureError(int error, String msg);

        void onCameraClosed();
    }
}
