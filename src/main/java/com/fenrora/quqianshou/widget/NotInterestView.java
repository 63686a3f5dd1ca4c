package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The room's "someone is not interested" notice: shown for a few seconds each time the server reports it. */
public class NotInterestView extends FrameLayout {
    private static final long SHOW_TIME = 3000L;
    private final Runnable hide = () -> setVisibility(GONE);

    public NotInterestView(Context context) {
        super(context);
    }

    public NotInterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateView() {
        removeCallbacks(hide);
        setVisibility(VISIBLE);
        postDelayed(hide, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
