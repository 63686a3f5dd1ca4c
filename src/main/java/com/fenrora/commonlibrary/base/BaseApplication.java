/*
 * Tracks the process's activities and whether the app is in the foreground or background, by
 * registering lifecycle callbacks when the application is created. Created activities are appended
 * to a shared static list and removed when destroyed, so the list stays in creation order with the
 * newest last; static helpers look up, return or finish activities from it. A started-activity
 * counter detects the foreground and background switches and stamps the background time. The class
 * also logs memory figures and holds a session token that is preferably read from stored
 * preferences.
 */
package com.fenrora.commonlibrary.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;

import java.util.ArrayList;

public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";

    /**
     * 可见的Activity数量
     */
    public static int ACTIVE_ACTIVITY_COUNT = 0;

    /**
     * Set to the wall-clock time when the last started activity stops, and reset to 0 when an
     * activity starts again from a count of zero.
     */
    public static long BACKGROUNDTIME = 0;
    /**
     * Zeroed together with BACKGROUNDTIME each time the app comes back to the foreground.
     */
    public static int STEP = 0;

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static BaseApplication application;

    public static BaseApplication getInstance() {
        return application;
    }
    private String token;
    /**
     * Static and public, so any code may read or change it; entries are added in onActivityCreated
     * and removed in onActivityDestroyed.
     */
    public static ArrayList<Activity> activities;
    /**
     * Returns the newest activity, or null when the list is null or empty; if the newest one is
     * finishing or destroyed, the nearest older live one is returned instead.
     */
    public static Activity getTopActivity() {
        if (activities != null && !activities.isEmpty()) {
            int size = activities.size();
            //遍历，自顶向下开始
            Activity activity = activities.get(size - 1);
            if (activity == null) return null;
            if (activity.isFinishing() || activity.isDestroyed()) {
                for (int i = size - 2; i >= 0; i--) {
                    Activity activity1 = activities.get(i);
                    if (!activity1.isFinishing() && !activity1.isDestroyed())
                        return activity1;
                }
            }
            // Reached also when no older activity is live, so a finishing or destroyed top
            // activity can still be returned.
            return activity;
        }
        return null;
    }

    /**
     * 是否存在栈内
     */
    public static boolean hasActivity(Class<? extends Activity> cls) {
        // Matching uses class equality, so instances of a subclass of cls are not counted.
        if (activities == null || activities.isEmpty())
            return false;

        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                if (activities.get(i).getClass().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the oldest tracked instance whose class equals cls, or null if none matches.
     */
    public static Activity getStackActivity(Class<? extends Activity> cls) {
        if (activities == null || activities.isEmpty()) return null;
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                if (activities.get(i).getClass().equals(cls)) {
                    return activities.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Calls finish on every tracked instance of exactly cls; the list itself changes only later,
     * when each activity is destroyed.
     */
    public static boolean finishActivitys(Class<? extends Activity> cls) {
        if (activities == null || activities.isEmpty()) return false;
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i);
            if (activity != null) {
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // The list is created before the callbacks are registered, so activities created after
        // this point are all recorded.
        activities = new ArrayList<>();
        // 初始化log
        LogUtils.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activities != null) {
                    activities.add(activity);
                } else {
                    activities = new ArrayList<>();
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // With two activities, starting B before A stops gives 1, 2, then 1, so moving
                // between screens never reports the app as backgrounded.
                ACTIVE_ACTIVITY_COUNT++;
                if (ACTIVE_ACTIVITY_COUNT == 1) {
                    BACKGROUNDTIME = 0;
                    STEP = 0;
                    LogUtils.log(TAG, "——————————app在前台了——————————");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.log(TAG, "onActivityResumed  ->" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.log(TAG, "onActivityPaused  ->" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The count reaches 0 only when every started activity has stopped, which marks
                // the switch to the background.
                ACTIVE_ACTIVITY_COUNT--;
                if (ACTIVE_ACTIVITY_COUNT == 0) {
                    BACKGROUNDTIME = System.currentTimeMillis();
                    LogUtils.log(TAG, "——————————app回后台了——————————");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                // Memory is reported each time an activity saves its state.
                reportMemory();
                LogUtils.log(TAG, "onActivitySaveInstanceState  ->" + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activities != null) {
                    activities.remove(activity);
                } else {
                    activities = new ArrayList<>();
                }
                // These run on every activity destruction, not only when the last activity goes.
                ToastUtil.onActivityDestroyed();
                AlertDialogUtils.getInstance().dialogDismiss();
                LogUtils.log(TAG, "onActivityDestroyed  ->" + activity.getComponentName().getClassName());
            }
        });
    }

    private ActivityManager activityManager;

    /**
     * Logs device memory from ActivityManager and this process's heap from Runtime, with every
     * byte value shown in whole megabytes.
     */
    public void reportMemory() {
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            boolean isLowMem = memoryInfo.lowMemory;
            // Integer division rounds down, so 1,572,864 bytes is shown as 1mb.
            String totalMemStr = memoryInfo.totalMem / 1024 / 1024 + "mb";
            String thresholdStr = memoryInfo.threshold / 1024 / 1024 + "mb";
            String availMemStr = memoryInfo.availMem / 1024 / 1024 + "mb";

            // 当前分配的总内存
            long totalMemory = Runtime.getRuntime().totalMemory();

            // 最大分配内存
            long maxMemory = Runtime.getRuntime().maxMemory();

            // 剩余内存
            long freeMemory = Runtime.getRuntime().freeMemory();

            long usedMemory = totalMemory - freeMemory;
            // True when the used heap exceeds three quarters of the maximum heap; with a 256mb
            // maximum the limit is 192mb, so 200mb used gives true.
            boolean isExceededRatio = usedMemory > maxMemory * 3.0F / 4.0F;
            String maxMemStr = maxMemory / 1024 / 1024 + "mb";
            String usedMemStr = usedMemory / 1024 / 1024 + "mb";
            String freeMemStr = freeMemory / 1024 / 1024 + "mb";
            String totalMemStrDalvik = totalMemory / 1024 / 1024 + "mb";

            LogUtils.log(TAG, "dalvik totalMemory -> " + totalMemStrDalvik + " dalvik maxMemory -> " + maxMemStr + " dalvik usedMemory -> " + usedMemStr + " dalvik freeMemory -> " + freeMemStr + " isExceededRatio -> " + isExceededRatio + " mobile totalMemStr -> " + totalMemStr + " mobile thresholdStr -> " + thresholdStr + " mobile availMemStr -> " + availMemStr + " mobile isLowMem -> " + isLowMem);

        } catch (Exception e) {
        }
    }

    /**
     * A non-empty token in preferences takes priority and is returned directly; only when it is
     * empty is the in-memory value set through setToken returned.
     */
    public String getToken() {
        String str = Preference.getString(application, "token");
        if (FormatUtil.isNotEmpty(str)) {
            // Once a stored token is found, the in-memory value is replaced with an empty string,
            // so a token set earlier is no longer returned.
            token = "";
            return str;
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
