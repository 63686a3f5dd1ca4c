/*
 * Lets a TextView with links still pass long clicks to its parent. After the normal link handling,
 * any non-down event that arrives at least the long-press timeout after the last down, with no
 * link clicked, calls performLongClick on the parent ViewGroup. One instance from getInstance
 * serves every TextView, so the stored down time is shared between them.
 */
package com.fenrora.commonlibrary.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 *
 * 描述：解决TextView内有超链接textview长按失效问题
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    private long mLastActionDownTime = -1L;

    private static CustomLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final boolean isClickHappened = super.onTouchEvent(widget, buffer, event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastActionDownTime = System.currentTimeMillis();
        } else {
            final long time = System.currentTimeMillis();
            // The first non-down event, including a MOVE, after the long-press timeout with no link
            // click triggers the parent's long click. It fires at most once per gesture.
            if (!isClickHappened && (time - mLastActionDownTime) >= ViewConfiguration.getLongPressTimeout()) {
                ViewParent viewParent = widget.getParent();
                if (viewParent instanceof ViewGroup) {
                    // Setting the down time to Long.MAX_VALUE makes the elapsed time negative
                    // until the next DOWN resets it.
                    mLastActionDownTime = Long.MAX_VALUE;
                    return ((ViewGroup) viewParent).performLongClick();
                }
            }
        }

        return isClickHappened;
    }

    public static CustomLinkMovementMethod getInstance() {
        // Created lazily, without locking.
        if (null == sInstance)
            sInstance = new CustomLinkMovementMethod();
        return sInstance;
    }
}
