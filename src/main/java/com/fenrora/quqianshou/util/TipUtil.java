/*
 * Shows top-anchored, full-width custom toasts and can cancel them all later. show does its work
 * on the main thread through a Handler, so it may be called from any thread. Each toast inflates
 * R.layout.toast, is widened by reflection on Toast internals, and is added to toastList.
 * hideToast cancels every toast recorded so far and empties the list.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenrora.quqianshou.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class TipUtil {
    /**
     * 弹出的Toast列表
     */
    private static ArrayList<Toast> toastList;

    private static float downPosY;

    private static final float minDistance = 20;

    public static void show(final Context context, final String topDesc, final String name, final JSONObject jsonMessageData, final String emoji) {
        if (toastList == null) {
            toastList = new ArrayList<>();
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Built on the application context so the toast does not hold the caller's
                // context; the layout itself is still inflated from the given context.
                final Toast toast = new Toast(context.getApplicationContext());
                toastList.add(toast);
                final View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                toast.setView(v);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
                try {
                    // 通过反射修改Toast的窗口参数，使其横向铺满
                    Object tn = getField(toast, "mTN");
                    if (tn != null) {
                        Object params = getField(tn, "mParams");
                        if (params != null && params instanceof WindowManager.LayoutParams) {
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params;
                            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toast.show();
            }
        });
    }

    /**
     * Looks only at fields declared by the object's own runtime class, not its superclasses; a
     * missing field throws NoSuchFieldException to the caller.
     */
    private static Object getField(Object object, String name) throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = object.getClass();
        Field field = clazz.getDeclaredField(name);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    public static void hideToast() {
        if (toastList != null) {
            for (Toast toast : toastList) {
                toast.cancel();
            }
            toastList.clear();
        }
    }


}
