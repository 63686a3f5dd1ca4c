/*
 * Slides a list row into place from one full width to the left.
 */
package com.fenrora.quqianshou.widget.chat;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/** A row slides in from beyond the left edge. */
public class GiftAniLeftAnimation implements BaseAnimation {
    @Override
    public Animator[] getAnimators(View view) {
        // Uses the root view's width, or the display width while the root has none yet, so the row
        // begins fully off screen.
        float from = -(view.getRootView().getWidth() > 0 ? view.getRootView().getWidth() : view.getResources().getDisplayMetrics().widthPixels);
        return new Animator[]{ObjectAnimator.ofFloat(view, "translationX", from, 0)};
    }
}
