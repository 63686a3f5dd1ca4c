/*
 * Receives the callback intents the WeChat SDK sends to the app and routes login and share results
 * to the rest of the app. Each entry point builds an IWXAPI and passes the intent to handleIntent,
 * which calls back onReq or onResp; if handleIntent returns false or throws, the activity logs it
 * and closes. onResp publishes results through EventBus and through a static RxJava emitter that
 * callers install with setEmitter before starting a login, then completes that emitter and closes.
 */
package com.fenrora.quqianshou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.util.CustomEvent;

import io.reactivex.ObservableEmitter;

import kotlin.ExceptionsKt;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 处理微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    /**
     * These match the response type codes compared in onResp; only login and share have branches
     * there.
     */
    private static final int WX_EVENT_TYPE_LOGIN = 1;
    private static final int WX_EVENT_TYPE_SHARE = 2;
    private static final int WX_EVENT_TYPE_PAY = 5;
    private IWXAPI api;
    /**
     * Static so a caller can register it before this activity exists; it is not cleared after
     * onComplete, so it stays set for later responses.
     */
    private static ObservableEmitter<String> emitter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtils.log(TAG, "onCreate: ");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            Intent intent = getIntent();
            boolean result = api.handleIntent(intent, this);
            if (!result) {
                LogUtils.log(TAG, "onCreate handleIntent error");
                finish();
            }
        } catch (final Exception exception) {
            LogUtils.log(TAG, "onCreate handleIntent Exception -> " + ExceptionsKt.stackTraceToString(exception));
            exception.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled when the running activity is
        // reused.
        setIntent(intent);

        LogUtils.log(TAG, "onNewIntent");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            boolean result = api.handleIntent(intent, this);
            if (!result) {
                LogUtils.log(TAG, "onNewIntent handleIntent error");
                finish();
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
            LogUtils.log(TAG, "onNewIntent handleIntent Exception -> " + ExceptionsKt.stackTraceToString(exception));
            finish();
        }
    }

    public static void setEmitter(ObservableEmitter<String> em) {
        emitter = em;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log(TAG, "onPause: ");
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat to the app are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.log(TAG, "onResp: " + resp.getType());
        switch (resp.getType()) {
            case WX_EVENT_TYPE_LOGIN:
                // errCode 0 is the SDK's success code; on success the authorization code goes out
                // both as an EventBus event and to the emitter.
                if (resp.errCode == 0) {
                    if (resp instanceof SendAuth.Resp) {
                        SendAuth.Resp response = (SendAuth.Resp) resp;
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOGIN, response.code));
                        if (emitter != null) {
                            emitter.onNext(response.code);
                        }
                    }
                } else {
                    // Any nonzero errCode, including a user cancel, emits the string login_fail
                    // instead of a code, so subscribers must tell it apart from real codes.
                    if (emitter != null) {
                        emitter.onNext("login_fail");
                    }
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOGIN_CANCEL));
                    ToastUtil.show("微信登录失败");
                }
                break;
            case WX_EVENT_TYPE_SHARE://分享
                if (resp.errCode == 0) {//分享成功
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_SHARE_RESULT));
                } else {
                    ToastUtil.show("分享失败，请重试");
                }
                break;
        }
        // Runs for every response type, so an emitter waiting on a login also completes when a
        // share response arrives.
        if (emitter != null) {
            emitter.onComplete();
        }
        finish();
    }
}
