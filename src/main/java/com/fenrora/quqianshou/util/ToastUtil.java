/*
 * Shows the message attached to the activity when the context is one, and otherwise through the
 * library's context-free toast.
 */
package com.fenrora.quqianshou.util;

import android.app.Activity;
import android.content.Context;

public class ToastUtil extends com.fenrora.commonlibrary.utils.ToastUtil {
    public static void show(Context context, String message) {
        if (context instanceof Activity) {
            showAtActivity(message, (Activity) context);
        } else {
            show(message);
        }
    }
}
