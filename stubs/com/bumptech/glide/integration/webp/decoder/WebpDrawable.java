// Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp, not served): an animated WebP as
// Glide's own decoder gives it (AnimatedImageDrawable), with a loop count and Animatable2Compat callbacks. A frame
// that decoded as a still image plays as one frame: start() reports start and, unless looping forever, end.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

public class WebpDrawable extends Drawable implements Animatable2Compat, Drawable.Callback {
    public static final int LOOP_FOREVER = -1;

    final Drawable frames;
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private int loopCount = LOOP_FOREVER;
    private boolean running;

    WebpDrawable(Drawable frames) {
        this.frames = frames;
        frames.setCallback(this);
        if (frames instanceof Animatable2) {
            ((Animatable2) frames).registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    for (AnimationCallback callback : new ArrayList<>(callbacks)) callback.onAnimationStart(WebpDrawable.this);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    running = false;
                    for (AnimationCallback callback : new ArrayList<>(callbacks)) callback.onAnimationEnd(WebpDrawable.this);
                }
            });
        }
    }

    /** Plays count times in all (LOOP_FOREVER: endlessly). */
    public void setLoopCount(int loopCount) {
        // Any count of 0 or less repeats endlessly here. The library's WebpDrawable throws
        // IllegalArgumentException for negative counts other than LOOP_FOREVER, and it takes 0
        // (its LOOP_INTRINSIC) as the loop count stored in the file.
        this.loopCount = loopCount;
        if (frames instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) frames).setRepeatCount(loopCount <= 0 ? AnimatedImageDrawable.REPEAT_INFINITE : loopCount - 1);
        }
    }

    @Override
    public void start() {
        running = true;
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
            return;
        }
        for (AnimationCallback callback : new ArrayList<>(callbacks)) callback.onAnimationStart(this);
        if (loopCount != LOOP_FOREVER) new Handler(Looper.getMainLooper()).post(() -> {
            if (!running) return;
            running = false;
            for (AnimationCallback callback : new ArrayList<>(callbacks)) callback.onAnimationEnd(this);
        });
    }

    @Override
    public void stop() {
        running = false;
        if (frames instanceof Animatable) ((Animatable) frames).stop();
    }

    @Override
    public boolean isRunning() {
        return frames instanceof Animatable ? ((Animatable) frames).isRunning() : running;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return frames.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
