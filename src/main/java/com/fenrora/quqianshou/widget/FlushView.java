/*
 * Sweeps its own width from 0 to a target over 800 ms and then hides itself. startAnimator shows
 * the view and sets the end width. Each animator frame writes the current value into the layout
 * width. On end or cancel, reset shrinks the width to 0 and sets GONE, so the view is visible only
 * while a sweep runs.
 */
package com.fenrora.quqianshou.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FlushView extends FrameLayout {

    private ValueAnimator animator;
    private TimeInterpolator interpolator = new LinearInterpolator();

    public FlushView(@NonNull Context context) {
        super(context);
        init();
    }

    public FlushView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlushView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The 0 to 110 range is just an initial value; startAnimator replaces the end with its
        // argument before each run.
        animator = ValueAnimator.ofInt(0, 110);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int right = (int)valueAnimator.getAnimatedValue();
                onAnimationWidth(right);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                reset();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                reset();
            }
        });
        animator.setInterpolator(interpolator);
        animator.setDuration(800);
    }

    public void startAnimator(int right) {
        setVisibility(View.VISIBLE);
        animator.setIntValues(0, right);
        animator.start();
    }

    private void reset() {
        onAnimationWidth(0);
        setVisibility(View.GONE);
    }

    /**
     * getLayoutParams is null until the view has a parent, so the view must be attached before
     * startAnimator runs; setLayoutParams then requests a new layout at this width.
     */
    private void onAnimationWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }
}
