/*
 * Process-wide executor reached through a lazily created singleton, whose constructor builds one
 * static thread pool and whose execute hands tasks to it.
 */
package com.fenrora.quqianshou.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ZYThreadPools {
    private static final int CORE_POOL_SIZE = 0;
    private static final int KEEP_ALIVE_SECONDS = 60;
    private static final String TAG = ZYThreadPools.class.getSimpleName();

    private volatile static ZYThreadPools mZyThreadPools;
    private static ExecutorService THREAD_POOL_EXECUTOR;

    public static ZYThreadPools getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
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

    /**
     * 初始化线程池
     */
    private void initThreadPools() {
        // No core threads, no thread limit and a SynchronousQueue: each task goes straight to an
        // idle thread or a new one named ZYThread, and idle threads end after 60 seconds.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
                CORE_POOL_SIZE, Integer.MAX_VALUE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                runnable -> new Thread(runnable, "ZYThread"),new RejectedHandler()){
            @Override
            public void execute(Runnable command) {
                super.execute(command);


                Log.v(TAG,"ActiveCount=" + getActiveCount());
                Log.v(TAG,"PoolSize=" + getPoolSize());
                // A SynchronousQueue holds no elements, so this size is always 0.
                Log.v(TAG,"Queue=" + getQueue().size());


            }
        };
    }

    /**
     * 执行线程任务
     */
    public void execute(Runnable command) {
        THREAD_POOL_EXECUTOR.execute(command);
    }

    /**
     * Does nothing, so a rejected task is dropped without any error reaching the caller.
     */
    private static class RejectedHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        }
    }


}
