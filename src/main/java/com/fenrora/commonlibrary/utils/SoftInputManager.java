/*
 * Opens or closes the soft keyboard for a view through InputMethodManager. The View variants first
 * give the target focus or pick the focused view, then call the plain show or hide.
 */
package com.fenrora.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputManager {

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works on the view's window token, so any view in the same window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Gives the view focus first, so the keyboard opens for it.
     */
    public static void showSoftInputView(Context context, View view) {
        if (view == null) {
            return;
        }
        // A view that cannot take focus would not receive the keyboard, so focusability is forced
        // on before requesting focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        showSoftInput(context, view);
    }

    /**
     * Hides the keyboard for whichever view of the activity has focus.
     */
    public static void hideSoftInputView(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token.
        hideSoftInput(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }
}
