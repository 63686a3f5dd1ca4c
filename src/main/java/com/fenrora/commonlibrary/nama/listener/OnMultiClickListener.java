/*
 * Click listener that passes a click to onMultiClick at most once per 500 ms for the same view id.
 * A click on a different id is always passed at once and restarts the timer.
 */
package com.fenrora.commonlibrary.nama.listener;

import android.view.View;

/**
 * 防止同一控件被快速重复点击
 */

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static long MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime = 0;
    private int mViewId = -1;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        int id = v.getId();
        // Only the last view id is remembered, so alternating clicks between two views are never
        // throttled.
        if (mViewId != id) {
            mViewId = id;
            mLastClickTime = currentTime;
            onMultiClick(v);
            return;
        }
        // E.g. clicks at 0 and 300 ms: the second is dropped; a click at 500 ms passes.
        if ((currentTime - mLastClickTime) >= MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    protected abstract void onMultiClick(View v);
}
