/*
 * Shows a liveness-check screen for real-name verification with a 15-second countdown, then hands
 * the outcome to LiveRZResultActivity. initView sets up the header, presenter and EventBus, finds
 * the camera overlay fragment, starts the countdown and calls initDetect. Presenter results come
 * back through success and failed. A passed check posts EVENT_AUTH_SUCCESS, stores the name under
 * "key_real_name" and may store a gender before showResult runs. showResult and onDestroy both
 * stop and null the countdown handler, so no tick survives the screen. parseIntent reads the same
 * "mName"/"mNumber" extras that startActivity writes.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part4.fragment.CameraOverlapFragment;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.AuthImageNameTokenBean;
import com.fenrora.quqianshou.response.socketResponse.AuthResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRZActivity extends BaseActivity implements UserView {
    private static final String TAG = "LiveRZActivity";
    String mName, mNumber;
    TextView tv_time;
    TextView mTvLiveRzContent, mTvLiveRzError;
    TextView header_title;
    View layout_detect;
    UserPresenter userPresenter;
    private CameraOverlapFragment cameraOverlapFragment;
    //唯一标识
    private String mPackageSign = "DBCC52787A9D7327096ADCB01CB4F531";
    /**
     * Seconds left on the countdown. initView sets it to 15 and each handler tick subtracts one.
     */
    private int mTime;//15秒
    /**
     * 倒计时
     */
    private Handler countDownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTime--;
            if (mTime > 0) {
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                showResult(false, "人脸识别超时");
            }
            // The label is written after the branch, so the last tick still shows 0 while the
            // result screen opens.
            tv_time.setText(String.format("%s", mTime));
        }
    };
    private byte[] imgData;

    @Override
    protected void setFitsSystemWindows(boolean isStatusHeight) {
        // The argument is ignored and false is always passed to the base class.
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
        tv_time = findViewById(com.fenrora.quqianshou.R.id.tv_time);
        mTvLiveRzContent = findViewById(com.fenrora.quqianshou.R.id.tv_liveRz_content);
        mTvLiveRzError = findViewById(com.fenrora.quqianshou.R.id.tv_liveRz_contentError);
        header_title.setText("实名认证");
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);
        cameraOverlapFragment = (CameraOverlapFragment) getSupportFragmentManager().findFragmentById(com.fenrora.quqianshou.R.id.overlapFragment);
        layout_detect = findViewById(com.fenrora.quqianshou.R.id.layout_detect);
        mTime = 15;
        // Any pending tick is dropped first so that only one countdown chain runs. The first tick
        // then fires one second later.
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler.sendEmptyMessageDelayed(0, 1000);
        }
        initDetect();
    }

    /**
     * Maps known English error strings to Chinese messages by exact string match, and anything
     * unmatched gets the generic "认证失败". err must be non-null, because a switch on a null String
     * throws NullPointerException.
     */
    private String getErrorMsg(String err) {
        String msg;
        switch (err) {
            case "Network error":
                msg = "网络错误";
                break;
            case "Name and idcard number doesn’t match":
                msg = "姓名与身份证号不匹配";
                break;
            case "Invalid idcard number":
                msg = "查无此身份证号";
                break;
            case "Invalid name":
                msg = "身份证姓名有误";
                break;
            case "Gongan service timeout":
                msg = "接口获取超时";
                break;
            case "Gongan service is unavailable temporarily":
                msg = "服务不可用";
                break;
            case "Gongan photo doesn’t exist":
                msg = "姓名和身份证号匹配，近照不存在";
                break;
            default:
                msg = "认证失败";
        }
        return msg;
    }

    private void initDetect() {
    }

    private void initParam(AuthImageNameTokenBean result) {
    }

    private void onLivenessDetectCallBack(int status, final int code) {
    }

    private void updateUi(String tips) {
        mTvLiveRzContent.setText(tips);
    }

    /**
     * Dispatches on the presenter's method code. Each handled code ends either in initParam or in
     * showResult/finish.
     */
    @Override
    public void success(int method, Object response) {
        switch (method) {
            case UserView.AUTH_IMAGE_NAME_TOKEN_CODE:
                AuthImageNameTokenBean result = (AuthImageNameTokenBean) response;
                // Initialisation continues only if the response exists, its error is 0 and it
                // carries a non-empty token. Otherwise the user is told to retry and the screen
                // closes.
                if (result != null && result.getError() == 0 && FormatUtil.isNotEmpty(result.getToken())) {
                    initParam(result);
                } else {
                    ToastUtil.show("初始化失败，请退出后重试");
                    finish();
                }
                break;
            case UserView.AUTH_IMAGE:
                AuthResponse liveResponse = (AuthResponse) response;
                // Error 0 means the check passed. Gender is stored only when it is non-zero, so a
                // 0 leaves any earlier saved value in place.
                if (liveResponse.getError() == 0) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUTH_SUCCESS));
                    Preference.saveString(this, "key_real_name", mName);
                    if (liveResponse.getGender() != 0) {
                        Preference.saveInt(this, "userGender", liveResponse.getGender());
                    }
                    showResult(true, "");
                } else {
                    // A non-zero error code is turned into display text by ParseErrorUtil and
                    // shown as the failure reason.
                    showResult(false, ParseErrorUtil.parseError(liveResponse.getError()));
                }
                break;
            // This branch counts as success without reading the response at all.
            case UserView.AUTH_NAME:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_AUTH_SUCCESS));
                Preference.saveString(this, "key_real_name", mName);
                showResult(true, "");
                break;
        }
    }

    @Override
    public void failed(String error) {
        // The presenter's error text becomes the failure reason on the result screen.
        showResult(false, error);
    }

    /**
     * The countdown is stopped and nulled before navigating. This keeps a later tick from reaching
     * zero and opening a second timeout result after this screen has finished.
     */
    public void showResult(boolean isSuccess, String err) {
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        LiveRZResultActivity.startActivity(this, isSuccess, err);
        finish();
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        // Releases the presenter view, countdown and EventBus registration that initView set up.
        userPresenter.detachView();
        if (countDownHandler != null) {
            countDownHandler.removeCallbacksAndMessages(null);
            countDownHandler = null;
        }
        EventBus.getDefault().unregister(this);
        cameraOverlapFragment = null;
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {

        }
    }

    @Override
    public void parseIntent() {
        mName = getIntent().getStringExtra("mName");
        mNumber = getIntent().getStringExtra("mNumber");
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_live_rz;
    }

    /**
     * The extras keys must match those read in parseIntent.
     */
    public static void startActivity(Context context, String name, String number) {
        Intent intent = new Intent(context, LiveRZActivity.class);
        intent.putExtra("mName", name);
        intent.putExtra("mNumber", number);
        context.startActivity(intent);
    }
}
