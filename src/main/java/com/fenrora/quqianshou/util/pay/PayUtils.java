/*
 * Starts Alipay or WeChat payments and reports the outcome through PayCallBack on the main thread.
 * payWx and payAli both funnel into pay, which builds one Observable<Integer> (alipay or wxPay),
 * subscribes it on an io thread and maps the emitted code to paySuccess, payFail or payCancel. The
 * Alipay stream emits one code and completes inside its own subscribe call. The WeChat stream
 * sends the request and stores its emitter in WXPayEntryActivity, and onComplete clears it again.
 * jumpMiniPay converts map values to strings for ShareHelper.jumpToMiniWxPay.
 */
package com.fenrora.quqianshou.util.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.PayResult;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.wxapi.WXPayEntryActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PayUtils {
    public static final int PAY_SUCCESS_CODE = 0;//支付成功
    public static final int PAY_ERROR_CODE = -1;//支付异常
    public static final int PAY_CANCEL_CODE = -2;//支付取消

    /**
     * Only paySuccess must be implemented. payFail and payCancel default to doing nothing, so an
     * implementer that skips them sees no reaction to failure or cancellation.
     */
    public interface PayCallBack {
        void paySuccess(String orderId);

        default void payFail(String errorTips){

        }

        default void payCancel() {

        }
    }

    /**
     * payV2 returns its result map directly, so the whole payment runs inside this subscribe call.
     * pay subscribes on Schedulers.io() to keep that work off the main thread, and a direct caller
     * must choose a scheduler too.
     */
    public static Observable<Integer> alipay(Activity context, OrderCreateAliResponse response) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                PayTask alipay = new PayTask(context);
                Map<String, String> result = alipay.payV2(response.getOrderInfo(), true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Status "9000" maps to PAY_SUCCESS_CODE and "6001" maps to PAY_CANCEL_CODE. Every
                // other value maps to PAY_ERROR_CODE, including a null status, since
                // TextUtils.equals(null, "9000") is false.
                if (TextUtils.equals(resultStatus, "9000")) {
                    emitter.onNext(PAY_SUCCESS_CODE);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    emitter.onNext(PAY_CANCEL_CODE);
                }else {
                    emitter.onNext(PAY_ERROR_CODE);
                }
                emitter.onComplete();
            }
        });
    }

    private static Observable<Integer> wxPay(Activity context, OrderCreateResponse response) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // Nothing is emitted inside this subscribe. The order fields are copied unchanged
                // from the response into the PayReq, and the stream stays open until the emitter
                // stored below is used.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                msgApi.registerApp("YOUR_WX_APP_ID");
                PayReq request = new PayReq();
                request.appId = response.getAppid();
                request.partnerId = response.getPartnerid();
                request.prepayId = response.getPrepayid();
                request.packageValue = response.getPackagevalue();
                request.nonceStr = response.getNoncestr();
                request.timeStamp = response.getTimestamp();
                request.sign = response.getPaySign();
                msgApi.sendReq(request);
                WXPayEntryActivity.setEmitter(emitter);
            }
        });
    }

    public static void payWx(Activity activity, OrderCreateResponse response, PayCallBack back) {
        pay(activity, null, response, back);
    }

    public static void payAli(Activity activity, OrderCreateAliResponse response, PayCallBack back) {
        pay(activity, response, null, back);
    }

    /**
     * Only one response is expected to be non-null. If both are given the Alipay branch wins, and
     * if both are null nothing is subscribed and no callback fires.
     */
    private static void pay(Activity context, OrderCreateAliResponse aliResponse, OrderCreateResponse wxResponse, PayCallBack callBack) {
        if (context == null) {
            ToastUtil.show("请稍后重试");
            return;
        }
        Observable<Integer> observable = null;
        String orderId = null;
        if (aliResponse != null) {
            orderId = aliResponse.getOrderId();
            String chargeAlipayType = aliResponse.getChargeAlipayType();
           // For AdaPay orders the order info goes to CommonUtils.startToApp and observable stays
           // null, so this method reports no result to callBack on that path.
           if (CommonUtils.isAdaPay(chargeAlipayType)){
               CommonUtils.startToApp(context, aliResponse.getOrderInfo());
           }else{
               observable = alipay(context, aliResponse);
           }
        } else if (wxResponse != null) {
            orderId = wxResponse.getOrderId();
            observable = wxPay(context, wxResponse);
        }
        if (observable != null) {
            // Copied to a final local because the anonymous Observer can only capture effectively
            // final variables.
            String finalOrderId = orderId;
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer code) {
                            // code is unboxed for these comparisons, and any value other than the
                            // three constants is ignored.
                            if (code == PAY_SUCCESS_CODE){
                                if (callBack != null) {
                                    callBack.paySuccess(finalOrderId);
                                }
                            }else if (code == PAY_ERROR_CODE){
                                if (callBack != null) {
                                    callBack.payFail("支付异常");
                                }
                            }else if (code == PAY_CANCEL_CODE){
                                if (callBack != null) {
                                    callBack.payCancel();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (callBack != null && e != null) {
                                // The exception message is passed as-is and may be null.
                                callBack.payFail(e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {
                            // Runs after either channel completes. Under RxJava's contract it is
                            // not reached after onError.
                            WXPayEntryActivity.setEmitter(null);
                        }
                    });
        }
    }

    /**
     * Values are read under fixed keys and converted by getPayParamStr. The receiveId argument is
     * passed in addition to the map's "receiveId" entry. Any exception, including one from a null
     * map, is caught and only printed.
     */
    public static void jumpMiniPay(Map<String, Object> map, long receiveId) {
        try {
            ShareHelper.jumpToMiniWxPay(QQSApplication.getInstance().getBaseContext(), null, getPayParamStr(map.get("goodsId")), getPayParamStr(map.get("goodsType")), getPayParamStr(map.get("source")), getPayParamStr(map.get("receiveId")), getPayParamStr(map.get("disCardId")), receiveId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only Integer and String values convert: Integer 12 gives "12" and "abc" stays "abc", while a
     * Long 12L, a Double or null gives "".
     */
    private static String getPayParamStr(Object object) {
        String payParamStr = "";
        if (object != null) {
            if (object instanceof Integer) {
                payParamStr = String.valueOf(((Integer) object).intValue());
            } else if (object instanceof String) {
                payParamStr = (String) object;
            }

        }
        return payParamStr;
    }

}
