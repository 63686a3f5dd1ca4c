/*
 * Starts a WeChat authorization request and delivers its outcome to a LoginCallBack on the main
 * thread. loginWx subscribes to the Observable from wxLogin on an io thread. wxLogin either emits
 * LOGIN_UN_INSTALL_WX and completes at once, or sends a SendAuth request and hands its emitter to
 * WXEntryActivity.setEmitter, leaving the stream open for whatever is later pushed through that
 * stored emitter. The shared static emitter is cleared again in onComplete.
 */
package com.fenrora.quqianshou.util.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.wxapi.WXEntryActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginUtils {
    /**
     * Passed to the callback when the stream errors. LOGIN_UN_INSTALL_WX never reaches the
     * callback; it only produces a toast.
     */
    public static final String LOGIN_ERROR = "login_fail";
    public static final String LOGIN_UN_INSTALL_WX = "login_uninstall_wx";
    public interface LoginCallBack{
        /**
         * code is any string emitted through the stream other than LOGIN_UN_INSTALL_WX, or
         * LOGIN_ERROR after an error.
         */
        void onLoginResult(String code);
    }

    private static Observable<String> wxLogin(Context context) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Runs on the io thread chosen in loginWx, so the install check and sendReq happen
                // off the main thread.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
                iwxapi.registerApp("YOUR_WX_APP_ID");
                if (!iwxapi.isWXAppInstalled()) {
                    emitter.onNext(LOGIN_UN_INSTALL_WX);
                    emitter.onComplete();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                Preference.saveInt(context, "login_wx_tag",0);
                iwxapi.sendReq(req);
                // No onComplete follows sendReq, which keeps the subscription alive until the
                // stored emitter is used.
                WXEntryActivity.setEmitter(emitter);//emitter置当前类,方便回调消息的时候可以传递消息
            }
        });
    }

    public static void loginWx(Context context,LoginCallBack callBack) {
        // A null context shows a retry toast and subscribes nothing, so the callback is never
        // called.
        if (context == null){
            ToastUtil.show("请稍后重试");
            return;
        }
        Observable<String> observable = wxLogin(context);
        if (observable != null){
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String msg) {
                            if (TextUtils.equals(msg,LOGIN_UN_INSTALL_WX)){
                                ToastUtil.show("请先安装微信客户端");
                            }else{
                                if (callBack != null){
                                    callBack.onLoginResult(msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors reach the callback as LOGIN_ERROR, not as the exception
                            // message, and are dropped when callBack is null. RxJava does not call
                            // onComplete after onError, so the emitter is cleared only on normal
                            // completion.
                            if (callBack != null && e != null){
                                callBack.onLoginResult(LOGIN_ERROR);
                            }

                        }

                        @Override
                        public void onComplete() {
                            WXEntryActivity.setEmitter(null);
                        }
                    });
        }
    }
}
