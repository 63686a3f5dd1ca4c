/*
 * Installs process-wide crash interception in two independent pieces, each guarded by its own flag
 * so repeated installs are ignored. install keeps the main thread's message loop alive by
 * rerunning Looper.loop inside a posted runnable and forwarding each escaping throwable to the
 * supplied handler; uninstall stops this by posting a QuitExceptionHandler, which breaks that
 * loop. installGlobalCrashIntercept replaces the default uncaught-exception handler and sets an
 * RxJava error handler, and uninstallMainThread restores the saved default handler.
 */
package com.fenrora.quqianshou.excp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;

public class ExceptionHandler {
    private static final String TAG = "exceptionHandler";
    /**
     * Each flag makes its install method act only once until the matching uninstall method clears
     * it.
     */
    private static boolean mainThreadInstalled;
    private static boolean subThreadInstalled;
    /**
     * The default handler present before installGlobalCrashIntercept ran, restored by
     * uninstallMainThread.
     */
    private static Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    private ExceptionHandler() {
    }

    /**
     * 安装主线程异常处理
     */
    public static synchronized void install(CustomExceptionHandler handler) {
        if (mainThreadInstalled) return;
        mainThreadInstalled = true;

        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        // Each throwable ends the current Looper.loop call; catching it here and
                        // looping again resumes message dispatch on the main thread instead of
                        // letting the crash end it. Only QuitExceptionHandler breaks out, after
                        // which the runnable returns to the loop that dispatched it.
                        for (; ; ) {
                            try {
                                Looper.loop();
                            } catch (Throwable ex) {
                                if (ex instanceof QuitExceptionHandler) {
                                    break;
                                }
                                if (handler != null) {
                                    handler.handlerException(Looper.getMainLooper().getThread(), ex);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 安装全局子线程异常捕获
     */
    public static void installGlobalCrashIntercept(CustomExceptionHandler handler) {
        if (subThreadInstalled) {
            return;
        }
        subThreadInstalled = true;

        mUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The saved previous handler is never called from here, and with a null handler uncaught
        // exceptions are dropped without output.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (handler != null) {
                    handler.handlerException(t, e);
                }
            }
        });

        setRxJavaErrorHandler(handler);
    }

    /**
     * RxJava2 全局异常
     */
    private static void setRxJavaErrorHandler(CustomExceptionHandler handler) {
        // RxJavaPlugins.setErrorHandler throws once the plugins are locked down, so the handler is
        // set only before lockdown.
        if (!RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {

                    // Undeliverable, IO and interrupt errors are logged or dropped; NullPointer,
                    // IllegalArgument and IllegalState errors go to the handler on the current
                    // thread; anything else is only logged.
                    if (throwable instanceof UndeliverableException) {
                        Log.d(TAG, "UndeliverableException=" + throwable.getCause());
                        return;
                    }
                    if (throwable instanceof IOException) {
                        return;
                    }
                    if (throwable instanceof InterruptedException) {
                        return;
                    }
                    if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                        if (handler != null) {
                            handler.handlerException(Thread.currentThread(), throwable);
                        }
                        return;
                    }
                    if (throwable instanceof IllegalStateException) {
                        if (handler != null) {
                            handler.handlerException(Thread.currentThread(), throwable);
                        }
                        return;
                    }
                    Log.d(TAG, "unknown exception=" + throwable);
                }
            });
        }
    }

    /**
     * 恢复默认异常处理
     */
    public static synchronized void uninstallMainThread() {
        // Resets only the default uncaught-exception handler and its flag; the main-thread loop
        // from install keeps running, and the RxJava error handler stays set.
        if (!subThreadInstalled) {
            return;
        }
        subThreadInstalled = false;

        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    /**
     * 恢复默认异常处理
     */
    public static synchronized void uninstall() {
        if (!mainThreadInstalled) {
            return;
        }
        mainThreadInstalled = false;

        // The thrown exception escapes through the Looper.loop call inside install's runnable,
        // which recognises it and stops its loop.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                throw new QuitExceptionHandler("Quit ExceptionHandler....");
            }
        });
    }

    public interface CustomExceptionHandler {
        void handlerException(Thread thread, Throwable ex);
    }
}
