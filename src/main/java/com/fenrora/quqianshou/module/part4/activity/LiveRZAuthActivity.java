/*
 * Shows an authorization statement and, once the user agrees, runs face verification through
 * WbCloudFaceVerifySdk. The result goes either to LiveRZResultActivity or, for a successful
 * withdrawal flow, to MyWithDrawActivity. Tapping agree calls tencentFaceData, which is debounced
 * and asks the presenter for face info. success(TENCENT_FACE_INFO) keeps that info in mTencentFace
 * and calls initSdk. On SDK login, tencentSuccessData starts capture, and the capture result
 * triggers tencentFaceCheck on the server, whose reply comes back as success(TENCENT_FACE_CHECK).
 * mTencentFace is shared by initSdk and both check calls, so it must be set before either runs.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.push.R;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part3.activity.with_draw.MyWithDrawActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TencentFaceInfo;
import com.fenrora.quqianshou.response.socketResponse.AuthResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRZAuthActivity extends BaseActivity implements UserView {
    private static final String TAG = "LiveRZAuthActivity";
    TextView header_title;
    UserPresenter userPresenter;
    String mName, mNumber;
    /**
     * Time in ms of the last accepted agree tap. It starts at 0, so the first tap is always
     * accepted.
     */
    private long clickTime = 0;
    private static final long CLICK_GAP = 1000;
    private TencentFaceInfo mTencentFace;

    private static final int PERMISSION_REQUEST_CAMERA = 0;
    private static final int PERMISSION_REQUEST_SD_WRITE = 1;
    private static final int PERMISSION_REQUEST_WRITE = 2;
    private static final int PERMISSION_REQUEST_WRITE_LOGIN = 3;

    /**
     * Receives the user image string from a capture that failed with an error object.
     */
    private String base64Url = "";
    private static final String PARAMS_IS_WITH_DRAW = "PARAMS_IS_WITH_DRAW";
    /**
     * When true, a successful verification continues to withdrawal instead of the result screen.
     */
    private boolean mIsWithDraw = false;
    /**
     * Passed on to MyWithDrawActivity.start. It defaults to 1 if the extra is absent.
     */
    private int cashType;

    @Override
    public void success(int method, Object response) {
        switch (method) {
            case UserView.TENCENT_FACE_INFO:
                mTencentFace = (TencentFaceInfo) response;
                // There are two levels of check: error is the app server's status and code is the
                // face service's own result. Only error 0 with code 0 starts the SDK.
                if (mTencentFace.getError() == 0) {
                    if (mTencentFace.getCode() == 0) {
                        //初始化sdk
                        initSdk();
                    } else {
                        showResult(false, mTencentFace.getMsg());
                    }
                } else if (mTencentFace.getError() == 72) {
                    // Error 72 sets the KEY_ERROR_72 flag and sends the user to log in again
                    // rather than showing a result.
                    Preference.saveBoolean(LiveRZAuthActivity.this, "KEY_ERROR_72", true);
                    QQSApplication.exitAndReLogin(this);
                } else {
                    showResult(false, ParseErrorUtil.parseError(mTencentFace.getError()));
                }
                break;
            case UserView.TENCENT_FACE_CHECK:
                AuthResponse tencentFaceCheck = (AuthResponse) response;
                // The same two-level check as face info. Gender is saved only when it is non-zero.
                if (tencentFaceCheck.getError() == 0) {
                    if (tencentFaceCheck.getCode() == 0) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUTH_SUCCESS));
                        Preference.saveString(this, "key_real_name", mName);
                        if (tencentFaceCheck.getGender() != 0) {
                            Preference.saveInt(this, "userGender", tencentFaceCheck.getGender());
                        }
                        showResult(true, "");
                    } else {
                        showResult(false, tencentFaceCheck.getMsg());
                    }
                } else {
                    showResult(false, ParseErrorUtil.parseError(tencentFaceCheck.getError()));
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Only a toast is shown and the screen stays open, so the user can tap agree again.
        ToastUtil.show(error);
    }

    private void initSdk() {
        // InputData takes the server-issued fields in constructor order. The uid is turned into a
        // String, and GRADE mode and the licence are added. The SDK reads it from the Bundle under
        // the key "inputData".
        Bundle info = new Bundle();
        WbCloudFaceVerifySdk.InputData inputData = new WbCloudFaceVerifySdk.InputData(
                mTencentFace.getFaceId(),
                mTencentFace.getOrderNo(),
                mTencentFace.getAppId(),
                mTencentFace.getVersion(),
                mTencentFace.getNonce(),
                String.valueOf(mTencentFace.getUid()),
                mTencentFace.getSign()
                , FaceVerifyStatus.Mode.GRADE, mTencentFace.getLicence()
        );
        info.putSerializable("inputData", inputData);

        // Login success moves on to capture. Login failure ends the flow with a generic
        // initialisation message.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, info, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {
                //登录成功，去采集人脸
                tencentSuccessData();
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                Log.e(TAG, "登录失败---》" + Thread.currentThread().getName() + "===" + error.toString());
                //sdk返回错误,鉴权错误、平台错误等等......
                showResult(false, "人脸认证初始化失败，请退出重试！");
            }
        });
    }

    private void tencentSuccessData() {
        //startActivity这里注意了 由于是在listener中 context一定要传入本来的context而不是转换的
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(LiveRZAuthActivity.this, (WbFaceVerifyResult result) -> {
            //采集结束 返回参数
            if (result != null) {
                if (result.isSuccess()) {
                    //采集成功
                    userPresenter.tencentFaceCheck(mTencentFace.getOrderNo(), mName, mNumber);
                } else {//采集失败
                    WbFaceError error = result.getError();
                    if (error != null) {
                        userPresenter.tencentFaceCheck(mTencentFace.getOrderNo(), mName, mNumber);
                        base64Url = result.getUserImageString();
                    } else {
                        showResult(false, "人脸认证失败");
                    }
                }
            } else {
                showResult(false, "人脸采集失败");
            }
        });
    }

    /**
     * Extras written here are read back in parseIntent under the same keys.
     */
    public static void startActivity(Context context, String mName, String mNumber, boolean isWithDraw, int cashType) {
        Intent intent = new Intent(context, LiveRZAuthActivity.class);
        intent.putExtra("mName", mName);
        intent.putExtra("mNumber", mNumber);
        intent.putExtra(PARAMS_IS_WITH_DRAW, isWithDraw);
        intent.putExtra("cashType", cashType);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isStatusHeight) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        header_title = findViewById(R.id.header_title);
        header_title.setText("授权声明");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);


        findViewById(com.fenrora.quqianshou.R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tencentFaceData();
            }
        });
    }

    /**
     * Only a successful withdrawal-flow verification skips the result screen. Failures always show
     * it, and this screen always finishes.
     */
    public void showResult(boolean isSuccess, String err) {
        if (mIsWithDraw && isSuccess) {
            MyWithDrawActivity.start(this, cashType);
        } else {
            LiveRZResultActivity.startActivity(this, isSuccess, err);
        }
        finish();
    }

    //人脸人证对比
    private void tencentFaceData() {
        //短时间内只允许点击一次进入腾讯流程
        if (System.currentTimeMillis() - clickTime < CLICK_GAP) {
            Log.e(TAG, "duplicate click faceGradeFaceId!");
            return;
        }
        clickTime = System.currentTimeMillis();
        userPresenter.tencentFaceInfoData(mName, mNumber);
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        // Releases the presenter view and EventBus registration set up in initView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Posted by the result screen's back button, so this screen closes too if it is still
            // open.
            case CustomEvent.EVENT_AUTH_SUCCESS2:
                finish();
                break;
        }
    }

    @Override
    public void parseIntent() {
        mName = getIntent().getStringExtra("mName");
        mNumber = getIntent().getStringExtra("mNumber");
        mIsWithDraw = getIntent().getBooleanExtra(PARAMS_IS_WITH_DRAW, false);
        cashType = getIntent().getIntExtra("cashType", 1);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_live_rz_auth;
    }
}
