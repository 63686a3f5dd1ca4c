/*
 * Hosts an Indicator drawable. The view is the drawable's callback, so its invalidateSelf redraws
 * the view, and the view starts the animators when it becomes shown or attached and stops them
 * when hidden or detached. The drawable is sized and drawn within the padding.
 */
package com.fenrora.quqianshou.widget.indicatorview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

/** The "now playing" bars: three bars that pulse while shown. */
public class AVLoadingIndicatorView extends View {
    private Indicator indicator;
    /**
     * Kept so that an indicator set later gets the same colour.
     */
    private int color = Color.WHITE;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndicator(new LineScalePulseOutRapidIndicator());
    }

    public Indicator getIndicator() {
        return indicator;
    }

    /** Replaces the animation; it keeps the colour and size and plays if the view is shown. */
    public void setIndicator(Indicator next) {
        if (indicator != null) {
            // The old indicator is stopped and loses its callback, so its animators can no longer
            // redraw this view.
            indicator.stop();
            indicator.setCallback(null);
        }
        indicator = next;
        next.setColor(color);
        // Bars are 2 dp wide, converted to pixels.
        next.setmIndicatorWidth(getResources().getDisplayMetrics().density * 2);
        next.setCallback(this);
        // Before layout the width is 0, so the bounds start empty; onSizeChanged sets them once
        // the view has a size.
        next.setBounds(0, 0, Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()), Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()));
        // isShown also needs every ancestor to be visible and the view to be attached.
        if (getVisibility() == VISIBLE && isShown()) {
            next.start();
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        this.color = color;
        indicator.setColor(color);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called for changes to this view or to an ancestor; isShown checks the whole chain, so
        // hiding a parent stops the bars too.
        if (visibility == VISIBLE && isShown()) {
            indicator.start();
        } else {
            indicator.stop();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicator.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Bounds start at 0,0, so shifting the canvas puts the bars inside the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        indicator.draw(canvas);
        canvas.restore();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the indicator lets its invalidations reach this view.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (drawable == indicator) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach only the view's own visibility is checked.
        if (getVisibility() == VISIBLE) {
            indicator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the animators do not keep running for a view that is off screen.
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
