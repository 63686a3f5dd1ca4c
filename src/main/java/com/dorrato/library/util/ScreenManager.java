/*
 * Keeps an ordered record of live activities so other code can get the top one, look activities up
 * by class and finish them in bulk. init registers a lifecycle callback that pushes a weak
 * reference on each onActivityCreated and removes it on onActivityDestroyed. The stack is
 * therefore ordered by creation, and its last element is the newest activity. The stack is static
 * but created in the private constructor, so getInstance must run before the static lookups.
 * Finish methods remove entries themselves rather than waiting for the destroy callback.
 */
package com.dorrato.library.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ScreenManager {
    /**
     * Set only in init, in pixels, from the application's display metrics.
     */
    public static int screenWidth;
    public static int screenHeight;
    private static ScreenManager instance;
    /**
     * Weak references let activities be collected without this stack holding them. Entries whose
     * activity is gone stay until popAllActivityExceptOne or a clear drops them.
     */
    private static Stack<WeakReference<Activity>> activityStack; //顺序压栈
    public Application application;

    private ScreenManager() {
        activityStack = new Stack<>();
    }

    public static ScreenManager getInstance() {
        synchronized (ScreenManager.class) {
            if (instance == null) {
                instance = new ScreenManager();
            }
            return instance;
        }
    }

    public static Activity getActivity(Class<? extends Activity> cls) {
        WeakReference<Activity> weak = findWeakByActivityCls(cls);
        if (weak != null) {
            return weak.get();
        }
        return null;
    }

    /**
     * 根据Activity对象取弱引用
     */
    private static WeakReference<Activity> findWeakByActivity(Activity act) {
        for (WeakReference<Activity> one : activityStack) {
            if (one.get() != null && one.get() == act) {
                return one;
            }
        }
        return null;
    }

    /**
     * 根据Activity类型取弱引用
     */
    private static WeakReference<Activity> findWeakByActivityCls(Class<? extends Activity> cls) {
        // Matches the exact runtime class, not subclasses, and returns the oldest match because
        // iteration starts at the bottom of the stack.
        for (WeakReference<Activity> one : activityStack) {
            if (one.get() != null && one.get().getClass().equals(cls)) {
                return one;
            }
        }
        return null;
    }

    /**
     * 初始化，注册生命周期回调并记录屏幕尺寸
     */
    public void init(Application application) {
        // The callback only sees activities created after registration, so init must run before
        // the first activity is created for that activity to be tracked.
        application.registerActivityLifecycleCallbacks(new InnerActivityLifecycle());
        this.application = application;
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 获取activityStack大小
     */
    public int size() {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        return activityStack.size();
    }

    public boolean hasActivity(Class<? extends Activity> cls) {
        for (int i = 0; i < activityStack.size(); i++) {
            boolean has = activityStack.get(i) != null & activityStack.get(i).get() != null;
            if (has && activityStack.get(i).get().getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 栈顶activity
     */
    public Activity currentActivity() {
        Activity activity = null;
        // Returns null when the stack is empty or the newest entry's activity has been collected;
        // older live activities are not searched.
        if (!activityStack.isEmpty()) {
            WeakReference<Activity> current = activityStack.lastElement();
            if (current.get() != null) {
                activity = current.get();
            }
        }
        return activity;
    }

    public void finishTopActivity() {
        // lastElement throws on an empty stack, so at least one entry must exist. If the top
        // activity was collected, nothing is finished or removed.
        WeakReference<Activity> activity = activityStack.lastElement();
        if (activity != null && activity.get() != null) {
            activity.get().finish();
            activityStack.remove(activity);
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<? extends Activity> cls) {
        for (int i = 0; i < activityStack.size(); i++) {
            WeakReference<Activity> elementAt = activityStack.elementAt(i);
            if (elementAt != null && elementAt.get() != null && elementAt.get().getClass().equals(cls)) {
                // Only the oldest matching instance is finished; later instances of the same class
                // stay.
                finishActivity(elementAt.get());
                break;
            }
        }
    }

    /**
     * 结束指定 Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            WeakReference<Activity> weak = findWeakByActivity(activity);
            if (weak != null) {
                if (weak.get() != null) {
                    weak.get().finish();
                }
                // The entry is removed now, so the later removeActivity call from
                // onActivityDestroyed finds nothing to do.
                activityStack.remove(weak);
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public final void finishActivitys(Class<? extends Activity>... args) {
        if (args != null && args.length != 0) {
            for (Class<? extends Activity> cls : args) {
                if (cls != null) {
                    finishActivity(cls);
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        for (WeakReference<Activity> activity : activityStack) {
            if (activity != null && activity.get() != null) {
                activity.get().finish();
            }
        }
        // Clearing after the loop avoids changing the stack while it is being iterated.
        activityStack.clear();

    }

    /**
     * 结束栈顶以上的Activity，只剩一个activity
     */
    public void popAllActivityKeepTop() {
        // Repeatedly finishes the newest activity until one entry is left, so the bottom entry is
        // the one kept. For example, [A, B, C] finishes C, then B, and leaves A. The loop stops
        // early if the newest entry's activity was collected.
        while (true) {
            if (this.size() > 1) {
                Activity activity = this.currentActivity();
                if (activity == null) {
                    break;
                } else {
                    this.finishActivity(activity);
                }
            } else {
                return;
            }
        }
    }

    public void popAllActivityExceptOne(Class<? extends Activity> cls) {
        if (activityStack.isEmpty()) {
            return;
        }
        WeakReference<Activity> current;
        // Every instance of cls is kept. Other live activities are finished, cleared references
        // are dropped, and i-- keeps the index on the element that slides into the removed slot.
        // With [A, B, X] and cls X: A is removed at 0, B moves to 0 and is removed, X is kept, and
        // the loop ends.
        for (int i = 0; i < activityStack.size(); i++) {
            current = activityStack.get(i);
            if (current != null && current.get() != null) {
                if (current.get().getClass().equals(cls)) {
                    continue;
                }
                current.get().finish();
                activityStack.remove(current);
                i--;
            } else {
                activityStack.remove(current);
                i--;
            }
        }
    }

    // -----------------------------private----------------------------------//
    private void pushActivity(Activity activity) {
        Log.i("Sc", "当前入栈activity ===>>>" + activity.getClass().getSimpleName());
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // An activity that is already tracked is not pushed a second time.
        WeakReference<Activity> weak = findWeakByActivity(activity);
        if (weak == null) {
            activityStack.add(new WeakReference<>(activity));
        }
    }

    private void removeActivity(Activity one) {
        Log.i("Sc", "当前出栈activity ===>>>" + one.getClass().getSimpleName());
        for (WeakReference<Activity> activity : activityStack) {
            if (activity != null && activity.get() != null && activity.get() == one) {
                // Breaking right after the remove stops the for-each before its iterator advances
                // over the changed stack.
                activityStack.remove(activity);
                break;
            }
        }
    }

    /**
     * Only creation and destruction are used; the other callbacks are left empty.
     */
    private class InnerActivityLifecycle implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }

    }
}
