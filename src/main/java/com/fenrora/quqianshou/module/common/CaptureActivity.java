/*
 * Runs a full-screen QR scanner whose camera is active only while the screen is visible: onStart
 * starts it and onStop stops it. On the first decoded result it posts EVENT_SCAN_CODE with the
 * text over EventBus and finishes. The text therefore reaches only subscribers still registered,
 * such as BindCodeActivity.
 */
package com.fenrora.quqianshou.module.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.util.CustomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaptureActivity extends BaseActivity implements QRCodeView.Delegate {

    private QRCodeView mQRCodeView;

    public static void startActivity(Context context) {
        Intent starter = new Intent(context, CaptureActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_capture;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the scanner view after the EventBus registration is removed.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CustomEvent event) {
        switch (event.getType()) {
            default:
                break;
        }
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        View llBack = findViewById(R.id.llBack);
        TextView headerTitle = findViewById(R.id.header_title);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("扫描二维码");

        mQRCodeView = findViewById(com.fenrora.quqianshou.R.id.zbarview);
        mQRCodeView.setDelegate(this);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // hand the scanned text to BindCodeActivity
        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SCAN_CODE, result));
        mQRCodeView.startSpot();
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure only shows a toast, and the screen stays open.
        ToastUtil.show("二维码识别异常，请退出后重试");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the camera, scan frame and detection every time the screen becomes visible.
        mQRCodeView.startCamera();
        mQRCodeView.showScanRect();
        mQRCodeView.startSpot();

    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop, so it is released whenever the screen leaves
        // view.
        mQRCodeView.stopCamera();
        super.onStop();
    }

}
