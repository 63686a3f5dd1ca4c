/*
 * Receives WeChat's callback intent, has the WeChat API dispatch it to onResp, and turns a pay
 * result into two signals: a CustomEvent on EventBus for screens that listen, and a code for the
 * one emitter PayUtils left in the static field. The activity finishes itself once it has handled
 * a response, or when the API does not accept the intent.
 */
package com.fenrora.quqianshou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.pay.PayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.ObservableEmitter;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's pay result comes back here and is handed to the PayUtils.wxPay waiting on the emitter: success, cancel,
 * or else error.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /** Set by PayUtils before the pay request goes out. */
    private static ObservableEmitter<Integer> emitter;

    /**
     * Static, so it outlives activity instances; the next pay result handled here uses it once.
     */
    public static void setEmitter(ObservableEmitter<Integer> em) {
        emitter = em;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the latest result when the activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            // false means the API did not accept the intent, so onResp will never run to finish
            // the activity.
            if (!api.handleIntent(intent, this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Screens that sent the PayReq themselves wait for 20004 (paid: ask the server) or 21001 (not paid).
            EventBus.getDefault().post(new CustomEvent(resp.errCode == BaseResp.ErrCode.ERR_OK ? 20004 : 21001));
        }
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && emitter != null) {
            // ERR_OK gives PAY_SUCCESS_CODE, ERR_USER_CANCEL gives PAY_CANCEL_CODE, and any other
            // error code gives PAY_ERROR_CODE.
            int code = resp.errCode == BaseResp.ErrCode.ERR_OK ? PayUtils.PAY_SUCCESS_CODE
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? PayUtils.PAY_CANCEL_CODE : PayUtils.PAY_ERROR_CODE;
            // Cleared before emitting, so a second result cannot reach the same emitter and the
            // static field does not keep holding it.
            ObservableEmitter<Integer> em = emitter;
            emitter = null;
            em.onNext(code);
            em.onComplete();
        }
        // Finishes after any response type, pay or not.
        finish();
    }
}
