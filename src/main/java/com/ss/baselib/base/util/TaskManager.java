/*
 * Static helpers that post runnables to a main-looper Handler or hand them to one shared scheduled
 * pool. The delayed variants use postDelayed and schedule.
 */
package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on the UI thread (main looper) or on one shared thread pool.
 */
public class TaskManager {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Core size is at least 4: for example, 8 on an eight-core device and 4 on a dual-core one.
     * The pool is never shut down.
     */
    private static final ScheduledExecutorService sThreadPool = Executors.newScheduledThreadPool(
            Math.max(4, Runtime.getRuntime().availableProcessors()));

    public static void execTaskOnUIThread(Runnable task) {
        sUiHandler.post(task);
    }

    public static void execTaskOnUIThreadDelay(Runnable task, long delayMillis) {
        sUiHandler.postDelayed(task, delayMillis);
    }

    public static void execThreadPoolTask(Runnable task) {
        sThreadPool.execute(task);
    }

    public static void execThreadPoolTaskDelay(Runnable task, long delayMillis) {
        sThreadPool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * The Future holds the task's result or its exception, which surfaces only through get.
     */
    public static <T> Future<T> submitTaskOnThreadPool(Callable<T> task) {
        return sThreadPool.submit(task);
    }
}
