package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread that runs posted tasks in order, plus concurrent tasks on
 * TaskManager's pool.
 */
public class MessageHandler {

    private static final Handler sHandler;

    static {
        HandlerThread thread = new HandlerThread("MessageHandler");
        thread.start();
        sHandler = new Handler(thread.getLooper());
    }

    public static void postRunnable(Runnable task) {
        sHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        sHandler.postDelayed(task, delayMillis);
    }

    public static void postRunnableConcurrently(Runnable task) {
        TaskManager.execThreadPoolTask(task);
    }
}
