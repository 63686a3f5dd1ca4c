/*
 * Shows a toast for network and HTTP failures of an RxJava stream and lets subclasses override
 * only the callbacks they need. onError sorts the error by type; only errors outside those types
 * reach onFaile, which does nothing unless overridden.
 */
package com.fenrora.quqianshou.net;

import android.content.Context;

import com.fenrora.commonlibrary.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

public class BaseObservable<T> implements Observer<T> {

    private static Context mContext;

    public BaseObservable() {

    }

    public static void init(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        // The order of checks matters: both timeout exceptions are IOException subclasses, so
        // testing IOException first would hide their specific messages.
        if (e instanceof HttpException) {
            ToastUtil.show("网络异常:" + ((HttpException) e).code());
        } else if (e instanceof ConnectTimeoutException) {
            ToastUtil.show("Connect:当前网络不可用,请稍后尝试");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.show("Socket:当前网络不可用,请稍后尝试");
        } else if (e instanceof IOException) {
            ToastUtil.show("IO:当前网络不可用,请稍后尝试");
        } else {
            onFaile(e);
        }
    }

    @Override
    public void onComplete() {
    }

    public void onFaile(Throwable e) {
    }
}
