package com.ss.baselib.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.app.ActivityManager;

/**
 * App-wide helpers: the application, its flags and its manifest meta-data.
 */
public class AppUtils {

    /**
     * Calls closer than this to the previous call count as a double click.
     */
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long sLastClickTime;

    public static Context getAppContext() {
        return BaseLibApp.getAppContext();
    }

    public static BaseLibApp getApp() {
        return BaseLibApp.app();
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The application's meta-data, or an empty Bundle when it has none.
     */
    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * Null when the key is missing.
     */
    public static String getAppMetaDataString(Context context, String key) {
        return getMetaData(context).getString(key);
    }

    /**
     * 0 when the key is missing.
     */
    public static int getAppMetaDataInt(Context context, String key) {
        return getMetaData(context).getInt(key);
    }

    /**
     * False when the key is missing.
     */
    public static boolean getAppMetaDataBoolean(Context context, String key) {
        return getMetaData(context).getBoolean(key);
    }

    /**
     * The Unity activity when isFromUnity, else the activity resumed last; null when there is none.
     */
    public static Activity getWeakActivity(boolean isFromUnity) {
        if (isFromUnity) {
            return BaseLibApp.getWeakUnityActivity();
        }
        return ActivityManager.getInstance().getCurrentActivity();
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL of the previous call.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isFast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        sLastClickTime = now;
        return isFast;
    }
}
