/*
 * Static logging facade over android.util.Log, controlled by one flag that starts off.
 */
package com.ss.baselib.base.util;

import android.util.Log;

/**
 * Writes to android's log only while enabled (BaseLibApp enables it for debuggable builds).
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "BaseLib";
    /**
     * A plain static, not volatile, so a change made on one thread may not be seen at once by
     * other threads.
     */
    private static boolean sLogEnable = false;

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sLogEnable) {
            // String.valueOf makes a null message print as "null" instead of passing null on to
            // Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnable) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
