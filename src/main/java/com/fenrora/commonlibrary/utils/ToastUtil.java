/*
 * Shows short text messages over the current activity and drops a repeat of the same text within
 * three seconds. The two show overloads take the activity from BaseApplication.getTopActivity,
 * while showAtActivity uses the one passed in. All three share the static last message and its
 * timestamp, then hand off to tryShowSnackBar or tryShowSnackBarWithTime. onActivityDestroyed
 * reads the same state to show a message again on the new top activity if it was shown less than a
 * second before.
 */
package com.fenrora.commonlibrary.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrora.commonlibrary.R;
import com.fenrora.commonlibrary.base.BaseApplication;

public class ToastUtil {
    /**
     * Time of the last shown message in epoch milliseconds; zero means nothing has been shown yet,
     * which skips the three-second duplicate check.
     */
    private static long showCurrentTimeMillis;
    /**
     * Text of the last shown message, compared with each new one to drop duplicates and shown
     * again by onActivityDestroyed.
     */
    private static String toastMessage;

    /**
     * An empty message or a missing top activity makes it return without showing anything or
     * touching the shared state.
     */
    public static void show(String message) {
        if (FormatUtil.isEmpty(message)) {
            return;
        }

        Activity activity;
        if (BaseApplication.getTopActivity() != null) {
            activity = BaseApplication.getTopActivity();
        } else {
            return;
        }

        // Only identical text is held back: "A" at t=0 and then "A" at t=2000 is dropped, while
        // "A" at t=3500, or "B" at any time, is shown.
        if (message.equals(toastMessage)) {
            if (showCurrentTimeMillis != 0) {
                //判断两次时间差
                long curShowTime = System.currentTimeMillis();
                long dis = curShowTime - showCurrentTimeMillis;
                if (dis < 3000) {
                    return;
                }
            }
        }

        // The timestamp and message change only when a message is actually shown, so dropped
        // repeats do not extend the three-second window.
        showCurrentTimeMillis = System.currentTimeMillis();
        toastMessage = message;
        tryShowSnackBar(activity, message);
    }

    public static void show(String message, int time) {
        if (FormatUtil.isEmpty(message)) {
            return;
        }

        Activity activity;
        if (BaseApplication.getTopActivity() != null) {
            activity = BaseApplication.getTopActivity();
        } else {
            return;
        }

        if (message.equals(toastMessage)) {
            if (showCurrentTimeMillis != 0) {
                //判断两次时间差
                long curShowTime = System.currentTimeMillis();
                long dis = curShowTime - showCurrentTimeMillis;
                if (dis < 3000) {
                    return;
                }
            }
        }

        showCurrentTimeMillis = System.currentTimeMillis();
        toastMessage = message;
        // Unlike show(String), this path goes through the snackbar-style display and uses the
        // caller's duration.
        tryShowSnackBarWithTime(activity, message, time);
    }

    public static void showAtActivity(String message, Activity activity) {
        if (FormatUtil.isEmpty(message)) {
            return;
        }

        // A null, destroyed or finishing activity makes it return before the shared state is
        // updated.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        if (message.equals(toastMessage)) {
            if (showCurrentTimeMillis != 0) {
                //判断两次时间差
                long curShowTime = System.currentTimeMillis();
                long dis = curShowTime - showCurrentTimeMillis;
                if (dis < 3000) {
                    return;
                }
            }
        }

        showCurrentTimeMillis = System.currentTimeMillis();
        toastMessage = message;
        tryShowSnackBar(activity, message);
    }

    private static void tryShowSnackBarWithTime(Activity activity, String message, int time) {
        View decorView = activity.getWindow().getDecorView();
        // Posting to the decor view runs the block later on that view's UI thread, so the content
        // frame is looked up and changed on that thread.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // The snackbar is added inside the activity's content frame only when
                // getFloatWindowViewByToken returns an empty result for this activity; otherwise a
                // centered toast is shown with the same duration.
                if (FloatingWindowManager.INSTANCE.getFloatWindowViewByToken(activity).isEmpty()) {
                    FrameLayout viewGroup = decorView.findViewById(android.R.id.content);
                    FrameLayout mSnackbar = new FrameLayout(activity);
                    viewGroup.addView(mSnackbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    new SnackbarUtils()
                            .Custom(mSnackbar, message, time)
                            .backColor(activity.getResources().getColor(R.color.color_black_50))
                            .radius(AbScreenUtils.dp2px(activity, 24))
                            .messageCenter()
                            .widthFrameLayout(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .maxWidth(AbScreenUtils.dp2px(activity, 330))
                            .gravityFrameLayout(Gravity.CENTER)
                            .margins(AbScreenUtils.dp2px(activity, 16), 0, AbScreenUtils.dp2px(activity, 16), 0)
                            .show();
                } else {
                    tryShowToast(activity, message, time);
                }
            }
        });
    }

    private static void tryShowSnackBar(Activity activity, String message) {
        // Passes a fixed 1500 as the duration to tryShowToast; no snackbar is built on this path.
        tryShowToast(activity, message, 1500);
    }

    public static void tryShowToast(Activity activity, String message, int time) {
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_toast, null);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(message);
        toast.setView(view);
        // The time argument goes straight to Toast.setDuration.
        toast.setDuration(time);
        toast.show();
    }

    /**
     * If the last message was shown less than 1000 ms ago, it is shown again on the current top
     * activity for the rest of a 1500 ms span: 400 ms elapsed gives a duration of 1100.
     */
    public static void onActivityDestroyed() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - showCurrentTimeMillis < 1000) {
            Activity activity = BaseApplication.getTopActivity();
            if (activity != null) {
                tryShowToast(activity, toastMessage, (int) (1500 - (currentTimeMillis - showCurrentTimeMillis)));
            }
        }
    }
}
