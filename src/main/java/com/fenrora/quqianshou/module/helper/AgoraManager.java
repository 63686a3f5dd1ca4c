/*
 * Keeps one shared camera-capture setup for video: a CameraVideoManager plus a local preview
 * SurfaceView. init(channelId) must run before startCapture. It builds the manager, sets up the
 * face-beautify renderer, and registers a state listener that stops capture on a camera error and
 * forwards the error to the registered callback. destroy acts once per init: it stops capture and
 * drops the callback, and init clears the isDestroy flag again.
 */
package com.fenrora.quqianshou.module.helper;

import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.fenrora.commonlibrary.agora.framework.PreprocessorFaceUnity;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.capture.camera.CameraVideoManager;
import com.fenrora.commonlibrary.capture.camera.VideoCapture;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.nama.FURenderer;

import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.lang.ref.SoftReference;

@Deprecated
public class AgoraManager {

    private static final String TAG = "agora";

    private CameraVideoManager mVideoManager;            //摄像头数据有个管理类
    /**
     * Held through a SoftReference, so get() returns null once the view has been cleared; init and
     * getLocalView create the view.
     */
    private SoftReference<SurfaceView> mLocalView;       //本地预览视图

    private PreprocessorFaceUnity preprocessorFaceUnity;
    /**
     * Set by destroy so that repeated destroy calls do nothing; init resets it so the next session
     * can be destroyed again.
     */
    private boolean isDestroy;

    private AgoraManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * guarantees that INSTANCE is created exactly once.
     */
    private static final class SingleHolder {
        private static final AgoraManager INSTANCE = new AgoraManager();
    }

    public static AgoraManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * 初始化视频采集
     */
    public void initVideoCaptureAsync() {
        // Each call creates a new manager, which replaces any earlier one held in mVideoManager.
        mVideoManager = new CameraVideoManager();
        //美颜部分初始化
        FURenderer.getInstance().setup(BaseApplication.getInstance());
    }

    /**
     * 初始化
     */
    public void init(int channelId) {
        isDestroy = false;
        initVideoCaptureAsync();

        mVideoManager.setCameraStateListener(new VideoCapture.VideoCaptureStateListener() {
            @Override
            public void onFirstCapturedFrame(int width, int height) {
                logMsg("onFirstCapturedFrame w = " + width + "   h = " + height);
            }

            @Override
            public void onCameraCaptureError(int error, String msg) {
                // 出错时停止采集
                if (mVideoManager != null) {
                    mVideoManager.stopCapture();
                }
                LogUtils.log(TAG, "视频流排查，摄像头出现错误-onCameraCaptureError: error:" + error + " " + msg);

                if (callback != null)
                    callback.onCameraCaptureError(error, msg);
            }

            @Override
            public void onCameraClosed() {
                LogUtils.log(TAG, "onCameraClosed");
            }
        });

        mLocalView = new SoftReference<>(new SurfaceView(BaseApplication.getInstance()));

        // Only these two channel ids get an explicit 1280x720 picture size at 24 fps; other
        // channels keep the manager's own settings.
        if (channelId == 1001 || channelId == 1002) {
            VideoEncoderConfiguration.VideoDimensions dimensions = VideoEncoderConfiguration.VD_1280x720;
            mVideoManager.setPictureSize(dimensions.width, dimensions.height);
            mVideoManager.setFrameRate(24);
        }
        mVideoManager.setFacing(0);

        // Camera local preview
        mVideoManager.setLocalPreview(mLocalView.get());
        mVideoManager.setLocalPreviewMirror(0);
    }

    public SurfaceView getLocalView() {
        if (mLocalView == null) {
            mLocalView = new SoftReference<>(new SurfaceView(BaseApplication.getInstance()));
        }
        // A View can have only one parent, and adding one that already has a parent throws, so the
        // view is detached first and the caller can add it to a new container.
        if (mLocalView.get().getParent() instanceof ViewGroup) {
            ((ViewGroup) mLocalView.get().getParent()).removeView(mLocalView.get());
        }
        return mLocalView.get();
    }

    public void startCapture() {
        // Does nothing if init has not created the manager yet.
        if (mVideoManager != null) {
            mVideoManager.startCapture();
        }
    }

    /**
     * 停止采集
     */
    public void stopCapture() {
        logMsg("stopCapture");
        if (mVideoManager != null) {
            mVideoManager.stopCapture();
        }
    }

    private void logMsg(String txt) {
        Log.i(TAG, txt);
    }

    private OnAgoraCallback callback;

    public void setOnAgoraCallback(OnAgoraCallback callback) {
        this.callback = callback;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The guard makes a second destroy call return without stopping capture again.
        if (isDestroy) {
            return;
        }
        isDestroy = true;
        stopCapture();
        callback = null;
    }

    public interface OnAgoraCallback {

        /**
         * Default methods let an implementer override only the events it needs.
         */
        default void onError(int code) {

        }

        default void onCameraCaptureError(int error, String msg) {

        }

    }
}
