/*
 * A single process-wide manager holds the current OnWorldEvent and counts its topTime down once
 * per second with RxJava. Each remaining value is written back into the event, so code reading
 * getWorldEvent sees the live number of seconds. When the countdown completes or errors, the event
 * is cleared to null and every registered ActiveCompleteListener gets onFinishActive.
 * startCountDown replaces any running countdown, and enterRoomStart restarts it from the stored
 * event only while time remains. Ticks and notifications are delivered on the Android main thread.
 */
package com.fenrora.quqianshou.util;

import android.util.Log;

import com.fenrora.quqianshou.response.socketResponse.OnWorldEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 活动倒计时管理器
 */
public class ActiveCountDownManager {

    public interface ActiveCompleteListener {
        /**
         * 活动结束回调通知
         */
        void onFinishActive();
    }

    private static final String TAG = "ActiveCountDownManager";

    private Disposable mDisposable;
    /**
     * A copy-on-write list lets notifyActiveFinish iterate while listeners register or unregister
     * without a ConcurrentModificationException.
     */
    private List<ActiveCompleteListener> obersvers = new CopyOnWriteArrayList<>();
    private ActiveCountDownManager() {
    }

    public static ActiveCountDownManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and exactly once, using JVM class-initialisation locking.
     */
    private static final class SingleHolder {
        private static final ActiveCountDownManager INSTANCE = new ActiveCountDownManager();
    }

    /**
     * Disposing stops further ticks without calling onComplete. Cancelling therefore does not
     * clear worldEvent or notify listeners.
     */
    public void cancelCountDown() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Null when no event is active, and reset to null when a countdown ends or fails. Its topTime
     * is overwritten on every tick.
     */
    private OnWorldEvent worldEvent;

    public OnWorldEvent getWorldEvent() {
        return worldEvent;
    }

    /**
     * 进入房间检查当前活动倒计时状态
     */
    public void enterRoomStart() {
        if (worldEvent == null) {
            return;
        }

        if (worldEvent.getTopTime() <= 0) {
            // 超过倒计时时间
            Log.i(TAG,"时间已过期");
            return;
        }

        startCountDown(worldEvent);
    }

    /**
     * 开始倒计时
     *
     * @param worldEvent 活动事件
     */
    public void startCountDown(final OnWorldEvent worldEvent) {
        // The new event is stored before the old countdown is cancelled, so the old subscriber's
        // handlers can no longer reach the previous event.
        this.worldEvent = worldEvent;

        cancelCountDown();

        // Passing null acts as a reset: listeners are told the event finished straight away.
        if (this.worldEvent == null) {
            notifyActiveFinish();
            return;
        }
        // A topTime of zero or less falls back to a 60-second countdown.
        long totalCount = 60;
        if (this.worldEvent.getTopTime() > 0) {
            totalCount  =this.worldEvent.getTopTime();
        }
        final long finalTotalCount = totalCount;
        // The first tick comes immediately. For example, with totalCount 3, interval emits 0, 1,
        // 2, 3 (take 4), which map to 3, 2, 1, 0 seconds left, and then onComplete fires.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalCount + 1)
                .map(aLong -> finalTotalCount - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so a later cancelCountDown or startCountDown
                        // can stop this countdown.
                        mDisposable = d;

                    }

                    @Override
                    public void onNext(Long aLong) {
                        Log.e(TAG, "tttttttttttime -> " + aLong);
                        // This reads the current field, not the captured parameter, so the tick
                        // updates whichever event is stored now.
                        if (ActiveCountDownManager.this.worldEvent != null) {
                            ActiveCountDownManager.this.worldEvent.setTopTime(aLong);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ActiveCountDownManager.this.worldEvent = null;
                        notifyActiveFinish();
                    }

                    @Override
                    public void onComplete() {
                        // This runs after the final 0 tick. Clearing the event makes later
                        // enterRoomStart and getWorldEvent calls see no active event.
                        ActiveCountDownManager.this.worldEvent = null;
                        notifyActiveFinish();
                    }
                });

    }

    private void notifyActiveFinish() {
        if (obersvers.isEmpty()) {
            return;
        }

        for (ActiveCompleteListener listener : obersvers) {
            if(listener != null)
                listener.onFinishActive();
        }

    }

    public void addRegister(ActiveCompleteListener mListener) {
        if(mListener == null) return;
        // Registering the same listener twice would otherwise notify it twice per finish.
        if (!obersvers.contains(mListener)) {
            obersvers.add(mListener);
        }
    }

    public void unRegister(ActiveCompleteListener mListener) {
        if (null == mListener) {
            return;
        }

        obersvers.remove(mListener);
    }

}
