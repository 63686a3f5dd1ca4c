/*
 * Lazily creates one process-wide thread pool and runs submitted tasks on it. getInstance builds
 * the singleton with double-checked locking, and the private constructor creates the executor, so
 * the static executor field is assigned only once through getInstance. Each execute call logs the
 * active count, pool size and queue size after the task is handed over.
 */
package com.fenrora.commonlibrary.utils;

import android.util.Log;

import com.fenrora.commonlibrary.log.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZYThreadPools {
    private static final String TAG = ZYThreadPools.class.getSimpleName();
    private static final int CORE_POOL_SIZE = 1;
    /**
     * Declared volatile so the unlocked read in getInstance sees a fully constructed instance.
     */
    private static volatile ZYThreadPools mZyThreadPools;
    private static ExecutorService THREAD_POOL_EXECUTOR;
    private static final int KEEP_ALIVE_SECONDS = 60;

    public static ZYThreadPools getInstance() {
        if (mZyThreadPools == null) {
            synchronized (ZYThreadPools.class) {
                if (mZyThreadPools == null) {
                    mZyThreadPools = new ZYThreadPools();
                }
            }
        }
        return mZyThreadPools;
    }

    private ZYThreadPools() {
        initThreadPools();
    }


    private void initThreadPools() {
        // A SynchronousQueue holds no tasks, so each submission goes to an idle thread or starts a
        // new one. Because the maximum is unbounded, threads beyond the single core thread end
        // after 60 idle seconds. Every thread is named "ZYThread".
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, Integer.MAX_VALUE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new SynchronousQueue(),
                r -> new Thread(r, "ZYThread"), new RejectedHandler()) {
            @Override
            public void execute(Runnable command) {
                super.execute(command);
                Log.v(TAG, "ActiveCount=" + getActiveCount());
                Log.v(TAG, "PoolSize=" + getPoolSize());
                Log.v(TAG, "Queue=" + getQueue().size());
            }
        };

    }

    public void execute(Runnable runnable) {
        THREAD_POOL_EXECUTOR.execute(runnable);
    }

    private static class RejectedHandler implements RejectedExecutionHandler {

        public RejectedHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            LogUtils.log(TAG,"rejectedExecution = executor");

        }
    }
}
