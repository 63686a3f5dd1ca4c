/*
 * Reports failures the same way, as a DisposableObserver: a toast is shown for HTTP and network
 * errors, and onFaile then runs for every error, network ones included, so subclasses always get a
 * failure callback.
 */
package com.fenrora.quqianshou.net;

import com.fenrora.commonlibrary.utils.ToastUtil;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

public class DisposeObservable<T> extends DisposableObserver<T> {
    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            ToastUtil.show("网络异常:" + ((HttpException) e).code());
        } else if (e instanceof ConnectTimeoutException) {
            ToastUtil.show("Connect:当前网络不可用,请稍后尝试");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtil.show("Socket:当前网络不可用,请稍后尝试");
        } else if (e instanceof IOException) {
            ToastUtil.show("IO:当前网络不可用,请稍后尝试");
        }
        // This call sits outside the else chain, so it runs after any toast.
        onFaile(e);
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onComplete() {

    }

    public void onFaile(Throwable e) {
    }
}
