// Stand-in for SafeDK's start-up hook (not available here): notes that the app's onCreate began.
package com.safedk.android.internal;

import android.app.Application;

public class DexBridge {
    /** The application whose onCreate was announced last. */
    public static volatile Application application;

    public static void appClassOnCreateBefore(Application app) {
        application = app;
    }
}
