/*
 * Static helpers that hide, show or query the soft keyboard through the system InputMethodManager,
 * returning quietly when the context, view or service is null.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘工具类
 */

public class SoftInputManager {

    /***
     * 隐藏键盘
     */
    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs the window token of a view attached to a window. A view that is not
            // attached has no token, and then nothing is hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) return;

        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // SHOW_FORCED asks for the keyboard to stay open until it is explicitly hidden.
            inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * 输入状态
     */
    public static boolean getSoftInputState(Context context) {
        if (context == null) return false;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // isActive() with no argument reports whether any view is currently active in the
            // input method, not whether the keyboard is visible.
            return inputMethodManager.isActive();
        }
        return false;
    }
}
