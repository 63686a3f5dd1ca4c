/*
 * Custom must be called first, because every other method reads or changes the snackbar it
 * creates. The layout setters cast the snackbar view's params to FrameLayout params and edit them
 * in place. show paints a rounded background from the stored colour and radius before showing.
 */
package com.fenrora.commonlibrary.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Chained settings for a material Snackbar shown inside a given FrameLayout. The settings are
 * applied to the snackbar view when show() is called.
 */
public class SnackbarUtils {
    private Snackbar mSnackbar;
    /**
     * Left at 0 when backColor is never called, which as an ARGB colour is fully transparent.
     */
    private int mBackColor;
    private int mRadius;

    public SnackbarUtils Custom(FrameLayout parent, String message, int duration) {
        mSnackbar = Snackbar.make(parent, message, duration);
        return this;
    }

    public SnackbarUtils backColor(int color) {
        mBackColor = color;
        return this;
    }

    public SnackbarUtils radius(int radius) {
        mRadius = radius;
        return this;
    }

    public SnackbarUtils messageCenter() {
        TextView message = getMessageView();
        message.setGravity(Gravity.CENTER);
        message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return this;
    }

    public SnackbarUtils widthFrameLayout(int width) {
        // Edits the params object in place; the view picks the change up when show reassigns it.
        getLayoutParams().width = width;
        return this;
    }

    public SnackbarUtils maxWidth(int maxWidth) {
        getMessageView().setMaxWidth(maxWidth);
        return this;
    }

    public SnackbarUtils gravityFrameLayout(int gravity) {
        getLayoutParams().gravity = gravity;
        return this;
    }

    public SnackbarUtils margins(int left, int top, int right, int bottom) {
        getLayoutParams().setMargins(left, top, right, bottom);
        return this;
    }

    public void show() {
        View view = mSnackbar.getView();
        GradientDrawable background = new GradientDrawable();
        background.setColor(mBackColor);
        background.setCornerRadius(mRadius);
        view.setBackground(background);
        // Reassigning the same params object makes the view request a new layout with the width,
        // gravity and margins set earlier.
        view.setLayoutParams(view.getLayoutParams());
        mSnackbar.show();
    }

    private TextView getMessageView() {
        // Reaches the message text through the snackbar view's first child, which is cast to
        // SnackbarContentLayout.
        return ((SnackbarContentLayout) ((ViewGroup) mSnackbar.getView()).getChildAt(0)).getMessageView();
    }

    private FrameLayout.LayoutParams getLayoutParams() {
        return (FrameLayout.LayoutParams) mSnackbar.getView().getLayoutParams();
    }
}
