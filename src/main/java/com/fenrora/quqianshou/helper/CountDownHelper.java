/*
 * Runs two separate RxJava timers for a red-packet view and binds them to a lifecycle. Each resume
 * restarts a repeating timer that plays a shake animation on the view given to setImageViewData.
 * countDownTimer runs a per-second countdown that reports labels to the listener and posts a
 * completion event on the EventBus. Each timer keeps its Disposable in its own field, so a restart
 * or destroy cancels the earlier run.
 */
package com.fenrora.quqianshou.helper;

import android.content.Context;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.util.CustomEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class CountDownHelper implements LifecycleObserver {

    private LifecycleOwner mLifecycleOwner;
    private AgoExcepHelper agoExcepHelper;

    public static final int TYPE_RED_PACKET = 0;

    /**
     * Set in onSubscribe so that cancelCountDown can stop the animation timer.
     */
    private Disposable mDisposable = null;

    private Disposable mDisposableCd;

    private OnCountDownListener mOnCountDownListener;

    public CountDownHelper(Context context, LifecycleOwner lifecycleOwner, OnCountDownListener onCountDownListener) {
        this.mLifecycleOwner = lifecycleOwner;
        this.mOnCountDownListener = onCountDownListener;
        // With a null owner, nothing restarts the animation on resume or cancels the timers, so
        // the caller must call the cancel methods itself.
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().addObserver(this);
        }
        agoExcepHelper = new AgoExcepHelper(context);
    }

    public void clickCameraOrOpen(int whichOpen,UserPresenter presenter){
        if (agoExcepHelper != null){
            agoExcepHelper.clickCameraOrOpen(whichOpen,presenter);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // startCountDown cancels any earlier timer first, so repeated resumes do not stack timers.
        startCountDown(5);
    }

    private ImageView mIvRedClickPacket;

    public void setImageViewData(ImageView redClickPacket) {
        this.mIvRedClickPacket = redClickPacket;
    }

    public void startCountDown(int second) {
        cancelCountDown();
        // The first tick comes after `second` seconds, and later ticks come every `second` seconds
        // until disposed; they are observed on the main thread because they touch a view.
        Observable.interval(second, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                CountDownHelper.this.mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (mIvRedClickPacket != null) {
                    AnimUtil.generateRotateAndScaleInfiniteAnim(mIvRedClickPacket, 500, 20, -20, 20, -20, 20, -20, 0).start();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void countDownTimer(final long second, final int showCdTip, boolean isStart) {
        cancelCountDownCd();
        // Emits 0 to second-1, one value per second; isStart delays the first value by one second,
        // otherwise it comes at once.
        Observable.intervalRange(0, second, isStart ? 1 : 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(Disposable d) {
                CountDownHelper.this.mDisposableCd = d;
            }

            @Override
            public void onNext(Long aLong) {
                // Counts down from second to 1. Example with second=10 and showCdTip=3: tick 0
                // gives 10 and formats 7; tick 7 gives 3 and reports the fixed label; tick 9 gives
                // 1 and posts the completion event.
                long time = second - aLong;
                if (time <= showCdTip) {
                    if (time <= 1){
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE,(String) null));
                    }else {
                        // The listener is used without a null check, so countDownTimer needs a
                        // non-null listener from the constructor.
                        mOnCountDownListener.onResult(TYPE_RED_PACKET, "抢", time);
                    }
                } else {
                    int formatTime = (int) (time - showCdTip);
                    String timeInChat = FormatUtil.formatTimeInChat(formatTime);
                    mOnCountDownListener.onResult(TYPE_RED_PACKET, timeInChat, time);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public interface OnCountDownListener {
        void onResult(int type, String content, long leftTime);
    }

    public void cancelCountDown() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public void cancelCountDownCd() {
        if (mDisposableCd != null && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Disposing both timers before unregistering stops ticks from reaching the view or
        // listener after destruction.
        cancelCountDown();
        cancelCountDownCd();
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(this);
        }
    }
}
