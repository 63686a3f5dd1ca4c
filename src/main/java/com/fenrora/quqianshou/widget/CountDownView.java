/*
 * Animates a yellow arc's sweep from 360 down to 0 degrees at a steady rate over countdownTime
 * seconds, drawn over a faint white ring. startCountDown first cancels any running animator. The
 * listener fires only when an animation runs to its end without being cancelled, so resetCountDown
 * and detaching stop the countdown silently.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A ring that empties over a set number of seconds, then tells its listener. */
public class CountDownView extends View {
    public interface OnCountDownFinishListener {
        void countDownFinished();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts at 0, which gives a zero-length animation that ends at once and calls the listener.
     */
    private int countdownTime;
    /**
     * 360 is a full ring, shown before any countdown and after a reset.
     */
    private float sweep = 360;
    private ValueAnimator animator;
    private OnCountDownFinishListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
    }

    /** Seconds the next countdown runs. */
    public void setCountdownTime(int seconds) {
        countdownTime = seconds;
    }

    /** The listener hears the end of the countdown; a later call replaces it. */
    public void addCountDownListener(OnCountDownFinishListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        resetCountDown();
        animator = ValueAnimator.ofFloat(360, 0);
        // The 1000L multiplier makes the arithmetic long, so large second counts do not overflow
        // int.
        animator.setDuration(countdownTime * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            sweep = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel() calls onAnimationCancel and then onAnimationEnd, so this per-run flag keeps
            // a cancelled countdown from reporting that it finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.countDownFinished();
                }
            }
        });
        animator.start();
    }

    /** Stops a running countdown without telling the listener, and fills the ring again. */
    public void resetCountDown() {
        if (animator != null) {
            animator.cancel();
            // Nulled so a later reset does not cancel the same animator again.
            animator = null;
        }
        sweep = 360;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation on detach so it no longer redraws a view that is off screen.
        resetCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FFD23C"));
        // Starts at the top and shrinks as sweep falls; halfway through a 10 second countdown the
        // sweep is 180, a half ring.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
