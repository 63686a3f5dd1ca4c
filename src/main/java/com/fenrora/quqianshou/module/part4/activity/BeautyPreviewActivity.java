/*
 * Shows a local camera preview through the shared RTC engine with face-beauty processing, and
 * opens BeautyAdjustmentActivity on top of it at once. Changes made there arrive as CustomEvent
 * posts over EventBus and are applied to mFaceBeautyDataFactory on the main thread. When that
 * activity returns RESULT_OK for request code 1100, the preview closes. Rendering is turned on in
 * onResume and turned off in onDestroy, where the preview also stops and the EventBus subscription
 * ends. Of the RTC callbacks, only the local video state callback does anything, and it just logs.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.faceunity.wrapper.faceunity;
import com.fenrora.commonlibrary.agora.AgoraRtcEngine;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.response.basicResponse.BeautyBean;
import com.fenrora.quqianshou.util.CustomEvent;

import io.agora.rtc2.Constants;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.video.CameraCapturerConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeautyPreviewActivity extends RtcBaseActivity implements View.OnClickListener, RtcEngineEventHandler {
    private static final String TAG = "BeautyPreviewActivity";

    private FrameLayout mFlBeautyPreviewContainer;

    /**
     * Builds an intent with no extras, which is why parseIntent has nothing to read.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BeautyPreviewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_beauty_preview;
    }

    /**
     * Ignores the argument and always passes false, so the preview can draw under the system bars.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // It runs before the init check, so an early finish still leaves onDestroy something to
        // unregister.
        if (!EventBus.getDefault().isRegistered(BeautyPreviewActivity.this)) {
            EventBus.getDefault().register(BeautyPreviewActivity.this);
        }
        AgoraRtcEngine rtcEngine = AgoraRtcEngine.INSTANCE;
        // Both the engine's init flag and a nonzero fuIsLibraryInit are required. For example, if
        // the engine is ready but the library reports 0, a toast is shown and the activity
        // finishes before any view or camera setup.
        if (!(rtcEngine.getInitEngineSuccess() && faceunity.fuIsLibraryInit() != 0)) {
            ToastUtil.show("初始化异常，请重试");
            finish();
            return;
        }
        mFlBeautyPreviewContainer = findViewById(R.id.fl_beautyPreview_container);
        findViewById(R.id.ll_beautyPreview_beautyContainer).setOnClickListener(this);
        // The SurfaceView fills the container (-1 is MATCH_PARENT) and is given to
        // setupLocalVideo, so startPreview has a surface to draw on.
        SurfaceView surfaceView = new SurfaceView(this);
        mFlBeautyPreviewContainer.addView(surfaceView, -1, -1);
        rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, 1, 0));
        // The same dimension feeds both the capture format and the encoder, so both use 1280x720.
        // The capture rate of 15 matches FRAME_RATE_FPS_15.
        VideoEncoderConfiguration.VideoDimensions dimension = VideoEncoderConfiguration.VD_1280x720;
        CameraCapturerConfiguration cameraCapturerConfiguration =
                new CameraCapturerConfiguration(new CameraCapturerConfiguration.CaptureFormat(dimension.width, dimension.height, 15));
        // Keeps the capture at exactly the width and height given above, rather than following the
        // encoder's ratio.
        cameraCapturerConfiguration.followEncodeDimensionRatio = false;
        rtcEngine().setCameraCapturerConfiguration(cameraCapturerConfiguration);
        VideoEncoderConfiguration configuration = new VideoEncoderConfiguration(
                dimension,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT);
        rtcEngine().setVideoEncoderConfiguration(configuration);
        rtcEngine().setLocalVideoMirrorMode(2);
        rtcEngine().setClientRole(2);
        rtcEngine().startPreview();
        // Opened right away with a request code, so onActivityResult can tell that this activity
        // has returned.
        BeautyAdjustmentActivity.start(BeautyPreviewActivity.this, 2, REQUEST_CODE_BEAUTY_PREVIEW);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rendering is not turned off in onPause, so processing keeps running while
        // BeautyAdjustmentActivity covers this screen.
        mPreprocessor.setRenderEnable(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shared by the launches in initView and onClick, and checked in onActivityResult.
     */
    private static final int REQUEST_CODE_BEAUTY_PREVIEW = 1100;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return closes the preview. Any other result leaves it open, and tapping
        // the beauty container opens the adjustment screen again.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_BEAUTY_PREVIEW) {
                finish();
            }
        }
    }

    /**
     * Runs on the main thread, in step with the lifecycle methods that use the same factory.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event){
        if (event.getType() == CustomEvent.EVENT_BEAUTY_UPDATE) {
            if (mFaceBeautyDataFactory == null) {
                return;
            }
            // A non-null object of any other type would throw a ClassCastException here.
            BeautyBean beautyBean = (BeautyBean) event.object;
            if (beautyBean == null) {
                return;
            }
            // The first seven names are filters, passed by their getBeautyParam. Each other case
            // maps its name to a parameter key, with getFaceLevel as the intensity. Unknown names
            // are ignored, and a null name throws from the switch.
            switch (beautyBean.getBeautyName()) {
                case "个性":
                case "自然":
                case "原画":
                case "清新":
                case "白亮":
                case "粉嫩":
                case "蜜桃":
                    mFaceBeautyDataFactory.onFilterSelected(beautyBean.getBeautyParam());
                    break;
                case "美白":
                    mFaceBeautyDataFactory.updateParamIntensity("color_level", beautyBean.getFaceLevel());
                    break;
                case "磨皮":
                    mFaceBeautyDataFactory.updateParamIntensity("blur_level", beautyBean.getFaceLevel());
                    break;
                case "美牙":
                    mFaceBeautyDataFactory.updateParamIntensity("tooth_whiten", beautyBean.getFaceLevel());
                    break;
                case "亮眼":
                    mFaceBeautyDataFactory.updateParamIntensity("eye_bright", beautyBean.getFaceLevel());
                    break;
                case "大眼":
                    mFaceBeautyDataFactory.updateParamIntensity("eye_enlarging", beautyBean.getFaceLevel());
                    break;
                case "瘦脸":
                    mFaceBeautyDataFactory.updateParamIntensity("cheek_thinning", beautyBean.getFaceLevel());
                    break;
                case "V脸":
                    mFaceBeautyDataFactory.updateParamIntensity("cheek_v", beautyBean.getFaceLevel());
                    break;
                default:
                    break;
            }
        } else if (event.getType() == CustomEvent.EVENT_BEAUTY_RESET) {
            // Resets every beauty setting at once, with no BeautyBean payload.
            mFaceBeautyDataFactory.resetAllBeautyInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Turns rendering off and stops the preview before removeAllViews drops the SurfaceView it
        // draws into.
        mPreprocessor.setRenderEnable(false);
        rtcEngine().stopPreview();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Null when initView finished early, before the container was looked up.
        if(mFlBeautyPreviewContainer != null) mFlBeautyPreviewContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Lets the user reopen the adjustment screen after returning from it without RESULT_OK.
        if (v.getId() == R.id.ll_beautyPreview_beautyContainer) {
            BeautyAdjustmentActivity.start(BeautyPreviewActivity.this, 2, REQUEST_CODE_BEAUTY_PREVIEW);
        }
    }

    /**
     * The channel and remote-user callbacks are left empty, since this screen only shows the local
     * preview.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onLocalVideoStateChanged(Constants.VideoSourceType source, int state, int error) {
        // Logs every local video state change together with its error code.
        LogUtils.log(TAG, "state-->" + state + ",error-->" + error);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {

    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {

    }

}
