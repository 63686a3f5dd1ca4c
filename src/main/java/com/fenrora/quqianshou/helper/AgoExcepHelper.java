/*
 * Runs a once-per-second countdown that sends a tracking event and finishes the host activity,
 * unless one of the ticks finds the activity resumed. Lifecycle callbacks keep a resumed flag that
 * the ticks read; ticks are observed on the main thread, as the lifecycle callbacks are. The
 * helper registers itself only when given a LifecycleOwner. On destroy it unregisters and disposes
 * the countdown.
 */
package com.fenrora.quqianshou.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.util.DeviceUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AgoExcepHelper implements DefaultLifecycleObserver {

    /**
     * Holds only the latest countdown's subscription, and cancelBlackScreen disposes that one.
     */
    private Disposable mBlackScreenDisposable;
    private Context mActivity;
    /**
     * True between onResume and onPause. It stays false if the context is not a LifecycleOwner,
     * since no callbacks arrive then.
     */
    private boolean mIsCurActive = false;

    public AgoExcepHelper(Context activity) {
        this.mActivity = activity;
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner)activity).getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
        mIsCurActive = true;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
        mIsCurActive = false;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner)mActivity).getLifecycle().removeObserver(this);
        }
        cancelBlackScreen();
    }

    public void clickCameraOrOpen(int status, UserPresenter userPresenter) {
        // Emits status ticks, the first at once and then one per second, and completes right after
        // the last one. For example, a status of 3 ticks at 0, 1 and 2 seconds. A status of zero
        // completes without any tick, and a negative status makes intervalRange throw.
        Observable.intervalRange(0, status, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mBlackScreenDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Seeing the activity resumed disposes the stream, so onComplete never
                        // runs and the activity stays open.
                        if (mIsCurActive) {
                            cancelBlackScreen();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Log.e("倒计时", "执行完毕,mIsCurActive-->" + mIsCurActive);
                        if (!mIsCurActive) {
                            postDotBlackLeave(userPresenter);
                        } else {
                            postDotBlackLeave(userPresenter);
                        }
                        cancelBlackScreen();
                    }
                });
    }

    /**
     * @des 取消黑屏倒计时
     */
    public void cancelBlackScreen() {
        if (mBlackScreenDisposable != null) {
            if (!mBlackScreenDisposable.isDisposed()) {
                mBlackScreenDisposable.dispose();
            }
        }
    }

    private void postDotBlackLeave(UserPresenter userPresenter) {
        if (userPresenter != null) {
            // The tracking call is skipped when the presenter is null, but the activity is still
            // finished below.
            userPresenter.traceAll(DeviceUtil.getTrackMap2(mActivity, "1034000000000", "黑屏退出", null, null, null, null));
        }
        if (mActivity instanceof Activity) {
            ((Activity)mActivity).finish();
        }
    }

}
