/*
 * Collects corner radii, a stroke width and a frame colour through chained setters on one
 * instance. build turns them into a new GradientDrawable each time it is called.
 */
package com.fenrora.commonlibrary.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a rounded rectangle with a fill colour and an optional frame. The "Dp" setters take
 * pixel values that callers have already converted.
 */
public class ZYRoundDrawable {
    private final int mBackgroundColor;
    /**
     * Radii left at 0 give square corners.
     */
    private int mLeftTop, mRightTop, mRightBottom, mLeftBottom;
    private int mFrameColor;
    private int mStrokeWidth;

    private ZYRoundDrawable(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public static ZYRoundDrawable backGroundColor(int color) {
        return new ZYRoundDrawable(color);
    }

    public ZYRoundDrawable setAllRoundDp(int radius) {
        // Sets all four corners; single-corner setters called afterwards override their own
        // corner.
        mLeftTop = mRightTop = mRightBottom = mLeftBottom = radius;
        return this;
    }

    public ZYRoundDrawable setLeftTopDp(int radius) {
        mLeftTop = radius;
        return this;
    }

    public ZYRoundDrawable setRightTopDp(int radius) {
        mRightTop = radius;
        return this;
    }

    public ZYRoundDrawable setRightBottomDp(int radius) {
        mRightBottom = radius;
        return this;
    }

    public ZYRoundDrawable setFrameColor(int color) {
        mFrameColor = color;
        return this;
    }

    public ZYRoundDrawable setStrokeWidthDp(int width) {
        mStrokeWidth = width;
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(mBackgroundColor);
        // GradientDrawable takes an x and a y radius per corner, clockwise from top left, so each
        // value is repeated.
        drawable.setCornerRadii(new float[]{mLeftTop, mLeftTop, mRightTop, mRightTop,
                mRightBottom, mRightBottom, mLeftBottom, mLeftBottom});
        // No frame is drawn unless a positive width was set, whatever the frame colour.
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mFrameColor);
        }
        return drawable;
    }
}
