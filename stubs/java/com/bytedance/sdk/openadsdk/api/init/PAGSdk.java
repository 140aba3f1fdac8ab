// Stand-in for the Pangle ad SDK's entry point (not available here): keeps each config it was
// started with and answers on the main thread; whether start-up fails is a run's setting.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PAGSdk {
    /** Set by a run to make init fail. */
    public static boolean failInit = false;
    /** Every config init was called with. */
    public static final List<PAGConfig> inits = Collections.synchronizedList(new ArrayList<>());

    private static volatile boolean initSuccess;

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        inits.add(config);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failInit) {
                callback.fail(-1, "init failed");
            } else {
                initSuccess = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }
}
