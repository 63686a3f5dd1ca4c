/*
 * Detects the soft keyboard from the window's global layout passes by subtracting the visible
 * frame's bottom from the content view's height. It pads the content view's bottom by that
 * difference and reports changes to an OnKeyboardListener. enable sets resize-and-hidden input
 * mode and registers the layout listener; cancel unregisters it; mIsAddListener keeps both calls
 * from repeating. The constructor picks the first child of android.R.id.content, when present, as
 * the measured view and saves its padding as the baseline.
 */
package com.fenrora.quqianshou.widget.chat;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.OnKeyboardListener;

class RoomKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    private Window mWindow;
    @SuppressWarnings("FieldCanBeLocal")
    private View mDecorView;
    /**
     * The view that is measured and padded: the first child of the content frame if it exists,
     * otherwise the frame itself.
     */
    private View mContentView;
    private View mChildView;
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    private boolean mIsAddListener;
    /**
     * The last raw difference seen, starting at 0, so a change is reported only when it differs.
     */
    private int mTempKeyboardHeight;
    private OnKeyboardListener onKeyboardListener;

    RoomKeyboard(Activity activity) {
        mWindow = activity.getWindow();
        mDecorView = mWindow.getDecorView();
        FrameLayout contentView = ((FrameLayout) mDecorView.findViewById(android.R.id.content));

        mContentView = contentView;
        // 获取 ContentView 的第一个子 View
        mChildView = contentView.getChildAt(0);
        // This saved padding is restored whenever the keyboard is hidden.
        if (mChildView != null) {
            mPaddingLeft = mChildView.getPaddingLeft();
            mPaddingTop = mChildView.getPaddingTop();
            mPaddingRight = mChildView.getPaddingRight();
            mPaddingBottom = mChildView.getPaddingBottom();
        }
        if (mChildView != null) {
            mContentView = mChildView;
        }
    }


    /**
     * 开启键盘监听
     */
    void enable() {
        //设置软键盘状态
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (!mIsAddListener) {
            //监听窗口布局变化
            mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mIsAddListener = true;
        }
    }

    /**
     * 取消键盘监听
     */
    void cancel() {
        if (mIsAddListener) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            mIsAddListener = false;
        }
    }

    /**
     * 软键盘变化
     */
    @Override
    public void onGlobalLayout() {
        //获取窗口可见区
        Rect rect = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(rect);
        // ContentView 高度与可见区底部之差
        int displayHeight;
        // 设置给 ContentView 的底部 Padding
        int keyboardHeight;
        // 是否显示 (键盘弹起)
        boolean isKeyboardShown;
        // For example, a content height of 2000 and a visible bottom of 1200 give 800, which
        // counts as the keyboard being shown.
        displayHeight = mContentView.getHeight() - rect.bottom;
        if (displayHeight != mTempKeyboardHeight) {
            mTempKeyboardHeight = displayHeight;
            if (mChildView != null) {
                // Resize contentView
                isKeyboardShown = displayHeight > 0;
                // Adds the saved bottom padding. For example, 800 + 24 = 824. A non-positive
                // height restores the saved bottom padding.
                keyboardHeight = displayHeight > 0 ? displayHeight + mPaddingBottom : mPaddingBottom;
                //设置 ContentView Padding
                mContentView.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, keyboardHeight);
            } else {
                // 判断键盘是否弹出
                isKeyboardShown = displayHeight > 0;
                // Without a child view, all padding is replaced, with zeros on every side except
                // the bottom.
                keyboardHeight = isKeyboardShown ? displayHeight : 0;
                //设置 ContentView Padding
                mContentView.setPadding(0, 0, 0, keyboardHeight);
            }
            // Negative differences are reported as 0, while mTempKeyboardHeight keeps the raw
            // value.
            if (displayHeight < 0) {
                displayHeight = 0;
            }
            if (onKeyboardListener != null) {
                onKeyboardListener.onKeyboardChange(isKeyboardShown, displayHeight);
            }
        }
        // Fires on every layout pass while the difference stays 0, including right after the
        // branch above reported a change to 0.
        if (displayHeight == 0 && mTempKeyboardHeight == 0) {
            //键盘隐藏了
            if (onKeyboardListener != null) {
                onKeyboardListener.onKeyboardChange(false, 0);
            }
        }
    }

    /**
     * May be set at any time; a null listener silences all reports.
     */
    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.onKeyboardListener = onKeyboardListener;
    }
}
