/*
 * Base drawable for the bar animations: a subclass makes its ValueAnimators in onCreateAnimators,
 * which the first start calls once, and draws with the shared paint in draw(Canvas, Paint). Update
 * listeners are kept in a map by animator and attached on each start, while stop strips every
 * listener, so start and stop can alternate without listeners piling up. Colour, alpha and colour
 * filter all go to the one paint.
 */
package com.fenrora.quqianshou.widget.indicatorview;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A drawable of mIndicatorNum animated bars; subclasses draw the bars and make their animators. */
public abstract class Indicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by the animator object itself; a listener only runs if its animator is in the list
     * that onCreateAnimators returns.
     */
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();
    private ArrayList<ValueAnimator> animators;
    /**
     * Always 3, since nothing here changes it.
     */
    private int mIndicatorNum = 3;
    private float mIndicatorWidth;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> onCreateAnimators();

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public int getmIndicatorNum() {
        return mIndicatorNum;
    }

    public float getmIndicatorWidth() {
        return mIndicatorWidth;
    }

    /**
     * Package-private, so it is set by the hosting view in this package.
     */
    void setmIndicatorWidth(float width) {
        mIndicatorWidth = width;
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    /** Registers a listener that runs while the indicator plays. */
    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        updateListeners.put(animator, listener);
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    @Override
    public void start() {
        if (animators == null) {
            animators = onCreateAnimators();
        }
        // If any animator is started, a second start does nothing, so no listener is added twice.
        if (isRunning()) {
            return;
        }
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = updateListeners.get(animator);
            if (listener != null) {
                // Added again on every start because stop removes them all.
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        // Goes through the drawable's callback, so the host view redraws.
        invalidateSelf();
    }

    @Override
    public void stop() {
        // There is nothing to stop before the first start.
        if (animators == null) {
            return;
        }
        for (ValueAnimator animator : animators) {
            // Removes every update listener on the animator, including any not added through the
            // map; end jumps each animator to its last value.
            animator.removeAllUpdateListeners();
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                // isStarted is also true while a start delay is pending.
                if (animator.isStarted()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
