// Stand-in for the AppLovin MAX SDK's entry point (not available here): one instance, started on
// the main thread; it also holds what the ad service would decide (fill, revenue, network), which
// a run may change, and keeps every load, show and debugger opening asked for.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLovinSdk {
    /** Set by a run to make loads fail. */
    public static boolean failLoad = false;
    /** Revenue of each ad served, and the network that serves it. */
    public static double revenue = 0.002;
    public static String networkName = "AppLovin";
    public static String thirdPartyAdPlacementId = "stand-in";
    /** Every ad unit id a load was asked for. */
    public static final List<String> loads = Collections.synchronizedList(new ArrayList<>());
    /** Every show, as "adUnitId placement". */
    public static final List<String> shows = Collections.synchronizedList(new ArrayList<>());
    /** The context the mediation debugger was opened on, each time. */
    public static final List<Context> debuggers = Collections.synchronizedList(new ArrayList<>());

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private volatile boolean initialized;
    private Context context;
    private String mediationProvider;
    private String userIdentifier;

    public static AppLovinSdk getInstance(Context context) {
        INSTANCE.context = context;
        return INSTANCE;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(new AppLovinSdkConfiguration());
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void showMediationDebugger() {
        debuggers.add(context);
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
