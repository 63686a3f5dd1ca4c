/*
 * Runs three separate RxJava timers, each held in its own Disposable so it can be cancelled alone.
 * The first is a repeating shake animation on a red-packet ImageView. The second is a one-shot
 * black-screen window that either starts camera capture or finishes the Activity. The third is a
 * per-second countdown that reports text through OnCountDownListener. ON_RESUME sets mIsCurActive
 * and restarts the shake timer, ON_PAUSE clears the flag, and ON_DESTROY disposes all three timers
 * and unregisters the helper. Every timer delivers to the Android main thread, so callbacks can
 * touch views and the Activity.
 */
package com.fenrora.quqianshou.util;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.util.Log;
import android.widget.ImageView;

import com.fenrora.quqianshou.mvp.presenter.UserPresenter;

import io.agora.capture.camera.CameraVideoManager;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 红点倒计时动画、黑屏倒计时和抢单倒计时
 **/
public class CountDownHelper implements LifecycleObserver {

    /**
     * Set through setImageViewData; while it is null the shake timer ticks without animating.
     */
    private ImageView ivRedClickPacket;//红点

    /**
     * Written by the lifecycle callbacks and read by the black-screen timer to choose between
     * starting capture and finishing.
     */
    private boolean mIsCurActive = false;   // 标记当前页面是否处于栈顶
    private Disposable mDisposable;  // 取消动画
    private Disposable mBlackScreenDisposable;  // 黑屏倒计时

    private OnCountDownListener mOnCountDownListener;

    public static final int TYPE_RED_PACKET = 0;
    private Activity mActivity = null;
    private LifecycleOwner mLifecycleOwner = null;
    private Disposable mDisposableCd;

    /**
     * Registers only when an owner is given; without one the lifecycle callbacks never run,
     * mIsCurActive stays false and timers must be cancelled by hand.
     */
    public CountDownHelper(Activity activity, LifecycleOwner owner, OnCountDownListener onCountDownListener) {
        this.mActivity = activity;
        this.mLifecycleOwner = owner;
        this.mOnCountDownListener = onCountDownListener;
        if (this.mLifecycleOwner != null)
            this.mLifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * intervalRange emits 0 at once and then once per second, duration ticks in all; a duration of
     * 0 completes with no tick. The first tick with the page active and a non-null videoManager
     * starts capture and disposes the timer, so onComplete is not reached.
     */
    public void clickCameraOrOpen(CameraVideoManager videoManager, int duration,UserPresenter userPresenter) {
        //黑屏开启
        Observable.intervalRange(0, duration, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mBlackScreenDisposable = disposable;

                    }

                    @Override
                    public void onNext(Long count) {
                        if (mIsCurActive) {//true
                            if (videoManager != null) {
                                videoManager.startCapture();//开启视频
                                cancelBlackScreen();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Log.e("倒计时","执行完毕,mIsCurActive-->"+mIsCurActive);
                        //当前页面消失时，mIsCurActive是false
                        if (!mIsCurActive) {
                            postDotBlackLeave(userPresenter);
                        } else {//当前页面未消失
                            if (videoManager == null) {
                                postDotBlackLeave(userPresenter);
                            }
                        }
                        cancelBlackScreen();

                    }
                });
    }

    /**
     * Each step is skipped when its object is null: the trace call goes through the presenter,
     * then the Activity is finished.
     */
    private void postDotBlackLeave(UserPresenter userPresenter) {
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(mActivity, "1034000000000", "黑屏退出", null, null, null, null));
        }
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void setImageViewData(ImageView ivRedClickPacket) {
        this.ivRedClickPacket = ivRedClickPacket;
    }

    /**
     * Each resume restarts the shake timer with a 5-second period, and startCountDown cancels the
     * previous one, so resumes do not stack timers.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {

        mIsCurActive = true;
        startCountDown(5);
    }

    /**
     * 启动红包抖动动画
     *
     * @param seconds
     */
    public void startCountDown(int seconds) {

        // Disposing first keeps one shake subscription alive; onSubscribe then replaces
        // mDisposable.
        cancelCountDown();

        // interval waits one full period before the first tick and never completes; with seconds 5
        // the animation starts at 5 s, 10 s, 15 s and so on.
        Observable.interval(seconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long value) {
                        if (ivRedClickPacket!=null){
                            // 抖动动画
                            AnimUtil.generateRotateAndScaleInfiniteAnim(ivRedClickPacket, 500,
                                    20, -20,
                                    20, -20,
                                    20, -20,
                                    0).start();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
    public void countDownTimer(long duration, int otherTime,boolean unout) {
        cancelCountDownCd();
        // count runs from 0 to duration - 1, so remainTime falls from duration to 1; unout true
        // delays the first tick by 1 s instead of emitting at once.
        Observable.intervalRange(0, duration, unout?1:0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mDisposableCd = disposable;

                    }

                    @Override
                    public void onNext(Long count) {
                        long remainTime = duration - count;
                        // With duration 10 and otherTime 3: remainTime 10 to 4 shows 7 to 1 as
                        // formatted time, 3 and 2 show "抢", and 1 posts CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE). If
                        // otherTime is at least duration, the formatted time is never shown.
                        if (remainTime <= otherTime) {
                            if (remainTime <= 1){
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RED_PACKET_COMPLETE, (String) null));
                            }else {
                                mOnCountDownListener.onResult(0, "抢", remainTime);

                            }

                        } else {
                            // The shown time is only what remains before the "抢" phase, not the
                            // whole remainTime, which is passed separately as count.
                            String timeText = FormatUtil.formatTimeInChat((int) (remainTime - otherTime));
                            mOnCountDownListener.onResult(0, timeText, remainTime);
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

    /**
     * 取消启动红包抖动动画
     */
    public void cancelCountDown() {
        // Can be called before any timer has started, because a null Disposable is skipped.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
    public void cancelCountDownCd() {
        if (mDisposableCd != null && !mDisposableCd.isDisposed()) {
            mDisposableCd.dispose();
        }
    }
    public void cancelBlackScreen() {
        if (mBlackScreenDisposable != null && !mBlackScreenDisposable.isDisposed()) {
            mBlackScreenDisposable.dispose();
        }
    }

    /**
     * Only clears the flag; running timers keep going, and the shake timer is restarted on the
     * next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {

        mIsCurActive = false;
    }

    /**
     * All three timers are disposed so no callback reaches a destroyed Activity or view; the
     * observer is then removed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        cancelBlackScreen();
        cancelCountDown();
        cancelCountDownCd();

        if (mLifecycleOwner != null)
            mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    /**
     * Receives each countDownTimer tick on the main thread with redPacketId 0, text as a formatted
     * time or "抢", and count as remainTime.
     */
    public interface OnCountDownListener {
        public void onResult(int redPacketId, String text, long count);
    }
}
