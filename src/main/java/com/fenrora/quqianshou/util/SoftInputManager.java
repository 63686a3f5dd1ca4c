/*
 * Static wrappers around the system InputMethodManager that hide or show the soft keyboard for a
 * view and report its state. Each returns early, doing nothing or giving false, when the context
 * or view is null or the service is unavailable.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputManager {

    /** 隐藏键盘 */
    public static void hideSoftInput(Context context, View editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // Hiding goes through the view's window token, so the view has to be attached to a
            // window for this to act.
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /** 显示键盘 */
    public static void showSoftInput(Context context, View editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /** 判断软键盘是打开或者关闭 */
    public static boolean getSoftInputState(Context context) {
        if (context == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The answer is InputMethodManager.isActive(), which reports whether any view is
            // active in the input method.
            return imm.isActive();
        }
        return false;
    }
}
