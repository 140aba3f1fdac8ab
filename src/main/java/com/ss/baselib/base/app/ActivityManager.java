package com.ss.baselib.base.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the last resumed activity (set by BaseLibApp's lifecycle callbacks), weakly, so it is
 * not kept alive here.
 */
public class ActivityManager {

    private static volatile ActivityManager sInstance;

    private WeakReference<Activity> mCurrentActivity;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Null before any activity was resumed or once it is collected.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }
}
