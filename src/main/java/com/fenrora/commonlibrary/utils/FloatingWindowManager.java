package com.fenrora.commonlibrary.utils;

import android.app.Activity;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the floating windows (popups, panels) that an activity's window currently holds.
 */
public class FloatingWindowManager {
    public static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    private FloatingWindowManager() {
    }

    /**
     * Views added to the window manager under the activity's window token, apart from the
     * activity's own decor view.
     */
    public List<View> getFloatWindowViewByToken(Activity activity) {
        List<View> result = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        IBinder token = decor.getWindowToken();
        if (token == null) {
            return result;
        }
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view != decor && view.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) view.getLayoutParams()).token == token) {
                result.add(view);
            }
        }
        return result;
    }
}
