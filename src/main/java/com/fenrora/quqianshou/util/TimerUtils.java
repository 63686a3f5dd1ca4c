/*
 * Wraps an RxJava interval as a counted timer. Each tick's value is delivered on the main thread
 * to an IRxNext2 callback. Only the latest subscription is kept in mDisposableLocal, and cancel
 * and isRunning both act on it. Completion notifies the callback and then disposes the
 * subscription.
 */
package com.fenrora.quqianshou.util;

import com.socks.library.KLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TimerUtils {

    /**
     * 101 ticks, so the counter runs through 0 to 100 inclusive.
     */
    public static final int MAX_PROGRESS = 1 + 100;
    /**
     * A second timer call overwrites this field without disposing the earlier subscription.
     */
    private Disposable mDisposableLocal;

    /**
     * @param next 执行下一步操作
     */
    public void timer(final IRxNext2 next, long first, long period, TimeUnit unit, long count) {
        // take(count) emits the values 0 to count-1 and then completes. For example, timer(50,
        // next) fires at 0, 50, ... 5000 ms with the values 0 to 100.
        Observable.interval(first, period, unit).take(count)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposableLocal = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (next != null) {
                            // The disposable is passed along so the callback can stop early.
                            // Disposing it this way means onComplete is never called.
                            next.doNext(aLong, mDisposableLocal);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the timer is only cancelled; the callback is not told.
                        cancel();
                    }

                    @Override
                    public void onComplete() {
                        if (next != null) {
                            next.onComplete();
                        }
                        cancel();
                    }
                });

    }

    /**
     * 每隔time毫秒更新一次数值，共MAX_PROGRESS次
     *
     * @param time 间隔毫秒数
     * @param next 回调
     */
    public void timer(int time, IRxNext2 next) {

        // A zero first delay makes the first tick, value 0, fire at once.
        timer(next, 0, time, TimeUnit.MILLISECONDS, MAX_PROGRESS);
    }

    public void cancel() {
        KLog.e("--startTime---取消");
        if (mDisposableLocal != null && !mDisposableLocal.isDisposed()) {
            mDisposableLocal.dispose();
            KLog.e("====mDisposableLocal定时器取消======");

        }
    }

    public interface IRxNext2 {
        /**
         * @param time 当前计数
         */
        void doNext(long time, Disposable disposable);

        /**
         * 回调
         */
        void onComplete();
    }

    /**
     * Becomes false after cancel, and also after normal completion, because onComplete calls
     * cancel.
     */
    public boolean isRunning() {
        if (mDisposableLocal != null && !mDisposableLocal.isDisposed()) {
            return true;
        }
        return false;
    }

}
