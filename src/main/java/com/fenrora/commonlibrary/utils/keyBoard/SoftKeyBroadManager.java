/*
 * Detects the soft keyboard opening and closing by listening to global layout passes of an
 * activity's decor view or a given root view. Each pass compares the root view height with the
 * visible window frame. A crossing of one fifth of the screen height flips the stored state and
 * notifies the single registered listener. releaseKeyboard removes the layout listener and drops
 * the listener reference.
 */
package com.fenrora.commonlibrary.utils.keyBoard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

/**
 * 键盘收起监听类
 */

public class SoftKeyBroadManager implements ViewTreeObserver.OnGlobalLayoutListener {
    private View activityRootView;
    /**
     * Last detected state; a layout pass reports only when this value flips.
     */
    private boolean isSoftKeyboardOpened;
    private int mScreenHeight;
    /**
     * Threshold of one fifth of the screen height, for example 400 px on a 2000 px screen.
     */
    private int limitHeight;

    public SoftKeyBroadManager(Fragment fragment) {
        Activity activity = fragment.getActivity();
        // With no attached activity, no layout listener is registered and activityRootView stays
        // null, so releaseKeyboard skips the removal.
        if (activity == null) {
            return;
        }
        activityRootView = activity.getWindow().getDecorView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mScreenHeight = getScreenHeight(activityRootView.getContext());
        limitHeight = mScreenHeight / 5;
    }
    public SoftKeyBroadManager(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public SoftKeyBroadManager(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mScreenHeight = getScreenHeight(activityRootView.getContext());
        limitHeight = mScreenHeight / 5;
    }

    @SuppressWarnings("deprecation")
    private int getScreenHeight(Context context) {
        // Returns the cached value once it is set; during construction it is still zero, so the
        // height is read from the default display.
        if (mScreenHeight > 0) {
            return mScreenHeight;
        }
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        return mScreenHeight;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        activityRootView.getWindowVisibleDisplayFrame(r);

        // The difference is the part of the root view that falls outside the visible frame: a 2000
        // px root with a 1200 px visible frame gives 800.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        Log.d("SoftKeyboardStateHelper", "heightDiff:"+heightDiff);
        // With a 400 limit, a difference of 800 marks the keyboard open and a later 100 marks it
        // closed; a difference exactly equal to the limit changes nothing.
        if (!isSoftKeyboardOpened && heightDiff > limitHeight) { // more than a fifth of the screen height is probably a keyboard
            isSoftKeyboardOpened = true;
            notifyOnSoftKeyboardOpened(heightDiff);
        } else if (isSoftKeyboardOpened && heightDiff < limitHeight) {
            isSoftKeyboardOpened = false;
            notifyOnSoftKeyboardClosed();
        }
    }

    public boolean isSoftKeyboardOpened() {
        return isSoftKeyboardOpened;
    }

    private KeyboardLayoutListener keyboardListener;

    /**
     * Replaces any earlier listener. One must be set before a state change is detected, because
     * both notify methods call it directly.
     */
    public void addSoftKeyboardStateListener(KeyboardLayoutListener listener) {
        keyboardListener = listener;
    }

    public void releaseKeyboard() {
        if (activityRootView != null) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        keyboardListener = null;
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeight) {
        keyboardListener.onKeyboardStateChanged(isSoftKeyboardOpened, keyboardHeight);
    }

    private void notifyOnSoftKeyboardClosed() {
        // A close is always reported with a height of zero.
        keyboardListener.onKeyboardStateChanged(isSoftKeyboardOpened, 0);
    }

    public interface KeyboardLayoutListener {

        void onKeyboardStateChanged(boolean isSoftKeyboardOpened, int keyboardHeight);
    }

}
